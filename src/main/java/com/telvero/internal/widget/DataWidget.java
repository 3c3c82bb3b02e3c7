/*
 * Shows a mobile-data icon or a Wi-Fi icon depending on which connection is up, and neither when
 * offline. A receiver registered on the given context for connectivity broadcasts while the widget
 * is attached to a window does all the work. The icons are not set at construction, so they keep
 * their layout visibility until the first broadcast arrives. Which network query is used depends on
 * the platform level.
 */
package com.telvero.internal.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.selnedor.lib.AppLogger;

public class DataWidget extends FrameLayout {
	
	ImageView wifiIcon;
	ImageView mobileIcon;
	public DataReceiver receiver;
	
	public DataWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}
	
	private void setup(Context context) {
		// Any failure during inflation or registration is logged, and the widget is left partly
		// built.
		try {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			View view = inflater.inflate(R.layout.data_view, null);
			addView(view);
			
			wifiIcon = (ImageView) view.findViewById(R.id.data_widget_img);
			mobileIcon = (ImageView) view.findViewById(R.id.data_widget_img2);
		
			receiver = new DataReceiver();
		} catch (Exception e) {
			AppLogger.logError(e);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(receiver);
	}
	
	public class DataReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) {

			boolean isConnected = false;

			ConnectivityManager conMan = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// Below API 23, Wi-Fi and mobile are queried one by one; from API 23 on, only the
			// active network is read.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				NetworkInfo netInfoWifi = conMan
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo netInfo3G = conMan
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

				// A null NetworkInfo means the device lacks that network type, and it is treated
				// as not connected.
				if ((netInfoWifi != null && netInfoWifi
						.isConnectedOrConnecting())
						|| (netInfo3G != null && netInfo3G
								.isConnectedOrConnecting()))
					isConnected = true;
				
				if (isConnected) {
					// Mobile is checked first, so when both report connected or connecting, only
					// the mobile icon shows.
					if (netInfo3G != null && netInfo3G.isConnectedOrConnecting()) {
						mobileIcon.setVisibility(VISIBLE);
						wifiIcon.setVisibility(GONE);
					}
					else if (netInfoWifi != null && netInfoWifi.isConnectedOrConnecting()) {
						mobileIcon.setVisibility(GONE);
						wifiIcon.setVisibility(VISIBLE);
					}
					else {
						mobileIcon.setVisibility(GONE);
						wifiIcon.setVisibility(GONE);
					}
				}
				else {
					mobileIcon.setVisibility(GONE);
					wifiIcon.setVisibility(GONE);
				}
			} else {
				ConnectivityManager cm = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				// Active network types other than mobile or Wi-Fi, such as Ethernet, leave both
				// icons as they were.
				if (activeNetwork != null) {
					if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
						mobileIcon.setVisibility(VISIBLE);
						wifiIcon.setVisibility(GONE);
					}
					else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
						mobileIcon.setVisibility(GONE);
						wifiIcon.setVisibility(VISIBLE);
					}
				}
				else {
					mobileIcon.setVisibility(GONE);
					wifiIcon.setVisibility(GONE);
				}
			}
		}
	}
}
