/*
 * Builds the node's configuration dialog on top of DynamicConversionDialogPane. It has a fixed
 * common panel holding the format and column choices, and a context panel that depends on the
 * chosen format. Every panel comes from the groups of one ReprToTableSettings object, which is
 * also handed over as the dialog's node settings. In auto detection mode the context panel is only
 * a message, because the format is unknown until the header table is read.
 */
package com.daltadex.krest.nodes.converters.reprtotab;

import com.daltadex.krest.content.DataFormat;
import com.daltadex.krest.nodes.DynamicConversionDialogPane;

import java.awt.Dimension;

import javax.swing.JPanel;

import org.knime.core.node.defaultnodesettings.SettingsModelString;

public class ReprToTableNodeDialog extends DynamicConversionDialogPane {
	
	private final static Dimension TAB_SIZE = new Dimension(600, 530);
	private final static Dimension COMMON_PANEL_SIZE = new Dimension(500,100);
	private final static Dimension CONTEXT_PANEL_SIZE = new Dimension(400, 430);
	
	private JPanel atomPanel;
	private JPanel csvPanel;
	private JPanel jsonPanel;
	private JPanel xmlPanel;
	
	private ReprToTableSettings conversionSettings;
	
	public ReprToTableNodeDialog() {
		super(ReprToTableNodeDialog.TAB_SIZE,
			  ReprToTableNodeDialog.COMMON_PANEL_SIZE,
			  ReprToTableNodeDialog.CONTEXT_PANEL_SIZE);
	}
	
	protected void initNodeSettings() {
		// The column choice lists the representation table's columns.
		this.conversionSettings = new ReprToTableSettings(ReprToTableNodeModel.REPRESENTATION_INPUT_PORT_INDEX);
		this.nodeSettings = conversionSettings;
	}
	
	
	protected JPanel createCommonPanel() {
		return this.conversionSettings.getReprToTableSettingsGroup().getDialogPanel();
	}
	
	/**
	 * Reads the four format panels once from their groups. getDataFormatPanel returns these stored
	 * references, so this has to run before a context panel is requested.
	 */
	protected void initializeContextSettingsPanels() {
		this.atomPanel = this.conversionSettings.getAtomSettingsGroup().getDialogPanel();
		this.csvPanel = this.conversionSettings.getCsvSettingsGroup().getDialogPanel();
		this.jsonPanel = this.conversionSettings.getJsonSettingsGroup().getDialogPanel();
		this.xmlPanel = this.conversionSettings.getXmlSettingsGroup().getDialogPanel();
	}

	
	protected SettingsModelString getDataFormatSettingsModel() {
		return this.conversionSettings.getDataFormatSettingsModel();
	}
	
	
	/**
	 * Example: with auto detection on, a message is shown whatever format was chosen before; with
	 * CSV chosen, the CSV group's panel is shown.
	 */
	protected JPanel getContextPanel() {
		if (this.conversionSettings.usesAutoDetection()) {
			return this.getHeaderDetectionPanel();
		} else {
			DataFormat dataFormat = this.conversionSettings.getDataFormat();
			return this.getDataFormatPanel(dataFormat);
		}
	}
	
	private JPanel getHeaderDetectionPanel() {
		String msg = "<html>There are no format setting for the auto detection mode. <br/>" +
				"If you need to adjust the data format settings <br/>select the referring format manually, please.</html>";
		return this.getMessagePanel(msg); }
	
	private JPanel getDataFormatPanel(DataFormat dataFormat) {
		if (dataFormat.equals(DataFormat.ATOM)) {
			 return this.getDataFormatPanel(this.atomPanel); }
		else if (dataFormat.equals(DataFormat.CSV)) {
			return this.getDataFormatPanel(this.csvPanel); }
		else if (dataFormat.equals(DataFormat.JSON)) {
			return this.getDataFormatPanel(this.jsonPanel); }
		else if (dataFormat.equals(DataFormat.XML)) {
			return this.getDataFormatPanel(this.xmlPanel); }
		else {
			// Any format other than the four that have their own groups gets a message naming it
			// instead of a panel.
			String msg = "There is no settings for the " +
						 dataFormat.getDisplayName() + " data format.";
			return this.getMessagePanel(msg);
		}
	}
}
