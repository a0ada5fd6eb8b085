/*
 * Fetches the same app.calronia.manahij usage timeline as GetAppSessionService in doInBackground.
 * Then, on the main thread in onPostExecute, it filters the events in the same way and passes the
 * last kept entry's event time to AppUtil.formatMilliSeconds. The constructor calls
 * DataManager.init() on the caller's thread, so init runs before execute can start the background
 * read.
 */
package app.calronia.manahij.nooorevents;

import android.app.usage.UsageEvents;
import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class GetUsageTimeTask extends AsyncTask<String, Void, List<AppItem>> {

    private WeakReference<Context> mContext;
    DataManager mManager;

    public GetUsageTimeTask(Context context) {
        mContext = new WeakReference<>(context);
        mManager = new DataManager();
        DataManager.init();
    }

    @Override
    protected List<AppItem> doInBackground(String... strings) {

        List<AppItem> targetAppList = DataManager.getInstance()
                .getTargetAppTimeline(mContext.get(), "app.calronia.manahij", 0);

        return targetAppList;
    }

    @Override
    protected void onPostExecute(List<AppItem> apps) {
        // The filtering is skipped when the context has been collected while the task was running.
        if (mContext.get() != null) {
            List<AppItem> timeLine = new ArrayList<>();

            long usageTime = 0;

            for (AppItem item : apps) {
                if (item.mEventType == UsageEvents.Event.USER_INTERACTION
                        || item.mEventType == UsageEvents.Event.NONE)
                    continue;

                usageTime = item.mUsageTime;
                // The copy, marked -1, goes into the timeline just before its background event,
                // the same layout as in GetAppSessionService.
                if (item.mEventType == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                    AppItem tmp = item.copy();
                    tmp.mEventType = -1;
                    timeLine.add(tmp);
                }
                timeLine.add(item);
            }

            if (timeLine.size() > 0) {
                // The event time is used here, while GetAppSessionService reports the usage time.
                AppUtil.formatMilliSeconds(timeLine.get(timeLine.size()-1).mEventTime);
            }

        }
    }

}
