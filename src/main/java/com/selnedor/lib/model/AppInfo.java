/*
 * An app installed on the device: label and package name.
 */
package com.selnedor.lib.model;

public class AppInfo {

    public String name;
    public String packageName;

    public AppInfo(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }
}
