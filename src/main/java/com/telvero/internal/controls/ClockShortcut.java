package com.telvero.internal.controls;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

public class ClockShortcut {
    ImageButton button;
    ClockListener listener;

    public ClockShortcut(Context paramContext, ImageButton paramImageButton) {
        this.button = paramImageButton;
        bindClick();
    }

    public void setListener(ClockListener paramClockListener) {
        this.listener = paramClockListener;
    }

    private void bindClick() {
        this.button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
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
