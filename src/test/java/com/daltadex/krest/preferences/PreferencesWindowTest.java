/*
 * Runs the host's preferences sub-command end to end, checking that values saved from the general
 * page reach the saved prefs file and the default settings of new nodes. The test thread runs the
 * sub-command and blocks until the dialog closes. Meanwhile a driver thread waits for the dialog,
 * edits the general page on the UI thread and presses OK. The window is then opened and confirmed
 * a second time. Next the prefs file is read and the defaults sub-command is run for two node
 * factories. A finally block resets the touched keys and saves the store, so the file on disk
 * returns to its defaults.
 */
package com.daltadex.krest.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.daltadex.krest.nodes.RestNodePlugin;
import com.daltadex.krest.settings.authentication.PasswordSetting;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.function.Consumer;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.knime.core.node.HostRunner;
import org.knime.core.node.NodeSettings;

/**
 * The preferences window of the host runner: values set on the general page and saved with OK
 * reach the settings of new nodes.
 */
class PreferencesWindowTest {

    /**
     * This is a per-test directory for the settings XML files that newNode writes.
     */
    @TempDir
    Path dir;

    @Test
    @Timeout(120)
    void valuesSavedInTheWindowReachNewNodes() throws Exception {
        PreferenceStore store = RestNodePlugin.getDefault().getPreferenceStore();
        try {
            // Only the general page is opened; OK must still save.
            openWindowAndPressOk(page -> {
                choose(page, "Writing data format:", "XML");
                choose(page, "Authentication Type", "Basic Access");
                page.usernameField.setText("bob");
                page.pwField.setText("s3cret");
            });
            // Reopened and OK pressed again: the password must not be encrypted twice.
            openWindowAndPressOk(page -> { });

            Properties file = new Properties();
            // The krest.preferences.dir system property must be set, because Path.of fails on a
            // null first part.
            try (InputStream in = Files.newInputStream(
                    Path.of(System.getProperty("krest.preferences.dir"), "com.daltadex.krest.prefs"))) {
                file.load(in);
            }
            assertEquals("XML", file.getProperty(PreferenceConstants.DATA_FORMAT_WRITING));
            assertEquals("XML", newNode("TableToReprNodeFactory").getString("DATA_FORMAT_KEY"));
            NodeSettings batchGet = newNode("BatchGetRestNodeFactory");
            assertEquals("Basic Access", batchGet.getString("AUTH_TYPE_KEY"));
            assertEquals("bob", batchGet.getString("USERNAME_KEY"));
            assertEquals("s3cret", PasswordSetting.decrypt(batchGet.getString("PASSWORD_KEY")));
        } finally {
            for (String key : new String[] {PreferenceConstants.DATA_FORMAT_WRITING,
                    PreferenceConstants.AUTHENTICATION_TYPE, PreferenceConstants.USERNAME,
                    PreferenceConstants.PW}) {
                store.setToDefault(key);
            }
            // Saving writes the reset values to the prefs file, so later runs do not start with
            // these edits.
            store.save();
        }
    }

    private NodeSettings newNode(String factory) throws Exception {
        Path file = dir.resolve(factory + ".xml");
        // The defaults sub-command writes the factory's settings to the file and must exit with 0.
        assertEquals(0, HostRunner.run(new String[] {"defaults", factory, file.toString()}));
        try (InputStream in = Files.newInputStream(file)) {
            return NodeSettings.loadFromXML(in);
        }
    }

    /**
     * Runs the preferences sub-command; a second thread edits the general page and presses OK.
     */
    private static void openWindowAndPressOk(Consumer<RestGeneralPreferencePage> edit) throws Exception {
        // The sub-command creates its Display on this thread, so the driver looks up the display
        // through this thread.
        Thread runner = Thread.currentThread();
        Thread driver = new Thread(() -> {
            try {
                Display display;
                // findDisplay gives null until the sub-command has created the display, so the
                // driver polls every 50 ms.
                while ((display = Display.findDisplay(runner)) == null) {
                    Thread.sleep(50);
                }
                // A one-element array lets the lambdas below store the dialog they find.
                PreferenceDialog[] dialog = new PreferenceDialog[1];
                while (dialog[0] == null) {
                    Thread.sleep(100);
                    Display current = display;
                    // Shells may only be read on the UI thread, so the search runs through
                    // syncExec. JFace sets a window's shell data to the window itself, and the
                    // visible check waits until the dialog has opened.
                    display.syncExec(() -> {
                        for (Shell shell : current.getShells()) {
                            if (shell.getData() instanceof PreferenceDialog && shell.isVisible()) {
                                dialog[0] = (PreferenceDialog) shell.getData();
                            }
                        }
                    });
                }
                display.syncExec(() -> {
                    try {
                        // The cast expects the general page to be the selected page when the
                        // window opens.
                        edit.accept((RestGeneralPreferencePage) dialog[0].getSelectedPage());
                        // Firing Selection on the default button runs the dialog's OK handling as
                        // if it were clicked.
                        dialog[0].getShell().getDefaultButton().notifyListeners(SWT.Selection, new Event());
                    } finally {
                        // If OK closed the dialog, getShell is null. Otherwise closing here ends
                        // the sub-command's run even when editing threw or OK was refused.
                        if (dialog[0].getShell() != null) {
                            dialog[0].getShell().close();
                        }
                    }
                });
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the driver ends without pressing OK.
                Thread.currentThread().interrupt();
            }
        });
        // A daemon driver cannot keep the JVM alive if it never finds the dialog, and the Timeout
        // fails the test in that case.
        driver.setDaemon(true);
        driver.start();
        // This blocks until the dialog closes.
        assertEquals(0, HostRunner.run(new String[] {"preferences"}));
        driver.join();
    }

    private static void choose(RestPreferencesPage page, String label, String item) {
        Control[] controls = page.parent.getChildren();
        for (int i = 0; i < controls.length - 1; i++) {
            // The combo must be the child right after its label, and the label text must match
            // exactly, without the trimming that PreferencePagesTest's control helper does.
            if (controls[i] instanceof Label && ((Label) controls[i]).getText().equals(label)) {
                Combo combo = (Combo) controls[i + 1];
                // indexOf gives -1 for an unknown item, and SWT ignores a select index that is out
                // of range, so the combo would keep its old value.
                combo.select(combo.indexOf(item));
                return;
            }
        }
        throw new AssertionError("No combo " + label);
    }
}
