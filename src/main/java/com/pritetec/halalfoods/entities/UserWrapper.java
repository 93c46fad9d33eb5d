/*
 * Holds one User object behind a getter and setter.
 */
package com.pritetec.halalfoods.entities;

public class UserWrapper {

	private User	User;

	public User getUser() {
		return User;
	}

	public void setUser(User user) {
		User = user;
	}

}
