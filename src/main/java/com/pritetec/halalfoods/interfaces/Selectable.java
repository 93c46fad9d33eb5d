/*
 * Lets a component take an OnCategorySelectedListener to notify of category selections.
 */
package com.pritetec.halalfoods.interfaces;

public interface Selectable {
    public void setOnCategorySelectedListener(OnCategorySelectedListener listener);
}
