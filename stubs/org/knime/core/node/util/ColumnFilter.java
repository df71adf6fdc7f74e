/* Stand-in for the KNIME host (stubs/): decides which columns a column selection offers. */
package org.knime.core.node.util;

import org.knime.core.data.DataColumnSpec;

public interface ColumnFilter {

    boolean includeColumn(DataColumnSpec colSpec);

    /** @return the message shown when no column passes the filter */
    String allFilteredMsg();
}
