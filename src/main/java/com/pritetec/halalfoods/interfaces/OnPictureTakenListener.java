/*
 * Callback that is handed a captured image's path as a String.
 */
package com.pritetec.halalfoods.interfaces;

public interface OnPictureTakenListener {
    void onPicTaken(String imagePath);
}
