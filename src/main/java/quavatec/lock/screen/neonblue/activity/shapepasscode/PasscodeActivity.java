/*
 * Collects the first entry of a four-digit passcode on a full-screen themed keypad and passes it
 * on for confirmation. Digit taps in onClick append the tapped key's text to a hidden EditText,
 * capped at PASSCODE_LENGTH. A TextWatcher on that field fills one pin dot per new character. Once
 * four characters are present, the watcher stores them under "prf_set_pin_code" through
 * PrefsHelper, starts PasscodeConfirmActivity and finishes. onCreate must bind views before
 * applyTheme, because theming and the watcher both use the bound fields, and the hidden field is
 * the state that the keypad, the dots and the watcher share.
 */
package quavatec.lock.screen.neonblue.activity.shapepasscode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import quavatec.lock.screen.neonblue.MitUtils.theme.ThemeBitmapProvider;
import quavatec.lock.screen.neonblue.R;
import quavatec.lock.screen.neonblue.utils.BackgroundHelper;
import quavatec.lock.screen.neonblue.utils.PrefsHelper;

public class PasscodeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag used only by the catch block in the text watcher.
     */
    private static final String TAG = "PinLockFragment_";

    /**
     * Caps input in onClick, and the text watcher takes an entry of this length as complete.
     */
    public static final int PASSCODE_LENGTH = 4;
    TableLayout keypadLayout;
    /**
     * Holds the digits typed so far. bindViews sets it to GONE, so its text changes only through
     * onClick appends and clearPin.
     */
    EditText passcodeInput;

    TextView clearButton, cancelButton;
    /**
     * Indicator dots, filled one at a time by updatePinDots and all emptied together by clearPin.
     */
    ImageView pinDot1, pinDot2, pinDot3, pinDot4;

    int screenWidth, screenHeight;
    ImageView backgroundImage;
    BackgroundHelper backgroundHelper;
    ThemeBitmapProvider shapeHelper;
    private TextView oneButton, twoButton, threeButton, fourButton, fiveButton, sixButton,
            sevenButton, eightButton, nineButton, zeroButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code);

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        // Both helpers take this activity as their context and must exist before applyTheme asks
        // them for the background bitmap and the key shapes.
        backgroundHelper = new BackgroundHelper(this);
        shapeHelper = new ThemeBitmapProvider(this);

        // The order matters: applyTheme dereferences the views bound here and attaches the watcher
        // to passcodeInput.
        bindViews();
        applyTheme();
    }


    /**
     * Looks up the views of activity_pass_code and routes the ten digit keys, Clear and Cancel to
     * this activity's onClick. findViewById returns null for an id the layout lacks, which would
     * make the setOnClickListener calls below throw.
     */
    private void bindViews() {
        passcodeInput = (EditText) findViewById(R.id.edt_pass);
        // Hidden so the user sees only the dots; the field still stores its text and notifies its
        // watcher.
        passcodeInput.setVisibility(View.GONE);

        keypadLayout = (TableLayout) findViewById(R.id.activity_login_pad_table_layout);

        clearButton = (TextView) findViewById(R.id.txt_Clear);
        cancelButton = (TextView) findViewById(R.id.txt_Cancel);

        oneButton = (TextView) findViewById(R.id.one_button);
        twoButton = (TextView) findViewById(R.id.two_button);
        threeButton = (TextView) findViewById(R.id.three_button);
        fourButton = (TextView) findViewById(R.id.four_button);
        fiveButton = (TextView) findViewById(R.id.five_button);
        sixButton = (TextView) findViewById(R.id.six_button);
        sevenButton = (TextView) findViewById(R.id.seven_button);
        eightButton = (TextView) findViewById(R.id.eight_button);
        nineButton = (TextView) findViewById(R.id.nine_button);
        zeroButton = (TextView) findViewById(R.id.zero_button);

        pinDot1 = (ImageView) findViewById(R.id.pin_code_round1);
        pinDot2 = (ImageView) findViewById(R.id.pin_code_round2);
        pinDot3 = (ImageView) findViewById(R.id.pin_code_round3);
        pinDot4 = (ImageView) findViewById(R.id.pin_code_round4);
        backgroundImage = (ImageView) findViewById(R.id.img_PinLockSet_Background);

        // All twelve buttons share one listener, and onClick tells them apart by view id.
        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        threeButton.setOnClickListener(this);
        fourButton.setOnClickListener(this);
        fiveButton.setOnClickListener(this);
        sixButton.setOnClickListener(this);
        sevenButton.setOnClickListener(this);
        eightButton.setOnClickListener(this);
        nineButton.setOnClickListener(this);
        zeroButton.setOnClickListener(this);

        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Sets the themed background and gives every digit key the same shape. It then resets the
     * entry and only afterwards attaches the watcher, so that initial clear never reaches
     * afterTextChanged.
     */
    private void applyTheme() {
        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());

        // The saved shape index defaults to 0 when none has been chosen. The same value is passed
        // to getShapeDrawable for each of the ten keys.
        int selectedShapePosition = PrefsHelper.getInt(getApplicationContext(), "prf_selected_pinlock_shape_position", 0);        //Selected shape of keypad buttons

        oneButton.setBackground(shapeHelper.getShapeDrawable(selectedShapePosition));
        twoButton.setBackground(shapeHelper.getShapeDrawable(selectedShapePosition));
        threeButton.setBackground(shapeHelper.getShapeDrawable(selectedShapePosition));
        fourButton.setBackground(shapeHelper.getShapeDrawable(selectedShapePosition));
        fiveButton.setBackground(shapeHelper.getShapeDrawable(selectedShapePosition));
        sixButton.setBackground(shapeHelper.getShapeDrawable(selectedShapePosition));
        sevenButton.setBackground(shapeHelper.getShapeDrawable(selectedShapePosition));
        eightButton.setBackground(shapeHelper.getShapeDrawable(selectedShapePosition));
        nineButton.setBackground(shapeHelper.getShapeDrawable(selectedShapePosition));
        zeroButton.setBackground(shapeHelper.getShapeDrawable(selectedShapePosition));

        clearPin();
        registerTextWatcher();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.txt_Clear:
                clearPin();
                break;

            // Cancel only closes the screen. Nothing from this entry has been stored yet, because
            // the watcher writes only when the fourth digit arrives.
            case R.id.txt_Cancel:
                finish();
                break;

            // Each digit case appends the key's displayed label rather than a constant, so the
            // stored passcode is whatever the layout labels read. The length check blocks a fifth
            // digit: with "123" typed, a tap gives "1231" and later taps are ignored.
            case R.id.one_button:
                if (passcodeInput.getText().length() < PASSCODE_LENGTH)
                    passcodeInput.append(oneButton.getText());

                break;

            case R.id.two_button:
                if (passcodeInput.getText().length() < PASSCODE_LENGTH)
                    passcodeInput.append(twoButton.getText());

                break;

            case R.id.three_button:
                if (passcodeInput.getText().length() < PASSCODE_LENGTH)
                    passcodeInput.append(threeButton.getText());

                break;

            case R.id.four_button:
                if (passcodeInput.getText().length() < PASSCODE_LENGTH)
                    passcodeInput.append(fourButton.getText());

                break;

            case R.id.five_button:
                if (passcodeInput.getText().length() < PASSCODE_LENGTH)
                    passcodeInput.append(fiveButton.getText());

                break;

            case R.id.six_button:
                if (passcodeInput.getText().length() < PASSCODE_LENGTH)
                    passcodeInput.append(sixButton.getText());

                break;

            case R.id.seven_button:
                if (passcodeInput.getText().length() < PASSCODE_LENGTH)
                    passcodeInput.append(sevenButton.getText());

                break;

            case R.id.eight_button:
                if (passcodeInput.getText().length() < PASSCODE_LENGTH)
                    passcodeInput.append(eightButton.getText());

                break;

            case R.id.nine_button:
                if (passcodeInput.getText().length() < PASSCODE_LENGTH)
                    passcodeInput.append(nineButton.getText());

                break;

            case R.id.zero_button:
                if (passcodeInput.getText().length() < PASSCODE_LENGTH)
                    passcodeInput.append(zeroButton.getText());

                break;

        }
    }

    private void registerTextWatcher() {
        passcodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after every change to the hidden field, including a clear to empty. For that
            // change the length is 0, and no dot is changed.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Called before the length test so the fourth dot is filled even on the change
                    // that completes the entry.
                    updatePinDots(passcodeInput.getText().length());
                    // An exact match is enough because onClick never lets the text grow past four
                    // characters.
                    if (passcodeInput.getText().length() == PASSCODE_LENGTH) {
                        // The confirm step reads this value back from the same key and compares it
                        // with the second entry.
                        PrefsHelper.putString(getApplicationContext(), "prf_set_pin_code", passcodeInput.getText().toString());
                        Intent intent = new Intent(getApplicationContext(), PasscodeConfirmActivity.class);
                        startActivity(intent);
                        // Finishing takes this screen off the back stack, so Back on the confirm
                        // screen does not return here.
                        finish();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "" + e);
                }
            }
        });
    }

    /**
     * Fills only the dot matching the new length, so it relies on the text growing one character
     * at a time from empty. Typing 1 then 7 calls it with 1, then 2, filling dot1 and then dot2. A
     * length of 0 or above 4 changes nothing, and no dot is ever emptied here.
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
     * Empties all four dots and then the text. The watcher call that follows sees length 0 and
     * leaves the dots empty.
     */
    public void clearPin() {
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        passcodeInput.setText("");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
