/* Stand-in for the KNIME host (stubs/): the base class of a value kept in node settings. */
package org.knime.core.node.defaultnodesettings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

/**
 * A value stored under its key, with an enabled flag. Every change of the value or of the flag
 * is told to the change listeners, with the model itself as the event's source.
 */
public abstract class SettingsModel {

    private final String configName;
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();
    private boolean enabled = true;

    protected SettingsModel(String configName) {
        if (configName == null || configName.isEmpty()) {
            throw new IllegalArgumentException("The settings key must not be empty.");
        }
        this.configName = configName;
    }

    /** @return the key the value is stored under */
    protected final String getConfigName() {
        return configName;
    }

    public void addChangeListener(ChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            notifyChangeListeners();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    protected final void notifyChangeListeners() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : listeners) {
            listener.stateChanged(event);
        }
    }

    public abstract void saveSettingsTo(NodeSettingsWO settings);

    /** @throws InvalidSettingsException when the key is missing or its value is invalid */
    public abstract void validateSettings(NodeSettingsRO settings) throws InvalidSettingsException;

    /** @throws InvalidSettingsException when the key is missing or its value is invalid */
    public abstract void loadSettingsFrom(NodeSettingsRO settings) throws InvalidSettingsException;
}
