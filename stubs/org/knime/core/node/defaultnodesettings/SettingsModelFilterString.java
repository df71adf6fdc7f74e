/* Stand-in for the KNIME host (stubs/): a list of included column names, kept in node settings. */
package org.knime.core.node.defaultnodesettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

/** Stored as a string array under its key. Starts empty. */
public class SettingsModelFilterString extends SettingsModel {

    private List<String> includeList = new ArrayList<>();

    public SettingsModelFilterString(String configName) {
        super(configName);
    }

    /** @return a copy of the included names */
    public List<String> getIncludeList() {
        return new ArrayList<>(includeList);
    }

    public void setIncludeList(Collection<String> newIncludeList) {
        List<String> newList = new ArrayList<>(newIncludeList);
        if (!includeList.equals(newList)) {
            includeList = newList;
            notifyChangeListeners();
        }
    }

    @Override
    public void saveSettingsTo(NodeSettingsWO settings) {
        // KNIME's own class also keeps an exclude list and a keep-all-columns flag and saves them
        // together with the include list, while this stub saves only the include list, as one
        // string array under its key.
        settings.addStringArray(getConfigName(), includeList.toArray(new String[0]));
    }

    @Override
    public void validateSettings(NodeSettingsRO settings) throws InvalidSettingsException {
        readIncludeList(settings);
    }

    @Override
    public void loadSettingsFrom(NodeSettingsRO settings) throws InvalidSettingsException {
        setIncludeList(readIncludeList(settings));
    }

    private List<String> readIncludeList(NodeSettingsRO settings) throws InvalidSettingsException {
        String[] names = settings.getStringArray(getConfigName());
        if (names == null) {
            throw new InvalidSettingsException("Setting \"" + getConfigName() + "\" holds no list.");
        }
        return Arrays.asList(names);
    }

    @Override
    public String toString() {
        return getConfigName() + " = " + includeList;
    }
}
