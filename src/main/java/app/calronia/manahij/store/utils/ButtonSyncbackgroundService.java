package app.calronia.manahij.store.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.calronia.manahij.MainActivity;

/**
 * Runs the backup that the shelf menu's backup row asks for once the Drive request has been
 * granted (PopupHandler starts it with the extra "backup" = true). The backup itself is the full
 * Drive backup of MainActivity (createFileinDrive), which shows its progress and dialogs on the
 * main screen, so it runs on the main thread while that screen is alive. The service stops itself
 * once the backup has been handed on.
 */
public class ButtonSyncbackgroundService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("backup", false)) {
            new Handler(Looper.getMainLooper()).post(() -> {
                MainActivity mainActivity = MainActivity.mainActivityStaticContext;
                if (mainActivity != null && !mainActivity.isFinishing()) {
                    mainActivity.createFileinDrive();
                }
                stopSelf(startId);
            });
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
