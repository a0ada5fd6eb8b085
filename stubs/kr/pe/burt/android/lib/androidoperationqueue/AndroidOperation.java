// Stand-in for AndroidOperation of the AndroidOperationQueue library (kr.pe.burt, not served): runs
// a Runnable on the main thread, at once when already there, else posted to the main looper.
package kr.pe.burt.android.lib.androidoperationqueue;

import android.os.Handler;
import android.os.Looper;

public final class AndroidOperation {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AndroidOperation() {
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
