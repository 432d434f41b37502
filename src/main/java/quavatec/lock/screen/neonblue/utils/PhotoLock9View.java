package quavatec.lock.screen.neonblue.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;

import quavatec.lock.screen.neonblue.MitUtils.theme.ThemeBitmapProvider;

/**
 * Nine photo dots in a 3x3 grid: the user's chosen normal photo, and the pressed photo for a
 * touched dot, each masked by its chosen shape (set up in PatternLockImageSetActivity and kept in
 * PrefsHelper). A dot without a usable photo is drawn as a plain circle. See PatternGridView
 * for the pattern.
 */
public class PhotoLock9View extends PatternGridView {

    public interface PhotoPatternCallback {
        void onPatternEntered(String pattern);
    }

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap normalPhoto, pressedPhoto;
    private PhotoPatternCallback callBack;

    public PhotoLock9View(Context context) {
        this(context, null);
    }

    public PhotoLock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(PhotoPatternCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // super.onSizeChanged has to run first, since it sets radius.
        dotPaint.setStrokeWidth(radius / 12f);
        // Photos match the dot's diameter: a 300 px view gives radius 37.5 and size 75.
        int size = Math.round(radius * 2);
        // Size 0 keeps the photos loaded before; any other size reloads both to fit.
        if (size > 0) {
            ThemeBitmapProvider masks = new ThemeBitmapProvider(getContext());
            normalPhoto = loadPhoto(masks, "prf_selected_uri_normal", "prf_sel_pattern_normal_img_shape_position", size);
            pressedPhoto = loadPhoto(masks, "prf_selected_uri_pressed", "prf_sel_pattern_pressed_img_shape_position", size);
        }
    }

    // The saved photo cut by the saved shape and scaled to the dot size; null if there is none.
    private Bitmap loadPhoto(ThemeBitmapProvider masks, String uriKey, String shapeKey, int size) {
        String uri = PrefsHelper.getString(getContext(), uriKey, "");
        // No saved photo: the dot is drawn as a plain circle.
        if (uri == null || uri.length() == 0) return null;
        try {
            Bitmap photo = BitmapLoader.loadBitmap(Uri.parse(uri));
            if (photo == null) return null;
            // A shape never chosen uses shape 0.
            Bitmap mask = masks.getPatternMaskBitmap(PrefsHelper.getInt(getContext(), shapeKey, 0));
            Bitmap masked = mask == null ? photo : BackgroundHelper.applyMask(photo, mask);
            // Scaled to size x size whatever the masked photo's proportions.
            return masked == null ? null : Bitmap.createScaledBitmap(masked, size, size, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPatternEntered(String pattern) {
        if (callBack != null) callBack.onPatternEntered(pattern);
    }

    @Override
    protected void drawCell(Canvas canvas, int i, boolean on) {
        // A touched dot shows the pressed photo when there is one; with a pressed photo but no
        // normal one, only touched dots show a photo.
        Bitmap photo = on && pressedPhoto != null ? pressedPhoto : normalPhoto;
        if (photo != null) {
            canvas.drawBitmap(photo, centreX[i] - photo.getWidth() / 2f, centreY[i] - photo.getHeight() / 2f, dotPaint);
            // Without a pressed photo, a ring at radius marks the touched dot over its normal
            // photo.
            if (on && pressedPhoto == null) {
                dotPaint.setStyle(Paint.Style.STROKE);
                dotPaint.setColor(Color.rgb(0, 200, 255));
                canvas.drawCircle(centreX[i], centreY[i], radius, dotPaint);
            }
        } else {
            // Style and colour are set before each draw because the paint is shared: touched dots
            // filled, others outlined, at 0.8 of radius.
            dotPaint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            dotPaint.setColor(on ? Color.rgb(0, 200, 255) : Color.WHITE);
            canvas.drawCircle(centreX[i], centreY[i], radius * 0.8f, dotPaint);
        }
    }
}
