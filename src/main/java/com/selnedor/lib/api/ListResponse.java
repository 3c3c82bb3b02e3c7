/*
 * Envelope that Gson fills from list endpoints: a success flag, one message, a detail-message
 * array and a generic data payload.
 */
package com.selnedor.lib.api;

public class ListResponse<T> {
    boolean success;
    private String message;
    private T data;
    private String[] messages;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
    public String[] getMessages() {
        return messages;
    }
}
