/*
 * Lets the user pick one column name of an input table from a drop-down, limited by the
 * ColumnFilter a subclass supplies, and finds that column's position in a table at run time. The
 * port index, the required-table flag and the none-entry flag are read only when
 * createDialogComponent builds the drop-down, so their setters must be called before the dialog
 * panel is first built. The stored default comes from the subclass setDefaultValue.
 */
package com.daltadex.krest.settings;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JPanel;

import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataTable;
import org.knime.core.data.DataTableSpec;
import org.knime.core.node.defaultnodesettings.DialogComponentColumnNameSelection;
import org.knime.core.node.defaultnodesettings.SettingsModelColumnName;
import org.knime.core.node.util.ColumnFilter;

public abstract class UserInputSettingColumnName extends UserInputSetting {

  public int inputTableIndex = 0;

  protected String dialogToolTip;
  
  private static final boolean DEFAULT_IS_REQUIRED = false;
  private static final boolean DEFAULT_ADD_NONE_COLUMN = true;

  protected boolean requiresTable;
  protected boolean hasNoneColumn;
  
  public UserInputSettingColumnName(String settingsKey, String dialogLabel, String dialogToolTip, boolean requiresTable, boolean addNoneColumn) {
    super(settingsKey);
    this.dialogLabel = dialogLabel;
    this.dialogToolTip = dialogToolTip;
    this.requiresTable = requiresTable;
    this.hasNoneColumn = addNoneColumn;

    // defaultValue was set by the subclass setDefaultValue inside super and is cast to String, so
    // it must be a String or null.
    this.settingsModel = new SettingsModelColumnName(settingsKey, (String) defaultValue);
    ((SettingsModelColumnName) settingsModel).setStringValue((String) defaultValue);
  }

  public UserInputSettingColumnName(String settingsKey, String dialogLabel) {
    // Defaults: no tool tip, no input table required, and a none entry offered in the drop-down.
    this(settingsKey, dialogLabel, null, DEFAULT_IS_REQUIRED, DEFAULT_ADD_NONE_COLUMN);
  }

  @Override
  public String getValue() {
    return ((SettingsModelColumnName) settingsModel).getColumnName();
  }
  
  @Override
  public String getDefaultValue() {
    return (String) this.defaultValue;
  }

  @Override
  public SettingsModelColumnName getSettingsModel() {
    return (SettingsModelColumnName) settingsModel;
  }

  public void setInputTableIndex(int portIndex) {
    inputTableIndex = portIndex;
  }

  public void setIsRequired(boolean requiresInputTable) {
    this.requiresTable = requiresInputTable;
  }

  public void setAddNoneColumn(boolean addNoneColumn) {
    this.hasNoneColumn = addNoneColumn;
  }

  @Override
  public void createDialogPanel(Dimension labelDimension) {
    dialogPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    dialogPanel.add(createLabelPanel(labelDimension));
    createDialogComponent();
    dialogComponent.setToolTipText(dialogToolTip);
    JPanel componentPanel = dialogComponent.getComponentPanel();
    ((FlowLayout)componentPanel.getLayout()).setAlignment(FlowLayout.LEFT);
    dialogPanel.add(componentPanel);
  }

  protected void createDialogComponent() {
    dialogComponent = new DialogComponentColumnNameSelection(getSettingsModel(), "", inputTableIndex, requiresTable, hasNoneColumn, getColumnFilter());
  }
  
  protected abstract ColumnFilter getColumnFilter();
  
  /**
   * Compares names ignoring case and returns the first matching position, else -1; for columns ID
   * and Name with the selected value name the result is 1, and a null value matches nothing,
   * giving -1.
   */
  public int getColumnIndex(DataTable table) {
    DataTableSpec spec = table.getDataTableSpec();
    for (int i = 0; i < spec.getNumColumns(); i++) {
      DataColumnSpec colSpec = spec.getColumnSpec(i);
      if (colSpec.getName().equalsIgnoreCase(this.getValue())) {
        return i;
      }
    }
    return -1;
  }
}
