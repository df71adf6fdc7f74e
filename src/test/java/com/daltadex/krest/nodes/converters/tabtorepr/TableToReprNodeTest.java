/*
 * Checks the table-to-representation node as the host runs it. settings() has HostRunner write the
 * default settings and edits the data format in that XML text. execute() writes the input table as
 * CSV and runs the node through HostRunner, capturing what it prints. The tests then read the
 * printed summary, the output CSV and the saved internals. The view test loads a fresh model from
 * those settings and internals and reads its view's text area, and the dialog test drives a
 * subclass that exposes the dialog's load and save hooks and walks its Swing tree.
 */
package com.daltadex.krest.nodes.converters.tabtorepr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.daltadex.krest.nodes.OutputTableUtils.createStringColumnSpec;

import com.daltadex.krest.nodes.representation.RepresentationUtils;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataTableSpec;
import org.knime.core.node.ExecutionMonitor;
import org.knime.core.node.HostRunner;
import org.knime.core.node.NodeSettings;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeView;
import org.knime.core.node.NotConfigurableException;

/** The node, its view and its dialog, joined as the host runner joins them. */
class TableToReprNodeTest {

	/**
	 * Factory name that HostRunner is given for both the "defaults" and the "execute" commands.
	 */
	private static final String FACTORY = "TableToReprNodeFactory";
	/**
	 * Names with "/" nest under a shared parent, as the expected JSON below shows for item/name
	 * and item/price. The Pear row ends in an empty price, which the expected JSON leaves out of
	 * its item object.
	 */
	private static final String IN = "id:Int,item/name,item/price:Double\n1,Apple,1.5\n2,Pear,\n";

	@TempDir
	Path dir;

	/** Writes default settings with the given data format; returns the settings file. */
	private Path settings(String format) throws Exception {
		// Each format gets its own settings file, so the runs in the view test do not overwrite
		// each other.
		Path file = dir.resolve(format + ".xml");
		// Exit code 0 is the runner's success; any other code fails the test here, before the XML
		// is read.
		assertEquals(0, HostRunner.run(new String[] { "defaults", FACTORY, file.toString() }));
		String text = Files.readString(file);
		// Plain text replacement of the JSON default written by the runner. For "JSON" itself the
		// file comes back unchanged.
		Files.writeString(file, text.replace("\"DATA_FORMAT_KEY\" type=\"string\" value=\"JSON\"",
			"\"DATA_FORMAT_KEY\" type=\"string\" value=\"" + format + "\""));
		return file;
	}

	/** Executes on the given table text; returns what the runner printed. */
	private String execute(Path settings, String out, String table) throws Exception {
		Path in = dir.resolve(out + ".csv");
		Files.writeString(in, table);
		// Standard output is swapped for a UTF-8 buffer because the runner reports warnings and
		// table summaries there.
		PrintStream old = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			assertEquals(0, HostRunner.run(new String[] { "execute", FACTORY, settings.toString(),
				dir.resolve(out).toString(), in.toString() }));
		} finally {
			// Restored in finally so a failing run does not leave later tests printing into this
			// buffer.
			System.setOut(old);
		}
		return printed.toString("UTF-8");
	}

	@Test
	void executeWritesRepresentationTableAndInternals() throws Exception {
		Path json = settings("JSON");
		String printed = execute(json, "out", IN);
		// The two input rows become a single output row, so the whole table is turned into one
		// representation.
		assertTrue(printed.contains("Output table 0 (1 rows"), printed);
		// The first CSV line is the header, which names the single output column.
		assertEquals("Representation", Files.readAllLines(dir.resolve("out/out0.csv")).get(0));
		// The node's internals directory holds the representation it kept during execution.
		String repr = RepresentationUtils.loadRepresentation(dir.resolve("out/internals").toFile());
		JSONParser parser = new JSONParser();
		// Both sides are parsed so the comparison ignores key order and whitespace.
		assertEquals(parser.parse("[{\"id\":1,\"item\":{\"name\":\"Apple\",\"price\":1.5}},"
			+ "{\"id\":2,\"item\":{\"name\":\"Pear\"}}]"), parser.parse(repr));

		// Header only: a table with columns but no rows.
		printed = execute(json, "empty", "id:Int,item/name\n");
		assertTrue(printed.contains("Warning: The incoming table is empty!"), printed);
		// An empty input is kept as the representation "{}" besides the printed warning.
		assertEquals("{}", RepresentationUtils.loadRepresentation(dir.resolve("empty/internals").toFile()).trim());
	}

	@Test
	void viewShowsKeptRepresentationPrettyPrinted() throws Exception {
		// Each case pairs a format with the start of the text the view should show: XML indented
		// by three spaces, JSON by four.
		String[][] cases = { { "XML", "<resources>\n   <id>1</id>\n   <item>\n      <name>Apple</name>" },
			{ "JSON", "[\n    {\"" } };
		for (String[] c : cases) {
			Path file = settings(c[0]);
			// Writes the internals under dir/<format>/internals, which the model reloads below.
			execute(file, c[0], IN);
			TableToReprNodeFactory factory = new TableToReprNodeFactory();
			TableToReprNodeModel model = factory.createNodeModel();
			try (InputStream in = new FileInputStream(file.toFile())) {
				// Loads the same settings the run used, so the model's format matches the
				// internals it reads next.
				model.loadValidatedSettingsFrom(NodeSettings.loadFromXML(in));
			}
			model.loadInternals(dir.resolve(c[0] + "/internals").toFile(), new ExecutionMonitor());
			NodeView<TableToReprNodeModel> view = factory.createNodeView(0, model);
			// Expects the view component to be a scroll pane over a text area; any other layout
			// fails the casts.
			String text = ((JTextArea) ((JScrollPane) view.getComponent()).getViewport().getView()).getText();
			// Line ends are normalised so the check holds whether the pretty printer writes CRLF
			// or LF.
			assertTrue(text.replace("\r\n", "\n").contains(c[1]), text);
		}
	}

	/** The dialog, with its protected hooks opened to the test. */
	private static class Dialog extends TableToReprNodeDialog {
		/**
		 * Wraps the spec in a one-element array, one spec per input port.
		 */
		void load(NodeSettingsRO settings, DataTableSpec spec) throws NotConfigurableException {
			loadSettingsFrom(settings, new DataTableSpec[] { spec });
		}

		NodeSettings save() throws Exception {
			NodeSettings settings = new NodeSettings("model");
			saveSettingsTo(settings);
			return settings;
		}

		/**
		 * Walks the current panel on every call, so it reflects a format panel swapped in after
		 * loading.
		 */
		List<String> shown() {
			List<String> texts = new ArrayList<>();
			collect(getPanel(), texts);
			return texts;
		}

		/**
		 * Depth-first walk. A label adds its text and a list adds its selection, e.g.
		 * "[item/price]" when only item/price is selected.
		 */
		private static void collect(Component c, List<String> texts) {
			if (c instanceof JLabel) {
				texts.add(((JLabel) c).getText());
			} else if (c instanceof JList) {
				texts.add(((JList<?>) c).getSelectedValuesList().toString());
			}
			// Labels and lists are containers too, so their children are still visited.
			if (c instanceof Container) {
				for (Component child : ((Container) c).getComponents()) {
					collect(child, texts);
				}
			}
		}
	}

	@Test
	void dialogSwapsFormatPanelAndKeepsSavedValues() throws Exception {
		NodeSettings settings = new NodeSettings("model");
		// Starts from the model's own defaults so every key the dialog reads is present.
		new TableToReprNodeFactory().createNodeModel().saveSettingsTo(settings);
		settings.addString("DATA_FORMAT_KEY", "XML");
		settings.addStringArray("XML_ATTRIBUTE_COLUMNS_KEY", "item/price");
		// All three columns are offered, so item/price can appear as a selected attribute column.
		DataTableSpec spec = new DataTableSpec(new DataColumnSpec[] { createStringColumnSpec("id"),
			createStringColumnSpec("item/name"), createStringColumnSpec("item/price") });

		Dialog dialog = new Dialog();
		dialog.load(settings, spec);
		assertTrue(dialog.shown().contains("<html><b>XML Settings</b></html>"), dialog.shown().toString());
		assertTrue(dialog.shown().contains("[item/price]"), dialog.shown().toString());

		// Changing the format model alone swaps the panel, with no reload of the settings.
		dialog.getDataFormatSettingsModel().setStringValue("CSV");
		assertTrue(dialog.shown().contains("<html><b>CSV Settings</b></html>"), dialog.shown().toString());
		assertFalse(dialog.shown().contains("<html><b>XML Settings</b></html>"));

		// The XML attribute choice is still saved even though CSV is now the format.
		NodeSettings saved = dialog.save();
		assertEquals("CSV", saved.getString("DATA_FORMAT_KEY"));
		assertEquals("item/price", saved.getStringArray("XML_ATTRIBUTE_COLUMNS_KEY")[0]);
		// A second dialog opened on the saved settings must show the CSV panel again.
		Dialog reopened = new Dialog();
		reopened.load(saved, spec);
		assertTrue(reopened.shown().contains("<html><b>CSV Settings</b></html>"), reopened.shown().toString());
	}
}
