/*
 * A user's id, name and email; only the id has a getter.
 */
package com.pritetec.halalfoods.entities;

public class User {
	private String user_id;
	private String user_name;
	private String user_email;

	public String getUser_id() {
		return user_id;
	}
}
