/* Stand-in for the KNIME host (stubs/): the name and type of one column. */
package org.knime.core.data;

import java.util.Objects;

public final class DataColumnSpec {

    private final String name;
    private final DataType type;

    public DataColumnSpec(String name, DataType type) {
        this.name = Objects.requireNonNull(name, "column name");
        this.type = Objects.requireNonNull(type, "column type");
    }

    public String getName() {
        return name;
    }

    public DataType getType() {
        return type;
    }

    @Override
    public String toString() {
        return name + " (" + type + ")";
    }
}
