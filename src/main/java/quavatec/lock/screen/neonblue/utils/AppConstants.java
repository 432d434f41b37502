package quavatec.lock.screen.neonblue.utils;

/**
 * Fixed values shared by the screens.
 */
public class AppConstants {

    public static final String shareText = "Neon Blue Lock Screen: lock your phone with a pattern or a PIN in style. "
            + "https://play.google.com/store/apps/details?id=quavatec.lock.screen.neonblue";
}
