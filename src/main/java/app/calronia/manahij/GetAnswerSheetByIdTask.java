/*
 * Fetches one answer sheet by id through a GraphQL POST with a bearer token and reports the result
 * to a listener. doInBackground returns the raw body, or null after any exception. onPostExecute
 * checks that data.answerSheetById is present, stores it through LorrobexApplication.setTempAnswer
 * and passes the whole reply text to onSuccess. A null or empty result, or a failed lookup, calls
 * onFailure.
 */
package app.calronia.manahij;

import android.os.AsyncTask;
import android.util.Log;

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
import org.json.JSONObject;

public class GetAnswerSheetByIdTask extends AsyncTask<Void, Void, String>{

    /**
     * Holds the exception message of a failed request. It is not forwarded to the listener.
     */
    private String errorMsg;
    private String answerId;
    private GetActivityByIdTaskResponseListener mGetActivityByIdTaskResponseListener;
    private String barrerToken;

    public GetAnswerSheetByIdTask(String answerId, GetActivityByIdTaskResponseListener mGetActivityByIdTaskResponseListener, String barrerToken) {
        this.answerId = answerId;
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

        // The client is shut down in finally whether the request returns a body or throws.
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpContext localContext = new BasicHttpContext();
        String questionsJsonStringResponse;

        try {
            // The variable is declared as String without "!", so the query itself allows it to be
            // null. The line breaks inside the text are only layout within the GraphQL source.
            String query = "query answerSheetById($answerSheetId: String)\n" +
                    "         { answerSheetById (where: {answerSheetId: $answerSheetId}) \n" +
                    "{\n" +
                    "         _id\n" +
                    "         assessmentId\n" +
                    "         assessmentName\n" +
                    "         security\n" +
                    "         status\n" +
                    "         organizationId\n" +
                    "         userId\n" +
                    "         answers{\n" +
                    "            id\n" +
                    "            answer\n" +
                    "            spendTime\n" +
                    "            qType\n" +
                    "            score\n" +
                    "            result }\n" +
                    "         currentQuestion\n" +
                    "         createdAt\n" +
                    "         score\n" +
                    "         totalSpendTime\n" +
                    "         userName\n" +
                    "         }\n" +
                    "        }";

            JSONObject bodyObj = new JSONObject();
            bodyObj.put("query", query);
            JSONObject bodyvar = new JSONObject();
            bodyvar.put("answerSheetId", answerId);
            // Writes the id to the error log under the tag "var:" before the request is sent.
            Log.e("var:",answerId);
            bodyObj.put("variables", bodyvar);
            StringEntity entity = new StringEntity(bodyObj.toString());

            HttpPost httpPost = new HttpPost(APIClient.getServerUrl("https://graphql.publisher.example/graphql"));
            httpPost.setHeader("Content-Type", "application/json");
            httpPost.setHeader("Authorization", "Bearer "+ barrerToken);
            httpPost.setEntity(entity);
            // No status check is made; the body of any reply is returned for onPostExecute to
            // judge.
            HttpResponse response = httpClient.execute(httpPost, localContext);
            HttpEntity httpEntity = response.getEntity();
            questionsJsonStringResponse = AssessementUtil.getASCIIContentFromEntity(httpEntity);
            return questionsJsonStringResponse;
        } catch (Exception e) {
            errorMsg = e.getLocalizedMessage();
            return null;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }




    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result != null &&  !result.isEmpty()){
            if (mGetActivityByIdTaskResponseListener != null) {
                try {
                    JSONObject mJsonObject = new JSONObject(result);
                    // This lookup validates the reply and feeds setTempAnswer. If it throws,
                    // onSuccess is not called.
                    JSONObject answerSheet = mJsonObject.getJSONObject("data").getJSONObject("answerSheetById");
                    LorrobexApplication.getInstance().setTempAnswer(answerSheet);
                    // Unlike GetActivityByIdTask, the listener gets the full reply including
                    // "data", not just the answer sheet.
                    mGetActivityByIdTaskResponseListener.onSuccess(mJsonObject.toString());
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
     * A separate nested type from the one in GetActivityByIdTask despite the same name. Callers
     * implement this class's own interface.
     */
    public interface GetActivityByIdTaskResponseListener{
        abstract void onSuccess(String response);
        abstract void onFailure();
    }
}
