package app.calronia.manahij.nooorevents;

/**
 * One app's usage on one day: the app, whether it is a system app (1) or not (0), how long it
 * was used, its mobile data use, and the day (timestamp and its date text).
 */
public class HistoryItem {
    public String mName;
    public String mPackageName;
    public long mMobileTraffic;
    public int mIsSystem;
    public long mDuration;
    public long mTimeStamp;
    public String mDate;
}
