/*
 * Callback that is notified with the cast vote, passed as a String.
 */
package com.pritetec.halalfoods.interfaces;

public interface OnCommentVotedListener {
    void commentVoted(String vote);
}
