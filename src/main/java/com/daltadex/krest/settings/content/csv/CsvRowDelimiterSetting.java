package com.daltadex.krest.settings.content.csv;

import com.daltadex.krest.preferences.PreferenceConstants;
import com.daltadex.krest.settings.UserInputSettingString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.knime.core.node.defaultnodesettings.DialogComponentStringSelection;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * This class represents the user input for the row delimiter that should be used for
 * writing or reading CSV data.
 * 
 * Note: in contrast to the other CSV settings, this setting makes use
 * of a selection-list instead of a text-field.
 * 
 * @see CsvSettingsGroup
 */
public class CsvRowDelimiterSetting extends UserInputSettingString {
	
	/**
	 * The key that identifies the settings for the CSV row delimiter.
	 */
	private static final String SETTINGS_KEY = "CSV_ROW_DELIMITER_KEY";
	
	/**
	 * The dialog label for the CSV row delimiter.
	 */
	private static final String DIALOG_LABEL = "Row delimiter:";
	
	/**
	 * Maps the human readable names of the row delimiter options to their ASCII representations.
	 */
	private static HashMap<String, String> options = PreferenceConstants.DEFAULT_CSV_ROW_DELIMITERS;
	
	
	/**
	 * Constructor.
	 */
	public CsvRowDelimiterSetting() {
		super(SETTINGS_KEY, DIALOG_LABEL);
	}
	
	
	/**
	 * Creates a selection-list with the sorted names of the available row delimiters.
	 */
	@Override
	protected void createDialogComponent() {
		// Copying the key set lets the names be sorted without touching the shared map.
		List<String> values = new ArrayList<String>(CsvRowDelimiterSetting.options.keySet());
		// Sorting gives a fixed display order, since HashMap iteration order is unspecified.
		Collections.sort(values);
		// Not editable, so only names present in options can be picked; the cast requires the
		// settings model to be a SettingsModelString.
		dialogComponent = new DialogComponentStringSelection(((SettingsModelString) settingsModel), "", values, false);
	}
	

	/**
	 * Sets the default-value from the preferences.
	 */
	@Override
	protected void setDefaultValue() {
		defaultValue = PreferenceConstants.getCsvRowDelimiter();
	}
	
	
	/**
	 * Returns the ASCII representation of the currently selected row-delimiter.
	 * 
	 * @return The ASCII representation of the CSV row delimiter.
	 */
	public String getRowDelimiter() {
		// Translates the selected name through options; a value that is not a key there yields
		// null.
		return CsvRowDelimiterSetting.options.get(getValue());
	}
	
}
