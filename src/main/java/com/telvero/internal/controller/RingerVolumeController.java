/*
 * Keeps a seek bar in step with the ringtone stream volume and reacts to ringer mode changes. init
 * sizes the bar to the ring stream's maximum and shows the current volume. It writes every
 * progress change to the stream and registers a receiver for RINGER_MODE_CHANGED_ACTION.
 */
package com.telvero.internal.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.widget.SeekBar;

import com.selnedor.lib.AppLogger;
import com.telvero.locker.EventLogger;

public class RingerVolumeController {
    AudioManager audioManager;

    public RingerReceiver receiver;
    SeekBar seekBar;
    Context context;
    public class RingerReceiver extends BroadcastReceiver {
        public RingerReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                // getRingerState maps normal to 2, silent to 0 and any other mode to 1. For any
                // non-silent mode the bar re-reads the ring volume; for silent, the mode is set to
                // silent again.
                if (RingerVolumeController.this.getRingerState() != 0) {
                    int volume = RingerVolumeController.this.audioManager.getStreamVolume(AudioManager.STREAM_RING);
                    RingerVolumeController.this.setVolumeProgress(volume);
                } else {
                    RingerVolumeController.this.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                }

            }
        }
    }

    public RingerVolumeController(Context context, SeekBar seekBar) {
        this.seekBar = seekBar;
        this.context = context;
        init();
    }
    public void init() {
        this.audioManager = ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE));
        int volume = this.audioManager.getStreamVolume(AudioManager.STREAM_RING);
        // The bar range equals the ring stream's maximum, so one step is one volume level.
        this.seekBar.setMax(this.audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
        setVolumeProgress(volume);
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Also fires for programmatic setProgress calls, so the receiver's update writes the
            // same volume back. The flags value 0 shows no system volume UI.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                EventLogger.logEvent("WIDGET_RING");
                RingerVolumeController.this.audioManager.setStreamVolume(AudioManager.STREAM_RING, progress, 0);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        registerReceiver();
    }
    private void registerReceiver() {
        try {
            this.receiver = new RingerVolumeController. RingerReceiver();
            IntentFilter filter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
            context.registerReceiver(this.receiver, filter);
            return;
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }
    public void setVolumeProgress(int progress) {
        this.seekBar.setProgress(progress);
    }

    public int getRingerState() {
        AudioManager manager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        // For example, RINGER_MODE_VIBRATE is neither normal nor silent, so it yields 1.
        return manager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL ? 2 : manager.getRingerMode() == AudioManager.RINGER_MODE_SILENT ? 0 : 1;
    }

}
