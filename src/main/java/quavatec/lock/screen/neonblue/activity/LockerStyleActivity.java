/*
 * Lets the user pick one of two lock screen styles, stores the choice as two boolean preferences,
 * then opens the setup screen. onCreate makes the window fullscreen, inflates the layout, builds a
 * single ad request, wires the click targets, and then loads a native ad. The ad is loaded only
 * when the isAdVisible resource flag is true. onClick dispatches on view id, and each style choice
 * writes both flags so that only one of them is true afterwards.
 */
package quavatec.lock.screen.neonblue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import quavatec.lock.screen.neonblue.R;
import quavatec.lock.screen.neonblue.utils.PrefsHelper;

public class LockerStyleActivity extends AppCompatActivity implements View.OnClickListener {
    Activity activity;
    NativeExpressAdView nativeAdView;
    AdRequest adRequest;
    RelativeLayout layoutDefaultLock, layoutFrameLock;
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_locker_style);
        activity = this;
        // This is built before loadNativeAd runs, because loadNativeAd reuses this one request.
        adRequest = new AdRequest.Builder().build();
        // initViews must run before loadNativeAd, which dereferences nativeAdView, and that field
        // is assigned inside initViews.
        initViews();
        loadNativeAd();

    }

    private void initViews() {
        // ads
        nativeAdView = (NativeExpressAdView) findViewById(R.id.native_adsview);
        layoutDefaultLock = (RelativeLayout) findViewById(R.id.rel_DefaultLockScreen);
        layoutFrameLock = (RelativeLayout) findViewById(R.id.rel_FrameLockScreen);
        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        layoutDefaultLock.setOnClickListener(this);
        layoutFrameLock.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rel_DefaultLockScreen:
                // Both keys are written on every choice so they stay mutually exclusive. Here
                // slide becomes true and frame becomes false, whatever was stored before.
                PrefsHelper.putBoolean(getApplicationContext(), "prf_is_set_slide_lock", true);
                PrefsHelper.putBoolean(getApplicationContext(), "prf_is_set_frame_lock", false);
                // Both choices open the same activity, which can tell them apart only through the
                // two flags just written.
                startActivity(new Intent(getApplicationContext(), SlideLockWithFrameSetActivity.class));
                break;

            case R.id.rel_FrameLockScreen:
                PrefsHelper.putBoolean(getApplicationContext(), "prf_is_set_frame_lock", true);
                PrefsHelper.putBoolean(getApplicationContext(), "prf_is_set_slide_lock", false);
                startActivity(new Intent(getApplicationContext(), SlideLockWithFrameSetActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    private void loadNativeAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            // Visibility is changed only from the listener callbacks: failure hides the view and
            // success shows it. Until a callback fires, the view keeps the visibility set in the
            // layout.
            nativeAdView.loadAd(adRequest);
            nativeAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    nativeAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    nativeAdView.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
