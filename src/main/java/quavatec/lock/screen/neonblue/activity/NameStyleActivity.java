/*
 * Edits the name shown on the lock screen (its text, font and color), storing each through
 * PrefsHelper under fixed keys, and ties ad display to leaving the screen. onCreate initializes
 * the StartApp SDK, advances a visit counter, builds one ad request, then binds views, which also
 * loads the saved name and color into the preview, and finally loads ads. Each editor is a dialog
 * whose confirm handler writes the preference. Leaving through the back button or system back
 * calls showInterstitialOrAd, which reads counters kept in AdCountPrefs to choose between an
 * interstitial, a StartApp ad and a rewarded video.
 */
package quavatec.lock.screen.neonblue.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class NameStyleActivity extends AppCompatActivity implements View.OnClickListener {
    Activity activity;
    RelativeLayout nameLayout, fontStyleLayout, colorLayout;
    TextView nameText;
    ImageView colorPreview, backButton;
    NativeExpressAdView nativeAdView;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lock_screen_name_style);
        activity = this;
        // The SDK is initialized before any StartAppAd on this screen is constructed or loaded.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);

        // Runs on every creation of this screen, so each visit advances or resets the splash
        // counter.
        rotateAdCounter();

        // This single request is reused by both the native ad and the interstitial in loadAds.
        adRequest = new AdRequest.Builder().build();
        // bindViews must precede loadAds, which uses nativeAdView. It also registers the click
        // listeners.
        bindViews();
        loadAds();
    }

    private void bindViews() {
        nativeAdView = (NativeExpressAdView) findViewById(R.id.native_adsview);
        nameLayout = (RelativeLayout) findViewById(R.id.rel_SetName);
        fontStyleLayout = (RelativeLayout) findViewById(R.id.rel_SetNameFontStyle);
        colorLayout = (RelativeLayout) findViewById(R.id.rel_SetNameColor);
        colorPreview = (ImageView) findViewById(R.id.img_SelNameColor);
        nameText = (TextView) findViewById(R.id.txt_SetName);
        backButton = (ImageView) findViewById(R.id.btn_back);
        // The listener is attached to the name text itself, not to nameLayout, so only a tap on
        // the text opens the name dialog.
        nameText.setOnClickListener(this);
        fontStyleLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Reading the stored name and color here means the screen opens already showing the saved
        // values.
        loadSavedName();
        applyNameColor();
    }

    private void loadSavedName() {
        String dispalyName = PrefsHelper.getString(getApplicationContext(), "prf_set_dis_lock_name", "");
        // An empty stored name, which is the default when nothing was saved, is displayed as
        // "Slide To Unlock".
        if (dispalyName.length() != 0) {
            nameText.setText(dispalyName);
        } else {
            nameText.setText("Slide To Unlock");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // The ad logic is started first, then the screen finishes at once without waiting
                // for any ad callback.
                showInterstitialOrAd();
                finish();
                break;
            case R.id.txt_SetName:
                showNameDialog();
                break;
            case R.id.rel_SetNameFontStyle:
                showFontDialog();
                break;
            case R.id.rel_SetNameColor:
                showColorDialog();
                break;
        }
    }


    public void showNameDialog() {
        try {
            final EditText input;
            // A fresh dialog is built on every call, so each one is seeded from the currently
            // stored name.
            final Dialog dialog = new Dialog(this, R.style.ThemeOverlay_AppCompat_Dialog_Alert);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_user_name);

            input = (EditText) dialog.findViewById(R.id.edt_displayName);
            final TextView okBtn = (TextView) dialog.findViewById(R.id.dialogbtnok);
            final TextView cancelBtn = (TextView) dialog.findViewById(R.id.dialogbtncan);
            String nameStr = PrefsHelper.getString(getApplicationContext(), "prf_set_dis_lock_name", "");
            if (nameStr.length() != 0) {
                input.setText(nameStr);
            } else {
                input.setText("Slide To Unlock");
            }

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String nameSt = input.getText().toString();
                    // Empty input stores "" without a toast and leaves the shown text unchanged.
                    // The next load then displays "Slide To Unlock".
                    if (nameSt.length() != 0) {
                        PrefsHelper.putString(getApplicationContext(), "prf_set_dis_lock_name", nameSt);
                        nameText.setText(nameSt);
                        Toast.makeText(getApplicationContext(), "Set Name Successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        PrefsHelper.putString(getApplicationContext(), "prf_set_dis_lock_name", "");
                    }
                    dialog.dismiss();
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFontDialog() {
        try {
            final Dialog fontDialog;
            ListView fontList;
            fontDialog = new Dialog(this);
            fontDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            fontDialog.setContentView(R.layout.dlg_name_sel_font);

            fontList = (ListView) fontDialog.findViewById(R.id.lvNameFont);
            // The adapter and the click handler use the same fontNames array, so position i
            // selects the i-th entry of that array.
            FontListAdapter lvAdapter = new FontListAdapter(NameStyleActivity.this, AppConstants.fontNames);
            fontList.setAdapter(lvAdapter);
            fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Only the font name is stored; nothing on this screen is redrawn after
                    // choosing a font.
                    PrefsHelper.putString(getApplicationContext(), "prf_set_name_font_style", AppConstants.fontNames[i]);
                    fontDialog.dismiss();
                }
            });

            fontDialog.show();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public void showColorDialog() {
        try {
            ColorPickerDialogBuilder
                    .with(this)
                    .setTitle("Choose color")
                    .initialColor(PrefsHelper.getInt(getApplicationContext(), "prf_set_name_color", 0))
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
                        public void onClick(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
                            // The color is saved first, then applyNameColor repaints the preview
                            // swatch from the stored value.
                            PrefsHelper.putInt(getApplicationContext(), "prf_set_name_color", selectedColor);
                            applyNameColor();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .build()
                    .show();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public void applyNameColor() {
        try {
            // 0 counts as unset and is replaced with white. A stored fully transparent black
            // (0x00000000, which equals 0) is therefore also turned into white.
            if (PrefsHelper.getInt(getApplicationContext(), "prf_set_name_color", 0) == 0) {
                PrefsHelper.putInt(getApplicationContext(), "prf_set_name_color", Color.WHITE);
            }
            // The color is read back from preferences rather than from a local value, so the
            // swatch always matches what is stored.
            colorPreview.setBackgroundColor(PrefsHelper.getInt(getApplicationContext(), "prf_set_name_color", 0));
        } catch (Exception err) {
            err.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // The base handler runs first, then the same ad logic and finish as the back button.
        super.onBackPressed();
        showInterstitialOrAd();
        finish();
    }

    private void loadAds() {
        // When isAdVisible is false, interstitialAd stays null. showInterstitialOrAd checks the
        // same flag before touching it.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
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

            // The ad unit id comes from a string resource. Loading starts here so the ad may be
            // ready by the time the user leaves.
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

    // Counts splash displays and resets the counter once it reaches the limit
    private void rotateAdCounter() {
        // Nothing changes once getMitSplash reaches 10. Below that, starting from 0 with
        // splashLimit 3, successive visits store 1, 2, 3, then 0, then 1 again.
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
    public void showInterstitialOrAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                // With a ready interstitial, both branches show it and set MitSplash to 0. Rewardg
                // wraps to 0 when it equals rewardLimit and otherwise grows by one. The wrap
                // branch updates counters before showing; the other branch shows first.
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
                // Without a ready interstitial, a Reward count equal to rewardgLimit tries a
                // rewarded video. Otherwise a StartApp ad is loaded, and only once it is received
                // is it shown, with Reward and MitSplash each raised by one. A failed load leaves
                // every counter unchanged.
                if (AdCountPrefs.getReward(activity) == AdCountPrefs.rewardgLimit) {
                    showRewardedVideo();
                } else {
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

    private void showRewardedVideo() {
        // A new StartAppAd is created on each call, separate from startAppAd.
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
                // Reward resets to 0 only after a video is received and show is called. If loading
                // fails, the counter stays at the limit, so the next fallback tries a video again.
                // onVideoCompleted does nothing, so the reset does not wait for playback to end.
                AdCountPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }

}
