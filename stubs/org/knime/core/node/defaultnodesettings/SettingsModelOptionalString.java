/* Stand-in for the KNIME host (stubs/): a string with an active flag, kept in node settings. */
package org.knime.core.node.defaultnodesettings;

import java.util.Objects;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

/**
 * Stored as child settings under its key, with the entries "value" (string) and "active"
 * (boolean).
 */
public class SettingsModelOptionalString extends SettingsModel {

    private static final String VALUE_KEY = "value";
    private static final String ACTIVE_KEY = "active";

    private String value;
    private boolean active;

    public SettingsModelOptionalString(String configName, String defaultValue, boolean isActive) {
        super(configName);
        this.value = defaultValue;
        this.active = isActive;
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

    public boolean isActive() {
        return active;
    }

    public void setIsActive(boolean isActive) {
        if (active != isActive) {
            active = isActive;
            notifyChangeListeners();
        }
    }

    @Override
    public void saveSettingsTo(NodeSettingsWO settings) {
        NodeSettingsWO child = settings.addNodeSettings(getConfigName());
        child.addString(VALUE_KEY, value);
        child.addBoolean(ACTIVE_KEY, active);
    }

    @Override
    public void validateSettings(NodeSettingsRO settings) throws InvalidSettingsException {
        NodeSettingsRO child = settings.getNodeSettings(getConfigName());
        child.getString(VALUE_KEY);
        child.getBoolean(ACTIVE_KEY);
    }

    @Override
    public void loadSettingsFrom(NodeSettingsRO settings) throws InvalidSettingsException {
        NodeSettingsRO child = settings.getNodeSettings(getConfigName());
        String newValue = child.getString(VALUE_KEY);
        boolean newActive = child.getBoolean(ACTIVE_KEY);
        setStringValue(newValue);
        setIsActive(newActive);
    }

    @Override
    public String toString() {
        return getConfigName() + " = " + value + (active ? " (active)" : " (inactive)");
    }
}
