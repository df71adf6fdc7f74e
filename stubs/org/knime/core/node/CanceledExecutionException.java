/* Stand-in for the KNIME host (stubs/): thrown when the execution of a node was canceled. */
package org.knime.core.node;

public class CanceledExecutionException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Only the message constructor exists here; KNIME also has one without arguments.
     */
    public CanceledExecutionException(String message) {
        super(message);
    }
}
