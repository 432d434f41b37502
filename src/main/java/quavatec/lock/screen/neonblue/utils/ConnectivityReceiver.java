/*
 * Reports whether the device's active network is connected. It asks the ConnectivityManager of the
 * app-wide AppController instance.
 */
package quavatec.lock.screen.neonblue.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import quavatec.lock.screen.neonblue.MitUtils.AdsGridServiceUtils.AppController;

/**
 * Tells whether the device has a connected network.
 */
public class ConnectivityReceiver {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppController.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // With no active network the info is null, and that counts as not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
