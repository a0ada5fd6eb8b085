package app.calronia.manahij.nooorevents;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's usage statistics (UsageStatsManager; the user grants usage access): the
 * foreground time of every app on one day (getApps) and the foreground/background events of one
 * app on one day (getTargetAppTimeline). Days are given as an offset back from today
 * (0 = today, 1 = yesterday). init() makes the shared instance that getInstance() returns.
 */
public class DataManager {

    /** getApps sort orders. */
    public static final int SORT_BY_USAGE_TIME = 0;
    public static final int SORT_BY_LAST_USED = 1;
    public static final int SORT_BY_MOBILE_TRAFFIC = 2;
    public static final int SORT_BY_NAME = 3;

    private static DataManager mInstance;

    public static void init() {
        synchronized (DataManager.class) {
            if (mInstance == null) {
                mInstance = new DataManager();
            }
        }
    }

    public static DataManager getInstance() {
        init();
        return mInstance;
    }

    /**
     * The events of packageName on the day offset days back, in time order, without the other
     * apps' events. Each item carries the event type and time, and as usage time the foreground
     * time of the app that day up to that event (a MOVE_TO_BACKGROUND event adds the session that
     * it ends).
     */
    public List<AppItem> getTargetAppTimeline(Context context, String packageName, int offset) {
        List<AppItem> items = new ArrayList<>();
        if (context == null || packageName == null) {
            return items;
        }
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (manager == null) {
            return items;
        }
        long[] range = AppUtil.getDayRange(offset);
        UsageEvents events = manager.queryEvents(range[0], range[1]);
        if (events == null) {
            return items;
        }
        String name = getAppName(context.getPackageManager(), packageName);
        long usageTime = 0;
        long foregroundSince = -1;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (!packageName.equals(event.getPackageName())) {
                continue;
            }
            int type = event.getEventType();
            long time = event.getTimeStamp();
            if (type == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                foregroundSince = time;
            } else if (type == UsageEvents.Event.MOVE_TO_BACKGROUND && foregroundSince >= 0) {
                usageTime += time - foregroundSince;
                foregroundSince = -1;
            }
            AppItem item = new AppItem();
            item.mName = name;
            item.mPackageName = packageName;
            item.mEventType = type;
            item.mEventTime = time;
            item.mUsageTime = usageTime;
            items.add(item);
        }
        return items;
    }

    /**
     * Every app used on the day offset days back, with its foreground time (sessions opened before
     * the day's end and still open count up to the end), its last use, its mobile data that day and
     * whether it can be launched; apps used less than AppConst.USAGE_TIME_MIX are left out.
     * Sorted by sort (SORT_BY_*), largest first.
     */
    public List<AppItem> getApps(Context context, int sort, int offset) {
        List<AppItem> items = new ArrayList<>();
        if (context == null) {
            return items;
        }
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (manager == null) {
            return items;
        }
        long[] range = AppUtil.getDayRange(offset);
        UsageEvents events = manager.queryEvents(range[0], range[1]);
        if (events == null) {
            return items;
        }
        Map<String, Long> usage = new HashMap<>();
        Map<String, Long> lastUsed = new HashMap<>();
        Map<String, Long> foregroundSince = new HashMap<>();
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            String pkg = event.getPackageName();
            long time = event.getTimeStamp();
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                foregroundSince.put(pkg, time);
                lastUsed.put(pkg, time);
            } else if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                Long since = foregroundSince.remove(pkg);
                if (since != null) {
                    usage.put(pkg, (usage.containsKey(pkg) ? usage.get(pkg) : 0L) + (time - since));
                }
                lastUsed.put(pkg, time);
            }
        }
        for (Map.Entry<String, Long> open : foregroundSince.entrySet()) {
            String pkg = open.getKey();
            usage.put(pkg, (usage.containsKey(pkg) ? usage.get(pkg) : 0L) + (range[1] - open.getValue()));
        }
        PackageManager packageManager = context.getPackageManager();
        for (Map.Entry<String, Long> entry : usage.entrySet()) {
            if (entry.getValue() < AppConst.USAGE_TIME_MIX) {
                continue;
            }
            AppItem item = new AppItem();
            item.mPackageName = entry.getKey();
            item.mName = getAppName(packageManager, entry.getKey());
            item.mUsageTime = entry.getValue();
            item.mEventTime = lastUsed.containsKey(entry.getKey()) ? lastUsed.get(entry.getKey()) : 0L;
            item.mMobile = getMobileTraffic(context, packageManager, entry.getKey(), range);
            item.mCanOpen = packageManager.getLaunchIntentForPackage(entry.getKey()) != null;
            items.add(item);
        }
        sortApps(items, sort);
        return items;
    }

    private void sortApps(List<AppItem> items, final int sort) {
        Collections.sort(items, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem a, AppItem b) {
                switch (sort) {
                    case SORT_BY_LAST_USED:
                        return Long.compare(b.mEventTime, a.mEventTime);
                    case SORT_BY_MOBILE_TRAFFIC:
                        return Long.compare(b.mMobile, a.mMobile);
                    case SORT_BY_NAME:
                        return String.valueOf(a.mName).compareToIgnoreCase(String.valueOf(b.mName));
                    case SORT_BY_USAGE_TIME:
                    default:
                        return Long.compare(b.mUsageTime, a.mUsageTime);
                }
            }
        });
    }

    private String getAppName(PackageManager packageManager, String packageName) {
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            CharSequence label = packageManager.getApplicationLabel(info);
            return label != null ? label.toString() : packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /**
     * Bytes the app sent and received over mobile data in the range; 0 when the system does not
     * tell (no usage access, no mobile network).
     */
    private long getMobileTraffic(Context context, PackageManager packageManager, String packageName, long[] range) {
        NetworkStatsManager networkStatsManager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        if (networkStatsManager == null) {
            return 0;
        }
        long bytes = 0;
        try {
            int uid = packageManager.getApplicationInfo(packageName, 0).uid;
            NetworkStats stats = networkStatsManager.queryDetailsForUid(ConnectivityManager.TYPE_MOBILE, null, range[0], range[1], uid);
            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            while (stats.hasNextBucket()) {
                stats.getNextBucket(bucket);
                bytes += bucket.getRxBytes() + bucket.getTxBytes();
            }
            stats.close();
        } catch (Exception e) {
            // No usage access or no mobile network statistics: nothing is counted.
        }
        return bytes;
    }
}
