/*
 * Reports connectivity changes to one shared listener: each received broadcast makes onReceive ask
 * the ConnectivityManager for the active network and pass on whether it is connected. With no
 * listener set, broadcasts are ignored.
 */
package app.calronia.manahij.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives the system's connectivity changes and tells the registered listener whether the
 * device is connected now.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Static, so it is shared by every receiver instance and holds one listener at a time;
     * assigning a new one replaces the old.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected(context));
        }
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no manager or no active network this is null, which counts as not connected.
        NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
