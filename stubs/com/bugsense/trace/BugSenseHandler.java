// Stand-in for the BugSense crash-report service: it reports nothing.
package com.bugsense.trace;

import android.content.Context;

public class BugSenseHandler {

	/**
	 * Empty body, whereas the real call installs a crash handler and starts a session.
	 */
	public static void initAndStartSession(Context context, String apiKey) {
	}
}
