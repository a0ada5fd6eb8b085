/*
 * Posts a query to the export server in the background and keeps only those shelf books whose id
 * appears in the response's IsPublicExportExists array. The constructor captures the query, the
 * shelf list and a bearer token. doInBackground builds and sends a JSON POST, parses the reply and
 * fills responseDocsList. onPostExecute then posts that list on the default EventBus, so
 * subscribers receive it by its ArrayList type. A failed request or reply still yields a list,
 * empty or partly filled, never null.
 */
package app.calronia.manahij.publicexport;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.network.APIClient;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import hud.KProgressHUD;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class PublicExportRequest extends AsyncTask<String, String, ArrayList<DocumentBook>> {
    String query;
    Context context;
    ArrayList<DocumentBook> shelfDocsList;
    ArrayList<DocumentBook> responseDocsList;
    String auth="";
    KProgressHUD progressDialog;

    public PublicExportRequest(Context context,String query,ArrayList<DocumentBook> shelfDocsList){
        this.query=query;
        this.context=context;
        this.shelfDocsList=shelfDocsList;
        // The token is read once, when the task is built, so a token refreshed later is not used
        // by this task.
        auth= "Bearer " + LorrobexApplication.getInstance().getNASToken();
        responseDocsList=new ArrayList<>();
    }

    /********* Before starting background thread Show Progress Dialog. **********/
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is shown only when one has been assigned; the constructor does not create
        // one.
        if(progressDialog!=null)
        progressDialog.show();
    }

    /********* Posts the query and keeps the shelf books that have a public export. **********/
    @Override
    protected ArrayList<DocumentBook> doInBackground(String... params) {
        InputStream responseContent = null;
        String result = "";
        HttpPost httpPost = null;
        DefaultHttpClient httpClient = null;
        try {
            // The body is a one-key JSON object such as {"query": "..."}, serialised through Gson.
            Map map = new HashMap<String,String>();
            map.put("query",query);
            Gson gson = new GsonBuilder().create();
            String postData = gson.toJson(map,Map.class);
            httpPost = new HttpPost(APIClient.getServerUrl("https://api.example"));
            HttpEntity httpEntity = new StringEntity(postData);
            httpPost.setEntity(httpEntity);
            // Always true here, because the prefix alone makes auth non-empty even when the token
            // part is empty.
            if(auth!=null && auth.length()>0) {
                httpPost.setHeader("Authorization",auth);
            }
            httpPost.setHeader("Content-type", "application/json");
            httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity responseHttpEntity = httpResponse.getEntity();
            if (responseHttpEntity != null) {
                responseContent = responseHttpEntity.getContent();
                result = fromStream(responseContent);
            }
            // An empty body skips parsing and returns the empty list; a body without a "data" key
            // does the same.
            if(result != null && result.length()>0 && !result.equalsIgnoreCase("")){
                JSONObject responseObject = new JSONObject(result);
                if(responseObject.has("data")){
                    JSONObject mainObject = responseObject.getJSONObject("data");
                    // getJSONArray throws when the key is missing; the catch below then ends the
                    // task with whatever was already matched.
                    JSONArray existingExports = mainObject.getJSONArray("IsPublicExportExists");
                    if(existingExports!=null && existingExports.length()>0){
                        // For each response entry, every shelf book is checked with a
                        // case-insensitive id compare. Results follow response order: ids [B, A]
                        // against shelf [A, B, C] give [B, A]. A book matched by two entries is
                        // added twice.
                        for(int j=0;j<existingExports.length();j++){
                            JSONObject itemObject = existingExports.getJSONObject(j);
                            for (DocumentBook documentBook : shelfDocsList) {
                                if(itemObject!=null && itemObject.getString("id").equalsIgnoreCase(documentBook.getbId())){
                                    responseDocsList.add(documentBook);
                                }
                            }
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Exception...", e.getMessage());
            // Any exception, including JSON errors, lands here, and the matches collected before
            // it are kept.
            if(progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
                progressDialog = null;
            }
        } finally {
            // Runs on success and failure alike, so the response stream is closed and the client's
            // connections are released either way.
            if (responseContent != null) {
                try {
                    responseContent.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        // Returns the field itself, so the list posted later is the same instance the task filled.
        return responseDocsList;
    }

    /**
     * Posts the matching books on the event bus and dismisses the progress.
     * **********/
    @Override
    protected void onPostExecute(ArrayList<DocumentBook> docsList) {
        super.onPostExecute(docsList);
        try{
            // Posting errors, including OutOfMemoryError, are caught, so the progress dismissal
            // below still runs.
            EventBus.getDefault().post(docsList);
        }catch (Exception e){
            e.printStackTrace();
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }
        UserFunctions.dismissProgress();

    }

    /**
     * Reads the stream line by line with the platform default charset and adds the system line
     * separator after every line, including the last. JSONObject ignores that trailing whitespace.
     */
    public String fromStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));

        StringBuilder out = new StringBuilder();
        String newLine = System.getProperty("line.separator");
        String line;
        while ((line = reader.readLine()) != null) {
            out.append(line).append(newLine);
        }
        return out.toString();
    }
}
