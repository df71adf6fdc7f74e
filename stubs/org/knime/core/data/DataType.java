/* Stand-in for the KNIME host (stubs/): the type of a column or cell. */
package org.knime.core.data;

import java.util.Objects;

/**
 * The type of a cell, given by its cell class; collection types also carry their element type.
 * Types made from equal classes are equal.
 */
public final class DataType {

    private static final DataCell MISSING_CELL = new MissingCell();

    private final Class<? extends DataCell> cellClass;
    private final DataType elementType;

    private DataType(Class<? extends DataCell> cellClass, DataType elementType) {
        this.cellClass = Objects.requireNonNull(cellClass, "cell class");
        this.elementType = elementType;
    }

    public static DataType getType(Class<? extends DataCell> cellClass) {
        return new DataType(cellClass, null);
    }

    /** @return the type of a collection cell class with elements of elementType */
    public static DataType getType(Class<? extends DataCell> collectionClass, DataType elementType) {
        return new DataType(collectionClass, Objects.requireNonNull(elementType, "element type"));
    }

    /** @return the cell that stands for a missing value: isMissing() is true, its text is "?" */
    public static DataCell getMissingCell() {
        return MISSING_CELL;
    }

    /** @return true for the type of a collection cell such as a list */
    public boolean isCollectionType() {
        return elementType != null;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof DataType)) {
            return false;
        }
        DataType type = (DataType) other;
        return cellClass.equals(type.cellClass) && Objects.equals(elementType, type.elementType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cellClass, elementType);
    }

    /** @return a readable name, e.g. "String", "Int", "XML" or "List of String" */
    @Override
    public String toString() {
        String name = cellClass.getSimpleName();
        if (cellClass == DataCell.class) {
            name = "Any";
        } else if (name.endsWith("Cell")) {
            name = name.substring(0, name.length() - "Cell".length());
        }
        return elementType == null ? name : name + " of " + elementType;
    }

    private static final class MissingCell extends DataCell {

        @Override
        public boolean isMissing() {
            return true;
        }

        @Override
        public String toString() {
            return "?";
        }
    }
}
