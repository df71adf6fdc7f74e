/*
 * Tests the REST preference pages against the plugin's shared preference store. Each test builds
 * pages into one shell with open, then sets or reads their controls and calls performOk or
 * performDefaults. Afterwards it checks both the widgets and the store. The Display and Shell are
 * static and made once for the class. restoreStore resets every key in KEYS after each test, so
 * the next test again sees a fresh store. The control helper finds widgets by the text of the
 * label or button they sit under.
 */
package com.daltadex.krest.preferences;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltadex.krest.nodes.RestNodePlugin;
import com.daltadex.krest.settings.authentication.PasswordSetting;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The page checks, the defaults the pages open with and Restore Defaults.
 */
class PreferencePagesTest {

    /**
     * These are the keys the tests write. restoreStore resets them after each test. A test that
     * stores a key not in this list leaves its value for the tests that follow, and the default
     * checks and isDefault checks would then fail.
     */
    private static final String[] KEYS = {PreferenceConstants.USE_LOGGING, PreferenceConstants.USERNAME,
        PreferenceConstants.PW, PreferenceConstants.AUTHENTICATION_TYPE, PreferenceConstants.XML_ROOT_ELEMENT_NAME,
        PreferenceConstants.XML_ELEMENT_SEPARATOR, PreferenceConstants.XML_IGNORED_TAGS,
        PreferenceConstants.JSON_USE_ROOT_ELEMENT, PreferenceConstants.JSON_ROOT_ELEMENT_NAME,
        PreferenceConstants.JSON_IGNORE_OBJECTS, PreferenceConstants.ATOM_REMOVE_NAMESPACE};

    /**
     * SWT lets widgets be used only from the thread that created their Display, so every test must
     * run on the thread that ran openDisplay.
     */
    private static Display display;
    /**
     * Each opened page builds its controls as children of this one shell, and they stay there
     * until the display is disposed.
     */
    private static Shell shell;
    private final IPreferenceStore store = RestNodePlugin.getDefault().getPreferenceStore();

    @BeforeAll
    static void openDisplay() {
        display = new Display();
        shell = new Shell(display);
    }

    @AfterAll
    static void closeDisplay() {
        // Disposing the display also disposes the shell and every page control built into it.
        display.dispose();
    }

    @AfterEach
    void restoreStore() {
        for (String key : KEYS) {
            // setToDefault drops the stored value, so isDefault is true again for this key in the
            // next test.
            store.setToDefault(key);
        }
    }

    @Test
    void mistakesKeepThePageOpenAndStoreNothing() {
        // Logging is switched on without the folder that option needs. The page must therefore
        // refuse OK, and the username typed along with it must not reach the store.
        RestGeneralPreferencePage general = open(new RestGeneralPreferencePage());
        general.useLoggingBtn.setSelection(true);
        general.usernameField.setText("bob");
        assertRefused(general, PreferenceConstants.USERNAME);

        RestXmlPreferencePage xml = open(new RestXmlPreferencePage());
        // The first attempt leaves the root element name empty. The second attempt fills it in at
        // 71 and turns on the resource tag option instead. Both times the separator key must still
        // hold its default.
        control(xml, "Element separator:", Text.class).setText("|");
        control(xml, "Root element name:", Text.class).setText("");
        assertRefused(xml, PreferenceConstants.XML_ELEMENT_SEPARATOR);
        control(xml, "Root element name:", Text.class).setText("items");
        control(xml, "Define resource tag for parsing", Button.class).setSelection(true);
        assertRefused(xml, PreferenceConstants.XML_ELEMENT_SEPARATOR);

        RestJsonPreferencePage json = open(new RestJsonPreferencePage());
        // The JSON root element name stays at its empty default, so turning this option on makes
        // OK fail.
        control(json, "Create root element", Button.class).setSelection(true);
        assertRefused(json, PreferenceConstants.JSON_USE_ROOT_ELEMENT);

        // The folder and the JSON root element name are needed only while their option is on.
        general.useLoggingBtn.setSelection(false);
        // The same page now passes. Reading back "bob" shows that the earlier refusal had stored
        // nothing, because the value only arrives here.
        assertTrue(general.performOk());
        assertEquals("bob", store.getString(PreferenceConstants.USERNAME));
        control(json, "Create root element", Button.class).setSelection(false);
        assertTrue(json.performOk());
    }

    @Test
    void pagesOpenWithTheDefaultsOfAFreshStore() {
        RestGeneralPreferencePage general = open(new RestGeneralPreferencePage());
        assertFalse(general.useLoggingBtn.getSelection());
        assertEquals("None", control(general, "Authentication Type", Combo.class).getText());
        assertEquals("Autodetection", control(general, "Response cell type:", Combo.class).getText());
        assertEquals("Autodetect (header data)", control(general, "Parsing data format:", Combo.class).getText());
        assertEquals("JSON", control(general, "Writing data format:", Combo.class).getText());
        assertEquals("application/json", control(general, "Content Type:", Combo.class).getText());

        RestAtomPreferencePage atom = open(new RestAtomPreferencePage());
        assertEquals("/", control(atom, "Element separator:", Text.class).getText());
        assertTrue(control(atom, "Remove namespace prefixes from column name", Button.class).getSelection());
        assertArrayEquals(new String[] {"title", "id", "content-type", "updated", "author"},
                control(atom, "Ignore tags called:", List.class).getItems());
        assertArrayEquals(new String[] {"rel", "content-type", "type", "title", "kind"},
                control(atom, "Ignore attributes called:", List.class).getItems());

        RestJsonPreferencePage json = open(new RestJsonPreferencePage());
        assertFalse(control(json, "Create root element", Button.class).getSelection());
        assertArrayEquals(new String[] {"id", "__jsonclass__"}, control(json, "Ignore objects called:", List.class).getItems());

        RestXmlPreferencePage xml = open(new RestXmlPreferencePage());
        assertEquals("resources", control(xml, "Root element name:", Text.class).getText());
        assertFalse(control(xml, "Define resource tag for parsing", Button.class).getSelection());
        assertArrayEquals(new String[] {"rel", "content-type", "title", "kind"},
                control(xml, "Ignore attributes called:", List.class).getItems());

        // The CSV defaults have no page; the row delimiter is stored as a key of the delimiter list.
        assertEquals(",", PreferenceConstants.getCsvColumnDelimiter());
        // The row delimiter getter returns a key of DEFAULT_CSV_ROW_DELIMITERS rather than the
        // delimiter itself, so the key is mapped to its newline value here.
        assertEquals("\n", PreferenceConstants.DEFAULT_CSV_ROW_DELIMITERS.get(PreferenceConstants.getCsvRowDelimiter()));
        assertEquals("\"", PreferenceConstants.getCsvQuoteCharacter());
        assertEquals("\\", PreferenceConstants.getCsvEscapeCharacter());
    }

    @Test
    void pagesShowStoredValuesAndRestoreDefaultsShowsTheDefaults() {
        // Values must be stored before a page is opened, because open builds the controls from
        // what the store holds at that moment.
        store.setValue(PreferenceConstants.AUTHENTICATION_TYPE, "Digest Access");
        // The store holds the password encrypted, yet the field at 136 must show the plain
        // "s3cret", so the page decrypts it when it opens.
        store.setValue(PreferenceConstants.PW, PasswordSetting.encrypt("s3cret"));
        store.setValue(PreferenceConstants.XML_ROOT_ELEMENT_NAME, "items");
        store.setValue(PreferenceConstants.XML_IGNORED_TAGS, "link");
        store.setValue(PreferenceConstants.JSON_USE_ROOT_ELEMENT, true);
        store.setValue(PreferenceConstants.JSON_ROOT_ELEMENT_NAME, "root");
        store.setValue(PreferenceConstants.JSON_IGNORE_OBJECTS, "");
        store.setValue(PreferenceConstants.ATOM_REMOVE_NAMESPACE, false);

        RestGeneralPreferencePage general = open(new RestGeneralPreferencePage());
        Combo authType = control(general, "Authentication Type", Combo.class);
        assertEquals("Digest Access", authType.getText());
        assertEquals("s3cret", general.pwField.getText());
        general.performDefaults();
        assertEquals("None", authType.getText());
        assertEquals("", general.pwField.getText());

        RestXmlPreferencePage xml = open(new RestXmlPreferencePage());
        assertEquals("items", control(xml, "Root element name:", Text.class).getText());
        assertArrayEquals(new String[] {"link"}, control(xml, "Ignore tags called:", List.class).getItems());
        xml.performDefaults();
        assertEquals("resources", control(xml, "Root element name:", Text.class).getText());
        // The XML default for ignored tags is title and id, which differs from the Atom list
        // checked in the other test.
        assertArrayEquals(new String[] {"title", "id"}, control(xml, "Ignore tags called:", List.class).getItems());

        RestJsonPreferencePage json = open(new RestJsonPreferencePage());
        assertEquals("root", control(json, "Root element name:", Text.class).getText());
        // An empty stored string gives an empty list, not a list holding one empty item.
        assertArrayEquals(new String[0], control(json, "Ignore objects called:", List.class).getItems());
        json.performDefaults();
        assertFalse(control(json, "Create root element", Button.class).getSelection());
        assertEquals("", control(json, "Root element name:", Text.class).getText());

        RestAtomPreferencePage atom = open(new RestAtomPreferencePage());
        Button removeNamespace = control(atom, "Remove namespace prefixes from column name", Button.class);
        assertFalse(removeNamespace.getSelection());
        atom.performDefaults();
        assertTrue(removeNamespace.getSelection());

        // Restore Defaults changes the controls only; OK stores what they show.
        assertEquals("items", store.getString(PreferenceConstants.XML_ROOT_ELEMENT_NAME));
        // OK writes what the controls show after Restore Defaults. The root name therefore changes
        // from "items" to "resources" only at this point.
        assertTrue(xml.performOk());
        assertEquals("resources", store.getString(PreferenceConstants.XML_ROOT_ELEMENT_NAME));
    }

    /**
     * createControl builds the page's widgets into the shared shell and fills them from the store.
     */
    private static <P extends RestPreferencesPage> P open(P page) {
        page.createControl(shell);
        return page;
    }

    private void assertRefused(RestPreferencesPage page, String unchangedKey) {
        assertFalse(page.performOk());
        assertNotNull(page.getErrorMessage());
        assertTrue(store.isDefault(unchangedKey), unchangedKey);
        // Clearing the message keeps a later refusal check on the same page from passing on this
        // leftover message.
        page.setErrorMessage(null);
    }

    /**
     * The control of the given type that carries the text or comes first after a label with it.
     */
    private static <T extends Control> T control(RestPreferencesPage page, String text, Class<T> type) {
        // Once a matching label has been seen, the first later child of the requested type is
        // returned. For example, the "Root element name:" Label is followed by its Text.
        boolean labelSeen = false;
        for (Control control : page.parent.getChildren()) {
            // Only Label and Button texts are compared, after trimming. Other controls count only
            // as candidates after a label.
            String controlText = control instanceof Label ? ((Label) control).getText()
                    : control instanceof Button ? ((Button) control).getText() : null;
            if (controlText != null && controlText.trim().equals(text)) {
                // A Button asked for by its own text, such as a check box, is returned directly. A
                // matching control of another type only marks the label as seen.
                if (type.isInstance(control)) {
                    return type.cast(control);
                }
                labelSeen = true;
            } else if (labelSeen && type.isInstance(control)) {
                return type.cast(control);
            }
        }
        // When there is no match the test fails with the text it searched for.
        throw new AssertionError("No control " + text);
    }
}
