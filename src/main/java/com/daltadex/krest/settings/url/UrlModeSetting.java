package com.daltadex.krest.settings.url;

import com.daltadex.krest.settings.UserInputSettingBoolean;

/**
 *Stores whether the URL is taken from the manual text field or from a column.
 *
 */
public 
class UrlModeSetting extends UserInputSettingBoolean {

	/**Field SETTINGS_KEY*/
	private static final String SETTINGS_KEY = "URL_MODE_KEY";

	
	/**
	 *Constructor
	 */
	public
	UrlModeSetting() {

		// The mode is chosen by the radio buttons, so the setting has no label of its own.
		super(SETTINGS_KEY, "");
	}
	

	/**
	 * Set value of the setting to the specified value.
	 */
	public void 
	setTextFieldUsage(boolean enabled) {
		
		getSettingsModel().setBooleanValue(enabled);
	}
	
	protected void 
	setDefaultValue() {
		
		// true selects the manual text field, matching the text radio button being created
		// selected.
		defaultValue = true;
	}
}
