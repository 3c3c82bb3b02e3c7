/*
 * Shows the battery percentage, a level icon and a charging indicator, inflated from a layout into
 * this frame. While attached to a window it registers a receiver for battery-change broadcasts on
 * the application context. It feeds the intent returned by that registration straight into
 * updateBattery, so the widget is filled before the first broadcast arrives. Later broadcasts reach
 * updateBattery through the inner receiver; detaching unregisters it. The percentage text also
 * takes the font chosen in the locker settings.
 */
package com.telvero.internal.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.telvero.locker.LockerSettings;

public class BatteryWidget extends FrameLayout  {
	
	ImageView icon;
	ImageView statusIcon;
	TextView percentText;
	BatteryReceiver receiver;
	
	public BatteryWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}
	
	private void setup(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View view = inflater.inflate(R.layout.battery_view, null);
		
		icon = (ImageView) view.findViewById(R.id.battery_img);
		statusIcon = (ImageView) view.findViewById(R.id.battery_stt);
		percentText = (TextView) view.findViewById(R.id.battery_percentage);
		
		addView(view);
		
		receiver = new BatteryReceiver(); 

		SharedPreferences preferences = context.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
		String font = LockerSettings.getInstance(context).getTextFont();	
		// An empty font name means the default typeface; otherwise the name is loaded from the
		// assets "fonts" folder.
		Typeface taFont = font.isEmpty()  ? Typeface.create(Typeface.DEFAULT, Typeface.NORMAL) : Typeface.createFromAsset(context.getAssets(), "fonts/" + font);
		percentText.setTypeface(taFont);
	}
		
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the latest battery intent
		// right away.
		Intent intent = getContext().getApplicationContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		updateBattery(intent);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().getApplicationContext().unregisterReceiver(receiver);
	}

	private void updateBattery(Intent intent) {
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
		boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
		
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		
		// Level is scaled to 0–100 with integer division; for example, level 45 of scale 50 gives
		// 90.
		int percentage = (level * 100 ) / scale;
		
		percentText.setText(percentage+"%");
		
		// Each threshold picks the nearest icon at or below the value: 95% shows ic_bat_90, 60%
		// shows ic_bat_50, and 24% shows ic_bat_10.
		if (percentage == 100) icon.setImageResource(R.drawable.ic_bat_100);
		else if (percentage >= 90) icon.setImageResource(R.drawable.ic_bat_90);
		else if (percentage >= 70) icon.setImageResource(R.drawable.ic_bat_70);
		else if (percentage >= 50) icon.setImageResource(R.drawable.ic_bat_50);
		else if (percentage >= 25) icon.setImageResource(R.drawable.ic_bat_30);
		else icon.setImageResource(R.drawable.ic_bat_10);
		
		
		// Only the AC and USB plug values show the charging icon; any other plug value, or -1 when
		// none is given, hides it.
		if (!acCharge && !usbCharge ) statusIcon.setVisibility(View.INVISIBLE);
		else {
			statusIcon.setVisibility(View.VISIBLE);
		}
	}
	
	public class BatteryReceiver extends BroadcastReceiver 
	{
	    @Override
	    public void onReceive(Context context, Intent intent) 
	    {
	    	// A receiver registered without a Handler gets onReceive on the main thread, so the
	    	// views can be updated directly here.
	    	updateBattery(intent);
	    }
	}
}
