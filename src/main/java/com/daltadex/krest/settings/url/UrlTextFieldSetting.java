package com.daltadex.krest.settings.url;

import com.daltadex.krest.settings.UserInputSettingString;

import java.awt.FlowLayout;

import org.knime.core.node.defaultnodesettings.DialogComponentString;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * It extends UserInputSettingString.
 * This is because the url param must be read as a String.
 *
 */
public 
class UrlTextFieldSetting extends UserInputSettingString {

	/**Field SETTINGS_KEY*/
	private static final String SETTINGS_KEY = "URL_TEXT_KEY";
	
	/**Field DIALOG_LABEL shows the dialog */
	private static final String DIALOG_LABEL = "Manual Input:";
	
	/**Field DIALOG TOOLTIP explains the URL meaning */
	private static final String DIALOG_TOOLTIP = "The URL (URL) the request shall be sent to.";
	

	/**
	 * 
	 *
	 * Constructor
	 */
	public 
	UrlTextFieldSetting() {
		
		super(SETTINGS_KEY, DIALOG_LABEL, DIALOG_TOOLTIP);
		labelAlignment = FlowLayout.LEFT;
	}


	/**
	 * create a new dialog component for the text URL
	 */
	@Override
	protected void 
	createDialogComponent() {
		
		// The cast assumes the inherited settingsModel is a SettingsModelString. The label is left
		// empty, false allows blank space in the value, and 35 is the field width in characters.
		dialogComponent = new DialogComponentString(
				(SettingsModelString) settingsModel, "", false, 35);
	}
}
