/*
 * Flattens nested documents into one value map per resource, keyed by each element's full path.
 * Subclasses call initResource to open a resource, then move a current-element cursor with
 * stepToNextElement and stepToPreviousElement. processValue stores text under the current path. A
 * path repeated inside one resource gets a "#n" suffix, so each repeat lands in its own column.
 * Every distinct value path is numbered in first-registered order, and initialiseColumns turns
 * those numbers into columns.
 */
package com.daltadex.krest.content;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class NestedRepresentationParser extends RepresentationParser {

    protected String nameSeparator;

    /**
     * Local names of root elements that are left out of their children's paths.
     */
    protected ArrayList<String> silentElements;

    protected HashMap<String, ResourceElement> elements;

    /**
     * Path to the first element created for it, so later visits reuse that same element object.
     */
    private HashMap<String, ResourceElement> elementPaths;

    /**
     * Value path to column index, numbered 0, 1, 2 in registration order.
     */
    protected HashMap<String, Integer> valueElementIndices;

    /**
     * Key of the current resource in resources; 0 means none has been started.
     */
    protected int resourceCount = 0;

    protected ResourceElement currentElement;

    /**
     * Holds the highest counter handed out per path within the current resource. initResource
     * resets it.
     */
    private HashMap<String, Integer> subcollectionCount;

    public NestedRepresentationParser() {
	elements = new HashMap<String, NestedRepresentationParser.ResourceElement>();
	elementPaths = new HashMap<String, ResourceElement>();
	silentElements = new ArrayList<String>();
	valueElementIndices = new HashMap<String, Integer>();
	currentElement = null;
	subcollectionCount = new HashMap<String, Integer>();
    }

    /**
     * Immutable node of the element tree whose path is fixed at construction; equality compares
     * only that path.
     */
    protected class ResourceElement {
	private final String localName;
	private final String qName;
	private final ResourceElement parent;

	/**
	 * 1 for the first occurrence in a resource, 2 and up for repeats.
	 */
	private final int counter;
	private final String fullPathName;

	public ResourceElement(String localName, String qName,
		ResourceElement parent) {
	    this(localName, qName, parent, 1);
	}

	private ResourceElement(String localName, String qName,
		ResourceElement parent, int counter) {
	    this.localName = localName;
	    this.qName = qName;
	    this.parent = parent;
	    this.counter = counter;
	    this.fullPathName = createFullPathName();
	}

	public ResourceElement(String name, ResourceElement parent) {
	    this(name, name, parent);
	}

	/**
	 * A root element uses its qName. A child of a silent root also uses its own qName, so the
	 * silent root is left out of the path. Otherwise the path is the parent path plus
	 * nameSeparator plus localName. Each gets "#counter" when the counter is not 1. With
	 * separator "/" this gives "feed/entry/title#2". nameSeparator and silentElements must be set
	 * before any element is created.
	 */
	private String createFullPathName() {
	    StringBuilder builder;
	    if (parent == null) {
		builder = new StringBuilder(qName);
	    } else if (silentElements.contains(parent.getLocalName())
		    && parent.getParent() == null) {
		builder = new StringBuilder(qName);
	    } else {
		builder = new StringBuilder(parent.getFullPathName());
		builder.append(nameSeparator);
		builder.append(localName);
	    }
	    if (counter != 1) {
		builder.append("#");
		builder.append(counter);
	    }
	    return builder.toString();
	}

	public String getLocalName() {
	    return localName;
	}

	public String getQName() {
	    return qName;
	}

	public ResourceElement getParent() {
	    return parent;
	}

	public String getFullPathName() {
	    return fullPathName;
	}

	/**
	 * Creates a further element with the same path and an increased
	 * counter and makes it the current element.
	 * 
	 * @return the new element
	 */
	public ResourceElement createFurtherElement() {
	    // The counter is keyed by this element's path and starts at 1, so the first repeat of
	    // "entry/link" becomes "entry/link#2" and the next "#3".
	    if (!subcollectionCount.containsKey(fullPathName)) {
		subcollectionCount.put(fullPathName, 1);
	    }
	    Integer newCounter = subcollectionCount.get(fullPathName) + 1;
	    ResourceElement newRe = new ResourceElement(localName, qName,
		    parent, newCounter);
	    // remember counter for this resource element path
	    subcollectionCount.put(fullPathName, newCounter);

	    currentElement = newRe;
	    return newRe;
	}

	@Override
	public String toString() {
	    return fullPathName;
	}

	@Override
	public boolean equals(Object o) {
	    if (!(o instanceof ResourceElement)) {
		return false;
	    } else {
		if (((ResourceElement) o).getFullPathName().equals(
			getFullPathName())) {
		    return true;
		} else {
		    return false;
		}
	    }
	}

	@Override
	public int hashCode() {
	    return super.hashCode();
	}

    }

    /**
     * When the current resource already holds a value at this path, the cursor moves to the next
     * numbered copy; a second title in one entry becomes "title#2". Before initResource no
     * resource map exists and the cursor stays put.
     */
    protected void stepToNextElement(ResourceElement element) {
	String fullName = element.getFullPathName();
	HashMap<String, Object> currentResourceValues = resources
		.get(resourceCount);

	if (currentResourceValues != null) {
	    if (currentResourceValues.containsKey(fullName)) {
		element = element.createFurtherElement();
		fullName = element.getFullPathName();
	    }
	    if (!elementPaths.containsKey(fullName)) {
		elementPaths.put(fullName, element);
		currentElement = element;
	    } else {
		currentElement = elementPaths.get(fullName);
	    }
	}
    }

    /**
     * Stepping up from a root leaves the cursor null.
     */
    protected void stepToPreviousElement() {
	if (currentElement != null) {
	    currentElement = currentElement.getParent();
	}
    }

    /**
     * Only the first registration of a path assigns it an index, so indices stay stable across
     * resources.
     */
    protected void registerValueElement(ResourceElement element) {
	String fullName = element.getFullPathName();
	if (!valueElementIndices.containsKey(fullName)) {
	    valueElementIndices.put(fullName, valueElementIndices.size());
	    elements.put(fullName, element);
	}
    }

    /**
     * Incrementing before the put makes the first resource key 1. Clearing the counters restarts
     * "#2" numbering in each resource.
     */
    protected void initResource() {
	resourceCount++;
	subcollectionCount.clear();
	HashMap<String, Object> values = new HashMap<String, Object>();
	resources.put(resourceCount, values);
    }

    /**
     * Needs a current element and a started resource. Text arriving in pieces for one path is
     * joined: "ab" then "cd" gives "abcd". A non-string value already stored is replaced.
     */
    protected void processValue(Object value) {
	HashMap<String, Object> resourceValues = resources.get(resourceCount);
	String fullName = currentElement.getFullPathName();

	if (resourceValues.containsKey(fullName)) {
	    Object currentValue = resourceValues.get(fullName);
	    if (currentValue != null && currentValue instanceof String) {
		String stringValue = (String) currentValue;
		value = stringValue + value;
	    }
	}
	resourceValues.put(fullName, value);
	registerValueElement(currentElement);
    }

    /**
     * Builds one column per registered value path at its registered index, passing the total
     * resource count.
     */
    @Override
    protected void initialiseColumns() {
	for (String fullName : valueElementIndices.keySet()) {
	    int columnIndex = valueElementIndices.get(fullName);
	    ColumnData column = new ColumnData(columnIndex, fullName,
		    resourceCount);
	    columnData.put(columnIndex, column);
	}
    }

}
