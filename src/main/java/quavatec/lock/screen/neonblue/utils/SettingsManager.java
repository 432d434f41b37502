package quavatec.lock.screen.neonblue.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The overlay permission: read from the system, and each answer PermissionActivity reports sent
 * to whoever listens to overlayPermissionChanges.
 */
public class SettingsManager {

    private static SettingsManager instance;

    private final Context context;
    private final PublishSubject<Boolean> overlayPermission = PublishSubject.create();

    private SettingsManager(Context context) {
        // Keeps the application context, so the process-wide instance does not hold on to the
        // activity that created it.
        this.context = context.getApplicationContext();
    }

    public static synchronized SettingsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsManager(context);
        }
        return instance;
    }

    public boolean hasOverlayPermission() {
        // Before Android M the overlay permission is granted at install, so it always counts as
        // held there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** Each answer PermissionActivity reports from now on. */
    public Observable<Boolean> overlayPermissionChanges() {
        // A PublishSubject replays nothing: a listener that subscribes after an answer was
        // reported never sees that answer.
        return overlayPermission;
    }

    public void setOverlayPermission(boolean granted) {
        overlayPermission.onNext(granted);
    }
}
