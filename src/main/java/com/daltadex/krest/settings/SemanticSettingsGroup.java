package com.daltadex.krest.settings;

import com.sun.jersey.api.client.ClientRequest;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.NotConfigurableException;
import org.knime.core.node.defaultnodesettings.DialogComponent;
import org.knime.core.node.defaultnodesettings.SettingsModel;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

/**
 * A SemanticSettingsGroup describes a group of settings that handle a semantic unity.
 * E.g. Settings to customize the authentication for requests.
 * 
 */
public abstract class SemanticSettingsGroup {

  public UserInputSetting[] userInputSettings;
  
  protected JPanel dialogPanel;

  /**
   * The order matters: initSettingsArray may read the settings that initUserInputSettings created.
   * Both run before subclass field initializers.
   */
  public SemanticSettingsGroup() {
    initUserInputSettings();
    initSettingsArray();
  }

  /***
   * Implementations of this abstract method should set up all necessary ChangeListeners and DialogComponents.
   * Furthermore they must instantiate the @Array userInputSettings (@see initSettingsArray())
   */
  protected abstract void initUserInputSettings();

  /***
   * Initializes array of all userInputSettings that are used in this SemanticSettingsGroup and creates the resulting DialogPanel.
   */
  protected abstract void initSettingsArray();
  
  /*
   * Saves the settingsModels in this SemanticSettingsGroup
   */
  public void saveSettings(NodeSettingsWO settings) {
    // Each model writes under its own settingsKey, so keys must be distinct across the whole node.
    for (UserInputSetting userInputSetting : userInputSettings) {
      SettingsModel settingsModel = userInputSetting.getSettingsModel();
      settingsModel.saveSettingsTo(settings);
    }
  }

  /*
   * Validates the settingsModels in this SemanticSettingsGroup
   */
  public void validateSettings(NodeSettingsRO settings) throws InvalidSettingsException {
    for (UserInputSetting userInputSetting : userInputSettings) {
      SettingsModel settingsModel = userInputSetting.getSettingsModel();
      // Validates only; this leaves the models unchanged, so a failure here has no side effect.
      settingsModel.validateSettings(settings);
    }
  }

  /*
   * Loads the settingsModels in this SemanticSettingsGroup
   */
  public void loadSettings(NodeSettingsRO settings) throws InvalidSettingsException {
    for (UserInputSetting userInputSetting : userInputSettings) {
      SettingsModel settingsModel = userInputSetting.getSettingsModel();
      settingsModel.loadSettingsFrom(settings);
    }
  }
  
  /**
   * Groups that affect requests must override this; the base version always throws.
   */
  public ClientRequest.Builder configureRequestBuilder(ClientRequest.Builder builder) throws InvalidSettingsException {
    throw new NotImplementedException();
  }
  
  protected abstract void createDialogComponents();
  
  public JPanel getDialogPanel() {
    // The panel is built once, on first request, and reused afterwards; createDialogComponents
    // must assign dialogPanel.
    if (dialogPanel == null) {
      createDialogComponents();
    }
    return dialogPanel;
  }
  
  public void loadSettingsFrom(NodeSettingsRO settings, DataTableSpec[] specs) throws NotConfigurableException {
    // Each dialogComponent is null until its owner's dialog panel has been created, so the panel
    // must be built before this is called.
    List<DialogComponent> dcs = getDialogComponents();
    for (DialogComponent dc : dcs) {
      dc.loadSettingsFrom(settings, specs);
    }
    // Runs after every component has loaded, so the GUI can be adjusted from the loaded values.
    adjustGuiAfterLoad();
  }
  
  /***
   * This method may be used to change, enable, disable or remove the GUI-elements based on current settings.
   * It is called when the settings are loaded and should therefore not contain time-intensive operations.
   */
  protected void adjustGuiAfterLoad() {
    
  }
  
  public void saveSettingsTo(NodeSettingsWO settings) throws InvalidSettingsException {
    List<DialogComponent> dcs = getDialogComponents();
    for (DialogComponent dc : dcs) {
      dc.saveSettingsTo(settings);
    }
  }
  
  /***
   * Returns an list of DialogComponents in this SemanticSettingsGroup whose DialogPanels are placed in this SemanticSettingsGroups dialogPanel.
   */
  protected ArrayList<DialogComponent> getDialogComponents() {
    // Follows the order of userInputSettings. It may contain nulls if a setting's panel has not
    // been created yet.
    ArrayList<DialogComponent> components = new ArrayList<DialogComponent>(); 
    for (UserInputSetting uiSetting : userInputSettings) {
      components.add(uiSetting.getDialogComponent());
    }
    return components;
  }

  public void setEnabled(boolean enabled) {
    for (UserInputSetting uis : userInputSettings) {
      // Changes only the models; the dialog components follow their model's enabled state.
      uis.getSettingsModel().setEnabled(enabled);
    }
  }

}
