package com.daltadex.krest.settings.content.csv;

import com.daltadex.krest.preferences.PreferenceConstants;
import com.daltadex.krest.settings.UserInputSettingString;

/**
 * This class represents the user input for the column delimiter that should be used for
 * writing or reading CSV data.
 * 
 * @see CsvSettingsGroup
 */
public class CsvColumnDelimiterSetting extends UserInputSettingString {
	
	/**
	 * The key that identifies the settings for the CSV column delimiter.
	 */
	private static final String SETTINGS_KEY = "CSV_COL_DELIMITER_KEY";
	
	/**
	 * The dialog label for the CSV column delimiter.
	 */
	private static final String DIALOG_LABEL = "Column Delimiter:";


	/**
	 * Constructor.
	 */
	public CsvColumnDelimiterSetting() {
		// The key identifies this value in the stored node settings, so it must differ from the
		// keys of the other CSV settings.
		super(SETTINGS_KEY, DIALOG_LABEL);
	}
	

	/**
	 * Sets the default-value from the preferences.
	 */
	@Override
	protected void setDefaultValue() {
		// CsvSettingsGroup uses this default when the setting is disabled and passes it to
		// getChar, so it must be empty or a single character; empty gives no delimiter.
		this.defaultValue = PreferenceConstants.getCsvColumnDelimiter();
	}
	
}
