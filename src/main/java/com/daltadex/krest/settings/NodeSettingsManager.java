package com.daltadex.krest.settings;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.NotConfigurableException;

/**
 * Sends each settings operation to every SemanticSettingsGroup, in array order.
 */
public abstract class NodeSettingsManager {

  protected SemanticSettingsGroup[] settingsGroups;
  
  public NodeSettingsManager() {
    // This runs inside the base constructor, before any subclass field initializers, so
    // initSettingsGroup must not depend on fields of the subclass.
    initSettingsGroup();
  }

  /***
   * Provides the array of SemanticSettingsGroups which are to be saved, loaded, validated and represented within the NodeDialog.
   */
  protected abstract void initSettingsGroup();
  
  /*
   * Saves the settingsGroups in this NodeSetting and the containing SettingsModels
   */
  public void saveSettings(NodeSettingsWO settings) {
    // settingsGroups must be set by initSettingsGroup; if it is null, every method here throws
    // NullPointerException.
    for (SemanticSettingsGroup group : settingsGroups) {
      group.saveSettings(settings);
    }
  }

  /*
   * Validates the settingsGroups in this NodeSetting and the containing SettingsModels
   */
  public void validateSettings(NodeSettingsRO settings) throws InvalidSettingsException {
    for (SemanticSettingsGroup group : settingsGroups) {
      group.validateSettings(settings);
    }
  }

  /*
   * Loads the settingsGroups in this NodeSetting and the containing SettingsModels
   */
  public void loadSettings(NodeSettingsRO settings) throws InvalidSettingsException {
    for (SemanticSettingsGroup group : settingsGroups) {
      group.loadSettings(settings);
    }
  }
  
  /**
   * Fills the dialog components from settings. It is final so subclasses cannot skip the per-group
   * GUI adjustment.
   */
  public final void loadSettingsFrom(NodeSettingsRO settings, DataTableSpec[] specs) throws NotConfigurableException  {
    for (SemanticSettingsGroup group : settingsGroups) {
      group.loadSettingsFrom(settings, specs);
    }
  }
  
  /**
   * Writes the values the user edited in the dialog back into settings.
   */
  public final void saveSettingsTo(NodeSettingsWO settings) throws InvalidSettingsException {
    for (SemanticSettingsGroup group : settingsGroups) {
      group.saveSettingsTo(settings);
    }
  }
  
}
