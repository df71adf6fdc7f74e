package com.daltadex.krest.content.string;

import com.daltadex.krest.content.NestedRepresentationParser;
import com.daltadex.krest.content.RepresentationParser;
import com.daltadex.krest.settings.SemanticSettingsGroup;
import com.daltadex.krest.settings.content.json.JsonSettingsGroup;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.collection.CollectionCellFactory;
import org.knime.core.data.collection.ListCell;
import org.knime.core.data.def.StringCell;

/**
 * This class is responsible for parsing JSON string representations of resources into a unified 
 * format.
 * 
 * This parsing is the first step in converting the JSON representations into a {@link BufferedDataTable}.
 * Specifically, the {@link #parseRepresentation(String)} and {@link #initialiseColumns()} methods 
 * are required by the interface {@link RepresentationParser}. These methods parse String representations 
 * underpinning the JSON table (converted to a string) forming the table into a format that can be used for the 
 * subsequent creation of a {@link BufferedDataTable} (created from this class within {@link #createTableSpec(...)}).
 */
public class JsonRepresentationParser extends NestedRepresentationParser {

	private Object rootObj;
	private String[] ignoredObjects;
	/**
	 * Path segment recorded for arrays. Any column whose name contains it is typed as a list of
	 * strings.
	 */
	private static final String JSON_ARRAY_MARKER = "jsonArray";
	
	@Override
	public void setParameters(SemanticSettingsGroup settings) {
		JsonSettingsGroup jsonSettings = (JsonSettingsGroup)settings;
		nameSeparator = jsonSettings.getElementSeparator();
		ignoredObjects = jsonSettings.getIgnoreObjectNames();
	}
	
	@Override
	protected void parseRepresentation(String representation) throws IOException {
		JSONParser parser=new JSONParser();				
		try {
			rootObj = parser.parse(new StringReader(representation));
		} catch (ParseException e) {
			// Only the message of the ParseException is kept, so callers deal with a single
			// IOException type.
			throw new IOException("JSON Parser error: " + e);
		}	
		/*
		 * Expect an array of objects (resources within a JSON table) which are 
		 * key-value pairs. Can then parse the key-value pairs to create a table of resources
		 * where the keys create columns.
		 */
		if(rootObj != null){
			getResourceData();
			sortParsedData();
		}
	}
	
	/*
	 * The cases are:
	 * 		Case 0: rootObj is an array of JSONObjects - where an object is a resource.
	 * 		Case 1: rootObj is a JSONObjects - where an object is a resource.
	 * 		Case 2: rootObj is a JSONObjects with one key - where an object is array of resources.
	 * 		Case 3: rootObj is a JSONObjects with one key - where the object is a resource
	 * 		Case 4: rootObj is an object (one resource)
	 */
	/**
	 * Sort a JSON object into resources hashmaps. The sorting depends on the structure of the 
	 * file. The cases are described in the inline comments.
	 * 
	 *  Note that for each object that is a resource the parsing is the same.
	 */
	private void getResourceData(){
		// Anything that is not a JSONArray is cast to JSONObject below, so a bare string or number
		// at the root throws ClassCastException.
		if(rootObj instanceof JSONArray){
			// Case 0
			JSONArray resourceArray = (JSONArray)rootObj;
			parseResourceArray(resourceArray);
		}else{
			// Cases 1-4
			JSONObject jsonObj = (JSONObject)rootObj;			
			Set<String> keys = getKeys(jsonObj);
			// A single-key root is unwrapped without adding the key to paths. {"items":[...]}
			// gives one resource per entry, while {"item":{...}} gives one resource. A single
			// plain value, {"a":1}, keeps its key as its path.
			String key = getSingleKey(keys);
			if(key != null){
				// Case 2 & 3
				Object obj = jsonObj.get(key);
				if(obj instanceof JSONArray){
					JSONArray resourceArray = (JSONArray)obj;
					parseResourceArray(resourceArray);
				}else{
					initResource();
					parseObject(obj instanceof JSONObject ? obj : rootObj);
				}
			}else{
				// Case 1 & 4
				initResource();
				parseObject(rootObj);
			}
		}
	}
	
	// Un-nested array of objects - where an object is a resource.
	private void parseResourceArray(JSONArray resourceArray){
		Iterator<Object> iter = resourceArray.iterator();
		while (iter.hasNext()) {
			// Every array entry starts its own resource.
			initResource();
			Object obj = iter.next();
			parseObject(obj);
		}
	}
	
	/*
	 * Possible object structures are handled in order:
	 * 		a. JSONArray
	 * 		b. JSONObject
	 * 		c. Value
	 */
	private void parseObject(Object obj) {
		// Order matters because type is tested by casting. A JSON null passes the array cast,
		// since casting null never throws, so it is recorded under the array marker.
		boolean parsed = parseJsonArray(obj);
		if(!parsed){
			parsed = parseJsonObject(obj);
		}
		if(!parsed){
			parseJsonValue(obj);
		}
	}
	
	/*
	 * Check if object is instance of a JSONArray. If true, parse the array elements and return
	 * true else return false
	 */
	private boolean parseJsonArray(Object obj){
		try{
			// The whole array is stored as one value under the marker path. Its elements are not
			// parsed further.
			JSONArray jsonArray = (JSONArray)obj;
			stepToNextJsonElement(JSON_ARRAY_MARKER);
			processValue(jsonArray);
			stepToPreviousElement();
			return true;			
		}catch(ClassCastException cce){
			// not a JSONArray
			return false;
		} 			
	}
	
	/*
	 * Check if object is instance of a JSONObject. If true, parse the JSON key-attribute pairs
	 * and return true else return false
	 */
	private boolean parseJsonObject(Object obj){
		JSONObject jsonObj;
		
		try{
			jsonObj = (JSONObject)obj;
		}catch(ClassCastException cce){
			// not a JSONObject
			return false;
		} 
		
		Set<String> keys = getKeys(jsonObj);
		String key = getSingleKey(keys);
		
		// Each non-ignored key becomes a path step. Iteration follows HashMap order, not document
		// order.
		if(key == null){
			for(String k : keys){				
				if(!isIgnoredObj(k)){
					stepToNextJsonElement(k);
					parseObject(jsonObj.get(k));
					stepToPreviousElement();
				}
			}
		}else{
			// An ignored single key skips the whole object but still counts as parsed.
			if(isIgnoredObj(key)){
				return true;
			}
			stepToNextJsonElement(key);
			parseObject(jsonObj.get(key));
			stepToPreviousElement();
		}
		
		return true;	
	}
	
	private void stepToNextJsonElement(String key){
		ResourceElement newElement = new ResourceElement(key, currentElement);
		stepToNextElement(newElement);
	}
	
	private boolean isIgnoredObj(String key){
		// Matching is exact and case-sensitive. setParameters must run first, or ignoredObjects is
		// null.
		for(int i =0; i < ignoredObjects.length; i++){
			if(ignoredObjects[i].equals(key)){
				return true;
			}
		}
		return false;
	}
	
	/*
	 * If a non-empty json value is parsed simply process it.
	 */
	private void parseJsonValue(Object obj){
		String value = obj.toString();
		// Empty strings leave no value for this path.
		if(value.length() > 0){
			processValue(value);
		}
	}
	
	
	private String getSingleKey(Set<String> keys){
		int numberRecords = keys.size();
		// Returns the key only for exactly one key. An empty object or one with several keys gives
		// null.
		if(numberRecords == 1){
			String key = null;
			for(String k : keys){
				key = k;
			}
			return key;			
		}	
		return null;
	}
	
	private Set<String> getKeys(JSONObject jsonObj){		
		return jsonObj.keySet();	
	}	
	
	
	@Override
	public DataType determineDataType(ColumnData column) {
		if(column.getName().contains(JSON_ARRAY_MARKER)){
			return ListCell.getCollectionType(DataType.getType(StringCell.class));
		}else{
			return super.determineDataType(column);
		}
	}
	
	@Override
	protected DataCell createCell(DataColumnSpec colSpec, Object value){
		// Only string columns go to the superclass. Any other column value must be a JSONArray or
		// null.
		if(colSpec.getType().equals(DataType.getType(StringCell.class))){
			return super.createCell(colSpec, value);
		}else{
			return createListCell(value);
		}
	}
	
	public static ListCell createListCell(Object value) {
		List<StringCell> cells = new ArrayList<StringCell>();		
		
        // A null value gives an empty list. Each element becomes a StringCell holding its
        // toString, so nested objects keep their JSON text.
        if (value != null) {        	
        	JSONArray jsonArray = (JSONArray) value;        	        	
        	Object[] objects = jsonArray.toArray();        	
        	
        	int length = objects.length;
			for(int i=0; i < length; i++){
				Object obj = objects[i];
        		StringCell cell = new StringCell(obj.toString());
        		cells.add(cell);
        	} 
        }
        
        return CollectionCellFactory.createListCell(cells);
    }

}
