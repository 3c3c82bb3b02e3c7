/*
 * One promoted app of the cross-promotion lists. The JSON constructor reads an entry of an
 * exchange file ("AppExchange" -> "values"); "image" is the icon URL.
 */
package com.selnedor.lib.model;

import org.json.JSONObject;

import java.util.Comparator;

/**
 * Both download counts and field values come straight from the JSON; only the listed keys are
 * read, so title and linkUrl from BaseItem stay null here, and missing keys become empty strings
 * because optString defaults to "".
 */
public class AppItem extends BaseItem {

    private String name;
    private String packageName;
    private String description;
    private String category;
    private String status;
    private String downloads;
    private String bannerUrl;
    private String storeUrl;

    public AppItem() {
    }

    public AppItem(JSONObject json) {
        name = json.optString("name");
        packageName = json.optString("packageName");
        description = json.optString("description");
        category = json.optString("category");
        status = json.optString("status");
        downloads = json.optString("downloads");
        // The JSON key is "image", not "iconUrl", and it fills the iconUrl field inherited from
        // BaseItem, so getIconUrl returns it; setImage and setIconUrl below write that same field.
        iconUrl = json.optString("image");
        bannerUrl = json.optString("bannerUrl");
        storeUrl = json.optString("storeUrl");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public void setImage(String image) {
        this.iconUrl = image;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    // most downloaded first
    public static class AppItemComparator implements Comparator<AppItem> {
        @Override
        public int compare(AppItem a, AppItem b) {
            // The arguments are swapped so larger counts sort first: for a = "5000" and b = "120",
            // Long.compare(120, 5000) is negative, so a comes before b.
            return Long.compare(count(b), count(a));
        }

        /**
         * Any count that is not a plain whole number parses as 0, so such items sort after every
         * positive count. That covers an empty string (a missing key), text like "10,000+", and
         * null from the no-argument constructor, whose NullPointerException is also caught.
         */
        private static long count(AppItem item) {
            try {
                return Long.parseLong(item.getDownloads().trim());
            } catch (Exception e) {
                return 0;
            }
        }
    }
}
