package com.daltadex.krest.nodes.representation;

import com.daltadex.krest.content.DataFormat;

/**
 * Implemented by node models whose outgoing and incoming representations can
 * be displayed in a view.
 */
public interface RepresentationViewNodeModel {

	/**
	 * @return The representation of the outgoing request (usually the XML or JSON
	 * string).
	 */
	public String getOutgoingRepresentation();

	/**
	 * @return The outgoing requests data format (e.g. XML, JSON, ...).
	 */
	public DataFormat getOutgoingDataFormat();

	/**
	 * @return The representation of the incoming response (usually the XML string).
	 */
	public String getIncomingRepresentation();

	/**
	 * @return The responses data format (e.g. XML, JSON, ...).
	 */
	public DataFormat getIncomingDataFormat();

}
