/*
 * Converts a parsed representation into table columns and rows. The subclass's parseRepresentation
 * fills resources, which maps each resource number to a map from path name to value.
 * sortParsedData then trims string values, lets the subclass create columnData, copies each
 * resource's value into the column with the matching name, drops columns that are all null, and
 * renumbers the rest densely. createTableSpec and addDataRows place specs and cells at each
 * column's newIndex. createTableSpec has to run before addDataRows, because the cells are built
 * from the spec it stores in each column.
 */
package com.daltadex.krest.content;

import com.daltadex.krest.nodes.OutputTableUtils;
import com.daltadex.krest.settings.SemanticSettingsGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeSet;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.BufferedDataContainer;

/**
 * Abstract parser for representations, converting the parsed resources
 * into table columns and rows.
 */

public abstract class RepresentationParser {	

	public class ColumnData {
		private final int originalIndex;
		private int newIndex;
		private final String name;
		private final HashMap<Integer, Object> values;
		private DataColumnSpec colSpecs;
		
		/**
		 * Keys 1 to numberResources are pre-filled with null, so resource numbers are 1-based;
		 * three resources give keys 1, 2, 3.
		 */
		public ColumnData(final int columnIndex, final String columnName, final int numberResources) {
			this.originalIndex = columnIndex;
			this.name = columnName;
			this.values = new HashMap<Integer, Object>();
			for (int i = 0; i < numberResources; i++) {
				this.values.put(i + 1, null);
			}
			// Starts equal to the original index; sortColumns later reassigns it.
			this.newIndex = this.originalIndex;
		}
		
		public int getOriginalIndex(){
			return this.originalIndex;
		}
		
		public String getName(){
			return this.name;
		}
		
		public int getNewIndex() {
			return this.newIndex;	
		}
		
		public void setNewIndex(final int columnIndex) {
			this.newIndex = columnIndex;
		}
		
		public DataColumnSpec getColSpecs() {
			return this.colSpecs;
		}
		
		public DataColumnSpec createColSpecs(final DataType dataType) {
			this.colSpecs = OutputTableUtils.createColumnSpec(this.name, dataType);
			return this.colSpecs;
		}
		
		public void addValue(final int resourceCounter, final Object value) {
			this.values.put(resourceCounter, value);
		}
		
		public Object getValue(final int resourceNumber) {
			return this.values.get(resourceNumber);
		}
		
		/**
		 * True when every stored value is null, including when numberResources was zero and
		 * nothing was added.
		 */
		public boolean isEmptyColumn() {
			boolean allNull = true;
			for (final Object value : this.values.values()) {
				if (value != null) {
					allNull = false;
					break;
				}
			}
			return allNull;
		}
		
		@Override
		public String toString() {
			return String.valueOf(this.originalIndex) + " - new index: " + this.newIndex + " - name: " + this.name + " - specs: " + this.colSpecs;
		}
		
		@Override
		public boolean equals(final Object obj) {
			if (((ColumnData) obj).getOriginalIndex() == this.originalIndex) {
				return true;
			} else {
				return false;
			}
		}
		
		@Override
		public int hashCode() {
			return super.hashCode();
		}
	}
	
	/**
	 * Keyed by original column index and filled by the subclass in initialiseColumns.
	 */
	protected HashMap<Integer, ColumnData> columnData = new HashMap<Integer, ColumnData> ();
	/**
	 * Replaced by a new map on each parse call.
	 */
	protected HashMap<Integer, HashMap<String, Object>> resources;
	
	
	public abstract void setParameters(final SemanticSettingsGroup settings);
	
	
	public void parse(final String representation) throws IOException {
		this.resources = new HashMap<Integer, HashMap<String, Object>> ();
		
		this.parseRepresentation(representation);
		
		this.sortParsedData();
	}
	
	protected abstract void parseRepresentation(final String representation) throws IOException;
	
	/**
	 * The order matters: blank strings become null before emptiness is judged, columns must exist
	 * before values are copied in, and empty columns are removed before renumbering so the new
	 * indices have no gaps.
	 */
	protected void sortParsedData() {
		this.trimRecordedValues();
		this.initialiseColumns();
		this.sortResourceValues();
		this.removeEmptyColumns();
		this.sortColumns();
	}
	
	private void trimRecordedValues() {
		for (final int resourceNumber : this.resources.keySet()) {
			final HashMap<String, Object> resourceMap = this.resources.get(resourceNumber);
			final HashMap<String, String> replaceValues = new HashMap<String, String>();
			
			for (final String pathName : resourceMap.keySet()) {
				final Object value = resourceMap.get(pathName);
				
				// trim String values; blank values become null
				if (value instanceof String) {
					String stringValue = (String) value;
					stringValue = stringValue.trim();
					if (stringValue.length() < 1) {
						stringValue = null;
					}
					replaceValues.put(pathName, stringValue);
				}
			}
			// Replacements are written back after the loop over the key set has finished.
			for (final String pathName : replaceValues.keySet()) {
				resourceMap.put(pathName, replaceValues.get(pathName));
			}
		}
	}
	
	/**
	 * Creates the column data for the parsed resources.
	 */
	protected abstract void initialiseColumns();
	
	private void sortResourceValues() {
		for (final Integer resourceCounter : this.resources.keySet()) {
			final HashMap<String, Object> values = this.resources.get(resourceCounter);
			for (final Integer columnIndex : this.columnData.keySet()) {
				final ColumnData column = this.columnData.get(columnIndex);
				// A column name absent from the resource's map yields null for that resource.
				final Object value = values.get(column.getName());
				column.addValue(resourceCounter, value);
			}
		}
	}
	
	private void removeEmptyColumns() {
		final ArrayList<Integer> emptyColumns = new ArrayList<Integer>();
		for (final Integer columnIndex : this.columnData.keySet()) {
			final ColumnData column = this.columnData.get(columnIndex);
			if (column.isEmptyColumn()) {
				emptyColumns.add(columnIndex);
			}
		}
		for (final Integer columnIndex : emptyColumns) {
			this.columnData.remove(columnIndex);
		}
	}
	
	/**
	 * Example: remaining original indices 0, 2 and 5 get new indices 0, 1 and 2.
	 */
	private void sortColumns() {
		final SortedSet<Integer> remainingColumns = new TreeSet<Integer> (this.columnData.keySet());
		int count = 0;
		for (final int oldIndex : remainingColumns) {
			final ColumnData column = this.columnData.get(oldIndex);
			column.setNewIndex(count);
			count++;
		}
	}
	
	public ColumnData[] getSortedColumns() {
		// Sized by the column count, which works because sortColumns numbered the columns 0 to
		// size - 1.
		final ColumnData[] columns = new ColumnData[this.columnData.size()];
		for (final ColumnData column : this.columnData.values()) {
			columns[column.getNewIndex()] = column;
		}
		return columns;
	}
	
	public HashMap<Integer, HashMap<String, Object>> getResourceValues(){
		return this.resources;
	}
	
	
	/**
	 * Creates the table header from the remaining columns, in their
	 * sorted order.
	 * 
	 * @return
	 */
	public DataTableSpec createTableSpec() {
		final DataColumnSpec[] columnSpecs =
				new DataColumnSpec[this.columnData.size()];
		for (final int columnIndex : this.columnData.keySet()) {
			final ColumnData column = this.columnData.get(columnIndex);
			final DataType dataType = this.determineDataType(column);
			// Stores the spec in the column; addDataRows later reads it back through getColSpecs.
			final DataColumnSpec colSpec = column.createColSpecs(dataType);
			
			columnSpecs[column.getNewIndex()] = colSpec;
		}
		return new DataTableSpec(columnSpecs);
	}
	
	/**
	 * Uses the String type for every column by default.
	 *
	 * @param column
	 * @return
	 */
	public DataType determineDataType(final ColumnData column) {
		return DataType.getType(StringCell.class);
	}
	
	/**
	 * Adds a row for each resource, placing the cells in the sorted column
	 * order; missing values become empty strings.
	 * 
	 * @param container
	 * @return
	 */
	public BufferedDataContainer addDataRows(final BufferedDataContainer container) {
		final int rowLength = this.columnData.size();
		for (final Integer resourceCounter : this.resources.keySet()) {
			final DataCell[] rowCells = new DataCell[rowLength];
			for (final int columnIndex : this.columnData.keySet()) {
				final ColumnData column = this.columnData.get(columnIndex);
				final DataCell cell = this.createCell(column.getColSpecs(),
						column.getValue(resourceCounter));
				rowCells[column.getNewIndex()] = cell;
			}
			// The row index is resourceCounter - 1, so resource 1 becomes row 0.
			OutputTableUtils.addTableRow(resourceCounter - 1, rowCells, container);
		}
		return container;
	}

	protected DataCell createCell(final DataColumnSpec colSpec, Object value) {
		// A null value becomes an empty string; any other value is converted with toString.
		if (value ==null) {
			value = "";
		}
		return new StringCell(value.toString());
	}
	
}
