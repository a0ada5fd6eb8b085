package app.calronia.manahij.googledrive;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calronia.manahij.drive.DriveServiceHelper;
import app.calronia.manahij.IKeyEventListener;
import app.calronia.manahij.JavaScriptInterface;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.WebViewCallBack;
import app.calronia.manahij.book.interfaces.MupdfListener;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.Mupdf;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.LorrobexWebView;
import app.calronia.manahij.book.views.popup.NotesView_New;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;

import com.artifex.mupdf.fitz.Link;
import com.artifex.mupdf.fitz.PageView;
import com.artifex.mupdf.fitz.SearchResult;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

import page.AnnotationsData;
import page.Notes;
import page.search.JsonSearchModel;
import page.search.SearchDataPages;
import page.search.mupdfSearchListener;

/**
 * Also registers as the web view, Mupdf, key and search listener, but nearly all of those
 * callbacks are empty here.
 */
public class DrivePreviewActivity extends Activity implements WebViewCallBack,MupdfListener,
        IKeyEventListener, mupdfSearchListener {
    /**
     * OAuth2 credential with the scopes from Utils.all(); its account is chosen in onCreate and it
     * signs every request made through mService.
     */
    private GoogleAccountCredential mCredential;
    /**
     * Request code that onActivityResult matches to tell the Drive consent screen apart from other
     * results.
     */
    public static final int REQUEST_DRIVE_AUTHORIZATION = 1603;
    Drive mService = null;
    private String name;
    /**
     * Set by download() on the worker thread and closed there after copying, or before the
     * invalid-name exception is thrown.
     */
    InputStream inStream;
    LorrobexWebView drive_web;
    LorrobexTextView file_back_btn,downloadPdf;
    CouchbaseMain couchbaseMain;
    LorrobexApplication lorrobexApplication;
    RelativeLayout contentlayout;
    String mimeType, driveID;
    Context mContext;
    /**
     * Stays null until the getDriveFile thread returns, and is only requested when the MIME type
     * contains "pdf"; the download button code checks for null.
     */
    File driveFile = null;
    TextView file_title;
    private Mupdf mupdf;
    /**
     * Holds the drive directory path first, then, once download() runs, the full path of the saved
     * file that onPostExecute displays.
     */
    String driveUrl = "";
    /**
     * Set to "arabic" or "english" by the language dialog; onPostExecute falls back to "English"
     * when it is null or empty.
     */
    String Language;
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drive_fullscreen);
        Utils.setLocaleProperty(DrivePreviewActivity.this);
        getIntent().getStringExtra("url");
        driveID = getIntent().getStringExtra("id");
        mimeType = getIntent().getStringExtra("mimeType");
        name = getIntent().getStringExtra("name");
        couchbaseMain = CouchbaseMain.getInstance(this);

        drive_web = (LorrobexWebView) findViewById(R.id.drive_web);
        file_back_btn = (LorrobexTextView) findViewById(R.id.file_back_btn);
        file_title = (TextView) findViewById(R.id.file_title);
        contentlayout = (RelativeLayout) findViewById(R.id.content_layout_drive);
        downloadPdf = (LorrobexTextView) findViewById(R.id.file_pdf_download);
        drive_web = (LorrobexWebView) findViewById(R.id.drive_web);
        mContext = DrivePreviewActivity.this;
        lorrobexApplication =(LorrobexApplication)getApplication();
        // ExponentialBackOff makes the client retry failed requests with growing delays instead of
        // failing at once.
        mCredential = GoogleAccountCredential.usingOAuth2(this, Utils.all())
                .setBackOff(new ExponentialBackOff());
        // The account name comes from the application's stored key value, so every Drive call acts
        // as that account.
        mCredential.setSelectedAccount(new Account(
                lorrobexApplication.getKeyvalue(), "app.calronia.manahij"));
        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        // Every Drive request goes to the root URL supplied by DriveServiceHelper for this
        // context.
        mService = new Drive.Builder(
                transport, jsonFactory, mCredential)
                .setRootUrl(DriveServiceHelper.getRootUrl(mCredential.getContext()))
                .setApplicationName("Drive API Android Quickstart")
                .build();
        file_title.setText(name);

        // Only PDFs can be imported as books, so only they show the button and start the metadata
        // fetch.
        if(mimeType != null && mimeType.contains("pdf")){
            downloadPdf.setVisibility(View.VISIBLE);
            getDriveFile();
        }else{
            downloadPdf.setVisibility(View.GONE);
        }

        // Adds an extension when the name lacks it; only the first matching branch runs. For
        // example, "image/jpeg" with name "photo" becomes "photo.jpeg", while "image/png" matches
        // no branch and keeps its name.
        if(mimeType.contains("image")) {

            if(mimeType.contains("jpeg")&&!name.contains("jpeg")) {
                name = name+".jpeg";
            }else if(mimeType.contains("jpg")&&!name.contains("jpg")) {
                name = name+".jpg";
            }else if(mimeType.contains("gif")&&!name.contains("gif")) {
                name = name+".gif";
            }else if(mimeType.contains("bmp")&&!name.contains("bmp")) {
                name = name+".bmp";
            }
        }else if(mimeType.contains("pdf") &&mimeType.contains("png")) {
            if(!name.contains("png")){
                name = name+".png";
            }
        }

        drive_web.getSettings().setJavaScriptEnabled(true);
        drive_web.getSettings().setLoadWithOverviewMode(true);
        drive_web.getSettings().setUseWideViewPort(true);
        drive_web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        drive_web.setScrollbarFadingEnabled(true);
        // Scale 1 together with the wide viewport and overview mode lets the WebView zoom out so
        // the loaded page fits the screen width.
        drive_web.setInitialScale(1);

        // Page scripts can reach the JavaScriptInterface methods through the global name Android.
        drive_web.addJavascriptInterface(new JavaScriptInterface(this),  "Android");
        // Remote WebView debugging turns on only when the installed app is flagged debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        file_back_btn.setOnClickListener(view -> {
            onBackPressed();
        });
        // Runs on the shared thread pool, so the load does not queue behind other AsyncTasks on
        // the serial executor.
        new readDriveContent(driveID).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Called before the metadata thread can finish, so driveFile is still null here and the
        // button is enabled whenever driveID is set.
        setDownloadbutton();
        downloadPdf.setOnClickListener(v -> {
            // A book file named after the Drive id already present in BOOK_DIR_PATH means the file
            // was imported, so only an info dialog is shown.
            if (driveFile != null && driveFile.getId() != null && new java.io.File(AllConstantVariables.BOOK_DIR_PATH + driveFile.getId()).exists()) {
                UserFunctions.setCustomDialog(DrivePreviewActivity.this,getResources().getString(R.string.infor),getResources().getString(R.string.bookavail),
                        getResources().getString(R.string.label_ok),"",0,null,true);
            }else{
                setLanguage();
            }
        });
    }

    /**
     * Greys out and disables the button once BOOK_DIR_PATH plus the Drive id exists; otherwise
     * enables it. With a null driveID the button is left unchanged.
     */
    private void setDownloadbutton() {
        if (driveID != null) {
            if (driveFile != null && driveFile.getId() != null && new java.io.File(AllConstantVariables.BOOK_DIR_PATH + driveFile.getId()).exists()) {
                downloadPdf.setEnabled(false);
                downloadPdf.setTextColor(getResources().getColor(R.color.black_overlay));
            }else{
                downloadPdf.setEnabled(true);
                downloadPdf.setTextColor(getResources().getColor(R.color.selected_icon_color));
            }
        }
    }
    /**
     * Blocking network call, so it runs on a plain thread. On IOException the trace is printed and
     * driveFile keeps its old value.
     */
    private void getDriveFile(){
        new Thread(() -> {
            try {
                driveFile = mService.files().get(driveID).setFields("id, name, mimeType, modifiedTime, parents, thumbnailLink, iconLink," +
                        "createdTime, webViewLink, webContentLink, ownedByMe, owners, sharedWithMeTime, sharingUser, size, trashed").execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Does nothing when file is null or it has no webContentLink. When the "IMPT" feature check
     * fails, the app popup is shown instead of downloading.
     */
    private void downloadDrivePDFFile(File file, String lang) {
        if(file!=null) {
            DownloadDriveFileAsyncTask downloadDriveFileAsyncTask = DownloadDriveFileAsyncTask.getInstance();
            if(UserFunctions.getFeatureValidation("IMPT")) {
                if (file.getWebContentLink() != null) {
                    String webContentLink = file.getWebContentLink();

                    downloadDriveFileAsyncTask.setFileName(file.getName());
                    downloadDriveFileAsyncTask.setImportedBook(file);
                    downloadDriveFileAsyncTask.setContext(DrivePreviewActivity.this);
                    downloadDriveFileAsyncTask.setLanguage(lang);
                    // The DownLoadZipfile task downloads from webContentLink, and its callback
                    // re-checks the book file so the button reflects the import result.
                    downloadDriveFileAsyncTask.new DownLoadZipfile(true, new DownloadDriveFileAsyncTask.DownloadResult() {
                        @Override
                        public void downloadResult(boolean imported) {
                            setDownloadbutton();
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webContentLink);

                }
            }else{
                Utils.showLorrobexPopup(this);
            }
        }
    }

    /**
     * Loads the file for preview: shows a progress dialog, downloads on the thread pool, then
     * picks the viewer from mimeType on the UI thread.
     */
    public class readDriveContent extends AsyncTask<Void, Void, byte[]> {
        String mDriveFile;

        public readDriveContent(String driveFile) {
            this.mDriveFile = driveFile;
        }

        @Override
        protected void onPreExecute() {
            // Locale is set first so the progress strings come from the right language resources.
            Utils.setLocaleProperty(DrivePreviewActivity.this);
            UserFunctions.updateProgress(DrivePreviewActivity.this,getResources().getString(R.string.loading_pdf),getResources().getString(R.string.loading_pdf),true);
        }

        @Override
        protected byte[] doInBackground(Void... voids) {
            return download(mDriveFile);
        }

        @Override
        protected void onPostExecute(byte[] bookContent) {
            super.onPostExecute(bookContent);
            UserFunctions.dismissProgress();
            if (!mimeType.contains("pdf")) {
                drive_web.setVisibility(View.VISIBLE);
                contentlayout.setVisibility(View.GONE);
                if(mimeType.contains("image") || mimeType.contains("audio") || mimeType.contains("video")) {
                    String uri = "file://"+driveUrl;
                    drive_web.loadUrl(uri);
                }else {
                    String path = "file://"+driveUrl;
                    drive_web.getSettings().setJavaScriptEnabled(true);
                    drive_web.loadUrl(path);
                }
            }else {
                // The book directory is re-checked here because by now the metadata thread may
                // have filled driveFile.
                setDownloadbutton();
                drive_web.setVisibility(View.GONE);
                contentlayout.setVisibility(View.VISIBLE);
                DocumentBook bookSummary = new DocumentBook();
                bookSummary.setTitle(name);
                // The language chosen in the dialog is used when present; otherwise the book is
                // treated as English.
                if(Language != null && !Language.isEmpty()) {
                    bookSummary.setLanguage(Language);
                }else{
                    bookSummary.setLanguage("English");
                }
                // Every preview gets this same fixed book id.
                bookSummary.setbId("qdfrhrdwff123456uhgft9hngb76jgjhklibdfghj");
                bookSummary.setDownloadUrl(driveUrl);
                try {
                    if (driveUrl != null) {
                        contentlayout.getWidth();
                        mupdf = new Mupdf(DrivePreviewActivity.this, false);
                        if (driveUrl != null) {
                            // The Mupdf view is added to the layout only after init reports
                            // completion, so nothing appears if initialization never finishes.
                            mupdf.init(driveUrl, bookSummary, new Mupdf.MupdfInitailizationComplete() {
                                @Override
                                public void pdfInitializationComplete() {
                                    contentlayout.addView(mupdf);
                                }
                            });
                        }
                    }
                } catch (NullPointerException e) {

                }
            }
        }
    }

    /**
     * Must run off the UI thread because it performs blocking Drive and file I/O. onPostExecute
     * never reads the returned array; the saved path in driveUrl is the real result. The method
     * returns null after any I/O or authorization failure.
     */
    public byte[] download(String fileId) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        driveUrl = getApplicationInfo().dataDir + "/drive/";
        java.io.File file =new java.io.File(driveUrl);
        // The drive directory is deleted and recreated on each call, so it only ever holds the
        // file most recently previewed.
        if(file.exists()){
            couchbaseMain.deleteRecursive(file);
        }
        if(!file.exists()){
            file.mkdir();
        }
        try {
            // files().export is used only when the MIME type contains all three words; every other
            // type is fetched as raw content through files().get.
            if(mimeType.contains("presentation")&&mimeType.contains("powerpoint")&&mimeType.contains("spreadsheet")) {
                inStream = mService.files().export(fileId,mimeType).executeMediaAsInputStream();
            }else {
                inStream = mService.files().get(fileId).executeMediaAsInputStream();
            }

            // Spaces are stripped before building the path, e.g. name "My Book" with a PDF MIME
            // type gives drive/MyBook.pdf.
            name=name.replace(" ","");
            if (mimeType.contains("pdf")) {
                if (!name.contains(".pdf")) {
                    driveUrl = driveUrl + name + ".pdf";
                } else {
                    driveUrl = driveUrl + name;
                }
            }else if (mimeType.contains("msword")) {
                if (!name.contains(".doc")) {
                    driveUrl = driveUrl + name + ".doc";
                } else {
                    driveUrl = driveUrl +  name;
                }
            }else {
                driveUrl = driveUrl + name;
            }

            java.io.File target = new java.io.File(driveUrl);
            // Rejects names that resolve outside the drive directory. For example, "../x" becomes
            // drive/../x.pdf, whose canonical path no longer starts with the drive directory plus
            // a separator, so the stream is closed and an IOException is thrown.
            if (!target.getCanonicalPath().startsWith(file.getCanonicalPath() + java.io.File.separator)) {
                inStream.close();
                throw new IOException("Invalid file name: " + name);
            }

            FileOutputStream fos =new FileOutputStream(target);

            // Copies in chunks of 5 × 1024 = 5120 bytes until read returns -1 at the end of the
            // stream.
            byte[] buffer = new byte[5 * 1024];
            int read;
            while ((read = inStream.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
            }
            fos.flush();
            fos.close();
            inStream.close();

            return outputStream.toByteArray();
        } catch (UserRecoverableAuthIOException e) {
            // Launches the consent screen from the exception's intent and falls through to return
            // null; onActivityResult reloads once the result is OK.
            startActivityForResult(e.getIntent(), REQUEST_DRIVE_AUTHORIZATION);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Modal dialog that can't be cancelled by touching outside it; each button records a language
     * and starts the PDF import with driveFile.
     */
    private void setLanguage() {
        Utils.setLocaleProperty(this);
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.setlanguage);
        //set custom height and width
        dialog.getWindow().setLayout(Utils.getScreenWidth(this)/2, Utils.getScreenHeight(this)/3);
        TextView yesButton = (TextView) dialog.findViewById(R.id.yes);
        TextView noButton = (TextView) dialog.findViewById(R.id.no);

        // Yes selects Arabic and No selects English. Both grey out the button text before handing
        // off to downloadDrivePDFFile.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                downloadPdf.setTextColor(getResources().getColor(R.color.gray_transparent));
                Language = "arabic";
                downloadDrivePDFFile(driveFile, Language);
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                downloadPdf.setTextColor(getResources().getColor(R.color.gray_transparent));
                Language = "english";
                downloadDrivePDFFile(driveFile,Language);
            }
        });

        dialog.show();
        // Returning true consumes every key while the dialog is shown; Back only dismisses it
        // without starting a download.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Destroys the WebView and closes any open language dialog before the activity finishes.
        drive_web.destroy();
        if(dialog!=null){
            dialog.dismiss();
        }
        super.onBackPressed();
    }

    /**
     * Adds nothing and passes every key straight to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A refused or cancelled consent screen closes the preview; any OK result, for any request
     * code, runs the load again with the same driveID.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DRIVE_AUTHORIZATION && resultCode != RESULT_OK) {
            onBackPressed();
        } else if (resultCode == RESULT_OK) {
            new readDriveContent(driveID).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    /**
     * This callback and those below have empty bodies, so the activity takes no action on these
     * events.
     */
    @Override
    public void sendPageSave(String pageId, boolean isSuccess) {

    }

    @Override
    public void sendInitClick(String message) {

    }

    @Override
    public void showStatusMessage(String message) {

    }
    @Override
    public void isPreviewReady(String isDone) {

    }
    @Override
    public void isEditorReady(String isDone) {

    }
    @Override
    public void setCardProperties(JSONObject jsonObject) {

    }
    @Override
    public void setSeekbar(int time, int duration) {

    }
    @Override
    public void sendCardProperties(JSONObject jsonObject) {

    }
    @Override
    public void sendCardObject(JSONObject jsonObject) {

    }
    @Override
    public void sendDeleteCard(String deleteCard) {

    }
    @Override
    public void getCardObject(JSONObject jsonObject) {

    }
    @Override
    public void sendLivePreviewState(String data) {

    }
    @Override
    public void sendLpAppInfo() {

    }
    @Override
    public void sendCardsLoadComplete(String message) {

    }
    @Override
    public void learningPathStatus(String status) {

    }
    @Override
    public void sendBrowserCall(String url) {

    }
    @Override
    public void sendBookObject(String encodedString) {

    }
    @Override
    public void sendAudioCard(String audioCardType) {

    }

    @Override
    public void stopPlayingAudio(String stop) {

    }

    /**
     * The note, mind map and search-link callbacks do nothing, so these actions have no effect in
     * a Drive preview.
     */
    @Override
    public void addNote(String base64data, String[] imageTags, boolean isLink) {

    }

    @Override
    public void addMindmap(String pageRect, boolean isLink) {

    }

    @Override
    public void addInternetSearch(String searchData) {

    }

    @Override
    public void closeBook() {

    }

    @Override
    public void closeSearchbar() {

    }

    /**
     * Page load, tap and backspace events are ignored; page state is left to the Mupdf view.
     */
    @Override
    public void pageLoadingCompleted(int pageNo) {

    }

    @Override
    public void onBackSpace() {
    }

    @Override
    public void onSingleTap() {
    }

    @Override
    public void onDown() {
    }

    @Override
    public void createLinkInternetSearchpage(Link link) {

    }


    @Override
    public void onSearchListItemClicked(int page, ArrayList<SearchResult> list) {

    }

    @Override
    public void onSearchClicked(String searchPageNo, String book_id, ArrayList<SearchResult> list) {

    }

    @Override
    public void onUndoStackEmpty(String data) {

    }

    @Override
    public void onRedoStackEmpty(String data) {

    }

    @Override
    public void onResetStage(String data) {

    }

    /**
     * Annotation saving and removal have no effect here; nothing from the preview is stored.
     */
    @Override
    public void saveAnnotations(PageView.AnnotationDetails value, int pageNo) {

    }

    @Override
    public void viewNote(String noteID, String docID, AnnotationsData noteData) {

    }

    @Override
    public void notesAnnotation(Notes noteData, NotesView_New.NoteOperations noteOperations, String[] imageData, String docId) {

    }

    @Override
    public void notesAnnotation(Document noteData, NotesView_New.NoteOperations noteOperations, String[] imageData, String docId) {

    }

    @Override
    public void removeAnnotation(AnnotationsData annotationsData) {

    }

    @Override
    public void removeNotes(AnnotationsData annotationsData) {

    }

    @Override
    public void onPageChanged(int pageNo, int totalPages) {

    }

    @Override
    public void resetSelectedCards(boolean isReset) {

    }

    @Override
    public void hideSearchBar() {

    }

    /**
     * The search-result callbacks are empty, so search results are never shown in this activity.
     */
    @Override
    public void updateSearchUi(String totalNoResultsCount, ArrayList<JsonSearchModel> results) {

    }

    @Override
    public void updateSearchData(ArrayList<JsonSearchModel> searchlist) {
    }

    @Override
    public void onSearchClicked(JsonSearchModel item, SearchDataPages selectedDocument) {

    }

    @Override
    public void searchEnd(ArrayList<JsonSearchModel> searchlist) {

    }

    @Override
    public void searchCancel() {

    }
}
