/*
 * Forwards each click on an image button to one ActionListener, which is read at click time, so
 * setListener may be called after construction.
 */
package com.telvero.internal.controller;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.selnedor.lib.AppLogger;

public class ActionButtonController {
    Context context;
    ImageButton button;
    ActionButtonController.ActionListener listener;

    public ActionButtonController(Context context, ImageButton button) {
        this.context = context;
        this.button = button;
        bindClick();
    }

    public void setListener(ActionButtonController.ActionListener listener) {
        this.listener = listener;

    }

    private void bindClick() {
        this.button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Any exception from the listener is caught and logged here instead of leaving the
                // click handler, including the one raised when no listener has been set.
                try {
                    ActionButtonController.this.listener.onAction();
                }
                catch (Exception e){
                    AppLogger.logError(e);
                }

            }
        });
    }

    public static abstract interface ActionListener {
        public abstract void onAction();
    }


}
