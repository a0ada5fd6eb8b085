/*
 * Runs once per start intent on the IntentService worker thread. It asks DataManager for app
 * entries sorted by usage time and builds one HistoryItem per entry. Each HistoryItem copies the
 * entry's name, package, mobile traffic and usage time, marks whether it is a system app, and
 * stamps it with yesterday's timestamp and that time formatted as text.
 */
package app.calronia.manahij.nooorevents;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AlarmService extends IntentService {
    private static final String ALARM_SERVICE_NAME = "alarm.service";
    public AlarmService() {
        super(ALARM_SERVICE_NAME);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
         // DataManager is asked for entries sorted by usage time; the list's order decides the
         // order in which the history items are built.
         List<AppItem> list = DataManager.getInstance().getApps(getApplicationContext(), DataManager.SORT_BY_USAGE_TIME, 1);

        for (AppItem item : list) {
            HistoryItem historyItem = new HistoryItem();
            historyItem.mName = item.mName;
            historyItem.mPackageName = item.mPackageName;
            historyItem.mMobileTraffic = item.mMobile;
            // The system flag is stored as an int, 1 for a system app and 0 otherwise, using the
            // package manager of this service.
            historyItem.mIsSystem = (AppUtil.isSystemApp(getPackageManager(), item.mPackageName)) ? 1 : 0;
            historyItem.mDuration = item.mUsageTime;
            historyItem.mTimeStamp = AppUtil.getYesterdayTimestamp();

            // The pattern yields year, month and day joined by dots, then a 24-hour clock time,
            // formatted in the device's default locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());
            historyItem.mDate = simpleDateFormat.format(new Date(historyItem.mTimeStamp));


        }

    }
}
