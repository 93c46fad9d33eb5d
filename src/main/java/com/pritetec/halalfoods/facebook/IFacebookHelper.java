package com.pritetec.halalfoods.facebook;

import com.facebook.model.GraphUser;

import java.util.List;

/**
 * Callbacks from FacebookHelper, all made from request completion handlers. getFbUserDetails
 * receives null when the "me" request fails. getAccessToken is called just before getUserLists.
 */
public interface IFacebookHelper {
	/**
	 * Return the user lists fom Facebook friends List
	 * 
	 * @param userList
	 */
	public void getUserLists(List<GraphUser> userList);

	/**
	 * Receives the Access Token from Facbook API for logged in user
	 * 
	 * @param accessToken
	 */
	public void getAccessToken(String accessToken);

	/**
	 * Handles the response after Sharing Post on Facebook using Facebook graph
	 * API
	 * 
	 * @param message
	 *            , message to be shown after post is shared
	 * @param isSuccess
	 *            , true if post is shared successfully and false if post
	 *            sharing failed
	 */
	public void sharePostResponse(String message, boolean isSuccess);

	/**
	 * Handles the Operation after Logging to Facebook like as user signup using
	 * obtained data and used advance operation of Facebook
	 * 
	 * @param user
	 *            , details of logged in user via graph API
	 */
	public void getFbUserDetails(GraphUser user);

}
