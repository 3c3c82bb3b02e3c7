/*
 * Common fields of the app-store content items: title, icon URL and link URL, read from JSON.
 */
package com.selnedor.lib.model;

import org.json.JSONObject;

public class BaseItem {

    protected String title;
    protected String iconUrl;
    protected String linkUrl;

    public BaseItem parse(JSONObject json) {
        title = json.optString("title");
        iconUrl = json.optString("iconUrl");
        linkUrl = json.optString("linkUrl");
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
