/*
 * Parses a featured app entry from JSON: BaseItem fields first, then a short description, large
 * thumbnail and numeric rating.
 */
package com.selnedor.lib.model.content;

import com.selnedor.lib.model.BaseItem;

import org.json.JSONObject;

public class FeaturedApp extends BaseItem {

    public String shortDes;
    public String largeThumb;
    public double rating;

    @Override
    public BaseItem parse(JSONObject json) {
        return parseFields(json);
    }


    public String getShortDes() {
        return shortDes;
    }

    public String getLargeThumb() {
        return largeThumb;
    }

    public FeaturedApp parseFields(final JSONObject jsonObject) {
        super.parse(jsonObject);
        shortDes = jsonObject.optString("shortDes");
        largeThumb = jsonObject.optString("largeThumb");
        // The key is read exactly as spelled. optDouble yields NaN when the key is missing or not
        // numeric, and every comparison against NaN is false.
        rating = jsonObject.optDouble("curremtRating");
        return this;
    }

}
