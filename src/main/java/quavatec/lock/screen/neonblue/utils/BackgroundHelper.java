package quavatec.lock.screen.neonblue.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.util.DisplayMetrics;

import quavatec.lock.screen.neonblue.MitUtils.theme.ThemeBitmapProvider;
import quavatec.lock.screen.neonblue.R;

/**
 * The screens' background (the chosen wallpaper, blurred as set) and the masking of photos by
 * shape and frame images.
 */
public class BackgroundHelper {

    // The blur look of the slide/frame set-up screen's preview, applied with the saved radius.
    private static final float BLUR_FACTOR = 200f;

    /**
     * Used to read the saved choices and resources on each getBackgroundBitmap call.
     */
    private final Context context;

    public BackgroundHelper(Context context) {
        this.context = context;
    }

    /**
     * The wallpaper in the slide/frame set-up screen's order: the gallery image, else the solid
     * colour, else the chosen theme background, else R.drawable.bg (also when the chosen image
     * can't be read); blurred by the radius saved on that screen.
     */
    public Bitmap getBackgroundBitmap() {
        Bitmap bitmap = null;
        // The first set flag wins: with the gallery flag set, an unreadable image falls back to
        // R.drawable.bg, never to the colour or theme.
        if (PrefsHelper.getBoolean(context, "prf_is_set_gallery", false)) {
            bitmap = BitmapLoader.loadBitmap(Uri.parse(PrefsHelper.getString(context, "prf_selected_gallery_img_uri", "")));
        } else if (PrefsHelper.getBoolean(context, "prf_is_set_bgcolor", false)) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // createBitmap throws on a zero width or height, hence the floor of 1.
            bitmap = Bitmap.createBitmap(Math.max(1, metrics.widthPixels), Math.max(1, metrics.heightPixels), Bitmap.Config.ARGB_8888);
            // 0, the default colour, is fully transparent.
            bitmap.eraseColor(PrefsHelper.getInt(context, "prf_background_img_color", 0));
        } else if (PrefsHelper.getBoolean(context, "prf_is_set_background", false)) {
            bitmap = new ThemeBitmapProvider(context).getBackground(PrefsHelper.getInt(context, "prf_background_img_position", 0));
        }
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg);
        }
        int blurRadius = PrefsHelper.getInt(context, "prf_set_frame_blur_radius", 0);
        // The bitmap is still null if the resource can't be decoded; radius 0, the default, skips
        // the blur.
        if (bitmap != null && blurRadius > 0) {
            // With factor 200 a 1080x1920 wallpaper is blurred as a 113x200 copy and scaled back
            // up.
            bitmap = BlurHelper.with(context).setFactor(BLUR_FACTOR).setRadius(blurRadius).blur(bitmap);
        }
        return bitmap;
    }

    /**
     * The photo scaled to fill the mask's size (centred, cropped, not stretched) and kept only
     * where the mask is opaque. Null without a photo; the photo as it is without a mask.
     */
    public static Bitmap applyMask(Bitmap photo, Bitmap mask) {
        if (photo == null || mask == null) {
            return photo;
        }
        // The result always has the mask's size, whatever the photo's size.
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        drawFilling(canvas, photo, paint);
        // DST_IN keeps what is already drawn only as far as the mask is opaque: a transparent mask
        // pixel leaves a transparent pixel.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        return result;
    }

    /**
     * The photo cut by the frame's mask with the frame drawn over it, at the frame's size. Without
     * a frame, the masked photo; without a photo, the frame alone.
     */
    public static Bitmap applyFrame(Bitmap photo, Bitmap mask, Bitmap frame) {
        // Null when there is no photo; the frame is then drawn alone.
        Bitmap masked = applyMask(photo, mask);
        if (frame == null) {
            return masked;
        }
        Bitmap result = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (masked != null) {
            drawFilling(canvas, masked, paint);
        }
        // The frame is drawn last so it lies over the photo.
        canvas.drawBitmap(frame, 0, 0, paint);
        return result;
    }

    // Draws the bitmap scaled to cover the whole canvas, centred, keeping its proportions.
    private static void drawFilling(Canvas canvas, Bitmap bitmap, Paint paint) {
        float w = canvas.getWidth(), h = canvas.getHeight();
        // Example: a 200x200 bitmap on a 100x50 canvas gives scale max(0.5, 0.25) = 0.5, drawn
        // 100x100 from y = -25, so 25 px are cut off at top and bottom.
        float scale = Math.max(w / bitmap.getWidth(), h / bitmap.getHeight());
        float dw = bitmap.getWidth() * scale, dh = bitmap.getHeight() * scale;
        canvas.drawBitmap(bitmap, null, new RectF((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2), paint);
    }
}
