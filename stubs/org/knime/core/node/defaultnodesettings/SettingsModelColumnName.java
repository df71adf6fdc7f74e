/* Stand-in for the KNIME host (stubs/): the name of a selected column, kept in node settings. */
package org.knime.core.node.defaultnodesettings;

public class SettingsModelColumnName extends SettingsModelString {

    public SettingsModelColumnName(String configName, String defaultColumnName) {
        super(configName, defaultColumnName);
    }

    /**
     * This stub has no row ID choice, unlike KNIME's useRowID().
     */
    public String getColumnName() {
        return getStringValue();
    }
}
