/* Stand-in for the KNIME host (stubs/): a cell holding an int. */
package org.knime.core.data.def;

import org.knime.core.data.DataCell;

public final class IntCell extends DataCell {

    private final int value;

    public IntCell(int value) {
        this.value = value;
    }

    public int getIntValue() {
        return value;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
