/*
 * Signs the user in by posting an ID token to a GraphQL signIn mutation and hands the parsed
 * result to a NasResponseListener. The constructor resolves the token and the LorrobexApplication.
 * onPreExecute shows progress on the UI thread, doInBackground posts the mutation off the UI
 * thread and returns the raw body or null, and onPostExecute parses it back on the UI thread.
 * Besides calling the listener, a parsed answer writes the domain URL and the first user role into
 * the application and its preference manager. No network and any request error both end in the
 * same internet-connection failure message.
 */
package app.calronia.manahij.graphql;

import app.calronia.manahij.book.fragments.assessementutils.AssessementUtil;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.store.utils.UserFunctions;

import hud.KProgressHUD;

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
import org.json.JSONArray;
import org.json.JSONObject;

public class SendGoogleIdTokenToNASTask extends AsyncTask<Void, Void, String> {
    Context mContext;
    NasResponseListener mNasResponseListener;
    /**
     * Sent as the mutation's token variable; it is fixed once in the constructor, so a task
     * already built keeps the token it was given even if the application's stored token changes.
     */
    String googleIdToken;
    private KProgressHUD progressDialog;
    LorrobexApplication lorrobexApplication;

    /**
     * Both callbacks are invoked from onPostExecute, so they run on the UI thread.
     */
    public interface NasResponseListener {
        void onSuccessfulNASResponse(NasResponse mNasResponse);
        void onFailure(String response);
    }
    /**
     * mContext's application context must be a LorrobexApplication because it is cast to that type. A
     * null googleIdToken falls back to the token stored in the application.
     */
    public SendGoogleIdTokenToNASTask(Context mContext, NasResponseListener mNasResponseListener, String googleIdToken) {
        this.mNasResponseListener = mNasResponseListener;
        this.mContext = mContext;
        this.googleIdToken = googleIdToken;
        lorrobexApplication = (LorrobexApplication)mContext.getApplicationContext();
        if(this.googleIdToken == null) {
            this.googleIdToken = lorrobexApplication.getIdToken();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The progress shown here is closed by UserFunctions.dismissProgress at the start of
        // onPostExecute, whatever the outcome.
        UserFunctions.updateProgress(mContext, mContext.getResources().getString(R.string.requesting), "", false);

    }

    @Override
    protected String doInBackground(Void... params) {

        // Without a network the request is skipped and null is returned, which onPostExecute turns
        // into the internet-connection message.
        if (Utils.isNetworkAvailable(mContext,false)) {
            HttpParams httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is established.
            int timeoutConnection = 600000;
            // 600000 ms is ten minutes for both the connect and the read timeout, so a stalled
            // server holds this background thread that long before the exception path returns
            // null.
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 600000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            HttpClient client = new DefaultHttpClient(httpParameters);
            HttpContext localContext = new BasicHttpContext();

            try {
                String TEST_LOGIN_URL = "https://graphql.service.example";


                // The body uses the usual GraphQL JSON shape: a query string holding the mutation
                // and a variables object whose keys match the mutation's declared parameters.
                JSONObject jsonQuray = new JSONObject();
                jsonQuray.put("query", "mutation signin($token: String!,$UDID: String!, $deviceType: DeviceType!,$browser: String,$deviceName: String,$appVersion: String) { signIn(token: $token,UDID: $UDID,deviceType :$deviceType,browser :$browser,deviceName :$deviceName,appVersion :$appVersion) { token organizationId hasError errorMsg  domainUrl user { id email name isRedeemedMapped roles } } } ");
                Utils.showLogTag("JSON_KEY_QUEARY", "mutation signin($token: String!,$UDID: String!, $deviceType: DeviceType!,$browser: String,$deviceName: String,$appVersion: String) { signIn(token: $token,UDID: $UDID,deviceType :$deviceType,browser :$browser,deviceName :$deviceName,appVersion :$appVersion) { token organizationId hasError errorMsg  domainUrl user { id email name isRedeemedMapped roles } } } ");

                JSONObject jsonVariables = new JSONObject();
                jsonVariables.put("token", googleIdToken);
                jsonVariables.put("UDID", lorrobexApplication.getDEVICE_ID());
                // The variables are the token, the application's device id as UDID,
                // DeviceType.ANDROID, a single space as browser, and the application's device
                // name.
                jsonVariables.put("deviceType", DeviceType.ANDROID);
                jsonVariables.put("browser", " ");
                jsonVariables.put("deviceName", lorrobexApplication.getDeviceName());
                jsonVariables.put("appVersion", "1.2.11");

                jsonQuray.put("variables", jsonVariables);

                // The body is encoded as UTF-8, and the Content-Type header below marks it as
                // JSON.
                StringEntity stringEntity = new StringEntity(jsonQuray.toString(), "UTF-8");
                // The literal endpoint is passed through APIClient.getServerUrl, and its result is
                // the URL actually posted to.
                HttpPost httpPost = new HttpPost(app.calronia.manahij.network.APIClient.getServerUrl(TEST_LOGIN_URL));
                httpPost.setHeader("Content-Type", "application/json");
                httpPost.setEntity(stringEntity);

                HttpResponse response = client.execute(httpPost, localContext);

                // The raw body is returned unparsed so that parsing happens on the UI thread; any
                // exception while building or sending returns null instead.
                return getASCIIContentFromEntity(response.getEntity());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // Runs on every exit path, including the returns inside try, so the client's
                // connections are released after each request.
                client.getConnectionManager().shutdown();
            }

        } else {

            return null;
        }
    }

    /**
     * Delegates to the AssessementUtil helper, as the redeem and unlink tasks do, to read the
     * response entity into a String.
     */
    protected String getASCIIContentFromEntity(HttpEntity entity)
            throws IllegalStateException, IOException {
        return AssessementUtil.getASCIIContentFromEntity(entity);
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Progress is dismissed first, so it closes even when parsing throws or no listener is
        // set.
        UserFunctions.dismissProgress();
        Utils.setLocaleProperty(mContext);
        // A non-null body can still be unusable: non-JSON text or a missing key throws into the
        // catch, which passes the raw body to onFailure and shows a toast.
        if (result != null) {
            try {
                JSONObject rootObject = new JSONObject(result);
                JSONObject dataObject = rootObject.getJSONObject("data");
                JSONObject signInObject = dataObject.getJSONObject("signIn");
                // token, organizationId, hasError and errorMsg are required; getString and
                // getBoolean throw when a key is absent.
                String token = signInObject.getString("token");
                String orgId = signInObject.getString("organizationId");
                // domainUrl is optional; when present it is stored in the application before the
                // listener runs.
                if(signInObject.has("domainUrl")) {
                    String domainUrl = signInObject.getString("domainUrl");
                    lorrobexApplication.setDomainUrl(domainUrl);
                }
                NasResponse mNasResponse;
                String erroMsg;
                boolean hasError = signInObject.getBoolean("hasError");
                erroMsg = signInObject.getString("errorMsg");
                String userId = "";
                String email = "";
                String name = "";
                boolean isRedeemedMapped = false;
                // User fields are read only when the server reports no error; otherwise they stay
                // empty strings and false, and the response still reaches onSuccessfulNASResponse.
                if(!hasError) {
                    JSONObject userObject = signInObject.getJSONObject("user");
                    userId = userObject.getString("id");
                    email = userObject.getString("email");
                    name = userObject.getString("name");
                    isRedeemedMapped = userObject.getBoolean("isRedeemedMapped");
                    if(userObject.has("roles")) {
                        JSONArray roles = userObject.getJSONArray("roles");
                        // Only the first role is kept: roles ["student","admin"] stores "student"
                        // in the preference manager under the application's key value and in the
                        // application itself.
                        if(roles != null && roles.length() > 0 ) {
                            String role = roles.getString(0);
                            lorrobexApplication.getLorrobexPrefManager().setStudentRole(roles.getString(0), lorrobexApplication.getKeyvalue());
                            lorrobexApplication.setStudentRole(role);
                            Log.e("studentrole",role+"roles"+roles+ lorrobexApplication.getStudentRole()+"pre"+ lorrobexApplication.getLorrobexPrefManager().getStudentRole(lorrobexApplication.getKeyvalue()));

                        }
                    }
                }
                // The error state travels inside the response, so onSuccessfulNASResponse means a
                // parsed answer, not a successful sign-in; listeners must check hasError.
                mNasResponse = new NasResponse(token, orgId,userId, name, email, isRedeemedMapped);
                mNasResponse.setHasError(hasError);
                mNasResponse.setErrorMsg(erroMsg);
                if(mNasResponseListener != null) {
                    mNasResponseListener.onSuccessfulNASResponse(mNasResponse);
                }
            } catch (Exception e) {
                e.getLocalizedMessage();
                if(mNasResponseListener != null) {
                    mNasResponseListener.onFailure(result);
                }
                Toast.makeText(mContext, "Error from NAS", Toast.LENGTH_SHORT).show();
            }

        } else {
            // Reached only when result is null, so the listener receives the internet-connection
            // string for both no network and a failed request.
            if(mNasResponseListener != null) {
                if(result != null) {
                    mNasResponseListener.onFailure(result);
                }  else {
                    mNasResponseListener.onFailure(mContext.getResources().getString(R.string.please_check_internet_connection));
                }

            }
        }


    }


}
