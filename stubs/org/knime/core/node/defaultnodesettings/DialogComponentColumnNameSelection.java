/* Stand-in for the KNIME host (stubs/): a combo box of the input table's columns, bound to a string settings model. */
package org.knime.core.node.defaultnodesettings;

import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataTableSpec;
import org.knime.core.node.NotConfigurableException;
import org.knime.core.node.util.ColumnFilter;

/**
 * Offers the columns of the input table at the port index that the filter admits, after a
 * "&lt;none&gt;" choice (a null column) when that is asked for. When the model's column is not
 * among them, the first one is selected (and so set in the model).
 */
public final class DialogComponentColumnNameSelection extends DialogComponent {

    private final JLabel label;
    /**
     * Plain names here; KNIME's combo box holds column specs shown with type icons.
     */
    private final JComboBox<String> comboBox = new JComboBox<>();
    private final int portIndex;
    private final boolean required;
    private final ColumnFilter filter;
    private final boolean addNoneCol;
    private List<String> columnNames = new ArrayList<>();

    private static final String NONE = "<none>";

    /**
     * @param required when true, the dialog cannot be opened without an input table at the port
     *        that has a column the filter admits
     * @param addNoneCol when true, "&lt;none&gt;" comes first and selecting it sets null
     * @param filter may be null to admit all columns
     */
    public DialogComponentColumnNameSelection(SettingsModelString model, String label, int portIndex,
            boolean required, boolean addNoneCol, ColumnFilter filter) {
        super(model);
        this.label = new JLabel(label);
        this.portIndex = portIndex;
        this.required = required;
        this.filter = filter;
        this.addNoneCol = addNoneCol;
        if (addNoneCol) {
            columnNames.add(NONE);
        }
        comboBox.addItemListener(event -> {
            if (!isUpdating() && event.getStateChange() == ItemEvent.SELECTED) {
                model.setStringValue(addNoneCol && comboBox.getSelectedIndex() == 0 ? null : (String) event.getItem());
            }
        });
        getComponentPanel().add(this.label);
        getComponentPanel().add(comboBox);
        refresh();
    }

    @Override
    public void setToolTipText(String text) {
        label.setToolTipText(text);
        comboBox.setToolTipText(text);
    }

    @Override
    protected void checkConfigurabilityBeforeLoad(DataTableSpec[] specs) throws NotConfigurableException {
        DataTableSpec spec = specs != null && portIndex < specs.length ? specs[portIndex] : null;
        List<String> names = new ArrayList<>();
        if (addNoneCol) {
            names.add(NONE);
        }
        if (spec != null) {
            for (int i = 0; i < spec.getNumColumns(); i++) {
                DataColumnSpec column = spec.getColumnSpec(i);
                if (filter == null || filter.includeColumn(column)) {
                    names.add(column.getName());
                }
            }
        }
        if (required && spec == null) {
            throw new NotConfigurableException("No input table at port " + portIndex + ".");
        }
        if (required && names.size() == (addNoneCol ? 1 : 0)) {
            throw new NotConfigurableException(filter != null ? filter.allFilteredMsg()
                    : "The input table at port " + portIndex + " has no columns.");
        }
        columnNames = names;
    }

    @Override
    protected void updateComponent() {
        SettingsModelString model = (SettingsModelString) getModel();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < comboBox.getItemCount(); i++) {
            items.add(comboBox.getItemAt(i));
        }
        if (!items.equals(columnNames)) {
            comboBox.removeAllItems();
            columnNames.forEach(comboBox::addItem);
        }
        comboBox.setEnabled(model.isEnabled());
        if (addNoneCol && model.getStringValue() == null) {
            comboBox.setSelectedIndex(0);
        } else if (columnNames.contains(model.getStringValue())) {
            comboBox.setSelectedItem(model.getStringValue());
        } else if (columnNames.size() > (addNoneCol ? 1 : 0)) {
            // Calls this method again through the model's listener.
            model.setStringValue(columnNames.get(addNoneCol ? 1 : 0));
        } else {
            comboBox.setSelectedIndex(-1);
        }
    }
}
