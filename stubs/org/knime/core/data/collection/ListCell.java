/* Stand-in for the KNIME host (stubs/): a cell holding a list of cells. */
package org.knime.core.data.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataType;

/**
 * Its type is the list type of the common type of its elements (of any cell when they differ or
 * when the list is empty).
 */
public final class ListCell extends DataCell {

    private final List<DataCell> elements;
    private final DataType elementType;

    ListCell(Collection<? extends DataCell> elements) {
        this.elements = List.copyOf(elements);
        DataType common = null;
        for (DataCell element : this.elements) {
            if (common == null) {
                common = element.getType();
            } else if (!common.equals(element.getType())) {
                common = DataType.getType(DataCell.class);
                break;
            }
        }
        this.elementType = common == null ? DataType.getType(DataCell.class) : common;
    }

    /** @return the type of a list whose elements are of elementType; it differs from elementType */
    public static DataType getCollectionType(DataType elementType) {
        return DataType.getType(ListCell.class, elementType);
    }

    @Override
    public DataType getType() {
        return getCollectionType(elementType);
    }

    @Override
    public String toString() {
        List<String> texts = new ArrayList<>();
        for (DataCell element : elements) {
            texts.add(element.toString());
        }
        return texts.toString();
    }
}
