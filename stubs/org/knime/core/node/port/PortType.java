/* Stand-in for the KNIME host (stubs/): the kind of a node's input or output port. */
package org.knime.core.node.port;

import java.util.Objects;

public final class PortType {

    private final Class<?> objectClass;
    private final boolean optional;

    public PortType(Class<?> objectClass) {
        this(objectClass, false);
    }

    public PortType(Class<?> objectClass, boolean optional) {
        this.objectClass = Objects.requireNonNull(objectClass, "port object class");
        this.optional = optional;
    }

    public boolean isOptional() {
        return optional;
    }

    @Override
    public String toString() {
        return objectClass.getSimpleName() + (optional ? " (optional)" : "");
    }
}
