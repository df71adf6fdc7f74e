/*
 * Checks the Batch GET node's dialog with plain settings objects. defaults() takes the settings a
 * new model saves. reopen() builds a dialog, loads settings into it, gathers its label texts and
 * saves it as pressing OK would. The tests check that loaded values come back unchanged after two
 * round trips and that extension settings are kept. They also check that a missing URL column or
 * empty credentials make saving throw, and that the add button joins chosen header values.
 */
package com.daltadex.krest.nodes.submitter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltadex.krest.nodes.submitter.batchget.BatchGetRestNodeFactory;
import com.daltadex.krest.settings.authentication.PasswordSetting;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.def.IntCell;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettings;

/**
 * The Batch GET dialog: what it loads is what it shows and saves back; empty credentials are
 * refused.
 */
class RestNodeDialogTest {

    /**
     * Keys whose string values must survive the load and save round trip unchanged.
     */
    private static final String[] KEYS = {"URL_COL_KEY", "RESPONSE_CELL_TYPE_KEY", "AUTH_TYPE_KEY",
            "USERNAME_KEY", "PASSWORD_KEY"};
    private static final DataType STRING = DataType.getType(StringCell.class);
    /**
     * Two string columns the URL column can be chosen from, plus an int column.
     */
    private final DataTableSpec[] specs = {new DataTableSpec(new DataColumnSpec[] {
            new DataColumnSpec("Links", STRING), new DataColumnSpec("URL", STRING),
            new DataColumnSpec("n", DataType.getType(IntCell.class))})};

    private NodeSettings defaults() {
        NodeSettings settings = new NodeSettings("model");
        new BatchGetRestNodeFactory().createNodeModel().saveSettingsTo(settings);
        return settings;
    }

    /** Opens a new dialog on the settings, presses OK and returns what it saved. */
    private NodeSettings reopen(NodeSettings settings, List<String> labels) throws Exception {
        // Tab titles are checked before any settings are loaded.
        RestNodeDialog dialog = new RestNodeDialog(true, HttpMethod.GET);
        JTabbedPane tabs = dialog.getPanel();
        assertEquals(List.of("Base Settings", "Header Settings"), List.of(tabs.getTitleAt(0), tabs.getTitleAt(1)));
        // Loading can throw InvalidSettingsException, which reopen() passes on to the caller.
        dialog.loadSettingsFrom(settings, specs);
        List<Component> parts = new ArrayList<>();
        // Label texts are gathered after loading, so they reflect the chosen authentication panel.
        collect(tabs, parts);
        for (Component part : parts) {
            if (part instanceof JLabel) {
                labels.add(((JLabel) part).getText());
            }
        }
        NodeSettings saved = new NodeSettings("model");
        // Saving is where invalid dialog state is refused, as the tests for empty credentials
        // expect.
        dialog.saveSettingsTo(saved);
        return saved;
    }

    /**
     * Pre-order walk that adds the component itself before its children.
     */
    private static void collect(Component c, List<Component> parts) {
        parts.add(c);
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, parts);
            }
        }
    }

    @Test
    void dialogShowsAndSavesTheLoadedSettings() throws Exception {
        NodeSettings settings = defaults();
        settings.addString("URL_COL_KEY", "Links");
        settings.addString("RESPONSE_CELL_TYPE_KEY", "XML");
        settings.addString("AUTH_TYPE_KEY", "Basic Access");
        settings.addString("USERNAME_KEY", "user");
        // The password is stored encrypted, as the dialog loads it.
        settings.addString("PASSWORD_KEY", PasswordSetting.encrypt("secret"));
        // A header setting is a nested value with an active flag.
        settings.getNodeSettings("USER-AGENT_KEY").addString("value", "agent");
        settings.getNodeSettings("USER-AGENT_KEY").addBoolean("active", true);
        List<String> labels = new ArrayList<>();
        // The first round trip gathers the labels. The second loads what the first saved, so saved
        // settings must also load back cleanly.
        NodeSettings saved = reopen(reopen(settings, labels), new ArrayList<>());
        for (String key : KEYS) {
            assertEquals(settings.getString(key), saved.getString(key), key);
        }
        assertEquals("agent", saved.getNodeSettings("USER-AGENT_KEY").getString("value"));
        assertTrue(saved.getNodeSettings("USER-AGENT_KEY").getBoolean("active"));
        // FROM_KEY was left at its default, which is inactive.
        assertFalse(saved.getNodeSettings("FROM_KEY").getBoolean("active"));
        // Basic Access shows the username and password fields and the password remark.
        assertTrue(labels.containsAll(List.of("Username:", "Password:", PasswordSetting.PW_REMARK)), labels.toString());

        // An installed extension's settings are loaded into its panel and saved under its name.
        settings.addString("AUTH_TYPE_KEY", "Test Token");
        // Extension settings sit under a child named after the extension.
        settings.addNodeSettings("Test Token").addString("token", "t9");
        labels.clear();
        saved = reopen(settings, labels);
        assertEquals("t9", saved.getNodeSettings("Test Token").getString("token"));
        // The password remark belongs to the built-in credentials panel and is not shown for the
        // extension.
        assertFalse(labels.contains(PasswordSetting.PW_REMARK), labels.toString());

        // "<none>" is offered for the URL column, and with it chosen the dialog does not save.
        settings.addString("URL_COL_KEY", null);
        // The error message is checked exactly, and it is raised while reopen() loads or saves the
        // dialog.
        assertEquals("There is no valid column in the URL from data table!",
                assertThrows(InvalidSettingsException.class, () -> reopen(settings, new ArrayList<>())).getMessage());
    }

    @Test
    void addButtonJoinsTheChosenHeaderValuesWithCommas() throws Exception {
        RestNodeDialog dialog = new RestNodeDialog(true, HttpMethod.GET);
        dialog.loadSettingsFrom(defaults(), specs);
        List<Component> parts = new ArrayList<>();
        collect(dialog.getPanel(), parts);
        for (Component part : parts) {
            // The Accept-Encoding chooser is found as the combo box whose first item is
            // "identity". Its add button is taken to be the second child of the same parent.
            if (part instanceof JComboBox && "identity".equals(((JComboBox<?>) part).getItemAt(0))) {
                JButton add = (JButton) part.getParent().getComponent(1);
                ((JComboBox<?>) part).setSelectedItem("deflate");
                // Each click appends the current choice to the header value.
                add.doClick();
                ((JComboBox<?>) part).setSelectedItem("gzip");
                add.doClick();
            }
        }
        NodeSettings saved = new NodeSettings("model");
        dialog.saveSettingsTo(saved);
        // Values are joined with commas and no spaces, in click order.
        assertEquals("deflate,gzip", saved.getNodeSettings("ACCEPT-ENCODING_KEY").getString("value"));
    }

    @Test
    void emptyCredentialsAreNotSaved() throws Exception {
        NodeSettings settings = defaults();
        settings.addString("AUTH_TYPE_KEY", "Digest Access");
        // An empty username is refused even with a password given.
        settings.addString("USERNAME_KEY", "");
        settings.addString("PASSWORD_KEY", PasswordSetting.encrypt("secret"));
        Exception e = assertThrows(InvalidSettingsException.class, () -> reopen(settings, new ArrayList<>()));
        assertEquals("You must enter a username and a password if you want to send an authentication!",
                e.getMessage());
        settings.addString("USERNAME_KEY", "user");
        // The opposite case: a username with an encrypted empty password is refused too.
        settings.addString("PASSWORD_KEY", PasswordSetting.encrypt(""));
        assertThrows(InvalidSettingsException.class, () -> reopen(settings, new ArrayList<>()));
    }
}
