/*
 * Shows whether mobile data is on through a two-icon button, but leaves the actual switching to a
 * MobileDataListener that receives each click. getMobileDataState returns 1 only when a SIM is
 * present and the hidden getter reports data enabled. In every other case it returns 0, including
 * when reflection fails. updateIcon maps that value to the inherited icon pair and has to be
 * called again after the state changes.
 */
package com.telvero.internal.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.telvero.internal.widget.KImageButton;

import java.lang.reflect.Method;

public class MobileDataToggle extends ToggleController {
    MobileDataToggle.MobileDataListener listener;
    private  boolean mobileDataEnabled;

    public void setListener(MobileDataListener listener) {
        this.listener = listener;
    }

    public interface MobileDataListener {
        public void onMobileDataClick();
    }

    public MobileDataToggle(Context context, KImageButton button) {
        super(context, button);
        setup();
    }

    public void setup() {
        this.iconIds = new int[] {R.drawable.data_connection_normal, R.drawable.data_connection_pressed};
        updateIcon();
        this.button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The listener is called without a null check, so setListener has to run before
                // the first click.
                MobileDataToggle.this.listener.onMobileDataClick();
            }
        });
    }

    public void updateIcon() {
        if (getMobileDataState() == 1) {
            this.button.setImageResource(this.iconIds[1]);
            return;
        }
        this.button.setImageResource(this.iconIds[0]);
    }

    private boolean hasSim() {
        TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        // Absent and unknown SIM states both count as no SIM, so data reads as off without asking
        // the connectivity service.
        return (telephonyManager != null) && (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT) && (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN);
    }

    public int getMobileDataState() {
        if (hasSim()) {
            ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Method method = null;
            try {
                // getMobileDataEnabled is a hidden API, so it is read via reflection
                method = ConnectivityManager.class.getMethod("getMobileDataEnabled");
                method.setAccessible(true);
                // The result is also cached in mobileDataEnabled, while callers receive it through
                // the int return value.
                this.mobileDataEnabled = (Boolean) method.invoke(connectivityManager);
                if (this.mobileDataEnabled) {
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return 0;
    }



}
