/* Stand-in for the KNIME host (stubs/): what a node gets while it executes. */
package org.knime.core.node;

import org.knime.core.data.DataTableSpec;

public class ExecutionContext extends ExecutionMonitor {

    public ExecutionContext() {
    }

    /** @return a new, empty container for a table with this spec */
    public BufferedDataContainer createDataContainer(DataTableSpec spec) {
        return new BufferedDataContainer(spec);
    }
}
