/*
 * Checks which of the user's purchased books have newer published content and broadcasts the
 * result as a ContentUpdateEvent. The book ids and modified dates are built into a GraphQL object
 * literal inside the query. The server's list of id/status/version entries is mapped back onto the
 * purchased DocumentBook objects. doInBackground does the request, parsing and matching off the
 * main thread, and onPostExecute posts the event. Subscribers always get a non-null list, empty on
 * any failure.
 */
package app.calronia.manahij.graphql;

import app.calronia.manahij.book.fragments.assessementutils.AssessementUtil;
import android.content.Context;
import android.os.AsyncTask;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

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
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUpdatesChanges extends AsyncTask<Void, Void, ArrayList<DocumentBook>> {

    private Context mContext;
    private String userID;
    /**
     * The %s placeholder is filled once by String.format in doInBackground, which overwrites this
     * field with the finished query.
     */
    String query = "query getUpdatedPubLishedContentInfo{\n" +
            "  getUpdatedPubLishedContentInfo(\n" +
            "    idAndUpdateddate:%s){\n" +
            "id\n" +
            "status\n" +
            "version\n" +
            "} }\n";

    /**
     * Shared by preparePurchsedData, which builds the request from it, and
     * getUpdatedPurchasedBooks, which matches server ids back to it.
     */
    ArrayList<DocumentBook> purchasedBooks = new ArrayList<DocumentBook>();
    LorrobexApplication lorrobexApplication;

    public GetUpdatesChanges(Context mContext, ArrayList<DocumentBook> purchasedBooks) {
        this.mContext = mContext;
        this.purchasedBooks = purchasedBooks;
        if (purchasedBooks == null) {
            new ArrayList<>();
        }
        lorrobexApplication = (LorrobexApplication) mContext.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        UserFunctions.updateProgress(mContext, mContext.getResources().getString(R.string.requesting), "", false);
    }

    @Override
    protected ArrayList<DocumentBook> doInBackground(Void... params) {
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 600000);
        HttpConnectionParams.setSoTimeout(httpParameters, 600000);
        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        HttpContext localContext = new BasicHttpContext();
        try {
            JSONObject json = new JSONObject();

            // Gson-style JSON keys are quoted, but GraphQL object literals use bare field names,
            // so [{"id":"b1","date":"d"}] becomes [{id:"b1",date:"d"}]; the string values keep
            // their quotes.
            String purchdata = preparePurchsedData();
            if(purchdata!=null){
                purchdata = purchdata.replaceAll("\"id\"","id").replaceAll("\"date\"","date");
            }
            query =String.format(query,purchdata);
            json.put("query", query);

            // Unlike the other requests, no variables object is sent, because the data is already
            // part of the query text.
            JSONObject userJson = new JSONObject();

            StringEntity stringEntity = new StringEntity(json.toString());



            HttpPost httpPost = new HttpPost(app.calronia.manahij.network.APIClient.getServerUrl("https://admingql.publisher.example"));
            // The token is read at request time, with no check; an empty token still yields a
            // header of "Bearer ".
            httpPost.setHeader("Authorization", "Bearer " + LorrobexApplication.getInstance().getNASToken());
            httpPost.setHeader("Content-Type", "application/json");
            httpPost.setEntity(stringEntity);
            HttpResponse response = httpclient.execute(httpPost, localContext);
            HttpEntity entity = response.getEntity();
            return getASCIIContentFromEntity(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keeps a purchased book only when the server entry has the same id, ignoring case, and a
     * status equal to "true", also ignoring case. For entries {b1,"true"} and {b2,"false"} over
     * books b1 and b2, only b1 is returned. Repeated ids in either list produce repeated books,
     * and a null input gives an empty list.
     */
    public ArrayList<DocumentBook> getUpdatedPurchasedBooks(List<UpdateBookModel> updateBookModels) {
        ArrayList<DocumentBook> updateBooks = new ArrayList<>();
        if(updateBookModels!=null){
            for(UpdateBookModel updateBook : updateBookModels){
                if(updateBook!=null && updateBook.getId()!=null && updateBook.getStatus()!=null && updateBook.getStatus().equalsIgnoreCase("true")){
                    for (DocumentBook documentBook : purchasedBooks){
                        if(documentBook!=null && documentBook.getbId()!=null && updateBook.getId().equalsIgnoreCase(documentBook.getbId())){
                            updateBooks.add(documentBook);
                        }
                    }
                }
            }
        }
        return updateBooks;
    }

    /**
     * Builds one {id, date} object per purchased book from its id and modified date; a book whose
     * put fails is skipped rather than failing the whole request.
     */
    public String preparePurchsedData() {
        /*
        [{"id":"bookId1", "date": "2020-04-08 18:36:49"},{"id":"bookId2",
        "date": "2020-04-08 18:36:49"}]
         */
        JSONArray jsonArray = new JSONArray();
        for (DocumentBook documentBook : purchasedBooks) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", documentBook.getbId());
                jsonObject.put("date", documentBook.getModifiedAt());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }
    /**
     * Returns null rather than an empty list when the body is missing, lacks data or the expected
     * field, or fails to parse; onPostExecute treats all of these the same.
     */
    protected ArrayList<DocumentBook> getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
        String response = AssessementUtil.getASCIIContentFromEntity(entity);
        if (response != null) {
            try {
                ArrayList<DocumentBook> documentBooks = new ArrayList<>();
                JSONObject reader = new JSONObject(response);
                if (reader.has("data")) {
                    JSONObject dataObj = reader.getJSONObject("data");
                    if (dataObj.has("getUpdatedPubLishedContentInfo")) {
                        JSONArray jsonArray = dataObj.getJSONArray("getUpdatedPubLishedContentInfo");
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic List<UpdateBookModel>
                        // type, so Gson builds model objects rather than maps.
                        Type type = new TypeToken<List<UpdateBookModel>>() {
                        }.getType();
                        List<UpdateBookModel> publishedContentListing = gson.fromJson(jsonArray.toString(), type);
                        ArrayList<DocumentBook> updatedPurchasedBooks  = getUpdatedPurchasedBooks(publishedContentListing);
                        return updatedPurchasedBooks;
                    }
                }
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<DocumentBook> updatedPubId) {
        UserFunctions.dismissProgress();
        super.onPostExecute(updatedPubId);
        // Posting happens in both branches, so subscribers always hear back; on failure they get
        // an empty list instead of null.
        ContentUpdateEvent updateEvent = new ContentUpdateEvent();
        updateEvent.setpBooks(updatedPubId);
        if(updatedPubId!=null){
            EventBus.getDefault().post(updateEvent);
        }else {
            updateEvent.setpBooks(new ArrayList<>());
            EventBus.getDefault().post(updateEvent);
        }

    }
}
