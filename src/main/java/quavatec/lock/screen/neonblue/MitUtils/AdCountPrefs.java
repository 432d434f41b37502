/*
 * Keeps four integer counters in the app's package-named private preferences, each with its own
 * key and a matching static get and set pair. Every call looks the preferences up again, so the
 * pairs share no in-memory state, and a counter that was never written reads as 0. Three public
 * limit values sit beside the counters for callers to compare against.
 */
package quavatec.lock.screen.neonblue.MitUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class AdCountPrefs {

    /**
     * These are plain public mutable statics. A change made at runtime is not saved, and they go
     * back to these values when the process restarts.
     */
    public static int rewardLimit = 3;
    public static int rewardgLimit = 5;
    public static int splashLimit = 3;

    /**
     * These are keys inside the shared preferences file. The loaders keep their install flag in
     * the same file under another key, so these names must stay distinct from it.
     */
    private static String rewardKey = "reward";
    private static String rewardgKey = "rewardg";
    private static String mitSplashKey = "mitusplash";
    private static String splashKey = "splash";

    public static void setReward(Context context, int value){
        // All counters live in the private preferences file named after the package.
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putInt(rewardKey, value).apply();
    }

    public static int getReward(Context context){
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getInt(rewardKey, 0);
    }


    public static void setRewardg(Context context, int value){
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putInt(rewardgKey, value).apply();
    }

    public static int getRewardg(Context context){
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getInt(rewardgKey, 0);
    }

    public static void setMitSplash(Context context, int value){
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putInt(mitSplashKey, value).apply();
    }

    public static int getMitSplash(Context context){
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getInt(mitSplashKey, 0);
    }

    public static void setSplash(Context context, int value){
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putInt(splashKey, value).apply();
    }

    public static int getSplash(Context context){
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getInt(splashKey, 0);
    }
}
