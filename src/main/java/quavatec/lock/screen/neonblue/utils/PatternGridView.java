/*
 * Turns one drag across a 3x3 grid into a string of cell numbers. onSizeChanged must run first: it
 * places the centres and sets radius, and both hit-testing and the subclasses' drawing depend on
 * them. Touch events feed select, which appends each newly hit cell to selected. onDraw redraws
 * the line and cells from selected. Finger up reports the string and clears the state.
 */
package quavatec.lock.screen.neonblue.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 3x3 grid the user drags across; on finger up the cells touched are handed to
 * onPatternEntered as a string, one character "1".."9" per cell, in drawing order, each cell once.
 * Cell i (0..8) sits at column i%3, row i/3, centre ((col+0.5)*w/3, (row+0.5)*h/3). Subclasses
 * draw the cells and pass the pattern on to their callback.
 */
public abstract class PatternGridView extends View {

    /**
     * Protected so subclasses can recolour the line after this constructor has set it.
     */
    protected final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Serves as both the pattern and the set of lit cells, which indexOf tests.
     */
    private final StringBuilder selected = new StringBuilder();
    protected final float[] centreX = new float[9], centreY = new float[9];
    /**
     * Serves as both the hit radius and the drawing unit. It stays 0 until the view is sized, so
     * no cell can be hit before then.
     */
    protected float radius;
    private float touchX, touchY;
    /**
     * True while a finger is down; only then does the line extend to the finger.
     */
    private boolean tracking;

    public PatternGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setColor(Color.argb(170, 0, 200, 255));
    }

    protected abstract void drawCell(Canvas canvas, int cell, boolean on);

    protected abstract void onPatternEntered(String pattern);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (int i = 0; i < 9; i++) {
            // For w = 600 the column centres are 100, 300 and 500.
            centreX[i] = (i % 3 + 0.5f) * w / 3f;
            centreY[i] = (i / 3 + 0.5f) * h / 3f;
        }
        // Centres lie at least w/3 apart, and a radius of at most w/8 keeps circles apart, so one
        // touch point hits at most one cell.
        radius = Math.min(w, h) / 8f;
        linePaint.setStrokeWidth(radius / 5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected.length() > 0) {
            path.reset();
            for (int i = 0; i < selected.length(); i++) {
                // Maps the characters '1'..'9' back to cell indexes 0..8.
                int cell = selected.charAt(i) - '1';
                if (i == 0) path.moveTo(centreX[cell], centreY[cell]);
                else path.lineTo(centreX[cell], centreY[cell]);
            }
            if (tracking) path.lineTo(touchX, touchY);
            canvas.drawPath(path, linePaint);
        }
        for (int i = 0; i < 9; i++) {
            drawCell(canvas, i, selected.indexOf(String.valueOf(i + 1)) >= 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a surrounding pager from taking the drag, and lets a click listener hear
                // that the grid is in use.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // ACTION_DOWN falls through into ACTION_MOVE, so the first touch point can already
                // select a cell.
                performClick();
                selected.setLength(0);
                tracking = true;
                // fall through
            case MotionEvent.ACTION_MOVE:
                // Moves batched into this one event are checked too, so a fast swipe still picks a
                // cell that only an earlier sample crossed.
                for (int h = 0; h < event.getHistorySize(); h++) {
                    select(event.getHistoricalX(h), event.getHistoricalY(h));
                }
                select(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The pattern is copied before reset clears it. A drag that hit no cell reports
                // nothing.
                String pattern = selected.toString();
                reset();
                if (pattern.length() > 0) onPatternEntered(pattern);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is cleared without being reported.
                reset();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void select(float x, float y) {
        touchX = x;
        touchY = y;
        for (int i = 0; i < 9; i++) {
            float dx = x - centreX[i], dy = y - centreY[i];
            // Only the sampled points are tested; no cells are filled in between them. A cell
            // already in selected is never added again.
            if (dx * dx + dy * dy <= radius * radius && selected.indexOf(String.valueOf(i + 1)) < 0) {
                selected.append(i + 1);
            }
        }
    }

    private void reset() {
        tracking = false;
        selected.setLength(0);
        invalidate();
    }
}
