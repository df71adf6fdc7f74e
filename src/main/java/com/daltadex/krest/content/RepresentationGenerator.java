/*
 * Turns a data table into a text representation that is nested according to separators in the
 * column names. First the column names are split into a tree of WriteElement nodes, keyed by full
 * path. Then each row becomes a map from full path to cell value, and that map is handed to the
 * subclass's writeElement once per top-level element. createRepresentation fixes the order: the
 * tree must be built before any row is written, the subclass gets the writer in
 * initRepresentation, and completeWriting runs last. nameSeparator has to be non-null before
 * createRepresentation, because initElements quotes it and sortElements tests column names against
 * it.
 */
package com.daltadex.krest.content;

import com.daltadex.krest.settings.SemanticSettingsGroup;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTable;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.RowIterator;
import org.knime.core.data.def.DoubleCell;
import org.knime.core.data.def.IntCell;

/**
 * A generic abstract representation generator as a superclass for
 * all type-specific representation generators. Roughly follows the composite
 * design pattern.
 */

public abstract class RepresentationGenerator {

	/**
	 * Marks nesting levels in column names; with "/" the column "a/b/c" becomes element c under b
	 * under a.
	 */
	protected String nameSeparator;
	/**
	 * Regex-quoted nameSeparator for String.split, so separators such as "." or "|" match
	 * literally instead of as regex metacharacters.
	 */
	protected String nameSeparatorForSplitting;
	/**
	 * Everything from the first "#" onward is dropped when the tag name is printed.
	 */
	protected final String subcollectionElementMarker = "#";

	protected String rootElementName;

	/**
	 * Node of the element tree; tagName is the last path segment, and fullPathName is the whole
	 * column name, used as the key in elementPaths and in the per-row values map.
	 */
	protected class WriteElement {
		private final String tagName;
		private HashMap<String, String> attributes;
		private final String fullPathName;
		private ArrayList<WriteElement> childElements;

		public WriteElement(
				final String tagName,
				final String fullPathName)
		{
			this.tagName = tagName;
			this.attributes = new HashMap<String, String> ();
			this.childElements = new ArrayList<WriteElement> ();
			this.fullPathName = fullPathName;
		}

		public String getTagName() {
			return this.tagName;
		}

		public String getFullPathName() {
			return this.fullPathName;
		}

		/**
		 * Example: tag name "item#2" prints as "item", so elements stored under distinct names can
		 * print identically.
		 */
		public String getTagNameForPrint() {
			if (this.tagName.contains(subcollectionElementMarker)) {
				return this.tagName.substring(0,
						this.tagName.indexOf(subcollectionElementMarker));
			} else {
				return this.tagName;
			}
		}

		public HashMap<String, String> getAttributes() {
			return this.attributes;
		}

		public Collection<String> getAttributeFullNames() {
			return this.attributes.values();
		}

		/**
		 * The stored full name is path + separator + attribute name, e.g. element "a/b" and
		 * attribute "id" give "a/b/id". sortData fills it only from a column with exactly that
		 * name; a repeated attribute name throws.
		 */
		public void addAttribute(final String attributeName) {
			if (this.attributes.containsKey(attributeName)) {
				throw new IllegalArgumentException("Duplicate attribute " 
						+ attributeName + " for element " + this.tagName);
			}

			final StringBuilder sb = new StringBuilder();
			sb.append(this.fullPathName);
			sb.append(nameSeparator);
			sb.append(attributeName);

			this.attributes.put(attributeName, sb.toString());
		}

		public void addChildElement(final WriteElement newElement) {
			this.childElements.add(newElement);
		}

		public ArrayList<WriteElement> getChildren() {
			return this.childElements;
		}

		/**
		 * Terminal means no children; hasValues reads an element's own value only in that case.
		 */
		public boolean isTerminal() {
			if (this.childElements.size() < 1) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * The full path name serves as a unique identifier for the element.
		 */
		@Override
		public String toString() {
			return this.fullPathName;
		}

	}

	/**
	 * Registration order number to element; each number is the map size at registration, so 0, 1,
	 * 2, and so on.
	 */
	protected HashMap<Integer, WriteElement> elements;
	/**
	 * Full path to element; lets registerElement return the existing node instead of creating a
	 * second one.
	 */
	protected HashMap<String, WriteElement> elementPaths;
	/**
	 * Elements registered without a parent, in registration order; each row is written by walking
	 * these.
	 */
	protected ArrayList<WriteElement> baseElements;
	/**
	 * Column index to column name; storeColumnNames replaces this map from the table spec.
	 */
	protected HashMap<Integer, String> columnNames;

	/**
	 * Incremented before a row's values are sorted, so it is 1 while the first row is written.
	 */
	protected int currentResourceCount = 0;


	public RepresentationGenerator() {
		this.elements = new HashMap<Integer, WriteElement> ();
		this.elementPaths = new HashMap<String, WriteElement> ();
		this.baseElements = new ArrayList<WriteElement>();
		this.columnNames = new HashMap<Integer, String>();
	}


	public abstract void setParameters(final SemanticSettingsGroup settings);

	private void setNameSeparatorForSplitting()
	{
		this.nameSeparatorForSplitting = Pattern.quote(this.nameSeparator);
	}

	/**
	 * The StringWriter is created here and passed only to initRepresentation; completeWriting
	 * receives nothing, so a subclass has to keep the writer it was given.
	 */
	public StringWriter createRepresentation(final DataTable dataTable) {
		this.initElements(dataTable);

		final StringWriter stringWriter = new StringWriter();
		this.initRepresentation(stringWriter);

		this.writeResources(dataTable);

		this.completeWriting();

		return stringWriter;
	}

	/**
	 * Collects the elements from the column names of the table and sorts
	 * them into a tree structure for writing the representation.
	 *
	 * @param dataTable
	 */
	private void initElements(final DataTable dataTable) {
		// Must come first: the split pattern is needed by registerChildElement and
		// getElementForPath.
		this.setNameSeparatorForSplitting();
		this.storeColumnNames(dataTable);
		this.sortElements();
	}

	private void storeColumnNames(final DataTable dataTable) {
		final DataTableSpec tableSpec = dataTable.getDataTableSpec();

		this.columnNames = ContentConverter.getIndexMap(tableSpec);
	}

	/**
	 * Columns are processed in ascending index order. A child column that comes before its parent
	 * path creates the missing ancestors through getElementForPath; the parent's own column then
	 * finds that element registered.
	 */
	protected void sortElements() {
		// The TreeSet gives ascending column order, which HashMap key iteration does not
		// guarantee.
		final SortedSet<Integer> indices =
				new TreeSet<Integer> (this.columnNames.keySet());

		for (int columnIndex : indices) {
			final String columnName = this.columnNames.get(columnIndex);
			if (columnName.contains(this.nameSeparator)) {
				this.registerChildElement(columnName);
			} else {
				// Top-level column whose full path is its own name; if an earlier column already
				// created it as an ancestor, registerElement returns that node.
				this.registerElement(columnName, null, columnName);
			}
		}
	}

	protected void registerChildElement(final String columnName) {
		// Example: "a/b/c" gives tokens [a, b, c] and parent path "a/b". getElementForPath creates
		// "a" and "a/b" if they are missing, then c is registered under "a/b" with full path
		// "a/b/c".
		final String[] tokens = columnName.split(
				this.nameSeparatorForSplitting);
		final String parentPathName = this.getParentPathname(tokens);

		final WriteElement parentElement =
				this.getElementForPath(parentPathName);


		this.registerElement(tokens[tokens.length - 1], parentElement,
				columnName);
	}

	protected WriteElement registerElement(
			final String elementName,
			final WriteElement parentElement,
			final String fullPath)
	{
		// A path registered once is returned unchanged, and the parent given here is ignored.
		if (this.elementPaths.containsKey(fullPath)) {
			return this.elementPaths.get(fullPath);
		}
		final int elementIndex = this.elements.size();
		final WriteElement newElement =
				new WriteElement(elementName, fullPath);

		this.elements.put(elementIndex, newElement);

		if (parentElement != null) {
			parentElement.addChildElement(newElement);
		} else {
			this.baseElements.add(newElement);
		}

		this.elementPaths.put(fullPath, newElement);

		return newElement;
	}

	/**
	 * Joins every token but the last with the separator, skipping the separator after the final
	 * joined token: [a, b, c] gives "a/b", and a single token gives "".
	 */
	protected String getParentPathname(final String[] tokens) {
		final StringBuilder builder = new StringBuilder();

		final int lastIndex = tokens.length - 1;

		for (int i = 0; i < lastIndex; i++) {
			builder.append(tokens[i]);
			if (i < (lastIndex - 1)) {
				builder.append(this.nameSeparator);
			}
		}

		return builder.toString();
	}

	/**
	 * Returns the element for the given path, registering it and any
	 * missing ancestors first.
	 *
	 * @param pathName
	 * @return
	 */
	protected WriteElement getElementForPath(final String pathName) {
		// Recursion climbs until it reaches a known path or one without a separator, then
		// registers on the way back down, so each ancestor exists before its child.
		if (this.elementPaths.containsKey(pathName)) {
			return this.elementPaths.get(pathName);
		}

		if (!pathName.contains(this.nameSeparator)) {
			return this.registerElement(pathName, null, pathName);
		}

		final String[] tokens = pathName.split(
				this.nameSeparatorForSplitting);

		final int lastIndex = tokens.length - 1;
		final String parentName = this.getParentPathname(tokens);
		final WriteElement parentElement =
				this.getElementForPath(parentName);

		return this.registerElement(tokens[lastIndex],
				parentElement, pathName);
	}

	protected abstract void initRepresentation(final StringWriter writer);


	/**
	 * Each row increments the resource count, builds its value map, then writes every top-level
	 * element in order.
	 */
	private void writeResources(final DataTable dataTable) {

		final RowIterator rowIter = dataTable.iterator();

		while (rowIter.hasNext()) {
			final DataRow row = rowIter.next();

			this.currentResourceCount++;
			final HashMap<String, Object> values =
					this.sortData(row);

			for (final WriteElement baseElement : this.baseElements) {
				this.writeElement(baseElement, values);
			}
		}
	}

	/**
	 * Maps the full path names of all elements and attributes to the
	 * non-empty cell values of the given row, or to null if there is none.
	 *
	 * @param row
	 * @return
	 */
	private HashMap<String, Object> sortData(final DataRow row) {
		final HashMap<String, Object> values =
				new HashMap<String, Object>();

		// First pass puts every element path and attribute full name into the map as a key, with
		// null as the default.
		for (final String fullName : this.elementPaths.keySet()) {
			values.put(fullName, null);

			final WriteElement element =
					this.elementPaths.get(fullName);

			for (final String fullAttrName : element.getAttributeFullNames()) {
				values.put(fullAttrName, null);
			}
		}

		// Second pass stores cell i under columnNames.get(i); missing cells and empty strings
		// leave the null in place.
		for (int i = 0; i < row.getNumCells(); i++) {
			final DataCell cell = row.getCell(i);
			if (!cell.isMissing()) {
				Object value = this.getCellValue(row.getCell(i));
				if (value instanceof String) {
					final String stringValue = (String) value;
					if (stringValue.length() < 1) {
						value = null;
					}
				}
				if (value != null) {
					// look up full path name for cell
					final String columnName = this.columnNames.get(i);
					values.put(columnName, value);
				}
			}
		}

		return values;
	}


	/**
	 * IntCell gives an Integer, DoubleCell gives a Double, and any other cell gives its toString
	 * text.
	 */
	private Object getCellValue(final DataCell cell) {

		if (cell instanceof IntCell) {
			final IntCell intCell = (IntCell) cell;
			return intCell.getIntValue();
		} else if (cell instanceof DoubleCell) {
			final DoubleCell doubleCell = (DoubleCell) cell;
			return doubleCell.getDoubleValue();
		}

		return cell.toString();
	}

	protected abstract void writeElement(final WriteElement element,
			final HashMap<String, Object> values);


	/**
	 * Checks whether the element has a value in any of its attributes,
	 * in itself if it is terminal, or in any of its descendants.
	 */
	protected boolean hasValues(final WriteElement element,
			final HashMap<String, Object> values)
	{
		// Attributes are checked first. A terminal element then checks its own value, and a
		// non-terminal element checks its children recursively instead. Example: a parent whose
		// only child has value "x" returns true, even if the parent's own path maps to null.
		final Collection<String> attrs = element.getAttributeFullNames();
		if (attrs.size() > 0) {
			for (final String attrName : attrs) {
				final Object attrValue = values.get(attrName);
				if (attrValue != null) {
					return true;
				}
			}
		}
		if (element.isTerminal()) {
			final Object elementValue = values.get(element.getFullPathName());
			if (elementValue != null) {
				return true;
			} else {
				return false;
			}
		} else {
			for (final WriteElement childElement : element.getChildren()) {
				if (this.hasValues(childElement, values)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Finishes writing the representation.
	 */
	protected abstract void completeWriting();

}
