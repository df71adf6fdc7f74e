package com.daltadex.krest.content;

import com.daltadex.krest.nodes.OutputTableUtils;
import com.daltadex.krest.settings.content.DataFormatSettingsGroup;

import java.io.IOException;
import java.util.HashMap;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataTable;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.ExecutionContext;

/**
 * Converts representation data from a string format to a KNIME table
 * (presentation format) and vice versa.
 * 
 */
public abstract class ContentConverter {

	/**
	 * A settings group object containing all node settings relating to the
	 * specific data format.
	 */
	protected DataFormatSettingsGroup settingsGroup;

	/**
	 * @return the corresponding data format enum value
	 */
	protected abstract DataFormat getDataFormat();

	/**
	 * Sets the corresponding settings group. The group must be of the same
	 * data format as this converter.
	 * 
	 * @param settingsGroup
	 */
	public void setSettingsGroup(DataFormatSettingsGroup settingsGroup) {
		// Rejects a settings group for another format, so a converter never runs with foreign
		// settings.
		DataFormat settingsDf = settingsGroup.getDataFormat();
		if (!settingsDf.equals(getDataFormat())) {
			throw new IllegalArgumentException(
					"Illegal data format for"
							+ "settings group: "
							+ settingsDf.getDisplayName()
							+ ". "
							+ "Expected data format: "
							+ getDataFormat()
									.getDisplayName());
		}
		this.settingsGroup = settingsGroup;
	}

	/**
	 * Creates a nicely formatted data cell for the given representation string.
	 * 
	 * @param reprString
	 *            the representation to be made pretty
	 * @return formatted data cell
	 */
	public abstract DataCell makePrettyCell(String reprString);

	/**
	 * Extracts the representation from a knime data cell of this particular
	 * data format in a quite form (as it was parsed from the original
	 * representation).
	 * 
	 * @param reprCell
	 *            representations cell
	 * @return representation string
	 */
	public abstract String getRepresentationFromCell(DataCell reprCell);

	/**
	 * Generates request content from a knime data table.
	 * 
	 * @param table
	 *            KNIME data table
	 * @return request content
	 * @throws IOException
	 */
	public abstract StringBuilder convertTableToRepr(DataTable table)
			throws IOException;

	/**
	 * Creates a KNIME data table from the given representation string.
	 * 
	 * @param representation
	 *            representation string
	 * @param exec
	 *            KNIME execution context
	 * @return KNIME data table
	 * @throws IOException
	 */
	public BufferedDataTable convertReprToTable(String representation,
			ExecutionContext exec) throws IOException {
		// The order is fixed: parse first, then build the spec from the parsed columns, then fill
		// rows. The spec depends on parse results.
		RepresentationParser parser = createRepresentationParser(representation);
		parser.parse(representation);
		DataTableSpec tableSpec = parser.createTableSpec();
		// create container
		BufferedDataContainer container = OutputTableUtils
				.createBufferedDataContainer(exec, tableSpec);
		// Keeps the container that addDataRows returns, since that is the one that gets closed.
		container = parser.addDataRows(container);

		// The container must be closed before getTable is called.
		container.close();
		return container.getTable();
	}

	/**
	 * Creates a corresponding parser for parsing the representation.
	 * 
	 * @param representation
	 * @return representation parser
	 * @throws IOException
	 */
	public abstract RepresentationParser createRepresentationParser(
			String representation) throws IOException;

	/**
	 * @return the data type of cells holding representations of this format
	 */
	public abstract DataType getRepresentationCellType();

	/**
	 * Maps each column position to its name in spec order, for example 0 to the first column's
	 * name.
	 */
	protected static HashMap<Integer, String> getIndexMap(DataTableSpec tableSpec) {
		HashMap<Integer, String> indexMap = new HashMap<Integer, String>();
		for (int i = 0; i < tableSpec.getNumColumns(); i++) {
			DataColumnSpec columnSpec = tableSpec.getColumnSpec(i);
			String columnName = columnSpec.getName();
			indexMap.put(i, columnName);
		}
		return indexMap;
	}

}
