/*
 * Toggles the system auto-rotate setting from a two-icon button. A click reads the current
 * ACCELEROMETER_ROTATION value as 0 or 1 and writes 1 minus it. It then re-reads the setting on a
 * posted Runnable to update the icon. From Android M on, the write happens only when the app may
 * write system settings; otherwise the click opens the system screen where that permission can be
 * granted, and nothing is changed.
 */
package com.telvero.internal.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.selnedor.lib.AppLogger;
import com.telvero.internal.widget.KImageButton;
import com.telvero.locker.EventLogger;

public class OrientationToggle extends ToggleController {

    public static final int [] stateValues=new int[]{
            0,1
    };
    public OrientationToggle(Context context, KImageButton imgButton) {
        super(context, imgButton);
        setup();

    }

    public void setup() {
           try {
               this.iconIds = new int[]{R.drawable.ic_orientation_normal, R.drawable.ic_orientation_checked};
               refreshState();
               this.button.setOnClickListener(new View.OnClickListener() {
              public void onClick(View view) {
              EventLogger.logEvent("WIDGET_ORIENTATION");
              // Flips between 0 and 1: a stored 1 writes 0, and any stored value other than 1
              // counts as 0 and writes 1.
              OrientationToggle.this.setAutoRotate(1 - OrientationToggle.this.getRotationState());
         }
     });
             }
             catch (Exception e){
                 AppLogger.logError(e);
             }

    }

    private void refreshState() {
        int rotation= Settings.System.getInt(this.context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        // Only exactly 1 shows the checked icon, and a missing setting defaults to 0.
        if (rotation == 1) {
            this.button.setImageResource(this.iconIds[1]);

        } else {
            this.button.setImageResource(this.iconIds[0]);
        }
    }

    public int getRotationState() {
        int rotation = Settings.System.getInt(this.context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        return rotation == 1 ? stateValues[1]:stateValues[0];
    }

    public void setAutoRotate(int state) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (Settings.System.canWrite(this.context)) {
                    Settings.System.putInt(this.context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, state);
                    new Handler().post(new Runnable() {
                        public void run() {
                            OrientationToggle.this.refreshState();
                        }
                    });


                }
                else {
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    // The package: URI opens the permission page for this app. The new-task flag
                    // is needed because the context may not be an Activity.
                    intent.setData(Uri.parse("package:" + this.context.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(intent);
                }

            } else {
                Settings.System.putInt(this.context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, state);
                new Handler().post(new Runnable() {
                    public void run() {
                        OrientationToggle.this.refreshState();
                    }
                });
            }
        }
        catch (Exception | OutOfMemoryError e)
        {
            AppLogger.logError(e);
        }

    }
}
