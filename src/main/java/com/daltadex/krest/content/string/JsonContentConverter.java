/*
 * Converts between KNIME tables and JSON text: tables are written by a JSON representation
 * generator, and JSON text is read back into a table by a JSON representation parser, each
 * configured from the same settings group.
 */
package com.daltadex.krest.content.string;

import com.daltadex.krest.content.DataFormat;
import com.daltadex.krest.content.RepresentationParser;
import com.daltadex.krest.nodes.OutputTableUtils;

import java.io.IOException;
import java.io.StringWriter;

import org.knime.core.data.DataTable;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.ExecutionContext;

/**
 * This class handles the conversion between Java objects (see {@link ContentConverter} interface) and 
 * JSON-based structures.
 */
public class JsonContentConverter extends StringTypeContentConverter {
	
	@Override
	protected DataFormat getDataFormat() {
		return DataFormat.JSON;
	}
	
	@Override
	public StringBuilder convertTableToRepr(DataTable dataTable) {
		JsonRepresentationGenerator generator = new JsonRepresentationGenerator();
		generator.setParameters(settingsGroup);
		StringWriter writer = generator.createRepresentation(dataTable);
		String representation = writer.toString();
		// The regex matches a backslash followed by a slash, undoing the slash escaping that
		// json-simple applies, so "a\/b" becomes "a/b".
		return new StringBuilder(representation.replaceAll("\\\\/", "/"));
	}
	
	@Override
	public BufferedDataTable convertReprToTable(String representation, 
			ExecutionContext exec) throws IOException {
		JsonRepresentationParser parser = new JsonRepresentationParser();
		parser.setParameters(settingsGroup);
		parser.parse(representation);		
		BufferedDataContainer container = 
				OutputTableUtils.createBufferedDataContainer(exec, 
						parser.createTableSpec());
		container = parser.addDataRows(container);	
		// The container is closed before getTable, which KNIME requires before the finished table
		// can be taken.
		container.close();
		return container.getTable();
	}
	
	@Override
	public RepresentationParser createRepresentationParser(String representation) 
			throws IOException {

		JsonRepresentationParser parser = new JsonRepresentationParser();
		// The parser is only configured here; the caller still has to run the parsing on the
		// representation.
		parser.setParameters(settingsGroup);		
		
		return parser;
	}

}
