/* Stand-in for the KNIME host (stubs/): the columns of a table. */
package org.knime.core.data;

import java.util.HashSet;
import java.util.Set;

/**
 * The column specs of a table, in order. Column names are unique.
 */
public final class DataTableSpec {

    private final DataColumnSpec[] columns;

    public DataTableSpec(DataColumnSpec[] columns) {
        this.columns = columns.clone();
        Set<String> names = new HashSet<>();
        for (DataColumnSpec column : this.columns) {
            if (column == null) {
                throw new NullPointerException("column spec is null");
            }
            if (!names.add(column.getName())) {
                throw new IllegalArgumentException("Duplicate column name: " + column.getName());
            }
        }
    }

    public int getNumColumns() {
        return columns.length;
    }

    public DataColumnSpec getColumnSpec(int index) {
        return columns[index];
    }

    /** @return the index of the column with this name, or -1 if there is none */
    public int findColumnIndex(String name) {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("[");
        for (int i = 0; i < columns.length; i++) {
            text.append(i == 0 ? "" : ", ").append(columns[i]);
        }
        return text.append(']').toString();
    }
}
