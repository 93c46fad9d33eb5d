/*
 * Carries one product record with identity, owner, naming, image, approval, date and vote-tally
 * fields, all held as strings. It is built either by the 19-argument constructor, which
 * HomeType.getProduct uses, or field by field from JSON, where @SerializedName keys replace field
 * names. status and ingredient have no constructor parameters or setters. They hold values only
 * when the object is populated field by field, and isApi and getIngredients read them back.
 */
package com.pritetec.halalfoods.entities;

import com.google.gson.annotations.SerializedName;

public class Products {
	private String product_id;
	private String product_user_id;
	private String product_name;
	private String product_description;
	private String product_type;
	private String product_category;
	private String product_image;
	private String product_code;
	private String accept_request;
	private String approved_request;
	/**
	 * Named after the same product_datetime key that HomeType maps onto its product_date field.
	 */
	private String product_datetime;
	private String user_name;
	private String type;
	/**
	 * The JSON key is_vote lands here, kept as the raw string.
	 */
	@SerializedName("is_vote")
	private String votedOn;
	/**
	 * The halal, not_halal and dont_know tallies arrive as strings, so callers must parse them
	 * before doing arithmetic.
	 */
	@SerializedName("halal")
	private String halalCount;
	@SerializedName("not_halal")
	private String notHalalCount;
	@SerializedName("dont_know")
	private String dontKnowCount;
	/**
	 * total_comments maps here; HomeType keeps that key in its own total_comments field and passes
	 * it in as commentCount.
	 */
	@SerializedName("total_comments")
	private String commentCount;
	private String product_image_thumb;
	/**
	 * Compared against "api" by isApi; no constructor parameter or setter assigns it.
	 */
	private String status;
	private String ingredient;
	/**
	 * Assigns the 19 values in parameter order, leaving status and ingredient null. Every argument
	 * is a plain String passed by position, so swapping two neighbours such as halalCount and
	 * notHalalCount still compiles but mislabels the tallies.
	 */
	public Products(String product_id, String product_user_id,
			String product_name, String product_description,
			String product_type, String product_category,
			String product_image, String product_code, String accept_request,
			String approved_request, String product_datetime,
			String user_name, String type, String votedOn, String halalCount,
			String notHalalCount, String dontKnowCount, String commentCount,
			String product_image_thumb) {
		super();
		this.product_id = product_id;
		this.product_user_id = product_user_id;
		this.product_name = product_name;
		this.product_description = product_description;
		this.product_type = product_type;
		this.product_category = product_category;
		this.product_image = product_image;
		this.product_code = product_code;
		this.accept_request = accept_request;
		this.approved_request = approved_request;
		this.product_datetime = product_datetime;
		this.user_name = user_name;
		this.type = type;
		this.votedOn = votedOn;
		this.halalCount = halalCount;
		this.notHalalCount = notHalalCount;
		this.dontKnowCount = dontKnowCount;
		this.commentCount = commentCount;
		this.product_image_thumb = product_image_thumb;
	}
	public String getProduct_id() {
		return product_id;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public String getProduct_user_id() {
		return product_user_id;
	}
	public void setProduct_user_id(String product_user_id) {
		this.product_user_id = product_user_id;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public String getProduct_description() {
		return product_description;
	}
	public void setProduct_description(String product_description) {
		this.product_description = product_description;
	}
	public String getProduct_type() {
		return product_type;
	}
	public void setProduct_type(String product_type) {
		this.product_type = product_type;
	}
	public String getProduct_category() {
		return product_category;
	}
	public void setProduct_category(String product_category) {
		this.product_category = product_category;
	}
	public String getProduct_image() {
		return product_image;
	}
	public void setProduct_image(String product_image) {
		this.product_image = product_image;
	}
	public String getProduct_code() {
		return product_code;
	}
	public void setProduct_code(String product_code) {
		this.product_code = product_code;
	}
	public String getAccept_request() {
		return accept_request;
	}
	public void setAccept_request(String accept_request) {
		this.accept_request = accept_request;
	}
	public String getApproved_request() {
		return approved_request;
	}
	public void setApproved_request(String approved_request) {
		this.approved_request = approved_request;
	}
	public String getProduct_datetime() {
		return product_datetime;
	}
	public void setProduct_datetime(String product_datetime) {
		this.product_datetime = product_datetime;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getHalalCount() {
		return halalCount;
	}
	public void setHalalCount(String halalCount) {
		this.halalCount = halalCount;
	}
	public String getNotHalalCount() {
		return notHalalCount;
	}
	public void setNotHalalCount(String notHalalCount) {
		this.notHalalCount = notHalalCount;
	}
	public String getDontKnowCount() {
		return dontKnowCount;
	}
	public void setDontKnowCount(String dontKnowCount) {
		this.dontKnowCount = dontKnowCount;
	}
	public String getProduct_image_thumb() {
		return product_image_thumb;
	}
	public void setProduct_image_thumb(String product_image_thumb) {
		this.product_image_thumb = product_image_thumb;
	}
	/**
	 * Returns the value that arrives under the total_comments key.
	 */
	public String getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}
	public String getVotedOn() {
		return votedOn;
	}
	public void setVotedOn(String votedOn) {
		this.votedOn = votedOn;
	}
	
	/**
	 * Case-insensitive, so "API" and "Api" also count; if status is null, as after the
	 * constructor, this throws NullPointerException rather than returning false.
	 */
	public boolean isApi(){
		return status.equalsIgnoreCase("api");
	}
	/**
	 * Returns the ingredient field as is, which is null unless the object was filled field by
	 * field.
	 */
	public String getIngredients(){
		return ingredient;
	}
	/**
	 * Lists every constructor field but leaves out status and ingredient.
	 */
	@Override
	public String toString() {
		return "Products [product_id=" + product_id + ", product_user_id="
				+ product_user_id + ", product_name=" + product_name
				+ ", product_description=" + product_description
				+ ", product_type=" + product_type + ", product_category="
				+ product_category + ", product_image=" + product_image
				+ ", product_code=" + product_code + ", accept_request="
				+ accept_request + ", approved_request=" + approved_request
				+ ", product_datetime=" + product_datetime + ", user_name="
				+ user_name + ", type=" + type + ", votedOn=" + votedOn
				+ ", halalCount=" + halalCount + ", notHalalCount="
				+ notHalalCount + ", dontKnowCount=" + dontKnowCount
				+ ", commentCount=" + commentCount + ", product_image_thumb="
				+ product_image_thumb + "]";
	}
	
	
	
}
