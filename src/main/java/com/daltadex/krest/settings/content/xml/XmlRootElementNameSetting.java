package com.daltadex.krest.settings.content.xml;

import com.daltadex.krest.preferences.PreferenceConstants;
import com.daltadex.krest.settings.UserInputSettingString;

/**
 * This class represents the user input for the name of the root element, when creating XML.
 * 
 * @see XmlSettingsGroup
 */
public class XmlRootElementNameSetting extends UserInputSettingString {

	/**
	 * The key that identifies the name of the XML root element.
	 */
	private static final String SETTINGS_KEY = "XML_ROOT_ELEMENT_KEY";
	
	/**
	 * The dialog label for the XML root element name.
	 */
	private static final String DIALOG_LABEL = "Root element name:";
	
	/**
	 * The dialog tooltip for the XML root element name.
	 */
	private static final String DIALOG_TOOLTIP = "The name of the element that holds all resources.";
	
	
	/**
	 * Constructor.
	 */
	public XmlRootElementNameSetting() {
		super(SETTINGS_KEY, DIALOG_LABEL, DIALOG_TOOLTIP);
		// Text field width in columns, the same as the resource tag name field.
		textFieldColumnWidth = 10;
	}
	
	
	/**
	 * Sets the default-value from the preferences.
	 */
	@Override
	protected void setDefaultValue() {
		// The default is read from the preferences each time this runs, so it follows later
		// preference edits.
		defaultValue = PreferenceConstants.getXmlRootElementName();
	}
	
}
