package com.daltadex.krest.preferences;

import com.daltadex.krest.nodes.RestNodePlugin;

import java.util.HashMap;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Constant definitions for plug-in preferences representing the keys in the preference store
 */
public class PreferenceConstants 
{
	/**
	 * Keys in the plug-in preference store. Renaming one orphans the values already saved under
	 * the old key.
	 */
	public static final String USE_LOGGING ="enableLoggingPreference";
	public static final String LOG_DIR ="loggingPreference";	
	
	public static final String AUTHENTICATION_TYPE ="authenticationProcedurePreference";
	public static final String USERNAME="usernamePreference";
	public static final String PW="passwordPreference";
	
	public static final String RESPONSE_CELL_TYPE= "responseCellTypePreference";
	public static final String DATA_FORMAT_PARSING= "dataformatParsingPreference";
	public static final String DATA_FORMAT_WRITING= "dataformatWritingPreference";
	public static final String CONTENT_TYPE= "contentTypePreference";
	
	public static final String CSV_COLUMN_DELIMITER ="csvColumnDelimiterPreference";
	public static final String CSV_ROW_DELIMITER= "csvRowDelimiterPreference";
	public static final String CSV_QUOTE_CHAR= "csvQuoteCharacterPreference";
	public static final String CSV_ESCAPE_CHAR= "csvEscapeCharacterPreference";
	
	public static final String ATOM_ELEMENT_SEPARATOR = "atomElementSeparator";
	public static final String ATOM_IGNORED_TAGS = "atomIgnoredTagsPreference";
	public static final String ATOM_IGNORED_ATTRIBUTES = "atomIgnoredAttributesPreference";
	public static final String ATOM_REMOVE_NAMESPACE = "atomRemoveNamespace";
	
	public static final String JSON_ROOT_ELEMENT_NAME ="jsonRootElementNamePreference";
	public static final String JSON_USE_ROOT_ELEMENT ="jsonUseRootElementPreference";
	public static final String JSON_ELEMENT_SEPARATOR = "jsonElementSeparator";
	public static final String JSON_IGNORE_OBJECTS ="jsonIgnoreObjectsPreference";

	public static final String XML_ROOT_ELEMENT_NAME="xmlRootElementNamePreference";
	public static final String XML_ELEMENT_SEPARATOR="xmlElementSeparatorPreference";
	public static final String XML_IGNORED_TAGS="xmlIgnoredTagsPreference";
	public static final String XML_IGNORED_ATTRIBUTES="xmlIgnoredAttributesPreference";
	public static final String XML_REMOVE_NAMESPACE="xmlRemoveNamespacePreference";
	public static final String XML_RESOURCE_TAG="xmlResourceTagNamePreference";
	public static final String XML_USE_RESOURCE_TAG="xmlUseResourceTagNamePreference";
	
	public static final String CELL_TYPE_STRING = "String";
	public static final String CELL_TYPE_XML = "XML";
	public static final String CELL_TYPE_AUTO = "Autodetection";
	/**
	 * The order here is the order the options are offered in, with autodetection first.
	 */
	public static final String[] CELL_TYPE_OPTIONS = {CELL_TYPE_AUTO,CELL_TYPE_XML,CELL_TYPE_STRING};
	
	/**
	 * Keys are consecutive indexes from 0, so the entries can be read in a fixed order. These maps
	 * are public and mutable, so any caller can change them for the whole program.
	 */
	public static final HashMap<Integer, String> ATOM_TAG_NAMES= new HashMap<Integer, String>();
	/**
	 * Static blocks run once, when the class is first loaded, before any getter is used.
	 */
	static
	{
		ATOM_TAG_NAMES.put(0,"title");
		ATOM_TAG_NAMES.put(1,"id");
		ATOM_TAG_NAMES.put(2,"content-type");
		ATOM_TAG_NAMES.put(3,"updated");
		ATOM_TAG_NAMES.put(4,"author");
	}

	public static final HashMap<Integer, String> ATOM_ATTR_NAMES = new HashMap<Integer, String>(); 
	static
	{	
		ATOM_ATTR_NAMES.put(0,"rel");
		ATOM_ATTR_NAMES.put(1,"content-type");
		ATOM_ATTR_NAMES.put(2,"type");
		ATOM_ATTR_NAMES.put(3,"title");
		ATOM_ATTR_NAMES.put(4,"kind");
	}
	
	public static final HashMap<Integer, String> XML_TAG_NAMES = new HashMap<Integer, String>();
	static
	{	
		XML_TAG_NAMES.put(0,"title");
		XML_TAG_NAMES.put(1,"id");
	
	}	
	
	public static final HashMap<Integer, String> XML_ATTR_NAMES = new HashMap<Integer, String>();		
	static
	{	
		XML_ATTR_NAMES.put(0,"rel");
		XML_ATTR_NAMES.put(1,"content-type");
		XML_ATTR_NAMES.put(2,"title");
		XML_ATTR_NAMES.put(3,"kind");
	}	
	
	public static final HashMap<Integer, String> JSON_OBJ_NAMES = new HashMap<Integer, String>();
	static
	{	
		JSON_OBJ_NAMES.put(0,"id");
		JSON_OBJ_NAMES.put(1,"__jsonclass__");
	}	

	/**
	 * Joins list preferences into one stored string and splits them back out. It is passed to
	 * String.split as a regex, so changing it to a value with regex metacharacters changes how the
	 * split works. Values already stored with "--" would also no longer split.
	 */
	public static final String VALUE_SEPARATOR = "--";
	
	/**
	 * Values: Key: representation to identify the delimiter, value: actual delimiter character.
	 */
	public static final HashMap<String, String> DEFAULT_CSV_COL_DELIMITERS = new HashMap<String, String>();
	static
	{
		DEFAULT_CSV_COL_DELIMITERS.put(", (comma)", ",");
		DEFAULT_CSV_COL_DELIMITERS.put("; (semicolon)", ";");
		DEFAULT_CSV_COL_DELIMITERS.put("\\t (tab)", "\\t");
		DEFAULT_CSV_COL_DELIMITERS.put("\\s (white space)", " ");
	}
	
	/**
	 * Values: Key: representation to identify the delimiter, value: actual delimiter character.
	 */
	public static final HashMap<String, String> DEFAULT_CSV_ROW_DELIMITERS = new HashMap<String, String>();
	static
	{
		DEFAULT_CSV_ROW_DELIMITERS.put("\\n", "\n");   
		DEFAULT_CSV_ROW_DELIMITERS.put("\\r", "\r");    
		DEFAULT_CSV_ROW_DELIMITERS.put("\\r\\n", "\r\n");
	}
	
	/**
	 * Get preference store for this plug-in.
	 * 
	 * @return Preference store for this plug-in
	 */
	private static IPreferenceStore getPreferenceStore()
	{
		return RestNodePlugin.getDefault().getPreferenceStore();
	}
	
	/**
	 * Defines whether the server responses are logged.
	 *  
	 * @return True if the server response are logged, false otherwise. 
	 */
	public static boolean getUseLogging()
	{
		// The JFace store returns false for a key that has neither a value nor a default.
		return getPreferenceStore().getBoolean(USE_LOGGING);
	}
	
	/**
	 * Get the directory in which the log files are created.
	 * 
	 * @return Path to the log directory.
	 */
	public static String getLogFileDir()
	{
		return getPreferenceStore().getString(LOG_DIR);
	}
	
	/**
	 * Returns the chosen authentication procedure.
	 * 
	 * @return Name of the authentication procedure which is used for the request.
	 */
	public static String getAuthenticationType()
	{
		return getPreferenceStore().getString(AUTHENTICATION_TYPE);
	}
	
	/**
	 * Get username which is used for authentication in requests.
	 * 
	 * @return configured username
	 */
	public static String getUsername()
	{
		return getPreferenceStore().getString(USERNAME);
	}
	
	/**
	 * Get password which is used for authentication in requests.
	 * 
	 * @return configured password
	 */
	public static String getPassword()
	{
		// Stored and returned encrypted, as the general preference page writes it.
		return getPreferenceStore().getString(PW);
	}
	
	/**
	 * Get the selected value representing the type of data format to which the cell content are parsed.
	 * 
	 * @return The name of the desired cell type.
	 */
	public static String getResponseCellType()
	{
		return getPreferenceStore().getString(RESPONSE_CELL_TYPE);
	}
	
	/**
	 * Get the name of the data format that is used by default for parsing.
	 * 
	 * @return Name of the desired data format.
	 */
	public static String getDataFormatNameForParsing()
	{
		return getPreferenceStore().getString(DATA_FORMAT_PARSING);
	}
	
	/**
	 * Get the name of the data format that is used by default for writing.
	 * 
	 * @return Name of the desired data format.
	 */
	public static String getDataFormatNameForWriting()
	{
		return getPreferenceStore().getString(DATA_FORMAT_WRITING);
	}
	
	/**
	 * Get the name of the data format that is used by default in request headers.
	 * 
	 * @return Name of the desired content type.
	 */
	public static String getContentTypeName()
	{
		return getPreferenceStore().getString(CONTENT_TYPE);
	}
	
	/**
	 * Get the column delimiter which is used by default for parsing and writing.
	 * 
	 * @return Column delimiter for the CSV data format.
	 */
	public static String getCsvColumnDelimiter()
	{
		// The value stored here may be the two-character form "\\t" for tab, as used in
		// DEFAULT_CSV_COL_DELIMITERS.
		return getPreferenceStore().getString(CSV_COLUMN_DELIMITER);
	}
	
	/**
	 * Get the row delimiter which is used by default for parsing and writing.
	 * 
	 * @return Row delimiter for the CSV data format.
	 */
	public static String getCsvRowDelimiter()
	{
		return getPreferenceStore().getString(CSV_ROW_DELIMITER);
	}
	
	/**
	 * Get the quote character which is used by default for parsing and writing.
	 * 
	 * @return Quote character for the CSV data format.
	 */
	public static String getCsvQuoteCharacter()
	{
		return getPreferenceStore().getString(CSV_QUOTE_CHAR);
	}
	
	/**
	 * Get the escape character which is used by default for parsing and writing.
	 * 
	 * @return Escape character for the CSV data format.
	 */
	public static String getCsvEscapeCharacter()
	{
		return getPreferenceStore().getString(CSV_ESCAPE_CHAR);
	}
	
	/**
	 * Get the element separator which is used by default for parsing JSON responses. 
	 * The element separator is used for building the column names.
	 * 
	 * @return Element separator which is used for building column names for JSON nodes.
	 */
	public static String getJsonElementSeparator()
	{
		return getPreferenceStore().getString(JSON_ELEMENT_SEPARATOR);
	}
	
	/**
	 * Defines whether a root element is added to final json when writing. 
	 *  
	 * @return True if a root element should be added, false otherwise. 
	 */
	public static boolean useJsonRootElement()
	{
		return getPreferenceStore().getBoolean(JSON_USE_ROOT_ELEMENT);
	}
	
	/**
	 * Get the name of the root element which is added to the final json when writing. 
	 * 
	 * @return Name of the root element for written json data.
	 */
	public static String getJsonRootElementName()
	{
		return getPreferenceStore().getString(JSON_ROOT_ELEMENT_NAME);
	}
	
	/**
	 * Get a list of tags from the preference store which specifies the objects to be ignored.
	 * A String value that contains the desired list elements delimited by "--"
	 * is returned. 
	 * 
	 * @return A concatenated list of ignored object types.
	 */
	public static String getJsonIgnoreObjects()
	{
		return getPreferenceStore().getString(JSON_IGNORE_OBJECTS);
	}
	
	/**
	 * Get a list of tags from the preference store which specifies the objects to be ignored.
	 * The tag names are returned as array. 
	 * @return Array with names of ignored objects.
	 */
	public static String[] getJsonIgnoreObjectsArray()
	{
		String objs =  getJsonIgnoreObjects();
		// An empty stored value yields an array with one empty string, not an empty array.
		return objs.split(PreferenceConstants.VALUE_SEPARATOR);
	}
	
	/**
	 * Get the element separator which is used by default for parsing XML responses. 
	 * The element separator is used for building the column names.
	 * 
	 * @return Element separator which is used for building column names for XML nodes.
	 */
	public static String getXmlElementSeparator()
	{
		return getPreferenceStore().getString(XML_ELEMENT_SEPARATOR);
	}
	
	/**
	 * Get the root element name which is added to the final XML when writing.
	 * 
	 * @return Name of the root element for the final XML document.
	 */
	public static String getXmlRootElementName()
	{
		return getPreferenceStore().getString(XML_ROOT_ELEMENT_NAME);
	}
	
	/**
	 * Indicates if the configured resource tag name is used when writing XML data.
	 * 
	 * @return True if the resource tag name from the preferences is used, false otherwise.
	 */
	public static boolean useXmlResourceTagName()
	{
		return getPreferenceStore().getBoolean(XML_USE_RESOURCE_TAG);
	}
	
	/**
	 * Get the resource tag name, which is used as default for writing XML data. 
	 * 
	 *  @return Tag name to be used in the final xml document.
	 */
	public static String getXmlResourceTagName()
	{
		return getPreferenceStore().getString(XML_RESOURCE_TAG);
	}
	
	/**
	 * Indicates if the namespace prefix is removed before computing the column names. 
	 * 
	 * @return True: remove prefix, false otherwise
	 */
	public static boolean getXmlRemoveNamespace()
	{
		return getPreferenceStore().getBoolean(XML_REMOVE_NAMESPACE);
	}
	
	/**
	 * Get a list of tags from the preference store which specifies the tags to be ignored.
	 * A String value that contains the desired list elements delimited by "--"
	 * is returned. 
	 * 
	 * @return A concatenated list of ignored tag names.
	 */
	public static String getXmlIgnoredTags()
	{
		return getPreferenceStore().getString(XML_IGNORED_TAGS);
	}
	
	/**
	 * Get a list of tags from the preference store which specifies the tags to be ignored.
	 * The tag names are returned as array. 
	 * @return Array with tag names
	 */
	public static String[] getXmlIgnoredTagsArray()
	{
		String tags =  getXmlIgnoredTags();
		// The same split rule applies: an empty preference gives [""].
		return tags.split(PreferenceConstants.VALUE_SEPARATOR);
	}
	
	/**
	 * Get a list of attributes from the preference store which specifies the attributes to be ignored.
	 * The attribute names are returned as array.
	 *  
	 * @return Array with attributes names.
	 */
	public static String[] getXmlIgnoreAttrsArray()
	{
		String attrs =  getXmlIgnoredAttributes();
		// The same split rule applies: an empty preference gives [""].
		return attrs.split(PreferenceConstants.VALUE_SEPARATOR);
	}	
	
	/**
	 * Get a list of attributes from the preference store which specifies the attributes to be ignored.
	 * A String value that contains the desired list elements delimited by "--"
	 * is returned. 
	 *  
	 * @return A concatenated list of ignored attributes.
	 */
	public static String getXmlIgnoredAttributes()
	{
		return getPreferenceStore().getString(XML_IGNORED_ATTRIBUTES);
	}
	
	/**
	 * Get the element separator which is used by default for parsing ATOM responses. 
	 * The element separator is used for building the column names.
	 * 
	 * @return Element separator which is used for building column names for ATOM nodes.
	 */
	public static String getAtomElementSeparator()
	{
		return getPreferenceStore().getString(ATOM_ELEMENT_SEPARATOR);
	}
	
	/**
	 * Indicates if the namespace prefix is removed before computing the column names. 
	 * 
	 * @return True: remove prefix, false otherwise
	 */
	public static boolean getAtomRemoveNamespace()
	{
		return getPreferenceStore().getBoolean(ATOM_REMOVE_NAMESPACE);
	}
	
	/**
	 * Get a list of tags from the preference store which specifies the tags to be ignored.
	 * A String value that contains the desired list elements delimited by "--"
	 * is returned. 
	 * 
	 * @return A concatenated list of ignored tag names.
	 */
	public static String getAtomIgnoredTags()
	{
		return getPreferenceStore().getString(ATOM_IGNORED_TAGS);
	}
	
	/**
	 * Get a list of attributes from the preference store which specifies the attributes to be ignored.
	 * A String value that contains the desired list elements delimited by "--"
	 * is returned. 
	 * 
	 * @return A concatenated list of ignored attributes.
	 */
	public static String getAtomIgnoredAttributes()
	{
		return getPreferenceStore().getString(ATOM_IGNORED_ATTRIBUTES);
	}
	
	/**
	 * Get a list of tags from the preference store which specifies the tags to be ignored.
	 * The tag names are returned as array. 
	 * @return Array with tag names
	 */
	public static String[] getAtomIgnoredTagsArray()
	{
		String tags =  getAtomIgnoredTags();
		// The same split rule applies: an empty preference gives [""].
		return tags.split(PreferenceConstants.VALUE_SEPARATOR);
	}
	
	/**
	 * Get a list of attributes from the preference store which specifies the attributes to be ignored.
	 * The attributes names are returned as array. 
	 * @return Array with attributes.
	 */
	public static String[] getAtomIgnoreAttrsArray()
	{
		String attrs =  getAtomIgnoredAttributes();
		// The same split rule applies: an empty preference gives [""].
		return attrs.split(PreferenceConstants.VALUE_SEPARATOR);
	}
}
