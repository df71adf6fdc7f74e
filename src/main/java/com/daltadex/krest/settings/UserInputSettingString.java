/*
 * Edits a free-text setting in a text field next to its label, stored in a SettingsModelString
 * under settingsKey. The empty string is the default, and a changed field width only takes effect
 * if set before the panel is built.
 */
package com.daltadex.krest.settings;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JPanel;

import org.knime.core.node.defaultnodesettings.DialogComponentString;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

public abstract class UserInputSettingString extends UserInputSetting {

  protected String dialogToolTip;
  protected int textFieldColumnWidth = 20;

  /***
   * Primary Constructor for UserInputSettingString.
   * 
   * @param settingsKey
   * @param dialogLabel
   * @param dialogToolTip
   */
  public UserInputSettingString(String settingsKey, String dialogLabel, String dialogToolTip) {
    super(settingsKey);
    this.dialogLabel = dialogLabel;
    this.dialogToolTip = dialogToolTip;
    this.settingsModel = new SettingsModelString(settingsKey, (String) defaultValue);
  }

  public UserInputSettingString(String settingsKey, String dialogLabel) {
    this(settingsKey, dialogLabel, null);
  }

  @Override
  protected void setDefaultValue() {
    // Called from the base constructor before the model exists, so the model created in this
    // class's constructor starts with this empty string.
    this.defaultValue = "";
  }

  @Override
  public SettingsModelString getSettingsModel() {
    return (SettingsModelString) this.settingsModel;
  }

  @Override
  public String getValue() {
    return ((SettingsModelString) this.settingsModel).getStringValue();
  }

  @Override
  public String getDefaultValue() {
    return (String) this.defaultValue;
  }

  @Override
  public void createDialogPanel(Dimension labelDimension) {
    dialogPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    dialogPanel.add(createLabelPanel(labelDimension));
    createDialogComponent();
    JPanel componentPanel = dialogComponent.getComponentPanel();
    ((FlowLayout) componentPanel.getLayout()).setAlignment(FlowLayout.LEFT);
    dialogComponent.setToolTipText(dialogToolTip);
    dialogPanel.add(componentPanel);
  }

  /**
   * This method creates {@code this.dialogComponent}
   */
  protected void createDialogComponent() {
    // The false argument lets the field be left empty without a validation error, and the width is
    // 20 characters unless a subclass changes textFieldColumnWidth first.
    dialogComponent = new DialogComponentString((SettingsModelString) this.settingsModel, "", false, textFieldColumnWidth);
  }
}
