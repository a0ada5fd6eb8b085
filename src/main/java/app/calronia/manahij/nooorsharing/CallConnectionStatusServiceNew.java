/*
 * Runs an audio or video call inside a floating overlay window. onCreate inflates the overlay,
 * binds its views, initializes both video renderers on one shared EGL context and starts the call
 * kind chosen by callType. Both kinds go through callVideoStart, which builds the WebRTC
 * parameters, signaling client and peer connection factory, and then startCall, which joins the
 * room and starts the audio manager. Signaling and peer-connection callbacks are moved to the UI
 * thread, where they drive the offer, answer and ICE exchange. Control messages arrive as local
 * broadcasts on FILTER and replies leave over MQTT, while most call state lives in the
 * LorrobexApplication singleton.
 */
package app.calronia.manahij.nooorsharing;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.LayerDrawing;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.ResizableView;
import app.calronia.manahij.callhistory.CallStatus;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.store.utils.UserFunctions;

import com.artifex.mupdf.SaveEleDraw;
import com.couchbase.lite.CBLDocumentConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import kr.pe.burt.android.lib.androidoperationqueue.AndroidOperation;

import org.appspot.apprtc.AppRTCAudioManager;
import org.appspot.apprtc.AppRTCAudioManager.AudioDevice;
import org.appspot.apprtc.AppRTCAudioManager.AudioManagerEvents;
import org.appspot.apprtc.AppRTCClient;
import org.appspot.apprtc.AppRTCClient.RoomConnectionParameters;
import org.appspot.apprtc.AppRTCClient.SignalingParameters;
import org.appspot.apprtc.CallFragment;
import org.appspot.apprtc.CpuMonitor;
import org.appspot.apprtc.DirectRTCClient;
import org.appspot.apprtc.PeerConnectionClient;
import org.appspot.apprtc.PeerConnectionClient.DataChannelParameters;
import org.appspot.apprtc.PeerConnectionClient.PeerConnectionParameters;
import org.appspot.apprtc.WebSocketRTCClient;
import org.json.JSONObject;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.RendererCommon;
import org.webrtc.RendererCommon.ScalingType;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSink;

import page.NPage;

/**
 * The service is its own click listener for the overlay controls and the event sink for both the
 * signaling client and the peer connection client, so every call callback lands on this one
 * instance and shares its fields.
 */
public class CallConnectionStatusServiceNew extends Service implements View.OnClickListener,
        AppRTCClient.SignalingEvents, PeerConnectionClient.PeerConnectionEvents,
        CallFragment.OnCallEvents,SaveEleDraw {
    /**
     * True while the local camera view is shown as on. The video button sends the negation of this
     * value as VideoEnable and then flips it. enableVideoCall and a "positive" reply set it true;
     * enableAudioCall and a "negative" reply set it false.
     */
    boolean isvedio = true;

    public final float BOARD_WIDTH = 854;
    public final float BOARD_HEIGHT = 480;

    public final int VIEW_WIDTH = 249;
    public final int VIEW_HEIGHT = 140;
    private static final float IMG_PADDING = 0;
    /**
     * Action the receiver is registered for in onCreate. Senders must use LocalBroadcastManager
     * with this exact action, so only components in the same process can reach msgreceiver.
     */
    public static final String FILTER = "noor.vediocalling.filter";
    /**
     * Assigned in onCreate and dereferenced by nearly every handler here, so no handler may run
     * before onCreate. It holds the state shared with other screens: sharing state, MQTT channels,
     * caller contact, call flags and saved view references.
     */
    LorrobexApplication lorrobexApplication;
    private int REPOSITION_2 = 5;
    private static final int MOVE_LEFT_TOP_2 = 1;
    private static final int MOVE_TOP_RIGHT_2 = 2;
    private static final int MOVE_RIGHT_BOTTOM_2 = 3;
    private static final int MOVE_BOTTOM_LEFT_2 = 4;

    private PointF DownPT_repos = null;
    private PointF StartPT_repos = null;
    private PointF DownPT = null;
    private PointF StartPT = null;
    private int movmentType2;
    private int move_distance = 20;
    private int X;
    private int Y;

    private float rowY2;
    private float rowX2;

    /**
     * Shown while this side waits for the peer to answer an audio-to-video request. It is hidden
     * again when the "audio_to_video" reply arrives, whichever answer it carries.
     */
    TextView switchAudioToVideoMsgTxtView;

    boolean isSwitchedFromAudioToVideo;
    /**
     * A fresh instance is created in onCreate. The publish helpers fall back to the instance held
     * by the application object if this field is ever null.
     */
    MQTTSubscriptionService mqttSubscriptionService;
    /**
     * Set true by startCall and false by endCall and doEndVideoCall. The delayed restart in
     * onIceDisconnected reads it, so a call ended during that delay is not reconnected.
     */
    boolean callStarted = false;
    boolean audiostarted = false;
    boolean isRecieved;
    boolean isCallAccepted;
    private int actionBarHeight;
    /**
     * Parsed from the application's call-type string in onCreate. startCallVA maps 0 and 1 to an
     * audio call and 2 to a video call; any other value starts neither.
     */
    int callType;
    private static final String TAG = "CallRTCClient";
    // Peer connection statistics callback period in ms.
    private static final int STAT_CALLBACK_PERIOD = 1000;

    private boolean iceConnected;
    /**
     * Latches the first error. reportError checks and sets it on the UI thread, so later errors
     * for the life of this instance neither show a second dialog nor disconnect a second time.
     */
    private boolean isError;
    private boolean isSwappedFeeds;
    private Toast logToast;
    private boolean callControlFragmentVisible = true;
    /**
     * Set in startCall just before joining the room. The delays logged by the callbacks are
     * measured from this moment.
     */
    private long callStartedTimeMs = 0;
    /**
     * Mirrors whether the local audio track is enabled. onToggleMic flips it only while a peer
     * connection exists, and enableVideoCall sets it true directly.
     */
    private boolean micEnabled;
    /**
     * callVideoStart forces this to false, so createVideoCapturer always takes the camera path for
     * calls started here.
     */
    private boolean screencaptureEnabled = false;
    /**
     * Static, so the screen-capture permission result outlives any one service instance.
     * createScreenCapturer refuses to build a capturer unless the code equals Activity.RESULT_OK.
     */
    private static Intent mediaProjectionPermissionResultData;
    private static int mediaProjectionPermissionResultCode;
    /**
     * callVideoStart sets this to 0, and the auto-hangup timer is scheduled only for values above
     * 0, so that timer is never armed.
     */
    private int runTimeMs;
    private boolean activityRunning;
    /**
     * Set true in callVideoStart. While true, disconnectWithErrorMessage tears down at once
     * instead of waiting for the user to press OK in a dialog.
     */
    private boolean commandLineRun;
    private RelativeLayout.LayoutParams layoutParams1;
    private float width;
    private float height;
    private float screenWidth;
    private float screenHeight;
    private float screenRatio;
    /**
     * Root of the overlay, inflated in onCreate and added to the window manager in
     * setTouchlistener. doEndVideoCall, endCall and onTaskRemoved remove it from the window.
     */
    View mFloatingView;
    /**
     * Set by a bound client through registerClient.
     */
    Activity activity;
    private WindowManager mWindowManager;
    /**
     * Created by endCallAfterSomeTime to hold the 30-second timeout. endCall removes all of its
     * pending callbacks so the timeout cannot fire after the call has already ended.
     */
    Handler handler;


    // List of mandatory application permissions.
    private static final String[] MANDATORY_PERMISSIONS = {
            "android.permission.MODIFY_AUDIO_SETTINGS", "android.permission.RECORD_AUDIO",
            "android.permission.INTERNET"};

    static {
        // Loads native libraries once, when the class is initialized. An UnsatisfiedLinkError is
        // only logged, so the class still loads and any failure surfaces later, at the first
        // native call.
        try {
            System.loadLibrary("c++_shared");
            System.loadLibrary("boringssl.cr");
            System.loadLibrary("protobuf_lite.cr");
        } catch (UnsatisfiedLinkError e) {
            org.webrtc.Logging.w(TAG, "Failed to load native dependencies: ", e);
        }
    }

    /**
     * Container for the drawing pad. onCreate adds resizableView to it and sets it INVISIBLE; the
     * drawing handlers switch it between VISIBLE and GONE.
     */
    RelativeLayout mainFrame;
    ResizableView resizableView;

    LinearLayout primary_view;
    RelativeLayout primary_layout;
    RelativeLayout secondLayout, videoView;
    private SurfaceViewRenderer pipRenderer;
    private SurfaceViewRenderer fullscreenRenderer;
    LorrobexTextView drawing, closeDrawingPad;
    LorrobexTextView eraser, paint;
    View callStatusView;
    RelativeLayout paintLayout;
    boolean isAudioToVideoRequest;
    // Controls
    LorrobexTextView txtVideoCall,textAudioCall;
    RelativeLayout txtCallDisconnection;

    Dialog audioToVideoRequestDialog = null;

    ProgressBar progressDialog, progressDialog2;
    String connectType;
    /**
     * Shows the caller contact's email once startCallVA runs, and only when the contact and its
     * email are both present.
     */
    LorrobexTextView circle_text;


    /**
     * Handles call-control messages delivered as local broadcasts on FILTER. The "lorrobex_msg" extra
     * is a JSON string dispatched on its trimmed "topic". Any parse or view error is swallowed by
     * the outer catch, so a bad message is dropped silently.
     */
    BroadcastReceiver msgreceiver = new BroadcastReceiver() {
        // Runs on the main thread, because LocalBroadcastManager delivers to receivers there, so
        // the view changes below need no thread hop.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e("deletag", "endcall");
                if (intent.getExtras() != null) {
                    String m = intent.getExtras().getString("lorrobex_msg");
                    JSONObject msg = new JSONObject(m);
                    // Dispatches on the trimmed topic. A topic with no matching case leaves all
                    // state unchanged.
                    switch (msg.getString("topic").trim()) {
                        case "call_response":
                            // Android's JSONObject.getString converts a number to its text, so
                            // both the integer sent by doSendEndCallNotification and a string
                            // value parse here. A value of 2 or above 6 matches no case and is
                            // ignored.
                            int callResponse = Integer.parseInt(msg.getString("call_response"));
                            switch (callResponse) {
                                // The callee accepted: the shared state becomes IN_CALL, which
                                // unlocks the mute, video and drawing buttons, and the status dot
                                // turns green.
                                case 1:
                                    lorrobexApplication.setUserCurrentSharingState(UserCurrentSharingState.IN_CALL);
                                    callStatusView.setBackground(getResources()
                                            .getDrawable(R.drawable.paint_circle_green));
                                    break;
                                // The other side ended the call. The flags that block a second
                                // incoming call are cleared, and the MQTT subscription moves from
                                // the call channel back to this user's own key topic, so new calls
                                // can reach this device.
                                case 4:
                                    lorrobexApplication.seteliminateMultipleIncomingCalls(false);
                                    LorrobexApplication.getInstance().getLorrobexPrefManager()
                                            .setCAllAcceptedinFromNotification(false);
                                    lorrobexApplication.setReceiverAcceptedCall(false);
                                    lorrobexApplication.setCallStartedRequesttoElimateMultiUserCallConnection(false);
                                    if (lorrobexApplication.getSubscribeChannel() != null) {
                                        mqttSubscriptionService.unSubScribeTopic(lorrobexApplication.getSubscribeChannel(),
                                                getBaseContext());
                                    }
                                    mqttSubscriptionService.subscribeToNewTopic(LorrobexApplication.
                                                    getInstance().getKeyvalue(),
                                            getApplicationContext());

                                    // Any exception from endCall is swallowed here, so the red dot
                                    // and the "Call Ended" toast below still follow.
                                    try {
                                        endCall();
                                    }catch(Exception e) {
                                    }
                                    lorrobexApplication.setSenderDeviceId(null);
                                    callStatusView.setBackground(getResources()
                                            .getDrawable(R.drawable.paint_circle_red));
                                    Toast.makeText(getBaseContext(), "Call Ended", Toast.LENGTH_LONG).show();
                                    break;
                                // Codes 5 and 6 share the same teardown, but only code 5 shows the
                                // no-access dialog. The dialog is first tried with the main
                                // activity's context; if that returns null it is shown again with
                                // the receiver's context.
                                case 5:
                                case 6:
                                    if (callResponse == 5 && UserFunctions.setCustomDialog(MainActivity.staticMainActivityContext,
                                            "Example App",
                                            "Sorry, you cannot connect to the Example App user as they don't have access to the Call feature",
                                            "Ok","",0,null,true)==null) {
                                        UserFunctions.setCustomDialog(context, "Example App",
                                                "Sorry, you cannot connect to the Example App user as they don't have access to the Call feature",
                                                "Ok", "", 0, null, true);
                                    }
                                    lorrobexApplication.setSenderDeviceId(null);
                                    lorrobexApplication.seteliminateMultipleIncomingCalls(false);
                                    lorrobexApplication.setCallStartedRequesttoElimateMultiUserCallConnection(false);
                                    LorrobexApplication.getInstance().getLorrobexPrefManager()
                                            .setCAllAcceptedinFromNotification(false);
                                    endCall();
                                    callStatusView.setBackground(getResources()
                                            .getDrawable(R.drawable.paint_circle_red));
                                    break;
                                // Code 3 means the callee rejected the call. After the same
                                // teardown as the other codes, the caller's name is formatted into
                                // call_rejected and shown as a toast.
                                case 3:
                                    lorrobexApplication.seteliminateMultipleIncomingCalls(false);
                                    lorrobexApplication.setCallStartedRequesttoElimateMultiUserCallConnection(false);
                                    lorrobexApplication.setSenderDeviceId(null);
                                    LorrobexApplication.getInstance().getLorrobexPrefManager()
                                            .setCAllAcceptedinFromNotification(false);
                                    endCall();
                                    callStatusView.setBackground(getResources()
                                            .getDrawable(R.drawable.paint_circle_red));
                                    String refuseMsg = String.format(getResources()
                                            .getString(R.string.call_rejected), lorrobexApplication
                                            .getCallerContact().getName());
                                    Toast.makeText(getBaseContext(), refuseMsg, Toast.LENGTH_LONG).show();
                                    break;
                            }
                            break;
                        case "AudioToVideoChange":
                            // The peer asked to turn this audio call into video. While this flag
                            // is true, the mute, video, drawing and disconnect handlers return
                            // early or skip their work, until a "positive" or "negative" reply
                            // clears it.
                            isAudioToVideoRequest = true;
                            String titleMsg = String.format(getResources().getString(
                                    R.string.video_call_request), lorrobexApplication
                                    .getCallerContact().getName());
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("topic", "showDialog");
                            jsonObject.put("recievedMsg", titleMsg);
                            // The prompt is not shown here. The text goes out as a "showDialog"
                            // broadcast on the ShowDialog action, and the listener of that action
                            // answers by sending "positive" or "negative" back through FILTER.
                            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(
                                    new Intent("lorrobex_sharing" + ".ShowDialog")
                                            .putExtra("lorrobex_msg", jsonObject.toString()));
                            // disconnect() nulls the renderer and layout fields. They are restored
                            // here from the copies kept in LorrobexApplication before any later
                            // message touches them.
                            getLayoutIfNull();
                            break;
                        // Mirrors the peer's drawing pad. Code 5 opens the pad and 6 closes it, 10
                        // replays a stroke and 11 replays an erase. Errors are logged here and do
                        // not reach the outer catch.
                        case "paint_board":
                            Log.e("deleaudio", "PAINT_BOARD");
                            try {
                                JSONObject operation = null;
                                if (msg.has("operation_data")) {
                                    operation = msg.getJSONObject("operation_data");
                                }
                                // Stays 0 when operation_data or typeOfAnnotation is missing, and
                                // 0 matches no case below, so such a message changes nothing.
                                int typeOfdrawing = 0;
                                if (operation != null && operation.has("typeOfAnnotation")) {
                                    typeOfdrawing = operation.getInt("typeOfAnnotation");
                                }
                                switch (typeOfdrawing) {
                                    case 5:
                                        resizableView.setLayParams();
                                        mainFrame.setVisibility(View.VISIBLE);
                                        closeDrawingPad.setVisibility(View.VISIBLE);
                                        drawing.setVisibility(View.GONE);
                                        enableDrawing();
                                        break;
                                    case 6:
                                        mainFrame.setVisibility(View.GONE);
                                        closeDrawingPad.setVisibility(View.GONE);
                                        drawing.setVisibility(View.VISIBLE);
                                        break;
                                    case 10:
                                        // The whole raw message string m is passed on, not only
                                        // operation_data, so the drawing layer parses the full
                                        // envelope itself.
                                        resizableView.getLayerDrawing().startDrawFromDrawingPad(m);
                                        break;
                                    case 11:
                                        resizableView.getLayerDrawing().publishEraseDrawingFromDrawingPad(m);
                                        break;
                                }
                            } catch (Exception e) {
                                Log.e("delePaint", e.getMessage());
                                e.printStackTrace();
                            }
                            break;
                        case "video_status":
                            // The peer toggled its camera. A missing operation_data or VideoEnable
                            // makes getJSONObject or getBoolean throw, which the outer catch drops
                            // silently.
                            boolean enableVideo = msg.getJSONObject("operation_data")
                                    .getBoolean("VideoEnable");
                            getLayoutIfNull();
                            if (!enableVideo) {
                                fullscreenRenderer.setVisibility(View.GONE);
                                primary_layout.setVisibility(View.GONE);
                                String disableVideo = String.format(getResources()
                                        .getString(R.string.video_pasued), lorrobexApplication
                                        .getCallerContact().getName());
                                Toast.makeText(getBaseContext(), disableVideo, Toast.LENGTH_LONG).show();
                                // primary_layout was hidden just above, so this test reduces to
                                // whether pipRenderer is visible. With the local preview also
                                // hidden, the whole primary_view is hidden; otherwise it stays
                                // shown for the preview alone.
                                if (pipRenderer.getVisibility() != View.VISIBLE
                                        && primary_layout.getVisibility() != View.VISIBLE) {
                                    primary_view.setVisibility(View.GONE);
                                    break;
                                }
                                primary_view.setVisibility(View.VISIBLE);
                            } else {
                                fullscreenRenderer.setVisibility(View.VISIBLE);
                                primary_layout.setVisibility(View.VISIBLE);
                                primary_view.setVisibility(View.VISIBLE);
                                String enablevideo = String.format(getResources()
                                        .getString(R.string.video_enabled), lorrobexApplication
                                        .getCallerContact().getName());
                                Toast.makeText(getBaseContext(), enablevideo, Toast.LENGTH_LONG).show();
                            }
                            break;
                        case "audio_status":
                            Log.e("deleaudio", "audoio");
                            // A missing operation_data or mute_audio key counts as unmuted, so the
                            // "unmuted" toast is shown.
                            boolean muted = false;
                            JSONObject operation1 = null;
                            if (msg.has("operation_data")) {
                                if ((operation1 = msg.getJSONObject("operation_data")) != null
                                        && operation1.has("mute_audio")) {
                                    muted = operation1.getBoolean("mute_audio");
                                }
                            }
                            if (!muted) {
                                String unmute = String.format(getResources()
                                        .getString(R.string.unmuted_call), lorrobexApplication
                                        .getCallerContact().getName());
                                Toast.makeText(getBaseContext(), unmute, Toast.LENGTH_LONG).show();
                            } else {
                                String muteText = String.format(getResources()
                                        .getString(R.string.muted_call), lorrobexApplication
                                        .getCallerContact().getName());
                                Toast.makeText(getBaseContext(), muteText, Toast.LENGTH_LONG).show();
                            }
                            break;
                        // This user accepted the peer's switch request. Nothing changes unless all
                        // five restored views are non-null; when they are, the video views appear
                        // and is_switched=true is sent back.
                        case "positive":
                            if (fullscreenRenderer != null && primary_layout != null
                                    && secondLayout != null && pipRenderer != null
                                    && primary_view != null) {
                                fullscreenRenderer.setVisibility(View.VISIBLE);
                                primary_view.setVisibility(View.VISIBLE);
                                txtVideoCall.setText(getResources().getString(R.string.video_icon));
                                pipRenderer.setVisibility(View.VISIBLE);
                                primary_layout.setVisibility(View.VISIBLE);
                                isvedio = true;
                                secondLayout.setVisibility(View.VISIBLE);
                                isAudioCall = false;
                                isSwitchedFromAudioToVideo = true;
                                isAudioToVideoRequest = false;
                                Log.e("deletag", "POSITIVE_BUTTON");
                                publishToSwitchAudioToVideo(true);
                            }
                            break;
                        // This user declined the switch request. The request flag is cleared so
                        // the controls work again, and is_switched=false is sent back to the peer.
                        case "negative":
                            try {
                                isvedio = false;
                                isSwitchedFromAudioToVideo = false;
                                isAudioToVideoRequest = false;
                                publishToSwitchAudioToVideo(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // The peer's answer to a request this side sent. true moves the call to
                        // the video layout and false keeps it audio-only with a toast; a message
                        // without is_switched is ignored.
                        case "audio_to_video":
                            if (msg.has("is_switched")) {
                                boolean isSwitched = msg.getBoolean("is_switched");
                                if (isSwitched) {
                                    isAudioCall = false;
                                    primary_view.setVisibility(View.VISIBLE);
                                    fullscreenRenderer.setVisibility(View.VISIBLE);
                                    primary_view.setVisibility(View.VISIBLE);
                                    txtVideoCall.setText(getResources().getString(R.string.video_icon));
                                    pipRenderer.setVisibility(View.VISIBLE);
                                    secondLayout.setVisibility(View.VISIBLE);
                                    primary_layout.setVisibility(View.VISIBLE);
                                    switchAudioToVideoMsgTxtView.setVisibility(View.GONE);
                                } else {
                                    isAudioCall = true;
                                    switchAudioToVideoMsgTxtView.setVisibility(View.GONE);
                                    primary_view.setVisibility(View.GONE);
                                    String deniedMsg = String.format(getResources()
                                            .getString(R.string.enable_video_denied), LorrobexApplication.getInstance()
                                            .getCallerContact().getName());
                                    Toast.makeText(getBaseContext(), deniedMsg, Toast.LENGTH_LONG).show();
                                }
                            }
                            break;
                        // Accepted without any action.
                        case "alert_dismiss":
                            break;
                    }
                }
            }catch(Exception e) {
            }
        }
    };

    /**
     * Starts the call that matches callType, then fills the caller label. Exceptions are printed,
     * so a failed start leaves the overlay visible in whatever state it reached.
     */
    private void startCallVA() {
        try {

            if(callType == 0){
                enableAudioCall();
            }else if(callType == 1){
                enableAudioCall();
            }else if(callType == 2){
                enableVideoCall();
            }
            if(lorrobexApplication!=null){
                if(lorrobexApplication.getCallerContact()!=null&&lorrobexApplication.getCallerContact().getEmail()!=null){
                    circle_text.setText(lorrobexApplication.getCallerContact().getEmail());
                }

            }


        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by enableAudioCall. The first press of the video button clears it and sets isvedio, so
     * that press is treated as turning video on.
     */
    boolean isAudio = false;


    /**
     * Runs on the UI thread after ICE connects. It returns early when the peer connection is gone
     * or an error has latched. Otherwise it starts stats callbacks, routes the feeds and hides
     * both spinners.
     */
    private void callConnected() {
        final long delta = System.currentTimeMillis() - callStartedTimeMs;
        Log.i(TAG, "Call connected: delay=" + delta + "ms");
        if (peerConnectionClient == null || isError) {
            return;
        }
        // Enable statistics callback.
        peerConnectionClient.enableStatsEvents(true, STAT_CALLBACK_PERIOD);
        // Routes the local frames to pipRenderer and the remote frames to fullscreenRenderer,
        // replacing the null targets that disconnect leaves behind.
        setSwappedFeeds(false /* isSwappedFeeds */);

        if (progressDialog != null) {
            progressDialog.setVisibility(View.GONE);
        }
        if (progressDialog2 != null) {
            progressDialog2.setVisibility(View.GONE);
        }
    }

    // Disconnect from remote resources, dispose of local resources, and exit.
    private void disconnectWithErrorMessage(final String errorMessage) {
        // When either flag shows that no user interaction is expected, teardown happens at once.
        // Otherwise a non-cancelable dialog shows the message and disconnect runs only after OK is
        // pressed.
        if (commandLineRun || !activityRunning) {
            disconnect();

        } else {
            new AlertDialog.Builder(this)
                    .setTitle(getText(R.string.channel_error_title))
                    .setMessage(errorMessage)
                    .setCancelable(false)
                    .setNeutralButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    disconnect();
                                }
                            })
                    .create()
                    .show();
        }
    }

    // Cancels the pending toast, if any.
    private void logAndToast(String msg) {
        // Only cancels the current toast, if one exists; the msg argument is not shown or logged.
        if (logToast != null) {
            logToast.cancel();
        }

    }

    /**
     * The check and set of isError both happen on the UI thread, so when errors arrive from
     * several threads, only the first one reaches disconnectWithErrorMessage.
     */
    private void reportError(final String description) {
        AndroidOperation.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isError) {
                    isError = true;
                    disconnectWithErrorMessage(description);
                }
            }
        });
    }

    @TargetApi(21)
    private VideoCapturer createScreenCapturer() {
        // Without a granted projection result, an error is reported and no capturer is returned.
        if (mediaProjectionPermissionResultCode != Activity.RESULT_OK) {
            reportError("User didn't give permission to capture the screen.");
            return null;
        }
        // If the projection stops later, for example when the permission is revoked, onStop
        // reports it as an error, which disconnects the call.
        return new ScreenCapturerAndroid(
                mediaProjectionPermissionResultData, new MediaProjection.Callback() {
            @Override
            public void onStop() {
                reportError("User revoked permission to capture the screen.");
            }
        });
    }

    /**
     * Always true, so createVideoCapturer never takes its texture-only error branch.
     */
    private boolean captureToTexture() {
        return true;
    }

    /**
     * Returns null after reporting an error whenever no capturer can be built.
     * onConnectedToRoomInternal passes that null on to createPeerConnection.
     */
    private VideoCapturer createVideoCapturer() {
        final VideoCapturer videoCapturer;
        // Screen capture is turned off in callVideoStart, so in practice the camera2 path below is
        // used.
        if (screencaptureEnabled) {
            return createScreenCapturer();
        } else if (!captureToTexture()) {
            reportError(getString(R.string.camera2_texture_only_error));
            return null;
        }
            Logging.d(TAG, "Creating capturer using camera2 API.");
            videoCapturer = createCameraCapturer(new Camera2Enumerator(this));

        if (videoCapturer == null) {
            reportError("Failed to open camera");
            return null;
        }
        return videoCapturer;
    }

    /**
     * Makes two passes over the device names: front-facing cameras first, then all the others. The
     * first capturer that is created wins; an empty device list, or every create call returning
     * null, yields null.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
        Logging.d(TAG, "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG, "Creating front facing camera capturer.");
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // Front facing camera not found, try something else
        Logging.d(TAG, "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG, "Creating other camera capturer.");
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // No camera produced a capturer. createVideoCapturer reports "Failed to open camera" for
        // this case.
        return null;
    }

    @Override
    public void onCallHangUp() {
        disconnect();
    }

    @Override
    public void onCameraSwitch() {
        if (peerConnectionClient != null) {
            peerConnectionClient.switchCamera();
        }
    }

    @Override
    public void onVideoScalingSwitch(ScalingType scalingType) {
        // Only the fullscreen view changes scaling; pipRenderer keeps the SCALE_ASPECT_FIT set in
        // onCreate.
        fullscreenRenderer.setScalingType(scalingType);
    }

    @Override
    public void onCaptureFormatChange(int width, int height, int framerate) {
        if (peerConnectionClient != null) {
            peerConnectionClient.changeCaptureFormat(width, height, framerate);
        }
    }

    @Override
    public boolean onToggleMic() {
        if (peerConnectionClient != null) {
            // With no peer connection, the flag is left unchanged and its current value is
            // returned.
            micEnabled = !micEnabled;
            peerConnectionClient.setAudioEnabled(micEnabled);
        }
        return micEnabled;
    }

    // Disconnect from remote resources, dispose of local resources, and exit.
    private void disconnect() {
        // Tears down the media side only: the overlay window and the service keep running. It is
        // called by hang-up, channel close, ICE loss, errors, doEndVideoCall and onDestroy.
        lorrobexApplication.setReceiverAcceptedCall(false);
        activityRunning = false;
        // The proxy targets are cleared first, so frames that arrive while the client below is
        // closing are dropped instead of being drawn into renderers that are being released.
        remoteProxyRenderer.setTarget(null);
        localProxyRenderer.setTarget(null);

        if (appRtcClient != null) {
            appRtcClient.disconnectFromRoom();
            appRtcClient = null;
        }

        if (audioManager != null) {
            audioManager.stop();
            audioManager = null;
        }
        if (peerConnectionClient != null) {
            peerConnectionClient.close();
            peerConnectionClient = null;
        }
        // release() frees each renderer's EGL resources. Before a renderer can be reused it must
        // be init()-ed again, which is what the restart in onIceDisconnected does.
        if (pipRenderer != null) {
            pipRenderer.release();
            pipRenderer = null;
        }
        if (videoFileRenderer != null) {
            videoFileRenderer.release();
            videoFileRenderer = null;
        }
        if (fullscreenRenderer != null) {
            fullscreenRenderer.release();
            fullscreenRenderer = null;
        }
        // primary_view is nulled together with the renderers; getLayoutIfNull restores it, along
        // with pipRenderer and fullscreenRenderer, from the copies kept in the application object.
        primary_view = null;
    }

    private void onAudioManagerDevicesChanged(
            final AudioDevice device, final Set<AudioDevice> availableDevices) {
    }

    /**
     * Stores the activity handed over by a bound client.
     */
    public void registerClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Prepares a connection without starting it: the room parameters, the signaling client and the
     * peer connection factory. startCall then joins the room. Audio calls build exactly the same
     * parameters, and only the views differ.
     */
    private void callVideoStart() {
        Uri uri = Uri.parse(" https://appr.tc");
        // The room name comes from the application object. If it is null, the IP-pattern match
        // below throws, the empty catch swallows it, appRtcClient stays null and startCall then
        // returns without connecting.
        String roomId = lorrobexApplication.getRoomName();
        String urlParameters = " ";
        screencaptureEnabled = false;

        // Both stay 0 because the screen-capture branch below never runs while
        // screencaptureEnabled is false.
        int videoHeight =0,videoWidth =0;

        // If capturing the screen, use the screen resolution.
        if (screencaptureEnabled) {
            DisplayMetrics displayMetrics = getDisplayMetrics();
            videoWidth = displayMetrics.widthPixels;
            videoHeight = displayMetrics.heightPixels;
        }

        DataChannelParameters dataChannelParameters = new DataChannelParameters(true, -1, -1,
                " ", false, -1);
        // The constructor is positional. Its video bitrate value is read back in
        // onLocalDescription, where a cap is applied only if it is above 0.
        peerConnectionParameters = new PeerConnectionParameters(
                true,
                false,
                false,
                videoWidth,
                videoHeight,
                0,
                0,
                "H264 High",
                true,
                false,
                0,
                "OPUS",
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                dataChannelParameters);

        // These fixed values make errors tear down without a dialog, and with runTimeMs 0 the
        // auto-hangup block below is skipped.
        commandLineRun = true;
        runTimeMs = 0;
        try {
            // A room name that looks like an IP address selects DirectRTCClient. Any other name
            // uses WebSocketRTCClient. Both receive this service as their SignalingEvents target.
            if (!DirectRTCClient.IP_PATTERN.matcher(roomId).matches()) {
                appRtcClient = new WebSocketRTCClient(this);
            } else {
                Log.i(TAG, "Using DirectRTCClient because room name looks like an IP.");
                appRtcClient = new DirectRTCClient(this);
            }
        } catch (Exception e) {
        }
        // Create connection parameters.
        roomConnectionParameters =
                new RoomConnectionParameters(uri.toString(), roomId, false, urlParameters);

        // Create CPU monitor
        cpuMonitor = new CpuMonitor(this);

        if (commandLineRun && runTimeMs > 0) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    disconnect();
                }
            }, runTimeMs);
        }

        // Create peer connection client.
        peerConnectionClient = PeerConnectionClient.getInstance();
        // The factory is created with this service as the PeerConnectionEvents target, so all ICE
        // and SDP events come back to the callbacks below.
        peerConnectionClient.createPeerConnectionFactory(
                getApplicationContext(), peerConnectionParameters, this);
    }

    // -----Implementation of AppRTCClient.AppRTCSignalingEvents ---------------
    // All callbacks are invoked from the looper thread and are routed to UI thread.
    @Override
    public void onConnectedToRoom(final SignalingParameters params) {
        AndroidOperation.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onConnectedToRoomInternal(params);
            }
        });
    }

    /**
     * Runs on the UI thread once the room is joined. The initiator creates an offer. The other
     * side applies the offer from the room, answers it and adds the ICE candidates the room
     * already holds. In both cases the resulting SDP goes out from onLocalDescription.
     */
    private void onConnectedToRoomInternal(final SignalingParameters params) {
        final long delta = System.currentTimeMillis() - callStartedTimeMs;

        // Stored because onRemoteDescription and onLocalDescription read initiator from it to
        // choose between offer and answer.
        signalingParameters = params;
        logAndToast("Creating peer connection, delay=" + delta + "ms");
        VideoCapturer videoCapturer = null;
        // A capturer is built only when the parameters enable video; otherwise null is passed, and
        // no local video is sent.
        if (peerConnectionParameters.videoCallEnabled) {
            videoCapturer = createVideoCapturer();
        }

        // The local proxy and the remote renderer list share rootEglBase's context with both
        // views, so decoded frames can be drawn without leaving that EGL context.
        if (peerConnectionClient!=null) {
            peerConnectionClient.createPeerConnection(
                rootEglBase.getEglBaseContext(), localProxyRenderer, remoteRenderers, videoCapturer, signalingParameters);
        }

        // Exactly one side of the room is the initiator: that side offers and the other side
        // answers.
        if (signalingParameters.initiator) {
            logAndToast("Creating OFFER...");
            // Create offer. Offer SDP will be sent to answering client in
            // PeerConnectionEvents.onLocalDescription event.
            if (peerConnectionClient!=null) {
                peerConnectionClient.createOffer();
            }
        } else {
            // The room may not hold an offer yet. In that case the answer is created later, in
            // onRemoteDescription, when the offer arrives.
            if (params.offerSdp != null) {
                if (peerConnectionClient!=null) {
                    peerConnectionClient.setRemoteDescription(params.offerSdp);
                }
                logAndToast("Creating ANSWER...");
                // Create answer. Answer SDP will be sent to offering client in
                // PeerConnectionEvents.onLocalDescription event.
                if (peerConnectionClient!=null) {
                    peerConnectionClient.createAnswer();
                }
            }
            // Candidates the room has already collected are added at once, and later ones come
            // through onRemoteIceCandidate.
            if (params.iceCandidates != null) {
                // Add remote ICE candidates from room.
                for (IceCandidate iceCandidate : params.iceCandidates) {
                    peerConnectionClient.addRemoteIceCandidate(iceCandidate);
                }
            }
        }
    }

    @Override
    public void onRemoteDescription(final SessionDescription sdp) {
        // Measured on the signaling thread, before the hop to the UI thread.
        final long delta = System.currentTimeMillis() - callStartedTimeMs;
        AndroidOperation.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (peerConnectionClient == null) {
                        return;
                    }
                    logAndToast("Received remote " + sdp.type + ", delay=" + delta + "ms");
                    peerConnectionClient.setRemoteDescription(sdp);
                    // For the answering side this remote SDP is the offer, so an answer is
                    // created. For the initiator it is the answer, and setting it is enough.
                    if (!signalingParameters.initiator) {
                        logAndToast("Creating ANSWER...");
                        // Create answer. Answer SDP will be sent to offering client in
                        // PeerConnectionEvents.onLocalDescription event.
                        peerConnectionClient.createAnswer();
                    }

                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRemoteIceCandidate(final IceCandidate candidate) {
        // Ignored once disconnect has cleared the peer connection.
        AndroidOperation.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (peerConnectionClient == null) {
                        return;
                    }
                    peerConnectionClient.addRemoteIceCandidate(candidate);

                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRemoteIceCandidatesRemoved(final IceCandidate[] candidates) {
        // Ignored once disconnect has cleared the peer connection.
        AndroidOperation.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (peerConnectionClient == null) {
                        return;
                    }
                    peerConnectionClient.removeRemoteIceCandidates(candidates);

                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onChannelClose() {
        // The remote side closed the room. Only the media is torn down; the overlay and service
        // stay up until a call_response message or the disconnect button ends them.
        AndroidOperation.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logAndToast("Remote end hung up; dropping PeerConnection");
                disconnect();
            }
        });
    }

    @Override
    public void onChannelError(String description) {
        // Errors reach the user through reportError's single dialog, which then disconnects.
        reportError(description);
    }

    @Override
    public void onLocalDescription(final SessionDescription sdp) {
        // Measured on the callback thread, before the hop to the UI thread.
        final long delta = System.currentTimeMillis() - callStartedTimeMs;
        AndroidOperation.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (appRtcClient != null) {
                        logAndToast("Sending " + sdp.type + ", delay=" + delta + "ms");
                        // The role stored in onConnectedToRoomInternal decides whether this local
                        // SDP is sent as the offer or as the answer.
                        if (signalingParameters.initiator) {
                            appRtcClient.sendOfferSdp(sdp);
                        } else {
                            appRtcClient.sendAnswerSdp(sdp);
                        }
                    }
                    // Applies the video bitrate cap from callVideoStart's parameters, but only
                    // when it is above 0.
                    if (peerConnectionParameters.videoMaxBitrate > 0) {
                        peerConnectionClient.setVideoMaxBitrate(peerConnectionParameters.videoMaxBitrate);
                    }

                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onIceCandidate(final IceCandidate candidate) {
        // Each locally gathered candidate is forwarded to the room while a signaling client
        // exists, and is dropped after disconnect.
        AndroidOperation.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (appRtcClient != null) {
                    appRtcClient.sendLocalIceCandidate(candidate);
                }
            }
        });
    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
        // Removals are forwarded the same way as new candidates, and are dropped after disconnect.
        AndroidOperation.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (appRtcClient != null) {
                    appRtcClient.sendLocalIceCandidateRemovals(candidates);
                }
            }
        });
    }

    @Override
    public void onIceConnected() {
        // Measured on the callback thread, before the hop to the UI thread.
        final long delta = System.currentTimeMillis() - callStartedTimeMs;
        AndroidOperation.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logAndToast("ICE connected, delay=" + delta + "ms");
                iceConnected = true;
                callConnected();
            }
        });
    }

    @Override
    public void onPeerConected() {
        // Only cancels the current toast.
        logAndToast("Audio streaming started");
    }

    @Override
    public void onIceDisconnected() {
        // Tears the media down and tries once to reconnect the same room after 5000 ms, provided
        // the call has not been ended meanwhile.
        AndroidOperation.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logAndToast("ICE disconnected");
                iceConnected = false;
                disconnect();
                // Try to start the call again after a short delay.
                final Timer t;
                // A Timer runs its task on its own thread, which is why the task below posts back
                // to the UI thread before touching views.
                t = new Timer();
                TimerTask t2 = new TimerTask() {
                    @Override
                    public void run() {
                        // Cancelling stops the timer's thread once this single task has run.
                        t.cancel();

                        AndroidOperation.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A call ended during the delay is not started again.
                                if (!callStarted) {
                                    return;
                                }
                                // disconnect() released and cleared the renderers the call
                                // draws into.
                                getLayoutIfNull();
                                // Both renderers were released by disconnect and must be
                                // initialized again on the shared EGL context before new frames
                                // can reach them. The feed routing is restored later, by
                                // callConnected.
                                pipRenderer.init(rootEglBase.getEglBaseContext(), null);
                                fullscreenRenderer.init(rootEglBase.getEglBaseContext(), null);
                                callVideoStart();
                                startCall();
                            }
                        });

                    }
                };
                // One-shot, 5000 ms after the disconnect above.
                t.schedule(t2, 5000);
            }
        });
    }

    @Override
    public void onPeerConnectionStatsReady(final StatsReport[] reports) {
    }

    @Override
    public void onPeerConnectionError(String description) {
        reportError(description);
    }

    @Override
    public void onPeerConnectionClosed() {
    }


    /**
     * Must run after mFloatingView is inflated. It binds the three call-control views, whose
     * clicks all go to onClick.
     */
    public void init() {
        txtVideoCall=(LorrobexTextView)mFloatingView.findViewById(R.id.video_call);
        textAudioCall=(LorrobexTextView)mFloatingView.findViewById(R.id.audio_call);
        txtCallDisconnection=(RelativeLayout)mFloatingView.findViewById(R.id.call_disconnect);
        circle_text = (LorrobexTextView) mFloatingView.findViewById(R.id.circle_text);

        txtVideoCall.setOnClickListener(this);
        textAudioCall.setOnClickListener(this);
        txtCallDisconnection.setOnClickListener(this);

    }

    //Capturing Event when you click on floating button and move to another position.
    @SuppressLint("ClickableViewAccessibility")
    public void setTouchlistener()
    {
        // From Android 8.0 (API 26) apps must use TYPE_APPLICATION_OVERLAY for windows drawn over
        // other apps; earlier versions use TYPE_SYSTEM_ALERT.
        int LAYOUT_FLAG;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // FLAG_NOT_FOCUSABLE keeps key input and focus with the app underneath while the overlay
        // sits on top.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With right and bottom gravity, x and y are measured inward from the right and bottom
        // edges, so a larger x moves the window left and a larger y moves it up.
        params.gravity = Gravity.BOTTOM|Gravity.RIGHT;
        params.x = -10;
        params.y = -10;

        // The window manager and overlay are also stored in the application object, alongside the
        // view copies set later in onCreate.
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mWindowManager.addView(mFloatingView, params);

        //saving window manager data
        lorrobexApplication.setWindowManager(mWindowManager);
        lorrobexApplication.setmFloatingView(mFloatingView);

        // Drags only the root container. The control buttons have their own click listeners and
        // still receive taps.
        mFloatingView.findViewById(R.id.root_container).setOnTouchListener(new View.OnTouchListener() {
            // Window offset and raw touch point captured at ACTION_DOWN; every ACTION_MOVE is
            // computed from these.
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //remember the initial position
                        if(params.x < 0){
                            params.x = params.x *(-1);
                            initialX = params.x;
                        }else{
                            initialX = params.x;
                        }
                        if(params.y < 0){
                            params.y = params.y * (-1);
                            initialY = params.y;
                        }else{
                            initialY = params.y;
                        }
                        //get the touch location
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        int Xdiff = (int) (event.getRawX() - initialTouchX);
                        int Ydiff = (int) (event.getRawY() - initialTouchY);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        //Calculate the X and Y coordinates of the view.
                        params.x = initialX + (int) initialTouchX - (int) event.getRawX();
                        params.y = initialY + (int) initialTouchY - (int) event.getRawY();
                        //Update the layout with new X & Y coordinates
                        mWindowManager.updateViewLayout(mFloatingView, params);
                        return true;
                }
                // Any other action is not consumed and goes on to the normal view handling.
                return false;
            }
        });
    }

    /**
     * Created in callVideoStart, nulled by disconnect; all send paths check it for null.
     */
    private AppRTCClient appRtcClient;
    /**
     * Reset to null in onCreate and set when the room is joined.
     */
    private SignalingParameters signalingParameters;

    private AppRTCAudioManager audioManager = null;
    /**
     * One EGL context, created in onCreate, shared by both renderers and by createPeerConnection.
     */
    private EglBase rootEglBase;
    private VideoFileRenderer videoFileRenderer;
    /**
     * Taken from PeerConnectionClient.getInstance in callVideoStart and nulled by disconnect. The
     * remote callbacks return early while it is null.
     */
    private PeerConnectionClient peerConnectionClient = null;
    private PeerConnectionParameters peerConnectionParameters;

    private RoomConnectionParameters roomConnectionParameters;
    private CpuMonitor cpuMonitor;

    /**
     * The proxies are final and outlive the renderers; setSwappedFeeds points them at views, and
     * disconnect points them at null.
     */
    private final ProxyRenderer localProxyRenderer = new ProxyRenderer();
    private final ProxyRenderer remoteProxyRenderer = new ProxyRenderer();

    /**
     * Holds only remoteProxyRenderer, added in onCreate before any peer connection is created, so
     * remote frames always pass through the proxy.
     */
    private final List<VideoRenderer.Callbacks> remoteRenderers = new ArrayList<>();

    @Override
    public void onDestroy() {
        super.onDestroy();
        lorrobexApplication.seteliminateMultipleIncomingCalls(false);
        lorrobexApplication.setCallStartedRequesttoElimateMultiUserCallConnection(false);
        lorrobexApplication.setReceiverAcceptedCall(false);
        // The receiver is unregistered before endCall, so no further broadcast reaches handlers
        // that use the views being torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(msgreceiver);
        endCall();
        LorrobexApplication.getInstance().getLorrobexPrefManager()
                .setCAllAcceptedinFromNotification(false);
        // If endCall has already run doEndVideoCall, this second pass finds the client, audio
        // manager and renderer fields null and skips their release.
        disconnect();
    }

    @Override
    public void onCreate() {
        // The order below matters: the overlay is inflated before init and setTouchlistener bind
        // it, and the renderers are initialized before startCallVA, which routes frames into them.
        super.onCreate();

        mqttSubscriptionService = new MQTTSubscriptionService();
        lorrobexApplication = LorrobexApplication.getInstance();

        mFloatingView = LayoutInflater.from(this).inflate(R.layout.activity_call_connection_status1, null);

        primary_view = (LinearLayout) mFloatingView.findViewById(R.id.primary_view);
        primary_layout = (RelativeLayout)mFloatingView.findViewById(R.id.primary_layout);
        secondLayout = ((RelativeLayout)mFloatingView.findViewById(R.id.second_layout));
        drawing = (LorrobexTextView)mFloatingView.findViewById(R.id.drawing);
        mainFrame = (RelativeLayout)mFloatingView.findViewById(R.id.drawingLayout);
        videoView = (RelativeLayout) mFloatingView.findViewById(R.id.videoView);
        closeDrawingPad = (LorrobexTextView) mFloatingView.findViewById(R.id.close_drawing_pad);
        callStatusView = mFloatingView.findViewById(R.id.call_status_view);
        switchAudioToVideoMsgTxtView = mFloatingView.findViewById(R.id.switch_audio_to_video_msg_txtview);
        drawing.setOnClickListener(this);
        closeDrawingPad.setOnClickListener(this);
        // The drawing surface is tied to the video area, so the pad covers the call view while it
        // is open.
        resizableView = new ResizableView(this, videoView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        mainFrame.addView(resizableView);

        if (lorrobexApplication.getConnectType()!=null){
            connectType = lorrobexApplication.getConnectType();
        }
        if (lorrobexApplication.getCallType()!=null){
            // A non-numeric call type throws NumberFormatException out of onCreate, and the steps
            // after this line do not run.
            callType = Integer.parseInt(lorrobexApplication.getCallType());
        }

        init();

        // Adds the overlay to the screen at once, before the call is started.
        setTouchlistener();
        iceConnected = false;
        signalingParameters = null;
        pipRenderer = mFloatingView.findViewById(R.id.pip_video_view);
        fullscreenRenderer = mFloatingView.findViewById(R.id.fullscreen_video_view);
        // The video views start hidden; startCallVA reveals the ones that fit the call type.
        pipRenderer.setVisibility(View.GONE);
        fullscreenRenderer.setVisibility(View.GONE);
        primary_view.setVisibility(View.GONE);
        if (progressDialog2==null) {
            progressDialog2 = (ProgressBar) mFloatingView.findViewById(R.id.progressBar);
        }

        if (progressDialog==null) {
            progressDialog = (ProgressBar) mFloatingView.findViewById(R.id.progressBar1);
        }

        // Must be in the list before createPeerConnection, which receives remoteRenderers.
        remoteRenderers.add(remoteProxyRenderer);

        // Created once per service instance and shared by both views and the peer connection.
        rootEglBase = EglBase.create();

        pipRenderer.init(rootEglBase.getEglBaseContext(), null);
        // ASPECT_FIT shows the whole local preview, with bars if needed.
        pipRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);

        fullscreenRenderer.init(rootEglBase.getEglBaseContext(), null);
        // ASPECT_FILL crops the remote video so it fills the large view.
        fullscreenRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);

        // Places the preview's surface above the fullscreen surface, so the small view stays
        // visible where the two overlap.
        pipRenderer.setZOrderMediaOverlay(true);
        pipRenderer.setEnableHardwareScaler(true /* enabled */);
        fullscreenRenderer.setEnableHardwareScaler(true /* enabled */);

        // Registered before startCallVA, so a call_response that arrives while the call is being
        // set up is already handled.
        LocalBroadcastManager.getInstance(this).registerReceiver(msgreceiver, new IntentFilter(FILTER));
        enableRootView();
        // Copies of the view references are kept in LorrobexApplication so getLayoutIfNull() can
        // restore them after disconnect() clears the fields.
        lorrobexApplication.setPrimary_layout(primary_layout);
        lorrobexApplication.setPrimary_view(primary_view);
        lorrobexApplication.setFullscreenRenderer(fullscreenRenderer);
        lorrobexApplication.setPipRenderer(pipRenderer);
        lorrobexApplication.setSecondLayout(secondLayout);

        // The application object already holds the view copies, so any getLayoutIfNull call during
        // startup has copies to restore from.
        startCallVA();
        // The timeout is armed only while no call is in progress; a state of IN_CALL skips it.
        if (UserCurrentSharingState.AVAILABLE==lorrobexApplication.getmUserCurrentSharingState()){
            endCallAfterSomeTime();
        }

        // INVISIBLE keeps the pad's layout space while hiding it until the drawing button or a
        // peer message opens it.
        mainFrame.setVisibility(View.INVISIBLE);

        // Runs after all setup. A missing permission stops only the remaining checks; nothing set
        // up above is undone.
        for (String permission : MANDATORY_PERMISSIONS) {
            if (checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                logAndToast("Permission " + permission + " is not granted");
                return;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart with a null intent, or an intent without extras, leaves the status dot as it
        // is.
        if(intent!=null&&intent.getExtras()!=null &&
                intent.getBooleanExtra("call_status",false)) {
            callStatusView.setBackground(getResources().getDrawable(
                    R.drawable.paint_circle_green));
        }

        // The platform's default restart mode is returned.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Shows every video view, connects and starts the call. Exceptions are swallowed, so a failure
     * part way leaves only the views changed so far.
     */
    public void enableVideoCall(){
        try {
            isAudioCall = false;
            primary_view.setVisibility(View.VISIBLE);
            pipRenderer.setVisibility(View.VISIBLE);
            fullscreenRenderer.setVisibility(View.VISIBLE);
            primary_layout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);

            videoView.setVisibility(View.VISIBLE);
            micEnabled = true;
            if (progressDialog2!=null) {
                progressDialog2.setVisibility(View.VISIBLE);
            }
            // Routes local frames to the preview and remote frames to the fullscreen view before
            // the connection exists; callConnected applies the same routing again later.
            setSwappedFeeds(false);
            callVideoStart();
            txtVideoCall.setText(getResources().getString(R.string.video_icon));
            startCall();
            // pipRenderer was made visible above, so on the normal path this hides progressDialog2
            // again right after it was shown.
            if (progressDialog2!=null && pipRenderer!=null){
                if (pipRenderer.getVisibility() == View.VISIBLE){
                    progressDialog2.setVisibility(View.GONE);
                }
            }

            isvedio = true;
        }catch(Exception e) {
        }
    }
    /**
     * Restores only the fields that are null, from the copies saved in onCreate. Restored
     * renderers may have been released, and they need init() before they draw again.
     */
    public void getLayoutIfNull() {
        if(fullscreenRenderer == null){
            fullscreenRenderer = lorrobexApplication.getFullscreenRenderer();
        }

        if(primary_view == null){
            primary_view = lorrobexApplication.getPrimary_view();
        }
        if(pipRenderer == null){
            pipRenderer = lorrobexApplication.getPipRenderer();
        }
        if(secondLayout == null){
            secondLayout = lorrobexApplication.getSecondLayout();
        }
        if(primary_layout == null){
            primary_layout = lorrobexApplication.getPrimary_layout();
        }

    }

    /**
     * Builds the same connection as a video call but hides all video views and sets the button
     * labels. Exceptions are swallowed.
     */
    private void enableAudioCall(){
        try {
            isAudioCall = true;
            isAudio = true;
            // Starts false so that the onToggleMic call below flips it to true. The peer
            // connection client was assigned in callVideoStart, so the mic ends up enabled and the
            // label shows audio_icon.
            micEnabled = false;
            callVideoStart();
            startCall();
            getLayoutIfNull();
            primary_view.setVisibility(View.GONE);
            primary_layout.setVisibility(View.GONE);
            fullscreenRenderer.setVisibility(View.GONE);
            pipRenderer.setVisibility(View.GONE);
            if (onToggleMic()) {
                textAudioCall.setText(getResources().getString(R.string.audio_icon));
            } else {
                textAudioCall.setText(getResources().getString(R.string.mute));
            }
            txtVideoCall.setText(getResources().getString(R.string.no_cam));

            isvedio = false;

        }catch(Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // The audio, video, drawing and disconnect buttons do nothing useful, or return early,
        // while a switch request from the peer is pending.
        switch (v.getId()) {
            case R.id.audio_call:
                AndroidOperation.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Mute works only during an answered call and while no switch request
                            // is pending.
                            if (lorrobexApplication.getUserCurrentSharingState() != UserCurrentSharingState.IN_CALL
                                    || isAudioToVideoRequest) {
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        try {
                            boolean muted;
                            // The label is the mute state: showing "mute" means muted, so this
                            // press unmutes. The new state is sent to the peer, whose receiver
                            // shows a muted or unmuted toast.
                            if (textAudioCall.getText().toString().equalsIgnoreCase(getResources()
                                    .getString(R.string.mute))) {
                                textAudioCall.setText(getResources().getString(R.string.audio_icon));
                                muted = false;
                            } else {
                                muted = true;
                                textAudioCall.setText(getResources().getString(R.string.mute));
                            }
                            // operation_code 14 and topic audio_status are what the peer's
                            // receiver dispatches on.
                            if (mqttSubscriptionService != null) {
                                JSONObject m = new JSONObject();
                                m.put("operation_code", 14);
                                m.put("audio_status", "audio_status");
                                m.put("owner", lorrobexApplication.getCBUserName());
                                m.put("topic", "audio_status");
                                m.put("call_response", "webrtc");
                                JSONObject msg = new JSONObject();
                                msg.put("mute_audio", muted);
                                m.put("operation_data", new JSONObject(msg.toString()));
                                m.put("OpMsg", "CALL");
                                mqttSubscriptionService.publishMqttMsg(
                                        Utils.prepareMqttPublishMsg(lorrobexApplication.getMainChannel(), m), getBaseContext());
                            }
                            // The local mic is toggled after the label and the message, so the
                            // label and micEnabled change together on each press.
                            onToggleMic();
                        } catch (Exception e) {
                        }
                    }
                });
                break;
            case R.id.video_call:
                // Video changes work only during an answered call and while no switch request is
                // pending.
                if (lorrobexApplication.getUserCurrentSharingState() != UserCurrentSharingState.IN_CALL
                        || isAudioToVideoRequest) {
                    return;
                }
                // The first press after an audio start marks video as on, so the toggle below
                // treats the camera as currently enabled.
                if (isAudio) {
                    isvedio = true;
                    isAudio = false;
                }
                try {
                    // An audio call cannot turn video on directly: it asks the peer and waits for
                    // an audio_to_video reply. A second press while the waiting text is shown
                    // sends nothing.
                    if (isAudioCall){
                        // Ask the other side to switch the audio call to a video call.
                        if (!(switchAudioToVideoMsgTxtView.getVisibility() == View.VISIBLE)) {
                            if (mqttSubscriptionService != null) {
                                JSONObject m = new JSONObject();
                                m.put("operation_code", 14);
                                m.put("owner", lorrobexApplication.getCBUserName());
                                m.put("topic", "AudioToVideoChange");
                                m.put("call_response", "webrtc");
                                JSONObject msg = new JSONObject();
                                msg.put("AudioToVideoChange", true);
                                msg.put("VideoEnable", 0);
                                msg.put("mute_audio", true);
                                m.put("operation_data", new JSONObject(msg.toString()));
                                m.put("OpMsg", "CALL");
                                mqttSubscriptionService.publishMqttMsg(
                                        Utils.prepareMqttPublishMsg(lorrobexApplication.getMainChannel(), m), getBaseContext());
                                // Views that disconnect nulled are restored before they are shown.
                                // secondLayout is hidden while waiting for the peer's reply.
                                getLayoutIfNull();
                                primary_view.setVisibility(View.VISIBLE);
                                secondLayout.setVisibility(View.GONE);
                                switchAudioToVideoMsgTxtView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (mqttSubscriptionService != null) {
                            // Sends the new state: with video on (isvedio true), VideoEnable=false
                            // goes out, and the peer's video_status handler hides its remote view.
                            boolean video = !isvedio;
                            JSONObject m = new JSONObject();
                            m.put("operation_code", 14);
                            m.put("owner", lorrobexApplication.getCBUserName());
                            m.put("topic", "video_status");
                            m.put("call_response", "webrtc");
                            JSONObject msg = new JSONObject();
                            msg.put("VideoEnable", video);
                            m.put("operation_data", new JSONObject(msg.toString()));
                            m.put("OpMsg", "CALL");
                            mqttSubscriptionService.publishMqttMsg(
                                    Utils.prepareMqttPublishMsg(lorrobexApplication.getMainChannel(), m), getBaseContext());
                        }

                        // The label decides the direction. video_icon means the camera is shown,
                        // so this press hides the preview and switches the label to no_cam.
                        if (txtVideoCall.getText().toString().equalsIgnoreCase(getResources().
                                getString(R.string.video_icon))) {
                            pipRenderer.setVisibility(View.GONE);
                            txtVideoCall.setText(getResources().getString(R.string.no_cam));
                            isvedio = false;
                            // pipRenderer was just hidden, so primary_view stays visible only
                            // while primary_layout is still visible.
                            if(pipRenderer.getVisibility() == View.VISIBLE||
                                    primary_layout.getVisibility() == View.VISIBLE) {
                                primary_view.setVisibility(View.VISIBLE);
                            }else {
                                primary_view.setVisibility(View.GONE);
                            }
                        } else {
                            primary_view.setVisibility(View.VISIBLE);
                            txtVideoCall.setText(getResources().getString(R.string.video_icon));
                            pipRenderer.setVisibility(View.VISIBLE);
                            isvedio = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


            case R.id.call_disconnect:
                // The flags and the call history are updated on every press, even while a switch
                // request is pending.
                try {
                    LorrobexApplication.getInstance().setCallStartedRequesttoElimateMultiUserCallConnection(false);
                    LorrobexApplication.getInstance().getLorrobexPrefManager()
                            .setCAllAcceptedinFromNotification(false);
                    lorrobexApplication.setReceiverAcceptedCall(false);
                    lorrobexApplication.seteliminateMultipleIncomingCalls(false);
                    lorrobexApplication.updateCallHistory(CallStatus.COMPLETED,1);

                    // A pending switch request keeps the call up. Otherwise the end notification
                    // is sent while the state is still IN_CALL, so doSendEndCallNotification
                    // records COMPLETED before the state becomes AVAILABLE.
                    if (!isAudioToVideoRequest) {
                        lorrobexApplication.setCallStarted(false);
                        lorrobexApplication.setSenderDeviceId(null);
                        doSendEndCallNotification();
                        doEndVideoCall();

                        lorrobexApplication.setUserCurrentSharingState(UserCurrentSharingState.AVAILABLE);
                        lorrobexApplication.setEndCallTime(System.currentTimeMillis());
                        Utils.callDataForFirebaseLog(this);

                        // Leaves the call channel and resubscribes to this user's own key topic,
                        // so the device can receive new calls.
                        if (lorrobexApplication.getSubscribeChannel() != null) {
                            mqttSubscriptionService.unSubScribeTopic(lorrobexApplication.getSubscribeChannel(), getBaseContext());
                        }
                        mqttSubscriptionService.subscribeToNewTopic(LorrobexApplication.getInstance().getKeyvalue(), getApplicationContext());

                        // unbindService throws IllegalArgumentException for a connection that is
                        // not bound, for example one already unbound by doEndVideoCall; that
                        // exception is ignored here.
                        if (lorrobexApplication.getServiceBindConnection() != null) {
                            try {
                                unbindService(lorrobexApplication.getServiceBindConnection());
                            } catch (IllegalArgumentException ignored) {
                            }
                        }
                        lorrobexApplication.setMainChannel(null);

                        // Stops the service; onDestroy then runs its own cleanup.
                        stopSelf();
                        stopForeground(true);
                    }

                } catch (Exception e) {
                }
                break;
            case R.id.close_drawing_pad:
                // Resets the pad to red, selects the first tool and tells the peer, with code 6,
                // to close its pad too. Nothing happens while a switch request is pending.
                if (!isAudioToVideoRequest) {
                    closeDrawingPad.setVisibility(View.GONE);
                    drawing.setVisibility(View.VISIBLE);
                    mainFrame.setVisibility(View.GONE);
                    resizableView.setSelectedColor("#ff4444");
                    resizableView.setPaintColor();
                    resizableView.selectView(0);
                    publishToEnableDrawing(true, 6);
                }
                break;
            case R.id.drawing:
                // The pad can be opened only during an answered call and while no switch request
                // is pending.
                if (lorrobexApplication.getUserCurrentSharingState() != UserCurrentSharingState.IN_CALL
                        || isAudioToVideoRequest) {
                    return;
                }
                resizableView.setLayParams();
                mainFrame.setVisibility(View.VISIBLE);
                closeDrawingPad.setVisibility(View.VISIBLE);
                drawing.setVisibility(View.GONE);
                enableDrawing();
                // Code 5 makes the peer's receiver open its pad with the same steps as above.
                publishToEnableDrawing(true, 5);
                break;
        }
    }

    /**
     * Sends the paint_board message that the peer's receiver dispatches on typeOfAnnotation.
     */
    private void publishToEnableDrawing(boolean isEnable, int annotationType) {
        try {
            // Nothing is sent unless isEnable is true, a main channel exists and the call is
            // IN_CALL. Callers pass 5 to open the pad and 6 to close it.
            if (isEnable  && lorrobexApplication != null && lorrobexApplication.getMainChannel() != null
                    && lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.IN_CALL) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("operation_code", 15);
                jsonObject.put("owner",
                        lorrobexApplication.getCBUserName());
                jsonObject.put("topic",
                        "paint_board");
                jsonObject.put("type", "webrtc");
                JSONObject operation = new JSONObject();
                operation.put(CBLDocumentConstants.PAINT_BOARD_ENABLE, true);
                operation.put("typeOfAnnotation", annotationType);
                jsonObject.put("operation_data", operation);
                // Falls back to the application's MQTT service if this one was never created.
                if (mqttSubscriptionService == null) {
                    mqttSubscriptionService = LorrobexApplication.getInstance().getMqttSubscriptionService();
                }
                mqttSubscriptionService.publishMqttMsg(Utils.prepareMqttPublishMsg(
                        lorrobexApplication.getMainChannel(), jsonObject), getBaseContext());
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the drawing layer in draw mode and turns the eraser off, so the pad always opens ready
     * to draw.
     */
    private void enableDrawing() {
        if (resizableView != null && resizableView.getLayerDrawing() != null) {
            resizableView.getLayerDrawing().setDrawingMode(LayerDrawing.DrawingMode.ENABLE);
        }
        resizableView.getLayerDrawing().eraserMode = false;
    }

    @Override
    public void saveEleDraw(NPage nPage) {

    }

    /**
     * Forwards frames to whichever renderer it is pointed at, so setSwappedFeeds can change
     * routing without touching the peer connection.
     */
    private class ProxyRenderer implements VideoRenderer.Callbacks {
        /**
         * Written from the UI thread and read on the render thread; both methods are synchronized
         * on this proxy.
         */
        private VideoSink target;

        @Override
        synchronized public void renderFrame(VideoRenderer.I420Frame frame) {
            // Frames arriving with no target, such as after disconnect, are dropped.
            // renderFrameDone still runs, so the frame's buffers are returned.
            if (target == null) {
                Logging.d(TAG, "Dropping frame in proxy because target is null.");
                VideoRenderer.renderFrameDone(frame);
                return;
            }

            // renderFrameDone follows delivery, because the frame must be handed back to WebRTC
            // after each call.
            target.onFrame(frame.videoFrame);
            VideoRenderer.renderFrameDone(frame);
        }

        /**
         * A null target makes renderFrame drop every frame until a new target is set.
         */
        synchronized public void setTarget(VideoSink target) {
            this.target = target;
        }
    }

    /**
     * Removes the overlay, tears down the media, unbinds and stops the service. The overlay is
     * removed first, so nothing on screen keeps using renderers that disconnect releases.
     */
    private void doEndVideoCall() {
        lorrobexApplication.setCallStarted(false);
        if (mWindowManager != null && mFloatingView != null) {
            mWindowManager.removeView(mFloatingView);
        }

        try {
            callStarted = false;
            disconnect();
        }catch(Exception ignored){}

        if (lorrobexApplication.getServiceBindConnection()!=null) {
            unbindService(lorrobexApplication.getServiceBindConnection());
        }
        stopSelf();
        stopForeground(true);
    }

    private void startCall() {
        // Set before the null check, so the call counts as started even when no signaling client
        // was created and no room is joined.
        callStarted = true;
        textAudioCall.setText(getResources().getString(R.string.voice));

        if (appRtcClient == null) {
            return;
        }
        // The timing origin is reset just before the join request, so later log deltas measure
        // from it.
        callStartedTimeMs = System.currentTimeMillis();
        appRtcClient.connectToRoom(roomConnectionParameters);
        // Audio routing starts only after the room join has been requested, and disconnect stops
        // it.
        audioManager = AppRTCAudioManager.create(getApplicationContext());
        audioManager.start(new AudioManagerEvents() {
            @Override
            public void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices) {
                onAudioManagerDevicesChanged(selectedAudioDevice, availableAudioDevices);
            }
        });
    }

    /**
     * false sends local frames to the preview and remote frames to the fullscreen view; true swaps
     * them. Mirroring always follows the local feed.
     */
    private void setSwappedFeeds(boolean isSwappedFeeds) {
        Logging.d(TAG, "setSwappedFeeds: " + isSwappedFeeds);
        this.isSwappedFeeds = isSwappedFeeds;
        localProxyRenderer.setTarget(isSwappedFeeds ? fullscreenRenderer : pipRenderer);
        remoteProxyRenderer.setTarget(isSwappedFeeds ? pipRenderer : fullscreenRenderer);
        // With false, only the preview is mirrored, so the local camera looks like a mirror and
        // the remote video is shown as sent.
        fullscreenRenderer.setMirror(isSwappedFeeds);
        pipRenderer.setMirror(!isSwappedFeeds);
    }

    /**
     * getRealMetrics reports the full display size, including areas taken by system bars; it needs
     * API 17.
     */
    @TargetApi(17)
    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager =
                (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Used only when screen capture is enabled, which callVideoStart turns off.
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Full teardown of the call. All steps share one try, so the first exception silently skips
     * every step after it, including the final reset to AVAILABLE.
     */
    public void endCall(){
        try {
            if(pipRenderer!=null){
                pipRenderer.release();
            }
            LorrobexApplication.getInstance().getLorrobexPrefManager()
                    .setCAllAcceptedinFromNotification(false);
            if(fullscreenRenderer!=null){
                fullscreenRenderer.release();
            }

            // Removes the pending 30-second timeout so it cannot end a later call.
            if (handler!=null){
                handler.removeCallbacksAndMessages(null);
            }
            lorrobexApplication.setSenderDeviceId(null);
            lorrobexApplication.setReceiverAcceptedCall(false);
            // doEndVideoCall also removes the overlay, disconnects and stops the service; the
            // steps after it clear the remaining shared state.
            doEndVideoCall();
            lorrobexApplication.setCallStarted(false);
            // Leaves the call's channel. Unlike the disconnect-button path, this does not
            // resubscribe to the user's own topic.
            if (lorrobexApplication.getSubscribeChannel() != null) {
                mqttSubscriptionService.unSubScribeTopic(lorrobexApplication.getSubscribeChannel(), getBaseContext());
            }
            callStarted = false;
            if (mWindowManager!=null&&mFloatingView!=null){
                mWindowManager.removeView(mFloatingView);
            }
            LorrobexApplication.getInstance().getLorrobexPrefManager()
                    .setCAllAcceptedinNotification(false);
            stopSelf();
            stopForeground(true);
            // Dismisses an incoming-call dialog that is still showing, so it does not outlive the
            // call.
            if (lorrobexApplication.getIncomingCallDialog() != null && lorrobexApplication.getIncomingCallDialog().isShowing()) {
                lorrobexApplication.getIncomingCallDialog().dismiss();
            }
            lorrobexApplication.setMainChannel(null);
            // AVAILABLE comes last; the timeout in endCallAfterSomeTime and the button guards
            // depend on this state.
            lorrobexApplication.setUserCurrentSharingState(UserCurrentSharingState.AVAILABLE);
        }catch(Exception ignored) {
        }
    }

    /**
     * Runs when the app's task is removed from recents. It clears the overlay and the call state
     * without sending an end notification to the peer.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("onTaskRemoved....", "...............Called.........");
        // A non-null window token means the overlay is still attached, so it is removed only once.
        if (mWindowManager != null && mFloatingView != null && mFloatingView.getWindowToken() != null) {
            mWindowManager.removeView(mFloatingView);
        }

        lorrobexApplication.setUserCurrentSharingState(UserCurrentSharingState.AVAILABLE);

        // Ends the sharing session that this call belongs to.
        Utils.endLorrobexSharingSession(getBaseContext());
        LocalBroadcastManager.getInstance(this).unregisterReceiver(msgreceiver);
        stopSelf();
    }

    /**
     * Every client receives the same in-process binder and reaches this instance through
     * getServerInstance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Class used for the client Binder.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with IPC.
     */
    public class LocalBinder extends Binder {
        public CallConnectionStatusServiceNew getServerInstance() {
            return CallConnectionStatusServiceNew.this;
        }
    }
    /**
     * One binder per service instance, shared by all clients.
     */
    IBinder mBinder = new LocalBinder();
    /**
     * Shows the overlay's root container; it does nothing once mFloatingView is null.
     */
    public void enableRootView() {
            if (mFloatingView != null)
                mFloatingView.findViewById(R.id.root_container).setVisibility(View.VISIBLE);
    }

    /**
     * True during an audio-only call. The video button uses it to choose between requesting a
     * switch and toggling the camera.
     */
    boolean isAudioCall = false;
    /**
     * One-shot guard: it is cleared after the timeout ends a call, so later calls to
     * endCallAfterSomeTime schedule nothing.
     */
    boolean run = true;

    // Ends the call if the other user has not answered within 30 seconds.
    public void endCallAfterSomeTime() {
        // Schedules a single check 30000 ms later; endCall removes it if the call ends first.
        if (run){
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // The call is ended only if nobody answered (still AVAILABLE) and a call
                    // channel still exists. An answered call has moved to IN_CALL, and then the
                    // check does nothing.
                    if (lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE
                            && lorrobexApplication.getMainChannel() != null) {

                        if (run) {
                            String endCall = String.format(getResources().getString(R.string.user_not_responding),
                                    lorrobexApplication.getCallerContact().getName());
                            Toast.makeText(getBaseContext(), endCall, Toast.LENGTH_LONG).show();

                            LorrobexApplication.getInstance().setCallStartedRequesttoElimateMultiUserCallConnection(false);
                            lorrobexApplication.seteliminateMultipleIncomingCalls(false);
                            doSendEndCallNotification();
                            endCall();

                            run = false;
                        }
                    }
                }
            }, 30000);
        }

    }

    /**
     * Tells the peer the call ended, with call_response 4, which the peer's receiver handles as a
     * hang-up, and records the call in the history.
     */
    private void doSendEndCallNotification() {
        try{
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("call_response",4);
            jsonObject1.put("topic", "call_response");
            jsonObject1.put("type", "webrtc");
            jsonObject1.put("OpMsg", "CALL");

            // IN_CALL records COMPLETED and always publishes. Any other state records MISSED and
            // publishes only if a caller contact is known. For example, the timeout fires while
            // the state is AVAILABLE, so it yields MISSED.
            if (lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.IN_CALL) {
                lorrobexApplication.updateCallHistory(CallStatus.COMPLETED,0);
                mqttSubscriptionService.publishMqttMsg(Utils.prepareMqttPublishMsg(lorrobexApplication.getMainChannel(), jsonObject1), getBaseContext());
            } else {
                lorrobexApplication.updateCallHistory(CallStatus.MISSED,0);
                if (lorrobexApplication.getCallerContact()!=null){
                    mqttSubscriptionService.publishMqttMsg(Utils.prepareMqttPublishMsg(lorrobexApplication.getMainChannel(), jsonObject1), getBaseContext());

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Sends this side's answer to the peer's switch request. The peer's audio_to_video handler
     * switches its layout on true and keeps audio on false.
     */
    private void publishToSwitchAudioToVideo(boolean isSwitch) {
        try {
            JSONObject m = new JSONObject();
            m.put("topic", "audio_to_video");
            m.put("is_switched", isSwitch);
            // Falls back to the application's MQTT service if this one was never created.
            if (mqttSubscriptionService == null) {
                mqttSubscriptionService = lorrobexApplication.getMqttSubscriptionService();
            }
            mqttSubscriptionService.publishMqttMsg(Utils.prepareMqttPublishMsg(
                    lorrobexApplication.getMainChannel(), m), getBaseContext());
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void disableAllViews(){

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

}
