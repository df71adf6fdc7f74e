/*
 * Builds the first dialog tab, with the URL settings at the top and the authentication settings at
 * the bottom, and separators between groups. The request and response body groups appear only when
 * the settings report that the node sends or receives a representation. Both flags are read once
 * in the constructor, so a panel built later still follows them.
 */
package com.daltadex.krest.nodes.submitter;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class BaseSettingsPane extends RestNodeDialogTab {

    private final boolean sendsRepresentation;
    private final boolean receivesRepresentation;
    private static final String TAB_TITLE = "Base Settings";

    public BaseSettingsPane(RestNodeSettings restNodeSettings) {
        super(restNodeSettings, TAB_TITLE);
        // Read after super, because nodeSettings is assigned by the parent constructor.
        this.sendsRepresentation = nodeSettings.sendsRepresentation();
        this.receivesRepresentation = nodeSettings.receivesRepresentation();
    }


    @Override
    protected void createPanel() {
        panel = new JPanel();
        panel.setBorder(new EmptyBorder(20, 20, 20, 20));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setPreferredSize(new Dimension(700, 600));

        JPanel urlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        urlPanel.add(nodeSettings.getUrlSettingsGroup().getDialogPanel());
        panel.add(urlPanel);
        panel.add(new JSeparator(SwingConstants.HORIZONTAL));

        if (sendsRepresentation) {
            panel.add(nodeSettings.getRequestBodySettingsGroup().getDialogPanel());
            panel.add(new JSeparator(SwingConstants.HORIZONTAL));
        }

        if (receivesRepresentation) {
            panel.add(nodeSettings.getResponseBodySettingsGroup().getDialogPanel());
            panel.add(new JSeparator(SwingConstants.HORIZONTAL));
        }

        panel.add(nodeSettings.getAuthenticationSettingGroup().getDialogPanel());
    }


}
