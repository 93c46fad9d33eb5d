/*
 * Callback fired with a product id when editing a post title is requested.
 */
package com.pritetec.halalfoods.interfaces;

public interface OnPostTitleEditButtonListener {
    public void editButtonPressed(String productId);
}
