/*
 * Shows the chosen wallpaper in a crop view locked to the screen's width-to-height ratio, then
 * saves the cropped area and opens SetWallpaperDialog. The source is either
 * CropWallpaperActivity's static wallpaperItem, when the intent has EXTRA_WALLPAPER, or its static
 * local path and the activity's uri. A background thread turns that source into a local file and
 * decodes it. Then the UI thread shows the bitmap and enables the button. resolvePath and decode
 * are also used by WallpaperPreviewActivity.
 */
package com.telvero.activity.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.edmodo.cropper.CropImageView;
import com.selnedor.lib.AppLogger;
import com.telvero.dialog.SetWallpaperDialog;
import com.telvero.locker.BitmapUtils;
import com.telvero.locker.WallpaperRepository;
import com.telvero.model.WallpaperItem;

import java.io.File;
import java.io.FileOutputStream;

/** Crops the wallpaper chosen in CropWallpaperActivity to the screen's aspect ratio and hands it to SetWallpaperDialog. */
public class WallpaperCropFragment extends Fragment {
    CropImageView cropImageView;
    Button setButton;
    WallpaperItem wallpaperItem;

    public static WallpaperCropFragment newInstance() {
        return new WallpaperCropFragment();
    }

    /** Local file of the chosen wallpaper (a remote one is downloaded, a content uri copied); not on the main thread. */
    static String resolvePath(Context context, WallpaperItem item, String path, Uri uri) {
        // Tried in order: the item (its savedPath when it has no url, else the repository's value
        // for the url), then a readable path, then the uri. It returns null when none applies or
        // anything throws.
        try {
            if (item != null) {
                return TextUtils.isEmpty(item.url) ? item.savedPath : new WallpaperRepository(context).getWallValue(item.url);
            }
            // An unreadable path falls through to the uri instead of giving a file that cannot be
            // decoded.
            if (path != null && new File(path).canRead()) return path;
            if (uri != null) {
                // The fixed name means each picked uri overwrites the previous copy.
                File f = new File(context.getCacheDir(), "picked_wallpaper");
                WallpaperRepository.copy(context.getContentResolver().openInputStream(uri), f);
                return f.getAbsolutePath();
            }
        } catch (Exception ex) {
            AppLogger.error(ex);
        }
        return null;
    }

    /**
     * A null path gives a null bitmap, which callers report with a toast. Decoding is sampled down
     * toward the screen's pixel size.
     */
    static Bitmap decode(Context context, String path) {
        if (path == null) return null;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return BitmapUtils.decodeSampledFile(path, dm.widthPixels, dm.heightPixels);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wallpaper_crop, container, false);
        cropImageView = (CropImageView) v.findViewById(R.id.cropImageView);
        setButton = (Button) v.findViewById(R.id.btnSetWallpaper);
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        cropImageView.setFixedAspectRatio(true);
        // The ratio is the screen's, e.g. 1080x1920 gives a 9:16 crop frame.
        cropImageView.setAspectRatio(dm.widthPixels, dm.heightPixels);
        // Kept disabled until a bitmap is shown, so saveAndSet never crops an empty view.
        setButton.setEnabled(false);
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAndSet();
            }
        });

        final FragmentActivity activity = getActivity();
        final String path;
        final Uri uri;
        // Remote wallpapers come through the activity's static field; local ones leave
        // wallpaperItem null, and saveAndSet then passes an empty item.
        if (activity.getIntent() != null && activity.getIntent().hasExtra("EXTRA_WALLPAPER")) {
            wallpaperItem = CropWallpaperActivity.wallpaperItem;
            path = null;
            uri = null;
        } else {
            path = CropWallpaperActivity.localWallpaperPath;
            uri = activity instanceof CropWallpaperActivity ? ((CropWallpaperActivity) activity).localWallpaperUri : null;
        }
        final Context appContext = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(appContext, resolvePath(appContext, wallpaperItem, path, uri));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached while decoding ran; its views are
                        // left alone then.
                        if (!isAdded()) return;
                        if (bitmap == null) {
                            Toast.makeText(activity, "Can't load this wallpaper now!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        cropImageView.setImageBitmap(bitmap);
                        // the ratio set before the picture came was spoilt by the empty frame: set it again once laid out
                        cropImageView.post(new Runnable() {
                            @Override
                            public void run() {
                                cropImageView.setAspectRatio(dm.widthPixels, dm.heightPixels);
                            }
                        });
                        setButton.setEnabled(true);
                    }
                });
            }
        }).start();
        return v;
    }

    private void saveAndSet() {
        try {
            Bitmap cropped = cropImageView.getCroppedImage();
            // A fixed cache name, so each crop replaces the last one.
            File file = new File(getActivity().getCacheDir(), "crop_wallpaper.jpg");
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 95; the dialog receives only the file path, not the bitmap.
            cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
            SetWallpaperDialog dialog = SetWallpaperDialog.create(getActivity());
            dialog.setItem(wallpaperItem != null ? wallpaperItem : new WallpaperItem());
            dialog.setImagePath(file.getAbsolutePath());
            dialog.show();
        } catch (Exception | OutOfMemoryError ex) {
            AppLogger.error(ex);
            Toast.makeText(getActivity(), "Can't set Background Wallpaper now!", Toast.LENGTH_SHORT).show();
        }
    }
}
