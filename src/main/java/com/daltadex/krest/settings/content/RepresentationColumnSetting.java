package com.daltadex.krest.settings.content;

import com.daltadex.krest.content.DataFormat;
import com.daltadex.krest.settings.ColumnTypeFilter;
import com.daltadex.krest.settings.UserInputSettingColumnName;

import org.knime.core.data.DataType;
import org.knime.core.node.util.ColumnFilter;

/**
 * Setting of the column containing the representation to parse/write.
 * 
 */

public class RepresentationColumnSetting extends UserInputSettingColumnName {
	
	/** Key used to store the column selection. */
	private static final String SETTINGS_KEY = "REPR_COL_KEY";

	/** Label at the configuration window. */
	private static final String DIALOG_LABEL = "Representation Column: ";

	/** Tooltip text at the configuration window. */
	private static final String DIALOG_TOOL_TIP = "The column containing the " +
			"representation.";
	
	/** The default column name. */
	public static final String DEFAULT_COLUMN_NAME = "Representation";
	
	// -------------------------------------------------------------------------
	
	/**
	 * Initializes the setting.
	 * 
	 * @param tableIsOptional  This parameter tells whether
	 *                        allow a missing table which
	 *                        is going to contain the input string
	 */
	public RepresentationColumnSetting(boolean tableIsOptional) {
		// The final false is passed through to the base setting alongside the optional-table flag.
		super(SETTINGS_KEY, DIALOG_LABEL, DIALOG_TOOL_TIP, tableIsOptional, false);
	}
	
	//--------------------------------------------------------------------------

	@Override
	protected ColumnFilter getColumnFilter() {
		// Only columns whose cell type is one of the representation types can be selected.
		DataType[] validRepresentationCellTypes = DataFormat.getRepresentationCellTypes();
		return new ColumnTypeFilter( validRepresentationCellTypes );
	}
	
	//--------------------------------------------------------------------------
	
	@Override
	protected void setDefaultValue() {
		// When no column has been chosen, the column named "Representation" is used.
		defaultValue = DEFAULT_COLUMN_NAME;
	}

}
