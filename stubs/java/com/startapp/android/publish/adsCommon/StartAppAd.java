// Stand-in for the StartApp SDK's StartAppAd (the StartApp SDK is not served): it never fills. A
// load with a listener reports onFailedToReceiveAd on the main thread after the load call;
// showAd() shows nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {

    public enum AdMode { AUTOMATIC, REWARDED_VIDEO }

    private static boolean splashDisabled;
    private VideoListener videoListener;

    public StartAppAd(Context context) {
        super(context);
    }

    public static void disableSplash() {
        splashDisabled = true;
    }

    /**
     * Never called back, since no rewarded video ever plays here.
     */
    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void loadAd(AdEventListener listener) {
        loadAd(AdMode.AUTOMATIC, listener);
    }

    public void loadAd(AdMode mode, final AdEventListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailedToReceiveAd(this));
    }

    // Nothing was loaded, so nothing is shown.
    public boolean showAd() {
        return false;
    }
}
