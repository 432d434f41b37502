package quavatec.lock.screen.neonblue.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import quavatec.lock.screen.neonblue.serviceUtils.LockWatchService;

/**
 * After the phone starts, starts LockWatchService again so that the screen going off is heard.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other broadcasts that reach this receiver are ignored; only a completed boot starts the
        // watch service.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            context.startService(new Intent(context, LockWatchService.class));
        }
    }
}
