/*
 * Second step of the four-digit passcode setup: takes a repeat entry on the same themed keypad and
 * compares it with the code the first step stored under "prf_set_pin_code". On a match it records
 * through PrefsHelper that the shape PIN lock is the one in use, then closes. Keypad input works
 * as in the first step: digit taps append to a hidden EditText, whose TextWatcher fills the dots
 * and acts at four digits. A mismatch clears the entry and shakes the keypad instead of leaving.
 * onCreate sets up StartApp and Google interstitial ads before building the views.
 * showInterstitialOrAd, reached from Cancel, Back and a successful match, picks between them using
 * counters kept in AdCountPrefs.
 */
package quavatec.lock.screen.neonblue.activity.shapepasscode;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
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
import quavatec.lock.screen.neonblue.MitUtils.theme.ThemeBitmapProvider;
import quavatec.lock.screen.neonblue.R;
import quavatec.lock.screen.neonblue.utils.BackgroundHelper;
import quavatec.lock.screen.neonblue.utils.PrefsHelper;

public class PasscodeConfirmActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "PinLockFragment_";

    /**
     * The limit in onClick, and the length the text watcher takes as a complete entry.
     */
    public static final int PASSCODE_LENGTH = 4;
    TableLayout keypadLayout;
    /**
     * Holds the repeat entry. It is hidden in bindViews, so its text changes only through onClick
     * appends and clearPin.
     */
    EditText passcodeInput;

    TextView clearButton, cancelButton;
    ImageView pinDot1, pinDot2, pinDot3, pinDot4;

    int screenWidth, screenHeight;
    ImageView backgroundImage;
    BackgroundHelper backgroundHelper;
    ThemeBitmapProvider shapeHelper;

    private TextView oneButton, twoButton, threeButton, fourButton, fiveButton, sixButton,
            sevenButton, eightButton, nineButton, zeroButton;

    /**
     * This activity, passed as the context to the ad SDKs and AdCountPrefs, including from inside
     * listener callbacks.
     */
    Activity activity;

    /**
     * Built once here and reused by loadInterstitialAd.
     */
    AdRequest adRequest;
    /**
     * Created only when R.bool.isAdVisible is true. showInterstitialOrAd checks the same flag
     * before touching it, so the field is never dereferenced while it is null.
     */
    InterstitialAd interstitialAd;
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code_confirm);

        // Assigned first because the ad setup below reads activity.
        activity = this;
        // Startapp Setup
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        // Turns off the StartApp splash ad for this screen. updateAdCounter may repeat this call.
        StartAppAd.disableSplash();

        startAppAd = new StartAppAd(activity);
        // Adjusts the splash counters once per visit to this screen.
        updateAdCounter();

        adRequest = new AdRequest.Builder().build();
        // Starts loading early so an interstitial may be ready by the time showInterstitialOrAd
        // runs. Loading is asynchronous, and only isLoaded decides later whether it is used.
        loadInterstitialAd();

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        backgroundHelper = new BackgroundHelper(this);
        shapeHelper = new ThemeBitmapProvider(this);

        // bindViews must run before applyTheme, which uses the bound views and attaches the
        // watcher.
        bindViews();
        applyTheme();
    }


    /**
     * Same wiring as the first step, with twelve buttons routed to onClick. This layout's
     * background view has its own id.
     */
    private void bindViews() {
        passcodeInput = (EditText) findViewById(R.id.edt_pass);
        passcodeInput.setVisibility(View.GONE);

        keypadLayout = (TableLayout) findViewById(R.id.activity_login_pad_table_layout);

        clearButton = (TextView) findViewById(R.id.txt_Clear);
        cancelButton = (TextView) findViewById(R.id.txt_Cancel);

        oneButton = (TextView) findViewById(R.id.one_button);
        twoButton = (TextView) findViewById(R.id.two_button);
        threeButton = (TextView) findViewById(R.id.three_button);
        fourButton = (TextView) findViewById(R.id.four_button);
        fiveButton = (TextView) findViewById(R.id.five_button);
        sixButton = (TextView) findViewById(R.id.six_button);
        sevenButton = (TextView) findViewById(R.id.seven_button);
        eightButton = (TextView) findViewById(R.id.eight_button);
        nineButton = (TextView) findViewById(R.id.nine_button);
        zeroButton = (TextView) findViewById(R.id.zero_button);

        pinDot1 = (ImageView) findViewById(R.id.pin_code_round1);
        pinDot2 = (ImageView) findViewById(R.id.pin_code_round2);
        pinDot3 = (ImageView) findViewById(R.id.pin_code_round3);
        pinDot4 = (ImageView) findViewById(R.id.pin_code_round4);
        backgroundImage = (ImageView) findViewById(R.id.img_PinLockConfirm_Background);

        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        threeButton.setOnClickListener(this);
        fourButton.setOnClickListener(this);
        fiveButton.setOnClickListener(this);
        sixButton.setOnClickListener(this);
        sevenButton.setOnClickListener(this);
        eightButton.setOnClickListener(this);
        nineButton.setOnClickListener(this);
        zeroButton.setOnClickListener(this);

        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Themes the background and keys, then clears the entry before attaching the watcher, so that
     * reset does not reach afterTextChanged.
     */
    private void applyTheme() {
        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());


        // The shape index defaults to 0 when none is saved and is used for all ten keys.
        int selectedShapePosition = PrefsHelper.getInt(getApplicationContext(), "prf_selected_pinlock_shape_position", 0);        //Selected shape of keypad buttons

        oneButton.setBackground(shapeHelper.getShapeDrawable(selectedShapePosition));
        twoButton.setBackground(shapeHelper.getShapeDrawable(selectedShapePosition));
        threeButton.setBackground(shapeHelper.getShapeDrawable(selectedShapePosition));
        fourButton.setBackground(shapeHelper.getShapeDrawable(selectedShapePosition));
        fiveButton.setBackground(shapeHelper.getShapeDrawable(selectedShapePosition));
        sixButton.setBackground(shapeHelper.getShapeDrawable(selectedShapePosition));
        sevenButton.setBackground(shapeHelper.getShapeDrawable(selectedShapePosition));
        eightButton.setBackground(shapeHelper.getShapeDrawable(selectedShapePosition));
        nineButton.setBackground(shapeHelper.getShapeDrawable(selectedShapePosition));
        zeroButton.setBackground(shapeHelper.getShapeDrawable(selectedShapePosition));

        clearPin();
        registerTextWatcher();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.txt_Clear:
                clearPin();
                break;

            // Cancel offers an ad and then closes. Nothing is saved, and the first entry remains
            // stored under prf_set_pin_code.
            case R.id.txt_Cancel:
                showInterstitialOrAd();
                finish();
                break;

            // Each digit case appends the key's label only while fewer than four characters are
            // present, so the field never exceeds PASSCODE_LENGTH.
            case R.id.one_button:
                if (passcodeInput.getText().length() < PASSCODE_LENGTH)
                    passcodeInput.append(oneButton.getText());

                break;

            case R.id.two_button:
                if (passcodeInput.getText().length() < PASSCODE_LENGTH)
                    passcodeInput.append(twoButton.getText());

                break;

            case R.id.three_button:
                if (passcodeInput.getText().length() < PASSCODE_LENGTH)
                    passcodeInput.append(threeButton.getText());

                break;

            case R.id.four_button:
                if (passcodeInput.getText().length() < PASSCODE_LENGTH)
                    passcodeInput.append(fourButton.getText());

                break;

            case R.id.five_button:
                if (passcodeInput.getText().length() < PASSCODE_LENGTH)
                    passcodeInput.append(fiveButton.getText());

                break;

            case R.id.six_button:
                if (passcodeInput.getText().length() < PASSCODE_LENGTH)
                    passcodeInput.append(sixButton.getText());

                break;

            case R.id.seven_button:
                if (passcodeInput.getText().length() < PASSCODE_LENGTH)
                    passcodeInput.append(sevenButton.getText());

                break;

            case R.id.eight_button:
                if (passcodeInput.getText().length() < PASSCODE_LENGTH)
                    passcodeInput.append(eightButton.getText());

                break;

            case R.id.nine_button:
                if (passcodeInput.getText().length() < PASSCODE_LENGTH)
                    passcodeInput.append(nineButton.getText());

                break;

            case R.id.zero_button:
                if (passcodeInput.getText().length() < PASSCODE_LENGTH)
                    passcodeInput.append(zeroButton.getText());
                break;
        }
    }

    private void registerTextWatcher() {

        passcodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Dots are updated before the comparison, so the fourth dot shows briefly even
                    // when the entry turns out wrong.
                    updatePinDots(passcodeInput.getText().length());
                    if (passcodeInput.getText().length() == PASSCODE_LENGTH) {
                        // Without a stored value the default is empty, which no four-character
                        // entry equals, so the entry is rejected.
                        String previousPasscode = PrefsHelper.getString(getApplicationContext(), "prf_set_pin_code", "");      //Passcode entered in the previous activity
                        String currentPasscode = passcodeInput.getText().toString();

                        // With "1234" stored, an entry of "1234" takes the success path and "1243"
                        // takes the mismatch path.
                        if (previousPasscode.equalsIgnoreCase(currentPasscode)) {
                            // Sets prf_set_pin, prf_set_regular_pin_lock and
                            // prf_is_set_shape_pin_lock to true. It forces the seven other
                            // lock-type keys below to false, so none of those lock types stays
                            // marked on.
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_pin", true);
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_regular_pin_lock", true);
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_is_set_shape_pin_lock", true);
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_is_set_button_pin_lock", false);
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
                            // The ad is requested before finish(). A StartApp ad is shown only
                            // later, from its load callback.
                            showInterstitialOrAd();     //Show Ad
                            finish();
                            // Uses the application context, so the toast still appears after this
                            // activity has finished.
                            Toast.makeText(getApplicationContext(), "Set passcode successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            // Mismatch: dots and text are reset, and each reset re-enters this
                            // watcher with length 0 and does nothing more. The stored first entry
                            // is kept, so the user can try again.
                            clearPin();
                            passcodeInput.setText("");
                            // Shaking the keypad is the only failure feedback; no message is
                            // shown.
                            shakeKeypad();
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from reading preferences, saving or showing ads are logged and
                    // swallowed.
                    Log.e(TAG, "" + e);
                }
            }
        });
    }

    /**
     * Fills only the dot matching the new length and relies on single-character growth from empty.
     * Entering 4, 4 fills dot1 and then dot2, while 0 or a length above 4 changes nothing.
     */
    public void updatePinDots(int length) {
        if (length == 1) {
            pinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 2) {
            pinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 3) {
            pinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 4) {
            pinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Empties all four dots, then the text. The resulting watcher call sees length 0 and does
     * nothing.
     */
    public void clearPin() {
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        passcodeInput.setText("");
    }

    /**
     * Plays R.anim.shake on the whole keypad table, which is the only use of keypadLayout in this
     * class.
     */
    public void shakeKeypad() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        keypadLayout.startAnimation(shake);
    }

    /**
     * Lets the default Back handling run first, then offers an ad.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showInterstitialOrAd();   //Show Ad
        finish();
    }

    // Google Ads - Load Interstitial Ads
    private void loadInterstitialAd() {
        // This boolean resource turns all ads here on or off. When it is false, no InterstitialAd
        // is created and interstitialAd stays null.
        boolean isAdVisible = getResources().getBoolean(R.bool.isAdVisible);
        if (isAdVisible) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            // The listener is attached after loadAd and its callbacks are empty, so load success
            // or failure is seen only through isLoaded in showInterstitialOrAd.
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

    // StartApp Ad - Update Splash Counter
    private void updateAdCounter() {
        // Splash counting runs only while the MitSplash count is below 10. When the splash count
        // equals splashLimit it wraps to 0 with no further disableSplash call. Otherwise the
        // splash is disabled again and the count rises by one. If splashLimit were 3, four visits
        // would give counts 1, 2, 3, then 0.
        if (AdCountPrefs.getMitSplash(activity) < 10) {
            if (AdCountPrefs.getSplash(activity) == AdCountPrefs.splashLimit) {
                AdCountPrefs.setSplash(activity, 0);
            } else {
                StartAppAd.disableSplash();
                AdCountPrefs.setSplash(activity, AdCountPrefs.getSplash(activity) + 1);
            }
        }
    }

    //Show Interstitial or Startapp Ad
    public void showInterstitialOrAd() {
        // Does nothing when ads are off. With a loaded interstitial it always shows it and zeroes
        // MitSplash. Rewardg wraps to 0 when it equals rewardgLimit and otherwise goes up by one.
        boolean isAdVisible = getResources().getBoolean(R.bool.isAdVisible);
        if (isAdVisible) {
            if (interstitialAd.isLoaded()) {
                if (AdCountPrefs.getRewardg(activity) == AdCountPrefs.rewardgLimit) {
                    AdCountPrefs.setMitSplash(activity, 0);
                    AdCountPrefs.setRewardg(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    AdCountPrefs.setMitSplash(activity, 0);
                    AdCountPrefs.setRewardg(activity, AdCountPrefs.getRewardg(activity) + 1);
                }
            } else {
                // No interstitial is ready. At rewardLimit a rewarded video is tried; otherwise a
                // StartApp ad is loaded. If Reward is one below the limit, a received ad brings it
                // to the limit, so the next call goes to the rewarded video.
                if (AdCountPrefs.getReward(activity) == AdCountPrefs.rewardLimit) {
                    showRewardedVideo();    //Show Reward Video
                } else {
                    // The counters change only inside onReceiveAd, so a failed load leaves Reward
                    // and MitSplash unchanged.
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {        //Show Ad Here
                            startAppAd.showAd();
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
    }

    //Startapp Reward Video Advertising
    private void showRewardedVideo() {
        // A separate StartAppAd instance in rewarded-video mode. Its video-completed callback is
        // empty, so finishing the video triggers nothing here.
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
                // Reward resets as soon as the video is received and shown, not when it completes,
                // so later calls return to regular StartApp ads.
                AdCountPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }

}
