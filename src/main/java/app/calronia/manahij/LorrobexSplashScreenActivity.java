/*
 * Decides once what MainActivity should open at launch. onCreate gathers input into fields: a PDF
 * URI or VIEW deep link from the intent data, a JSON push payload from the "body" or "reqBody"
 * extra, and id pairs from a "share.calronia" action. A Handler run posted for
 * SPLASH_DISPLAY_LENGTH then builds a single MainActivity intent from those fields, starts it in a
 * cleared task and finishes. The store branch takes precedence over the push and PDF branches, but
 * only when the application has a user value. onNewIntent can still change the store fields before
 * the delayed run reads them.
 */
package app.calronia.manahij;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry screen shown for 1500 ms. It inspects the launch intent for a shared PDF, a push payload
 * or a "share.calronia" store message, then forwards what it found to MainActivity as extras.
 */
public class LorrobexSplashScreenActivity extends Activity {
    private final int SPLASH_DISPLAY_LENGTH = 1500;
    /**
     * Set only for a PDF whose URI lacks "_display_name="; content then holds that URI.
     */
    boolean openPdfReader;
    Uri content;
    String msg;
    /**
     * Marks that a store link or share message should be forwarded as one; later cleared for
     * "undefined" or "eid=" messages and when the application has no user value.
     */
    boolean storeIDS = false;
    String storeID = "";
    LorrobexApplication lorrobexApplication;
    /**
     * Pairs parsed from the share message; the branch below picks extras by whether it is empty
     * and whether it has a "redeem" key.
     */
    HashMap<String, String> idsMap = new HashMap<String, String>();
    String[] storIds;
    String clientMsg;
    boolean isPushnotification;
    String notificationData;
    boolean mainActivity = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        lorrobexApplication = LorrobexApplication.getInstance();

        Intent inten = getIntent();
        Uri uri = inten.getData();
        // getBroadcast with FLAG_UPDATE_CURRENT returns the PendingIntent matching this intent,
        // creating one if none exists, and cancel then removes it, so anything pending with an
        // equal intent is dropped at launch.
        Intent alarmIntent = new Intent(this, OnCallActivityNew.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntent.cancel();
        if (uri != null) {
            if (inten.getType() != null && inten.getType().equals("application/pdf")) {
                // A URI containing "_display_name=" is not treated as a PDF to open, so no file
                // extra is forwarded for it.
                if (!uri.toString().contains("_display_name=")) {
                    openPdfReader = true;
                    content = uri;
                }
            } else {
                handleIntent(inten); // a store link that started the app
            }
        }
        setContentView(R.layout.activity_lorrobex_splash_screen);

        Intent notificationId = getIntent();
        // The push payload is read from "body" first and falls back to "reqBody".
        if (notificationId != null && notificationId.getExtras() != null) {
            Bundle extras = notificationId.getExtras();
            notificationData = extras.getString("body");
            if(notificationData == null) {
                notificationData = extras.getString("reqBody");
            }
        }
        if(notificationData != null && !notificationData.isEmpty()) {
            try {
                JSONObject object = new JSONObject(notificationData);
                // Only a payload that parses as a JSON object with a "type" field counts as a
                // push; a parse failure is logged and leaves the flag false.
                if(object.has("type")) {
                    isPushnotification = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(inten != null && inten.getAction() != null) {
            if(inten.getAction().equals("share.calronia")) {
                Bundle bundle = inten.getExtras();
                if (bundle != null) {
                    storeIDS = true;
                    clientMsg = bundle.getString("msg_from_browser");
                    if (clientMsg != null) {
                        // Removes every "id=", so "id=42" becomes "42"; it also turns "eid=9" into
                        // "e9", which is why the eid case below splits clientMsg instead of
                        // storeID.
                        storeID = clientMsg.replace("id=", "");
                        if (storeID.contains("&")) {
                            String[] ids = storeID.split("&");
                            if (ids.length > 0) {
                                for (String str : ids) {
                                    if (str.contains("=")) {
                                        // The -1 limit keeps a trailing empty value, so "a=" maps
                                        // a to ""; parts without "=" are skipped. Example:
                                        // "sId=5&x=7" gives {sId=5, x=7}.
                                        String[] newIds = str.split("=", -1);
                                        idsMap.put(newIds[0], newIds[1]);
                                    }
                                }
                            }
                        } else if(clientMsg.contains("eid")) {
                            // Example: "eid=9" gives {eid=9}.
                            String[] newIds = clientMsg.split("=");
                            idsMap.put(newIds[0],newIds[1]);
                        } else {
                            if (storeID.contains("=")) {
                                // A single pair is kept only if it has text after "=", so "sId=5"
                                // gives {sId=5}, while "id=42" becomes "42", adds nothing, and is
                                // later forwarded as the plain storeID.
                                String[] newIds = storeID.split("=");
                                if (newIds != null && newIds.length > 1) {
                                    idsMap.put(newIds[0], newIds[1]);
                                }
                            }
                        }
                        // A message containing "undefined" still fills idsMap but is not forwarded
                        // as a store link.
                        if (clientMsg.contains("undefined")) {
                            storeIDS = false;
                        }
                    }
                    // eid messages go through the non-store branch, where the eid value becomes
                    // the exportID extra.
                    if (clientMsg != null && clientMsg.contains("eid=")) {
                        storeIDS = false;
                    }
                }
            }
        }

        // The decision waits for the delay on the main looper, so any onNewIntent call that
        // arrives in between is taken into account.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the activity is already finishing, for example after Back during the delay,
                // nothing is started.
                if(!isFinishing()) {
                    Intent mainIntent = null;
                    if (lorrobexApplication != null) {
                        // Without a user value a store link is not forwarded as one; a share
                        // message can still reach MainActivity through the non-store branch as
                        // storeMsg.
                        if (lorrobexApplication.getUserValue() == null) {
                            storeIDS = false;
                        }
                    }
                    if (storeIDS) {
                        mainIntent = new Intent(LorrobexSplashScreenActivity.this, MainActivity.class);
                        // A map without "redeem" is sent whole with its sId value as storeID and
                        // sequence 0; a map with "redeem" is sent alone; an empty map falls back
                        // to the plain storeID string, such as "123" from a VIEW link.
                        if (idsMap.size() > 0 && !idsMap.containsKey("redeem")) {
                            mainIntent.putExtra("storeIDList", idsMap);
                            mainIntent.putExtra("storeID", idsMap.get("sId"));
                            mainIntent.putExtra("sequence", 0);
                        } else if (idsMap.size() > 0 && idsMap.containsKey("redeem")) {
                            mainIntent = new Intent(LorrobexSplashScreenActivity.this, MainActivity.class);
                            mainIntent.putExtra("storeIDList", idsMap);
                        } else {
                            mainIntent.putExtra("storeID", storeID);
                        }
                        mainIntent.putExtra("storeMsg", clientMsg);

                    }else {
                        mainIntent = new Intent(LorrobexSplashScreenActivity.this, MainActivity.class);
                        // In this branch a push payload takes precedence over the PDF and message
                        // extras.
                        if (isPushnotification) {
                            mainIntent.putExtra("notificationData", notificationData);
                        } else {
                            if (openPdfReader) {
                                mainIntent.putExtra("openPdfReader", content.toString());
                            }
                            if(msg != null) {
                                mainIntent.putExtra("OpenCloudActivity", msg);
                            }
                            if (clientMsg != null) {
                                mainIntent.putExtra("storeMsg", clientMsg);
                                if (idsMap.size() > 0 && !idsMap.containsKey("redeem")) {
                                    if (clientMsg.contains("eid=")) {
                                        mainIntent.putExtra("exportID", idsMap.get("eid"));
                                    } else {
                                        mainIntent.putExtra("storeIDList", idsMap);
                                        mainIntent.putExtra("storeID", idsMap.get("sId"));
                                    }
                                } else if (idsMap.size() > 0 && idsMap.containsKey("redeem")) {
                                    mainIntent.putExtra("storeIDList", idsMap);
                                } else {
                                    mainIntent.putExtra("storeID", storeID);
                                }
                            }
                        }
                    }
                    // NEW_TASK with CLEAR_TASK makes MainActivity the root of a fresh task, and
                    // finishAffinity then finishes this activity and any below it in its task.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(mainIntent);
                    finishAffinity();

                    if(isPushnotification) {
                        notificationId.setAction(null);
                        setIntent(notificationId);
                    }
                }
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(!isFinishing()) {
            // A link delivered to the running splash updates storeID and storeIDS before the
            // delayed run reads them.
            handleIntent(intent);
        }
    }

    /**
     * Maps a VIEW deep link path to store ids, e.g. "/store_123" gives storIds ["store", "123"] and
     * storeID "123", its last part. Every slash is removed first, so "/a/b_c" gives "c".
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        Uri data = intent.getData();

        // Only ACTION_VIEW with data is handled; any other intent leaves the fields as they were.
        if (Intent.ACTION_VIEW.equals(action)&& data != null){
            storeID = data.getPath();
            storeIDS = true;
            // A path without "/" is kept whole as storeID.
            if (!storeID.isEmpty() && storeID.contains("/")) {
                storeID = storeID.replace("/", "");
                storIds = storeID.split("_");
                storeID = storIds[storIds.length - 1];
            }
        }
    }
}
