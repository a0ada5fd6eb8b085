/*
 * Builds shelf folders for a store tree in a background AsyncTask and writes them, with the tree's
 * books, to the local Couchbase Lite database. doInBackground first climbs from the selected store
 * to its ancestors through gRPC hierarchy lookups. It then walks down the store's detail groups
 * and sub-stores, fetching each group's published content with a GraphQL HTTP POST. Everything
 * collects in an insertion-ordered folder map and a book map, and only the outermost call writes
 * both maps in one database batch. onPreExecute shows a progress dialog, and onPostExecute
 * dismisses it and refreshes the fragment unless the batch threw.
 */
package app.calronia.manahij.store;

import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import app.calronia.grpc.StoreDetailGroup;
import app.calronia.grpc.StoreServiceGrpc;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.fragments.StoreBooksListGrpc;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.Content;
import app.calronia.manahij.store_new.ContentData;
import app.calronia.manahij.store_new.StoreBookNew;

import com.couchbase.lite.CouchbaseMain;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.protobuf.StoreGrpc;
import com.google.protobuf.StoreRunnable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As with any AsyncTask, an instance can execute once; the constructor only stores its inputs, and
 * all network and database work runs in doInBackground.
 */
public class CreateSubscribedFolders extends AsyncTask<String, Void, String> {
    /**
     * The store whose folders are built; its store type is also used in every store request,
     * including those for ancestors and sub-stores.
     */
    StoreGrpc selectedstore;
    Context context;
    StoreGrpc storeBookNew;
    Fragment fragment;
    CouchbaseMain couchbaseInstance;
    String language;
    /**
     * Base for folder sequence numbers: the folder at position i in the gathered order gets
     * shelfSequence + 1 + i, so with 5 the first folder gets 6 and the third gets 8.
     */
    int shelfSequence;
    /**
     * Set on the background thread when the database batch throws, and read in onPostExecute to
     * skip the fragment refresh.
     */
    boolean folderCreationFailed;

    @Override
    protected String doInBackground(String... strings) {
        // The varargs are ignored, and onPostExecute does not read the returned string.
        createdata(context, selectedstore, storeBookNew);
        return "Executed";
    }

    public CreateSubscribedFolders(CouchbaseMain couchbaseInstance, StoreGrpc selectedstore, Context context, StoreGrpc storeBookNew, Fragment fragment, String lang, int shelfsequence) {
        this.selectedstore = selectedstore;
        this.context = context;
        this.storeBookNew = storeBookNew;
        this.fragment = fragment;
        this.couchbaseInstance = couchbaseInstance;
        this.language = lang;
        this.shelfSequence = shelfsequence;
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread. The dialog is always dismissed, but only a StoreBooksListGrpc
        // fragment is told to refresh, and only when the folders were written; a null or other
        // fragment gets no callback.
        UserFunctions.dismissProgress();
        if (!folderCreationFailed && fragment != null && fragment instanceof StoreBooksListGrpc) {
            StoreBooksListGrpc storeBooksListGrpc = (StoreBooksListGrpc) fragment;
            storeBooksListGrpc.updateAddfolder();
        }
    }

    @Override
    protected void onPreExecute() {
        // Shows the progress dialog on the main thread before the background work; onPostExecute
        // dismisses it.
        UserFunctions.updateProgress(context, "", "", false);
    }

    private void createdata(Context context, StoreGrpc selectedstore, StoreGrpc store) {
        // Insertion order becomes the sequence order in createFolders: ancestors from the root
        // down, then the selected store, then its groups and sub-stores depth first. Putting an
        // existing key again keeps its first position.
        LinkedHashMap<String, Object> storeFolders = new LinkedHashMap<>();
        HashMap<String, Content> storeBooks = new HashMap<>();
        // Ancestors are put in first, so they get lower sequence numbers than the selected store.
        getParentfolders(selectedstore, storeFolders, store);
        addStoreToShelf(context, selectedstore, "", storeFolders, storeBooks, store);
    }

    private void addStoreToShelf(Context context, StoreGrpc selectedStore, String parentFolderID,
                                 LinkedHashMap<String, Object> allStoresList, HashMap<String, Content> allBooksList, StoreGrpc store) {
        ArrayList<String> selectedSubFolderIDs = new ArrayList<String>();
        String folderID = getfolderID(selectedStore.getStoreId());
        // The store is put before its groups and sub-stores, so every parent folder precedes its
        // children in write order.
        allStoresList.put(folderID, selectedStore);
        try {
            // Each detail group (a tab of the store's page) is a folder in the store's folder, holding its books.
            for (StoreDetailGroup group : storeRequest(selectedStore.getStoreId()).getStoreDetailGroup(storeStub(), null, selectedStore)) {
                StoreBookNew.AppStoreDetails details = new StoreBookNew().new AppStoreDetails();
                details.setStoreDetailId(group.getStoreDetailId());
                details.setEnglishName(group.getStoreDetailName());
                // Both names are the group's single name, so the language choice in createFolders
                // gives the same label for group folders.
                details.setArabicName(group.getStoreDetailName());
                details.setParentFolderId(folderID);
                allStoresList.put(getfolderID(group.getStoreDetailId()), details);
                // The HTTP fetch runs inline, one request per group, and keys the books by the
                // group's folder ID and this store's ID.
                addBooks(details, getfolderID(group.getStoreDetailId()), selectedStore.getStoreId(), allBooksList);
            }
            // Each sub-store recurses with this store's folder ID, but that argument only tells
            // nested calls from the outermost one; a sub-store's parent folder is later derived
            // from its own parentStoreId.
            for (StoreGrpc subStore : storeRequest(selectedStore.getStoreId()).getStores(storeStub(), null, null).getStoreList()) {
                addStoreToShelf(context, subStore, folderID, allStoresList, allBooksList, store);
            }
        } catch (Exception e) {
            // A failing call ends this store's walk early; whatever was gathered is still written
            // by the outermost call.
            e.printStackTrace();
        }
        // Nested calls always pass a folder ID ending in ".shelf", so only the outermost call
        // writes, once, after the whole tree is gathered.
        if (parentFolderID.isEmpty()) {
            createFolders(context, allStoresList, allBooksList);
        }
    }

    /** A first page of the stores below parentStoreId, and of a store's detail groups, in the app's language. */
    private StoreRunnable storeRequest(String parentStoreId) {
        // "ar" in any letter case selects ARABIC, and anything else, null included, selects
        // ENGLISH; the store type always comes from selectedstore, not from the store being
        // queried.
        return new StoreRunnable(context).setLanguage(language != null && language.equalsIgnoreCase("ar") ? "ARABIC" : "ENGLISH")
                .setParentStoreId(parentStoreId).setStoreType(selectedstore.getStoreType().getStoreType()).setLimit(30).setSkip(0);
    }

    private StoreServiceGrpc.StoreServiceBlockingStub storeStub() {
        // Each call blocks its thread; every use in this class is reached from doInBackground, off
        // the main thread.
        return StoreServiceGrpc.newBlockingStub(LorrobexApplication.getInstance().getGrpcConnector().getGrpcChannel());
    }


    private void addBooks(StoreBookNew.AppStoreDetails selStore, String parentFolderID, String groupID,
                          HashMap<String, Content> myBooks) {
        // Null when the request failed or had no body; the JSONObject constructor then throws and
        // the catch leaves myBooks unchanged.
        String jsonResponse = getAllbooks(selStore);
        JSONObject jObj;
        try {
            jObj = new JSONObject(jsonResponse);
            if (jObj.getJSONObject("data") != null) {
                JSONObject jData = jObj.getJSONObject("data");
                // Without this field nothing is added, so the group still gets a folder but no
                // books.
                if (jData.has("getPubLishedContentV2")) {
                    JSONObject jsonObjectData = jData.getJSONObject("getPubLishedContentV2");
                    Gson gson = new Gson();
                    Content content = gson.fromJson(jsonObjectData.toString(), Content.class);
                    // For example, group folder "u1.7.shelf" and store "42" give the key
                    // "u1.7.shelf#42", which createFolders splits back on "#".
                    myBooks.put(parentFolderID + "#" + groupID, content);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private String getAllbooks(StoreBookNew.AppStoreDetails selectedstore) {
        String rspPost = null;
        HttpResponse getResponse = null;
        try {
            // A null response makes getEntity throw; the catch prints the message and null is
            // returned.
            getResponse = subStoreRequest(selectedstore);
            HttpEntity respEntityPost = getResponse.getEntity();
            if (respEntityPost != null) {
                rspPost = fromStream(respEntityPost.getContent());
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return rspPost;
    }

    public String fromStream(InputStream inputStream) throws IOException {
        // Decoded with the platform default charset.
        BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        String line;
        String ls = System.getProperty("line.separator");
        while ((line = r.readLine()) != null) {
            // A separator follows every line, the last included; an empty stream yields an empty
            // string.
            sb.append(line).append(ls);
        }
        return sb.toString();
    }

    public HttpResponse subStoreRequest(StoreBookNew.AppStoreDetails currentStore) {
        HttpResponse response = null;
        try {
            // The detail ID is written into the query text by String.format and is also sent under
            // variables.
            String query = String.format(" query getPublishedContent1{getPubLishedContentV2(storeDetailId:\"%s\"){ storeDetailClassifications{storeDetailId storeDetailGroupId classificationId parentClassificationId englishName arabicName type} storeContent {storeDetailId publishId title author description classificationIds thumbnailUrl storeDetailGroupId type zipUrl price inAppId pageCount fileSize  startIndexFile isLandscape languageId modifiedSearchXmlDate xmlSearchUrl featureCodes isDefaultFeature createdAt updatedAt isFeaturesSubscribe }fontDomainUrl}}", currentStore.getStoreDetailId());
            JSONObject variables = new JSONObject();
            variables.put("storeDetailId", currentStore.getStoreDetailId());
            Map<String, Object> jsonParams = new HashMap<>();
            jsonParams.put("query", query);
            // variables holds the JSON object's text, so Gson serializes it as a quoted string
            // rather than a nested object.
            jsonParams.put("variables", variables.toString());
            Gson gson = new GsonBuilder().create();
            String dataToSend = gson.toJson(jsonParams, Map.class);
            HttpPost post = new HttpPost(app.calronia.manahij.network.APIClient.getServerUrl("https://admingql.publisher.example"));
            post.setEntity(new StringEntity(dataToSend));
            // The application's access token is sent as a Bearer credential.
            String accessToken = LorrobexApplication.getInstance().getNASToken();
            post.setHeader("Authorization", "Bearer " + accessToken);
            post.setHeader("Content-type", "application/json");
            // A new client is made for each request, and its connection manager is shut down in
            // the finally block whatever the outcome.
            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpResponse executed = httpclient.execute(post);
                if (executed.getEntity() != null) {
                    // The body is read into memory first, because shutting down the connection
                    // manager closes the live stream, and a later getContent would then fail.
                    executed.setEntity(new BufferedHttpEntity(executed.getEntity()));
                }
                response = executed;
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null when any of the caught exceptions occurred.
        return response;
    }


    private void getParentfolders(StoreGrpc storeBookNewSelected, LinkedHashMap<String, Object> storesMap, StoreGrpc parent) {
        // Recursion stops at a store with a null parent ID, or when the parent is not found in the
        // returned hierarchy.
        if (storeBookNewSelected.getParentStoreId() != null) {
            try {
                // The stores above it, from the root down, so that its folder lies in theirs.
                StoreGrpc parentStore = getParentofChild(storeBookNewSelected.getParentStoreId(),
                        storeRequest(storeBookNewSelected.getStoreId()).getStoreHierarchy(storeStub(), null, storeBookNewSelected.getStoreId()));
                if (parentStore != null) {
                    // Recursing before the put places the topmost ancestor first: for C under B
                    // under A, A is put, then B, and C follows in addStoreToShelf. Each level
                    // costs one hierarchy call.
                    getParentfolders(parentStore, storesMap, parent);
                    storesMap.put(getfolderID(parentStore.getStoreId()), parentStore);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A linear scan that returns the first store whose non-null ID equals parentId ignoring case,
     * or null when nothing matches or the list is empty.
     */
    public StoreGrpc getParentofChild(String parentId, List<StoreGrpc> storeBookNewSelected) {
        for (StoreGrpc selectedstores : storeBookNewSelected) {
            if (selectedstores.getStoreId() != null && selectedstores.getStoreId().equalsIgnoreCase(parentId)) {
                return selectedstores;
            }
        }
        return null;
    }


    public void createFolders(Context context, LinkedHashMap<String, Object> allStoresList, HashMap<String, Content> allBooksList) {


        try {
            // Key snapshots give stable indexes: folder order follows the LinkedHashMap, while
            // book key order is whatever the HashMap yields.
            final ArrayList<String> list = new ArrayList<String>(allStoresList.keySet());
            final ArrayList<String> bookslist = new ArrayList<String>(allBooksList.keySet());
            // All writes go in one Couchbase batch, and folders are added before any book
            // document.
            couchbaseInstance.getmDatabase().inBatch(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < list.size(); i++) {
                        // Group entries carry their own parent folder ID, while store entries
                        // derive theirs from parentStoreId.
                        if (allStoresList.get(list.get(i)) instanceof StoreBookNew.AppStoreDetails) {
                            StoreBookNew.AppStoreDetails storeDetails = (StoreBookNew.AppStoreDetails) allStoresList.get(list.get(i));
                            String folderName = "";
                            if (language != null && language.equalsIgnoreCase("ar")) {
                                folderName = storeDetails.getArabicName();
                            } else {
                                folderName = storeDetails.getEnglishName();
                            }
                            couchbaseInstance.AddFolder(list.get(i), folderName, folderName, storeDetails.getParentFolderId(), new ArrayList<>(), shelfSequence + 1 + i);
                        } else if (allStoresList.get(list.get(i)) instanceof StoreGrpc) {

                            StoreGrpc store = (StoreGrpc) allStoresList.get(list.get(i));
                            String folderName = store.getStoreName();
                            // A null or empty parentStoreId makes a top-level folder with an empty
                            // parent.
                            String parentFolder = store.getParentStoreId() == null || store.getParentStoreId().isEmpty() ? "" : getfolderID(store.getParentStoreId());
                            couchbaseInstance.AddFolder(list.get(i), folderName, folderName, parentFolder, new ArrayList<String>(), shelfSequence + 1 + i);

                        }
                    }
                    for (int j = 0; j < bookslist.size(); j++) {
                        if (allBooksList != null && bookslist != null && allBooksList.get(bookslist.get(j)) != null) {
                            ArrayList<ContentData> mcontentlist = allBooksList.get(bookslist.get(j)).getContent();
                            String fontDomainUrl = allBooksList.get(bookslist.get(j)).getFontDomainUrl();
                            for (ContentData contentData : mcontentlist) {
                                // Each item is passed through Utils.setSearchXmlUrl with its
                                // content's fontDomainUrl before it is stored.
                                ContentData contentData1 = Utils.setSearchXmlUrl(contentData, fontDomainUrl);
                                // book keys have the form "folderID#groupID"
                                String[] ids = bookslist.get(j).split("#");
                                // ids[1] is the store ID from the key; every book is linked to
                                // selectedstore, the store the task started from, including books
                                // gathered from sub-stores.
                                createBookDocument(context, contentData1, ids[0], ids[1], selectedstore);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Only a throw out of the batch sets this; errors already caught while gathering do
            // not.
            folderCreationFailed = true;
        }
    }

    private void createBookDocument(Context
                                            context, ContentData contentDataEn, String folder, String groupID, StoreGrpc selctedstore) {
        // The cover path is the book directory, then the publish ID, then cover.png.
        String mBasicImagePath = AllConstantVariables.BOOK_DIR_PATH + "/" + contentDataEn.getPublishId() + "/cover.png";
        couchbaseInstance.createBookDoc(contentDataEn, groupID, folder, mBasicImagePath, selctedstore);
    }

    /**
     * For example, user "u1" and store "42" give "u1.42.shelf"; store and group folders use the
     * same scheme, so the parent links match.
     */
    private String getfolderID(String storeId) {
        return couchbaseInstance.getUser() + "." + storeId + ".shelf";
    }
}
