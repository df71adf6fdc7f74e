/* Stand-in for the KNIME host (stubs/): write access to a tree of settings. */
package org.knime.core.node;

/**
 * Adding under a key that is already there replaces its value.
 */
public interface NodeSettingsWO {

    /** @return a new, empty child under the key */
    NodeSettingsWO addNodeSettings(String key);

    /** @param value may be null */
    void addString(String key, String value);

    void addBoolean(String key, boolean value);

    /** @param values may be null */
    void addStringArray(String key, String... values);
}
