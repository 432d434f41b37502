/*
 * First step of setting a shape pattern: it shows the background and a Lock9View and waits for a
 * drawn pattern. A pattern of at least four characters is passed as "STR_PATTERN" to
 * PatternLockConfirmActivity, and this screen then finishes. A shorter one shows a prompt and
 * keeps the screen open. The back and cancel controls close the screen without saving anything.
 */
package quavatec.lock.screen.neonblue.activity.shapepattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import quavatec.lock.screen.neonblue.R;
import quavatec.lock.screen.neonblue.utils.BackgroundHelper;
import quavatec.lock.screen.neonblue.utils.Lock9View;

public class PatternLockSetActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "SetPatternLockActivity_";

    int screenWidth, screenHeight;
    ImageView backgroundImage;
    TextView cancelText;
    ImageView backButton;
    BackgroundHelper backgroundHelper;
    Lock9View patternView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pattern_lock_set);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        backgroundHelper = new BackgroundHelper(this);
        bindViews();
        setupPatternLock();
    }

    private void bindViews() {
        backgroundImage = (ImageView) findViewById(R.id.img_PatternLockSet_Background);
        cancelText = (TextView) findViewById(R.id.txt_CancelSetPattern);
        backButton = (ImageView) findViewById(R.id.btn_back);
        patternView = (Lock9View) findViewById(R.id.lock_9_view);
        cancelText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupPatternLock() {
        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());
        try {
            patternView.setCallBack(new Lock9View.ShapePatternCallback() {
                @Override
                public void onPatternEntered(String shapePattern) {
                    // Only the length of the callback string is checked: three characters is
                    // rejected and the view stays for another try, while four or more moves on.
                    if (shapePattern.length() < 4) {
                        Toast.makeText(getApplicationContext(), "Please select 4 digit ", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), PatternLockConfirmActivity.class);
                        intent.putExtra("STR_PATTERN", shapePattern);
                        startActivity(intent);
                        // Finishing leaves only the confirm screen on the stack; its reset link
                        // starts this screen again.
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // Cancel does the same as back, since this step stores nothing.
            case R.id.txt_CancelSetPattern:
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
