/*
 * One entry of the bundled ad config (telvero.json): a package name and its ad id.
 */
package com.selnedor.lib.model;

import org.json.JSONObject;

public class AdItem {

    private String packageName;
    private String adId;

    public AdItem(JSONObject json) {
        packageName = json.optString("packageName");
        adId = json.optString("adId");
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAdId() {
        return adId;
    }
}
