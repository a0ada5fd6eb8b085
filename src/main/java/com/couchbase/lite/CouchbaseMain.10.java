package com.couchbase.lite;

import android.content.Context;
import android.os.AsyncTask;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.store.models.DocumentBook;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.api.services.drive.model.File;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import page.BookDataModel;
import page.NPage;
import page.ShelfTypes;

/**
 * Writes pages, book data and shelves to one shared Couchbase Lite database. Methods that wrap
 * their work in AsyncTask on THREAD_POOL_EXECUTOR can run in parallel and finish in any order;
 * combined with LAST_WRITE_WINS, two calls touching the same document can overwrite each other's
 * fields with whichever save lands last.
 */
public class CouchbaseMain {
    /**
     * Static, so every instance reads and writes the same database.
     */
    private static Database mDatabase;
    /**
     * Turns NPage beans into plain maps before they are stored as document properties.
     */
    ObjectMapper oMapper = new ObjectMapper();

    public void getPageData(NPage contentDoc, JSONObject pageBgStyle, String bid, String pagenumber) {

        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {

                if (contentDoc.getContentDocId() != null) {
                    Document document = getmDatabase().getDocument(contentDoc.getContentDocId());
                    MutableDocument mutableDocument = null;
                    if (document == null) {
                        mutableDocument = new MutableDocument(contentDoc.getContentDocId());

                    } else {
                        mutableDocument = document.toMutable();
                    }

                    if (mutableDocument != null) {
                        try {

                            Map<String, Object> map = mutableDocument.toMap();

                            String pageData = "";
                            if (map.get("pageData") != null) {
                                pageData = (String) map.get("pageData");
                            }
                            // When the document has no pageData yet, this parses an empty string,
                            // which org.json rejects with a JSONException; the catch below then
                            // skips the write, so only documents that already hold page data are
                            // updated here.
                            JSONObject jsonObject = new JSONObject(pageData);

                            // The literal "background" is a marker, not a page number: it switches
                            // this call from writing the pageNumber entry to writing the
                            // pageBgStyle entry.
                            if (!pagenumber.equals("background")) {

                                if (pageBgStyle != null) {
                                    jsonObject.remove("pageNumber");

                                    JSONObject pageNumberObj = new JSONObject();
                                    // A "Page" key in pageBgStyle forces the number to hidden
                                    // whatever its own visible value is; getString throws
                                    // JSONException for a missing "visible" or "position", which
                                    // aborts the whole update.
                                    if (!pageBgStyle.has("Page"))
                                        pageNumberObj.put("visible", pageBgStyle.getString("visible"));
                                    else
                                        pageNumberObj.put("visible", "hidden");

                                    pageNumberObj.put("value", pagenumber);
                                    pageNumberObj.put("position", pageBgStyle.getString("position"));
                                    // The nested object is stored as a JSON string inside pageData
                                    // rather than as a nested object, so readers must parse it a
                                    // second time.
                                    jsonObject.put("pageNumber", pageNumberObj.toString());
                                }
                            } else {
                                if (pageBgStyle != null) {
                                    jsonObject.remove("pageBgStyle");
                                    JSONObject pageBgStyleObject = new JSONObject();
                                    // Only "image" (in any case) keeps a url; every other type is
                                    // treated as a colour and keeps bgcolor, so a missing bgcolor
                                    // throws and skips the update.
                                    if (pageBgStyle.getString("type").equalsIgnoreCase("image")) {
                                        pageBgStyleObject.put("type", pageBgStyle.getString("type"));
                                        pageBgStyleObject.put("url", pageBgStyle.getString("url"));
                                    } else {
                                        pageBgStyleObject.put("type", pageBgStyle.getString("type"));
                                        pageBgStyleObject.put("bgcolor", pageBgStyle.getString("bgcolor"));
                                    }
                                    jsonObject.put("pageBgStyle", pageBgStyleObject.toString());
                                }
                            }

                            // Runs synchronously on this background thread; updatePageContent
                            // re-reads the document inside its own batch before saving.
                            CouchbaseMain.this.updatePageContent(jsonObject.toString(), contentDoc, bid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void updatePageContent(final String pagecontent, final NPage nPage, final String bid) {
        // When the database is closed the call does nothing and reports nothing.
        if (isDatabaseOpen()) {
            try {

                // Any exception from the batch is swallowed, so a failed write gives the caller no
                // sign.
                mDatabase.inBatch(new Runnable() {
                    @Override
                    public void run() {
                        if (nPage != null && nPage.getContentDocId() != null) {
                            MutableDocument mutableDocument = null;
                            Document document = mDatabase.getDocument(nPage.getContentDocId());
                            if (document != null && document.toMutable() != null) {
                                mutableDocument = document.toMutable();
                            } else {
                                mutableDocument = new MutableDocument(nPage.getContentDocId());
                            }

                            try {
                                mutableDocument.setString("pageData", pagecontent);
                                mutableDocument.setString("bookDocId", bid);
                                mutableDocument.setString("thumbPath", nPage.getThumbPath());
                                mutableDocument.setString("type", "pageContent");
                                mutableDocument.setString("owner", getUser());

                                mutableDocument.setInt("isCustomBg", nPage.getIsCustomBg());

                                // Queued before save, so the ID is recorded even when save throws.
                                CouchbaseMain.this.addDocsToPush(nPage.getContentDocId());
                                // LAST_WRITE_WINS overwrites any newer revision instead of failing
                                // with a conflict.
                                mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);


                            } catch (CouchbaseLiteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    public void updateDownloadedPageContent(final String pagecontent, final String contentDocId, final String bid) {
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                if (isDatabaseOpen()) {
                    // Null or empty IDs are ignored; an unknown ID creates a new document.
                    if (contentDocId != null && contentDocId.length() > 0) {
                        MutableDocument mutableDocument = null;
                        Document document = mDatabase.getDocument(contentDocId);
                        if (document != null && document.toMutable() != null) {
                            mutableDocument = document.toMutable();
                        } else {
                            mutableDocument = new MutableDocument(contentDocId);
                        }

                        try {
                            // pagecontent is stored as given. thumbPath and isCustomBg are not
                            // touched, so an existing document keeps its values for them.
                            mutableDocument.setValue("pageData", pagecontent);
                            mutableDocument.setString("bookDocId", bid);
                            mutableDocument.setString("type", "pageContent");
                            mutableDocument.setString("owner", getUser());

                            CouchbaseMain.this.addDocsToPush(contentDocId);
                            mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);


                        } catch (CouchbaseLiteException e) {
                            e.printStackTrace();
                        }


                    }
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void deleteTabDocument(final String id) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                if (isDatabaseOpen()) {
                    if (id != null) {
                        // Documents that are not found are skipped, so deleting an absent ID is a
                        // no-op.
                        if (mDatabase.getDocument(id) != null && mDatabase.getDocument(id).toMutable() != null) {
                            Document document = mDatabase.getDocument(id);
                            try {
                                CouchbaseMain.this.addDocsToPush(id);
                                mDatabase.delete(document);


                            } catch (CouchbaseLiteException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setGoogleDriveDatatoList(final List<File> fileList, final File root, final boolean system) {
        setAllDriveFiles(fileList);
    }


    public void updateDocumentWithContentId(final String docID, final String ContentID, final int isBook) {
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                if (isDatabaseOpen()) {
                    Document document = null;

                    if (docID != null) {
                        document = mDatabase.getDocument(docID);
                        // Unlike the other updaters, this never creates a document: an unknown
                        // docID leaves the store unchanged.
                        if (document != null && document.toMutable() != null) {
                            MutableDocument mutableDocument = null;
                            if (document != null) {
                                try {
                                    mutableDocument = document.toMutable();
                                    mutableDocument.setString("bookDataDocId", ContentID);

                                    CouchbaseMain.this.addDocsToPush(docID);
                                    mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);

                                } catch (CouchbaseLiteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on the caller's thread, unlike the AsyncTask-based updaters. bookDataModel and
     * pagesdata must be non-null, since getPagecount and entrySet are called outside the null
     * guard.
     */
    public void updateEBEBookdata(final String docId, final HashMap<String, NPage> pagesdata, final BookDataModel bookDataModel, final String lastpage) {
        Document document;
        MutableDocument mutableDocument;
        if (isDatabaseOpen()) {
            document = mDatabase.getDocument(docId);
            if (document != null && document.toMutable() != null) {
                mutableDocument = document.toMutable();

            } else {
                mutableDocument = new MutableDocument(docId);
            }

            try {
                mutableDocument.setString("lastOpenedPage", lastpage);

                if (bookDataModel != null && bookDataModel.getPagesArray() != null) {
                    // pageMaxId mirrors the pages array length, e.g. 12 entries give pageMaxId 12.
                    mutableDocument.setInt("pageMaxId",
                            bookDataModel.getPagesArray().size());
                    mutableDocument.setValue("pages",
                            bookDataModel.getPagesArray());
                }
                mutableDocument.setString("owner", getUser());
                mutableDocument.setString("type", "bookData");
                mutableDocument.setInt("pageCount", bookDataModel.getPagecount());


                for (Map.Entry<String, NPage> entry : pagesdata.entrySet()) {
                    String pageNum = entry.getKey();
                    NPage nPage = entry.getValue();
                    Map<String, Object> mapedata = oMapper.convertValue(nPage, Map.class);
                    mutableDocument.setString("owner", getUser());

                    // Each page becomes a top-level property named by its key, holding the Jackson
                    // map of the NPage; a key equal to "pages", "type" or "owner" would replace
                    // that field.
                    mutableDocument.setValue(pageNum, mapedata);


                }
                CouchbaseMain.this.addDocsToPush(docId);
                mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }

        }
    }

    public void updateEBEBookDataLastCurrentPage(final String bookdataid, final HashMap<String, NPage> pagesdata, final BookDataModel bookDataModel, final String currentpagenumber) {
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                if (isDatabaseOpen()) {
                    Document document = null;
                    MutableDocument mutableDocument = null;
                    document = mDatabase.getDocument(bookdataid);
                    if (document != null && document.toMutable() != null) {
                        mutableDocument = document.toMutable();

                    } else {
                        mutableDocument = new MutableDocument(bookdataid);

                    }

                    Gson gson = new Gson();

                    try {


                        // bookDataModel must be non-null; a NullPointerException here is not
                        // caught and ends the background task without saving.
                        mutableDocument.setString("lastOpenedPage", currentpagenumber);
                        mutableDocument.setValue("pages", bookDataModel.getPagesArray());
                        mutableDocument.setString("owner", getUser());
                        mutableDocument.setString("type", "bookData");

                        CouchbaseMain.this.addDocsToPush(bookdataid);
                        mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);

                    } catch (CouchbaseLiteException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    public void updateEBEBookdataCurrentPage(final String bookdataid, final NPage currentPage, final BookDataModel bookDataModel, final String currentpagenumber) {
        if (isDatabaseOpen()) {
            try {


                // Runs synchronously on the caller's thread, and unlike most updaters the save is
                // not preceded by addDocsToPush.
                mDatabase.inBatch(new Runnable() {
                    @Override
                    public void run() {
                        Document document = null;
                        MutableDocument mutableDocument = null;
                        document = mDatabase.getDocument(bookdataid);
                        if (document != null && document.toMutable() != null) {
                            mutableDocument = document.toMutable();

                        } else {
                            mutableDocument = new MutableDocument(bookdataid);
                        }

                        Gson gson = new Gson();

                        try {
                            mutableDocument.setString("lastOpenedPage", currentpagenumber);
                            mutableDocument.setValue("pages", bookDataModel.getPagesArray());
                            mutableDocument.setString("owner", getUser());
                            mutableDocument.setString("type", "bookData");
                            mutableDocument.setInt("isCustomBg", currentPage.getIsCustomBg());


                            Map<String, Object> nPageMap = oMapper.convertValue(currentPage, Map.class);
                            // The current page is stored under its page number as key, next to the
                            // document's own fields.
                            mutableDocument.setValue(currentpagenumber, nPageMap);

                            mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);


                        } catch (CouchbaseLiteException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a MIME type to a display label, in Arabic when the app language is "ar" and otherwise
     * in English; a null language gives English. Google Apps types match exactly and the rest by
     * substring, e.g. "audio/mpeg" becomes Audio. The first matching branch wins, unmatched input
     * is returned unchanged, and null input throws.
     */
    public String getMimeTypeNameForPopup(String pEntries) {
        String language = LorrobexApplication.getInstance().getLanguage();
        if (pEntries.equals("application/vnd.google-apps.spreadsheet")) {
            if (language != null && language.equalsIgnoreCase("ar")) {
                pEntries = "جداول جوجل";
            } else {
                pEntries = "Spread sheet";
            }
        } else if (pEntries.equals("application/vnd.google-apps.file")) {
            if (language != null && language.equalsIgnoreCase("ar")) {
                pEntries = "ملف";
            } else {
                pEntries = "File";
            }
        } else if (pEntries.contains("audio/")) {
            if (language != null && language.equalsIgnoreCase("ar")) {
                pEntries = "صوت";
            } else {
                pEntries = "Audio";
            }
        } else if (pEntries.equals("application/vnd.google-apps.document")) {
            if (language != null && language.equalsIgnoreCase("ar")) {
                pEntries = "وثيقة";
            } else {
                pEntries = "Document";
            }
        } else if (pEntries.equals("application/vnd.google-apps.folder")) {
            if (language != null && language.equalsIgnoreCase("ar")) {
                pEntries = "مجلد";
            } else {
                pEntries = "Folder";
            }
        } else if (pEntries.equals("application/vnd.google-apps.form")) {
            if (language != null && language.equalsIgnoreCase("ar")) {
                pEntries = "إستمارات";
            } else {
                pEntries = "Forms";
            }

        } else if (pEntries.contains("application/vnd.google-apps.fusiontable")) {
            if (language != null && language.equalsIgnoreCase("ar")) {
                pEntries = "الجداول";
            } else {
                pEntries = "Tables";
            }
        } else if (pEntries.equals("application/vnd.google-apps.presentation")) {
            if (language != null && language.equalsIgnoreCase("ar")) {
                pEntries = "عرض تقديمي جوجل";
            } else {
                pEntries = "Presentation";
            }
        } else if (pEntries.contains("application/vnd.ms-powerpoint")) {
            if (language != null && language.equalsIgnoreCase("ar")) {
                pEntries = "عرض تقديمي";
            } else {
                pEntries = "Power point";
            }
        } else if (pEntries.contains("image/")) {
            if (language != null && language.equalsIgnoreCase("ar")) {
                pEntries = "صورة";
            } else {
                pEntries = "Image";
            }
        } else if (pEntries.contains("application/vnd.android.package-archive")) {
            if (language != null && language.equalsIgnoreCase("ar")) {
                pEntries = "ملف APK";
            } else {
                pEntries = "APK file";
            }
        } else if (pEntries.contains("application/pdf")) {
            // PDF, RAR and ZIP get the same label in every language.
            if (language != null) {
                language.equalsIgnoreCase("ar");
            }
            pEntries = "PDF";
        } else if (pEntries.contains("application/rar")) {
            if (language != null) {
                language.equalsIgnoreCase("ar");
            }
            pEntries = "RAR";
        } else if (pEntries.contains("application/zip")) {
            if (language != null) {
                language.equalsIgnoreCase("ar");
            }
            pEntries = "ZIP";
        } else if (pEntries.contains("video/")) {
            if (language != null && language.equalsIgnoreCase("ar")) {
                pEntries = "فيديو";
            } else {
                pEntries = "Video";
            }
        } else if (pEntries.contains("application/msword")) {
            if (language != null && language.equalsIgnoreCase("ar")) {
                pEntries = "مايكروسوفت وورد";
            } else {
                pEntries = "Microsoft word";
            }
        } else if (pEntries.contains("text/plain")) {
            if (language != null && language.equalsIgnoreCase("ar")) {
                pEntries = "ملف نصي";
            } else {
                pEntries = "Text file";
            }
        } else if (pEntries.contains("application/vnd.ms-excel")) {
            if (language != null && language.equalsIgnoreCase("ar")) {
                pEntries = "جوجل اكسل";
            } else {
                pEntries = "Google Excel";
            }
        }

        return pEntries;
    }

    /**
     * Turns a localized label from string resources back into a MIME type. Audio, image and video
     * yield only a prefix such as "audio/", which pairs with the substring checks in
     * getMimeTypeNameForPopup. From the powerpoint branch on, matching uses contains, so any input
     * that includes that resource text matches; the first hit wins.
     */
    public String getMimeTypeForPopup(Context context, String pEntries) {
        if (pEntries.equals(context.getResources().getString(R.string.spreedsheet))) {
            pEntries = "application/vnd.google-apps.spreadsheet";

        } else if (pEntries.equals(context.getResources().getString(R.string.file))) {
            pEntries = "application/vnd.google-apps.file";

        } else if (pEntries.equals(context.getResources().getString(R.string.google_excel))) {
            pEntries = "application/vnd.ms-excel";

        } else if (pEntries.equals(context.getResources().getString(R.string.audio_mime))) {
            pEntries = "audio/";

        } else if (pEntries.equals(context.getResources().getString(R.string.document_mime))) {
            pEntries = "application/vnd.google-apps.document";

        } else if (pEntries.equals(context.getResources().getString(R.string.folder_mime))) {
            pEntries = "application/vnd.google-apps.folder";

        } else if (pEntries.equals(context.getResources().getString(R.string.forms_mime))) {
            pEntries = "application/vnd.google-apps.form";

        } else if (pEntries.equals(context.getResources().getString(R.string.tables_mime))) {
            pEntries = "application/vnd.google-apps.fusiontable";

        } else if (pEntries.equals(context.getResources().getString(R.string.presentation_mime))) {
            pEntries = "application/vnd.google-apps.presentation";

        } else if (pEntries.contains(context.getResources().getString(R.string.powerpoint))) {
            pEntries = "application/vnd.ms-powerpoint";

        } else if (pEntries.contains(context.getResources().getString(R.string.image_mime))) {
            pEntries = "image/";

        } else if (pEntries.contains(context.getResources().getString(R.string.apk_file_mime))) {
            pEntries = "application/vnd.android.package-archive";

        } else if (pEntries.contains(context.getResources().getString(R.string.pdf_mime))) {
            pEntries = "application/pdf";

        } else if (pEntries.contains(context.getResources().getString(R.string.rar_mime))) {
            pEntries = "application/rar";

        } else if (pEntries.contains(context.getResources().getString(R.string.zip_mime))) {
            pEntries = "application/zip";

        } else if (pEntries.contains(context.getResources().getString(R.string.video_mime))) {
            pEntries = "video/";

        } else if (pEntries.contains(context.getResources().getString(R.string.microsoft_word))) {
            pEntries = "application/msword";

        } else if (pEntries.contains(context.getResources().getString(R.string.textfile_mime))) {
            pEntries = "text/plain";

        }
        // Unmatched labels come back trimmed but otherwise unchanged.
        return pEntries.trim();


    }

    public void addDeleteBookTofav(final String favoriteShelfID, final DocumentBook bookdocument) {
        Document document;
        // A null shelf ID is handled like a missing shelf.
        if (favoriteShelfID != null) {
            document = mDatabase.getDocument(favoriteShelfID);
        } else {
            document = null;
        }
        // Create the favourites shelf when it does not exist yet
        if (document == null) {
            document = AddUpdateShelf("Favourites", new ArrayList<>(), "04", ShelfTypes.FAVOURITES, 5);
        }
        if (isDatabaseOpen()) {
            try {
                final Document finalFavDoc = document;
                mDatabase.inBatch(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MutableDocument mutableDocument = finalFavDoc.toMutable();
                            Map<String, Object> map = mutableDocument.toMap();
                            ArrayList bookIds = new ArrayList<>();
                            Document bookDoc = mDatabase.getDocument(bookdocument.getcDoucmentId());
                            // Toggle the book in the favourites list
                            if (map.get("bookIds") != null) {
                                // A stored value that is not an ArrayList throws
                                // ClassCastException, caught below, which drops the toggle.
                                bookIds = (ArrayList) map.get("bookIds");
                                if (!bookIds.contains(bookdocument.getcDoucmentId())) {
                                    // New favourites go to the front, so the list stays newest
                                    // first.
                                    bookIds.add(0, bookdocument.getcDoucmentId());
                                    updateBookFav(bookDoc, 1, bookdocument.getcDoucmentId());
                                } else {
                                    // With a String argument this resolves to remove(Object),
                                    // deleting the ID rather than an index.
                                    bookIds.remove(bookdocument.getcDoucmentId());
                                    updateBookFav(bookDoc, 0, bookdocument.getcDoucmentId());
                                }
                            } else {
                                bookIds.add(0, bookdocument.getcDoucmentId());
                                updateBookFav(bookDoc, 1, bookdocument.getcDoucmentId());
                            }
                            mutableDocument.setValue("bookIds", bookIds);
                            // createdAt is rewritten as epoch-millisecond text on every toggle.
                            mutableDocument.setString("createdAt", "" + System.currentTimeMillis());
                            CouchbaseMain.this.addDocsToPush(favoriteShelfID);
                            mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);

                            String shelfDocId = null;
                            // The name and number pairs must match those used elsewhere for
                            // default shelf IDs, e.g. Recents with "00" in updateRecent.
                            // Categories not listed leave shelfDocId null.
                            switch (bookdocument.getBookCategory()) {
                                case CREATIONS:
                                    shelfDocId = Shelf.generateDefaultDocId(getUser(), "Creations", "02");
                                    break;
                                case PURCHASES:
                                    shelfDocId = Shelf.generateDefaultDocId(getUser(), "Purchases", "01");
                                    break;
                                case IMPORTS:
                                    shelfDocId = Shelf.generateDefaultDocId(getUser(), "Imports", "03");
                                    break;
                                case RECENTS:
                                    shelfDocId = Shelf.generateDefaultDocId(getUser(), "Recents", "00");
                                    break;
                                default:
                                    break;
                            }
                            updateDocument(shelfDocId);
                            // Only references ending in "shelf" are refreshed; null or empty
                            // references are skipped.
                            if (bookdocument.getRefShelfId() != null && !bookdocument.getRefShelfId().equals("")
                                    && bookdocument.getRefShelfId().endsWith("shelf")) {
                                updateDocument(bookdocument.getRefShelfId());
                            }
                            updateRecent(bookdocument.getcDoucmentId());
                        } catch (CouchbaseLiteException e) {
                            e.printStackTrace();
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
    }

    public void updateRecent(String bookId) {
        String recentShelfId = Shelf.generateDefaultDocId(getUser(), "Recents", "00");
        Document document = mDatabase.getDocument(recentShelfId);
        if (document != null) {
            MutableDocument mutableDocument = document.toMutable();
            if (mutableDocument.toMap().containsKey("bookIds")) {
                ArrayList bookIds = (ArrayList) mutableDocument.toMap().get("bookIds");
                // The Recents shelf is refreshed only when it already lists the book; a missing
                // shelf or bookIds entry does nothing.
                if (bookIds != null && bookIds.contains(bookId)) {
                    updateDocument(recentShelfId);
                }
            }
        }
    }

    /**
     * isFavorite is 1 when the book is added and 0 when removed. document must be non-null, since
     * toMutable is called on it without a check. When called from addDeleteBookTofav this save
     * runs inside that batch.
     */
    public void updateBookFav(Document document, int isFavorite, String docId) {
        if (isDatabaseOpen()) {
            try {
                MutableDocument mutableDocument = document.toMutable();
                mutableDocument.setInt("isFavorite", isFavorite);
                addDocsToPush(docId);
                mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }


}
