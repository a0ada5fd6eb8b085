/*
 * Downloads book archives, unpacks them into per-book folders and keeps the matching progress
 * views up to date. A single shared instance holds the state for every step: the current book, the
 * progress views, the callbacks and the path fields. startDownload asks PasswordRequest for the
 * book's passwords, decrypts them with application.decryptMessage and then runs DownLoadZipfile on
 * the thread pool. That task fetches the zip, cover, search archive and PDF thumbnails, extracts
 * them, removes the book from application.map and starts the next queued book after a delay.
 * DownLoadTemplate and FetchingXmlsFromServer follow the same download-then-unzip pattern for
 * template archives and search XML files.
 */
package app.calronia.manahij.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.calronia.manahij.Inbox.ExportBook;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.books.Template;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.GenerateThumbnailsPdf;
import app.calronia.manahij.jsevaluator.interfaces.AesCallBack;
import app.calronia.manahij.parser.ParserToGetPages;
import app.calronia.manahij.store.interfaces.DownloadListener;
import app.calronia.manahij.store.interfaces.PasswordRequestCallback;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store_new.ContentData;
import app.calronia.manahij.store_new.tasks.BookPasswordContent;
import app.calronia.manahij.store_new.tasks.PasswordRequest;

import com.couchbase.lite.CouchbaseMain;
import com.google.gson.GsonBuilder;
import com.google.protobuf.StoreActivityGrpcNewUi;

import hud.KProgressHUD;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kr.pe.burt.android.lib.androidoperationqueue.AndroidOperation;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.progress.ProgressMonitor;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

import page.CreationsType;

/**
 * Every download step reads and writes the fields below instead of passing values along. A task
 * started for one book can therefore see views, paths or flags that were replaced for another
 * book, so set them in the order startDownload and the tasks expect.
 */
public class DownloadBookAsyncTask {
    /**
     * Path fields shared across tasks. BookPath is set in DownLoadZipfile.onPreExecute, and
     * bookfilePath, searchpath and thumbnailspath are derived from it and deleted after a
     * successful run. filePath and DestPath belong to DownLoadTemplate.
     */
    String filePath, DestPath,BookPath,bookfilePath,thumbnailspath,searchpath;
    String zipPassword;
    Context context;
    /**
     * The book being downloaded. The queue logic in onPostExecute and cancelandStartTask replaces
     * it through setCurrentBook, so code that runs later, such as delayed runnables, sees the next
     * book and not the one that finished.
     */
    public ContentData currentBook;
    public TextView downloadText;
    public CircleProgressBar circular_Progressbar;
    public boolean fromStoreGrid;
    public RelativeLayout progressRelativeLayout, progressRelativeLayoutGrid;
    private RelativeLayout asNormalBook;
    /**
     * downloadSuccess is written by downloadProcess, by unzipDownloadfile and directly in
     * doInBackground. The last writer wins: onPostExecute and dismissProgress read whatever value
     * the final step left.
     */
    public boolean downloadSuccess, xmlDownload;
    public boolean thumbsDownload;
    private boolean inbox = false;
    private DocumentBook documentObject;
    public boolean fromShelf = false;
    /**
     * Current phase of the download. setUpdate turns it into the label text shown next to the
     * progress views.
     */
    public Extraction extractionState;
    /**
     * Keyed by publish id. Each list holds layouts whose tags are compared with the current book's
     * publish id before they are shown or hidden.
     */
    HashMap<String,ArrayList<RelativeLayout>> circular_Progress;
    private HashMap<String, ArrayList<CircleProgressBar>> allBInboxProgressMap;
    boolean isTemplateZipExists =false;
    /**
     * Set inside the unzip loop and read by the polling task in publishProgresMonitor.
     */
    boolean unzippedAllfiles =false;
    String isd;
    /**
     * Backing field for getInstance. It is created lazily and never cleared.
     */
    private static DownloadBookAsyncTask instance;
    private DownloadListener enrichmentCallBack;
    private ExportBook enrichment;
    private String enrichmentId;
    private LorrobexTextView refTextView;
    private RoundedHorizontalProgressBar refProgressBar;

    /**
     * Runs the periodic progress poll during PDF extraction. unzipDownloadfile cancels it at the
     * end. A cancelled java.util.Timer throws IllegalStateException on any new schedule, so
     * publishProgresMonitor replaces it whenever timerCancel is true.
     */
    Timer t=new Timer();
    /**
     * timer is set true by the UI runnables that post extraction progress and false by
     * DownLoadZipfile.onProgressUpdate. timerCancel is raised before each extraction so that a
     * fresh Timer is built, and it is cleared again when extraction ends.
     */
    boolean timer=false;
    boolean timerCancel=false;
    /**
     * Created together with the singleton, so it is bound to the looper of the thread that first
     * called getInstance.
     */
    Handler handler = new Handler();
    LorrobexApplication application;
    private DownloadBookCallBack successCallBack;
    DownLoadZipfile downLoadZipfile;
    FetchingXmlsFromServer fetchingXmlsFromServer;
    boolean isTemplateRequest;
    Template.TemplateDetails templateDetails;
    ArrayList<Template.TemplateDetails> templates;
    Template template;
    DownloadCallBackListener downloadCallBackListener;
    CouchbaseMain manager;
    public ExportBook getEnrichment() {
        return enrichment;
    }

    public DownloadListener getEnrichmentCallBack() {
        return enrichmentCallBack;
    }

    public String getEnrichmentId() {
        return enrichmentId;
    }

    public LorrobexTextView getRefTextView() {
        return refTextView;
    }

    public RoundedHorizontalProgressBar getRefProgressBar() {
        return refProgressBar;
    }

    public void setRefTextView(LorrobexTextView refTextView) {
        this.refTextView = refTextView;
    }

    public void setRefProgressBar(RoundedHorizontalProgressBar refProgressBar) {
        this.refProgressBar = refProgressBar;
    }

    public void setEnrichmentId(String enrichmentId) {
        this.enrichmentId = enrichmentId;
    }

    public void setAllBInboxProgressMap(HashMap<String, ArrayList<CircleProgressBar>> allBInboxProgressMap) {
        this.allBInboxProgressMap = allBInboxProgressMap;
    }

    public HashMap<String, ArrayList<CircleProgressBar>> getAllBInboxProgressMap() {
        return allBInboxProgressMap;
    }

    public void setSuccessCallBack(DownloadBookCallBack successCallBack) {
        this.successCallBack = successCallBack;
    }

    public void setInbox(boolean inbox) {
        this.inbox = inbox;
    }

    public void setEnrichmentCallBack(DownloadListener enrichmentCallBack) {
        this.enrichmentCallBack = enrichmentCallBack;
    }

    public void setEnrichment(ExportBook enrichment) {
        this.enrichment = enrichment;
    }

    public RelativeLayout getAsNormalBook() {
        return asNormalBook;
    }

    public RelativeLayout getProgressRelativeLayoutGrid() {
        return progressRelativeLayoutGrid;
    }

    public RelativeLayout getProgressRelativeLayout() {
        return progressRelativeLayout;
    }

    public DocumentBook getDocumentObject() {
        return documentObject;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Synchronized lazy creation, so every caller shares one object and all of its fields. Views,
     * flags and callbacks set from one screen stay in place until another caller overwrites them.
     */
    public static synchronized DownloadBookAsyncTask getInstance() {
        if (instance == null) {
            instance = new DownloadBookAsyncTask();
        }
        return instance;
    }

    public DownloadCallBackListener getDownloadCallBackListener() {
        return downloadCallBackListener;
    }

    public void setDownloadCallBackListener(DownloadCallBackListener downloadCallBackListener) {
        this.downloadCallBackListener = downloadCallBackListener;
    }

    public ContentData getCurrentBook() {
        return currentBook;
    }

    public void setCurrentBook(ContentData currentBook) {
        this.currentBook = currentBook;
    }

    public TextView getDownloadText() {
        return downloadText;
    }

    public void setDownloadText(TextView downloadText) {
        this.downloadText = null;
        this.downloadText = downloadText;
    }

    public void setCircularProgressBar(CircleProgressBar progressBar)
    {
        this.circular_Progressbar=progressBar;
    }

    public CircleProgressBar getCircular_Progress() {
        return circular_Progressbar;
    }
    public void setCircularProgressBarList(HashMap<String,ArrayList<RelativeLayout>> circular_Progress)
    {
        this.circular_Progress=circular_Progress;
    }

    public HashMap<String, ArrayList<RelativeLayout>> getCircular_Progresslist() {
        return circular_Progress;
    }
    public boolean isTemplateRequest() {
        return isTemplateRequest;
    }
    public void setTemplateRequest(boolean templateRequest) {
        isTemplateRequest = templateRequest;
    }
    public void setTemplate(Template.TemplateDetails templateDetails, ArrayList<Template.TemplateDetails> templates) {
        this.templateDetails=templateDetails;
        this.templates=templates;
    }
    public void setfromShelf(boolean fromShelf) {
        this.fromShelf = fromShelf;
    }

    public void setDocumentObject(DocumentBook documentObject) {
        this.documentObject = documentObject;
    }

    public void setProgressRelativeLayout(RelativeLayout progressRelativeLayout) {
        this.progressRelativeLayout = progressRelativeLayout;
    }

    public void setFromStoreGrid(boolean fromStoreGrid) {
        this.fromStoreGrid = fromStoreGrid;
    }

    public void setProgressRelativeLayoutGrid(RelativeLayout progressRelativeLayoutGrid) {
        this.progressRelativeLayoutGrid = null;
        this.progressRelativeLayoutGrid = progressRelativeLayoutGrid;
        // The grid layout is made visible as soon as it is handed in, before any progress has been
        // published for it.
        if (this.progressRelativeLayoutGrid != null)
            progressRelativeLayoutGrid.setVisibility(View.VISIBLE);

    }
    /**
     * context must be set first, because the application object is taken from it. Flow:
     * PasswordRequest runs on the thread pool. If a usable zip password comes back, it is
     * decrypted. When a PDF password is also present, putPdfPassword decrypts that one as well and
     * starts the download; otherwise the download starts with the decrypted zip password. With no
     * zip password the download starts with an empty password. failureResult is empty, so a
     * decryption failure starts nothing.
     */
    public void startDownload(final String bookpath) {
        application = (LorrobexApplication) context.getApplicationContext();
        new PasswordRequest(context, currentBook, null, new PasswordRequestCallback() {
            @Override
            public Void passwordRequestCallback(final BookPasswordContent content) {
                // The literal string "null" is treated the same as a missing or empty password.
                if (content != null && content.getZipPassword() != null && !content.getZipPassword().equalsIgnoreCase("null") && !content.getZipPassword().isEmpty()) {
                    String nastoken = application.getNASToken();
                    // Only the part of the NAS token before the first dot becomes the decryption
                    // key. For example, "abc.def.ghi" yields "abc".
                    nastoken = nastoken.split("\\.")[0];
                    application.decryptMessage(content.getZipPassword(), nastoken, new AesCallBack() {
                        @Override
                        public void sucessResult(String result) {
                            if (content != null && content.getPdfPassword() != null && !content.getPdfPassword().equalsIgnoreCase("null") && !content.getPdfPassword().isEmpty()) {
                                putPdfPassword(currentBook, content, bookpath, result);
                            } else {
                                if(getRefTextView()!=null){
                                    getRefTextView().setText(context.getResources().getString(R.string.downloading));
                                }
                                currentBook.setIsDownloading("downloading");
                                // The decrypted password is trimmed before use, so stray
                                // whitespace from decryption does not reach zip4j.
                                downLoadZipfile = new DownLoadZipfile(content, result.trim());
                                downLoadZipfile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bookpath);
                            }
                        }
                        @Override
                        public void failureResult(String result) {
                        }
                    });
                } else {
                    // content may itself be null on this path. DownLoadZipfile then gets an empty
                    // password, and unzipDownloadfile skips setting one.
                    currentBook.setIsDownloading("downloading");
                    downLoadZipfile = new DownLoadZipfile(content, "");
                    downLoadZipfile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bookpath);
                }
                return null;
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    public void setasNormalBook(RelativeLayout asNormalBook) {
        this.asNormalBook = asNormalBook;
    }

    /**
     * Hides the progress views of the current book, choosing views according to the mode flags in
     * this order: fromShelf, then fromStoreGrid, then the default. A view counts as the book's
     * when its tag equals the publish id. For the download label the tag must be "tv" plus the
     * publish id, so publish id "42" matches the tag "tv42".
     */
    public void dismissProgress() {
            if (fromShelf) {
                // Shelf mode with a map of layouts: every layout listed under this publish id and
                // tagged with it is hidden.
                if ((getCircular_Progresslist() != null) && (getCircular_Progresslist().size() > 0)) {
                    if (getCircular_Progresslist().get(currentBook.getPublishId()) != null) {
                        for (RelativeLayout relativeLayout : getCircular_Progresslist().get(currentBook.getPublishId())) {
                            if (relativeLayout != null && relativeLayout.getTag() != null && relativeLayout.getTag() != null) {
                                if (relativeLayout.getTag().equals(currentBook.getPublishId()))
                                    relativeLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                    if (getDownloadText() != null) {
                        if (getDownloadText().getTag() != null) {
                            if (getDownloadText().getTag().equals("tv" + currentBook.getPublishId())) {
                                getDownloadText().setVisibility(View.GONE);
                            }
                        } else {
                            getDownloadText().setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Shelf mode without a layout map falls back to the single progress layout and
                    // the circular bar.
                    if ((progressRelativeLayout != null) && (progressRelativeLayout.getTag() != null) && (progressRelativeLayout.getTag().equals(currentBook.getPublishId())))
                        progressRelativeLayout.setVisibility(View.GONE);
                    if (getCircular_Progress() != null) {
                        if (getCircular_Progress().getTag().equals(currentBook.getPublishId())) {
                            getCircular_Progress().setVisibility(View.GONE);
                        }
                    }
                }
                // In shelf mode the layout kept in asNormalBook is hidden as well when it is
                // tagged with the current book.
                if ((getAsNormalBook() != null) && (getAsNormalBook().getTag() != null) && (getAsNormalBook().getTag().equals(currentBook.getPublishId())))
                    getAsNormalBook().setVisibility(View.GONE);
            } else if (fromStoreGrid) {
                // Grid mode: the label is restored only when the grid layout exists and carries a
                // tag. Otherwise the label keeps whatever state updateProgress gave it.
                if ((getProgressRelativeLayoutGrid() != null) && (getProgressRelativeLayoutGrid().getTag() != null)) {
                    if ((getProgressRelativeLayoutGrid().getTag().equals(currentBook.getPublishId())))
                        getProgressRelativeLayoutGrid().setVisibility(View.GONE);
                    if (getDownloadText() != null) {
                        if (getDownloadText().getTag() != null) {
                            if (getDownloadText().getTag().equals("tv" + currentBook.getPublishId())) {
                                getDownloadText().setVisibility(View.VISIBLE);
                                // The label's look depends on downloadSuccess: the "open" text on
                                // the active outline after success, the "free" text in blue on the
                                // plain outline after failure.
                                if (downloadSuccess) {
                                    getDownloadText().setText(context.getResources().getString(R.string.open));
                                    getDownloadText().setTextColor(context.getApplicationContext().getResources().getColor(R.color.white));
                                    getDownloadText().setBackground(ContextCompat.getDrawable(context, R.drawable.button_outline_active));
                                } else {
                                    getDownloadText().setText(context.getResources().getString(R.string.free));
                                    getDownloadText().setBackground(ContextCompat.getDrawable(context, R.drawable.button_outline));
                                    getDownloadText().setTextColor(context.getResources().getColor(R.color.blue));
                                }
                            }
                        } else {
                            getDownloadText().setVisibility(View.GONE);
                        }
                    }
                }
                // The grid's circular bar is hidden only when it is tagged with the current book.
                if (circular_Progressbar != null && circular_Progressbar.getTag() != null && circular_Progressbar.getTag().equals(currentBook.getPublishId()))
                    circular_Progressbar.setVisibility(View.GONE);
            } else {
                // Default mode shows the "open" label without checking downloadSuccess.
                if ((getCircular_Progress() != null) && (getCircular_Progress().getTag() != null) && getCircular_Progress().getTag().equals(currentBook.getPublishId())) {
                    getCircular_Progress().setVisibility(View.GONE);
                }
                if (getDownloadText() != null) {
                    if (getDownloadText().getTag() != null) {
                        if (getDownloadText().getTag().equals("tv" + currentBook.getPublishId())) {
                            getDownloadText().setVisibility(View.VISIBLE);
                            getDownloadText().setText(context.getResources().getString(R.string.open));
                            getDownloadText().setTextColor(context.getApplicationContext().getResources().getColor(R.color.white));
                            getDownloadText().setBackground(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.button_outline_active));
                        }
                    } else {
                        getDownloadText().setVisibility(View.GONE);
                    }
                }
            }
    }

    /**
     * Marks the export entry for the book that has just started. Only the first entry whose book
     * id matches the current publish id is changed, because the loop breaks after one match.
     */
    private void updatingExportDocs() {
        if (application != null && (application.mappingprogress != null && application.mappingprogress.size() > 0)) {
            // marks the first export document of the current book as downloading
            for (Map.Entry<String, ExportBook> entry : application.mappingprogress.entrySet()) {
                ExportBook eb = entry.getValue();
                if (eb.getBook().getbId().equals(currentBook.getPublishId())) {
                    eb.setIsDoewloading("downloading");
                    break;
                }
            }
        }
    }

    /**
     * Progress path used when the context is neither StoreActivityGrpcNewUi nor MainActivity. pos
     * is a percentage. The label text comes from setUpdate and so follows extractionState.
     */
    private void updateRefProgress(int pos, int visible) {
        if (getRefProgressBar() != null) {
            getRefProgressBar().setVisibility(visible);
            getRefProgressBar().setProgress(pos);
        }
        if (getRefTextView() != null) {
            getRefTextView().setVisibility(visible);
            setUpdate(getRefTextView());
        }
    }
    /**
     * visibleGone is applied to each matching child bar and label, and progress[0] is the
     * percentage. Layouts are first made VISIBLE when their tag matches, so a GONE call still
     * leaves the containing layout shown and hides only its children.
     */
    public void updateProgress(int visibleGone, Integer... progress) {

            if (fromShelf) {
                if ((getCircular_Progresslist() != null) && (getCircular_Progresslist().size() > 0)) {
                    if (getCircular_Progresslist().get(currentBook.getPublishId()) != null) {
                        for (RelativeLayout relativeLayout : getCircular_Progresslist().get(currentBook.getPublishId())) {
                            if (relativeLayout != null && relativeLayout.getTag() != null) {
                                if (relativeLayout.getTag().equals(currentBook.getPublishId()))
                                    relativeLayout.setVisibility(View.VISIBLE);
                                // Remembers the publish id of the last book whose progress was
                                // drawn.
                                if (!currentBook.getPublishId().equals(isd)) {
                                    isd = currentBook.getPublishId();
                                }

                                int childcount = relativeLayout.getChildCount();
                                for (int j = 0; j < childcount; j++) {
                                    View childView = relativeLayout.getChildAt(j);
                                    // Only children tagged with the current publish id are
                                    // updated. Views recycled for other books in the same layout
                                    // keep their state.
                                    if ((childView != null) && (childView.getTag() != null) && (childView.getTag().equals(currentBook.getPublishId()))) {
                                        if (childView instanceof CircleProgressBar) {
                                            ((CircleProgressBar) childView).setShowProgressText(true);
                                            if (progress != null)
                                                ((CircleProgressBar) childView).setProgress(progress[0]);
                                            ((CircleProgressBar) childView).setVisibility(visibleGone);
                                        }
                                        if (childView instanceof LorrobexTextView) {
                                            setUpdate((LorrobexTextView) childView);
                                            ((LorrobexTextView) childView).setVisibility(visibleGone);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Shelf mode without a layout map: the single progress layout and its tagged
                    // children are used instead.
                    if (progressRelativeLayout != null && progressRelativeLayout.getTag() != null) {
                        if (progressRelativeLayout.getTag().equals(currentBook.getPublishId()))
                            progressRelativeLayout.setVisibility(View.VISIBLE);
                        for (int j = 0; j < progressRelativeLayout.getChildCount(); j++) {
                            View childView = progressRelativeLayout.getChildAt(j);
                            if ((childView != null) && (childView.getTag() != null) && (childView.getTag().equals(currentBook.getPublishId()))) {
                                if (childView instanceof CircleProgressBar) {
                                    ((CircleProgressBar) childView).setShowProgressText(true);
                                    if (progress != null)
                                        ((CircleProgressBar) childView).setProgress(progress[0]);
                                    ((CircleProgressBar) childView).setVisibility(visibleGone);
                                }
                                if (childView instanceof LorrobexTextView) {
                                    setUpdate((LorrobexTextView) childView);
                                    ((LorrobexTextView) childView).setVisibility(visibleGone);
                                }
                            }
                        }
                    }
                    if (getCircular_Progress() != null) {
                        if (getCircular_Progress().getTag().equals(currentBook.getPublishId())) {
                            getCircular_Progress().setVisibility(View.VISIBLE);
                            getCircular_Progress().setProgress(progress[0]);
                            getCircular_Progress().setShowProgressText(true);
                        }
                    }
                }

            } else {
                if (fromStoreGrid) {
                    if ((getProgressRelativeLayoutGrid() != null) && (getProgressRelativeLayoutGrid().getTag() != null)) {
                        if (getProgressRelativeLayoutGrid().getTag().equals(currentBook.getPublishId()))
                            getProgressRelativeLayoutGrid().setVisibility(View.VISIBLE);
                        // In grid mode the children are updated without a tag check, so every bar
                        // and label in the grid layout shows this book's progress.
                        for (int j = 0; j < getProgressRelativeLayoutGrid().getChildCount(); j++) {
                            View childView = getProgressRelativeLayoutGrid().getChildAt(j);
                            if (childView instanceof CircleProgressBar) {
                                ((CircleProgressBar) childView).setShowProgressText(true);
                                if (progress != null)
                                    ((CircleProgressBar) childView).setProgress(progress[0]);
                                ((CircleProgressBar) childView).setVisibility(visibleGone);
                            }
                            if (childView instanceof LorrobexTextView) {
                                setUpdate((LorrobexTextView) childView);
                                ((LorrobexTextView) childView).setVisibility(visibleGone);

                            }
                        }
                    }
                    if (circular_Progressbar != null && circular_Progressbar.getTag() != null && circular_Progressbar.getTag().equals(currentBook.getPublishId())) {
                        // The grid's own circular bar hides its percentage text and is brought to
                        // the front so the bar stays drawn above the label.
                        circular_Progressbar.setShowProgressText(false);
                        if (progress != null)
                            circular_Progressbar.setProgress(progress[0]);
                        circular_Progressbar.bringToFront();
                        circular_Progressbar.setVisibility(visibleGone);
                    }
                    if (getDownloadText() != null) {
                        if (getDownloadText().getTag() != null) {
                            if (getDownloadText().getTag().equals("tv" + currentBook.getPublishId())) {
                                getDownloadText().setVisibility(visibleGone);
                                // The app locale is re-applied before the "downloading" string is
                                // read, so the label uses the app's chosen language.
                                Utils.setLocaleProperty(context);
                                getDownloadText().setText(context.getResources().getString(R.string.downloading));
                                getDownloadText().setTextColor(context.getApplicationContext().getResources().getColor(R.color.white));
                                getDownloadText().setBackground(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.button_outline_active));
                                getDownloadText().bringToFront();
                            }
                        } else {
                            getDownloadText().setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Default mode updates only the single circular bar, and only when it is
                    // tagged with the current book.
                    if ((getCircular_Progress() != null) && (getCircular_Progress().getTag().equals(currentBook.getPublishId()))) {
                        getCircular_Progress().setVisibility(visibleGone);
                        if (progress != null)
                            getCircular_Progress().setProgress(progress[0]);
                        getCircular_Progress().setShowProgressText(true);
                    }
                }

            }

    }


    /**
     * Maps extractionState to a label. Text size 15 is applied whenever a state is set, even NONE,
     * which leaves the text unchanged. Nothing happens while the state is null. Only the
     * extraction label comes from resources; the other labels are literal strings.
     */
    public void setUpdate(LorrobexTextView descTextProgressIfreeTextLabel) {

        if (extractionState != null && (descTextProgressIfreeTextLabel != null)) {
            descTextProgressIfreeTextLabel.setTextSize(15);
            switch (extractionState) {
                case NONE:
                    break;
                case EXTRACTION:
                    descTextProgressIfreeTextLabel.setText(getContext().getResources().getString(R.string.extracting));
                    break;
                case THUMBNAILS:
                    descTextProgressIfreeTextLabel.setText("thumbnails");
                    break;
                case BOOK_DOWNLOAD:
                    descTextProgressIfreeTextLabel.setText("book");
                    break;
                case SEARCH:
                    descTextProgressIfreeTextLabel.setText("searchXmls");
                    break;

            }
        }
    }
    /**
     * Extracts every entry of destPath into unZipLocation. It returns false only when the archive
     * is missing and true in every other case; the real outcome is left in downloadSuccess.
     * Extracted htm/html files are passed to Utils.encryptFile except for the lesson-like types,
     * and nested zip files are deleted once extracted. For PDF books progress comes from zip4j's
     * ProgressMonitor, polled by the timer. Other books report the entry index as a percentage.
     */
    public boolean unzipDownloadfile(String destPath, String unZipLocation, String password, final boolean isPdf) {
        List fileHeaderList = null;
        ProgressMonitor progressMonitor = null;
        boolean extractedAll = true;
        ZipFile zipFile = null;
        try {
            File zipfile=new File(destPath);
            if (!zipfile.exists()) {
                return false;
            }
            zipFile = new ZipFile(zipfile);
            // A password is set only when the archive is encrypted and the value is neither empty
            // nor the literal "null". Surrounding spaces are trimmed.
            if (zipFile.isEncrypted() && password != null && !password.equalsIgnoreCase("null") && !password.isEmpty()) {
                zipFile.setPassword(password.trim());
            }
            progressMonitor  = zipFile.getProgressMonitor();
            fileHeaderList= zipFile.getFileHeaders();
            fileHeaderList.size();
        } catch (ZipException e) {
            e.printStackTrace();
        }
        if (fileHeaderList != null) {
            for (int i = 0; i < fileHeaderList.size(); i++) {
                FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);
                // Backslashes in entry names are rewritten before extraction. For example,
                // "pages\\1.html" becomes "pages//1.html", and the file system reads the doubled
                // slash as one separator.
                fileHeader.setFileName(fileHeader.getFileName().replace("\\", "//"));
                try {
                    final int finalI = i;
                    if (finalI-1==fileHeaderList.size()){
                        unzippedAllfiles=true;
                    }
                    // For PDF books every entry calls publishProgresMonitor again. For other books
                    // the index percentage is computed before the entry is extracted: with 12
                    // entries, entry 3 reports 3*100/12 = 25 and the last entry reports 91, never
                    // 100.
                    if (isPdf){
                        publishProgresMonitor(progressMonitor,fileHeaderList.size());
                    }else
                        publishProgresHeader(fileHeaderList.size(),finalI *100/ fileHeaderList.size());
                            zipFile.extractFile(fileHeader, unZipLocation);
                            // The path is built by plain concatenation, so unZipLocation must end
                            // with a separator. BookPath does.
                            File encryptedFile = new File(unZipLocation + fileHeader.getFileName());
                            if (encryptedFile.exists()) {

                                String pathName = unZipLocation + fileHeader.getFileName();
                                // The extension is whatever follows the last dot in the whole
                                // path. For example, "/books/42/index.html" yields "html", while a
                                // name without a dot yields a single part and is left alone.
                                String[] entryname = pathName.split("\\.");
                                if (entryname.length > 1) {
                                    String ext = entryname[entryname.length - 1];
                                    if (ext.equals("htm") || ext.equals("html")) {
                                        if (currentBook != null && currentBook.getPublishId() != null && currentBook.getType() != null) {
                                            // Books of type ele, elesson, OLDELE and liquid keep
                                            // their HTML in plain form. All other types with
                                            // complete metadata have each extracted page encrypted
                                            // in place.
                                            if (!(currentBook.getType().equalsIgnoreCase("ele")
                                                    || currentBook.getType().equalsIgnoreCase("elesson")
                                                    || currentBook.getType().equalsIgnoreCase("OLDELE")
                                                    || currentBook.getType().equalsIgnoreCase("liquid"))) {
                                                Utils.encryptFile(encryptedFile);
                                            }
                                        }

                                    }else if (ext.equalsIgnoreCase("zip")){
                                        // Nested archives are removed after extraction; their
                                        // contents are not unpacked here.
                                        File file = new File(pathName);
                                        if (file.exists()){
                                            file.delete();
                                        }
                                    }
                                }

                            }

                        } catch(ZipException e){
                            e.printStackTrace();
                            // A failing entry marks the run as incomplete, but the loop goes on
                            // with the remaining entries.
                            extractedAll = false;
                        }
                    }
            downloadSuccess = extractedAll;
            }
        // Lesson-like books then have their page file paths collected by ParserToGetPages. The
        // polling timer is stopped and both timer flags are cleared. Because a cancelled Timer
        // cannot schedule again, the next extraction must set timerCancel first, as doInBackground
        // and processThumbsDownload do.
        if (currentBook != null && currentBook.getPublishId() != null && currentBook.getType() != null) {
            ParserToGetPages parserToGetPages = new ParserToGetPages();
            if (currentBook.getType().equalsIgnoreCase("ele")
                    || currentBook.getType().equalsIgnoreCase("elesson")
                    || currentBook.getType().equalsIgnoreCase("OLDELE")
                    || currentBook.getType().equalsIgnoreCase("liquid")) {
                parserToGetPages.getFilePaths(currentBook);

            }
            t.cancel();
            timerCancel=false;
            timer=false;
        }

            return true;
        }
    /**
     * Saves one file from versionUrl into versionPath. It returns true once the whole body has
     * been written, and false if the target would fall outside versionPath or if any step throws.
     */
    public boolean downloadVersionFile(String versionUrl, String versionPath) {
        try {
             URLConnection urlConnection= new URL(versionUrl).openConnection();

                String disposition = urlConnection.getHeaderField("Content-Disposition");
                String contentType = urlConnection.getContentType();
                int contentLength = urlConnection.getContentLength();

                String fileName = "";
                if (disposition != null) {
                    // extracts file name from header field
                    int index = disposition.indexOf("filename=");
                    if (index > 0) {
                        // index + 9 skips the nine characters of "filename=", the extra 1 skips
                        // the opening quote and length - 1 drops the closing one. For example,
                        // attachment; filename="version.json" gives version.json. A header that
                        // begins with filename= (index 0) leaves the name empty.
                        fileName = disposition.substring(index + 9 + 1,
                                disposition.length()-1);
                    }
                } else {
                    // extracts file name from URL
                    fileName = versionUrl.substring(versionUrl.lastIndexOf("/") + 1);
                }
                HttpURLConnection httpConn = (HttpURLConnection) urlConnection;
                int responseCode = httpConn.getResponseCode();

                File targetFile = new File(versionPath + fileName);
                // The derived file name comes from the server, so a name with ".." segments or an
                // absolute form that resolves outside versionPath is refused before any byte is
                // written.
                if (!isInsideDirectory(new File(versionPath), targetFile)) {
                    httpConn.disconnect();
                    return false;
                }

                // opens input stream from the HTTP connection
                InputStream inputStream = urlConnection.getInputStream();
                // opens an output stream to save into file
                FileOutputStream outputStream = new FileOutputStream(targetFile);

                int bytesRead = -1;
                byte[] buffer = new byte[4096];
                // The body is copied in 4 KB chunks until read returns -1.
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }

                outputStream.close();
                inputStream.close();
                System.out.println("File downloaded");
                return true;


        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. Appending the
     * separator keeps sibling folders with a shared prefix apart: with base "/data/b1", the target
     * "/data/b10/x" fails because it does not start with "/data/b1/".
     */
    private static boolean isInsideDirectory(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Posts one progress value to the UI thread. The two activity types use updateProgress and any
     * other context uses updateRefProgress.
     */
    private void publishProgresHeader( final int size,final int progress) {
        AndroidOperation.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timer =true;
                if (context instanceof StoreActivityGrpcNewUi || context instanceof MainActivity) {
                    updateProgress(View.VISIBLE,progress);
                } else {
                    updateRefProgress(progress, View.VISIBLE);
                }
            }

        });
    }

    /**
     * Schedules a task with no initial delay and a 3000 ms period that posts the archive's
     * ProgressMonitor percentage to the UI. When timerCancel is set, the old Timer is cancelled
     * and replaced first; otherwise each call adds another repeating task to the same Timer.
     */
    private void publishProgresMonitor(final ProgressMonitor progressMonitor, final int size) {
     if (timerCancel){
         t.cancel();
         t=new Timer();
     }

        // polls the extraction progress every 3 seconds
        t.schedule(new TimerTask() {

            @Override
            public void run() {
                AndroidOperation.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (unzippedAllfiles&&progressMonitor.getPercentDone()==100){
                                }else{
                            int pmonitor = progressMonitor.getPercentDone();
                        }
                        timer =true;

                        if (context instanceof StoreActivityGrpcNewUi || context instanceof MainActivity) {
                            updateProgress(View.VISIBLE,progressMonitor.getPercentDone());
                        } else {
                            updateRefProgress(progressMonitor.getPercentDone(), View.VISIBLE);
                        }
                    }

                });
            }
        },0,3000);
    }

    /**
     * Starts the search-XML fetch for a DocumentBook on the thread pool. The task shows its own
     * progress HUD and unpacks the result in onPostExecute.
     */
    public void checkSearchXmlsInServer(Context context, DocumentBook documentObject, CircleProgressBar textCircularProgressBar) {
        fetchingXmlsFromServer = new FetchingXmlsFromServer(context, documentObject, textCircularProgressBar);
        fetchingXmlsFromServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Extracts a search archive with no password and no progress reporting. HTML pages are
     * encrypted only when the document's bId contains M, E or Q. Page-path parsing for lesson
     * types uses the singleton's currentBook, not the document passed in. It always returns true.
     */
    private boolean unzipDownloadfileNew(String destPath, String unZipLocation, DocumentBook currentDocumentBook) {
        List fileHeaderList = null;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(new File(destPath));
            fileHeaderList = zipFile.getFileHeaders();
        } catch (ZipException e) {
            e.printStackTrace();
        }
        if (fileHeaderList != null) {
            for (int i = 0; i < fileHeaderList.size(); i++) {
                FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);
                fileHeader.setFileName(fileHeader.getFileName().replace("\\", "//"));
                try {
                    zipFile.extractFile(fileHeader, unZipLocation);

                    if (currentDocumentBook.getbId() != null && (currentDocumentBook.getbId().contains("M") || currentDocumentBook.getbId().contains("E") || currentDocumentBook.getbId().contains("Q"))) {
                        File encryptedFile = new File(unZipLocation + fileHeader.getFileName());
                        if (encryptedFile.exists()) {
                            String pathName = unZipLocation + fileHeader.getFileName();
                            String[] entryname = pathName.split("\\.");
                            if (entryname.length > 1) {
                                String ext = entryname[entryname.length - 1];
                                if (ext.equals("htm") || ext.equals("html")) {
                                    Utils.encryptFile(encryptedFile);
                                }
                            }

                        }
                    }
                } catch (ZipException e) {
                    e.printStackTrace();
                }
            }

        }
        if (currentBook != null && currentBook.getPublishId() != null && currentBook.getType() != null) {
            ParserToGetPages parserToGetPages = new ParserToGetPages();
            if (currentBook.getType().equalsIgnoreCase("ele")
                    || currentBook.getType().equalsIgnoreCase("elesson")
                    || currentBook.getType().equalsIgnoreCase("OLDELE")
                    || currentBook.getType().equalsIgnoreCase("liquid")) {
                parserToGetPages.getFilePaths(currentBook);
            }
        }

        return true;
    }

    /**
     * Reads the JSON document at AllConstantVariables.getSearchXmlUrl and builds the resource base
     * from its "nodeServerUrl" value. For example, a value of "X" gives "X/resources/". Any
     * failure, including a missing key, yields the empty string, which callers treat as no server.
     */
    public String getSearchXml() {
        String serverUrl = "";
        try {
            URLConnection urlConnection = new URL(AllConstantVariables.getSearchXmlUrl).openConnection();
            BufferedInputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                String response = builder.toString();
                return new JSONObject(response).get("nodeServerUrl").toString() + "/resources/";
            }
        } catch (Exception e) {
        }
        return serverUrl;
    }

    /**
     * Returns the body of the password query as text, or null. A null response from
     * passwordRequest throws when getEntity is called, and that exception is caught and printed.
     */
    public String downloadData() {
        String result = null;
        try {
            HttpEntity entity = passwordRequest().getEntity();
            if (entity != null) {
                result = fromStream(entity.getContent());
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return result;
    }

    /**
     * Sends a GraphQL query for the book's zipPassword and pdfPassword. The publish id is written
     * into the query text and also passed in variables. It needs application to be set, which
     * startDownload does. Any of the caught exceptions makes it return null.
     */
    public HttpResponse passwordRequest() {
        try {
            String query = "query pubCont{ getPassword(publishId:\"" + currentBook.getPublishId()
                    + "\"){ id zipPassword  pdfPassword } }";
            JSONObject variables = new JSONObject();
            variables.put("publishId", currentBook.getPublishId());
            Map<String, String> body = new HashMap<>();
            body.put("query", query);
            body.put("variables", variables.toString());
            // Gson serialises a Map of strings, so "variables" travels as a JSON string inside the
            // body, not as a nested object.
            String json = new GsonBuilder().create().toJson(body, Map.class);
            HttpPost httpPost = new HttpPost(app.calronia.manahij.network.APIClient.getServerUrl("https://graphql.example"));
            httpPost.setEntity(new StringEntity(json));
            // The full NAS token is sent as the bearer value, while decryption uses only its first
            // dot-separated segment.
            httpPost.setHeader("Authorization", "Bearer " + application.getNASToken());
            httpPost.setHeader("Content-type", "application/json");
            return new DefaultHttpClient().execute(httpPost);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Joins the lines with the platform line separator, adding one after every line, including the
     * last. An empty stream gives "".
     */
    public String fromStream(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder builder = new StringBuilder();
        String lineSeparator = System.getProperty("line.separator");
        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line);
            builder.append(lineSeparator);
        }
        return builder.toString();
    }

    /**
     * Downloads queued template archives one at a time. Each run takes its template from the outer
     * templateDetails, and onPostExecute removes that template from templates and starts the next
     * one. The task works directly on the outer instance's fields.
     */
    public class DownLoadTemplate extends AsyncTask<String, Integer, Void> {

        /**
         * Used when the next template is chained. It sets only application, relying on setTemplate
         * having already made the next template current.
         */
        public DownLoadTemplate() {
            DownloadBookAsyncTask.this.application = LorrobexApplication.getInstance();
        }
        /**
         * Of its arguments only the progress bar, the listener and the book are kept, all on the
         * outer instance.
         */
        public DownLoadTemplate(String DOWNLOAD_TYPE, String destinatonPath, CircleProgressBar textCircularProgressBar, ContentData currentBook, DownloadCallBackListener downloadCallBackListener) {
            circular_Progressbar = textCircularProgressBar;
            DownloadBookAsyncTask.this.downloadCallBackListener = downloadCallBackListener;
            DownloadBookAsyncTask.this.currentBook = currentBook;
            DownloadBookAsyncTask.this.application = LorrobexApplication.getInstance();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Template requests always go to AllConstantVariables.TEMPLATES. Other requests use
            // whatever DestPath already holds.
            if (isTemplateRequest) {
                DestPath = AllConstantVariables.TEMPLATES;
            }
            Utils.createNewDirectory(DestPath);
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                if (Utils.isNetworkAvailable(getContext(), false)) {
                    URL url = new URL(params[0]);
                    URLConnection connection = url.openConnection();
                    // A read stall longer than 5 s or a connect longer than 30 s ends in an
                    // IOException, which marks the run as failed.
                    connection.setReadTimeout(5000);
                    connection.setConnectTimeout(30000);
                    if (isTemplateRequest) {
                        // The archive is named after the template id, for example TEMPLATES/7.zip.
                        // isTemplateZipExists is recorded before any bytes arrive, so a file left
                        // by an earlier run blocks extraction later.
                        filePath=DestPath +"/"+ templateDetails.getId()+ ".zip";
                        isTemplateZipExists = new File(filePath).exists();
                    }
                    File file = new File(filePath);
                    if (file.exists()) {
                        // The Range header asks only for the bytes after the existing file's
                        // length. For example, a 2048-byte file sends "bytes=2048-".
                        connection.setRequestProperty("Range", "bytes=" + file.length() + "-");
                        connection.connect();
                    } else {
                        connection.setRequestProperty("Range", "bytes=" + 0 + "-");
                        connection.connect();
                    }

                    int lenghtOfFile = connection.getContentLength();

                    // download the file
                    // the range asked for continues the existing file, so the bytes are appended
                    try (InputStream input = connection.getInputStream();
                         BufferedInputStream bufferedInputStream = new BufferedInputStream(input, 5 * 1024);
                         FileOutputStream fileOutputStream = new FileOutputStream(filePath, true)) {
                        byte data[] = new byte[5 * 1024];

                        int nRead;
                        while ((nRead = bufferedInputStream.read(data)) != -1) {
                            fileOutputStream.write(data, 0, nRead);
                        }
                        // flushing output
                        fileOutputStream.flush();
                    }
                    // Reaching here means the stream ended normally. An IOException anywhere above
                    // sets the flag to false instead.
                    downloadSuccess = true;
                    try {
                        // The three-argument inner unzip is called here, not the outer one, so the
                        // template archive is extracted without encryption or parsing.
                        if ((downloadSuccess)&&!isTemplateZipExists) {
                            this.unzipDownloadfileNew(filePath, DestPath, "");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                } else {
                    return null;
                }
            } catch (IOException e) {
                downloadSuccess = false;
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Removes the finished template from the list by id, then makes the first remaining
            // template current and starts it 2 s later. The downloaded archive is deleted at the
            // end whether or not the run succeeded.
            if (templateDetails.getId()!=null){
                // A placeholder that is replaced by the first remaining template before it is
                // used.
                Template.TemplateDetails nextTemplateDetails = (new Template()).new TemplateDetails();
                for (int i=0;i<templates.size();i++){
                    if (templates.get(i).getId().equalsIgnoreCase(templateDetails.getId())){
                        templates.remove(i);
                    }
                }
                templates.remove(templateDetails.getId());
                if (templates.size()>0){
                    // continue with the next queued template
                    for(Template.TemplateDetails td:templates){
                        nextTemplateDetails =td;
                        // setTemplate makes the next template current, so the chained task's
                        // doInBackground builds its file name from it.
                        setTemplate(td,templates);
                        break;
                    }
                    Template.TemplateDetails downloadTemplate = nextTemplateDetails;

                    // A new Handler on the thread running onPostExecute delays the chained task by
                    // 2000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new DownLoadTemplate().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadTemplate.getContentURL());

                        }
                    }, 2000);
                }
            }
            // Deletes the archive on every exit from onPostExecute, including failed runs.
            File file = new File(filePath);
            file.delete();
        }
        
        /**
         * Sets the password whenever the archive is encrypted, even to the empty string passed in.
         * HTML entries are left as extracted. Returns true in every case.
         */
        public boolean unzipDownloadfileNew(String destPath, String unZipLocation, String password) {
            List fileHeaderList = null;
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(new File(destPath));
                fileHeaderList = zipFile.getFileHeaders();
                if (zipFile.isEncrypted()) {
                    zipFile.setPassword(password);
                }
            } catch (ZipException e) {
                e.printStackTrace();
            }
            if (fileHeaderList != null) {
                for (int i = 0; i < fileHeaderList.size(); i++) {
                    FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);
                    fileHeader.setFileName(fileHeader.getFileName().replace("\\", "//"));
                    try {
                        zipFile.extractFile(fileHeader, unZipLocation);
                        File encryptedFile = new File(unZipLocation + fileHeader.getFileName());
                        if (encryptedFile.exists()) {
                            String pathName = unZipLocation + fileHeader.getFileName();
                            String[] entryname = pathName.split("\\.");
                            if (entryname.length > 1) {
                                String ext = entryname[entryname.length - 1];
                                if (ext.equals("htm") || ext.equals("html")) {
                                }
                            }

                        }
                    } catch (ZipException e) {
                        e.printStackTrace();
                    }
                }

            }
            return true;
        }
    
        
    }

    /**
     * Main book download. doInBackground fetches the zip, cover, search archive and PDF extras
     * while publishing byte progress. onPostExecute updates the book's state and application.map,
     * advances the queue and deletes the temporary archives. On failure it deletes the book folder
     * instead.
     */
    public class DownLoadZipfile extends AsyncTask<String, Integer, Void> {
        AndroidHttpClient client;
        /**
         * Set by getDownLoadZipfile. downloadProcess checks it before writing each 5 KB chunk,
         * clears it and stops.
         */
        boolean cancelTask = false;
        Boolean isBookpathNull = false;
        BookPasswordContent bookPasswordContent;
        String zipPassword;

        public DownLoadZipfile() {
        }

        /**
         * Constructor used by startDownload and putPdfPassword. It also fetches the CouchbaseMain
         * instance that doInBackground needs for the page count and thumbnail passwords.
         */
        public DownLoadZipfile(BookPasswordContent bookPasswordContent, String zipPassword) {
            application = LorrobexApplication.getInstance();
            manager = CouchbaseMain.getInstance(getContext());
            this.bookPasswordContent = bookPasswordContent;
            this.zipPassword = zipPassword;

        }

        /**
         * This constructor sets neither manager nor the password, so the PDF page-count step
         * depends on manager having been set by an earlier task.
         */
        public DownLoadZipfile(String DOWNLOAD_TYPE, String destinatonPath, CircleProgressBar textCircularProgressBar, ContentData currentBook, DownloadCallBackListener downloadCallBackListener) {

            circular_Progressbar = textCircularProgressBar;
            DownloadBookAsyncTask.this.downloadCallBackListener = downloadCallBackListener;
            DownloadBookAsyncTask.this.currentBook = currentBook;
            application = LorrobexApplication.getInstance();

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // BookPath is the base directory plus the publish id plus "/". For example, base
            // "/x/books/" with id 42 gives "/x/books/42/", which needs the base to end with a
            // separator. A null base sets isBookpathNull, and both doInBackground and
            // onPostExecute then stop early.
            if (AllConstantVariables.BOOK_DIR_PATH != null) {
                Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH);
                BookPath = AllConstantVariables.BOOK_DIR_PATH + currentBook.getPublishId() + "/";

                Utils.createNewDirectory(BookPath);
                isBookpathNull = false;
            } else {
                isBookpathNull = true;
            }

        }


        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);

        }

        /**
         * Used when a user cancels. It closes the shared HTTP client, marks the book as downloaded
         * and, only when the book is still queued in application.map, removes it and its export
         * entries, refreshes the inbox, starts the next queued book 3 s later and notifies the
         * listener.
         */
        private void cancelandStartTask(ContentData cd) {
            if (client != null)
                client.close();
            ContentData nextContentData = new ContentData();
            cd.setDownloaded(true);
            if (application.map.get(cd.getPublishId()) != null) {
                cd.setIsDownloading("");
                application.map.remove(cd.getPublishId());
                if ((application.mappingprogress != null) && (application.mappingprogress.size() > 0)) {
                    // Export entries are matched on their book id and removed by document id.
                    for (ExportBook eb : application.mappingprogress.values()) {
                        if (eb.getbId().equals(cd.getPublishId())) {
                            application.mappingprogress.remove(eb.getDocId());
                        }

                    }
                }
                if (context instanceof MainActivity) {
                    ((MainActivity) getContext()).invalidateInbox();
                }
                if (application.map.size() > 0) {

                    // The next book is whatever entry the map's iterator yields first, not
                    // necessarily the one queued earliest.
                    Iterator iter = application.map.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry mEntry = (Map.Entry) iter.next();
                        nextContentData = ((ContentData) mEntry.getValue());
                        nextContentData.setIsDownloading("downloading");
                        setCurrentBook(nextContentData);
                        break;
                    }
                    ContentData finalNextDocumentBook = nextContentData;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // startDownload goes through the password request again for the next
                            // book, and that task's onPreExecute sets a new BookPath.
                            startDownload(finalNextDocumentBook.getmPath());

                        }
                    }, 3000);

                    if (downloadCallBackListener != null) {

                        downloadCallBackListener.updateProgressForDownload(cd.getPublishId(), cd.getLanguage());
                    }
                }
            }

        }

        @Override
        protected Void doInBackground(String... params) {
            // No base directory means nothing can be stored, so the whole task is skipped.
            if (isBookpathNull) {
                return null;
            }
            extractionState = Extraction.BOOK_DOWNLOAD;
            try {
                if (Utils.isNetworkAvailable(getContext(), false)) {

                    // BookPath already ends with "/", so this path holds a doubled slash, for
                    // example "/x/books/42//42.zip", which the file system reads as one separator.
                    bookfilePath = BookPath + "/" + currentBook.getPublishId() + ".zip";
                    String path = BookPath + "/";
                    File file;
                    if (client != null) {
                        client.close();
                        client = null;
                    }
                    // Each attempt gets a new AndroidHttpClient with a random user-agent suffix,
                    // and the previous one is closed first.
                    client = AndroidHttpClient.newInstance("lorrobex" + Utils.getRamdomString());
                    client.getParams();
                    // Both connecting and reading time out after 60 s.
                    HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
                    HttpConnectionParams.setSoTimeout(client.getParams(), 60000);
                    HttpGet httpRequest = new HttpGet(params[0].trim());
                    try {
                        HttpResponse response = client.execute(httpRequest);

                        InputStream inputStream = response.getEntity().getContent();
                        file = new File(bookfilePath);
                        // The entity length is cast to int and is -1 when the server sends no
                        // length. downloadProcess then publishes no progress, because every
                        // percentage comes out negative.
                        int totalSize = (int) response.getEntity().getContentLength();
                        long downSize = file.length();
                        // a partial file from an earlier attempt is discarded and the download starts over
                        if (downSize > 0) {
                            client.getParams().setParameter("Range",
                                    "bytes=" + downSize + "-");
                            boolean deleteFile = file.delete();
                            if (deleteFile) {
                                downloadProcess(inputStream, totalSize, bookfilePath, 0);
                            }
                        } else {
                            // downSize is 0 on this path, so progress counts from zero.
                            // downloadProcess always writes the file from the start.
                            downloadProcess(inputStream, totalSize, bookfilePath, downSize);
                        }
                    } catch (Exception e) {
                        Utils.isNetworkAvailable(context, true);
                        downloadSuccess = false;
                        e.printStackTrace();
                    } finally {
                        client.close();
                    }
                    try {
                        // The flag is cleared so that the extraction result decides success.
                        // timerCancel makes publishProgresMonitor build a fresh Timer, and the
                        // cover is fetched before extraction using the same BookPath.
                        if ((downloadSuccess)) {
                            downloadSuccess = false;
                            timerCancel = true;

                            downloadCoverPage(currentBook);

                            // PDF books report extraction progress through the polled
                            // ProgressMonitor; all other types report per entry.
                            boolean isPdf = currentBook.getType().equalsIgnoreCase("PDF");
                            extractionState = Extraction.EXTRACTION;

                            if (zipPassword != null && !zipPassword.equalsIgnoreCase("null") && !zipPassword.isEmpty()) {
                                unzipDownloadfile(bookfilePath, BookPath, zipPassword, isPdf);
                            } else {
                                unzipDownloadfile(bookfilePath, BookPath, "", isPdf);
                            }
                            // The search archive is fetched only for PDF books that have a search
                            // URL. Its download and extraction overwrite downloadSuccess again.
                            if (currentBook.getXmlSearchUrl() != null && currentBook.getType().equalsIgnoreCase("pdf")) {
                                extractionState = Extraction.SEARCH;
                                processSearchXmlDownload(currentBook, BookPath);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        downloadSuccess = false;
                    }

                }
                // PDF books also get a page count, read from BookPath/Pdf.pdf, and server
                // thumbnails. downloadSuccess is cleared so that processThumbsDownload unzips only
                // if its own download succeeds.
                if (downloadSuccess && currentBook.getType() != null && (currentBook.getType().equalsIgnoreCase(CreationsType.PDF.toString()))) {
                    extractionState = Extraction.THUMBNAILS;
                    manager.updatePageCount(context, currentBook.getDocumentId(), currentBook.getPublishId(), BookPath + "/" + "Pdf.pdf");
                    downloadSuccess = false;
                    processThumbsDownload(currentBook);
                    // the book is whole without the thumbnails, which fail only themselves
                    downloadSuccess = true;
                }
            } catch (Exception e) {
                System.out.println("error while storing:" + e);
                downloadSuccess = false;

            }

            return null;
        }

        /**
         * The position argument is ignored; the work is done by generateThumbnails.
         */
        public void generateThumbNails(int position, ContentData currentBook, String bookFilePath) {
            generateThumbnails(bookFilePath, currentBook);
        }

        /**
         * pageNo is zero-based, so page 0 is saved as "1.png" in the book's thumbnails folder. The
         * bitmap is scaled to 130 by 170 converted through getDeviceIndependentPixels, and an
         * existing file is never overwritten.
         */
        public void savingThumbnails(int countPages, String bId, int pageNo, Bitmap pBitmap, Context mmcontext) {
            String thumbPath = AllConstantVariables.BOOK_DIR_PATH + bId + "/thumbnails/";

            Utils.createNewDirectory(thumbPath);

            String target_file = "" + (pageNo + 1) + ".png";
            String savePathNew = thumbPath + target_file;

            pBitmap = Bitmap.createScaledBitmap(pBitmap,
                    Utils.getDeviceIndependentPixels(130, mmcontext),
                    Utils.getDeviceIndependentPixels(170, mmcontext), true);
            File newFile = new File(savePathNew);

            if (!newFile.exists()) {
                saveBitmap(pBitmap, savePathNew);
            }
        }

        /**
         * A null bitmap writes nothing. The stream is closed in finally even when compress throws.
         */
        private void saveBitmap(Bitmap bitmap, String savePathNew) {
            if (bitmap != null) {
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(savePathNew);
                    // PNG is a lossless format, the compression factor (100) is ignored
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Renders local thumbnails only when the PDF needs a password. The password stored for the
         * book is used to open it. Work is skipped when the thumbnails folder already holds at
         * least one file per page. Missing pages are rendered, and each one publishes its
         * zero-based page index as progress. All exceptions are swallowed.
         */
        public void generateThumbnails(String pdfFilePath, ContentData currentBook) {
            try {
                String password = manager.getPassword(currentBook.getPublishId());
                try {
                    GenerateThumbnailsPdf generatePdf = new GenerateThumbnailsPdf(context, pdfFilePath, null, currentBook.getPublishId(),
                            CouchbaseMain.getInstance(context).getUser(), password);

                    if (generatePdf.needsPassword()) {
                        generatePdf.authenticatePassword(password);
                        String thumbnailsPath = AllConstantVariables.BOOK_DIR_PATH + currentBook.getPublishId() + "/thumbnails/";
                        String[] pFList = new File(thumbnailsPath).list();
                        // list() returns null when the folder does not exist yet, which also
                        // counts as having too few thumbnails.
                        if (pFList == null || (pFList != null && pFList.length < generatePdf.countPages())) {
                            Utils.createNewDirectory(thumbnailsPath);
                            File dir = new File(thumbnailsPath);
                            String[] existingThumbnails = dir.list();
                            int existingfile = 0;
                            if (existingThumbnails != null)
                                existingfile = existingThumbnails.length;
                            for (int i = 0; i < generatePdf.countPages(); i++) {
                                String target_file = "" + (i + 1) + ".png";
                                String savePathNew = thumbnailsPath + target_file;
                                File newFile = new File(savePathNew);

                                if (!newFile.exists()) {
                                    Bitmap pBitmap = generatePdf.createThumbnailWithWidthAndHeight(100, 150, i);
                                    savingThumbnails(generatePdf.countPages(), currentBook.getPublishId(), i, pBitmap, context);
                                    publishProgress(i);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
            }
        }

        /**
         * Downloads the search archive to destinationPath/search.zip and, if the transfer finished
         * without an exception, extracts it into the same folder. unzipDownloadfile then writes
         * downloadSuccess, so the search result replaces the book's extraction result.
         */
        public void processSearchXmlDownload(ContentData currentBook, String destinationPath) {
            xmlDownload = false;
            try {
                client = AndroidHttpClient.newInstance("nooorsearch" + Utils.getRamdomString());
                HttpGet httpRequest = new HttpGet(currentBook.getXmlSearchUrl());
                searchpath = destinationPath + "search.zip";
                HttpResponse response = client.execute(httpRequest);
                InputStream inputStream = response.getEntity().getContent();
                File file = new File(searchpath);
                long downSize = file.length();
                int totalSize = (int) response.getEntity().getContentLength();
                // An existing file larger than the reported length is deleted first. Because an
                // unknown length is -1, any existing file, even an empty one, takes this branch.
                if (downSize > totalSize) {
                    boolean deleteFile = file.delete();
                    if (deleteFile || !file.exists()) {
                        downloadProcess(inputStream, totalSize, searchpath, downSize);
                    }
                } else {
                    downloadProcess(inputStream, totalSize, searchpath, downSize);
                }
                xmlDownload = true;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (client != null) {
                    client.close();
                }
            }
            if (xmlDownload) {
                unzipDownloadfile(searchpath, destinationPath, "", false);
                client.close();
            }
        }

        /**
         * Fetches the book's thumbnail archive and extracts it into the thumbnails folder with the
         * book's zip password. The URL comes from the book path: "book.zip" becomes
         * "book_thumb.zip". replaceAll reads its first argument as a regular expression, in which
         * the dot matches any character.
         */
        public void processThumbsDownload(ContentData currentBook) {
            String thumbnailsPath;
            String thumbsUrl;
            thumbsDownload = false;
            thumbnailsPath = AllConstantVariables.BOOK_DIR_PATH + currentBook.getPublishId() + "/thumbnails/";
            try {
                thumbsUrl = currentBook.getmPath().replaceAll(".zip", "_thumb.zip");
                client = AndroidHttpClient.newInstance("nooorthumbs" + Utils.getRamdomString());
                HttpGet httpRequest = new HttpGet(thumbsUrl);
                // The thumbnail archive sits in the book folder and is deleted in onPostExecute
                // after a successful run.
                thumbnailspath = BookPath + "thumbnails.zip";
                HttpResponse response = client.execute(httpRequest);
                InputStream inputStream = response.getEntity().getContent();
                File file = new File(thumbnailspath);
                long downSize = file.length();
                // downSize was measured on the thumbnail archive, but from here file points at the
                // book archive, which is the file the size branch deletes.
                file = new File(bookfilePath);
                int totalSize = (int) response.getEntity().getContentLength();
                if (downSize > totalSize) {
                    boolean deleteFile = file.delete();
                    if (deleteFile) {
                        downloadProcess(inputStream, totalSize, thumbnailspath, downSize);
                    }
                } else {
                    downloadProcess(inputStream, totalSize, thumbnailspath, downSize);
                }
                thumbsDownload = true;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (client != null) {
                    client.close();
                }
            }
            // downloadSuccess here is the value downloadProcess left, so the thumbnails are
            // extracted only after a complete transfer.
            if (downloadSuccess) {
                downloadSuccess = false;
                timerCancel = true;
                extractionState = Extraction.EXTRACTION;
                unzipDownloadfile(thumbnailspath, thumbnailsPath, zipPassword, false);
                client.close();
            }
        }

        /**
         * Writes the stream to pathTemp from the beginning, with no append, and counts progress
         * from downSize. For example, with totalSize 200000 and 10240 bytes read, it publishes
         * 10240*100/200000 = 5. Only increases are published. A totalSize of 0 throws
         * ArithmeticException, which is caught and marks the download as failed.
         */
        private void downloadProcess(InputStream inputStream, int totalSize, String pathTemp, long downSize) {

            try (BufferedInputStream inputStream1 = new BufferedInputStream(inputStream, 5 * 1024);
                 FileOutputStream outputStream = new FileOutputStream(pathTemp)) {
                int lengthOfFile = totalSize;
                byte[] data = new byte[5 * 1024];
                long total = downSize;
                int pProgressOld = 0;
                int count;
                while ((count = inputStream1.read(data)) != -1) {
                    // On cancellation the flag is reset for the next task, and the method returns
                    // through try-with-resources, which closes both streams. downloadSuccess keeps
                    // its previous value.
                    if (cancelTask) {
                        cancelTask = false;
                        return;
                    }
                    total += count;
                    int pProgress = (int) (total * 100 / lengthOfFile);
                    if (pProgress > pProgressOld) {
                        publishProgress(pProgress);
                        pProgressOld = pProgress;
                    }
                    outputStream.write(data, 0, count);
                }
                outputStream.flush();
                outputStream.close();

                inputStream1.close();
                downloadSuccess = true;
            } catch (Exception e) {
                Utils.isNetworkAvailable(context, true);
                downloadSuccess = false;
            }

        }

        /**
         * Runs on the UI thread for byte-download progress. It clears the timer flag and turns off
         * the reference bar's animation. The two activity types use updateProgress; other contexts
         * show the book label with updateRefProgress.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            timer = false;
            if (getRefProgressBar() != null) {
                getRefProgressBar().setAnimation(false);
            }
            if (context instanceof StoreActivityGrpcNewUi || context instanceof MainActivity) {
                updateProgress(View.VISIBLE, progress);
            } else {
                if (getRefTextView() != null) {
                    getRefTextView().setText("book");
                }
                updateRefProgress(progress[0], View.VISIBLE);
            }
        }

        /**
         * Runs on the UI thread after doInBackground. The progress views are hidden before the
         * isBookpathNull check, so the UI is reset even when nothing was downloaded.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Utils.setLocaleProperty(context);
            if (context instanceof StoreActivityGrpcNewUi || context instanceof MainActivity) {
                dismissProgress();

            } else {
                updateRefProgress(0, View.GONE);

            }

            if (isBookpathNull) {
                return;
            }


            if (downloadSuccess) {
                if (client != null)
                    client.close();
                // finishedBook is captured before setCurrentBook advances the queue, so the
                // listener notification below names the book that just finished.
                ContentData finishedBook = currentBook;
                // Books without enrichment are marked "open" and removed from the queue. If the
                // queue still has books, the next one starts 2 s later, but only when the network
                // check passes at that moment.
                if (!currentBook.hasEnrichment()) {
                    ContentData nextContentData = new ContentData();

                        currentBook.setDownloaded(true);
                        if (application.map.get(currentBook.getPublishId()) != null) {
                            currentBook.setIsDownloading("open");
                            application.map.remove(currentBook.getPublishId());
                            if (application.map.size() > 0) {

                                Iterator iter = application.map.entrySet().iterator();
                                while (iter.hasNext()) {
                                    Map.Entry mEntry = (Map.Entry) iter.next();
                                    nextContentData = ((ContentData) mEntry.getValue());
                                    nextContentData.setIsDownloading("downloading");
                                    setCurrentBook(nextContentData);
                                    break;
                                }
                                ContentData finalNextDocumentBook = nextContentData;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (Utils.isNetworkAvailable(context, true)) {
                                            startDownload(finalNextDocumentBook.getmPath());
                                            if (context instanceof MainActivity) {
                                                // By the time this runnable runs, currentBook
                                                // already refers to the next book.
                                                if (currentBook.hasEnrichment()) {
                                                    ((MainActivity) context).invalidateInbox();
                                                }

                                                updatingExportDocs();
                                            }
                                        }

                                    }
                                }, 2000);


                            }


                        }
                } else {
                    // Enrichment books are marked "open" and removed from the queue.
                    // successCallBack is told about them only when selected documents exist, and
                    // this branch does not start the next queued book.
                    currentBook.setDownloaded(true);
                    if (application.map.get(currentBook.getPublishId()) != null) {
                        currentBook.setIsDownloading("open");
                        application.map.remove(currentBook.getPublishId());
                    }
                    if (successCallBack != null && currentBook.getSelectedDoc() != null && currentBook.getSelectedDoc().size() > 0) {
                        successCallBack.setDownloadSuccues(currentBook.getDownloadPosition(), currentBook.getSelectedDoc(), getEnrichmentId(), null, getAllBInboxProgressMap());
                    }
                }

                if (downloadCallBackListener != null && downloadSuccess) {
                    downloadCallBackListener.updateProgressForDownload(finishedBook.getPublishId(), finishedBook.getLanguage());
                }

                // Only contexts other than the two activities receive downloadSuccess(); the
                // activities get only updateProgressForDownload.
                if (!(context instanceof StoreActivityGrpcNewUi || context instanceof MainActivity)) {
                    if (downloadCallBackListener != null && downloadSuccess) {
                        downloadCallBackListener.downloadSuccess();
                    }
                }
                // Only the temporary archives are removed; the extracted content stays in
                // BookPath.
                new File(bookfilePath).delete();
                if (searchpath != null) {
                    new File(searchpath).delete();
                }
                if (thumbnailspath != null) {
                    new File(thumbnailspath).delete();
                }
            } else {
                // Failure path. Progress is hidden, the listener is told when the device is
                // offline in shelf inbox mode, and the book returns to "free" and leaves the queue
                // together with its export entries. The next book starts 2 s later, and finally
                // the book's folder is deleted recursively.
                boolean networkAvailable = false;
                try {
                    networkAvailable = Utils.isNetworkAvailable(context, true);
                    if (context instanceof StoreActivityGrpcNewUi || context instanceof MainActivity) {
                        dismissProgress();
                    } else {
                        updateRefProgress(0, View.GONE);
                    }
                    if ((!networkAvailable) && ((fromShelf) && (inbox) && (downloadCallBackListener != null))) {
                        downloadCallBackListener.updateProgressForDownload(currentBook.getPublishId(), currentBook.getLanguage());
                    }
                } catch (Exception e) {

                }
                if (client != null)
                    client.close();
                ContentData nextContentData = new ContentData();
                currentBook.setDownloaded(false);
                if (application.map.get(currentBook.getPublishId()) != null) {
                    currentBook.setIsDownloading("free");
                    application.map.remove(currentBook.getPublishId());
                    if ((application.mappingprogress != null) && (application.mappingprogress.size() > 0)) {
                        // The values are copied into a list so that removing entries from
                        // mappingprogress does not touch the collection being iterated.
                        ArrayList<ExportBook> expdata = new ArrayList<>();
                        expdata.addAll(application.mappingprogress.values());
                        for (ExportBook eb : expdata) {
                            if (eb.getbId().equals(currentBook.getPublishId())) {
                                application.mappingprogress.remove(eb.getDocId());
                            }
                        }
                    }
                    if (context instanceof MainActivity) {
                        ((MainActivity) getContext()).invalidateInbox();
                    }
                    if (application.map.size() > 0) {

                        Iterator iter = application.map.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry mEntry = (Map.Entry) iter.next();
                            nextContentData = ((ContentData) mEntry.getValue());
                            nextContentData.setIsDownloading("downloading");
                            setCurrentBook(nextContentData);
                            break;
                        }
                        ContentData finalNextDocumentBook = nextContentData;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startDownload(finalNextDocumentBook.getmPath());

                            }
                        }, 2000);
                        if (downloadCallBackListener != null) {
                            downloadCallBackListener.updateProgressForDownload(currentBook.getPublishId(), currentBook.getLanguage());
                        }
                    }
                }
                // BookPath still names this run's folder, because the next task sets its own
                // BookPath only in onPreExecute, after the 2 s delay and the password request.
                File file = new File(BookPath);
                manager.deleteRecursive(file);
            }


        }


    }


    /**
     * Downloads version.json, fonttable.json and search.zip for a DocumentBook, with progress
     * shown in a KProgressHUD and an optional circular bar. onPostExecute unzips the archive into
     * the book folder and moves the contents of its "search" subfolder up one level.
     */
    private class FetchingXmlsFromServer extends AsyncTask<Void, Integer, Boolean> {
        Context mContext;
        DocumentBook currentBook;
        CircleProgressBar textCircularProgressBar;
        private KProgressHUD progressDoalog;
        public FetchingXmlsFromServer(Context context, DocumentBook documentObject, CircleProgressBar textCircularProgressBar) {
            this.currentBook = documentObject;
            this.textCircularProgressBar = textCircularProgressBar;
            mContext = context;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean status = false;
            File versionFile = null;
            try {
                if (Utils.isNetworkAvailable(mContext, false)) {
                    // A base path that contains "null" was built while its root was missing, so
                    // the base directories are created again.
                    if (AllConstantVariables.BOOK_DIR_PATH.contains("null")) {
                        Utils.createBaseDir();
                    }

                    versionFile = new File(AllConstantVariables.BOOK_DIR_PATH+currentBook.getbId()+"/version.json");
                    String bID=currentBook.getbId();
                    // The part after the first "P" is used as the server id. For example, "P123"
                    // splits into "" and "123" and gives "123".
                    if (currentBook.getbId().contains("P")) {
                        bID = currentBook.getbId().split("P")[1];
                    }
                    String serverUrl=getSearchXml();
                    if ((serverUrl != null) && (serverUrl.length() > 0)) {
                        // The outcome of the version.json download is not used. The fonttable.json
                        // result alone decides whether search.zip is fetched, and its false result
                        // becomes the task's result.
                        downloadVersionFile(serverUrl+bID+"/version.json", AllConstantVariables.BOOK_DIR_PATH + currentBook.getbId() + "/");
                       boolean isFontVersionfile= downloadVersionFile(serverUrl+bID+"/fonttable.json", AllConstantVariables.BOOK_DIR_PATH + currentBook.getbId() + "/");
                        if (isFontVersionfile) {
                            URL url = new URL(serverUrl+bID+"/search.zip");
                            URLConnection urlConnection = url.openConnection();
                            // The search archive is stored as "searchTemp" in the book folder and
                            // deleted after a successful unzip.
                            File file1 = new File(AllConstantVariables.BOOK_DIR_PATH + currentBook.getbId() + "/searchTemp");
                            urlConnection.setReadTimeout(5000);
                            urlConnection.setConnectTimeout(30000);
                            urlConnection.connect();
                            int fileLength = urlConnection.getContentLength();

                            // download the file
                            InputStream input = urlConnection.getInputStream();
                            BufferedInputStream bufferedInputStream = new BufferedInputStream(input, 5 * 1024);
                            DecimalFormat d = new DecimalFormat("#.##");
                            FileOutputStream fileOutputStream = new FileOutputStream(file1);
                            byte data[] = new byte[5 * 1024];

                            long total = 0;

                            int nRead;
                            // Cancellation is checked before and after each 5 KB read. A cancelled
                            // run stops writing, deletes version.json and returns false.
                            while (!isCancelled()) {
                                if ((nRead = bufferedInputStream.read(data)) != -1) {
                                    if (!isCancelled()) {
                                        total += (long) nRead;
                                        // The percentage counts from zero. For example, 51200 of
                                        // 102400 bytes publishes 50.
                                        publishProgress((int) (total * 100 / fileLength));

                                        fileOutputStream.write(data, 0, nRead);
                                    }
                                } else break;
                            }
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            bufferedInputStream.close();
                            if (isCancelled()) {
                                versionFile.delete();
                            } else {
                                status = true;
                            }
                        } else {
                            status = isFontVersionfile;
                        }
                    }
                }
            } catch (IOException e) {
                if (versionFile != null)
                    versionFile.delete();
            }
            return status;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (textCircularProgressBar != null) {

                textCircularProgressBar.setProgress(values[0]);
                textCircularProgressBar.setVisibility(View.VISIBLE);

            }

            // onPreExecute runs before any progress update, so the HUD exists by the time this
            // line executes.
            progressDoalog.setProgress(values[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = KProgressHUD.create(mContext)
                    .setStyle(KProgressHUD.Style.PIE_DETERMINATE)
                    .setLabel(mContext.getString(R.string.search_title))
                    .setDetailsLabel("Downloading xmls");
            progressDoalog.show();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (textCircularProgressBar != null)
                textCircularProgressBar.setVisibility(View.GONE);
            if (progressDoalog != null && progressDoalog.isShowing())
                progressDoalog.dismiss();
            // On success the archive is extracted into the book folder with the outer
            // unzipDownloadfileNew. Each file from the "search" subfolder is copied up into the
            // book folder and the subfolder is deleted. The temporary archive is removed only when
            // the unzip reports success.
            if (aBoolean) {
                String path = currentBook.getbId() + "/searchTemp";
                String zipPath = AllConstantVariables.BOOK_DIR_PATH.concat(path);
                String pubId = currentBook.getbId();
                String actualPath = AllConstantVariables.BOOK_DIR_PATH + pubId;
                boolean status = unzipDownloadfileNew(zipPath, actualPath, currentBook);
                File file = new File(actualPath + "/search");
                if (file.exists()) {
                    for (File files : file.listFiles()) {
                        Utils.copyFiles(files.getAbsolutePath(), actualPath + "/" + files.getName());
                    }
                    Utils.DeleteDirectory(file);
                }
                if (status) {
                    File file1 = new File(zipPath);
                    file1.delete();
                }

            }
        }
    }

    /**
     * Saves the cover to BookPath + "cover.png" unless one already exists, creating the folder if
     * needed. It reads BookPath, so it must run after DownLoadZipfile.onPreExecute has set it.
     * Errors are printed and not passed on.
     */
    public void downloadCoverPage(ContentData currentDocument) {
        String bookPath = BookPath;
        File filePath = new File(bookPath + "cover.png");
        if (!new File(bookPath).exists()) {
            Utils.createNewDirectory(bookPath);
        }
        if (!filePath.exists()) {
            try {
                URL url = new URL(currentDocument.getThumbnailUrl().trim());
                HttpURLConnection conection = (HttpURLConnection) url.openConnection();
                conection.setDoInput(true);
                conection.connect();
                try (InputStream inputStream = conection.getInputStream();
                     FileOutputStream fileOutputStream = new FileOutputStream(bookPath + "cover.png")) {
                    String timpStr = Utils.getTimeStamp();

                    byte[] buffer = new byte[1024];
                    int length = 0;
                    // The copy stops at the first read that returns no bytes; the end of the
                    // stream returns -1.
                    while ((length = inputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, length);
                    }
                } finally {
                    conection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same download as downloadCoverPage, except that the URL is not trimmed and the book folder
     * is not created first.
     */
    public void downloadCoverPage1(ContentData currentDocument) {

        String bookPath = BookPath;
        File filePath = new File(bookPath + "cover.png");
        if (!filePath.exists()) {
            try {
                URL url = new URL(currentDocument.getThumbnailUrl());
                HttpURLConnection conection = (HttpURLConnection) url.openConnection();
                conection.setDoInput(true);
                conection.connect();
                InputStream inputStream = conection.getInputStream();
                String timpStr = Utils.getTimeStamp();

                FileOutputStream fileOutputStream = new FileOutputStream(bookPath + "cover.png");
                byte[] buffer = new byte[1024];
                int length = 0;
                while ((length = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, length);
                }
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The argument is compared with the current book's document id. A match cancels the running
     * download and lets cancelandStartTask advance the queue. An empty id clears the whole queue
     * first, so cancelandStartTask finds no entry and only closes the client and marks the book.
     * Any other id returns the task untouched.
     */
    public DownLoadZipfile getDownLoadZipfile(String publishId) {
        if (downLoadZipfile != null) {
            if (currentBook != null && currentBook.getDocumentId().equals(publishId)) {
                downLoadZipfile.cancelTask = true;
                downLoadZipfile.cancelandStartTask(currentBook);
            } else if (publishId.isEmpty()) {
                downLoadZipfile.cancelTask = true;
                application.map.clear();
                downLoadZipfile.cancelandStartTask(currentBook);
                return downLoadZipfile;
            }
            return downLoadZipfile;
        } else {
            return downLoadZipfile;
        }
    }

    /**
     * Decrypts the PDF password with the same token-derived key used for the zip password, stores
     * it in CouchbaseMain under the publish id and then starts the download with the
     * already-decrypted zip password. If decryption fails, no download starts.
     */
    public void putPdfPassword(ContentData contentData, BookPasswordContent bookPasswordContent, String bookpath, String zipPassword) {
        CouchbaseMain couchbaseMain = CouchbaseMain.getInstance(context);
        if (bookPasswordContent != null && bookPasswordContent.getPdfPassword() != null && !bookPasswordContent.getPdfPassword().equalsIgnoreCase("null")) {
            String nastoken = application.getNASToken();
            nastoken = nastoken.split("\\.")[0];
            application.decryptMessage(bookPasswordContent.getPdfPassword(), nastoken, new AesCallBack() {
                @Override
                public void sucessResult(String result) {
                    couchbaseMain.putPassword(contentData.getPublishId(), result.trim());
                    downLoadZipfile = new DownLoadZipfile(bookPasswordContent, zipPassword.trim());
                    downLoadZipfile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bookpath);
                }

                @Override
                public void failureResult(String result) {

                }
            });
        }
    }

    /**
     * Phases of a book download. setUpdate reads them to choose the progress label, and
     * doInBackground moves through them as each step begins.
     */
    enum Extraction {
        NONE,
        BOOK_DOWNLOAD,
        EXTRACTION,
        THUMBNAILS,
        SEARCH
    }

}
