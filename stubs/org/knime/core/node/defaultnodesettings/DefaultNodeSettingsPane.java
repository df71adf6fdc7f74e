/* Stand-in for the KNIME host (stubs/): a node dialog pane that needs no methods of its own. */
package org.knime.core.node.defaultnodesettings;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeSettingsWO;

/**
 * A dialog pane without components of its own: saving adds nothing to the settings.
 */
public class DefaultNodeSettingsPane extends NodeDialogPane {

    /**
     * KNIME's pane saves its added components.
     */
    @Override
    protected void saveSettingsTo(NodeSettingsWO settings) {
    }
}
