package app.calronia.manahij.nooorevents;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Calendar;
import java.util.Locale;

/**
 * Helpers for the usage statistics: day ranges, duration text and whether an app is a system app.
 */
public final class AppUtil {

    private AppUtil() {
    }

    /**
     * A duration as text: "1 h 05 m 03 s", "5 m 03 s" or "42 s".
     */
    public static String formatMilliSeconds(long milliseconds) {
        long totalSeconds = Math.max(0, milliseconds) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d h %02d m %02d s", hours, minutes, seconds);
        }
        if (minutes > 0) {
            return String.format(Locale.US, "%d m %02d s", minutes, seconds);
        }
        return String.format(Locale.US, "%d s", seconds);
    }

    /**
     * Whether the package is installed as part of the system image; false for unknown packages.
     */
    public static boolean isSystemApp(PackageManager packageManager, String packageName) {
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Local midnight at the start of yesterday, in epoch millis: the day the daily upload reports.
     */
    public static long getYesterdayTimestamp() {
        return getDayRange(1)[0];
    }

    /**
     * {start, end} of the day offset days before today (0 = today, ending now; 1 = yesterday, from
     * its midnight to today's midnight), in epoch millis of the default time zone.
     */
    public static long[] getDayRange(int offset) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        start.add(Calendar.DAY_OF_YEAR, -offset);
        long end;
        if (offset <= 0) {
            end = System.currentTimeMillis();
        } else {
            Calendar next = (Calendar) start.clone();
            next.add(Calendar.DAY_OF_YEAR, 1);
            end = next.getTimeInMillis();
        }
        return new long[]{start.getTimeInMillis(), end};
    }
}
