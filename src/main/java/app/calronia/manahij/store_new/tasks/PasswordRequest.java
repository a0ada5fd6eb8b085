/*
 * Fetches the zip and PDF passwords for one published book and reports them through a callback.
 * While it runs, it toggles the indeterminate spinners in the download task's progress layouts.
 * onPreExecute shows the spinners, and doInBackground posts a getPassword query unless cancelTask
 * is already set. onPostExecute maps data.getPassword into a BookPasswordContent for the callback.
 * On any parsing failure, including a null body, it hides the spinners and passes null instead.
 * updateProgress picks which layouts to touch from the flags and current book of the
 * PRDownloadBooksTask it was given.
 */
package app.calronia.manahij.store_new.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.Utils;
import app.calronia.manahij.store.CircleProgressBar;
import app.calronia.manahij.store.PRDownloadBooksTask;
import app.calronia.manahij.store.interfaces.ContentDataLoaded;
import app.calronia.manahij.store.interfaces.PasswordRequestCallback;
import app.calronia.manahij.store_new.ContentData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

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
import org.json.JSONException;
import org.json.JSONObject;

public class PasswordRequest extends AsyncTask<String, String, String> {

    Context context;
    ContentData contentData;
    PRDownloadBooksTask downloadBookAsyncTask;
    /**
     * Checked only at the start of doInBackground; setting it later does not stop a request
     * already sent. A skipped run still reaches onPostExecute with null, which ends in the catch
     * path.
     */
    public boolean cancelTask = false;
    String urlString = "https://admin-gql.example";

    ContentDataLoaded contentDataLoaded;

    PasswordRequestCallback passwordRequestCallback;

    private String nasToken;
    LorrobexApplication lorrobexApplication = LorrobexApplication.getInstance();


    public PasswordRequest(Context context,  ContentData contentData, PRDownloadBooksTask downloadBookAsyncTask, PasswordRequestCallback callback) {
        this.context = context;
        this.contentData = contentData;
        // The token is read once here, so a token refreshed after construction is not used by this
        // task.
        nasToken = lorrobexApplication.getNASToken();
        this.passwordRequestCallback = callback;
        this.downloadBookAsyncTask = downloadBookAsyncTask;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        updateProgress(View.VISIBLE);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Sets the given visibility on every plain ProgressBar child of the matching progress layouts,
     * and makes a layout visible when its tag equals the current book's publish ID. It never hides
     * a layout itself; View.GONE only reaches the spinners.
     */
    public void updateProgress(int visible) {
        if (downloadBookAsyncTask != null) {
            // fromShelf is tested first, so when both flags are set the store grid branch is never
            // taken.
            if (downloadBookAsyncTask.fromShelf) {
                if (downloadBookAsyncTask.getCircular_Progresslist() != null && downloadBookAsyncTask.getCircular_Progresslist().size() > 0) {
                    if (downloadBookAsyncTask.getCircular_Progresslist().get(downloadBookAsyncTask.currentBook.getPublishId()) != null) {
                        for (RelativeLayout progressRelativeLayout : downloadBookAsyncTask.getCircular_Progresslist().get(downloadBookAsyncTask.currentBook.getPublishId())) {
                            if (progressRelativeLayout != null && progressRelativeLayout.getTag() != null) {
                                // Only the VISIBLE call depends on this tag match; the spinner
                                // loop below runs for every layout in the list that has any
                                // non-null tag.
                                if (progressRelativeLayout.getTag().equals(downloadBookAsyncTask.currentBook.getPublishId()))
                                    progressRelativeLayout.setVisibility(View.VISIBLE);
                                for (int i = 0; i < progressRelativeLayout.getChildCount(); i++) {
                                    View v = progressRelativeLayout.getChildAt(i);
                                    // CircleProgressBar children are excluded from the toggle, so
                                    // only the other ProgressBar views follow the visible
                                    // argument.
                                    if (v instanceof ProgressBar && !(v instanceof CircleProgressBar)) {
                                        v.setVisibility(visible);
                                    }
                                }
                            }
                        }
                    }
                } else if (downloadBookAsyncTask.getProgressRelativeLayout() != null && downloadBookAsyncTask.getProgressRelativeLayout().getTag() != null) {
                    if (downloadBookAsyncTask.getProgressRelativeLayout().getTag().equals(downloadBookAsyncTask.currentBook.getPublishId()))
                        downloadBookAsyncTask.getProgressRelativeLayout().setVisibility(View.VISIBLE);
                    for (int i = 0; i < downloadBookAsyncTask.getProgressRelativeLayout().getChildCount(); i++) {
                        View v = downloadBookAsyncTask.getProgressRelativeLayout().getChildAt(i);
                        if (v instanceof ProgressBar && !(v instanceof CircleProgressBar)) {
                            v.setVisibility(visible);
                        }
                    }
                }
            } else if (downloadBookAsyncTask.fromStoreGrid) {
                if (downloadBookAsyncTask.getProgressRelativeLayoutGrid() != null && downloadBookAsyncTask.getProgressRelativeLayoutGrid().getTag() != null) {

                    if (downloadBookAsyncTask.getProgressRelativeLayoutGrid().getTag().equals(downloadBookAsyncTask.currentBook.getPublishId()))
                        downloadBookAsyncTask.getProgressRelativeLayoutGrid().setVisibility(View.VISIBLE);

                    for (int i = 0; i < downloadBookAsyncTask.getProgressRelativeLayoutGrid().getChildCount(); i++) {
                        View v = downloadBookAsyncTask.getProgressRelativeLayoutGrid().getChildAt(i);
                        if (v instanceof ProgressBar && !(v instanceof CircleProgressBar)) {
                            v.setVisibility(visible);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String doInBackground(String... strings) {

        if (cancelTask == true)
            return null;
        String line = downloadData();
        return line;
    }

    public String downloadData() {
        String line = null;
        try {
            HttpResponse response = passwordRequest();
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
        Utils.isNetworkAvailable(context, true);
        try {
            JSONObject jObj = new JSONObject(data);
            // getJSONObject throws when data is absent, which lands in the catch. If data exists
            // but has no getPassword entry, neither the callback nor the spinner reset runs.
            if (jObj != null && jObj.getJSONObject("data") != null) {
                BookPasswordContent bookPasswordContent = null;
                JSONObject contentObj = jObj.getJSONObject("data");
                if (contentObj.has("getPassword")) {
                    JSONObject passwordData = contentObj.getJSONObject("getPassword");
                    bookPasswordContent = new Gson().fromJson(passwordData.toString(), BookPasswordContent.class);
                    passwordRequestCallback.passwordRequestCallback(bookPasswordContent);
                }
            }
        } catch (Exception e) {
            // A null or unparseable body ends here: spinners are hidden and the callback receives
            // null.
            updateProgress(View.GONE);
            passwordRequestCallback.passwordRequestCallback(null);
            e.printStackTrace();
        }


    }


    /**
     * Same line-by-line read as elsewhere, with the platform separator appended after each line,
     * but the reader is closed in finally even when reading fails.
     */
    public String fromStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder out = new StringBuilder();
        String newLine = System.getProperty("line.separator");
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                out.append(line);
                out.append(newLine);
            }
        } finally {
            reader.close();
        }
        return out.toString();
    }

    public HttpResponse passwordRequest() {
        try {
            // The query declares no variables, so the publish ID that takes effect is the one
            // inlined in the query text; the variables entry carries the same ID as a JSON string.
            String queryString = "query pubCont{ getPassword(publishId:\"" + contentData.getPublishId() + "\"){ id zipPassword  pdfPassword } }";
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("publishId", contentData.getPublishId());

            Map<String, String> map = new HashMap<String, String>();
            map.put("query", queryString);
            map.put("variables", jsonObj.toString());

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost request = new HttpPost(app.calronia.manahij.network.APIClient.getServerUrl(urlString));
            String json = new GsonBuilder().create().toJson(map, Map.class);
            request.setEntity(new StringEntity(json));

            request.setHeader("Authorization", "Bearer " + nasToken);
            request.setHeader("Content-type", "application/json");

            return httpClient.execute(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // writing exception to log
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Any I/O or JSON failure returns null, and downloadData's catch then turns that into a
        // null body.
        return null;
    }

    /**
     * Only hides the indeterminate spinners through updateProgress; it does not set cancelTask or
     * start anything.
     */
    public void cancelandStartTask(ContentData currentContentData) {
        updateProgress(View.GONE);
    }
}
