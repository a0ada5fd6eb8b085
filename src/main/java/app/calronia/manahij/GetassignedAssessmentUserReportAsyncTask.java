/*
 * Runs a GraphQL query supplied by the caller against the server, with the given id as the
 * assessmentId variable, and reduces the reply in the background. With isOutBoxMain, the result is
 * the text of the data.assessmentAnswersheetReport array; otherwise it is the text of the whole
 * data object. Any request or parse error returns null. onPostExecute passes a non-empty result
 * straight to onSuccess and calls onFailure otherwise.
 */
package app.calronia.manahij;

import android.os.AsyncTask;

import app.calronia.manahij.book.fragments.assessementutils.AssessementUtil;
import app.calronia.manahij.network.APIClient;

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
import org.json.JSONArray;
import org.json.JSONObject;

public class GetassignedAssessmentUserReportAsyncTask extends AsyncTask<Void, Void, String>{

    private String errorMsg;
    private String answerId;
    private GetActivityByIdTaskResponseListener mGetActivityByIdTaskResponseListener;
    private String barrerToken;
    /**
     * Holds GraphQL query text, not an address. It is sent as the "query" field of the body.
     */
    private String QueryUrl;
    /**
     * Chooses which part of the reply is kept. The constructor always overwrites the false
     * default.
     */
    boolean isOutBoxMain= false;

    public GetassignedAssessmentUserReportAsyncTask(String answerId, String QueryUrl, GetActivityByIdTaskResponseListener mGetActivityByIdTaskResponseListener, String barrerToken, boolean isOutBoxMain) {
        this.answerId = answerId;
        this.mGetActivityByIdTaskResponseListener = mGetActivityByIdTaskResponseListener;
        this.barrerToken = barrerToken;
        this.QueryUrl = QueryUrl;
        this.isOutBoxMain = isOutBoxMain;
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpParams httpParameters = new BasicHttpParams();
        int timeoutConnection = 600000; // timeout value in ms (10 minutes)
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 600000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpContext localContext = new BasicHttpContext();
        String questionsJsonStringResponse;

        try {
            JSONObject bodyObj = new JSONObject();
            bodyObj.put("query", QueryUrl);
            JSONObject bodyvar = new JSONObject();
            // The constructor's answerId is sent under the name assessmentId, so the caller's
            // query must declare $assessmentId.
            bodyvar.put("assessmentId", answerId);
            bodyObj.put("variables", bodyvar);
            StringEntity entity = new StringEntity(bodyObj.toString());

            HttpPost httpPost = new HttpPost(APIClient.getServerUrl("https://graphql.publisher.example/graphql"));
            httpPost.setHeader("Content-Type", "application/json");
            httpPost.setHeader("Authorization", "Bearer "+ barrerToken);
            httpPost.setEntity(entity);
            HttpResponse response = httpClient.execute(httpPost, localContext);
            HttpEntity httpEntity = response.getEntity();
            questionsJsonStringResponse = AssessementUtil.getASCIIContentFromEntity(httpEntity);
            // Example: {"data":{"assessmentAnswersheetReport":[{...}]}} yields "[{...}]" in this
            // branch. A missing key throws JSONException, so the task returns null and the
            // listener gets onFailure.
            if (isOutBoxMain){
                JSONObject jsonObject = new JSONObject(questionsJsonStringResponse);
                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                JSONArray jsonArray = jsonObjectData.getJSONArray("assessmentAnswersheetReport");
                questionsJsonStringResponse = jsonArray.toString();
            }else {
                // Here the result is the text of "data" alone, such as
                // {"assessmentAnswersheetReport":[...]}, with the outer wrapper removed.
                JSONObject jsonObject = new JSONObject(questionsJsonStringResponse);
                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                questionsJsonStringResponse = jsonObjectData.toString();
            }

            return questionsJsonStringResponse;
        } catch (Exception e) {
            errorMsg = e.getLocalizedMessage();
            return null;
        } finally {
            // Shut down on every exit, including the null return from the catch.
            httpClient.getConnectionManager().shutdown();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result != null &&  !result.isEmpty()){
            if (mGetActivityByIdTaskResponseListener != null) {
                try {
                    // Parsing already happened in the background, so the only exception caught
                    // here comes from the listener's own onSuccess, and that also triggers
                    // onFailure.
                    mGetActivityByIdTaskResponseListener.onSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    mGetActivityByIdTaskResponseListener.onFailure();
                }
            }
        }else {
            if (mGetActivityByIdTaskResponseListener != null) {
                mGetActivityByIdTaskResponseListener.onFailure();
            }
        }
    }

    public interface GetActivityByIdTaskResponseListener{
        abstract void onSuccess(String response);
        abstract void onFailure();
    }
}
