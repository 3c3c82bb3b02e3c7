/*
 * Reads bundled asset text and turns two JSON layouts into model lists: exchange apps through
 * loadApps and ad entries through loadJsonList. Both read through loadJson, whose empty string on
 * failure makes the JSON parser throw, so read errors end in each method's catch block. loadApps
 * then still returns whatever it parsed, filtered against the installed apps, while loadJsonList
 * returns null.
 */
package com.selnedor.lib.utils;

import android.content.Context;

import com.selnedor.lib.AppLogger;
import com.selnedor.lib.apps.AppExchangeService;
import com.selnedor.lib.model.AdItem;
import com.selnedor.lib.model.AppItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** Reads JSON files bundled in the assets. */
public class AssetJsonLoader {

    /** The asset's text, or "" when it cannot be read. */
    public static String loadJson(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        // readLine drops line ends, so a '\n' is added back after each line; the trailing one goes
        // with the final trim.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) builder.append(line).append('\n');
        } catch (Exception e) {
            AppLogger.error(e);
            return "";
        }
        return builder.toString().trim();
    }

    /**
     * The apps of an exchange file ({"AppExchange":{"values":{key: app, …}}}, values also as an
     * array), apps already installed left out.
     */
    public static List<AppItem> loadApps(Context context, String fileName) {
        List<AppItem> apps = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(loadJson(context, fileName)).getJSONObject("AppExchange");
            JSONArray array = root.optJSONArray("values");
            // "values" may be an array of app objects or an object whose values are the app
            // objects; getJSONObject throws when it is neither.
            if (array == null) {
                JSONObject values = root.getJSONObject("values");
                JSONArray names = values.names();
                // Only each key's value becomes an AppItem; the key itself is not kept.
                for (int i = 0; names != null && i < names.length(); i++) apps.add(new AppItem(values.getJSONObject(names.getString(i))));
            } else {
                for (int i = 0; i < array.length(); i++) apps.add(new AppItem(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            AppLogger.error(e);
        }
        // Runs even after a parse error, so a file that breaks partway yields the apps read before
        // the error.
        return AppExchangeService.filterInstalledApps(apps, context);
    }

    /** The ad config entries ({"packageName", "adId"}) of an array, at the root or under the root's first array field; null when unreadable. */
    public static List<AdItem> loadJsonList(Context context, String fileName) {
        try {
            String text = loadJson(context, fileName);
            JSONArray array;
            // The text was trimmed in loadJson, so leading whitespace does not hide a root array.
            if (text.startsWith("[")) {
                array = new JSONArray(text);
            } else {
                JSONObject root = new JSONObject(text);
                array = null;
                JSONArray names = root.names();
                // Fields are tried in the order names() returns them, and optJSONArray skips
                // non-array fields: for {"version":2,"ads":[…]} the "ads" array is used.
                for (int i = 0; names != null && array == null && i < names.length(); i++) array = root.optJSONArray(names.getString(i));
                if (array == null) return null;
            }
            List<AdItem> items = new ArrayList<>();
            // Every element must be an object; one that is not throws, and the whole call returns
            // null rather than a partial list.
            for (int i = 0; i < array.length(); i++) items.add(new AdItem(array.getJSONObject(i)));
            return items;
        } catch (Exception e) {
            AppLogger.error(e);
            return null;
        }
    }
}
