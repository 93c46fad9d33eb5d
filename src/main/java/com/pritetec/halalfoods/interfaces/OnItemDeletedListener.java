/*
 * Deletion callback with two overloads: one carries no data, the other carries the product id.
 */
package com.pritetec.halalfoods.interfaces;

public interface OnItemDeletedListener {
    void itemDeleted();

    void itemDeleted(String productId);
}
