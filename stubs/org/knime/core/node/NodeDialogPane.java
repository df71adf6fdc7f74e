/* Stand-in for the KNIME host (stubs/): the base class of a node's dialog. */
package org.knime.core.node;

import java.awt.Component;

import javax.swing.JTabbedPane;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.workflow.CredentialsProvider;

/**
 * A set of tabs. The host loads the settings into it with the input specs before showing it and
 * asks it to save them when OK is pressed.
 */
public abstract class NodeDialogPane {

    private final JTabbedPane tabs = new JTabbedPane();
    /**
     * A new provider of its own; KNIME's pane gives the workflow's.
     */
    private final CredentialsProvider credentialsProvider = new CredentialsProvider();

    protected final void addTab(String title, Component component) {
        tabs.addTab(title, component);
    }

    /** @return the tabs, as the host shows them */
    public final JTabbedPane getPanel() {
        return tabs;
    }

    protected final CredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    /**
     * @param specs the input specs; null for an input that is not connected
     * @throws NotConfigurableException when the dialog cannot be used with these inputs
     */
    protected void loadSettingsFrom(NodeSettingsRO settings, DataTableSpec[] specs)
            throws NotConfigurableException {
    }

    /** @throws InvalidSettingsException when the entered settings cannot be saved */
    protected abstract void saveSettingsTo(NodeSettingsWO settings) throws InvalidSettingsException;
}
