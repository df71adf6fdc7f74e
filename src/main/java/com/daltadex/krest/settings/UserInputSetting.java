/*
 * Base for one user-editable node setting that pairs a KNIME settings model with a lazily built
 * Swing row of a label and a dialog component. Subclasses create the model in their constructors,
 * assign dialogComponent inside createDialogPanel and supply the default through setDefaultValue.
 */
package com.daltadex.krest.settings;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.knime.core.node.defaultnodesettings.DialogComponent;
import org.knime.core.node.defaultnodesettings.SettingsModel;

public abstract class UserInputSetting {

  public final String settingsKey;
  
  public SettingsModel settingsModel = null;
  
  public Object defaultValue;

  public Dimension defaultLabelDimension = new Dimension(200, 30);
  public String dialogLabel = null; 
  public int labelAlignment = FlowLayout.RIGHT;
  
  protected DialogComponent dialogComponent;
  
  public JPanel dialogPanel;
  
  public UserInputSetting(String settingsKey) {
    this.settingsKey = settingsKey;
    // This runs before any subclass field initializers, so a subclass setDefaultValue may only
    // rely on inherited fields such as defaultValue.
    setDefaultValue();
  }
  
  protected abstract void setDefaultValue();
  
  public abstract SettingsModel getSettingsModel();
  
  public abstract Object getValue();
  
  public abstract Object getDefaultValue();
  
  public String getSettingsKey() {
    return settingsKey;
  }

  /**
   * Stays null until createDialogPanel has run, because subclasses assign it there.
   */
  public DialogComponent getDialogComponent() {
    return dialogComponent;
  }

  /**
   * The panel is built once, so the labelDimension of any later call is ignored and the cached
   * panel is returned.
   */
  public JPanel getDialogPanel(Dimension labelDimension) {
    if (dialogPanel == null) {
      createDialogPanel(labelDimension);
    }
    return dialogPanel;
  }
  
  /***
   * Each implementation must create a dialogPanel which contains the dialogComponent as well as a LabelPanel, optionally with a subpanel.
   */
  protected abstract void createDialogPanel(Dimension labelDimension);
  
  protected JPanel createLabelPanel(Dimension labelDimension) {
    JPanel labelPanel = new JPanel(new FlowLayout(labelAlignment));
    // A null dimension falls back to defaultLabelDimension, 200 by 30 pixels.
    labelDimension = labelDimension == null ? defaultLabelDimension : labelDimension;
    labelPanel.setPreferredSize(labelDimension);
    labelPanel.add(new JLabel(dialogLabel));
    return labelPanel;
  }
  
}
