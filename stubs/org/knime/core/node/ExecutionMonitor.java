/* Stand-in for the KNIME host (stubs/): takes the progress of an execution and tells of cancellation. */
package org.knime.core.node;

/**
 * Progress is written to standard error. {@link #cancel()} makes the next
 * {@link #checkCanceled()} throw.
 */
public class ExecutionMonitor {

    private volatile boolean canceled;

    public void setProgress(double fraction, String message) {
        System.err.printf("[progress %3.0f%%] %s%n", fraction * 100, message == null ? "" : message);
    }

    public void checkCanceled() throws CanceledExecutionException {
        if (canceled) {
            throw new CanceledExecutionException("Execution canceled");
        }
    }

    public void cancel() {
        canceled = true;
    }
}
