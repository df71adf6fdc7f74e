package com.daltadex.krest.settings.content.json;

import com.daltadex.krest.preferences.PreferenceConstants;
import com.daltadex.krest.settings.UserInputSettingOptionalString;

/**
 * This class represents the user input for the name of an additional root element,
 * when creating JSON.
 * 
 * @see JsonSettingsGroup
 */
public class JsonRootElementNameSetting extends UserInputSettingOptionalString {

	/**
	 * The key that identifies the name of an additional JSON root element.
	 */
	private static final String SETTINGS_KEY = "JSON_ROOT_ELEMENT_KEY";
	
	/**
	 * The dialog label for the additional JSON root element name.
	 */
	private static final String DIALOG_LABEL = "Create a root element called: ";
	
	/**
	 * The dialog tooltip for the additional JSON root element name.
	 */
	private static final String DIALOG_TOOLTIP = "The name of your resource collection (optional).";
	
	
	/**
	 * Constructor.
	 */
	public JsonRootElementNameSetting() {
		// isActiveByDefault must be static because it is evaluated as a super constructor
		// argument, before this instance exists; the preference decides whether the input is
		// active by default.
		super(SETTINGS_KEY, isActiveByDefault());
		dialogLabel = JsonRootElementNameSetting.DIALOG_LABEL;
		toolTip = JsonRootElementNameSetting.DIALOG_TOOLTIP;
		// Width of the text field, counted in columns.
		textFieldColumnWidth = 10;
	}
	
	
	/**
	 * Tells whether the input for the root element name should be active, by default.
	 * 
	 * @return true if yes, otherwise false.
	 * @see PreferenceConstants#useJsonRootElement()
	 */
	private static boolean isActiveByDefault() {
		return PreferenceConstants.useJsonRootElement();
	}
	
	
	/**
	 * Sets the default-value from the preferences.
	 */
	@Override
	protected void setDefaultValue() {
		// getRootElementName returns this default whenever the setting is disabled.
		defaultValue = PreferenceConstants.getJsonRootElementName();
	}
	
}
