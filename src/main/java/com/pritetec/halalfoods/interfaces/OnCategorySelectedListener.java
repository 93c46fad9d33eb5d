/*
 * Callback that receives the chosen category as a String.
 */
package com.pritetec.halalfoods.interfaces;

public interface OnCategorySelectedListener {

    void onCategorySelected(String category);
}
