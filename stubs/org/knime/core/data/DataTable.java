/* Stand-in for the KNIME host (stubs/): a table that can be read row by row. */
package org.knime.core.data;

public interface DataTable extends Iterable<DataRow> {

    DataTableSpec getDataTableSpec();

    @Override
    RowIterator iterator();
}
