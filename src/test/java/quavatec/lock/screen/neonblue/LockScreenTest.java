/*
 * Robolectric tests that drive the lock screen from end to end. Each test stores settings through
 * PrefsHelper and sends a screen-off broadcast, which must make the app start
 * NewLockscreenViewService; the test then starts that service itself and inspects the overlay
 * window it adds to the window manager. The helpers share the service controller and the current
 * lock view through fields, so lockUp must run before restart, swipeToPasscodePage, enter or tap.
 * Touches go straight to the lock view at window coordinates, and the main looper is advanced by
 * hand after each step so that posted work runs. assertUnlocked requires the window to be gone and
 * the service to have stopped itself with the start id it was given.
 */
package quavatec.lock.screen.neonblue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import quavatec.lock.screen.neonblue.activity.PermissionActivity;
import quavatec.lock.screen.neonblue.serviceUtils.LockWatchService;
import quavatec.lock.screen.neonblue.serviceUtils.NewLockscreenViewService;
import quavatec.lock.screen.neonblue.utils.LockStateHolder;
import quavatec.lock.screen.neonblue.utils.PrefsHelper;

/**
 * The lock screen: brought up by the screen going off, then unlocked through its own views, on a
 * 1080 px wide screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LockScreenTest {

    /**
     * The start id passed with every start command. assertUnlocked requires stopSelf with this
     * same id, so a stop carrying any other id fails the check.
     */
    private static final int START_ID = 7;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built once per lockUp and reused by restart, so later start commands reach the same service
     * instance.
     */
    private ServiceController<NewLockscreenViewService> lock;
    /**
     * The first lock window after the latest restart, or null when none is up, for example while
     * the overlay permission is still missing.
     */
    private View lockView;

    @Before
    public void setUp() {
        // Overlay permission is granted by default; only the permission test turns it off.
        ShadowSettings.setCanDrawOverlays(true);
        // The app starts the watcher when it starts.
        assertEquals(LockWatchService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Runs the watcher as the app would (flags 0, start id 1), so the screen-off broadcasts
        // the tests send meet a running watcher.
        Robolectric.buildService(LockWatchService.class).create().startCommand(0, 1);
    }

    @Test
    public void screenOffBringsUpTheLockOnlyOnceItIsSet() {
        // With no lock set, screen off must start no service and add no window.
        screenOff();
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(lockWindows().isEmpty());

        PrefsHelper.putBoolean(app, "prf_is_set_lock", true);
        lockUp();
        // ISLOCK is read after init with the application context and must be true once the lock is
        // up.
        LockStateHolder.init(app);
        assertTrue(LockStateHolder.getBoolean("ISLOCK"));
        assertEquals(1, lockWindows().size());
        assertTrue(lockView.isAttachedToWindow());
        // the overlay permission was given outside PermissionActivity
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, ((WindowManager.LayoutParams) lockView.getLayoutParams()).type);
    }

    @Test
    public void withoutOverlayPermissionTheLockComesUpOnceItIsGiven() {
        // Without the permission, lockUp still starts the service, but the service must ask for
        // the permission instead of adding its window.
        ShadowSettings.setCanDrawOverlays(false);
        PrefsHelper.putBoolean(app, "prf_is_set_lock", true);
        lockUp();
        assertTrue(lockWindows().isEmpty());
        // A refusal leaves the screen without a lock window.
        answerPermission(false);
        assertTrue(lockWindows().isEmpty());
        restart(); // the screen goes off again, and the permission is asked again
        assertTrue(lockWindows().isEmpty());
        // Granting on the second request brings up exactly one window.
        answerPermission(true);
        assertEquals(1, lockWindows().size());
    }

    @Test
    public void showsTheStoredLooksAndSwipeUnlocksWithoutPin() throws Exception {
        PrefsHelper.putBoolean(app, "prf_is_set_lock", true);
        PrefsHelper.putBoolean(app, "prf_is_set_datetime", true);
        PrefsHelper.putInt(app, "prf_set_color_code", Color.YELLOW);
        PrefsHelper.putString(app, "prf_set_dis_lock_name", "Ann");
        PrefsHelper.putInt(app, "prf_set_name_color", Color.GREEN);
        PrefsHelper.putString(app, "prf_selected_uri", photoUri());
        PrefsHelper.putInt(app, "prf_selected_frame_position", 2);
        // The minute may roll over while the lock comes up, so the clock text may equal either the
        // time taken here or the time taken after the lock is up.
        String before = new SimpleDateFormat("hh:mm", Locale.getDefault()).format(new Date());
        lockUp();
        restart(); // the screen goes off again: one clock receiver still
        // The second start must not register a second TIME_TICK receiver.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).size());

        TextView time = lockView.findViewById(R.id.txtview_time);
        assertTrue(time.getText().toString().equals(before)
                || time.getText().toString().equals(new SimpleDateFormat("hh:mm", Locale.getDefault()).format(new Date())));
        TextView date = lockView.findViewById(R.id.txtview_date);
        assertEquals(new SimpleDateFormat("EEEE, d MMMM", Locale.getDefault()).format(new Date()), date.getText().toString());
        // The date is drawn in the colour stored under prf_set_color_code.
        assertEquals(Color.YELLOW, date.getCurrentTextColor());
        TextView name = lockView.findViewById(R.id.txt_Shimmer);
        assertEquals("Ann", name.getText().toString());
        assertEquals(Color.GREEN, name.getCurrentTextColor());
        ImageView photo = lockView.findViewById(R.id.imageview_service_mask);
        assertEquals(View.VISIBLE, photo.getVisibility());
        // The 64x64 red PNG from photoUri must have been decoded into the mask view.
        assertNotNull(((BitmapDrawable) photo.getDrawable()).getBitmap());
        // no wallpaper chosen: the one the set-up screen previews
        ImageView wallpaper = lockView.findViewById(R.id.imgview_main_background);
        // sameAs compares pixels with a fresh decode of R.drawable.bg.
        assertTrue(((BitmapDrawable) wallpaper.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.bg)));

        // No prf_set_pin is stored, so the swipe alone must unlock.
        swipeToPasscodePage();
        assertUnlocked();
    }

    @Test
    public void eachLockTypeOpensOnlyOnItsRightInput() {
        // lock type, stored code, right input, wrong input, where a wrong input shows, input view
        Object[][] types = {
                {"prf_set_shape_pattern_lock", "prf_shape_pattern_style", "1478", "123", R.id.txtViewShapeWPattern, R.id.lock_9_view},
                {"prf_set_button_pattern_lock", "prf_button_pattern_style", "1478", "123", R.id.txtViewButtonWPattern, R.id.buttonlock_9_view},
                {"prf_set_photo_pattern_lock", "prf_photo_pattern_style", "1478", "123", R.id.txtViewPhotoWPattern, R.id.Photolock_9_view},
                {"prf_set_regular_pin_lock", "prf_set_pin_code", "2580", "1111", R.id.activity_login_pad_table_layout, 0},
                {"prf_pin_lock_photo", "prf_set_photo_pin_code", "2580", "1111", R.id.login_pad_table_layout, 0},
                {"prf_set_round_shape_pin_lock", "prf_set_round_pin_code", "2580", "1111", R.id.rel_round_Pinlayout, 0},
                {"prf_set_polygon_shape_pin_lock", "prf_set_polygon_pin_code", "2580", "1111", R.id.rel_polygon_Pinlayout, 0},
        };
        // Each row sets up its own lock from empty settings and runs a wrong try and then a right
        // one.
        for (Object[] type : types) {
            // commit writes synchronously, so no flag from the previous row is left when the new
            // ones are put.
            PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
            PrefsHelper.putBoolean(app, "prf_is_set_lock", true);
            PrefsHelper.putBoolean(app, "prf_set_pin", true);
            PrefsHelper.putBoolean(app, (String) type[0], true);
            PrefsHelper.putString(app, (String) type[1], (String) type[2]);
            lockUp();
            swipeToPasscodePage();
            // Looked up before any input, to check how the lock answers the wrong code.
            View wrongShows = lockView.findViewById((Integer) type[4]);

            // Pattern rows pass a grid id, so enter draws. PIN rows pass 0, so enter taps the keys
            // on the pad. For example, "1478" draws dots 0, 3 and 6 down the left column and then
            // dot 7, the bottom middle.
            enter((Integer) type[5], (Integer) type[4], (String) type[3]);
            assertTrue(type[0] + " refused", lockView.isAttachedToWindow());
            // Pattern rows name a TextView that must read "Wrong Pattern". PIN rows name the pad
            // layout, which must carry exactly one running animation.
            if (wrongShows instanceof TextView) {
                assertEquals("Wrong Pattern", ((TextView) wrongShows).getText().toString());
            } else {
                assertEquals(type[0] + " shakes", 1, shadowOf(wrongShows).getAnimations().size());
            }

            // The right code must still unlock after a wrong try.
            enter((Integer) type[5], (Integer) type[4], (String) type[2]);
            assertUnlocked();
        }
    }

    @Test
    public void forgotPasswordUnlocksOnTheStoredAnswerOnly() {
        PrefsHelper.putBoolean(app, "prf_is_set_lock", true);
        PrefsHelper.putBoolean(app, "prf_set_pin", true);
        PrefsHelper.putBoolean(app, "prf_set_regular_pin_lock", true);
        PrefsHelper.putString(app, "prf_set_pin_code", "2580");
        lockUp();
        swipeToPasscodePage();
        // no answer stored: an empty one opens nothing
        tap(lockView.findViewById(R.id.forget_password));
        // Nothing is typed and no answer is stored, so the confirm button must leave the lock up.
        tap(lockView.findViewById(R.id.btn_confirm));
        assertTrue(lockView.isAttachedToWindow());

        PrefsHelper.putString(app, "prf_set_forget_password", "Blue");
        // Started again with the answer now stored; the lock view is looked up afresh and the
        // swipe is repeated.
        restart();
        swipeToPasscodePage();
        tap(lockView.findViewById(R.id.forget_password));
        // The forgot-password panel replaces the main layout.
        assertEquals(View.VISIBLE, lockView.findViewById(R.id.rel_forgetpwd).getVisibility());
        assertEquals(View.GONE, lockView.findViewById(R.id.rel_main_layout).getVisibility());
        EditText answer = lockView.findViewById(R.id.edt_password);
        answer.setText("Red");
        tap(lockView.findViewById(R.id.btn_confirm));
        assertTrue(lockView.isAttachedToWindow());
        // Stored "Blue" against typed "blue": the check must ignore case to unlock.
        answer.setText("blue");
        tap(lockView.findViewById(R.id.btn_confirm));
        assertUnlocked();
    }

    // ---- the screen going off, and the lock screen's own views ----

    private void screenOff() {
        // Clears the record so that getNextStartedService sees only what this broadcast starts.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        settle();
    }

    /** The user, asked for the overlay permission, comes back from the system's screen with it given or not. */
    private void answerPermission(boolean given) {
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), asked.getComponent().getClassName());
        // setup runs the activity through to resumed, by which point it must have launched the
        // system's overlay settings screen.
        Activity permission = Robolectric.buildActivity(PermissionActivity.class, asked).setup().get();
        Intent settings = shadowOf(permission).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The permission changes before the result comes back, as it would after the user acts on
        // the system screen.
        ShadowSettings.setCanDrawOverlays(given);
        shadowOf(permission).receiveResult(settings, Activity.RESULT_OK, null);
        settle();
        // The activity must finish whether the permission was given or not.
        assertTrue(permission.isFinishing());
    }

    /** The screen goes off, and the lock screen service it starts runs. */
    private void lockUp() {
        screenOff();
        Intent started = shadowOf(app).getNextStartedService();
        // The intent the app started the service with is handed to buildService, so the service
        // receives that same intent.
        assertEquals(NewLockscreenViewService.class.getName(), started.getComponent().getClassName());
        lock = Robolectric.buildService(NewLockscreenViewService.class, started).create();
        // create alone does not start the service; restart delivers the first start command.
        restart();
    }

    /** The lock screen service is started (again, while its overlay is up or asked for). */
    private void restart() {
        lock.startCommand(0, START_ID);
        settle();
        List<View> views = lockWindows();
        lockView = views.isEmpty() ? null : views.get(0);
    }

    private void assertUnlocked() {
        assertTrue(lockWindows().isEmpty());
        assertTrue(shadowOf(lock.get()).isStoppedBySelf());
        assertEquals(START_ID, shadowOf(lock.get()).getStopSelfId());
    }

    /** The lock screen's windows among those the window manager holds. */
    private List<View> lockWindows() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Copied, because removeIf would otherwise change the shadow's own list.
        List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews());
        // Only views containing R.id.pager count as lock windows; any other window is dropped.
        views.removeIf(view -> view.findViewById(R.id.pager) == null);
        return views;
    }

    /** A finger drags from left to right across the slide page, to the page on its left. */
    private void swipeToPasscodePage() {
        // Coordinates are pixels: 360dp by 640dp at xxhdpi gives 1080 by 1920. Down at x 100,
        // eight moves from 200 to 900 in steps of 100, 20 ms apart, then up at 900, all at y 1700.
        // That drags 800 px to the right, bringing the left-hand page into view.
        long t = SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, 100, 1700);
        for (int x = 200; x <= 900; x += 100) {
            touch(t += 20, MotionEvent.ACTION_MOVE, x, 1700);
        }
        touch(t + 20, MotionEvent.ACTION_UP, 900, 1700);
        settle();
    }

    /** Draws a pattern on the grid, or taps the PIN digits on the pad. */
    private void enter(int gridId, int padId, String input) {
        if (gridId != 0) {
            View grid = lockView.findViewById(gridId);
            int[] at = new int[2];
            grid.getLocationInWindow(at);
            long t = SystemClock.uptimeMillis();
            for (int i = 0; i < input.length(); i++) {
                // Digits '1' to '9' map to dots 0 to 8. The column is dot % 3 and the row is dot /
                // 3, and the point is the centre of that third of the grid. For example, '8' gives
                // dot 7, column 1 and row 2, so x is at[0] plus 1.5/3 of the width and y is at[1]
                // plus 2.5/3 of the height.
                int dot = input.charAt(i) - '1';
                touch(t += 20, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                        at[0] + (dot % 3 + 0.5f) * grid.getWidth() / 3f, at[1] + (dot / 3 + 0.5f) * grid.getHeight() / 3f);
            }
            // The finger lifts at the grid's top-left corner, after the last dot.
            touch(t + 20, MotionEvent.ACTION_UP, at[0], at[1]);
        } else {
            for (char digit : input.toCharArray()) {
                // digit - '0' turns the character into the key index, 0 to 9.
                tap(key((ViewGroup) lockView.findViewById(padId), digit - '0'));
            }
        }
        idle();
    }

    private static final String[] DIGITS = {"zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine"};

    /** The key of a digit: by its id on the regular and photo pads, the one tagged with it on the round and polygon pads. */
    private View key(ViewGroup pad, int digit) {
        // Keys on the photo pad carry an "_img" suffix. For example, 5 on that pad looks up
        // "five_button_img".
        String photo = pad.getId() == R.id.login_pad_table_layout ? "_img" : "";
        // getIdentifier returns 0 when no id has that name, and the search then falls through to
        // tags.
        int id = app.getResources().getIdentifier(DIGITS[digit] + "_button" + photo, "id", app.getPackageName());
        View found = id == 0 ? null : pad.findViewById(id);
        // Children are scanned from last to first, and the first clickable one tagged with the
        // digit wins. The result is null when none matches.
        for (int i = 0; found == null && i < pad.getChildCount(); i++) {
            View child = pad.getChildAt(pad.getChildCount() - 1 - i);
            // Only an Integer tag equal to the digit matches; a tag of any other type never does.
            if (child.isClickable() && Integer.valueOf(digit).equals(child.getTag())) {
                found = child;
            }
        }
        return found;
    }

    private void tap(View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // The centre of the view, in window coordinates, because touch dispatches to the lock
        // window's root.
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, x, y);
        // The finger lifts 50 ms later at the same point, a plain tap.
        touch(t + 50, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    private void touch(long time, int action, float x, float y) {
        // Down time and event time are both set to the given time, with no meta state.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        lockView.dispatchTouchEvent(event);
        // The event goes back to the pool after it has been dispatched.
        event.recycle();
    }

    /** Runs what is due now: a shake just started is still running. */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets half a second pass: windows laid out, pages settled. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private String photoUri() throws Exception {
        // A solid red 64x64 PNG in the cache directory, returned as a file: URI string for
        // prf_selected_uri.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }
}
