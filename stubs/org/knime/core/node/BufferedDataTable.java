/* Stand-in for the KNIME host (stubs/): a table held in memory. */
package org.knime.core.node;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.knime.core.data.DataRow;
import org.knime.core.data.DataTable;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.RowIterator;

/**
 * A table whose rows are kept in a list. Nodes get their tables from a {@link BufferedDataContainer};
 * the host runner builds its input tables with the constructor.
 */
public final class BufferedDataTable implements DataTable {

    private final DataTableSpec spec;
    private final List<DataRow> rows;

    /**
     * Public here so the runner can build input tables; in KNIME, nodes get their tables through
     * the execution context instead.
     */
    public BufferedDataTable(DataTableSpec spec, List<DataRow> rows) {
        this.spec = Objects.requireNonNull(spec, "table spec");
        this.rows = List.copyOf(rows);
    }

    @Override
    public DataTableSpec getDataTableSpec() {
        return spec;
    }

    public int getRowCount() {
        return rows.size();
    }

    @Override
    public RowIterator iterator() {
        Iterator<DataRow> rowsIterator = rows.iterator();
        return new RowIterator() {
            @Override
            public boolean hasNext() {
                return rowsIterator.hasNext();
            }

            @Override
            public DataRow next() {
                return rowsIterator.next();
            }
        };
    }
}
