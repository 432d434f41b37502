/*
 * Runs a started Android service that, while the shared lock state reports a lock, draws a
 * full-screen lock overlay through the WindowManager and takes it down once the user unlocks. Each
 * start drops any earlier overlay, builds window parameters and inflates a two-page pager: a
 * passcode or empty page at index 0 and the slide page at index 1. It then adds the window, and on
 * Android M and later it asks for overlay permission first and adds the window once permission
 * arrives. Only after the window is added are the screen width read, the page views bound and each
 * enabled unlock mode wired to compare input with a stored preference. Every successful unlock
 * goes through removeLockView, which removes the window and stops the service for the latest start
 * id.
 */
package quavatec.lock.screen.neonblue.serviceUtils;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.a.b.r;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import quavatec.lock.screen.neonblue.R;
import quavatec.lock.screen.neonblue.MitUtils.theme.ThemeBitmapProvider;
import quavatec.lock.screen.neonblue.activity.PermissionActivity;
import quavatec.lock.screen.neonblue.adapter.CustomViewPager;
import quavatec.lock.screen.neonblue.receiver.TimeDateReceiver;
import quavatec.lock.screen.neonblue.utils.BackgroundHelper;
import quavatec.lock.screen.neonblue.utils.Button9LockView;
import quavatec.lock.screen.neonblue.utils.Lock9View;
import quavatec.lock.screen.neonblue.utils.PhotoLock9View;
import quavatec.lock.screen.neonblue.utils.ShimmerFrameLayout;
import quavatec.lock.screen.neonblue.utils.AppConstants;
import quavatec.lock.screen.neonblue.utils.SettingsManager;
import quavatec.lock.screen.neonblue.utils.PrefsHelper;
import quavatec.lock.screen.neonblue.utils.LockStateHolder;
import quavatec.lock.screen.neonblue.utils.BitmapLoader;
import quavatec.lock.screen.neonblue.utils.DateTimeUpdater;

/**
 * Also serves as the shared click listener for the regular and photo PIN keys and for their
 * delete, clear and forget texts; see onClick.
 */
public class NewLockscreenViewService extends Service implements View.OnClickListener {

    //view
    ImageView backgroundImage;

    //viewPager
    private CustomViewPager pager;
    /**
     * Holds the pages added in inflateViews at positions 0 and 1, and the pager opens at position
     * 1.
     */
    LockPagerAdapter lockPagerAdapter;

    //RelativeLayouts
    RelativeLayout slideUnlockPage;
    /**
     * Inflated without a parent and given to the adapter as page 0 only when pinLockEnabled is
     * set; bindLayoutViews binds and wires its views either way.
     */
    RelativeLayout passcodePage;
    /**
     * Placeholder at page 0 when no PIN lock is set; selecting it unlocks, as the page-change
     * listener in inflateViews shows.
     */
    RelativeLayout nullPage;
    /**
     * Layout of the regular PIN mode. Every other mode's setup hides it, and its own forget action
     * hides it to show the recovery form.
     */
    private RelativeLayout mainLayout = null;
    private RelativeLayout patternLayout = null;
    private RelativeLayout buttonPatternLayout = null;
    private RelativeLayout photoPatternLayout = null;
    private RelativeLayout photoPinLayout = null;
    private RelativeLayout roundPinLayout = null;
    private RelativeLayout polygonPinLayout = null;
    /**
     * Recovery form that each mode's forget action makes visible after hiding that mode's own
     * layout; its confirm button is wired in setForgetPasswordAction.
     */
    private RelativeLayout forgetPwdLayout = null;


    //booleans
    boolean pinLockEnabled;
    boolean lockEnabled;
    /**
     * Mode flags set by loadPreferences. Each one gates a setup method called from
     * bindLayoutViews, and that setup hides the other modes' layouts.
     */
    boolean regularPinEnabled;
    boolean shapePatternEnabled;
    boolean buttonPatternEnabled;
    boolean photoPatternEnabled;
    boolean photoPinEnabled;
    boolean roundPinEnabled;
    boolean polygonPinEnabled;


    //slideUnLockEnabled Layout Id's
    TextView timeText;
    /**
     * Time and date fields, styled and kept current by a TimeDateReceiver and a DateTimeUpdater
     * only when dateTimeEnabled is set.
     */
    TextView dateText;
    /**
     * Shows the user's chosen photo inside a frame. It is hidden when the slide lock is set or no
     * photo URI is stored.
     */
    ImageView maskImage;
    /**
     * Its shimmer animation is started in applyDisplaySettings each time the slide page is bound.
     */
    ShimmerFrameLayout shimmerLayout;
    TextView nameText;
    ImageView backImage;
    /**
     * Created once in onCreate and reused by every rebuild for the background bitmap.
     */
    BackgroundHelper wallpaperLoader;

    //passcode Layout Id's - Shape pattern
    TextView shapePatternText;
    TextView shapeForgetPwdText;
    Lock9View shapePatternView;

    // passcode Layout Id's - Button pattern
    TextView buttonPatternText;
    TextView buttonForgetPwdText;
    Button9LockView buttonPatternView;

    // passcode Layout Id's - Photo pattern
    TextView photoPatternText;
    TextView photoForgetPwdText;
    PhotoLock9View photoPatternView;

    //passcode Layout Id's - Regular pin
    EditText pinInput;
    /**
     * Regular PIN key table, shaken after a wrong four-digit entry.
     */
    TableLayout pinPadLayout;
    TextView pinDeleteText;
    TextView forgetPasswordText;
    ImageView pinDot1, pinDot2, pinDot3, pinDot4;

    //passcode Layout Id's - Photo pin
    EditText photoPinInput;
    /**
     * Photo-PIN key images built once in setupPhotoPin. Every key's touch listener swaps between
     * this and normalPinBitmap, so all ten keys share the same two bitmaps.
     */
    Bitmap pressedPinBitmap;
    Bitmap normalPinBitmap;
    /**
     * Mask indexes read from preferences; each selects a pattern mask bitmap from frameHelper for
     * the normal or pressed key image.
     */
    int normalPinPosition;
    int pressedPinPosition;
    ImageView photoPinDot1, photoPinDot2, photoPinDot3, photoPinDot4;
    TextView clearText;
    TextView photoPinForgetText;
    /**
     * Photo-PIN key table, shaken after a wrong four-digit entry.
     */
    TableLayout loginPadLayout;

    //passcode Layout Id's - polygon pin-lock
    EditText polygonPinInput;
    /**
     * Clears the whole polygon entry and all four dots, not a single digit.
     */
    TextView polygonDeleteText;
    TextView polygonForgetText;
    ImageView polygonPinDot1, polygonPinDot2, polygonPinDot3, polygonPinDot4;

    //passcode Layout Id's - round pin-lock
    EditText roundPinInput;
    /**
     * Like the polygon delete, resets all four round dots and the entry text at once.
     */
    TextView roundDeleteText;
    TextView roundForgetText;
    ImageView roundPinDot1, roundPinDot2, roundPinDot3, roundPinDot4;

    //forget - password  Layout Id's
    EditText passwordInput;
    Button confirmButton;

    //pin Lock Constants
    public static final int PIN_LENGTH = 4;

    //Runnables
    Runnable clearWrongPatternTask;

    //Handlers
    Handler handler;

    //Screen Size
    int screenWidth, screenHeight;

    //service context
    private Context context = null;


    /**
     * The four window objects below are dropped together in onStartCommand before each rebuild.
     * setupWindowParams and inflateViews then recreate whichever of them is null.
     */
    private LayoutInflater inflater = null;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    /**
     * Root of the overlay window. It is null before inflation and after removeLockView, and it has
     * a parent only while it is added to the window manager.
     */
    private View lockView = null;
    /**
     * Refreshed from SettingsManager on each setupWindowParams call; it picks the window type and
     * is one of the two conditions for the translucent-status flag.
     */
    private boolean overlayAllowed = false;

    /**
     * Takes effect only together with overlayAllowed on Lollipop and later, where it chooses
     * translucent status over system-bar backgrounds.
     */
    private boolean fullscreenFlag = false;

    /**
     * Passed to stopSelf when the overlay is removed: the id of the latest start command, so that
     * the service stops unless a newer start has come in.
     */
    private int lastStartId = 0;

    //handler
    private MessageHandler messageHandler = null;

    /**
     * Binding yields no interface, so the service is driven only by start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs once per service instance, before any onStartCommand. The lock state is therefore
     * initialised before isLockActive reads it, and the two bitmap helpers are shared by every
     * rebuild.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        context = this;

        LockStateHolder.init(context);
        frameHelper = new ThemeBitmapProvider(this);
        wallpaperLoader = new BackgroundHelper(this);
    }

    /**
     * Called on each start. A start while no lock is active only records the start id and returns,
     * and it leaves any current overlay as it is.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        messageHandler = new MessageHandler();
        // Recorded on every start, so removeLockView, which any unlock path may call, stops the
        // service against the newest start.
        lastStartId = startId;
        if (isLockActive()) {
            // Any overlay from an earlier start is removed and every reference is dropped first. A
            // repeated start then builds one fresh overlay instead of stacking a second window on
            // top of the first. A view never added (no overlay permission yet) is only dropped.
            if (windowManager != null) {
                if (lockView != null && lockView.getParent() != null) {
                    windowManager.removeView(lockView);
                }
                windowManager = null;
                layoutParams = null;
                inflater = null;
                lockView = null;
            }
            // Order matters here. setupWindowParams must provide the parameters and window
            // manager, and inflateViews must build lockView, because addLockView does nothing
            // while any of them is null.
            setupWindowParams();
            inflateViews();
            checkOverlayPermission();
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it unless
        // start requests are still pending.
        return START_NOT_STICKY;
    }

    /**
     * Chooses the overlay window type from the system's overlay permission, then overwrites
     * the flags field according to the API level and the fullscreen setting.
     */
    private void setupWindowParams() {
        overlayAllowed = SettingsManager.getInstance(context).hasOverlayPermission();
        if (overlayAllowed) {
            // With overlay permission the window uses the system-error overlay type at full width
            // and height, with a translucent pixel format.
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        } else {
            // Without permission the phone window type is used, and it is given keyguard-dismiss
            // and show-when-locked flags in its constructor.
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        }

        // The flags are assigned, not or-ed, so the window ends up with exactly one flag. For
        // example, Lollipop with permission but fullscreenFlag false gets
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS alone, while KitKat always gets
        // FLAG_TRANSLUCENT_STATUS alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (overlayAllowed && fullscreenFlag) {
                layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                layoutParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            }
        } else {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        // Kept across calls unless onStartCommand or removeLockView has cleared it.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        }
    }

    /**
     * Builds the overlay tree only when lockView is null, so a second call without a reset returns
     * at once. Preferences are read first because pinLockEnabled decides which page sits at
     * position 0.
     */
    private void inflateViews() {
        if (inflater == null) {
            inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        if (lockView == null) {
            // Inflated with no parent. The window receives its size and type from layoutParams
            // when addLockView adds it.
            lockView = inflater.inflate(R.layout.fragment_parentlockview, null);

            pager = (CustomViewPager) lockView.findViewById(R.id.pager);
            lockPagerAdapter = new LockPagerAdapter();

            // The three pages are standalone views handed to the adapter; they are not looked up
            // inside lockView.
            slideUnlockPage = (RelativeLayout) inflater.inflate(R.layout.fragment_slideunlockscreen, null);
            passcodePage = (RelativeLayout) inflater.inflate(R.layout.fragment_passcodescreen, null);
            nullPage = (RelativeLayout) inflater.inflate(R.layout.fragment_nullview, null);
            backgroundImage = (ImageView) lockView.findViewById(R.id.imgview_main_background);

            // Must run before the page choice below and before bindLayoutViews, since both read
            // the flags it sets.
            loadPreferences();

            if (lockEnabled) {
                backgroundImage.setImageBitmap(wallpaperLoader.getBackgroundBitmap());
            } else {
                backgroundImage.setImageBitmap(wallpaperLoader.getBackgroundBitmap());
            }

            // Position 0 is the page reached by swiping back from the slide page. With a PIN lock
            // it holds the passcode screen; otherwise it holds the empty page that unlocks when
            // selected.
            if (pinLockEnabled) {
                lockPagerAdapter.addPage(passcodePage, 0);
                lockPagerAdapter.addPage(slideUnlockPage, 1);
            } else {
                lockPagerAdapter.addPage(nullPage, 0);
                lockPagerAdapter.addPage(slideUnlockPage, 1);
            }

            pager.setAdapter(lockPagerAdapter);
            // Set after setAdapter so that index 1 refers to the slide page just added, which is
            // shown first.
            pager.setCurrentItem(1);
            // The true argument asks the pager to draw its pages in reverse order while the
            // transformer is applied.
            pager.setPageTransformer(true, new r());
            lockPagerAdapter.notifyDataSetChanged();

            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // do nothing
                }

                // Without a PIN lock, arriving at position 0 unlocks at once, because the empty
                // page is the unlock target. With a PIN lock, position 0 is the passcode page and
                // unlocking waits for correct input.
                @Override
                public void onPageSelected(int position) {
                    if (!pinLockEnabled && pager.getCurrentItem() == 0) {
                        removeLockView();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // do nothing
                }
            });

        }
    }

    /**
     * Every key defaults to false. With nothing stored, all modes are off, no passcode page is
     * added and a swipe to page 0 unlocks. It runs once per inflation, so settings changed while
     * an overlay is up apply only from the next start.
     */
    private void loadPreferences() {
        pinLockEnabled = PrefsHelper.getBoolean(getApplicationContext(), "prf_set_pin", false);
        lockEnabled = PrefsHelper.getBoolean(getApplicationContext(), "prf_is_set_lock", false);
        slideLockEnabled = PrefsHelper.getBoolean(getApplicationContext(), "prf_is_set_slide_lock", false);
        dateTimeEnabled = PrefsHelper.getBoolean(getApplicationContext(), "prf_is_set_datetime", false);
        regularPinEnabled = PrefsHelper.getBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
        shapePatternEnabled = PrefsHelper.getBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
        buttonPatternEnabled = PrefsHelper.getBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
        photoPatternEnabled = PrefsHelper.getBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
        photoPinEnabled = PrefsHelper.getBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
        roundPinEnabled = PrefsHelper.getBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
        polygonPinEnabled = PrefsHelper.getBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
    }

    /**
     * Reads the ISLOCK entry of the lock state initialised in onCreate. onStartCommand builds an
     * overlay only when it is true.
     */
    private boolean isLockActive() {
        return LockStateHolder.getBoolean("ISLOCK");
    }

    /**
     * Below Android M the overlay is added directly. From M on, canDrawOverlays decides between
     * adding now and launching PermissionActivity, then waiting for the permission stream.
     */
    private void checkOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                Intent permissionIntent = new Intent(context, PermissionActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context,
                // which has no task of its own.
                permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(permissionIntent);
                // The callback adds the view once the permission is given; a refusal adds nothing,
                // as the window would be refused too. addLockView adds it only while it has no
                // window yet, so the callbacks of repeated starts don't add it twice.
                SettingsManager.getInstance(context).overlayPermissionChanges().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            addLockView();
                        }
                    }
                });
            } else {
                addLockView();
            }
        } else {
            addLockView();
        }
    }

    /**
     * Adds the overlay only if the window manager, view and parameters all exist and the view has
     * no parent yet, so repeated calls from starts or permission callbacks add it once.
     * readScreenSize then binds and wires every page, so no input handling exists until this has
     * run.
     */
    private void addLockView() {
        if (windowManager != null && lockView != null && layoutParams != null && lockView.getParent() == null) {
            // The listener returns false and so consumes nothing, leaving every touch to the view
            // tree's normal handling.
            lockView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            windowManager.addView(lockView, layoutParams);
            // Called only after addView. Its call chain sets screenWidth before bindLayoutViews,
            // and the polygon and round keypads need that width to size their keys.
            readScreenSize();
        }
    }

    /**
     * Acts only while the overlay is attached: it removes the window, drops the view and the
     * manager, and asks the service to stop. It returns whether it removed anything, and callers
     * ignore the result.
     */
    private boolean removeLockView() {
        boolean viewRemoved = false;
        if (windowManager != null && lockView != null && isViewAttached()) {
            windowManager.removeView(lockView);
            lockView = null;
            windowManager = null;
            // Stopping leads to onDestroy, whose own call to this method then finds windowManager
            // null and returns false.
            stopSelf(lastStartId);
            viewRemoved = true;
        }
        return viewRemoved;
    }

    /**
     * Backed by View.isAttachedToWindow, which exists from KitKat, as the annotation states.
     * Callers must already have checked that lockView is non-null.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean isViewAttached() {
        return lockView.isAttachedToWindow();
    }

    /**
     * The width read here is taken to the keypad table's width, 540, 720 or 1080, by which the
     * polygon and round buttons are sized. For example, a screen 1080 pixels wide or wider gets
     * 210 by 210 polygon buttons.
     */
    private void readScreenSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = AppConstants.keypadTableWidth(metrics.widthPixels);
        // Only the width is mapped to a keypad table width; screenHeight keeps the raw pixel
        // height.
        screenHeight = metrics.heightPixels;
        // Chained here so binding always follows the window being added and the width being known.
        bindLayoutViews();
    }

    /**
     * Finds each view by id in its page, then runs every mode setup, and each setup does nothing
     * unless its flag is set. The setups run in a fixed order, and each hides the other modes'
     * layouts without showing its own. With several flags on, a later setup can therefore hide a
     * layout an earlier one left visible: shape then button leaves both pattern layouts hidden.
     */
    private void bindLayoutViews() {
        if (slideUnlockPage != null) {
            timeText = (TextView) slideUnlockPage.findViewById(R.id.txtview_time);
            dateText = (TextView) slideUnlockPage.findViewById(R.id.txtview_date);
            maskImage = (ImageView) slideUnlockPage.findViewById(R.id.imageview_service_mask);
            shimmerLayout = (ShimmerFrameLayout) slideUnlockPage.findViewById(R.id.shimmerFrameLayout);
            nameText = (TextView) slideUnlockPage.findViewById(R.id.txt_Shimmer);
            backImage = (ImageView) slideUnlockPage.findViewById(R.id.img_back_lock);
            // Display settings need the slide page fields found just above.
            applyDisplaySettings();
        }

        if (passcodePage != null) {
            mainLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_main_layout);
            patternLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_PatternLock);
            buttonPatternLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_ButtonPatternLock);
            photoPatternLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_PhotoPatternLock);
            photoPinLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_photoPinLock);
            roundPinLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_round_Pinlayout);
            polygonPinLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_polygon_Pinlayout);
            forgetPwdLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_forgetpwd);
            //view bind
            shapePatternText = (TextView) passcodePage.findViewById(R.id.txtViewShapeWPattern);
            shapeForgetPwdText = (TextView) passcodePage.findViewById(R.id.txt_shapepatt_forget_pwd);
            shapePatternView = (Lock9View) passcodePage.findViewById(R.id.lock_9_view);
            buttonPatternText = (TextView) passcodePage.findViewById(R.id.txtViewButtonWPattern);
            buttonForgetPwdText = (TextView) passcodePage.findViewById(R.id.txt_buttonpatt_forget_pwd);
            buttonPatternView = (Button9LockView) passcodePage.findViewById(R.id.buttonlock_9_view);
            photoPatternText = (TextView) passcodePage.findViewById(R.id.txtViewPhotoWPattern);
            photoForgetPwdText = (TextView) passcodePage.findViewById(R.id.txt_photopatt_forget_pwd);
            photoPatternView = (PhotoLock9View) passcodePage.findViewById(R.id.Photolock_9_view);

            pinInput = (EditText) passcodePage.findViewById(R.id.edt_pass);
            // Kept hidden; it only stores the digits the regular keys append, and its text watcher
            // does the checking.
            pinInput.setVisibility(View.GONE);
            pinPadLayout = (TableLayout) passcodePage.findViewById(R.id.activity_login_pad_table_layout);
            pinDeleteText = (TextView) passcodePage.findViewById(R.id.login_access_code_delete);
            forgetPasswordText = (TextView) passcodePage.findViewById(R.id.forget_password);
            pinDot1 = (ImageView) passcodePage.findViewById(R.id.pin_code_round1);
            pinDot2 = (ImageView) passcodePage.findViewById(R.id.pin_code_round2);
            pinDot3 = (ImageView) passcodePage.findViewById(R.id.pin_code_round3);
            pinDot4 = (ImageView) passcodePage.findViewById(R.id.pin_code_round4);
            oneButtonText = (TextView) passcodePage.findViewById(R.id.one_button);
            twoButtonText = (TextView) passcodePage.findViewById(R.id.two_button);
            threeButtonText = (TextView) passcodePage.findViewById(R.id.three_button);
            fourButtonText = (TextView) passcodePage.findViewById(R.id.four_button);
            fiveButtonText = (TextView) passcodePage.findViewById(R.id.five_button);
            sixButtonText = (TextView) passcodePage.findViewById(R.id.six_button);
            sevenButtonText = (TextView) passcodePage.findViewById(R.id.seven_button);
            eightButtonText = (TextView) passcodePage.findViewById(R.id.eight_button);
            nineButtonText = (TextView) passcodePage.findViewById(R.id.nine_button);
            zeroButtonText = (TextView) passcodePage.findViewById(R.id.zero_button);

            photoPinInput = (EditText) passcodePage.findViewById(R.id.edt_PhotoPinPass);
            loginPadLayout = (TableLayout) passcodePage.findViewById(R.id.login_pad_table_layout);
            clearText = (TextView) passcodePage.findViewById(R.id.txt_Clear);
            photoPinForgetText = (TextView) passcodePage.findViewById(R.id.txt_photopin_forget_pwd);
            oneButtonImage = (ImageView) passcodePage.findViewById(R.id.one_button_img);
            twoButtonImage = (ImageView) passcodePage.findViewById(R.id.two_button_img);
            threeButtonImage = (ImageView) passcodePage.findViewById(R.id.three_button_img);
            fourButtonImage = (ImageView) passcodePage.findViewById(R.id.four_button_img);
            fiveButtonImage = (ImageView) passcodePage.findViewById(R.id.five_button_img);
            sixButtonImage = (ImageView) passcodePage.findViewById(R.id.six_button_img);
            sevenButtonImage = (ImageView) passcodePage.findViewById(R.id.seven_button_img);
            eightButtonImage = (ImageView) passcodePage.findViewById(R.id.eight_button_img);
            nineButtonImage = (ImageView) passcodePage.findViewById(R.id.nine_button_img);
            zeroButtonImage = (ImageView) passcodePage.findViewById(R.id.zero_button_img);
            photoPinDot1 = (ImageView) passcodePage.findViewById(R.id.photo_pin_code_round1);
            photoPinDot2 = (ImageView) passcodePage.findViewById(R.id.photo_pin_code_round2);
            photoPinDot3 = (ImageView) passcodePage.findViewById(R.id.photo_pin_code_round3);
            photoPinDot4 = (ImageView) passcodePage.findViewById(R.id.photo_pin_code_round4);

            polygonPinInput = (EditText) passcodePage.findViewById(R.id.edt_polygon_shape_pin_lock);
            polygonDeleteText = (TextView) passcodePage.findViewById(R.id.polygon_pin_code_delete);
            polygonForgetText = (TextView) passcodePage.findViewById(R.id.polygon_forget_pwd);
            polygonPinDot1 = (ImageView) passcodePage.findViewById(R.id.polygon_pin_code_round1);
            polygonPinDot2 = (ImageView) passcodePage.findViewById(R.id.polygon_pin_code_round2);
            polygonPinDot3 = (ImageView) passcodePage.findViewById(R.id.polygon_pin_code_round3);
            polygonPinDot4 = (ImageView) passcodePage.findViewById(R.id.polygon_pin_code_round4);
            roundPinInput = (EditText) passcodePage.findViewById(R.id.edt_round_shape_pin_lock);
            roundDeleteText = (TextView) passcodePage.findViewById(R.id.round_pin_code_delete);
            roundForgetText = (TextView) passcodePage.findViewById(R.id.round_forget_pwd);
            roundPinDot1 = (ImageView) passcodePage.findViewById(R.id.round_pin_code_round1);
            roundPinDot2 = (ImageView) passcodePage.findViewById(R.id.round_pin_code_round2);
            roundPinDot3 = (ImageView) passcodePage.findViewById(R.id.round_pin_code_round3);
            roundPinDot4 = (ImageView) passcodePage.findViewById(R.id.round_pin_code_round4);
            passwordInput = (EditText) passcodePage.findViewById(R.id.edt_password);
            confirmButton = (Button) passcodePage.findViewById(R.id.btn_confirm);

            // setupPolygonPin and setupRoundPin size their keys from screenWidth, which
            // readScreenSize set before calling here.
            setupShapePattern();
            setupButtonPattern();
            setupPhotoPattern();
            setupPinLock();
            setupPhotoPin();
            setupPolygonPin();
            setupRoundPin();
            // Wired whatever mode is active, since every mode's forget action leads to the same
            // recovery form.
            setForgetPasswordAction();
        }
    }

    private void setForgetPasswordAction() {
        // Read once when the listener is wired, and each click compares against this captured
        // value. A recovery password changed later is seen only after the overlay is rebuilt.
        final String forgetPassword = PrefsHelper.getString(getApplicationContext(), "prf_set_forget_password", "");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compared ignoring case. If no recovery password is stored, nothing unlocks.
                if (forgetPassword.length() != 0 && forgetPassword.equalsIgnoreCase(passwordInput.getText().toString())) {
                    removeLockView();
                }
            }
        });

    }

    /**
     * Styles the slide page from preferences: the date and time color and font, the clock
     * receiver, the lock name with its color and font, the shimmer and the framed photo. A stored
     * color of 0 counts as unset, because 0 is also the default the reads return.
     */
    private void applyDisplaySettings() {


        if (dateTimeEnabled) {
            // The color is read twice, once to test for 0 and once to apply it. Opaque black,
            // 0xFF000000, is a non-zero int and is applied; only the value 0 is skipped.
            if (PrefsHelper.getInt(getApplicationContext(), "prf_set_color_code", 0) != 0) {
                int colorCode = PrefsHelper.getInt(getApplicationContext(), "prf_set_color_code", 0);
                dateText.setTextColor(colorCode);
                timeText.setTextColor(colorCode);
            }


            // A stored font name is an asset path. If none is stored, the else branch passes
            // fontNames[0] as the default.
            if (PrefsHelper.getString(getApplicationContext(), "prf_set_date_font_name", "").length() != 0) {
                Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), PrefsHelper.getString(getApplicationContext(), "prf_set_date_font_name", ""));
                dateText.setTypeface(typeface);
                timeText.setTypeface(typeface);
            } else {
                Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), PrefsHelper.getString(getApplicationContext(), "prf_set_date_font_name", AppConstants.fontNames[0]));
                dateText.setTypeface(typeface);
                timeText.setTypeface(typeface);
            }


            // TIME_TICK is sent once a minute and only to receivers registered at run time, which
            // is why registerReceiver is used here.
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);

            // A repeated start rebuilds the overlay: the receiver of the old views goes first.
            if (receiverRegistered) {
                unregisterReceiver(timeDateReceiver);
            }
            // The receiver holds the current time and date views, so each rebuild needs a new one
            // bound to the new views.
            timeDateReceiver = new TimeDateReceiver(timeText, dateText);
            registerReceiver(timeDateReceiver, intentFilter);
            receiverRegistered = true;

            // Fills the fields now, since the first TIME_TICK may be up to a minute away.
            DateTimeUpdater dateTimeUpdater = new DateTimeUpdater(timeText, dateText);
            dateTimeUpdater.update();
        }

        // An empty stored name leaves the text from the layout in place.
        if (PrefsHelper.getString(getApplicationContext(), "prf_set_dis_lock_name", "").length() != 0) {
            String lockName = PrefsHelper.getString(getApplicationContext(), "prf_set_dis_lock_name", "");
            nameText.setText(lockName);
        }

        // The same color tints the back image, so the name and the image match; 0 again means
        // unset.
        if (PrefsHelper.getInt(getApplicationContext(), "prf_set_name_color", 0) != 0) {
            int nameColor = PrefsHelper.getInt(getApplicationContext(), "prf_set_name_color", 0);
            nameText.setTextColor(nameColor);
            backImage.setColorFilter(nameColor);
        }

        if (PrefsHelper.getString(getApplicationContext(), "prf_set_name_font_style", "").length() != 0) {
            Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), PrefsHelper.getString(getApplicationContext(), "prf_set_name_font_style", ""));
            nameText.setTypeface(typeface);
        } else {
            Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), PrefsHelper.getString(getApplicationContext(), "prf_set_name_font_style", AppConstants.fontNames[0]));
            nameText.setTypeface(typeface);
        }


        // Started on every call, whether or not the date and time are shown.
        shimmerLayout.startShimmerAnimation();

        // Once hidden here the mask stays hidden: the photo step below may set its bitmap but
        // never its visibility.
        if (slideLockEnabled) {
            maskImage.setVisibility(View.GONE);
        }

        //Photo applying

        String selectedUri = PrefsHelper.getString(getApplicationContext(), "prf_selected_uri", "");
        int framePosition = PrefsHelper.getInt(getApplicationContext(), "prf_selected_frame_position", 0);

        // With a URI stored, the photo is loaded, cut by the frame mask at framePosition and
        // combined with the frame bitmap at the same position; the default position is 0.
        if (selectedUri.length() == 0) {
            maskImage.setVisibility(View.GONE);
        } else {
            Bitmap bitmap = BackgroundHelper.applyFrame(BitmapLoader.loadBitmap(Uri.parse(selectedUri)), frameHelper.getFrameMaskBitmap(framePosition), frameHelper.getFrameBitmap(framePosition));
            maskImage.setImageBitmap(bitmap);
        }
    }

    //wallpaper
    private ThemeBitmapProvider frameHelper;

    //Time/Date
    private TimeDateReceiver timeDateReceiver;
    /**
     * Set once a receiver is registered. It is checked before each new registration and in
     * onDestroy, so the current receiver is unregistered before being replaced and when the
     * service ends.
     */
    private boolean receiverRegistered;
    /**
     * When false, no clock receiver is registered and the date and time fields keep their layout
     * styling.
     */
    boolean dateTimeEnabled;

    //slideLockScreen
    boolean slideLockEnabled;


    //pin
    private TextView oneButtonText;
    /**
     * Regular PIN keys. onClick appends each key's own label text, so the digit entered is
     * whatever the label shows.
     */
    private TextView twoButtonText;
    private TextView threeButtonText;
    private TextView fourButtonText;
    private TextView fiveButtonText;
    private TextView sixButtonText;
    private TextView sevenButtonText;
    private TextView eightButtonText;
    private TextView nineButtonText;
    private TextView zeroButtonText;


    //image
    private ImageView oneButtonImage;
    /**
     * Photo-PIN keys. onClick maps each id to a fixed digit, and each key swaps its image while
     * pressed.
     */
    private ImageView twoButtonImage;
    private ImageView threeButtonImage;
    private ImageView fourButtonImage;
    private ImageView fiveButtonImage;
    private ImageView sixButtonImage;
    private ImageView sevenButtonImage;
    private ImageView eightButtonImage;
    private ImageView nineButtonImage;
    private ImageView zeroButtonImage;

    /**
     * Wires the button-grid pattern. A click on the grid disables paging so the gesture is not
     * taken as a swipe, and a finished pattern is compared with prf_button_pattern_style, ignoring
     * case. A match unlocks; a miss re-enables paging and shows "Wrong Pattern" for two seconds.
     */
    private void setupButtonPattern() {
        if (buttonPatternEnabled) {
            mainLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);


            // Writes a static field on PrefsHelper, so the value is shared across the process, not
            // kept per overlay.
            PrefsHelper.isPatternLock = true;

            // An empty stored style can match only an empty entered pattern.
            final String buttonPatternStyle = PrefsHelper.getString(getApplicationContext(), "prf_button_pattern_style", "");
            // A new handler is made for each setup. The wrong-pattern branch reads the handler and
            // clearWrongPatternTask fields when it runs, so it uses whichever pattern setup
            // assigned them last.
            handler = new Handler();

            clearWrongPatternTask = new Runnable() {
                @Override
                public void run() {
                    buttonPatternText.setText("");
                }
            };

            buttonPatternView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setPagingEnabled(false);
                }
            });

            buttonPatternView.setCallBack(new Button9LockView.ButtonPatternCallback() {
                @Override
                public void onPatternEntered(String pattern) {
                    if (buttonPatternStyle.equalsIgnoreCase(pattern)) {
                        removeLockView();
                    } else {
                        pager.setPagingEnabled(true);
                        buttonPatternText.setText("Wrong Pattern");
                        // Removing the pending clear first restarts the delay: wrong tries at 0 ms
                        // and 1500 ms clear the message at 3500 ms, not at 2000 ms.
                        handler.removeCallbacks(clearWrongPatternTask);
                        handler.postDelayed(clearWrongPatternTask, 2000);
                    }
                }
            });

            // Recovery hides this mode's layout and shows the form; paging is left as it was.
            buttonForgetPwdText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonPatternLayout.setVisibility(View.GONE);
                    forgetPwdLayout.setVisibility(View.VISIBLE);
                }
            });
        }


    }

    /**
     * Same flow as the button pattern, for the Lock9View grid and prf_shape_pattern_style.
     * patternLayout is the one layout this setup leaves untouched.
     */
    private void setupShapePattern() {
        if (shapePatternEnabled) {
            mainLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);


            PrefsHelper.isPatternLock = true;

            final String shapePatternStyle = PrefsHelper.getString(getApplicationContext(), "prf_shape_pattern_style", "");
            handler = new Handler();

            clearWrongPatternTask = new Runnable() {
                @Override
                public void run() {
                    shapePatternText.setText("");
                }
            };

            shapePatternView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setPagingEnabled(false);
                }
            });

            shapePatternView.setCallBack(new Lock9View.ShapePatternCallback() {
                @Override
                public void onPatternEntered(String pattern) {
                    // Letter case is ignored, so stored and entered pattern strings that differ
                    // only in case match.
                    if (shapePatternStyle.equalsIgnoreCase(pattern)) {
                        removeLockView();
                    } else {
                        pager.setPagingEnabled(true);
                        shapePatternText.setText("Wrong Pattern");
                        handler.removeCallbacks(clearWrongPatternTask);
                        handler.postDelayed(clearWrongPatternTask, 2000);
                    }
                }
            });

            shapeForgetPwdText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    patternLayout.setVisibility(View.GONE);
                    forgetPwdLayout.setVisibility(View.VISIBLE);
                }
            });
        }


    }

    /**
     * Third pattern variant, using PhotoLock9View and prf_photo_pattern_style, with the
     * wrong-pattern message cleared from photoPatternText.
     */
    private void setupPhotoPattern() {
        if (photoPatternEnabled) {
            mainLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);


            PrefsHelper.isPatternLock = true;

            final String photoPatternStyle = PrefsHelper.getString(getApplicationContext(), "prf_photo_pattern_style", "");
            handler = new Handler();


            clearWrongPatternTask = new Runnable() {
                @Override
                public void run() {
                    photoPatternText.setText("");
                }
            };
            photoPatternView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setPagingEnabled(false);
                }
            });

            photoPatternView.setCallBack(new PhotoLock9View.PhotoPatternCallback() {
                @Override
                public void onPatternEntered(String pattern) {
                    if (photoPatternStyle.equalsIgnoreCase(pattern)) {
                        removeLockView();
                    } else {
                        pager.setPagingEnabled(true);
                        photoPatternText.setText("Wrong Pattern");
                        handler.removeCallbacks(clearWrongPatternTask);
                        handler.postDelayed(clearWrongPatternTask, 2000);
                    }
                }
            });

            photoForgetPwdText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoPatternLayout.setVisibility(View.GONE);
                    forgetPwdLayout.setVisibility(View.VISIBLE);
                }
            });

        }
    }

    /**
     * Regular PIN. The ten keys and the delete and forget texts all route to this service's
     * onClick, which appends digits to the hidden pinInput; the text watcher fills the dots and
     * checks the code at four digits. Unlike the other modes, it leaves mainLayout shown.
     */
    private void setupPinLock() {
        if (regularPinEnabled) {
            patternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);


            oneButtonText.setOnClickListener(this);
            twoButtonText.setOnClickListener(this);
            threeButtonText.setOnClickListener(this);
            fourButtonText.setOnClickListener(this);
            fiveButtonText.setOnClickListener(this);
            sixButtonText.setOnClickListener(this);
            sevenButtonText.setOnClickListener(this);
            eightButtonText.setOnClickListener(this);
            nineButtonText.setOnClickListener(this);
            zeroButtonText.setOnClickListener(this);
            pinDeleteText.setOnClickListener(this);
            forgetPasswordText.setOnClickListener(this);

            // Key styling is layered: a shape drawable is set when shapePinLock is on, then a
            // button drawable when buttonPinLock is on. With both on, the button drawable is
            // applied last and stays.
            final boolean shapePinLock = PrefsHelper.getBoolean(getApplicationContext(), "prf_is_set_shape_pin_lock", false);
            final boolean buttonPinLock = PrefsHelper.getBoolean(getApplicationContext(), "prf_is_set_button_pin_lock", false);

            if (shapePinLock) {
                int shapePosition = PrefsHelper.getInt(getApplicationContext(), "prf_selected_pinlock_shape_position", 0);
                oneButtonText.setBackground(frameHelper.getShapeDrawable(shapePosition));
                twoButtonText.setBackground(frameHelper.getShapeDrawable(shapePosition));
                threeButtonText.setBackground(frameHelper.getShapeDrawable(shapePosition));
                fourButtonText.setBackground(frameHelper.getShapeDrawable(shapePosition));
                fiveButtonText.setBackground(frameHelper.getShapeDrawable(shapePosition));
                sixButtonText.setBackground(frameHelper.getShapeDrawable(shapePosition));
                sevenButtonText.setBackground(frameHelper.getShapeDrawable(shapePosition));
                eightButtonText.setBackground(frameHelper.getShapeDrawable(shapePosition));
                nineButtonText.setBackground(frameHelper.getShapeDrawable(shapePosition));
                zeroButtonText.setBackground(frameHelper.getShapeDrawable(shapePosition));
            }

            if (buttonPinLock) {
                int buttonPosition = PrefsHelper.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0);
                oneButtonText.setBackground(frameHelper.getButtonDrawable(buttonPosition));
                twoButtonText.setBackground(frameHelper.getButtonDrawable(buttonPosition));
                threeButtonText.setBackground(frameHelper.getButtonDrawable(buttonPosition));
                fourButtonText.setBackground(frameHelper.getButtonDrawable(buttonPosition));
                fiveButtonText.setBackground(frameHelper.getButtonDrawable(buttonPosition));
                sixButtonText.setBackground(frameHelper.getButtonDrawable(buttonPosition));
                sevenButtonText.setBackground(frameHelper.getButtonDrawable(buttonPosition));
                eightButtonText.setBackground(frameHelper.getButtonDrawable(buttonPosition));
                nineButtonText.setBackground(frameHelper.getButtonDrawable(buttonPosition));
                zeroButtonText.setBackground(frameHelper.getButtonDrawable(buttonPosition));
                resetColorsAtSix(buttonPosition);
            }

            pinInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    // do nothing
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // do nothing
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        updatePinDots(pinInput.getText().length());
                        if (pinInput.getText().length() == PIN_LENGTH) {
                            if (PrefsHelper.getString(getApplicationContext(), "prf_set_pin_code", "").equalsIgnoreCase(pinInput.getText().toString())) {
                                removeLockView();
                            } else {
                                clearPinInput();
                                pinInput.setText("");
                                shakePinPad();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Photo PIN. The keys show a masked user photo and swap to a second masked photo while
     * pressed. Digits collect in the hidden photoPinInput and are checked at the end of onClick.
     */
    private void setupPhotoPin() {
        if (photoPinEnabled) {
            patternLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);

            photoPinInput.setVisibility(View.GONE);
            normalPinPosition = PrefsHelper.getInt(getApplicationContext(), "prf_sel_normal_pin_img_shape_position", 0);
            pressedPinPosition = PrefsHelper.getInt(getApplicationContext(), "prf_sel_pressed_pin_img_shape_position", 0);
            Bitmap normalPinMask = frameHelper.getPatternMaskBitmap(normalPinPosition);
            Bitmap pressedPinMask = frameHelper.getPatternMaskBitmap(pressedPinPosition);
            // Both images are read from stored URIs and cut by the mask at their chosen position.
            // The normal image goes on all ten keys at once; the pressed one is only kept for the
            // touch listeners.
            normalPinBitmap = BackgroundHelper.applyMask(BitmapLoader.loadBitmap(Uri.parse(PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_normal_pin", ""))), normalPinMask);
            setButtonImages(normalPinBitmap);
            pressedPinBitmap = BackgroundHelper.applyMask(BitmapLoader.loadBitmap(Uri.parse(PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_pressed_pin", ""))), pressedPinMask);

            oneButtonImage.setOnClickListener(this);
            // The listener changes only the image and returns false, so the click still reaches
            // onClick and enters the digit. ACTION_MASK strips the pointer index bits, so the
            // switch compares only the kind of action.
            oneButtonImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    ImageView imageView = (ImageView) v;
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(pressedPinBitmap);
                            imageView.invalidate();
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            imageView.setImageBitmap(normalPinBitmap);
                            imageView.invalidate();
                            break;

                    }
                    return false;
                }
            });
            // The same press and release image swap is repeated for each remaining key.
            twoButtonImage.setOnClickListener(this);
            twoButtonImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    ImageView imageView = (ImageView) v;
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(pressedPinBitmap);
                            imageView.invalidate();
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            imageView.setImageBitmap(normalPinBitmap);
                            imageView.invalidate();
                            break;

                    }
                    return false;
                }
            });
            threeButtonImage.setOnClickListener(this);
            threeButtonImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    ImageView imageView = (ImageView) v;
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(pressedPinBitmap);
                            imageView.invalidate();
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            imageView.setImageBitmap(normalPinBitmap);
                            imageView.invalidate();
                            break;

                    }
                    return false;
                }
            });
            fourButtonImage.setOnClickListener(this);
            fourButtonImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    ImageView imageView = (ImageView) v;
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(pressedPinBitmap);
                            imageView.invalidate();
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            imageView.setImageBitmap(normalPinBitmap);
                            imageView.invalidate();
                            break;

                    }
                    return false;
                }
            });
            fiveButtonImage.setOnClickListener(this);
            fiveButtonImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    ImageView imageView = (ImageView) v;
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(pressedPinBitmap);
                            imageView.invalidate();
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            imageView.setImageBitmap(normalPinBitmap);
                            imageView.invalidate();
                            break;

                    }
                    return false;
                }
            });
            sixButtonImage.setOnClickListener(this);
            sixButtonImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    ImageView imageView = (ImageView) v;
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(pressedPinBitmap);
                            imageView.invalidate();
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            imageView.setImageBitmap(normalPinBitmap);
                            imageView.invalidate();
                            break;

                    }
                    return false;
                }
            });
            sevenButtonImage.setOnClickListener(this);
            sevenButtonImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    ImageView imageView = (ImageView) v;
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(pressedPinBitmap);
                            imageView.invalidate();
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            imageView.setImageBitmap(normalPinBitmap);
                            imageView.invalidate();
                            break;

                    }
                    return false;
                }
            });
            eightButtonImage.setOnClickListener(this);
            eightButtonImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    ImageView imageView = (ImageView) v;
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(pressedPinBitmap);
                            imageView.invalidate();
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            imageView.setImageBitmap(normalPinBitmap);
                            imageView.invalidate();
                            break;

                    }
                    return false;
                }
            });
            nineButtonImage.setOnClickListener(this);
            nineButtonImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    ImageView imageView = (ImageView) v;
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(pressedPinBitmap);
                            imageView.invalidate();
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            imageView.setImageBitmap(normalPinBitmap);
                            imageView.invalidate();
                            break;

                    }
                    return false;
                }
            });
            zeroButtonImage.setOnClickListener(this);
            zeroButtonImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    ImageView imageView = (ImageView) v;
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(pressedPinBitmap);
                            imageView.invalidate();
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            imageView.setImageBitmap(normalPinBitmap);
                            imageView.invalidate();
                            break;

                    }
                    return false;
                }
            });
            // The clear and forget texts also route to onClick.
            clearText.setOnClickListener(this);

            photoPinForgetText.setOnClickListener(this);


        }
    }

    /**
     * Ten photo layers, index i standing for digit i, filled from URIs stored under
     * POLYGON_URI_PATH_ARRAY.
     */
    ImageView[] polygonButtons = new ImageView[10];
    /**
     * Ten clickable frames laid over the photos with the same size and margins. They take the
     * clicks, and each frame's id is its digit.
     */
    ImageView[] polygonButtonOverlays = new ImageView[10];

    /**
     * Builds a ten-key pad in code. The photo views are added first and the frame views after them
     * with the same params, so the later-added frames draw over the photos and receive the
     * touches. A frame click appends its id as a digit, and the fourth digit triggers a check
     * against prf_set_polygon_pin_code.
     */
    private void setupPolygonPin() {
        if (polygonPinEnabled) {
            photoPinLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);

            int polygonPosition = PrefsHelper.getInt(getApplicationContext(), "prf_selected_polygonpinlock_shape_position", 0);
            polygonPinInput.setVisibility(View.GONE);

            for (int i = 0; i < polygonButtons.length; i++) {
                polygonButtons[i] = new ImageView(this);
                polygonButtons[i].setId(i);
                polygonButtons[i].setTag(i);
                // screenWidth is the keypad table's width, 720, 1080 or 540, so every button gets
                // its size and margins.
                if (screenWidth == 720) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(135, 135);
                    params.setMargins(AppConstants.POLYGON_MARGIN_LEFT_720[i], AppConstants.POLYGON_MARGIN_TOP_720[i], 0, 0);
                    polygonButtons[i].setLayoutParams(params);
                }

                if (screenWidth == 1080) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(210, 210);
                    params.setMargins(AppConstants.POLYGON_MARGIN_LEFT_1080[i], AppConstants.POLYGON_MARGIN_TOP_1080[i], 0, 0);
                    polygonButtons[i].setLayoutParams(params);
                }
                if (screenWidth == 540) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(75, 75);
                    params.setMargins(AppConstants.POLYGON_MARGIN_LEFT_540[i], AppConstants.POLYGON_MARGIN_TOP_540[i], 0, 0);
                    polygonButtons[i].setLayoutParams(params);
                }
                // If screenWidth matched none of the three widths, no params were set, and the
                // view is added with the layout's default parameters.
                polygonPinLayout.addView(polygonButtons[i]);
            }

            // A stored size of 0 gives an empty array, and then every photo layer stays blank.
            String[] polygonUriArray = readStringArray("POLYGON_URI_PATH_ARRAY", getApplicationContext());
            if (polygonUriArray.length > 0) {
                for (int i = 0; i < polygonUriArray.length; i++) {
                    // A missing entry clears the image with resource 0. Otherwise the photo is cut
                    // by the getHeartMaskBitmap mask at the chosen position.
                    if (polygonUriArray[i] == null) {
                        polygonButtons[i].setImageResource(0);
                    } else {
                        Bitmap buttonImage = BackgroundHelper.applyMask(BitmapLoader.loadBitmap(Uri.parse(polygonUriArray[i])), frameHelper.getHeartMaskBitmap(polygonPosition));
                        polygonButtons[i].setImageBitmap(buttonImage);
                    }
                }
            }

            for (int i = 0; i < polygonButtonOverlays.length; i++) {
                polygonButtonOverlays[i] = new ImageView(this);
                // The list is fetched anew for each key and entry i is taken, so it needs at least
                // ten entries for get(i) to succeed.
                ArrayList<Bitmap> polygonOverlays = frameHelper.getFrameBitmaps(polygonPosition);
                polygonButtonOverlays[i].setImageBitmap(polygonOverlays.get(i));
                // The background drawable sits behind the frame image in the same view.
                polygonButtonOverlays[i].setBackground(frameHelper.getHeartHoverDrawable(polygonPosition));
                polygonButtonOverlays[i].setId(i);
                polygonButtonOverlays[i].setTag(i);
                polygonButtonOverlays[i].setClickable(true);
                if (screenWidth == 720) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(135, 135);
                    params.setMargins(AppConstants.POLYGON_MARGIN_LEFT_720[i], AppConstants.POLYGON_MARGIN_TOP_720[i], 0, 0);
                    polygonButtonOverlays[i].setLayoutParams(params);
                }

                if (screenWidth == 1080) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(210, 210);
                    params.setMargins(AppConstants.POLYGON_MARGIN_LEFT_1080[i], AppConstants.POLYGON_MARGIN_TOP_1080[i], 0, 0);
                    polygonButtonOverlays[i].setLayoutParams(params);
                }
                if (screenWidth == 540) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(75, 75);
                    params.setMargins(AppConstants.POLYGON_MARGIN_LEFT_540[i], AppConstants.POLYGON_MARGIN_TOP_540[i], 0, 0);
                    polygonButtonOverlays[i].setLayoutParams(params);
                }
                polygonPinLayout.addView(polygonButtonOverlays[i]);

                polygonButtonOverlays[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The view's id is the digit: id 3 appends "3". Appending stops at four
                        // digits, and the fourth digit triggers the check below at once.
                        switch (v.getId()) {
                            case 0:
                                if (polygonPinInput.getText().length() < PIN_LENGTH) {
                                    polygonPinInput.append("0");
                                }
                                break;
                            case 1:
                                if (polygonPinInput.getText().length() < PIN_LENGTH) {
                                    polygonPinInput.append("1");
                                }
                                break;
                            case 2:
                                if (polygonPinInput.getText().length() < PIN_LENGTH) {
                                    polygonPinInput.append("2");
                                }
                                break;
                            case 3:
                                if (polygonPinInput.getText().length() < PIN_LENGTH) {
                                    polygonPinInput.append("3");
                                }
                                break;
                            case 4:
                                if (polygonPinInput.getText().length() < PIN_LENGTH) {
                                    polygonPinInput.append("4");
                                }
                                break;
                            case 5:
                                if (polygonPinInput.getText().length() < PIN_LENGTH) {
                                    polygonPinInput.append("5");
                                }
                                break;
                            case 6:
                                if (polygonPinInput.getText().length() < PIN_LENGTH) {
                                    polygonPinInput.append("6");
                                }
                                break;
                            case 7:
                                if (polygonPinInput.getText().length() < PIN_LENGTH) {
                                    polygonPinInput.append("7");
                                }
                                break;
                            case 8:
                                if (polygonPinInput.getText().length() < PIN_LENGTH) {
                                    polygonPinInput.append("8");
                                }
                                break;
                            case 9:
                                if (polygonPinInput.getText().length() < PIN_LENGTH) {
                                    polygonPinInput.append("9");
                                }
                                break;
                            default:
                                break;
                        }
                        // At four digits, a match with the stored code unlocks. Otherwise the
                        // layout shakes and the dots and entry are cleared. An empty stored code
                        // never equals a four-digit entry, so it never unlocks.
                        updatePolygonPinDots(polygonPinInput.getText().length());
                        if (polygonPinInput.getText().length() == PIN_LENGTH) {
                            if (PrefsHelper.getString(getApplicationContext(), "prf_set_polygon_pin_code", "").equalsIgnoreCase(polygonPinInput.getText().toString())) {
                                removeLockView();
                            } else {
                                shakePolygonPin();
                                clearPolygonPinInput();
                                polygonPinInput.setText("");
                            }
                        }
                    }
                });
            }

            // Starts with four empty dots and an empty entry.
            clearPolygonPinInput();

            polygonDeleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearPolygonPinInput();
                }
            });

            polygonForgetText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    polygonPinLayout.setVisibility(View.GONE);
                    forgetPwdLayout.setVisibility(View.VISIBLE);
                }
            });
        }


    }

    /**
     * Round pad arrays, using the same digit-per-index scheme as the polygon pad; the photos come
     * from URI_PATH_ARRAY.
     */
    ImageView[] roundPinButtons = new ImageView[10];
    ImageView[] roundPinButtonOverlays = new ImageView[10];

    /**
     * Mirrors setupPolygonPin for the round layout: the same photo-then-frame stacking, the round
     * margin tables, a 200-pixel key at width 1080 instead of 210, and prf_set_round_pin_code as
     * the stored code.
     */
    private void setupRoundPin() {
        if (roundPinEnabled) {
            photoPinLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);

            int roundPosition = PrefsHelper.getInt(getApplicationContext(), "prf_selected_roundpinlock_shape_position", 0);
            roundPinInput.setVisibility(View.GONE);

            for (int i = 0; i < roundPinButtons.length; i++) {
                roundPinButtons[i] = new ImageView(this);
                roundPinButtons[i].setId(i);
                roundPinButtons[i].setTag(i);
                if (screenWidth == 720) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(135, 135);
                    params.setMargins(AppConstants.ROUND_MARGIN_LEFT_720[i], AppConstants.ROUND_MARGIN_TOP_720[i], 0, 0);
                    roundPinButtons[i].setLayoutParams(params);
                }

                if (screenWidth == 1080) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(200, 200);
                    params.setMargins(AppConstants.ROUND_MARGIN_LEFT_1080[i], AppConstants.ROUND_MARGIN_TOP_1080[i], 0, 0);
                    roundPinButtons[i].setLayoutParams(params);
                }
                if (screenWidth == 540) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(75, 75);
                    params.setMargins(AppConstants.ROUND_MARGIN_LEFT_540[i], AppConstants.ROUND_MARGIN_TOP_540[i], 0, 0);
                    roundPinButtons[i].setLayoutParams(params);
                }
                roundPinLayout.addView(roundPinButtons[i]);
            }

            String[] roundUriArray = readStringArray("URI_PATH_ARRAY", getApplicationContext());

            if (roundUriArray.length > 0) {
                for (int i = 0; i < roundUriArray.length; i++) {
                    if (roundUriArray[i] == null) {
                        roundPinButtons[i].setImageBitmap(null);
                    } else {
                        Bitmap buttonImage = BackgroundHelper.applyMask(BitmapLoader.loadBitmap(Uri.parse(roundUriArray[i])), frameHelper.getHeartMaskBitmap(roundPosition));
                        roundPinButtons[i].setImageBitmap(buttonImage);
                    }
                }
            }

            for (int i = 0; i < roundPinButtonOverlays.length; i++) {
                roundPinButtonOverlays[i] = new ImageView(this);
                ArrayList<Bitmap> roundOverlays = frameHelper.getFrameBitmaps(roundPosition);
                roundPinButtonOverlays[i].setImageBitmap(roundOverlays.get(i));
                roundPinButtonOverlays[i].setBackground(frameHelper.getHeartHoverDrawable(roundPosition));
                roundPinButtonOverlays[i].setId(i);
                roundPinButtonOverlays[i].setTag(i);
                roundPinButtonOverlays[i].setClickable(true);
                if (screenWidth == 720) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(135, 135);
                    params.setMargins(AppConstants.ROUND_MARGIN_LEFT_720[i], AppConstants.ROUND_MARGIN_TOP_720[i], 0, 0);
                    roundPinButtonOverlays[i].setLayoutParams(params);
                }

                if (screenWidth == 1080) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(200, 200);
                    params.setMargins(AppConstants.ROUND_MARGIN_LEFT_1080[i], AppConstants.ROUND_MARGIN_TOP_1080[i], 0, 0);
                    roundPinButtonOverlays[i].setLayoutParams(params);
                }
                if (screenWidth == 540) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(75, 75);
                    params.setMargins(AppConstants.ROUND_MARGIN_LEFT_540[i], AppConstants.ROUND_MARGIN_TOP_540[i], 0, 0);
                    roundPinButtonOverlays[i].setLayoutParams(params);
                }
                roundPinLayout.addView(roundPinButtonOverlays[i]);

                roundPinButtonOverlays[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case 0:
                                if (roundPinInput.getText().length() < PIN_LENGTH) {
                                    roundPinInput.append("0");
                                }
                                break;
                            case 1:
                                if (roundPinInput.getText().length() < PIN_LENGTH) {
                                    roundPinInput.append("1");
                                }
                                break;
                            case 2:
                                if (roundPinInput.getText().length() < PIN_LENGTH) {
                                    roundPinInput.append("2");
                                }
                                break;
                            case 3:
                                if (roundPinInput.getText().length() < PIN_LENGTH) {
                                    roundPinInput.append("3");
                                }
                                break;
                            case 4:
                                if (roundPinInput.getText().length() < PIN_LENGTH) {
                                    roundPinInput.append("4");
                                }
                                break;
                            case 5:
                                if (roundPinInput.getText().length() < PIN_LENGTH) {
                                    roundPinInput.append("5");
                                }
                                break;
                            case 6:
                                if (roundPinInput.getText().length() < PIN_LENGTH) {
                                    roundPinInput.append("6");
                                }
                                break;
                            case 7:
                                if (roundPinInput.getText().length() < PIN_LENGTH) {
                                    roundPinInput.append("7");
                                }
                                break;
                            case 8:
                                if (roundPinInput.getText().length() < PIN_LENGTH) {
                                    roundPinInput.append("8");
                                }
                                break;
                            case 9:
                                if (roundPinInput.getText().length() < PIN_LENGTH) {
                                    roundPinInput.append("9");
                                }
                                break;
                            default:
                                break;
                        }
                        // Dots are only filled here, one per digit, never emptied one by one; the
                        // delete text and a wrong entry clear all four at once.
                        updateRoundPinDots(roundPinInput.getText().length());
                        if (roundPinInput.getText().length() == PIN_LENGTH) {
                            if (PrefsHelper.getString(getApplicationContext(), "prf_set_round_pin_code", "").equalsIgnoreCase(roundPinInput.getText().toString())) {
                                removeLockView();
                            } else {
                                shakeRoundPin();
                                resetRoundPinDots();
                                roundPinInput.setText("");
                            }
                        }
                    }
                });
            }
            resetRoundPinDots();
            roundDeleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetRoundPinDots();
                }
            });
            roundForgetText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    roundPinLayout.setVisibility(View.GONE);
                    forgetPwdLayout.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    /**
     * Shared by the regular and photo PIN keys and their delete, clear and forget texts. The
     * switch adds at most one digit, and then the photo entry is checked whatever was clicked.
     * Regular PIN keys leave that entry unchanged, and their own check runs in pinInput's text
     * watcher.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Regular keys append the label text, not a fixed digit, so a label of "7" on the
            // seven key enters 7.
            case R.id.one_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(oneButtonText.getText());
                }
                break;
            case R.id.two_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(twoButtonText.getText());
                }
                break;
            case R.id.three_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(threeButtonText.getText());
                }
                break;
            case R.id.four_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(fourButtonText.getText());
                }
                break;
            case R.id.five_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(fiveButtonText.getText());
                }
                break;
            case R.id.six_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(sixButtonText.getText());
                }
                break;
            case R.id.seven_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(sevenButtonText.getText());
                }
                break;
            case R.id.eight_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(eightButtonText.getText());
                }
                break;
            case R.id.nine_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(nineButtonText.getText());
                }
                break;
            case R.id.zero_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(zeroButtonText.getText());
                }
                break;
            // Clear empties the whole photo entry and all of its dots.
            case R.id.txt_Clear:
                clearPhotoPinInput();
                break;
            // Delete empties the whole regular entry, not one digit.
            case R.id.login_access_code_delete:
                clearPinInput();
                break;
            case R.id.forget_password:
                mainLayout.setVisibility(View.GONE);
                forgetPwdLayout.setVisibility(View.VISIBLE);
                break;
            // Photo keys append fixed digits by id, whatever image the key shows.
            case R.id.one_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("1");
                }
                break;
            case R.id.two_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("2");
                }
                break;
            case R.id.three_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("3");
                }
                break;
            case R.id.four_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("4");
                }
                break;
            case R.id.five_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("5");
                }
                break;
            case R.id.six_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("6");
                }
                break;
            case R.id.seven_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("7");
                }
                break;
            case R.id.eight_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("8");
                }
                break;
            case R.id.nine_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("9");
                }
                break;
            case R.id.zero_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("0");
                }
                break;
            case R.id.txt_photopin_forget_pwd:
                photoPinLayout.setVisibility(View.GONE);
                forgetPwdLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // With four photo digits, prf_set_photo_pin_code decides, as in the other modes.
        // Exceptions are logged and the entry is left as it was.
        try {
            updatePhotoPinDots(photoPinInput.getText().length());
            if (photoPinInput.getText().length() == PIN_LENGTH) {
                // For example, with 0852 stored, tapping the keys 0, 8, 5 and 2 unlocks on the
                // fourth tap.
                if (PrefsHelper.getString(getApplicationContext(), "prf_set_photo_pin_code", "").equalsIgnoreCase(photoPinInput.getText().toString())) {
                    removeLockView();
                } else {
                    clearPhotoPinInput();
                    photoPinInput.setText("");
                    shakePhotoPinPad();
                }
            }
        } catch (Exception e) {
            Log.e("ContentValues", "" + e);
        }
    }

    //button style 6 uses black digit text
    private void resetColorsAtSix(int buttonPosition) {
        if (buttonPosition == 6) {
            resetPinColors();
        }
    }

    /**
     * Sets black text on all ten regular keys; it is reached only through resetColorsAtSix.
     */
    private void resetPinColors() {
        oneButtonText.setTextColor(Color.BLACK);
        twoButtonText.setTextColor(Color.BLACK);
        threeButtonText.setTextColor(Color.BLACK);
        fourButtonText.setTextColor(Color.BLACK);
        fiveButtonText.setTextColor(Color.BLACK);
        sixButtonText.setTextColor(Color.BLACK);
        sevenButtonText.setTextColor(Color.BLACK);
        eightButtonText.setTextColor(Color.BLACK);
        nineButtonText.setTextColor(Color.BLACK);
        zeroButtonText.setTextColor(Color.BLACK);
    }

    //Regular Pin
    private void clearPinInput() {
        // All four dots go back to empty. The text reset then re-runs the watcher with length 0,
        // which changes nothing.
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinInput.setText("");
    }

    /**
     * Fills only the dot for the given length, so the dots fill one per digit in order and none is
     * emptied here. Typing 1, 2, 3 fills dots 1, 2 and 3 in turn; a length of 0 or above 4 changes
     * nothing.
     */
    public void updatePinDots(int pinInputLength) {
        if (pinInputLength == 1) {
            pinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinInputLength == 2) {
            pinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinInputLength == 3) {
            pinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinInputLength == 4) {
            pinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Loads the shake animation resource anew each time and plays it on the regular key table
     * after a wrong entry.
     */
    public void shakePinPad() {
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        pinPadLayout.startAnimation(shakeAnimation);
    }

    //photo pin
    private void setButtonImages(Bitmap buttonImage) {
        oneButtonImage.setImageBitmap(buttonImage);
        twoButtonImage.setImageBitmap(buttonImage);
        threeButtonImage.setImageBitmap(buttonImage);
        fourButtonImage.setImageBitmap(buttonImage);
        fiveButtonImage.setImageBitmap(buttonImage);
        sixButtonImage.setImageBitmap(buttonImage);
        sevenButtonImage.setImageBitmap(buttonImage);
        eightButtonImage.setImageBitmap(buttonImage);
        nineButtonImage.setImageBitmap(buttonImage);
        zeroButtonImage.setImageBitmap(buttonImage);
    }

    /**
     * Resets the four photo dots and the hidden photo entry; used by the clear key and after a
     * wrong entry.
     */
    private void clearPhotoPinInput() {
        photoPinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinInput.setText("");
    }

    /**
     * Same one-dot-per-length rule as updatePinDots, applied to the photo dots.
     */
    private void updatePhotoPinDots(int pinInputLength) {
        if (pinInputLength == 1) {
            photoPinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinInputLength == 2) {
            photoPinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinInputLength == 3) {
            photoPinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinInputLength == 4) {
            photoPinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    public void shakePhotoPinPad() {
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        loginPadLayout.startAnimation(shakeAnimation);
    }

    //polygon pin
    private void updatePolygonPinDots(int pinInputLength) {
        // Fills the polygon dot for the given length; lengths outside 1 to 4 change nothing.
        if (pinInputLength == 1) {
            polygonPinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinInputLength == 2) {
            polygonPinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinInputLength == 3) {
            polygonPinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinInputLength == 4) {
            polygonPinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Shakes the whole polygon layout, keys and frames together.
     */
    public void shakePolygonPin() {
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        polygonPinLayout.startAnimation(shakeAnimation);
    }


    /**
     * Used at setup, by the delete text and after a wrong code.
     */
    private void clearPolygonPinInput() {
        polygonPinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonPinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonPinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonPinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonPinInput.setText("");
    }

    //reads an array stored as <key>_size and <key>_<index> entries
    public String[] readStringArray(String key, Context context) {
        // The preferences file name and private mode are fixed. A missing size entry gives 0 and
        // an empty array, and a missing index entry stays null, which the keypad setups treat as
        // no photo. For URI_PATH_ARRAY with URI_PATH_ARRAY_size 3, the entries URI_PATH_ARRAY_0,
        // _1 and _2 are read.
        SharedPreferences sharedPreferences = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        int size = sharedPreferences.getInt(key + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++) {
            array[i] = sharedPreferences.getString(key + "_" + i, null);
        }
        return array;
    }

    //RoundPin
    public void updateRoundPinDots(int pinInputLength) {
        // Fills the round dot for the given length; lengths outside 1 to 4 change nothing.
        if (pinInputLength == 1) {
            roundPinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinInputLength == 2) {
            roundPinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinInputLength == 3) {
            roundPinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinInputLength == 4) {
            roundPinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Shakes the whole round layout after a wrong four-digit entry.
     */
    public void shakeRoundPin() {
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        roundPinLayout.startAnimation(shakeAnimation);
    }

    /**
     * Used at setup, by the delete text and after a wrong code; it empties the dots and the entry
     * together.
     */
    public void resetRoundPinDots() {
        roundPinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        roundPinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        roundPinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        roundPinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        roundPinInput.setText("");
    }

    /**
     * Removes any overlay still attached and unregisters the clock receiver, so neither outlives
     * the service. After an unlock, removeLockView has already run and returns false here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        removeLockView();
        if (receiverRegistered) {
            unregisterReceiver(timeDateReceiver);
        }
    }

    //Message handler; passes messages straight to Handler
    private class MessageHandler extends Handler {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    }


}
