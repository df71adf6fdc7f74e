/*
 * Configures a REST node's dialog from its HTTP method. It creates one shared settings object for
 * the URL input port, links the representation port when a non-batch method may send a body, and
 * shows the settings in a base tab and a header tab. On load it refuses to open for methods with a
 * mandatory body unless that port's table has at least one column, then passes on the credentials
 * provider and the settings. Saving forwards to the same settings object.
 */
package com.daltadex.krest.nodes.submitter;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.NotConfigurableException;

public class RestNodeDialog extends NodeDialogPane {

    private final RestNodeSettings nodeSettings;
    private final HttpMethod httpMethod;

    public RestNodeDialog(boolean isBatchNode, HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
        this.nodeSettings = new RestNodeSettings(isBatchNode, this.httpMethod, RestNodeModel.URL_INPUT_PORT_INDEX);

        // Batch nodes never get the representation table index here.
        if (!isBatchNode && httpMethod.maySendRequestBody()) {
            nodeSettings.setRepresentationTableIndex(RestNodeModel.REPRESENTATION_INPUT_PORT_INDEX);
        }
        createTabs();
    }


    /**
     * Tabs appear in the order added: base settings first, then headers.
     */
    private void createTabs() {
        RestNodeDialogTab baseTab = new BaseSettingsPane(nodeSettings);
        addTab(baseTab.getTabTitle(), baseTab.getScrollPane());
        RestNodeDialogTab headerTab = new HeaderSettingsPane(nodeSettings);
        addTab(headerTab.getTabTitle(), headerTab.getScrollPane());
    }

    @Override
    public void loadSettingsFrom(NodeSettingsRO settings, DataTableSpec[] specs) throws NotConfigurableException {
        if (httpMethod.maySendRequestBody() && !httpMethod.hasOptionalRequestBody()) {
            // methods with a mandatory request body need a connected
            // representation input table
            for (int i = 0; i < specs.length; i++) {
                // Only the representation port is checked, and a missing spec counts the same as
                // one with no columns.
                if (i == RestNodeModel.REPRESENTATION_INPUT_PORT_INDEX) {
                    DataTableSpec spec = specs[i];
                    if (spec == null || spec.getNumColumns() < 1) {
                        // throwing a NotConfigurableException indicates that
                        // there is no valid configuration available
                        throw new NotConfigurableException(
                                "Add a table providing a representation for the request to be sent, please.");
                    }
                }
            }
        }
        nodeSettings.setCredentialsProvider(getCredentialsProvider());
        nodeSettings.loadSettingsFrom(settings, specs); // load internal settings
    }

    @Override
    protected void saveSettingsTo(NodeSettingsWO settings) throws InvalidSettingsException {
    	nodeSettings.saveSettingsTo(settings);
    }
}
