/*
 * First step of setting a button pattern lock, where the user draws a pattern on the
 * Button9LockView. A pattern shorter than 4 characters is rejected with a toast. A longer one is
 * passed as the "STR_PATTERN" extra to ButtonPatternLockConfirmActivity, which verifies it and
 * saves it. Back and cancel simply close the screen, and nothing is written to preferences here.
 */
package quavatec.lock.screen.neonblue.activity.buttonpattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import quavatec.lock.screen.neonblue.R;
import quavatec.lock.screen.neonblue.utils.Button9LockView;
import quavatec.lock.screen.neonblue.utils.BackgroundHelper;

public class ButtonPatternSetActivity extends AppCompatActivity implements View.OnClickListener {
    Activity activity;
    ImageView backgroundImage , backButton;
    int screenWidth, screenHeight;
    BackgroundHelper backgroundHelper;
    Button9LockView patternView;
    TextView cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_button_pattern_set);

        this.activity = this;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        backgroundHelper = new BackgroundHelper(activity);
        bindViews();
        setupPatternCallback();
    }

    private void bindViews() {
        this.backgroundImage = (ImageView) findViewById(R.id.img_ButtonPatternLockSet_Background);
        this.cancelButton = (TextView) findViewById(R.id.txt_ButtonCancelSetPattern);
        this.backButton = (ImageView) findViewById(R.id.btn_back);
        this.patternView = (Button9LockView) findViewById(R.id.lock_9_view);
        cancelButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupPatternCallback(){
        // The background bitmap has to be set here because this method runs after bindViews has
        // looked up backgroundImage.
        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());
        try {
            patternView.setCallBack(new Button9LockView.ButtonPatternCallback() {
                @Override
                public void onPatternEntered(String pattern) {
                    // The check uses the string's length. For example, "123" is rejected and the
                    // callback stays active for another try, while "1234" goes on to confirmation.
                    if (pattern.length()<4){
                        Toast.makeText(getApplicationContext(), "Please select 4 digit ", Toast.LENGTH_SHORT).show();
                    }else {
                        Intent intent = new Intent(getApplicationContext(),ButtonPatternLockConfirmActivity.class);
                        // This key must match the getStringExtra call in
                        // ButtonPatternLockConfirmActivity, or the confirm screen receives null.
                        intent.putExtra("STR_PATTERN",pattern);
                        startActivity(intent);
                        // Closing this screen means back from the confirm step does not land here.
                        // Reset on that screen starts a fresh instance instead.
                        finish();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Both the back icon and cancel just finish. No pattern has been stored at this step, so
        // leaving here discards the drawing.
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.txt_ButtonCancelSetPattern:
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
