/*
 * Holds static, process-wide app info state. getAppInfos returns the cached list only when it has
 * entries, and null for both a null and an empty list, so callers test one case.
 */
package com.mikhaellopez.circularimageview;

import android.content.Context;

import com.selnedor.lib.AdCache;
import com.selnedor.lib.model.AppInfo;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AppInfoCache
{
    private static AdCache adCache = null;
    private static Context context = null;
    private static boolean enabled = true;
    private static String language = Locale.getDefault().getLanguage();
    private static List<AppInfo> appInfos = null;
    private static Calendar calendar = Calendar.getInstance();

    public static List<AppInfo> getAppInfos()
    {
        return (appInfos != null) && (appInfos.size() > 0) ? appInfos : null;
    }

}
