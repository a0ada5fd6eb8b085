package app.calronia.manahij.nooorevents;

/**
 * One app usage event read from the device's usage statistics: the app (name, package), the kind
 * of event and when it happened, how long the app had been used by then, its mobile data use, and
 * whether it can be launched.
 */
public class AppItem {
    public String mName;
    public String mPackageName;
    public int mEventType;
    public long mEventTime;
    public long mUsageTime;
    public long mMobile;
    public boolean mCanOpen;

    /**
     * A new item with the same values, so the copy can be changed on its own.
     */
    public AppItem copy() {
        AppItem item = new AppItem();
        item.mName = mName;
        item.mPackageName = mPackageName;
        item.mEventType = mEventType;
        item.mEventTime = mEventTime;
        item.mUsageTime = mUsageTime;
        item.mMobile = mMobile;
        item.mCanOpen = mCanOpen;
        return item;
    }
}
