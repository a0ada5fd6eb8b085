/*
 * Sends one HTTP POST off the main thread. doInBackground builds the JSON body and adds the stored
 * token as an Authorization header when there is one. It then sends the request synchronously with
 * OkHttp and returns the status code and reply text as one string, and onPostExecute logs that
 * string on the main thread. An empty recipient list or any exception makes the result null, which
 * is logged the same way.
 */
package app.calronia.manahij.pushnotifications;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.network.APIClient;
import app.calronia.manahij.store.constants.Constants;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the push-notification function (Constants.CALL_PUSH_NOTIFICATION_URL) to notify the
 * recipients, by email, that the sender shared something with them. The body is
 * {"sender": email, "recipients": [emails], "type": type}; the answer is only logged.
 */
public class MakeRequestToCallNotification extends AsyncTask<Void, Void, String> {
    private static final String TAG = "MakeRequestToCallNotif";

    Context context;
    String sender;
    JSONArray recipients;
    String type;

    public MakeRequestToCallNotification(Context context, String sender, JSONArray recipients, String type) {
        this.context = context;
        this.sender = sender;
        this.recipients = recipients;
        this.type = type;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Nobody to notify means no request at all.
        if (recipients == null || recipients.length() == 0) {
            return null;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("sender", sender);
            body.put("recipients", recipients);
            body.put("type", type);
            Request.Builder request = new Request.Builder()
                    .url(APIClient.getServerUrl(Constants.CALL_PUSH_NOTIFICATION_URL))
                    .post(RequestBody.create(MediaType.parse("application/json"), body.toString()));
            String token = LorrobexApplication.getInstance().getNASToken();
            // With no stored token the header is left out and the request is still sent.
            if (token != null) {
                request.addHeader("Authorization", token);
            }
            // execute() blocks this background thread until the server answers. Connection and I/O
            // failures throw and land in the catch below.
            Response response = new OkHttpClient().newCall(request.build()).execute();
            // The body is read into a string before close() because it cannot be read after
            // closing. code() still works afterwards, so a result looks like "200 " followed by
            // the reply text.
            String reply = response.body() != null ? response.body().string() : "";
            response.close();
            return response.code() + " " + reply;
        } catch (Exception e) {
            Log.e(TAG, "notification request failed", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.d(TAG, "notification request: " + result);
    }
}
