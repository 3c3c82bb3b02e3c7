/*
 * Binds a seek bar to the system screen brightness setting on a 0..255 scale. init sets the range,
 * shows the current value from readBrightness and listens for drags. Each user drag writes the new
 * value, first switching automatic brightness off so the manual value takes effect. It then sends
 * an empty message with what 0 to the supplied handler so the handler's owner can react.
 */
package com.telvero.internal.controller;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.widget.SeekBar;

import com.selnedor.lib.AppLogger;

public class BrightnessSlider {
    private Context context;
    SeekBar slider;
    Handler handler;
    private static int maxBrightness=255;
    public BrightnessSlider(Context context, SeekBar seekBar, Handler handler) {
        this.context=context;
        this.slider=seekBar;
        this.handler=handler;
        init();
    }
    private void init() {
        this.slider.setMax(maxBrightness);
       this.slider.setProgress(readBrightness(this.context));
        this.slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user moves write the setting, so the initial setProgress writes
                    // nothing. Values under 20 are raised to 20: dragging to 5 writes 20, while
                    // the bar itself stays at 5.
                    if (progress >= 20) {
                        BrightnessSlider.this.setBrightness(progress);

                    }
                    else {
                        BrightnessSlider.this.setBrightness(20);

                    }
                }

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    private void disableAutoMode() {
        try {
            int mode = Settings.System.getInt(this.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(this.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void setBrightness(int brightness){
        try {
            disableAutoMode();
            Settings.System.putInt(this.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
            // The message is sent only after the setting write succeeds; a failed write is logged
            // and no message goes out.
            this.handler.sendEmptyMessage(0);

            return;
        } catch (Exception e) {
            AppLogger.logError(e);
        }


    }
    public static int readBrightness(Context context) {
        // Falls back to 255, the slider maximum, when the brightness setting cannot be found.
        int brightness=maxBrightness;
        try {
            brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return brightness;

    }
}
