package com.daltadex.krest.content.xml;

import com.daltadex.krest.content.NestedRepresentationParser;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This is a SAX implementation for handling XML files
 *  @see NestedRepresentationParser for details
 *
 */
public abstract class SAXResourceContentHandler extends NestedRepresentationParser implements ContentHandler {

	protected String resourceElementName;
	protected boolean removeNamespacePrefixes;
	protected String[] ignoreTags;
	protected String[] ignoreAttrs;

	/**
	 * Buffers the tag in a case when its elements are completely ignored
	 */
	protected ArrayList<String> currentIgnoredElements;

	@Override
	protected void parseRepresentation(String representation) throws IOException {
		final XMLReader xmlReader;
		try {
			xmlReader = XMLReaderFactory.createXMLReader();
		} catch (SAXException e1) {
			throw new IOException(e1);
		}
		// external entities and DTDs are not loaded
		disableFeature(xmlReader, "http://xml.org/sax/features/external-general-entities");
		disableFeature(xmlReader, "http://xml.org/sax/features/external-parameter-entities");
		disableFeature(xmlReader, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		final Reader reader = new StringReader(representation);
		final InputSource is = new InputSource(reader);

		xmlReader.setContentHandler(this);
		try {
			// The ignore list is reset before every parse so a previous document's unclosed
			// ignores cannot leak in.
			currentIgnoredElements = new ArrayList<String>();
			xmlReader.parse(is);
		} catch (SAXException e) {
			throw new IOException(e);
		}
	}

	/**
	 * A parser that lacks a feature just keeps its default; parsing still proceeds.
	 */
	private static void disableFeature(XMLReader xmlReader, String feature) {
		try {
			xmlReader.setFeature(feature, false);
		} catch (SAXException e) {
			// feature not supported by this parser
		}
	}

	/**
	 * Only the part after the first colon is kept, so "a:b:c" becomes "b:c"; null passes through
	 * unchanged.
	 */
	protected String stripQName(String qName) {
		if (removeNamespacePrefixes && qName != null && qName.contains(":")) {
			qName = qName.substring(qName.indexOf(':') + 1);
		}
		return qName;
	}

	/**
	 * SAX may deliver one text node in several chunks, each passed to processValue separately.
	 * Text before the first resource or inside an ignored element is dropped.
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		String value = new String(ch, start, length);
		if (resources.size() > 0 && currentElement != null) {
			if (currentIgnoredElements.size() < 1) {
				processValue(value);
			}
		}
	}

	protected void initElement(NestedRepresentationParser.ResourceElement re, Attributes atts){
		stepToNextElement(re);
		if (currentIgnoredElements.size() < 1) { // only if no ignored parent tags
			if (currentElement != null) {
				addAttributeValues(atts);
			}
		}
	}

	/**
	 * Shall be invoked on a case of new nested level. Extracts the attributes 
	 * from the Attribute collection, builds ResourceElement object and adds 
	 * the attribute value to the hash map
	 * 
	 * @param atts
	 *            Attributes to process
	 */
	private void addAttributeValues(Attributes atts) {
		// Values are added to the map of the current resource, keyed by resourceCount, so a
		// resource must be started first.
		final HashMap<String, Object> resourceValues = resources.get(resourceCount);
		for (int i = 0; i < atts.getLength(); i++) {
			if (ignoreAttribute(atts.getLocalName(i))) {
				continue; // skip ignored attributes
			}
			final String attrName = stripQName(atts.getQName(i));
			// The attribute path is the element path plus the separator plus the attribute's
			// qualified name (prefix removed when that is set), for example "item" + "/" + "id"
			// gives "item/id".
			final String qName = currentElement.getFullPathName() + nameSeparator + attrName;
			final ResourceElement attrElement = new ResourceElement(attrName, qName, currentElement);
			final String fullName = attrElement.getFullPathName();
			registerValueElement(attrElement);
			resourceValues.put(fullName, atts.getValue(i));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Removes only one occurrence, so nested ignored tags with the same name unwind one level
		// per end tag.
		if (currentIgnoredElements.contains(localName)) {
			currentIgnoredElements.remove(localName);
		}
		stepToPreviousElement();
	}
	
	/**
	 * Returns true if the specified element shall be ignored
	 */
	protected boolean ignoreElement(String localName) {
		// Case-insensitive; ignoreTags must be set before parsing or this throws
		// NullPointerException.
		for (int i = 0; i < ignoreTags.length; i++) {
			if (ignoreTags[i].equalsIgnoreCase(localName)) {
				return true;
			}
		}
		return false;
	}

	private boolean ignoreAttribute(String localName) {
		for (int i = 0; i < ignoreAttrs.length; i++) {
			if (ignoreAttrs[i].equalsIgnoreCase(localName)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void endDocument() throws SAXException {
		sortParsedData();
	}

	/*
	 * Not used
	 */
	public void startPrefixMapping(String prefix, String uri) throws SAXException {}
	public void endPrefixMapping(String prefix) throws SAXException {}
	public void setDocumentLocator(Locator locator) {}
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {}
	public void skippedEntity(String name) throws SAXException {}
	public void processingInstruction(String target, String data) throws SAXException {}

}
