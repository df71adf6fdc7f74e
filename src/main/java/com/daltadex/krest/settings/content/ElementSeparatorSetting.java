package com.daltadex.krest.settings.content;

import com.daltadex.krest.content.DataFormat;
import com.daltadex.krest.preferences.PreferenceConstants;
import com.daltadex.krest.settings.UserInputSettingString;

/**
 * Setting of the element path separator for nested attributes.
 * 
 */

public class ElementSeparatorSetting extends UserInputSettingString {

	/** Key used to store the value. */
	private static final String SETTINGS_KEY = "_ELEMENT_SEPERATOR_KEY";

	/** Label at the configuration window. */
	private static final String DIALOG_LABEL = "Element separator (column names):";

	/** Tooltip text at the configuration window. */
	private static final String DIALOG_TOOLTIP = 
		"Separates elements of nested attributes in column names.";

	// -------------------------------------------------------------------------
	
	/**
	 * Initializes the setting.
	 */
	public ElementSeparatorSetting(DataFormat dataFormat) {
		// The key is prefixed with the format's display name, so each format stores its own
		// separator under a separate key.
		super(dataFormat.getDisplayName() + SETTINGS_KEY, 
				DIALOG_LABEL, DIALOG_TOOLTIP);
		
		initializeValue(dataFormat);
		// The width is set after initialization; the text field only needs a few characters.
		textFieldColumnWidth = 5;
	}

	/**
	 * Initializes the value of the component.
	 */
	private void initializeValue(DataFormat dataFormat) {
		String separator;
		// Only ATOM, JSON and XML have a separator preference; any other format fails the
		// constructor.
		if (dataFormat == DataFormat.ATOM) {
			separator = PreferenceConstants.getAtomElementSeparator();
		
		} else if (dataFormat == DataFormat.JSON) {
			separator = PreferenceConstants.getJsonElementSeparator();
		
		} else if (dataFormat == DataFormat.XML) {
			separator = PreferenceConstants.getXmlElementSeparator();
			
		} else {
			throw new IllegalArgumentException(
				"There is no element separator setting for the " +
				dataFormat.getDisplayName() + "data format!"
			);
			
		}
		
		// The default is the same preference value as the initial value, so resetting restores the
		// preference.
		defaultValue = separator;
		this.getSettingsModel().setStringValue(separator);
	}
	
}
