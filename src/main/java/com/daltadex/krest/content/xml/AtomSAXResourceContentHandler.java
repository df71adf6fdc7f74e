/*
 * Parses Atom feeds with SAX, treating each entry element as one resource. setParameters copies
 * the separator, prefix and ignore options from the settings, and startDocument fixes the resource
 * marker. startElement then opens a new resource at each entry and hands every other element to
 * the base handler's initElement path.
 */
package com.daltadex.krest.content.xml;

import com.daltadex.krest.settings.SemanticSettingsGroup;
import com.daltadex.krest.settings.content.atom.AtomSettingsGroup;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 *
 * Extends SAXResourceContentHandler for handling Atom syndication documents
 */
public class AtomSAXResourceContentHandler extends SAXResourceContentHandler {

	/** Atom feeds specify entries using this tag */
	private final String RESOURCE_MARKER = "entry";
	/** Atom stores the values using this tag */
	private final String CONTENT_TAG_NAME = "content";

	@Override
	public void setParameters(SemanticSettingsGroup settings) {
		// The cast fails with a ClassCastException unless the settings group is an
		// AtomSettingsGroup.
		AtomSettingsGroup atomSettings = (AtomSettingsGroup) settings;
		nameSeparator = atomSettings.getElementSeparator();
		removeNamespacePrefixes = atomSettings.removeNamespacePrefixes();
		ignoreTags = atomSettings.getIgnoreTags();
		ignoreAttrs = atomSettings.getIgnoreAttributes();
	}

	@Override
	public void startDocument() throws SAXException {
		// The marker is fixed at startDocument, so any resource tag name from the settings has no
		// effect.
		resourceElementName = RESOURCE_MARKER;
		silentElements.add(resourceElementName);
		silentElements.add(CONTENT_TAG_NAME);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		// The prefix is removed only when removeNamespacePrefixes is set, for example "atom:title"
		// becomes "title".
		qName = stripQName(qName);
		// The match uses the local name and ignores case.
		if (localName.equalsIgnoreCase(resourceElementName)) {
			// each entry starts a new resource
			initResource();
		} else {
			if (ignoreElement(localName)) {
				// The name stays on the list until endElement removes it, and while it is there
				// characters and attributes are skipped.
				currentIgnoredElements.add(localName);
			}
			final ResourceElement re = new ResourceElement(localName, qName, currentElement);
			initElement(re, atts);
		}
	}
}
