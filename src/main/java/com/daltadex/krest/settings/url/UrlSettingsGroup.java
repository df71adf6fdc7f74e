package com.daltadex.krest.settings.url;

import com.daltadex.krest.settings.SemanticSettingsGroup;

import java.net.URI;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataRow;
import org.knime.core.data.RowIterator;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsWO;

/**
 * 
 * Base class of the URL settings groups
 * 
 */
public abstract 
class UrlSettingsGroup extends SemanticSettingsGroup {

	/**Field GROUP_NAME describes the name of all URL settings dialog*/
	protected static final String GROUP_NAME = "URL";
	protected UrlColumnSetting urlColumnSetting;


	/**
	 * set URL table index: Index of the input table containing the URL column the Column Filter shall filter to.
	 */
	public void 
	setUrlTableIndex(int tableIndex) {

		urlColumnSetting.setInputTableIndex(tableIndex);
	}

	
	/**
	 * create  the Uri from String.
	 * 
	 * @param urlString
	 * @return the created URI
	 * @throws InvalidSettingsException
	 */
	protected URI 
	createUrlFromString(String urlString) throws InvalidSettingsException {

		URI url;

		try {

			// URI.create wraps a URISyntaxException in an IllegalArgumentException, which is
			// turned into a settings error naming the string.
			url = URI.create(urlString);
		}
		catch (IllegalArgumentException e) {

			throw new InvalidSettingsException("Invalid URL: " + urlString);
		}

		return url;
	}

	
	/**
	 * Reads and checks all URLs of the selected column.
	 * 
	 * @param dataTable
	 * @return the URLs in row order
	 * @throws InvalidSettingsException
	 */
	protected String[] 
	getUrlStringsFromTable(BufferedDataTable dataTable) throws InvalidSettingsException {

		String colName = urlColumnSetting.getValue();
		int columnIndex = dataTable.getDataTableSpec().findColumnIndex(colName);

		RowIterator rowIter = dataTable.iterator();
		// One slot per row, filled in row order by the loop.
		String[] urlStrings = new String[dataTable.getRowCount()];
		int counter = 0;

		while (rowIter.hasNext()) {

			DataRow row = rowIter.next();
			// The cast assumes a string cell, which the column filter of UrlColumnSetting limits
			// the selection to. A missing value counts as an empty URL.
			DataCell cell = row.getCell(columnIndex);
			String url = cell.isMissing() ? "" : ((StringCell) cell).getStringValue();
			// The first value that fails the check aborts the read for the whole table.
			checkUrlSyntax(url);
			urlStrings[counter] = url;
			counter++;
		}

		// Reached only for a table with zero rows, since every row either fills a slot or has
		// already thrown.
		if (urlStrings.length < 1) {

			throw new InvalidSettingsException("There is no URL in the specified column!");
		}

		return urlStrings;
	}

	/**
	 * Checks that the URL is not empty and contains the protocol.
	 * 
	 * @param urlString
	 * @throws InvalidSettingsException
	 */
	protected void 
	checkUrlSyntax(String urlString) throws InvalidSettingsException {

		// An empty value fails here before the protocol check.
		if (urlString.length() < 1) {

			throw new InvalidSettingsException("Enter a URL, please!");
		}

		if (!urlString.toLowerCase().startsWith("http")) {

			throw new InvalidSettingsException("The URL is not absolute. Add the "
					+ "protocol (\"http\" or \"https\"), please.");
		}
	}

	/**
	 * Saves setting for each user input settings
	 */
	@Override
	public void 
	saveSettingsTo(NodeSettingsWO settings) throws InvalidSettingsException {

		// Validation runs first, so invalid input throws before anything reaches
		// super.saveSettingsTo.
		checkUrlInput();
		super.saveSettingsTo(settings);
	}

	
	/**
	 * check the Input of URL
	 * 
	 * @throws InvalidSettingsException
	 */
	protected abstract void 
	checkUrlInput() throws InvalidSettingsException;
}
