/*
 * Turns the stored responses of a batch request into a four-column table: URL, status code and
 * content type as strings, then the response representation in the given cell type. Rows are
 * produced by walking the response map and looking up the URL under the same index, so both maps
 * must share keys. The static spec methods let configure build the same layout before any request
 * is made.
 */
package com.daltadex.krest.nodes.submitter.batchget;

import com.daltadex.krest.nodes.OutputTableUtils;
import com.daltadex.krest.nodes.representation.RepresentationUtils;
import com.daltadex.krest.nodes.submitter.single.SingleResponseHandler;

import java.net.URI;
import java.util.Map;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.RowKey;
import org.knime.core.data.def.DefaultRow;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.ExecutionContext;

public class BatchResponseHandler {

    private static final String URL_COLUMN_NAME = "URL";
    private static final String STATUS_CODE_COLUMN_NAME = "Status Code";
    public static final String CONTENT_TYPE_COLUMN_NAME = "Content-Type";
    private static final int URL_COLUMN_INDEX = 0;
    private static final int STATUS_CODE_COLUMN_INDEX = URL_COLUMN_INDEX + 1;
    private static final int CONTENT_TYPE_COLUMN_INDEX = STATUS_CODE_COLUMN_INDEX + 1;
    /**
     * The indices chain from 0 to 3 and must match the order of the column specs in
     * createOutputTableSpec.
     */
    private static final int REPRESENTATION_COLUMN_INDEX = CONTENT_TYPE_COLUMN_INDEX + 1;

    /*
     * the data
     */
    private final Map<Integer, URI> urls;
    private final Map<Integer, SingleResponseHandler> responses;

    private final DataType reprCellType;

    public BatchResponseHandler(Map<Integer, URI> urlLookup, DataType representationCellType,
            Map<Integer, SingleResponseHandler> responseLookup) {
        this.urls = urlLookup;
        this.responses = responseLookup;

        this.reprCellType = representationCellType;
    }

    /**
     * Uses the default representation type, the same type a batch falls back to when responses
     * report differing types.
     */
    public static DataTableSpec createOutputTableSpec() {
        return createOutputTableSpec(SingleResponseHandler.DEFAULT_REPR_CELL_TYPE);
    }

    public static DataTableSpec createOutputTableSpec(DataType cellType) {
        DataColumnSpec reprSpec = RepresentationUtils.createRepresentationColumnSpec(cellType);
        DataColumnSpec[] outputSpecs = new DataColumnSpec[]{
                OutputTableUtils.createStringColumnSpec(BatchResponseHandler.URL_COLUMN_NAME),
                OutputTableUtils.createStringColumnSpec(BatchResponseHandler.STATUS_CODE_COLUMN_NAME),
                OutputTableUtils.createStringColumnSpec(BatchResponseHandler.CONTENT_TYPE_COLUMN_NAME),
                reprSpec
        };
        return new DataTableSpec(outputSpecs);
    }

    /**
     * Rows come in the iteration order of the response map, which is insertion order for the
     * LinkedHashMap built by the model. Every response index must have an entry in urls under the
     * same key.
     */
    public BufferedDataTable createOutputTable(ExecutionContext exec) {
        DataTableSpec tableSpec = createOutputTableSpec(this.reprCellType);
        BufferedDataContainer container = OutputTableUtils.createBufferedDataContainer(exec, tableSpec);

        for (Integer resourceIndex : this.responses.keySet()) {
            SingleResponseHandler handler = this.responses.get(resourceIndex);

            DataCell[] cells = new DataCell[tableSpec.getNumColumns()];

            // the url
            cells[URL_COLUMN_INDEX] = new StringCell(this.urls.get(resourceIndex).toString());

            this.fillRow(handler, cells);

            // the row with the resource index as key
            RowKey rowKey = RowKey.createRowKey(resourceIndex);
            DataRow row = new DefaultRow(rowKey, cells);
            container.addRowToTable(row);
        }
        // The container is closed before getTable, because the finished table is only available
        // after closing.
        container.close();
        return container.getTable();
    }

    /**
     * The representation cell is created with the batch-wide cell type rather than each handler's
     * own detected format, so every row fits the single representation column.
     */
    private void fillRow(SingleResponseHandler handler, DataCell[] cells) {
        // status code
        cells[STATUS_CODE_COLUMN_INDEX] = new StringCell(handler.getResponseStatusString());

        // the content type
        cells[CONTENT_TYPE_COLUMN_INDEX] = new StringCell(handler.getContentTypeString());

        // the representation
        cells[REPRESENTATION_COLUMN_INDEX] = handler.createRepresentationCellForType(this.reprCellType);
    }
}
