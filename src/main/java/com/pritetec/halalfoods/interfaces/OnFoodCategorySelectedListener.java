/*
 * Callback that receives the chosen FoodCategories object when one is selected.
 */
package com.pritetec.halalfoods.interfaces;

import com.pritetec.halalfoods.entities.FoodCategories;

public interface OnFoodCategorySelectedListener {

    void onFoodCategorySelected(FoodCategories selectedCategory);
}
