/*
 * Sends a JSON body as an HTTP POST on a background thread, reads the reply as text, then on the
 * UI thread hides the progress bar and reports to the callback. The Authorization header is fixed
 * once in the constructor: a bearer token when the application's key value is non-empty, otherwise
 * an empty string. Offline, the request is skipped and the result is null. A null reply, or one
 * containing "error" anywhere, goes to Failed(); any other reply goes to success().
 */
package app.calronia.manahij.book.views.editormenuviews;

import app.calronia.manahij.book.fragments.assessementutils.AssessementUtil;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.Ar3DObjResultsCallBack;
import app.calronia.manahij.network.APIClient;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

public class Make3DObjectsRequest extends AsyncTask<Void, Void, String> {
    Context mContext;
    ProgressBar ar_progress;
    Ar3DObjResultsCallBack ar3DObjResults;
    JSONObject mJsonObject;
    LorrobexApplication lorrobexApplication;
    String auth;
    public Make3DObjectsRequest(Context mContext, ProgressBar ar_progress, JSONObject mJsonObject, Ar3DObjResultsCallBack ar3DObjResults){
        this.mContext=mContext;
        this.ar_progress=ar_progress;
        this.ar3DObjResults=ar3DObjResults;
        this.mJsonObject=mJsonObject;
        lorrobexApplication=LorrobexApplication.getInstance();
        // Only the key value's presence is checked here; the header itself is built from the NAS
        // token.
        if(lorrobexApplication.getKeyvalue()!=null && lorrobexApplication.getKeyvalue().length()>0){
            String NASToken = lorrobexApplication.getNASToken();
            auth = "Bearer " + NASToken;
        }else
            auth="";
    }

    @Override
    protected String doInBackground(Void... voids) {

        String responseString=null;
        if (Utils.isNetworkAvailable(mContext, false)) {

            HttpParams myParams = new BasicHttpParams();
            // Both the connect and the socket timeouts are 600000 ms, which is ten minutes each.
            HttpConnectionParams.setConnectionTimeout(myParams, 600000);
            HttpConnectionParams.setSoTimeout(myParams, 600000);

            DefaultHttpClient httpClient = new DefaultHttpClient(myParams);
            HttpContext localContext = new BasicHttpContext();

            try {
                StringEntity se = new StringEntity(mJsonObject.toString());
                // The request URL goes through APIClient.getServerUrl before use.
                String url = APIClient.getServerUrl("https://graphql.example/graphql");
                HttpPost post = new HttpPost(url);

                post.setHeader("Content-Type", "application/json");
                post.setHeader("Authorization", auth);
                post.setEntity(se);

                HttpResponse response = httpClient.execute(post, localContext);
                responseString = getASCIIContentFromEntity(response.getEntity());
            }catch (Exception e){
               e.printStackTrace();
            } finally {
                // Runs whether or not the request threw, releasing the connections of the client
                // built for this one call.
                httpClient.getConnectionManager().shutdown();
            }
        }

        return responseString;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // The progress bar is hidden on success and on failure alike.
        if (ar_progress!=null){
            ar_progress.setVisibility(View.GONE);
        }
        if (ar3DObjResults!=null){
            if (result!=null){
                // This is a plain substring test, so a reply such as {"errors":[...]} or any text
                // containing "error" counts as a failure, even in a field name.
                if (result.contains("error")){
                    ar3DObjResults.Failed();
                }else {
                    ar3DObjResults.success(result);
                }
            }else {
                ar3DObjResults.Failed();
            }
        }
    }
    /**
     * The entity is read by AssessementUtil.getASCIIContentFromEntity; any exception it throws is
     * handled by the catch in doInBackground.
     */
    protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
        return AssessementUtil.getASCIIContentFromEntity(entity);
    }
}
