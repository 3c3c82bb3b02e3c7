/*
 * Shows how much of this process's maximum Java heap is in use, as a percentage. It tints that
 * text and a label red above 85 percent, and refresh recomputes the value on each call.
 */
package com.telvero.internal.controller;

import android.content.Context;
import android.widget.TextView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.telvero.locker.AdConfig;

public class MemoryUsageController {

    Context context;
    TextView percentText;
    TextView labelText;

    public MemoryUsageController(Context context,  TextView percentText, TextView labelText) {
        this.context = context;
        this.percentText = percentText;
        this.labelText = labelText;
        refresh();

    }
    public void refresh() {
        // Used heap is total minus free heap, divided by the heap limit. For example, with a 200
        // MB limit, 171 MB gives 17100 / 200 = 85 and stays gray, while 172 MB gives 86 and turns
        // red.
        int mem=(int)(getUsedMemory() * 100 / Runtime.getRuntime().maxMemory());
        this.percentText.setText(mem + "%");
        if (mem>85) {
            this.percentText.setTextColor(AdConfig.getColor(this.context, R.color.red_800));
            this.labelText.setTextColor(AdConfig.getColor(this.context, R.color.red_800));
            return;
        }
        this.percentText.setTextColor(AdConfig.getColor(this.context, R.color.gray_900));
        this.labelText.setTextColor(AdConfig.getColor(this.context, R.color.white));


    }

    public static long getUsedMemory() {
        long usedMemory = -1L;
        try {
            Runtime runtime = Runtime.getRuntime();
            long freeMemory = runtime.freeMemory();
            usedMemory = runtime.totalMemory() - freeMemory;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return usedMemory;
    }


}
