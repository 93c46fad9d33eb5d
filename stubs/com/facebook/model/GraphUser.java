// Stand-in for the Facebook SDK 3 sign-in service (see com.facebook.Session): an account's
// properties, read by their Graph API names.
package com.facebook.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A class over a copied map here, while in the SDK GraphUser is an interface.
 */
public class GraphUser {
	private final Map<String, Object> properties;

	public GraphUser(Map<String, Object> properties) {
		this.properties = new HashMap<String, Object>(properties);
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public Map<String, Object> asMap() {
		return properties;
	}

	public String getId() {
		return (String) properties.get("id");
	}

	public String getName() {
		return (String) properties.get("name");
	}

	public String getUsername() {
		return (String) properties.get("username");
	}

	public String getLink() {
		return (String) properties.get("link");
	}

	public String getFirstName() {
		return (String) properties.get("first_name");
	}

	public String getLastName() {
		return (String) properties.get("last_name");
	}
}
