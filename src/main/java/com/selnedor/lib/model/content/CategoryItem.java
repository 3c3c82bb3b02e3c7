/*
 * Parses a category entry from JSON on top of the BaseItem fields, keeping a name, short
 * description and thumbnail list as strings.
 */
package com.selnedor.lib.model.content;

import com.selnedor.lib.model.BaseItem;

import org.json.JSONObject;

public class CategoryItem extends BaseItem {

    String categoryName;
    String shortDes;
    String thumbList;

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

    public String getThumbList() {
        return thumbList;
    }

    public CategoryItem parseFields(final JSONObject jsonObject) {
        // Base fields are filled first, so this subclass adds only its own keys. optString means a
        // missing key leaves a default string instead of throwing.
        super.parse(jsonObject);
        categoryName = jsonObject.optString("categoryName");
        shortDes = jsonObject.optString("shortDes");
        thumbList = jsonObject.optString("thumbList");
        return this;
    }

}
