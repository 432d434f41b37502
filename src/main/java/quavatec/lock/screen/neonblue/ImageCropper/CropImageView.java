package quavatec.lock.screen.neonblue.ImageCropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a picture fitted in the view with a crop window over it. Dragging inside the window moves
 * it, dragging a corner resizes it, and with multi-touch on two fingers scale it; it never leaves
 * the picture. getCroppedImage() gives the picture's part under the window.
 */
public class CropImageView extends View {

    /** When the rule-of-thirds lines are drawn in the crop window. */
    public enum Guidelines { OFF, ON_TOUCH, ON }

    private static final int NONE = -1, MOVE = 4; // 0..3: the corner being dragged, clockwise from top left

    private Bitmap bitmap;
    private final RectF imageRect = new RectF(); // where the picture is drawn
    private final RectF window = new RectF();    // the crop window, in view coordinates
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private int aspectX = 1, aspectY = 1;
    private boolean fixAspect, multiTouch;
    private int dragging = NONE;
    private float lastX, lastY;
    private final float touchSize, minSize;
    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;

    public CropImageView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        touchSize = 24 * density;
        minSize = 40 * density;
        shadePaint.setColor(0xAA000000);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleWindow(detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetWindow();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = Math.max(1, aspectX);
        this.aspectY = Math.max(1, aspectY);
        resetWindow();
    }

    public void setFixedAspectRatio(boolean fixAspect) {
        this.fixAspect = fixAspect;
        resetWindow();
    }

    public void setMultiTouchEnabled(boolean multiTouch) {
        this.multiTouch = multiTouch;
    }

    /** The crop window's part of the picture at the picture's own resolution; null without one. */
    public Bitmap getCroppedImage() {
        if (bitmap == null || imageRect.isEmpty() || window.isEmpty()) {
            return null;
        }
        float scale = bitmap.getWidth() / imageRect.width();
        int x = clamp(Math.round((window.left - imageRect.left) * scale), 0, bitmap.getWidth() - 1);
        int y = clamp(Math.round((window.top - imageRect.top) * scale), 0, bitmap.getHeight() - 1);
        int w = clamp(Math.round(window.width() * scale), 1, bitmap.getWidth() - x);
        int h = clamp(Math.round(window.height() * scale), 1, bitmap.getHeight() - y);
        if (fixAspect) {
            // Keep the ratio exact despite rounding.
            h = clamp(Math.round((float) w * aspectY / aspectX), 1, bitmap.getHeight() - y);
        }
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetWindow();
    }

    // Fits the picture in the view and centres a window of the aspect ratio, 80 % of the largest.
    private void resetWindow() {
        int w = getWidth(), h = getHeight();
        if (bitmap == null || w == 0 || h == 0) {
            imageRect.setEmpty();
            window.setEmpty();
            invalidate();
            return;
        }
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        float iw = bitmap.getWidth() * scale, ih = bitmap.getHeight() * scale;
        imageRect.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
        float ww = Math.min(iw, ih * aspectX / aspectY) * 0.8f;
        float wh = ww * aspectY / aspectX;
        window.set(imageRect.centerX() - ww / 2, imageRect.centerY() - wh / 2, imageRect.centerX() + ww / 2, imageRect.centerY() + wh / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || window.isEmpty()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, imagePaint);
        // Shade the picture outside the window.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, window.top, shadePaint);
        canvas.drawRect(imageRect.left, window.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, window.top, window.left, window.bottom, shadePaint);
        canvas.drawRect(window.right, window.top, imageRect.right, window.bottom, shadePaint);
        canvas.drawRect(window, linePaint);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && dragging != NONE)) {
            for (int i = 1; i < 3; i++) {
                float x = window.left + window.width() * i / 3, y = window.top + window.height() * i / 3;
                canvas.drawLine(x, window.top, x, window.bottom, linePaint);
                canvas.drawLine(window.left, y, window.right, y, linePaint);
            }
        }
        float c = touchSize / 2;
        for (int i = 0; i < 4; i++) {
            float x = cornerX(i), y = cornerY(i);
            canvas.drawRect(x - c / 2, y - c / 2, x + c / 2, y + c / 2, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || window.isEmpty()) {
            return false;
        }
        if (multiTouch) {
            scaleDetector.onTouchEvent(event);
            if (scaleDetector.isInProgress()) {
                return true;
            }
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = NONE;
                for (int i = 0; i < 4 && dragging == NONE; i++) {
                    if (Math.abs(x - cornerX(i)) <= touchSize && Math.abs(y - cornerY(i)) <= touchSize) {
                        dragging = i;
                    }
                }
                if (dragging == NONE && window.contains(x, y)) {
                    dragging = MOVE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == MOVE) {
                    moveWindow(x - lastX, y - lastY);
                } else if (dragging != NONE) {
                    dragCorner(dragging, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = NONE;
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private float cornerX(int corner) {
        return corner == 0 || corner == 3 ? window.left : window.right;
    }

    private float cornerY(int corner) {
        return corner < 2 ? window.top : window.bottom;
    }

    // Moves the window by dx, dy, stopping at the picture's edges.
    private void moveWindow(float dx, float dy) {
        dx = Math.max(imageRect.left - window.left, Math.min(dx, imageRect.right - window.right));
        dy = Math.max(imageRect.top - window.top, Math.min(dy, imageRect.bottom - window.bottom));
        window.offset(dx, dy);
    }

    // Moves one corner to x, y while the opposite one stays, within the picture and above minSize.
    private void dragCorner(int corner, float x, float y) {
        boolean right = corner == 1 || corner == 2, bottom = corner >= 2;
        float ax = right ? window.left : window.right, ay = bottom ? window.top : window.bottom;
        float maxW = right ? imageRect.right - ax : ax - imageRect.left;
        float maxH = bottom ? imageRect.bottom - ay : ay - imageRect.top;
        float w = Math.min(Math.max(right ? x - ax : ax - x, Math.min(minSize, maxW)), maxW);
        float h = Math.min(Math.max(bottom ? y - ay : ay - y, Math.min(minSize, maxH)), maxH);
        if (fixAspect) {
            float ratio = (float) aspectX / aspectY;
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        window.set(right ? ax : ax - w, bottom ? ay : ay - h, right ? ax + w : ax, bottom ? ay + h : ay);
    }

    // Scales the window about its centre by factor (two-finger pinch), keeping it in the picture.
    private void scaleWindow(float factor) {
        float w = window.width() * factor, h = window.height() * factor;
        float fit = Math.min(1f, Math.min(imageRect.width() / w, imageRect.height() / h));
        w *= fit;
        h *= fit;
        if (Math.min(w, h) < Math.min(minSize, Math.min(imageRect.width(), imageRect.height()))) {
            return;
        }
        float cx = window.centerX(), cy = window.centerY();
        window.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        moveWindow(0, 0);
        invalidate();
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }
}
