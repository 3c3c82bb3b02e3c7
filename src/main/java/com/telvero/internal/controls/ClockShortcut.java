/*
 * Turns taps on an image button into onClockClick calls on an optional listener. The click handler
 * is attached in the constructor and reads the listener at tap time, so setListener may be called
 * later, and a tap with no listener does nothing.
 */
package com.telvero.internal.controls;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

public class ClockShortcut {
    ImageButton button;
    ClockListener listener;

    public ClockShortcut(Context context, ImageButton button) {
        this.button = button;
        bindClick();
    }

    public void setListener(ClockListener listener) {
        this.listener = listener;
    }

    private void bindClick() {
        this.button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (ClockShortcut.this.listener != null) {
                    ClockShortcut.this.listener.onClockClick();
                }
            }
        });
    }

    public interface ClockListener {
        public void onClockClick();
    }
}
