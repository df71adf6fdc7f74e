/* Stand-in for the KNIME host (stubs/): a row made of a key and cells. */
package org.knime.core.data.def;

import java.util.Objects;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataRow;
import org.knime.core.data.RowKey;

/**
 * Unlike KNIME's DefaultRow, this stub offers no iteration over its cells.
 */
public class DefaultRow implements DataRow {

    private final RowKey key;
    private final DataCell[] cells;

    public DefaultRow(RowKey key, DataCell... cells) {
        this.key = Objects.requireNonNull(key, "row key");
        this.cells = cells.clone();
        for (DataCell cell : this.cells) {
            Objects.requireNonNull(cell, "cell of row " + key);
        }
    }

    @Override
    public RowKey getKey() {
        return key;
    }

    @Override
    public int getNumCells() {
        return cells.length;
    }

    @Override
    public DataCell getCell(int index) {
        return cells[index];
    }
}
