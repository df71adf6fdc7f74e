package com.daltadex.jerseyauth;

import javax.swing.JPanel;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.workflow.CredentialsProvider;

/**
 * The part of a node dialog that an authentication extension contributes.
 *
 * @param <T> type of the settings the contribution edits
 */
public interface DialogContribution<T> {

    /**
     * Creates the panel shown in the node dialog when the extension is selected.
     *
     * @param provider credentials provider of the workflow, may be null
     * @return the extension's panel
     */
    JPanel createComponentPanel(CredentialsProvider provider);

    /**
     * Saves the panel's values to the extension's subtree.
     *
     * @param settings the extension's subtree
     * @throws InvalidSettingsException if a value is invalid
     */
    void saveSettingsTo(NodeSettingsWO settings) throws InvalidSettingsException;

    /**
     * Shows the values of the extension's subtree in the panel.
     *
     * @param settings the extension's subtree
     * @param specs specs of the node's input tables
     * @throws InvalidSettingsException if a setting is missing or invalid
     */
    void loadSettingsFrom(NodeSettingsRO settings, DataTableSpec[] specs)
            throws InvalidSettingsException;
}
