// Stand-in for the Facebook SDK 3 sign-in service (see Session): runs requests in the background.
package com.facebook;

/**
 * Holds only the error, while the SDK's Response also carries the returned graph object.
 */
public class RequestAsyncTask {
	private final Request[] requests;

	public RequestAsyncTask(Request... requests) {
		this.requests = requests;
	}

	/**
	 * Returns nothing here; in the SDK this class is an AsyncTask, whose execute returns the task.
	 */
	public void execute() {
		Request.executeBatchAsync(requests);
	}
}
