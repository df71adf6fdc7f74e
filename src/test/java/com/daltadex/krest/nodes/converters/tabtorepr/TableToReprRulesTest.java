/*
 * Checks how the node turns a table into a JSON, XML or CSV representation. convert() saves the
 * model's default settings, applies an Edit to them, validates and loads them, builds an in-memory
 * table from plain Java values, then runs configure and execute. It returns the representation the
 * model kept and stores the output table for type checks. format() builds the common Edits. Each
 * test compares the text for one format, including nesting by separator, root elements, attribute
 * columns, missing cells and delimiters.
 */
package com.daltadex.krest.nodes.converters.tabtorepr;

import static com.daltadex.krest.nodes.OutputTableUtils.createStringColumnSpec;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.Test;
import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.RowKey;
import org.knime.core.data.def.DefaultRow;
import org.knime.core.data.def.DoubleCell;
import org.knime.core.data.def.IntCell;
import org.knime.core.data.def.StringCell;
import org.knime.core.data.xml.XMLCell;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.NodeSettings;

/** The writing rules: nesting by separator, root element, attribute columns, missing cells, CSV. */
class TableToReprRulesTest {

	/**
	 * Comma-separated column names for convert(). In APPLE and PEAR, a null stands for a missing
	 * cell.
	 */
	private static final String COLS = "id,item/name,item/price";
	private static final Object[] APPLE = { 1, "Apple", 1.5 };
	private static final Object[] PEAR = { 2, "Pear", null };

	/**
	 * A change applied to the default settings before they are validated.
	 */
	private interface Edit {
		void apply(NodeSettings settings) throws Exception;
	}

	/**
	 * Set by each convert() call so a test can check the output column type after the call
	 * returns.
	 */
	private BufferedDataTable output;

	/** Converts the rows with the default settings changed by the edit; keeps the output table. */
	private String convert(Edit edit, String cols, Object[]... rows) throws Exception {
		// Default settings come from the model itself, so an Edit only has to add the keys it
		// changes.
		TableToReprNodeModel model = new TableToReprNodeFactory().createNodeModel();
		NodeSettings settings = new NodeSettings("model");
		model.saveSettingsTo(settings);
		edit.apply(settings);
		// Validation runs first, so a bad edit fails before any settings are loaded.
		model.validateSettings(settings);
		model.loadValidatedSettingsFrom(settings);

		// Every column is declared as a string column even where its cells hold ints or doubles.
		String[] names = cols.split(",");
		DataColumnSpec[] specs = new DataColumnSpec[names.length];
		for (int i = 0; i < names.length; i++) {
			specs[i] = createStringColumnSpec(names[i]);
		}
		BufferedDataContainer container = new ExecutionContext().createDataContainer(new DataTableSpec(specs));
		for (int r = 0; r < rows.length; r++) {
			DataCell[] cells = new DataCell[names.length];
			for (int i = 0; i < names.length; i++) {
				Object v = rows[r][i];
				// Java values map to cells: null becomes a missing cell, Integer an IntCell,
				// Double a DoubleCell and anything else is cast to String.
				cells[i] = v == null ? DataType.getMissingCell() : v instanceof Integer ? new IntCell((Integer) v)
					: v instanceof Double ? new DoubleCell((Double) v) : new StringCell((String) v);
			}
			// Row keys run Row0, Row1 and so on in input order.
			container.addRowToTable(new DefaultRow(new RowKey("Row" + r), cells));
		}
		// The container is closed before its table is taken.
		container.close();
		BufferedDataTable table = container.getTable();
		// The spec from configure must give the same column type as the table from execute, which
		// is checked below.
		DataTableSpec outSpec = model.configure(new DataTableSpec[] { table.getDataTableSpec() })[0];
		this.output = model.execute(new BufferedDataTable[] { table }, new ExecutionContext())[0];
		assertEquals(outSpec.getColumnSpec(0).getType(), output.getDataTableSpec().getColumnSpec(0).getType());
		return model.getOutgoingRepresentation();
	}

	/**
	 * Keys ending in COLUMNS_KEY are stored as string arrays and other keys as strings. A null key
	 * sets only the data format.
	 */
	private static Edit format(String format, String key, String value) {
		return s -> {
			s.addString("DATA_FORMAT_KEY", format);
			if (key != null && key.endsWith("COLUMNS_KEY")) {
				s.addStringArray(key, value);
			} else if (key != null) {
				s.addString(key, value);
			}
		};
	}

	private static void assertJson(String expected, String actual) throws Exception {
		// The raw actual text is the failure message, so a mismatch shows what was produced.
		assertEquals(new JSONParser().parse(expected), new JSONParser().parse(actual), actual);
	}

	@Test
	void jsonNestsBySeparatorLeavesOutMissingCellsAndUsesRootElement() throws Exception {
		Edit json = format("JSON", null, null);
		assertJson("[{\"id\":1,\"item\":{\"name\":\"Apple\",\"price\":1.5}},{\"id\":2,\"item\":{\"name\":\"Pear\"}}]",
			convert(json, COLS, APPLE, PEAR));
		// A single row gives an object, not an array. Both item cells are missing, so no item
		// object is written at all.
		assertJson("{\"id\":3}", convert(json, COLS, new Object[] { 3, null, null }));
		// With separator "." the column item.name nests as item, then name.
		assertJson("{\"item\":{\"name\":\"Apple\"}}", convert(format("JSON", "JSON_ELEMENT_SEPERATOR_KEY", "."),
			"item.name", new Object[] { "Apple" }));
		// A child column before its parent's column gives what the other order gives.
		assertJson(convert(json, "item,item/name", new Object[] { "x", "Apple" }),
			convert(json, "item/name,item", new Object[] { "Apple", "x" }));
		// The root element is a nested setting with a value and an active flag, and it is used
		// only while active.
		Edit root = s -> {
			s.addString("DATA_FORMAT_KEY", "JSON");
			s.getNodeSettings("JSON_ROOT_ELEMENT_KEY").addString("value", "items");
			s.getNodeSettings("JSON_ROOT_ELEMENT_KEY").addBoolean("active", true);
		};
		// Two rows under an active root give an array under that name.
		assertJson("{\"items\":[{\"id\":1},{\"id\":2}]}", convert(root, "id", new Object[] { 1 }, new Object[] { 2 }));
		// One row gives a plain object under the root.
		assertJson("{\"items\":{\"id\":1}}", convert(root, "id", new Object[] { 1 }));
		assertEquals(DataType.getType(StringCell.class), output.getDataTableSpec().getColumnSpec(0).getType());
	}

	@Test
	void xmlNestsUnderRootAndWritesAttributeColumnsOnTheirParent() throws Exception {
		// Every XML result starts with this declaration and has no whitespace between elements.
		String head = "<?xml version=\"1.0\" ?>";
		// Rows are not wrapped in a row element: each row's elements follow one another under the
		// default root resources.
		assertEquals(head + "<resources><id>1</id><item><name>Apple</name><price>1.5</price></item>"
			+ "<id>2</id><item><name>Pear</name></item></resources>", convert(format("XML", null, null), COLS, APPLE, PEAR));
		assertEquals(DataType.getType(XMLCell.class), output.getDataTableSpec().getColumnSpec(0).getType());

		// An attribute column is written as an attribute of its parent element. Pear's missing
		// price writes no attribute.
		assertEquals(head + "<resources><id>1</id><item price=\"1.5\"><name>Apple</name></item>"
			+ "<id>2</id><item><name>Pear</name></item></resources>",
			convert(format("XML", "XML_ATTRIBUTE_COLUMNS_KEY", "item/price"), COLS, APPLE, PEAR));

		// Root name, separator and attribute column all changed together, with the attribute
		// column named by the new separator.
		Edit shop = s -> {
			s.addString("DATA_FORMAT_KEY", "XML");
			s.addString("XML_ROOT_ELEMENT_KEY", "shop");
			s.addString("XML_ELEMENT_SEPERATOR_KEY", ".");
			s.addStringArray("XML_ATTRIBUTE_COLUMNS_KEY", "item.code");
		};
		assertEquals(head + "<shop><item code=\"a1\"><name>Apple</name></item></shop>",
			convert(shop, "item.code,item.name", new Object[] { "a1", "Apple" }));

		assertEquals(convert(format("XML", null, null), "item,item/name", new Object[] { "x", "Apple" }),
			convert(format("XML", null, null), "item/name,item", new Object[] { "Apple", "x" }));

		// "id" has no parent element to carry it as an attribute, so conversion fails.
		assertThrows(IllegalArgumentException.class,
			() -> convert(format("XML", "XML_ATTRIBUTE_COLUMNS_KEY", "id"), COLS, APPLE));
	}

	@Test
	void csvWritesChosenDelimitersQuoteAndEscape() throws Exception {
		// A value holding the column delimiter and quote characters.
		Object[] quoted = { 1, "Apple, \"red\"", 1.5 };
		// By default every field, headers included, is wrapped in double quotes, and inner quotes
		// are escaped with a backslash. A missing cell becomes an empty quoted field.
		assertEquals("\"id\",\"item/name\",\"item/price\"\n\"1\",\"Apple, \\\"red\\\"\",\"1.5\"\n\"2\",\"Pear\",\"\"\n",
			convert(format("CSV", null, null), COLS, quoted, PEAR));
		assertEquals(DataType.getType(StringCell.class), output.getDataTableSpec().getColumnSpec(0).getType());

		Edit own = s -> {
			s.addString("DATA_FORMAT_KEY", "CSV");
			s.addString("CSV_COL_DELIMITER_KEY", ";");
			// The row delimiter is given as the escaped text \r\n, which is written out as a real
			// CRLF.
			s.addString("CSV_ROW_DELIMITER_KEY", "\\r\\n");
			s.addString("CSV_QUOTE_CHAR_KEY", "'");
			s.addString("CSV_ESCAPE_CHAR_KEY", "!");
		};
		// The escape character goes before the quote character in the value: it's becomes 'it!'s'.
		assertEquals("'id';'item/name'\r\n'1';'it!'s'\r\n", convert(own, "id,item/name", new Object[] { 1, "it's" }));
		// An empty quote character turns quoting off entirely.
		assertEquals("id,item/name\n1,Apple\n",
			convert(format("CSV", "CSV_QUOTE_CHAR_KEY", ""), "id,item/name", new Object[] { 1, "Apple" }));
	}
}
