package quavatec.lock.screen.neonblue.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import quavatec.lock.screen.neonblue.utils.DateTimeUpdater;

/**
 * Registered in code for TIME_TICK by the lock screen: each minute it writes the time and date
 * into the two text views anew.
 */
public class TimeDateReceiver extends BroadcastReceiver {

    /**
     * Holds the two views for as long as the receiver lives.
     */
    private final DateTimeUpdater updater;

    public TimeDateReceiver(TextView timeText, TextView dateText) {
        updater = new DateTimeUpdater(timeText, dateText);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is not checked, so any broadcast this receiver is registered for rewrites
        // both views, not only TIME_TICK.
        updater.update();
    }
}
