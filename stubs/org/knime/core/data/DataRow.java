/* Stand-in for the KNIME host (stubs/): one row of a table. */
package org.knime.core.data;

public interface DataRow {

    RowKey getKey();

    int getNumCells();

    DataCell getCell(int index);
}
