/*
 * Collects the second entry of the photo PIN and compares it with the one the first screen saved.
 * On a match, it rewrites the stored lock flags so that photo PIN lock is on and the other listed
 * lock styles are off. Unlike the first screen, the check runs at the end of onClick after every
 * click, while the TextWatcher here has empty callbacks. A mismatch clears the entry and shakes
 * the keypad. onCreate also sets up StartApp and an AdMob interstitial, and showAd runs on Cancel,
 * back and success, with counters in AdCountPrefs choosing between the AdMob interstitial, a
 * StartApp ad and a StartApp rewarded video.
 */
package quavatec.lock.screen.neonblue.activity.photopasscode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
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
import quavatec.lock.screen.neonblue.utils.BitmapLoader;
import quavatec.lock.screen.neonblue.utils.PrefsHelper;

public class PhotoPasscodeConfirmActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * A click that brings the entry to this length triggers the comparison in onClick.
     */
    public static final int pinLength = 4;
    TableLayout keypadLayout;
    EditText pinInput;
    TextView clearButton, cancelButton;
    ImageView pinDot1, pinDot2, pinDot3, pinDot4, backgroundImage;
    int screenWidth, screenHeight;
    Bitmap pressedPinBitmap;
    Bitmap normalPinBitmap;
    int pressedPinShape, normalPinShape;
    BackgroundHelper imageHelper;
    ThemeBitmapProvider shapeHelper;
    private ImageView one_button;
    private ImageView two_button;
    private ImageView three_button;
    private ImageView four_button;
    private ImageView five_button;
    private ImageView six_button;
    private ImageView seven_button;
    private ImageView eight_button;
    private ImageView nine_button;
    private ImageView zero_button;
    /**
     * Context passed to both ad SDKs and to every AdCountPrefs call.
     */
    Activity activity;
    /**
     * Created only when isAdVisible is true; showAd reads it only under the same check.
     */
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    /**
     * Shared StartApp ad used by the fallback branch of showAd; the rewarded video uses its own
     * instance.
     */
    StartAppAd startAppAd ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pass_code_confirm);
        activity=PhotoPasscodeConfirmActivity.this;
        // The SDK is initialised before the StartAppAd is constructed and before updateAdCounter,
        // which may call disableSplash again.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID" , true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // Counter update and interstitial load happen once per creation, before the views are
        // bound; adRequest must be built before loadInterstitial, which passes it to loadAd.
        updateAdCounter();
        adRequest = new AdRequest.Builder().build();
        loadInterstitial();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        imageHelper = new BackgroundHelper(this);
        shapeHelper = new ThemeBitmapProvider(this);
        bindViews();
        initPinImages();
    }

    private void bindViews() {
        // The EditText id differs from the first screen's; the other view ids are the same.
        pinInput = (EditText) findViewById(R.id.edt_PhotoPinConfirmPass);
        pinInput.setVisibility(View.GONE);
        keypadLayout = (TableLayout) findViewById(R.id.activity_login_pad_table_layout);

        clearButton = (TextView) findViewById(R.id.txt_Clear);
        cancelButton = (TextView) findViewById(R.id.txt_Cancel);
        one_button = (ImageView) findViewById(R.id.one_button);
        two_button = (ImageView) findViewById(R.id.two_button);
        three_button = (ImageView) findViewById(R.id.three_button);

        four_button = (ImageView) findViewById(R.id.four_button);
        five_button = (ImageView) findViewById(R.id.five_button);
        six_button = (ImageView) findViewById(R.id.six_button);

        seven_button = (ImageView) findViewById(R.id.seven_button);
        eight_button = (ImageView) findViewById(R.id.eight_button);
        nine_button = (ImageView) findViewById(R.id.nine_button);

        zero_button = (ImageView) findViewById(R.id.zero_button);


        pinDot1 = (ImageView) findViewById(R.id.pin_code_round1);
        pinDot2 = (ImageView) findViewById(R.id.pin_code_round2);
        pinDot3 = (ImageView) findViewById(R.id.pin_code_round3);
        pinDot4 = (ImageView) findViewById(R.id.pin_code_round4);
        backgroundImage = (ImageView) findViewById(R.id.img_PinLockSet_Background);

        one_button.setOnClickListener(this);
        one_button.setOnTouchListener(this);
        two_button.setOnClickListener(this);
        two_button.setOnTouchListener(this);
        three_button.setOnClickListener(this);
        three_button.setOnTouchListener(this);
        four_button.setOnClickListener(this);
        four_button.setOnTouchListener(this);
        five_button.setOnClickListener(this);
        five_button.setOnTouchListener(this);
        six_button.setOnClickListener(this);
        six_button.setOnTouchListener(this);
        seven_button.setOnClickListener(this);
        seven_button.setOnTouchListener(this);
        eight_button.setOnClickListener(this);
        eight_button.setOnTouchListener(this);
        nine_button.setOnClickListener(this);
        nine_button.setOnTouchListener(this);
        zero_button.setOnClickListener(this);
        zero_button.setOnTouchListener(this);

        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Builds the same background and key bitmaps as the first screen, and clears before attaching
     * the empty watcher.
     */
    private void initPinImages() {
        backgroundImage.setImageBitmap(imageHelper.getBackgroundBitmap());
        normalPinShape = PrefsHelper.getInt(getApplicationContext(), "prf_sel_normal_pin_img_shape_position", 0);
        normalPinBitmap = BackgroundHelper.applyMask(BitmapLoader.loadBitmap(Uri.parse(PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_normal_pin", ""))), shapeHelper.getPatternMaskBitmap(normalPinShape));
        setButtonImages(normalPinBitmap);

        pressedPinShape = PrefsHelper.getInt(getApplicationContext(), "prf_sel_pressed_pin_img_shape_position", 0);
        pressedPinBitmap = BackgroundHelper.applyMask(BitmapLoader.loadBitmap(Uri.parse(PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_pressed_pin", ""))), shapeHelper.getPatternMaskBitmap(pressedPinShape));

        clearPin();
        addPinWatcher();
    }


    @Override
    public void onClick(View view) {
        // Digit keys append up to pinLength, Cancel shows an ad and closes, and Clear resets. The
        // check after the switch runs for every click, including Clear and Cancel.
        switch (view.getId()) {

            case R.id.one_button:
                if (pinInput.getText().length() < pinLength) pinInput.append("1");
                break;

            case R.id.two_button:
                if (pinInput.getText().length() < pinLength) pinInput.append("2");
                break;

            case R.id.three_button:
                if (pinInput.getText().length() < pinLength) pinInput.append("3");
                break;

            case R.id.four_button:
                if (pinInput.getText().length() < pinLength) pinInput.append("4");
                break;

            case R.id.five_button:
                if (pinInput.getText().length() < pinLength) pinInput.append("5");
                break;

            case R.id.six_button:
                if (pinInput.getText().length() < pinLength) pinInput.append("6");
                break;

            case R.id.seven_button:
                if (pinInput.getText().length() < pinLength) pinInput.append("7");
                break;

            case R.id.eight_button:
                if (pinInput.getText().length() < pinLength) pinInput.append("8");
                break;

            case R.id.nine_button:
                if (pinInput.getText().length() < pinLength) pinInput.append("9");
                break;

            case R.id.zero_button:
                if (pinInput.getText().length() < pinLength) pinInput.append("0");
                break;

            case R.id.txt_Cancel:
                showAd();
                finish();
                break;

            case R.id.txt_Clear:
                clearPin();
                break;
        }

        try {
            // After Clear the length is 0, which leaves the dots as clearPin set them.
            updatePinDots(pinInput.getText().length());

            // A full PIN that matches the first entry activates the photo PIN lock
            if (pinInput.getText().length() == pinLength){
                // The entry is compared with the PIN the first screen stored under the same key;
                // with digit-only strings, equalsIgnoreCase behaves like equals.
                if(PrefsHelper.getString(getApplicationContext(), "prf_set_photo_pin_code", "").equalsIgnoreCase(pinInput.getText().toString())){
                    // Turns on the pin and photo flags and turns off each other lock style listed,
                    // so only the photo PIN style stays enabled among these keys.
                    PrefsHelper.putBoolean(getApplicationContext(), "prf_set_pin", true);
                    PrefsHelper.putBoolean(getApplicationContext(), "prf_pin_lock_photo", true);
                    PrefsHelper.putBoolean(getApplicationContext(),
                            "prf_set_regular_pin_lock", false);
                    PrefsHelper.putBoolean(getApplicationContext(),
                            "prf_set_photo_pattern_lock",false);
                    PrefsHelper.putBoolean(getApplicationContext(),
                            "prf_set_round_shape_pin_lock",false);
                    PrefsHelper.putBoolean(getApplicationContext(),
                            "prf_set_polygon_shape_pin_lock",false);
                    PrefsHelper.putBoolean(getApplicationContext(),
                            "prf_set_shape_pattern_lock",false);
                    PrefsHelper.putBoolean(getApplicationContext(),
                            "prf_set_button_pattern_lock", false);
                    // The ad is requested before finish; the Toast uses the application context,
                    // so it can still show after the activity closes.
                    showAd();
                    finish();
                    Toast.makeText(getApplicationContext(),"Set Passcode Successfully",Toast.LENGTH_SHORT).show();

                }else {
                    // A mismatch resets dots and entry and shakes the keypad; the saved first PIN
                    // stays, so the user can retry here without going back.
                    clearPin();
                    pinInput.setText("");
                    shakeKeypad();
                }
            }

        } catch (Exception
                e) {
            // An exception is only printed, so the screen stays open in whatever state it reached.
            e.printStackTrace();
        }
    }

    private void addPinWatcher() {
        // The callbacks are empty; all checking for this screen happens in onClick.
        pinInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast holds because only the ImageView digit keys have this touch listener.
        ImageView view = (ImageView) v;

        // Show the pressed key image while the finger is down
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                view.setImageBitmap(pressedPinBitmap);
                view.invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setImageBitmap(normalPinBitmap);
                view.invalidate();
                break;
        }
        // When the activity's onTouchEvent returns false, the key's own touch handling still runs
        // and onClick still fires.
        return super.onTouchEvent(event);
    }

    public void shakeKeypad() {
        // The shake animation is loaded on each call and runs on the whole keypad table.
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        keypadLayout.startAnimation(shake);
    }

    private void setButtonImages(Bitmap pin) {
        one_button.setImageBitmap(pin);
        two_button.setImageBitmap(pin);
        three_button.setImageBitmap(pin);
        four_button.setImageBitmap(pin);
        five_button.setImageBitmap(pin);
        six_button.setImageBitmap(pin);
        seven_button.setImageBitmap(pin);
        eight_button.setImageBitmap(pin);
        nine_button.setImageBitmap(pin);
        zero_button.setImageBitmap(pin);
    }

    /**
     * Fills only the dot whose position equals the length; digits arrive one at a time, so earlier
     * dots are already full.
     */
    public void updatePinDots(int length) {

        if (length == 1)
            pinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        else if (length == 2)
            pinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        else if (length == 3)
            pinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        else if (length == 4)
            pinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
    }

    /**
     * Empties all four dots, then the text; the attached watcher does nothing on the change.
     */
    public void clearPin() {
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinInput.setText("");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // showAd runs after the default back handling has already started finishing the activity.
        showAd();
        finish();
    }
    private void loadInterstitial() {
        // The isAdVisible resource gates the interstitial; when it is false, interstitialAd stays
        // null and showAd checks the same flag before touching it.
        if(getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            // Both callbacks are empty, so nothing retries a failed load; showAd only checks
            // isLoaded.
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
    private void updateAdCounter() {
        // Counting happens only while getMitSplash is below 10. getSplash goes up by one per
        // creation and drops to 0 on the creation that finds it equal to splashLimit; if
        // splashLimit were 3, successive values would be 1, 2, 3, 0, 1.
        if (AdCountPrefs.getMitSplash(activity) < 10) {
            if (AdCountPrefs.getSplash(activity) == AdCountPrefs.splashLimit) {
                AdCountPrefs.setSplash(activity, 0);
            } else {
                StartAppAd.disableSplash();
                AdCountPrefs.setSplash(activity, AdCountPrefs.getSplash(activity) + 1);
            }
        }

    }


    // Shows the AdMob interstitial when loaded, otherwise falls back to StartApp ads
    public void showAd() {
        // If the interstitial is loaded, it is shown; otherwise a rewarded video is tried when
        // getReward equals rewardgLimit, and a StartApp ad in any other case.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                // The interstitial shows either way, and getMitSplash goes to 0; the branch only
                // decides whether getRewardg resets to 0 at rewardLimit or goes up by one.
                if (AdCountPrefs.getRewardg(activity) == AdCountPrefs.rewardLimit) {
                    AdCountPrefs.setMitSplash(activity, 0);
                    AdCountPrefs.setRewardg(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    AdCountPrefs.setMitSplash(activity, 0);
                    AdCountPrefs.setRewardg(activity, AdCountPrefs.getRewardg(activity) + 1);
                }

            } else {
                // getReward goes up only when a StartApp ad is received and is reset to 0 only
                // when a rewarded video is received; if the video fails to load, the count stays
                // at the limit and the next call tries the video again.
                if (AdCountPrefs.getReward(activity) == AdCountPrefs.rewardgLimit) {
                    showRewardedAd();

                } else {
                    // The load is asynchronous, and every caller here finishes the activity right
                    // after showAd returns, so the ad is shown from onReceiveAd after that.
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
                            // Counters move only when an ad actually arrives; a failed load leaves
                            // them unchanged.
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


    private void showRewardedAd() {
        // A separate instance so that the rewarded video load does not use the shared startAppAd.
        final StartAppAd rewardedVideo = new StartAppAd(activity);
        rewardedVideo.setVideoListener(new VideoListener() {

            // Nothing happens on completion; the counter reset is tied to receipt instead.
            @Override
            public void onVideoCompleted() {

            }
        });
        rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {

            @Override
            public void onReceiveAd(Ad ad) {
                rewardedVideo.showAd();
                // The reset happens when the video is received, before it is watched, whether or
                // not the user finishes it.
                AdCountPrefs.setReward(activity, 0);

            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {

            }
        });
    }
}
