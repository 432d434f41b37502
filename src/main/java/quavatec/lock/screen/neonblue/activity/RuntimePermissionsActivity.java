package quavatec.lock.screen.neonblue.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;

/**
 * Asks for the storage permissions the photo screens need and reports the answer under request
 * code 200.
 */
public abstract class RuntimePermissionsActivity extends AppCompatActivity {

    public static final int REQUEST_PERMISSIONS = 200;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public void requestAppPermissions() {
        for (String permission : PERMISSIONS) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(PERMISSIONS, REQUEST_PERMISSIONS);
                return;
            }
        }
        onPermissionGranted(REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted or cancelled request is answered with empty arrays: no grant.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onPermissionGranted(requestCode);
        } else {
            onPermissionDenied(requestCode);
        }
    }

    public abstract void onPermissionGranted(int requestCode);

    public abstract void onPermissionDenied(int requestCode);
}
