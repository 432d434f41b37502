package quavatec.lock.screen.neonblue.serviceUtils;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import quavatec.lock.screen.neonblue.receiver.ScreenOffReceiver;

/**
 * Always running: holds the screen-off receiver, which only a receiver registered in code can
 * be. The app (AppController) starts it, BootReceiver starts it after a restart of the phone, and
 * the system starts it again if it kills it (START_STICKY).
 */
public class LockWatchService extends Service {

    private ScreenOffReceiver screenOffReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        screenOffReceiver = new ScreenOffReceiver();
        // onCreate runs once per service instance, so repeated startService calls never register
        // the receiver twice.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a kill and restart, onCreate registers the receiver again; the intent may then be
        // null, which is not read here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
