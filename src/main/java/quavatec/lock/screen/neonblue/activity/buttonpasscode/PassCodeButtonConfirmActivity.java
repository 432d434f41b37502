/*
 * Second step of setting the button passcode: the user types four digits again on the same themed
 * keypad, and the entry is compared with the PIN the first step saved under "prf_set_pin_code". A
 * match selects the button PIN lock in the preferences, shows an ad, closes the screen and shows a
 * toast. A mismatch clears the entry and shakes the keypad for another try. onCreate initialises
 * StartApp, advances a splash counter in updateAdCounter and, when R.bool.isAdVisible is true,
 * loads a Google Mobile Ads interstitial. showAd runs on success, Cancel and Back, and chooses
 * between the interstitial, a StartApp ad and a rewarded video using counters kept in
 * AdCountPrefs.
 */
package quavatec.lock.screen.neonblue.activity.buttonpasscode;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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

public class PassCodeButtonConfirmActivity extends AppCompatActivity implements View.OnClickListener {
    EditText pinInput;
    TextView clearButton, cancelButton;
    TableLayout keypadTable;
    ImageView pinDot1, pinDot2, pinDot3, pinDot4;
    int screenWidth, screenHeight;
    ImageView backgroundImage;
    BackgroundHelper backgroundHelper;
    ThemeBitmapProvider buttonBackgroundHelper;
    /**
     * Holds this activity so the anonymous listeners can pass it as the context for preferences
     * and ads.
     */
    Activity activity;
    /**
     * Created only when ads are enabled; showAd checks the same flag before it uses this field.
     */
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    StartAppAd startAppAd;

    public static final int pinLength = 4;

    private TextView buttonOne;
    private TextView buttonTwo;
    private TextView buttonThree;
    private TextView buttonFour;
    private TextView buttonFive;
    private TextView buttonSix;
    private TextView buttonSeven;
    private TextView buttonEight;
    private TextView buttonNine;
    private TextView buttonZero;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code_button_confirm);

        activity = this;
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();


        startAppAd = new StartAppAd(activity);


       // Runs each time this screen is created, before any ad can be shown from it.
       updateAdCounter();


        // The request must be built before loadInterstitialAd, which passes it to loadAd.
        adRequest = new AdRequest.Builder().build();

        loadInterstitialAd();


        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        backgroundHelper = new BackgroundHelper(activity);
        buttonBackgroundHelper = new ThemeBitmapProvider(activity);

        bindViews();
        // bindViews must come before setupViews, which uses every view it binds.
        setupViews();
    }

    private void bindViews() {
        pinInput = findViewById(R.id.edt_pass);
        // The buffer is hidden, and digits reach it only through the keypad buttons.
        pinInput.setVisibility(View.GONE);
        keypadTable = findViewById(R.id.activity_login_pad_table_layout);
        clearButton = findViewById(R.id.txt_Clear);
        cancelButton = findViewById(R.id.txt_Cancel);
        buttonOne = findViewById(R.id.one_button);
        buttonTwo = findViewById(R.id.two_button);
        buttonThree = findViewById(R.id.three_button);
        buttonFour = findViewById(R.id.four_button);
        buttonFive = findViewById(R.id.five_button);
        buttonSix = findViewById(R.id.six_button);
        buttonSeven = findViewById(R.id.seven_button);
        buttonEight = findViewById(R.id.eight_button);
        buttonNine = findViewById(R.id.nine_button);
        buttonZero = findViewById(R.id.zero_button);
        pinDot1 = findViewById(R.id.pin_code_round1);
        pinDot2 = findViewById(R.id.pin_code_round2);
        pinDot3 = findViewById(R.id.pin_code_round3);
        pinDot4 = findViewById(R.id.pin_code_round4);
        backgroundImage = findViewById(R.id.img_PinLockConfirm_Background);


        buttonOne.setOnClickListener(this);
        buttonTwo.setOnClickListener(this);
        buttonThree.setOnClickListener(this);
        buttonFour.setOnClickListener(this);
        buttonFive.setOnClickListener(this);
        buttonSix.setOnClickListener(this);
        buttonSeven.setOnClickListener(this);
        buttonEight.setOnClickListener(this);
        buttonNine.setOnClickListener(this);
        buttonZero.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    private void setupViews() {
        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());

        // Saved button style index, 0 by default. It picks the key backgrounds and, through
        // applyPositionTextColor, the digit colour.
        int selectedButtonIndex = PrefsHelper.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0);

        buttonOne.setBackground(buttonBackgroundHelper.getButtonDrawable(selectedButtonIndex));
        buttonTwo.setBackground(buttonBackgroundHelper.getButtonDrawable(selectedButtonIndex));
        buttonThree.setBackground(buttonBackgroundHelper.getButtonDrawable(selectedButtonIndex));
        buttonFour.setBackground(buttonBackgroundHelper.getButtonDrawable(selectedButtonIndex));
        buttonFive.setBackground(buttonBackgroundHelper.getButtonDrawable(selectedButtonIndex));
        buttonSix.setBackground(buttonBackgroundHelper.getButtonDrawable(selectedButtonIndex));
        buttonSeven.setBackground(buttonBackgroundHelper.getButtonDrawable(selectedButtonIndex));
        buttonEight.setBackground(buttonBackgroundHelper.getButtonDrawable(selectedButtonIndex));
        buttonNine.setBackground(buttonBackgroundHelper.getButtonDrawable(selectedButtonIndex));
        buttonZero.setBackground(buttonBackgroundHelper.getButtonDrawable(selectedButtonIndex));

        applyPositionTextColor(PrefsHelper.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0));

        // The dots are reset before the watcher is attached, so this initial clear does not reach
        // the watcher.
        resetPinDots();
        setupPinWatcher();
    }

    private void applyPositionTextColor(int selectedButtonIconIndex) {
        // Button style 6 has a light background, so its digits are drawn in black
        if (selectedButtonIconIndex == 6) {
            setButtonTextBlack();
        }
    }

    private void setButtonTextBlack() {
        buttonOne.setTextColor(Color.BLACK);
        buttonTwo.setTextColor(Color.BLACK);
        buttonThree.setTextColor(Color.BLACK);
        buttonFour.setTextColor(Color.BLACK);
        buttonFive.setTextColor(Color.BLACK);
        buttonSix.setTextColor(Color.BLACK);
        buttonSeven.setTextColor(Color.BLACK);
        buttonEight.setTextColor(Color.BLACK);
        buttonNine.setTextColor(Color.BLACK);
        buttonZero.setTextColor(Color.BLACK);
    }

    @Override
    public void onClick(View v) {
        // Each digit key appends its own label; presses are ignored once pinLength characters are
        // held.
        switch (v.getId()) {
            case R.id.one_button:
                if (pinInput.getText().length() < pinLength) {
                    pinInput.append(buttonOne.getText());
                }
                break;
            case R.id.two_button:
                if (pinInput.getText().length() < pinLength) {
                    pinInput.append(buttonTwo.getText());
                }
                break;
            case R.id.three_button:
                if (pinInput.getText().length() < pinLength) {
                    pinInput.append(buttonThree.getText());
                }
                break;
            case R.id.four_button:
                if (pinInput.getText().length() < pinLength) {
                    pinInput.append(buttonFour.getText());
                }
                break;
            case R.id.five_button:
                if (pinInput.getText().length() < pinLength) {
                    pinInput.append(buttonFive.getText());
                }
                break;
            case R.id.six_button:
                if (pinInput.getText().length() < pinLength) {
                    pinInput.append(buttonSix.getText());
                }
                break;
            case R.id.seven_button:
                if (pinInput.getText().length() < pinLength) {
                    pinInput.append(buttonSeven.getText());
                }
                break;
            case R.id.eight_button:
                if (pinInput.getText().length() < pinLength) {
                    pinInput.append(buttonEight.getText());
                }
                break;
            case R.id.nine_button:
                if (pinInput.getText().length() < pinLength) {
                    pinInput.append(buttonNine.getText());
                }
                break;
            case R.id.zero_button:
                if (pinInput.getText().length() < pinLength) {
                    pinInput.append(buttonZero.getText());
                }
                break;
            case R.id.txt_Cancel:
                // Cancel still shows an ad before closing, but it leaves every lock setting
                // unchanged.
                showAd();
                finish();
                break;
            case R.id.txt_Clear:
                // Clears the dots and buffer; the resulting text change calls updatePinDots(0),
                // which changes nothing.
                resetPinDots();
                break;
        }
    }

    private void setupPinWatcher() {
        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Called after every buffer change, including clears, so the dots follow the
                    // current length.
                    updatePinDots(pinInput.getText().length());
                    if (pinInput.getText().length() == pinLength) {
                        // On a match, enable the button PIN lock and turn off every other lock type
                        if (PrefsHelper.getString(getApplicationContext(), "prf_set_pin_code", "").equalsIgnoreCase(pinInput.getText().toString())) {
                            // prf_set_pin and prf_set_regular_pin_lock are set together with the
                            // button flag, and the seven lock flags below are cleared so that,
                            // among these flags, only the button PIN lock stays selected.
                            PrefsHelper.putBoolean(activity, "prf_set_pin", true);
                            PrefsHelper.putBoolean(activity, "prf_set_regular_pin_lock", true);
                            PrefsHelper.putBoolean(activity, "prf_is_set_button_pin_lock", true);
                            PrefsHelper.putBoolean(activity, "prf_is_set_shape_pin_lock", false);
                            PrefsHelper.putBoolean(activity, "prf_set_photo_pattern_lock", false);
                            PrefsHelper.putBoolean(activity, "prf_set_round_shape_pin_lock", false);
                            PrefsHelper.putBoolean(activity, "prf_set_polygon_shape_pin_lock", false);
                            PrefsHelper.putBoolean(activity, "prf_set_shape_pattern_lock", false);
                            PrefsHelper.putBoolean(activity, "prf_set_button_pattern_lock", false);
                            PrefsHelper.putBoolean(activity, "prf_pin_lock_photo", false);

                            // The ad is requested before finish, and the success toast follows,
                            // shown with the application context.
                            showAd();
                            finish();
                            Toast.makeText(getApplicationContext(), "Set Passcode Successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            // A mismatch clears the dots and buffer but keeps the stored first
                            // entry, so the next attempt is checked against the same PIN.
                            resetPinDots();
                            pinInput.setText("");
                            // Shaking the keypad table is the only sign of a mismatch.
                            shakePinLayout();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills only the dot matching the new length and relies on earlier calls for the lower dots.
     * For example, lengths 1, 2, 3 fill dots 1 to 3 in turn; 0 or more than 4 changes nothing.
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

    public void resetPinDots() {
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinInput.setText("");
    }

    /**
     * Loads R.anim.shake on each call and plays it on the keypad table.
     */
    public void shakePinLayout() {
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        keypadTable.startAnimation(shakeAnimation);
    }

    @Override
    public void onBackPressed() {
        // Back behaves like Cancel: it shows an ad and closes without changing any lock setting.
        super.onBackPressed();
        showAd();
        finish();
    }



    /**
     * Does nothing when R.bool.isAdVisible is false, so interstitialAd stays null. The listener
     * records no load result, so showAd checks isLoaded at the moment it runs.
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
                public void onAdFailedToLoad(int i) {

                }

            });
        }
    }

    /**
     * Advances the splash counter only while the MitSplash counter is below 10. At splashLimit the
     * counter wraps to 0; below it, the counter is incremented. For example, a counter at
     * splashLimit minus 1 reaches splashLimit on one launch and resets to 0 on the next. showAd
     * raises MitSplash for StartApp ads and zeroes it for interstitials, so a run of StartApp ads
     * stops this counting.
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


    // Shows the interstitial if it is loaded; otherwise loads and shows a StartApp ad,
    // switching to a rewarded video once the counter reaches its limit
    public void showAd() {
        // Nothing is shown when the ads flag is false. loadInterstitialAd checks the same flag, so
        // interstitialAd has been set whenever this branch runs.
        if (getResources().getBoolean(R.bool.isAdVisible)) {

            if (interstitialAd.isLoaded()) {
                // Both interstitial paths show the ad and zero MitSplash. They differ only in the
                // Rewardg counter, which is reset when it equals rewardLimit and incremented
                // otherwise.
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
                // Once the Reward counter equals rewardgLimit, a rewarded video replaces the
                // normal StartApp ad. The counter is reset only when that video loads, so after a
                // failed video load the next call tries the video again.
                if (AdCountPrefs.getReward(activity) == AdCountPrefs.rewardgLimit) {
                    showRewardedVideo();
                } else {
                    // The StartApp ad is shown in the load callback once it arrives.
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad startAppAdResult) {
                            startAppAd.showAd();
                            // Counters change only after a successful load; a failed load
                            // (onFailedToReceiveAd) leaves them as they were.
                            AdCountPrefs.setReward(activity, AdCountPrefs.getReward(activity) + 1);
                            AdCountPrefs.setMitSplash(activity, AdCountPrefs.getMitSplash(activity) + 1);

                        }

                        @Override
                        public void onFailedToReceiveAd(Ad startAppAdResult) {

                        }
                    });
                }
            }
        }
    }


    /**
     * Uses a fresh StartAppAd in rewarded-video mode. On a successful load it shows the video and
     * resets the Reward counter to 0, so the next showAd without an interstitial goes back to a
     * normal StartApp ad. The completion callback is empty, so watching the video to the end
     * changes no state.
     */
    private void showRewardedVideo() {
        final StartAppAd rewardedVideo = new StartAppAd(activity);
        rewardedVideo.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });
        rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad startAppAdResult) {
                rewardedVideo.showAd();
                AdCountPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad startAppAdResult) {

            }
        });


    }


}
