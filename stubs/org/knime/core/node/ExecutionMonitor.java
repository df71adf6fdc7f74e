/* Stand-in for the KNIME host (stubs/): takes the progress of an execution. */
package org.knime.core.node;

/**
 * Progress is written to standard error. Nothing cancels an execution here, so
 * {@link #checkCanceled()} returns.
 */
public class ExecutionMonitor {

    public void setProgress(double fraction, String message) {
        System.err.printf("[progress %3.0f%%] %s%n", fraction * 100, message == null ? "" : message);
    }

    public void checkCanceled() throws CanceledExecutionException {
    }
}
