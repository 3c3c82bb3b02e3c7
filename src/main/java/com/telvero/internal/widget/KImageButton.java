/*
 * Draws a white ripple circle over an image button on each press. A touch-down on an enabled
 * button sets the animating flag and requests a redraw. Each onDraw then paints the circle, grows
 * it by 3 px, lowers its alpha by step and invalidates again, until the radius passes maxRadius
 * and radius and alpha reset. The circle's center comes from the first layout pass.
 */
package com.telvero.internal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.selnedor.lib.AppLogger;

/**
 * ImageButton that draws a fading, growing circle when pressed.
 */
public class KImageButton extends ImageButton
{
    private boolean animating = false;
    Paint paint;
    private float radius;
    private float maxRadius; // this is defined through styled attrs
    private int alpha = 160;
    private int step;
    private Point center;
    private int color;


    public KImageButton(Context context)
    {
        this(context, null);
    }
    public KImageButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public KImageButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.KImageButton);
        // Reads the first styleable attribute as a pixel size, falling back to 33dp converted with
        // the display density.
        maxRadius = a.getDimensionPixelSize(0,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33,context.getResources().getDisplayMetrics()));

        color = Color.WHITE;
        initPaint(context);
    }

    private void initPaint(Context c) {
        radius = maxRadius / 2.0f;
        // Growing from maxRadius/2 to maxRadius at 3 px per frame takes (maxRadius/2)/3 frames, so
        // dividing alpha by that makes it fade to near zero by the end. For example, maxRadius 99
        // px gives 16.5 frames and a step of 160/16.5 = 9.7, truncated to 9.
        step = (int) (alpha / ((maxRadius/2.0f) / 3.0f));
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setAlpha(alpha);

        center = new Point();
        // The listener removes itself after the first layout, so center is set once and later size
        // changes do not move it.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {


            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                center.x = getWidth() / 2;
                center.y = getHeight() / 2;
                // removeGlobalOnLayoutListener is the method name before API 16.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    public boolean isActive() {
        return isEnabled();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating) {
            canvas.save();
            canvas.drawCircle(center.x, center.y, radius, paint);
            canvas.restore();
            radius += 3f;
            // Alpha is clamped at 0 instead of going negative.
            if(alpha-step>=0){
                alpha = alpha - step;
            }else{
                alpha = 0;
            }
            paint.setAlpha(alpha);
            // With maxRadius 99, the radius climbs from 49.5 in 3 px steps and passes 99 after 17
            // frames, with alpha at 160 − 17·9 = 7.
            if (radius > maxRadius) {
                radius = maxRadius / 2.0f;
                alpha = 160;
                animating = false;
            }

            // Each frame schedules the next one; the loop stops only through the reset above.
            invalidate();
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                AppLogger.logMessage("onTouchEvent Down");
                if (isActive()){
                    AppLogger.logMessage("onTouchEvent Down 222222222222");
                    startAnimation();
                }
                break;
        }

        // Passing the event on keeps normal press and click handling, which the toggle
        // controllers' click listeners rely on.
        return super.onTouchEvent(event);
    }

    public void startAnimation() {
        // postInvalidate may be called off the UI thread; a press during an animation continues it
        // from the current radius and alpha.
        animating = true;
        postInvalidate();
    }
}
