package app.calronia.manahij.Inbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.calronia.manahij.utils.InternetEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives the system's connectivity changes and posts each one as an InternetEvent (true when
 * connected) on the default EventBus.
 */
public class ConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        EventBus.getDefault().post(new InternetEvent(activeNetwork != null && activeNetwork.isConnected()));
    }
}
