// Stand-in for the StartApp SDK's Ad (the StartApp SDK is not served): the ad an AdEventListener
// is told about.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class Ad {
    protected final Context context;

    public Ad(Context context) {
        this.context = context;
    }
}
