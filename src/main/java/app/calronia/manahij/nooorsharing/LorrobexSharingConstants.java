/*
 * String keys for intent extras and message fields, plus broadcast action names, shared by the
 * MQTT publish and subscribe code. Code that sends an intent and the code that reads it must use
 * the same constant for a value to get through.
 */
package app.calronia.manahij.nooorsharing;

public class   LorrobexSharingConstants {

    //Constants for MQTT Subscription
    public static final String KEYMESSAGE = "noormessage";
    public static final String MQTT_STATUS= "mqttstatus";
    public static final String TOPIC_SUBSCRIPTION_STATUS = "topic_state";
    public static final String KEYTYPE= "keytype";
    public static final String PUBLISH_MSG= "publishmsg";
    public static final String PUBLISH_TOPIC= "publishtopic";
    public static final String NOORUSERSTATUS= "nooruserstatus";
    public static final String CLIENT_IDENTITY= "clientidentity";
    public static final String DATA= "data";
    public static final String MSG= "lorrobex_msg";
    public static final String TOPIC_NAME= "topic_name";
    public static final String TYPE= "type";
    public static final String NEW_CHANNEL = "new_channel";
    public static final String CALL_ESTABLISHMENT = "call_connection_est";
    public static final String CALL_CREATION = "call_creation";
    public static final String WEB_RTC_CALL = "web_rtc_call";
    public static final String BOOK_OPEN = "book_open";
    public static final String ACTION = "action";
    public static final String CALL_TYPE = "call_type";
    public static final String CALL = "Call";

    /**
     * Broadcast actions; LorrobexSharingUtils.subscribeToNewTopic sends the single-topic action
     * with TOPIC_NAME and TOPIC_SUBSCRIPTION_STATUS extras.
     */
    public static final String BROADCAST_ACTION_PUBLISH = "org.calronia.noor.PUBLISH";
    public static final String BROADCAST_ACTION_SUBSCRIBE_TO_SINGLE_TOPIC = "org.calronia.noor.TOPIC_SUBSCRIPTION";
    public static final String BROADCAST_ACTION_SUBSCRIBE_LIST_OF_TOPICS = "org.calronia.noor.LIST_TOPIC_SUBSCRIPTION";
    public static final String BROADCAST_ACTION_MQTT_STATUS = "org.calronia.noor.MQTT_STATUS";
    public static final String BROADCAST_ACTION_UNSUBSCRIBE = "org.calronia.noor.UNSUBSCRIBE";
}
