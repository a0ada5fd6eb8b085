package app.calronia.manahij.pushnotifications;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.calronia.manahij.LorrobexApplication;

/**
 * Background service kept for push messages: while it runs the application holds it
 * (LorrobexApplication.getmNotifyServiceMessage), and the system restarts it when it is killed.
 */
public class NotifyServiceMessage extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        if (LorrobexApplication.getInstance() != null) {
            LorrobexApplication.getInstance().NotifyServiceMessage(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (LorrobexApplication.getInstance() != null && LorrobexApplication.getInstance().getmNotifyServiceMessage() == this) {
            LorrobexApplication.getInstance().NotifyServiceMessage(null);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
