/*
 * Keeps one MQTT connection open for the signed-in user and turns incoming JSON payloads into
 * local broadcasts for the sharing and calling screens. onCreate registers the service with the
 * application, starts listening for in-app broadcasts, then builds and connects the async client.
 * Each time the client connects, it subscribes to the user's own topics and to every topic
 * requested so far. Incoming payloads are first sorted by getMsgType into assessment, export or
 * other messages, and the others go to processMqttMessage. Call state lives in flags on
 * LorrobexApplication that these handlers read and reset. Outgoing messages either go straight to
 * the broker at QoS 0 or are handed to MqttCallAPI through publishMsg(topic, message, context).
 */
package app.calronia.manahij.nooorsharing;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.calronia.manahij.LorrobexActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.OnCallActivityNew;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.callhistory.CallStatus;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.interfaces.MqttConnectionCallback;
import app.calronia.manahij.network.APIClient;
import app.calronia.manahij.network.MqttCallAPI;
import app.calronia.manahij.sharing.Contact;
import app.calronia.manahij.sharing.IncomingCallDialog;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.utils.InternetEvent;

import com.hivemq.client.mqtt.MqttGlobalPublishFilter;
import com.hivemq.client.mqtt.datatypes.MqttQos;
import com.hivemq.client.mqtt.lifecycle.MqttClientConnectedContext;
import com.hivemq.client.mqtt.lifecycle.MqttClientConnectedListener;
import com.hivemq.client.mqtt.lifecycle.MqttClientDisconnectedContext;
import com.hivemq.client.mqtt.lifecycle.MqttClientDisconnectedListener;
import com.hivemq.client.mqtt.mqtt3.Mqtt3AsyncClient;
import com.hivemq.client.mqtt.mqtt3.Mqtt3Client;
import com.hivemq.client.mqtt.mqtt3.lifecycle.Mqtt3ClientDisconnectedContext;
import com.hivemq.client.mqtt.mqtt3.message.publish.Mqtt3Publish;
import com.hivemq.client.mqtt.mqtt5.Mqtt5Client;
import com.hivemq.client.util.TypeSwitch;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import java9.util.concurrent.CompletableFuture;
import java9.util.function.Consumer;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started-only service, since onBind returns null; other components reach it through the
 * application's stored reference or through the broadcasts handled by mInAppCommunicator.
 */
public class MQTTSubscriptionService extends Service implements MqttCallback{
	/**
	 * Every use of this client is null-checked, both in onDestroy and in unSubScribe.
	 */
	MqttAndroidClient mqttAndroidClient;
	/**
	 * Replaced only when a start intent carries a "ringtone-uri" extra; otherwise the previous
	 * value stays.
	 */
	private Ringtone ringtone;
	/**
	 * Topics requested through in-app broadcasts, replayed by the connected listener after every
	 * connect. A topic added twice is stored twice, and each unSubScribe call removes only one
	 * copy.
	 */
	ArrayList<String> allTopicesSubscribed = new ArrayList<String>();
	String TopicName;
	/**
	 * Refreshed from the main activity on each disconnect; it keeps its last value while that
	 * activity reference is null.
	 */
	MqttConnectionCallback mqttConnectionCallback;
	/**
	 * Null until subScribeToMqtt builds it, and stays null when the token or user ID is missing.
	 * The parameterless subscribeToTopic() skips the null check, but it runs only from the
	 * connected listener, after the client exists.
	 */
	Mqtt3AsyncClient mqtt3AsyncClient = null;
	Mqtt5Client mqtt5AsyncClient = null;
	boolean isConnected = false;
	/**
	 * Last non-assessment payload handled by the consumer, used to drop an immediate duplicate. It
	 * is read and written only on the main executor that runs the consumer.
	 */
	String previousPayload = "";
	/**
	 * Only picks up the ringtone from the start intent; the connection itself is set up in
	 * onCreate. START_NOT_STICKY stops Android from recreating the service after its process is
	 * killed, unless a new start request arrives.
	 */
	@Override
    	public int onStartCommand(Intent intent, int flags, int startId) {

    		Uri ret = null;
    		
    		// The intent can be null, have no extras, or lack the key; in each of these cases ret
    		// stays null and the ringtone is left unchanged.
    		if (intent != null) {
    			if(intent.getExtras() != null)	 {
    			if(intent.getExtras().getString("ringtone-uri") != null) {
    				String notificationSound = intent.getExtras().getString("ringtone-uri");
    				ret = Uri.parse(notificationSound);
    				}
    			}	
    		}	
    
    		if(ret != null)
    			ringtone = RingtoneManager.getRingtone(this,ret);
	    return START_NOT_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The application hands this running service to the screens that publish and call, and
		// the in-app broadcasts (subscribe, publish, unsubscribe) reach it from here on.
		LorrobexApplication.getInstance().setMqttSubscriptionService(this);
		// The receiver is registered before connecting. A topic request that arrives before the
		// connection is still recorded in allTopicesSubscribed and subscribed by the connected
		// listener.
		subscribeToInAppCommunication();
		// subScribeToMqtt catches its own builder errors. A bad port string throws before that try
		// block and is absorbed here, so the service keeps running without a client.
		try{
			subScribeToMqtt();
		}catch(Exception e){}
	}

	/**
	 * Tears down both clients, the receiver and the application reference. Each step is guarded
	 * separately so a failure in one does not skip the rest.
	 */
	@Override
	public void onDestroy() {
		try {
			// Paho's unsubscribe takes an array, so the replay list is copied into one of the same
			// size.
			String[] array = new String[allTopicesSubscribed.size()];
			allTopicesSubscribed.toArray(array);
			if(mqttAndroidClient != null) {
				mqttAndroidClient.unsubscribe(array);
				mqttAndroidClient.unregisterResources();
				mqttAndroidClient.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Throws IllegalArgumentException when registration failed earlier in
			// subscribeToInAppCommunication and the receiver was never registered.
			unregisterReceiver(mInAppCommunicator);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		if (mqtt3AsyncClient != null) {
			// Disconnecting on purpose means the reconnector will not schedule a reconnect, so the
			// disconnected listener's re-authentication branch is skipped.
			mqtt3AsyncClient.disconnect();
		}
		// Cleared only if the application still points to this instance, so a newer service
		// registered by a later onCreate is not wiped out.
		if (LorrobexApplication.getInstance().getMqttSubscriptionService() == this) {
			LorrobexApplication.getInstance().setMqttSubscriptionService(null);
		}
		if (mqttAndroidClient != null) {
			mqttAndroidClient.unregisterResources();
			mqttAndroidClient.close();
			// Set to null so later null checks see no client.
			mqttAndroidClient = null;
		}
		super.onDestroy();
	}


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	/**
	 * Listens for four actions: subscribe to a list of topics, subscribe to one topic, publish,
	 * and unsubscribe. With RECEIVER_NOT_EXPORTED, broadcasts from other apps are not delivered
	 * here. ContextCompat applies the same flag on older API levels.
	 */
	private void subscribeToInAppCommunication() {
		try{
			IntentFilter filter = new IntentFilter("org.calronia.noor.LIST_TOPIC_SUBSCRIPTION");
			filter.addAction("org.calronia.noor.TOPIC_SUBSCRIPTION");
			filter.addAction("org.calronia.noor.PUBLISH");
			filter.addAction("org.calronia.noor.UNSUBSCRIBE");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(mInAppCommunicator, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				ContextCompat.registerReceiver(this, mInAppCommunicator, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
			}
		}catch(Exception e){}
	}

	/**
	 * Runs on the main thread. Every branch reads its extras without null checks, so each sender
	 * must include the bundle and keys shown.
	 */
	public BroadcastReceiver mInAppCommunicator = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("org.calronia.noor.LIST_TOPIC_SUBSCRIPTION")) {
				Bundle extras = intent.getExtras();
				ArrayList<String> topic_name = extras
						.getStringArrayList("topic_name");
				// Each topic is subscribed at once if the client exists and is also recorded, so
				// it is subscribed again on every later connect.
				for(String str : topic_name){
					subScribeToTopic(str);
				}
				allTopicesSubscribed.addAll(topic_name);
			} else if (intent.getAction().equals("org.calronia.noor.TOPIC_SUBSCRIPTION")) {
				Bundle extras = intent.getExtras();
				String topic_name = extras.getString("topic_name");
				subScribeToTopic(topic_name);
				allTopicesSubscribed.add(topic_name);
			} else if (intent.getAction().equals("org.calronia.noor.PUBLISH")) {
				Bundle extras = intent.getExtras();
				// Publishes straight to the broker at QoS 0 through the two-argument publishMsg,
				// not through MqttCallAPI.
				String topic = extras.getString("publishtopic");
				String message = extras.getString("publishmsg");
				publishMsg(topic, message);
			} else if (intent.getAction().equals("org.calronia.noor.UNSUBSCRIBE")) {
				Bundle extras = intent.getExtras();
				// The topic to drop travels under the "publishtopic" key, the same key
				// unSubScribeTopic writes.
				String topic = extras.getString("publishtopic");
				unSubScribe(topic);
			}
		}
	};

	/**
	 * Client identifier for the broker, made of org and user joined by a bar. For example, org 12
	 * and user 34 give "12|34".
	 */
	protected String getClientId() {
		LorrobexApplication mApplication = LorrobexApplication.getInstance();
		String clientId = mApplication.getOrgId() + "|" + mApplication.getUserID();
		return clientId;
	}

	/**
	 * Same pair joined by a slash, which matches the prefix of the user's own topics. For example,
	 * org 12 and user 34 give "12/34".
	 */
	protected String getClientIdForPublishMsg() {
		LorrobexApplication mApplication = LorrobexApplication.getInstance();
		String clientId = mApplication.getOrgId() + "/" + mApplication.getUserID();
		return clientId;
	}

	/**
	 * Requires both a token and a user ID; if either is missing it returns with no client, and
	 * nothing reconnects until the service is created again.
	 */
	private void subScribeToMqtt() {
		if(LorrobexApplication.getInstance().getNASToken() == null || LorrobexApplication.getInstance().getUserID() == null) {
			return;
		}
		String userName = getClientId();

		// The broker comes from the settings "mqtt_broker_host" and "mqtt_broker_port" (preference
		// or string resource, see APIClient.getSetting); the named broker when they are not set.
		String brokerHost = APIClient.getSetting(this, "mqtt_broker_host");
		String brokerPort = APIClient.getSetting(this, "mqtt_broker_port");
		if (brokerHost == null) {
			brokerHost = "rtc.broker.example";
		}
		// Integer.parseInt throws NumberFormatException on a non-numeric setting. This line sits
		// outside the try below, so onCreate's catch handles it.
		int port = brokerPort != null ? Integer.parseInt(brokerPort) : 1883;
		String broker = "tcp://" + brokerHost + ":" + port;

		try {
			// The username comes from getUserName, the password from the token bytes, and the
			// identifier from getClientId. Automatic reconnect starts with a 500 ms retry delay
			// that grows to at most 3 minutes between attempts.
			mqtt3AsyncClient = Mqtt3Client.builder().identifier(userName)
					.serverHost(brokerHost).serverPort(port).simpleAuth()
					.username(getUserName()).password(LorrobexApplication.getInstance().getNASToken().getBytes()).applySimpleAuth()
					.automaticReconnect()
					.initialDelay(500, TimeUnit.MILLISECONDS)
					.maxDelay(3, TimeUnit.MINUTES).applyAutomaticReconnect()
					.addDisconnectedListener(new MqttClientDisconnectedListener() {
				@RequiresApi(api = Build.VERSION_CODES.N)
				@Override
				public void onDisconnected(MqttClientDisconnectedContext context) {
					Log.e("mqtt...","onDisconnected");
					// Re-supply the current token as password when reconnecting
					TypeSwitch.when(context)
							.is(Mqtt3ClientDisconnectedContext.class, mqtt3Context -> {
								// isReconnect is true only when the client is about to reconnect
								// on its own. The future is already complete, so the attempt is
								// not delayed any further, and connectWith reads the username and
								// token again at that moment.
								if (mqtt3Context.getReconnector().isReconnect()) {
									mqtt3Context.getReconnector()
										.reconnectWhen(CompletableFuture.completedFuture(null), (aVoid, throwable) -> mqtt3Context.getReconnector().connectWith()
												.simpleAuth()
												.username(getUserName()).password(LorrobexApplication.getInstance().getNASToken().getBytes())
												.applySimpleAuth()
												.applyConnect());
								}
							}
							)
					;
					// The activity is cast to MqttConnectionCallback, so the main activity must
					// implement that interface.
					if(LorrobexActivity.staticMainActivityContext != null)  {

						mqttConnectionCallback = (MqttConnectionCallback) LorrobexActivity.staticMainActivityContext;
					}
					if(mqttConnectionCallback != null)
						mqttConnectionCallback.mqttConnectionLost();
					// Marks the application as disconnected; the connected listener sets the flag
					// back to true.
					LorrobexApplication.getInstance().setMqttConnection(false);
				}
			}).addConnectedListener(new MqttClientConnectedListener() {
				@RequiresApi(api = Build.VERSION_CODES.N)
				@Override
				public void onConnected(MqttClientConnectedContext context) {
					// Resets the stored disconnection count to -1 on every successful connect.
					LorrobexApplication.getInstance().getLorrobexPrefManager().setMqttDisconnectionCount(-1);
					Log.e("mqtt...","Connected"+ context.getClientConfig().getState().isConnectedOrReconnect());
					LorrobexApplication.getInstance().setMqttConnection(true);
					// Runs on every connect, including each automatic reconnect, so the user's own
					// topics are subscribed again each time.
					subscribeToTopic();
					// Topics asked for before the connection (or before a reconnect) are subscribed now.
					for (String topic : new ArrayList<>(allTopicesSubscribed)) {
						// Iterates over a copy because this listener runs on the client's thread
						// while the receiver can change the list on the main thread.
						subscribeToTopic(topic);
					}
				}
			}).buildAsync();
			if (mqtt3AsyncClient != null) {
				// One consumer of the subscribed messages for the client's life; it stays across reconnects.
				consumeMqttMessage();
				// connect is asynchronous and its returned future is ignored; success and loss are
				// reported only through the two listeners above.
				mqtt3AsyncClient.connect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers one consumer for every message on a subscribed topic. It runs on the main
	 * executor, so toasts, broadcasts and previousPayload are all handled on the UI thread.
	 */
	@RequiresApi(api = Build.VERSION_CODES.N)
	private void consumeMqttMessage() {
		mqtt3AsyncClient.publishes(MqttGlobalPublishFilter.SUBSCRIBED, new Consumer<Mqtt3Publish>() {
			@Override
			public void accept(Mqtt3Publish publish) {
				try {
					// Android's default charset is UTF-8. A payload that is not a JSON object
					// makes the next line throw, and the message is only logged.
					String payload = new String(publish.getPayloadAsBytes());
					JSONObject jsonObject = new JSONObject(payload);
					String msgType = getMsgType(jsonObject);
					if(msgType != null) {
						// Assessment messages skip the duplicate check. They always go to the
						// in/out box listeners and, when isUpdateStatus holds, also to
						// options_fragment.
						if(msgType.equals("asmntans_in_out_box")) {
							Intent intent = new Intent();
							intent.setAction("app.noor.com.mqtt.in_out_box");
							intent.putExtra("key","asmntans_in_out_box");
							intent.putExtra("in_out_box",jsonObject.toString());
							getApplicationContext().sendBroadcast(intent);
							if(isUpdateStatus(jsonObject)) {
								intent = new Intent();
								intent.setAction("options_fragment");
								intent.putExtra("key", "assessment");
								intent.putExtra("in_out_box",jsonObject.toString());
								getApplicationContext().sendBroadcast(intent);
							}
						} else {
							// Ignore a payload identical to the previous one
							if (payload.length() > 0 && !previousPayload.equals(payload)) {
								Intent intent = new Intent();
								intent.setAction("options_fragment");
								switch (msgType) {
									// An export produces two broadcasts with key "export": one to
									// the notification action and one to options_fragment.
									case "export":
										Intent nIntent = new Intent();
										nIntent.setAction("app.calronia.manahij.mqttnotification");
										nIntent.putExtra("key", "export");
										getApplicationContext().sendBroadcast(nIntent);
										intent.putExtra("key", "export");
										getApplicationContext().sendBroadcast(intent);
										break;
									default:
										Log.e("mqtt...jsonObject", jsonObject.toString());
										if(jsonObject.has("topic"))
											processMqttMessage(jsonObject.getString("topic"), payload);

								}
								previousPayload = payload;
							}
						}

					} else {
						// A payload with no recognised type is passed on only when it has a
						// "topic" field, and that field's value becomes the topic argument; any
						// other payload is dropped.
						if(jsonObject.has("topic"))
							processMqttMessage(jsonObject.getString("topic"), payload);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("mqtt...jsonObject", e.getMessage());
				}
			}
		}, ContextCompat.getMainExecutor(this));
	}

	/**
	 * Returns a type only when the object has both "t" and "m". An "m" that is not a JSON object
	 * throws inside the try and gives null. Checks run in this order: inner "t" equal to "exprt",
	 * outer "t" equal to "exprt", then outer "t" equal to "asmntans" or "asmnt", all ignoring
	 * case. For example, {"t":"ASMNT","m":{}} gives "asmntans_in_out_box", while {"t":"asmnt"}
	 * without "m" gives null.
	 */
	private String getMsgType(JSONObject jsonObject) {
		try{
			if(jsonObject.has("t") && jsonObject.has("m")) {
				JSONObject message = jsonObject.getJSONObject("m");
				if(message!= null && message.has("t") && message.optString("t").equalsIgnoreCase("exprt")) {
					return "export";
				} else if(message!= null && jsonObject.has("t") && jsonObject.optString("t").equalsIgnoreCase("exprt")) {
					return "export";
				} else if(jsonObject != null && jsonObject.has("t")
						&& (jsonObject.optString("t").equalsIgnoreCase("asmntans") || jsonObject.optString("t").equalsIgnoreCase("asmnt"))){
					return "asmntans_in_out_box";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * True for an assessment message whose inner "a" contains a lowercase "c" or equals "d"
	 * ignoring case. For example, "c" and "ac" are true, "D" is true, and "u" or a missing "a"
	 * (optString gives "") is false. Callers reach it only after getMsgType has confirmed that "m"
	 * is present.
	 */
	private boolean isUpdateStatus(JSONObject jsonObject) throws JSONException {
		if(jsonObject!= null && jsonObject.has("t")
				&& (jsonObject.optString("t").equalsIgnoreCase("asmntans") || jsonObject.optString("t").equalsIgnoreCase("asmnt"))) {
			JSONObject message = jsonObject.getJSONObject("m");
			if(message.optString("a").contains("c") || message.optString("a").equalsIgnoreCase("d")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Hands the prepared array to an MqttCallAPI task on the shared thread pool, so several
	 * publishes can run at once and their order is not guaranteed.
	 */
	public void publishMqttMsg(JSONArray messageJsonArray, Context context) {
		try {
			Log.e("mqtt...", messageJsonArray.toString());
			new MqttCallAPI(messageJsonArray).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Publish target for a contact, such as "12/34" for organisation 12 and contact 34.
	 */
	private String getClientIdForPublish(Contact contact) {
		String clientId = contact.getOrganizationId() + "/" + contact.getId();
		return clientId;
	}

	/**
	 * Subscribes to the four topics "<org>/<user>/qos0" through "qos3", all at EXACTLY_ONCE; the
	 * suffix does not set the QoS. The subscribe results are not awaited or checked.
	 */
	private void subscribeToTopic() {
		LorrobexApplication mApplication = LorrobexApplication.getInstance();
		String Qos0TopicName = mApplication.getOrgId() + "/"
				+ mApplication.getUserID() + "/" + "qos0";
		String Qos1TopicName = mApplication.getOrgId() + "/"
				+ mApplication.getUserID() + "/" + "qos1";
		String Qos2TopicName = mApplication.getOrgId() + "/"
				+ mApplication.getUserID() + "/" + "qos2";
		String Qos3TopicName = mApplication.getOrgId() + "/"
				+ mApplication.getUserID() + "/" + "qos3";

		mqtt3AsyncClient.subscribeWith()
				.topicFilter(Qos0TopicName)
				.qos(MqttQos.EXACTLY_ONCE)
				.send();
		mqtt3AsyncClient.subscribeWith()
				.topicFilter(Qos1TopicName)
				.qos(MqttQos.EXACTLY_ONCE)
				.send();
		mqtt3AsyncClient.subscribeWith()
				.topicFilter(Qos2TopicName)
				.qos(MqttQos.EXACTLY_ONCE)
				.send();
		mqtt3AsyncClient.subscribeWith()
				.topicFilter(Qos3TopicName)
				.qos(MqttQos.EXACTLY_ONCE)
				.send();
	}

	/**
	 * When the client is still null nothing is sent. The caller's entry in allTopicesSubscribed
	 * then makes the connected listener subscribe the topic later.
	 */
	public void subscribeToTopic(String TopicName){
		if(mqtt3AsyncClient != null) {
			mqtt3AsyncClient.subscribeWith()
					.topicFilter(TopicName)
					.qos(MqttQos.EXACTLY_ONCE)
					.send();
		}
	}

	/**
	 * Removing the topic from the replay list first keeps later reconnects from subscribing it
	 * again; the unsubscribe is then sent on both clients.
	 */
	public void unSubScribe(String topic){
		allTopicesSubscribed.remove(topic);
		if (mqtt3AsyncClient != null) {
			mqtt3AsyncClient.unsubscribeWith().topicFilter(topic).send();
		}
		try {
			if(mqttAndroidClient != null)
				mqttAndroidClient.unsubscribe(topic);
		}catch(MqttException e){
			e.printStackTrace();
		}
	}

	/**
	 * MQTT username in the form "org:orgName|user:nasUser". For example, org 12 named "X", user 34
	 * and NAS user "n" give "12:X|34:n". It is read again on every reconnect.
	 */
	private String getUserName() {
		LorrobexApplication mApplication = LorrobexApplication.getInstance();
		String userId = mApplication.getOrgId() + ":"
				+ mApplication.getOrganisationName() + "|"
				+ mApplication.getUserID() + ":" + mApplication.getNasUserName();
		return userId;
	}


	/**
	 * Sends a global broadcast with the given state under "mqttstatus"; any failure is ignored.
	 */
	private void sendConnectionChangeBroadCastToAll(int state) {
		try {
			Intent intent = new Intent("org.calronia.noor.MQTT_STATUS");
			intent.putExtra("mqttstatus", state);
			sendBroadcast(intent);

		} catch (Exception e) {
		}
	}

	/**
	 * The user's own qos0 topic, the same string as the first one subscribeToTopic() builds.
	 */
	private String getTopic() {
		LorrobexApplication mApplication = LorrobexApplication.getInstance();
		String TopicName = mApplication.getOrgId() + "/"
				+ mApplication.getUserID() + "/" + "qos0";
		return TopicName;
	}


	/**
	 * Publish path through MqttCallAPI. It requires a network connection and a message that parses
	 * as a JSON object; anything else is caught and logged. The reply payloads in messageArrived
	 * and processMqttMessage go through here.
	 */
	public void publishMsg(String TopicName, String message, Context context) {
		Log.e("delepublishMsg", TopicName + message);
		try {

			if(Utils.isNetworkAvailable(context, true)){
				// processMqttMessage sets onPageChangePublish when a page_flip arrives. The next
				// publish through here is then skipped once and the flag cleared, so only the
				// publish after that one goes out.
				if(LorrobexApplication.getInstance().onPageChangePublish == false) {
					if(!message.isEmpty()) {
						publishMqttMsg(Utils.prepareMqttPublishMsg(TopicName, new JSONObject(message)), context);
					}
				} else {
					LorrobexApplication.getInstance().onPageChangePublish = false;
				}
			}else{
				// The offline event is posted only when the caller passes an activity; this
				// service passes itself, so its replies fail silently when offline.
				if(context instanceof LorrobexActivity) {
					EventBus.getDefault().post(new InternetEvent(false));
				}
			}
		} catch (Exception e1) {
			Log.e("ex", e1.toString());
		}
	}

	/**
	 * Announces the user on "nooruserstatus" with a PUBLISH broadcast that mInAppCommunicator
	 * turns into a QoS 0 publish. An empty UserId sends nothing.
	 */
	public void sendUsersList(String orgId , String UserId, Context context) {

		if(!UserId.isEmpty()) {
			Intent publishIntent = new Intent();
			publishIntent.setAction("org.calronia.noor.PUBLISH");
			publishIntent.putExtra("publishtopic", "nooruserstatus");
			String publishmsg = String.valueOf(orgId) + ":"
					+ String.valueOf(UserId);
			String userinfo = "";
			try {
				// Base64 of "org:user"; for example, "12:34" encodes to "MTI6MzQ=". Base64.DEFAULT
				// adds line breaks, which are stripped so the payload is a single token.
				userinfo = Base64.encodeToString(publishmsg.getBytes(),
						Base64.DEFAULT);
				userinfo = userinfo.replace("\n", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			publishIntent.putExtra("publishmsg", userinfo);
			context.sendBroadcast(publishIntent);
		}
	}

	/**
	 * Direct publish at AT_MOST_ONCE with no delivery confirmation. A missing client or a null
	 * message sends nothing, and any exception is swallowed.
	 */
	public void publishMsg(String TopicName, String message) {
		try {
			if(mqtt3AsyncClient != null) {
				mqtt3AsyncClient.publishWith().topic(TopicName)
						.payload(message.getBytes()).qos(MqttQos.AT_MOST_ONCE).send();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Paho loss callback; like the HiveMQ listener it notifies the main activity, but it does not
	 * change the application's connection flag.
	 */
	@Override
	public void connectionLost(Throwable cause) {
		if(LorrobexActivity.staticMainActivityContext != null)  {

			mqttConnectionCallback = (MqttConnectionCallback) LorrobexActivity.staticMainActivityContext;
		}
		if(mqttConnectionCallback != null)
			mqttConnectionCallback.mqttConnectionLost();
	}

	/**
	 * Paho arrival callback carrying call and sharing messages. It follows the same steps as
	 * processMqttMessage and differs only where noted there.
	 */
	@Override
	public void messageArrived(String topic, MqttMessage message) {
		Log.e("delemessage", message.toString()+"topic"+topic);
		try {
			final LorrobexApplication mApplication = LorrobexApplication.getInstance();
			// All three conditions must hold: the message exists, the redeem flag is on, and the
			// CALL feature is available. Otherwise the else branch at the end answers the caller
			// with 5.
			if(message != null && LorrobexApplication.getInstance().getRedeem() && UserFunctions.checkCallFeature("CALL", getApplicationContext())) {
				Log.e("Call.....message", message.toString());
					JSONObject jsonObject = new JSONObject(message.toString());
					// The other-call flag is cleared for every message, so only a busy reply sent
					// later in this same call leaves it set.
					mApplication.setCallStartedRequesttoElimateMultiUserOtherCallConnection(false);
					// The match is on the whole serialized text, so a value containing these words
					// matches as well as a key.
					if(jsonObject.toString().contains("incoming_call") || jsonObject.toString().contains("call_response")){
						// getString turns a numeric 6 into "6", so both number and string forms
						// match. A busy answer resets the call flags, informs the call screen and
						// stops processing.
						if(jsonObject.has("call_response") && jsonObject.getString("call_response").equalsIgnoreCase("6")){
							mApplication.seteliminateMultipleIncomingCalls(false);
							mApplication.setCallStartedRequesttoElimateMultiUserCallConnection(false);
							Toast.makeText(getApplicationContext(), "User is busy", Toast.LENGTH_LONG).show();
							LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
									new Intent("noor.vediocalling.filter").putExtra("lorrobex_msg",jsonObject.toString()));
							LorrobexApplication.getInstance().setSenderDeviceId(null);
							return;
						}else if (jsonObject.toString().contains("call_response") && mApplication.geteliminateMultipleIncomingCalls()) {
							mApplication.seteliminateMultipleIncomingCalls(false);
							IncomingCallDialog incomingCallDialog = LorrobexApplication.getInstance().getIncomingCallDialog();
							if(incomingCallDialog != null && incomingCallDialog.isShowing()) {
								incomingCallDialog.stopRingtone();
								LorrobexApplication.getInstance().setCheckedCallPermission(false);
								incomingCallDialog.dismiss();
							}
							mApplication.setCallStartedRequesttoElimateMultiUserCallConnection(false);
						}


					// Already in a call: answer the caller with "busy" (6)
					if(mApplication.getCallStartedRequesttoElimateMultiUserCallConnection() && jsonObject.has("caller_name")) {
						String publishId = jsonObject.getString("caller_name");
						mApplication.setCallStartedRequesttoElimateMultiUserOtherCallConnection(true);
						JSONObject messageObject = new JSONObject();
						messageObject.put("topic","call_response");
						messageObject.put("call_response",6);
						messageObject.put("OpMsg","CALL");
						publishMsg(publishId, messageObject.toString(), MQTTSubscriptionService.this);
						return;
					} else {
						mApplication.setCallStartedRequesttoElimateMultiUserCallConnection(true);
					}
					}
					// Needs "caller_name"; without it getString throws and the outer catch ends
					// processing.
					if(mApplication.geteliminateMultipleIncomingCalls() && LorrobexApplication.getInstance().getUserCurrentSharingState() != UserCurrentSharingState.IN_CALL) {
						String publishId = jsonObject.getString("caller_name");
						JSONObject messageObject = new JSONObject();
						messageObject.put("topic","call_response");
						messageObject.put("call_response",6);
						messageObject.put("OpMsg","CALL");
						publishMsg(publishId, messageObject.toString(), MQTTSubscriptionService.this);
					}
					else if(!mApplication.isCallStartedRequesttoElimateMultiUserOtherCallConnection()
							&& mApplication.getCallStartedRequesttoElimateMultiUserCallConnection()){
						String callTopic = jsonObject.getString("topic");
						// True only for page_flip; every other topic clears it, which re-enables
						// publishMsg.
						LorrobexApplication.getInstance().onPageChangePublish = callTopic.equalsIgnoreCase("page_flip");
						// The match is case-sensitive after trimming. Book and annotation topics
						// go to "lorrobex_sharing"; media and call-state topics go to
						// "noor.vediocalling.filter".
						switch (callTopic.trim()) {
							case "open_book":
								LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
										new Intent("lorrobex_sharing").putExtra("lorrobex_msg",jsonObject.toString()));
								break;
							case "annotations":
								LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
										new Intent("lorrobex_sharing").putExtra("lorrobex_msg",jsonObject.toString()));
								break;
							case "page_flip":
								// A page_flip needs an "operation_data" object; without one,
								// getJSONObject throws and nothing is broadcast.
								JSONObject operationdataJsonObject = jsonObject.getJSONObject("operation_data");
									LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
											new Intent("lorrobex_sharing").putExtra("lorrobex_msg", jsonObject.toString()));
								break;
							case "close_book":
								LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
										new Intent("lorrobex_sharing").putExtra("lorrobex_msg",jsonObject.toString()));
								break;
							case "full_screen":
								LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
										new Intent("lorrobex_sharing").putExtra("lorrobex_msg",jsonObject.toString()));
								break;
							case "video_status":
								LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
										new Intent("noor.vediocalling.filter").putExtra("lorrobex_msg",jsonObject.toString()));
								break;
							case "userin_anothercall":
								Log.e("Call......ANOTHER_CALL", jsonObject.toString());
								LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
										new Intent("lorrobex_sharing").putExtra("lorrobex_msg",jsonObject.toString()));
								break;
							case "audio_status":
								Log.e("deleaudio", "audoiomqtt");
								LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
										new Intent("noor.vediocalling.filter").putExtra("lorrobex_msg",jsonObject.toString()));
								break;
							case "paint_board":
								Log.e("deleaudio", "paintboartmqtt");
								LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
										new Intent("noor.vediocalling.filter").putExtra("lorrobex_msg",jsonObject.toString()));
								break;
							case "AudioToVideoChange":
								LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
										new Intent("noor.vediocalling.filter").putExtra("lorrobex_msg",jsonObject.toString()));
								break;
							case "audio_to_video":
								LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
										new Intent("noor.vediocalling.filter").putExtra("lorrobex_msg",jsonObject.toString()));
								break;
							case "start_call":
							case "call_response":
								// A call setup or answer marks an incoming call as active; the
								// webrtc branch below clears it again.
								mApplication.seteliminateMultipleIncomingCalls(true);
								if(jsonObject.has("type")) {
									if(jsonObject.getString("type").equals("webrtc")) {
										stopService(new Intent(getApplicationContext(),
												CallConnectionStatusServiceNew.class));
										mApplication.seteliminateMultipleIncomingCalls(false);
										mApplication.setCallStartedRequesttoElimateMultiUserCallConnection(false);
										if(LorrobexApplication.getInstance().getLorrobexPrefManager().getCAllAcceptedinNotification()) {
											// Fetches the matching broadcast PendingIntent
											// (request code 0) and cancels it.
											PendingIntent pendingIntent = PendingIntent.getBroadcast(MQTTSubscriptionService.this, 0, new Intent(MQTTSubscriptionService.this, OnCallActivityNew.class), PendingIntent.FLAG_UPDATE_CURRENT);
											pendingIntent.cancel();

										}
									}
								}
								 // The screen-off listeners are told only when the call was not
								 // accepted from the notification.
								 if(LorrobexApplication.getInstance().getLorrobexPrefManager().getCAllAcceptedinNotification() == false) {
									LorrobexApplication.getInstance().getLorrobexPrefManager().setCAllAcceptedinNotification(false);
									LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
											new Intent("lorrobex_sharing_screenoff").putExtra("lorrobex_msg",jsonObject.toString()));
								}

								// Codes 3 and 4 both record the call as completed, clear the call
								// flags and end the sharing session. Code 3 shows "User is busy",
								// while 4 shows "Call Ended" and also informs the call screen. Any
								// other code changes nothing here.
								if(jsonObject.has("operation_code")) {
									int operationCode = jsonObject.getInt("operation_code");
									final LorrobexApplication mApplication1 = LorrobexApplication.getInstance();
									switch (operationCode) {
										case 3:
											LorrobexApplication.getInstance().updateCallHistory(CallStatus.COMPLETED, 0);
											mApplication1.seteliminateMultipleIncomingCalls(false);
											mApplication1.setSenderDeviceId(null);
											mApplication1.setCallStartedRequesttoElimateMultiUserCallConnection(false);
											mApplication1.setReceiverAcceptedCall(false);
											Utils.endLorrobexSharingSession(getBaseContext());
											Toast.makeText(getApplicationContext(), "User is busy", Toast.LENGTH_LONG).show();
											break;
										case 4:
											LorrobexApplication.getInstance().updateCallHistory(CallStatus.COMPLETED, 0);
											mApplication1.seteliminateMultipleIncomingCalls(false);
											mApplication1.setCallStartedRequesttoElimateMultiUserCallConnection(false);
											mApplication1.setSenderDeviceId(null);
											mApplication1.setReceiverAcceptedCall(false);
											Toast.makeText(getBaseContext(), "Call Ended", Toast.LENGTH_LONG).show();
											Utils.endLorrobexSharingSession(getBaseContext());
											LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
													new Intent("noor.vediocalling.filter").putExtra("lorrobex_msg",jsonObject.toString()));

											break;
									}
								}

								String from = null;
								// The call type is stored unless it names the multi-device case.
								if(jsonObject.has("call_type")) {
									from = jsonObject.getString("call_type");
									if(!from.contains("MultiDeviceSameUser")) {
										LorrobexApplication.getInstance().setCallType(from);
									}
								}
								// Another device of the same user answered. If this device has not
								// accepted, its ringing dialog is closed and a toast names the
								// caller.
								if(from != null && from.equalsIgnoreCase("MultiDeviceSameUser")) {
									if(!LorrobexApplication.getInstance().isReceiverAcceptedCall) {
										Log.e("multiple device user", jsonObject.toString());
										IncomingCallDialog incomingCallDialog = LorrobexApplication.getInstance().getIncomingCallDialog();
										if(incomingCallDialog != null && incomingCallDialog.isShowing()) {
											incomingCallDialog.stopRingtone();
											incomingCallDialog.dismiss();
											LorrobexApplication.getInstance().setCheckedCallPermission(false);
											mApplication.setCallStartedRequesttoElimateMultiUserCallConnection(false);
											mApplication.seteliminateMultipleIncomingCalls(false);
											String toastMessage = String.format(getResources()
													.getString(R.string.user_is_on_another_call), LorrobexApplication.getInstance().getCallerContact().getName());
											Toast.makeText(getApplicationContext(), toastMessage,Toast.LENGTH_LONG).show();
										}
									}
									Log.e("delemessageArrived", "2");
									break;
								} else {
									Log.e("delemessageArrived", "78797");
									// Nothing more happens unless the user is AVAILABLE. A webrtc
									// message then ends the call on this side and closes any
									// ringing dialog.
									if(LorrobexApplication.getInstance().getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
										if(jsonObject.has("type")) {
											if(jsonObject.getString("type").equals("webrtc")) {
												LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
														new Intent("noor.vediocalling.filter").putExtra("lorrobex_msg",jsonObject.toString()));
												Toast.makeText(getBaseContext(), "Call Ended", Toast.LENGTH_LONG).show();
												LorrobexApplication.getInstance().setSenderDeviceId(null);
												mApplication.setCallStartedRequesttoElimateMultiUserCallConnection(false);
												mApplication.seteliminateMultipleIncomingCalls(false);
												IncomingCallDialog incomingCallDialog = LorrobexApplication.getInstance().getIncomingCallDialog();
												if(incomingCallDialog != null && incomingCallDialog.isShowing()) {
													incomingCallDialog.stopRingtone();
													LorrobexApplication.getInstance().setCheckedCallPermission(false);
													incomingCallDialog.dismiss();
												}
												Log.e("messageArrived", "4");
												break;
											}
										}
										// In the foreground on a device with camera autofocus, a
										// response 5 shows the no-call-feature dialog and a 6
										// shows busy. Anything else is passed to both the sharing
										// and the call listeners. In the background nothing is
										// shown.
										if(!UserFunctions.isAppIsInBackground(getApplicationContext())){
											if(LorrobexApplication.getInstance().getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE
													&&  Utils.isCameraAutoFocusAvailable(getApplicationContext())) {
												if(jsonObject.has("call_response") &&
														jsonObject.getString("call_response").equalsIgnoreCase("5")) {
													mApplication.seteliminateMultipleIncomingCalls(false);
													mApplication.setCallStartedRequesttoElimateMultiUserCallConnection(false);
													UserFunctions.setCustomDialog(LorrobexActivity.staticMainActivityContext, "Lumora", "Sorry, you cannot connect to the Lumora user as they don't have access to the Call feature", "Ok", "", 0, null, true);
													LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
																new Intent("noor.vediocalling.filter").putExtra("lorrobex_msg",jsonObject.toString()));
													LorrobexApplication.getInstance().setSenderDeviceId(null);
													break;
												}else if(jsonObject.has("call_response") &&
														jsonObject.getString("call_response").equalsIgnoreCase("6")) {
													mApplication.seteliminateMultipleIncomingCalls(false);
													mApplication.setCallStartedRequesttoElimateMultiUserCallConnection(false);
													Toast.makeText(getApplicationContext(), "User is busy", Toast.LENGTH_LONG).show();
													LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
																new Intent("noor.vediocalling.filter").putExtra("lorrobex_msg",jsonObject.toString()));
													LorrobexApplication.getInstance().setSenderDeviceId(null);
													break;
												}
												LorrobexApplication.getInstance().onPageChangePublish = false;
												LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
														new Intent("lorrobex_sharing").putExtra("lorrobex_msg",jsonObject.toString()));

												LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
														new Intent("noor.vediocalling.filter").putExtra("lorrobex_msg",jsonObject.toString()));
												Log.e("delemessageArrived", "5tryrur4");
												break;
											} else {
												// A device without autofocus tells the user who is
												// calling and that calls are not supported here.
												if(jsonObject.has("sender_name")) {
													String senderName = jsonObject.getString("sender_name");
													LorrobexApplication.getInstance().setSenderDeviceId(null);
													UserFunctions.setCustomDialog(LorrobexActivity.staticMainActivityContext, "Lumora", senderName + " is calling. But this feature is not supported in this device", "Ok", "", 0, null, true);
												}
											}
										}
									}
									break;
								}
						}
					}

			} else {
			// Call feature unavailable: answer the caller with 5
			JSONObject json = new JSONObject(message.toString());
			 // A missing "caller_name" or a null message throws into the catch below, and no reply
			 // is sent.
			 String publishId = json.getString("caller_name");
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("topic","call_response");
			jsonObject.put("call_response",5);
			jsonObject.put("OpMsg","CALL");
			publishMsg(publishId, jsonObject.toString(), MQTTSubscriptionService.this);
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs the delivered message and whether delivery completed; an MqttException from reading it
	 * is printed.
	 */
	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
		try {
			Log.e("deliveryComplete", token.getMessage().toString()
					+ "compplite" + token.isComplete());
		} catch (MqttException e) {
			e.printStackTrace();
		}
	}


	/**
	 * The broadcast comes back to mInAppCommunicator, which subscribes the topic and records it
	 * for replay.
	 */
	private void subscribeToNewTopic(String channelName) {
		Intent intent = new Intent(
				"org.calronia.noor.TOPIC_SUBSCRIPTION");
		intent.setAction("org.calronia.noor.TOPIC_SUBSCRIPTION");
		intent.putExtra("topic_name", channelName);
		intent.putExtra("topic_state", 1);
		sendBroadcast(intent);
	}

	/**
	 * When the call was accepted from the notification and a channel was stored, the stored
	 * channel replaces the one passed in. The broadcast is sent through the caller's context.
	 */
	public void subscribeToNewTopic(String channelName, Context context){
		if (LorrobexApplication.getInstance().getLorrobexPrefManager().getCAllAcceptedinFrromNotification() &&
				LorrobexApplication.getInstance().getLorrobexPrefManager().getCAllSubscribedChannel() != null) {
			channelName = LorrobexApplication.getInstance().getLorrobexPrefManager().getCAllSubscribedChannel();
		}
		Log.e("delesubsrcibe", channelName);
		Intent intent = new Intent(
				"org.calronia.noor.TOPIC_SUBSCRIPTION");
		intent.putExtra("topic_name", channelName);
		intent.putExtra("topic_state", 1);
		context.sendBroadcast(intent);
	}

	/**
	 * Clears the accepted-from-notification preference and the incoming-call flag before asking
	 * the receiver to unsubscribe. The channel goes under "publishtopic", the key the receiver
	 * reads.
	 */
	public void unSubScribeTopic(String channelName, Context context) {
		try {
			Log.e("undelesubsrcibe", channelName);
			LorrobexApplication.getInstance().getLorrobexPrefManager().setCAllAcceptedinFromNotification(false);
			LorrobexApplication.getInstance().seteliminateMultipleIncomingCalls(false);
			Intent unsubscribeIntent = new Intent();
			unsubscribeIntent.setAction("org.calronia.noor.UNSUBSCRIBE");
			unsubscribeIntent.putExtra("publishtopic", channelName);
			context.sendBroadcast(unsubscribeIntent);
		}catch (Exception e) {}
	}

	/**
	 * Receiver-side name for the single-topic subscribe.
	 */
	private void subScribeToTopic(String TopicName){
		subscribeToTopic(TopicName);
	}

	/**
	 * Fields are not zero-padded and the month is shifted from 0-based. For example, day 5, month
	 * index 2, 09:07:03 give "5-3-<year> 9:7:3".
	 */
	public String getTime() {

		Calendar cal = Calendar.getInstance();

		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR);

		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		return day + "-" + month + "-" + year + " " + hour + ":" + min
				+ ":" + second;
	}

	/**
	 * Starts from "in background" and clears it only when a match is found. Above API 20 it looks
	 * for a foreground process whose package list contains this package; below that it compares
	 * the top activity of the most recent task.
	 */
	public static boolean isAppIsInBackground(Context context) {
		boolean isInBackground = true;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
			for(ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
				if(processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					for(String activeProcess : processInfo.pkgList) {
						if(activeProcess.equals(context.getPackageName())) {
							isInBackground = false;
						}
					}
				}
			}
		} else {
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			ComponentName componentInfo = taskInfo.get(0).topActivity;
			if (componentInfo.getPackageName().equals(context.getPackageName())) {
				isInBackground = false;
			}
		}
		return isInBackground;
	}

	/**
	 * Same routing as messageArrived, with three differences: the busy reply to a second caller
	 * omits "OpMsg", a call setup or answer also closes any open audio-to-video request dialog,
	 * and a response 5 sends no dialog. When the call feature is unavailable, the reply goes to
	 * the message's owner. The topic parameter is not read.
	 */
	public void processMqttMessage(String topic, String msg) {
		try {
			final LorrobexApplication mApplication = LorrobexApplication.getInstance();
			if(msg != null && LorrobexApplication.getInstance().getRedeem() && UserFunctions.checkCallFeature("CALL", getApplicationContext())) {
				JSONObject jsonObject = new JSONObject(msg);
				mApplication.setCallStartedRequesttoElimateMultiUserOtherCallConnection(false);
				if(jsonObject.toString().contains("incoming_call") || jsonObject.toString().contains("call_response")){
					if(jsonObject.has("call_response") && jsonObject.getString("call_response").equalsIgnoreCase("6")){
						mApplication.seteliminateMultipleIncomingCalls(false);
						mApplication.setCallStartedRequesttoElimateMultiUserCallConnection(false);
						Toast.makeText(getApplicationContext(), "User is busy", Toast.LENGTH_LONG).show();
						LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
								new Intent("noor.vediocalling.filter").putExtra("lorrobex_msg",jsonObject.toString()));
						LorrobexApplication.getInstance().setSenderDeviceId(null);
						return;
					} else if (jsonObject.toString().contains("call_response") && mApplication.geteliminateMultipleIncomingCalls()) {
						mApplication.seteliminateMultipleIncomingCalls(false);
						IncomingCallDialog incomingCallDialog = LorrobexApplication.getInstance().getIncomingCallDialog();
						if(incomingCallDialog != null && incomingCallDialog.isShowing()) {
							incomingCallDialog.stopRingtone();
							LorrobexApplication.getInstance().setCheckedCallPermission(false);
							incomingCallDialog.dismiss();
						}
						mApplication.setCallStartedRequesttoElimateMultiUserCallConnection(false);
					}


					// Already in a call: answer the caller with "busy" (6)
					if(mApplication.getCallStartedRequesttoElimateMultiUserCallConnection() && jsonObject.has("caller_name")) {
						String publishId = jsonObject.getString("caller_name");
						mApplication.setCallStartedRequesttoElimateMultiUserOtherCallConnection(true);
						JSONObject messageObject = new JSONObject();
						messageObject.put("topic","call_response");
						messageObject.put("call_response",6);
						messageObject.put("OpMsg","CALL");
						publishMsg(publishId, messageObject.toString(), MQTTSubscriptionService.this);
						return;
					} else {
						mApplication.setCallStartedRequesttoElimateMultiUserCallConnection(true);
					}
				}
				// Needs "caller_name"; without it getString throws and the outer catch ends
				// processing.
				if(mApplication.geteliminateMultipleIncomingCalls() && LorrobexApplication.getInstance().getUserCurrentSharingState() != UserCurrentSharingState.IN_CALL) {
					String publishId = jsonObject.getString("caller_name");
					JSONObject messageObject = new JSONObject();
					messageObject.put("topic","call_response");
					messageObject.put("call_response",6);
					publishMsg(publishId, messageObject.toString(), MQTTSubscriptionService.this);
				}
				else if(!mApplication.isCallStartedRequesttoElimateMultiUserOtherCallConnection()
						&& mApplication.getCallStartedRequesttoElimateMultiUserCallConnection()){
					String callTopic = jsonObject.getString("topic");
					LorrobexApplication.getInstance().onPageChangePublish = callTopic.equalsIgnoreCase("page_flip");
					switch (callTopic.trim()) {
						case "open_book":
							LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
									new Intent("lorrobex_sharing").putExtra("lorrobex_msg",jsonObject.toString()));
							break;
						case "annotations":
							LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
									new Intent("lorrobex_sharing").putExtra("lorrobex_msg",jsonObject.toString()));
							break;
						case "page_flip":
							JSONObject operationdataJsonObject = jsonObject.getJSONObject("operation_data");
							LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
									new Intent("lorrobex_sharing").putExtra("lorrobex_msg", jsonObject.toString()));
							break;
						case "close_book":
							LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
									new Intent("lorrobex_sharing").putExtra("lorrobex_msg",jsonObject.toString()));
							break;
						case "full_screen":
							LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
									new Intent("lorrobex_sharing").putExtra("lorrobex_msg",jsonObject.toString()));
							break;
						case "video_status":
							LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
									new Intent("noor.vediocalling.filter").putExtra("lorrobex_msg",jsonObject.toString()));
							break;
						case "userin_anothercall":
							Log.e("Call......ANOTHER_CALL", jsonObject.toString());
							LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
									new Intent("lorrobex_sharing").putExtra("lorrobex_msg",jsonObject.toString()));
							break;
						case "audio_status":
							Log.e("deleaudio", "audoiomqtt");
							LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
									new Intent("noor.vediocalling.filter").putExtra("lorrobex_msg",jsonObject.toString()));
							break;
						case "paint_board":
							Log.e("deleaudio", "paintboartmqtt");
							LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
									new Intent("noor.vediocalling.filter").putExtra("lorrobex_msg",jsonObject.toString()));
							break;
						case "AudioToVideoChange":
							LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
									new Intent("noor.vediocalling.filter").putExtra("lorrobex_msg",jsonObject.toString()));
							break;
						case "audio_to_video":
							LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
									new Intent("noor.vediocalling.filter").putExtra("lorrobex_msg",jsonObject.toString()));
							break;
						case "start_call":
						case "call_response":
							mApplication.seteliminateMultipleIncomingCalls(true);
							if(jsonObject.has("type")) {
								if(jsonObject.getString("type").equals("webrtc")) {
									stopService(new Intent(getApplicationContext(),
											CallConnectionStatusServiceNew.class));
									mApplication.seteliminateMultipleIncomingCalls(false);
									mApplication.setCallStartedRequesttoElimateMultiUserCallConnection(false);
									if(LorrobexApplication.getInstance().getLorrobexPrefManager().getCAllAcceptedinNotification()) {
										PendingIntent pendingIntent = PendingIntent.getBroadcast(MQTTSubscriptionService.this, 0, new Intent(MQTTSubscriptionService.this, OnCallActivityNew.class), PendingIntent.FLAG_UPDATE_CURRENT);
										pendingIntent.cancel();
									}
								}
							}
							if(LorrobexApplication.getInstance().getLorrobexPrefManager().getCAllAcceptedinNotification() == false) {
								LorrobexApplication.getInstance().getLorrobexPrefManager().setCAllAcceptedinNotification(false);
								LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
										new Intent("lorrobex_sharing_screenoff").putExtra("lorrobex_msg",jsonObject.toString()));
							}

							// Clearing the static reference after dismissing stops a later message
							// from dismissing the same dialog again.
							if(LorrobexActivity.audioToVideoRequestDialog != null) {
								LorrobexActivity.audioToVideoRequestDialog.dismiss();
								LorrobexActivity.audioToVideoRequestDialog = null;
							}
							if(jsonObject.has("operation_code")) {
								int operationCode = jsonObject.getInt("operation_code");
								final LorrobexApplication mApplication1 = LorrobexApplication.getInstance();
								switch (operationCode) {
									case 3:
										LorrobexApplication.getInstance().updateCallHistory(CallStatus.COMPLETED, 0);
										mApplication1.seteliminateMultipleIncomingCalls(false);
										mApplication1.setSenderDeviceId(null);
										mApplication1.setCallStartedRequesttoElimateMultiUserCallConnection(false);
										mApplication1.setReceiverAcceptedCall(false);
										Utils.endLorrobexSharingSession(getBaseContext());
										Toast.makeText(getApplicationContext(), "User is busy", Toast.LENGTH_LONG).show();
										break;
									case 4:
										LorrobexApplication.getInstance().updateCallHistory(CallStatus.COMPLETED, 0);
										mApplication1.seteliminateMultipleIncomingCalls(false);
										mApplication1.setCallStartedRequesttoElimateMultiUserCallConnection(false);
										mApplication1.setSenderDeviceId(null);
										mApplication1.setReceiverAcceptedCall(false);
										Toast.makeText(getBaseContext(), "Call Ended", Toast.LENGTH_LONG).show();
										Utils.endLorrobexSharingSession(getBaseContext());
										LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
												new Intent("noor.vediocalling.filter").putExtra("lorrobex_msg",jsonObject.toString()));

										break;
								}
							}

							String from = null;
							if(jsonObject.has("call_type")) {
								from = jsonObject.getString("call_type");
								if(!from.contains("MultiDeviceSameUser")) {
									LorrobexApplication.getInstance().setCallType(from);
								}
							}
							if(from != null && from.equalsIgnoreCase("MultiDeviceSameUser")) {
								if(!LorrobexApplication.getInstance().isReceiverAcceptedCall) {
									Log.e("multiple device user", jsonObject.toString());
									IncomingCallDialog incomingCallDialog = LorrobexApplication.getInstance().getIncomingCallDialog();
									if(incomingCallDialog != null && incomingCallDialog.isShowing()) {
										incomingCallDialog.stopRingtone();
										incomingCallDialog.dismiss();
										LorrobexApplication.getInstance().setCheckedCallPermission(false);
										mApplication.setCallStartedRequesttoElimateMultiUserCallConnection(false);
										mApplication.seteliminateMultipleIncomingCalls(false);
										String message = String.format(getResources()
												.getString(R.string.user_is_on_another_call), LorrobexApplication.getInstance().getCallerContact().getName());
										Toast.makeText(getApplicationContext(), message,Toast.LENGTH_LONG).show();
									}
								}
								Log.e("delemessageArrived", "2");
								break;
							} else {
								Log.e("delemessageArrived", "78797");
								if(LorrobexApplication.getInstance().getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
									if(jsonObject.has("type")) {
										if(jsonObject.getString("type").equals("webrtc")) {
											LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
													new Intent("noor.vediocalling.filter").putExtra("lorrobex_msg",jsonObject.toString()));
											Toast.makeText(getApplicationContext(), "Call Ended", Toast.LENGTH_LONG).show();
											LorrobexApplication.getInstance().setSenderDeviceId(null);
											mApplication.setCallStartedRequesttoElimateMultiUserCallConnection(false);
											mApplication.seteliminateMultipleIncomingCalls(false);
											IncomingCallDialog incomingCallDialog = LorrobexApplication.getInstance().getIncomingCallDialog();
											if(incomingCallDialog != null && incomingCallDialog.isShowing()) {
												incomingCallDialog.stopRingtone();
												LorrobexApplication.getInstance().setCheckedCallPermission(false);
												incomingCallDialog.dismiss();
											}
											Log.e("messageArrived", "4");
											break;
										}
									}
									if(!UserFunctions.isAppIsInBackground(getApplicationContext())){
										if(LorrobexApplication.getInstance().getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE
												&&  Utils.isCameraAutoFocusAvailable(getApplicationContext())) {
											if(jsonObject.has("call_response") &&
													jsonObject.getString("call_response").equalsIgnoreCase("5")) {
												mApplication.seteliminateMultipleIncomingCalls(false);
												mApplication.setCallStartedRequesttoElimateMultiUserCallConnection(false);
												LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
														new Intent("noor.vediocalling.filter").putExtra("lorrobex_msg",jsonObject.toString()));
												LorrobexApplication.getInstance().setSenderDeviceId(null);
												break;
											}else if(jsonObject.has("call_response") &&
													jsonObject.getString("call_response").equalsIgnoreCase("6")) {
												mApplication.seteliminateMultipleIncomingCalls(false);
												mApplication.setCallStartedRequesttoElimateMultiUserCallConnection(false);
												Toast.makeText(getApplicationContext(), "User is busy", Toast.LENGTH_LONG).show();
												LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
														new Intent("noor.vediocalling.filter").putExtra("lorrobex_msg",jsonObject.toString()));
												LorrobexApplication.getInstance().setSenderDeviceId(null);
												break;
											}
											LorrobexApplication.getInstance().onPageChangePublish = false;
											LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
													new Intent("lorrobex_sharing").putExtra("lorrobex_msg",jsonObject.toString()));

											LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
													new Intent("noor.vediocalling.filter").putExtra("lorrobex_msg",jsonObject.toString()));
											Log.e("delemessageArrived", "5tryrur4");
											break;
										} else {
											if(jsonObject.has("sender_name")) {
												String senderName = jsonObject.getString("sender_name");
												LorrobexApplication.getInstance().setSenderDeviceId(null);
												UserFunctions.setCustomDialog(LorrobexActivity.staticMainActivityContext, "Lumora", senderName + " is calling. But this feature is not supported in this device", "Ok", "", 0, null, true);
											}
										}
									}
								}
								break;
							}
					}
				}
			} else {
				// Call feature unavailable: answer the owner with 5
				JSONObject json = new JSONObject(msg);
				if(json.has("caller_name"))
					json.getString("caller_name");
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("topic","call_response");
				jsonObject.put("call_response",5);
				jsonObject.put("OpMsg","CALL");
				// The reply target comes from the "owner" field rather than the caller;
				// getReceipentPublishId returns null when no owner can be read.
				publishMsg(getReceipentPublishId(json), jsonObject.toString(), MQTTSubscriptionService.this);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Splits "owner" on underscores and joins the first two parts with a slash. For example,
	 * "12_34" gives "12/34" and "12_34_x" also gives "12/34". A value with no underscore throws
	 * inside the try and gives null, as does a missing owner.
	 */
	public String getReceipentPublishId(JSONObject jsonObject) {
		try {
			if(jsonObject.has("owner")) {
				String owner = jsonObject.getString("owner");
				String[] owners = owner.split("_");
				return owners[0] + "/" + owners[1];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
