package com.selnedor.lib.config;

import com.selnedor.lib.apps.AppExchangeService;

/**
 * Constants of the cross-promotion library: day counts after install that switch features on,
 * and the data files on the library's host (built from AppExchangeService's host settings).
 */
public class AdConfig {
    /** Days after install before the left menu, the full-screen list and the exit dialog show. */
    public static final int LEFT_MENU_DAYS = 2;
    public static final int FULL_SCREEN_DAYS = 3;
    public static final int EXIT_DIALOG_DAYS = 1;

    /** Days after the first launch before each exchange file is downloaded. */
    public static final int EXCHANGE_FILE_DAYS = 1;
    public static final int EXIT_AND_BANNER_FILE_DAYS = 2;
    public static final int FULL_SCREEN_FILE_DAYS = 3;
    public static final int LONG_USE_DAYS = 5;

    public static String appIconJsonPath = getRootPath() + "data/app_exchange_icon.json";
    public static String bottomBannerJsonPath = getRootPath() + "data/app_exchange_banner.json";
    public static String exitAppWallpaperJsonPath = getRootPath() + "data/exit_app_wallpaper.json";
    public static String exitAppToolJsonPath = getRootPath() + "data/exit_app_tool.json";
    public static String exitAppEnglishJsonPath = getRootPath() + "data/exit_app_english.json";
    public static String exitAppGameJsonPath = getRootPath() + "data/exit_app_game.json";
    public static String fullscreenWallpaperJsonPath = getRootPath() + "data/fullscreen_wallpaper.json";
    public static String fullscreenToolJsonPath = getRootPath() + "data/fullscreen_tool.json";
    public static String fullscreenEnglishJsonPath = getRootPath() + "data/fullscreen_english.json";
    public static String fullscreenGameJsonPath = getRootPath() + "data/fullscreen_game.json";

    /** Root of the library's files on its host, ending with a slash. */
    public static String getRootPath() {
        return AppExchangeService.buildBaseUrl() + AppExchangeService.githubBranch + AppExchangeService.slash;
    }

    public static String getUpdateUrl() {
        return getRootPath() + "data/app_update.json";
    }

    public static String getExchangeDataPath() {
        return getRootPath() + "data/" + AppExchangeService.appExchangeFile;
    }
}
