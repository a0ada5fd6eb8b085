/*
 * Updates the current user's name, user type id and mobile number through a GraphQL mutation on a
 * background thread, then shows a success or failure toast. The constructor captures the inputs
 * and a Bearer header. onPreExecute shows progress through UserFunctions. doInBackground posts the
 * mutation with JSON variables when the network check passes and returns the body only for a 2xx
 * reply without "errors". Otherwise it posts the permissions query through makeRequest and
 * fromStream and returns null. onPostExecute dismisses progress and picks the toast from that
 * result.
 */
package app.calronia.manahij.store_new.tasks;

import app.calronia.manahij.book.fragments.assessementutils.AssessementUtil;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

public class UserUpdateRequest extends AsyncTask<String, String, String> {


    /**
     * Stays null when the application has no token, and is then passed to setHeader as it is.
     */
    String auth;
    Context context;
    String query = " query{ appPremissions(uuid: \"\", device: { UDID: \"%s\" , MacId: \"%s\" ,  deviceType: ANDROID ,   browser: \"%s\" ,  deviceName: \"%s\" , appVersion: \"%s\" ,  client: APP , hardwareStats: \"%s\" , systemIP: \"%s\",networkIP: \"%s\"})  { directExport isPublicExportEnabled  publicExportsPerDay privateExportsPerDay contacts {users { id name type email  organizationId groupId } groups{ id name organizationId } } } }";
    LorrobexApplication lorrobexApplication;
    String name;
    String id;
    String phone;
    KProgressHUD progressDialog;
    ContactRequest.ContactsResponseListener mContactsResponseListener;
    PopUpView popUpView;

    public UserUpdateRequest(Context context, String name, String id, String phone, PopUpView popUpView) {
        this.context = context;
        this.name = name;
        this.id = id;
        this.phone = phone;
        this.popUpView=popUpView;

        // The application context must be a LorrobexApplication, or this cast throws
        // ClassCastException.
        lorrobexApplication = (LorrobexApplication) context.getApplicationContext();
        // The token is read from LorrobexApplication.getInstance(), not from the instance cast
        // above.
        if (LorrobexApplication.getInstance().getNASToken() != null) {
            auth = "Bearer " + LorrobexApplication.getInstance().getNASToken();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Progress is shown before the network check, and onPostExecute dismisses it on every
        // outcome.
        UserFunctions.updateProgress(context, "", "", true);
    }

    @Override
    protected String doInBackground(String... strings) {
        if (Utils.isNetworkAvailable(context, false)) {
            HttpParams httpParams = new BasicHttpParams();
            // Both the connect and socket timeouts are 600000 ms, which is ten minutes. They apply
            // only to this client and not to the one in makeRequest.
            HttpConnectionParams.setConnectionTimeout(httpParams, 600000);
            HttpConnectionParams.setSoTimeout(httpParams, 600000);
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpResponse httpResponse;
            HttpContext httpContext = new BasicHttpContext();
            String strResponse = "";
            // Name, type id and phone travel as JSON variables, so quotes in them cannot change
            // the mutation text.
            String MutationQuery = "mutation updateUser($updateName: String!, $userTypeId: String, $mobileNo: String){ updateUserDetail(data:{name: $updateName, userTypeId: $userTypeId, mobileNo: $mobileNo})}";
            try {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("query", MutationQuery);
                JSONObject variables = new JSONObject();
                variables.put("updateName", name);
                // A null id makes trim throw NullPointerException inside the try, so control falls
                // through to the permissions query.
                variables.put("userTypeId", id.trim());
                variables.put("mobileNo", phone);
                jsonObject.put("variables", variables);
                StringEntity stringEntity = new StringEntity(jsonObject.toString(), HTTP.UTF_8);
                HttpPost httpPost = new HttpPost(app.calronia.manahij.network.APIClient.getServerUrl("https://admingql.publisher.example"));
                httpPost.setHeader("Content-Type", "application/json");
                httpPost.setHeader("Authorization", auth);
                httpPost.setEntity(stringEntity);
                httpResponse = httpClient.execute(httpPost, httpContext);
                HttpEntity httpEntity = httpResponse.getEntity();
                // The status is checked first, so a non-2xx reply returns null without parsing.
                // With a 2xx status, a body that is not a JSON object makes the JSONObject
                // constructor throw, and the catch sends control to the permissions query. For
                // example, 204 passes because 204 / 100 is 2, and 404 fails because 404 / 100 is
                // 4.
                strResponse = getASCIIContentFromEntity(httpEntity);
                // A non-2xx status or a GraphQL errors body counts as failure.
                if (httpResponse.getStatusLine().getStatusCode() / 100 != 2 || new JSONObject(strResponse).has("errors")) {
                    return null;
                }
                return strResponse;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, early returns included, so this client's connections are
                // released before the permissions query opens its own client.
                httpClient.getConnectionManager().shutdown();
            }
        }
        // Without network or after a failed update, the permissions query is sent instead
        InputStream inputStream = null;
        String result = null;
        try {
            // makeRequest builds a new DefaultHttpClient without the ten-minute parameters. A null
            // return makes getEntity throw NullPointerException, which the catch below handles.
            HttpResponse httpResponse = makeRequest();
            HttpEntity entity = httpResponse.getEntity();
            if (entity == null) {
                return result;
            }
            inputStream = entity.getContent();

            result = fromStream(inputStream);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        } finally {
            // The stream is closed even when reading fails.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The permissions reply does not show that the update succeeded.
        return null;
    }

    /**
     * Reads 4096-byte chunks until read returns -1; n starts at 1 only so the loop is entered.
     * The whole body is decoded at once with the platform default charset. A null entity throws
     * NullPointerException.
     */
    protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
        return AssessementUtil.getASCIIContentFromEntity(entity);
    }

    /**
     * Runs on the UI thread, so the toasts and progress calls are safe to make here.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Any non-empty reply to the update counts as success; the fallback permissions query
        // yields null. Null or "" shows the failure toast. Progress is dismissed on both branches.
        if (result != null && result.length() > 0) {
            UserFunctions.dismissProgress();
            Toast.makeText(context, context.getResources().getString(R.string.detailts), Toast.LENGTH_SHORT).show();
        }
        else {
            UserFunctions.dismissProgress();
            Toast.makeText(context, context.getResources().getString(R.string.detailtsfail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same line-joining as the TaskRequest version, but a read error propagates to the caller's
     * catch instead of yielding "".
     */
    public String fromStream(InputStream stream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder builder = new StringBuilder();
        String separator = System.getProperty("line.separator");
        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line);
            builder.append(separator);
        }
        return builder.toString();
    }


    /**
     * Sends the query field's text as the body's single "query" value. It returns null on an
     * encoding, protocol or I/O failure, and the header carries auth even when auth is null.
     */
    public HttpResponse makeRequest() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("query", query);
            Gson gson = new GsonBuilder().create();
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
}
