/*
 * Shows a learning path inside a WebView and answers the page's JavaScript callbacks. The
 * top-level path loads a bundled page that is fed the JSON passed in the launching intent. A
 * nested path instead loads its own decrypted index.html, or the bundled page fed its stored data.
 * When the page reports it is ready, or asks for app info, the activity dispatches 'nativeevent'
 * custom events carrying the path data or the language. Tapping an item opens an info dialog whose
 * button does one of these: opens a local book, starts a download with purchase checks, opens a
 * quiz, or returns an assessment to the caller. openDialog resets the per-tap fields contentObj,
 * bId, bookDocId and documentBook, and the download and open helpers read them afterwards.
 */
package app.calronia.manahij.learningpath;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.Assessment;
import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.IKeyEventListener;
import app.calronia.manahij.JavaScriptInterface;
import app.calronia.manahij.LorrobexActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.QuizActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.ViewContentTag;
import app.calronia.manahij.WebViewCallBack;
import app.calronia.manahij.book.interfaces.ActionbarListener;
import app.calronia.manahij.book.interfaces.PopupListener;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.LorrobexWebView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.enums.BookDataHolder;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.store.CircleProgressBar;
import app.calronia.manahij.store.DownloadCallBackListener;
import app.calronia.manahij.store.PRDownloadBooksTask;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.CheckIsAccessable;
import app.calronia.manahij.store.utils.IdownloadBookAfterPurchaseorSubscribeStore;
import app.calronia.manahij.store.utils.PopupHandler;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.ContentData;

import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.couchbase.lite.ListenerToken;
import com.couchbase.lite.Query;
import com.couchbase.lite.Result;
import com.couchbase.lite.Shelf;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.protobuf.CheckAccessGrpc;
import com.google.protobuf.GrpcTaskCheckStoreAccess;
import com.google.protobuf.StoreGrpc;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import page.CreationsType;
import page.NPage;
import page.ShelfTypes;

/**
 * Of the many callbacks, learningPathStatus, sendBookObject, sendLpAppInfo and onItemClicked do
 * the work here. The editor, card and popup callbacks from sendCardObject down are empty.
 */
public class LearningPathActivity extends LorrobexActivity implements WebViewCallBack , IKeyEventListener, ActionbarListener, InfoCallBack, PopupListener, RecyclerViewCallback {
    CouchbaseMain couchbaseMain;
    /**
     * response is the JSON text sent to the page by learningPathStatus. loadLearningPath replaces
     * it with the intent data for the top-level path, or with the stored bookData for a child
     * path. bookDocId is the database id built from the tapped item's bId.
     */
    String response, learningPathThumb, bookDocId;
    /**
     * Set to true by setAssessmentData once an answer sheet matches. Nothing in this class sets it
     * back to false.
     */
    boolean isAssessPresent = false;
    LorrobexApplication lorrobexApplication;
    LorrobexTextView learning_back;
    LorrobexRobotoMedium learning_title;
    LorrobexWebView webView;
    ListenerToken mActivityInboxToken;
    /**
     * Answer-sheet documents of the signed-in user. getAssesmentInboxdocs fills the list only
     * while it is null or empty, so a non-empty list is reused on later taps.
     */
    ArrayList<Document> activity_inbox_docs = new ArrayList<Document>();
    /**
     * contentObj holds the "contentData" object of the most recently tapped item. getStoreId,
     * getLastOpenPage, downloadBook and callDownloadProcess all read it.
     */
    JSONObject object, contentObj;
    JSONArray jsonArray;
    /**
     * A non-empty name means the path was opened from outside, and lets loadLearningPath show the
     * top-level page once the navigation stack is empty.
     */
    String learningPathName = "";
    RelativeLayout download_layout;
    Button download_bok;
    CircleProgressBar lp_circular_Progress;
    LorrobexRobotoMedium download_text;
    /**
     * Stack of the parent paths above the one on screen. openBookDocument pushes the current book
     * and onItemClicked pops the last one. The breadcrumb adapter always shows the last element.
     */
    ArrayList<DocumentBook> navigationList = new ArrayList<>();
    LearningPathNavigationListAdapter navigationAdapter;
    RecyclerView navigationRecyclerView;
    PopUpView bookInfoPopup;
    PopupMainLayout popuplayout;
    /**
     * The locally stored book that matches the tapped item's bId, or null when it is not stored.
     * openDialog clears it on each tap and downloadLPBook clears it at its end.
     */
    DocumentBook documentBook = null;
    /**
     * Shared download task instance, reconfigured by downloadLPBook before each direct start.
     */
    PRDownloadBooksTask downloadBookAsyncTask;
    /**
     * bId of the tapped item taken from contentData, or null when the item carries none.
     */
    String bId = null;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay above it.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_learning_path);

        learning_back = (LorrobexTextView) findViewById(R.id.learning_back);
        webView = (LorrobexWebView) findViewById(R.id.learning_path_webview);
        learning_title = (LorrobexRobotoMedium) findViewById(R.id.learning_title);
        ImageView lp_thumbnail = findViewById(R.id.lp_thumbnail);
        download_layout = findViewById(R.id.download_layout);
        download_bok = findViewById(R.id.download_bok);
        lp_circular_Progress = findViewById(R.id.lp_circular_Progress);
        download_text = findViewById(R.id.download_text);
        RelativeLayout info_layout = findViewById(R.id.info_layout);
        navigationRecyclerView = findViewById(R.id.navigation_recycler_view);
        downloadBookAsyncTask = PRDownloadBooksTask.getInstance();
        popuplayout = (PopupMainLayout) findViewById(R.id.popuplayout);

        couchbaseMain = CouchbaseMain.getInstance(this);
        lorrobexApplication = LorrobexApplication.getInstance();
        // Extras read once here. loadLearningPath reads "response" from the intent again whenever
        // it returns to the top-level path.
        response = getIntent().getStringExtra("response");
        learningPathName = getIntent().getStringExtra("learningpathname");
        learningPathThumb = getIntent().getStringExtra("learningpaththumb");
        // Only a non-null "book" extra sets childStoreBook here. The info popup, openPdf and the
        // child-path branch of loadLearningPath all read it.
        if (getIntent().getSerializableExtra("book") != null){
            childStoreBook = (DocumentBook) getIntent().getSerializableExtra("book");
        }

        learning_title.setText(learningPathName);

        learning_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // On a TV, a second press while the PDFINFO popup is tagged on the layout closes it and
        // clears the tag. Anywhere else, or when the tag differs, each press builds a new info
        // popup for childStoreBook.
        info_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popuplayout.getTag(R.string.content_tag)!=null && popuplayout.getTag(R.string.content_tag) == ViewContentTag.PDFINFO && UserFunctions.isCurrentTv(LearningPathActivity.this)) {
                    popuplayout.removeAllViews();
                    popuplayout.setTag(R.string.content_tag, null);
                } else {
                    popuplayout.setTag(R.string.content_tag, ViewContentTag.PDFINFO);

                    PopupHandler popupHandler = new PopupHandler(LearningPathActivity.this);
                    bookInfoPopup = popupHandler.showBookTitleInfoPopUp(v, childStoreBook, popuplayout, null, childStoreBook, 2);
                }
            }
        });

        // Picks the thumbnail source. A relative path that exists under TARGET_BASE_DIR_PATH and
        // does not start with "http" loads the local file. Otherwise the book's server thumb URL
        // is used when there is one, else the raw extra. For example, "covers/a.png" found on disk
        // becomes the base path plus "covers/a.png".
        if (learningPathThumb != null && lp_thumbnail != null){
            String thumbpath = learningPathThumb;
            File thmbnail = new File(AllConstantVariables.TARGET_BASE_DIR_PATH +"" + learningPathThumb);
            if (thmbnail.exists() && !learningPathThumb.startsWith("http")){
                thumbpath = AllConstantVariables.TARGET_BASE_DIR_PATH +"" + learningPathThumb;
            }else if( childStoreBook != null && childStoreBook.getServerThumbUrl() != null){
                thumbpath = childStoreBook.getServerThumbUrl();
            }
            // The path is trimmed before loading. The store image is both the placeholder and the
            // fallback when loading fails.
            Glide.with(this).load(thumbpath.trim()).placeholder(R.drawable.store).error(R.drawable.store).into(lp_thumbnail);
        }
        // The loading indicator stays up until learningPathStatus receives "true" or the
        // child-path branch of loadLearningPath dismisses it.
        UserFunctions.updateProgress(this, getResources().getString(R.string.loading), "", false);

        // The page needs JavaScript and DOM storage. LOAD_NO_CACHE makes every load read the page
        // fresh rather than from the WebView cache.
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        // A hardware layer is used on API 19 and above, a software layer below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Remote debugging of the page is on only when the app is built as debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // The bridge object is created with this activity and is reachable from the page's scripts
        // under the name "Android".
        webView.addJavascriptInterface(new JavaScriptInterface(this), "Android");

        // The adapter is set up before the first load, because opening a child path later calls
        // updateData on it.
        initializeRecyclerView();
        loadLearningPath(false);
    }

    /**
     * Starts the breadcrumb list with an empty DocumentBook. openBookDocument and onItemClicked
     * replace it through updateData.
     */
    private void initializeRecyclerView() {
        DocumentBook documentBook = new DocumentBook();
        navigationAdapter = new LearningPathNavigationListAdapter(documentBook, this);
        // Horizontal, non-reversed layout so the breadcrumb reads as one row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        navigationRecyclerView.setLayoutManager(linearLayoutManager);
        navigationRecyclerView.setAdapter(navigationAdapter);
    }

    /**
     * Has two modes. The top-level page is used when a name was passed and no parent is stacked.
     * The child mode shows childStoreBook, for example after openBookDocument pushed the previous
     * path. isAnimation is true only for in-place navigation, so the first load from onCreate does
     * not slide.
     */
    private void loadLearningPath(boolean isAnimation) {
        if (learningPathName != null && learningPathName.length() != 0 && navigationList.isEmpty()) {
            // Restores the intent data, because a child path may have replaced response with its
            // own bookData.
            response = getIntent().getStringExtra("response"); // the way back from a sub-path: the path's own data again
            learning_title.setText(learningPathName);
            // The bundled page is loaded as a file URL. The data reaches it later, when the page
            // calls learningPathStatus.
            String customLocalEditorTag = "file:///" + AllConstantVariables.TARGET_LEARNING_PATH; //file path name, index.html
            webView.loadUrl(customLocalEditorTag);
        }else {
            learning_title.setText(childStoreBook.getTitle());
            // For a stored learning path, the bookData document's map becomes the JSON in
            // response. Otherwise response becomes null, and toScriptValue then sends the
            // JavaScript literal null.
            Document storedData = storedPathData(childStoreBook);
            response = storedData != null ? new JSONObject(storedData.toMap()).toString() : null; // the page asks for this path's own data
            String sdcard = AllConstantVariables.BOOK_DIR_PATH;
            // For example, bId "42" first tries BOOK_DIR_PATH + "42/index.html", then
            // "42/learningpathoffline/index.html".
            String sourcePath = sdcard + childStoreBook.getbId() + "/index.html";
            File fileTemp = new File(sourcePath);
            if (!fileTemp.exists()) {
                fileTemp = new File(sdcard+childStoreBook.getbId()+"/learningpathoffline/index.html");
            }
            if (fileTemp.exists()) {
                String childBook = "file:///" + fileTemp.getAbsolutePath(); //file path name, index.html
                // The file is decrypted to text and loaded with the file URL as its base, so
                // relative assets inside the book folder still resolve.
                String srcContent = UserFunctions.decryptFileEncodetFile(fileTemp);
                // Posted to the WebView's queue so the load runs on the UI thread after the
                // current work.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadDataWithBaseURL(childBook, srcContent, "text/html", "utf-8", null);
                    }
                });
            } else if (storedData != null) {
                // With no book files but stored data, the bundled page plays the path, and
                // learningPathStatus then feeds it the stored data.
                webView.loadUrl("file:///" + AllConstantVariables.TARGET_LEARNING_PATH); // a stored path plays as from its row
            }
            // The child branch dismisses the loading indicator itself; the top-level branch leaves
            // that to learningPathStatus.
            UserFunctions.dismissProgress();
        }

        // Only a book with a non-empty document id is recorded in the recent list. The top-level
        // path with no "book" extra skips this.
        if ( childStoreBook != null && childStoreBook.getcDoucmentId() != null && childStoreBook.getcDoucmentId().length() > 0) {
            couchbaseMain.addBookToRecent(childStoreBook.getcDoucmentId()); // Recently used handled here
        }
        // The slide-in runs only for in-place navigation: a child path opened or a breadcrumb
        // tapped.
        if (isAnimation){
            animate();
        }
    }

    /** The data of a path the user stored from its row (its book's bookData document), or null. */
    private Document storedPathData(DocumentBook book) {
        // Returns a document only for LEARNINGPATH books with a non-empty data doc id. Couchbase
        // Lite's getDocument returns null when that id has no document, so the result can still be
        // null.
        String dataDocId = book.getBookDataDocId();
        return book.getBookType() == CreationsType.LEARNINGPATH && dataDocId != null && !dataDocId.isEmpty()
                ? couchbaseMain.getmDatabase().getDocument(dataDocId) : null;
    }

    private void animate() {
        Animation rightToLeft = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
        webView.startAnimation(rightToLeft);
    }

    @Override
    public void onBackPressed() {
        // Marks the application as returning from a learning path and sets an empty OK result.
        // callDownloadProcess also calls this method to close the screen once a download starts.
        lorrobexApplication.setLearningPath(true);
        Intent result = new Intent();
        setResult(RESULT_OK, result);
        // Sets the orientation before finishing: landscape on TV, portrait on phones, unchanged on
        // tablets.
        if (UserFunctions.isCurrentTv(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (Utils.isTablet(this)) {
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        finish();
    }

    /**
     * The page's browser-call and page-save callbacks are accepted and ignored on this screen.
     */
    @Override
    public void sendBrowserCall(String str) {}

    @Override
    public void sendPageSave(String id, boolean isEble) {}

    @Override
    public void learningPathStatus(String status) {
        // The page passes the text "true" when it is ready for data; any other text does nothing.
        // Bridge calls arrive off the UI thread, so the WebView work is posted with runOnUiThread.
        if (status.equals("true")) {
            runOnUiThread(() -> {
                lorrobexApplication.ediotrhasChanges = true;
                // Pass the learning path data to the page
                String executeJavascript = "let selfCall = (function () {" +
                        "let event = new CustomEvent('nativeevent', {detail: { 'method' : 'setLearningPathData', 'data' : " + toScriptValue(response) + " }});" +
                        "window.dispatchEvent(event);" +
                        "})();";
                webView.loadUrl("javascript:"+executeJavascript);
                UserFunctions.dismissProgress();
            });
        }
    }

    /**
     * Turns JSON text into a JavaScript literal that can be pasted into the script. Objects and
     * arrays are re-serialised, a bare string is quoted, and numbers and booleans become their
     * text. Null input, or text that fails to parse (an empty string, say), gives "null".
     */
    private String toScriptValue(String json) {
        if (json == null) {
            return "null";
        }
        try {
            Object value = new JSONTokener(json).nextValue();
            String literal = value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
            return literal.replace("%", "\\u0025");
        } catch (JSONException e) {
            e.printStackTrace();
            return "null";
        }
    }

    @Override
    public void sendBookObject(String value) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openDialog(value);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects JSON like {"value":{"contentType":..., "contentData":{"bId":..., "storeId":...}}}. A
     * parse error is printed and no dialog is shown.
     */
    private void openDialog(String value) {
        try{
            // Clears what the previous tap left behind, so a stale book or contentData cannot be
            // opened or downloaded.
            documentBook = null; bId = null; bookDocId = null; contentObj = null;
            JSONObject jsobj = new JSONObject(value);
            JSONObject object1 = jsobj.getJSONObject("value");
            String contentType = object1.getString("contentType");
            String buttonText = "";

            if ( object1.has("contentData")){
                contentObj = object1.getJSONObject("contentData");
            }
            if(contentObj != null && contentObj.has("bId")){
                bId = contentObj.get("bId").toString();
            }
            if(bId != null){
                // For example, bId "42" becomes generateBookDocId("book", "42"), which is the key
                // looked up in all stored books.
                bookDocId = couchbaseMain.generateBookDocId("book", bId);
            }
            HashMap<String, DocumentBook> allBooks = couchbaseMain.getAllBooksDocument();
            if (bookDocId != null && allBooks != null && allBooks.size() > 0){
                documentBook = allBooks.get(bookDocId);
            }
            // The button reads "open" when the book is already stored, "download" otherwise.
            if(documentBook  != null){
                buttonText = getResources().getString(R.string.open);
            }else {
                buttonText = getResources().getString(R.string.book_download);
            }

            LpInfoDialog dialog = new LpInfoDialog(this, buttonText, jsobj, new LpCallback() {
                @Override
                public void lpCallback(View view) {
                    // Every type other than ASSESSMENT opens the stored book or downloads it. QUIZ
                    // looks the book up again when the button is pressed, so a quiz stored after
                    // the dialog opened still opens in QuizActivity.
                    if(!contentType.equalsIgnoreCase("ASSESSMENT")){
                        if(contentType.equalsIgnoreCase("QUIZ")){
                            DocumentBook quizBook =  couchbaseMain.getAllBooksDocument().get(bookDocId);
                            if (quizBook != null){
                                openQuizBook(quizBook);
                            }else {
                                downloadBook();
                            }
                            return;
                        }
                        if (documentBook != null) {
                             openDownloadedBook(documentBook);
                            return;
                        } else if (documentBook == null) {
                            downloadBook( );
                            return;
                        }
                    }else{
                            // Assessments: when answer sheets exist and the item has no storeId,
                            // it is matched against the sheets. With a storeId, the book opens if
                            // its index.html exists and is downloaded otherwise. With neither, the
                            // not-found alert is shown.
                            UserFunctions.updateProgress(LearningPathActivity.this, getResources().getString(R.string.loading), "", false);
                            getAssesmentInboxdocs(value);
                            String storeId = getStoreId();
                            if (activity_inbox_docs.size() > 0 && storeId == null) {
                                setAssessmentData(value);
                            } else if (storeId != null && storeId.length() > 0 ) {
                                File file = new File(AllConstantVariables.BOOK_DIR_PATH + bId+ "/index.html");
                                if (file.exists()) {
                                    openPdf(documentBook, true);
                                } else {
                                    callDownloadProcess();
                                }
                            } else {
                                showAlert();
                            }
                            UserFunctions.dismissProgress();
                        }
                }
            });
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens directly when getBookStatus reports the book or it has stored path data. Otherwise a
     * download starts unless isDownloading already equals "downloading", in which case only a wait
     * toast appears.
     */
    private void openDownloadedBook(DocumentBook documentBook ) {
        webView.setVisibility(View.VISIBLE);
        download_layout.setVisibility(View.GONE);
        ContentData data = new ContentData();
        couchbaseMain.setChildStoreBookData(data, documentBook);
        if (UserFunctions.getBookStatus(documentBook) || storedPathData(documentBook) != null) {
            openBookDocument(documentBook);
        } else if (!documentBook.isDownloading.equalsIgnoreCase("downloading")) {
            callDownloadProcess();
        } else {
            if (!isFinishing()) {
                Toast.makeText(this, getResources().getString(R.string.wait_book_download_inprogress), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A book priced above zero goes through validateDownloadBook, and both of its callbacks lead
     * to callDownloadProcess. A free book, or one whose contentData failed to parse (null), goes
     * straight there; callDownloadProcess reports "Download Error" for the second case.
     */
    private void downloadBook(){
        DocumentBook selectedBook = getContentDocBook(contentObj);
        if (selectedBook != null && selectedBook.getPrice() > 0) {
            DocumentBook contentBook = selectedBook;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new UserFunctions().validateDownloadBook(contentBook, LearningPathActivity.this, new IdownloadBookAfterPurchaseorSubscribeStore() {
                        @Override
                        public void startDownload(DocumentBook documentBook) {
                            callDownloadProcess();
                        }
                    }, new CheckIsAccessable() {
                        @Override
                        public void isAccess(boolean isSuccess) {
                            if (isSuccess) {
                                callDownloadProcess();
                            }
                        }
                    });
                }
            });
        } else {
            callDownloadProcess();
        }
    }

    /**
     * The quiz gets the book, the learning-path flag and thumbnail, and a title. The title is the
     * passed path name, or the child book's title when no name was passed.
     */
    private void openQuizBook(DocumentBook quizbook){
        Intent intent = new Intent(this, QuizActivity.class);
        intent.putExtra("book", quizbook);
        intent.putExtra("isLearningPath", "true");
        intent.putExtra("learningpaththumb", learningPathThumb);
        if (learningPathName != null && !learningPathName.isEmpty()){
            intent.putExtra("lpTitle", learningPathName);
        }else {
            intent.putExtra("lpTitle", childStoreBook.getTitle());
        }
        startActivity(intent);
    }

    /**
     * Queries the answer sheets only when the cached list is null or empty, so later taps reuse
     * the first non-empty result.
     */
    private void getAssesmentInboxdocs(String assess) {
        if (activity_inbox_docs == null || (activity_inbox_docs != null && activity_inbox_docs.size() == 0)) {
            if (activity_inbox_docs == null) {
                activity_inbox_docs = new ArrayList<Document>();
            }
            activity_inbox_docs = getQuery(assess);
        }
    }

    /**
     * Shown when neither the answer sheets nor a storeId let the assessment be found. It also
     * dismisses the loading indicator, on the UI thread.
     */
    private void showAlert() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserFunctions.dismissProgress();
                UserFunctions.setCustomDialog(LearningPathActivity.this, getResources().getString(R.string.assessment_n_found), getResources().getString(R.string.teacher_assign), getResources().getString(R.string.okey), " ", 0, null, true);
            }
        });
    }

    /**
     * Returns contentData's "storeId", or null when no item was tapped or the key is absent. An
     * exception while reading is printed and also gives null.
     */
    private String getStoreId() {
        String bookIdS = null;
        try {
            if(contentObj != null && contentObj.has("storeId")){
                bookIdS = contentObj.getString("storeId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookIdS;
    }

    @Override
    public void sendLpAppInfo() {

        // Answers the page's request for app info with a 'setLpAppInfo' event. It carries an
        // object whose single 'language' property is the app's current language.
        runOnUiThread(() -> {
            String behindLpElements = "(function () {"
                    +       "let event = new CustomEvent('nativeevent', {detail: { 'method' : 'setLpAppInfo', 'data' : "
                    +           "{'language':'"+lorrobexApplication.getLanguage()+"'}}});"
                    +       "window.dispatchEvent(event);"
                    +       "})();";
            webView.loadUrl("javascript:"+behindLpElements);
        });
    }

    /**
     * Everything runs on the UI thread. A book and a ContentData are built from contentObj, then
     * the purchased-shelf document is fetched or created. After that come checks on storage,
     * network and store access, in that order.
     */
    public  void callDownloadProcess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final DocumentBook selectedBook = getContentDocBook(contentObj);
                if(selectedBook != null){
                    ContentData contentData = getContentDataDoc(contentObj);
                    couchbaseMain.setChildStoreBookData(contentData, selectedBook);
                    // The shelf document's id later becomes the document id of contentData, and
                    // addDownloadingBookToDatabase marks it as downloading.
                    Document shelfDoc = couchbaseMain.getPurchasedShelf(contentData, selectedBook.getStoreId(), "",  contentData, true, selectedBook.getStoreDetailId(), selectedBook.getStorePrice(), "", selectedBook.getIsStoreSubscribable(), selectedBook.getIsLorrobexPlus());
                    if (shelfDoc != null) {
                        if (Utils.checkInternalStorageAvailability()) {
                            // The shelf document's map is parsed back into the DocumentBook that
                            // the access check and the download use.
                            DocumentBook storeBook = couchbaseMain.parseBookIDs((HashMap<String, Object>) shelfDoc.toMap());
                            if (!Utils.isNetworkAvailable(LearningPathActivity.this, true)) {
                                return;
                            }
                            if(storeBook != null){
                                // Resumes at the item's pageNoRef "from" page when the book opens
                                // after download.
                                storeBook.setLastOpened(getLastOpenPage());
                                UserFunctions.isBookPurchasedorSubscribed(LearningPathActivity.this, storeBook, lorrobexApplication, new GrpcTaskCheckStoreAccess.AccessToStore() {
                                    @Override
                                    public void hasAccess(CheckAccessGrpc checkAccessGrpc, ArrayList<StoreGrpc> downloadedStoreBooks) {
                                        // FREE_OPEN marks the shelf document as downloading,
                                        // starts the download and closes this screen through
                                        // onBackPressed. For PURCHASE, a priced book first gets
                                        // purchaseBookPopup and a free one is marked as
                                        // downloading; both then take the same download-and-close
                                        // steps. Any other result does nothing.
                                        switch (checkAccessGrpc.getBookOpen()){
                                            case FREE_OPEN:{
                                                couchbaseMain.addDownloadingBookToDatabase(shelfDoc.getId(), false);
                                                contentData.setDocumentId(shelfDoc.getId());
                                                downloadLPBook(contentData, storeBook);
                                                lorrobexApplication.setIsFromLPDownload(true);
                                                onBackPressed();
                                                break;
                                            }
                                            case PURCHASE:{
                                                if (storeBook != null && storeBook.getPrice() > 0) {
                                                    DocumentBook finalStoreBook = storeBook;
                                                    purchaseBookPopup(finalStoreBook, finalStoreBook.getPrice());
                                                }else {
                                                    couchbaseMain.addDownloadingBookToDatabase(shelfDoc.getId(), false);
                                                }
                                                contentData.setDocumentId(shelfDoc.getId());
                                                downloadLPBook(contentData, storeBook);
                                                lorrobexApplication.setIsFromLPDownload(true);
                                                onBackPressed();
                                                break;
                                            }
                                        }
                                    }
                                });
                            }
                        } else {
                            if (!isFinishing()) {
                                Toast.makeText(LearningPathActivity.this, getResources().getString(R.string.storage_full), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }else{
                    // A null book means a required contentData field was missing or unreadable, so
                    // nothing is fetched.
                    if (!isFinishing()) {
                        Toast.makeText(LearningPathActivity.this, "Download Error", Toast.LENGTH_SHORT).show();
                    }
                    UserFunctions.dismissProgress();
                }
            }
        });
    }

    /**
     * Reads contentData._id from the tapped item; a parse failure leaves an empty id. Each sheet
     * is compared through its assessmentId, or its activityId when assessmentId is absent. The
     * first case-insensitive match wins: "A1" matches a sheet whose activityId is "a1".
     */
    private void setAssessmentData(String value) {
        JSONObject assesmentdoc = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        String assessmentId;
        try {
            jsonObject = new JSONObject(value);
            assesmentdoc = jsonObject.getJSONObject("value");
            JSONObject object = assesmentdoc.getJSONObject("contentData");
            assessmentId = object.get("_id").toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
            assessmentId = "";
        }

        for (Document doc : activity_inbox_docs) {
            Map<String, Object> map = doc.toMap();
            if (map!=null && (map.get("assessmentId") != null || map.get("activityId") != null)) {
                String savedAssessmentId = "";

                if (map.get("assessmentId") != null) {
                    savedAssessmentId = map.get("assessmentId").toString();
                } else if (map.get("activityId") != null) {
                    savedAssessmentId = map.get("activityId").toString();
                }

                if (savedAssessmentId.equalsIgnoreCase(assessmentId)) {
                    isAssessPresent = true;
                    // Kept in the application as well as in the result, so whatever handles the
                    // returned result can read the assessment.
                    lorrobexApplication.setAssessmentObjectFromLp(value);    // set Assessment JSON object to lorrobex application
                    break;
                }
            }
        }
        UserFunctions.dismissProgress();
        // On a match, the item JSON is returned as the "Assessment" extra and this screen
        // finishes. Without one, the not-found dialog is shown unless the activity is finishing.
        if (isAssessPresent) {
            Intent result = new Intent();
            result.putExtra("Assessment", value);
            setResult(RESULT_OK, result);
            finish();
        } else {
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UserFunctions.setCustomDialog(LearningPathActivity.this, getResources().getString(R.string.assessment_n_found), getResources().getString(R.string.no_assessment_alert_msg), getResources().getString(R.string.cancel), "", 0, null, false);
                    }
                });
            }
        }
    }

    /**
     * Runs the answer-sheet query at once and keeps only documents whose userId equals the current
     * user name. Any exception stops the scan and returns what was collected so far.
     */
    private ArrayList<Document> getQuery(String assess) {
        ArrayList<Document> docs = new ArrayList<Document>();
        Query mActivityInboxQuery = couchbaseMain.getAnswerSheets();
        if (mActivityInboxQuery != null) {
            // read at once: the tap that asks checks them right after (a change listener fills them only later)
            try {
                for (Result result : mActivityInboxQuery.execute().allResults()) {
                    String docId = result.getString("id");
                    Document doc = couchbaseMain.getmDatabase().getDocument(docId);
                    String usid = (String) doc.toMap().get("userId");
                    if (usid != null && usid.equals(lorrobexApplication.getCBUserName())) {
                        docs.add(doc);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return docs;
    }

    /**
     * Required fields are read with get*, so a missing one throws JSONException and the method
     * returns null. thumbnail, bId, featureCodes, inAppId and isLorrobexPlus are optional;
     * isLorrobexPlus defaults to false.
     */
    private DocumentBook getContentDocBook(JSONObject contentTag) {
        DocumentBook documentBook = new DocumentBook();
        try {
            documentBook.setActiveDays(contentTag.getString("activeDays"));
            documentBook.setBookType(CreationsType.get(contentTag.getInt("bookType")));
            documentBook.setAuthor(contentTag.getString("author"));
            documentBook.setType(contentTag.getString("type"));
            // "thumbnail" wins over "serverThumbUrl" for the thumb URL. Further down, only
            // "thumbnail" also sets the server thumb URL.
            if(contentTag.has("thumbnail")){
                documentBook.setThumbUrl(contentTag.getString("thumbnail"));
            }else if(contentTag.has("serverThumbUrl")){
                documentBook.setThumbUrl(contentTag.getString("serverThumbUrl"));
            }
            if(contentTag.has("bId")){
                documentBook.setbId(contentTag.getString("bId"));
            }
            documentBook.setDescription(contentTag.getString("description"));
            documentBook.setPrice(contentTag.getDouble("price"));
            documentBook.setTitle(contentTag.getString("title"));
            documentBook.setIsDownloading(contentTag.getString("isDownloading"));
            documentBook.setIsDefaultFeature(contentTag.getBoolean("isDefaultFeature"));
            documentBook.setFeaturesSubscribe(false);
            if(contentTag.has("featureCodes")) {
                if (contentTag.getJSONArray("featureCodes") != null) {
                    documentBook.setFeatureCodes(parseJSONToList(contentTag.getJSONArray("featureCodes").toString()));
                }
            }
            documentBook.setStoreDetailId(contentTag.getString("storeDetailId"));
            if(contentTag.has("inAppId")){
                documentBook.setInAppId(contentTag.getString("inAppId"));
            }
            documentBook.setPageCount(contentTag.getInt("pageCount"));
            documentBook.setClientId(contentTag.getString("clientId"));
            documentBook.setStoreId(contentTag.getString("storeId"));
            documentBook.setTemplateId(contentTag.getString("templateId"));
            documentBook.setBookCategory(ShelfTypes.get(contentTag.getInt("bookCategory")));
            // isCustomTemplate may be a string, a boolean or a number: "1" becomes 1, true becomes
            // 1, false becomes 0, and 2.0 becomes 2. A missing key throws and the method returns
            // null.
            Object obj = contentTag.get("isCustomTemplate");
            if (obj instanceof String) {
                documentBook.setCustomTemplate(Integer.parseInt((String) contentTag.get("isCustomTemplate")));
            } else if (obj instanceof Boolean) {
                documentBook.setCustomTemplate((Boolean) obj ? 1 : 0);
            } else if (obj instanceof Number){
                documentBook.setCustomTemplate(((Number) (contentTag.get("isCustomTemplate"))).intValue());
            }
            documentBook.setPreviewUrl(contentTag.getString("previewUrl"));
            documentBook.setRefShelfId(contentTag.getString("refShelfId"));
            if(contentTag.has("thumbnail")){
                documentBook.setServerThumbUrl(contentTag.getString("thumbnail"));
            }
            documentBook.setDownloadUrl(contentTag.getString("zipUrl"));
            if(contentTag.has("isLorrobexPlus")){
                documentBook.setIsLorrobexPlus(contentTag.getBoolean("isLorrobexPlus"));
            }else{
                documentBook.setIsLorrobexPlus(false);
            }
            documentBook.setLastOpened(getLastOpenPage());
            return documentBook;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses a JSON string array into a list with Gson. Blank text gives an empty list without
     * calling Gson.
     */
    private ArrayList<String> parseJSONToList(  String jsonString){
        ArrayList<String> parsedList = new ArrayList<>();
        if(jsonString.trim().length() > 0){
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {}.getType();
            parsedList = gson.fromJson(jsonString, type);
        }
        return parsedList;
    }

    /**
     * Builds the smaller ContentData record used for downloads. Its publishId comes from bId and
     * becomes the key under which downloadLPBook stores it in the application's map. A missing
     * required field gives null.
     */
    private ContentData getContentDataDoc(JSONObject contentTag) {
        ContentData contentData = new ContentData();
        try {
            contentData.setAuthor(contentTag.getString("author"));
            contentData.setType(contentTag.getString("type"));
            contentData.setDescription(contentTag.getString("description"));
            contentData.setPrice(contentTag.getDouble("price"));
            contentData.setTitle(contentTag.getString("title"));
            contentData.setIsDownloading(contentTag.getString("isDownloading"));
            contentData.setStoreDetailId(contentTag.getString("storeDetailId"));
            if(contentTag.has("inAppId")){
                contentData.setInAppId(contentTag.getString("inAppId"));
            }
            contentData.setPageCount(contentTag.getInt("pageCount"));
            contentData.setPreviewUrl(contentTag.getString("previewUrl"));
            if (contentTag.has("bId")) {
                contentData.setPublishId(contentTag.getString("bId"));
            }
            return contentData;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Picks the viewer by book type: BookViewActivity for EBE and PDF, CreateELEBook for NELE and
     * OELE, Assessment, or this activity for a nested learning path. The holder is given the book,
     * the parent's title and the thumbnail.
     */
    private void openPdf(DocumentBook doc, boolean isDownloaded) {
        Intent intent = null;
        if (doc.getBookType() == CreationsType.EBE || doc.getBookType() == CreationsType.PDF) {
            intent = new Intent(this, BookViewActivity.class);
        } else if (doc.getBookType() == CreationsType.NELE || doc.getBookType() == CreationsType.OELE) {
            intent = new Intent(this, CreateELEBook.class);
        } else if (doc.getBookType() == CreationsType.ASSESSMENT) {
            intent = new Intent(this, Assessment.class);
        } else if (doc.getBookType() == CreationsType.LEARNINGPATH) {
            intent = new Intent(this, LearningPathActivity.class);
        }

        BookDataHolder.setData(doc, "true", childStoreBook.getTitle(), learningPathThumb, "");
        // While the sharing state is anything but AVAILABLE, only books in the PURCHASES category
        // open, after prepareOpenBookJSON; any other book gets a not-available dialog. With
        // sharing AVAILABLE, every book opens with request code DOWNLOADER.
        if(lorrobexApplication.getUserCurrentSharingState() != UserCurrentSharingState.AVAILABLE){
            if (doc.getBookCategory() == ShelfTypes.PURCHASES) {
                if(lorrobexApplication.getUserCurrentSharingState() != UserCurrentSharingState.AVAILABLE){
                    couchbaseMain.prepareOpenBookJSON(doc, couchbaseMain.getCBUUser());
                }
                startActivityForResult(intent, AllConstantVariables.DOWNLOADER);
            }else {
                if (!isFinishing()) {
                    UserFunctions.setCustomDialog(this, "Calronia", "This feature is currently not available.", "Ok", "", 0, null, true);
                }
            }
        }else {
            startActivityForResult(intent, AllConstantVariables.DOWNLOADER);
        }
    }


    /**
     * The shelf document is created here only when the book has a document id that does not exist
     * in the database yet. When callDownloadProcess has already set up the shelf, this step is
     * skipped.
     */
    public void downloadLPBook(ContentData selectedBook, DocumentBook bookD) {
        Document shelfDoc = null;
        if(couchbaseMain != null && bookD.getcDoucmentId() != null && couchbaseMain.getmDatabase().getDocument(bookD.getcDoucmentId()) == null){
            shelfDoc = couchbaseMain.getPurchasedShelf(selectedBook, bookD.getStoreId(), "", selectedBook, true, bookD.getStoreDetailId(), bookD.getStorePrice(), "", bookD.getIsStoreSubscribable(), bookD.getIsLorrobexPlus());
            if (shelfDoc != null) {
                couchbaseMain.addDownloadingBookToDatabase(shelfDoc.getId(), false);
                selectedBook.setDocumentId(shelfDoc.getId());
                selectedBook.setDocumentBook(bookD);
            }
        }
        selectedBook.setmPath(bookD.getDownloadUrl());
        selectedBook.setLanguage(selectedBook.getLanguage());
        // When the application's map already holds entries, the book is only added as "waiting"
        // under its publishId. Otherwise it is marked "downloading" and the shared task is
        // configured and started.
        if (lorrobexApplication.map.size() > 0) {
            selectedBook.setDownloaded(false);
            selectedBook.setIsDownloading("waiting");
            lorrobexApplication.map.put(selectedBook.getPublishId(), selectedBook);
        } else {
            selectedBook.setIsDownloading("downloading");
            downloadBookAsyncTask.setContext(this);
            downloadBookAsyncTask.setCurrentBook(selectedBook);
            downloadBookAsyncTask.setTemplateRequest(false);
            if(lp_circular_Progress != null){
                downloadBookAsyncTask.setCircularProgressBar(lp_circular_Progress);
            }
            downloadBookAsyncTask.setDownloadCallBackListener(new DownloadCallBackListener() {
                @Override
                public void updateProgressForDownload(String mProgressMessage, String text) {

                }

                @Override
                public void downloadSuccess() {
                    HashMap<String, DocumentBook> allBooks = couchbaseMain.getAllBooksDocument();
                    String bookDoucmentId = couchbaseMain.generateBookDocId(bookD.getType(), bookD.getbId());
                    final DocumentBook documentBook = allBooks.get(bookDoucmentId);
                    documentBook.setLastOpened(getLastOpenPage());
                    if(documentBook.getBookType().equals(CreationsType.EBE) || documentBook.getBookType().equals(CreationsType.PDF)){
                        File file = new File(AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/Pdf.pdf");
                        if (file.exists()) {
                            openPdf(documentBook, true);
                        }else{
                            if (!isFinishing()) {
                                Toast.makeText(LearningPathActivity.this, getResources().getString(R.string.book_not_available), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        String path = AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/Index.html";
                        File file = new File(path);
                        if (file.exists()) {
                            openPdf(documentBook, false);
                        } else {
                            if (!isFinishing()) {
                                Toast.makeText(LearningPathActivity.this, getResources().getString(R.string.book_not_available), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    UserFunctions.dismissProgress();
                }

                @Override
                public void downloadCancel() {

                }
            });
            downloadBookAsyncTask.setFromStoreGrid(true);
            // The book is put into the application's map before the start, under the same
            // publishId key the waiting branch uses.
            lorrobexApplication.map.put(selectedBook.getPublishId(), selectedBook);
            downloadBookAsyncTask.setfromShelf(false);
            downloadBookAsyncTask.setDocumentObject(bookD);
            // startDownload runs only when preCheckOfBookDownloadStatus returns false for this
            // book.
            if(!UserFunctions.preCheckOfBookDownloadStatus(selectedBook, couchbaseMain, false, downloadBookAsyncTask, LearningPathActivity.this)){
                downloadBookAsyncTask.startDownload(selectedBook.getmPath());
            }
        }
        documentBook = null;
    }

    /**
     * Returns contentData.pageNoRef.from, "0" when pageNoRef is there but "from" cannot be read,
     * or null without pageNoRef. For example, {"pageNoRef":{"from":"5"}} gives "5".
     */
    private String getLastOpenPage() {
        if(contentObj != null && contentObj.has("pageNoRef")){
            String lastOpenPage = "0";
            try {
                lastOpenPage = contentObj.getJSONObject("pageNoRef").getString("from");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return lastOpenPage;
        }
        return null;
    }

    private void openBookDocument(DocumentBook selectedBook) {
        // EBE and PDF books open only when Pdf.pdf exists, resuming at the pageNoRef page;
        // otherwise a toast appears.
        if (selectedBook.getBookType().equals(CreationsType.EBE) || selectedBook.getBookType().equals(CreationsType.PDF)  ) {
            File file = new File(AllConstantVariables.BOOK_DIR_PATH + selectedBook.getbId() + "/Pdf.pdf");
            if (file.exists()) {
                selectedBook.setLastOpened(getLastOpenPage());
                openPdf(selectedBook, true);
            } else {
                if (!isFinishing()) {
                    Toast.makeText(this, getResources().getString(R.string.book_not_available), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // A nested path opens in place. The current book is pushed, the breadcrumb shows it,
            // and because the stack is now non-empty, loadLearningPath takes the child branch for
            // the new book.
            if(selectedBook.getBookType().equals(CreationsType.LEARNINGPATH)){
                navigationList.add(childStoreBook);
                childStoreBook = selectedBook;
                learningPathThumb = childStoreBook.getCoverPage();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        navigationAdapter.updateData(navigationList.get(navigationList.size()-1));
                        navigationRecyclerView.setVisibility(View.VISIBLE);
                        loadLearningPath(true);
                    }
                });
            }else {
                String path = AllConstantVariables.BOOK_DIR_PATH + selectedBook.getbId() + "/Index.html";
                // Any other type goes to openPdf, which picks its viewer by book type.
                openPdf(selectedBook, false);
            }
        }
    }



    private void deleteCurrentBook(DocumentBook storeBook){
        try {
            if(storeBook != null){
                String bookDocId = couchbaseMain.generateBookDocId("book", storeBook.getbId());
                couchbaseMain.deleteDownloadStatusOfBook(bookDocId);
                HashMap<String, DocumentBook> allBooks = couchbaseMain.getAllBooksDocument();
                String bookDoucmentId = couchbaseMain.generateBookDocId("book", storeBook.getbId());
                final DocumentBook documentBook = allBooks.get(bookDoucmentId);
                ArrayList<DocumentBook> list = new ArrayList<DocumentBook>();
                list.add(documentBook);
                String shelfDocId = Shelf.generateDefaultDocId(couchbaseMain.getUser(), "Purchases", "01");
                couchbaseMain.deleteBook(list, shelfDocId, false, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether to buy a paid book, reusing the language dialog layout with purchase labels.
     * The dialog cannot be cancelled; it closes only through its yes or no buttons.
     */
    public void purchaseBookPopup(final DocumentBook sBook, double price) {
        try {
            final Dialog fullInfoDialog = new Dialog(this);
            fullInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            fullInfoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            fullInfoDialog.setContentView(R.layout.setlanguage);
            fullInfoDialog.setCancelable(false);
            TextView title_purchase = (TextView) fullInfoDialog.findViewById(R.id.title_lang);
            LorrobexRobotoRegular purchase_text = (LorrobexRobotoRegular) fullInfoDialog.findViewById(R.id.lang_text);
            LorrobexRobotoRegular purchase_yes = (LorrobexRobotoRegular) fullInfoDialog.findViewById(R.id.yes);
            LorrobexRobotoRegular purchase_no = (LorrobexRobotoRegular) fullInfoDialog.findViewById(R.id.no);
            title_purchase.setText(getResources().getString(R.string.label_purchase));
            purchase_text.setText(getResources().getString(R.string.paid_book_wanna_purchase) + " " + price);
            purchase_yes.setText(getResources().getString(R.string.yes));
            purchase_no.setText(getResources().getString(R.string.no));
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(fullInfoDialog.getWindow().getAttributes());
            // Dialog width depends on the screen: tablets get a third in landscape and half in
            // portrait; phones get half in landscape and width/1.2 in portrait. For example, a
            // 1080 px portrait phone gives 900 px.
            int orientation = this.getResources().getConfiguration().orientation;
            if (Utils.isTablet(this)) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    layoutParams.width = Utils.getScreenWidth(this) / 3;
                } else {
                    layoutParams.width = Utils.getScreenWidth(this) / 2;
                }
            } else {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    layoutParams.width = Utils.getScreenWidth(this) / 2;
                } else {
                    layoutParams.width = (int) (Utils.getScreenWidth(this) / 1.2);
                }
            }
            layoutParams.gravity = Gravity.CENTER;
            fullInfoDialog.getWindow().setAttributes(layoutParams);

            purchase_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The purchase manager is initialised only when a network is available. The
                    // store access then decides, and FREE_OPEN or PURCHASE_OPEN restarts
                    // callDownloadProcess from the start.
                    if (getPurchaseManager() != null) {
                        if (Utils.isNetworkAvailable(LearningPathActivity.this, false)) {
                            getPurchaseManager().initialize(null);
                        }
                    }
                    UserFunctions.validateBook(sBook, LearningPathActivity.this, getPurchaseManager(), new GrpcTaskCheckStoreAccess.AccessToStore() {
                        @Override
                        public void hasAccess(CheckAccessGrpc checkAccessGrpc, ArrayList<StoreGrpc> downloadedStoreBooks) {
                            if(checkAccessGrpc != null){
                                switch (checkAccessGrpc.getBookOpen()){
                                    case FREE_OPEN:
                                    case PURCHASE_OPEN: {
                                        callDownloadProcess();
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    fullInfoDialog.dismiss();
                }
            });
            purchase_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fullInfoDialog.dismiss();
                }
            });
            // Shown after 100 ms, and only if the activity is not finishing by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        fullInfoDialog.show();
                    }
                }
            }, 100);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onItemClicked(Object object, int position) {
        try {
            DocumentBook selectedBook = (DocumentBook) object;
            navigationList.remove(navigationList.size()-1);
            childStoreBook = selectedBook;
            learningPathThumb = childStoreBook.getCoverPage();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Refresh the recycler view list of navigation
                    if(navigationList != null && navigationList.size() > 0){
                        navigationRecyclerView.setVisibility(View.VISIBLE);
                        navigationAdapter.updateData(navigationList.get(navigationList.size()-1));
                    }else {
                        navigationRecyclerView.setVisibility(View.GONE);
                    }
                    loadLearningPath(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The stack of parent paths is cleared when the activity is destroyed.
        if (navigationList != null && navigationList.size() > 0){
            navigationList.clear();
        }
        System.gc();
    }

    private void openLearningPath(DocumentBook documentBook) {}

    /**
     * methods overridden from interface
     */
    @Override
    public void sendCardObject(JSONObject jsonObject) {}
    @Override
    public void sendDeleteCard(String cardId) {}
    @Override
    public void isEditorReady(String isReady) {}
    @Override
    public void stopPlayingAudio(String soundPosition) {}
    @Override
    public void sendCardProperties(JSONObject jsonObject) {}
    @Override
    public void setCardProperties(JSONObject jsonObject) {}
    @Override
    public void onUndoStackEmpty(String isStackEmpty) {}
    @Override
    public void onRedoStackEmpty(String isStackEmpty) {}
    @Override
    public void onResetStage(String isReset) {}
    @Override
    public void isPreviewReady(String isReady) {}
    @Override
    public void sendAudioCard(String audiostate) {}
    @Override
    public void getCardObject(JSONObject jsonObject) {}
    @Override
    public void sendInitClick(String state) {}
    @Override
    public void onBottomBarClick(String msg, int menuId) {}
    @Override
    public void resetSelectedCards(boolean isSelected) {}
    @Override
    public void onEnrichmentAsPresentation(NPage pageDetailsObj, PopupMainLayout parentView) {}
    @Override
    public void sendLivePreviewState(String msg) {}
    @Override
    public void onBackSpace() {}
    @Override
    public void sendCardsLoadComplete(String isCardsLoadCompleted) {}
    @Override
    public void showStatusMessage(String msg) {}
    @Override
    public void onClickPopupView(PopUpView popupView, View view) {}
    @Override
    public void onDismissPopup() {}
    @Override
    public void actionBarListener(int id, View menu) {}
    @Override
    public void ShareInfo(DocumentBook bookDoc, View view) {}
}
