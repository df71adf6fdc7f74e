package com.daltadex.krest.content.string;

import com.daltadex.krest.content.ContentConverter;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataType;
import org.knime.core.data.def.StringCell;

/**
 * Return a {@link ContentConverter} for string-based formats such as CSV, JSON and HTML.
 * 
 * See {@link ContentConverter} superclass for more details
 */
public abstract class StringTypeContentConverter extends ContentConverter {
	
	/**
	 * Every string-based format stores its representation in a StringCell.
	 */
	protected static Class<? extends DataCell> REPRESENTATION_CELL_CLS = StringCell.class;
		
	@Override
	public DataCell makePrettyCell(String representation) {
		return  new StringCell(representation);
	}
	
	@Override
	public String getRepresentationFromCell(DataCell cell){
		// The cell must be a StringCell. Any other cell type throws ClassCastException.
		return ((StringCell) cell).getStringValue();
	}

	@Override
	public DataType getRepresentationCellType() {
		return getStringCellType();
	}
	
	/**
	 * Static so the cell type can be looked up without a converter instance.
	 */
	public static DataType getStringCellType(){
		return DataType.getType(REPRESENTATION_CELL_CLS);
	}

}
