// Stand-in for the StartApp SDK's VideoListener (the StartApp SDK is not served). No stand-in
// video ever completes.
package com.startapp.android.publish.adsCommon;

public interface VideoListener {
    void onVideoCompleted();
}
