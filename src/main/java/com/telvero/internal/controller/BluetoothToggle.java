/*
 * Drives a two-icon toggle button that turns the default Bluetooth adapter on or off and mirrors
 * its state. setup fills the inherited icon pair, registers a receiver for adapter state changes,
 * binds the click handler and reads the current state. refreshState keeps the enabled flag and the
 * icon in step with the adapter, whether the change came from this button or from elsewhere.
 * release unregisters the receiver and drops the button.
 */
package com.telvero.internal.controller;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.selnedor.lib.AppLogger;
import com.telvero.internal.widget.KImageButton;
import com.telvero.locker.EventLogger;

public class BluetoothToggle extends ToggleController {
    private boolean enabled;
    /**
     * Runs on every ACTION_STATE_CHANGED broadcast, so intermediate states such as turning on or
     * turning off also refresh the icon.
     */
    BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            AppLogger.log("BLUETOOTH CHANGE");
            BluetoothToggle.this.refreshState();
        }
    };
    public static final int[] stateIcons=new int[] {
            0,
            1


    };

    public BluetoothToggle(Context context, KImageButton button) {
        super(context, button);
        setup();

    }

    private void setup() {
        try {
            // Index 0 is the off icon and index 1 the on icon, and refreshState relies on this
            // order.
            iconIds = new int[]{R.drawable.ic_bluetooth_normal, R.drawable.ic_bluetooth_checked};
            this.context.registerReceiver(this.bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            this.button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    EventLogger.logEvent("WIDGET_BLUETOOTH");
                    // The click toggles from the cached flag, which refreshState and
                    // setBluetoothEnabled keep current.
                    if (BluetoothToggle.this.enabled) {
                        BluetoothToggle.this.setBluetoothEnabled(false);
                        return;
                    }
                    BluetoothToggle.this.setBluetoothEnabled(true);
                }
            });
            refreshState();
        } catch (Exception e) {
            AppLogger.logError(e);
        }

    }

    private Runnable createRefreshTask() {
        return new Runnable() {
            public void run() {
                BluetoothToggle.this.refreshState();
            }
        };
    }

    public void setBluetoothEnabled(boolean enable) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            if (enable) {
                bluetoothAdapter.enable();
                this.enabled = true;
            } else {
                bluetoothAdapter.disable();
                this.enabled = false;
            }
            // The flag is set right after the enable or disable request. A refresh 300 ms later
            // reads the adapter again so the icon follows its real state. When there is no
            // adapter, nothing changes.
            new Handler().postDelayed(createRefreshTask(), 300L);
        }
    }

    private void refreshState(){
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            int state = BluetoothAdapter.getDefaultAdapter().getState();
            // TURNING_ON counts as on, so the icon switches as soon as enabling starts, while
            // TURNING_OFF falls into the off branch.
            if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_TURNING_ON) {
                this.enabled = true;
                AppLogger.log("BLUETOOTH ENABLE");
                // The button is null after release, and a late broadcast or delayed refresh can
                // still arrive then.
                if (this.button != null) {
                    this.button.setImageResource(this.iconIds[1]);
                }
            }
            else {
                this.enabled = false;
                if (this.button != null) {
                    this.button.setImageResource(this.iconIds[0]);
                }
            }
        }

    }

    public void release() {
        unregisterReceiver();
        this.button = null;

    }
    private void unregisterReceiver() {
        this.context.unregisterReceiver(this.bluetoothReceiver);
    }

}
