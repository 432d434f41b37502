/*
 * Draws the nine cells of the pattern grid as dots and hands each finished pattern to a
 * ShapePatternCallback. Touch handling and the line between cells come from PatternGridView.
 */
package quavatec.lock.screen.neonblue.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The shape pattern: nine dots in a 3x3 grid (see PatternGridView).
 */
public class Lock9View extends PatternGridView {

    public interface ShapePatternCallback {
        void onPatternEntered(String pattern);
    }

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stays null until setCallBack is called; patterns finished before then are dropped.
     */
    private ShapePatternCallback callBack;

    public Lock9View(Context context) {
        this(context, null);
    }

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(ShapePatternCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onPatternEntered(String pattern) {
        if (callBack != null) callBack.onPatternEntered(pattern);
    }

    @Override
    protected void drawCell(Canvas canvas, int i, boolean on) {
        // With radius 75 the ring is 45 px in radius and 6.25 px thick. The centre dot grows from
        // 11.25 px to 22.5 px when touched. The hit area is the full radius, so it is wider than
        // the drawn ring.
        dotPaint.setStrokeWidth(radius / 12f);
        dotPaint.setStyle(Paint.Style.STROKE);
        dotPaint.setColor(on ? Color.rgb(0, 200, 255) : Color.WHITE);
        canvas.drawCircle(centreX[i], centreY[i], radius * 0.6f, dotPaint);
        // The same paint is reused, so the colour chosen for the ring also fills the centre dot.
        dotPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centreX[i], centreY[i], radius * (on ? 0.3f : 0.15f), dotPaint);
    }
}
