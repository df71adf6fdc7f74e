/*
 * Writes a KNIME data table as CSV text, using the column delimiter, row delimiter, quote and
 * escape characters read from the CSV settings group on each conversion. A header line of column
 * names comes first, then one line per table row in iterator order. The index-to-name map decides
 * both which columns are written and where each lands in a line. Parsing is handed to a CSV parser
 * given the same settings group.
 */
package com.daltadex.krest.content.string;

import au.com.bytecode.opencsv.CSVWriter;

import com.daltadex.krest.content.DataFormat;
import com.daltadex.krest.content.RepresentationParser;
import com.daltadex.krest.settings.content.csv.CsvSettingsGroup;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Set;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTable;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.RowIterator;

/**
 * This class handles the conversion between Java objects (see {@link ContentConverter} interface) 
 * and CSV-based structures.
 */
public class CsvContentConverter extends StringTypeContentConverter {
	
	private char columnDelimiter;
	private String rowDelimiter;
	private char quoteChar;
	private char escapeChar;
	
	@Override
	protected DataFormat getDataFormat() {
		return DataFormat.CSV;
	}
	
	private void setCsvParameters(){
		// The inherited settings group must be a CSV settings group, or this cast throws
		// ClassCastException.
		CsvSettingsGroup csvSettings = (CsvSettingsGroup) settingsGroup;
		columnDelimiter = csvSettings.getColumnDelimiter();
		rowDelimiter = csvSettings.getRowDelimiter();
		Character qc = csvSettings.getQuoteChar();
		// A null quote or escape character maps to the opencsv constant that turns quoting or
		// escaping off.
		if(qc == null) { qc = CSVWriter.NO_QUOTE_CHARACTER; }
		quoteChar = qc;
		Character ec = csvSettings.getEscapeChar();
		if(ec == null) { ec = CSVWriter.NO_ESCAPE_CHARACTER; }
		escapeChar = ec;
	}
	
	@Override
	public StringBuilder convertTableToRepr(DataTable dataTable) 
			throws IOException {
		
		// Settings are reread on every call, so changes to the settings group apply from the next
		// conversion.
		setCsvParameters();
		DataTableSpec tableSpec = dataTable.getDataTableSpec();
		HashMap<Integer, String> indexMap  = getIndexMap(tableSpec);
		
		StringWriter writer = new StringWriter();
		CSVWriter csvWriter = new CSVWriter(writer, columnDelimiter, quoteChar, escapeChar, rowDelimiter);
		csvWriter = writeHeaderLine(indexMap, csvWriter);
		csvWriter = writeDataLines(csvWriter, dataTable, indexMap.keySet());
		
		try {
			// Closing flushes the CSV writer, so the StringWriter is read only after this.
			csvWriter.close();
		} catch (IOException e) {
			throw new IOException("Error when trying to generate CSV resource representation.", e);
		}		
		return new StringBuilder(writer.toString());
	}
	
	private CSVWriter writeHeaderLine(HashMap<Integer, String> indexMap, 
			CSVWriter writer){		
		
		String[] headers = new String[indexMap.size()];
		for (Integer index : indexMap.keySet()) {
			// Map keys are used directly as array positions, so they must run from 0 to size minus
			// 1; a key of 3 in a two-entry map throws ArrayIndexOutOfBoundsException.
			headers[index] = indexMap.get(index);
		}
		writer.writeNext(headers);
		return writer;	
	}
	
	private CSVWriter writeDataLines(CSVWriter writer, DataTable dataTable, 
			Set<Integer> indices){
				
		RowIterator rowIter = dataTable.iterator();
		int rowLength = indices.size();
		
		while (rowIter.hasNext()) {
			DataRow row = rowIter.next();
			String[] rowValues = new String[rowLength];
														
			for(Integer i : indices){
				DataCell cell = row.getCell(i);
				String value;
											
				// Missing cells become empty fields; other cells use their string form trimmed, so
				// "  7 " is written as "7".
				if(cell.isMissing()){
					value = "";
				}else{
					value = cell.toString().trim();
				}
				rowValues[i] = value; 
			} 
			writer.writeNext(rowValues);
		}
		
		return writer;
	}
	
	@Override
	public RepresentationParser createRepresentationParser(String representation) {		
		CsvRepresentationParser parser = new CsvRepresentationParser();
		parser.setParameters(settingsGroup);
		return parser;
	}
	
}
