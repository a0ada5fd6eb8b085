/*
 * Moves a previous user's data, kept in a separate local database and folder, into the current
 * user's database. startMigratation queues a background task that shows a progress dialog and
 * opens the old database under the folder name from getUserName. The task then copies the old
 * folder, migrates and deletes each document, and moves the download status document in the shared
 * temp database to the current user's ID. Finally it closes the old database, deletes the old
 * folder and dismisses the dialog. IDs, owners and linked IDs are rewritten by replacing the old
 * user name with the current one, and saves into the main database use last-write-wins.
 */
package com.couchbase.lite;

import android.content.Context;
import android.os.AsyncTask;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.utils.UserFunctions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MigratateData {

    CouchbaseMain couchbaseMain;
    Context mContext;
    LorrobexApplication lorrobexApplication;

    /**
     * Old user's database; the background task opens and closes it, and migrateDocument reads and
     * deletes through it, so it must be open while they run.
     */
    public Database otherDatabase;

    public MigratateData(Context context, CouchbaseMain couchbaseMain){
        this.couchbaseMain = couchbaseMain;
        this.mContext = context;

        lorrobexApplication = (LorrobexApplication)mContext.getApplicationContext();
    }



    public void startMigratation(){
        // The serial executor makes repeated starts run one after another rather than overlapping.
        new processMigratation().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

    }

    /**
     * Shelves with shelfType "Default" copy each listed book under its new ID, add it to the new
     * shelf, then merge the shelf itself; every other document is copied with the new owner and
     * ID. Either way the old copy is then deleted.
     */
    public void migrateDocument(Document document, String user){
        try{
            if  (document!=null && document.toMap()!=null){
                if (document.toMap().get("shelfType")!=null && (document.toMap().get("shelfType")==null || document.toMap().get("shelfType").equals("Default"))){
                    if (document.toMap().get("shelfType")!=null && document.toMap().get("shelfType").equals("Default")){
                        ArrayList<String> bookids = (ArrayList)document.toMap().get("bookIds");
                        String shelfDocId = replaceUser(document.getId(), user, couchbaseMain.getUser());
                        if (bookids!=null && bookids.size()>0){
                            for (String docId : bookids){
                                // A book missing from the old database makes updateOwnerAndDocid
                                // throw; the catch below then skips the remaining books, the shelf
                                // merge and the deletion.
                                Document doc = otherDatabase.getDocument(docId);
                                Document contentDoc = updateOwnerAndDocid(doc, user);

                                // The shelf is merged only after this loop, so on a first
                                // migration the new shelf may not exist yet when read here.
                                Document shelfDoc = couchbaseMain.getmDatabase().getDocument(shelfDocId);
                                couchbaseMain.updateBookInDoc(shelfDoc, contentDoc.getId());
                            }
                        }

                        updateShelfAndDocid(document, user);
                    }
                } else {
                    updateOwnerAndDocid(document, user);
                }

                // Deleting only after the copy means a failure above leaves the old document in
                // place.
                otherDatabase.delete(document);

                if (CouchbaseMain.tempDatabase==null){
                    CouchbaseMain.tempDatabase = couchbaseMain.openOtherDataBase("tempDb");
                }

                if (CouchbaseMain.tempDatabase.getDocument(couchbaseMain.generateStaticDocId("downloadingBookStatus"))!=null && CouchbaseMain.tempDatabase.getDocument(couchbaseMain.generateStaticDocId("downloadingBookStatus")).toMap()!=null){
                    HashMap<String, Object> data = (HashMap)CouchbaseMain.tempDatabase.getDocument(couchbaseMain.generateStaticDocId("downloadingBookStatus")).toMap();
                }
            }


        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Searches the user's own folder if it exists, otherwise the base folder, for an entry whose
     * name contains userid and differs from getCBUUser(); the last match wins, and userid is
     * returned if none matches. Example: userid "42" with base entries "42" (the CBU user) and
     * "42_old" gives "42_old".
     */
    public String getUserName(String userid){
        String user = userid;
        String path = AllConstantVariables.TARGET_BASE_DIR_PATH + "/" + userid + "/";
        File localfile =new File(path);

        if(!localfile.exists()) {
            localfile = new File(AllConstantVariables.TARGET_BASE_DIR_PATH);
        }

        // listFiles returns null when the path is not a readable directory, and then userid is
        // kept.
        if(localfile.listFiles()!=null) {

            File[]  listOfFiles = localfile.listFiles();
            for(File file : listOfFiles) {
                if (file.getName().contains(userid) && !file.getName().equalsIgnoreCase(couchbaseMain.getCBUUser())) {
                    user = file.getName();
                }
            }
        }

        return user;
    }

    public void updateShelfAndDocid(Document document, String oldUser){
        try{
            Map<String, Object> data = document.toMap();
            // Example: old user "a", current "b": shelf "a.s1" becomes "b.s1" and book "a.b1"
            // becomes "b.b1".
            String newDocid = replaceUser(document.getId(), oldUser, couchbaseMain.getUser());

            data.put("owner", couchbaseMain.getUser());

            ArrayList<String> bookids = (ArrayList<String>)data.get("bookIds");
            ArrayList<String> newArray = updateBookIds(bookids, oldUser);
            data.put("bookIds", newArray);
            Document newDocument = couchbaseMain.getmDatabase().getDocument(newDocid);
            MutableDocument mutableDocument = (newDocument != null)? newDocument.toMutable(): new MutableDocument(newDocid);

            if (newDocument != null){
                Map<String, Object> existing = newDocument.toMap();
                // The existing list is copied, then new IDs are appended in order if absent:
                // existing ["b.b1"] and new ["b.b1","b.b2"] give ["b.b1","b.b2"].
                ArrayList<String> merged = (existing.get("bookIds") != null)? new ArrayList<String>((ArrayList<String>)existing.get("bookIds")) : new ArrayList<String>();
                for (String bookId : newArray){
                    if (!merged.contains(bookId)){
                        merged.add(bookId);
                    }
                }
                existing.put("bookIds", merged);
                data = existing;
            }

            mutableDocument.setData(data);
            // An existing document with the new id keeps its fields, and its bookIds gain the
            // old shelf's books.
            couchbaseMain.getmDatabase().save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);

        } catch (Exception e){

        }
    }

    /**
     * Needs a non-null list; a null one throws, which the caller's catch absorbs, so that shelf is
     * not saved.
     */
    public ArrayList<String> updateBookIds(ArrayList<String> bookids, String oldUser){
        ArrayList<String> newArray = new ArrayList<>();
        for (String bookId : bookids){
            newArray.add(replaceUser(bookId, oldUser, couchbaseMain.getUser()));
        }
        return newArray;
    }

    /**
     * Unlike shelves, setData replaces every field of an existing document with the old one's.
     * Returns the document re-read after saving, or, if the save throws, whatever was read under
     * the new ID before it, which may be null.
     */
    public Document updateOwnerAndDocid(Document document, String oldUser){
        Document newDocument = null;
        try{
            Map<String, Object> data = document.toMap();
            String newDocid = replaceUser(document.getId(), oldUser, couchbaseMain.getUser());

            data.put("owner", couchbaseMain.getUser());
            if (data!=null && data.get("contentDocId")!=null){
                String contentDocId = (String)data.get("contentDocId");
                // Keeps the link to the content document pointing at its migrated ID.
                data.put("contentDocId", replaceUser(contentDocId, oldUser, couchbaseMain.getUser()));
            }

            newDocument = couchbaseMain.getmDatabase().getDocument(newDocid);
            MutableDocument mutableDocument = (newDocument != null)? newDocument.toMutable(): new MutableDocument(newDocid);

            mutableDocument.setData(data);
            couchbaseMain.getmDatabase().save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);

            newDocument = couchbaseMain.getmDatabase().getDocument(newDocid);

        } catch (CouchbaseLiteException e){
            e.printStackTrace();
        }
        return newDocument;
    }

    /**
     * Replaces every occurrence, not just a prefix: old "a" and new "b" turn "ab.a" into "bb.b". A
     * null matchString throws.
     */
    public String replaceUser(String matchString, String oldUser, String newUser){
        String newString = "";
        newString = matchString.replace(oldUser, newUser);

        return newString;

    }


    class processMigratation extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UserFunctions.updateProgress(mContext, "", "Please Wait ...", true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String userid = lorrobexApplication.getUserID();

            if (userid!=null && userid.length()>0){
                try{
                    // The database named by the raw ID is opened and closed before the resolved
                    // folder name is known; the resolved name then picks the database and folder
                    // used for the rest.
                    otherDatabase = couchbaseMain.openOtherDataBase(userid);
                    String user = getUserName(userid);

                    otherDatabase.close();
                    otherDatabase = couchbaseMain.openOtherDataBase(user);

                    String path = AllConstantVariables.TARGET_BASE_DIR_PATH + "/" + user + "/";
                    File dir = new File(path);

                    // copy the old user's local folder and migrate its documents
                    if (otherDatabase!=null && otherDatabase.getCount()>0){
                        if (dir.list()!=null && dir.list().length>0){
                            UserFunctions.copyFolder(path, AllConstantVariables.PROJECTLOCAL_DIRECTORY);
                        }

                        // Only the IDs are used from the results; each full document is read again
                        // from the old database.
                        Query query = QueryBuilder.select(SelectResult.all(), SelectResult.expression(com.couchbase.lite.Meta.id))
                                .from(DataSource.database(otherDatabase));
                        ResultSet resultSet = query.execute();

                        for(Result doc : resultSet){
                            // An ID with no document makes this throw, which jumps to the catch
                            // and skips the status rewrite and the folder deletion.
                            if (otherDatabase.getDocument(doc.getString("id")).toMap()!=null){
                                Document document = otherDatabase.getDocument(doc.getString("id"));
                                migrateDocument(document, user);
                            }
                        }
                    }

                    // The status document keyed by the old user is rewritten under the current
                    // user's id. Its book keys are renamed with replaceUser, any entries already
                    // in the current user's status document are kept, and the old status
                    // document is deleted.
                    String downloadingStatus = user + "." + "downloadingBookStatus";
                    if (CouchbaseMain.tempDatabase==null){
                        CouchbaseMain.tempDatabase = couchbaseMain.openOtherDataBase("tempDb");
                    }

                    if (CouchbaseMain.tempDatabase.getDocument(downloadingStatus)!=null && CouchbaseMain.tempDatabase.getDocument(downloadingStatus).toMap()!=null){
                        Document tempStatus = CouchbaseMain.tempDatabase.getDocument(downloadingStatus);

                        HashMap<String, Object> statusMap = (HashMap)CouchbaseMain.tempDatabase.getDocument(downloadingStatus).toMap();
                        HashMap<String, Object> newDocData = new HashMap<>();
                        if (statusMap!=null){

                            for (String key : statusMap.keySet()){
                                HashMap<String, Object> bookMap = (HashMap)statusMap.get(key);

                                // Example: old user "a", current "b": key "a.b1" becomes "b.b1".
                                String newKey = replaceUser(key, user, couchbaseMain.getUser());
                                if (bookMap!=null && newKey!=null && newKey.length()>0){
                                    newDocData.put(newKey, bookMap);
                                }

                            }
                        }


                        if (CouchbaseMain.tempDatabase!=null){
                            String docId = couchbaseMain.generateStaticDocId("downloadingBookStatus");
                            Document doc = CouchbaseMain.tempDatabase.getDocument(docId);
                            MutableDocument mutableDocument = (doc == null)? new MutableDocument(docId) : doc.toMutable();

                            mutableDocument.toMap();
                            Map<String, Object> data = mutableDocument.toMap();

                            // On a key present in both, the migrated entry replaces the current
                            // one.
                            data.putAll(newDocData);

                            mutableDocument.setData(data);

                            CouchbaseMain.tempDatabase.save(mutableDocument);
                            // The old status document is deleted only after the new one has been
                            // saved.
                            CouchbaseMain.tempDatabase.delete(tempStatus);

                        }
                    }


                    if (otherDatabase != null){
                        otherDatabase.close();
                    }

                    File file = new File(path);

                    // The old folder is deleted even when its database held no documents.
                    couchbaseMain.deleteRecursive(file);

                } catch (Exception e){
                    e.printStackTrace();
                    // On any failure the old database is closed, but its folder and unmigrated
                    // documents stay in place.
                    if (otherDatabase != null){
                        try{
                            otherDatabase.close();
                        } catch (CouchbaseLiteException ce){
                            ce.printStackTrace();
                        }
                    }
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            // Runs on the main thread once the background work returns; errors inside it are
            // caught there, so the dialog still closes.
            UserFunctions.dismissProgress();
        }
    }

}
