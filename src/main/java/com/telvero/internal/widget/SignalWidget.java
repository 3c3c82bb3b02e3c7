/*
 * Shows the phone's network state as a view. setup inflates the signal layout and, depending on
 * airplane mode when the widget is built, shows either the airplane icon or the signal icon with
 * the operator name. updateSignalLevel then swaps the signal icon among five levels, taking either
 * a raw level or a dBm reading. updateOperatorName refreshes the name from the locker settings,
 * which also supply the name's font.
 */
package com.telvero.internal.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnedor.lib.AppLogger;
import com.telvero.locker.AdConfig;
import com.telvero.locker.LockerSettings;

public class SignalWidget extends FrameLayout {

    ImageView networkSignal, airplaneIcon;
    TextView operatorName;
    SharedPreferences pres;
    LinearLayout signalLayout, airplaneLayout;
    Context context;

    public SignalWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        setup(context);
    }

    private void setup(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.signal_view, null);

        pres = context.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);

        signalLayout = (LinearLayout) view.findViewById(R.id.signalLayout);
        airplaneLayout = (LinearLayout) view.findViewById(R.id.airPlanLayout);
        airplaneIcon = (ImageView) view.findViewById(R.id.airplane);
        networkSignal = (ImageView) view.findViewById(R.id.network_signal);
        operatorName = (TextView) view.findViewById(R.id.operator_name);
        // Starting icons, replaced later by the no-SIM icon or by updateSignalLevel.
        networkSignal.setImageResource(R.drawable.ic_signal_1);
        airplaneIcon.setImageResource(R.drawable.ic_airplanemode_active_white);
        if (AdConfig.isAirplaneMode(context)) {
            signalLayout.setVisibility(GONE);
            airplaneLayout.setVisibility(VISIBLE);
        } else {
            signalLayout.setVisibility(VISIBLE);
            airplaneLayout.setVisibility(GONE);
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // Without a ready SIM the no-SIM icon replaces the signal icon and the name is
                // removed from the layout. A failure reading the state is logged and setup goes
                // on.
                if (manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    AppLogger.log(" NetworkText === "+ LockerSettings.getInstance(context).getNetworkText());
                    operatorName.setText(LockerSettings.getInstance(context).getNetworkText());
                } else  {
                    networkSignal.setImageResource(R.drawable.ic_signal_cellular_no_sim);
                    operatorName.setVisibility(View.GONE);
                }
            } catch (Exception e){
                AppLogger.logException(e);
            }

            String fontName = LockerSettings.getInstance(context).getTextFont();
            Typeface tf;
            // An empty font name keeps the default typeface; any other name is loaded from the
            // assets folder fonts, so a.ttf reads fonts/a.ttf. The name must not be null.
            if (fontName.isEmpty()) {
                tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            } else {
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
            }
            operatorName.setTypeface(tf);

        }

        // The inflated view was created without a parent, so it only joins the widget here.
        this.addView(view);
    }

    /**
     * Any network type other than 1 or 2 leaves the icon as it is.
     */
    public void updateSignalLevel(int level, int networktype) {

        // type 1 reports a level where 99 means unknown, type 2 reports a dBm value
        if (networktype == 1) {
            if (level == 99) {
                // INVISIBLE hides the icon but keeps its space in the layout.
                networkSignal.setVisibility(INVISIBLE);
            } else {
                networkSignal.setVisibility(VISIBLE);
                // Level 16 and up shows ic_signal_4, 12 to 15 ic_signal_3, 8 to 11 ic_signal_2, 5
                // to 7 ic_signal_1 and anything lower ic_signal_0. Level 10, for example, shows
                // ic_signal_2.
                if (level >= 16) {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_signal_4, networkSignal);
                } else if (level >= 12) {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_signal_3, networkSignal);
                } else if (level >= 8) {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_signal_2, networkSignal);
                } else if (level >= 5) {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_signal_1, networkSignal);
                } else {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_signal_0, networkSignal);
                }
            }
        } else if (networktype == 2) {
            // This branch always makes the icon visible again, undoing a hide from an unknown type
            // 1 reading.
            networkSignal.setVisibility(VISIBLE);
            // Readings of -75 and above show ic_signal_4, -85 to -76 ic_signal_3, -95 to -86
            // ic_signal_2, -100 to -96 ic_signal_1, and anything below shows ic_signal_0. A
            // reading of -90 shows ic_signal_2.
            if (level >= -75) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_signal_4, networkSignal);
            } else if (level >= -85) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_signal_3, networkSignal);
            } else if (level >= -95) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_signal_2, networkSignal);
            } else if (level >= -100) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_signal_1, networkSignal);
            } else {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_signal_0, networkSignal);
            }
        }
    }
    public void updateOperatorName(String text) {
        // The text only decides whether to update; the shown name is always read from
        // LockerSettings, so an empty or null text changes nothing.
        if (!TextUtils.isEmpty(text)) {
            operatorName.setText(LockerSettings.getInstance(context).getNetworkText());
        }
    }
}
