package com.telvero.internal.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.telvero.locker.AdConfig;

public class BatteryController {

    public BatteryReceiver receiver;
    Context context;
    TextView levelText;
    TextView titleText;


    public class BatteryReceiver extends BroadcastReceiver {
        public BatteryReceiver() {
        }

        public void onReceive(Context paramContext, Intent paramIntent) {
            updateBatteryLevel(paramIntent);
        }
    }


    public BatteryController(Context paramContext, TextView paramTextView1, TextView paramTextView2) {
        this.context = paramContext;
        this.levelText = paramTextView1;
        this.titleText = paramTextView2;
        registerBatteryReceiver(paramContext);
    }

    private void registerBatteryReceiver(Context paramContext) {
        this.receiver = new BatteryController.BatteryReceiver();
        // BATTERY_CHANGED is sticky, so registering returns the current state
        Intent BatteryIntent = paramContext.getApplicationContext().registerReceiver(this.receiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        updateBatteryLevel(BatteryIntent);
    }

    private void updateBatteryLevel(Intent paramIntent) {
        int i = paramIntent.getIntExtra("level", -1);
        int j = i * 100 / paramIntent.getIntExtra("scale", -1);
        this.levelText.setText(j + "%");
        if (j < 20) {
            this.levelText.setTextColor(AdConfig.getColor(this.context, R.color.red_800));
            this.titleText.setTextColor(AdConfig.getColor(this.context, R.color.red_800));
            return;
        }
        this.levelText.setTextColor(AdConfig.getColor(this.context, R.color.gray_900));
        this.titleText.setTextColor(AdConfig.getColor(this.context, R.color.white));
    }
}
