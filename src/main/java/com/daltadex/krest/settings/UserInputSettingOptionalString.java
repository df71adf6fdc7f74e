/*
 * Holds a string that only counts when its checkbox is active. The model stores both the text and
 * the active flag; getValue and getDefaultValue yield null while inactive, and setValue turns the
 * flag on before storing text.
 */
package com.daltadex.krest.settings;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JPanel;

import org.knime.core.node.defaultnodesettings.DialogComponentOptionalString;
import org.knime.core.node.defaultnodesettings.SettingsModelOptionalString;

/**
 * A string setting with an activatable textfield.
 */
public abstract class UserInputSettingOptionalString extends UserInputSetting {

  protected final boolean activeByDefault;
  protected String toolTip;
  protected int textFieldColumnWidth = 24;

  public UserInputSettingOptionalString(String settingsKey, boolean activeByDefault) {
    super(settingsKey);
    this.activeByDefault = activeByDefault; 
    // setDefaultValue here writes nothing, so defaultValue stays null unless a subclass overrides
    // it; activeByDefault sets the initial checkbox state.
    this.settingsModel = new SettingsModelOptionalString(settingsKey, (String)defaultValue, activeByDefault);
  }

  @Override
  public SettingsModelOptionalString getSettingsModel() {
    return (SettingsModelOptionalString) this.settingsModel;
  }

  @Override
  public String getValue() {
    // An inactive setting reports null even when text was entered earlier.
    if (((SettingsModelOptionalString)this.settingsModel).isActive()) {
      return ((SettingsModelOptionalString)this.settingsModel).getStringValue();
    }
    return null;
  }
  
  @Override
  public String getDefaultValue() {
    if (activeByDefault) {
      return (String) defaultValue;
    } else {
      return null;
    }
  }
  
  @Override
  protected void setDefaultValue() {
    // No defaultValue for this UserInputSetting
  }
  
  public boolean isActive() {
    return ((SettingsModelOptionalString)this.settingsModel).isActive();
  }
  
  /**
   * If setValue is called, the settingsModel is activated automatically.
   * @param newValue
   */
  public void setValue(String newValue) {
    SettingsModelOptionalString model = getSettingsModel();
    model.setIsActive(true);
    model.setStringValue(newValue);
  }
  
  @Override
  public void createDialogPanel(Dimension labelDimension) {
    dialogPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    dialogPanel.add(createLabelPanel(labelDimension));
    createDialogComponent();
    // The tool tip is set on the whole row panel rather than on the dialog component.
    dialogPanel.setToolTipText(toolTip);
    dialogPanel.add(dialogComponent.getComponentPanel());
  }
  
  /**
   * This method creates {@code this.dialogComponent}
   */
  public void createDialogComponent()  {
    // The empty label leaves the visible text to the label panel; the field is
    // textFieldColumnWidth characters wide, 24 unless changed before the panel is built.
    this.dialogComponent = new DialogComponentOptionalString((SettingsModelOptionalString) settingsModel, "", textFieldColumnWidth);
  }

}
