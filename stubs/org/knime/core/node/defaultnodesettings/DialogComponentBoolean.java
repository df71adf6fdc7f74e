/* Stand-in for the KNIME host (stubs/): a check box bound to a boolean settings model. */
package org.knime.core.node.defaultnodesettings;

import javax.swing.JCheckBox;

public final class DialogComponentBoolean extends DialogComponent {

    private final JCheckBox checkBox;

    public DialogComponentBoolean(SettingsModelBoolean model, String label) {
        super(model);
        checkBox = new JCheckBox(label);
        checkBox.addItemListener(event -> {
            if (!isUpdating()) {
                model.setBooleanValue(checkBox.isSelected());
            }
        });
        getComponentPanel().add(checkBox);
        refresh();
    }

    @Override
    public void setToolTipText(String text) {
        checkBox.setToolTipText(text);
    }

    @Override
    protected void updateComponent() {
        SettingsModelBoolean model = (SettingsModelBoolean) getModel();
        checkBox.setSelected(model.getBooleanValue());
        checkBox.setEnabled(model.isEnabled());
    }
}
