/*
 * Publishes a JSON array over HTTP in the background. doInBackground posts the array's text with a
 * JSON content type and the application's token as the Authorization header, logs the body on
 * status 200, then releases the entity and shuts the client down. Nothing is returned to the
 * caller. Each exception is printed and swallowed, so failures show only in the log.
 */
package app.calronia.manahij.network;

import app.calronia.manahij.book.fragments.assessementutils.AssessementUtil;
import android.os.AsyncTask;
import android.util.Log;

import app.calronia.manahij.LorrobexApplication;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONArray;

public class MqttCallAPI extends AsyncTask<Void, Void, Void> {
    /**
     * Set once by the constructor. A null array throws inside the try, where the exception is only
     * printed.
     */
    JSONArray jsonArray;

    public MqttCallAPI(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {

        BasicHttpParams basicHttpParams = new BasicHttpParams();
        // 10 * 60 * 1000 = 600000 ms, which is ten minutes, used for both the connect timeout and
        // the read timeout.
        HttpConnectionParams.setConnectionTimeout(basicHttpParams,
                10 * 60 * 1000);    //The time to establish the connection with the remote host
        HttpConnectionParams.setSoTimeout(basicHttpParams,
                10 * 60 * 1000);

        DefaultHttpClient httpClient = new DefaultHttpClient(
                basicHttpParams);

        // create a local executing context

        final BasicHttpContext localContext = new BasicHttpContext();



        try {
            StringEntity se = null;

            se = new StringEntity(jsonArray.toString());

            HttpPost httpPost = new HttpPost(APIClient.getServerUrl("https://api.app-service.example/nfs/mqtt/pub"));

            httpPost.setHeader("Content-Type", "application/json");
            // The token is sent as it is, so any scheme prefix must already be part of the stored
            // value.
            String bearerToken = LorrobexApplication.getInstance().getNASToken();
            httpPost.setHeader("Authorization", bearerToken);

            httpPost.setEntity(se);

            HttpResponse Response = null;
            Response = httpClient.execute(
                    httpPost, localContext);
            HttpEntity httpEntity = Response.getEntity();

            Log.e("mqtt...","status");

            int status = Response.getStatusLine().getStatusCode();

            // Only a 200 body is read and logged. Other statuses get no message beyond the earlier
            // "status" log.
            if (status == 200) {
                Log.e("mqtt...",""+getASCIIContentFromEntity(httpEntity));

            }
            // Consuming the entity releases the connection before shutdown. A response without a
            // body skips this step.
            if (httpEntity != null) {
                httpEntity.consumeContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure alike, so each task's client is closed after its
            // single request.
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }
    /**
     * Reads the entity until read() returns -1. The whole body is decoded at once with the platform
     * default charset.
     */
    protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
        return AssessementUtil.getASCIIContentFromEntity(entity);
    }
}
