/*
 * Parameterless callback that the implementer receives when a search is cancelled.
 */
package com.pritetec.halalfoods.interfaces;

public interface OnSearchCanceled {

    void onSearchCanceled();
}
