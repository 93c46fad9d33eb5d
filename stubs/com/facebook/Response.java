// Stand-in for the Facebook SDK 3 sign-in service (see Session): a request's outcome.
package com.facebook;

/**
 * Holds only the error, while the SDK's Response also carries the returned graph object.
 */
public class Response {
	private final FacebookRequestError error;

	Response(FacebookRequestError error) {
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
