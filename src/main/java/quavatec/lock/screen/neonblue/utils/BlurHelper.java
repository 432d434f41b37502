package quavatec.lock.screen.neonblue.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A blur in plain Java: the picture is shrunk, box-blurred three times (close to a Gaussian) and
 * scaled back to its size. Use as BlurHelper.with(context).setFactor(..).setRadius(..).blur(bitmap).
 */
public class BlurHelper {

    private float factor;
    private int radius;

    /** The context is not needed by this blur; it is taken for the callers' chain. */
    public static BlurHelper with(Context context) {
        return new BlurHelper();
    }

    /**
     * The longer side, in px, of the shrunk copy the blur works on (the same look on every screen
     * size; smaller is softer and faster). 0, the default, blurs at full size.
     */
    public BlurHelper setFactor(float factor) {
        this.factor = factor;
        return this;
    }

    /** The box radius in px of the shrunk copy; 0 or less leaves the picture as it is. */
    public BlurHelper setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    /** A new, blurred bitmap of the source's size (the source itself when there is nothing to do). */
    public Bitmap blur(Bitmap source) {
        if (source == null || radius <= 0) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // Example: 1080x1920 with factor 200 gives scale 200 / 1920 ≈ 0.104 and a 113x200 copy;
        // min(1, ..) never enlarges a small picture.
        float scale = factor > 0 ? Math.min(1f, factor / Math.max(width, height)) : 1f;
        // At least 1 px each way, as createScaledBitmap rejects 0.
        int w = Math.max(1, Math.round(width * scale));
        int h = Math.max(1, Math.round(height * scale));
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);

        int[] pixels = new int[w * h];
        int[] turned = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // Caps the 2r + 1 reads that open each row.
        int r = Math.min(radius, Math.max(w, h));
        // Each pass blurs the rows into turned (transposed), then blurs turned's rows, which are
        // the original columns, and transposes back, so pixels is w x h again after every pass.
        for (int pass = 0; pass < 3; pass++) {
            blurRowsTurned(pixels, turned, w, h, r);
            blurRowsTurned(turned, pixels, h, w, r);
        }
        // After an even number of transposes the picture is upright in pixels.
        Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(blurred, width, height, true);
    }

    // Box-blurs each row of in (w x h) and writes it transposed into out (h x w), so two calls
    // blur both ways. Edge pixels repeat beyond the border.
    private static void blurRowsTurned(int[] in, int[] out, int w, int h, int r) {
        // The window is 2r + 1 pixels: r = 2 averages 5.
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                // Primes the sums with the window around x = 0, edge pixels repeated.
                int c = in[row + clamp(i, w)];
                a += c >>> 24;
                red += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int x = 0; x < w; x++) {
                // Each channel, alpha included, is averaged on its own, so every result fits in
                // its 8 bits.
                out[x * h + y] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                // Slides the window one step: adds the pixel entering at x + r + 1 and drops the
                // one leaving at x - r.
                int next = in[row + clamp(x + r + 1, w)];
                int last = in[row + clamp(x - r, w)];
                a += (next >>> 24) - (last >>> 24);
                red += ((next >> 16) & 0xff) - ((last >> 16) & 0xff);
                g += ((next >> 8) & 0xff) - ((last >> 8) & 0xff);
                b += (next & 0xff) - (last & 0xff);
            }
        }
    }

    /**
     * Clamps an index into 0..size-1: clamp(-2, 5) = 0, clamp(6, 5) = 4.
     */
    private static int clamp(int i, int size) {
        return i < 0 ? 0 : (i >= size ? size - 1 : i);
    }
}
