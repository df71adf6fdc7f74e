/*
 * Wraps a boolean setting as a checkbox followed by its label, both left-aligned, with the default
 * value supplied by a subclass through setDefaultValue.
 */
package com.daltadex.krest.settings;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JPanel;

import org.knime.core.node.defaultnodesettings.DialogComponentBoolean;
import org.knime.core.node.defaultnodesettings.SettingsModelBoolean;

public abstract class UserInputSettingBoolean extends UserInputSetting {

  public UserInputSettingBoolean(String settingsKey, String checkBoxLabel) {
    super(settingsKey);
    this.dialogLabel = checkBoxLabel;
    this.labelAlignment = FlowLayout.LEFT;
    // defaultValue must already hold a Boolean from the subclass setDefaultValue, since it is cast
    // and unboxed for the model.
    settingsModel = new SettingsModelBoolean(settingsKey, (Boolean) defaultValue);
  }

  @Override
  public SettingsModelBoolean getSettingsModel() {
    return (SettingsModelBoolean) settingsModel;
  }

  @Override
  public Boolean getValue() {
    return getSettingsModel().getBooleanValue();
  }

  @Override
  public Boolean getDefaultValue() {
    return (Boolean) defaultValue;
  }

  @Override
  protected void createDialogPanel(Dimension labelDimension) {
    dialogPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    // The checkbox gets empty text because the visible label is the separate label panel added
    // after it, which places the text to the right of the box.
    dialogComponent = new DialogComponentBoolean(getSettingsModel(), "");
    JPanel componentPanel = dialogComponent.getComponentPanel();
    ((FlowLayout)componentPanel.getLayout()).setAlignment(FlowLayout.LEFT);
    dialogPanel.add(componentPanel);
    dialogPanel.add(createLabelPanel(labelDimension));
  }
}
