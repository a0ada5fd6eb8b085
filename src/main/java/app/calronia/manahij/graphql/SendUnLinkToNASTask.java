/*
 * Unlinks this device by posting a GraphQL UnLinkDevice mutation with the application's device id
 * and a bearer token. It runs like the redeem task: a loading dialog over the calling Activity
 * that taps cannot close, the request on a background thread returning the raw body or null, and
 * parsing on the UI thread. The listener gets onUnlinkSucess when the body holds a
 * data.UnLinkDevice string, whatever its value. Every failure path reports the same
 * failed-to-unlink string, so callers cannot tell network errors from server rejections.
 */
package app.calronia.manahij.graphql;

import app.calronia.manahij.book.fragments.assessementutils.AssessementUtil;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;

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

public class SendUnLinkToNASTask extends AsyncTask<Void, Void, String> {
    String barrerToken;
    String uuid;
    String ip;
    /**
     * Holds the unlink listener despite its name; every callback in onPostExecute goes through it.
     */
    NasUlinkResponseListener mNasReedemResponseListener;
    Context mContext;
    String responseJSON;
    private CatLoadingView loaderDialogView;
    LorrobexApplication lorrobexApplication;

    /**
     * In this class onUnlinkFailure always receives the failed_to_unlink_the_device resource
     * string, never the server's text.
     */
    public interface NasUlinkResponseListener {
        void onUnlinkSucess();
        void onUnlinkFailure(String response);
    }
    /**
     * context must be an Activity, because onPreExecute casts it. Its application must also be a
     * LorrobexApplication.
     */
    public SendUnLinkToNASTask(Context context, String barrerToken, NasUlinkResponseListener mNasUlinkResponseListener) {
        this.barrerToken = barrerToken;
        this.uuid = uuid;
        this.ip = ip;
        this.mContext =context;
        this.mNasReedemResponseListener = mNasUlinkResponseListener;
        responseJSON = "";
        lorrobexApplication = (LorrobexApplication)mContext.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        /* Create and show loading dialog view */
        loaderDialogView = new CatLoadingView();
        // The dialog cannot be dismissed by tapping and, unlike the redeem task's, gets no title.
        loaderDialogView.setClickCancelAble(false);
        loaderDialogView.show(((Activity) mContext).getFragmentManager(), "");

    }

    @Override
    protected String doInBackground(Void... params) {

        HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = 600000;
        // 600000 ms is ten minutes for connecting and for reading; no network check precedes the
        // request.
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
            // Only UDID, the application's device id, and an empty MacId are sent; the mutation
            // has no selection set, so UnLinkDevice returns a scalar.
            json.put("query", "mutation unlinkDevice($UDID:String,$MacId:String){ UnLinkDevice(UDID:$UDID,MacId:$MacId)}");

            JSONObject jsonVariables = new JSONObject();
            jsonVariables.put("UDID", lorrobexApplication.getDEVICE_ID());
            jsonVariables.put("MacId", "");

            json.put("variables", jsonVariables);

            StringEntity stringEntity = new StringEntity(json.toString());
            HttpPost httpPost = new HttpPost(app.calronia.manahij.network.APIClient.getServerUrl(TEST_LOGIN_URL));
            // The bearer token from the constructor authorizes the request; a null token is sent
            // as the text "Bearer null".
            httpPost.setHeader("Authorization", "Bearer " + barrerToken);
            httpPost.setHeader("Content-Type", "application/json");
            httpPost.setEntity(stringEntity);

            HttpResponse response = client.execute(httpPost, localContext);
            // Any exception returns null, and the finally block releases the client's connections
            // on both paths.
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
        // Runs on every outcome, before the dialog closes and before the listener is called.
        Utils.setLocaleProperty(mContext);
        if (loaderDialogView != null) {
            loaderDialogView.dismiss();
        }
        if(result != null) {
            try {
                // Non-JSON text throws here and is reported as a failed unlink.
                new JSONObject(result);
                // getJSONObject throws when data is absent, so a missing data object ends in the
                // catch with the same failure string.
                if(new JSONObject(result).getJSONObject("data") != null) {
                    // The value is read only to require that UnLinkDevice exists; its text is
                    // never compared, so any returned string counts as success.
                    new JSONObject(result).getJSONObject("data").getString("UnLinkDevice");
                    if (mNasReedemResponseListener != null) {
                        mNasReedemResponseListener.onUnlinkSucess();
                    }
                } else {
                    if (mNasReedemResponseListener != null) {
                        mNasReedemResponseListener.onUnlinkFailure(mContext.getResources().getString(R.string.failed_to_unlink_the_device));
                    }
                }

            } catch (Exception e) {
                e.getLocalizedMessage();
                if(mNasReedemResponseListener != null) {
                    mNasReedemResponseListener.onUnlinkFailure(mContext.getResources().getString(R.string.failed_to_unlink_the_device));
                }
            }

        } else {
            // A null result, from any exception in the request, is reported with the same
            // failed-to-unlink string.
            if(mNasReedemResponseListener != null) {
                mNasReedemResponseListener.onUnlinkFailure(mContext.getResources().getString(R.string.failed_to_unlink_the_device));
            }
        }

    }

}
