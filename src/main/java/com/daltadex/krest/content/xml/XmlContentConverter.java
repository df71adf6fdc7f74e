/*
 * Converts between XML text and tables. Parsing goes through an XmlSAXResourceContentHandler
 * configured from this converter's settings group, and writing goes through an
 * XmlRepresentationGenerator whose StringWriter output is wrapped in a StringBuilder.
 */
package com.daltadex.krest.content.xml;

import com.daltadex.krest.content.DataFormat;
import com.daltadex.krest.content.RepresentationParser;

import java.io.IOException;
import java.io.StringWriter;

import org.knime.core.data.DataTable;

/**
 * Class converts XML content to DataTable and DataTable to XML representation.
 *
 */
public class XmlContentConverter extends XmlTypeContentConverter {

	@Override
	protected DataFormat getDataFormat() {
		return DataFormat.XML;
	}

	@Override
	public StringBuilder convertTableToRepr(DataTable dataTable) throws IOException {
		final XmlRepresentationGenerator generator = new XmlRepresentationGenerator();
		// This must come before createRepresentation, because the generator reads its root name,
		// attribute columns and separator from these settings.
		generator.setParameters(settingsGroup);
		final StringWriter writer = generator.createRepresentation(dataTable);
		return new StringBuilder(writer.toString());
	}

	@Override
	public RepresentationParser createRepresentationParser(String representation) throws IOException {
		// The representation argument is not read here; the text is parsed later through the
		// returned parser.
		SAXResourceContentHandler handler = new XmlSAXResourceContentHandler();
		handler.setParameters(this.settingsGroup);
		return handler;
	}

}
