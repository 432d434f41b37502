// Stand-in for the Google Mobile Ads AdListener (the ads SDK is not served). With the stand-in ads
// only onAdFailedToLoad is ever called.
package com.google.android.gms.ads;

/**
 * Lacks the SDK's onAdOpened and onAdClosed callbacks.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
