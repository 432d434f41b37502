/*
 * Takes a second entry of the round passcode and, if it equals the code RoundPasscodeActivity
 * saved under prf_set_round_pin_code, marks the round shape pin lock as the active lock type. The
 * keypad is built as on the first screen: photo slots and digit buttons placed from AppConstants
 * tables, a hidden EditText holding the digits, and four dots lit by updatePinDots. Before the
 * views, onCreate sets up advertising: it advances the splash counter, builds an AdRequest and
 * starts loading an interstitial so that showAd can use it later. showAd chooses between the
 * interstitial, a StartApp ad and a rewarded video using counters kept in AdCountPrefs, and runs
 * on a successful match, on Cancel and on Back.
 */
package quavatec.lock.screen.neonblue.activity.roundpasscode;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import java.util.ArrayList;

import quavatec.lock.screen.neonblue.MitUtils.AdCountPrefs;
import quavatec.lock.screen.neonblue.MitUtils.theme.ThemeBitmapProvider;
import quavatec.lock.screen.neonblue.R;
import quavatec.lock.screen.neonblue.utils.AppConstants;
import quavatec.lock.screen.neonblue.utils.BackgroundHelper;
import quavatec.lock.screen.neonblue.utils.BitmapLoader;
import quavatec.lock.screen.neonblue.utils.PrefsHelper;

public class RoundPasscodeConfirmActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int pinLength = 4;
    RelativeLayout pinLayout;
    int screenWidth;
    int screenHeight;
    EditText pinInput;
    TextView clearButton;
    TextView cancelButton;
    /**
     * Photo slots under the digit buttons, one per digit index.
     */
    ImageView[] imageSlots = new ImageView[10];
    ImageView[] keypadButtons = new ImageView[10];
    ImageView pinDot1;
    ImageView pinDot2;
    ImageView pinDot3;
    ImageView pinDot4;
    String expectedPin;
    /**
     * Shape index from preferences, choosing the mask, frame bitmaps and hover drawable.
     */
    int shapePosition;
    ImageView backgroundView;
    BackgroundHelper backgroundManager;
    ThemeBitmapProvider themeProvider;
    /**
     * The activity itself, used as the Context for the ad SDKs and the helpers.
     */
    Activity activity;
    AdRequest adRequest;
    /**
     * Created only when R.bool.isAdVisible is true; showAd checks the same flag before using it.
     */
    InterstitialAd interstitialAd;
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_round_pass_code_confirm);

        activity = this;

        // The StartApp SDK is initialised before startAppAd is built, and disableSplash turns off
        // the SDK's splash ad.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);

        // updateAdCounter runs once per onCreate, before any ad is shown; adRequest must be built
        // before loadInterstitialAd, which passes it to loadAd.
        updateAdCounter();
        adRequest = new AdRequest.Builder().build();
        loadInterstitialAd();

        // Initialize screen dimension variables
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Holds the keypad table width, which setupKeypad matches against 720, 1080 and 540.
        this.screenWidth = AppConstants.keypadTableWidth(displayMetrics.widthPixels);
        this.screenHeight = displayMetrics.heightPixels;

        // Initialize objects to get background and theme data
        backgroundManager = new BackgroundHelper(activity);
        themeProvider = new ThemeBitmapProvider(activity);

        // bind view and setup init
        bindViews();
        // Views are bound before setupKeypad, which adds to pinLayout and draws into
        // backgroundView.
        setupKeypad();

    }

    // Init all binded views here
    private void bindViews() {

        // layout id bined
        pinLayout = (RelativeLayout) findViewById(R.id.rel_round_pin_confirm);

        // edittext id binded
        pinInput = (EditText) findViewById(R.id.edt_round_pin_code);
        // Hidden store for the typed digits; the dots show progress instead.
        pinInput.setVisibility(View.GONE);

        // textview id binded
        clearButton = (TextView) findViewById(R.id.txt_Clear);
        cancelButton = (TextView) findViewById(R.id.txt_Cancel);
        
        // imageview id binded
        pinDot1 = (ImageView) findViewById(R.id.pin_code_round1);
        pinDot2 = (ImageView) findViewById(R.id.pin_code_round2);
        pinDot3 = (ImageView) findViewById(R.id.pin_code_round3);
        pinDot4 = (ImageView) findViewById(R.id.pin_code_round4);

        // background ImageVIew ID
        backgroundView = (ImageView) findViewById(R.id.img_RoundPinLock_Background);

        // Only Clear and Cancel use this activity's onClick; digit buttons get their own listener.
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    // Method to handle imageview and their position accordingly on the layout
    private void setupKeypad(){

        backgroundView.setImageBitmap(backgroundManager.getBackgroundBitmap());

        shapePosition = PrefsHelper.getInt(getApplicationContext(), "prf_selected_roundpinlock_shape_position", 0);

        // get the intent data
        expectedPin = getIntent().getStringExtra("Pin");

        // Photo slots go in first, with the same sizes and margins as the digit buttons, so each
        // button's frame is drawn over its slot.
        for (int i = 0; i < imageSlots.length; i++) {
            imageSlots[i] = new ImageView(this);
            imageSlots[i].setId(i);
            imageSlots[i].setTag(i);

            // screenWidth is the keypad table's width, 720, 1080 or 540, so every view gets a
            // position.
            if(screenWidth == 720){

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(135, 135);
                layoutParams.setMargins(AppConstants.ROUND_MARGIN_LEFT_720[i], AppConstants.ROUND_MARGIN_TOP_720[i], 0, 0);
                imageSlots[i].setLayoutParams(layoutParams);
            }

            if(screenWidth == 1080){

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(210, 210);
                layoutParams.setMargins(AppConstants.ROUND_MARGIN_LEFT_1080[i], AppConstants.ROUND_MARGIN_TOP_1080[i], 0, 0);
                imageSlots[i].setLayoutParams(layoutParams);
            }

            if(screenWidth == 540){

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(75, 75);
                layoutParams.setMargins(AppConstants.ROUND_MARGIN_LEFT_540[i], AppConstants.ROUND_MARGIN_TOP_540[i], 0, 0);
                imageSlots[i].setLayoutParams(layoutParams);
            }
            pinLayout.addView(imageSlots[i]);

        }

        // String array load the data from pref
        String[] uriPathArray = loadStringArray("URI_PATH_ARRAY", getApplicationContext());


        // Slot i shows masked photo i; a null entry leaves that slot blank, and an empty stored
        // list leaves all slots blank.
        if (uriPathArray.length>0){
            for (int i = 0; i < uriPathArray.length; i++) {
                if(uriPathArray[i] == null){
                    imageSlots[i].setImageBitmap(null);
                }else {
                    Bitmap bitmap = BitmapLoader.loadBitmap(Uri.parse(uriPathArray[i]));
                    Bitmap selectedShapeBitmap = BackgroundHelper.applyMask(bitmap, themeProvider.getHeartMaskBitmap(shapePosition));
                    imageSlots[i].setImageBitmap(selectedShapeBitmap);
                }

            }
        }

        for (int i = 0; i < keypadButtons.length; i++) {
            keypadButtons[i] = new ImageView(this);


            // Item i is taken for button i, so the list must hold at least ten frame bitmaps.
            final ArrayList<Bitmap> frameBitmaps = themeProvider.getFrameBitmaps(shapePosition);

            keypadButtons[i].setImageBitmap(frameBitmaps.get(i));

            keypadButtons[i].setBackground(themeProvider.getHeartHoverDrawable(shapePosition));

            // The id equals the digit, which the listener's switch reads back.
            keypadButtons[i].setId(i);
            keypadButtons[i].setTag(i);
            keypadButtons[i].setClickable(true);

            if(screenWidth == 720){

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(135, 135);
                layoutParams.setMargins(AppConstants.ROUND_MARGIN_LEFT_720[i], AppConstants.ROUND_MARGIN_TOP_720[i], 0, 0);
                keypadButtons[i].setLayoutParams(layoutParams);
            }

            if(screenWidth == 1080){

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(210, 210);
                layoutParams.setMargins(AppConstants.ROUND_MARGIN_LEFT_1080[i], AppConstants.ROUND_MARGIN_TOP_1080[i], 0, 0);
                keypadButtons[i].setLayoutParams(layoutParams);
            }

            if(screenWidth == 540){

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(75, 75);
                layoutParams.setMargins(AppConstants.ROUND_MARGIN_LEFT_540[i], AppConstants.ROUND_MARGIN_TOP_540[i], 0, 0);
                keypadButtons[i].setLayoutParams(layoutParams);
            }
            pinLayout.addView(keypadButtons[i]);

            keypadButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Appends the pressed digit while fewer than four are typed; extra presses
                    // change nothing.
                    switch (v.getId()) {

                        case 0:

                            if (pinInput.getText().length() < pinLength) {
                                pinInput.append("0");
                            }
                            break;
                        case 1:

                            if (pinInput.getText().length() < pinLength) {
                                pinInput.append("1");
                            }
                            break;
                        case 2:

                            if (pinInput.getText().length() < pinLength) {
                                pinInput.append("2");
                            }
                            break;
                        case 3:

                            if (pinInput.getText().length() < pinLength) {
                                pinInput.append("3");

                            }

                            break;
                        case 4:

                            if (pinInput.getText().length() < pinLength) {
                                pinInput.append("4");
                            }

                            break;
                        case 5:
                            if (pinInput.getText().length() < pinLength) {
                                pinInput.append("5");
                            }
                            break;
                        case 6:

                            if (pinInput.getText().length() < pinLength) {
                                pinInput.append("6");
                            }

                            break;
                        case 7:

                            if (pinInput.getText().length() < pinLength) {
                                pinInput.append("7");
                            }

                            break;
                        case 8:

                            if (pinInput.getText().length() < pinLength) {
                                pinInput.append("8");
                            }

                            break;
                        case 9:

                            if (pinInput.getText().length() < pinLength) {
                                pinInput.append("9");
                            }

                            break;
                        default:
                            break;
                    }
                    // Lights the dot for the new length; earlier dots stay lit from earlier
                    // presses.
                    updatePinDots(pinInput.getText().length());

                    // A full entry is compared with the code the first screen saved: with "1990"
                    // saved, typing "1990" matches and "1909" does not.
                    if (pinInput.getText().length() == pinLength) {

                        String previousPasscode = PrefsHelper.getString(getApplicationContext(), "prf_set_round_pin_code", "");

                        if (previousPasscode.equalsIgnoreCase(pinInput.getText().toString())) {

                            // On a match the pin flag and the round shape flag are set and every
                            // other lock-type flag listed here is cleared, so the round shape pin
                            // lock is the one marked active.
                            PrefsHelper.putBoolean(getApplicationContext(),
                                    "prf_set_pin", true);

                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", true);

                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);

                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);

                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);

                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);

                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);

                            PrefsHelper.putBoolean(getApplicationContext(), "prf_pin_lock_photo", false);

                            // showAd may only start an asynchronous StartApp load, so finish runs
                            // without waiting for any ad to appear.
                            showAd();

                            finish();

                            Toast.makeText(getApplicationContext(), "Set Passcode Successfully",
                                    Toast.LENGTH_SHORT).show();

                        } else {

                            // On a mismatch the dots and the entry are reset and the user stays on
                            // this screen; the saved code is kept, so the retry is checked against
                            // the same first entry.
                            clearPin();
                            pinInput.setText("");
                            Toast.makeText(getApplicationContext(), "Passcode not matched. Try again",
                                    Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            });
        }
    }

    // Reads an array stored as "<key>_size" plus one "<key>_<index>" entry per element
    public String[] loadStringArray(String key, Context context) {
        // A missing size key gives an empty array, and a missing element gives null.
        SharedPreferences prefs = context.getSharedPreferences("preferencename", Activity.MODE_PRIVATE);
        int size = prefs.getInt(key + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++)
            array[i] = prefs.getString(key + "_" + i, null);
        return array;
    }

    /**
     * Fills only the dot for the current length; clearPin is the only place dots are emptied.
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
     * Empties all four dots and the hidden entry so the next press starts at the first dot.
     */
    public void clearPin() {
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinInput.setText("");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.txt_Clear:

                clearPin();
                break;

            case R.id.txt_Cancel:

                pinInput.setText("");
                // Leaving by Cancel also offers an ad, unlike Cancel on the first screen.
                showAd();
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back offers an ad as Cancel does; the activity is already finishing when showAd runs.
        super.onBackPressed();
        showAd();
        finish();
    }

    /**
     * Starts loading an interstitial only when R.bool.isAdVisible is true; the load runs in the
     * background, and showAd checks isLoaded, so an ad that is not ready yet leads to the StartApp
     * path. Both listener callbacks do nothing.
     */
    private void loadInterstitialAd() {

        if(getResources().getBoolean(R.bool.isAdVisible)){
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
     * While MitSplash is below 10, each call adds one to the splash count and turns the StartApp
     * splash off, until the count equals splashLimit, when the next call resets it to 0 instead.
     * MitSplash returns to 0 whenever the interstitial is shown and rises with each StartApp ad
     * shown, so after ten of those in a row without an interstitial this method changes nothing.
     */
    private void updateAdCounter(){

        if (AdCountPrefs.getMitSplash(activity) < 10) {
            if(AdCountPrefs.getSplash(activity) == AdCountPrefs.splashLimit){
                AdCountPrefs.setSplash(activity, 0);
            }else {
                StartAppAd.disableSplash();
                AdCountPrefs.setSplash(activity, AdCountPrefs.getSplash(activity)+1);
            }
        }
    }

    // Shows the interstitial if loaded, otherwise falls back to a StartApp ad
    public void showAd(){

        // Nothing happens when ads are disabled, which also keeps interstitialAd, created only
        // under the same flag, from being used while null.
        if(getResources().getBoolean(R.bool.isAdVisible)){
            if(interstitialAd.isLoaded()) {

                // Rewardg counts interstitials shown: when it equals rewardLimit the interstitial
                // is shown and the count returns to 0, otherwise it is shown and the count rises
                // by one. Both paths reset MitSplash to 0.
                if(AdCountPrefs.getRewardg(activity) == AdCountPrefs.rewardLimit) {
                    AdCountPrefs.setMitSplash(activity, 0);
                    AdCountPrefs.setRewardg(activity, 0);
                    interstitialAd.show();
                }else{
                    interstitialAd.show();
                    AdCountPrefs.setMitSplash(activity, 0);
                    AdCountPrefs.setRewardg(activity, AdCountPrefs.getRewardg(activity)+1);
                    }
            }else{

                // When no interstitial is ready, Reward counts StartApp ads shown; once it equals
                // rewardgLimit a rewarded video is tried instead, and receiving that video resets
                // Reward to 0.
                if(AdCountPrefs.getReward(activity) == AdCountPrefs.rewardgLimit){
                    showRewardedAd();
                }else{
                    // The ad is shown and both counters raised only once it has been received; if
                    // loading fails nothing is shown and no counter changes.
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad startAppAdResult) {
                            startAppAd.showAd();
                            AdCountPrefs.setReward(activity, AdCountPrefs.getReward(activity)+1);
                            AdCountPrefs.setMitSplash(activity, AdCountPrefs.getMitSplash(activity)+1);
                        }

                        @Override
                        public void onFailedToReceiveAd(Ad startAppAdResult) {

                        }
                    });
                }
            }
        }
    }

    private void showRewardedAd(){
        // A new StartAppAd is made for each rewarded video instead of using startAppAd; its
        // completion callback does nothing.
        final StartAppAd ad = new StartAppAd(activity);
        ad.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });
        ad.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad startAppAdResult) {
                ad.showAd();
                // Reward resets only when the video is received; if loading fails it stays at
                // rewardgLimit, so the next showAd without an interstitial tries a rewarded video
                // again.
                AdCountPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad startAppAdResult) {

            }
        });
    }
}
