/*
 * Second step of setting a photo pattern lock: the user draws again the pattern passed in the
 * STR_PATTERN extra. On a case-insensitive match, it turns on the photo pattern lock flags, turns
 * off the other lock-type flags, stores the pattern, tries to show an ad and closes. Reset returns
 * to PhotoPatternLockActivity. An AdMob interstitial loads in onCreate when isAdVisible is true.
 * showAdIfReady shows it if it is loaded, and otherwise falls back to StartApp ads. Counters kept
 * in AdCountPrefs decide the resets and when a rewarded video is used instead.
 */
package quavatec.lock.screen.neonblue.activity.photopattern;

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
import quavatec.lock.screen.neonblue.utils.BackgroundHelper;
import quavatec.lock.screen.neonblue.utils.PhotoLock9View;
import quavatec.lock.screen.neonblue.utils.PrefsHelper;

public class PhotoPatternConfirmActivity extends AppCompatActivity implements View.OnClickListener {

    Activity activity;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    ImageView background, btnBack;
    TextView resetPatternText;
    PhotoLock9View lockView;
    BackgroundHelper imageUtils;
    int screenWidth, screenHeight;
    String expectedPattern;
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pattern_confirm);

        activity = this;
        // StartApp is initialised before the StartAppAd instance is created, and its splash ad is
        // turned off.
        StartAppSDK.init(activity,"YOUR_STARTAPP_APP_ID",true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);

        // The counter update runs before the interstitial starts loading. adRequest must exist
        // before loadInterstitialAd uses it.
        updateAdCounter();
        adRequest = new AdRequest.Builder().build();
        loadInterstitialAd();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        imageUtils = new BackgroundHelper(activity);

        bindViews();
        setupLockView();
    }

    private void bindViews() {
        background = (ImageView) findViewById(R.id.img_PhotoPatternLockSet_Background);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        resetPatternText = (TextView) findViewById(R.id.txt_PhotoResetPattern);
        lockView = (PhotoLock9View) findViewById(R.id.lock_9_view);

        resetPatternText.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    private void setupLockView() {
        background.setImageBitmap(imageUtils.getBackgroundBitmap());
        try {
            PrefsHelper.isPatternLock=true;
            // The pattern drawn on PhotoPatternLockActivity, compared against each pattern drawn
            // here.
            expectedPattern = getIntent().getStringExtra("STR_PATTERN");
            lockView.setCallBack(new PhotoLock9View.PhotoPatternCallback() {
                @Override
                public void onPatternEntered(String pattern) {

                    // Case is ignored, so patterns that differ only in letter case count as a
                    // match.
                    if (expectedPattern.equalsIgnoreCase(pattern)) {

                        // After this block, the enabled flags are prf_set_pin and
                        // prf_set_photo_pattern_lock. Every other lock-type flag written here is
                        // set to false.
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_pin", true);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", true);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
                        PrefsHelper.putBoolean(getApplicationContext(),"prf_set_regular_pin_lock",false);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_is_set_shape_pin_lock", false);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_is_set_button_pin_lock", false);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                        PrefsHelper.putBoolean(getApplicationContext(),"prf_pin_lock_photo",false);
                        // The pattern drawn here is stored. It equals expectedPattern when case is
                        // ignored.
                        PrefsHelper.putString(getApplicationContext(), "prf_photo_pattern_style", pattern);

                        // The ad is requested before finish(). StartApp ads load asynchronously
                        // and may show after this screen closes.
                        showAdIfReady();
                        finish();
                        Toast.makeText(getApplicationContext(), "Set pattern successfully ", Toast.LENGTH_SHORT).show();
                    } else {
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
                showAdIfReady();
                finish();
                break;

            case R.id.txt_PhotoResetPattern:

                // Starts over at the first drawing screen and drops this confirm step from the
                // back stack.
                startActivity(new Intent(getApplicationContext(), PhotoPatternLockActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showAdIfReady();
        finish();
    }

    /**
     * Loads only when isAdVisible is true. The listener methods are empty, so readiness is checked
     * only through isLoaded() in showAdIfReady.
     */
    private void loadInterstitialAd() {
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
     * Counts only while MitSplash is below 10. The splash counter climbs by one per visit and goes
     * back to 0 on the visit after it reaches splashLimit.
     */
    private void updateAdCounter() {
        if (AdCountPrefs.getMitSplash(activity) < 10) {
            if (AdCountPrefs.getSplash(activity) == AdCountPrefs.splashLimit) {
                AdCountPrefs.setSplash(activity, 0);
            } else {
                StartAppAd.disableSplash();
                AdCountPrefs.setSplash(activity, (AdCountPrefs.getSplash(activity) + 1));
            }
        }

    }

    /**
     * Uses the interstitial if it is loaded. Otherwise it shows a rewarded video when Reward
     * equals rewardgLimit, or a regular StartApp ad. interstitialAd is non-null here because it is
     * created under the same isAdVisible check.
     */
    public void showAdIfReady() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                // Both branches show the interstitial and reset MitSplash. Rewardg goes back to 0
                // at rewardLimit and otherwise goes up by one.
                if (AdCountPrefs.getRewardg(activity) == AdCountPrefs.rewardLimit) {
                    AdCountPrefs.setMitSplash(activity, 0);
                    AdCountPrefs.setRewardg(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    AdCountPrefs.setMitSplash(activity, 0);
                    AdCountPrefs.setRewardg(activity, AdCountPrefs.getRewardg(activity)+1);
                }
            } else {
                if (AdCountPrefs.getReward(activity) == AdCountPrefs.rewardgLimit) {
                    showRewardedAd();
                } else {
                    // Counters change only once an ad is received. A failed load leaves Reward and
                    // MitSplash as they are.
                    startAppAd.loadAd(new AdEventListener() {

                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
                            AdCountPrefs.setReward(activity, AdCountPrefs.getReward(activity)+1);
                            AdCountPrefs.setMitSplash(activity, AdCountPrefs.getMitSplash(activity)+1);

                        }

                        @Override
                        public void onFailedToReceiveAd(Ad ad) {

                        }
                    });
                }


            }
        }

    }

    /**
     * Loads a rewarded video with its own StartAppAd. When the video arrives, Reward is reset to
     * 0, so the next fallbacks use regular ads again until the limit is reached. The completion
     * callback does nothing.
     */
    private void showRewardedAd() {
        final  StartAppAd rewardedVideo = new StartAppAd(activity);
        rewardedVideo.setVideoListener(new VideoListener() {

            @Override
            public void onVideoCompleted() {

            }
        });
        rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {

            @Override
            public void onReceiveAd(Ad ad) {
                rewardedVideo.showAd();
                AdCountPrefs.setReward(activity,0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {

            }
        });
    }

}
