/*
 * Toggles Wi-Fi on and off from a button and keeps the icon in step. The on/off state is cached in
 * wifiEnabled. It is read once from WifiManager at init and afterwards changed only by
 * setWifiState, so the icon follows the last requested state rather than re-reading the system.
 */
package com.telvero.internal.controller;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.view.View;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.selnedor.lib.AppLogger;
import com.telvero.internal.widget.KImageButton;
import com.telvero.locker.EventLogger;

public class WifiToggle extends ToggleController {
	
	public static final int[] states = new int[] { 0, 1 };
	private boolean wifiEnabled;
	WifiManager wifiManager;

	public WifiToggle(Context context, KImageButton button)
	{
		super(context, button);
		init();
	}
	
	public void init() {
		try {
			iconIds = new int[] { R.drawable.ic_wifi_normal, R.drawable.ic_wifi_checked };
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			wifiEnabled = wifiManager.isWifiEnabled();
			updateIcon();
			button.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View view) {
					EventLogger.logEvent("WIDGET_WIFI");
					// Subtracting the current state from 1 flips 0 to 1 and 1 to 0.
					setWifiState(1-getWifiState());
				}
			});
		} catch (Exception | OutOfMemoryError e) {
			AppLogger.logError(e);
		}
	}

	private void updateIcon() {
		if (wifiEnabled ) button.setImageResource(iconIds[1]);
		else button.setImageResource(iconIds[0]);
	}

	public int getWifiState() {
		return ((wifiEnabled)?states[1]:states[0]);
	}

	public void setWifiState(int state) {
		// Any value other than 0 turns Wi-Fi on.
		if (state==0) {
			wifiEnabled = false;
			wifiManager.setWifiEnabled(false);
		} else {
			wifiEnabled = true;
			wifiManager.setWifiEnabled(true);
		}
		Handler h = new Handler();
		// The icon is redrawn 300 ms after the request, from the cached flag.
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateIcon();
			}
		}, 300);
	}
}
