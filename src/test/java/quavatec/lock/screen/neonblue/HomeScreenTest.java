/*
 * Tests MainActivity's home screen against the ads service: before each test the service is
 * started, its request log cleared and a fresh activity built. The tests press buttons, answer
 * permission callbacks and use dialogs, then check the intents the activity started, the requests
 * it sent, the prefs it wrote and the toasts it showed. Started intents are read back with
 * getNextStartedActivity, most recent first as the tests use it, so a test that expects nothing
 * drains the queue first. Network answers arrive on the main looper, which is why adapter checks
 * go through waitFor.
 */
package quavatec.lock.screen.neonblue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quavatec.lock.screen.neonblue.AppTestSupport.lastRequest;
import static quavatec.lock.screen.neonblue.AppTestSupport.waitFor;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quavatec.lock.screen.neonblue.activity.ForgetPwdRecoveryActivity;
import quavatec.lock.screen.neonblue.activity.MainActivity;
import quavatec.lock.screen.neonblue.activity.SettingActivity;
import quavatec.lock.screen.neonblue.utils.AppConstants;
import quavatec.lock.screen.neonblue.utils.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startAdsService();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeScreenIsFullScreenAndItsGridFillsAndReportsATap() throws Exception {
        // FLAG_FULLSCREEN is one bit of the window flags, so it is masked out rather than
        // comparing the whole value.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        GridView grid = activity.findViewById(R.id.ads_gridview);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, grid.getAdapter().getCount());
        // adtype 1 is the home grid's request; the exit dialog test checks 2 and the hot apps test
        // checks 3.
        assertTrue(AppTestSupport.requested("getad.php", "adtype", "1"));

        // Passes no row view, only position 1 and id 1; the tap must report the package of the
        // item the ads service gave for that slot and open its market page.
        grid.performItemClick(null, 1, 1);
        waitFor(() -> lastRequest("updatecount.php") != null);
        assertEquals("com.example.bluenotes", lastRequest("updatecount.php").get("clickedpackagename"));
        assertEquals("market://details?id=com.example.bluenotes",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Start asks for storage permission and opens the overlay settings; a grant then leads to the
     * recovery screen, whose password is stored, and a later Start with that password stored leads
     * to SettingActivity instead.
     */
    @Test
    public void startAsksPermissionsAndOverlayThenRecoveryThenSettings() {
        Application app = RuntimeEnvironment.getApplication();
        activity.findViewById(R.id.btn_Start).performClick();
        // One click yields both the permission request and the overlay intent; the latter is the
        // most recent started intent.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());

        // Granting in the shadow application makes later permission checks pass; the callback
        // below is what reports the grant to the activity.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Calls the result callback by hand with the activity's request code, the way the system
        // would after the user's answer.
        activity.onRequestPermissionsResult(MainActivity.REQUEST_PERMISSIONS, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent recovery = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForgetPwdRecoveryActivity.class.getName(), recovery.getComponent().getClassName());

        ForgetPwdRecoveryActivity recoveryScreen = Robolectric.buildActivity(ForgetPwdRecoveryActivity.class, recovery).setup().get();
        ((EditText) recoveryScreen.findViewById(R.id.edt_password)).setText("blue");
        recoveryScreen.findViewById(R.id.btn_recover).performClick();
        assertEquals("blue", PrefsHelper.getString(app, "prf_set_forget_password", ""));
        assertEquals(SettingActivity.class.getName(), shadowOf(recoveryScreen).getNextStartedActivity().getComponent().getClassName());
        // The recovery screen finishes itself after opening the settings.
        assertTrue(recoveryScreen.isFinishing());

        activity.findViewById(R.id.btn_Start).performClick();
        shadowOf(activity).getNextStartedActivity(); // the overlay request, the most recent
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Built only to check that the settings screen starts without throwing.
        Robolectric.buildActivity(SettingActivity.class).setup();
    }

    /**
     * Neither a denial nor an interrupted request, answered with empty arrays, may start any
     * activity.
     */
    @Test
    public void deniedPermissionsOpenNothing() {
        activity.findViewById(R.id.btn_Start).performClick();
        // Empties the started-intent queue so the null checks below see only what the result
        // callbacks start.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the overlay and permission requests
        }
        activity.onRequestPermissionsResult(MainActivity.REQUEST_PERMISSIONS, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        // an interrupted request is answered with empty arrays
        activity.onRequestPermissionsResult(MainActivity.REQUEST_PERMISSIONS, new String[0], new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void linksOpenOnlineAndToastOffline() {
        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text sits in the inner intent under EXTRA_INTENT, not on the chooser itself.
        assertEquals(AppConstants.shareText, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        activity.findViewById(R.id.btn_Rate_US).performClick();
        assertEquals("market://details?id=quavatec.lock.screen.neonblue", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.btn_More_App).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://search"));
        activity.findViewById(R.id.btn_Privacy_Policy).performClick();
        assertEquals(activity.getString(R.string.privacy_url), shadowOf(activity).getNextStartedActivity().getDataString());

        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        // With no active network the three link buttons must start nothing and show the same toast
        // each time.
        shadowOf(manager).setActiveNetworkInfo(null);
        for (int id : new int[]{R.id.btn_Rate_US, R.id.btn_More_App, R.id.btn_Privacy_Policy}) {
            activity.findViewById(id).performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * The first exit dialog is closed with No before its list answer arrives, then a second one is
     * shown; its list must hold three rows, the tap at row 0 is reported and opens a market page,
     * and No, More and Yes each act as checked below.
     */
    @Test
    public void exitDialogListsAppsAndItsButtonsWork() throws Exception {
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no_backadsdialog).performClick();
        activity.onBackPressed(); // again, before the first showing's answer came
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list_adsview_backdialog);
        waitFor(() -> list.getAdapter() != null);
        Thread.sleep(500); // both answers are in
        // Runs what the two answers posted, so the adapter reflects both.
        shadowOf(Looper.getMainLooper()).idle();
        // Still three rows with both answers in, so the second answer does not append to the
        // first's rows.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(AppTestSupport.requested("getad.php", "adtype", "2"));
        list.performItemClick(null, 0, 0);
        waitFor(() -> lastRequest("updatecount.php") != null);
        assertEquals("com.example.neonclock", lastRequest("updatecount.php").get("clickedpackagename"));
        assertEquals("market://details?id=com.example.neonclock", shadowOf(activity).getNextStartedActivity().getDataString());

        dialog.findViewById(R.id.btn_no_backadsdialog).performClick();
        // No only dismisses; the activity keeps running.
        assertTrue(!dialog.isShowing() && !activity.isFinishing());
        activity.findViewById(R.id.btn_Exit_App).performClick();
        // Exit App shows the same dialog: More opens a market search, and Yes below finishes the
        // activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_more_backadsdialog).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://search"));
        activity.findViewById(R.id.btn_Exit_App).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes_backadsdialog).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * The hot apps dialog uses the same list id as the exit dialog but adtype 3; its close image
     * dismisses it.
     */
    @Test
    public void hotAppsDialogListsAppsAndCloses() throws Exception {
        activity.findViewById(R.id.btn_hotapp).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list_adsview_backdialog);
        waitFor(() -> list.getAdapter() != null);
        assertTrue(AppTestSupport.requested("getad.php", "adtype", "3"));
        list.performItemClick(null, 2, 2);
        waitFor(() -> lastRequest("updatecount.php") != null);
        // Only that some intent was started is checked; the item's package is not compared here.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        dialog.findViewById(R.id.img_close_trending_dlg).performClick();
        assertTrue(!dialog.isShowing());
    }
}
