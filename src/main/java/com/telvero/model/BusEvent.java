package com.telvero.model;

/** The EventBus event of the home screen: a name and a on/off value. */
public class BusEvent {
    private String name;
    private boolean value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
