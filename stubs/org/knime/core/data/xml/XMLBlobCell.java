/* Stand-in for the KNIME host (stubs/): a cell holding an XML document, stored as a blob by the host. */
package org.knime.core.data.xml;

import org.knime.core.data.DataCell;

/**
 * The host's variant of {@link XMLCell} for large documents. XMLCellFactory of this stand-in
 * always creates XMLCell, so nothing creates this one.
 */
public final class XMLBlobCell extends DataCell {

    private final String xml;

    XMLBlobCell(String xml) {
        this.xml = xml;
    }

    public String getStringValue() {
        return xml;
    }

    @Override
    public String toString() {
        return xml;
    }
}
