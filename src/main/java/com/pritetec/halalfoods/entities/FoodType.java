/*
 * A food type's id and name; the class gives no accessors for them.
 */
package com.pritetec.halalfoods.entities;

public class FoodType {
	private String type_id;
	private String type_name;
}
