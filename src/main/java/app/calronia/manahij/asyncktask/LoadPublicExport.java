/*
 * Loads the locally stored books, keeps those on the purchases shelf, and starts a query asking
 * whether public exports exist for their ids. onPreExecute prepares the given RecyclerView and
 * shows a progress dialog on the main thread; doInBackground filters
 * couchbaseMain.getAllBooksDocument() into documentBooks while collecting each book's bId in
 * allDocIds. onPostExecute either builds an IsPublicExportExists query from those ids and hands it
 * with the books to a PublicExportRequest, or, with no purchases, closes the progress and posts an
 * empty list on EventBus.
 */
package app.calronia.manahij.asyncktask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.graphql.GarphQlRequest;
import app.calronia.manahij.publicexport.PublicExportRequest;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;

import com.couchbase.lite.CouchbaseMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import page.ShelfTypes;

public class LoadPublicExport extends AsyncTask<Void, Void, ArrayList<DocumentBook>> {
    Context context;
    CouchbaseMain couchbaseMain;
    HashMap<String, DocumentBook> allDocuments;
    ArrayList<DocumentBook> documentBooks;
    JSONArray allDocIds;
    GarphQlRequest garphQlRequest;

    ContainerFragment containerFragment;

    RecyclerView recyclerView;

    public LoadPublicExport(Context context, RecyclerView recyclerView,
                            ContainerFragment containerFragment) {
        this.containerFragment = containerFragment;
        this.recyclerView = recyclerView;
        this.context = context;
        this.couchbaseMain = CouchbaseMain.getInstance(context);
        allDocuments = new HashMap<>();
        documentBooks = new ArrayList<>();
        allDocIds = new JSONArray();
    }

    @Override
    protected ArrayList<DocumentBook> doInBackground(Void... params) {
        // Only books whose category is ShelfTypes.PURCHASES are kept, and their bIds go into
        // allDocIds in the same order as documentBooks.
        allDocuments = couchbaseMain.getAllBooksDocument();
        Iterator<String> keySetIterator = allDocuments.keySet().iterator();
        while (keySetIterator.hasNext()) {
            String key = keySetIterator.next();
            DocumentBook purchases = allDocuments.get(key);
            if (purchases.getBookCategory() == ShelfTypes.PURCHASES) {
                documentBooks.add(purchases);
                allDocIds.put(purchases.getbId());
            }
        }

        return documentBooks;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The layout manager and visibility are set before the background load starts, and the
        // container's own list is hidden so only this RecyclerView shows.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setVisibility(View.VISIBLE);
        if (containerFragment != null) {
            containerFragment.recyclerView.setVisibility(View.GONE);
        }
        UserFunctions.showProgress(context, "", "", false, false);
    }

    @Override
    protected void onPostExecute(ArrayList<DocumentBook> documentBooks) {
        super.onPostExecute(documentBooks);
        // The progress dialog is left open on the non-empty path; only the empty path dismisses it
        // here, posting an empty ArrayList so EventBus subscribers receive an empty result.
        if (documentBooks != null && !documentBooks.isEmpty()) {
            getPublicBooksRequest();
            if (containerFragment != null) {
                containerFragment.inbox_header.setVisibility(View.GONE);
                containerFragment.recyclerView.setVisibility(View.GONE);
            }
        } else {
            UserFunctions.dismissProgress();
            EventBus.getDefault().post(new ArrayList<>());
        }
    }

    private void getPublicBooksRequest() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("query", "query IsPublicExportExists{ IsPublicExportExists(publishIdList:%s){ id isExists} }");
            jsonRequest.put("publishIdList", allDocIds);

            // %s is replaced by the JSON text of allDocIds, so two ids give publishIdList:[...]
            // with both ids comma-separated inside the brackets.
            String requestString = String.format("query IsPublicExportExists{ IsPublicExportExists(publishIdList:%s){ id isExists} }", allDocIds);
            // documentBooks here is the field, the same list doInBackground returned.
            PublicExportRequest publicExportRequest = new PublicExportRequest(context, requestString, documentBooks);
            // THREAD_POOL_EXECUTOR lets the request run in parallel instead of queueing behind
            // other AsyncTasks on the default serial executor.
            publicExportRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
