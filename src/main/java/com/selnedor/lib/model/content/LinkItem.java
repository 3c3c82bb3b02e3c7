/*
 * Holds a link name and URL read from JSON. It has no base fields, and parseFields fills this
 * object in place without returning it.
 */
package com.selnedor.lib.model.content;

import org.json.JSONObject;

public class LinkItem {

    public String linkName;
    public String linkUrl;


    public String getLinkName() {
        return linkName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void parseFields(final JSONObject jsonObject) {
        linkName = jsonObject.optString("linkName");
        linkUrl = jsonObject.optString("linkUrl");
    }

}
