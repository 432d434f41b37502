/*
 * Robolectric tests for setting up the shape, button and photo pattern locks, each entered from
 * the screen the settings hub opens. patternSetUp walks the shared steps: a set screen, a confirm
 * screen, reset and return, and finally storing the pattern and the lock type. The photo test
 * first picks, crops and shapes two photos. Each screen is laid out by hand at 1080x1920 so that
 * the 3x3 lock view has a size to touch. Each next screen is built from the intent the previous
 * one recorded as started, and results are fed back with receiveResult.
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
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import quavatec.lock.screen.neonblue.ImageCropper.CropImageActivity;
import quavatec.lock.screen.neonblue.activity.SettingActivity;
import quavatec.lock.screen.neonblue.activity.buttonpattern.ButtonPatternLockConfirmActivity;
import quavatec.lock.screen.neonblue.activity.buttonpattern.ButtonPatternSetActivity;
import quavatec.lock.screen.neonblue.activity.photopattern.PatternLockImageSetActivity;
import quavatec.lock.screen.neonblue.activity.photopattern.PhotoPatternConfirmActivity;
import quavatec.lock.screen.neonblue.activity.photopattern.PhotoPatternLockActivity;
import quavatec.lock.screen.neonblue.activity.shapepattern.PatternLockConfirmActivity;
import quavatec.lock.screen.neonblue.activity.shapepattern.PatternLockSetActivity;
import quavatec.lock.screen.neonblue.utils.PrefsHelper;

/** The shape, button and photo pattern set-up, from the settings hub. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PatternLockTest {

    /**
     * Every lock-type flag. patternSetUp sets all but the tested one before the flow, so that it
     * can check that storing a pattern clears the others.
     */
    private static final String[] LOCK_TYPES = {"prf_set_shape_pattern_lock", "prf_set_button_pattern_lock",
            "prf_set_photo_pattern_lock", "prf_set_regular_pin_lock", "prf_set_round_shape_pin_lock",
            "prf_set_polygon_shape_pin_lock", "prf_pin_lock_photo"};

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void shapePatternFromTheHub() {
        patternSetUp(fromHub(R.id.setting_shape_pattern), PatternLockSetActivity.class,
                PatternLockConfirmActivity.class, R.id.txt_ResetPattern,
                "prf_shape_pattern_style", "prf_set_shape_pattern_lock");
    }

    @Test
    public void buttonPatternFromTheHub() {
        patternSetUp(fromHub(R.id.setting_button_pattern), ButtonPatternSetActivity.class,
                ButtonPatternLockConfirmActivity.class, R.id.txt_ButtonResetPattern,
                "prf_button_pattern_style", "prf_set_button_pattern_lock");
    }

    @Test
    public void photoPatternPicksCropsAndShapesBothPhotosThenSetsThePattern() throws Exception {
        // show asserts that the hub's entry targets the image set screen.
        PatternLockImageSetActivity screen = show(PatternLockImageSetActivity.class, fromHub(R.id.setting_photo_pattern));
        // Done with no photos picked shows a toast and starts nothing.
        screen.findViewById(R.id.btn_done).performClick();
        assertEquals("Please select both photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Choosing a shape before any photo is refused with a toast.
        shapes(screen, R.id.shapeNormal_recyclerview, R.id.shapeNormal_thumbnail).get(1).performClick();
        assertEquals("Please first choose photo from the gallery", ShadowToast.getTextOfLatestToast());

        pickAndCrop(screen, R.id.img_Normal, Color.RED);
        pickAndCrop(screen, R.id.img_Pressed, Color.GREEN);
        String normal = PrefsHelper.getString(app, "prf_selected_uri_normal", "");
        // The normal photo must be stored under an images folder in the files directory, as a
        // file: URI.
        assertTrue(normal, normal.startsWith(Uri.fromFile(new File(app.getFilesDir(), "images")).toString()));
        assertTrue(PrefsHelper.getString(app, "prf_selected_uri_pressed", "").startsWith("file:"));
        assertNotNull(((ImageView) screen.findViewById(R.id.img_Normal)).getDrawable());
        assertNotNull(((ImageView) screen.findViewById(R.id.img_Pressed)).getDrawable());

        // Editing the normal shape opens its panel and hides the menu.
        screen.findViewById(R.id.btn_NormalShapeEdit).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_NormalPatternShape).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_menu).getVisibility());
        // The thumbnail index is what gets stored: index 2 here and 3 for the pressed shape, as
        // checked below.
        shapes(screen, R.id.shapeNormal_recyclerview, R.id.shapeNormal_thumbnail).get(2).performClick();
        screen.findViewById(R.id.btn_back_Normal).performClick();
        screen.findViewById(R.id.btn_PressedShapeEdit).performClick();
        shapes(screen, R.id.shapePressed_recyclerview, R.id.shapePressed_thumbnail).get(3).performClick();
        screen.findViewById(R.id.btn_back_Pressed).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_menu).getVisibility());
        assertEquals(2, PrefsHelper.getInt(app, "prf_sel_pattern_normal_img_shape_position", 0));
        assertEquals(3, PrefsHelper.getInt(app, "prf_sel_pattern_pressed_img_shape_position", 0));

        // Done with both photos finishes this screen and starts the photo pattern set screen,
        // which then follows the shared steps.
        screen.findViewById(R.id.btn_done).performClick();
        assertTrue(screen.isFinishing());
        patternSetUp(shadowOf(screen).getNextStartedActivity(), PhotoPatternLockActivity.class,
                PhotoPatternConfirmActivity.class, R.id.txt_PhotoResetPattern,
                "prf_photo_pattern_style", "prf_set_photo_pattern_lock");
    }

    /**
     * From the first step's intent: a 3-dot pattern is refused, a 4-dot one goes to the confirm
     * screen, which refuses another pattern; Reset starts over; the same pattern again is stored
     * and its lock type becomes the only one set.
     */
    private void patternSetUp(Intent first, Class<? extends Activity> setClass, Class<? extends Activity> confirmClass,
                              int resetId, String styleKey, String lockKey) {
        // Only lockKey starts false; every other lock type starts true.
        for (String key : LOCK_TYPES) PrefsHelper.putBoolean(app, key, !key.equals(lockKey));

        Activity set = show(setClass, first);
        // Three dots fall short of four, so the set screen stays open and starts nothing.
        draw(set, 0, 1, 2);
        assertEquals("Please select 4 digit ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(set).getNextStartedActivity());
        assertFalse(set.isFinishing());
        // Dots 0, 1, 2, 5 and 8 form the pattern to confirm.
        Activity confirm = show(confirmClass, drawAndGo(set, confirmClass));

        // A different four-dot pattern is refused, and nothing is stored yet.
        draw(confirm, 0, 3, 6, 7);
        assertEquals("Pattern not matched. Try again", ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isFinishing());
        assertEquals("", PrefsHelper.getString(app, styleKey, ""));

        // Reset must finish the confirm screen and start the set screen again.
        confirm.findViewById(resetId).performClick();
        assertTrue(confirm.isFinishing());
        Intent again = shadowOf(confirm).getNextStartedActivity();
        assertEquals(setClass.getName(), again.getComponent().getClassName());
        confirm = show(confirmClass, drawAndGo(show(setClass, again), confirmClass));

        draw(confirm, 0, 1, 2, 5, 8);
        assertTrue(confirm.isFinishing());
        // Stored as dot numbers plus one: dots 0, 1, 2, 5 and 8 become "12369".
        assertEquals("12369", PrefsHelper.getString(app, styleKey, ""));
        assertTrue(PrefsHelper.getBoolean(app, "prf_set_pin", false));
        // After storing, only lockKey is true among the lock types.
        for (String key : LOCK_TYPES) assertEquals(key, key.equals(lockKey), PrefsHelper.getBoolean(app, key, false));
    }

    private Intent drawAndGo(Activity set, Class<? extends Activity> confirmClass) {
        draw(set, 0, 1, 2, 5, 8);
        assertTrue(set.isFinishing());
        Intent next = shadowOf(set).getNextStartedActivity();
        assertEquals(confirmClass.getName(), next.getComponent().getClassName());
        // The set screen passes the drawn pattern on in the STR_PATTERN extra.
        assertEquals("12369", next.getStringExtra("STR_PATTERN"));
        return next;
    }

    private Intent fromHub(int entryId) {
        // A fresh hub is built for each call; the intent returned is the one its entry starts.
        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        hub.findViewById(entryId).performClick();
        return shadowOf(hub).getNextStartedActivity();
    }

    /** Starts the screen of this intent and lays it out full screen at 1080x1920. */
    private static <T extends Activity> T show(Class<T> type, Intent intent) {
        // The intent must target the expected screen class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        View decor = activity.getWindow().getDecorView();
        // Exact measure specs, so the lock view gets a nonzero size; draw asserts this.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return activity;
    }

    /** Drags over the given dots (0..8) of the screen's lock view and lifts the finger. */
    private static void draw(Activity screen, int... dots) {
        View lock = screen.findViewById(R.id.lock_9_view);
        assertTrue(lock.getWidth() > 0);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // The same cell-centre mapping as on the lock screen, but in the lock view's own
            // coordinates, because events go to it directly. For example, dot 5 gives column 2 and
            // row 1, so x is 2.5/3 of the width and y is 1.5/3 of the height.
            float x = (dots[i] % 3 + 0.5f) * lock.getWidth() / 3f, y = (dots[i] / 3 + 0.5f) * lock.getHeight() / 3f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // All events share one down time, and each move follows the previous one by 20 ms.
            lock.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, action, x, y, 0));
            if (i == dots.length - 1) {
                // The finger lifts 10 ms after the last dot, at the same point.
                lock.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20 + 10, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** Taps a preview, hands back a picture of this colour as the pick, crops it and hands that back. */
    private static void pickAndCrop(Activity screen, int previewId, int colour) throws Exception {
        screen.findViewById(previewId).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // Tapping the preview must launch a gallery pick.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        // The file is named by the colour value, so the normal and pressed picks do not share a
        // file.
        File file = new File(screen.getCacheDir(), "picked_" + colour + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        // Handing back the pick must start the crop screen.
        Intent crop = shadowOf(screen).getNextStartedActivity();
        CropImageActivity cropper = show(CropImageActivity.class, crop);
        // Every view without an id is checked, and the one Button labelled "Crop" is clicked.
        for (View view : withId(cropper.getWindow().getDecorView(), View.NO_ID)) {
            if (view instanceof Button && "Crop".contentEquals(((Button) view).getText())) view.performClick();
        }
        ShadowActivity cropped = shadowOf(cropper);
        assertEquals(Activity.RESULT_OK, cropped.getResultCode());
        // The cropper's result code and data go back to the picking screen under the crop intent.
        shadowOf(screen).receiveResult(crop, cropped.getResultCode(), cropped.getResultIntent());
    }

    private static List<View> shapes(Activity screen, int listId, int thumbnailId) {
        List<View> thumbnails = withId(screen.findViewById(listId), thumbnailId);
        // Every list must hold ten thumbnails with this id.
        assertEquals(10, thumbnails.size());
        return thumbnails;
    }

    /**
     * Depth first: the root is added before its children, and the children are taken in order.
     * Passing View.NO_ID collects every view without an id.
     */
    private static List<View> withId(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(withId(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }
}
