/*
 * Draws the nine cells of the pattern grid as rounded squares, bright cyan when touched and faint
 * white otherwise. It hands each finished pattern to a ButtonPatternCallback. Touch tracking, cell
 * centres, radius and the connecting line all come from PatternGridView.
 */
package quavatec.lock.screen.neonblue.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * The button pattern: nine square buttons in a 3x3 grid (see PatternGridView).
 */
public class Button9LockView extends PatternGridView {

    public interface ButtonPatternCallback {
        void onPatternEntered(String pattern);
    }

    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Stays null until setCallBack is called; patterns finished before then are dropped.
     */
    private ButtonPatternCallback callBack;

    public Button9LockView(Context context) {
        this(context, null);
    }

    public Button9LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super, so this translucent white replaces the cyan that the base constructor
        // set for the line.
        linePaint.setColor(Color.argb(150, 255, 255, 255));
    }

    public void setCallBack(ButtonPatternCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onPatternEntered(String pattern) {
        if (callBack != null) callBack.onPatternEntered(pattern);
    }

    @Override
    protected void drawCell(Canvas canvas, int i, boolean on) {
        // Every size follows radius, which onSizeChanged sets. A 600 x 600 view gives radius 75,
        // so each square is 150 px a side, its corners are 18.75 px round and its outline is 6.25
        // px wide.
        buttonPaint.setStrokeWidth(radius / 12f);
        rect.set(centreX[i] - radius, centreY[i] - radius, centreX[i] + radius, centreY[i] + radius);
        buttonPaint.setStyle(Paint.Style.FILL);
        buttonPaint.setColor(on ? Color.argb(200, 0, 200, 255) : Color.argb(70, 255, 255, 255));
        canvas.drawRoundRect(rect, radius / 4f, radius / 4f, buttonPaint);
        // The same rectangle is stroked after the fill, so the outline lies on top of the fill's
        // edge.
        buttonPaint.setStyle(Paint.Style.STROKE);
        buttonPaint.setColor(on ? Color.rgb(0, 200, 255) : Color.WHITE);
        canvas.drawRoundRect(rect, radius / 4f, radius / 4f, buttonPaint);
    }
}
