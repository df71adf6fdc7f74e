/*
 * Registers the batch GET REST node: it creates the model, offers no views, and builds the dialog
 * for a batch node using GET, matching the batch flag and method the model uses for its own
 * settings.
 */
package com.daltadex.krest.nodes.submitter.batchget;

import com.daltadex.krest.nodes.submitter.HttpMethod;
import com.daltadex.krest.nodes.submitter.RestNodeDialog;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

public class BatchGetRestNodeFactory extends NodeFactory<BatchGetRestNodeModel> {

    @Override
    public BatchGetRestNodeModel createNodeModel() {
        return new BatchGetRestNodeModel();
    }

    @Override
    protected int getNrNodeViews() {
        return 0;
    }

    @Override
    public NodeView<BatchGetRestNodeModel> createNodeView(int viewIndex, BatchGetRestNodeModel nodeModel) {
        return null;
    }

    @Override
    protected boolean hasDialog() {
        return true;
    }

    @Override
    protected NodeDialogPane createNodeDialogPane() {
        return new RestNodeDialog(true, HttpMethod.GET);
    }
}
