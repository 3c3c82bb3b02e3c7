/*
 * Request handed to AppLoadTask: the key its results are reported under and whether system apps
 * are listed too.
 */
package com.selnedor.lib.model;

public class TaskMessage {

    public int what;
    public boolean includeSystemApps;

    public TaskMessage(int what, boolean includeSystemApps) {
        this.what = what;
        this.includeSystemApps = includeSystemApps;
    }
}
