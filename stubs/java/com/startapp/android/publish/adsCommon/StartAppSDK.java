// Stand-in for the StartApp SDK's entry point (the StartApp SDK is not served): init records the
// app id and nothing more; the stand-in ads never fill.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    static String appId;

    public static void init(Context context, String applicationId, boolean returnAds) {
        appId = applicationId;
    }
}
