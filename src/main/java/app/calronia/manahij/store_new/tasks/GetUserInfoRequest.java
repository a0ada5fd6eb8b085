/*
 * Looks up the signed-in user by email through a GraphQL query and delivers the first match as a
 * UserInfo. The email filter is formatted into the query once, in the constructor. onPreExecute
 * shows the shared progress dialog, and doInBackground posts the query with the bearer token and
 * reads the body as text. onPostExecute parses data.users[0] with Gson, passes it (or null) to the
 * callback and then dismisses the dialog.
 */
package app.calronia.manahij.store_new.tasks;

import android.content.Context;
import android.os.AsyncTask;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.interfaces.GetUserInfoCallback;
import app.calronia.manahij.models.UserInfo;
import app.calronia.manahij.store.utils.UserFunctions;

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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserInfoRequest extends AsyncTask<String, String, String> {

    Context context;
    /**
     * %s is filled once in the constructor with getKeyvalue(), replacing this template, so each
     * instance carries one fixed email filter.
     */
    String query = "query users{ users(where: {email:\"%s\" }){ id email name roles userTypeId mobileNo } }";
    ContactRequest.ContactsResponseListener mContactsResponseListener;
    String auth;
    KProgressHUD progressDialog;
    GetUserInfoCallback getUserInfoCallback;
    LorrobexApplication lorrobexApplication;

    public GetUserInfoRequest(Context context, GetUserInfoCallback getUserInfoCallback) {
        this.context = context;
        this.lorrobexApplication = (LorrobexApplication) context.getApplicationContext();
        query = String.format(query, lorrobexApplication.getKeyvalue());
        this.getUserInfoCallback = getUserInfoCallback;
        // auth stays null when there is no token, and the header is then set from that null.
        if (LorrobexApplication.getInstance().getNASToken() != null) {
            this.auth = "Bearer " + LorrobexApplication.getInstance().getNASToken();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        UserFunctions.updateProgress(context, "", "", true);
    }

    @Override
    protected String doInBackground(String... strings) {
        String line = null;
        try {
            // makeRequest returns null on I/O failures; the NullPointerException from the next
            // line is caught below, so null is returned.
            HttpResponse response = makeRequest();
            HttpEntity resEntity = response.getEntity();
            if (resEntity != null) {
                line = fromStream(resEntity.getContent());
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return line;
    }

    @Override
    protected void onPostExecute(String data) {
        super.onPostExecute(data);
        // A null or empty body, meaning the request failed, reaches the callback as null.
        UserInfo userInfo = null;
        if (data != null && data.length() > 0) {
            try {
                JSONObject jObj = new JSONObject(data);
                // getJSONObject throws when data is absent, for example in a response holding only
                // errors, so that case ends in the catch with userInfo still null.
                if (jObj != null && jObj.getJSONObject("data") != null) {
                    JSONObject userObject = jObj.getJSONObject("data");
                    if (userObject.has("users")) {
                        JSONArray usersArray = userObject.getJSONArray("users");
                        if (usersArray != null && usersArray.length() > 0) {
                            // Only the first matching user is used. An empty array leaves it null.
                            userInfo = new Gson().fromJson(usersArray.get(0).toString(), UserInfo.class);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The callback runs before the progress dialog opened in onPreExecute is dismissed.
        getUserInfoCallback.getUserInfo(userInfo);
        UserFunctions.dismissProgress();
    }

    /**
     * Appends the platform line separator after every line, including the last, so a body of "a"
     * and "b" on two lines comes back as "a", separator, "b", separator. The reader is not closed
     * here.
     */
    public String fromStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder out = new StringBuilder();
        String newLine = System.getProperty("line.separator");
        String line = null;
        while ((line = reader.readLine()) != null) {
            out.append(line);
            out.append(newLine);
        }
        return out.toString();
    }

    public HttpResponse makeRequest() {
        try {
            //instantiates httpclient to make request
            DefaultHttpClient httpclient = new DefaultHttpClient();

            //url with the post data
            HttpPost httpost = new HttpPost(app.calronia.manahij.network.APIClient.getServerUrl("https://admin-gql.example"));
            Map<String, String> map = new HashMap<String, String>();
            map.put("query", query);

            // Gson turns the one-entry map into {"query":"..."}, which is the request body the
            // server receives.
            String json = new GsonBuilder().create().toJson(map, Map.class);
            httpost.setEntity(new StringEntity(json));
            httpost.setHeader("Authorization", auth);
            httpost.setHeader("Content-type", "application/json");

            //make request
            return httpclient.execute(httpost);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // writing exception to log
            e.printStackTrace();
        }
        return null;
    }
}
