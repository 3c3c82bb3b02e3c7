/*
 * EventBus event carrying a message name.
 */
package com.selnedor.lib.model;

public class MessageEvent {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
