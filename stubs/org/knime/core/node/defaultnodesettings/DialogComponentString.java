/* Stand-in for the KNIME host (stubs/): a text field bound to a string settings model. */
package org.knime.core.node.defaultnodesettings;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.knime.core.node.InvalidSettingsException;

public final class DialogComponentString extends DialogComponent {

    private final JLabel label;
    private final JTextField field;
    private final boolean disallowEmptyString;

    /** @param disallowEmptyString when true, an empty value is not saved */
    public DialogComponentString(SettingsModelString model, String label, boolean disallowEmptyString,
            int compWidth) {
        super(model);
        this.label = new JLabel(label);
        this.disallowEmptyString = disallowEmptyString;
        field = new JTextField(compWidth);
        TextFieldBinding.bind(field, text -> {
            if (!isUpdating()) {
                model.setStringValue(text);
            }
        });
        getComponentPanel().add(this.label);
        getComponentPanel().add(field);
        refresh();
    }

    @Override
    public void setToolTipText(String text) {
        label.setToolTipText(text);
        field.setToolTipText(text);
    }

    @Override
    protected void updateComponent() {
        SettingsModelString model = (SettingsModelString) getModel();
        String text = model.getStringValue() == null ? "" : model.getStringValue();
        if (!field.getText().equals(text)) {
            field.setText(text);
        }
        field.setEnabled(model.isEnabled());
    }

    @Override
    protected void validateSettingsBeforeSave() throws InvalidSettingsException {
        String value = ((SettingsModelString) getModel()).getStringValue();
        if (disallowEmptyString && getModel().isEnabled() && (value == null || value.isEmpty())) {
            String name = label.getText().isBlank() ? "" : " for \"" + label.getText().trim() + "\"";
            throw new InvalidSettingsException("Please enter a value" + name + ".");
        }
    }
}
