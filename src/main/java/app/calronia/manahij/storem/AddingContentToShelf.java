/*
 * Runs in the background to file a store's downloaded content under the user's shelves in the
 * local Couchbase database. It first makes sure the shared "Smart Curriculum" shelf exists, then
 * creates a shelf for the chosen store beneath it, and finally writes one book document per
 * content item into that store shelf. The context, store and content list come in through the
 * constructor and are read only by doInBackground.
 */
package app.calronia.manahij.storem;

import android.content.Context;
import android.os.AsyncTask;

import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store_new.ContentData;

import com.couchbase.lite.Array;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.protobuf.StoreGrpc;

import java.util.ArrayList;

public class AddingContentToShelf extends AsyncTask<Void, Void, Void> {
    Context context;
    CouchbaseMain couchbaseMain;
    ArrayList<ContentData> contentDataArrayList;
    StoreGrpc storeGrpc;


    public AddingContentToShelf(Context context, StoreGrpc storeGrpc, ArrayList<ContentData> contentDataArrayList) {
        this.context = context;
        this.storeGrpc = storeGrpc;
        this.contentDataArrayList = contentDataArrayList;
        // The CouchbaseMain instance is fetched once here and shared by both methods.
        couchbaseMain = CouchbaseMain.getInstance(context);
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // The parent shelf id joins the current user, a fixed middle segment and ".shelf", so each
        // user gets their own curriculum shelf.
        String curriculumShelf = couchbaseMain.getUser() + "." + "cjujmxzfweoxg0a19218gn921" + ".shelf";
        // When the database is closed the task does nothing and no shelf or book is written.
        if (couchbaseMain.isDatabaseOpen()) {
            Document shelfFolder = couchbaseMain.getmDatabase().getDocument(curriculumShelf);
            if (shelfFolder == null) {
                ArrayList<String> userList = new ArrayList<>();
                // The parent shelf is created with no parent id, no children and 0 as its last
                // argument.
                couchbaseMain.AddFolder(curriculumShelf, "Smart Curriculum", "المناهج الذكية", "", userList, 0);
            }


            String final_shelf_id;

            final_shelf_id = getfolderID(storeGrpc, curriculumShelf);

            // Each book points to the store shelf id, and its cover path is
            // BOOK_DIR_PATH/<publishId>/cover.png.
            for (ContentData contentData : contentDataArrayList) {

                String coverImage = AllConstantVariables.BOOK_DIR_PATH + "/" + contentData.getPublishId() + "/" + "cover.png";
                couchbaseMain.createBookDoc(contentData, contentData.getStoreId(), final_shelf_id, coverImage, storeGrpc);
            }
        }
        return null;
    }

    private String getfolderID(StoreGrpc storeGrpc, String curriculumShelf) {
        String shelfid;
        Document addeddocument = couchbaseMain.getmDatabase().getDocument(curriculumShelf);
        ArrayList<String> list = new ArrayList<>();
        ArrayList<String> userList;
        // A missing parent document or a missing "children" value both count as zero children.
        if (addeddocument != null) {
            if (addeddocument.getValue("children") != null) {
                Array jsonArray = (Array) addeddocument.getValue("children");
                userList = (ArrayList) jsonArray.toList();
            } else {
                userList = list;
            }
        } else {
            userList = list;
        }

        // The store shelf id follows the same user-prefixed pattern, keyed by the store id, and is
        // passed to AddFolder with the curriculum shelf as its parent.
        shelfid = couchbaseMain.getUser() + "." + storeGrpc.getStoreId() + ".shelf";
        // The parent's child count is read before this folder is added; for example, a parent with
        // 3 children passes 3.
        couchbaseMain.AddFolder(shelfid, storeGrpc.getStoreName(), storeGrpc.getArabicstorename(), curriculumShelf, new ArrayList<>(), (userList.size()));

        return shelfid;


    }


}
