/*
 * Holds the file extensions that are appended to theme image names when asset paths are built.
 */
package quavatec.lock.screen.neonblue.MitUtils.theme;

@SuppressWarnings("ALL")
public class ImageSuffixes {
    public static String jpgExtension = ".jpg";
    public static String pngExtension = ".png";
}
