/* Stand-in for the KNIME host (stubs/): thrown when a node dialog cannot be opened with the given input. */
package org.knime.core.node;

public class NotConfigurableException extends Exception {

    private static final long serialVersionUID = 1L;

    public NotConfigurableException(String message) {
        super(message);
    }
}
