package com.daltadex.krest.nodes.submitter.single;

import com.daltadex.krest.content.ContentConverter;
import com.daltadex.krest.content.ContentType;
import com.daltadex.krest.content.DataFormat;
import com.daltadex.krest.content.string.StringTypeContentConverter;
import com.daltadex.krest.content.xml.XmlTypeContentConverter;
import com.daltadex.krest.nodes.representation.RepresentationUtils;
import com.sun.jersey.api.client.ClientResponse;

import javax.ws.rs.core.HttpHeaders;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.RowIterator;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.BufferedDataTable;

/**
 * Holds the status, content type and body of one server response. The body is read once, in the
 * constructor, because a response entity can only be consumed once.
 */
public class SingleResponseHandler {

    /**
     * Cell type of the representation column when no other type fits.
     */
    public static final DataType DEFAULT_REPR_CELL_TYPE = StringTypeContentConverter.getStringCellType();

    private final int status;
    private final String contentType;
    private final String responseBody;

    public SingleResponseHandler(ClientResponse response) {
        this.status = response.getStatus();
        String type = response.getHeaders().getFirst(HttpHeaders.CONTENT_TYPE);
        // Stored as "" rather than null, so getContentTypeString and the data format lookup never
        // see null.
        this.contentType = type == null ? "" : type;
        // The entity is consumed here, and every later getter returns this stored copy. A response
        // without an entity gives "".
        this.responseBody = response.hasEntity() ? response.getEntity(String.class) : "";
    }

    public String getResponseBody() {
        return this.responseBody;
    }

    public String getResponseStatusString() {
        // e.g. status 404 gives "404".
        return Integer.toString(this.status);
    }

    /**
     * @return the Content-Type header, or "" when the response has none
     */
    public String getContentTypeString() {
        return this.contentType;
    }

    /**
     * @return the data format of the Content-Type, plain text when it is absent or unknown
     */
    public DataFormat getDataFormatForResponse() {
        try {
            // A type that ContentType does not know throws IllegalArgumentException, which is
            // mapped to plain text below.
            return ContentType.getDataFormat(this.contentType);
        } catch (IllegalArgumentException e) {
            return DataFormat.PLAIN_TEXT;
        }
    }

    /**
     * XML cells are made by the converter of the response's data format; every other type gets a
     * String cell. A body that makes no XML cell is kept as a String cell.
     */
    public DataCell createRepresentationCellForType(DataType cellType) {
        // Only the XML cell type goes through the converter. Every other requested type, even one
        // matching the data format, gets a String cell.
        if (XmlTypeContentConverter.getXmlCellType().equals(cellType)) {
            DataCell cell = getDataFormatForResponse().getConverter().makePrettyCell(this.responseBody);
            // A null from makePrettyCell means the body made no such cell, so the body is kept as
            // text.
            if (cell != null) {
                return cell;
            }
        }
        return new StringCell(this.responseBody);
    }

    public static DataTableSpec createRepresentationTableSpec(DataFormat dataFormat) {
        return createRepresentationTableSpec(dataFormat.getConverter());
    }

    /**
     * @return a spec with the one column "Representation" of the converter's cell type
     */
    public static DataTableSpec createRepresentationTableSpec(ContentConverter converter) {
        DataColumnSpec reprSpec = RepresentationUtils.createRepresentationColumnSpec(
                converter.getRepresentationCellType());
        return new DataTableSpec(new DataColumnSpec[]{reprSpec});
    }

    /**
     * Reads the data format from the first row of the header table's Content-Type column (name
     * matched ignoring case).
     *
     * @return the data format, or null when there is no such column, no row or no known type
     */
    public static DataFormat getDataFormatFromHeaderTable(BufferedDataTable headerTable) {
        DataTableSpec spec = headerTable.getDataTableSpec();
        for (int i = 0; i < spec.getNumColumns(); i++) {
            // The first column whose name matches, ignoring case, decides the result. Columns
            // after it are never looked at.
            if (!spec.getColumnSpec(i).getName().equalsIgnoreCase(ContentType.CONTENT_TYPE_KEYWORD)) {
                continue;
            }
            RowIterator rowIter = headerTable.iterator();
            if (!rowIter.hasNext()) {
                // An empty header table gives null, not plain text as in getDataFormatForResponse.
                return null;
            }
            DataRow row = rowIter.next();
            try {
                // Only the first row is read. An unknown type gives null rather than an exception.
                return ContentType.getDataFormat(row.getCell(i).toString());
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }
}
