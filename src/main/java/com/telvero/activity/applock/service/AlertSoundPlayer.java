/*
 * Loads one alert sound into a SoundPool on the system stream when constructed, then plays it on
 * request at full left and right volume, once, at normal rate.
 */
package com.telvero.activity.applock.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

public class AlertSoundPlayer {
    private SoundPool soundPool;

    public AlertSoundPlayer(Context context) {
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(context, R.raw.warring01, 1);
    }

    public void playAlert() {
        soundPool.play(1, 1, 1, 0, 0, 1);
    }
}
