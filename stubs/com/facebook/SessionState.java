// Stand-in for the Facebook SDK 3 sign-in service (see Session): the session states.
package com.facebook;

public enum SessionState {
	/**
	 * Lacks the SDK's OPENING, CREATED_TOKEN_LOADED and CLOSED_LOGIN_FAILED states.
	 */
	CREATED, OPENED, OPENED_TOKEN_UPDATED, CLOSED;

	public boolean isOpened() {
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
