/* Stand-in for the KNIME host (stubs/): a window showing a node model. */
package org.knime.core.node;

import java.awt.Component;
import java.util.Objects;

/**
 * The host puts the component into a window, calls {@link #onOpen()} and {@link #modelChanged()}
 * when it opens and {@link #onClose()} when it closes.
 */
public abstract class NodeView<T extends NodeModel> {

    private final T nodeModel;
    private Component component;

    protected NodeView(T nodeModel) {
        this.nodeModel = Objects.requireNonNull(nodeModel, "node model");
    }

    protected final void setComponent(Component component) {
        this.component = component;
    }

    /** @return the component shown in the view's window */
    public final Component getComponent() {
        return component;
    }

    protected final T getNodeModel() {
        return nodeModel;
    }

    protected abstract void onClose();

    protected abstract void onOpen();

    protected abstract void modelChanged();
}
