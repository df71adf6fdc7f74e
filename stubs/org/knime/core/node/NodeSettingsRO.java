/* Stand-in for the KNIME host (stubs/): read access to a tree of settings. */
package org.knime.core.node;

import java.util.Set;

/**
 * Each getter throws {@link InvalidSettingsException} when the key is missing or holds another
 * kind of value.
 */
public interface NodeSettingsRO {

    NodeSettingsRO getNodeSettings(String key) throws InvalidSettingsException;

    String getString(String key) throws InvalidSettingsException;

    boolean getBoolean(String key) throws InvalidSettingsException;

    String[] getStringArray(String key) throws InvalidSettingsException;

    boolean containsKey(String key);

    /** @return the keys, in the order they were added */
    Set<String> keySet();
}
