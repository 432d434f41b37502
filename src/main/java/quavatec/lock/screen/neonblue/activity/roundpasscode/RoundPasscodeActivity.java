/*
 * Collects the first entry of a new four-digit round passcode. onCreate fits the keypad to the
 * screen, then bindViews and setupKeypad build ten photo slots and ten digit buttons that share
 * positions from the AppConstants margin tables. Each digit press appends to a hidden EditText,
 * which is the only store of the typed digits, and lights the matching dot through updatePinDots.
 * At four digits the code is written to the preference prf_set_round_pin_code, passed as the Pin
 * extra to RoundPasscodeConfirmActivity, which checks a second entry against it, and this screen
 * finishes. Clear empties the entry, and Cancel or Back leave without saving anything.
 */
package quavatec.lock.screen.neonblue.activity.roundpasscode;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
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
import quavatec.lock.screen.neonblue.utils.BitmapLoader;
import quavatec.lock.screen.neonblue.utils.PrefsHelper;

public class RoundPasscodeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Number of digits in a passcode; digit presses are ignored once the hidden entry holds this
     * many, and reaching it triggers the save and hand-off.
     */
    public static final int pinLength = 4;
    RelativeLayout pinLayout;
    int screenWidth;
    int screenHeight;
    EditText pinInput;
    TextView clearButton;
    TextView cancelButton;
    /**
     * Photo slots drawn under the keypad buttons; slot i shares its size and margins with digit
     * button i.
     */
    ImageView[] imageSlots = new ImageView[10];
    /**
     * Digit buttons; each one's view id equals its digit, which the click listener depends on.
     */
    ImageView[] keypadButtons = new ImageView[10];
    ImageView pinDot1;
    ImageView pinDot2;
    ImageView pinDot3;
    ImageView pinDot4;
    /**
     * Index of the chosen shape, read from preferences; it selects the mask, the frame bitmaps and
     * the hover drawable from themeProvider.
     */
    int shapePosition;
    ImageView backgroundView;
    BackgroundHelper backgroundManager;
    ThemeBitmapProvider themeProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_round_pass_code);
        
        // Initialize screen dimension variables and log the size
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // screenWidth holds the value returned by keypadTableWidth, not the raw pixel width;
        // setupKeypad only recognises 720, 1080 and 540.
        this.screenWidth = AppConstants.keypadTableWidth(displayMetrics.widthPixels);
        this.screenHeight = displayMetrics.heightPixels;
        Log.e("TAG", "Width :" + screenWidth + "Height :" + screenHeight);

        // Initialize objects to get background and theme data
        backgroundManager = new BackgroundHelper(this);
        themeProvider = new ThemeBitmapProvider(this);

        // Initialize view and setup keypad
        bindViews();
        // bindViews must run first, because setupKeypad adds views to pinLayout and draws into
        // backgroundView, which are null until bound.
        setupKeypad();

    }

    // Init all views here
    private void bindViews() {
        // BIND Layout ids
        pinLayout = (RelativeLayout) findViewById(R.id.rel_round_pin_lock);
        // BIND EditText ids
        pinInput = (EditText) findViewById(R.id.edt_round_pin_code);
        // The EditText only holds the typed digits; it stays hidden, and the four dots show
        // progress instead.
        pinInput.setVisibility(View.GONE);
        // BIND TextView ids
        clearButton = (TextView) findViewById(R.id.txt_Clear);
        cancelButton = (TextView) findViewById(R.id.txt_Cancel);
        // BIND ImageView ids
        pinDot1 = (ImageView) findViewById(R.id.pin_code_round1);
        pinDot2 = (ImageView) findViewById(R.id.pin_code_round2);
        pinDot3 = (ImageView) findViewById(R.id.pin_code_round3);
        pinDot4 = (ImageView) findViewById(R.id.pin_code_round4);
        // BIND ImageView background view
        backgroundView = (ImageView) findViewById(R.id.img_RoundPinLock_Background);

        // Clear and Cancel go to this activity's onClick, while each digit button gets its own
        // listener in setupKeypad.
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    // Method to setup keypad
    private void setupKeypad(){

        // BIND Background setting
        backgroundView.setImageBitmap(backgroundManager.getBackgroundBitmap());

        // Get selected shape position
        shapePosition = PrefsHelper.getInt(getApplicationContext(), "prf_selected_roundpinlock_shape_position", 0);
        
        // Create image slots and position them according to screen width
        for (int i = 0; i < imageSlots.length; i++) {
            imageSlots[i] = new ImageView(this);
            imageSlots[i].setId(i);
            imageSlots[i].setTag(i);

            // screenWidth is the keypad table's width, 720, 1080 or 540, so every view gets its
            // layout params.
            if(screenWidth == 720){

                // Each width has its own square size (135, 210 or 75 px) and its own per-index
                // margin tables, so slot i lands at the same spot as keypad button i; with a width
                // outside the three, no params are set here and addView applies the parent's
                // defaults.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(135, 135);
                layoutParams.setMargins(AppConstants.ROUND_MARGIN_LEFT_720[i], AppConstants.ROUND_MARGIN_TOP_720[i], 0, 0);
                imageSlots[i].setLayoutParams(layoutParams);
            }

            if(screenWidth == 1080){

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(210, 210);
                layoutParams.setMargins(AppConstants.ROUND_MARGIN_LEFT_1080[i], AppConstants.ROUND_MARGIN_TOP_1080[i], 0, 0);
                imageSlots[i].setLayoutParams(layoutParams);
            }

            if(screenWidth == 540){

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(75, 75);
                layoutParams.setMargins(AppConstants.ROUND_MARGIN_LEFT_540[i], AppConstants.ROUND_MARGIN_TOP_540[i], 0, 0);
                imageSlots[i].setLayoutParams(layoutParams);
            }
            // Slots are added before any button, so the buttons, added later, are drawn on top of
            // them.
            pinLayout.addView(imageSlots[i]);
        }

        // Photo URIs saved under URI_PATH_ARRAY; entry i fills slot i, and when no size is stored
        // the array is empty and every slot stays blank.
        String[] uriPathArray = loadStringArray("URI_PATH_ARRAY", getApplicationContext());

        // Apply image slot bitmap accordingly
        if (uriPathArray.length>0){
            for (int i = 0; i < uriPathArray.length; i++) {
                // loadStringArray gives null for a missing element, so that slot gets no image.
                if(uriPathArray[i] == null){
                    imageSlots[i].setImageBitmap(null);
                }else {
                    Bitmap bitmap = BitmapLoader.loadBitmap(Uri.parse(uriPathArray[i]));
                    // The photo is cut to the selected shape by masking it with the mask bitmap
                    // for shapePosition.
                    Bitmap selectedShapeBitmap = BackgroundHelper.applyMask(bitmap, themeProvider.getHeartMaskBitmap(shapePosition));
                    imageSlots[i].setImageBitmap(selectedShapeBitmap);
                }

            }
        }

        // Create keypad buttons and position them according to screen width
        for (int i = 0; i < keypadButtons.length; i++) {
            keypadButtons[i] = new ImageView(this);


            // The frame list is fetched for each button and item i is taken from it, so it must
            // hold at least ten bitmaps, one per digit.
            final ArrayList<Bitmap> frameBitmaps = themeProvider.getFrameBitmaps(shapePosition);

            keypadButtons[i].setImageBitmap(frameBitmaps.get(i));
            
            keypadButtons[i].setBackground(themeProvider.getHeartHoverDrawable(shapePosition));

            // The id doubles as the digit: the listener below switches on v.getId(), so the button
            // with id 7 appends "7".
            keypadButtons[i].setId(i);
            keypadButtons[i].setTag(i);
            keypadButtons[i].setClickable(true);

            if(screenWidth == 720){

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(135, 135);
                layoutParams.setMargins(AppConstants.ROUND_MARGIN_LEFT_720[i], AppConstants.ROUND_MARGIN_TOP_720[i], 0, 0);
                keypadButtons[i].setLayoutParams(layoutParams);
            }

            if(screenWidth == 1080){

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(210, 210);
                layoutParams.setMargins(AppConstants.ROUND_MARGIN_LEFT_1080[i], AppConstants.ROUND_MARGIN_TOP_1080[i], 0, 0);
                keypadButtons[i].setLayoutParams(layoutParams);
            }

            if(screenWidth == 540){

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(75, 75);
                layoutParams.setMargins(AppConstants.ROUND_MARGIN_LEFT_540[i], AppConstants.ROUND_MARGIN_TOP_540[i], 0, 0);
                keypadButtons[i].setLayoutParams(layoutParams);
            }
            pinLayout.addView(keypadButtons[i]);

            keypadButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each case appends its digit only while fewer than pinLength digits are
                    // typed, so extra presses leave the entry unchanged.
                    switch (v.getId()) {
                        case 0:

                            if (pinInput.getText().length() < pinLength) {
                                pinInput.append("0");
                            }
                            break;
                        case 1:

                            if (pinInput.getText().length() < pinLength) {
                                pinInput.append("1");
                            }
                            break;
                        case 2:

                            if (pinInput.getText().length() < pinLength) {
                                pinInput.append("2");
                            }
                            break;
                        case 3:

                            if (pinInput.getText().length() < pinLength) {
                                pinInput.append("3");

                            }

                            break;
                        case 4:

                            if (pinInput.getText().length() < pinLength) {
                                pinInput.append("4");
                            }

                            break;
                        case 5:
                            if (pinInput.getText().length() < pinLength) {
                                pinInput.append("5");
                            }
                            break;
                        case 6:

                            if (pinInput.getText().length() < pinLength) {
                                pinInput.append("6");
                            }

                            break;
                        case 7:

                            if (pinInput.getText().length() < pinLength) {
                                pinInput.append("7");
                            }

                            break;
                        case 8:

                            if (pinInput.getText().length() < pinLength) {
                                pinInput.append("8");
                            }

                            break;
                        case 9:

                            if (pinInput.getText().length() < pinLength) {
                                pinInput.append("9");
                            }

                            break;
                    }
                    // Runs after every press, even one that added nothing, which at most redraws a
                    // dot that is already filled.
                    updatePinDots(pinInput.getText().length());

                    // On the fourth digit, for example presses 1, 9, 9, 0 giving "1990", the code
                    // is saved for the confirm screen to compare against, also sent as the Pin
                    // extra, and this activity finishes so Back does not return to it.
                    if (pinInput.getText().length() == pinLength) {

                        PrefsHelper.putString(getApplicationContext(), "prf_set_round_pin_code", pinInput.getText().toString());

                        Intent i = new Intent(getApplicationContext(), RoundPasscodeConfirmActivity.class);
                        i.putExtra("Pin", pinInput.getText().toString());
                        startActivity(i);
                        finish();
                    }
                }
            });
        }
    }

    // Reads an array stored as "<key>_size" plus one "<key>_<index>" entry per element
    public String[] loadStringArray(String key, Context context) {
        // Reads the private preference file preferencename; a missing size key gives 0 and so an
        // empty array, and a missing element gives null.
        SharedPreferences prefs = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        int size = prefs.getInt(key + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++)
            array[i] = prefs.getString(key + "_" + i, null);
        return array;
    }

    /**
     * Fills only the dot for the current length and never empties any; earlier dots were filled by
     * earlier presses, and clearPin is the only reset. For length 3 only pinDot3 changes, while 0
     * or anything above 4 changes nothing.
     */
    public void updatePinDots(int length) {

        if (length == 1) {
            pinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 2) {
            pinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 3) {
            pinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 4) {
            pinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Resets all four dots to empty and empties the hidden entry, so the next press starts a new
     * code at the first dot.
     */
    public void clearPin() {
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinInput.setText("");
    }

    @Override
    public void onClick(View v) {

        // Only Clear and Cancel are registered with this listener, so no other id arrives here.
        switch (v.getId()) {
            case R.id.txt_Clear:

                clearPin();
                break;

            case R.id.txt_Cancel:

                // Cancel discards the typed digits and leaves; a code saved earlier in preferences
                // is not touched.
                pinInput.setText("");
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves without saving, as Cancel does, and the typed digits go with the activity.
        super.onBackPressed();
        finish();
    }
}
