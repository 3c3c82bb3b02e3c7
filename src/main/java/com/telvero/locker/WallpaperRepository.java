/*
 * Manages two folders under the app's files directory. User wallpapers live in wallpapers, are
 * listed newest first and are copied in by addSelectedWallpaper. Downloads live in wallcache, each
 * named from a hash of its URL. Choosing or removing a user wallpaper also updates the current
 * wallpaper in LockerSettings. getWallValue returns a cached download or fetches it, blocking its
 * caller until the fetch is done.
 */
package com.telvero.locker;

import android.content.Context;
import android.os.Looper;

import com.selnedor.lib.AppLogger;
import com.telvero.model.WallpaperItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** The user's wallpapers (files under files/wallpapers) and the downloads of remote ones (files/wallcache). */
public class WallpaperRepository {
    private final Context context;
    private final File wallDir;
    private final File cacheDir;

    public WallpaperRepository(Context context) {
        // Keeps the application context when there is one, so the repository does not hold on to
        // an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        wallDir = new File(this.context.getFilesDir(), "wallpapers");
        cacheDir = new File(this.context.getFilesDir(), "wallcache");
        // Both folders are created up front, and the results are not checked.
        wallDir.mkdirs();
        cacheDir.mkdirs();
    }

    public List<WallpaperItem> getWallpaperItems() {
        List<WallpaperItem> items = new ArrayList<>();
        File[] files = wallDir.listFiles();
        // listFiles gives null when the folder cannot be read, and an empty list is returned.
        if (files == null) return items;
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // b is compared before a, so the newest modification time comes first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File f : files) {
            String path = f.getAbsolutePath();
            WallpaperItem item = new WallpaperItem(0, null, "file://" + path, path, "", 0, f.lastModified());
            item.setId(null);
            items.add(item);
        }
        return items;
    }

    /** Keeps a copy of the image among the user's wallpapers and makes it the lock screen's wallpaper. */
    public void addSelectedWallpaper(String path) {
        String saved = null;
        if (path != null && new File(path).exists()) {
            File src = new File(path);
            // A file that is already in wallpapers is reused, not copied again.
            if (wallDir.equals(src.getParentFile())) {
                saved = src.getAbsolutePath();
            } else {
                try {
                    // createTempFile picks a unique name, so the same image added twice yields two
                    // copies.
                    File dst = File.createTempFile("wall_", ".jpg", wallDir);
                    copy(new FileInputStream(src), dst);
                    saved = dst.getAbsolutePath();
                } catch (Exception ex) {
                    AppLogger.error(ex);
                }
            }
        }
        // saved stays null for a missing path or a failed copy, which clears the current
        // wallpaper.
        LockerSettings.getInstance(context).setCurrentWallpaper(saved);
    }

    public void removeSelectedWallpaper(String path) {
        if (path == null) return;
        File f = new File(path);
        // Only files directly inside wallpapers are deleted; any other path is left on disk.
        if (wallDir.equals(f.getParentFile())) {
            f.delete();
        }
        // Exact string match with the stored value, which addSelectedWallpaper stores as an
        // absolute path.
        if (path.equals(LockerSettings.getInstance(context).getCurrentWallpaper())) {
            LockerSettings.getInstance(context).setCurrentWallpaper(null);
        }
    }

    public void removeWall(String url) {
        if (url == null || url.length() == 0) return;
        // Uses the same name as getWallValue, so only that URL's download is removed.
        new File(cacheDir, fileName(url)).delete();
    }

    /** Path of the downloaded file of a remote wallpaper, downloading it when absent; null on failure. */
    public String getWallValue(final String url) {
        if (url == null || url.length() == 0) return null;
        final File f = new File(cacheDir, fileName(url));
        // An empty file does not count as cached and is fetched again.
        if (f.exists() && f.length() > 0) return f.getAbsolutePath();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // the dialog asks on the main thread, where the network may not be used: wait for a worker
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    download(url, f);
                }
            });
            t.start();
            try {
                // Blocks the main thread until the download ends, which can take up to the connect
                // and read timeouts. An interrupt is ignored, and the file check below decides the
                // result.
                t.join();
            } catch (InterruptedException ignored) {
            }
        } else {
            download(url, f);
        }
        // The final file appears only after a complete download, so null means the fetch failed.
        return f.exists() ? f.getAbsolutePath() : null;
    }

    private static String fileName(String url) {
        // Hex of the URL's hash plus its length: a 20-character URL whose hash is 255 gives
        // "ff_20.img".
        return Integer.toHexString(url.hashCode()) + "_" + url.length() + ".img";
    }

    private static void download(String url, File f) {
        HttpURLConnection conn = null;
        // Data goes to a .part file first and is renamed only when complete, so a partial file is
        // never taken for a cached one.
        File tmp = new File(f.getPath() + ".part");
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status other than 200 returns with nothing written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return;
            copy(conn.getInputStream(), tmp);
            tmp.renameTo(f);
        } catch (Exception ex) {
            AppLogger.error(ex);
            // On failure the partial file is removed.
            tmp.delete();
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    public static void copy(InputStream in, File dst) throws java.io.IOException {
        OutputStream out = new FileOutputStream(dst);
        try {
            byte[] buf = new byte[8192];
            int n;
            // Stops when read returns -1 at the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            // Both streams are closed here, so copy takes ownership of the input stream it is
            // given.
            out.close();
            in.close();
        }
    }
}
