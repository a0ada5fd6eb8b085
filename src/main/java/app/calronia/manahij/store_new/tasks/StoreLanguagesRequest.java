/*
 * Sends a GraphQL query to the NAS endpoint on a background thread. The same static postGraphQl is
 * also used by ContinentsRequest. The reply body is returned as text, and null stands for any
 * failure. The callback runs on the main thread with that text, so it must handle null.
 */
package app.calronia.manahij.store_new.tasks;

import android.content.Context;
import android.os.AsyncTask;

import app.calronia.manahij.store.constants.Constants;
import app.calronia.manahij.store.interfaces.StoreLanguagesRequestCallback;

import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Posts the store-languages GraphQL query with the user's NAS token and hands the raw reply (null
 * when the request failed) to the callback on the main thread.
 */
public class StoreLanguagesRequest extends AsyncTask<Void, Void, String> {

    private final String query;
    private final Context context;
    private final String nasToken;
    private final StoreLanguagesRequestCallback callback;

    public StoreLanguagesRequest(String query, Context context, String nasToken, StoreLanguagesRequestCallback callback) {
        this.query = query;
        this.context = context;
        this.nasToken = nasToken;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return postGraphQl(query, nasToken);
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        // A null reply still reaches the callback, so a failed request is reported there as null.
        if (callback != null) {
            callback.storeLanguagesRequestCallback(response);
        }
    }

    /**
     * Sends {"query": query} to the NAS GraphQL endpoint; returns the reply body, or null on any
     * failure.
     */
    static String postGraphQl(String query, String nasToken) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("query", query);
            HttpPost request = new HttpPost(app.calronia.manahij.network.APIClient.getServerUrl(Constants.NAS_REQ_URL));
            // Gson turns the map into {"query": "..."} and escapes any quotes inside the query.
            // The body is encoded in UTF-8.
            request.setEntity(new StringEntity(new GsonBuilder().create().toJson(map, Map.class), "UTF-8"));
            // With a null token, the request is sent with no Authorization header.
            if (nasToken != null) {
                request.setHeader("Authorization", "Bearer " + nasToken);
            }
            request.setHeader("Content-type", "application/json");
            // The HTTP status is not checked, so the body of an error reply is returned like any
            // other.
            HttpResponse response = new DefaultHttpClient().execute(request);
            HttpEntity entity = response.getEntity();
            // A reply with no body gives null, the same result as a failure.
            if (entity == null) {
                return null;
            }
            StringBuilder out = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line, including the last, ends with '\n', so CRLF line breaks come back
                    // as '\n'.
                    out.append(line).append('\n');
                }
            }
            return out.toString();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
