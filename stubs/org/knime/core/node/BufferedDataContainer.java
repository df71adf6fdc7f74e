/* Stand-in for the KNIME host (stubs/): collects rows into a new table. */
package org.knime.core.node;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.RowKey;

/**
 * Created by {@link ExecutionContext#createDataContainer(DataTableSpec)}. Rows are added, then the
 * container is closed, then {@link #getTable()} gives the table.
 */
public class BufferedDataContainer {

    private final DataTableSpec spec;
    private final List<DataRow> rows = new ArrayList<>();
    private final Set<RowKey> keys = new HashSet<>();
    private BufferedDataTable table;

    BufferedDataContainer(DataTableSpec spec) {
        this.spec = spec;
    }

    /**
     * @throws IllegalStateException when the container is closed
     * @throws IllegalArgumentException when the row's cell count differs from the spec's column
     *         count or its key is already in the table
     */
    public void addRowToTable(DataRow row) {
        if (table != null) {
            throw new IllegalStateException("The container is closed.");
        }
        if (row.getNumCells() != spec.getNumColumns()) {
            throw new IllegalArgumentException("Row " + row.getKey() + " has " + row.getNumCells()
                    + " cells, the table has " + spec.getNumColumns() + " columns.");
        }
        if (!keys.add(row.getKey())) {
            throw new IllegalArgumentException("Duplicate row key: " + row.getKey());
        }
        // Cell types are not checked against the column types here; KNIME's container rejects a
        // cell whose type does not fit its column.
        rows.add(row);
    }

    public void close() {
        if (table == null) {
            table = new BufferedDataTable(spec, rows);
        }
    }

    /** @throws IllegalStateException when the container is not closed yet */
    public BufferedDataTable getTable() {
        if (table == null) {
            throw new IllegalStateException("The container is not closed.");
        }
        return table;
    }
}
