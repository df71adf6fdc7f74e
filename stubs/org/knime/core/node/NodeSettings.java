/* Stand-in for the KNIME host (stubs/): a tree of keyed settings, kept in a plain XML file. */
package org.knime.core.node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Keyed strings, booleans, string arrays and child settings, in the order they were added. The
 * XML form is
 *
 * <pre>
 * &lt;settings key="model"&gt;
 *   &lt;entry key="name" type="string" value="text"/&gt;       (no value attribute: null)
 *   &lt;entry key="flag" type="boolean" value="true"/&gt;
 *   &lt;entry key="list" type="stringarray"&gt;
 *     &lt;item value="a"/&gt;
 *     &lt;item value="b"/&gt;
 *   &lt;/entry&gt;                                            (null array: no item, null="true")
 *   &lt;settings key="child"&gt; ... &lt;/settings&gt;
 * &lt;/settings&gt;
 * </pre>
 */
public class NodeSettings implements NodeSettingsRO, NodeSettingsWO {

    private final String key;
    /**
     * Holds only strings, booleans, string arrays and child settings; KNIME's settings also store
     * numbers and other value kinds.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public NodeSettings(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public NodeSettings addNodeSettings(String childKey) {
        NodeSettings child = new NodeSettings(childKey);
        values.put(childKey, child);
        return child;
    }

    @Override
    public void addString(String entryKey, String value) {
        values.put(entryKey, value == null ? NullValue.STRING : value);
    }

    @Override
    public void addBoolean(String entryKey, boolean value) {
        values.put(entryKey, value);
    }

    @Override
    public void addStringArray(String entryKey, String... array) {
        values.put(entryKey, array == null ? NullValue.STRING_ARRAY : array.clone());
    }

    @Override
    public NodeSettings getNodeSettings(String childKey) throws InvalidSettingsException {
        return get(childKey, NodeSettings.class, "settings");
    }

    @Override
    public String getString(String entryKey) throws InvalidSettingsException {
        if (values.get(entryKey) == NullValue.STRING) {
            return null;
        }
        return get(entryKey, String.class, "string");
    }

    @Override
    public boolean getBoolean(String entryKey) throws InvalidSettingsException {
        return get(entryKey, Boolean.class, "boolean");
    }

    @Override
    public String[] getStringArray(String entryKey) throws InvalidSettingsException {
        if (values.get(entryKey) == NullValue.STRING_ARRAY) {
            return null;
        }
        return get(entryKey, String[].class, "string array").clone();
    }

    @Override
    public boolean containsKey(String entryKey) {
        return values.containsKey(entryKey);
    }

    @Override
    public Set<String> keySet() {
        return Collections.unmodifiableSet(values.keySet());
    }

    private <V> V get(String entryKey, Class<V> kind, String kindName) throws InvalidSettingsException {
        Object value = values.get(entryKey);
        if (value == null) {
            throw new InvalidSettingsException("Setting \"" + entryKey + "\" is missing in \"" + key + "\".");
        }
        if (!kind.isInstance(value)) {
            throw new InvalidSettingsException("Setting \"" + entryKey + "\" in \"" + key + "\" is not a " + kindName + ".");
        }
        return kind.cast(value);
    }

    /** Writes these settings as an XML document. */
    public void saveToXML(OutputStream out) throws IOException {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            document.appendChild(toElement(document));
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(new DOMSource(document), new StreamResult(out));
        } catch (ParserConfigurationException | TransformerException e) {
            throw new IOException("Cannot write settings: " + e.getMessage(), e);
        }
    }

    /** Reads settings written by {@link #saveToXML(OutputStream)} (or by hand in that form). */
    public static NodeSettings loadFromXML(InputStream in) throws IOException {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            return fromElement(root);
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("Cannot read settings: " + e.getMessage(), e);
        }
    }

    /**
     * This XML layout belongs to the stub and differs from the config format that KNIME writes, so
     * the two kinds of files cannot be read in place of each other.
     */
    private Element toElement(Document document) {
        Element element = document.createElement("settings");
        element.setAttribute("key", key);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof NodeSettings) {
                element.appendChild(((NodeSettings) value).toElement(document));
                continue;
            }
            Element entryElement = document.createElement("entry");
            entryElement.setAttribute("key", entry.getKey());
            if (value instanceof String || value == NullValue.STRING) {
                entryElement.setAttribute("type", "string");
                if (value instanceof String) {
                    entryElement.setAttribute("value", (String) value);
                }
            } else if (value instanceof Boolean) {
                entryElement.setAttribute("type", "boolean");
                entryElement.setAttribute("value", value.toString());
            } else {
                entryElement.setAttribute("type", "stringarray");
                if (value == NullValue.STRING_ARRAY) {
                    entryElement.setAttribute("null", "true");
                } else {
                    for (String item : (String[]) value) {
                        Element itemElement = document.createElement("item");
                        if (item != null) {
                            itemElement.setAttribute("value", item);
                        }
                        entryElement.appendChild(itemElement);
                    }
                }
            }
            element.appendChild(entryElement);
        }
        return element;
    }

    private static NodeSettings fromElement(Element element) throws IOException {
        if (!element.getTagName().equals("settings") || !element.hasAttribute("key")) {
            throw new IOException("Expected <settings key=\"...\">, found <" + element.getTagName() + ">.");
        }
        NodeSettings settings = new NodeSettings(element.getAttribute("key"));
        for (Element child : childElements(element)) {
            if (child.getTagName().equals("settings")) {
                settings.values.put(child.getAttribute("key"), fromElement(child));
                continue;
            }
            String entryKey = child.getAttribute("key");
            if (!child.getTagName().equals("entry") || !child.hasAttribute("key")) {
                throw new IOException("Expected <entry key=\"...\"> or <settings key=\"...\">, found <"
                        + child.getTagName() + "> in \"" + settings.key + "\".");
            }
            String type = child.getAttribute("type");
            String value = child.hasAttribute("value") ? child.getAttribute("value") : null;
            switch (type) {
                case "string":
                    settings.addString(entryKey, value);
                    break;
                case "boolean":
                    if (!"true".equals(value) && !"false".equals(value)) {
                        throw new IOException("Entry \"" + entryKey + "\": a boolean is true or false, not " + value + ".");
                    }
                    settings.addBoolean(entryKey, Boolean.parseBoolean(value));
                    break;
                case "stringarray":
                    if ("true".equals(child.getAttribute("null"))) {
                        settings.addStringArray(entryKey, (String[]) null);
                    } else {
                        List<String> items = new ArrayList<>();
                        for (Element item : childElements(child)) {
                            items.add(item.hasAttribute("value") ? item.getAttribute("value") : null);
                        }
                        settings.addStringArray(entryKey, items.toArray(new String[0]));
                    }
                    break;
                default:
                    throw new IOException("Entry \"" + entryKey + "\" has unknown type \"" + type
                            + "\" (string, boolean or stringarray).");
            }
        }
        return settings;
    }

    private static List<Element> childElements(Element element) {
        List<Element> children = new ArrayList<>();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                children.add((Element) node);
            }
        }
        return children;
    }

    /** Marks a null value, so that a missing key and a null value differ. */
    private enum NullValue {
        STRING, STRING_ARRAY
    }
}
