/* Stand-in for the KNIME host (stubs/): a check box and a text field bound to an optional string settings model. */
package org.knime.core.node.defaultnodesettings;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/** The check box sets the active flag; the text field is enabled only while the string is active. */
public final class DialogComponentOptionalString extends DialogComponent {

    private final JCheckBox checkBox;
    private final JTextField field;

    public DialogComponentOptionalString(SettingsModelOptionalString model, String label, int compWidth) {
        super(model);
        checkBox = new JCheckBox(label);
        field = new JTextField(compWidth);
        checkBox.addItemListener(event -> {
            if (!isUpdating()) {
                model.setIsActive(checkBox.isSelected());
            }
        });
        TextFieldBinding.bind(field, text -> {
            if (!isUpdating()) {
                model.setStringValue(text);
            }
        });
        getComponentPanel().add(checkBox);
        getComponentPanel().add(field);
        refresh();
    }

    @Override
    public void setToolTipText(String text) {
        checkBox.setToolTipText(text);
        field.setToolTipText(text);
    }

    @Override
    protected void updateComponent() {
        SettingsModelOptionalString model = (SettingsModelOptionalString) getModel();
        checkBox.setSelected(model.isActive());
        String text = model.getStringValue() == null ? "" : model.getStringValue();
        if (!field.getText().equals(text)) {
            field.setText(text);
        }
        checkBox.setEnabled(model.isEnabled());
        field.setEnabled(model.isEnabled() && model.isActive());
    }
}
