/*
 * The pattern grid preview of TKCustomImageActivity: a LockPatternView the user can draw on to
 * try a node image before it is applied. setNodeImage shows a picked image without saving it
 * (null: the default nodes); getNodeImage gives the image on show.
 */
package com.telvero.internal.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

public class SetPatternView extends LockPatternView {

    public SetPatternView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SetPatternView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPracticeMode(true);
    }

    public void setNodeImage(Bitmap bitmap) {
        nodeBitmap = bitmap;
        invalidate();
    }

    public Bitmap getNodeImage() {
        return nodeBitmap;
    }
}
