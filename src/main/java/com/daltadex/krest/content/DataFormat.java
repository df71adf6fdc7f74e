package com.daltadex.krest.content;

import com.daltadex.krest.content.string.CsvContentConverter;
import com.daltadex.krest.content.string.HtmlContentConverter;
import com.daltadex.krest.content.string.JsonContentConverter;
import com.daltadex.krest.content.string.TxtContentConverter;
import com.daltadex.krest.content.xml.AtomContentConverter;
import com.daltadex.krest.content.xml.XmlContentConverter;

import java.util.ArrayList;
import java.util.List;

import org.knime.core.data.DataType;

/**
 * Enum with the supported data formats.
 * 
 */
public enum DataFormat {
    /**
     * The arguments are the display name, whether the format is offered for parsing, and whether
     * it is offered for writing. HTML and plain text are offered for neither.
     */
    ATOM("ATOM", true, false), CSV("CSV", true, true), HTML("HTML", false,
	    false), JSON("JSON", true, true), PLAIN_TEXT("plain text", false,
	    false), XML("XML", true, true);

    /**
     * The label is listed first among the parsing options but is not a DataFormat, so
     * fromDisplayName throws on it.
     */
    public static final String AUTO_DETECT_OPTION_LABEL = "Autodetect (header data)";

    private String displayName;
    private boolean forReprParsing;
    private boolean forReprWriting;

    /**
     * Constructor.
     * 
     * @param displayName
     * @param availableForParsing
     *            whether the data format is available in the dialog for parsing
     *            representation strings
     * @param availableForWriting
     *            whether the data format is available in the dialog for writing
     *            representation strings
     */
    private DataFormat(String displayName, boolean availableForParsing,
	    boolean availableForWriting) {
	this.displayName = displayName;
	this.forReprParsing = availableForParsing;
	this.forReprWriting = availableForWriting;
    }

    public String getDisplayName() {
	return displayName;
    }

    /**
     * @return whether the data format is supported for parsing representation
     *         strings
     */
    public boolean supportsParsing() {
	return forReprParsing;
    }

    /**
     * @return whether the data format is supported for generating
     *         representation strings
     */
    public boolean supportsReprGeneration() {
	return forReprWriting;
    }

    /**
     * Creates a fresh converter on every call just to read its cell type.
     */
    private DataType getRepresentationCellType() {
	ContentConverter converter = getConverter();
	return converter.getRepresentationCellType();
    }

    /**
     * @return a list with all display names of data formats that are applicable
     *         for parsing
     */
    public static List<String> getDisplayNamesForParsing() {
	List<String> displayNames = new ArrayList<String>();
	displayNames.add(DataFormat.AUTO_DETECT_OPTION_LABEL);
	for (DataFormat dataFormat : DataFormat.values()) {
	    if (dataFormat.supportsParsing()) {
		displayNames.add(dataFormat.getDisplayName());
	    }
	}
	return displayNames;
    }

    /**
     * @return a list with all display names of data formats that are applicable
     *         for generating representation strings
     */
    public static List<String> getDisplayNamesForWriting() {
	List<String> displayNames = new ArrayList<String>();
	for (DataFormat dataFormat : DataFormat.values()) {
	    if (dataFormat.supportsReprGeneration()) {
		displayNames.add(dataFormat.getDisplayName());
	    }
	}
	return displayNames;
    }

    /**
     * The match is exact and case-sensitive, so "plain text" needs its space. Null throws.
     */
    public static DataFormat fromDisplayName(String name) {
	if (name != null) {
	    for (DataFormat dataFormat : DataFormat.values()) {
		if (dataFormat.getDisplayName().equals(name)) {
		    return dataFormat;
		}
	    }
	}
	throw new IllegalArgumentException("Unknown data format: " + name);
    }

    /**
     * Keeps each cell type once, in enum order of first occurrence.
     */
    public static DataType[] getRepresentationCellTypes() {
	ArrayList<DataType> dataTypes = new ArrayList<DataType>();

	for (DataFormat df : DataFormat.values()) {
	    DataType dataType = df.getRepresentationCellType();
	    if (!dataTypes.contains(dataType)) {
		dataTypes.add(dataType);
	    }
	}

	DataType[] types = new DataType[dataTypes.size()];
	for (int i = 0; i < dataTypes.size(); i++) {
	    types[i] = dataTypes.get(i);
	}

	return types;
    }

    /**
     * Creates an instance of the corresponding content converter (without
     * the individual settings).
     * 
     * @return content converter for this data format
     */
    public ContentConverter getConverter() {
	ContentConverter converter = null;
	switch (this) {
	case ATOM:
	    converter = new AtomContentConverter();
	    break;
	case CSV:
	    converter = new CsvContentConverter();
	    break;
	case HTML:
	    converter = new HtmlContentConverter();
	    break;
	case JSON:
	    converter = new JsonContentConverter();
	    break;
	case PLAIN_TEXT:
	    converter = new TxtContentConverter();
	    break;
	case XML:
	    converter = new XmlContentConverter();
	    break;
	default:
	    break;
	}

	return converter;
    }
}
