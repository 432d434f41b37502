/*
 * Collects the first entry of a four-digit photo PIN on a full-screen keypad whose ten digit keys
 * show a stored image cut to a stored shape. onCreate reads screen metrics, builds the two image
 * helpers, binds the views and then loads the images. Digit clicks append to a hidden EditText,
 * and a TextWatcher on it fills the progress dots. Once four digits are present, the watcher saves
 * the PIN to preferences and hands over to PhotoPasscodeConfirmActivity. Touch events swap each
 * key between its normal and pressed bitmap while the finger is down.
 */
package quavatec.lock.screen.neonblue.activity.photopasscode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import quavatec.lock.screen.neonblue.MitUtils.theme.ThemeBitmapProvider;
import quavatec.lock.screen.neonblue.R;
import quavatec.lock.screen.neonblue.utils.BackgroundHelper;
import quavatec.lock.screen.neonblue.utils.BitmapLoader;
import quavatec.lock.screen.neonblue.utils.PrefsHelper;

public class PhotoPasscodeActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Tag used by Log.e in the watcher's catch block.
     */
    private static final String logTag = "PinLockFragment_";
    /**
     * onClick stops appending at this length, the watcher saves and moves on when it is reached,
     * and the four dot views match it.
     */
    public static final int pinLength = 4;
    TableLayout keypadLayout;
    /**
     * Hidden field that holds the typed digits; it is the one place PIN state lives, read by
     * onClick and by the watcher.
     */
    EditText pinInput;
    TextView clearButton, cancelButton;
    ImageView pinDot1, pinDot2, pinDot3, pinDot4, backgroundImage;
    /**
     * Filled in onCreate from the display metrics; nothing else in this class reads them.
     */
    int screenWidth, screenHeight;
    /**
     * Applied to a key on ACTION_DOWN; built in initPinImages after the normal bitmap.
     */
    Bitmap pressedPinBitmap;
    Bitmap normalPinBitmap;
    /**
     * Shape indices read from preferences, default 0, and passed to getPatternMaskBitmap to pick
     * the mask.
     */
    int pressedPinShape, normalPinShape;
    BackgroundHelper imageHelper;
    ThemeBitmapProvider shapeHelper;
    private ImageView one_button;
    private ImageView two_button;
    private ImageView three_button;
    private ImageView four_button;
    private ImageView five_button;
    private ImageView six_button;
    private ImageView seven_button;
    private ImageView eight_button;
    private ImageView nine_button;
    private ImageView zero_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is laid out without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pass_code);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Both helpers must exist before initPinImages, and bindViews must run before it too,
        // since that method sets bitmaps on the bound views.
        imageHelper = new BackgroundHelper(this);
        shapeHelper = new ThemeBitmapProvider(this);
        bindViews();
        initPinImages();
    }

    /**
     * Registers this activity as both click and touch listener on every digit key, while Clear and
     * Cancel only get clicks, so onTouch only ever receives digit-key ImageViews.
     */
    private void bindViews() {
        pinInput = (EditText) findViewById(R.id.edt_PhotoPinPass);
        // Hidden so that the keypad is the only way digits reach it.
        pinInput.setVisibility(View.GONE);
        keypadLayout = (TableLayout) findViewById(R.id.activity_login_pad_table_layout);

        clearButton = (TextView) findViewById(R.id.txt_Clear);
        cancelButton = (TextView) findViewById(R.id.txt_Cancel);
        one_button = (ImageView) findViewById(R.id.one_button);
        two_button = (ImageView) findViewById(R.id.two_button);
        three_button = (ImageView) findViewById(R.id.three_button);

        four_button = (ImageView) findViewById(R.id.four_button);
        five_button = (ImageView) findViewById(R.id.five_button);
        six_button = (ImageView) findViewById(R.id.six_button);

        seven_button = (ImageView) findViewById(R.id.seven_button);
        eight_button = (ImageView) findViewById(R.id.eight_button);
        nine_button = (ImageView) findViewById(R.id.nine_button);

        zero_button = (ImageView) findViewById(R.id.zero_button);


        pinDot1 = (ImageView) findViewById(R.id.pin_code_round1);
        pinDot2 = (ImageView) findViewById(R.id.pin_code_round2);
        pinDot3 = (ImageView) findViewById(R.id.pin_code_round3);
        pinDot4 = (ImageView) findViewById(R.id.pin_code_round4);
        backgroundImage = (ImageView) findViewById(R.id.img_PinLockSet_Background);

        one_button.setOnClickListener(this);
        one_button.setOnTouchListener(this);
        two_button.setOnClickListener(this);
        two_button.setOnTouchListener(this);
        three_button.setOnClickListener(this);
        three_button.setOnTouchListener(this);
        four_button.setOnClickListener(this);
        four_button.setOnTouchListener(this);
        five_button.setOnClickListener(this);
        five_button.setOnTouchListener(this);
        six_button.setOnClickListener(this);
        six_button.setOnTouchListener(this);
        seven_button.setOnClickListener(this);
        seven_button.setOnTouchListener(this);
        eight_button.setOnClickListener(this);
        eight_button.setOnTouchListener(this);
        nine_button.setOnClickListener(this);
        nine_button.setOnTouchListener(this);
        zero_button.setOnClickListener(this);
        zero_button.setOnTouchListener(this);

        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Builds each key bitmap by parsing the stored URI string, loading that image and masking it
     * with the stored shape; only the normal bitmap is applied now, and the pressed one is kept
     * for onTouch.
     */
    private void initPinImages() {
        backgroundImage.setImageBitmap(imageHelper.getBackgroundBitmap());
        normalPinShape = PrefsHelper.getInt(getApplicationContext(), "prf_sel_normal_pin_img_shape_position", 0);
        normalPinBitmap = BackgroundHelper.applyMask(BitmapLoader.loadBitmap(Uri.parse(PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_normal_pin", ""))), shapeHelper.getPatternMaskBitmap(normalPinShape));
        setButtonImages(normalPinBitmap);

        pressedPinShape = PrefsHelper.getInt(getApplicationContext(), "prf_sel_pressed_pin_img_shape_position", 0);
        pressedPinBitmap = BackgroundHelper.applyMask(BitmapLoader.loadBitmap(Uri.parse(PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_pressed_pin", ""))), shapeHelper.getPatternMaskBitmap(pressedPinShape));

        // Resets dots and text before the watcher is attached, so this first clear does not reach
        // afterTextChanged.
        clearPin();
        addPinWatcher();
    }


    @Override
    public void onClick(View view) {
        // Each digit key appends only while fewer than pinLength digits are typed: at "123"
        // pressing 5 gives "1235", and further presses are ignored. Cancel closes without saving;
        // Clear resets the entry.
        switch (view.getId()) {

            case R.id.one_button:
                if (pinInput.getText().length() < pinLength) pinInput.append("1");
                break;

            case R.id.two_button:
                if (pinInput.getText().length() < pinLength) pinInput.append("2");
                break;

            case R.id.three_button:
                if (pinInput.getText().length() < pinLength) pinInput.append("3");
                break;

            case R.id.four_button:
                if (pinInput.getText().length() < pinLength) pinInput.append("4");
                break;

            case R.id.five_button:
                if (pinInput.getText().length() < pinLength) pinInput.append("5");
                break;

            case R.id.six_button:
                if (pinInput.getText().length() < pinLength) pinInput.append("6");
                break;

            case R.id.seven_button:
                if (pinInput.getText().length() < pinLength) pinInput.append("7");
                break;

            case R.id.eight_button:
                if (pinInput.getText().length() < pinLength) pinInput.append("8");
                break;

            case R.id.nine_button:
                if (pinInput.getText().length() < pinLength) pinInput.append("9");
                break;

            case R.id.zero_button:
                if (pinInput.getText().length() < pinLength) pinInput.append("0");
                break;

            case R.id.txt_Cancel:
                finish();
                break;

            case R.id.txt_Clear:
                clearPin();
                break;
        }
    }

    private void addPinWatcher() {
        // Only afterTextChanged does work; the other two callbacks are empty.
        pinInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Fills the dot for the new length; at length 0, after Clear, nothing changes
                    // because clearPin has already emptied the dots.
                    updatePinDots(pinInput.getText().length());
                    // Once the full PIN is entered, store it and move on to confirmation
                    if (pinInput.getText().length() == pinLength) {
                        // The confirm screen reads this value back under the same key to compare
                        // against its own entry.
                        PrefsHelper.putString(getApplicationContext(), "prf_set_photo_pin_code", pinInput.getText().toString());
                        Intent intent = new Intent(getApplicationContext(), PhotoPasscodeConfirmActivity.class);
                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so leaving the
                        // confirm screen does not return to a keypad holding a full PIN.
                        finish();

                    }
                } catch (Exception e) {
                    // Exceptions are logged, not rethrown, so a failed save or start leaves this
                    // screen open.
                    Log.e(logTag, "" + e);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast holds because bindViews registers this listener only on the ImageView digit
        // keys.
        ImageView view = (ImageView) v;

        // Show the pressed key image while the finger is down
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                view.setImageBitmap(pressedPinBitmap);
                view.invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setImageBitmap(normalPinBitmap);
                view.invalidate();
                break;
        }
        // The result comes from the activity's own onTouchEvent; when it is false the key's own
        // touch handling still runs, so onClick still receives the digit.
        return super.onTouchEvent(event);
    }

    /**
     * One bitmap instance is shared by all ten keys.
     */
    private void setButtonImages(Bitmap pin) {
        one_button.setImageBitmap(pin);
        two_button.setImageBitmap(pin);
        three_button.setImageBitmap(pin);
        four_button.setImageBitmap(pin);
        five_button.setImageBitmap(pin);
        six_button.setImageBitmap(pin);
        seven_button.setImageBitmap(pin);
        eight_button.setImageBitmap(pin);
        nine_button.setImageBitmap(pin);
        zero_button.setImageBitmap(pin);
    }

    /**
     * Fills only the dot whose position equals the length, so earlier dots must already be full;
     * digits are added one at a time, which keeps that true. Lengths of 0 or above 4 change
     * nothing.
     */
    public void updatePinDots(int length) {

        if (length == 1)
            pinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        else if (length == 2)
            pinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        else if (length == 3)
            pinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        else if (length == 4)
            pinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
    }

    /**
     * Empties all four dots, then the text; once the watcher is attached, the setText calls it
     * with length 0, which leaves the dots as set here.
     */
    public void clearPin() {
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinInput.setText("");
    }
}
