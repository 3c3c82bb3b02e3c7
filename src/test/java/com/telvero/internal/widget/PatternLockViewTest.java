package com.telvero.internal.widget;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.telvero.internal.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The grid drawn by touch and the cell-to-digit rule every pattern screen stores and compares. */
@RunWith(RobolectricTestRunner.class)
public class PatternLockViewTest {

    private final List<String> calls = new ArrayList<>();

    @Test
    public void touchesGiveCellsAsDigits() {
        LockPatternView view = new LockPatternView(RuntimeEnvironment.getApplication());
        view.setPadding(20, 20, 20, 20);
        view.setOnPatternListener(new LockPatternView.OnPatternListener() {
            public void onPatternStart() { calls.add("start"); }
            public void onPatternCleared() { calls.add("cleared"); }
            public void onPatternCellAdded(List<Point> p) { calls.add("+" + PatternUtils.patternToString(p)); }
            public void onPatternDetected(List<Point> p) { calls.add("=" + PatternUtils.patternToString(p)); }
        });
        draw(view, 0, 1, 2, 5);
        assertEquals(Arrays.asList("start", "+0", "+01", "+012", "+0125", "=0125"), calls);
        assertTrue(view.isPatternDrawn());
        view.clearPattern();
        assertFalse(view.isPatternDrawn());

        // A straight jump over a cell takes that cell too; a cell is used once.
        calls.clear();
        draw(view, 6, 2, 0, 4);
        assertEquals("=64210", calls.get(calls.size() - 1));
        // Touching outside every cell starts nothing and reports a cleared grid.
        calls.clear();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(Arrays.asList("cleared"), calls);
        assertFalse(view.isPatternDrawn());
    }

    /** Lays the view out at 300x300 and drags a finger through the centres of the given cells (digit = row*3+column). */
    private static void draw(View v, int... cells) {
        v.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 300, 300);
        float w = (300 - v.getPaddingLeft() - v.getPaddingRight()) / 3f, h = (300 - v.getPaddingTop() - v.getPaddingBottom()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = v.getPaddingLeft() + w * (cells[i] % 3 + 0.5f), y = v.getPaddingTop() + h * (cells[i] / 3 + 0.5f);
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length - 1) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_UP, x, y, 0));
        }
    }
}
