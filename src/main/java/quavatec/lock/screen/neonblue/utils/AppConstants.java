package quavatec.lock.screen.neonblue.utils;

import quavatec.lock.screen.neonblue.R;

/**
 * Fixed values shared by the screens.
 */
public class AppConstants {

    public static final String shareText = "Neon Blue Lock Screen: lock your phone with a pattern or a PIN in style. "
            + "https://play.google.com/store/apps/details?id=quavatec.lock.screen.neonblue";

    /*
     * Key positions of the round and polygon PIN keypads: left and top margins in px of the key
     * for digit i (index = digit) inside the keypad's container, a RelativeLayout as wide as the
     * screen, for screen widths of 540, 720 and 1080 px (keys 75, 135 and 210 px a side). No key
     * covers another and all lie inside the container's width.
     */

    // Round keypad: the ten keys on a circle around the container's centre (radius 200, 275 and
    // 425 px), 1 at the top and going clockwise to 9, then 0.
    public static final int[] ROUND_MARGIN_LEFT_540 = {115, 233, 350, 423, 423, 350, 233, 115, 42, 42};
    /**
     * Each table has ten entries, index = digit, and a LEFT table is used with the TOP table of
     * the same shape and width. Example: at 540 the key for 1 has left 233, so its centre is 233 +
     * 75 / 2 ≈ 270, the middle of the container.
     */
    public static final int[] ROUND_MARGIN_TOP_540 = {71, 33, 71, 171, 294, 394, 433, 394, 294, 171};
    public static final int[] ROUND_MARGIN_LEFT_720 = {131, 293, 454, 554, 554, 454, 293, 131, 31, 31};
    public static final int[] ROUND_MARGIN_TOP_720 = {70, 18, 70, 208, 377, 515, 568, 515, 377, 208};
    public static final int[] ROUND_MARGIN_LEFT_1080 = {185, 435, 685, 839, 839, 685, 435, 185, 31, 31};
    public static final int[] ROUND_MARGIN_TOP_1080 = {91, 10, 91, 304, 566, 779, 860, 779, 566, 304};

    // Polygon keypad: a hexagon of three rows, 1 2 3 / 4 5 6 7 / 8 9 0.
    public static final int[] POLYGON_MARGIN_LEFT_540 = {352, 112, 232, 352, 52, 172, 292, 412, 112, 232};
    /**
     * Rows start at tops 20, 135 and 250 (115 px apart for 75 px keys) and keys in a row are 120
     * px apart; the 720 and 1080 tables keep the same layout at 150/160 and 230/240 px.
     */
    public static final int[] POLYGON_MARGIN_TOP_540 = {250, 20, 20, 20, 135, 135, 135, 135, 250, 250};
    public static final int[] POLYGON_MARGIN_LEFT_720 = {452, 132, 292, 452, 52, 212, 372, 532, 132, 292};
    public static final int[] POLYGON_MARGIN_TOP_720 = {330, 30, 30, 30, 180, 180, 180, 180, 330, 330};
    public static final int[] POLYGON_MARGIN_LEFT_1080 = {675, 195, 435, 675, 75, 315, 555, 795, 195, 435};
    public static final int[] POLYGON_MARGIN_TOP_1080 = {500, 40, 40, 40, 270, 270, 270, 270, 500, 500};

    /**
     * The table width (540, 720 or 1080) that places the keypads on a screen this many px wide:
     * the widest that fits, and 540 on narrower screens.
     */
    public static int keypadTableWidth(int screenWidth) {
        // Examples: 1440 gives 1080, 900 gives 720, exactly 720 gives 720, and 480 gives 540.
        return screenWidth >= 1080 ? 1080 : screenWidth >= 720 ? 720 : 540;
    }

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
