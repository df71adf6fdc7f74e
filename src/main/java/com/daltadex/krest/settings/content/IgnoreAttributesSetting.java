package com.daltadex.krest.settings.content;

import com.daltadex.krest.content.DataFormat;
import com.daltadex.krest.preferences.PreferenceConstants;
import com.daltadex.krest.settings.UserInputSettingStringList;

/**
 * Setting of which attributes to ignore in the data.
 * 
 */

public class IgnoreAttributesSetting extends UserInputSettingStringList {

	/** Key used to store the value. */
	private static final String SETTINGS_KEY = "_IGNORED_ATTRS_KEY";

	/** Label at the configuration window. */
	private static final String DIALOG_LABEL = "Ignore attributes called:";

	/** Tooltip text at the configuration window. */
	private static final String DIALOG_TOOLTIP = 
		"Attributes with names listed here are ignored.";

	// -------------------------------------------------------------------------

	/**
	 * Initializes the setting.
	 * 
	 * @param dataFormat The data format this setting is for.
	 */
	public IgnoreAttributesSetting(DataFormat dataFormat) {
		// This key is prefixed with toString() rather than the display name used by the separator
		// setting, so the two key styles are not interchangeable.
		super(dataFormat.toString() + SETTINGS_KEY, 
			  DIALOG_LABEL, DIALOG_TOOLTIP);
		initializeValue(dataFormat);
	}

	/**
	 * Initializes the value of the component.
	 */
	private void initializeValue(DataFormat dataFormat) {
		String[] ignValues;
		// Only ATOM and XML support ignored attributes; JSON and other formats throw.
		if (dataFormat == DataFormat.ATOM) {
			ignValues = PreferenceConstants.getAtomIgnoreAttrsArray();
		} else if (dataFormat == DataFormat.XML) {
			ignValues = PreferenceConstants.getXmlIgnoreAttrsArray();
		} else {
			throw new IllegalArgumentException(
				"There is no ignore tags setting for the " +
				dataFormat.getDisplayName() + "data format!"
			);
		}
		// The preference array is stored as one string, so the model holds the joined list rather
		// than separate entries.
		this.getSettingsModel().setStringValue( this.convertStringArray(ignValues) );
	}
	
	@Override
	protected void setDefaultValue() {
		// The default is an empty list, not the preference value set in initializeValue, so a
		// reset clears all entries.
		defaultValue = "";
	}
}
