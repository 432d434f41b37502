// Stand-in for the support library's AppCompatActivity (android.support is not served): a plain
// framework Activity.
package android.support.v7.app;

import android.app.Activity;

/**
 * No getSupportActionBar or support-library theming here, unlike AppCompatActivity.
 */
public class AppCompatActivity extends Activity {
}
