/*
 * Holds the chosen data format as the group's sole user input and builds its dialog panel: the
 * format selector centered on top, then a horizontal separator, inside a 15-pixel empty border.
 * initSettingsArray reads dataFormatSetting, so it only yields a non-null entry after
 * initUserInputSettings has run.
 */
package com.daltadex.krest.nodes.converters.tabtorepr;

import com.daltadex.krest.content.DataFormat;
import com.daltadex.krest.settings.SemanticSettingsGroup;
import com.daltadex.krest.settings.UserInputSetting;
import com.daltadex.krest.settings.content.DataFormatSetting;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

/**
 * Holds only one user input setting - the data format.
 */
public class TableToReprSettingsGroup extends SemanticSettingsGroup
{
// fields
	private DataFormatSetting dataFormatSetting;

	@Override
	protected void initUserInputSettings()
	{
		this.dataFormatSetting = new DataFormatSetting(false);
	}

	@Override
	protected void initSettingsArray()
	{
		this.userInputSettings = new UserInputSetting[]
		{ this.dataFormatSetting };
	}

	@Override
	public void createDialogComponents()
	{
		this.dialogPanel = new JPanel();
		BoxLayout boxLayout = new BoxLayout(this.dialogPanel, BoxLayout.Y_AXIS);
		this.dialogPanel.setLayout(boxLayout);
		// add components in desired order
		JPanel dfPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		// The selector gets a preferred size of 100 by 30 pixels, and the centered FlowLayout
		// wrapper keeps it at that size instead of letting the vertical BoxLayout stretch it.
		dfPanel.add(this.dataFormatSetting
			.getDialogPanel(new Dimension(100, 30)));

		this.dialogPanel.setBorder(new EmptyBorder(15, 15, 15, 15));
		this.dialogPanel.add(dfPanel);
		this.dialogPanel.add(new JSeparator(JSeparator.HORIZONTAL));
	}

	/**
	 * @return the dataFormatSetting
	 */
	public DataFormatSetting getDataFormatSetting()
	{
		return dataFormatSetting;
	}

	public DataFormat getDataFormat()
	{
		// Delegates to the setting, so callers always see the selection currently held there.
		return this.dataFormatSetting.getDataFormat();
	}

}
