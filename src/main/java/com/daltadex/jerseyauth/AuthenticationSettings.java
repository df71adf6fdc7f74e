package com.daltadex.jerseyauth;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

/**
 * Node settings of one authentication extension. The node keeps them in a subtree named after
 * the extension.
 */
public interface AuthenticationSettings {

    /**
     * Sets whether the extension's authentication is the one selected in the node.
     *
     * @param enabled true if the extension is used
     */
    void setEnabled(boolean enabled);

    /**
     * Saves the settings to the given subtree.
     *
     * @param settings the extension's subtree
     */
    void saveSettingsTo(NodeSettingsWO settings);

    /**
     * Loads the settings from the given subtree, which has been validated before.
     *
     * @param settings the extension's subtree
     * @throws InvalidSettingsException if a setting is missing or invalid
     */
    void loadValidatedSettingsFrom(NodeSettingsRO settings) throws InvalidSettingsException;

    /**
     * Checks the given subtree without loading it.
     *
     * @param settings the extension's subtree
     * @throws InvalidSettingsException if a setting is missing or invalid
     */
    void validateSettings(NodeSettingsRO settings) throws InvalidSettingsException;
}
