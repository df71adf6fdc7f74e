/*
 * Defines the node's common settings: a data format choice and a representation column choice,
 * each a user input setting. Both are created in initUserInputSettings and then gathered into the
 * inherited settings array, so that array can only be built once the fields exist. The dialog
 * panel stacks the two settings vertically.
 */
package com.daltadex.krest.nodes.converters.reprtotab;

import com.daltadex.krest.settings.SemanticSettingsGroup;
import com.daltadex.krest.settings.UserInputSetting;
import com.daltadex.krest.settings.content.DataFormatSetting;
import com.daltadex.krest.settings.content.RepresentationColumnSetting;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class ReprToTabSettingsGroup extends SemanticSettingsGroup {

	private DataFormatSetting dataFormatSetting;
	private RepresentationColumnSetting reprColumnSetting;
	
	/** Dimension of the label */
	private final Dimension LABEL_DIMENSION = new Dimension(200, 20);
	
	@Override
	protected void initUserInputSettings() {
		this.dataFormatSetting = new DataFormatSetting(true);
		this.reprColumnSetting = new RepresentationColumnSetting(true);
	}

	@Override
	protected void initSettingsArray() {
		this.userInputSettings = new UserInputSetting[] {
			this.dataFormatSetting, this.reprColumnSetting };
	}

	/**
	 * Passes the input port index to the column setting so that its choice refers to the columns
	 * of that port's table.
	 */
	public void setRepresentationTableIndex(int tableIndex) {
		this.reprColumnSetting.setInputTableIndex(tableIndex);
	}
	
	@Override
	public void createDialogComponents() {
		this.dialogPanel = new JPanel();
		BoxLayout boxLayout = new BoxLayout(this.dialogPanel, BoxLayout.Y_AXIS);
		this.dialogPanel.setLayout(boxLayout);
		
		// The blank label only adds space above the first setting. Both settings get the same
		// label size so their labels line up.
		this.dialogPanel.add(new JLabel(" "));
		this.dialogPanel.add(this.dataFormatSetting.getDialogPanel(this.LABEL_DIMENSION));
		this.dialogPanel.add(this.reprColumnSetting.getDialogPanel(this.LABEL_DIMENSION));
		this.dialogPanel.add(new JSeparator(SwingConstants.HORIZONTAL));
	}

	public DataFormatSetting getDataFormatSetting() {
		return this.dataFormatSetting;
	}
	
	public RepresentationColumnSetting getRepresentationColumnSetting() {
		return this.reprColumnSetting;
	}
}
