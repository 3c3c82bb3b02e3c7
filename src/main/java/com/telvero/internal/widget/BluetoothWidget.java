/*
 * Shows a Bluetooth icon only while the adapter is on. The constructor sets the icon from the
 * adapter's current state. After that, while the widget is attached to a window, a receiver
 * registered on the application context for adapter state changes keeps it in step through
 * handleStateChange.
 */
package com.telvero.internal.widget;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

public class BluetoothWidget extends FrameLayout {
	ImageView icon;
	public BluetoothReceiver receiver;
	
	public BluetoothWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
		updateVisibility();
	}
	
	private void setup(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View view = inflater.inflate(R.layout.bluetooth_view, null);
		addView(view);
		
		icon = (ImageView) view.findViewById(R.id.bluetooth_widget_img);
	
		receiver = new BluetoothReceiver();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getContext().getApplicationContext().registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().getApplicationContext().unregisterReceiver(receiver);
	}
	
	public  void updateVisibility() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A null default adapter means the device has no Bluetooth, so the icon stays hidden.
		if (adapter == null) icon.setVisibility(View.GONE);
		else {
			if (!adapter .isEnabled()) icon.setVisibility(View.GONE);
			else {
				icon.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void handleStateChange(Intent intent) {
		if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
			// Turning-on counts as on and turning-off as off, so the icon changes as soon as a
			// transition starts. The ERROR default and any other value leave the visibility as it
			// was.
			switch (state) {
				case BluetoothAdapter.STATE_TURNING_ON:
				case BluetoothAdapter.STATE_ON:
					icon.setVisibility(View.VISIBLE);
					break;
				case BluetoothAdapter.STATE_OFF:
				case BluetoothAdapter.STATE_TURNING_OFF:
					icon.setVisibility(View.GONE);
					break;
			}
		}
	}
	
	public class BluetoothReceiver extends BroadcastReceiver 
	{
	    @Override
	    public void onReceive(Context context, Intent intent) 
	    {	    	
	    	handleStateChange(intent);
	    }
	}
}
