package com.daltadex.krest.settings.content.xml;

import com.daltadex.krest.preferences.PreferenceConstants;
import com.daltadex.krest.settings.UserInputSettingOptionalString;

/**
 * This class represents the user input for the name of the tag that encloses one resource,
 * when parsing XML.
 * 
 * @see XmlSettingsGroup
 */
public class XmlResourceTagNameSetting extends UserInputSettingOptionalString {

	/**
	 * The key that identifies the name of the XML resource tag.
	 */
	private static final String SETTINGS_KEY = "XML_RESOURCE_TAG_KEY";
	
	/**
	 * The dialog label for the XML resource tag name.
	 */
	private static final String DIALOG_LABEL = "Resource tag name:";
	
	/**
	 * The dialog tooltip for the XML resource tag name.
	 */
	private static final String DIALOG_TOOLTIP =
		"Each element with this name becomes one row (optional, else the children of the root element).";
	
	
	/**
	 * Constructor.
	 */
	public XmlResourceTagNameSetting() {
		// The preferences also decide whether the optional name starts out active.
		super(SETTINGS_KEY, PreferenceConstants.useXmlResourceTagName());
		dialogLabel = XmlResourceTagNameSetting.DIALOG_LABEL;
		toolTip = XmlResourceTagNameSetting.DIALOG_TOOLTIP;
		// Text field width in columns, the same as the root element name field.
		textFieldColumnWidth = 10;
	}
	
	
	/**
	 * Sets the default-value from the preferences.
	 */
	@Override
	protected void setDefaultValue() {
		// The default is read from the preferences each time this runs.
		defaultValue = PreferenceConstants.getXmlResourceTagName();
	}
	
}
