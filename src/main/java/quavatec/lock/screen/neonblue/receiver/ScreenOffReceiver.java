package quavatec.lock.screen.neonblue.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import quavatec.lock.screen.neonblue.serviceUtils.NewLockscreenViewService;
import quavatec.lock.screen.neonblue.utils.LockStateHolder;
import quavatec.lock.screen.neonblue.utils.PrefsHelper;

/**
 * Hears the screen go off (LockWatchService registers it in code: Android delivers SCREEN_OFF to
 * no receiver declared in the manifest). Once the lock is set it marks the lock due ("ISLOCK")
 * and starts the lock screen.
 */
public class ScreenOffReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing happens until the lock is set: "prf_is_set_lock" defaults to false, so with no
        // saved choice the screen never locks.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())
                && PrefsHelper.getBoolean(context, "prf_is_set_lock", false)) {
            // init runs on every screen-off because putBoolean needs the preferences it sets.
            LockStateHolder.init(context);
            LockStateHolder.putBoolean("ISLOCK", true);
            context.startService(new Intent(context, NewLockscreenViewService.class));
        }
    }
}
