package com.daltadex.krest.nodes;

import com.daltadex.krest.settings.NodeSettingsManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.NotConfigurableException;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * Dialog of the converter nodes: one tab with the common settings on top and, below, the settings
 * of the chosen data format. The lower panel is swapped whenever the data format changes and after
 * the settings are loaded.
 */
public abstract class DynamicConversionDialogPane extends NodeDialogPane {

    private static final String TAB_TITLE = "Settings";

    /**
     * The settings that are loaded and saved by this dialog, set by initNodeSettings().
     */
    protected NodeSettingsManager nodeSettings;

    /**
     * Size of the panel that holds the data format settings.
     */
    protected Dimension preferredDynamicPanelSize;

    private final JPanel contextHolder = new JPanel(new BorderLayout());

    /**
     * The hooks are called in this order: initNodeSettings, createCommonPanel,
     * initializeContextSettingsPanels, then getContextPanel on every data format change.
     */
    protected DynamicConversionDialogPane(Dimension tabSize, Dimension commonPanelSize, Dimension contextPanelSize) {
        // The hooks run from this constructor, before the subclass's field initializers. Field
        // initializers in a subclass would overwrite values set in the hooks. The size is set
        // first because getDataFormatPanel reads it.
        this.preferredDynamicPanelSize = contextPanelSize;
        // Runs before the other hooks so that they can use nodeSettings.
        initNodeSettings();

        JPanel commonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        commonPanel.setPreferredSize(commonPanelSize);
        commonPanel.add(createCommonPanel());
        initializeContextSettingsPanels();

        JPanel tab = new JPanel();
        tab.setLayout(new BoxLayout(tab, BoxLayout.Y_AXIS));
        tab.setPreferredSize(tabSize);
        tab.add(commonPanel);
        tab.add(contextHolder);

        // Every change of the data format rebuilds the lower panel.
        getDataFormatSettingsModel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                updateContextPanel();
            }
        });
        // Fills the lower panel once, so the tab is not empty before settings are loaded.
        updateContextPanel();
        addTab(TAB_TITLE, tab);
    }

    /**
     * Must set nodeSettings.
     */
    protected abstract void initNodeSettings();

    protected abstract JPanel createCommonPanel();

    protected abstract void initializeContextSettingsPanels();

    protected abstract SettingsModelString getDataFormatSettingsModel();

    /**
     * @return the panel for the data format that is chosen now
     */
    protected abstract Component getContextPanel();

    private void updateContextPanel() {
        contextHolder.removeAll();
        contextHolder.add(getContextPanel(), BorderLayout.CENTER);
        // The component tree changed, so the layout must be redone and the old panel's area
        // redrawn.
        contextHolder.revalidate();
        contextHolder.repaint();
    }

    /**
     * @return the data format panel, centred, at the preferred size of the dynamic panel
     */
    protected JPanel getDataFormatPanel(JPanel formatPanel) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        // Every format panel gets the same preferred size, so swapping panels keeps the lower
        // area's size.
        panel.setPreferredSize(this.preferredDynamicPanelSize);
        panel.add(formatPanel);
        return panel;
    }

    protected JPanel getMessagePanel(String message) {
        JPanel messagePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        messagePanel.add(new JLabel(message));
        return getDataFormatPanel(messagePanel);
    }

    @Override
    protected void loadSettingsFrom(NodeSettingsRO settings, DataTableSpec[] specs) throws NotConfigurableException {
        nodeSettings.loadSettingsFrom(settings, specs);
        // Rebuilt here too, so the panel matches the loaded format whether or not the load
        // notified the listener.
        updateContextPanel();
    }

    @Override
    protected void saveSettingsTo(NodeSettingsWO settings) throws InvalidSettingsException {
        nodeSettings.saveSettingsTo(settings);
    }
}
