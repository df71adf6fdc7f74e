/* Stand-in for the KNIME host (stubs/): a string kept in node settings. */
package org.knime.core.node.defaultnodesettings;

import java.util.Objects;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

/** The value may be null. */
public class SettingsModelString extends SettingsModel {

    private String value;

    public SettingsModelString(String configName, String defaultValue) {
        super(configName);
        this.value = defaultValue;
    }

    public String getStringValue() {
        return value;
    }

    public void setStringValue(String newValue) {
        if (!Objects.equals(value, newValue)) {
            value = newValue;
            notifyChangeListeners();
        }
    }

    @Override
    public void saveSettingsTo(NodeSettingsWO settings) {
        settings.addString(getConfigName(), value);
    }

    @Override
    public void validateSettings(NodeSettingsRO settings) throws InvalidSettingsException {
        settings.getString(getConfigName());
    }

    @Override
    public void loadSettingsFrom(NodeSettingsRO settings) throws InvalidSettingsException {
        setStringValue(settings.getString(getConfigName()));
    }

    @Override
    public String toString() {
        return getConfigName() + " = " + value;
    }
}
