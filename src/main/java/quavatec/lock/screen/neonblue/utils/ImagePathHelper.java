package quavatec.lock.screen.neonblue.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Turns the file a crop gives into the Uri string the screens store and parse again later.
 */
public class ImagePathHelper {

    /**
     * The file:// Uri string of path ("" without a path).
     */
    public static String toUriString(Context context, String path) {
        if (path == null || path.length() == 0) {
            return "";
        }
        return Uri.fromFile(new File(path)).toString();
    }
}
