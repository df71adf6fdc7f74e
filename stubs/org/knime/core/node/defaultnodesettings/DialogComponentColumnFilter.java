/* Stand-in for the KNIME host (stubs/): a list of the input table's columns whose selection is the include list of a filter settings model. */
package org.knime.core.node.defaultnodesettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.knime.core.data.DataTableSpec;

/**
 * Lists the columns of the input table at the port index; the selected ones are included.
 * Included names that the table does not have stay in the model until the selection is edited.
 */
public final class DialogComponentColumnFilter extends DialogComponent {

    /**
     * One multi-select list stands in for KNIME's include and exclude lists with move buttons.
     */
    private final DefaultListModel<String> columns = new DefaultListModel<>();
    private final JList<String> list = new JList<>(columns);
    private final JScrollPane scrollPane = new JScrollPane(list);
    private final int portIndex;
    private List<String> columnNames = new ArrayList<>();

    /** @param showKeepAllBox not used by this stand-in */
    public DialogComponentColumnFilter(SettingsModelFilterString model, int portIndex, boolean showKeepAllBox) {
        super(model);
        this.portIndex = portIndex;
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list.setVisibleRowCount(8);
        list.addListSelectionListener(event -> {
            if (!isUpdating() && !event.getValueIsAdjusting()) {
                model.setIncludeList(list.getSelectedValuesList());
            }
        });
        getComponentPanel().add(scrollPane);
        refresh();
    }

    @Override
    public void setToolTipText(String text) {
        list.setToolTipText(text);
    }

    @Override
    protected void checkConfigurabilityBeforeLoad(DataTableSpec[] specs) {
        DataTableSpec spec = specs != null && portIndex < specs.length ? specs[portIndex] : null;
        List<String> names = new ArrayList<>();
        if (spec != null) {
            for (int i = 0; i < spec.getNumColumns(); i++) {
                names.add(spec.getColumnSpec(i).getName());
            }
        }
        columnNames = names;
    }

    @Override
    protected void updateComponent() {
        SettingsModelFilterString model = (SettingsModelFilterString) getModel();
        if (!columnNames.equals(Collections.list(columns.elements()))) {
            columns.clear();
            columnNames.forEach(columns::addElement);
        }
        List<Integer> selected = new ArrayList<>();
        for (String name : model.getIncludeList()) {
            int index = columns.indexOf(name);
            if (index >= 0) {
                selected.add(index);
            }
        }
        list.setSelectedIndices(selected.stream().mapToInt(Integer::intValue).toArray());
        list.setEnabled(model.isEnabled());
    }
}
