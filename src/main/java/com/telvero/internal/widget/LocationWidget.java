/*
 * Shows a location icon when location is turned on in system settings. The check runs once during
 * setup, and nothing here updates the icon afterwards.
 */
package com.telvero.internal.widget;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

public class LocationWidget extends FrameLayout {
	ImageView icon;
	
	public LocationWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}
	
	public void setup(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.location_view, null);
		icon = (ImageView) view.findViewById(R.id.location_widget_img);
		
		if (isLocationEnabled(context)) icon.setVisibility(VISIBLE);
		else icon.setVisibility(GONE);
		
		addView(view);
	}
	
	public static boolean isLocationEnabled(Context context)
	{
	    int locationMode = 0;
	    String locationProviders;

	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
	        try {
	        	// From KitKat on, the LOCATION_MODE setting decides, and a missing setting counts
	        	// as off.
	        	locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
	        } 
	        catch (Settings.SettingNotFoundException e) {
	            e.printStackTrace();
	            return false;
	        }
	        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
	    }else{
	        // Before KitKat, location counts as on when the allowed-providers list is non-empty.
	        locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
	        return !TextUtils.isEmpty(locationProviders);
	    }
	}
}
