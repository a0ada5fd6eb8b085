/*
 * Holds static constants that the rest of the package reads; the class is final, so it can't be
 * subclassed.
 */
package app.calronia.manahij.nooorevents;

public final class AppConst {
    // six hours
    public static final long REMOTE_CONFIG_CACHE_TIME = 6 * 3600L;

    public static final String LOG_DIR = "app.calronia.manahij.sampledev.timeline.t";

    public static final boolean CRASH_TO_FILE = false;

    public static final String AF_KEY = "YOUR_AF_KEY";

    public static final String BUG_KEY = "YOUR_BUG_KEY";

    public static final long USAGE_TIME_MIX = 5000L;

    /**
     * A package id is appended to this prefix to build a store details address.
     */
    public static final String GP_DETAIL_PREFIX = "https://play.google.app.calronia.manahij/store/apps/details?id=";
}
