/*
 * App widget provider that attaches a click action to the reject_call_btn view of the notification
 * layout. A tap sends a broadcast with the action "myButtonStart" back to this provider, and
 * onReceive answers it with a toast and a log line.
 */
package app.calronia.manahij.nooorsharing;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.calronia.manahij.R;

public class SimpleWidgetProvider extends AppWidgetProvider {
    private static final String MY_BUTTTON_START = "myButtonStart";
    RemoteViews remoteViews;
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int widgetId : appWidgetIds) {
            // A fresh RemoteViews is built for each widget id; the field keeps only the one from
            // the last pass of the loop.
            remoteViews = new RemoteViews(context.getPackageName(),R.layout.activity_notification_custom_view);
            Intent intent = new Intent(context, SimpleWidgetProvider.class);

            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Get the layout for the App Widget and attach an on-click listener
            // to the button
            remoteViews.setOnClickPendingIntent(R.id.reject_call_btn,
                    getPendingSelfIntent(context, MY_BUTTTON_START));


            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(widgetId, remoteViews);


        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling super first lets standard widget broadcasts such as updates still reach
        // onUpdate; only the custom action is handled below.
        super.onReceive(context, intent);
        if (MY_BUTTTON_START.equals(intent.getAction())) {

            // Perform Action on Click Event

            Toast.makeText(context, "Click", Toast.LENGTH_SHORT).show();
            Log.e("case","Click");

        }
    }

    /**
     * Builds an explicit broadcast intent to the runtime class with the given action and request
     * code 0. Equal intents therefore resolve to the same PendingIntent for every widget.
     */
    protected PendingIntent getPendingSelfIntent(Context context, String action) {

        Intent intent = new Intent(context, getClass());

        intent.setAction(action);

        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }
}
