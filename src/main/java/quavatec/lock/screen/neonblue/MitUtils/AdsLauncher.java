package quavatec.lock.screen.neonblue.MitUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens store pages and other apps for the home screen and the ad dialogs.
 */
public class AdsLauncher {

    private static final String MARKET_DETAILS = "market://details?id=";
    private static final String WEB_DETAILS = "https://play.google.com/store/apps/details?id=";

    public static void openRateUs(Activity activity) {
        openAppPage(activity, activity.getPackageName());
    }

    public static void openMoreApps(Activity activity) {
        openStore(activity, "market://search?q=pub:Quavatec",
                "https://play.google.com/store/search?q=pub:Quavatec");
    }

    /**
     * Launches the app when it is installed, else opens its store page.
     */
    public static void openApp(Activity activity, String packageName) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            activity.startActivity(launch);
        } else {
            openAppPage(activity, packageName);
        }
    }

    public static void openAppPage(Activity activity, String packageName) {
        openStore(activity, MARKET_DETAILS + packageName, WEB_DETAILS + packageName);
    }

    // The store app's link first; the web page when no store app is installed.
    private static void openStore(Activity activity, String marketUrl, String webUrl) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }
}
