/*
 * Parses a video entry from JSON after the BaseItem fields, keeping category name, short
 * description and video URL as strings.
 */
package com.selnedor.lib.model.content;

import com.selnedor.lib.model.BaseItem;

import org.json.JSONObject;

public class VideoItem extends BaseItem {

    String categoryName;
    String shortDes;
    String videoUrl;

    @Override
    public BaseItem parse(JSONObject json) {
        return parseFields(json);
    }


    public String getCategoryName() {
        return categoryName;
    }

    public String getShortDes() {
        return shortDes;
    }

    public VideoItem parseFields(final JSONObject jsonObject) {
        super.parse(jsonObject);
        categoryName = jsonObject.optString("categoryName");
        shortDes = jsonObject.optString("shortDes");
        // videoUrl has no getter among these members, so only code in the same package can read
        // the field.
        videoUrl = jsonObject.optString("videoUrl");
        return this;
    }

}
