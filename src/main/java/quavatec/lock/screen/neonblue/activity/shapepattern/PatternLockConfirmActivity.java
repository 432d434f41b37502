/*
 * Second step of setting a shape pattern lock: it receives the pattern drawn in
 * PatternLockSetActivity as the "STR_PATTERN" extra and asks the user to draw it again on the
 * Lock9View. On a case-insensitive match it saves the pattern and sets the lock preferences so
 * that only the shape pattern lock is on. onCreate sets up the StartApp SDK, updates the ad
 * counters and starts loading an AdMob interstitial before binding views. This makes an ad ready
 * when showAd runs on success, on the back button or on system back. The reset link goes back to
 * the first step.
 */
package quavatec.lock.screen.neonblue.activity.shapepattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import quavatec.lock.screen.neonblue.MitUtils.AdCountPrefs;
import quavatec.lock.screen.neonblue.R;
import quavatec.lock.screen.neonblue.utils.BackgroundHelper;
import quavatec.lock.screen.neonblue.utils.Lock9View;
import quavatec.lock.screen.neonblue.utils.PrefsHelper;

public class PatternLockConfirmActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "ConfirmPatternActivity_";

    ImageView backgroundImage;
    TextView resetPatternText;
    int screenWidth, screenHeight;
    ImageView backButton;
    BackgroundHelper backgroundHelper;
    Activity activity;
    Lock9View patternView;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    String pattern;
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pattern_lock_confirm);
        activity = this;
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // Runs each time this screen is created, updating the persisted splash counter.
        updateAdCounter();
        adRequest = new AdRequest.Builder().build();
        // Loading starts here so showAd can test isLoaded later; interstitialAd is only created
        // when isAdVisible is true, the same flag that guards showAd.
        loadInterstitialAd();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        backgroundHelper = new BackgroundHelper(this);
        bindViews();
        setupPatternLock();
    }

    private void bindViews() {
        backgroundImage = (ImageView) findViewById(R.id.img_PatternLockSet_Background);
        backButton = (ImageView) findViewById(R.id.btn_back);
        resetPatternText = (TextView) findViewById(R.id.txt_ResetPattern);
        patternView = (Lock9View) findViewById(R.id.lock_9_view);
        resetPatternText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupPatternLock() {
        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());
        try {
            // The shared static pattern flag is set before the callback is registered.
            PrefsHelper.isPatternLock = true;
            // The pattern from the first step; every entry drawn here is compared with it.
            pattern = getIntent().getStringExtra("STR_PATTERN");
            patternView.setCallBack(new Lock9View.ShapePatternCallback() {
                @Override
                public void onPatternEntered(String enteredPattern) {
                    // Letter case in the two pattern strings is ignored when comparing.
                    if (pattern.equalsIgnoreCase(enteredPattern)) {
                        // Make the shape pattern the only active lock type
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_pin", true);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", true);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
                        // Saves the confirmed entry, which equals the first-step pattern apart
                        // from letter case.
                        PrefsHelper.putString(getApplicationContext(), "prf_shape_pattern_style", enteredPattern);
                        // The ad is requested before finish; the toast still appears after
                        // finishing because it uses the application context.
                        showAd();
                        finish();
                        Toast.makeText(getApplicationContext(), "Set Pattern Successfully ", Toast.LENGTH_SHORT).show();
                    } else {
                        // A mismatch keeps the screen open for another try, and there is no limit
                        // on attempts.
                        Toast.makeText(getApplicationContext(), "Pattern not matched. Try again", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                showAd();
                finish();
                break;
            case R.id.txt_ResetPattern:
                // Reset drops the pending pattern and restarts at the first step; this screen
                // finishes so it is not left under the new one.
                startActivity(new Intent(getApplicationContext(), PatternLockSetActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showAd();
        finish();
    }

    private void loadInterstitialAd() {
        // When the isAdVisible resource is false, no interstitial is created and interstitialAd
        // stays null.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }
            });
        }
    }

    /**
     * Acts only while the MitSplash counter is below 10. At splashLimit the splash count goes back
     * to 0; otherwise splash is disabled and the count goes up by one. With a limit of 3, a count
     * of 2 becomes 3, and the next creation resets it to 0.
     */
    private void updateAdCounter() {
        if (AdCountPrefs.getMitSplash(activity) < 10) {
            if (AdCountPrefs.getSplash(activity) == AdCountPrefs.splashLimit) {
                AdCountPrefs.setSplash(activity, 0);
            } else {
                StartAppAd.disableSplash();
                AdCountPrefs.setSplash(activity, AdCountPrefs.getSplash(activity) + 1);
            }
        }
    }

    // Shows the AdMob interstitial if loaded, otherwise falls back to StartApp.
    public void showAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                // A loaded interstitial is shown in both branches; they differ only in that
                // Rewardg resets to 0 at rewardLimit and otherwise goes up by one, while MitSplash
                // is reset in both.
                if (AdCountPrefs.getRewardg(activity) == AdCountPrefs.rewardLimit) {
                    AdCountPrefs.setMitSplash(activity, 0);
                    AdCountPrefs.setRewardg(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    AdCountPrefs.setMitSplash(activity, 0);
                    AdCountPrefs.setRewardg(activity, (AdCountPrefs.getRewardg(activity) + 1));
                }
            } else {
                // With no interstitial loaded, a rewarded video plays once the Reward counter
                // reaches rewardgLimit; before that a regular StartApp ad is loaded and shown.
                if (AdCountPrefs.getReward(activity) == AdCountPrefs.rewardgLimit) {
                    showRewardedAd();
                } else {
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onFailedToReceiveAd(Ad ad) {
                        }

                        @Override
                        public void onReceiveAd(Ad ad) {
                            // Counters go up only when an ad arrives, so a failed load leaves them
                            // unchanged; MitSplash counts these fallback ads since the last
                            // interstitial.
                            startAppAd.showAd();
                            AdCountPrefs.setReward(activity, (AdCountPrefs.getReward(activity) + 1));
                            AdCountPrefs.setMitSplash(activity, (AdCountPrefs.getMitSplash(activity) + 1));
                        }
                    });
                }
            }
        }
    }

    private void showRewardedAd() {
        // A separate StartAppAd instance is used for the rewarded video, so the startAppAd field
        // used by showAd is not touched.
        final StartAppAd rewardedVideo = new StartAppAd(activity);
        rewardedVideo.setVideoListener(new VideoListener() {

            @Override
            public void onVideoCompleted() {

            }
        });
        rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {

            @Override
            public void onReceiveAd(Ad ad) {
                rewardedVideo.showAd();
                // Resetting Reward to 0 restarts the cycle toward rewardgLimit; if the load fails
                // the counter stays at the limit, so the next showAd tries a rewarded video again.
                AdCountPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {

            }
        });
    }
}
