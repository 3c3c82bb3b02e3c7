package com.telvero.model;

/** The EventBus event of the home screen: a name and a on/off value. */
public class BusEvent {
    private String userName;
    private boolean value;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
