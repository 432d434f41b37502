/*
 * First step of setting a photo pattern: the user draws a pattern on PhotoLock9View. A pattern
 * string shorter than four characters is rejected with a toast so it can be drawn again. A longer
 * one is sent as the STR_PATTERN extra to PhotoPatternConfirmActivity, and this screen closes.
 * Back and cancel only close the screen.
 */
package quavatec.lock.screen.neonblue.activity.photopattern;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import quavatec.lock.screen.neonblue.R;
import quavatec.lock.screen.neonblue.utils.BackgroundHelper;
import quavatec.lock.screen.neonblue.utils.PhotoLock9View;

public class PhotoPatternLockActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "SetPatternLockActivity_";
    ImageView background,  btnBack;
    TextView cancelText;
    PhotoLock9View lockView;
    BackgroundHelper imageUtils;
    int screenWidth, screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pattern_lock);

        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        imageUtils = new BackgroundHelper(this);

        bindViews();
        setupLockView();

    }

    private void bindViews() {
        background = (ImageView) findViewById(R.id.img_PhotoPatternLockSet_Background);
        cancelText = (TextView) findViewById(R.id.txt_PhotoCancelSetPattern);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        lockView = (PhotoLock9View) findViewById(R.id.lock_9_view);

        btnBack.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    private void setupLockView() {
        background.setImageBitmap(imageUtils.getBackgroundBitmap());
        try {
            lockView.setCallBack(new PhotoLock9View.PhotoPatternCallback() {
                @Override
                public void onPatternEntered(String pattern) {

                    // The pattern string comes straight from PhotoLock9View. For example, a
                    // three-character string shows the toast and keeps this screen open, while
                    // four or more moves on.
                    if (pattern.length() < 4) {
                        Toast.makeText(getApplicationContext(), "Please select 4 digit ", Toast.LENGTH_SHORT).show();
                    } else {

                        Intent intent = new Intent(getApplicationContext(), PhotoPatternConfirmActivity.class);
                        // The confirm screen reads this exact key and compares its own drawing
                        // against this value.
                        intent.putExtra("STR_PATTERN", pattern);

                        startActivity(intent);
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e + "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The back icon is routed through onBackPressed, so it behaves like the system back
            // key.
            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.txt_PhotoCancelSetPattern:
                finish();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
