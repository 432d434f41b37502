/*
 * Confirms a four-digit passcode for the polygon pin lock by having the user tap the same digits
 * again. The expected passcode arrives in the "CirclePin" intent extra. onCreate prepares ads,
 * picks a layout table from the screen width, then calls initViews and setupPinPad, which stack an
 * image layer of stored photos masked to the chosen shape under ten tappable keys. Every key
 * appends to a hidden EditText that acts as the shared digit buffer, and four dots mirror its
 * length. A match records this lock type in preferences and closes the screen; cancel, back and
 * success each try to show an ad first, with AdCountPrefs counters choosing which kind.
 */
package quavatec.lock.screen.neonblue.activity.polygonpasscode;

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

import quavatec.lock.screen.neonblue.R;
import quavatec.lock.screen.neonblue.MitUtils.AdCountPrefs;
import quavatec.lock.screen.neonblue.MitUtils.theme.ThemeBitmapProvider;
import quavatec.lock.screen.neonblue.utils.AppConstants;
import quavatec.lock.screen.neonblue.utils.BackgroundHelper;
import quavatec.lock.screen.neonblue.utils.BitmapLoader;
import quavatec.lock.screen.neonblue.utils.PrefsHelper;

public class PolygonPasscodeConfirmActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Caps the buffer and triggers validation when reached; updatePinDots and clearPin handle
     * exactly four dots, so a different length needs matching dot views.
     */
    public static final int PIN_LENGTH = 4;// total pin length
    private static final String TAG_PREFIX = "CirclePinLockActivity_";

    RelativeLayout pinLayout;
    int screenWidth;
    int screenHeight;
    /**
     * Hidden, so it only serves as the digit buffer whose length drives the dots and the check
     * against expectedPasscode.
     */
    EditText passcodeInput;
    TextView clearButton;
    TextView cancelButton;
    ImageView pinDot1;
    ImageView pinDot2;
    ImageView pinDot3;
    ImageView pinDot4;
    /**
     * Must be present in the intent, since it is compared as soon as the fourth digit is entered.
     */
    String expectedPasscode;
    /**
     * Index of the selected shape; it picks the mask, the key frame bitmaps and the hover drawable
     * from polygonHelper.
     */
    int shapePosition;
    ImageView backgroundImage;
    BackgroundHelper bitmapProvider;
    ThemeBitmapProvider polygonHelper;
    /**
     * Photo layer; slot i sits under key i at the same margins.
     */
    ImageView[] imageSlots = new ImageView[10];
    Activity activity;
    /**
     * Tappable keys; key i enters digit i.
     */
    ImageView[] keypadButtons = new ImageView[10];
    AdRequest adRequest;
    StartAppAd startAppAd;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_polygon_passcode_confirm);
        // Set before the ad calls below, which all take activity as their context.
        activity = this;
        // Initialised before the StartAppAd below is created.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();

        startAppAd = new StartAppAd(activity);
        updateAdCounter();
        // Built before loadInterstitialAd, which passes it to loadAd; creating it later would hand
        // that call null.
        adRequest = new AdRequest.Builder().build();

        loadInterstitialAd(); // load google ad...

        // The pixel width chooses the fixed layout tables in setupPinPad: the widest table that
        // fits. Height is read but not used in the layout.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = AppConstants.keypadTableWidth(metrics.widthPixels);
        screenHeight = metrics.heightPixels;

        // Both helpers and the views from initViews must exist before setupPinPad, which uses all
        // of them.
        bitmapProvider = new BackgroundHelper(this);
        polygonHelper = new ThemeBitmapProvider(this);
        initViews();
        setupPinPad();
    }

    private void initViews() {
        pinLayout = (RelativeLayout) findViewById(R.id.rel_circle_pin_confirm);
        passcodeInput = (EditText) findViewById(R.id.edt_circle_pin_code);
        passcodeInput.setVisibility(View.GONE);

        clearButton = (TextView) findViewById(R.id.txt_Clear);
        cancelButton = (TextView) findViewById(R.id.txt_Cancel);
        backgroundImage = (ImageView) findViewById(R.id.img_PolygonPinLock_Background);

        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        pinDot1 = (ImageView) findViewById(R.id.pin_code_round1);
        pinDot2 = (ImageView) findViewById(R.id.pin_code_round2);
        pinDot3 = (ImageView) findViewById(R.id.pin_code_round3);
        pinDot4 = (ImageView) findViewById(R.id.pin_code_round4);
    }

    /**
     * Reads an array stored as a count under key + "_size" and items under key + "_0", key + "_1",
     * and so on, from the "preferencename" file. A size of 3 reads key_0, key_1 and key_2; with no
     * size saved the result is empty, and a missing item stays null.
     */
    public String[] loadStringArray(String key, Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        int size = prefs.getInt(key + "_size", 0);
        String array[] = new String[size];
        for(int i=0;i<size;i++)
            array[i] = prefs.getString(key + "_" + i, null);
        return array;
    }

    private void setupPinPad() {
        // Background bitmap comes from BackgroundHelper; falls back to shape 0 when no shape
        // position was saved.
        backgroundImage.setImageBitmap(bitmapProvider.getBackgroundBitmap());
        shapePosition = PrefsHelper.getInt(getApplicationContext(),
                "prf_selected_polygonpinlock_shape_position", 0);
        // The passcode from the previous step that the taps must match.
        expectedPasscode = getIntent().getStringExtra("CirclePin");
        for (int i = 0; i < imageSlots.length; i++) {
            imageSlots[i] = new ImageView(this);
            // The id equals the slot index, matching the id given to the key drawn over it.
            imageSlots[i].setId(i);
            imageSlots[i].setTag(i);   //set an unique tag to the button
            // Size and margins exist for the table widths 720, 1080 and 540, one of which
            // screenWidth holds.
            // Margin arrays are indexed 0..9, so each needs 10 entries.
            if (screenWidth == 720) {
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(135, 135);
                rl.setMargins(AppConstants.POLYGON_MARGIN_LEFT_720[i], AppConstants.POLYGON_MARGIN_TOP_720[i], 0, 0);
                imageSlots[i].setLayoutParams(rl);
            }
            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(210, 210);
                rl.setMargins(AppConstants.POLYGON_MARGIN_LEFT_1080[i], AppConstants.POLYGON_MARGIN_TOP_1080[i], 0, 0);
                imageSlots[i].setLayoutParams(rl);
            }
            if (screenWidth == 540) {
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(75, 75);
                rl.setMargins(AppConstants.POLYGON_MARGIN_LEFT_540[i], AppConstants.POLYGON_MARGIN_TOP_540[i], 0, 0);
                imageSlots[i].setLayoutParams(rl);
            }
            // Views are added in order, so later views draw above earlier ones.
            pinLayout.addView(imageSlots[i]);
        }
        // stored image uris, shaped and shown behind the pin buttons
        String uriPathArray [] =  loadStringArray("POLYGON_URI_PATH_ARRAY", getApplicationContext());
        // Index i of the stored array addresses imageSlots[i]. More than 10 stored entries would
        // throw ArrayIndexOutOfBoundsException. A null entry leaves that slot with no image.
        if (uriPathArray.length > 0) {
            for (int i = 0; i < uriPathArray.length; i++) {
                if (uriPathArray[i] == null) {
                    imageSlots[i].setImageBitmap(null);
                } else {
                    // Each photo is loaded from its uri and cut to the selected shape by applying
                    // that shape's mask.
                    Bitmap selectedShapeBitmap = BackgroundHelper.applyMask(BitmapLoader.loadBitmap(Uri.parse(uriPathArray[i])),
                            polygonHelper.getHeartMaskBitmap(shapePosition));
                    imageSlots[i].setImageBitmap(selectedShapeBitmap);
                }
            }
        }

        // keypadButtons are the tappable keys and are added after imageSlots, so they sit on top of
        // the image layer at the same positions. Each key takes bitmap i from getFrameBitmaps, so
        // that list needs at least 10 entries.
        for(int i=0; i<keypadButtons.length; i++)
        {
            keypadButtons[i] = new ImageView(this);

            // Bitmap i becomes the face of the key for digit i.
            ArrayList<Bitmap> frameBitmaps = polygonHelper.getFrameBitmaps(shapePosition);//get the array list of bitmaps
            //set an image to the button
            keypadButtons[i].setImageBitmap(frameBitmaps.get(i));
            //set a drawable as background of the button
            keypadButtons[i].setBackground(polygonHelper.getHeartHoverDrawable(shapePosition));
            // The click handler switches on this id, so id i is what makes this key enter digit i.
            keypadButtons[i].setId(i);
            keypadButtons[i].setTag(i);//set an unique tag to the button
            keypadButtons[i].setClickable(true);
            //Set layout params according to screen resolution & pin pad location
            if (screenWidth == 720) {
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(135, 135);
                rl.setMargins(AppConstants.POLYGON_MARGIN_LEFT_720[i], AppConstants.POLYGON_MARGIN_TOP_720[i], 0, 0);
                keypadButtons[i].setLayoutParams(rl);
            }
            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(210, 210);
                rl.setMargins(AppConstants.POLYGON_MARGIN_LEFT_1080[i], AppConstants.POLYGON_MARGIN_TOP_1080[i], 0, 0);
                keypadButtons[i].setLayoutParams(rl);
            }
            if (screenWidth == 540) {
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(75, 75);
                rl.setMargins(AppConstants.POLYGON_MARGIN_LEFT_540[i], AppConstants.POLYGON_MARGIN_TOP_540[i], 0, 0);
                keypadButtons[i].setLayoutParams(rl);
            }

            pinLayout.addView(keypadButtons[i]);
            // One listener per key; Clear and Cancel go through the activity's own onClick
            // instead.
            keypadButtons[i].setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {

                        case 0:
                            // The guard keeps the buffer at PIN_LENGTH or fewer digits; the same
                            // check is repeated in every case.
                            if (passcodeInput.getText().length() < PIN_LENGTH) {
                                passcodeInput.append("0");  // add digit to the text view
                            }
                            break;
                        case 1:
                            if (passcodeInput.getText().length() < PIN_LENGTH) {
                                passcodeInput.append("1");
                            }
                            break;
                        case 2:
                            if (passcodeInput.getText().length() < PIN_LENGTH) {
                                passcodeInput.append("2");
                            }
                            break;
                        case 3:
                            if (passcodeInput.getText().length() < PIN_LENGTH) {
                                passcodeInput.append("3");
                            }
                            break;
                        case 4:
                            if (passcodeInput.getText().length() < PIN_LENGTH) {
                                passcodeInput.append("4");
                            }
                            break;
                        case 5:
                            if (passcodeInput.getText().length() < PIN_LENGTH) {
                                passcodeInput.append("5");
                            }
                            break;
                        case 6:
                            if (passcodeInput.getText().length() < PIN_LENGTH) {
                                passcodeInput.append("6");
                            }
                            break;
                        case 7:
                            if (passcodeInput.getText().length() < PIN_LENGTH) {
                                passcodeInput.append("7");
                            }
                            break;
                        case 8:
                            if (passcodeInput.getText().length() < PIN_LENGTH) {
                                passcodeInput.append("8");
                            }
                            break;
                        case 9:
                            if (passcodeInput.getText().length() < PIN_LENGTH) {
                                passcodeInput.append("9");
                            }
                            break;
                    }
                    // Called after every tap, so the dot for the new length fills; a tap ignored
                    // by the guard changes no dot.
                    updatePinDots(passcodeInput.getText().length());
                    // The check runs only when exactly four digits are present, so shorter input
                    // waits for more taps.
                    if (passcodeInput.getText().length() == PIN_LENGTH) {   // main pin validation
                        // Digits have no case, so this behaves as a plain equality check.
                        if (expectedPasscode.equalsIgnoreCase(passcodeInput.getText().toString())) { // main pin validation
                            // Marks a pin as set and the polygon lock as the chosen type, and
                            // clears the flags of the other lock types listed here.
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_pin", true);
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", true);
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_pin_lock_photo", false);

                            // The ad is requested before finish; the toast uses the application
                            // context so it can show while the activity closes.
                            showInterstitialAd();
                            finish();
                            Toast.makeText(getApplicationContext(), "Set Passcode Successfully", Toast.LENGTH_SHORT).show();
                        } else {    // else part of main pin validation
                            // A mismatch empties both the dots and the buffer, so the next four
                            // taps form a fresh attempt.
                            clearPin(); // clear entered pin digits from text view and circles
                            passcodeInput.setText("");
                            Toast.makeText(getApplicationContext(), "Passcode not matched. Try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }


    /**
     * Fills only the dot for the current length; earlier dots stay filled from earlier calls.
     * Entering three digits fills dot 1, then 2, then 3 across three calls. Lengths of 0 or above
     * 4 change nothing, and dots are emptied only by clearPin.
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

    // to clear pin digits from text view and circles
    public void clearPin() {
        // Resets all four dots and the buffer together, keeping the dots in step with the buffer
        // length.
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        passcodeInput.setText("");
    }

    @Override
    public void onClick(View view) {
        // Handles only Clear and Cancel; key taps have their own listeners.
        switch (view.getId()) {
            case R.id.txt_Cancel:
                // Cancel leaves without saving any lock flags.
                showInterstitialAd();
                finish();
                break;
            case R.id.txt_Clear:
                clearPin();
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The ad request follows the default back handling.
        showInterstitialAd();
        finish();
    }


    private void loadInterstitialAd() {

        // When the flag is false, interstitialAd is never created; showInterstitialAd checks the
        // same flag before touching it, so both checks must stay the same.
        if (this.getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            // Loading is asynchronous; showInterstitialAd checks isLoaded later rather than
            // waiting on this listener.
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
     * While the MitSplash count is below 10, the splash counter cycles from 0 up to splashLimit
     * and then resets to 0. StartAppAd.disableSplash() runs on each non-reset step.
     */
    private void updateAdCounter() {
        // Counting happens only while MitSplash is below 10. If the splash counter equals
        // splashLimit it goes back to 0; otherwise splash is disabled and the counter goes up by
        // one.
        if (AdCountPrefs.getMitSplash(activity) < 10) {
            if (AdCountPrefs.getSplash(activity) == AdCountPrefs.splashLimit) {
                // reset splash counter once it reaches its limit
                AdCountPrefs.setSplash(activity, 0);
            } else {
                StartAppAd.disableSplash();
                AdCountPrefs.setSplash(activity, (AdCountPrefs.getSplash(activity) + 1));
                // increase counter splash
            }
        }


    }

    /**
     * Prefers the Google interstitial when loaded. Otherwise StartApp is used: a rewarded video
     * when the Reward counter equals rewardgLimit, else a normal ad.
     */
    public void showInterstitialAd() {
        if (this.getResources().getBoolean(R.bool.isAdVisible)) {

            if (interstitialAd.isLoaded()) {

                // Both branches show the ad and reset MitSplash; Rewardg is reset to 0 when it
                // equals rewardLimit and goes up by one otherwise, so it cycles from 0 up to that
                // limit.
                if (AdCountPrefs.getRewardg(activity) == AdCountPrefs.rewardLimit) {
                    AdCountPrefs.setMitSplash(activity, 0); // reset onsplash counter
                    AdCountPrefs.setRewardg(activity, 0);// reset google reward counter
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    AdCountPrefs.setMitSplash(activity, 0);
                    AdCountPrefs.setRewardg(activity, (AdCountPrefs.getRewardg(activity) + 1));
                }
            } else {
                // Reached only when the Google ad has not finished loading.
                if (AdCountPrefs.getReward(activity) == AdCountPrefs.rewardgLimit) {
                    //  if start rewarded ad to be displayed
                    showRewardedVideo();
                } else {
                    // show normal start ad
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            // ad is now loaded and will be shown, update the counters
                            startAppAd.showAd();// show ad
                            // Each shown StartApp ad moves Reward toward rewardgLimit and raises
                            // MitSplash, which updateAdCounter compares with 10.
                            AdCountPrefs.setReward(activity, (AdCountPrefs.getReward(activity) + 1));
                            AdCountPrefs.setMitSplash(activity, (AdCountPrefs.getMitSplash(activity) + 1));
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
     * Creates a fresh StartAppAd for each call and loads it in rewarded video mode.
     */
    private void showRewardedVideo() {

        final StartAppAd rewardedVideo = new StartAppAd(activity);
        // The completion callback does nothing, so finishing the video changes no state.
        rewardedVideo.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }
        });

        rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                // ad is now loaded and will be shown, reset the rewarded ad counter
                rewardedVideo.showAd();// show ad
                // Resetting Reward to 0 starts the count toward the next rewarded video; if
                // loading fails, Reward stays at the limit and the next call tries a rewarded
                // video again.
                AdCountPrefs.setReward(activity, 0);

            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });

    }

}
