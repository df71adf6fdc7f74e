/*
 * Writes a table as XML through a StAX stream writer. setParameters reads the root name, the
 * attribute column list and the separator. sortElements then sorts every column, in index order,
 * into an attribute, a nested child element or a top-level element. initRepresentation opens the
 * document and an optional root, writeElement recursively writes an element tree from values keyed
 * by full path name, and completeWriting closes what was opened.
 */
package com.daltadex.krest.content.xml;

import com.daltadex.krest.content.RepresentationGenerator;
import com.daltadex.krest.settings.SemanticSettingsGroup;
import com.daltadex.krest.settings.content.xml.XmlSettingsGroup;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * This implementation generates XML representation of a DataTable
 *
 */
public class XmlRepresentationGenerator extends RepresentationGenerator {

	/**
	 * Contains full pathnames of the attributes. The pathname shall be identical to the pathnames of existing WriteElement elements
	 */
	private List<String> attributeElements;
	/**
	 * XML writer
	 */
	public XMLStreamWriter writer;

	@Override
	public void setParameters(SemanticSettingsGroup settingsGroup) {
		XmlSettingsGroup xmlSetting = (XmlSettingsGroup) settingsGroup;
		rootElementName = xmlSetting.getRootElementName();
		attributeElements = xmlSetting.getAttributeProperties();
		// initialize with empty collections if null
		if(attributeElements == null) attributeElements = new ArrayList<String>(); 
		nameSeparator = xmlSetting.getElementSeparator();
	}
	@Override
	protected void sortElements() {
		// The TreeSet visits column indices in ascending order.
		final SortedSet<Integer> indices = new TreeSet<Integer>(columnNames.keySet());
		final Iterator<Integer> iterator = indices.iterator();
		while (iterator.hasNext()) {
			final int i = iterator.next();
			final String columnName = columnNames.get(i);
			// The attribute list is checked first. With separator "/", a listed "item/id" becomes
			// attribute id of item, an unlisted "item/name" becomes a child element, and "title"
			// becomes a top-level element.
			if (attributeElements.contains(columnName)) {
				registerAsAttribute(columnName);
			} else if (columnName.contains(nameSeparator)) {
				registerChildElement(columnName);
			} else {
				registerElement(columnName, null, columnName);
			}
		}
	}

	/**
	 * Registers element as attribute
	 * 
	 * @param columnName
	 *            full path name of the attribute column
	 */
	private void registerAsAttribute(String columnName) {
		// For "item/id" the tokens are ["item","id"], so attrName is "id" and the parent path is
		// built from the leading tokens. A single token has no parent and throws.
		String[] tokens = columnName.split(nameSeparatorForSplitting);
		String attrName = tokens[tokens.length - 1];
		if (tokens.length < 2) {
			throw new IllegalArgumentException("Missing parent element for attribute " + attrName);
		}
		String parentPathName = getParentPathname(tokens);
		WriteElement parentElement = getElementForPath(parentPathName);
		parentElement.addAttribute(attrName);
	}

	@Override
	protected void writeElement(WriteElement element, HashMap<String, Object> values) {
		HashMap<String, String> attributes = element.getAttributes();
		HashMap<String, Object> attributeValues = new HashMap<String, Object>();
		// check if there are attribute values
		for (String attrName : attributes.keySet()) {
			// The attributes map goes from attribute name to the full path name used as the key in
			// values. Attributes with a null value are left out.
			String attrFullName = attributes.get(attrName); // retrieve attribute
															// fullname
			Object value = values.get(attrFullName); // get the value
			if (value != null) {
				attributeValues.put(attrName, value);
			}
		}

		// An element without values is skipped together with all its children.
		if (hasValues(element, values)) {
			final Object elementValue = values.get(element.getFullPathName());
			try {
				writer.writeStartElement(element.getTagNameForPrint());
				// A non-terminal element without attribute values gets neither attributes nor
				// text.
				if (element.isTerminal() || attributeValues.size() > 0) {
					for (String attrName : attributeValues.keySet()) {
						// StAX accepts attributes only directly after writeStartElement, so they
						// come before the text and the children.
						writer.writeAttribute(attrName, attributeValues.get(attrName).toString());
					}

					if (elementValue != null) {
						writer.writeCharacters(elementValue.toString());
					}
				}

				// Children are written depth first, inside this element's start and end tags.
				for (WriteElement childElement : element.getChildren()) {
					writeElement(childElement, values);
				}
				writer.writeEndElement();
			} catch (XMLStreamException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void initRepresentation(StringWriter stringWriter) {
		try {
			writer = XMLOutputFactory.newInstance().createXMLStreamWriter(stringWriter);
			writer.writeStartDocument();
			// When no root name is set, elements are written directly at the document level.
			if (rootElementName != null) {
				writer.writeStartElement(rootElementName);
			}
		} catch (XMLStreamException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void completeWriting() {
		try {
			if (rootElementName != null) {
				// The root is closed only under the same condition that opened it in
				// initRepresentation.
				writer.writeEndElement();
			}
			writer.writeEndDocument();
			writer.close();
		} catch (XMLStreamException e) {
			e.printStackTrace();
		}
	}
}
