/*
 * Drives the look settings the way a user reaches them: open() clicks an entry on the settings hub
 * and builds the screen from the intent the hub started. Prefs are the app's default shared
 * preferences, so within a test a later screen reads what an earlier one wrote. Photo checks write
 * a solid-colour PNG to the cache, pass it through the pick and crop result round trip, and read
 * the mask ImageView's bitmap, comparing pixels with a tolerance through near and hasColour. The
 * font and colour checks use helpers that work on the latest dialog, so each must run right after
 * the click that opens it.
 */
package quavatec.lock.screen.neonblue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import quavatec.lock.screen.neonblue.ImageCropper.CropImageActivity;
import quavatec.lock.screen.neonblue.activity.DateTimeSetActivity;
import quavatec.lock.screen.neonblue.activity.LockerStyleActivity;
import quavatec.lock.screen.neonblue.activity.NameStyleActivity;
import quavatec.lock.screen.neonblue.activity.SettingActivity;
import quavatec.lock.screen.neonblue.activity.SlideLockWithFrameSetActivity;
import quavatec.lock.screen.neonblue.utils.AppConstants;
import quavatec.lock.screen.neonblue.utils.PrefsHelper;

/** Locker style with the slide/frame set-up, name style, date and time style. */
@RunWith(RobolectricTestRunner.class)
public class LockLooksTest {

    /**
     * Solid colour of the test photo; a pixel near it at the mask's centre shows the photo sits
     * inside the frame.
     */
    private static final int PHOTO = 0xFF20C040;
    /**
     * Colours looked for in the masked bitmap to tell which frame is drawn: FRAME_1 for the first
     * frame, FRAME_3 for the one at index 2.
     */
    private static final int FRAME_1 = 0xFFD92B2B;
    private static final int FRAME_3 = 0xFF9FD92B;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Default lock sets the slide flag and clears the frame flag, and its set-up hides the photo
     * frame; frame lock is the reverse and shows it.
     */
    @Test
    public void lockerStyleFrameSetUpFramesTheCroppedPhotoAndDoneSavesLockAndBlur() throws Exception {
        LockerStyleActivity style = open(R.id.setting_locker_style, LockerStyleActivity.class);
        style.findViewById(R.id.rel_DefaultLockScreen).performClick();
        assertTrue(PrefsHelper.getBoolean(app, "prf_is_set_slide_lock", false));
        assertFalse(PrefsHelper.getBoolean(app, "prf_is_set_frame_lock", true));
        // The set-up screen is built from the intent the style screen started, so any extras it
        // carried reach it.
        Activity slide = Robolectric.buildActivity(SlideLockWithFrameSetActivity.class, started(style, SlideLockWithFrameSetActivity.class)).setup().get();
        assertEquals(View.GONE, slide.findViewById(R.id.rellayout_PhotoFrame).getVisibility());

        style.findViewById(R.id.rel_FrameLockScreen).performClick();
        assertTrue(PrefsHelper.getBoolean(app, "prf_is_set_frame_lock", false));
        assertFalse(PrefsHelper.getBoolean(app, "prf_is_set_slide_lock", true));
        Activity frame = Robolectric.buildActivity(SlideLockWithFrameSetActivity.class, started(style, SlideLockWithFrameSetActivity.class)).setup().get();
        View photoFrame = frame.findViewById(R.id.rellayout_PhotoFrame);
        assertEquals(View.VISIBLE, photoFrame.getVisibility());

        pickAndCropPhoto(frame, photoFrame);
        Bitmap framed = maskBitmap(frame);
        // The centre pixel must show the photo, and somewhere on the 2-pixel sampling grid the
        // first frame's colour must show.
        assertTrue(near(PHOTO, framed.getPixel(framed.getWidth() / 2, framed.getHeight() / 2)));
        assertTrue(hasColour(framed, FRAME_1));
        assertTrue(PrefsHelper.getString(app, "prf_selected_uri", "").startsWith("file:"));

        // Nine frame thumbnails; tapping index 2 stores position 2 and swaps the frame to FRAME_3
        // while the photo stays in the centre.
        List<View> thumbnails = views(frame.findViewById(R.id.theme_recyclerview), R.id.mask_thumbnail);
        assertEquals(9, thumbnails.size());
        thumbnails.get(2).performClick();
        assertEquals(2, PrefsHelper.getInt(app, "prf_selected_frame_position", 0));
        framed = maskBitmap(frame);
        assertTrue(hasColour(framed, FRAME_3) && !hasColour(framed, FRAME_1));
        assertTrue(near(PHOTO, framed.getPixel(framed.getWidth() / 2, framed.getHeight() / 2)));
        // a new photo in the same visit takes the frame tapped last
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // the crop's file is named by the millisecond
        pickAndCropPhoto(frame, photoFrame);
        framed = maskBitmap(frame);
        assertTrue(hasColour(framed, FRAME_3) && !hasColour(framed, FRAME_1));

        ImageView background = frame.findViewById(R.id.imageview_Background);
        Bitmap sharp = ((BitmapDrawable) background.getDrawable()).getBitmap();
        SeekBar blur = frame.findViewById(R.id.seekbar_blur);
        // Drags from 5% to 60% of the bar; progress must end above 5 and the background must now
        // hold a different bitmap object than the sharp one.
        drag(blur, 0.05f, 0.6f);
        assertTrue(blur.getProgress() > 5);
        assertNotSame(sharp, ((BitmapDrawable) background.getDrawable()).getBitmap());

        // Done stores the lock flag and a blur radius equal to the bar's progress, finishes the
        // screen and toasts.
        frame.findViewById(R.id.btn_Done).performClick();
        assertTrue(PrefsHelper.getBoolean(app, "prf_is_set_lock", false));
        assertEquals(blur.getProgress(), PrefsHelper.getInt(app, "prf_set_frame_blur_radius", 0));
        assertTrue(frame.isFinishing());
        assertEquals("Set Slidelock Successfully", ShadowToast.getTextOfLatestToast());
        // back later, Done again without touching the blur: it stays
        Activity again = Robolectric.buildActivity(SlideLockWithFrameSetActivity.class).setup().get();
        again.findViewById(R.id.btn_Done).performClick();
        // Compared with the first visit's progress, since the new screen's bar is never touched.
        assertEquals(blur.getProgress(), PrefsHelper.getInt(app, "prf_set_frame_blur_radius", 0));
    }

    /**
     * Before any photo, a thumbnail tap only toasts, and no position is stored: it is read with -1
     * as default so any stored value would differ. A pick pointing at a file that does not exist
     * goes through the crop screen, whose own result is passed back unchanged, and must toast and
     * leave the mask empty.
     */
    @Test
    public void frameTapBeforeAPhotoOnlyHintsAndAFailedCropKeepsNoPhoto() {
        // Set directly instead of through the style screen.
        PrefsHelper.putBoolean(app, "prf_is_set_frame_lock", true);
        Activity frame = Robolectric.buildActivity(SlideLockWithFrameSetActivity.class).setup().get();
        views(frame.findViewById(R.id.theme_recyclerview), R.id.mask_thumbnail).get(4).performClick();
        assertEquals("Please first choose photo from the gallery", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, PrefsHelper.getInt(app, "prf_selected_frame_position", -1));

        frame.findViewById(R.id.rellayout_PhotoFrame).performClick();
        Intent pick = shadowOf(frame).getNextStartedActivity();
        shadowOf(frame).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "missing.png"))));
        Intent crop = shadowOf(frame).getNextStartedActivity();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(frame).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(PrefsHelper.getBoolean(app, "prf_is_set_uri", false));
        // maskBitmap gives null when the mask ImageView has no drawable at all.
        assertEquals(null, maskBitmap(frame));
    }

    @Test
    public void nameStyleStoresAndPreviewsNameFontAndColour() {
        NameStyleActivity screen = open(R.id.setting_name_style, NameStyleActivity.class);
        TextView name = screen.findViewById(R.id.txt_SetName);
        assertEquals("Slide To Unlock", name.getText().toString());
        assertEquals(Color.WHITE, ((ColorDrawable) screen.findViewById(R.id.img_SelNameColor).getBackground()).getColor());

        enterName(screen, "Neon Alice");
        assertEquals("Neon Alice", PrefsHelper.getString(app, "prf_set_dis_lock_name", ""));
        assertEquals("Neon Alice", name.getText().toString());
        // An empty name clears the stored one; the label keeps the old name until the next visit.
        enterName(screen, "");
        // Read with default x so an absent key would fail; the stored value must be the empty
        // string.
        assertEquals("", PrefsHelper.getString(app, "prf_set_dis_lock_name", "x"));
        assertEquals("Neon Alice", name.getText().toString());
        // A fresh visit shows the default label again, since the stored name is empty.
        NameStyleActivity again = Robolectric.buildActivity(NameStyleActivity.class).setup().get();
        assertEquals("Slide To Unlock", ((TextView) again.findViewById(R.id.txt_SetName)).getText().toString());

        screen.findViewById(R.id.rel_SetNameFontStyle).performClick();
        chooseFont(R.id.lvNameFont, 2);
        // The font is stored by its name from fontNames, not by the row index.
        assertEquals(AppConstants.fontNames[2], PrefsHelper.getString(app, "prf_set_name_font_style", ""));

        int colour = pickColour(screen, R.id.rel_SetNameColor);
        assertEquals(colour, PrefsHelper.getInt(app, "prf_set_name_color", 0));
        assertEquals(colour, ((ColorDrawable) screen.findViewById(R.id.img_SelNameColor).getBackground()).getColor());
    }

    @Test
    public void dateTimeSwitchesTheClockAndStoresAndPreviewsFontAndColour() {
        DateTimeSetActivity screen = open(R.id.setting_date_time, DateTimeSetActivity.class);
        View clockSwitch = screen.findViewById(R.id.switch_LockDateTime);
        TextView status = screen.findViewById(R.id.txt_DateTimeLockStatus);
        assertEquals("Current Status : OFF", status.getText().toString());
        // Read with an empty default, so by the time the screen is open the first font name must
        // have been written.
        assertEquals(AppConstants.fontNames[0], PrefsHelper.getString(app, "prf_set_date_font_name", ""));
        assertEquals(Color.WHITE, ((ColorDrawable) screen.findViewById(R.id.img_SelColor).getBackground()).getColor());

        clockSwitch.performClick();
        assertTrue(PrefsHelper.getBoolean(app, "prf_is_set_datetime", false));
        assertEquals("Current Status : ON", status.getText().toString());
        clockSwitch.performClick();
        assertFalse(PrefsHelper.getBoolean(app, "prf_is_set_datetime", true));
        assertEquals("Current Status : OFF", status.getText().toString());

        screen.findViewById(R.id.rel_DateTimeFont).performClick();
        chooseFont(R.id.lvFont, 3);
        assertEquals(AppConstants.fontNames[3], PrefsHelper.getString(app, "prf_set_date_font_name", ""));

        int colour = pickColour(screen, R.id.rel_SetColor);
        assertEquals(colour, PrefsHelper.getInt(app, "prf_set_color_code", 0));
        assertEquals(colour, ((ColorDrawable) screen.findViewById(R.id.img_SelColor).getBackground()).getColor());
    }

    // Clicks the settings hub's entry and starts the screen it asks for.
    private <T extends Activity> T open(int entry, Class<T> screen) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(entry).performClick();
        // started() checks the component, so a hub entry that opens some other screen fails here.
        return Robolectric.buildActivity(screen, started(settings, screen)).setup().get();
    }

    private static Intent started(Activity from, Class<?> screen) {
        // Takes the most recent intent the activity started; if none was started, getComponent
        // fails on null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    // Picks a photo file through the screen's pick request and crops it on the crop screen.
    private void pickAndCropPhoto(Activity screen, View photoFrame) throws Exception {
        // The same cache path is rewritten on each call.
        File file = new File(app.getCacheDir(), "photo.png");
        Bitmap photo = Bitmap.createBitmap(300, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photoFrame.performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick with a file URI; the screen responds by starting the crop activity.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // Searches every view (id 0) for a Button labelled Crop and fails if none is found.
        views(cropper.getWindow().getDecorView(), 0).stream()
                .filter(v -> v instanceof Button && "Crop".contentEquals(((Button) v).getText()))
                .findFirst().get().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The crop's own result is relayed to the screen as if the system delivered it.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
    }

    private static Bitmap maskBitmap(Activity screen) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageview_Mask)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    // Drags the seek bar's thumb from one share of its width to another and lets go.
    private static void drag(View bar, float from, float to) {
        // Runs pending main-looper work before the bar's size is read.
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // Touches at the bar's vertical middle; x is a share of its width, e.g. 0.6 of a 600-pixel
        // bar is 360.
        float y = bar.getHeight() / 2f;
        // All three events share down time t; their event times step by 50 ms so down, move and up
        // come in order.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() * from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() * to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() * to, y, 0));
    }

    private static void enterName(Activity screen, String text) {
        screen.findViewById(R.id.txt_SetName).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_displayName)).setText(text);
        // OK must close the dialog whatever the text, the empty one included.
        dialog.findViewById(R.id.dialogbtnok).performClick();
        assertFalse(dialog.isShowing());
    }

    // In the open font dialog: each row shows its font's name in that font; taps the row.
    private static void chooseFont(int listId, int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(listId);
        assertEquals(AppConstants.fontNames.length, list.getAdapter().getCount());
        // Builds row views from the adapter directly to check their text and typeface.
        TextView row = (TextView) list.getAdapter().getView(position, null, list);
        // contains, so the row's text may be only part of the full font name.
        assertTrue(AppConstants.fontNames[position].contains(row.getText()));
        // A custom typeface is expected, not the platform default.
        assertTrue(row.getTypeface() != null && !Typeface.DEFAULT.equals(row.getTypeface()));
        list.performItemClick(row, position, position);
        assertFalse(dialog.isShowing());
    }

    // Opens the colour picker from the row, taps a swatch and confirms; returns the swatch's colour.
    private static int pickColour(Activity screen, int rowId) {
        screen.findViewById(rowId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View picker = views(dialog.getWindow().getDecorView(), 0).stream()
                .filter(v -> v instanceof ColorPickerView).findFirst().get();
        // The swatch is the fifth child of the picker's third child, which depends on how the
        // picker lays out its views.
        View swatch = ((ViewGroup) ((ViewGroup) picker).getChildAt(2)).getChildAt(4);
        swatch.performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands its button clicks on
        // The swatch's tag holds its colour int; it must differ from white, the starting preview,
        // so the checks after can see a change.
        int colour = (Integer) swatch.getTag();
        assertNotEquals(Color.WHITE, colour);
        return colour;
    }

    // The views under root with this id (every view for 0).
    private static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        // id 0 matches every view, so views(root, 0) lists the whole tree, root first, in
        // depth-first order.
        if (id == 0 || root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    private static boolean hasColour(Bitmap bitmap, int colour) {
        // Steps by 2 in both axes, checking a quarter of the pixels: a 300 by 240 bitmap checks
        // 150 × 120 = 18000.
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (near(colour, bitmap.getPixel(x, y))) return true;
            }
        }
        return false;
    }

    private static boolean near(int a, int b) {
        // a is the expected colour and b the sampled pixel: each channel must differ by under 12
        // and b must be nearly opaque, while a's alpha is ignored. E.g. 0xFF20C040 against
        // 0xFF28C040 differs by 8 in red only, so they are near.
        return Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12
                && Math.abs(Color.blue(a) - Color.blue(b)) < 12 && Color.alpha(b) > 240;
    }
}
