/*
 * Sends a GraphQL-style POST whose JSON body holds a single "query" field, and returns the raw
 * reply text to a GraphSqlResponse listener on the UI thread. The outer task reads its query,
 * optional progress views and listener from its constructor. It spins the mouse view and shows
 * progressLayout before the call, and makes the call through makeRequest and fromStream. It then
 * stops the animation, hides the layout and calls the listener with request code -1.
 * GetPurchaseDataAsync posts to a caller-chosen url with its own request code, result handler and
 * KProgressHUD, and shares the enclosing instance's auth and fromStream.
 */
package app.calronia.manahij.store_new.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.store.utils.iShowPurchaseResult;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import hud.KProgressHUD;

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
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class TaskRequest extends AsyncTask<String,String,String> {

    /**
     * Starts as the empty string. makeRequest sends it as the Authorization header even when it is
     * empty, while GetPurchaseDataAsync adds the header only when it is non-empty.
     */
    String auth="";
    String query;
    Context context;
    LorrobexApplication lorrobexApplication;
    Animation operatingAnim;
    Animation eye_left_Anim;
    Animation eye_right_Anim;
    View mouse;
    private String NAS_TOKEN;
    RelativeLayout progressLayout;
    GraphSqlResponse graphSqlResponse;
    private CatLoadingView loaderDialogView;

    /**
     * Receives the reply text, or null when the request got no body or failed. The outer task
     * always passes -1 and null for the last two arguments.
     */
    public interface GraphSqlResponse{
        void graphSqlStoresResponse(String response, int requestcode, iShowPurchaseResult mShowPurchaseResult);
    }

    public TaskRequest(String query, Context context, RelativeLayout progressLayout, View mouse, GraphSqlResponse graphSqlResponse) {
        try {
            this.query = query;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.context = context;
        this.graphSqlResponse=graphSqlResponse;
        lorrobexApplication=LorrobexApplication.getInstance();
        // The presence check is on getKeyvalue but the header uses getNASToken. A null or empty
        // key value leaves auth as "".
        if (lorrobexApplication.getKeyvalue()!=null && lorrobexApplication.getKeyvalue().length()>0){
            auth = "Bearer " + lorrobexApplication.getNASToken();
        }else{
            auth="";
        }
        this.mouse=mouse;
        this.progressLayout=progressLayout;
    }

    /**
     * Leaves query, auth, the views and the listener unset. It does set lorrobexApplication, which
     * the GetPurchaseDataAsync constructors read through this enclosing instance.
     */
    public TaskRequest(Context context) {
        this.context = context;
        lorrobexApplication=LorrobexApplication.getInstance();
    }

    /**
     * Runs on the UI thread before doInBackground. Both views are optional, so a caller may pass
     * null for either to skip that indicator.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mouse!=null){
            startLoadingAnimation();
        }
        if (progressLayout!=null){
            this.progressLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The execute arguments are ignored, and the query comes from the constructor. If makeRequest
     * returns null, getEntity throws NullPointerException, which the catch below turns into a null
     * result.
     */
    @Override
    protected String doInBackground(String... strings) {
        InputStream inputStream = null;
        String result = null;
        try {
            HttpResponse httpResponse = makeRequest();
            HttpEntity entity = httpResponse.getEntity();
            if (entity == null) {
                return result;
            }
            inputStream = entity.getContent();

            result = fromStream(inputStream);
        }catch (Exception e){
            System.out.println(e.getMessage());
        }
        return result;
    }

    /**
     * Undoes the indicators under the same null checks as onPreExecute, so stopAnimation only runs
     * when startLoadingAnimation did.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (mouse!=null){
            stopAnimation();
        }
        if (progressLayout!=null){
            this.progressLayout.setVisibility(View.GONE);
        }
        if (graphSqlResponse!=null){
            graphSqlResponse.graphSqlStoresResponse(result,-1,null);
        }
    }

    /**
     * Decodes with the platform default charset and appends the line separator after every line,
     * including the last. For example, a body "a\nb" becomes "a" + sep + "b" + sep. A read failure
     * is printed and yields "" instead of an exception.
     */
    public String fromStream(InputStream stream) throws IOException
    {
        try{
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            StringBuilder builder = new StringBuilder();
            String separator = System.getProperty("line.separator");
            String line;
            while ((line = reader.readLine()) != null)
            {
                builder.append(line);
                builder.append(separator);
            }
            return builder.toString();

        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns null on an encoding, protocol or I/O failure, so callers must be ready for a null
     * response.
     */
    public HttpResponse makeRequest() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("query", query);
            Gson gson = new GsonBuilder().create();
            // Gson escapes quotes and newlines inside the query, so the result is a valid JSON
            // string such as {"query":"..."}.
            String json = gson.toJson(params, Map.class);
            HttpPost httpPost = new HttpPost(app.calronia.manahij.network.APIClient.getServerUrl("https://admingql.publisher.example"));
            StringEntity stringEntity = new StringEntity(json, "UTF-8");
            httpPost.setEntity(stringEntity);
            httpPost.setHeader("Authorization", auth);
            httpPost.setHeader("Content-type", "application/json");
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(httpPost);
            return response;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Non-static inner task that reads lorrobexApplication and writes auth of the enclosing
     * TaskRequest. Constructing one therefore replaces the outer task's header value. When the key
     * value is empty, auth keeps whatever the outer instance already held.
     */
    public class GetPurchaseDataAsync extends AsyncTask<String,String,String>{

        /**
         * These fields shadow the outer query and graphSqlResponse, so this task posts and reports
         * with its own values.
         */
        String query;
        String url;
        int requestcode;
        KProgressHUD progressDialog;
        iShowPurchaseResult mShowPurchaseResult;
        GraphSqlResponse graphSqlResponse;

        /**
         * Stores the first argument as the listener that onPostExecute calls.
         */
        public GetPurchaseDataAsync(GraphSqlResponse graphSqlResponse,String query, String url, int requestcode, KProgressHUD progressDialog,iShowPurchaseResult mShowPurchaseResult) {
            this.query = query;
            this.url = url;
            this.requestcode=requestcode;
            this.progressDialog=progressDialog;
            this.mShowPurchaseResult=mShowPurchaseResult;
            this.graphSqlResponse=graphSqlResponse;
            // Writes the enclosing instance's auth. When the key value is empty, auth keeps its
            // earlier value, which may be a token set by the outer constructor.
            if (lorrobexApplication.getKeyvalue()!=null && lorrobexApplication.getKeyvalue().length()>0){
                auth = "Bearer " + lorrobexApplication.getNASToken();
            }
        }

        /**
         * The first GraphSqlResponse argument is not stored. graphSqlResponse1 is the listener
         * that gets the reply.
         */
        public GetPurchaseDataAsync(GraphSqlResponse graphSqlResponse,String query, String url, int requestcode, KProgressHUD progressDialog,iShowPurchaseResult mShowPurchaseResult,GraphSqlResponse graphSqlResponse1) {
            this.query = query;
            this.url = url;
            this.requestcode=requestcode;
            this.progressDialog=progressDialog;
            this.mShowPurchaseResult=mShowPurchaseResult;
            this.graphSqlResponse=graphSqlResponse1;
            if (lorrobexApplication.getKeyvalue()!=null && lorrobexApplication.getKeyvalue().length()>0){
                auth = "Bearer " + lorrobexApplication.getNASToken();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog!=null){
                progressDialog.show();
            }
        }

        /**
         * Builds the same {"query": ...} body as makeRequest but posts to the url given at
         * construction, and adds Authorization only when auth is non-empty.
         */
        @Override
        protected String doInBackground(String... params) {
            InputStream inputStream = null;
            String result = null;
            try {

                Map<String, String> params1 = new HashMap<String, String>();
                params1.put("query", query);
                Gson gson = new GsonBuilder().create();
                String json = gson.toJson(params1, Map.class);
                HttpPost httpPost = new HttpPost(app.calronia.manahij.network.APIClient.getServerUrl(url));
                StringEntity stringEntity = new StringEntity(json, "UTF-8");
                httpPost.setEntity(stringEntity);
                if (auth!=null && auth.length()>0){
                    httpPost.setHeader("Authorization", auth);
                }
                httpPost.setHeader("Content-type", "application/json");
                DefaultHttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(httpPost);
                HttpEntity entity = response.getEntity();
                if (entity == null) {
                    return result;
                }
                inputStream = entity.getContent();

                result = fromStream(inputStream);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Null when the reply has no entity or one of the three caught exceptions occurs.
            return result;
        }

        /**
         * The callback sits in a try block so that an exception from the listener, including a
         * null listener, is printed and the dialog below is still dismissed.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                graphSqlResponse.graphSqlStoresResponse(result,requestcode,mShowPurchaseResult);
            }catch (Exception e){
                e.printStackTrace();
            }
            // The dialog is dismissed only while it is still showing. It is then cleared so this
            // task does not touch it again.
            if (progressDialog!=null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }

        }
    }

    /**
     * Each animation makes one full turn every 2000 ms, pivots on the view's centre (0.5, 0.5 of
     * its own size) and repeats without end. The two eye animations turn the opposite way from
     * operatingAnim.
     */
    private void  startLoadingAnimation() {
        operatingAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        operatingAnim.setRepeatCount(Animation.INFINITE);
        operatingAnim.setDuration(2000);

        eye_left_Anim = new RotateAnimation(360f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        eye_left_Anim.setRepeatCount(Animation.INFINITE);
        eye_left_Anim.setDuration(2000);

        eye_right_Anim = new RotateAnimation(360f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        eye_right_Anim.setRepeatCount(Animation.INFINITE);
        eye_right_Anim.setDuration(2000);

        // A linear interpolator keeps the speed constant, so each repeat joins the next without
        // easing in or out.
        LinearInterpolator interpolator = new LinearInterpolator();
        operatingAnim.setInterpolator(interpolator);
        eye_left_Anim.setInterpolator(interpolator);
        eye_right_Anim.setInterpolator(interpolator);

        // Of the three animations, only operatingAnim is attached, to the mouse view.
        mouse.setAnimation(operatingAnim);

    }
    /**
     * Needs startLoadingAnimation to have run first, because it resets all three animation fields
     * and they are null until then.
     */
    public void stopAnimation() {
        operatingAnim.reset();
        eye_left_Anim.reset();
        eye_right_Anim.reset();
        mouse.clearAnimation();
        System.gc();
    }

}
