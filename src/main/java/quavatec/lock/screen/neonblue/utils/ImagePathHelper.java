package quavatec.lock.screen.neonblue.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Turns the file a crop gives into the Uri string the screens store and parse again later.
 */
public class ImagePathHelper {

    /**
     * The file:// Uri string of path ("" without a path). A crop result lies in the cache dir,
     * which the system may clear, so it is first moved into the app's files dir, where the stored
     * lock photo lasts.
     */
    public static String toUriString(Context context, String path) {
        if (path == null || path.length() == 0) {
            return "";
        }
        File file = new File(path);
        File parent = file.getAbsoluteFile().getParentFile();
        if (file.isFile() && parent != null && parent.equals(context.getCacheDir().getAbsoluteFile())) {
            File dir = new File(context.getFilesDir(), "images");
            File target = new File(dir, file.getName());
            if ((dir.isDirectory() || dir.mkdirs()) && file.renameTo(target)) {
                file = target;
            }
        }
        return Uri.fromFile(file).toString();
    }
}
