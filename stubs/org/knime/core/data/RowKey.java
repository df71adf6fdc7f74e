/* Stand-in for the KNIME host (stubs/): the key (name) of a row. */
package org.knime.core.data;

import java.util.Objects;

public final class RowKey {

    private final String key;

    public RowKey(String key) {
        this.key = Objects.requireNonNull(key, "row key");
    }

    /** @return the key "Row" + index, e.g. Row0 */
    public static RowKey createRowKey(long index) {
        return new RowKey("Row" + index);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RowKey && key.equals(((RowKey) other).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
