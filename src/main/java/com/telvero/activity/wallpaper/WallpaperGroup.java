package com.telvero.activity.wallpaper;

import com.telvero.model.WallpaperItem;

import java.util.ArrayList;
import java.util.List;

/** One section of a wallpaper list. */
public class WallpaperGroup {
    public List<WallpaperItem> items = new ArrayList<>();
}
