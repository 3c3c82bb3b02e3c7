/*
 * One category of the app exchange menu.
 */
package com.selnedor.lib.model;

/**
 * The five fields are private and are only assigned in the constructor, which stores its arguments
 * as given without checks.
 */
public class AppMenuItem {

    private String name;
    private String nameVi;
    private String image;
    private String value;
    private int index;

    public AppMenuItem(String name, String nameVi, String image, String value, int index) {
        this.name = name;
        this.nameVi = nameVi;
        this.image = image;
        this.value = value;
        this.index = index;
    }
}
