package com.daltadex.krest.nodes.converters.tabtorepr;

import com.daltadex.krest.content.DataFormat;
import com.daltadex.krest.nodes.DynamicConversionDialogPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * Dialog of the node. Creates sub-panels for the CSV, JSON and XML data
 * formats.
 */
public class TableToReprNodeDialog extends DynamicConversionDialogPane
{
// static

	/** Size of the tab with setting components */
	private static final Dimension TAB_SIZE = new Dimension(800, 550);

	/** Size of the common panel */
	private static final Dimension COMMON_PANEL_SIZE =
		new Dimension(750, 100);

	/** Size of the panel that can vary depending on the data format */
	private static final Dimension CONTEXT_PANEL_SIZE =
		new Dimension(750, 450);

// fields
	private JPanel csvPanel;

	private JPanel jsonPanel;
	private JPanel xmlPanel;

	// settings
	private TableToReprSettings conversionSettings;

	/**
	 * Creates a new dialog pane for this node model.
	 */
	protected TableToReprNodeDialog()
	{
		super(TAB_SIZE, COMMON_PANEL_SIZE, CONTEXT_PANEL_SIZE);
	}

	@Override
	protected void initNodeSettings()
	{
		// The base pane works through nodeSettings, so both fields must point at the same manager.
		this.conversionSettings = new TableToReprSettings(TableToReprNodeModel.RESOURCE_INPUT_PORT_INDEX);
		this.nodeSettings = conversionSettings;
	}

	@Override
	protected JPanel createCommonPanel()
	{
		// Reads conversionSettings, so initNodeSettings must already have run.
		return this.conversionSettings.getTabToReprSettingsGroup()
			.getDialogPanel();
	}

	@Override
	protected void initializeContextSettingsPanels()
	{
		this.csvPanel =
			this.conversionSettings.getCsvSettingsGroup().getDialogPanel();
		this.jsonPanel =
			this.conversionSettings.getJsonSettingsGroup().getDialogPanel();
		this.xmlPanel =
			this.conversionSettings.getXmlSettingsGroup().getDialogPanel();
	}

	@Override
	protected SettingsModelString getDataFormatSettingsModel()
	{
		return this.conversionSettings.getDataFormatSettingsModel();
	}

	@Override
	protected Component getContextPanel()
	{
		DataFormat dataFormat = this.conversionSettings.getDataFormat();
		// Only CSV gets its own centering wrapper; JSON and XML share the generic one. dataFormat
		// must not be null, or the fallback message fails on getDisplayName.
		if (dataFormat == DataFormat.CSV)
		{
			return getCsvPanel();
		}
		else if (dataFormat == DataFormat.JSON)
		{
			return getDataFormatPanel(this.jsonPanel);
		}
		else if (dataFormat == DataFormat.XML)
		{
			return getDataFormatPanel(this.xmlPanel);
		}
		// fallback for all formats that have no settings
		String msg = new StringBuilder()
			.append("There is no settings for the ")
			.append(dataFormat.getDisplayName()).append(" data format.")
			.toString();
		// Any other format has no settings group and shows only this message.
		return getMessagePanel(msg);
	}

	private JPanel getCsvPanel()
	{
		JPanel panel = new JPanel();
		BoxLayout boxLayout = new BoxLayout(panel, BoxLayout.Y_AXIS);
		panel.setLayout(boxLayout);
		// A blank label gives a line of vertical space above the settings.
		panel.add(new JLabel(" "));
		panel.setPreferredSize(this.preferredDynamicPanelSize);
		// center the panel with settings
		JPanel contentPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		// A new wrapper is built on every call. Swing removes csvPanel from any earlier wrapper
		// when it is added here.
		contentPanel.add(this.csvPanel);
		panel.add(contentPanel);

		return panel;
	}
}
