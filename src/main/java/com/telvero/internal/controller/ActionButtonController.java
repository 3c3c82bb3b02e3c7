package com.telvero.internal.controller;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.selnedor.lib.AppLogger;

public class ActionButtonController {
    Context context;
    ImageButton button;
    ActionButtonController.ActionListener listener;

    public ActionButtonController(Context paramContext, ImageButton paramImageButton) {
        this.context = paramContext;
        this.button = paramImageButton;
        bindClick();
    }

    public void setListener(ActionButtonController.ActionListener paramActionListener) {
        this.listener = paramActionListener;

    }

    private void bindClick() {
        this.button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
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
