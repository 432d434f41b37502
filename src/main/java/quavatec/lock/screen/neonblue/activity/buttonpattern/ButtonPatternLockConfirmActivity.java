/*
 * Second step of setting a button pattern lock. The pattern drawn on the previous screen arrives
 * in the "STR_PATTERN" extra, and the user must redraw it on the Button9LockView. On a
 * case-insensitive match, the pattern is saved under "prf_button_pattern_style" and the lock-type
 * flags are set so that only the button pattern lock is on. onCreate also initialises StartApp,
 * advances the splash counter in AdCountPrefs and preloads an interstitial. showAd then runs on a
 * successful save, on the back icon and on system back.
 */
package quavatec.lock.screen.neonblue.activity.buttonpattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import quavatec.lock.screen.neonblue.utils.Button9LockView;
import quavatec.lock.screen.neonblue.utils.BackgroundHelper;
import quavatec.lock.screen.neonblue.utils.PrefsHelper;

public class ButtonPatternLockConfirmActivity extends AppCompatActivity implements View.OnClickListener {
    Activity activity;
    ImageView backgroundImage, backButton;
    int screenWidth, screenHeight;
    BackgroundHelper backgroundHelper;
    Button9LockView patternView;
    String pattern;
    TextView resetPatternText;

    InterstitialAd interstitialAd;
    AdRequest adRequest;
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_button_pattern_lock_confirm);

        this.activity = this;
        StartAppSDK.init(activity, "STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // This counter update runs before any ad is requested, so it counts each time this screen
        // opens.
        incrementSplashCount();
        // adRequest must be built before setupInterstitialAd, which loads the interstitial with
        // it.
        adRequest = new AdRequest.Builder().build();
        setupInterstitialAd();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        backgroundHelper = new BackgroundHelper(this);

        bindViews();
        setupPatternCallback();
    }

    private void bindViews() {
        this.backgroundImage = (ImageView) findViewById(R.id.img_ButtonPatternLockSet_Background);
        this.backButton = (ImageView) findViewById(R.id.btn_back);
        this.resetPatternText = (TextView) findViewById(R.id.txt_ButtonResetPattern);
        this.patternView = (Button9LockView) findViewById(R.id.lock_9_view);
        resetPatternText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupPatternCallback() {
        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());
        // The try covers only reading the extra and registering the callback. onPatternEntered
        // runs later, outside this try block.
        try {
            // This flag is set on a shared static field, the same one the other pattern screens set.
            PrefsHelper.isPatternLock = true;
            // If the extra is absent, pattern is null and the equalsIgnoreCase call in the
            // callback throws on the first entry.
            this.pattern = getIntent().getStringExtra("STR_PATTERN");
            patternView.setCallBack(new Button9LockView.ButtonPatternCallback() {
                @Override
                public void onPatternEntered(String enteredPattern) {
                    // The comparison ignores case, so the stored pattern and the redrawn one only
                    // need to match letter for letter.
                    if (pattern.equalsIgnoreCase(enteredPattern)) {
                        // prf_set_pin and the button pattern flag become true, and the six other
                        // lock-type flags are cleared. This leaves exactly one lock type selected.
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_pin", true);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_button_pattern_lock", true);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
                        PrefsHelper.putString(getApplicationContext(), "prf_button_pattern_style", enteredPattern);
                         // The ad is requested before finish(). The toast uses the application
                         // context, so it still shows after the activity closes.
                         showAd();
                        finish();
                        Toast.makeText(getApplicationContext(), "Set pattern successfully ", Toast.LENGTH_SHORT).show();
                    } else {
                        // On a mismatch nothing is saved, and the callback stays registered so the
                        // user can draw again.
                        Toast.makeText(getApplicationContext(), "Pattern not matched. Try again", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                showAd();
                finish();
                break;
            case R.id.txt_ButtonResetPattern:
                // Reset goes back to the first step without showing an ad and closes this screen,
                // so the new ButtonPatternSetActivity starts from scratch.
                startActivity(new Intent(getApplicationContext(), ButtonPatternSetActivity.class));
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

    private void setupInterstitialAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            });
        }
    }
    /**
     * The counter is touched only while the mitSplash count is below 10. It wraps to 0 when it
     * equals splashLimit and otherwise goes up by one, disabling the splash again on each
     * increment.
     */
    private void incrementSplashCount() {
        if (AdCountPrefs.getMitSplash(activity) < 10) {
            if (AdCountPrefs.getSplash(activity) == AdCountPrefs.splashLimit) {
                AdCountPrefs.setSplash(activity, 0);
            } else {
                StartAppAd.disableSplash();
                AdCountPrefs.setSplash(activity, AdCountPrefs.getSplash(activity) + 1);
            }
        }
    }
    // Shows the AdMob interstitial when loaded, otherwise falls back to StartApp ads.
    public void showAd() {
        // When isAdVisible is false, no ad is shown and no counters change. interstitialAd is
        // created only under this same condition.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                // Every interstitial shown resets the mitSplash count. The rewardg counter goes
                // back to 0 when it has reached rewardLimit and otherwise grows by one.
                if (AdCountPrefs.getRewardg(activity) == AdCountPrefs.rewardLimit) {
                    AdCountPrefs.setMitSplash(activity, 0);
                    AdCountPrefs.setRewardg(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    AdCountPrefs.setMitSplash(activity, 0);
                    AdCountPrefs.setRewardg(activity, AdCountPrefs.getRewardg(activity) + 1);
                }
            } else if (AdCountPrefs.getReward(activity) == AdCountPrefs.rewardgLimit) {
                showRewardedVideo();
            } else {
                startAppAd.loadAd(new AdEventListener() {
                    @Override
                    public void onReceiveAd(Ad ad) {
                        startAppAd.showAd();
                        // Both counters advance only after an ad is actually received. A failed
                        // load leaves them unchanged.
                        AdCountPrefs.setReward(activity, AdCountPrefs.getReward(activity) + 1);
                        AdCountPrefs.setMitSplash(activity, AdCountPrefs.getMitSplash(activity) + 1);
                    }

                    @Override
                    public void onFailedToReceiveAd(Ad ad) {
                    }
                });
            }
        }
    }

    /**
     * A new StartAppAd is created for each rewarded request. The reward counter goes back to 0
     * only when a video arrives, so after a failed load the next showAd takes the rewarded branch
     * again.
     */
    private void showRewardedVideo() {
        final StartAppAd mRewardedVideoAd = new StartAppAd(activity);
        mRewardedVideoAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }

        });
        mRewardedVideoAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                mRewardedVideoAd.showAd();
                AdCountPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }
}
