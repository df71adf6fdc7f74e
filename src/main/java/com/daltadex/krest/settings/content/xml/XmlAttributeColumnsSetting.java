package com.daltadex.krest.settings.content.xml;

import com.daltadex.krest.settings.UserInputSettingColumnFilter;

/**
 * This class represents the user input for the columns that are written as attributes of their
 * parent element, when creating XML. The full column names are kept.
 * 
 * @see XmlSettingsGroup
 */
public class XmlAttributeColumnsSetting extends UserInputSettingColumnFilter {

	/**
	 * The key that identifies the attribute columns.
	 */
	private static final String SETTINGS_KEY = "XML_ATTRIBUTE_COLUMNS_KEY";
	
	/**
	 * The dialog label for the attribute columns.
	 */
	private static final String DIALOG_LABEL = "Columns written as attributes:";
	
	
	/**
	 * Constructor.
	 */
	public XmlAttributeColumnsSetting() {
		super(SETTINGS_KEY, DIALOG_LABEL);
		// The tooltip is set after super, which takes only the key and the label.
		dialogToolTip = "Each included column becomes an attribute of its parent element.";
	}
	
	
	/**
	 * No attribute columns by default.
	 */
	@Override
	protected void setDefaultValue() {
		// The default is null, not an empty list.
		defaultValue = null;
	}
	
}
