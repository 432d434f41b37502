package quavatec.lock.screen.neonblue.utils;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The overlay permission as PermissionActivity last reported it: kept in the preferences, and
 * sent to whoever listens to overlayPermissionChanges.
 */
public class SettingsManager {

    private static final String KEY_OVERLAY_PERMISSION = "prf_overlay_permission";

    private static SettingsManager instance;

    private final Context context;
    private final PublishSubject<Boolean> overlayPermission = PublishSubject.create();

    private SettingsManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SettingsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsManager(context);
        }
        return instance;
    }

    public boolean hasOverlayPermission() {
        return PrefsHelper.getBoolean(context, KEY_OVERLAY_PERMISSION, false);
    }

    /** Each answer PermissionActivity reports from now on. */
    public Observable<Boolean> overlayPermissionChanges() {
        return overlayPermission;
    }

    public void setOverlayPermission(boolean granted) {
        PrefsHelper.putBoolean(context, KEY_OVERLAY_PERMISSION, granted);
        overlayPermission.onNext(granted);
    }
}
