package com.daltadex.krest.nodes;

import com.daltadex.krest.content.string.StringTypeContentConverter;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.RowKey;
import org.knime.core.data.def.DefaultRow;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.ExecutionContext;

/**
 * Static helpers that build the column specs, containers and rows of the nodes' output tables.
 */
public abstract class OutputTableUtils {

    public static DataColumnSpec createColumnSpec(String name, DataType type) {
        return new DataColumnSpec(name, type);
    }

    public static DataColumnSpec createStringColumnSpec(String name) {
        // The column type is the string cell type of StringTypeContentConverter.
        return createColumnSpec(name, StringTypeContentConverter.getStringCellType());
    }

    public static BufferedDataContainer createBufferedDataContainer(ExecutionContext exec, DataTableSpec spec) {
        return exec.createDataContainer(spec);
    }

    /**
     * Adds the cells as one row, keyed by the 0-based index.
     */
    public static void addTableRow(int index, DataCell[] cells, BufferedDataContainer container) {
        // Row keys must be unique within a table, so each index may be added only once per
        // container.
        container.addRowToTable(new DefaultRow(RowKey.createRowKey(index), cells));
    }
}
