/*
 * Loads app usage entries from DataManager on a background thread, with the sort mode and a second
 * argument passed as the first two execute parameters. Back on the main thread, it adds up the
 * usage time of the entries for app.calronia.manahij and checks whether each of those has a launch
 * intent. onPreExecute runs on the main thread before doInBackground and sets the package manager,
 * an empty mData list and DataManager.init().
 */
package app.calronia.manahij.nooorevents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Holding a Context field triggers a lint warning for AsyncTask subclasses, and this annotation
 * suppresses it.
 */
@SuppressLint("StaticFieldLeak")
public class MyAsyncTask extends AsyncTask<Integer, Void, List<AppItem>> {

    private PackageManager mPackageManager;

    private List<AppItem> mData;

    private long mTotal;
    Context applicationContext;

    public MyAsyncTask(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mPackageManager = applicationContext.getPackageManager();
        mData = new ArrayList<>();
        DataManager mManager = new DataManager();
        DataManager.init();
    }

    @Override
    protected List<AppItem> doInBackground(Integer... integers) {
        // Needs at least two execute arguments; with fewer, reading integers[1] throws
        // ArrayIndexOutOfBoundsException.
        return DataManager.getInstance().getApps(applicationContext, integers[0], integers[1]);
    }

    @Override
    protected void onPostExecute(List<AppItem> list) {
        // The total is reset first, so each run counts only its own list.
        mTotal = 0L;

        // Only entries matching "app.calronia.manahij" (case ignored) with positive usage are
        // summed and checked for a launch intent.
        for (AppItem item : list) {
            if(item.mPackageName.equalsIgnoreCase("app.calronia.manahij") && item.mUsageTime>0) {
                mTotal += item.mUsageTime;

                // mCanOpen is true only when the package manager returns a launch intent for the
                // package.
                item.mCanOpen = mPackageManager.getLaunchIntentForPackage(item.mPackageName) != null;
            }
        }
        if (list != null && list.size() > 0) {
            // The first entry is formatted whatever its package is.
            AppItem item = list.get(0);
            AppUtil.formatMilliSeconds(item.mUsageTime);
        }
    }

    private AppItem getItem(int position) {
        return getItemInfoByPosition(position);
    }

    AppItem getItemInfoByPosition(int position) {
        // For a list of size 3, positions 0 to 2 return an entry and position 3 or above returns
        // null. A negative position passes this check and makes get throw.
        if (mData.size() > position) {
            return mData.get(position);
        }

        return null;
    }
}
