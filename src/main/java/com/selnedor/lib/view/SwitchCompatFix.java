/*
 * The library's switch widget, a SwitchCompat usable by full class name in layouts.
 */
package com.selnedor.lib.view;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

public class SwitchCompatFix extends SwitchCompat {

    public SwitchCompatFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
