/*
 * Builds and shows the first-run intro: an info slide, then one slide for each runtime permission
 * or special access still missing, then a video slide. On Android M and later it checks camera,
 * external storage, system-settings writing and overlay drawing, and adds a PermissionSlide only
 * for what is not yet granted. A device that already has everything, or any device below M, sees
 * just the info and video slides. Passing the last slide stores AppIntro as false in MY_PREFS and
 * closes the activity.
 */
package com.telvero.activity.appintro;

import agency.tango.materialintroscreen.MaterialIntroActivity;
import agency.tango.materialintroscreen.SlideFragment;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.intro.slides.InfoSlide;
import com.intro.slides.PermissionSlide;
import com.intro.slides.VideoSlide;

import java.util.LinkedList;
import java.util.List;

public class AppIntroActivity extends MaterialIntroActivity {

    /**
     * All slides are collected here first and then handed to addSlide in a single pass, so the
     * list order is the order the user sees.
     */
    List<SlideFragment> slides = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always the first slide, whatever has been granted.
        SlideFragment infoSlide = InfoSlide.newInstance(getString(R.string.app_name), getString(R.string.rate_content), R.drawable.app_logo, null, R.drawable.wall1);

        slides.add(infoSlide);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                SlideFragment cameraSlide = PermissionSlide.newInstance(new String[]{Manifest.permission.CAMERA}, getString(R.string.intro_title_2), getString(R.string.intro_des_2), getString(R.string.intro_step_2), R.drawable.icon_flash_light,
                        true);
                slides.add(cameraSlide);
            }

            // One slide covers both storage permissions. It appears if either one is missing, and
            // it asks for both together.
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                SlideFragment storageSlide = PermissionSlide.newInstance(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, getString(R.string.intro_title_22), getString(R.string.intro_des_22),
                        getString(R.string.intro_step_22),
                        R.drawable.icon_itro_storage,
                        true);

                slides.add(storageSlide);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Writing system settings is a special access granted on a settings screen, not
            // through a runtime permission check. It is therefore tested with canWrite, and this
            // slide gets the settings action instead of a permission name.
            if (!Settings.System.canWrite(this)) {
                SlideFragment writeSettingsSlide = PermissionSlide.newInstance(new String[]{Settings.ACTION_MANAGE_WRITE_SETTINGS}, getString(R.string.intro_title_3), getString(R.string.intro_des_3), getString(R.string.intro_step_3), R.drawable.icon_intro_write_setting,
                        true);
                slides.add(writeSettingsSlide);
            }

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Overlay drawing is also a special access, checked with canDrawOverlays, and it gets
            // its own settings-action slide.
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                SlideFragment overlaySlide = PermissionSlide.newInstance(new String[]{Settings.ACTION_MANAGE_OVERLAY_PERMISSION}, getString(R.string.intro_title_4), getString(R.string.intro_des_4), getString(R.string.intro_step_4),
                        R.drawable.icon_intro_lock_screen,
                        true);
                slides.add(overlaySlide);
            }
        }

        // Always the last slide. It reuses the write-settings title string.
        SlideFragment videoSlide = VideoSlide.newInstance(new String[]{
                "<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/IPiLGAEJNlQ\" frameborder=\"0\" allowfullscreen></iframe>",
                "<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/16JlTqS37A4\" frameborder=\"0\" allowfullscreen></iframe>",
                "<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/uVVgn1C8oEw\" frameborder=\"0\" allowfullscreen></iframe>"},
                getString(R.string.intro_title_3));
        slides.add(videoSlide);

        for (SlideFragment slide : slides) {
            addSlide(slide);
        }
    }

    @Override
    public void onLastSlidePassed() {

        SharedPreferences prefs = getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // apply writes to disk asynchronously, but later reads of the same preferences see the new
        // value at once.
        editor.putBoolean("AppIntro", false);
        editor.apply();

        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
