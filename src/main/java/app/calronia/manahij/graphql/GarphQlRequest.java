/*
 * Sends one GraphQL query string to the server as a background AsyncTask and returns the raw
 * response text to a GraphSqlResponse callback. The full constructor stores the query, the flags
 * and the callback, and builds the Bearer header up front. onPreExecute shows a progress
 * indicator, doInBackground runs makeRequest and reads the body with fromStream, and onPostExecute
 * hides the indicator and hands over the text. setProgressBar must be called before execute for
 * its layout to be used in place of the UserFunctions dialog.
 */
package app.calronia.manahij.graphql;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.store.utils.UserFunctions;

import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import nooorprogress.CatLoadingView;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class GarphQlRequest extends AsyncTask<String, String, String> {
    String query;
    private CatLoadingView loaderDialogView;
    Context context;
    boolean isEnableAuthentication;
    boolean showProgress;
    GraphSqlResponse graphSqlResponse;
    Animation operatingAnim;
    Animation eye_left_Anim;
    Animation eye_right_Anim;
    View mouse;
    RelativeLayout progressLayout;
    LorrobexApplication lorrobexApplication;
    private String NAS_TOKEN;

    /**
     * Stays empty unless the full constructor finds a non-empty key value, so an authenticated
     * request may send an empty Authorization header.
     */
    String auth = "";

    /**
     * Leaves query, callback and both flags at their defaults: no progress is shown, nothing is
     * called back, and the posted query is null.
     */
    public GarphQlRequest(Context context) {
        this.context = context;
        lorrobexApplication = LorrobexApplication.getInstance();
    }

    public GarphQlRequest(String quary, Context context, GraphSqlResponse graphSqlResponse, boolean isEnableAuthentication, boolean showProgress) {
        try {
            this.query = quary;
            this.isEnableAuthentication = isEnableAuthentication;
            this.showProgress = showProgress;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.context = context;
        this.graphSqlResponse = graphSqlResponse;
        lorrobexApplication = LorrobexApplication.getInstance();
        // With a token of "abc" the header value becomes "Bearer abc"; the token is read once
        // here, so a token changed later is not picked up by this instance.
        if (lorrobexApplication.getKeyvalue() != null && lorrobexApplication.getKeyvalue().length() > 0) {
            auth = "Bearer " + lorrobexApplication.getNASToken();
        } else {
            auth = "";
        }
        this.mouse = mouse;
        this.progressLayout = progressLayout;
    }
    /**
     * Optional in-layout progress view; onPreExecute reads it, so it has to be set before execute.
     */
    RelativeLayout export_progress;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A supplied layout wins over the modal UserFunctions dialog; the dialog is the fallback
        // only when no layout was set.
        if (showProgress) {
            if (export_progress != null) {
                export_progress.setVisibility(View.VISIBLE);
            } else {
                UserFunctions.showProgress(context, "Loading", "", false, false);
            }
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        // Stays null when there is no entity or when anything throws, including a null response
        // from makeRequest, so the callback sees null on every failure path.
        String res = null;

        try {
            HttpResponse response = makeRequest();

            HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream instream = entity.getContent();
                res = fromStream(instream);
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        return res;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (export_progress != null) {
            export_progress.setVisibility(View.GONE);
        }
        // Called even when only the layout was shown, so any UserFunctions dialog is hidden in
        // both cases.
        UserFunctions.dismissProgress();
        if (graphSqlResponse != null) {
            // The error code is always -1 here; callers can only tell failure apart by a null
            // response.
            graphSqlResponse.graphSqlStoresResponse(s, -1);
        }
    }

    /**
     * Reads the body line by line and appends the platform line separator after each line, so "a"
     * then "b" becomes "a\nb\n" on Android, trailing separator included.
     */
    public String fromStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder out = new StringBuilder();
        String newLine = System.getProperty("line.separator");
        String line;
        while ((line = reader.readLine()) != null) {
            out.append(line);
            out.append(newLine);
        }
        return out.toString();
    }

    public HttpResponse makeRequest() {
        try {
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("query", query);
            // Wraps the query as {"query":"..."} so Gson escapes any quotes and newlines inside
            // it; no variables key is sent.
            String stringGson = new GsonBuilder().create().toJson(stringMap, Map.class);
            HttpPost post = new HttpPost(app.calronia.manahij.network.APIClient.getServerUrl("https://admingql.publisher.example"));
            StringEntity stringEntity = new StringEntity(stringGson, "UTF-8");
            post.setEntity(stringEntity);
            // The Authorization header is added only for authenticated requests; Content-type is
            // always JSON.
            if (isEnableAuthentication) {
                post.setHeader("Authorization", auth);
            }
            post.setHeader("Content-type", "application/json");

            // A new client is created per request and closed in the finally block below.
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                HttpResponse response = client.execute(post);
                if (response.getEntity() != null) {
                    // Buffering copies the body into memory so it can still be read after the
                    // connection manager is shut down in the finally block.
                    response.setEntity(new BufferedHttpEntity(response.getEntity()));
                }
                return response;
            } finally {
                client.getConnectionManager().shutdown();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an encoding, protocol or I/O failure, which is printed and swallowed.
        return null;
    }

    public void setProgressBar(RelativeLayout export_progress) {
        this.export_progress = export_progress;

    }

    /**
     * Receives the raw response text, or null on failure, together with an error code.
     */
    public interface GraphSqlResponse {
        void graphSqlStoresResponse(String response, int errorCode);

    }
}
