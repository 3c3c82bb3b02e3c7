/*
 * Holds one application record as plain string fields plus a numeric id, with read-only getters
 * for most fields and a toString that prints every field. Nothing here parses, validates or
 * converts values. Versions, dates and config text stay as the fields hold them, so callers must
 * interpret their formats.
 */
package com.selnedor.lib.model.detail;

public class AppItem {
    /**
     * This is the only non-string field. As a boxed Long it may be null, and toString then prints
     * id=null without quotes.
     */
    private Long id;
    private String appId;
    /**
     * appName, appPackageName, appImage and appImageThumb have no getter among these members.
     * Neither do id, updateDate and uitime. They surface only through toString.
     */
    private String appName;
    private String appPackageName;
    private String appImage;
    private String appImageThumb;
    private String wallpaperAlbum;
    /**
     * The admob values, like every other value here, are returned exactly as stored. A null or
     * empty value passes through to callers, who decide how to treat a missing id.
     */
    private String admobBanner;
    private String admobInter;
    private String admobNative;
    private String appStatus;
    private String developName;
    private String appVersion;
    private String updateDate;
    private String replacePackage;
    private String exchangeExitId;
    private String exchangeToolId;
    private String exchangeBannerId;
    private String exchangeLeftMenuId;
    private String exchangeAppIconId;
    private String ringtoneAlbum;
    /**
     * appConfig is held as one string, and any structure inside it is left unparsed here.
     */
    private String appConfig;
    private String messageVietnam;
    private String messageEnglish;
    private String ringtoneVersion;
    private String albumVersion;
    private String uitime;

    /**
     * Each getter returns the field reference directly, null included, with no fallback value.
     */
    public String getAppId() {
        return appId;
    }

    public String getWallpaperAlbum() {
        return wallpaperAlbum;
    }

    public String getAdmobBanner() {
        return admobBanner;
    }

    public String getAdmobInter() {
        return admobInter;
    }

    public String getAdmobNative() {
        return admobNative;
    }

    public String getAppStatus() {
        return appStatus;
    }

    public String getDevelopName() {
        return developName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getReplacePackage() {
        return replacePackage;
    }

    public String getExchangeExitId() {
        return exchangeExitId;
    }

    public String getExchangeToolId() {
        return exchangeToolId;
    }

    public String getExchangeBannerId() {
        return exchangeBannerId;
    }

    public String getExchangeLeftMenuId() {
        return exchangeLeftMenuId;
    }

    public String getExchangeAppIconId() {
        return exchangeAppIconId;
    }

    public String getRingtoneAlbum() {
        return ringtoneAlbum;
    }

    public String getAppConfig() {
        return appConfig;
    }

    public String getMessageVietnam() {
        return messageVietnam;
    }

    public String getMessageEnglish() {
        return messageEnglish;
    }

    public String getRingtoneVersion() {
        return ringtoneVersion;
    }

    public String getAlbumVersion() {
        return albumVersion;
    }

    /**
     * Labels use snake_case keys and the prefix AppDetail rather than the field or class names, so
     * searches in logs must use these spellings. Each string is wrapped in single quotes, so a
     * null appName prints as app_name='null'.
     */
    @Override
    public String toString() {
        return "AppDetail{" +
                "id=" + id +
                ", app_id='" + appId + '\'' +
                ", app_name='" + appName + '\'' +
                ", app_packagename='" + appPackageName + '\'' +
                ", app_image='" + appImage + '\'' +
                ", app_image_thumb='" + appImageThumb + '\'' +
                ", wallpaper_album='" + wallpaperAlbum + '\'' +
                ", admob_banner='" + admobBanner + '\'' +
                ", admob_inter='" + admobInter + '\'' +
                ", admob_native='" + admobNative + '\'' +
                ", app_status='" + appStatus + '\'' +
                ", develop_name='" + developName + '\'' +
                ", app_version='" + appVersion + '\'' +
                ", update_date='" + updateDate + '\'' +
                ", replace_package='" + replacePackage + '\'' +
                ", exchange_exit_id='" + exchangeExitId + '\'' +
                ", exchange_tool_id='" + exchangeToolId + '\'' +
                ", exchange_banner_id='" + exchangeBannerId + '\'' +
                ", exchange_left_menu_id='" + exchangeLeftMenuId + '\'' +
                ", exchange_app_icon_id='" + exchangeAppIconId + '\'' +
                ", ringtone_album='" + ringtoneAlbum + '\'' +
                ", app_config='" + appConfig + '\'' +
                ", message_vietnam='" + messageVietnam + '\'' +
                ", message_english='" + messageEnglish + '\'' +
                ", ringtone_version='" + ringtoneVersion + '\'' +
                ", album_version='" + albumVersion + '\'' +
                ", uitime='" + uitime + '\'' +
                '}';
    }
}
