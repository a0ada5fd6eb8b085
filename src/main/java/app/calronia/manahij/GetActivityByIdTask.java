/*
 * Sends a GraphQL query for one assessment by id, with a bearer token, on a background thread and
 * hands the result to a listener on the main thread. doInBackground returns the raw reply body, or
 * null after any exception. onPostExecute then takes data.assessmentById, stores it through
 * LorrobexApplication.setTempQuestion and passes its JSON text to onSuccess. An empty or null
 * result, or any parse error, calls onFailure instead. Nothing is reported when the listener is
 * null.
 */
package app.calronia.manahij;

import app.calronia.manahij.book.fragments.assessementutils.AssessementUtil;
import app.calronia.manahij.network.APIClient;

import android.os.AsyncTask;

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

public class GetActivityByIdTask extends AsyncTask<Void, Void, String>{

    /**
     * Set to the exception message on failure. It is not passed to the listener.
     */
    private String errorMsg;
    private String activityId;
    private GetActivityByIdTaskResponseListener mGetActivityByIdTaskResponseListener;
    private String barrerToken;

    public GetActivityByIdTask(String activityId, GetActivityByIdTaskResponseListener mGetActivityByIdTaskResponseListener, String barrerToken) {
        this.activityId = activityId;
        this.mGetActivityByIdTaskResponseListener = mGetActivityByIdTaskResponseListener;
        this.barrerToken = barrerToken;
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpParams httpParameters = new BasicHttpParams();
        int timeoutConnection = 600000; // timeout value in ms (10 minutes)
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 600000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        // A new client is built for each run, and the finally block shuts down its connection
        // manager on every exit path.
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpContext localContext = new BasicHttpContext();
        String questionsJsonStringResponse;

        try {

            // The id travels in "variables" rather than inside the query text, so the body is
            // {"query": ..., "variables": {"assessmentId": id}}.
            String query = "query GET_ASSESSMENT_BY_ID($assessmentId: String!) { assessmentById (where: {assessmentId: $assessmentId}) {_id name isApprovedExam revealFeedBack"+
                    " passPercent security thumbnail active " +
                    " questions users title subTitle examCode marks modeType instructions timeDuration startAssessment endAssessment " +
                    " fromDateTime language onSpotFeedback revealScore}}";

            JSONObject bodyObj = new JSONObject();
            bodyObj.put("query", query);
            JSONObject bodyvar = new JSONObject();
            bodyvar.put("assessmentId", activityId);
            bodyObj.put("variables", bodyvar);

            StringEntity entity = new StringEntity(bodyObj.toString());

            HttpPost httpPost = new HttpPost(APIClient.getServerUrl("https://graphql.publisher.example/graphql"));
            httpPost.setHeader("Content-Type", "application/json");
            httpPost.setHeader("Authorization", "Bearer "+ barrerToken);
            httpPost.setEntity(entity);
            // The status code is not checked, so an error reply is returned like any other and the
            // parse in onPostExecute decides the outcome.
            HttpResponse response = httpClient.execute(httpPost, localContext);
            HttpEntity httpEntity = response.getEntity();
            questionsJsonStringResponse = getASCIIContentFromEntity(httpEntity);

            return questionsJsonStringResponse;
        } catch (Exception e) {
            errorMsg = e.getLocalizedMessage();
            return null;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Delegates the body reading to AssessementUtil.
     */
    protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
        return AssessementUtil.getASCIIContentFromEntity(entity);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

    if (result != null &&  !result.isEmpty()){
        if (mGetActivityByIdTaskResponseListener != null) {
            try {
                JSONObject mJsonObject = new JSONObject(result);
                // If "data" is missing or null, as in a GraphQL error reply, getJSONObject throws
                // and onFailure is called.
                JSONObject assessment = mJsonObject.getJSONObject("data").getJSONObject("assessmentById");
                LorrobexApplication.getInstance().setTempQuestion(assessment);
                // onSuccess receives only the assessment object, not the whole reply. An exception
                // thrown inside onSuccess is caught below and also leads to onFailure.
                mGetActivityByIdTaskResponseListener.onSuccess(assessment.toString());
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
    /**
     * The listener handed to the constructor. onSuccess and onFailure are each called on the main
     * thread, and exactly one of them runs for each result.
     */
    public interface GetActivityByIdTaskResponseListener{
        abstract void onSuccess(String response);
        abstract void onFailure();
    }
}
