/*
 * Base for nodes that send HTTP requests. The HTTP method fixes at construction whether a
 * representation may be sent and received, and subclasses supply the settings object through
 * initializeRestNodeSettings. A request gets cookies from the plugin's extension handler plus
 * authentication cookies from the settings, and is then submitted through a new Jersey client
 * carrying the authentication filter. Saving, validating and loading settings are forwarded to
 * that same settings object, with the credentials provider set before loading.
 */
package com.daltadex.krest.nodes.submitter;

import com.daltadex.krest.extensions.cookie.CookieExtensionHandler;
import com.daltadex.krest.nodes.RestNodePlugin;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientRequest;
import com.sun.jersey.api.client.ClientResponse;

import java.net.URI;
import java.util.Collection;

import javax.ws.rs.core.Cookie;

import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeLogger;
import org.knime.core.node.NodeModel;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.port.PortType;

/**
 * The base node model providing basic handling of HTTP
 * requests / responses.
 * 
 */
public abstract class RestNodeModel extends NodeModel {

	/**
	 * Port 0 always carries the URL table; port 1 exists only for methods that may send a body, as
	 * createInputPorts builds them.
	 */
	public static final int URL_INPUT_PORT_INDEX = 0;
	public static final int REPRESENTATION_INPUT_PORT_INDEX = 1;

	protected final HttpMethod httpMethod;

	protected final boolean maySendRepresentation;
	protected final boolean receivesRepresentation;

	protected final RestNodeSettings nodeSettings;

	protected RestNodeModel(HttpMethod method,
			PortType[] inputPorts, PortType[] outputPorts) {

		super(inputPorts, outputPorts);
		this.httpMethod = method;
		this.maySendRepresentation = httpMethod.maySendRequestBody();
		this.receivesRepresentation = httpMethod.receivesRepresentation();
		// Called from the constructor, so a subclass override runs before that subclass's own
		// field initialisers and constructor body.
		this.nodeSettings = initializeRestNodeSettings();
		if (maySendRepresentation) {
			nodeSettings.setRepresentationTableIndex(REPRESENTATION_INPUT_PORT_INDEX);
		}
	}
	
	/**
	 * May also be used to construct some additional configuration that is necessary.
	 * 
	 * @return The settings of this node.
	 */
	protected abstract RestNodeSettings initializeRestNodeSettings();

	/**
	 * For example, POST gives a URL port and a required body port, HEAD a URL port and an optional
	 * body port, and GET only the URL port.
	 */
	protected static PortType[] createInputPorts(HttpMethod httpMethod, boolean urlportIsOptional) {
		PortType uriInPort = createUrlInputPort(urlportIsOptional);
		PortType[] inPortTypes;
		if (httpMethod.maySendRequestBody()) {
			PortType reprInPort = createResourceInputPort(httpMethod.hasOptionalRequestBody());
			inPortTypes = new PortType[] { uriInPort, reprInPort };
		} else {
			inPortTypes = new PortType[] { uriInPort };
		}
		return inPortTypes;
	}

	private static PortType createUrlInputPort(boolean urlportIsOptional) {
		return new PortType(BufferedDataTable.class, urlportIsOptional);
	}

	private static PortType createResourceInputPort(boolean isOptional) {
		return new PortType(BufferedDataTable.class, isOptional);
	}

	protected HttpMethod getHttpMethod() {
		return this.httpMethod;
	}

	protected ClientRequest createRequest(URI requestUrl) throws InvalidSettingsException {
		ClientRequest.Builder crBuilder = nodeSettings.createClientRequestBuilder();
		// Global cookies are attached first, then authentication cookies for the target URL; the
		// method name comes from the enum.
		attachGlobalCookies(crBuilder);
		nodeSettings.addAuthenticationCookies(crBuilder, requestUrl);
		return crBuilder.build(requestUrl, getHttpMethod().getMethodName());
	}
	
	private void attachGlobalCookies(ClientRequest.Builder builder) {
		CookieExtensionHandler cookieHandler = RestNodePlugin.getExtensionCookiesHandler();
		NodeLogger logger = NodeLogger.getLogger(this.getClass());
		Collection<Cookie> cookies = cookieHandler.getCookies();
		// Each non-null cookie is attached, and only its name, not its value, is logged at debug
		// level.
		for (Cookie cookie : cookies) {
			if (cookie == null) {
				continue;
			}
			builder.cookie(cookie);
			logger.debug("Attach cookie: " + cookie.getName());
		}
	}

	protected ClientResponse submit(ClientRequest request) throws InvalidSettingsException {
		URI uri = request.getURI();
		// A fresh client is made per call, so the authentication filter set on it applies only to
		// this request.
		Client client = Client.create();
		nodeSettings.setAuthenticationClientFilter(client, uri);

		try {
			return client.handle(request);
		} catch (ClientHandlerException e) {
			throw new InvalidSettingsException("Error when trying to submit request: " + e.getMessage());
		}
	}
	
    @Override
    protected void reset() {
        // Reset only sets a warning; no state held in this class is cleared.
        setWarningMessage("Please regard that reseting the node will not undo "
                + "requests you have sent to the server!");
    }

    @Override
	protected void saveSettingsTo(NodeSettingsWO settings) {
		nodeSettings.saveSettings(settings);
	}

	@Override
	protected void loadValidatedSettingsFrom(NodeSettingsRO settings) throws InvalidSettingsException {
		nodeSettings.setCredentialsProvider(getCredentialsProvider());
		nodeSettings.loadSettings(settings);
	}

	@Override
	protected void validateSettings(NodeSettingsRO settings) throws InvalidSettingsException {
		nodeSettings.validateSettings(settings);
	}
}
