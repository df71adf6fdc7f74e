/*
 * Drives the representation-to-table node dialog without a window. It loads settings with JSON
 * chosen and switches the data-format model, checking by the visible text which format panel is
 * shown. It then checks that the choice survives a save and reload.
 */
package com.daltadex.krest.nodes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltadex.krest.nodes.converters.reprtotab.ReprToTableNodeDialog;
import com.daltadex.krest.nodes.converters.reprtotab.ReprToTableSettings;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.def.IntCell;
import org.knime.core.data.def.StringCell;
import org.knime.core.data.xml.XMLCell;
import org.knime.core.node.NodeSettings;

class ReprToTableDialogTest {

	/** Visible labels and combo box items, one string. */
	private static String shown(Component c) {
		// Walks the component tree depth first, adding every label text and every combo item
		// followed by a bar; a combo with Text and Xml gives "Text|Xml|".
		StringBuilder text = new StringBuilder();
		if (c instanceof JLabel) {
			text.append(((JLabel) c).getText()).append('|');
		} else if (c instanceof JComboBox) {
			JComboBox<?> box = (JComboBox<?>) c;
			for (int i = 0; i < box.getItemCount(); i++) {
				text.append(box.getItemAt(i)).append('|');
			}
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				text.append(shown(child));
			}
		}
		return text.toString();
	}

	@Test
	void formatChoiceSwapsTheSettingsPanelAndOkSavesIt() throws Exception {
		NodeSettings settings = new NodeSettings("model");
		new ReprToTableSettings(1).saveSettings(settings);
		// Overrides the saved format so the dialog opens on JSON.
		settings.addString("DATA_FORMAT_KEY", "JSON");
		DataTableSpec header = new DataTableSpec(new DataColumnSpec[] {
				new DataColumnSpec("Content-Type", DataType.getType(StringCell.class)) });
		DataTableSpec repr = new DataTableSpec(new DataColumnSpec[] {
				new DataColumnSpec("Code", DataType.getType(IntCell.class)),
				new DataColumnSpec("Text", DataType.getType(StringCell.class)),
				new DataColumnSpec("Xml", DataType.getType(XMLCell.class)) });
		DataTableSpec[] specs = { header, repr };

		DynamicConversionDialogPane dialog = new ReprToTableNodeDialog();
		dialog.loadSettingsFrom(settings, specs);
		String shown = shown(dialog.getPanel());
		// The combo lists Text and Xml but not Code, so only the string and XML columns of the
		// second table are offered as representation columns.
		assertTrue(shown.contains("JSON Settings") && shown.contains("|Text|Xml|") && !shown.contains("Code"), shown);

		// Changing the model alone swaps the panel, with no reload of the dialog in between.
		dialog.getDataFormatSettingsModel().setStringValue("Autodetect (header data)");
		shown = shown(dialog.getPanel());
		assertTrue(shown.contains("no format setting") && !shown.contains("JSON Settings"), shown);
		dialog.getDataFormatSettingsModel().setStringValue("XML");
		assertTrue(shown(dialog.getPanel()).contains("XML Settings"));

		NodeSettings saved = new NodeSettings("model");
		dialog.saveSettingsTo(saved);
		assertEquals("XML", saved.getString("DATA_FORMAT_KEY"));
		// A fresh dialog loading the saved settings must open on XML again.
		DynamicConversionDialogPane reopened = new ReprToTableNodeDialog();
		reopened.loadSettingsFrom(saved, specs);
		assertEquals("XML", reopened.getDataFormatSettingsModel().getStringValue());
		assertTrue(shown(reopened.getPanel()).contains("XML Settings"));
	}
}
