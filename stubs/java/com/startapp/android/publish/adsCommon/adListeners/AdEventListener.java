// Stand-in for the StartApp SDK's AdEventListener (the StartApp SDK is not served). The stand-in
// ads never fill: only onFailedToReceiveAd is called.
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

public interface AdEventListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
