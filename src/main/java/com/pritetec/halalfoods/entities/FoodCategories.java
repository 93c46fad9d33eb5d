/*
 * A food category, with an id and the name that CategoryListAdapter shows.
 */
package com.pritetec.halalfoods.entities;

public class FoodCategories {
	private String category_id;
	private String category_name;

	public String getCategory_id() {
		return category_id;
	}

	public String getCategory_name() {
		return category_name;
	}
}
