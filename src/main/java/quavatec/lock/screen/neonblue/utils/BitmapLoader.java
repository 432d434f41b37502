package quavatec.lock.screen.neonblue.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.InputStream;

import quavatec.lock.screen.neonblue.MitUtils.AdsGridServiceUtils.AppController;

/**
 * Loads an image Uri (file://, content:// or a plain path) into a Bitmap.
 */
public class BitmapLoader {

    /** The image at uri; null when it can't be read. */
    public static Bitmap loadBitmap(Uri uri) {
        // Null or empty input gives null without opening anything.
        if (uri == null || uri.toString().length() == 0) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme (a plain path) or "file" is read as a file, any other scheme
        // through the content resolver; the stream closes either way.
        try (InputStream in = scheme == null || "file".equals(scheme) ? new FileInputStream(uri.getPath())
                : AppController.getInstance().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
