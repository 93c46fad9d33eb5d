/*
 * Read only through getters. The result type changes per call, for example ArrayWrapper for a
 * product scan.
 */
package com.pritetec.halalfoods.retro;

/**
 * The envelope of every web service reply: whether it worked, a message to show and the result.
 */
public class WebResponse<T> {
    private boolean success;
    private String message;
    private T result;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
