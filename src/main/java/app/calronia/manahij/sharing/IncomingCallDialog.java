/*
 * Shows an incoming-call prompt that can't be cancelled, taking its text and accept-button image
 * from the call's JSON payload and the application's stored call type. The owner passes in the
 * JSON and calls playRingTone once the dialog is shown. Later it may call callEnded or
 * stopRingtone. Accept and reject both stop that ringtone before notifying
 * IncomingCallResponseListener, and only reject closes the dialog itself.
 */
package app.calronia.manahij.sharing;

import android.app.Dialog;
import android.content.Context;
import android.media.Ringtone;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;

import com.couchbase.lite.Document;

import org.json.JSONObject;

public class IncomingCallDialog extends Dialog {

    IncomingCallResponseListener mIncomingCallResponseListener;
    Document document;
    JSONObject jsonObject;
    Ringtone ringtone;

    public IncomingCallDialog(@NonNull Context context, IncomingCallResponseListener incomingCallResponseListener, Document doc, JSONObject jsonObj) {
        super(context);
        this.mIncomingCallResponseListener = incomingCallResponseListener;
        document = doc;
        jsonObject = jsonObj;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_incoming_call);
        setCancelable(false);
        // This default text stays only when there is no JSON or when reading caller_name fails.
        String incomingCallMsg = "You are receiving call from ";

        try {

            if(jsonObject!=null){
                String callerOrGroupNme;
                // A missing caller_name throws, and the exception is caught below. The default
                // message is kept and the call type is not updated.
                callerOrGroupNme=(String) jsonObject.get("caller_name");
                incomingCallMsg = callerOrGroupNme;

                // A payload whose call_type contains MultiDeviceSameUser leaves the application's
                // previous call type unchanged.
                if(jsonObject.has("call_type") && !jsonObject.getString("call_type").contains("MultiDeviceSameUser")){

                    LorrobexApplication.getInstance().setCallType(jsonObject.getString("call_type"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        TextView incomingCallMsgTxt = (TextView) findViewById(R.id.incoming_call_msg);
        incomingCallMsgTxt.setText(incomingCallMsg);

        Button acceptCallBtn = (Button) findViewById(R.id.accept_call_btn);
        Button rejectCallBtn = (Button) findViewById(R.id.reject_call_btn);
        int calltype;

        // The stored call type is a numeric string. When none is stored, the dialog treats the
        // call as type 2.
        if (LorrobexApplication.getInstance().getCallType() != null) {
            calltype = Integer.parseInt(LorrobexApplication.getInstance().getCallType());
        } else {
            calltype=2;

        }

        // Types 0 and 1 get the plain accept image and type 2 gets the video image. For example, a
        // stored "1" shows accept_call, and any other number keeps the layout's default
        // background.
        switch (calltype) {
            case 0:
                acceptCallBtn.setBackgroundResource(R.drawable.accept_call);
                break;
            case 1:
                acceptCallBtn.setBackgroundResource(R.drawable.accept_call);
                break;
            case 2:
                acceptCallBtn.setBackgroundResource(R.drawable.video_accept);
                break;
        }

        acceptCallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This depends on playRingTone having set the ringtone before the click. Accept
                // leaves the dialog open for the listener to handle.
                ringtone.stop();
                if (mIncomingCallResponseListener != null) {

                    mIncomingCallResponseListener.onAcceptCall(jsonObject);
                }
            }
        });

        rejectCallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ringtone.stop();
                if (mIncomingCallResponseListener != null) {

                    mIncomingCallResponseListener.onRejectCall(jsonObject);
                }
                dismiss();
            }
        });
    }

    /**
     * Stores the ringtone so the two buttons, callEnded and stopRingtone can stop it later.
     */
    public void playRingTone(Ringtone ringtone1) {

        ringtone = ringtone1;
        ringtone.play();
    }

    public void callEnded() {

        ringtone.stop();
        dismiss();
    }

    public interface IncomingCallResponseListener {

        void onAcceptCall(JSONObject jsonObject);

        void onRejectCall(JSONObject jsonObject);
    }

    public void stopRingtone() {

        // Unlike callEnded, this checks for a null ringtone and one that is not playing, and it
        // leaves the dialog open.
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
    }
}
