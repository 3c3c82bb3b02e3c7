/*
 * Holds one wallpaper entry with its url, thumbnail, saved path, tags, a checked flag and a
 * creation time, and can be passed between components as a Parcelable. The checked flag is kept as
 * a boolean but read and set as 0 or 1. isNativeAds is not written to the parcel, so an item
 * rebuilt from one always has it false.
 */
package com.telvero.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WallpaperItem implements Parcelable {

    private Long id;
    public String url;
    public String thumbnail;
    public String savedPath;
    public String tags;
    public boolean isChecked = false;
    private Long createDate;
    private boolean isNativeAds = false;

    public WallpaperItem(long id, String url, String thumbnail, String savedPath, String tags, int isChecked, long createDate) {
        this.id = id;
        this.url = url;
        this.thumbnail = thumbnail;
        this.savedPath = savedPath;
        this.tags = tags;
        // Any non-zero isChecked, for example 2, counts as checked.
        if (isChecked == 0) {
            this.isChecked = false;
        } else {
            this.isChecked = true;
        }
        this.createDate = createDate;
    }

    /**
     * Fields must be read in the exact order writeToParcel writes them: url, thumbnail, savedPath,
     * id, tags, checked, then createDate.
     */
    public WallpaperItem(Parcel in) {
        this.url = in.readString();
        this.thumbnail = in.readString();
        this.savedPath = in.readString();
        // readValue gives back null when null was written, so a null id or createDate survives the
        // round trip.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.tags = in.readString();
        this.isChecked = in.readInt() != 0;
        this.createDate = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Leaves id and createDate null, so their getters return null until set.
     */
    public WallpaperItem() {
    }

    public boolean isNativeAds() {
        return isNativeAds;
    }

    public void setNativeAds(boolean nativeAds) {
        isNativeAds = nativeAds;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSavedPath() {
        return savedPath;
    }

    public void setSavedPath(String savedPath) {
        this.savedPath = savedPath;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * Returns 1 or 0 rather than a boolean; writeToParcel relies on this int form.
     */
    public int isChecked() {
        if (isChecked) {
            return 1;
        } else {
            return 0;
        }
    }

    public void setChecked(int checked) {
        // Same rule as the constructor: only 0 clears the flag.
        if (checked == 0) {
            this.isChecked = false;
        } else {
            this.isChecked = true;
        }
    }

    public Long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(thumbnail);
        dest.writeString(savedPath);
        // writeValue is used for the Long fields so that a null value can be written.
        dest.writeValue(id);
        dest.writeString(tags);
        dest.writeInt(isChecked());
        dest.writeValue(createDate);
    }

    /**
     * Required by the Parcelable contract to rebuild items and arrays from a Parcel.
     */
    public static final Parcelable.Creator<WallpaperItem> CREATOR = new Parcelable.Creator<WallpaperItem>() {
        @Override
        public WallpaperItem createFromParcel(Parcel source) {
            return new WallpaperItem(source);
        }

        @Override
        public WallpaperItem[] newArray(int size) {
            return new WallpaperItem[size];
        }
    };

    @Override
    public String toString() {
        return "WallpaperItem{" +
                "id=" + id +
                ", url='" + url + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", savedPath='" + savedPath + '\'' +
                ", tags='" + tags + '\'' +
                ", isChecked=" + isChecked +
                ", createDate=" + createDate +
                ", isNativeAds=" + isNativeAds +
                '}';
    }
}
