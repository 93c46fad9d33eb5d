// Stand-in for the Facebook SDK 3 sign-in service (see Session): a Graph request fails unless its
// session is open; "me" answers with the stand-in's account, friends with an empty list, and a
// post or an upload with success. Callbacks arrive on the main looper.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final Callback callback;

	/**
	 * httpMethod is ignored here, while the SDK's Request keeps it for getHttpMethod.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				callback.onCompleted(response.getError() == null ? Session.getSignedInUser() : null, response);
			}
		});
	}

	public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
		return new Request(session, "me/friends", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				callback.onCompleted(new ArrayList<GraphUser>(), response);
			}
		});
	}

	public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
		Bundle parameters = new Bundle();
		parameters.putString("message", message);
		return new Request(session, "me/feed", parameters, HttpMethod.POST, callback);
	}

	/**
	 * The bitmap is dropped, and nothing is uploaded.
	 */
	public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
		return new Request(session, "me/photos", null, HttpMethod.POST, callback);
	}

	public static Request newUploadVideoRequest(Session session, File file, Callback callback) throws FileNotFoundException {
		if (!file.isFile())
			throw new FileNotFoundException(file.getPath());
		return new Request(session, "me/videos", null, HttpMethod.POST, callback);
	}

	public static void executeBatchAsync(Request... requests) {
		for (Request request : requests)
			request.executeAsync();
	}

	public Bundle getParameters() {
		return parameters;
	}

	/**
	 * execute runs at once on the calling thread and only the callback is posted, whereas the SDK
	 * sends the request on a background thread.
	 */
	public void executeAsync() {
		final Response response = execute();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null)
					callback.onCompleted(response);
			}
		});
	}

	Response execute() {
		if (session == null || !session.isOpened())
			return new Response(new FacebookRequestError("Session is not open"));
		if (graphPath.equals("me") && Session.getSignedInUser() == null)
			return new Response(new FacebookRequestError("No account is signed in"));
		return new Response(null);
	}
}
