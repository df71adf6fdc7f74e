/* Stand-in for the KNIME host (stubs/): a cell holding a string. */
package org.knime.core.data.def;

import java.util.Objects;

import org.knime.core.data.DataCell;

public final class StringCell extends DataCell {

    private final String value;

    public StringCell(String value) {
        this.value = Objects.requireNonNull(value, "string value");
    }

    public String getStringValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
