/*
 * Drives each PIN lock set-up the way a user would, under Robolectric. fromSettings opens a fresh
 * settings hub and clicks one entry, and next() turns each started intent into the next activity.
 * Digits are then tapped and the results are read back through PrefsHelper on the shared
 * application context. The shape, button and photo screens are driven by their fixed digit button
 * ids. The round and polygon keypads are driven by child index, because their keys are added in
 * code with ids equal to their digits. Each flow enters a PIN and fails one confirmation, which
 * must leave the screen open, then confirms; the test then checks the stored code and the lock
 * flags.
 */
package quavatec.lock.screen.neonblue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import quavatec.lock.screen.neonblue.ImageCropper.CropImageActivity;
import quavatec.lock.screen.neonblue.activity.SettingActivity;
import quavatec.lock.screen.neonblue.activity.buttonpasscode.PassCodeButtonActivity;
import quavatec.lock.screen.neonblue.activity.buttonpasscode.PassCodeButtonConfirmActivity;
import quavatec.lock.screen.neonblue.activity.buttonpasscode.PassCodeButtonSetActivity;
import quavatec.lock.screen.neonblue.activity.photopasscode.PhotoPasscodeActivity;
import quavatec.lock.screen.neonblue.activity.photopasscode.PhotoPasscodeConfirmActivity;
import quavatec.lock.screen.neonblue.activity.photopasscode.PhotoPasscodeSetActivity;
import quavatec.lock.screen.neonblue.activity.polygonpasscode.PolygonPasscodeActivity;
import quavatec.lock.screen.neonblue.activity.polygonpasscode.PolygonPasscodeConfirmActivity;
import quavatec.lock.screen.neonblue.activity.roundpasscode.RoundPasscodeActivity;
import quavatec.lock.screen.neonblue.activity.roundpasscode.RoundPasscodeConfirmActivity;
import quavatec.lock.screen.neonblue.activity.shapepasscode.PasscodeActivity;
import quavatec.lock.screen.neonblue.activity.shapepasscode.PasscodeConfirmActivity;
import quavatec.lock.screen.neonblue.activity.shapepasscode.PasscodeShapeSetActivity;
import quavatec.lock.screen.neonblue.utils.AppConstants;
import quavatec.lock.screen.neonblue.utils.PrefsHelper;

/** The PIN locks' set-up, from the settings hub to the stored, confirmed PIN. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // 1080 px wide, a width the round and polygon keypads are placed for
public class PinLockTest {

    /**
     * Indexed by the digit itself, since type() looks up c - '0', so the order must stay zero to
     * nine: '7' gives index 7, which is seven_button.
     */
    private static final int[] DIGIT_KEYS = {R.id.zero_button, R.id.one_button, R.id.two_button, R.id.three_button,
            R.id.four_button, R.id.five_button, R.id.six_button, R.id.seven_button, R.id.eight_button, R.id.nine_button};

    /**
     * The context the screens run in. The seeded flags and every PrefsHelper read use it, so they
     * see the same preferences the screens write.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void shapePinIsChosenEnteredConfirmedAndBecomesTheOnlyLock() {
        // Other locks are switched on first, so the final assertions can show the confirmed shape
        // PIN turning them off.
        PrefsHelper.putBoolean(app, "prf_set_round_shape_pin_lock", true);
        PrefsHelper.putBoolean(app, "prf_is_set_button_pin_lock", true);
        PasscodeShapeSetActivity set = fromSettings(R.id.setting_shape_pin, PasscodeShapeSetActivity.class);
        set.findViewById(R.id.btn_PinLockShapeEdit).performClick();
        assertEquals(View.VISIBLE, set.findViewById(R.id.layout_PinLockShape).getVisibility());
        // Picks the third shape, at position 2. The assertion that follows runs before Done, so
        // the choice must be saved as soon as it is tapped.
        listItem(set.findViewById(R.id.shape_recyclerview), 2, R.id.shape_thumbnail).performClick();
        assertEquals(2, PrefsHelper.getInt(app, "prf_selected_pinlock_shape_position", 0));
        set.findViewById(R.id.btn_PinLockShapeDone).performClick();

        PasscodeActivity entry = next(set, PasscodeActivity.class);
        type(entry, "1234");
        PasscodeConfirmActivity confirm = next(entry, PasscodeConfirmActivity.class);
        // A different PIN on confirmation must keep the screen open and leave prf_set_pin unset.
        type(confirm, "4321");
        assertFalse(confirm.isFinishing());
        assertFalse(PrefsHelper.getBoolean(app, "prf_set_pin", false));
        // The matching PIN, typed on the same confirm screen after the mismatch, must finish it
        // and store the code.
        type(confirm, "1234");
        assertTrue(confirm.isFinishing());
        assertEquals("1234", PrefsHelper.getString(app, "prf_set_pin_code", ""));
        // Only one style is left on: the regular and shape flags are set. The seeded button and
        // round flags are cleared, along with the pattern and photo ones.
        assertFlags(true, "prf_set_pin", "prf_set_regular_pin_lock", "prf_is_set_shape_pin_lock");
        assertFlags(false, "prf_is_set_button_pin_lock", "prf_set_round_shape_pin_lock", "prf_set_polygon_shape_pin_lock",
                "prf_set_photo_pattern_lock", "prf_set_shape_pattern_lock", "prf_set_button_pattern_lock", "prf_pin_lock_photo");
    }

    @Test
    public void buttonPinIsChosenEnteredConfirmedAndBecomesTheOnlyLock() {
        // Seeded so the last assertion can show the button PIN switching the shape PIN off.
        PrefsHelper.putBoolean(app, "prf_is_set_shape_pin_lock", true);
        PassCodeButtonSetActivity set = fromSettings(R.id.setting_button_pin, PassCodeButtonSetActivity.class);
        set.findViewById(R.id.btn_PinLockShapeEdit).performClick();
        // Chooses position 6 and checks it is saved on the tap itself, before Done is pressed.
        listItem(set.findViewById(R.id.shape_recyclerview), 6, R.id.shape_thumbnail).performClick();
        assertEquals(6, PrefsHelper.getInt(app, "prf_selected_pinlock_button_position", 0));
        set.findViewById(R.id.btn_PinLockShapeDone).performClick();

        PassCodeButtonActivity entry = next(set, PassCodeButtonActivity.class);
        // Style 6 is the light one, drawn with black digits.
        assertEquals(Color.BLACK, ((TextView) entry.findViewById(R.id.five_button)).getCurrentTextColor());
        type(entry, "2580");
        PassCodeButtonConfirmActivity confirm = next(entry, PassCodeButtonConfirmActivity.class);
        // A PIN one digit off the entered one is enough for the confirmation to refuse it.
        type(confirm, "2581");
        assertFalse(confirm.isFinishing());
        type(confirm, "2580");
        assertTrue(confirm.isFinishing());
        assertEquals("2580", PrefsHelper.getString(app, "prf_set_pin_code", ""));
        assertFlags(true, "prf_set_pin", "prf_set_regular_pin_lock", "prf_is_set_button_pin_lock");
        assertFlags(false, "prf_is_set_shape_pin_lock", "prf_set_round_shape_pin_lock", "prf_pin_lock_photo");
    }

    @Test
    public void photoPinTakesTwoCroppedPhotosAndShapesThenEnteredAndConfirmed() throws Exception {
        // Pressing Done before either photo is chosen must only show a toast and start no screen.
        PhotoPasscodeSetActivity set = fromSettings(R.id.setting_photo_pin, PhotoPasscodeSetActivity.class);
        set.findViewById(R.id.btn_PhotoPinDone).performClick();
        assertEquals("Please select both photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(set).getNextStartedActivity());

        // Two distinct colours, so the key images can later show which photo they were built from.
        pickAndCrop(set, R.id.img_NormalPin, 0xFF2040FF, "normal.png");
        pickAndCrop(set, R.id.img_PressedPin, 0xFFFF4020, "pressed.png");
        assertNotNull(((ImageView) set.findViewById(R.id.img_NormalPin)).getDrawable());
        // Each shape list is opened with its Edit button. The normal list is left with its back
        // button before the pressed list is opened.
        set.findViewById(R.id.btn_NormalPinShapeEdit).performClick();
        listItem(set.findViewById(R.id.shapeNormalPin_recyclerview), 3, R.id.shapeNormal_thumbnail).performClick();
        set.findViewById(R.id.btn_back_NormalPin).performClick();
        set.findViewById(R.id.btn_PressedPinShapeEdit).performClick();
        listItem(set.findViewById(R.id.shapePressedPin_recyclerview), 5, R.id.shapePressed_thumbnail).performClick();
        assertEquals(3, PrefsHelper.getInt(app, "prf_sel_normal_pin_img_shape_position", 0));
        assertEquals(5, PrefsHelper.getInt(app, "prf_sel_pressed_pin_img_shape_position", 0));
        set.findViewById(R.id.btn_PhotoPinDone).performClick();

        PhotoPasscodeActivity entry = next(set, PhotoPasscodeActivity.class);
        // Reads key seven's image as a bitmap. The cast fails if the key is not drawn from a
        // BitmapDrawable.
        Bitmap key = ((BitmapDrawable) ((ImageView) entry.findViewById(R.id.seven_button)).getDrawable()).getBitmap();
        assertEquals(0xFF2040FF, key.getPixel(key.getWidth() / 2, key.getHeight() / 2)); // the normal photo, in its shape
        type(entry, "1357");
        // The confirm screen must reject 1358, then accept 1357 typed on the same screen.
        PhotoPasscodeConfirmActivity confirm = next(entry, PhotoPasscodeConfirmActivity.class);
        type(confirm, "1358");
        assertFalse(confirm.isFinishing());
        type(confirm, "1357");
        assertTrue(confirm.isFinishing());
        // The photo PIN is kept under its own key, not prf_set_pin_code. It sets the photo flag
        // alongside the general PIN flag.
        assertEquals("1357", PrefsHelper.getString(app, "prf_set_photo_pin_code", ""));
        assertFlags(true, "prf_set_pin", "prf_pin_lock_photo");
        assertFlags(false, "prf_set_regular_pin_lock", "prf_set_round_shape_pin_lock");
    }

    @Test
    public void roundPinIsEnteredOnTheRoundKeypadAndConfirmed() {
        // The round set-up has no chooser screen: the settings entry opens the keypad directly.
        RoundPasscodeActivity entry = fromSettings(R.id.setting_round_pin, RoundPasscodeActivity.class);
        ViewGroup pad = entry.findViewById(R.id.rel_round_pin_lock);
        View keyOne = pad.getChildAt(10 + 1); // ten photo slots, then the ten keys
        // The screen is 360 dp at xxhdpi, which is 1080 px, so key one must sit at entry 1 of the
        // 1080 tables.
        assertEquals(AppConstants.ROUND_MARGIN_LEFT_1080[1], keyOne.getLeft());
        assertEquals(AppConstants.ROUND_MARGIN_TOP_1080[1], keyOne.getTop());
        // Keys start at child 10. By the fourth digit the screen has already started confirmation
        // and stored the code, before anything is confirmed.
        tapKeys(pad, 10, "1984");
        // Peeked rather than taken, so next() can still take this same intent.
        Intent sent = shadowOf(entry).peekNextStartedActivity();
        assertEquals("1984", sent.getStringExtra("Pin"));
        assertEquals("1984", PrefsHelper.getString(app, "prf_set_round_pin_code", ""));

        // Built from that intent, so the confirm screen receives the entered PIN as its Pin extra.
        RoundPasscodeConfirmActivity confirm = next(entry, RoundPasscodeConfirmActivity.class);
        ViewGroup confirmPad = confirm.findViewById(R.id.rel_round_pin_confirm);
        tapKeys(confirmPad, 10, "1985");
        assertEquals("Passcode not matched. Try again", ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isFinishing());
        // After a mismatch the round flag is still off; only the matching PIN that follows sets
        // it.
        assertFalse(PrefsHelper.getBoolean(app, "prf_set_round_shape_pin_lock", false));
        tapKeys(confirmPad, 10, "1984");
        assertTrue(confirm.isFinishing());
        assertFlags(true, "prf_set_pin", "prf_set_round_shape_pin_lock");
        assertFlags(false, "prf_set_regular_pin_lock", "prf_set_polygon_shape_pin_lock");
    }

    @Test
    public void polygonPinIsEnteredOnThePolygonKeypadAndConfirmed() {
        PolygonPasscodeActivity entry = fromSettings(R.id.setting_polygon_pin, PolygonPasscodeActivity.class);
        // The polygon entry keypad uses the rel_circle_pin_confirm id, and its keys start at child
        // 0.
        ViewGroup pad = entry.findViewById(R.id.rel_circle_pin_confirm);
        assertEquals(AppConstants.POLYGON_MARGIN_LEFT_1080[7], pad.getChildAt(7).getLeft());
        tapKeys(pad, 0, "2460");
        // The polygon screens pass the PIN as CirclePin rather than Pin, and the entry screen
        // closes itself.
        assertEquals("2460", shadowOf(entry).peekNextStartedActivity().getStringExtra("CirclePin"));
        assertEquals("2460", PrefsHelper.getString(app, "prf_set_polygon_pin_code", ""));
        assertTrue(entry.isFinishing());

        PolygonPasscodeConfirmActivity confirm = next(entry, PolygonPasscodeConfirmActivity.class);
        ViewGroup confirmPad = confirm.findViewById(R.id.rel_circle_pin_confirm);
        // On the confirm pad the keys start at child 10. A wrong PIN shows the mismatch toast and
        // keeps the screen open.
        tapKeys(confirmPad, 10, "2461");
        assertEquals("Passcode not matched. Try again", ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isFinishing());
        tapKeys(confirmPad, 10, "2460");
        assertTrue(confirm.isFinishing());
        assertFlags(true, "prf_set_pin", "prf_set_polygon_shape_pin_lock");
        assertFlags(false, "prf_set_round_shape_pin_lock", "prf_set_regular_pin_lock");
    }

    /** On a screen of another width (768 px) the keys take the widest table that fits, 720's. */
    @Test
    @Config(qualifiers = "w384dp-h640dp-xhdpi")
    public void roundAndPolygonKeypadsOfAnotherWidthAreStillPlaced() {
        // Each flow builds its own settings hub. The confirm pads must use the same 720 table as
        // their entry pads.
        RoundPasscodeActivity round = fromSettings(R.id.setting_round_pin, RoundPasscodeActivity.class);
        ViewGroup pad = round.findViewById(R.id.rel_round_pin_lock);
        assertPlaced(pad, 10, AppConstants.ROUND_MARGIN_LEFT_720, AppConstants.ROUND_MARGIN_TOP_720);
        tapKeys(pad, 10, "1984");
        RoundPasscodeConfirmActivity roundConfirm = next(round, RoundPasscodeConfirmActivity.class);
        assertPlaced(roundConfirm.findViewById(R.id.rel_round_pin_confirm), 10, AppConstants.ROUND_MARGIN_LEFT_720, AppConstants.ROUND_MARGIN_TOP_720);

        PolygonPasscodeActivity polygon = fromSettings(R.id.setting_polygon_pin, PolygonPasscodeActivity.class);
        pad = polygon.findViewById(R.id.rel_circle_pin_confirm);
        // Polygon entry keys start at child 0, and its confirm keys at 10.
        assertPlaced(pad, 0, AppConstants.POLYGON_MARGIN_LEFT_720, AppConstants.POLYGON_MARGIN_TOP_720);
        tapKeys(pad, 0, "2460");
        PolygonPasscodeConfirmActivity polygonConfirm = next(polygon, PolygonPasscodeConfirmActivity.class);
        assertPlaced(polygonConfirm.findViewById(R.id.rel_circle_pin_confirm), 10, AppConstants.POLYGON_MARGIN_LEFT_720, AppConstants.POLYGON_MARGIN_TOP_720);
    }

    /** The lock screen places its round and polygon keys by the same tables, at all three widths. */
    @Test
    public void keypadTablesPlaceTenSeparateKeysInsideTheScreenWidth() {
        // Each row holds the left margins, the top margins, then {screen width, key size}. The
        // test takes the key size as 75, 135 and 210 px for the three widths.
        int[][][] tables = {
                {AppConstants.ROUND_MARGIN_LEFT_540, AppConstants.ROUND_MARGIN_TOP_540, {540, 75}},
                {AppConstants.ROUND_MARGIN_LEFT_720, AppConstants.ROUND_MARGIN_TOP_720, {720, 135}},
                {AppConstants.ROUND_MARGIN_LEFT_1080, AppConstants.ROUND_MARGIN_TOP_1080, {1080, 210}},
                {AppConstants.POLYGON_MARGIN_LEFT_540, AppConstants.POLYGON_MARGIN_TOP_540, {540, 75}},
                {AppConstants.POLYGON_MARGIN_LEFT_720, AppConstants.POLYGON_MARGIN_TOP_720, {720, 135}},
                {AppConstants.POLYGON_MARGIN_LEFT_1080, AppConstants.POLYGON_MARGIN_TOP_1080, {1080, 210}}};
        for (int[][] t : tables) {
            int width = t[2][0], size = t[2][1];
            assertEquals(10, t[0].length);
            assertEquals(10, t[1].length);
            for (int i = 0; i < 10; i++) {
                // Each key's square, size px on a side, must start at 0 or more and end within the
                // width, both across and down.
                assertTrue(t[0][i] >= 0 && t[0][i] + size <= width && t[1][i] >= 0 && t[1][i] + size <= width);
                for (int j = i + 1; j < 10; j++) {
                    // No two keys may overlap: they must be at least one key size apart across or
                    // down. At 1080, keys at (100, 0) and (250, 50) would fail, since 150 and 50
                    // are both under 210.
                    assertTrue(Math.abs(t[0][i] - t[0][j]) >= size || Math.abs(t[1][i] - t[1][j]) >= size);
                }
            }
        }
    }

    // Opens the settings hub and clicks the entry that starts this set-up screen.
    private <T extends Activity> T fromSettings(int entry, Class<T> screen) {
        // Builds a fresh hub on each call, taken through create, start and resume by setup().
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(entry).performClick();
        return next(settings, screen);
    }

    // The screen the previous one started, built with the intent it was started with.
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Taking the intent removes it from the started list, so each call sees the next screen
        // started. The same intent is never seen twice.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if the previous screen started a different activity. If nothing was started, the
        // intent is null and this line throws.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built with that intent, so the new screen sees the extras the previous one sent.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // lays the screen out
        return activity;
    }

    private static void type(Activity screen, String pin) {
        for (char c : pin.toCharArray()) {
            // Each character must be a digit. c - '0' indexes the key table, and any other
            // character falls outside its range.
            screen.findViewById(DIGIT_KEYS[c - '0']).performClick();
        }
    }

    // The round and polygon keys are added in code, digit order, from child index first.
    private static void tapKeys(ViewGroup pad, int first, String pin) {
        for (char c : pin.toCharArray()) {
            // Picks child first + digit: with first at 10, '4' is child 14, and its id must be 4,
            // the digit itself.
            View key = pad.getChildAt(first + c - '0');
            assertEquals(c - '0', key.getId());
            key.performClick();
        }
    }

    // Item position's view with this id in the stand-in RecyclerView (scroller > list > items).
    private static View listItem(View recycler, int position, int id) {
        // Child 0 of the recycler, then its child 0, holds one view per item in position order.
        // The casts fail if that nesting changes.
        ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) recycler).getChildAt(0)).getChildAt(0);
        return list.getChildAt(position).findViewById(id);
    }

    // The ten keys from child index first: 135 px a side, at the table's margins.
    private static void assertPlaced(ViewGroup pad, int first, int[] left, int[] top) {
        for (int i = 0; i < 10; i++) {
            View key = pad.getChildAt(first + i);
            // Every key must be 135 px wide whatever the table, and sit exactly at the table's
            // left and top for its index.
            assertEquals(135, key.getWidth());
            assertEquals(left[i], key.getLeft());
            assertEquals(top[i], key.getTop());
        }
    }

    private void assertFlags(boolean expected, String... keys) {
        for (String key : keys) {
            // Reads with the opposite of the expected value as the default, so a flag that was
            // never written fails the check. The message names the key that failed.
            assertEquals(key, expected, PrefsHelper.getBoolean(app, key, !expected));
        }
    }

    // Taps the photo, answers the gallery with a picture of one colour, crops it and hands the crop back.
    private void pickAndCrop(Activity set, int photoView, int color, String name) throws Exception {
        set.findViewById(photoView).performClick();
        Intent pick = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Writes a real 200 by 150 PNG into the cache, because the screen is handed a file Uri for
        // the picture.
        Bitmap picture = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answering the pick makes the set-up screen start the cropper, whose intent is taken
        // next.
        shadowOf(set).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        Intent cropIntent = shadowOf(set).getNextStartedActivity();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The Button at child 1 of the crop screen's content root is clicked. It must end the
        // screen with RESULT_OK and a result intent.
        ViewGroup root = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        ((Button) root.getChildAt(1)).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Passes the cropper's own result intent back to the set-up screen, as the platform would
        // when the cropper returns.
        shadowOf(set).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // The crop's file is named by the clock's millisecond: let it move on before the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
}
