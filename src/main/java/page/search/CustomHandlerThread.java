package page.search;

import android.os.Handler;
import android.os.HandlerThread;

import java.lang.ref.WeakReference;

/**
 * A background thread with its own looper that runs searches one after another, so a search
 * never blocks the UI. The callback set here is the one every posted search reports to.
 */
public class CustomHandlerThread extends HandlerThread {
    private Handler handler;
    private WeakReference<UiThreadCallback> uiThreadCallbackWeakReference;

    public CustomHandlerThread(String name) {
        super(name);
    }

    public void setUiThreadCallback(UiThreadCallback uiThreadCallback) {
        this.uiThreadCallbackWeakReference = new WeakReference<>(uiThreadCallback);
    }

    /**
     * Queues the search on this thread. The thread must have been started; this waits until its
     * looper is ready.
     */
    public synchronized void postRunnable(CustomRunnable runnable) {
        if (handler == null) {
            handler = new Handler(getLooper());
        }
        if (uiThreadCallbackWeakReference != null && uiThreadCallbackWeakReference.get() != null) {
            runnable.setUiThreadCallback(uiThreadCallbackWeakReference.get());
        }
        handler.post(runnable);
    }
}
