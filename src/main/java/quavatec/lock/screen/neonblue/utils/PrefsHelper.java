package quavatec.lock.screen.neonblue.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default shared preferences.
 */
public class PrefsHelper {

    /**
     * Set (never cleared) by the pattern screens, the confirm set-up screens and the lock screen's
     * pattern page, when they put up a pattern grid.
     */
    public static boolean isPatternLock;

    /**
     * Every read and write goes through the default shared preferences, so these keys share one
     * file with anything else that uses that store.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply() makes the value visible to reads in this process at once and writes it to disk
        // in the background; a failed disk write is not reported.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
