/*
 * Builds JSON text from the elements handed over by the base generator, one JSON object per
 * resource. Each written element becomes a value nested from its children, and completeWriting
 * then emits an empty object, the lone resource, or an array of resources, wrapped under the root
 * name when one is set. initRepresentation must run before any element is written, since it sets
 * the writer and the resource list.
 */
package com.daltadex.krest.content.string;

import com.daltadex.krest.content.RepresentationGenerator;
import com.daltadex.krest.settings.SemanticSettingsGroup;
import com.daltadex.krest.settings.content.json.JsonSettingsGroup;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class JsonRepresentationGenerator extends RepresentationGenerator {

	ArrayList<JSONObject> resourceObjects;
	private StringWriter writer;
	/**
	 * Counts resources started here; compared with the inherited resource count to detect when a
	 * new resource begins.
	 */
	private int jsonResourceCount = 0;
	private JSONObject currentResource;
	
	@Override
	public void setParameters(SemanticSettingsGroup settingsGroup) {
		JsonSettingsGroup jsonSetting = (JsonSettingsGroup)settingsGroup;
		rootElementName = jsonSetting.getRootElementName();
		nameSeparator = jsonSetting.getElementSeparator();
		
	}
	
	@Override
	protected void initRepresentation(StringWriter stringWriter) {
		writer = stringWriter;
		resourceObjects = new ArrayList<JSONObject>();
		currentResource = null;
	}
	
	@Override
	protected void writeElement(WriteElement element, 
			HashMap<String, Object> values) {
		// A change in the inherited count starts a new JSON object; later elements of the same
		// resource go into the current one.
		if(jsonResourceCount != currentResourceCount){
			currentResource = new JSONObject();
			resourceObjects.add(currentResource);
			jsonResourceCount ++;
		}
		recordNewChildElement(currentResource, element, values);
	}
	
	private void recordNewChildElement(JSONObject parent, WriteElement element,
			 HashMap<String, Object> values){
		Object objValue = createJSONObjectValue(element, values);
		if(objValue != null){
			String localName = element.getTagNameForPrint();
			addJsonRecord(parent, localName, objValue);
		}		
	}	
	
	private Object createJSONObjectValue(WriteElement element, 
			HashMap<String, Object> values){
		
		// Elements without values return null, and callers skip null results, so empty branches
		// leave no key or array entry.
		if(!hasValues(element, values)){
			return null;
		}
		
		if(element.isTerminal()){
			return values.get(element.getFullPathName());
		}else{			
			// One child tag containing '#' turns the whole parent into an array, so children "a"
			// and "a#2" give ["x","y"] and the child names are dropped.
			if(isSubcollection(element)){
				JSONArray array = new JSONArray();
				for(WriteElement childElement : element.getChildren()){					
					Object objValue = createJSONObjectValue(childElement, values);
					if(objValue != null){
						addArrayItem(array, objValue);
					}
				}
				return array;
			}else{
				JSONObject obj = new JSONObject();
				for(WriteElement childElement : element.getChildren()){					
					Object objValue = createJSONObjectValue(childElement, values);
					if(objValue != null){
						addJsonRecord(obj, childElement.getTagNameForPrint(), objValue);
					}
				}
				return obj;
			}
		}
	}
	
	private boolean isSubcollection(WriteElement element){
		for(WriteElement child : element.getChildren()){
			int index = child.getTagName().indexOf("#");
			if(index != -1){
				return true;
			}
		}		
		return false;		
	}	
	
	@Override
	protected void completeWriting() {
		
		// With no resources the output is "{}"; with a root name and two resources it is
		// {"root":[{...},{...}]}.
		if(resourceObjects.size() < 1){
			JSONObject obj = new JSONObject();
			writer.write(obj.toJSONString());
		}else if(rootElementName == null){				
			if(resourceObjects.size() > 1){
				JSONArray resourceArray = createResourceArray();
				writer.write(resourceArray.toJSONString());
			}else{				
				writer.write(resourceObjects.get(0).toJSONString());
			}		
		}else{
			JSONObject rootObj = new JSONObject();
			if(resourceObjects.size() > 1){
				JSONArray resourceArray = createResourceArray();
				addJsonRecord(rootObj, rootElementName, resourceArray);
			}else{
				addJsonRecord(rootObj, rootElementName, resourceObjects.get(0));
			}
			writer.write(rootObj.toJSONString());
		}
		
	}
	
	private JSONArray createResourceArray(){
		JSONArray resourceArray = new JSONArray();
		for(JSONObject resourceObj : resourceObjects){
			addArrayItem(resourceArray, resourceObj);
		}		
		return resourceArray;
	}
	
	
	
	private void addJsonRecord(JSONObject parent, String key, Object value){
		// JSONObject is a HashMap, so a repeated key replaces the earlier value and key order in
		// the output is not fixed.
		parent.put(key, value);
	}
	
	private void addArrayItem(JSONArray array, Object value){
		array.add(value);
	}
}
