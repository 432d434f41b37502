package quavatec.lock.screen.neonblue.utils;

import quavatec.lock.screen.neonblue.R;

/**
 * Fixed values shared by the screens.
 */
public class AppConstants {

    public static final String shareText = "Neon Blue Lock Screen: lock your phone with a pattern or a PIN in style. "
            + "https://play.google.com/store/apps/details?id=quavatec.lock.screen.neonblue";

    /**
     * The fonts the name and date/time styles offer, as asset paths (Typeface.createFromAsset);
     * the screens store the chosen entry and the first is the default. DejaVu fonts (licence in
     * assets/fonts/LICENSE-DejaVu.txt).
     */
    public static final String[] fontNames = {
            "fonts/DejaVuSans-ExtraLight.ttf",
            "fonts/DejaVuSerif.ttf",
            "fonts/DejaVuSerif-Italic.ttf",
            "fonts/DejaVuSansMono.ttf",
            "fonts/DejaVuSansMono-BoldOblique.ttf"
    };

    /** The frame strip's thumbnails, one per frame (position i shows frame/frame(i + 1)). */
    public static final Integer[] frameThumbnails = {
            R.drawable.frame_thumb1, R.drawable.frame_thumb2, R.drawable.frame_thumb3,
            R.drawable.frame_thumb4, R.drawable.frame_thumb5, R.drawable.frame_thumb6,
            R.drawable.frame_thumb7, R.drawable.frame_thumb8, R.drawable.frame_thumb9
    };
}
