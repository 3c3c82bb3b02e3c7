/*
 * Shows the battery charge as a percentage in one text view, and tints that view and a title view
 * red when the charge is below 20 percent. The constructor registers a receiver for battery-change
 * broadcasts on the application context. It applies the sticky intent that registration returns
 * right away, so the text is filled before the first broadcast arrives. Later broadcasts go
 * through the same update method.
 */
package com.telvero.internal.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.widget.TextView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.telvero.locker.AdConfig;

public class BatteryController {

    public BatteryReceiver receiver;
    Context context;
    TextView levelText;
    TextView titleText;


    /**
     * It is an inner, non-static receiver so that each broadcast can call the enclosing
     * controller's update method.
     */
    public class BatteryReceiver extends BroadcastReceiver {
        public BatteryReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            updateBatteryLevel(intent);
        }
    }


    public BatteryController(Context context, TextView levelText, TextView titleText) {
        this.context = context;
        this.levelText = levelText;
        this.titleText = titleText;
        registerBatteryReceiver(context);
    }

    private void registerBatteryReceiver(Context context) {
        this.receiver = new BatteryController.BatteryReceiver();
        // BATTERY_CHANGED is sticky, so registering returns the current state
        Intent batteryIntent = context.getApplicationContext().registerReceiver(this.receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        updateBatteryLevel(batteryIntent);
    }

    private void updateBatteryLevel(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        // The level is scaled to 0..100 by the reported scale. For example, level 45 with scale 50
        // gives 45 * 100 / 50 = 90. Integer division truncates, so level 199 with scale 200 shows
        // 99.
        int percent = level * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        this.levelText.setText(percent + "%");
        if (percent < 20) {
            this.levelText.setTextColor(AdConfig.getColor(this.context, R.color.red_800));
            this.titleText.setTextColor(AdConfig.getColor(this.context, R.color.red_800));
            return;
        }
        this.levelText.setTextColor(AdConfig.getColor(this.context, R.color.gray_900));
        this.titleText.setTextColor(AdConfig.getColor(this.context, R.color.white));
    }
}
