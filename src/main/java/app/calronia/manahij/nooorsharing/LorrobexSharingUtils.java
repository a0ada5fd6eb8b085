/*
 * Helpers for the MQTT subscription flow: restarting MQTTSubscriptionService and asking, by
 * broadcast, for a subscription to the user's channel. initMQTT picks the channel and hands it to
 * subscribeToNewTopic, which sends the broadcast only when state is 1. The application singleton
 * is captured once when an instance is created.
 */
package app.calronia.manahij.nooorsharing;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.calronia.manahij.LorrobexApplication;

public class LorrobexSharingUtils {
    /**
     * Cached at construction, so an instance should be created only after the application
     * singleton exists.
     */
    LorrobexApplication lorrobexApplication;

    public LorrobexSharingUtils() {
        lorrobexApplication = LorrobexApplication.getInstance();
    }

    /**
     * Stops and then restarts the service, so each call gets a new instance after a 10 ms pause.
     * Exceptions are logged; an interrupted sleep restores the interrupt status and still starts the service.
     */
    public void startSubscriptionService(Context context) {
        try {
            Intent unSubIntent = new Intent(context, MQTTSubscriptionService.class);
            context.stopService(unSubIntent);
            Thread.sleep(10);
            Intent subIntent = new Intent(context, MQTTSubscriptionService.class);
            context.startService(subIntent);
        }
        catch (InterruptedException e){
            Thread.currentThread().interrupt();
            Log.e("LorrobexSharingUtils", "Interrupted while restarting subscription service", e);
            context.startService(new Intent(context, MQTTSubscriptionService.class));
        }
        catch (Exception e){
            Log.e("LorrobexSharingUtils", "Failed to restart subscription service", e);
        }
    }


    /**
     * Only state 1 sends a subscribe broadcast carrying the topic and state; any other state just
     * logs and returns.
     */
    public void subscribeToNewTopic(String topic, int state, Context context) {
        Log.e("deleinit", topic + "" + "channel");
        if (state == 1) {
            // SUBSCRIBE
            Intent intent = new Intent(LorrobexSharingConstants.BROADCAST_ACTION_SUBSCRIBE_TO_SINGLE_TOPIC);
            intent.setAction(LorrobexSharingConstants.BROADCAST_ACTION_SUBSCRIBE_TO_SINGLE_TOPIC);
            intent.putExtra(LorrobexSharingConstants.TOPIC_NAME, topic);
            intent.putExtra(LorrobexSharingConstants.TOPIC_SUBSCRIPTION_STATUS, state);
            context.sendBroadcast(intent);
        }
    }

    /**
     * The channel is the user name, unless a call was accepted from a notification, in which case
     * the application's subscribe channel is used. Any exception is caught and ignored, so nothing
     * is subscribed in that case.
     */
    public void initMQTT(Context context, int state) {
        try {
            String channel = lorrobexApplication.getCBUserName();
            boolean isAccepted = LorrobexApplication.getInstance().getLorrobexPrefManager().getCAllAcceptedinFrromNotification();
            if(isAccepted){
                channel = lorrobexApplication.getSubscribeChannel();
            }
            Log.e("deleinit", channel + "" + "channel");
            subscribeToNewTopic(channel, state, context);
        }catch (Exception e){
        }
    }
}
