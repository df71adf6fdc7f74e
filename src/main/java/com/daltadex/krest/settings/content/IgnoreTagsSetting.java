package com.daltadex.krest.settings.content;

import com.daltadex.krest.content.DataFormat;
import com.daltadex.krest.preferences.PreferenceConstants;
import com.daltadex.krest.settings.UserInputSettingStringList;

/**
 * Setting of which tags to ignore in the data.
 * 
 */

public class IgnoreTagsSetting extends UserInputSettingStringList {

	/** Key used to store the value. */
	private static final String SETTINGS_KEY = "_IGNORE_TAG_NAMES_KEY";

	/** Label at the configuration window. */
	private static final String DIALOG_LABEL = "Ignore tags called:";

	/** Tooltip text at the configuration window. */
	private static final String DIALOG_TOOLTIP = 
		"Tags with local names  listed here are ignored" +
		" (in ATOM format tags before the first 'entry' tag are ignore implicitly and" +
		" need not to be listed). Regard that this is changing the path names of the child attributes.";

	// -------------------------------------------------------------------------

	/**
	 * Initializes the setting.
	 * 
	 * @param dataFormat The data format this setting is for.
	 */
	public IgnoreTagsSetting(DataFormat dataFormat) {
		// The key is prefixed with the format's toString(), giving ATOM and XML separate stored
		// lists.
		super(dataFormat.toString() + SETTINGS_KEY, 
			  DIALOG_LABEL, DIALOG_TOOLTIP);
		initializeValue(dataFormat);
	}

	/**
	 * Initializes the value of the component.
	 */
	private void initializeValue(DataFormat dataFormat) {
		String[] ignValues;
		// Only ATOM and XML have ignored-tag preferences; any other format throws from the
		// constructor.
		if (dataFormat == DataFormat.ATOM) {
			ignValues = PreferenceConstants.getAtomIgnoredTagsArray();
		} else if (dataFormat == DataFormat.XML) {
			ignValues = PreferenceConstants.getXmlIgnoredTagsArray();
		} else {
			throw new IllegalArgumentException(
				"There is no ignore tags setting for the " +
				dataFormat.getDisplayName() + "data format!"
			);
		}
		// The array is converted to a single string because the model is string-based.
		this.getSettingsModel().setStringValue( this.convertStringArray(ignValues) );
	}
	
	@Override
	protected void setDefaultValue() {
		// The default is an empty list, unlike the preference-based initial value, so falling back
		// to the default ignores no tags.
		defaultValue = "";
	}
}
