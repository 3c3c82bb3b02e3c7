/*
 * Forwards clicks on an image button to an optional CalculatorListener and logs construction and
 * each click.
 */
package com.telvero.internal.controller;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.selnedor.lib.AppLogger;

public class CalculatorController {
    CalculatorController.CalculatorListener listener;
    Context context;
    ImageButton button;

    public void setListener(CalculatorListener listener) {
        this.listener = listener;
    }

    /**
     * Single callback fired on each click of the wrapped button.
     */
    public interface CalculatorListener {
        public void onCalculatorClick();
    }

    public CalculatorController(Context context, ImageButton button) {
        AppLogger.log("CalculatorController constructor");
        this.context = context;
        this.button = button;
        bindClick();
    }

    private void bindClick() {
        this.button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AppLogger.log("CalculatorController onClick");
                // With no listener set, a click is only logged and otherwise does nothing.
                if (CalculatorController.this.listener != null) {
                    CalculatorController.this.listener.onCalculatorClick();
                }
            }
        });

    }


}
