/*
 * Parameterless callback that signals a reply action to its implementer.
 */
package com.pritetec.halalfoods.interfaces;

public interface OnReplyListener {

    public void onReply();
}
