/*
 * Flattens the representations stored in one column of a table into one combined output table.
 * createOutputTable first resets all working state through initConversionProperties, then walks
 * the representation rows in order. For each row it picks a parser by data format, merges the
 * parser's columns into a shared name-to-position map and appends its resources under consecutive
 * batch indices. The data format comes either from the settings or, per row, from a Content-Type
 * column of the header table read in step with the representations. Once every row is parsed, the
 * collected specs and values become the output table.
 */
package com.daltadex.krest.content;

import com.daltadex.krest.content.string.JsonRepresentationParser;
import com.daltadex.krest.nodes.OutputTableUtils;
import com.daltadex.krest.nodes.converters.reprtotab.ReprToTableSettings;
import com.daltadex.krest.nodes.representation.RepresentationUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.RowIterator;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.InvalidSettingsException;

/**
 * Performs the conversion of representations stored in a data table into a
 * table format.
 *
 */
public class BatchConverter {

    private final BufferedDataTable reprTable;
    private final BufferedDataTable headerTable;
    private final ReprToTableSettings conversionSettings;
    /**
     * Position of the representation column in reprTable, taken from the settings on each run.
     */
    private int reprColIndex;
    /**
     * Stays null under autodetection, which makes determineDataFormat read one header row per
     * representation.
     */
    private DataFormat defaultDataFormat;
    /**
     * Header column holding content types; set only by determineDataFormatIndex.
     */
    private Integer dataFormatIndex = null;
    private int numberRepresentations;
    private RowIterator reprIter;
    private RowIterator dfIter;
    /**
     * Batch-wide resource index, counted from 0 across all parsed representations, mapped to that
     * resource's column-name-to-value map.
     */
    private HashMap<Integer, HashMap<String, Object>> resourcesValues;
    /**
     * Column name to output position, assigned in first-seen order; a name keeps its first
     * position.
     */
    private HashMap<String, Integer> columnIndices;
    /**
     * Output position to spec; keys are always 0 to size-1, so they fill the spec array with no
     * gaps.
     */
    private LinkedHashMap<Integer, DataColumnSpec> columnSpecs;

    /**
     * Constructor.
     *
     * @param reprDataTable
     *            data table with representations
     * @param headerDataTable
     *            data table with header data like from the Resource Fetcher
     *            node (only needed when data format should be auto-detected -
     *            otherwise a table with only one column containing data
     *            formats)
     * @param nodeSettingsManager
     *            settings information
     */
    public BatchConverter(BufferedDataTable reprDataTable,
	    BufferedDataTable headerDataTable,
	    ReprToTableSettings nodeSettingsManager) {
	reprTable = reprDataTable;
	headerTable = headerDataTable;
	conversionSettings = nodeSettingsManager;
	// Used for progress text and, under autodetection, to require one header row per
	// representation.
	numberRepresentations = reprDataTable.getRowCount();
    }

    public BufferedDataTable createOutputTable(ExecutionContext exec)
	    throws InvalidSettingsException, IOException,
	    CanceledExecutionException {
	initConversionProperties();

	// A fresh header iterator makes format rows start at the first header row, matching reprIter
	// row by row.
	if (defaultDataFormat == null) {
	    dfIter = headerTable.iterator();
	}

	int reprCounter = 0;
	double lastProgress = 0.05;
	// Parsing spreads 0.8 of the progress over the rows: with 4 rows each adds 0.2, giving 0.25,
	// 0.45, 0.65 and 0.85 before the fixed 0.9 for output. With zero rows the quotient is
	// infinite, but the loop body never runs.
	double progPerRepr = 0.8d / numberRepresentations;

	while (reprIter.hasNext()) {
	    reprCounter++;

	    exec.checkCanceled();
	    final String parseMsg = "Parse representation ("
		    + String.valueOf(reprCounter) + " of "
		    + String.valueOf(numberRepresentations) + ")";
	    lastProgress += progPerRepr;
	    exec.setProgress(lastProgress, parseMsg);

	    RepresentationParser parser = parseNextRepresentation();
	    // Columns are merged before values are appended, so every name in a stored value map has a
	    // position by the time rows are built.
	    storeColumnSpecs(parser);
	    storeValues(parser);
	}

	// create table specs from column specs
	DataColumnSpec[] colSpecs = new DataColumnSpec[columnSpecs.size()];
	for (int colIndex : columnSpecs.keySet()) {
	    colSpecs[colIndex] = columnSpecs.get(colIndex);
	}
	DataTableSpec tableSpec = new DataTableSpec(colSpecs);

	BufferedDataContainer container = OutputTableUtils
		.createBufferedDataContainer(exec, tableSpec);
	exec.checkCanceled();

	exec.setProgress(0.9, "Generating output table ...");
	addDataRows(container);

	container.close();
	return container.getTable();
    }

    /**
     * Resets the maps on each call, so a second run does not mix in earlier results.
     * determineDataFormatIndex relies on numberRepresentations, which the constructor set.
     */
    private void initConversionProperties() throws InvalidSettingsException {
	resourcesValues = new HashMap<Integer, HashMap<String, Object>>();
	columnSpecs = new LinkedHashMap<Integer, DataColumnSpec>();
	columnIndices = new HashMap<String, Integer>();

	reprColIndex = conversionSettings
		.getRepresentationColumnIndex(reprTable);
	reprIter = reprTable.iterator();

	if (conversionSettings.usesAutoDetection()) {
	    determineDataFormatIndex();
	    dfIter = headerTable.iterator();
	} else {
	    defaultDataFormat = conversionSettings.getDataFormat();
	}
    }

    /**
     * Takes the first header column whose name equals Content-Type ignoring case. It rejects a
     * non-string column, a missing column, or a row count that differs from the representation
     * table.
     */
    private void determineDataFormatIndex() throws InvalidSettingsException {
	DataTableSpec headerSpecs = headerTable.getDataTableSpec();

	final String expColName = ContentType.CONTENT_TYPE_KEYWORD;
	for (int i = 0; i < headerSpecs.getNumColumns(); i++) {
	    DataColumnSpec colSpec = headerSpecs.getColumnSpec(i);
	    if (colSpec.getName().equalsIgnoreCase(expColName)) {
		if (!colSpec.getType().equals(
			DataType.getType(StringCell.class))) {
		    throw new InvalidSettingsException(
			    "The data format column must be a String type column!");
		}

		dataFormatIndex = i;
		break;
	    }
	}
	if (dataFormatIndex == null) {
	    throw new InvalidSettingsException(
		    "Unable to find a column containing the data formats for the representations. "
			    + "Expected column name: " + expColName);
	}
	if (headerTable.getRowCount() != numberRepresentations) {
	    throw new InvalidSettingsException(
		    "The input tables have a different number of rows! "
			    + "If you select the data format autodetection you have to provide one data format for each representation.");
	}
    }

    /**
     * Consumes exactly one representation row and, under autodetection, one header row. A parse
     * failure is rethrown with the row key added to its message.
     */
    private RepresentationParser parseNextRepresentation()
	    throws IOException, InvalidSettingsException {
	DataRow reprRow = reprIter.next();
	DataCell reprCell = reprRow.getCell(reprColIndex);
	DataFormat dataFormat = determineDataFormat(dfIter);
	ContentConverter converter = conversionSettings
		.getConverter(dataFormat);
	String representation = RepresentationUtils.getRepresentationFromCell(
		converter, reprCell, true);
	RepresentationParser parser = converter
		.createRepresentationParser(representation);
	try {
	    parser.parse(representation);
	} catch (IOException e) {
	    throw new IOException("Error when trying to parse representation in "
		    + reprRow.getKey().toString() + ": " + e.toString());
	}
	return parser;
    }

    /**
     * Under autodetection the match is by substring, so "application/json; charset=utf-8" gives
     * JSON.
     */
    private DataFormat determineDataFormat(RowIterator dataFormatIter) {
	if (defaultDataFormat != null) {
	    return defaultDataFormat;
	} else {
	    DataRow dfRow = dataFormatIter.next();
	    // A missing value gives its text "?", which ends in the unknown content type error.
	    return ContentType.getDataFormat(dfRow.getCell(dataFormatIndex).toString());
	}
    }

    /**
     * Only unseen names get a spec, typed by the first representation that holds them. If rep one
     * has columns a and b (0, 1) and rep two has b and c, only c is added, at 2.
     */
    private void storeColumnSpecs(RepresentationParser parser) {
	for (RepresentationParser.ColumnData column : parser.getSortedColumns()) {
	    String colName = column.getName();
	    if (!columnIndices.containsKey(colName)) {
		DataType dataType = parser.determineDataType(column);
		int newIndex = columnIndices.size();
		column.setNewIndex(newIndex);
		DataColumnSpec columnSpec = column.createColSpecs(dataType);
		columnSpecs.put(newIndex, columnSpec);
		columnIndices.put(colName, newIndex);
	    }
	}
    }

    /**
     * Parser resources are keyed from 1 and are shifted onto the batch's 0-based keys. With 3
     * stored (0..2) and a parser yielding keys 1 and 2, these land at 3 and 4.
     */
    private void storeValues(RepresentationParser parser) {
	int resourceCounterBatch = resourcesValues.size();
	HashMap<Integer, HashMap<String, Object>> values = parser
		.getResourceValues();
	for (int i = 0; i < values.size(); i++) {
	    Integer newNumber = resourceCounterBatch + i;
	    resourcesValues.put(newNumber, values.get(i + 1));
	}
    }

    /**
     * One output row per stored resource, using its batch index as the row number. A column the
     * resource lacks gets a null value, which createCell turns into its empty cell.
     */
    private void addDataRows(BufferedDataContainer container) {
	int rowLength = columnSpecs.size();
	for (int i = 0; i < resourcesValues.size(); i++) {
	    DataCell[] rowCells = new DataCell[rowLength];
	    HashMap<String, Object> values = resourcesValues.get(i);

	    for (String colName : columnIndices.keySet()) {
		int colIndex = columnIndices.get(colName);

		Object value;
		if (values.containsKey(colName)) {
		    value = values.get(colName);
		} else {
		    value = null;
		}

		DataCell cell = createCell(value, columnSpecs.get(colIndex));
		rowCells[colIndex] = cell;
	    }

	    OutputTableUtils.addTableRow(i, rowCells, container);
	}
    }

    /**
     * String columns turn null into an empty string. Every other column type, null included, is
     * handed to JsonRepresentationParser.createListCell.
     */
    private DataCell createCell(Object value, DataColumnSpec colSpec) {
	if (colSpec.getType().equals(DataType.getType(StringCell.class))) {
	    if (value == null) {
		value = "";
	    }
	    return new StringCell(value.toString());
	} else {
	    return JsonRepresentationParser.createListCell(value);
	}
    }

}
