/*
 * Settings screen for the lock screen's date and time display, with three settings saved through
 * PrefsHelper: a switch stored under prf_is_set_datetime, a font chosen from
 * AppConstants.fontNames, and a color picked in a color-wheel dialog. onCreate and onResume both
 * make sure a color and a font are stored, replacing an unset value with white or the first font.
 * When R.bool.isAdVisible is true, a native banner and an interstitial load. Leaving the screen
 * runs showAdOnExit, which picks the interstitial, a StartApp ad or a StartApp rewarded video by
 * comparing counters kept in AdCountPrefs.
 */
package quavatec.lock.screen.neonblue.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import quavatec.lock.screen.neonblue.MitUtils.AdCountPrefs;
import quavatec.lock.screen.neonblue.R;
import quavatec.lock.screen.neonblue.adapter.FontListAdapter;
import quavatec.lock.screen.neonblue.utils.AppConstants;
import quavatec.lock.screen.neonblue.utils.PrefsHelper;

public class DateTimeSetActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout fontLayout, colorLayout;
    ImageView backButton, selectedColorView;
    private SwitchCompat switch_LockDateTime = null;
    private TextView lockStatusText;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    NativeExpressAdView nativeAdView;
    StartAppAd startAppAd;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_date_time_theme_set);
        activity = this;
        // The SDK is initialised before the StartAppAd instance that showAdOnExit uses is created.
        // updateAdCounter can run before any view exists because it touches only preferences.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        updateAdCounter();
        // One AdRequest is built here and reused for both the native load and the interstitial
        // load in setupAds.
        adRequest = new AdRequest.Builder().build();
        // bindViews must run first, because setupLockSwitch and setupAds use the views it looks
        // up.
        bindViews();
        setupLockSwitch();
        setupAds();

    }

    public void bindViews() {
        nativeAdView = findViewById(R.id.native_adsview);
        fontLayout = findViewById(R.id.rel_DateTimeFont);
        switch_LockDateTime = findViewById(R.id.switch_LockDateTime);
        lockStatusText = findViewById(R.id.txt_DateTimeLockStatus);
        colorLayout = findViewById(R.id.rel_SetColor);
        selectedColorView = findViewById(R.id.img_SelColor);
        backButton = findViewById(R.id.btn_back);

        fontLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }


    /**
     * The switch takes the stored value before its listener is attached. This initial setChecked
     * therefore does not trigger the listener or write the preference back.
     */
    public void setupLockSwitch() {

        boolean isDateTimeEnable = PrefsHelper.getBoolean(getApplicationContext(), "prf_is_set_datetime", false);
        if (isDateTimeEnable) {
            switch_LockDateTime.setChecked(true);
            lockStatusText.setText("Current Status : ON");
        } else {
            switch_LockDateTime.setChecked(false);
            lockStatusText.setText("Current Status : OFF");
        }

        switch_LockDateTime.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Each toggle saves the flag at once and updates the status text to match.
                        if (isChecked) {
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_is_set_datetime", true);
                            lockStatusText.setText("Current Status : ON");
                        } else {
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_is_set_datetime", false);
                            lockStatusText.setText("Current Status : OFF");
                        }
                    }
                });

        // These two also run in onResume, which follows onCreate, so on a fresh start each runs
        // twice; the second pass only re-reads the stored values.
        applyColorBackground();
        ensureDefaultFont();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_DateTimeFont:
                showFontDialog();
                break;
            case R.id.rel_SetColor:
                showColorPicker();
                break;
            // The exit ad logic runs before finish, so an interstitial or StartApp ad is started
            // from this activity as it closes.
            case R.id.btn_back:
                this.showAdOnExit();
                finish();
                break;
        }
    }

    private void showFontDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_sel_font);

            ListView lvFont = (ListView) dialog.findViewById(R.id.lvFont);
            // The adapter and the click handler read the same AppConstants.fontNames array, so
            // position maps straight to the font name on that row.
            lvFont.setAdapter(new FontListAdapter(this, AppConstants.fontNames));
            lvFont.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PrefsHelper.putString(getApplicationContext(), "prf_set_date_font_name", AppConstants.fontNames[position]);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a color wheel seeded with the stored color, and only OK saves. A live selection in
     * onColorSelected and a Cancel both leave the preference unchanged.
     */
    public void showColorPicker() {
        try {
            ColorPickerDialogBuilder
                    .with(this)
                    .setTitle("Choose color")
                    .initialColor(PrefsHelper.getInt(getApplicationContext(), "prf_set_color_code", 0))
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .showColorEdit(false)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {

                        }
                    })
                    .setPositiveButton("OK", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            // Calling applyColorBackground right after saving repaints the swatch
                            // at once instead of waiting for onResume.
                            PrefsHelper.putInt(getApplicationContext(), "prf_set_color_code", selectedColor);
                            applyColorBackground();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .build()
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A stored 0 is read as unset, so it is replaced by Color.WHITE and the swatch shows white. A
     * chosen color whose int value is 0 (fully transparent black) is replaced the same way.
     */
    public void applyColorBackground() {
        try {
            int colorCode = PrefsHelper.getInt(getApplicationContext(), "prf_set_color_code", 0);
            if (colorCode == 0) {
                PrefsHelper.putInt(getApplicationContext(), "prf_set_color_code", Color.WHITE);
            }
            // The value is read back after the possible write, so on a first run the swatch shows
            // white, not 0.
            selectedColorView.setBackgroundColor(PrefsHelper.getInt(getApplicationContext(), "prf_set_color_code", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyColorBackground();
        ensureDefaultFont();
    }

    /**
     * When no font name has been saved and the read falls back to its empty default, the first
     * entry of AppConstants.fontNames is stored. Readers of prf_set_date_font_name then find a
     * name once this screen has opened.
     */
    private void ensureDefaultFont() {
        try {
            String currentFont = PrefsHelper.getString(getApplicationContext(), "prf_set_date_font_name", "");
            if (currentFont.equals("")) PrefsHelper.putString(getApplicationContext(), "prf_set_date_font_name", AppConstants.fontNames[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super.onBackPressed runs first, and then the same exit ad logic as the back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.showAdOnExit();
        finish();
    }


    /**
     * When R.bool.isAdVisible is false nothing loads and interstitialAd stays null. showAdOnExit
     * checks the same flag before it touches interstitialAd.
     */
    private void setupAds() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {

            nativeAdView.loadAd(adRequest);
            // Hides the native ad area when loading fails and shows it once an ad arrives.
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



            // The interstitial is loaded here so it can be ready by the time the user leaves;
            // showAdOnExit checks isLoaded before showing it.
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
     * Runs on each creation while the MitSplash count is under 10. The splash counter rises by one
     * per creation until it equals splashLimit, and the next creation resets it to 0; with a
     * splashLimit of 3 it goes 0, 1, 2, 3, 0. showAdOnExit resets MitSplash whenever an
     * interstitial shows and raises it with each StartApp ad, so ten StartApp ads without an
     * interstitial stop this counting.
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


    /**
     * When the interstitial is ready it is shown and MitSplash drops to 0. The two branches differ
     * only in the Rewardg counter, which is reset once it equals rewardLimit and otherwise
     * incremented.
     */
    public void showAdOnExit() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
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
                // Interstitial not ready: fall back to StartApp ads
                if (AdCountPrefs.getReward(activity) == AdCountPrefs.rewardgLimit) {
                    // Once the Reward counter equals rewardgLimit, a rewarded video replaces the
                    // regular StartApp ad. showRewardedAd resets that counter only when the video
                    // arrives.
                    showRewardedAd();
                } else {
                    // A regular ad is shown only after it loads, and only then do Reward and
                    // MitSplash each go up by one. A failed load changes no counter.
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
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

    /**
     * Loads a StartApp rewarded video, shows it when it arrives, and sets Reward back to 0. If the
     * video fails to load, the counter stays at the limit, so the next exit tries a rewarded video
     * again. The completion callback is empty, so nothing is granted here.
     */
    private void showRewardedAd() {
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
                AdCountPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }
}
