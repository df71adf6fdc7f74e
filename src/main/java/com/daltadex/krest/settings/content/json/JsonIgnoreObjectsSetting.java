package com.daltadex.krest.settings.content.json;

import com.daltadex.krest.preferences.PreferenceConstants;
import com.daltadex.krest.settings.UserInputSettingStringList;

/**
 * This class represents the user input for names of objects that should be considered as
 * meaningless when parsing JSON data and thus be ignored.
 * 
 * @see JsonSettingsGroup
 */
public class JsonIgnoreObjectsSetting extends UserInputSettingStringList {

	/**
	 * The key that identifies the settings for ignoring objects when parsing JSON.
	 */
	private static final String SETTINGS_KEY = "JSON_IGNORE_OBJ_NAMES_KEY";
	
	/**
	 * The dialog label for ignoring objects when parsing JSON.
	 */
	private static final String DIALOG_LABEL = "Ignore objects called:";
	
	
	/**
	 * Constructor.
	 */
	public JsonIgnoreObjectsSetting() {
		super(SETTINGS_KEY, DIALOG_LABEL);
	}
	

	/**
	 * Sets the default-value from the preferences.
	 */
	@Override
	protected void setDefaultValue() {
		String[] values = PreferenceConstants.getJsonIgnoreObjectsArray();
		// The preference gives an array, which is converted to the form this list setting keeps as
		// its default; getDefaultValueArray supplies it when the setting is disabled.
		this.defaultValue = convertStringArray(values);
	}
	
}
