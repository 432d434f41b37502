package quavatec.lock.screen.neonblue.activity.polygonpasscode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import quavatec.lock.screen.neonblue.MitUtils.theme.ThemeBitmapProvider;
import quavatec.lock.screen.neonblue.R;
import quavatec.lock.screen.neonblue.utils.AppConstants;
import quavatec.lock.screen.neonblue.utils.BackgroundHelper;
import quavatec.lock.screen.neonblue.utils.PrefsHelper;

/**
 * First step of setting a polygon-shaped PIN: four digits on the polygon keypad are stored under
 * "prf_set_polygon_pin_code" and handed to PolygonPasscodeConfirmActivity in the "CirclePin" extra.
 * Shares the confirm screen's layout.
 */
public class PolygonPasscodeActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int PIN_LENGTH = 4;

    EditText passcodeInput;
    ImageView[] pinDots = new ImageView[PIN_LENGTH];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_polygon_passcode_confirm);
        ((TextView) findViewById(R.id.txt_pin_title)).setText(R.string.pin_enter);
        ((ImageView) findViewById(R.id.img_PolygonPinLock_Background)).setImageBitmap(new BackgroundHelper(this).getBackgroundBitmap());
        passcodeInput = (EditText) findViewById(R.id.edt_circle_pin_code);
        passcodeInput.setVisibility(View.GONE);
        pinDots[0] = (ImageView) findViewById(R.id.pin_code_round1);
        pinDots[1] = (ImageView) findViewById(R.id.pin_code_round2);
        pinDots[2] = (ImageView) findViewById(R.id.pin_code_round3);
        pinDots[3] = (ImageView) findViewById(R.id.pin_code_round4);
        findViewById(R.id.txt_Clear).setOnClickListener(this);
        findViewById(R.id.txt_Cancel).setOnClickListener(this);

        // The same keys at the same places as on the confirm screen; a key's id is its digit.
        ThemeBitmapProvider polygonHelper = new ThemeBitmapProvider(this);
        int shapePosition = PrefsHelper.getInt(getApplicationContext(), "prf_selected_polygonpinlock_shape_position", 0);
        ArrayList<Bitmap> keyBitmaps = polygonHelper.getFrameBitmaps(shapePosition);
        int screenWidth = AppConstants.keypadTableWidth(getResources().getDisplayMetrics().widthPixels);
        RelativeLayout pinLayout = (RelativeLayout) findViewById(R.id.rel_circle_pin_confirm);
        for (int i = 0; i < 10; i++) {
            ImageView key = new ImageView(this);
            key.setImageBitmap(keyBitmaps.get(i));
            key.setBackground(polygonHelper.getHeartHoverDrawable(shapePosition));
            key.setId(i);
            key.setClickable(true);
            RelativeLayout.LayoutParams rl;
            if (screenWidth == 720) {
                rl = new RelativeLayout.LayoutParams(135, 135);
                rl.setMargins(AppConstants.POLYGON_MARGIN_LEFT_720[i], AppConstants.POLYGON_MARGIN_TOP_720[i], 0, 0);
            } else if (screenWidth == 1080) {
                rl = new RelativeLayout.LayoutParams(210, 210);
                rl.setMargins(AppConstants.POLYGON_MARGIN_LEFT_1080[i], AppConstants.POLYGON_MARGIN_TOP_1080[i], 0, 0);
            } else { // 540
                rl = new RelativeLayout.LayoutParams(75, 75);
                rl.setMargins(AppConstants.POLYGON_MARGIN_LEFT_540[i], AppConstants.POLYGON_MARGIN_TOP_540[i], 0, 0);
            }
            key.setLayoutParams(rl);
            pinLayout.addView(key);
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (passcodeInput.getText().length() < PIN_LENGTH) {
                        passcodeInput.append(String.valueOf(v.getId()));
                        pinDots[passcodeInput.getText().length() - 1].setBackgroundResource(R.drawable.pin_code_round_full);
                    }
                    if (passcodeInput.getText().length() == PIN_LENGTH) {
                        PrefsHelper.putString(getApplicationContext(), "prf_set_polygon_pin_code", passcodeInput.getText().toString());
                        Intent intent = new Intent(getApplicationContext(), PolygonPasscodeConfirmActivity.class);
                        intent.putExtra("CirclePin", passcodeInput.getText().toString());
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
        clearPin();
    }

    public void clearPin() {
        for (ImageView dot : pinDots) dot.setBackgroundResource(R.drawable.pin_code_round_empty);
        passcodeInput.setText("");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txt_Clear) {
            clearPin();
        } else if (view.getId() == R.id.txt_Cancel) {
            finish();
        }
    }
}
