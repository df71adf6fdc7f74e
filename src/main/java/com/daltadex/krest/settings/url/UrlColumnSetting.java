package com.daltadex.krest.settings.url;

import com.daltadex.krest.settings.ColumnTypeFilter;
import com.daltadex.krest.settings.UserInputSettingColumnName;

import java.awt.FlowLayout;

import org.knime.core.data.DataType;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.util.ColumnFilter;

/**
 * It extends UserInputSettingColumnName.java
 * Selects the string column holding the URLs.
 * 
 */
public 
class UrlColumnSetting extends UserInputSettingColumnName {

	/**Field SETTINGS_KEY */
	private static final String SETTINGS_KEY = "URL_COL_KEY";
	
	/**Field DIALOG_LABEL shows the dialog */
	private static final String DIALOG_LABEL = "Column Selection: ";


	/**
	 * 
	 * Constructor
	 */
	public
	UrlColumnSetting() {

		super(SETTINGS_KEY, DIALOG_LABEL);
		// Passed to the inherited dialog-building code together with the label.
		labelAlignment = FlowLayout.LEFT;
		
	}
	
	/**
	 * set default value for URL
	 */
	protected void 
	setDefaultValue() {

		// Column name preselected when no saved setting exists.
		defaultValue = "URL";
	}
	

	/**
	 * Filter the column based on the type String
	 */
	protected ColumnFilter 
	getColumnFilter() {

		// Only string columns are offered, which getUrlStringsFromTable relies on when it casts
		// each cell to StringCell.
		return new ColumnTypeFilter(DataType.getType(StringCell.class));
	}
}
