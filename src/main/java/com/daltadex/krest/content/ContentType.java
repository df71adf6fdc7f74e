/*
 * Maps MIME content-type strings to the data format that parses them; CSV, HTML and XML each have
 * two MIME entries. fromDisplayName needs an exact match on the text before the first ";".
 * getDataFormat instead accepts any string that contains one of the MIME names.
 */
package com.daltadex.krest.content;

/**
 * Enum with the supported content types.
 *
 */
public enum ContentType {
    APPLICATION_ATOM_XML(DataFormat.ATOM, "application/atom+xml"),
    APPLICATION_CSV(DataFormat.CSV, "application/csv"),
    APPLICATION_JSON(DataFormat.JSON, "application/json"),
    APPLICATION_XML(DataFormat.XML, "application/xml"),
    APPLICATION_XHTML_XML(DataFormat.HTML, "application/xhtml+xml"),
    TEXT_CSV(DataFormat.CSV, "text/csv"), TEXT_HTML(DataFormat.HTML,
	    "text/html"), TEXT_PLAIN(DataFormat.PLAIN_TEXT, "text/plain"),
    TEXT_XML(DataFormat.XML, "text/xml");

    /**
     * Header column name that BatchConverter looks for when the data format is autodetected.
     */
    public static final String CONTENT_TYPE_KEYWORD = "Content-Type";

    public DataFormat dataFormat;
    public String displayName;

    /**
     * Constructor.
     */
    private ContentType(DataFormat dataFormat, String displayName) {
	this.dataFormat = dataFormat;
	this.displayName = displayName;
    }

    public DataFormat getDataFormat() {
	return dataFormat;
    }

    /**
     * @return a string containing the content type
     */
    public String getDisplayName() {
	return displayName;
    }

    /**
     * Printing a constant yields its MIME string, not the enum name.
     */
    @Override
    public String toString() {
	return displayName;
    }

    /**
     * Finds a content type enum value with the given display name.
     *
     * @param name
     *            name to find
     * @return content type enum
     */
    public static ContentType fromDisplayName(String name) {
	if (name != null) {
	    // Parameters after ";" are dropped: "text/csv;charset=UTF-8" matches TEXT_CSV. Whitespace
	    // is not trimmed, so "text/csv ;x" matches nothing.
	    String contentName = name.split(";")[0];
	    for (ContentType contentType : ContentType.values()) {
		if (contentType.getDisplayName().equals(contentName)) {
		    return contentType;
		}
	    }
	}
	// Reached for null and for any name without an exact match.
	throw new IllegalArgumentException("Unknown content type: " + name);
    }

    /**
     * Names come out in declaration order, one per constant.
     */
    public static String[] getAllDisplayNames() {
	String[] displaynames = new String[ContentType.values().length];
	for (int i = 0; i < ContentType.values().length; i++) {
	    displaynames[i] = ContentType.values()[i].getDisplayName();
	}
	return displaynames;
    }

    /**
     * @param contentTypeName
     * @return corresponding data format
     */
    public static DataFormat getDataFormat(String contentTypeName) {
	// The first constant, in declaration order, whose MIME string occurs anywhere in the given
	// text wins. Surrounding text and parameters are therefore ignored.
	for (ContentType ct : ContentType.values()) {
	    if (contentTypeName.contains(ct.displayName)) {
		return ct.dataFormat;
	    }
	}
	throw new IllegalArgumentException("Unknown content type: "
		+ contentTypeName);
    }

}
