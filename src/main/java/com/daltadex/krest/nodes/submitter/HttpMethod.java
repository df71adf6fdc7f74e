package com.daltadex.krest.nodes.submitter;

/**
 * Defines the supported HTTP methods and furthermore some basic capabilities of the methods that determine how they can be used.
 *
 */
public enum HttpMethod {

	/**
	 * Flag order is maySendRequestBody, hasOptionalRequestBody, receivesRepresentation. Only HEAD
	 * has an optional body. GET, OPTIONS and DELETE may not send one.
	 */
	GET("GET", false, false, true), HEAD("HEAD", true, true, false), POST("POST", true, false, true), PUT("PUT", true,
			false, true), OPTIONS("OPTIONS", false, false, false), DELETE("DELETE", false, false, false);

	private String methodName;
	private boolean maySendRequestBody;
	private boolean hasOptionalRequestBody;
	private boolean receivesRepresentation;

	/**
	 * These flags decide the input ports and dialog panels for each method, so argument order
	 * matters.
	 */
	HttpMethod(String methodName, boolean maySendRequestBody, boolean hasOptionalRequestBody, boolean receivesRepresentation) {
		this.methodName = methodName;
		this.maySendRequestBody = maySendRequestBody;
		this.hasOptionalRequestBody = hasOptionalRequestBody;
		this.receivesRepresentation = receivesRepresentation;
	}

	/**
	 * @return The name of this http method. This name will be used to define the
	 *         method in a ClientRequest object.
	 */
	public String getMethodName() {
		// Passed as the method string when the request is built in RestNodeModel.createRequest.
		return methodName;
	}

	/**
	 * @return Whether this method may send a request representation. If this method
	 *         returns false, the user must not submit any request representation.
	 */
	public boolean maySendRequestBody() {
		return maySendRequestBody;
	}

	/**
	 * A method may have an optional request body, as HEAD has.
	 * 
	 * @return Whether the user may leave the request representation input empty.
	 */
	public boolean hasOptionalRequestBody() {
		return hasOptionalRequestBody;
	}

	/**
	 * True: GET, POST and PUT receive a server representation.<br/>False: HEAD, OPTIONS and DELETE 
	 * will not produce any response representation.
	 * @return Whether this method may theoretically cause in a response
	 *         representation.
	 */
	public boolean receivesRepresentation() {
		return receivesRepresentation;
	}

}
