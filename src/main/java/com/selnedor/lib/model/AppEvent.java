/*
 * Event the exchange service posts; its name is the message that MessageEvent subscribers read.
 */
package com.selnedor.lib.model;

public class AppEvent extends MessageEvent {

    public void setEventName(String eventName) {
        setMessage(eventName);
    }
}
