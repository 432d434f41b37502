/*
 * Draws the children into an offscreen layer and paints a moving white gradient band over that
 * layer on each frame while an animator runs. startShimmerAnimation sets the started flag and
 * builds a looping animator; each update stores progress and invalidates, and dispatchDraw reads
 * progress to place the band. Detaching cancels and drops the animator but keeps started, so
 * attaching again restarts the sweep. Before any start, or while detached, drawing is just the
 * plain children.
 */
package quavatec.lock.screen.neonblue.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * A FrameLayout that, once started, sweeps a light gradient band across its children from left to
 * right, over and over. The band lights only the children's own pixels (it is drawn SRC_ATOP on a
 * layer holding them).
 */
public class ShimmerFrameLayout extends FrameLayout {

    /**
     * One paint reused for every frame; dispatchDraw only swaps its shader.
     */
    private final Paint shimmerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /**
     * Fraction of the current sweep, 0 to 1, written by the animator and read by dispatchDraw.
     */
    private float progress;
    /**
     * Remembers that a start was asked for, so onAttachedToWindow can rebuild the animator that a
     * detach cleared.
     */
    private boolean started;

    public ShimmerFrameLayout(Context context) {
        this(context, null);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        shimmerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    public void startShimmerAnimation() {
        started = true;
        // A second call while running keeps the current cycle instead of stacking a parallel
        // animator.
        if (animator != null && animator.isStarted()) return;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // With no animator or no size there is no band to place, so the children draw straight to
        // the canvas.
        if (animator == null || w == 0 || h == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The layer holds only the children, so SRC_ATOP blends the band with their pixels and not
        // with what is already on the canvas.
        int layer = canvas.saveLayer(0, 0, w, h, null);
        super.dispatchDraw(canvas);
        float band = w / 3f;
        // The band enters fully off the left edge and leaves fully off the right: with w = 900,
        // band = 300, progress 0 puts left at -300 and progress 1 puts it at 900.
        float left = -band + progress * (w + band);
        shimmerPaint.setShader(new LinearGradient(left, 0, left + band, 0,
                new int[]{Color.TRANSPARENT, Color.argb(200, 255, 255, 255), Color.TRANSPARENT},
                null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, 0, left + band, h, shimmerPaint);
        canvas.restoreToCount(layer);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) startShimmerAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }
}
