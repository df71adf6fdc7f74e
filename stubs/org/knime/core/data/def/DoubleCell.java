/* Stand-in for the KNIME host (stubs/): a cell holding a double. */
package org.knime.core.data.def;

import org.knime.core.data.DataCell;

public final class DoubleCell extends DataCell {

    private final double value;

    public DoubleCell(double value) {
        this.value = value;
    }

    public double getDoubleValue() {
        return value;
    }

    @Override
    public String toString() {
        return Double.toString(value);
    }
}
