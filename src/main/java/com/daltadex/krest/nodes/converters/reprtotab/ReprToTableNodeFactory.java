package com.daltadex.krest.nodes.converters.reprtotab;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the "ReprToTableNode" Node.
 * Converts a representation table and a header table to a table.
 *
 */
public class ReprToTableNodeFactory extends NodeFactory<ReprToTableNodeModel> {

	@Override
	public ReprToTableNodeModel createNodeModel() {
		return new ReprToTableNodeModel();
	}

	/**
	 * No views, which is why createNodeView just returns null.
	 */
	@Override
	protected int getNrNodeViews() {
		return 0;
	}

	@Override
	public NodeView<ReprToTableNodeModel> createNodeView(final int viewIndex, final ReprToTableNodeModel nodeModel) {
		return null;
	}

	@Override
	protected boolean hasDialog() {
		return true;
	}

	@Override
	protected NodeDialogPane createNodeDialogPane() {
		return new ReprToTableNodeDialog();
	}
}
