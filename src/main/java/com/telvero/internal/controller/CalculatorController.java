package com.telvero.internal.controller;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.selnedor.lib.AppLogger;

public class CalculatorController {
    CalculatorController.CalculatorListener listener;
    Context context;
    ImageButton button;

    public void setListener(CalculatorListener paramCalculatorListener) {
        this.listener = paramCalculatorListener;
    }

    public interface CalculatorListener {
        public void onCalculatorClick();
    }

    public CalculatorController(Context paramContext, ImageButton paramImageButton) {
        AppLogger.log("CalculatorController constructor");
        this.context = paramContext;
        this.button = paramImageButton;
        bindClick();
    }

    private void bindClick() {
        this.button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                AppLogger.log("CalculatorController onClick");
                if (CalculatorController.this.listener != null) {
                    CalculatorController.this.listener.onCalculatorClick();
                }
            }
        });

    }


}
