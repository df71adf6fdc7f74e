/*
 * Accepts a table column only when its data type is one of the types given at construction, and
 * supplies the message shown when no column passes.
 */
package com.daltadex.krest.settings;

import java.util.ArrayList;

import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataType;
import org.knime.core.node.util.ColumnFilter;

public class ColumnTypeFilter implements ColumnFilter {
  
  private ArrayList<DataType> validTypes = new ArrayList<DataType>();

  public ColumnTypeFilter(DataType validDataType) {
    validTypes.add(validDataType);
  }

  public ColumnTypeFilter(DataType[] validDataTypes) {
    for (DataType validType : validDataTypes) {
      validTypes.add(validType);
    }
  }

  @Override
  public boolean includeColumn(DataColumnSpec colSpec) {
    // Matching uses equality of the whole DataType, so a column of a different but compatible type
    // is rejected.
    if (validTypes.contains(colSpec.getType())) {
      return true;
    }
    return false;
  }

  @Override
  public String allFilteredMsg() {
    return "There is no column with a valid type!";
  }

}
