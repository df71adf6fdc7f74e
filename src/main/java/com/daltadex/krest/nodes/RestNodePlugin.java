package com.daltadex.krest.nodes;

import com.daltadex.jerseyauth.JerseyAuthenticationHandler;
import com.daltadex.krest.content.ContentType;
import com.daltadex.krest.content.DataFormat;
import com.daltadex.krest.extensions.cookie.CookieExtensionHandler;
import com.daltadex.krest.logging.RestLogger;
import com.daltadex.krest.preferences.PreferenceConstants;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jface.preference.PreferenceStore;
import org.knime.core.node.NodeLogger;

/**
 * The plug-in's single instance. Holds the preference store, the authentication extension
 * handler, the cookie extension handler and the request logger.
 */
public class RestNodePlugin {

    /**
     * System property naming the folder of the preference file. When unset, the folder ".krest"
     * in the user's home folder is used.
     */
    private static final String PREFERENCES_DIR_PROPERTY = "krest.preferences.dir";
    private static final String PREFERENCES_FILE_NAME = "com.daltadex.krest.prefs";

    /**
     * Not volatile. Reads and writes only happen inside the synchronized getDefault.
     */
    private static RestNodePlugin plugin;

    private PreferenceStore preferenceStore;
    private JerseyAuthenticationHandler authenticationHandler;
    private CookieExtensionHandler cookiesHandler;
    private RestLogger restLogger;

    private RestNodePlugin() {
    }

    /**
     * Returns the plug-in's single instance.
     *
     * @return the plug-in instance
     */
    public static synchronized RestNodePlugin getDefault() {
        // In KNIME the host starts the plug-in. Nothing does that in this stand-alone build, so
        // the instance is created and started the first time it is asked for.
        if (plugin == null) {
            // The lock is reentrant and plugin is still null during start(), so anything start()
            // runs that calls getDefault() would start a new instance and recurse without end.
            RestNodePlugin instance = new RestNodePlugin();
            instance.start();
            // Assigned only after start() returns, so if start() throws, plugin stays null and the
            // next call tries again.
            plugin = instance;
        }
        return plugin;
    }

    /**
     * Creates the preference store (loading its file if there is one) and the handlers.
     */
    private void start() {
        preferenceStore = createPreferenceStore();
        authenticationHandler = new JerseyAuthenticationHandler();
        cookiesHandler = new CookieExtensionHandler();
        restLogger = new RestLogger();
    }

    /**
     * Creates the store kept in the preference file, sets the defaults and loads the saved values.
     * The folder is created here, because {@link PreferenceStore#save()} does not create it.
     *
     * @return the plug-in's preference store
     */
    private static PreferenceStore createPreferenceStore() {
        String dirName = System.getProperty(PREFERENCES_DIR_PROPERTY);
        if (dirName == null) {
            // e.g. "/home/u" gives "/home/u/.krest".
            dirName = System.getProperty("user.home") + File.separator + ".krest";
        }
        File dir = new File(dirName);
        // Has no effect when the folder already exists.
        dir.mkdirs();
        File file = new File(dir, PREFERENCES_FILE_NAME);

        PreferenceStore store = new PreferenceStore(file.getPath());
        // Defaults are set before loading, so stored values override them and keys missing from
        // the file keep their defaults.
        setDefaults(store);
        // On the first run there is no file and only the defaults apply.
        if (file.exists()) {
            try {
                store.load();
            } catch (IOException e) {
                // The defaults stay in effect.
                NodeLogger.getLogger(RestNodePlugin.class).error(
                        "Unable to read the preference file " + file + ": " + e.getMessage());
            }
        }
        return store;
    }

    /**
     * Sets the default value of every preference.
     *
     * @param store the store to set the defaults in
     */
    private static void setDefaults(final PreferenceStore store) {
        store.setDefault(PreferenceConstants.USE_LOGGING, false);
        store.setDefault(PreferenceConstants.LOG_DIR, "");

        // Must equal the "None" type of JerseyAuthenticationHandler.
        store.setDefault(PreferenceConstants.AUTHENTICATION_TYPE, "None");
        store.setDefault(PreferenceConstants.USERNAME, "");
        store.setDefault(PreferenceConstants.PW, "");

        store.setDefault(PreferenceConstants.RESPONSE_CELL_TYPE, PreferenceConstants.CELL_TYPE_AUTO);
        store.setDefault(PreferenceConstants.DATA_FORMAT_PARSING, DataFormat.AUTO_DETECT_OPTION_LABEL);
        store.setDefault(PreferenceConstants.DATA_FORMAT_WRITING, DataFormat.JSON.getDisplayName());
        store.setDefault(PreferenceConstants.CONTENT_TYPE, ContentType.APPLICATION_JSON.getDisplayName());

        store.setDefault(PreferenceConstants.CSV_COLUMN_DELIMITER, ",");
        // The key of DEFAULT_CSV_ROW_DELIMITERS (backslash and n), as the row delimiter list
        // shows the keys.
        store.setDefault(PreferenceConstants.CSV_ROW_DELIMITER, "\\n");
        store.setDefault(PreferenceConstants.CSV_QUOTE_CHAR, "\"");
        store.setDefault(PreferenceConstants.CSV_ESCAPE_CHAR, "\\");

        store.setDefault(PreferenceConstants.ATOM_ELEMENT_SEPARATOR, "/");
        store.setDefault(PreferenceConstants.ATOM_REMOVE_NAMESPACE, true);
        store.setDefault(PreferenceConstants.ATOM_IGNORED_TAGS,
                joinValues(PreferenceConstants.ATOM_TAG_NAMES));
        store.setDefault(PreferenceConstants.ATOM_IGNORED_ATTRIBUTES,
                joinValues(PreferenceConstants.ATOM_ATTR_NAMES));

        store.setDefault(PreferenceConstants.JSON_ELEMENT_SEPARATOR, "/");
        store.setDefault(PreferenceConstants.JSON_USE_ROOT_ELEMENT, false);
        store.setDefault(PreferenceConstants.JSON_ROOT_ELEMENT_NAME, "");
        store.setDefault(PreferenceConstants.JSON_IGNORE_OBJECTS,
                joinValues(PreferenceConstants.JSON_OBJ_NAMES));

        store.setDefault(PreferenceConstants.XML_ELEMENT_SEPARATOR, "/");
        store.setDefault(PreferenceConstants.XML_REMOVE_NAMESPACE, true);
        store.setDefault(PreferenceConstants.XML_ROOT_ELEMENT_NAME, "resources");
        store.setDefault(PreferenceConstants.XML_USE_RESOURCE_TAG, false);
        store.setDefault(PreferenceConstants.XML_RESOURCE_TAG, "");
        store.setDefault(PreferenceConstants.XML_IGNORED_TAGS,
                joinValues(PreferenceConstants.XML_TAG_NAMES));
        store.setDefault(PreferenceConstants.XML_IGNORED_ATTRIBUTES,
                joinValues(PreferenceConstants.XML_ATTR_NAMES));
    }

    /**
     * Joins the values of a list preference in key order, separated by
     * {@link PreferenceConstants#VALUE_SEPARATOR}.
     *
     * @param values the values keyed by their index
     * @return the joined values
     */
    private static String joinValues(final Map<Integer, String> values) {
        // TreeMap orders by key, whatever the given map's order. For example, {2="b", 0="a",
        // 1="c"} gives "a", "c", "b" joined by VALUE_SEPARATOR. An empty map gives "".
        return String.join(PreferenceConstants.VALUE_SEPARATOR,
                new TreeMap<Integer, String>(values).values());
    }

    /**
     * Returns the plug-in's preference store, kept in the file "com.daltadex.krest.prefs".
     *
     * @return the preference store
     */
    public PreferenceStore getPreferenceStore() {
        return preferenceStore;
    }

    /**
     * Returns the handler of the installed authentication extensions.
     *
     * @return the authentication extension handler
     */
    public static JerseyAuthenticationHandler getAuthenticationExtensionHandler() {
        // The first call to any of these static getters starts the plug-in.
        return getDefault().authenticationHandler;
    }

    /**
     * Returns the handler of the installed cookie extensions.
     *
     * @return the cookie extension handler
     */
    public static CookieExtensionHandler getExtensionCookiesHandler() {
        return getDefault().cookiesHandler;
    }

    /**
     * Returns the logger of requests and responses.
     *
     * @return the request logger
     */
    public static RestLogger getRestLogger() {
        return getDefault().restLogger;
    }
}
