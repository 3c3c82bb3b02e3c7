/*
 * Intro slide for one need: runtime permissions, which it asks for, or a special access given by
 * its settings action (write settings, draw over apps), whose screen it opens. A skippable slide
 * lets the user go on without granting.
 */
package com.intro.slides;

import agency.tango.materialintroscreen.SlideFragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.selnedor.lib.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class PermissionSlide extends SlideFragment {

    /**
     * Set in onCreateView and reread on resume and after a permission result, so the button shows
     * only while something is still missing.
     */
    private View grantButton;

    /**
     * The permissions array may mix runtime permission names with the two settings action strings;
     * step is both the text shown on the slide and the message returned when moving on is blocked.
     */
    public static PermissionSlide newInstance(String[] permissions, String title, String description, String step, int iconRes, boolean skippable) {
        Bundle args = new Bundle();
        args.putStringArray("permissions", permissions);
        args.putString("title", title);
        args.putString("description", description);
        args.putString("step", step);
        args.putInt("icon", iconRes);
        args.putBoolean("skippable", skippable);
        PermissionSlide slide = new PermissionSlide();
        slide.setArguments(args);
        return slide;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slide_permission, container, false);
        Bundle args = getArguments();
        if (args.getInt("icon") != 0) ((ImageView) view.findViewById(R.id.slideImage)).setImageResource(args.getInt("icon"));
        ((TextView) view.findViewById(R.id.slideTitle)).setText(args.getString("title"));
        ((TextView) view.findViewById(R.id.slideDescription)).setText(args.getString("description"));
        ((TextView) view.findViewById(R.id.slideStep)).setText(args.getString("step"));
        grantButton = view.findViewById(R.id.btnGrant);
        grantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askForPermissions();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume because special access is granted on a system settings screen,
        // and coming back from it brings no permission callback.
        grantButton.setVisibility(hasAnyPermissionsToGrant() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Guarded because the field is only set once onCreateView has run.
        if (grantButton != null) grantButton.setVisibility(hasAnyPermissionsToGrant() ? View.VISIBLE : View.GONE);
    }

    /**
     * Write-settings and draw-over-apps are checked through Settings APIs that exist from API 23
     * (M), and below M they count as granted; for example, the overlay action on API 22 returns
     * false. Any other string goes to checkSelfPermission.
     */
    private boolean isMissing(Context context, String permission) {
        if (Settings.ACTION_MANAGE_WRITE_SETTINGS.equals(permission)) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context);
        }
        if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(permission)) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context);
        }
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean hasAnyPermissionsToGrant() {
        Context context = getContext();
        // With no attached context nothing can be checked, so the slide reports nothing to grant,
        // and canMoveFurther then lets the user pass.
        if (context == null) return false;
        for (String permission : getArguments().getStringArray("permissions")) {
            if (isMissing(context, permission)) return true;
        }
        return false;
    }

    @Override
    public void askForPermissions() {
        Context context = getContext();
        if (context == null) return;
        List<String> runtime = new ArrayList<>();
        for (String permission : getArguments().getStringArray("permissions")) {
            if (!isMissing(context, permission)) continue;
            // A settings action opens its screen for this package and the method returns right
            // away. One tap therefore opens at most one settings screen and requests no runtime
            // permissions, including any gathered before it.
            if (permission.startsWith("android.settings.")) {
                try {
                    startActivity(new Intent(permission, Uri.parse("package:" + context.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    // When no activity handles the action, the error is logged and the tap does
                    // nothing more.
                    AppLogger.logError(e);
                }
                return;
            }
            runtime.add(permission);
        }
        if (runtime.size() > 0) {
            // Request code 15 is not checked in onRequestPermissionsResult, which just rechecks
            // every entry.
            requestPermissions(runtime.toArray(new String[runtime.size()]), 15);
        }
    }

    @Override
    public boolean canMoveFurther() {
        // A skippable slide always lets the user move on; any other slide does so only once no
        // entry is missing.
        return getArguments().getBoolean("skippable") || !hasAnyPermissionsToGrant();
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        // The same step text shown on the slide becomes the blocking message.
        return getArguments().getString("step");
    }
}
