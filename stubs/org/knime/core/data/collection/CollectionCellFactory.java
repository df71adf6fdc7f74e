/* Stand-in for the KNIME host (stubs/): creates collection cells. */
package org.knime.core.data.collection;

import java.util.Collection;

import org.knime.core.data.DataCell;

public final class CollectionCellFactory {

    private CollectionCellFactory() {
    }

    public static ListCell createListCell(Collection<? extends DataCell> cells) {
        return new ListCell(cells);
    }
}
