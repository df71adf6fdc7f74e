package com.daltadex.krest.content.string;

import au.com.bytecode.opencsv.CSVParser;
import au.com.bytecode.opencsv.CSVReader;

import com.daltadex.krest.content.RepresentationParser;
import com.daltadex.krest.settings.SemanticSettingsGroup;
import com.daltadex.krest.settings.content.csv.CsvSettingsGroup;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.HashSet;

/**
 * This class is responsible for parsing CSV string representations of resources 
 * into a unified format.
 * 
 * This parsing is the first step in converting the CSV representation into a {@link BufferedDataTable}.
 * Specifically, the {@link #parseRepresentation(String)} and {@link #initialiseColumns()} methods 
 * are required by the interface {@link RepresentationParser}. These methods parse String 
 * representations underpinning the CSV table (converted to a string) forming the table into a 
 * format that can be used for the subsequent creation of a {@link BufferedDataTable} (created from
 * this class within {@link #createTableSpec(...)}). 
 */
public class CsvRepresentationParser extends RepresentationParser{
	
	private char columnDelimiter;
	private char quoteChar;
	private char escapeChar;
	
	private String[] headers;
	
	@Override
	public void setParameters(SemanticSettingsGroup settingsGroup) {
		CsvSettingsGroup csvSettings = (CsvSettingsGroup) settingsGroup;
		// Null quote or escape settings map to char 0, as in CsvContentConverter. The row
		// delimiter is not used when reading.
		columnDelimiter = csvSettings.getColumnDelimiter();
		Character qc = csvSettings.getQuoteChar();
		if(qc == null) { qc = CSVParser.NULL_CHARACTER; }
		quoteChar = qc;
		Character ec = csvSettings.getEscapeChar();
		if(ec == null) { ec = CSVParser.NULL_CHARACTER; }
		escapeChar = ec;
	}

	/**
	 * Parses a string representation of the underlying table of the CSV document.
	 * 
	 * @param representation String representation of the CSV table. 
	 */
	@Override
	protected void parseRepresentation(String representation) throws IOException {		
		CSVReader reader = new CSVReader(new StringReader(representation), columnDelimiter, quoteChar, escapeChar);
		// The first line is always taken as the header and never becomes a resource.
		readHeaderLine(reader);
		readValueLines(reader);
	}

	private void readHeaderLine(CSVReader reader) throws IOException{
		headers = reader.readNext();
		// readNext returns null at end of input, so an empty representation is rejected here.
		if (headers == null) {
			throw new IOException(
					"The CSV document cannot be converted into a table since it is empty!");
		}
		// A repeated name gets "#" and its count, as repeated elements do: "a", "a#2", "a#3".
		HashSet<String> names = new HashSet<String>();
		for (int i = 0; i < headers.length; i++) {
			String name = headers[i];
			for (int count = 2; !names.add(headers[i]); count++) {
				headers[i] = name + "#" + count;
			}
		}
	}
	
	private void readValueLines(CSVReader reader) throws IOException{
		// The header length fixes the number of fields read per line. Extra fields are dropped,
		// and the fields a shorter line lacks are left empty.
		int lineLength = headers.length;
		int rowCount = 0;
		String[] nextLine;
		
		while ((nextLine = reader.readNext()) != null) {
			// Resource keys start at 1. Header names are unique (see readHeaderLine), so each
			// column keeps its own value in the row map.
			rowCount++;
			HashMap<String, Object> values = new HashMap<String, Object>();
			for (int i = 0; i < lineLength; i++) {
				String value = i < nextLine.length ? nextLine[i] : null;
				values.put(headers[i], value);
			}
			resources.put(rowCount, values);
		}
	}	

	
	@Override
	protected void initialiseColumns() {
		// Requires parseRepresentation to have run, so that headers is set. Column i takes the
		// header at position i.
		int numberResources = resources.size();
		for(int i=0; i < headers.length; i++){
			String header = headers[i];
			ColumnData column = new ColumnData(i, header, numberResources);
			columnData.put(i, column);
		}
	}

}
