/*
 * Downloads a PDF into the app's book folder and registers it as a book on the local Couchbase
 * shelf. A process-wide singleton holds the request state: context, the Drive file being imported
 * (or null), file name, language and progress dialog. Callers set these and then run the inner
 * DownLoadZipfile task, which reads them through the outer instance. onPreExecute creates the
 * folders; doInBackground fetches either a plain URL or a Drive file into <book dir>/<id>/Pdf.pdf
 * and renders cover pages; onPostExecute builds ContentData, stores it and reports success through
 * DownloadResult. setContext must come first, because every phase uses the context.
 */
package app.calronia.manahij.googledrive;

import android.accounts.Account;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import app.calronia.manahij.drive.DriveServiceHelper;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.books.Template;
import app.calronia.manahij.book.views.GetPageCount;
import app.calronia.manahij.store.CircleProgressBar;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.ContentData;

import com.couchbase.lite.CouchbaseMain;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.User;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Set;

public class DownloadDriveFileAsyncTask {
   /**
    * Reset to false for each URL download and otherwise unused in this class.
    */
   boolean isTemplateZipExists=false;
   /**
    * Set by doInBackground to the book folder and its Pdf.pdf file, then reused by later phases.
    */
   String  DestPath,filePath;
    Template.TemplateDetails templateDetails;
    /**
     * Seconds since the epoch taken at download start; it names the folder and the publish id when
     * no Drive file is set, e.g. 12345678 ms becomes 12345.
     */
    Long tsLong;
    ContentData bookData;
    Activity context;
    ArrayList<Template.TemplateDetails> templates;
    /**
     * Written on the background thread, read in onPostExecute to pick between storing the book and
     * doing nothing.
     */
    public boolean downloadSuccess;
    private String language;
    private String url;
    /**
     * One shared instance, so two downloads started together share and overwrite the same fields.
     */
    private static DownloadDriveFileAsyncTask instance;
    private File importedBook;
    private CircleProgressBar circularProgressBar;
    private String fileName;
    private ProgressDialog progress;

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    /**
     * Synchronized so two threads asking at once cannot each create an instance.
     */
    public static synchronized DownloadDriveFileAsyncTask getInstance() {
        if (instance == null) {
            instance = new DownloadDriveFileAsyncTask();
        }
        return instance;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setCircularProgressBar(CircleProgressBar circularProgressBar) {
        this.circularProgressBar = circularProgressBar;
    }

    public CircleProgressBar getCircularProgressBar() {
        return this.circularProgressBar;
    }

    public void setImportedBook(File importedBook) {
        this.importedBook = importedBook;
    }

    public File getImportedBook() {
        return this.importedBook;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setprogress(ProgressDialog progress) {
        this.progress = progress;
    }

    public ProgressDialog getprogress() {
        return this.progress;
    }
    public interface DownloadResult {
        void downloadResult(boolean success);
    }

    /**
     * Being an inner class, each task reads the singleton's current fields at every phase, so
     * changing them mid-download changes what the later phases see.
     */
    public class DownLoadZipfile extends AsyncTask<String, Integer, Void> {

        public boolean isFromDrive;
        com.google.api.services.drive.Drive mService = null;
        LorrobexApplication lorrobexApplication;
        private GoogleAccountCredential mCredential;
        DownloadResult downloadResult;
        String coverPage;

        /**
         * isFromDrive selects the Drive API path over a plain URL connection; the callback may be
         * null.
         */
        public DownLoadZipfile(boolean isFromDrive, DownloadResult downloadResult) {
            this.downloadResult = downloadResult;
            this.isFromDrive = isFromDrive;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the download, showing the progress message and making
            // sure the media and target base folders exist.
            Utils.setLocaleProperty(getContext());
            UserFunctions.updateProgress(getContext(), getContext().getResources().getString(R.string.download_inbox), "", false);
            Utils.createNewDirectory(AllConstantVariables.APPLICATION_MEDIA);
            super.onPreExecute();
            Utils.createNewDirectory(AllConstantVariables.TARGET_BASE_DIR_PATH);
            // When the book path text contains "null", the base directory is created again through
            // Utils.createBaseDir before any file is written.
            if (AllConstantVariables.BOOK_DIR_PATH.contains("null")) {
                Utils.createBaseDir();
            }
        }

        @Override
        protected Void doInBackground(String... url) {
            tsLong = System.currentTimeMillis() / 1000;
            DownloadDriveFileAsyncTask.this.url = url[0];
            String HomePath;
            // A Drive import uses the Drive file id as its folder name, so importing the same file
            // again writes into the same folder; otherwise the timestamp is used.
            if (getImportedBook() != null) {
                HomePath = AllConstantVariables.BOOK_DIR_PATH + getImportedBook().getId() + "/";
            } else {
                HomePath = AllConstantVariables.BOOK_DIR_PATH + tsLong + "/";

            }

            coverPage = HomePath + "cover.png";

            Utils.createNewDirectory(HomePath);
            DestPath = HomePath;
            filePath = DestPath + "Pdf.pdf";

            try {
                // Plain URL path: streams the response in 5 KB chunks to Pdf.pdf, publishing
                // percent progress as it goes.
                if (!isFromDrive) {
                    URL ul = new URL(url[0]);
                    java.net.URLConnection conexion = ul.openConnection();
                    // Read timeout is 5 seconds and connect timeout 30 seconds.
                    conexion.setReadTimeout(5000);
                    conexion.setConnectTimeout(30000);
                    conexion.connect();
                    //  this will be useful so that you can show a tipical 0-100% progress bar
                    int lenghtOfFile = conexion.getContentLength();

                    // input stream to read file - with 5k buffer
                    InputStream input = conexion.getInputStream();
                    BufferedInputStream readerStream = new BufferedInputStream(input, 5 * 1024);
                    FileOutputStream fileoutput = null;
                    try {

                    isTemplateZipExists = false;

                    fileoutput = new FileOutputStream(filePath);

                    byte data[] = new byte[5 * 1024];

                    long total = 0;

                    int count;
                    while ((count = readerStream.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        if (lenghtOfFile > 0) {
                            publishProgress((int) ((total * 100) / lenghtOfFile));
                        }

                        // writing data to file
                        fileoutput.write(data, 0, count);
                    }


                    // flushing output
                    fileoutput.flush();

                    // closing streams
                    } finally {
                        // Nested finally blocks close the reader even if closing the file stream
                        // throws.
                        try {
                            if (fileoutput != null) {
                                fileoutput.close();
                            }
                        } finally {
                            readerStream.close();
                        }
                    }
                    downloadSuccess = true;

                } else {

                    // Drive path: success only when download returns a non-null array; with no
                    // imported book set, nothing is fetched and this counts as failure.
                    byte[] result = null;
                    if (getImportedBook() != null) {
                        result = download(getImportedBook().getId(), filePath, getImportedBook().getMimeType());
                    }
                    downloadSuccess = result != null;
                }
                // Cover and mini pages are generated after either branch, keyed by the same id
                // used for the folder.
                if (getImportedBook() != null) {
                    Utils.generatingMiniBookPages(0, getImportedBook().getId(), coverPage, CouchbaseMain.getInstance(context), context, "");
                } else {
                    Utils.generatingMiniBookPages(0, String.valueOf(tsLong), coverPage, CouchbaseMain.getInstance(context), context, "");
                }

            } catch (IOException e) {
                downloadSuccess = false;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread; the dialog is optional, so progress is dropped when none was
            // set.
            int progress = values[0];
            if (getprogress() != null) {
                getprogress().setProgress(progress);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Utils.setLocaleProperty(getContext());
            UserFunctions.dismissProgress();
            bookData = new ContentData();
            GetPageCount getPageCount = new GetPageCount(context,tsLong.toString());
            // Three outcomes: a Drive book stored with Drive metadata, a URL book stored with
            // local metadata, or no entry at all when the download failed.
            if (getImportedBook() != null && downloadSuccess) {
                // The title is the Drive file name with ".pdf" or ".PDF" removed wherever it
                // appears.
                bookData.setTitle(getImportedBook().getName().replace(".pdf","").replace(".PDF",""));
                bookData.setPublishId(getImportedBook().getId());
                bookData.setType("pdf");
                // This Drive thumbnail address is replaced further down by the local cover path.
                bookData.setThumbnailUrl("https://app.calronia.manahij.drive.google.app.calronia.manahij/thumbnail?sz=w300-h300&id=" + getImportedBook().getId());
                // An empty or missing language falls back to English.
                if (getLanguage() != null && !getLanguage().isEmpty()) {
                    bookData.setLanguage(getLanguage());
                } else {
                    bookData.setLanguage("English");
                }
                bookData.setZipUrl(getImportedBook().getWebContentLink());
                int pageCount = getPageCount.getPageCount(AllConstantVariables.BOOK_DIR_PATH + getImportedBook().getId() + "/Pdf.pdf",tsLong.toString());
                bookData.setPageCount(pageCount);
                if (getImportedBook().getDescription()!=null) {
                    bookData.setDescription(getImportedBook().getDescription());
                }
                else {
                    bookData.setDescription("");
                }
                String displayName=null;

                Boolean isOwnedByMe=getImportedBook().getOwnedByMe();
                if(getImportedBook()!=null&&getImportedBook().getOwners()!=null&&!getImportedBook().getOwners().isEmpty()&&
                        getImportedBook().getOwners().get(0)!=null&&getImportedBook().getOwners().get(0).getDisplayName()!=null) {
                    displayName=getImportedBook().getOwners().get(0).getDisplayName();
                }
                // Author order for owned files: first owner's display name, else the application's
                // key value; for shared files: the sharing user, then the owner's name, then an
                // empty string.
                if(isOwnedByMe){
                    if(displayName!=null){
                        bookData.setAuthor(displayName);
                    }else {
                        bookData.setAuthor(LorrobexApplication.getInstance().getKeyvalue());
                    }

                }
                else{
                    if(getImportedBook().getSharingUser()!=null){
                        bookData.setAuthor(getImportedBook().getSharingUser().getDisplayName());
                    } else {
                        if(displayName!=null){
                            bookData.setAuthor(displayName);
                        }else {
                            bookData.setAuthor("");
                        }

                    }
                }
                // Removing the base path makes the cover a path relative to the target base
                // directory before it is saved as the thumbnail.
                coverPage = coverPage.replaceAll(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
                bookData.setThumbnailUrl(coverPage);
                bookData.setFileSize(Utils.getFileSize(AllConstantVariables.BOOK_DIR_PATH + getImportedBook().getId() + "/Pdf.pdf"));
                CouchbaseMain.getInstance(context).getImportedShelf(bookData);
            } else if (getImportedBook() == null && downloadSuccess) {
                if (getFileName() != null) {
                    if (getFileName().endsWith(".pdf")) {
                        // Only a lowercase ".pdf" ending is trimmed, e.g. "notes.pdf" takes its
                        // last four characters ".pdf" and becomes "notes"; "NOTES.PDF" stays as
                        // is.
                        bookData.setTitle(getFileName().replace(getFileName().substring(getFileName().length() - 4), ""));
                    } else {
                        bookData.setTitle(getFileName());
                    }
                } else {
                    bookData.setTitle("pdf");
                }
                int pageCount = getPageCount.getPageCount(AllConstantVariables.BOOK_DIR_PATH + tsLong + "/Pdf.pdf",tsLong.toString());
                bookData.setPageCount(pageCount);
                bookData.setPublishId(String.valueOf(tsLong));
                bookData.setType("pdf");
                coverPage = coverPage.replaceAll(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
                bookData.setThumbnailUrl(coverPage);
                if (getLanguage() != null) {
                    bookData.setLanguage(getLanguage());
                } else {
                    bookData.setLanguage("English");
                }
                // For URL downloads the stored zip URL is the local PDF path rather than the
                // source URL.
                bookData.setZipUrl(AllConstantVariables.BOOK_DIR_PATH + tsLong + "/Pdf.pdf");
                bookData.setDescription("");
                bookData.setAuthor(LorrobexApplication.getInstance().getUserValue());
                bookData.setFileSize(Utils.getFileSize(AllConstantVariables.BOOK_DIR_PATH + tsLong + "/Pdf.pdf"));
                CouchbaseMain.getInstance(context).getImportedShelf(bookData);
            }
            if (getprogress() != null) {
                getprogress().dismiss();
            }
            // The callback and toast fire only on success; on failure the caller gets no call.
            if (downloadSuccess) {
                if (downloadResult != null) {
                    downloadResult.downloadResult(downloadSuccess);
                }
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.added_to_shelf), Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Builds a fresh OAuth credential and Drive client on each call, writes the file to
         * targetPath, and returns a non-null array only when the copy finished.
         */
        public byte[] download(String myId, String targetPath, String mimeType) {
            ByteArrayOutputStream outputStream = null;
            // context must be an activity of LorrobexApplication; the account name comes from its key
            // value.
            lorrobexApplication = (LorrobexApplication) context.getApplication();
            Set<String> scoop = Utils.all();
            mCredential = GoogleAccountCredential.usingOAuth2(
                    context, scoop)
                    .setBackOff(new ExponentialBackOff());
            mCredential.setSelectedAccount(new Account(lorrobexApplication.getKeyvalue(), "app.calronia.manahij"));
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            mService = new com.google.api.services.drive.Drive.Builder(
                    transport, jsonFactory, mCredential)
                    .setRootUrl(DriveServiceHelper.getRootUrl(mCredential.getContext()))
                    .setApplicationName("Drive API Android Quickstart")
                    .build();
            try {
                outputStream = new ByteArrayOutputStream();
                InputStream inputStream;
                // Google-native documents (mime types under application/vnd.google-apps.) cannot
                // be fetched as raw media, so they are exported as PDF; other files are downloaded
                // as stored.
                if (mimeType.startsWith("application/vnd.google-apps.")) {

                    inputStream = mService.files().export(myId, "application/pdf").executeMediaAsInputStream();

                } else {
                    inputStream = mService.files().get(myId).executeMediaAsInputStream();
                }

                FileOutputStream fileOutputStream = null;
                try {
                fileOutputStream = new FileOutputStream(targetPath);

                int DEFAULT_BUFFER_SIZE = 5 * 1024;
                byte[] buf = new byte[DEFAULT_BUFFER_SIZE];

                int n;
                while (-1 != (n = inputStream.read(buf))) {
                    fileOutputStream.write(buf, 0, n);
                }
                fileOutputStream.flush();
                } finally {
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } finally {
                        inputStream.close();
                    }
                }
                // The file bytes go to targetPath, not to this array; the caller only checks
                // whether the result is null.
                return outputStream.toByteArray();
            } catch (UserRecoverableAuthIOException e) {
                e.printStackTrace();
                // Starts the account consent screen with request code 1005 and returns null, so
                // this attempt counts as failed.
                context.startActivityForResult(e.getIntent(), 1005);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
