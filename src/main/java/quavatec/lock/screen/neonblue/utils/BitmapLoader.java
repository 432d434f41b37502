package quavatec.lock.screen.neonblue.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import quavatec.lock.screen.neonblue.MitUtils.AdsGridServiceUtils.AppController;

/**
 * Loads an image Uri (file://, content:// or a plain path) into a Bitmap.
 */
public class BitmapLoader {

    // Larger pictures are decoded at a power-of-two fraction so that neither side exceeds this.
    private static final int MAX_SIDE = 2048;

    /** The image at uri, upright and at most MAX_SIDE px a side; null when it can't be read. */
    public static Bitmap loadBitmap(Uri uri) {
        if (uri == null || uri.toString().length() == 0) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(uri, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(uri, options);
            int degrees = rotation(uri);
            if (bitmap == null || degrees == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = open(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    // The camera's EXIF orientation, in degrees clockwise; 0 when there is none.
    private static int rotation(Uri uri) {
        try {
            InputStream in = open(uri);
            try {
                switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                    default: return 0;
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return 0;
        }
    }

    private static InputStream open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return new FileInputStream(uri.getPath());
        }
        // content:// and android.resource:// go through the app's content resolver.
        Context context = AppController.getInstance();
        if (context == null) {
            throw new IOException("No application context to open " + uri);
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return in;
    }
}
