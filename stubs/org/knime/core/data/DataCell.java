/* Stand-in for the KNIME host (stubs/): the base class of all table cells. */
package org.knime.core.data;

/**
 * One value of a table. {@link #toString()} gives the value as text.
 */
public abstract class DataCell {

    /** @return true only for the missing cell ({@link DataType#getMissingCell()}) */
    public boolean isMissing() {
        return false;
    }

    /** @return the type of this cell, from its class */
    public DataType getType() {
        return DataType.getType(getClass());
    }

    /** @return the value as text */
    @Override
    public abstract String toString();
}
