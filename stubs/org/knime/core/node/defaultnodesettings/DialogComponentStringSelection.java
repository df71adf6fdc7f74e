/* Stand-in for the KNIME host (stubs/): a combo box of strings bound to a string settings model. */
package org.knime.core.node.defaultnodesettings;

import java.awt.event.ItemEvent;
import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/** When the model's value is not in the list, a non-editable combo box shows no selection. */
public final class DialogComponentStringSelection extends DialogComponent {

    private final JLabel label;
    private final JComboBox<String> comboBox;

    /** @param editable when true, a value that is not in the list can be typed in */
    public DialogComponentStringSelection(SettingsModelString model, String label, Collection<String> list,
            boolean editable) {
        super(model);
        this.label = new JLabel(label);
        comboBox = new JComboBox<>(list.toArray(new String[0]));
        comboBox.setEditable(editable);
        comboBox.addItemListener(event -> {
            if (!isUpdating() && event.getStateChange() == ItemEvent.SELECTED) {
                model.setStringValue((String) event.getItem());
            }
        });
        getComponentPanel().add(this.label);
        getComponentPanel().add(comboBox);
        refresh();
    }

    @Override
    public void setToolTipText(String text) {
        label.setToolTipText(text);
        comboBox.setToolTipText(text);
    }

    @Override
    protected void updateComponent() {
        SettingsModelString model = (SettingsModelString) getModel();
        String value = model.getStringValue();
        if (comboBox.isEditable() || isInList(value)) {
            comboBox.setSelectedItem(value);
        } else {
            comboBox.setSelectedIndex(-1);
        }
        comboBox.setEnabled(model.isEnabled());
    }

    private boolean isInList(String value) {
        for (int i = 0; i < comboBox.getItemCount(); i++) {
            if (comboBox.getItemAt(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Takes over a value typed into an editable combo box that was not confirmed yet. */
    @Override
    protected void validateSettingsBeforeSave() {
        if (comboBox.isEditable()) {
            Object typed = comboBox.getEditor().getItem();
            ((SettingsModelString) getModel()).setStringValue(typed == null ? null : typed.toString());
        }
    }
}
