/*
 * Downloads a shared export as a JSON file on a background task, turns its fields into a local
 * export document through the Couchbase wrapper, and refreshes the inbox shown by the main screen.
 * EnrichmentDownloads.doInBackground streams the file into a temp directory, reads it back and
 * passes the parsed object to updateSharedDocument, which runs on that same worker thread.
 * updateSharedDocument stores the document, may add an inbox entry, reloads the inbox into the
 * application object and posts a copy of it to MainActivity's UI thread. onPostExecute then asks
 * the left options fragment to refresh its inbox data, but only when the download succeeded.
 */
package app.calronia.manahij;

import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentManager;

import app.calronia.manahij.Inbox.InboxList;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.fragments.OptionsFragment;
import app.calronia.manahij.store.utils.UserFunctions;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import page.BookDataModel;

public class SocialShare {
    Context ctx;
    CouchbaseMain couchbaseMain;
    LorrobexApplication lorrobexApplication;
    /**
     * Keeps the context for UI-thread posting and fragment lookup later. The Couchbase wrapper and
     * the application object both come from getInstance calls rather than being created here.
     */
    public SocialShare( Context context){
        this.ctx = context;
        couchbaseMain = couchbaseMain.getInstance(ctx);
        lorrobexApplication = LorrobexApplication.getInstance();
    }
    /**
     * Maps the downloaded export JSON onto the arguments of createExportDocument. Top-level fields
     * come from json_data and book fields from its nested "book" object. Absent or wrongly typed
     * optional fields become null, false or 0. Any exception, such as a missing "book" key
     * (JSONObject.get throws) or a flag that is not an Integer, is printed and ends the method
     * before the inbox refresh.
     */
    private void updateSharedDocument(JSONObject json_data) {
        Document updateDocument = null;
        try {
            HashMap<String, Object> mapper = (HashMap) Utils.jsonToMap(json_data);
            if ((mapper != null) && (json_data.get("book") != null)) {
                // The book value is re-parsed from its string form, so both a nested JSON object
                // and a JSON string holding an object are accepted.
                HashMap<String, Object> bookMapper = (HashMap) Utils.jsonToMap(new JSONObject(json_data.get("book").toString()));
                BookDataModel pageDataModel = new BookDataModel();
                //Book Data Model
                if ((bookMapper.get("pageRefBooks") != null) && (bookMapper.get("pageRefBooks") instanceof HashMap)) {
                    // Applied only when jsonToMap produced a HashMap for pageRefBooks; this cast
                    // does not check the map's value types.
                    pageDataModel.setPageRefBooks((HashMap<String, Integer>) bookMapper.get("pageRefBooks"));
                }
                if ((bookMapper.get("pageCount") != null) && (bookMapper.get("pageCount") instanceof Integer)) {
                    pageDataModel.setPagecount((Integer) bookMapper.get("pageCount"));
                }
                //Docoument Model
                Boolean isEditable = false;
                // A flag counts as true only when it is present, non-null and exactly 1. The value
                // is read from json_data and cast to Integer, so a value such as true or "1"
                // throws ClassCastException and aborts the whole update.
                if (mapper.containsKey("isEditable")) {
                    if ((mapper.get("isEditable") != null)) {
                        if ((Integer) json_data.get("isEditable") == 1) {
                            isEditable = true;
                        }
                    }
                }
                // Same rule as isEditable: only an Integer 1 makes it true.
                Boolean isSharable = false;
                if (mapper.containsKey("isSharable")) {
                    if ((mapper.get("isSharable") != null)) {
                        if ((Integer) json_data.get("isSharable") == 1) {
                            isSharable = true;
                        }
                    }
                }
                boolean exportWithBook = false;
                if (mapper.containsKey("export_with_book")) {
                    if ((mapper.get("export_with_book") != null)) {
                        if ((Integer) json_data.get("export_with_book") == 1) {
                            exportWithBook = true;
                        }
                    }
                }

                ArrayList<String> groupArray = new ArrayList<>();
                // The stored document's group list holds only the current user.
                groupArray.add(couchbaseMain.getUser());

                // This and the following string fields stay null unless the value is present and a
                // String; a number stored under one of these keys is ignored rather than
                // converted.
                String strContenUrl = null;
                if ((mapper.get("contentURL") != null) && (mapper.get("contentURL") instanceof String)) {
                    strContenUrl = mapper.get("contentURL").toString();
                }
                String strDescription = null;
                if ((mapper.get("description") != null) && (mapper.get("description") instanceof String)) {
                    strDescription = mapper.get("description").toString();
                }

                String time = null;
                if ((mapper.get("time") != null) && (mapper.get("time") instanceof String)) {
                    time = mapper.get("time").toString();
                }

                String exportId = null;
                if ((mapper.get("exportId") != null) && (mapper.get("exportId") instanceof String)) {
                    exportId = mapper.get("exportId").toString();
                }

                String strTitle = null;
                if ((mapper.get("title") != null) && (mapper.get("title") instanceof String)) {
                    strTitle = mapper.get("title").toString();
                }

                String strbBookId = null;
                if ((bookMapper.get("_id") != null) && (bookMapper.get("_id") instanceof String)) {
                    strbBookId = bookMapper.get("_id").toString();
                }


                int linkCount = 0;
                // Any value that is not an Integer leaves the count at 0.
                if ((mapper.get("linksCount") != null) && (mapper.get("linksCount") instanceof Integer)) {
                    linkCount = (Integer) mapper.get("linksCount");
                }

                String owner = null;
                if ((mapper.get("owner") != null) && (mapper.get("owner") instanceof String)) {
                    owner = mapper.get("owner").toString();
                }
                String sender = null;
                if ((mapper.get("sender") != null) && (mapper.get("sender") instanceof String)) {
                    sender = mapper.get("sender").toString();
                }
                //Create Document
                updateDocument = couchbaseMain.createExportDocument(couchbaseMain.parseBookData(bookMapper), pageDataModel, strContenUrl, strDescription,
                        strTitle, groupArray, new ArrayList<>(), time,
                        null, (Integer) mapper.get("enrichmentsCount"),
                        (Integer) mapper.get("notesCount"), isEditable, isSharable, exportWithBook, exportId, strbBookId, owner, sender, linkCount, new HashMap<>());

                // bId is read from the top-level JSON and is later stored as the application's
                // notification book id, even when it is null.
                String bId = null;
                if (mapper.get("bId") != null && mapper.get("bId") instanceof String) {
                    bId = (String) mapper.get("bId");
                }

                String contentId = null;
                // contentId is the id of the document just created; it stays null if
                // createExportDocument returned nothing.
                if (updateDocument != null && updateDocument.getId() != null) {
                    contentId = updateDocument.getId();
                }
                // create inbox notification...
                if (mapper.containsKey("owner")) {
                    // An inbox entry is made only for exports owned by someone other than the
                    // current user, and only when both ids are non-empty. The user's own exports
                    // never create one.
                    if (mapper.get("owner") != null && !mapper.get("owner").toString().equals(couchbaseMain.getUser())) {
                        if (bId != null && contentId != null && bId.length() > 0 && contentId.length() > 0) {
                            // Entries are stored in the fixed inbox document whose id comes from
                            // generateStaticDocId("inboxBids"), the same id the reload below
                            // reads.
                            couchbaseMain.createInBoxDocument(bId, contentId, couchbaseMain.generateStaticDocId("inboxBids"), "inboxBids");
                        }
                    }
                }
                // The inbox is reloaded from that document on every call, even when no entry was
                // added, so the application copy matches what is stored.
                InboxList inboxList = couchbaseMain.parseInBoxDocument(couchbaseMain.generateStaticDocId("inboxBids"), false);
                lorrobexApplication.updateApplicationInbox(inboxList);
                lorrobexApplication.setNotificationBookId(bId);
                // The main screen's list is replaced only when the inbox holds at least one export
                // doc; an empty inbox leaves inboxDoc as it was.
                if (lorrobexApplication != null && lorrobexApplication.getApplicationInbox().getExportInboxDocs().size() > 0) {


                    if (ctx instanceof MainActivity) {
                        // This runs on the download's thread; the screens read the list on the UI thread.
                        ((MainActivity) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((MainActivity) ctx).inboxDoc.clear();
                                ((MainActivity) ctx).inboxDoc.addAll(lorrobexApplication.getApplicationInbox().getExportInboxDocs());
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only printed; the caller cannot tell, and downloadSuccess keeps the
            // value the download set.
            e.printStackTrace();
        }
    }
    /**
     * Downloads one export JSON from the URL in params[0]. As an inner class it needs a
     * SocialShare instance, whose ctx and updateSharedDocument it uses.
     */
    public class EnrichmentDownloads extends AsyncTask<String, Integer, Void> {
        /**
         * This is the fixed base name of the download, so every download writes temp/export.json
         * and overwrites the previous file.
         */
        String export = "export";
        /**
         * Set only in doInBackground and read in onPostExecute, which the framework runs after
         * doInBackground has finished.
         */
        boolean downloadSuccess = false;

        @Override
        protected Void doInBackground(String... params) {
            String uniqueName = export;
            // The temporary directory under the book directory is created before connecting, so
            // the FileOutputStream below has a parent folder.
            String BOOK_TEMP_DOWNLOAD_URL = AllConstantVariables.BOOK_DIR_PATH + "/temp";
            Utils.createNewDirectory(BOOK_TEMP_DOWNLOAD_URL);
            try {
                URL url = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Each blocking read may wait 5 seconds and connecting may take 30 seconds; a
                // timeout throws into the outer catch.
                urlConnection.setReadTimeout(5000);
                urlConnection.setConnectTimeout(30000);
                urlConnection.connect();
                // This is -1 when the server sends no Content-Length.
                int fileLength = urlConnection.getContentLength();
                long startTime = System.currentTimeMillis();
                InputStream is = urlConnection.getInputStream();
                BufferedInputStream inStream = new BufferedInputStream(is, 1024 * 5);
                String timeStamp = Utils.getTimeStamp() + "";
                final String filePath = BOOK_TEMP_DOWNLOAD_URL + "/" + uniqueName + ".json";
                FileOutputStream outStream = new FileOutputStream(filePath);
                byte[] buff = new byte[5 * 1024];
                /*
                 * Read bytes (and store them) until there is nothing more to read(-1)
                 */
                int len;
                long total = 0;
                DecimalFormat df = new DecimalFormat("#.##");
                while ((len = inStream.read(buff)) != -1) {
                    total += len;
                    double totalSize = total / (1024.0 * 1024.0);
                    double fileSize = fileLength / (1024.0 * 1024.0);
                    String totDownloaded = df.format(totalSize);
                    String totalSizeStr = df.format(fileSize);
                    try {
                        // The percentage comes from bytes so far: 2,621,440 of 10,485,760 gives
                        // 25. A zero fileLength makes this long division throw
                        // ArithmeticException, which the inner catch turns into a failed download.
                        // With -1 the value is negative.
                        Integer progress = (int) ((total * 100) / fileLength);
                        publishProgress(progress);
                        outStream.write(buff, 0, len);
                        // This becomes true after the first chunk is written, so a response with
                        // an empty body leaves it false and nothing is parsed.
                        downloadSuccess = true;
                    } catch (Exception e) {
                        downloadSuccess = false;
                        break;
                    }
                }
                outStream.flush();
                outStream.close();
                inStream.close();

                // The file is read back from disk rather than from the stream. An empty file is
                // skipped, and invalid JSON throws into the catch below, which marks the download
                // as failed.
                if (downloadSuccess) {
                    File inputFile = new File(filePath);
                    String fileDataString = UserFunctions.readFileFromPath(inputFile);
                    if (fileDataString != null && !fileDataString.isEmpty()) {
                        JSONObject jsonObject = new JSONObject(fileDataString);
                        // updateSharedDocument catches its own errors, so a failed update still
                        // leaves downloadSuccess true.
                        updateSharedDocument(jsonObject);
                    }
                }
            } catch (Exception e) {
                // Connection, I/O and JSON parsing errors mark the download as failed; the
                // exception is not logged.
                downloadSuccess = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // This runs on the UI thread after doInBackground. The left fragment is refreshed only
            // when ctx is MainActivity and the download succeeded.
            if (ctx instanceof MainActivity && downloadSuccess) {
                FragmentManager fm = ((MainActivity) ctx).getSupportFragmentManager();
                // The cast expects the fragment in fragment_left to be an OptionsFragment; the
                // result is null when no fragment is attached there.
                OptionsFragment optionsFragment = ((OptionsFragment) fm.findFragmentById(R.id.fragment_left));
                if (optionsFragment != null) {
                    optionsFragment.invalideInboxData(0);
                }
            }

        }
    }
}
