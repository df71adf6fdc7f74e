/*
 * Builds the dialog tab that holds only the header settings group, left-aligned, from the shared
 * node settings.
 */
package com.daltadex.krest.nodes.submitter;

import java.awt.FlowLayout;

import javax.swing.JPanel;

public class HeaderSettingsPane extends RestNodeDialogTab {

    private static final String TAB_TITLE = "Header Settings";

    public HeaderSettingsPane(RestNodeSettings restNodeSettings) {
        super(restNodeSettings, TAB_TITLE);
    }

    @Override
    protected void createPanel() {
        panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(nodeSettings.getHeaderSettingsGroup().getDialogPanel());
    }


}
