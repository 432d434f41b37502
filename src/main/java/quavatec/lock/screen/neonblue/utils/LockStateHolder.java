package quavatec.lock.screen.neonblue.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags about the lock's state, such as "ISLOCK" (the lock screen is due), kept in a preferences
 * file of their own. init must run before the other calls.
 */
public class LockStateHolder {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        // The application context, so the static field holds no activity or service.
        prefs = context.getApplicationContext().getSharedPreferences("lock_state", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        // Throws NullPointerException before init; an unset key reads as false, so "ISLOCK" is not
        // due by default.
        return prefs.getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, but a read in the same process sees the new
        // value at once.
        prefs.edit().putBoolean(key, value).apply();
    }
}
