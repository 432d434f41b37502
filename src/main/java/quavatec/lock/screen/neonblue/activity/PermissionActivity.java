package quavatec.lock.screen.neonblue.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import quavatec.lock.screen.neonblue.utils.SettingsManager;

/**
 * Opens the system's "draw over other apps" screen for this app and, when the user comes back,
 * reports whether the permission is now given to SettingsManager.
 */
public class PermissionActivity extends Activity {

    private static final int REQUEST_OVERLAY_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_OVERLAY_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings screen gives no result of its own, so the permission is read afresh.
        if (requestCode == REQUEST_OVERLAY_CODE) {
            SettingsManager.getInstance(this).setOverlayPermission(Settings.canDrawOverlays(this));
            finish();
        }
    }
}
