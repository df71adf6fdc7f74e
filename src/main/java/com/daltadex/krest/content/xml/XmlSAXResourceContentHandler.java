package com.daltadex.krest.content.xml;

import com.daltadex.krest.settings.SemanticSettingsGroup;
import com.daltadex.krest.settings.content.xml.XmlSettingsGroup;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Extends the SAXResourceContentHandler for handling XML with embedded custom settings
 *
 */
public class XmlSAXResourceContentHandler extends SAXResourceContentHandler {

	private int elementCount = 0;
	private String firstElementValue;

	@Override
	public void setParameters(SemanticSettingsGroup settings) {
		XmlSettingsGroup xmlSettings = (XmlSettingsGroup) settings;
		nameSeparator = xmlSettings.getElementSeparator();
		removeNamespacePrefixes = xmlSettings.removeNamespacePrefixes();
		resourceElementName = xmlSettings.getResourceTagName();
		ignoreTags = xmlSettings.getIgnoreTags();
		ignoreAttrs = xmlSettings.getIgnoreAttributes();

	}

	@Override
	public void startDocument() throws SAXException {
		if (resourceElementName != null) {
			silentElements.add(resourceElementName); // ignore the ResourceElement itself
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		final ResourceElement re = new ResourceElement(localName, stripQName(qName), currentElement);
		// Without a resource tag the first start element, the table root, is only counted and
		// skipped; the next one becomes the resource.
		if (resourceElementName != null || (resourceElementName == null && elementCount > 0)) {
			final String fullName = re.getFullPathName();
			if (ignoreElement(re.getLocalName())) {
				currentIgnoredElements.add(re.getLocalName());
			} else {
				// create new resource or step to next element
				if (currentElement == null) { // new resource
					if (resourceElementName != null && fullName.equalsIgnoreCase(resourceElementName)) { // resource
																										// element
						initResource();
					} else if (resourceElementName == null) { // there is no resource element. Mark the first element as
																// the resource and start the resource
						resourceElementName = fullName;
						silentElements.add(resourceElementName); // ignore the ResourceElement itself
						registerValueElement(re);
						initResource();
					}
				}
			}
			initElement(re, atts);
		} else {
			// we have to ignore root element of the table by counting them
			elementCount++;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (currentIgnoredElements.size() < 1) {
			String value = new String(ch, start, length);
			// Text seen outside any element is kept so that a document holding a single resource
			// with plain text still yields a value.
			if (currentElement == null) {
				firstElementValue = value;
			} else if (resources.size() > 0) {
				if (currentElement != null) {
					processValue(value);
				}
			}
		}
	}

	@Override
	public void endDocument() throws SAXException {
		// Only when exactly one resource was read is that stray text stored under the resource
		// name.
		if (resourceCount == 1 && firstElementValue != null) {
			HashMap<String, Object> resourceValues = resources.get(resourceCount);
			resourceValues.put(resourceElementName, firstElementValue);
		}
		super.endDocument();
	}

}
