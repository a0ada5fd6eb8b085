/*
 * Requests a sync-gateway session from a second GraphQL endpoint with the caller's token and
 * reports the outcome to an LcsReponseListener. onPreExecute shows a requesting progress dialog,
 * and doInBackground posts the mutation only when the network is available. onPostExecute
 * dismisses the dialog, resets the locale, and then either builds an LcsResponse from the session
 * fields or reports a failure message. Exactly one listener method runs per execution when a
 * listener is set.
 */
package app.calronia.manahij.graphql;

import app.calronia.manahij.book.fragments.assessementutils.AssessementUtil;
import android.content.Context;
import android.os.AsyncTask;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.store.utils.UserFunctions;

import hud.KProgressHUD;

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

public class GetSyncInfoFromLCSTask extends AsyncTask<Void, Void, String> {

    /**
     * Sent unchanged as the Authorization header value, so the caller supplies any scheme prefix
     * itself.
     */
    String lcsToken;
    Context mContext;
    private CatLoadingView loaderDialogView;
    private KProgressHUD progressDialog;
    LcsReponseListener mLcsReponseListener;
    /**
     * Holds the raw response text only when parsing fails; it stays empty otherwise.
     */
    String serverResponse;


    /**
     * onSuccessfulLCSResponse receives the parsed session fields, and onLCSFailure receives a
     * message to show.
     */
    public interface LcsReponseListener {
        public void onSuccessfulLCSResponse(LcsResponse lcsResponse);

        public void onLCSFailure(String failureMessage);
    }

    public GetSyncInfoFromLCSTask(Context mContext, String lcsToken, LcsReponseListener lcsListener) {
        this.lcsToken = lcsToken;
        this.mContext = mContext;
        this.mLcsReponseListener=lcsListener;
        this.serverResponse="";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        UserFunctions.updateProgress(mContext,mContext.getResources().getString(R.string.requesting), "", false);
    }

    @Override
    protected String doInBackground(Void... params) {
        // With no network the request is skipped and null is returned, which onPostExecute turns
        // into the check-your-connection message.
        if (Utils.isNetworkAvailable(mContext, false)) {
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 600000);
            HttpConnectionParams.setSoTimeout(httpParameters, 600000);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpContext localContext = new BasicHttpContext();
            try {
                JSONObject json = new JSONObject();
                String query = "mutation {" +
                        "getSyncGatewaySesson {" +
                        "session_id " +
                        "cookie_name " +
                        "expires " +
                        "defaultShelf " +
                        "docsCount}}";
                json.put("query", query);
                // In org.json, putting a null value removes the key, so the body carries only the
                // query.
                json.put("variables", null);
                StringEntity stringEntity = new StringEntity(json.toString());
                HttpPost httpPost = new HttpPost(app.calronia.manahij.network.APIClient.getServerUrl("https://liquidgql.publisher.example/graphql"));
                httpPost.setHeader("Authorization", lcsToken);
                httpPost.setHeader("Content-Type", "application/json");
                httpPost.setEntity(stringEntity);
                HttpResponse response = httpclient.execute(httpPost, localContext);
                HttpEntity entity = response.getEntity();
                // Any exception during the request is printed and falls through to return null,
                // the same result as having no network.
                return getASCIIContentFromEntity(entity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
        return AssessementUtil.getASCIIContentFromEntity(entity);
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        UserFunctions.dismissProgress();
        // Runs before either listener call, so the locale is already set when the listener shows
        // text.
        Utils.setLocaleProperty(mContext);
        if (response != null) {
            try {
                JSONObject reader = new JSONObject(response);
                JSONObject dataObj = reader.getJSONObject("data");
                // Any missing key makes getJSONObject or getString throw, sending control to the
                // failure branch with the raw text.
                JSONObject lcsObj = dataObj.getJSONObject("getSyncGatewaySesson");
                String sessionId = lcsObj.getString("session_id");
                String strExpires = lcsObj.getString("expires");
                String cookiesName = lcsObj.getString("cookie_name");
                String defaultShelf = lcsObj.getString("defaultShelf");
                if(mLcsReponseListener!=null) {
                    // docsCount is requested but not read here; only four fields reach
                    // LcsResponse.
                    LcsResponse lcsResponse = new LcsResponse(sessionId, strExpires, cookiesName, defaultShelf);
                    mLcsReponseListener.onSuccessfulLCSResponse(lcsResponse);
                }

            } catch (Exception e) {
                e.getLocalizedMessage();
                // Keeps the unparseable body so the raw server text can be inspected after the
                // task ends.
                this.serverResponse=response;
                if(mLcsReponseListener!=null){
                    mLcsReponseListener.onLCSFailure(response);
                }
            }
        }else {
            if(mLcsReponseListener!=null) {
                if (response != null) {
                    mLcsReponseListener.onLCSFailure(response);
                } else {
                    // A null response means the request never produced a body, whether from no
                    // network or a request error, and both are reported with the same connection
                    // message.
                    mLcsReponseListener.onLCSFailure(mContext.getResources().getString(R.string.please_check_internet_connection));
                }
            }
        }
    }
}
