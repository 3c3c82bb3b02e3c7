/*
 * Builds an album's JSON address, downloads and parses it on a new thread, and posts the result to
 * the main thread through Callback. fetch never throws: a non-200 reply or any error gives an
 * empty list, so the callback always runs once per loadAlbum call. Relative image and thumbnail
 * addresses are resolved against the album address.
 */
package com.telvero.activity.wallpaper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selnedor.lib.AppLogger;
import com.selnedor.lib.apps.AppExchangeService;
import com.telvero.activity.AdConfigLoader;
import com.telvero.model.WallpaperItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Fetches an album's wallpaper list (a JSON array of {url, thumbnail, tags, createDate}) from the wallpaper host. */
public class WallpaperAlbumLoader {

    public interface Callback {
        void onLoaded(List<WallpaperItem> items);
    }

    private static WallpaperAlbumLoader instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Creates the single instance on the first call; synchronized so two threads cannot each
     * create one.
     */
    public static synchronized WallpaperAlbumLoader getInstance(Context context) {
        if (instance == null) {
            instance = new WallpaperAlbumLoader();
        }
        return instance;
    }

    /**
     * A new AdConfigLoader is built on each call to read its base URL; album "cats" gives base +
     * "cats" + the exchange service's JSON extension.
     */
    public static String albumUrl(String album) {
        return new AdConfigLoader().albumBaseUrl + album + AppExchangeService.jsonExtension;
    }

    /**
     * Each call starts its own thread; the callback runs on the main looper even when the list is
     * empty.
     */
    public void loadAlbum(final Callback callback, final String album) {
        final String url = albumUrl(album);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<WallpaperItem> items = fetch(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(items);
                    }
                });
            }
        }).start();
    }

    static List<WallpaperItem> fetch(String address) {
        List<WallpaperItem> items = new ArrayList<>();
        HttpURLConnection conn = null;
        try {
            URL url = new URL(address);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status other than 200 returns the still-empty list.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return items;
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            // Lines are joined without separators and trimmed, so stray whitespace around the
            // array does not stop parsing.
            JSONArray array = new JSONArray(sb.toString().trim());
            long now = System.currentTimeMillis();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                String itemUrl = o.optString("url");
                // Entries without a url are skipped rather than failing the whole list.
                if (itemUrl.length() == 0) continue;
                WallpaperItem item = new WallpaperItem();
                // Resolves against the album address: album ".../albums/cats.json" and "img/1.jpg"
                // give ".../albums/img/1.jpg".
                item.setUrl(new URL(url, itemUrl).toString());
                String thumb = o.optString("thumbnail");
                // With no thumbnail, the full image address is used as the thumbnail.
                item.setThumbnail(thumb.length() > 0 ? new URL(url, thumb).toString() : item.getUrl());
                item.setSavedPath("");
                item.setTags(o.optString("tags"));
                item.setChecked(0);
                // A missing createDate takes the fetch time.
                item.setCreateDate(o.optLong("createDate", now));
                items.add(item);
            }
        } catch (Exception ex) {
            AppLogger.error(ex);
            // Any exception drops the items parsed so far, so the caller gets either the full list
            // or nothing.
            items.clear();
        } finally {
            if (conn != null) conn.disconnect();
        }
        return items;
    }
}
