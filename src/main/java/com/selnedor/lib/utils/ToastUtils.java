package com.selnedor.lib.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {

    /** Shows the message in the given text view for a while (a window of the lock screen), else as a Toast. */
    public static void show(Context context, String message, boolean longDuration, final TextView target) {
        if (target == null) {
            Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            return;
        }
        target.setText(message);
        target.setVisibility(View.VISIBLE);
        target.postDelayed(new Runnable() {
            @Override
            public void run() {
                target.setVisibility(View.GONE);
            }
        }, longDuration ? 3500 : 2000);
    }
}
