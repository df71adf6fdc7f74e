/* Stand-in for the KNIME host (stubs/): a boolean kept in node settings. */
package org.knime.core.node.defaultnodesettings;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

public class SettingsModelBoolean extends SettingsModel {

    private boolean value;

    public SettingsModelBoolean(String configName, boolean defaultValue) {
        super(configName);
        this.value = defaultValue;
    }

    public boolean getBooleanValue() {
        return value;
    }

    public void setBooleanValue(boolean newValue) {
        if (value != newValue) {
            value = newValue;
            notifyChangeListeners();
        }
    }

    @Override
    public void saveSettingsTo(NodeSettingsWO settings) {
        settings.addBoolean(getConfigName(), value);
    }

    @Override
    public void validateSettings(NodeSettingsRO settings) throws InvalidSettingsException {
        settings.getBoolean(getConfigName());
    }

    @Override
    public void loadSettingsFrom(NodeSettingsRO settings) throws InvalidSettingsException {
        setBooleanValue(settings.getBoolean(getConfigName()));
    }

    @Override
    public String toString() {
        return getConfigName() + " = " + value;
    }
}
