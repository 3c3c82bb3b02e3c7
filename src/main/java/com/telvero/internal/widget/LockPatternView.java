/*
 * The 3x3 pattern grid drawn by touch. A touch on a cell starts a pattern, each cell the finger
 * passes is added (a cell jumped over in a straight line is added too), and lifting the finger
 * reports the whole list. The finished pattern stays on show until clearPattern. In practice mode
 * the drawn path and the chosen cells are shown. Nodes are drawn with the node image chosen in
 * TKCustomImageActivity when one is saved, otherwise as plain circles.
 */
package com.telvero.internal.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selnedor.lib.AppLogger;
import com.telvero.internal.Point;
import com.telvero.locker.LockerSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Touch state lives in pattern (the cells in order), selected and the flags inProgress and drawn.
 * onTouchEvent changes that state, and onDraw only reads it.
 */
public class LockPatternView extends View {

    /**
     * Added cells and detected patterns reach the listener as fresh copies, so a listener may keep
     * the list while the view changes its own.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Point> pattern);

        void onPatternDetected(List<Point> pattern);
    }

    private final List<Point> pattern = new ArrayList<>();
    /**
     * Indexed [row][column], i.e. [y][x]; it mirrors the contents of pattern so that a cell can be
     * added only once.
     */
    private final boolean[][] selected = new boolean[3][3];
    private OnPatternListener listener;
    /**
     * inProgress is true from the first hit cell until the finger lifts or the gesture is
     * cancelled. drawn is set when the finger lifts with a non-empty pattern and blocks new cells
     * until the next ACTION_DOWN or clearPattern.
     */
    private boolean inProgress = false;
    private boolean drawn = false;
    private boolean practiceMode = false;
    /**
     * Last finger position, which onDraw uses to extend the path from the last cell while drawing
     * is in progress.
     */
    private float touchX, touchY;
    /**
     * Protected so SetPatternView can swap it; null means nodes are drawn as plain circles.
     */
    protected Bitmap nodeBitmap;
    private final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockPatternView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        nodePaint.setColor(Color.WHITE);
        // Semi-transparent white (alpha 0x99) for the connecting path.
        pathPaint.setColor(0x99FFFFFF);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        // Skipped in the layout editor preview, which therefore always shows the default circles.
        if (!isInEditMode()) loadNodeImage();
    }

    /**
     * Reads the saved node image (a file under files/pattern/); none means the default circles.
     */
    protected void loadNodeImage() {
        try {
            String file = LockerSettings.getInstance(getContext()).getPatternNodeImage();
            if (file != null && !file.isEmpty() && new File(file).exists()) {
                nodeBitmap = BitmapFactory.decodeFile(file);
            }
        } catch (Exception | OutOfMemoryError e) {
            AppLogger.logError(e);
        }
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setPracticeMode(boolean practiceMode) {
        this.practiceMode = practiceMode;
        invalidate();
    }

    /**
     * True while a finished pattern is still on show, i.e. it was not cleared and no new drawing
     * has started since the finger was lifted.
     */
    public boolean isPatternDrawn() {
        return drawn && !pattern.isEmpty();
    }

    public void clearPattern() {
        resetPattern();
        invalidate();
    }

    private void resetPattern() {
        pattern.clear();
        for (boolean[] row : selected) Arrays.fill(row, false);
        inProgress = false;
        drawn = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // With one dimension unspecified the view copies the other, and the smaller side wins, so
        // the grid is always square; for example, 1080 by 1400 gives 1080 by 1080.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) w = h;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) h = w;
        int side = Math.min(w, h);
        setMeasuredDimension(side, side);
    }

    private float cellWidth() {
        // One third of the inner width. centerX puts column c at the middle of its third: with 900
        // px and no padding, column 1 sits at 300 * 1.5 = 450.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    private float nodeRadius() {
        // A node's diameter is 60 percent of the smaller cell side.
        return Math.min(cellWidth(), cellHeight()) * 0.3f;
    }

    private Point hitCell(float x, float y) {
        // A touch counts only within 40 percent of the smaller cell side from a centre, a little
        // wider than the node, so the gaps between cells hit nothing; 300 px cells give a 120 px
        // hit radius.
        float hit = Math.min(cellWidth(), cellHeight()) * 0.4f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                if (Math.hypot(x - centerX(column), y - centerY(row)) <= hit) return new Point(column, row);
            }
        }
        return null;
    }

    private void addCell(Point cell) {
        if (!pattern.isEmpty()) {
            Point last = pattern.get(pattern.size() - 1);
            // The check below fires only when both steps are even, i.e. 0 or ±2. A move to a
            // neighbour or a knight-like move adds nothing in between, while (0,0) to (2,0) adds
            // (1,0) and (0,0) to (2,2) adds (1,1).
            int dx = cell.x - last.x, dy = cell.y - last.y;
            // A straight jump over one cell (e.g. 0 to 2, or 0 to 8) takes the middle cell too.
            if (dx % 2 == 0 && dy % 2 == 0 && !selected[last.y + dy / 2][last.x + dx / 2]) {
                // The middle cell is added before the target, which keeps the pattern in path
                // order, and it is reported through onPatternCellAdded as well.
                selectCell(new Point(last.x + dx / 2, last.y + dy / 2));
            }
        }
        selectCell(cell);
    }

    private void selectCell(Point cell) {
        selected[cell.y][cell.x] = true;
        pattern.add(cell);
        if (listener != null) listener.onPatternCellAdded(new ArrayList<>(pattern));
    }

    private void startPattern() {
        inProgress = true;
        // Stops a scrolling parent from taking over the gesture once drawing has begun.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        if (listener != null) listener.onPatternStart();
    }

    private void handleMove(float x, float y) {
        touchX = x;
        touchY = y;
        // After a finished pattern, moves only update the finger position; new cells wait for the
        // next ACTION_DOWN.
        if (drawn) return;
        Point cell = hitCell(x, y);
        // Cells already chosen are ignored, so each cell appears at most once, and the first cell
        // hit also starts the pattern.
        if (cell != null && !selected[cell.y][cell.x]) {
            if (!inProgress) startPattern();
            addCell(cell);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every new touch discards the previous pattern, so a finished pattern stays on
                // show only until the next touch.
                resetPattern();
                handleMove(event.getX(), event.getY());
                // A touch that lands between cells reports onPatternCleared instead of
                // onPatternStart.
                if (!inProgress && listener != null) listener.onPatternCleared();
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The batched historical samples are checked as well, so a fast swipe does not
                // skip a cell that only an intermediate sample touched.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    handleMove(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                handleMove(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                handleMove(event.getX(), event.getY());
                inProgress = false;
                // onPatternDetected fires once per gesture and only if at least one cell was hit;
                // a tap between cells reports nothing here.
                if (!pattern.isEmpty() && !drawn) {
                    drawn = true;
                    if (listener != null) listener.onPatternDetected(new ArrayList<>(pattern));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel before any cell was hit leaves the state alone; a cancel during drawing
                // throws the partial pattern away.
                if (inProgress) {
                    resetPattern();
                    if (listener != null) listener.onPatternCleared();
                }
                invalidate();
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = nodeRadius();
        // When practice mode is off, show is false, so selection changes nothing on screen and
        // only the nine idle nodes are drawn.
        boolean show = practiceMode && !pattern.isEmpty();
        if (show) {
            path.rewind();
            for (int i = 0; i < pattern.size(); i++) {
                Point p = pattern.get(i);
                if (i == 0) path.moveTo(centerX(p.x), centerY(p.y));
                else path.lineTo(centerX(p.x), centerY(p.y));
            }
            // While the finger is down, the line continues from the last cell to the finger.
            if (inProgress) path.lineTo(touchX, touchY);
            pathPaint.setStrokeWidth(r * 0.25f);
            canvas.drawPath(path, pathPaint);
        }
        nodePaint.setStrokeWidth(r * 0.08f);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean on = show && selected[row][column];
                float cx = centerX(column), cy = centerY(row);
                if (nodeBitmap != null) {
                    rect.set(cx - r, cy - r, cx + r, cy + r);
                    // Unselected images are drawn at alpha 180 of 255; a selected one is fully
                    // opaque and ringed by a circle 10 percent larger than the node.
                    bitmapPaint.setAlpha(on ? 255 : 180);
                    canvas.drawBitmap(nodeBitmap, null, rect, bitmapPaint);
                    if (on) {
                        nodePaint.setStyle(Paint.Style.STROKE);
                        canvas.drawCircle(cx, cy, r * 1.1f, nodePaint);
                    }
                } else {
                    nodePaint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(cx, cy, r, nodePaint);
                    nodePaint.setStyle(Paint.Style.FILL);
                    // A circle node is an outline of radius r with a dot of 0.15 r inside, and the
                    // dot grows to 0.6 r when the cell is selected.
                    canvas.drawCircle(cx, cy, on ? r * 0.6f : r * 0.15f, nodePaint);
                }
            }
        }
    }
}
