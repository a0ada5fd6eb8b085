package app.calronia.manahij;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the broadcast of an incoming-call notification's accept action: the call is marked as
 * accepted from the notification (so the sharing service subscribes to the call's channel) and
 * the app is brought up with the notification's extras. The splash screen and the MQTT service
 * cancel this pending broadcast once the call has been answered.
 */
public class OnCallActivityNew extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LorrobexApplication application = LorrobexApplication.getInstance();
        if (application != null) {
            application.getLorrobexPrefManager().setCAllAcceptedinNotification(true);
            application.getLorrobexPrefManager().setCAllAcceptedinFromNotification(true);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            if (intent.getExtras() != null) {
                launch.putExtras(intent.getExtras());
            }
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
