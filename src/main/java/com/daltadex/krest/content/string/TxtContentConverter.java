package com.daltadex.krest.content.string;

import com.daltadex.krest.content.DataFormat;
import com.daltadex.krest.content.RepresentationParser;

import java.io.IOException;

import org.knime.core.data.DataTable;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

/**
 * This class handles the conversion between Java objects (see {@link ContentConverter} interface)
 * and plain text-based structures. Not yet implemented.
 */
public class TxtContentConverter extends StringTypeContentConverter {

	
	@Override
	protected DataFormat getDataFormat() {
		return DataFormat.PLAIN_TEXT;
	}

	@Override
	public StringBuilder convertTableToRepr(DataTable dataTable) throws IOException {
		// Always throws NotImplementedException, an unchecked exception, so callers catching
		// IOException do not catch it.
		throw new NotImplementedException();
	}

	@Override
	public RepresentationParser createRepresentationParser(String representation) throws IOException {
		// Always throws, as above.
		throw new NotImplementedException();
	}

}
