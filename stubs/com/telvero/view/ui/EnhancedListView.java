/*
 * Stand-in for Tim Roes' EnhancedListView (de.timroes.android:EnhancedListView), not served here:
 * a ListView whose rows can be swiped away. Once enableSwipeToDismiss() is on, a row dragged
 * sideways (in the allowed direction) by more than a third of the list's width is dismissed: the
 * dismiss callback gets its position. No undo is offered.
 */
package com.telvero.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class EnhancedListView extends ListView {

    /**
     * The library's enum also has START; this stub offers only BOTH and END.
     */
    public enum SwipeDirection {
        BOTH, END
    }

    public interface OnDismissCallback {
        Undoable onDismiss(EnhancedListView listView, int position);
    }

    /** What a dismiss could undo; this stand-in offers no undo. */
    public static abstract class Undoable {
    }

    private OnDismissCallback dismissCallback;
    private SwipeDirection swipeDirection = SwipeDirection.BOTH;
    private boolean swipeEnabled;
    private int touchSlop;
    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private View downView;
    private boolean swiping;

    public EnhancedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public EnhancedListView setDismissCallback(OnDismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
        return this;
    }

    public EnhancedListView setSwipeDirection(SwipeDirection swipeDirection) {
        this.swipeDirection = swipeDirection;
        return this;
    }

    /**
     * The library's enableSwipeToDismiss throws IllegalStateException when no dismiss callback is
     * set; this stub only sets the flag, and onTouchEvent falls back to plain list handling while
     * the callback is null.
     */
    public EnhancedListView enableSwipeToDismiss() {
        swipeEnabled = true;
        return this;
    }

    private boolean allowed(float dx) {
        return swipeDirection == SwipeDirection.BOTH || (swipeDirection == SwipeDirection.END) == (dx > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || dismissCallback == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                downPosition = pointToPosition((int) downX, (int) downY);
                downView = downPosition == INVALID_POSITION ? null : getChildAt(downPosition - getFirstVisiblePosition());
                // A drag that starts on a row belongs to the row, not to a paging parent.
                if (downView != null && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (downView == null) break;
                float dx = ev.getX() - downX;
                if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY) && allowed(dx)) {
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    downView.setTranslationX(dx);
                    downView.setAlpha(Math.max(0f, 1f - Math.abs(dx) / Math.max(1, getWidth())));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    float distance = ev.getX() - downX;
                    downView.setTranslationX(0);
                    downView.setAlpha(1f);
                    swiping = false;
                    downView = null;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && allowed(distance)
                            && Math.abs(distance) > getWidth() / 3f) {
                        dismissCallback.onDismiss(this, downPosition);
                    }
                    return true;
                }
                downView = null;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
