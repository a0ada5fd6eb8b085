/*
 * Reads the usage timeline of the app.calronia.manahij package through DataManager and reports the
 * usage time of the last kept event to LorrobexEvents. Each start builds a fresh weak context
 * reference and DataManager and calls DataManager.init() before queuing the work. Because of that
 * order, init has run before getInstance is used on the worker. The timeline skips
 * USER_INTERACTION and NONE events and puts a copy marked -1 in front of each MOVE_TO_BACKGROUND
 * event.
 */
package app.calronia.manahij.nooorevents;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * onStartCommand runs on the main thread and hands the reading to a worker thread. START_STICKY
 * asks the system to recreate the service after it is killed.
 */
public class GetAppSessionService extends Service {
    /**
     * A weak reference, so a context that has been collected turns into null.
     */
    private WeakReference<Context> mContext;
    DataManager mManager;
    final ExecutorService reader = Executors.newSingleThreadExecutor();

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext = new WeakReference<>(getApplicationContext());
        mManager = new DataManager();
        DataManager.init();

        // The usage events are read and the time reported on a worker thread, not the main thread.
        reader.execute(new Runnable() {
            @Override
            public void run() {
                List<AppItem> targetAppList = DataManager.getInstance()
                        .getTargetAppTimeline(mContext.get(), "app.calronia.manahij", 0);

                // The timeline is built and reported only when the context is still reachable.
                if (mContext.get() != null) {
                    List<AppItem> timeLine = new ArrayList<>();

                    long usageTime = 0;

                    for (AppItem item : targetAppList) {
                        if (item.mEventType == UsageEvents.Event.USER_INTERACTION
                                || item.mEventType == UsageEvents.Event.NONE)
                            continue;

                        usageTime = item.mUsageTime;
                        if (item.mEventType == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                            // A foreground event followed by a background event gives three
                            // entries: the foreground event, the -1 copy, then the background
                            // event.
                            AppItem tmp = item.copy();
                            tmp.mEventType = -1;
                            timeLine.add(tmp);
                        }
                        timeLine.add(item);
                    }

                    // When every event was filtered out, nothing is reported.
                    if(timeLine.size()>0) {
                        // The last entry is always an original event, because a copy is added
                        // before its original.
                        new LorrobexEvents(getApplicationContext()).updateTimeSpentOnApp(timeLine.get(timeLine.size()-1).mUsageTime);
                    }

                }
            }
        });

        return START_STICKY;
    }
    @Override
    public void onDestroy() {
        reader.shutdown();
        super.onDestroy();
    }
}
