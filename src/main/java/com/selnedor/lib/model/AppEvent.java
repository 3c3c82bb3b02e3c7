/*
 * Event the exchange service posts; its name is the message that MessageEvent subscribers read.
 */
package com.selnedor.lib.model;

public class AppEvent extends MessageEvent {

    public String getEventName() {
        return getMessage();
    }

    public void setEventName(String eventName) {
        setMessage(eventName);
    }
}
