package com.daltadex.krest.content.xml;

import com.daltadex.krest.content.ContentConverter;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataType;
import org.knime.core.data.xml.XMLBlobCell;
import org.knime.core.data.xml.XMLCell;
import org.knime.core.data.xml.XMLCellFactory;
import org.xml.sax.SAXException;

/**
 * Abstract class which aim to separate implementation methods which depend on
 * the data type
 * 
 */
public abstract class XmlTypeContentConverter extends ContentConverter {

	/** Class of the cell to create representation cells from */
	public static Class<? extends DataCell> REPRESENTATION_CELL_CLS = XMLCell.class;

	/** Class of the alternative cell to create representation cells from */
	public static Class<? extends DataCell> ALTERNATIVE_CELL_CLS = XMLBlobCell.class;
	
	@Override
	public DataCell makePrettyCell(String representation) {
		if (representation == null) {
			return null;
		}
		XMLCell xmlCell = null;
		try {
			// Tries the regular XML cell first; if the factory returns a blob cell, the cast fails
			// and the blob path below is used.
			xmlCell = (XMLCell) XMLCellFactory.create(representation);
		} catch (ClassCastException ex) {
			// ignore
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (XMLStreamException e) {
			e.printStackTrace();
		}

		// if not success try to create XMLBlobCell
		if (xmlCell != null) {
			return xmlCell;
		}
		XMLBlobCell blobCell = null;
		try {

			// Parse errors are only printed, so null is returned when neither cell type can be
			// built.
			blobCell = (XMLBlobCell) XMLCellFactory.create(representation);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (XMLStreamException e) {
			e.printStackTrace();
		}
		return blobCell;
	}

	@Override
	public String getRepresentationFromCell(DataCell cell) {
		// Both XML cell kinds are accepted; any other cell type throws ClassCastException.
		if (cell instanceof XMLCell) {
			return ((XMLCell) cell).getStringValue();
		} else if (cell instanceof XMLBlobCell) {
			return ((XMLBlobCell) cell).getStringValue();
		} else {
			throw new ClassCastException(
					"The representation is transferred in an unexpected cell type. Expected: " + getRepresentationCellType());
		}
	}

	/**
	 * @return data type of the newly created representation cell
	 */
	@Override
	public DataType getRepresentationCellType() {
		return getXmlCellType();
	}
	
	/**
	 * @return data type of the newly created representation cell
	 */
	public static DataType getXmlCellType() {
		return DataType.getType(REPRESENTATION_CELL_CLS);
	}
}
