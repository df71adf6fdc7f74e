package com.daltadex.krest.content.xml;

import com.daltadex.krest.content.DataFormat;
import com.daltadex.krest.content.RepresentationParser;

import java.io.IOException;

import org.knime.core.data.DataTable;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

/**
 * Class converts Atom content.
 * 
 * Atom is a syndication format that is based on XML and used for providing
 * change lists for websites.
 * 
 * Converting a table to Atom is not supported.
 */
public class AtomContentConverter extends XmlTypeContentConverter {
	
	/**
	 * Parses with an Atom handler configured from this converter's settings group, which must be
	 * an AtomSettingsGroup or the handler's cast fails.
	 */
	@Override
	public RepresentationParser createRepresentationParser(String representation) throws IOException {
		SAXResourceContentHandler handler = new AtomSAXResourceContentHandler();
		handler.setParameters(this.settingsGroup);
		return handler;
	}

	@Override
	protected DataFormat getDataFormat() {
		return DataFormat.ATOM;
	}
	
	/**
	 * Table to Atom conversion always throws; only the parsing direction works.
	 */
	@Override
	public StringBuilder convertTableToRepr(DataTable dataTable) throws IOException {
		throw new NotImplementedException();
	}
	
}
