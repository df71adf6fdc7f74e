package com.daltadex.krest.settings.content;

import com.daltadex.krest.content.DataFormat;
import com.daltadex.krest.settings.SemanticSettingsGroup;

/**
 * Group of settings relevant only for one data format.
 * 
 */

public abstract class DataFormatSettingsGroup extends SemanticSettingsGroup {

	/**
	 * Returns the DataFormat this settings group is for.
	 * 
	 * @return the relevant DataFormat
	 */
	abstract public DataFormat getDataFormat();
	
}
