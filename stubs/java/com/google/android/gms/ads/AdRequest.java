// Stand-in for the Google Mobile Ads AdRequest (the ads SDK is not served): a plain request. The
// stand-in ads never fill; a load reports "no fill" (error code 3) to the listener.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdRequest {
    /**
     * Private here; the SDK exposes it as ERROR_CODE_NO_FILL.
     */
    private static final int NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    // Tells the listener set by the time the failure is delivered (on the main thread, after the
    // call that asked for the load) that no ad came.
    static void failLater(Supplier<AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener.get() != null) listener.get().onAdFailedToLoad(NO_FILL);
        });
    }
}
