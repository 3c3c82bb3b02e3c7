/*
 * One promoted app from the exchange endpoint (ThemeListResponse), filled by Gson from the JSON keys
 * of the same names.
 */
package com.selnedor.lib.model.remote;

public class AdExchangeItem {
    private String name;
    private String packageName;
    private String description;
    private String iconUrl;
    private String bannerUrl;
    private String storeUrl;

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getStoreUrl() {
        return storeUrl;
    }
}
