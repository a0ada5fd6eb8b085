/*
 * Redeems a code for the current device through a GraphQL ValidateRedeem mutation and reports the
 * outcome to a NasReedemResponseListener. onPreExecute shows a loading dialog over the calling
 * Activity that taps cannot close. doInBackground posts the mutation with the bearer token and
 * returns the raw body or null. onPostExecute closes the dialog and decides success from the
 * server's message text. A server message, an unparseable body and a request error all go to
 * onReedemFailure, each with a different string.
 */
package app.calronia.manahij.graphql;

import app.calronia.manahij.book.fragments.assessementutils.AssessementUtil;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;

import java.io.IOException;

import nooorprogress.CatLoadingView;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

public class SendReedemToNASTask extends AsyncTask<Void, Void, String> {
    String reedemCode;
    String barrerToken;
    String uuid;
    String ip;
    NasReedemResponseListener mNasReedemResponseListener;
    Context mContext;
    /**
     * Starts empty and is set to the full response body only when the server answers with a
     * message other than the success text.
     */
    String responseJSON;
    private CatLoadingView loaderDialogView;
    LorrobexApplication lorrobexApplication;

    /**
     * onReedemFailure receives the server's message, the raw body, or the internet-connection
     * string, depending on where the run failed.
     */
    public interface NasReedemResponseListener {
        void onReedemSucess();
        void onReedemFailure(String response);
    }
    /**
     * context must be an Activity, because onPreExecute casts it to get the fragment manager. Its
     * application must also be a LorrobexApplication.
     */
    public SendReedemToNASTask(Context context, String reedomCode, String barrerToken, String uuid, String ip, NasReedemResponseListener mNasResponseListener) {
        this.reedemCode = reedomCode;
        this.barrerToken = barrerToken;
        this.uuid = uuid;
        this.ip = ip;
        this.mContext =context;
        this.mNasReedemResponseListener = mNasResponseListener;
        responseJSON = "";
        lorrobexApplication = (LorrobexApplication)mContext.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        /* Create and show loading dialog view */
        loaderDialogView = new CatLoadingView();
        // Taps cannot dismiss the dialog, so it stays up until onPostExecute closes it.
        loaderDialogView.setClickCancelAble(false);
        loaderDialogView.show(((Activity) mContext).getFragmentManager(), "");
        loaderDialogView.setTitle(mContext.getResources().getString(R.string.map_redeem),false);

    }

    @Override
    protected String doInBackground(Void... params) {

        HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = 600000;
        // 600000 ms, ten minutes, for connecting and again for reading; no network check is made
        // before the request, so any failure returns null through the catch.
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 600000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        HttpClient client = new DefaultHttpClient(httpParameters);
        HttpContext localContext = new BasicHttpContext();
        try {
            String TEST_LOGIN_URL = "https://graphql.service.example";
            JSONObject json = new JSONObject();
            // uuid is filled from the application's device id, MacId is empty and browser is the
            // fixed text ANDROID; the query declares browser as non-null, so it must be sent.
            json.put("query", "mutation validateRedeem($redeemCode: String!, $uuid: String, $MacId: String, $type: DeviceType!,$browser: String!,$deviceName: String) { ValidateRedeem(redeemCode: $redeemCode, uuid: $uuid, MacId: $MacId,type: $type,browser: $browser,deviceName : $deviceName)}");

            JSONObject jsonVariables = new JSONObject();
            jsonVariables.put("redeemCode", reedemCode);
            jsonVariables.put("uuid", lorrobexApplication.getDEVICE_ID());
            jsonVariables.put("MacId", "");
            jsonVariables.put("type", DeviceType.ANDROID);
            jsonVariables.put("browser", "ANDROID");
            jsonVariables.put("deviceName", lorrobexApplication.getDeviceName());
            json.put("variables", jsonVariables);

            StringEntity stringEntity = new StringEntity(json.toString(), "UTF-8");
            HttpPost httpPost = new HttpPost(app.calronia.manahij.network.APIClient.getServerUrl(TEST_LOGIN_URL));
            httpPost.setHeader("Content-Type", "application/json");
            // The bearer token given to the constructor authorizes the mutation; a null token is
            // sent as the text "Bearer null".
            httpPost.setHeader("Authorization", "Bearer " + barrerToken);
            httpPost.setEntity(stringEntity);

            HttpResponse response = client.execute(httpPost, localContext);
            // Returns the unparsed body; any exception while building or sending returns null, and
            // the finally block shuts the client's connections down either way.
            return getASCIIContentFromEntity(response.getEntity());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Reads the response entity into a String through the shared AssessementUtil helper.
     */
    protected String getASCIIContentFromEntity(HttpEntity entity)
            throws IllegalStateException, IOException {
        return AssessementUtil.getASCIIContentFromEntity(entity);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The dialog is closed before any listener call, on every outcome.
        if (loaderDialogView != null) {
            loaderDialogView.dismiss();
        }
        if(result != null) {
            try {
                JSONObject rootObject = new JSONObject(result);
                JSONObject data = rootObject.getJSONObject("data");
                String responseMessage = data.getString("ValidateRedeem");
                // Success is decided by comparing the ValidateRedeem text with User Linked,
                // ignoring case: "user linked" succeeds, while any other message is passed to
                // onReedemFailure unchanged.
                if(responseMessage.equalsIgnoreCase("User Linked")) {
                    if(mNasReedemResponseListener != null) {
                        mNasReedemResponseListener.onReedemSucess();
                    }

                } else {
                    responseJSON = result;
                    if(mNasReedemResponseListener != null) {
                        mNasReedemResponseListener.onReedemFailure(responseMessage);
                    }
                }

            } catch (Exception e) {
                // Reached when the body is not JSON or lacks data.ValidateRedeem; the listener
                // then gets the raw body text rather than a message.
                e.getLocalizedMessage();
                if(mNasReedemResponseListener != null) {
                    mNasReedemResponseListener.onReedemFailure(result);
                }
            }

        } else {
            // A null result comes from any exception in the request, yet the listener is told to
            // check the internet connection.
            if(mNasReedemResponseListener != null) {
                mNasReedemResponseListener.onReedemFailure(mContext.getResources().getString(R.string.please_check_internet_connection));
            }
        }

    }

}
