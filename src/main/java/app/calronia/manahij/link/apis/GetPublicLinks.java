/*
 * Fetches a book's public links from the server on a background thread and hands them to the
 * screen that started the task. doInBackground posts the query as a JSON body to the URL resolved
 * by APIClient.getServerUrl and reads the whole reply as text. It then maps data.publicLinks into
 * a publicLinks model with Gson and records that object's modifiedAt for the book in the local
 * store. onPostExecute runs on the main thread, passes the model to the context as a
 * GotoLinkClicked listener, and closes the progress dialog if one is showing.
 */
package app.calronia.manahij.link.apis;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.calronia.manahij.link.interfaces.GotoLinkClicked;
import app.calronia.manahij.link.models.publicLinks;
import app.calronia.manahij.network.APIClient;
import app.calronia.manahij.store.models.DocumentBook;

import com.couchbase.lite.CouchbaseMain;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import hud.KProgressHUD;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class GetPublicLinks extends AsyncTask<String, String, publicLinks> {
    String query,url;
    /**
     * Returned unchanged when the reply is empty, failed, or has no data key, so those cases still
     * reach the callback.
     */
    publicLinks publicLinks= new publicLinks();
    Context context;
    int requestcode;
    String auth="";
    KProgressHUD progressDialog;
    GotoLinkClicked gotoLinkClicked;
    DocumentBook documentBook;

    public GetPublicLinks(Context context, DocumentBook documentBook, String query, String url, int requestcode) {
        super();

        this.query = query;
        this.context=context;
        this.url=url;
        this.requestcode=requestcode;
        this.progressDialog=progressDialog;
        // The context must implement GotoLinkClicked, or this cast throws ClassCastException when
        // the task is created.
        this.gotoLinkClicked=((GotoLinkClicked)(context));
        this.documentBook = documentBook;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if( progressDialog != null){
            progressDialog.show();
        }

    }

    @Override
    protected publicLinks doInBackground(String... arg0) {
        String urlString = "";
        String responseString = "";
        try {
            // The query is the only field of the body; a query text q becomes {"query":"q"}, with
            // Gson escaping any quotes inside q.
            Map<String, String> variables = new HashMap();
            variables.put("query", query);
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            urlString = gson.toJson(variables, Map.class);

            HttpPost httpost = new HttpPost(APIClient.getServerUrl(url));
            HttpClient httpclient = new DefaultHttpClient();
            try {
                StringEntity stringEntity = new StringEntity(urlString);
                httpost.setEntity(stringEntity);
                httpost.setHeader("Content-type", "application/json");
                HttpResponse response = httpclient.execute(httpost);
                HttpEntity resEntity = response.getEntity();
                if (resEntity != null) {
                    responseString= fromStream(resEntity.getContent());
                } else {
                    responseString = null;
                }
            } finally {
                // Shutting down in finally releases the connection whether execute returns or
                // throws.
                httpclient.getConnectionManager().shutdown();
            }
        } catch (UnsupportedEncodingException e) {
            // Each failure sets responseString to null, so the parse step below is skipped and the
            // empty model is returned.
            e.printStackTrace();
            responseString = null;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            responseString = null;
        } catch (IOException e) {
            e.printStackTrace();
            responseString = null;
        }


        try {
            if (responseString != null && responseString.length() > 0) {
                Gson gson = new Gson();
                JSONObject jsonObject = new JSONObject(responseString);
                if(jsonObject.has("data")){
                    // Throws if data lacks a publicLinks object or its JSON does not fit the
                    // model. The catch below then returns null, and onPostExecute skips the
                    // callback.
                    publicLinks = gson.fromJson(jsonObject.getJSONObject("data").getJSONObject("publicLinks").toString(), publicLinks.class);
                    // Runs only after the model is set, and it catches its own errors, so a bad
                    // date never loses the fetched links.
                    setModifyDate(jsonObject.getJSONObject("data").getJSONObject("publicLinks"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return publicLinks;
    }


    @Override
    protected void onPostExecute(app.calronia.manahij.link.models.publicLinks publicLinks) {
        super.onPostExecute(publicLinks);
        // Any exception from the log line or the callback is caught here, so the dialog below is
        // still dismissed.
        try {
            if( gotoLinkClicked != null && publicLinks != null){
                Log.e("gotoLinkClicked", "gotoLinkClicked ...." + publicLinks.getLinks().size());
                gotoLinkClicked.onPublicLinkDataLoaded(publicLinks);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if( progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Reads line by line with the platform default charset and appends the system line separator
     * after each line. The text therefore always ends with one separator, and the reply's own line
     * endings become the platform's.
     */
    public String fromStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder out = new StringBuilder();
        String newLine = System.getProperty("line.separator");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                out.append(line);
                out.append(newLine);
            }
        } finally {
            // Closing the reader also closes the entity's content stream.
            reader.close();
        }
        return out.toString();
    }

    /**
     * Saves modifiedAt only when the key exists and its value is not the text "null", which
     * org.json's getString gives for a JSON null.
     */
    private void setModifyDate(JSONObject publicLinks) {
        try {
            if(publicLinks != null) {
                if (publicLinks.has("modifiedAt") && publicLinks.getString("modifiedAt") != null && !publicLinks.getString("modifiedAt").equals("null")) {

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    // Parsing and then formatting with the same pattern normalizes the stored
                    // text. Lenient parsing rolls out-of-range fields over, so month 13 becomes
                    // January of the next year, and text after the seconds is ignored.
                    Date date = simpleDateFormat.parse(publicLinks.getString("modifiedAt"));

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);

                    CouchbaseMain cb = CouchbaseMain.getInstance(context);
                    // Stored under the name linkmodifydate for this book's document id. If
                    // documentBook is null, the exception is caught and nothing is stored.
                    cb.insertLinkModifyDate(documentBook.getcDoucmentId(), "linkmodifydate", simpleDateFormat.format(calendar.getTime()));
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
