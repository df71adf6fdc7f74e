/*
 * Builds a read-only text view of one side of a node's exchanged representation, either the
 * outgoing request or the incoming response, chosen once at construction. Callers take the scroll
 * pane from getScrollPane and refresh it with updateTextArea. Both read the current text and data
 * format from a RepresentationViewNodeModel and run the text through a pretty-printer picked by
 * that format. XML is parsed to a DOM and serialised again with indentation, JSON is reflowed
 * character by character, HTML is only trimmed, and any other format is shown as given.
 */
package com.daltadex.krest.nodes.representation;

import com.daltadex.krest.content.DataFormat;
import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import java.awt.Dimension;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class RepresentationPaneMaker {

	/**
	 * Fixed per instance: true shows the outgoing request side, false the incoming response side.
	 */
	private final boolean outgoing;

	private final JScrollPane pane;
	private Dimension preferredScrollPaneSize = new Dimension(800, 700);
	private JTextArea textArea;

	public RepresentationPaneMaker(boolean isOutgoing) {
		this.outgoing = isOutgoing;
		this.textArea = new JTextArea();
		textArea.setEditable(false);
		// This placeholder stays until a model is rendered; the same text area and pane are reused
		// for every later call.
		textArea.setText("No Representation!");
		this.pane = new JScrollPane(textArea);
		this.pane.setPreferredSize(preferredScrollPaneSize);
		pane.setVisible(true);
	}

	/**
	 * Refills the text from the model on each call, then repaints and refreshes the same pane, so
	 * repeated calls return one component rather than new ones.
	 */
	public JScrollPane getScrollPane(RepresentationViewNodeModel viewNodeModel) {
		fillTextArea(viewNodeModel);
		textArea.repaint();
		this.pane.updateUI();
		return pane;
	}

	public void updateTextArea(RepresentationViewNodeModel viewNodeModel) {
		textArea.setText("");
		fillTextArea(viewNodeModel);
		this.textArea.repaint();
		this.pane.repaint();
	}

	private void fillTextArea(RepresentationViewNodeModel viewNodeModel) {
		String nodeRepr = null;
		DataFormat dataFormat;
		if (outgoing) {
			nodeRepr = viewNodeModel.getOutgoingRepresentation();
			dataFormat = viewNodeModel.getOutgoingDataFormat();
		} else {
			nodeRepr = viewNodeModel.getIncomingRepresentation();
			dataFormat = viewNodeModel.getIncomingDataFormat();
		}
		// Only null gets the placeholder; an empty string still goes through the formatter.
		if (nodeRepr == null) {
			textArea.setText("No Presentation!");
		} else {
			this.textArea.setText(getPrettyPrint(nodeRepr, dataFormat));
		}
	}

	private String getPrettyPrint(String uglyRepresentation, DataFormat dataFormat) {
		// XML that fails to parse falls back to the raw text inside formatXml, and an IOException
		// from serialising returns the raw text here.
		if (dataFormat == DataFormat.XML) {
			try {
				return formatXml(uglyRepresentation);
			} catch (IOException e) {
				return uglyRepresentation;
			}
		} else if (dataFormat == DataFormat.HTML) {
			return formatHtml(uglyRepresentation);
		} else if (dataFormat == DataFormat.JSON) {
			return formatJson(uglyRepresentation);
		} else {
			return uglyRepresentation;
		}
	}

	private String formatHtml(String uglyRepresentation) {
		return uglyRepresentation.trim();
	}

	private String formatJson(String uglyRepresentation) {
		JsonFormatter formatter = new JsonFormatter(uglyRepresentation);
		return formatter.getPrettyJson();
	}

	/**
	 * Reflows JSON in one pass over raw characters. The indent grows by 4 when '[' directly
	 * precedes '{' or ':' directly precedes '{', and a line break follows each comma. For example,
	 * a:{b,c} becomes "a:", a line break, four spaces and "{b,", then a line break, four spaces
	 * and "c}".
	 */
	private class JsonFormatter {
		private final int BASE_INDENT = 4;
		private int currentIndent = 0;
		private final String LINEBREAK = "\r\n";
		private String stringToFormat;
		private StringBuilder builder;
		private ArrayList<Character> openElements;

		public JsonFormatter(String uglyJson) {
			stringToFormat = uglyJson;

		}

		public String getPrettyJson() {
			builder = new StringBuilder();
			openElements = new ArrayList<Character>();
			char[] chars = stringToFormat.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				char ch = chars[i];
				if (ch == '[' && i + 1 < chars.length && chars[i + 1] == '{') {
					openElement(ch);
					addWithLineBreak(ch);
				} else if (ch == ',') {
					addWithLineBreak(ch);
				} else if (ch == ':' && i + 1 < chars.length && chars[i + 1] == '{') {
					builder.append(ch);
					openElement('{');
					addWithLineBreak(null);
				} else if (ch == ']' && lastOpeningElementIs('[')) {
					closeElement(ch);
					builder.append(ch);
				} else if (ch == '}' && lastOpeningElementIs('{')) {
					closeElement(ch);
					builder.append(ch);
				} else {
					builder.append(ch);
				}
			}
			return builder.toString();
		}

		private void openElement(char openingChar) {
			currentIndent += BASE_INDENT;
			openElements.add(openingChar);
		}

		private void closeElement(char closingChar) {
			openElements.remove(openElements.size() - 1);
			currentIndent -= BASE_INDENT;
		}

		private void addWithLineBreak(Character ch) {
			if (ch != null) {
				builder.append(ch);
			}
			builder.append(LINEBREAK);
			for (int i = 0; i < currentIndent; i++) {
				builder.append(" ");
			}
		}

		/**
		 * False on an empty stack, so a closer seen before any opening never pops.
		 */
		private boolean lastOpeningElementIs(char openingChar) {
			if (openElements.size() < 1) {
				return false;
			} else if (openElements.get(openElements.size() - 1) == openingChar) {
				return true;
			} else {
				return false;
			}
		}
	}

	private String formatXml(String representation) throws IOException {
		Document document = parseXmlFile(representation);
		if (document == null) {
			return representation;
		}

		// Indented UTF-8 XML output with a 3-space indent and lines wrapped at 65 characters.
		OutputFormat format = new OutputFormat("xml", "UTF-8", true);
		format.setLineWidth(65);
		format.setIndenting(true);
		format.setIndent(3);
		Writer out = new StringWriter();
		XMLSerializer serializer = new XMLSerializer(out, format);
		serializer.serialize(document);
		return out.toString();
	}

	/**
	 * Returns null on any configuration, parse or read error, and formatXml then shows the text
	 * unchanged.
	 */
	private Document parseXmlFile(String in) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs of the displayed document
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource(new StringReader(in));
			return db.parse(is);
		} catch (ParserConfigurationException e) {
			return null;
		} catch (SAXException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

}
