// Stand-in for Fast Android Networking's AndroidNetworking (com.amitshekhar.android, not served):
// the app only sets it up; no request goes through it, so no bandwidth is ever measured and the
// quality listener is only kept.
package com.androidnetworking;

import android.content.Context;
import android.util.Log;

import com.androidnetworking.interfaces.ConnectionQualityChangeListener;

public final class AndroidNetworking {

    private static volatile Context context;
    private static volatile boolean logging;
    private static volatile ConnectionQualityChangeListener qualityListener;

    private AndroidNetworking() {
    }

    public static void initialize(Context context) {
        AndroidNetworking.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void enableLogging() {
        logging = true;
        Log.d("AndroidNetworking", "logging enabled");
    }

    public static void setConnectionQualityChangeListener(ConnectionQualityChangeListener listener) {
        qualityListener = listener;
    }
}
