/*
 * Keeps a seek bar and the music stream volume in step in both directions. init sizes the bar to
 * the stream's maximum and shows the current volume. It writes every progress change to the stream
 * and finally registers a receiver, so volume changes made elsewhere move the bar.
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

public class MusicVolumeController {
    public VolumeReceiver volumeReceiver;
    AudioManager audioManager;
    SeekBar seekBar;
    Context context;

    public class VolumeReceiver extends BroadcastReceiver {
        public VolumeReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            // The broadcast can concern any stream, and each one simply re-reads the music volume.
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                int volume = MusicVolumeController.this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                MusicVolumeController.this.setVolumeProgress(volume);
            }
        }
    }
    public MusicVolumeController(Context context, SeekBar seekBar) {
        this.seekBar = seekBar;
        this.context = context;
        init();
    }
    public void init() {
        this.audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        int volume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The range comes from the stream: a stream maximum of 15 makes the bar run 0..15, with
        // one step per volume level.
        this.seekBar.setMax(this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        setVolumeProgress(volume);

        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Also runs for programmatic changes, so an update from the receiver writes the same
            // volume back and logs an event. The flags value 0 shows no system volume UI.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                EventLogger.logEvent("WIDGET_PLAY_MUSIC");
                MusicVolumeController.this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        registerVolumeReceiver();
    }

    private void registerVolumeReceiver() {
        try {
            this.volumeReceiver = new MusicVolumeController.VolumeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            this.context.registerReceiver(this.volumeReceiver, filter);
            return;
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    public void setVolumeProgress(int progress) {
        this.seekBar.setProgress(progress);
    }
}
