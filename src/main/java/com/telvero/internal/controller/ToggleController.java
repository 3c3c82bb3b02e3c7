/*
 * Keeps a context, a KImageButton and an icon id array as protected fields; the constructor sets
 * only the first two.
 */
package com.telvero.internal.controller;

import android.content.Context;

import com.telvero.internal.widget.KImageButton;

public class ToggleController {
    protected Context context;
    protected KImageButton button;
    protected int[] iconIds;

    public ToggleController(Context context, KImageButton button) {
        this.context = context;
        this.button = button;
    }
}
