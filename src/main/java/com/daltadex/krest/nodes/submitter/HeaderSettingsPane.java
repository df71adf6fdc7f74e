package com.daltadex.krest.nodes.submitter;

import com.daltadex.krest.settings.addheader.AdditionalHeaderSettingsGroup;

import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Tab holding the additional request headers panel. The left-aligned FlowLayout keeps that panel
 * at its preferred size instead of stretching it.
 */
public class HeaderSettingsPane extends RestNodeDialogTab {

    private static final String TAB_TITLE = "Header Settings";

    public HeaderSettingsPane(RestNodeSettings restNodeSettings) {
        super(restNodeSettings, TAB_TITLE);
    }

    @Override
    protected void createPanel() {
        LayoutManager layoutMgr = new FlowLayout(FlowLayout.LEFT);
        panel = new JPanel(layoutMgr);
        AdditionalHeaderSettingsGroup headerSettings = nodeSettings.getHeaderSettingsGroup();
        JPanel dialogPanel = headerSettings.getDialogPanel();
        panel.add(dialogPanel);
    }


}
