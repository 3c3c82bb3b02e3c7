/*
 * Scroll mode's preview: it reads the wallpaper from the intent, resolves and decodes it off the
 * main thread with WallpaperCropFragment's helpers, and shows it uncropped. The set button opens
 * SetWallpaperDialog with the resolved file and the bitmap setter turned on. The activity closes
 * at once when the intent carries no wallpaper.
 */
package com.telvero.activity.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.telvero.dialog.SetWallpaperDialog;
import com.telvero.model.WallpaperItem;

/** Scroll mode: shows the whole image and sets it as a scrolling wallpaper through SetWallpaperDialog. */
public class WallpaperPreviewActivity extends AppCompatActivity {
    ImageView previewImage;
    Button setButton;
    WallpaperItem wallpaperItem;
    String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_preview);
        previewImage = (ImageView) findViewById(R.id.imgPreview);
        setButton = (Button) findViewById(R.id.btnSetWallpaper);
        // Enabled only after imagePath is set, so the dialog never gets a null path from a failed
        // load.
        setButton.setEnabled(false);
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetWallpaperDialog dialog = SetWallpaperDialog.create(WallpaperPreviewActivity.this);
                dialog.setItem(wallpaperItem != null ? wallpaperItem : new WallpaperItem());
                dialog.setImagePath(imagePath);
                // Unlike the crop screen, the dialog is told to use its bitmap setter for the
                // whole image.
                dialog.setUseBitmapSetter(true);
                dialog.show();
            }
        });

        wallpaperItem = getIntent().getParcelableExtra("EXTRA_WALLPAPER");
        // The local extra is read as a plain Object because it may hold either a String path or a
        // Uri.
        Object local = getIntent().getExtras() != null ? getIntent().getExtras().get("EXTRA_LOCAL_WALLPAPER") : null;
        final String path = local instanceof String ? (String) local : null;
        final Uri uri = local instanceof Uri ? (Uri) local : null;
        // With no source at all there is nothing to show, so the activity closes before starting
        // the thread.
        if (wallpaperItem == null && path == null && uri == null) {
            finish();
            return;
        }
        final Context appContext = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String file = WallpaperCropFragment.resolvePath(appContext, wallpaperItem, path, uri);
                final Bitmap bitmap = WallpaperCropFragment.decode(appContext, file);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Results that arrive after the activity started finishing are dropped.
                        if (isFinishing()) return;
                        if (bitmap == null) {
                            Toast.makeText(WallpaperPreviewActivity.this, "Can't load this wallpaper now!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Stored only when decoding worked, pairing the button's path with the
                        // shown image.
                        imagePath = file;
                        previewImage.setImageBitmap(bitmap);
                        setButton.setEnabled(true);
                    }
                });
            }
        }).start();
    }
}
