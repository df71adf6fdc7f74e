/* Stand-in for the KNIME host (stubs/): a cell holding an XML document. */
package org.knime.core.data.xml;

import org.knime.core.data.DataCell;

/**
 * Created by {@link XMLCellFactory#create(String)}, which checks that the text is well-formed.
 */
public final class XMLCell extends DataCell {

    private final String xml;

    XMLCell(String xml) {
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
