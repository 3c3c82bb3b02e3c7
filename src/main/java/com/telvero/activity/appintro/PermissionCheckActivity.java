/*
 * Shows the same permission slides as the first-run intro, but it opens with the video slide and
 * has no info slide. Each PermissionSlide is added only on Android M and later, and only when its
 * permission or special access is still missing. Below M, or with everything granted, the user
 * sees the video slide alone. Passing the last slide just closes the activity and writes no
 * preference.
 */
package com.telvero.activity.appintro;

import agency.tango.materialintroscreen.MaterialIntroActivity;
import agency.tango.materialintroscreen.SlideFragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.intro.slides.PermissionSlide;
import com.intro.slides.VideoSlide;

import java.util.LinkedList;
import java.util.List;

public class PermissionCheckActivity extends MaterialIntroActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A local list, so the slides are built fresh each time onCreate runs and are passed to
        // addSlide in list order.
        List<SlideFragment> slides = new LinkedList<>();


        // Added first, so it always leads and the activity never has zero slides.
        SlideFragment videoSlide = VideoSlide.newInstance(new String[]{
                "<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/IPiLGAEJNlQ\" frameborder=\"0\" allowfullscreen></iframe>",
                "<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/16JlTqS37A4\" frameborder=\"0\" allowfullscreen></iframe>",
                "<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/uVVgn1C8oEw\" frameborder=\"0\" allowfullscreen></iframe>"},
                getString(R.string.intro_title_3));
        slides.add(videoSlide);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                SlideFragment cameraSlide = PermissionSlide.newInstance(new String[]{Manifest.permission.CAMERA}, getString(R.string.intro_title_2), getString(R.string.intro_des_2), getString(R.string.intro_step_2), R.drawable.icon_flash_light,
                        true);
                slides.add(cameraSlide);
            }

            // If either storage permission is missing, one slide appears that requests both.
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
            // canWrite tests the special write-settings access, so this slide carries the settings
            // action rather than a runtime permission name.
            if (!Settings.System.canWrite(this)) {
                SlideFragment writeSettingsSlide = PermissionSlide.newInstance(new String[]{Settings.ACTION_MANAGE_WRITE_SETTINGS}, getString(R.string.intro_title_3), getString(R.string.intro_des_3), getString(R.string.intro_step_3), R.drawable.icon_intro_write_setting,
                        true);
                slides.add(writeSettingsSlide);
            }

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Overlay access is checked the same way and gets its own settings-action slide.
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                SlideFragment overlaySlide = PermissionSlide.newInstance(new String[]{Settings.ACTION_MANAGE_OVERLAY_PERMISSION}, getString(R.string.intro_title_4), getString(R.string.intro_des_4), getString(R.string.intro_step_4),
                        R.drawable.icon_intro_lock_screen,
                        true);
                slides.add(overlaySlide);
            }
        }

        for (SlideFragment slide : slides) {
            addSlide(slide);
        }
    }

    @Override
    public void onLastSlidePassed() {
        // Unlike the intro activity, nothing is recorded before finishing.
        finish();
    }

}
