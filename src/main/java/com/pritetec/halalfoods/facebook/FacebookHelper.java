/*
 * Wraps the Facebook SDK session for login and posting. The constructor closes any active session
 * and installs a fresh, unopened one, startSignUp opens it, and the shared SessionStatusCallback
 * reacts to every state change. Once the session is open, the callback fetches the signed-in user
 * and asks for the publish permission if it has not been granted. The posting methods (status,
 * photo, video, feed link) each run asynchronously and report back through
 * IFacebookHelper.sharePostResponse as a message plus a success flag. The hosting activity must
 * forward onActivityResult, onPause and onResume so the session receives login results and the
 * callback is detached while paused.
 */
package com.pritetec.halalfoods.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.List;

public class FacebookHelper {

	/**
	 * Handles Operation such as Login to Facebook and Sharing Post on Facbook
	 * wall
	 * 
	 * @param activityContext
	 *            , context of calling module for facebook module
	 * @param iFacebookHelper
	 *            , callback to get the response from facebook module as web
	 *            service callback
	 * @param isFromSignup
	 *            , handles the operation as per it is used form Signup request
	 */
	public FacebookHelper(final Activity activityContext,
			final IFacebookHelper iFacebookHelper, boolean isFromSignup) {
		// Stored as a Context, but every later use casts it back to Activity.
		context = activityContext;
		this.isFromSignup = isFromSignup;
		fbHelper = iFacebookHelper;
		// Clearing the previous session's token means each helper starts logged out, so an earlier
		// user's login is never reused.
		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
		// Created but not opened here; startSignUp opens it.
		session = new Session(context);
		Session.setActiveSession(session);
	}

	Context context;
	boolean isFromSignup = false;
	/**
	 * A single instance, so the removeCallback in onPauseState and the addCallback in
	 * onResumeState act on the same object.
	 */
	private final Session.StatusCallback statusCallback = new SessionStatusCallback();
	/**
	 * Set once the publish permission is found among the granted permissions; once true, it stays
	 * true for this helper.
	 */
	private boolean permission_added;
	/**
	 * Holds the session most recently seen, either by startSignUp or by the status callback.
	 */
	Session new_session;

	private class SessionStatusCallback implements Session.StatusCallback {

		@Override
		public void call(Session session, SessionState state, Exception exception) {

			new_session = session;

			// Runs before the permission check, so a user-details request goes out on every
			// callback whose state counts as opened.
			onSessionStateChange(session, state, exception);

			if (state.equals(SessionState.OPENED)) {
				// Compares each granted permission with "publish_actions", the only entry in
				// PERMISSIONS.
				for (int i = 0; i < session.getPermissions().size(); i++) {
					if (session.getPermissions().get(i)
							.equals(FacebookHelper.PERMISSIONS.get(0))) {
						permission_added = true;
					}
				}

				// When the permission is granted, the token changes and the callback fires again
				// with OPENED_TOKEN_UPDATED, which also triggers a new user-details request.
				if (!permission_added) {
					Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
							(Activity) context, PERMISSIONS);
					session.requestNewPublishPermissions(newPermissionsRequest);
				}
			}

			if (state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
			}
		}
	}

	IFacebookHelper fbHelper;

	public void startSignUp() {

		Session session = Session.getActiveSession();

		// A fresh session (neither opened nor closed) is opened for read with basic_info and
		// email. Otherwise openActiveSession is called with the login UI allowed.
		if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest((Activity) context)
					.setPermissions(
							Arrays.asList("basic_info", "email"))
					.setCallback(statusCallback));
		} else {
			Session.openActiveSession((Activity) context, true, statusCallback);
		}
		// This holds the session read before opening; the status callback later overwrites it with
		// the session it is called with.
		new_session = session;
	}

	private void onSessionStateChange(final Session session,
			SessionState state, Exception exception) {

		// isOpened is true for both OPENED and OPENED_TOKEN_UPDATED, so getFbUserDetails can be
		// called more than once per login.
		if (state.isOpened()) {
			Request request = Request.newMeRequest(session,
					new Request.GraphUserCallback() {

						@Override
						public void onCompleted(GraphUser user, Response response) {
							// An error response passes null to the listener. A successful response
							// with a null user calls nothing.
							if (response.getError() == null) {
								if (user != null) {
									StringBuilder userInfo = new StringBuilder(
											String.valueOf(user.getName()))
											.append(",").append(user.getUsername())
											.append(",").append(user.getId())
											.append(",").append(user.getLink())
											.append(",").append(user.getFirstName());
									userInfo.append(user.asMap().get("email"));
									fbHelper.getFbUserDetails(user);
								}
							} else {
								fbHelper.getFbUserDetails(null);
							}
						}

					});
			// Runs in the background; onCompleted fires later, not before this method returns.
			Request.executeBatchAsync(request);

		} else if (state.isClosed()) {

		}
	}

	public Context getContext() {
		return context;
	}

	public Session.StatusCallback getCallbackSession() {
		return statusCallback;
	}

	public void onPauseState() {
		Session.getActiveSession().removeCallback(statusCallback);
	}

	public void onResumeState() {
		Session.getActiveSession().addCallback(statusCallback);
	}

	/**
	 * Only a non-null intent is passed to the session. A null result is logged and dropped, so the
	 * session never sees it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("FacebookHelper.onActivityResult(int, int, Intent)",
				(data == null) + "");
		if (data != null) {
			Session.getActiveSession().onActivityResult((Activity) context,
					requestCode, resultCode, data);
		}
	}

	/**
	 * If the SDK throws FileNotFoundException, only the stack trace is printed and the listener is
	 * never called.
	 */
	public void requestVideoUpload(Session session, File videoFile) {
		try {
			Request fbVideoUpload = Request.newUploadVideoRequest(session,
					videoFile, new Request.Callback() {

						@Override
						public void onCompleted(Response response) {

							// The SDK's error text is used when present; otherwise a fixed
							// fallback message is sent. The other posting callbacks follow the
							// same pattern.
							if (response.getError() != null) {
								if (response.getError().getErrorMessage() != null) {
									fbHelper.sharePostResponse(response.getError()
											.getErrorMessage(), false);
								} else {
									fbHelper.sharePostResponse(
											"Could not share Video. Please try again.",
											false);
								}

							} else {
								fbHelper.sharePostResponse("Video shared Successfully.",
										true);
							}
						}
					});
			fbVideoUpload.executeAsync();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void requestFacebookFriends(final Session session) {
		// A session that is not open makes this a no-op with no listener call.
		if (session.getState().isOpened()) {

			Request friendRequest = Request.newMyFriendsRequest(session,
					new Request.GraphUserListCallback() {

						@Override
						public void onCompleted(List<GraphUser> users, Response response) {
							// The token goes to the listener before the friend list, and both are
							// sent without checking the response for an error.
							fbHelper.getAccessToken(session.getAccessToken());
							fbHelper.getUserLists(users);
						}
					});
			friendRequest.executeAsync();
		}

	}

	public void requestShareStatus(final Session session, String message) {

		// As with friends, a session that is not open sends nothing and reports nothing.
		if (session.getState().isOpened()) {

			Request friendRequest = Request.newStatusUpdateRequest(session,
					message, new Request.Callback() {
						public void onCompleted(Response response) {

							if (response.getError() != null) {
								if (response.getError().getErrorMessage() != null) {
									fbHelper.sharePostResponse(response.getError()
											.getErrorMessage(), false);
								} else {
									fbHelper.sharePostResponse(
											"Could not share. Please try again.", false);
								}
							} else {
								fbHelper.sharePostResponse(
										"Status shared Successfully.", true);
							}
						}
					});
			friendRequest.executeAsync();
		}

	}

	/**
	 * This method is used to upload Picture on particular wall of user
	 * 
	 * @param bmp
	 * @param msg
	 */
	public void uploadFacebookImageRequest(Bitmap bmp, String msg) {
		// Posts with the currently active session rather than a passed-in one.
		Request request = Request.newUploadPhotoRequest(Session.getActiveSession(),
				bmp, new Request.Callback() {
					public void onCompleted(Response response) {
						if (response.getError() != null) {
							if (response.getError().getErrorMessage() != null) {
								fbHelper.sharePostResponse(response.getError()
										.getErrorMessage(), false);
							} else {
								fbHelper.sharePostResponse(
										"Could not share Image. Please try again.",
										false);
							}
						} else {
							fbHelper.sharePostResponse("Image shared Successfully.", true);
						}
					}
				});
		// The bundle belongs to the request, so adding the message here, before executeAsync,
		// sends it along with the photo.
		Bundle parameters = request.getParameters();
		// add values to parameters bundle
		parameters.putString("message", msg);

		request.executeAsync();
	}

	public void sendPicturePost(final Session session, String mgs, String url,
			String image_url) {
		// The name is fixed; the caption holds the url argument, the description holds the message
		// and the picture holds image_url.
		Bundle postParams = new Bundle();
		postParams.putString("name", "Hello");
		postParams.putString("caption", url);
		postParams.putString("description", mgs);
		postParams.putString("link", "http://www.google.com/");
		postParams.putString("picture", image_url);

		Request.Callback callback = new Request.Callback() {
			public void onCompleted(Response response) {
				if (response.getError() != null) {
					if (response.getError().getErrorMessage() != null) {
						fbHelper.sharePostResponse(
								response.getError().getErrorMessage(), false);
					} else {
						fbHelper.sharePostResponse(
								"Could not share Image. Please try again.", false);
					}
				} else {
					fbHelper.sharePostResponse("Status shared successfully", true);
				}
			}
		};

		// POST to the user's own feed graph path.
		Request request = new Request(session, "me/feed", postParams,
				HttpMethod.POST, callback);
		RequestAsyncTask task = new RequestAsyncTask(request);
		task.execute();
	}

	/**
	 * Only entry, so the check in the status callback against get(0) covers the whole list.
	 */
	private static final List<String> PERMISSIONS = Arrays
			.asList("publish_actions");

}
