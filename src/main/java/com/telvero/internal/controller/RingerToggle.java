/*
 * Cycles the phone ringer through silent, vibrate and normal each time the wrapped button is
 * clicked, and shows the matching icon. On Android M and later the click handler first checks that
 * the app may change Do Not Disturb policy. Without that access it opens the policy-access
 * settings screen and shows a five-second message on the lock screen service's text view, and
 * changes nothing. The enabled flag records whether that check passed and steers getRingerState,
 * which both the icon lookup and the next-state choice read.
 */
package com.telvero.internal.controller;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.selnedor.lib.AppLogger;
import com.telvero.activity.LockScreenService;
import com.telvero.internal.widget.KImageButton;
import com.telvero.locker.EventLogger;

public class RingerToggle extends ToggleController {

	/**
	 * Starts false, so the icon shown at construction is the "not yet allowed" one at index 3
	 * until the first successful click.
	 */
	Boolean enabled = false;
	LockScreenService service;

	public RingerToggle(Context context, KImageButton button, LockScreenService service)
	{
		super(context, button);
		this.service = service;
		setup();
	}
	
	private void setup() {
		try {
			// Indexed directly by getRingerState's 0 to 3 result, so the order must match those
			// values.
			iconIds = new int[] { R.drawable.mute_normal, R.drawable.vabrite_pressed, R.drawable.mute_pressed, R.drawable.vabrite_disabled };
			button.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View view) {
					EventLogger.logEvent("WIDGET_VIBRATE");
					NotificationManager notificationManager =
							(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (!notificationManager.isNotificationPolicyAccessGranted()) {
							// Cleared so that a later icon refresh shows the not-allowed icon.
							enabled = false;
							Intent intent = new Intent(
									android.provider.Settings
											.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
							Toast.makeText(context, "Please unlock and grant permission to control sound state", Toast.LENGTH_SHORT).show();
							// The lock-screen text view is shown alongside the Toast and hidden
							// again after 5000 ms by the posted Runnable.
							service.toastText.setText("Please unlock and grant permission to control sound state");
							service.toastText.setVisibility(View.VISIBLE);
							Handler h = new Handler();
							h.postDelayed(new Runnable() {
								public void run() {
									service.toastText.setVisibility(View.GONE);
								}
							}, 5000);
						} else {
							// enabled must be set before getNextState, otherwise getRingerState
							// would report 3 and the next state would be 4.
							enabled = true;
							setRingerState(getNextState());
						}
					}
					else {
						enabled = true;
						setRingerState(getNextState());
					}
				}
			});
			updateIcon();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 0 = silent, 1 = vibrate, 2 = normal, 3 = sound control not yet allowed
	public int getRingerState() {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int result = 0;
		// The permission state overrides the real ringer mode.
		if (!enabled)
			return 3;
		else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) result = 2;
		else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) result = 0;
		else result = 1;
		return result;
	}
	
	public int getNextState() {
		int currentState = getRingerState();
		// Wraps normal back to silent, giving the cycle 0 → 1 → 2 → 0; for example, vibrate (1)
		// becomes normal (2).
		if (currentState == 2) return 0;
		return currentState + 1;
	}

	private void updateIcon() {
		int state = getRingerState();
		button.setImageResource(iconIds[state]);
	}

	public void setRingerState(int state) {
		try {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

			// State 3 leaves the audio mode alone; only the icon is refreshed.
			if (state != 3) {
				if (state == 0 /*Ringtone Mode Off*/) {
					audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				}else if (state == 1) {
					audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				}else {
					audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				}
			}
			// The icon refresh is posted to this thread's looper, so it runs after the current
			// click handling and reads the mode just set.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					updateIcon();
				}
			});
		} catch (Exception e) {
			AppLogger.logError(e);
		}
	}
}
