/*
 * Ties a check box to the system automatic-brightness mode. A click reads the current mode and
 * writes the opposite one. refreshState then runs on a posted Runnable and sets the check mark
 * from the mode stored in settings, not from the click itself. A write failure is only logged, and
 * in that case the refresh shows the unchanged mode.
 */
package com.telvero.internal.controller;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import com.selnedor.lib.AppLogger;
import com.telvero.locker.EventLogger;

public class BrightnessToggle {
    protected Context context;
    protected CheckBox checkBox;


    class AutoBrightnessClick
            implements View.OnClickListener {
        AutoBrightnessClick() {
        }

        public void onClick(View view) {
            EventLogger.logEvent("WIDGET_BRIGHTNESS");
            // Decides from the stored mode rather than from the check box state, so the toggle
            // still does the right thing if the box was out of step.
            if (Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC == BrightnessToggle.this.getBrightnessMode()) {
                BrightnessToggle.this.setAutoBrightness(false);
                return;
            }
            BrightnessToggle.this.setAutoBrightness(true);
        }
    }


    public BrightnessToggle(Context context, CheckBox checkBox) {
        this.context = context;
        this.checkBox = checkBox;
        bindListeners();
    }

    private void bindListeners() {

        this.checkBox.setOnClickListener(new AutoBrightnessClick());
        refreshState();
    }

    public void refreshState() {
        if (this.checkBox != null) {
            if (Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC == getBrightnessMode()) {
                this.checkBox.setChecked(true);
            } else
                this.checkBox.setChecked(false);
        }
    }

    public void setAutoBrightness(boolean enabled) {
        if (enabled) {
            enableAutoBrightness();
        } else {
            disableAutoBrightness();
        }
        // Posting defers the refresh to a later turn of the current thread's looper, after the
        // click handling has finished.
        new Handler().post(new Runnable() {
            public void run() {
                BrightnessToggle.this.refreshState();
            }
        });
    }

    private void enableAutoBrightness() {
        try {
            Settings.System.putInt(this.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            return;
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    private void disableAutoBrightness() {
        try {
            Settings.System.putInt(this.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            return;
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    private int getBrightnessMode() {

        // A missing mode setting counts as automatic, so the box shows checked and a click then
        // switches to manual.
        int mode = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        try {
            mode = Settings.System.getInt(this.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return mode;

    }
}
