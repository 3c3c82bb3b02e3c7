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

        public void onReceive(Context paramContext, Intent paramIntent) {
            if (paramIntent.getAction().equals("android.media.RINGER_MODE_CHANGED")) {
                if (RingerVolumeController.this.getRingerState() != 0) {
                    int volume = RingerVolumeController.this.audioManager.getStreamVolume(2);
                    RingerVolumeController.this.setVolumeProgress(volume);
                } else {
                    RingerVolumeController.this.audioManager.setRingerMode(0);
                }

            }
        }
    }

    public RingerVolumeController(Context paramContext, SeekBar paramSeekBar) {
        this.seekBar = paramSeekBar;
        this.context = paramContext;
        init();
    }
    public void init() {
        this.audioManager = ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE));
        int i = this.audioManager.getStreamVolume(2);
        this.seekBar.setMax(this.audioManager.getStreamMaxVolume(2));
        setVolumeProgress(i);
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean) {
                EventLogger.logEvent("WIDGET_RING");
                RingerVolumeController.this.audioManager.setStreamVolume(AudioManager.STREAM_RING, paramInt, 0);
            }

            public void onStartTrackingTouch(SeekBar paramSeekBar) {
            }

            public void onStopTrackingTouch(SeekBar paramSeekBar) {
            }
        });
        registerReceiver();
    }
    private void registerReceiver() {
        try {
            this.receiver = new RingerVolumeController. RingerReceiver();
            IntentFilter localIntentFilter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
            context.registerReceiver(this.receiver, localIntentFilter);
            return;
        } catch (Exception localException) {
            AppLogger.logError(localException);
        }
    }
    public void setVolumeProgress(int paramInt) {
        this.seekBar.setProgress(paramInt);
    }

    public int getRingerState() {
        AudioManager localAudioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        return localAudioManager.getRingerMode() == 2 ? 2 : localAudioManager.getRingerMode() == 0 ? 0 : 1;
    }

}
