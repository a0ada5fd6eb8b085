/*
 * Reacts to any broadcast by writing an error-level log line and showing a short toast. The
 * intent's contents are not read.
 */
package app.calronia.manahij.nooorevents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class DailyAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("DailyAlarmReceiver","Received");
        Toast.makeText(context,"Called....123",Toast.LENGTH_SHORT).show();
    }
}
