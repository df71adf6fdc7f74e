package com.daltadex.krest.settings;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import org.knime.core.node.defaultnodesettings.DialogComponentColumnFilter;
import org.knime.core.node.defaultnodesettings.SettingsModelFilterString;

/**
 * An abstract class that provides access to the column elements of the input DataTable
 */
public abstract class UserInputSettingColumnFilter extends UserInputSetting {

  // default input PortIndex
  protected int inputPortIndex = 0;
  /**
   * Applied when the dialog panel is created; a null value clears the tooltip.
   */
  protected String dialogToolTip;

  /***
   * 
   * @param settingsKey Every UserInputSetting must get a distinct settingsKey
   * @param dialogLabel
   */
  public UserInputSettingColumnFilter(String settingsKey, String dialogLabel) {
    super(settingsKey);
    this.dialogLabel = dialogLabel;
    // The model starts with empty include and exclude lists; defaultValue is not used here.
    this.settingsModel = new SettingsModelFilterString(settingsKey);
  }

  public void setInputTableIndex(int portIndex) {
    inputPortIndex = portIndex;
  }
  
  @Override
  public SettingsModelFilterString getSettingsModel() {
    return (SettingsModelFilterString) settingsModel;
  }

  @Override
  /**
   * Returns the currently set values of the ColumnSelector: This is normally independent of the defaultValue, which in this subclass is typicaly overwritten.
   */
  public List<String> getValue() {
    // The contents reflect whatever was last loaded or edited, not the default.
    return ((SettingsModelFilterString)this.settingsModel).getIncludeList();
  }

  @Override
  public List<String> getDefaultValue() {
    // A new empty list on every call; changing it has no effect on the model.
    return new ArrayList<>();
  }
  
  @Override
  public void createDialogPanel(Dimension labelDimension) {
    dialogPanel = new JPanel();
    BoxLayout boxLayout = new BoxLayout(dialogPanel, BoxLayout.Y_AXIS);
    dialogPanel.setLayout(boxLayout);
    dialogPanel.add(createLabelPanel(labelDimension));
    // Must run before the tooltip call, which needs dialogComponent to be non-null.
    createDialogComponent();
    dialogComponent.setToolTipText(dialogToolTip);
    dialogPanel.add(dialogComponent.getComponentPanel());
  }
  
  protected void createDialogComponent() {
    // inputPortIndex is read at this point, so setInputTableIndex must be called before the panel
    // is built.
    this.dialogComponent = new DialogComponentColumnFilter(getSettingsModel(), inputPortIndex, false);
  }
}
