/*
 * Home screen that hosts the start button, promotional entries and an exit dialog, and routes
 * permission results into the lock setup flow. onCreate binds every click target to this activity,
 * makes sure the date-time flag is on, and builds four helper objects around this activity.
 * Tapping Start requests app permissions and, on Android M and above, the overlay permission. A
 * granted REQUEST_PERMISSIONS result opens either the recovery setup or the settings screen. The
 * two loader callbacks receive item lists when invoked: one fills the grid with clickable entries,
 * and the other only keeps the list in adItems.
 */
package quavatec.lock.screen.neonblue.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import quavatec.lock.screen.neonblue.MitUtils.AdsLauncher;
import quavatec.lock.screen.neonblue.MitUtils.AdsGridServiceUtils.GridAdapter;
import quavatec.lock.screen.neonblue.MitUtils.AdsGridServiceUtils.GridAppItem;
import quavatec.lock.screen.neonblue.MitUtils.AdsGridServiceUtils.GridAdsDialog;
import quavatec.lock.screen.neonblue.MitUtils.AdsGridServiceUtils.RewardAdsLoader;
import quavatec.lock.screen.neonblue.MitUtils.AdsGridServiceUtils.SplashAdsLoader;
import quavatec.lock.screen.neonblue.MitUtils.AdsGridServiceUtils.TrendingAdsDialog;
import quavatec.lock.screen.neonblue.R;
import quavatec.lock.screen.neonblue.utils.AppConstants;
import quavatec.lock.screen.neonblue.utils.ConnectivityReceiver;
import quavatec.lock.screen.neonblue.utils.PrefsHelper;

public class MainActivity extends RuntimePermissionsActivity implements View.OnClickListener,
        RewardAdsLoader.OnAdsLoadedListener, SplashAdsLoader.OnSplashAdsLoadedListener {
    /**
     * This request code is passed to startActivityForResult for the overlay settings screen and
     * matched again in onActivityResult.
     */
    public static final int REQUEST_OVERLAY_CODE = 500;
    Activity activity;
    ImageView startButton, hotAppButton, rateUsButton;
    LinearLayout shareLayout, privacyPolicyLayout, moreAppsLayout, exitAppLayout;
    GridView adsGridView;
    RewardAdsLoader adsSelectionHandler;
    SplashAdsLoader adsLoadHandler;
    GridAdsDialog exitHandler;
    TrendingAdsDialog hotAppHandler;
    ArrayList<GridAppItem> adItems;
    ImageView placeholderImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        activity = this;
        bindViews();
        // Runs after bindViews and only ever turns the flag on. A missing or false value becomes
        // true, and a stored true stays unchanged.
        initDateTimePref();
        // Each helper receives this activity. exitHandler and hotAppHandler are shown from click
        // and back handling, and adsSelectionHandler receives grid click reports.
        adsSelectionHandler = new RewardAdsLoader(activity);
        exitHandler = new GridAdsDialog(activity);
        adsLoadHandler = new SplashAdsLoader(activity);
        hotAppHandler = new TrendingAdsDialog(activity);
    }

    @Override // A permission is granted
    public void onPermissionGranted(int requestCode) {
        switch (requestCode) {
            // REQUEST_PERMISSIONS is the code this screen handles after permissions are granted. An
            // empty recovery value ("" is the default) sends the user to set it up first;
            // otherwise the settings screen opens.
            case REQUEST_PERMISSIONS:
                if (PrefsHelper.getString(getApplicationContext(),
                        "prf_set_forget_password", "").length() == 0) {
                    startActivity(new Intent(getApplicationContext(), ForgetPwdRecoveryActivity.class));
                } else {
                    startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                }
                break;
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
    }

    private void bindViews() {
        startButton = (ImageView) findViewById(R.id.btn_Start);
        adsGridView = (GridView) findViewById(R.id.ads_gridview);
        hotAppButton = (ImageView) findViewById(R.id.btn_hotapp);
        rateUsButton = (ImageView) findViewById(R.id.btn_Rate_US);
        shareLayout = (LinearLayout) findViewById(R.id.btn_share);
        privacyPolicyLayout = (LinearLayout) findViewById(R.id.btn_Privacy_Policy);
        moreAppsLayout = (LinearLayout) findViewById(R.id.btn_More_App);
        exitAppLayout = (LinearLayout) findViewById(R.id.btn_Exit_App);
        startButton.setOnClickListener(this);
        rateUsButton.setOnClickListener(this);
        hotAppButton.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
        moreAppsLayout.setOnClickListener(this);
        exitAppLayout.setOnClickListener(this);
    }

    private void initDateTimePref() {
        if (!PrefsHelper.getBoolean(getApplicationContext(), "prf_is_set_datetime", false)) {
            PrefsHelper.putBoolean(getApplicationContext(), "prf_is_set_datetime", true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_Start:
                // Both requests are issued in one tap, app permissions first. The overlay settings
                // screen starts only on M and above and only when drawing overlays is not yet
                // allowed. Otherwise the tap only requests app permissions.
                requestAppPermissions();
                requestOverlayPermission();
                break;
            case R.id.btn_Rate_US:
                // The rate, privacy and more-apps entries share one gate:
                // ConnectivityReceiver.isConnected() chooses between launching the target and
                // showing a short toast.
                if (ConnectivityReceiver.isConnected()) {
                    AdsLauncher.openRateUs(activity);
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_hotapp:
                if (hotAppHandler != null) {
                    hotAppHandler.showDialog();
                }
                break;
            case R.id.btn_share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The wildcard text type lets any app that accepts text appear in the chooser. If
                // starting the chooser throws, the catch prints the trace and the tap simply has
                // no effect.
                shareIntent.setType("text/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText);
                try {
                    startActivity(Intent.createChooser(shareIntent, "Share App"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_Privacy_Policy:
                if (ConnectivityReceiver.isConnected()) {
                    String privacy = getString(R.string.privacy_url);
                    // The address comes from a string resource, and ACTION_VIEW lets whichever app
                    // handles that URI open it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacy)));
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_More_App:
                if (ConnectivityReceiver.isConnected()) {
                    AdsLauncher.openMoreApps(activity);
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_Exit_App:
                if (exitHandler != null) {
                    exitHandler.showDialog();
                }
                break;
        }
    }

    public void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                // The package: URI points the settings screen at this app's own entry instead of
                // the full list.
                Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(myIntent, REQUEST_OVERLAY_CODE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is compared; resultCode is not read, and the permission state is
        // queried again from Settings instead.
        if (requestCode == REQUEST_OVERLAY_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(MainActivity.this)) {
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called here, so the system back action does not close this activity. The
        // exit dialog is shown instead whenever its helper exists.
        if (exitHandler != null) {
            exitHandler.showDialog();
        }
    }

    @Override
    public void onRewardAdsLoaded(final ArrayList<GridAppItem> items) {
        // A null list leaves the grid untouched. Any non-null list, even an empty one, makes the
        // grid visible and replaces its adapter.
        if (items != null) {
            adsGridView.setVisibility(View.VISIBLE);
            GridAdapter adsGridAdapter = new GridAdapter(activity, R.layout.ads_griditem, items);
            adsGridView.setAdapter(adsGridAdapter);
            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes the same list that backs the adapter, so the tap maps to
                    // that item's package. The click is reported before the package is opened.
                    String packageName = items.get(i).getPackageName();
                    adsSelectionHandler.reportClick(packageName);
                    AdsLauncher.openApp(activity, packageName);
                }
            });
        }
    }

    @Override
    public void onAdsLoaded(ArrayList<GridAppItem> items) {
        // Stores the latest list as given, replacing any earlier one, including when the new value
        // is null.
        this.adItems = items;
    }

}
