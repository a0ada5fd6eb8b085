/*
 * Fetches one learning path from a GraphQL endpoint on a background thread and passes the raw
 * response text to a GetLearningPathDataCallback. The constructor builds the query once, and
 * onPreExecute shows a progress dialog. doInBackground posts the query with a bearer token and
 * returns the body, or null on failure. onPostExecute checks the reply, calls back on the UI
 * thread and always dismisses the dialog.
 */
package app.calronia.manahij.learningpath;

import app.calronia.manahij.book.fragments.assessementutils.AssessementUtil;
import android.content.Context;
import android.os.AsyncTask;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.network.APIClient;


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

public class SendLearningPathRequest extends AsyncTask<String, String, String> {
    GetLearningPathDataCallback getLearningPathDataCallback;
    Context mContext;
    String query, pathId;
    /**
     * Chooses the variable name sent alongside the query: learningPathId when true, id when false.
     */
    boolean isMileStoneRequest;

    public SendLearningPathRequest(Context context, String pathId, boolean isMileStoneRequest, GetLearningPathDataCallback getLearningPathDataCallback) {
        this.pathId = pathId;
        this.mContext = context;
        this.getLearningPathDataCallback = getLearningPathDataCallback;
        this.isMileStoneRequest = isMileStoneRequest;
        // escape the id so it cannot break out of the quoted GraphQL string
        String escapedPathId = pathId == null ? null : pathId.replace("\\", "\\\\").replace("\"", "\\\"");
        this.query = "query getLearningPath{getLearningPath(where:{id:\"" + escapedPathId + "\"}) {_id,author,name,title,thumbnail,tags,categories,description,active,createdAt,modifiedAt,Language,mileStones,publishId,status,comments,users,theme}}";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The progress dialog is shown before the request starts; onPostExecute dismisses it when
        // the request has finished.
        UserFunctions.updateProgress(mContext, mContext.getResources().getString(R.string.requesting), "", false);
    }

    @Override
    protected String doInBackground(String... params) {
        HttpParams httpParams = new BasicHttpParams();
        // Both timeouts are 10 * 60 * 1000 = 600000 ms, so a stalled connect or read can each hold
        // the task for up to ten minutes.
        int timeoutConnection = 10 * 60 * 1000;
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
        int timeoutSocket = 10 * 60 * 1000;
        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
        HttpContext httpContext = new BasicHttpContext();
        try {
            JSONObject jsonSend = new JSONObject();
            jsonSend.put("query", query);
            JSONObject jsonObjectForMutate = new JSONObject();
            if (isMileStoneRequest) {
                jsonObjectForMutate.put("learningPathId", pathId);
            } else {
                jsonObjectForMutate.put("id", pathId);
            }
            jsonSend.put("variables", jsonObjectForMutate);

            StringEntity se = new StringEntity(jsonSend.toString());
            HttpPost httppost = new HttpPost(APIClient.getServerUrl("https://api.example/graphql"));
            httppost.setHeader("Content-Type", "application/json");
            String token = LorrobexApplication.getInstance().getNASToken();
            // The token is read from the application when the request is sent, not when the task
            // is constructed.
            httppost.setHeader("Authorization", "Bearer " + token);
            httppost.setEntity(se);
            HttpResponse response = httpClient.execute(httppost, httpContext);
            // Any failure while building, sending or reading the request returns null, which
            // onPostExecute treats as no data.
            return AssessementUtil.getASCIIContentFromEntity(response.getEntity());
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return null;
        } finally {
            // Runs on success and on failure, releasing the client's connections.
            httpClient.getConnectionManager().shutdown();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The callback fires only for a non-empty reply whose top-level "data" object contains
        // getLearningPath. A reply without a "data" object throws inside the try and is swallowed,
        // so no callback is made.
        if (result != null && result.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getJSONObject("data") != null && jsonObject.getJSONObject("data").has("getLearningPath")) {
                    getLearningPathDataCallback.learningPathData(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Dismissed on every outcome, so the dialog from onPreExecute never outlives the request.
        UserFunctions.dismissProgress();
    }
}
