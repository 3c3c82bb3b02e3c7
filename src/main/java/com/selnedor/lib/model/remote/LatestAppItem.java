/*
 * One app of the latest-apps list (ToolListResponse) shown on the tools page, filled by Gson from
 * the JSON keys of the same names.
 */
package com.selnedor.lib.model.remote;

public class LatestAppItem {
    private String name;
    private String packageName;
    private String iconUrl;

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
