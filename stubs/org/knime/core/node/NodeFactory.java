/* Stand-in for the KNIME host (stubs/): creates a node's model, dialog and views. */
package org.knime.core.node;

/**
 * Registered in plugin.xml; the host creates it with the no-arg constructor.
 */
public abstract class NodeFactory<T extends NodeModel> {

    protected NodeFactory() {
    }

    public abstract T createNodeModel();

    protected abstract int getNrNodeViews();

    public abstract NodeView<T> createNodeView(int viewIndex, T nodeModel);

    protected abstract boolean hasDialog();

    protected abstract NodeDialogPane createNodeDialogPane();
}
