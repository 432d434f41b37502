/*
 * First step of setting a four-digit button passcode: a hidden EditText holds the digits typed on
 * ten on-screen keys, and four dot images show how many have been entered. onCreate binds the
 * views, and setupViews then themes the keys from the saved button style and attaches the text
 * watcher. onClick appends digits up to pinLength, and the watcher fills the dots. At the fourth
 * digit the watcher saves the PIN under "prf_set_pin_code", opens PassCodeButtonConfirmActivity
 * and finishes this screen. Clear empties the buffer and dots, while Cancel and Back close the
 * screen without saving.
 */
package quavatec.lock.screen.neonblue.activity.buttonpasscode;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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

public class PassCodeButtonActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Hidden buffer for the digits typed so far; its length drives the dots and the hand-off to
     * the confirm screen.
     */
    EditText pinInput;
    TextView clearButton, cancelButton;
    TableLayout keypadTable;
    /**
     * One progress dot per PIN digit, filled in order as the buffer grows.
     */
    ImageView pinDot1, pinDot2, pinDot3, pinDot4;
    int screenWidth, screenHeight;
    ImageView backgroundImage;
    BackgroundHelper backgroundHelper;
    ThemeBitmapProvider buttonBackgroundHelper;

    /**
     * Number of digits in the PIN. onClick stops appending at this length and the watcher acts
     * when it is reached, so changing it also needs more dots and more updatePinDots cases.
     */
    public static final int pinLength = 4;

    private TextView buttonOne;
    private TextView buttonTwo;
    private TextView buttonThree;
    private TextView buttonFour;
    private TextView buttonFive;
    private TextView buttonSix;
    private TextView buttonSeven;
    private TextView buttonEight;
    private TextView buttonNine;
    private TextView buttonZero;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_code_button);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        backgroundHelper = new BackgroundHelper(this);
        buttonBackgroundHelper = new ThemeBitmapProvider(this);

        // bindViews must run first, because setupViews dereferences every view it looks up.
        bindViews();
        setupViews();
    }

    private void bindViews() {
        pinInput = findViewById(R.id.edt_pass);
        // The field only buffers input: it is hidden, and digits reach it through the keypad
        // buttons rather than typing.
        pinInput.setVisibility(View.GONE);
        keypadTable = findViewById(R.id.activity_login_pad_table_layout);
        clearButton = findViewById(R.id.txt_Clear);
        cancelButton = findViewById(R.id.txt_Cancel);
        buttonOne = findViewById(R.id.one_button);
        buttonTwo = findViewById(R.id.two_button);
        buttonThree = findViewById(R.id.three_button);
        buttonFour = findViewById(R.id.four_button);
        buttonFive = findViewById(R.id.five_button);
        buttonSix = findViewById(R.id.six_button);
        buttonSeven = findViewById(R.id.seven_button);
        buttonEight = findViewById(R.id.eight_button);
        buttonNine = findViewById(R.id.nine_button);
        buttonZero = findViewById(R.id.zero_button);
        pinDot1 = findViewById(R.id.pin_code_round1);
        pinDot2 = findViewById(R.id.pin_code_round2);
        pinDot3 = findViewById(R.id.pin_code_round3);
        pinDot4 = findViewById(R.id.pin_code_round4);
        backgroundImage = findViewById(R.id.img_PinLockSet_Background);

        buttonOne.setOnClickListener(this);
        buttonTwo.setOnClickListener(this);
        buttonThree.setOnClickListener(this);
        buttonFour.setOnClickListener(this);
        buttonFive.setOnClickListener(this);
        buttonSix.setOnClickListener(this);
        buttonSeven.setOnClickListener(this);
        buttonEight.setOnClickListener(this);
        buttonNine.setOnClickListener(this);
        buttonZero.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);


    }

    private void setupViews() {
        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());

        // Index of the saved button style, 0 when none was chosen. The same value picks the key
        // backgrounds and, through applyPositionTextColor, the digit colour.
        int selectedButtonIndex = PrefsHelper.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0);

        buttonOne.setBackground(buttonBackgroundHelper.getButtonDrawable(selectedButtonIndex));
        buttonTwo.setBackground(buttonBackgroundHelper.getButtonDrawable(selectedButtonIndex));
        buttonThree.setBackground(buttonBackgroundHelper.getButtonDrawable(selectedButtonIndex));
        buttonFour.setBackground(buttonBackgroundHelper.getButtonDrawable(selectedButtonIndex));
        buttonFive.setBackground(buttonBackgroundHelper.getButtonDrawable(selectedButtonIndex));
        buttonSix.setBackground(buttonBackgroundHelper.getButtonDrawable(selectedButtonIndex));
        buttonSeven.setBackground(buttonBackgroundHelper.getButtonDrawable(selectedButtonIndex));
        buttonEight.setBackground(buttonBackgroundHelper.getButtonDrawable(selectedButtonIndex));
        buttonNine.setBackground(buttonBackgroundHelper.getButtonDrawable(selectedButtonIndex));
        buttonZero.setBackground(buttonBackgroundHelper.getButtonDrawable(selectedButtonIndex));

        applyPositionTextColor(PrefsHelper.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0));

        // The dots are reset before the watcher is added, so the setText("") inside resetPinDots
        // does not reach the watcher here.
        resetPinDots();
        setupPinWatcher();
    }

    private void applyPositionTextColor(int selectedButtonIconIndex) {
        // Button style 6 has a light background, so its digits are drawn in black
        if (selectedButtonIconIndex == 6) {
            setButtonTextBlack();
        }
    }

    private void setButtonTextBlack() {
        buttonOne.setTextColor(Color.BLACK);
        buttonTwo.setTextColor(Color.BLACK);
        buttonThree.setTextColor(Color.BLACK);
        buttonFour.setTextColor(Color.BLACK);
        buttonFive.setTextColor(Color.BLACK);
        buttonSix.setTextColor(Color.BLACK);
        buttonSeven.setTextColor(Color.BLACK);
        buttonEight.setTextColor(Color.BLACK);
        buttonNine.setTextColor(Color.BLACK);
        buttonZero.setTextColor(Color.BLACK);
    }

    @Override
    public void onClick(View v) {
        // Each digit key appends its own label, so the stored digit is whatever text the layout
        // gives that button. A press is ignored once the buffer holds pinLength characters.
        switch (v.getId()) {
            case R.id.one_button:
                if (pinInput.getText().length() < pinLength) {
                    pinInput.append(buttonOne.getText());
                }
                break;
            case R.id.two_button:
                if (pinInput.getText().length() < pinLength) {
                    pinInput.append(buttonTwo.getText());
                }
                break;
            case R.id.three_button:
                if (pinInput.getText().length() < pinLength) {
                    pinInput.append(buttonThree.getText());
                }
                break;
            case R.id.four_button:
                if (pinInput.getText().length() < pinLength) {
                    pinInput.append(buttonFour.getText());
                }
                break;
            case R.id.five_button:
                if (pinInput.getText().length() < pinLength) {
                    pinInput.append(buttonFive.getText());
                }
                break;
            case R.id.six_button:
                if (pinInput.getText().length() < pinLength) {
                    pinInput.append(buttonSix.getText());
                }
                break;
            case R.id.seven_button:
                if (pinInput.getText().length() < pinLength) {
                    pinInput.append(buttonSeven.getText());
                }
                break;
            case R.id.eight_button:
                if (pinInput.getText().length() < pinLength) {
                    pinInput.append(buttonEight.getText());
                }
                break;
            case R.id.nine_button:
                if (pinInput.getText().length() < pinLength) {
                    pinInput.append(buttonNine.getText());
                }
                break;
            case R.id.zero_button:
                if (pinInput.getText().length() < pinLength) {
                    pinInput.append(buttonZero.getText());
                }
                break;
            case R.id.txt_Cancel:
                // Cancel only closes the screen; the PIN is written only when the fourth digit
                // arrives, so nothing is saved on this path.
                finish();
                break;
            case R.id.txt_Clear:
                // Empties both the dots and the buffer. The resulting text change calls
                // updatePinDots(0), which matches no case and fills nothing.
                resetPinDots();
                break;
        }
    }

    private void setupPinWatcher() {
        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Runs after every change to the buffer, including the clear done by
                    // resetPinDots, so the dots follow its current length.
                    updatePinDots(pinInput.getText().length());
                    if (pinInput.getText().length() == pinLength) {
                        // Store the entered PIN and ask for it again on the confirm screen
                        PrefsHelper.putString(getApplicationContext(), "prf_set_pin_code", pinInput.getText().toString());
                        Intent intent = new Intent(getApplicationContext(), PassCodeButtonConfirmActivity.class);
                        // This screen finishes right after launching the confirm step, so leaving
                        // the confirm screen does not come back here.
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    // A failure while saving or launching is only printed, and the screen stays
                    // open with its current entry.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills only the dot for the new length and relies on earlier calls to have filled the lower
     * ones. For example, typing 1, 2, 3 calls this with 1, then 2, then 3, filling dots 1 to 3 in
     * turn. A length of 0 or above 4 changes nothing.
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
     * Returns all four dots to empty and clears the buffer, giving a fresh entry.
     */
    public void resetPinDots() {
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinInput.setText("");
    }

    @Override
    public void onBackPressed() {
        // Same result as Cancel: the screen closes and no PIN is saved.
        super.onBackPressed();
        finish();
    }
}
