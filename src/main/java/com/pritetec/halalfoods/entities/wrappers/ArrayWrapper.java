package com.pritetec.halalfoods.entities.wrappers;

import com.pritetec.halalfoods.entities.Comment;
import com.pritetec.halalfoods.entities.FoodCategories;
import com.pritetec.halalfoods.entities.FoodType;
import com.pritetec.halalfoods.entities.HomeType;
import com.pritetec.halalfoods.entities.ProductGroup;
import com.pritetec.halalfoods.entities.Products;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Shared envelope for web service replies. Each reply fills only the fields it carries, so any
 * getter here may return null.
 */
public class ArrayWrapper {

	/**
	 * Gson matches unannotated fields by their exact name, so these capitalised names must equal
	 * the JSON keys. Renaming one stops it from being filled.
	 */
	private ArrayList<Products> Search;

	/**
	 * @return the search
	 */
	public ArrayList<Products> getSearch() {
		return Search;
	}

	/**
	 * @param search
	 *            the search to set
	 */
	public void setSearch(ArrayList<Products> search) {
		Search = search;
	}

	private ArrayList<FoodType> Types;
	private ArrayList<FoodCategories> Categories;
	private ArrayList<HomeType> Home;
	private ArrayList<Comment> Comments;
	private ArrayList<ProductGroup> ProductGroups;

	/**
	 * The five status strings are public fields and have no accessors.
	 */
	public String halal;
	public String notHalal;
	public String dontKnow;
	public String like;
	public String unLike;
	/**
	 * The JSON key is "Product". The annotation lets the Java field keep its own name.
	 */
	private @SerializedName("Product")
	Products scannedProduct;

	/**
	 * @return the types
	 */
	public ArrayList<FoodType> getTypes() {
		return Types;
	}

	/**
	 * @param types
	 *            the types to set
	 */
	public void setTypes(ArrayList<FoodType> types) {
		Types = types;
	}

	/**
	 * @return the categories
	 */
	public ArrayList<FoodCategories> getCategories() {
		return Categories;
	}

	/**
	 * @param categories
	 *            the categories to set
	 */
	public void setCategories(ArrayList<FoodCategories> categories) {
		Categories = categories;
	}

	/**
	 * @return the home
	 */
	public ArrayList<HomeType> getHome() {
		return Home;
	}

	/**
	 * @param home
	 *            the home to set
	 */
	public void setHome(ArrayList<HomeType> home) {
		Home = home;
	}

	/**
	 * @return the comments
	 */
	public ArrayList<Comment> getComments() {
		return Comments;
	}

	/**
	 * @param comments
	 *            the comments to set
	 */
	public void setComments(ArrayList<Comment> comments) {
		Comments = comments;
	}

	/**
	 * @return the productGroups
	 */
	public ArrayList<ProductGroup> getProductGroups() {
		return ProductGroups;
	}

	/**
	 * @param productGroups
	 *            the productGroups to set
	 */
	public void setProductGroups(ArrayList<ProductGroup> productGroups) {
		ProductGroups = productGroups;
	}

	@Override
	public String toString() {
		// Prints only three of the status strings, so the lists are left out of log output.
		return "ArrayWrapper [halal=" + halal + ", notHalal=" + notHalal
				+ ", dontKnow=" + dontKnow + "]";
	}

	/**
	 * @return the scannedProduct
	 */
	public Products getScannedProduct() {
		return scannedProduct;
	}

	/**
	 * @param scannedProduct
	 *            the scannedProduct to set
	 */
	public void setScannedProduct(Products scannedProduct) {
		this.scannedProduct = scannedProduct;
	}

}
