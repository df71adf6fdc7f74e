/* Stand-in for the KNIME host (stubs/): the base class of a dialog widget bound to a settings model. */
package org.knime.core.node.defaultnodesettings;

import java.awt.FlowLayout;

import javax.swing.JPanel;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.NotConfigurableException;

/**
 * Swing widgets on a FlowLayout panel, bound both ways to a settings model: an edit sets the
 * model (which tells its listeners), and every change of the model, including its enabled flag,
 * shows in the widgets.
 */
public abstract class DialogComponent {

    private final SettingsModel model;
    private final JPanel panel = new JPanel(new FlowLayout());
    private int updateDepth;

    protected DialogComponent(SettingsModel model) {
        this.model = model;
        model.addChangeListener(event -> refresh());
    }

    public final JPanel getComponentPanel() {
        return panel;
    }

    protected final SettingsModel getModel() {
        return model;
    }

    /** @param text the tool tip of the widgets; null removes it */
    public abstract void setToolTipText(String text);

    /**
     * Loads the model from the settings (keeping its value when its key is missing) and shows it.
     *
     * @param specs the input specs; null for an input that is not connected
     */
    public final void loadSettingsFrom(NodeSettingsRO settings, DataTableSpec[] specs)
            throws NotConfigurableException {
        checkConfigurabilityBeforeLoad(specs);
        try {
            model.loadSettingsFrom(settings);
        } catch (InvalidSettingsException e) {
            // The key is missing or invalid: the model keeps its current value.
        }
        refresh();
    }

    public final void saveSettingsTo(NodeSettingsWO settings) throws InvalidSettingsException {
        validateSettingsBeforeSave();
        model.saveSettingsTo(settings);
    }

    /** @throws NotConfigurableException when the component cannot be used with these specs */
    protected void checkConfigurabilityBeforeLoad(DataTableSpec[] specs) throws NotConfigurableException {
    }

    /** @throws InvalidSettingsException when the entered value cannot be saved */
    protected void validateSettingsBeforeSave() throws InvalidSettingsException {
    }

    /** Shows the model's value and enabled flag in the widgets. */
    protected abstract void updateComponent();

    /** @return true while the widgets are being set from the model, so widget events are not edits */
    protected final boolean isUpdating() {
        return updateDepth > 0;
    }

    /** Calls {@link #updateComponent()} so that the widget events it causes are not taken as edits. */
    protected final void refresh() {
        updateDepth++;
        try {
            updateComponent();
        } finally {
            updateDepth--;
        }
    }
}
