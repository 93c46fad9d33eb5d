/*
 * Neither the title nor the product list is assigned in this class; both are only read through
 * getters.
 */
package com.pritetec.halalfoods.entities;

import java.util.ArrayList;

/**
 * Products listed under one category name.
 */
public class ProductGroup {
	private String groupTitle;
	private ArrayList<Products> products;

	public String getGroupTitle() {
		return groupTitle;
	}

	public ArrayList<Products> getProducts() {
		return products;
	}
}
