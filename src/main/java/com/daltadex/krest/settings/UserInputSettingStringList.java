/*
 * Stores a list of strings in a single KNIME string setting, joined by ";", and offers a dialog
 * panel to edit it. Reading goes through toValueArray, which splits the stored string and drops
 * empty entries. Writing goes through convertStringArray or the Add button's listener, and each
 * sets the one shared SettingsModelString. createDialogPanel builds the label row, an add row with
 * a text field and button, and a text field bound to the model, then attaches the listener;
 * addField and addBtn exist only after that call.
 */
package com.daltadex.krest.settings;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.knime.core.node.defaultnodesettings.DialogComponentString;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

public abstract class UserInputSettingStringList extends UserInputSetting {
    
    /** custom string for tool tip */
    protected String dialogToolTip;
    
    /** text field to add a new value */
    protected JTextField addField;
    
    /** button to add the new value */
    protected JButton addBtn;
    
    /**
     * Separator between stored entries; it is also passed to String.split as a regex, and any
     * entry that contains it reads back as several entries.
     */
    public static final String VALUE_SEPARATOR = ";";

    
    public UserInputSettingStringList(String settingsKey, String dialogLabel, String dialogToolTip) {
        super(settingsKey);
        this.dialogLabel = dialogLabel;
        this.dialogToolTip = dialogToolTip;
        // The model starts with defaultValue, and every read and write in this class goes through
        // this one model, so getValue reflects both setValues and the Add button.
        settingsModel = new SettingsModelString(settingsKey, (String) defaultValue);
        labelAlignment = FlowLayout.LEFT;
    }
    
    
    public UserInputSettingStringList(String settingsKey, String dialogLabel) {
        this(settingsKey, dialogLabel, null);
    }
    
    
    @Override
    public SettingsModelString getSettingsModel() {
        return (SettingsModelString) settingsModel;
    }
    
    
    @Override
    public String getValue() {
        return ((SettingsModelString) settingsModel).getStringValue();
    }
    
    
    public String[] getValueArray() {
        return toValueArray(getValue());
    }
    
    
    @Override
    public String getDefaultValue() {
        return (String) defaultValue;
    }
    
    
    public String[] getDefaultValueArray() {
        return toValueArray(getDefaultValue());
    }
    
    
    /**
     * Null and the empty string both give an empty array. Example: ";a;;b;" splits into "", "a",
     * "", "b" (split already drops the trailing empty), and the loop keeps only "a" and "b".
     */
    private String[] toValueArray(String concatenatedString) {
        if (concatenatedString == null) {
            return new String[0];
        }
        
        String[] withEmpty = concatenatedString.split(VALUE_SEPARATOR);
        
        ArrayList<Integer> keepIndices = new ArrayList<Integer>();
        for (int i = 0; i < withEmpty.length; i++) {
            if (withEmpty[i].length() > 0) {
                keepIndices.add(i);
            }
        }
        
        // Second pass copies the kept entries, in order, into an array sized to the count from the
        // first pass.
        String[] values = new String[keepIndices.size()];
        int valueIndex = 0;
        for (int i : keepIndices) {
            values[valueIndex] = withEmpty[i];
            ++valueIndex;
        }
        
        return values;
    }
    
    
    public void setValues(String[] values) {
        ((SettingsModelString) settingsModel).setStringValue(convertStringArray(values));
    }
    
    
    public void setValues(List<String> values) {
        String[] valueArray = values.toArray(new String[values.size()]);
        setValues(valueArray);
    }
    
    
    /**
     * Joins with the separator between entries only, e.g. {"a","b"} gives "a;b"; an empty array
     * gives "", which toValueArray reads back as no entries.
     */
    protected String convertStringArray(String[] values) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            builder.append(values[i]);
            if (i + 1 != values.length) {
                // append separator, except after the last value
                builder.append(VALUE_SEPARATOR);
            }
        }
        return builder.toString();
    }
    
    
    @Override
    public void createDialogPanel(Dimension labelDimension) {
        dialogPanel = new JPanel();
        BoxLayout boxLayout = new BoxLayout(dialogPanel,
                BoxLayout.Y_AXIS);
        dialogPanel.setLayout(boxLayout);
        
        dialogPanel.add(createLabelPanel(labelDimension));
        dialogPanel.add(createAddPanel());
        setToolTip(dialogPanel);
        
        createDialogComponent();
        JPanel componentPanel = dialogComponent.getComponentPanel();
        
        FlowLayout layout = (FlowLayout) componentPanel.getLayout();
        layout.setAlignment(FlowLayout.LEFT);
        
        dialogPanel.add(componentPanel);
        
        // Must run after createAddPanel, since the listener is attached to addBtn, which is null
        // until then.
        addListener();
    }
    
    
    private JPanel createAddPanel() {
        
        JPanel addPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        
        addPanel.add(new JLabel(""));
        
        addField = new JTextField();
        addField.setPreferredSize(new Dimension(150, 20));
        setToolTip(addField);
        addPanel.add(addField);
        
        addBtn = new JButton("Add");
        setToolTip(addBtn);
        addPanel.add(addBtn);
        
        return addPanel;
    }
    
    
    private void addListener() {
        addBtn.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                String value = addField.getText();
                // Empty input is ignored. The separator is added only between entries: current "a"
                // plus "b" gives "a;b", "a;" plus "b" gives "a;b", and "" plus "b" gives "b".
                if (value.length() > 0) {
                    String current = getValue();
                    StringBuilder builder = new StringBuilder();
                    builder.append(current);
                    if (current.length() > 0 && !current.endsWith(VALUE_SEPARATOR)) {
                        builder.append(VALUE_SEPARATOR);
                    }
                    builder.append(value);
                    ((SettingsModelString) settingsModel).setStringValue(builder.toString());
                    addField.setText("");
                }
            }
            
        });
    }
    
    
    protected void createDialogComponent() {
        // Empty label because the label row is built separately; false lets the string be empty,
        // which an empty list needs, and 40 sets the field width.
        dialogComponent = new DialogComponentString((SettingsModelString) settingsModel, "", false, 40);
        if (dialogToolTip != null) {
            dialogComponent.setToolTipText(dialogToolTip);
        }
    }
    
    
    /**
     * Does nothing when no tooltip was given, so components keep their default.
     */
    private void setToolTip(JComponent component) {
        if (dialogToolTip != null) {
            component.setToolTipText(dialogToolTip);
        }
    }
    
}
