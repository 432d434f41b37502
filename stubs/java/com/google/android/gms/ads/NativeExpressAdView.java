// Stand-in for the Google Mobile Ads NativeExpressAdView (the ads SDK is not served): an empty
// view that never fills. It takes no room when wrap_content; loadAd makes the listener set by
// then hear onAdFailedToLoad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class NativeExpressAdView extends View {
    private AdListener adListener;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Unlike the SDK, loads without an ad size or unit ID.
     */
    public void loadAd(AdRequest request) {
        AdRequest.failLater(() -> adListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }
}
