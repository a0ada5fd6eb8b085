/*
 * Asks the GraphQL server for a user's info with a userInfo mutation and stores the returned
 * organisation name on the LorrobexApplication singleton. doInBackground builds the request with
 * the user id as a variable and returns the body as text. onPostExecute parses it on the main
 * thread. No listener is notified; the result is visible only through the application object, and
 * any failure leaves the stored name unchanged.
 */
package app.calronia.manahij.graphql;

import app.calronia.manahij.book.fragments.assessementutils.AssessementUtil;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.calronia.manahij.LorrobexApplication;

import java.io.IOException;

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

public class GetOrganisationIDFromServer extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private String userID;

    public GetOrganisationIDFromServer(Context mContext, String userID) {
        this.mContext = mContext;
        this.userID = userID;
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpParams httpParameters = new BasicHttpParams();
        // Both the connect and read timeouts are 600000 ms, that is ten minutes.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 600000);
        HttpConnectionParams.setSoTimeout(httpParameters, 600000);
        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        HttpContext localContext = new BasicHttpContext();
        try {
            JSONObject json = new JSONObject();
            // The user id is passed through the variables object rather than spliced into the
            // text, so its characters need no escaping.
            String query = "mutation userInfo($userId:String) {" +
                    "userInfo(id:$userId) { " +
                    "id " +
                    "email " +
                    "name " +
                    "orgName " +
                    "orgLogo }}";
            json.put("query", query);
            JSONObject userJson = new JSONObject();
            userJson.put("userId", userID);
            json.put("variables", userJson);
            // The request body has the form {"query":"...","variables":{"userId":"..."}}; no
            // Authorization header is set.
            StringEntity stringEntity = new StringEntity(json.toString());
            HttpPost httpPost = new HttpPost(app.calronia.manahij.network.APIClient.getServerUrl("https://admingql.publisher.example"));
            httpPost.setHeader("Content-Type", "application/json");
            httpPost.setEntity(stringEntity);
            HttpResponse response = httpclient.execute(httpPost, localContext);
            HttpEntity entity = response.getEntity();
            // Any exception, including an unreachable server, ends up returning null, and
            // onPostExecute then does nothing.
            return getASCIIContentFromEntity(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
        return AssessementUtil.getASCIIContentFromEntity(entity);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result != null) {
            try {
                JSONObject reader = new JSONObject(result);
                // Logs the full parsed response at error level on every successful parse.
                Log.e("Organisation", reader.toString());
                JSONObject data = reader.getJSONObject("data");
                JSONObject user = data.getJSONObject("userInfo");
                // getString throws when the data, userInfo or orgName key is missing, and the
                // catch below swallows it, so the name is updated only when the whole path
                // data.userInfo.orgName exists.
                String orgName = user.getString("orgName");
                if (orgName != null) {
                    LorrobexApplication lorrobexApplication = LorrobexApplication.getInstance();
                    lorrobexApplication.setOrganisationName(orgName);
                }

            } catch (Exception e) {
                e.getLocalizedMessage();
            }
        }
    }
}
