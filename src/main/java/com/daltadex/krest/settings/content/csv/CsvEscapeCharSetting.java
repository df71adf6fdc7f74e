package com.daltadex.krest.settings.content.csv;

import com.daltadex.krest.preferences.PreferenceConstants;
import com.daltadex.krest.settings.UserInputSettingString;

/**
 * This class represents the user input for the escape character that should be used for
 * writing or reading CSV data.
 * 
 * @see CsvSettingsGroup
 */
public class CsvEscapeCharSetting extends UserInputSettingString {
	
	/**
	 * The key that identifies the settings for the CSV escape char.
	 */
	private static final String SETTINGS_KEY = "CSV_ESCAPE_CHAR_KEY";
	
	/**
	 * The dialog label for the CSV escape char.
	 */
	private static final String DIALOG_LABEL = "Escape character:";
	
	
	/**
	 * Constructor.
	 */
	public CsvEscapeCharSetting() {
		super(SETTINGS_KEY, DIALOG_LABEL);
	}
	
	
	/**
	 * Sets the default-value from the preferences.
	 */
	@Override
	protected void setDefaultValue() {
		// CsvSettingsGroup falls back to this default when the setting is disabled and passes it
		// to getChar, so it must be empty or one character; empty gives no escape.
		this.defaultValue = PreferenceConstants.getCsvEscapeCharacter();
	}

}
