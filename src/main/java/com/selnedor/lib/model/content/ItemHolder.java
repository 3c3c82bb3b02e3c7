/*
 * Wraps a list of BaseItem children. The setter stores the caller's list reference and the getter
 * hands back the same one, so changes made through either side are shared.
 */
package com.selnedor.lib.model.content;

import com.selnedor.lib.model.BaseItem;

import java.util.List;

public class ItemHolder {

    public List<BaseItem> children;

    public List<BaseItem> getChildren() {
        return children;
    }
    public void setChildren(List<BaseItem> children) {
        this.children = children;
    }

}
