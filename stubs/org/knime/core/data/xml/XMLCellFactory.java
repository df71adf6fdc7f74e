/* Stand-in for the KNIME host (stubs/): creates XML cells from text. */
package org.knime.core.data.xml;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.knime.core.data.DataCell;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class XMLCellFactory {

    private XMLCellFactory() {
    }

    /**
     * Parses the text with a DOM parser and returns an {@link XMLCell} holding it.
     *
     * @throws SAXException when the text is not well-formed XML
     */
    public static DataCell create(String xml)
            throws IOException, ParserConfigurationException, SAXException, XMLStreamException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // Report malformed text by the exception alone, not also on standard error.
        builder.setErrorHandler(new DefaultHandler());
        builder.parse(new InputSource(new StringReader(xml)));
        // This always gives an XMLCell holding the text; KNIME's factory gives an XMLBlobCell for
        // large documents.
        return new XMLCell(xml);
    }
}
