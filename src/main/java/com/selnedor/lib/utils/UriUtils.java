/*
 * Turns a picked uri into a readable file path. File uris and uris with no scheme return their
 * path directly. Other uris try the provider's DATA column first, and when that gives no readable
 * file or the query fails, the content is copied into the cache directory.
 */
package com.selnedor.lib.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.selnedor.lib.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UriUtils {

    /**
     * File path of a file or content uri: the media DATA column when the provider gives one,
     * otherwise a copy of the content in the app's cache.
     */
    public static String getPath(Uri uri, Context context) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) return uri.getPath();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = index >= 0 ? cursor.getString(index) : null;
                // A path the app cannot read is not returned, so the content is copied below
                // instead.
                if (path != null && new File(path).canRead()) return path;
            }
        } catch (Exception e) {
            AppLogger.debug(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        // The millisecond timestamp names each copy, so repeated picks create separate files in
        // the cache.
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return copy.getAbsolutePath();
        } catch (Exception e) {
            // A stream that cannot be opened or copied yields null; the caller gets no path.
            AppLogger.error(e);
            return null;
        }
    }
}
