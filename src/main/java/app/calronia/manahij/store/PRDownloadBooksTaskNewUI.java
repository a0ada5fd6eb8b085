/*
 * Runs a queue of book downloads through one shared instance. For each book it first asks for and
 * decrypts a zip password, then downloads the book zip with PRDownloader and extracts it on an
 * AsyncTask; PDF books also get a thumbnails zip and a search zip. The queue is application.map:
 * when a book finishes, fails or is cancelled, its entry is removed, the first remaining entry
 * becomes currentBook, and startDownload runs for it after a short Handler delay. Progress goes to
 * whichever status view matches bookDFrom and the current publish id, and each stage's status is
 * written to couchbaseMainmanager. Flags shared between UI callbacks and worker threads
 * (DownLoadZipfilePR, cancelFromOutSide, sZipException, downloadBookSuccess, timerCancel) decide
 * when extraction stops and whether it counts as a success.
 */
package app.calronia.manahij.store;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calronia.manahij.Inbox.ExportBook;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.ParseEleDataAndCreateDoc;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.books.Template;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.export.ExportTreeNodeBinder;
import app.calronia.manahij.export.ExportTreeNodeBinderNew;
import app.calronia.manahij.jsevaluator.interfaces.AesCallBack;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.parser.ParserToGetPages;
import app.calronia.manahij.store.adapters.VerticalListAdapter;
import app.calronia.manahij.store.interfaces.DownloadListener;
import app.calronia.manahij.store.interfaces.PasswordRequestCallback;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.ContentData;
import app.calronia.manahij.store_new.tasks.BookPasswordContent;
import app.calronia.manahij.store_new.tasks.PasswordRequestNew;

import com.couchbase.lite.CouchbaseMain;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.request.DownloadRequest;
import com.google.protobuf.StoreActivityGrpcNewUi;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kr.pe.burt.android.lib.androidoperationqueue.AndroidOperation;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.progress.ProgressMonitor;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

import page.BookDownloadStatus;
import page.CreationsType;

public class PRDownloadBooksTaskNewUI {

    /**
     * Created lazily by getInstance, so every screen that starts, cancels or observes a download
     * works with the same fields and the same current book.
     */
    private static PRDownloadBooksTaskNewUI instance = null;
    /**
     * Inbox progress bars keyed by string; this class does not read them, it only hands the map to
     * the success callbacks when a book with enrichment finishes.
     */
    private HashMap<String, ArrayList<CircleProgressBar>> allBInboxProgressMap;
    CouchbaseMain couchbaseMainmanager;
    LorrobexApplication application;
    ArrayList<Template.TemplateDetails> templates;
    public TextView downloadText;
    private LorrobexTextView refTextView;
    private RoundedHorizontalProgressBar refProgressBar;
    DownloadCallBackListener downloadCallBackListener;
    HashMap<String, ArrayList<RelativeLayout>> circular_Progress;
    /**
     * Head of the download queue. setCurrentBook replaces it whenever the queue advances, and
     * nearly every callback reads this field rather than its own argument, so a callback that
     * fires after the queue moved sees the next book.
     */
    public ContentData currentBook;
    private View.OnClickListener cancelListener;
    private DownloadStatusCustomView statusRelativeLayout;
    /**
     * Selects the view family that updateProgress and dismissProgress touch. Both switch on it
     * with no null check, so it must be set before any download or cancel reaches them.
     */
    private BookFrom bookDFrom;
    private HashMap<String, ArrayList<DownloadStatusCustomViewToList>> multiViewsinList;
    private HashMap<String, ArrayList<DownloadStatusCustomView>> progressViewList;
    private DownloadStatusCustomViewToList downloadStatusRelativeLayoutListView;
    private DownloadStatusCustomViewToInbox downloadStatusRelativeLayoutInbox;
    private VerticalListAdapter.DownloadCallBack verticalCallBack;
    private ExportBook enrichment;
    private DownloadListener enrichmentCallBack;
    private DownloadBookCallBackNew successCallBackNew;
    private DownloadCreatedBookCallBackNew successCallBackforCreations;
    private InboxDetailResponse.ExportsByPublishId enrichmentFromRetrofit_Indox;
    private String enrichmentId;
    /**
     * Stage shown to the user: PASSWOED while the password is requested, BOOK_DOWNLOAD while bytes
     * arrive, EXTRACTION while unzipping. setUpdate turns it into text, and the status views
     * receive it with every percent.
     */
    public Extraction extractionState;
    private ExportTreeNodeBinder.ViewHolder inboxHolder;
    private ExportTreeNodeBinderNew.ViewHolder inboxHolderr;
    /**
     * bookPath is the book's folder. startDownload sets it with a trailing slash and
     * startCreateBookZipDownload without one; callers append "/" and a file name either way.
     * bookfilePath is set by ExtractBookZipFile and later deleted in its onPostExecute.
     */
    String bookPath, bookfilePath;
    Template.TemplateDetails templateDetails;
    private DocumentBook documentObject;
    Context mContext;
    /**
     * Set when BOOK_DIR_PATH is null at startDownload. ExtractBookZipFile.onPostExecute then
     * returns right after hiding progress, so the queue does not advance and no callbacks fire.
     */
    Boolean isBookpathNull = false;
    /**
     * Timer that polls the zip4j progress monitor during extraction. publishProgresMonitor may
     * replace it with a new instance, and every extraction end or cancel path cancels it.
     */
    Timer t = new Timer();
    boolean isPaused = false;
    /**
     * Last percent sent to the views. It starts at -1 so the first callback, even at 0%, is drawn;
     * after that the download only redraws when the whole-number percent changes.
     */
    long prevProgress = -1;
    /**
     * Reason passed to getDownLoadZipfile ("cancel", "bookinfo", "inbox" or "signout"). The book
     * download's onCancel listener reads it later to choose between advancing the queue and
     * clearing it.
     */
    String isd,bookInfoDeletion="";
    /**
     * bookCanceled stops the password callbacks from starting a download after a cancel.
     * startThumbDownload is set when a zip cannot be opened and allows thumbnails to be downloaded
     * again. downloadBookSuccess is set by onDownloadComplete and consumed by ExtractBookZipFile.
     * DownLoadZipfilePR and cancelFromOutSide stop the unzip loop between entries.
     */
    boolean bookCanceled = false, thumbsDownload = false, thumbsDownloadZip = false, startThumbDownload = false,
            downloadBookSuccess=false,downloadExctractBookSuccess=false,
            DownLoadZipfilePR = false,cancelFromOutSide=false;
    /**
     * Publish id of the book most recently removed from the queue by ExtractBookZipFile, passed as
     * the second argument of updateProgressForDownload.
     */
    String preCurrentBookId = "";
    /**
     * startBooksDownload is set when the book zip cannot be opened, which makes ZipExtClass delete
     * the zip and download it again. sZipException marks any zip error, or an outside cancel,
     * during book extraction; it blocks success marking and the deletion of the downloaded files.
     */
    boolean startBooksDownload=false,sZipException=false;
    /**
     * Screen that started the download; updateProgress and dismissProgress use it to choose which
     * status view to update.
     */
    public enum BookFrom {
        NONE, SHELF_GRID, SHELF_LIST, STORE_LIST, STORE_GRID, BOOKS, INBOX, LINK
    }

    /**
     * Shared with the four-argument unzip. progressMonitor is read by the polling timer and
     * stopped by cancelAllTasks in the cancel paths. zipFile is set to null when extraction is
     * cancelled.
     */
    ProgressMonitor progressMonitor = null;
    ZipFile zipFile = null;

    boolean unzippedAllfiles=false;
    /**
     * Ids returned by PRDownloader for the book, search and thumbnails requests. They are used to
     * query status and to pause, resume or cancel, and keep their old values after a download ends
     * until a new request replaces them.
     */
    int downloadIdBook,downloadIdXml,downloadIdThumbs;
    /**
     * References to running tasks, kept so getDownLoadZipfile and killDownloadTask can cancel
     * them.
     */
    processSearchXmlDownload processSearchXmlDownload;
    processThumbsDownload processThumbsDownload;
    ZipExtClass exbook;
    ThumbsExtraction thumbsExtraction;

    ExtractBookZipFile extractBookZipFile;
    /**
     * Synchronized so two threads calling at the same time cannot each create an instance;
     * setContext must still be called before downloads, because the store and application
     * references are null until then.
     */
    public static synchronized PRDownloadBooksTaskNewUI getInstance() {
        if (instance == null) {
            instance = new PRDownloadBooksTaskNewUI();
        }
        return instance;
    }

    public ExportBook getEnrichment() {
        return enrichment;
    }

    public InboxDetailResponse.ExportsByPublishId getEnrichmentFromRetrofit_Indox() {
        return enrichmentFromRetrofit_Indox;
    }

    public void setEnrichmentFromRetrofit_Indox(InboxDetailResponse.ExportsByPublishId enrichmentFromRetrofit_Indox) {
        this.enrichmentFromRetrofit_Indox = enrichmentFromRetrofit_Indox;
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

    public void setSuccessCallBack(DownloadBookCallBackNew successCallBackNew) {
        this.successCallBackNew = successCallBackNew;
    }

    public void setEnrichmentCallBack(DownloadListener enrichmentCallBack) {
        this.enrichmentCallBack = enrichmentCallBack;
    }

    public void setEnrichment(ExportBook enrichment) {
        this.enrichment = enrichment;
    }

    /**
     * Sends the current publish id as both arguments, so currentBook must be non-null whenever a
     * listener is registered.
     */
    public void setREfreshViews() {
        if (downloadCallBackListener != null) {
            downloadCallBackListener.updateProgressForDownload(currentBook.getPublishId(), currentBook.getPublishId());
        }
        LorrobexApplication.getInstance().setBookUpdatedNewly(true);
    }

    public DocumentBook getDocumentObject() {
        return documentObject;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Besides the context, this sets couchbaseMainmanager and application. Almost every download
     * path dereferences application directly, so this call has to come first.
     */
    public void setContext(Context mContext) {
        this.mContext = mContext;
        couchbaseMainmanager = CouchbaseMain.getInstance(getContext());
        application = (LorrobexApplication) mContext.getApplicationContext();
    }

    public DownloadCallBackListener getDownloadCallBackListener() {
        return downloadCallBackListener;
    }

    public void setDownloadCallBackListener(DownloadCallBackListener callbackListener) {
        this.downloadCallBackListener = callbackListener;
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

    public void setDownloadText(TextView textview) {
        this.downloadText = null;
        this.downloadText = textview;
    }

    public void setCircularProgressBarList(HashMap<String, ArrayList<RelativeLayout>> all_circular_Progress) {
        this.circular_Progress = all_circular_Progress;
    }

    public HashMap<String, ArrayList<RelativeLayout>> getCircular_Progresslist() {
        return circular_Progress;
    }

    public void setTemplate(Template.TemplateDetails templateDetails, ArrayList<Template.TemplateDetails> templates) {
        this.templateDetails = templateDetails;
        this.templates = templates;
    }

    public void setDocumentObject(DocumentBook documentObject) {
        this.documentObject = documentObject;
    }

    /**
     * Does nothing unless the book has a search XML URL; prXmlDownload writes search.zip under the
     * bookPath field.
     */
    public void downloadXmlDownload(ContentData currentBook, String bookPath) {
        if (currentBook.getXmlSearchUrl() != null)
            prXmlDownload(currentBook);
    }

    /**
     * Only PDF books have thumbnails. A non-empty thumbnails folder is deleted first, then
     * prThumbsDownload either toggles an existing request or starts a new one.
     */
    public void downloadThumbsDownload(ContentData currentBook, String bookPath) {
        if (currentBook.getType() != null && currentBook.getType().equalsIgnoreCase(CreationsType.PDF.toString())) {
            String thumbsDir = AllConstantVariables.BOOK_DIR_PATH + currentBook.getPublishId() + "/thumbnails/";
            File thumbnailDir = new File(thumbsDir);
            if (thumbnailDir.exists() && thumbnailDir.list() != null && thumbnailDir.list().length > 0) {
                thumbnailDir.delete();
            }
            prThumbsDownload(currentBook);
        }
    }

    /**
     * Runs the thumbnails unzip on the calling thread; ThumbsExtraction does the same work in the
     * background. If thumbnails.zip is missing, the download is started again. If unzipping fails
     * because the archive could not be opened, the zip is deleted and downloaded again. Otherwise
     * the zip is deleted and thumbsStatus is set to EXTRACT_SUCESS.
     */
    public void extractThumbs(ContentData book, String bookpath) {
        String thumbsDir = AllConstantVariables.BOOK_DIR_PATH + book.getPublishId() + "/thumbnails/";
        String thumbsFile = bookpath + "/thumbnails.zip";
        File zipFolder = new File(thumbsDir);
        if (!zipFolder.exists()) {
            Utils.createNewDirectory(thumbsDir);
        }
        File thumbnailDir = new File(thumbsDir);
        if (thumbnailDir.exists() && thumbnailDir.list() != null && thumbnailDir.list().length > 0) {
            thumbnailDir.delete();
        }
        File f = new File(thumbsFile);
        if (f.exists()) {
            boolean isunZipSuccess;
            // Thumbnails use the same zip password that startDownload stored for the book under
            // the key "zipPassword".
            isunZipSuccess = unzipDownloadfile(thumbsFile, thumbsDir, couchbaseMainmanager.getBookPassword(book.getDocumentId(), "zipPassword"));
            // The three-argument unzip returns false with startThumbDownload set only when it
            // cannot open the archive, so only that case retries. A failure without that flag goes
            // to the success branch.
            if (!isunZipSuccess && startThumbDownload) {
                f.delete();
                downloadThumbsDownload(book, bookpath);

            } else {
                f.delete();
                if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                    couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "thumbsStatus", BookDownloadStatus.EXTRACT_SUCESS);
                }
            }
        } else {
            downloadThumbsDownload(book, bookpath);
        }
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public View.OnClickListener getCancelListener() {
        return cancelListener;
    }

    public void setStatusRelativeLayout(DownloadStatusCustomView statusRelativeLayout) {
        this.statusRelativeLayout = statusRelativeLayout;
    }

    public DownloadStatusCustomView getStatusRelativeLayout() {
        return statusRelativeLayout;
    }

    public void setBookDFrom(BookFrom bookDFrom) {
        this.bookDFrom = bookDFrom;
    }

    public BookFrom getBookDFrom() {
        return bookDFrom;
    }

    public void setDownloadStatusRelativeLayoutListView(DownloadStatusCustomViewToList downloadStatusRelativeLayoutListView) {
        this.downloadStatusRelativeLayoutListView = downloadStatusRelativeLayoutListView;
    }

    public DownloadStatusCustomViewToList getDownloadStatusRelativeLayoutListView() {
        return downloadStatusRelativeLayoutListView;
    }

    public void setProgressViewList(HashMap<String, ArrayList<DownloadStatusCustomView>> downloadStatusRelativeLayoutList) {
        this.progressViewList = downloadStatusRelativeLayoutList;
    }

    public HashMap<String, ArrayList<DownloadStatusCustomView>> getProgressViewList() {
        return progressViewList;
    }

    public void setVerticalCallBack(VerticalListAdapter.DownloadCallBack verticalCallBack) {
        this.verticalCallBack = verticalCallBack;
    }

    public VerticalListAdapter.DownloadCallBack getVerticalCallBack() {
        return verticalCallBack;
    }

    public void setMultiViewsinList(HashMap<String, ArrayList<DownloadStatusCustomViewToList>> multiViewsinList) {
        this.multiViewsinList = multiViewsinList;
    }

    public HashMap<String, ArrayList<DownloadStatusCustomViewToList>> getMultiViewsinList() {
        return multiViewsinList;
    }

    public void setInboxHolder(ExportTreeNodeBinder.ViewHolder inboxHolder) {
        this.inboxHolder = inboxHolder;
    }

    public ExportTreeNodeBinder.ViewHolder getInboxHolder() {
        return inboxHolder;
    }

    public ExportTreeNodeBinderNew.ViewHolder getInboxHolderr() {
        return inboxHolderr;
    }

    public void setInboxHolderr(ExportTreeNodeBinderNew.ViewHolder inboxHolderr) {
        this.inboxHolderr = inboxHolderr;
    }

    public DownloadStatusCustomViewToInbox getDownloadStatusRelativeLayoutInbox() {
        return downloadStatusRelativeLayoutInbox;
    }

    public void setDownloadStatusRelativeLayoutInbox(DownloadStatusCustomViewToInbox downloadStatusRelativeLayoutInbox) {
        this.downloadStatusRelativeLayoutInbox = downloadStatusRelativeLayoutInbox;
    }

    public DownloadCreatedBookCallBackNew getSuccessCallBackforCreations() {
        return successCallBackforCreations;
    }

    public void setSuccessCallBackforCreations(DownloadCreatedBookCallBackNew successCallBackforCreations) {
        this.successCallBackforCreations = successCallBackforCreations;
    }

    /**
     * Used when extraction finds no usable zip. It records the book and folder, shows "requesting"
     * at 0, and calls prBookDownload directly, skipping the password request because the password
     * is already stored.
     */
    public void downloadBookDownload(ContentData currentBook, String bookPath) {
        setCurrentBook(currentBook);
        this.bookPath = bookPath;
        extractionState = Extraction.PASSWOED;
        updateProgress(0);
        prBookDownload(currentBook);
    }

    /**
     * Extracts a zip already on disk through ZipExtClass. DownLoadZipfilePR is cleared first,
     * because a cancel left over from an earlier book would otherwise stop the new unzip loop at
     * its first entry.
     */
    public void extractBook(ContentData currentBook, String bookinfo) {
        DownLoadZipfilePR = false;
        extractionState = Extraction.EXTRACTION;
        updateProgress(0);
        exbook = new ZipExtClass(currentBook, bookinfo);
        exbook.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Starts the head of the queue: resets progress, creates the book folder, requests and
     * decrypts the zip password, and only then downloads the book. For PDF books the thumbnails
     * and search downloads start at once, in parallel with the password request.
     */
    public void startDownload(String bookinfo) {
        // Clears the previous book's recent progress and any cancel flag left from it, so the new
        // password callbacks are not ignored.
        application.setUpdRecentProgress(0);
        bookCanceled = false;
        application.setIsDownloading(true);
        // With no base directory, bookPath keeps its old value and isBookpathNull makes the
        // extraction's onPostExecute stop early.
        if (AllConstantVariables.BOOK_DIR_PATH != null) {
            Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH);
            bookPath = AllConstantVariables.BOOK_DIR_PATH + currentBook.getPublishId() + "/";
            Utils.createNewDirectory(bookPath);
            isBookpathNull = false;
        } else {
            isBookpathNull = true;
        }
        extractionState = Extraction.PASSWOED;
        if (getRefProgressBar() != null) {
            getRefProgressBar().setAnimation(false);
        }
        updateProgress(0);
        // The book zip is only requested once its password has been decrypted and stored
        passwordRequest = new PasswordRequestNew(mContext, currentBook, null, new PasswordRequestCallback() {
            @Override
            public Void passwordRequestCallback(BookPasswordContent bookPasswordContent) {
                // A password that is missing, empty or the text "null" (a book she may not
                // download) starts no download: the book leaves the queue and the next one starts.
                if (bookPasswordContent != null && bookPasswordContent.getZipPassword() != null && !bookPasswordContent.getZipPassword().equalsIgnoreCase("null") && !bookPasswordContent.getZipPassword().isEmpty()) {
                    // The decryption call receives the first dot-separated segment of the
                    // application's NAS token; there must be a token, or the split and index fail.
                    String decriptionTokenNas = application.getNASToken();
                    String[] vd = decriptionTokenNas.split("\\.");
                    application.decryptMessage(bookPasswordContent.getZipPassword(), vd[0], new AesCallBack() {
                        @Override
                        public void sucessResult(String resultValue) {
                            // The decrypt result arrives asynchronously, so a cancel made during
                            // decryption is honoured here and the book download never starts.
                            if (!bookCanceled) {
                                if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                                    // The zip password is stored trimmed under the document id;
                                    // the extraction tasks read it back from couchbaseMainmanager
                                    // by the same key.
                                    couchbaseMainmanager.InsertBookPassword(currentBook.getDocumentId(), "zipPassword", resultValue.trim());
                                }
                                // The PDF password is decrypted separately. Its result is not
                                // awaited, and the book download starts at once.
                                if (bookPasswordContent != null && bookPasswordContent.getPdfPassword() != null && !bookPasswordContent.getPdfPassword().equalsIgnoreCase("null") && !bookPasswordContent.getPdfPassword().isEmpty()) {
                                    putPdfPassword(currentBook, bookPasswordContent, bookinfo, resultValue.trim());
                                }
                                // Clearing the request before starting the download tells
                                // getDownLoadZipfile that no password request is left to cancel.
                                passwordRequest = null;
                                prBookDownload(currentBook);
                            } else {
                                dismissProgress();
                            }
                        }

                        @Override
                        public void failureResult(String failureMessage) {
                            if (!bookCanceled) {
                                passwordRequest = null;
                                // A decrypt failure drops the book: its progress view is reset, it
                                // leaves the queue, and the next queued book starts after one
                                // second.
                                cancelandStartTask(currentBook, "1");
                            } else {
                                dismissProgress();
                            }
                        }
                    });
                } else {
                    passwordRequest = null;
                    cancelandStartTask(currentBook, "1");
                }
                return null;
            }
        });
        passwordRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // These requests do not depend on the password request above; the thumbnails archive is
        // unzipped later with whatever zip password is stored by then.
        if (currentBook.getType() != null && currentBook.getType().equalsIgnoreCase(CreationsType.PDF.toString())) {
            prThumbsDownload(currentBook);
            if (currentBook.getXmlSearchUrl() != null) {
                prXmlDownload(currentBook);
            }
        }
    }

    /**
     * While isPaused is true, updateProgress draws nothing, even though downloads and extraction
     * keep running.
     */
    public void setToResumeExtractionBook(boolean paused) {
        isPaused = paused;
    }

    /**
     * Acts on the last book request only; the thumbnails and search downloads are not paused.
     */
    public void setToPauseDownloadingBook() {
        PRDownloader.pause(downloadIdBook);
    }

    public void setToResumeDownloadingBook() {
        PRDownloader.resume(downloadIdBook);
    }

    /**
     * Used for created books: the zip is downloaded without a password request, and bookPath has
     * no trailing slash here.
     */
    public void startCreateBookZipDownload(String bookinfo) {
        bookPath = AllConstantVariables.BOOK_DIR_PATH + currentBook.getPublishId();
        prBookDownload(currentBook);
    }


    // A running download is paused and a paused one resumed instead of starting a new one
    private void prBookDownload(ContentData book) {
        // A new download clears the outside-cancel flag, so its later extraction is not stopped by
        // an earlier cancel.
        DownLoadZipfilePR = false;
        book.setIsDownloading("downloading");
        if (com.downloader.Status.RUNNING == PRDownloader.getStatus(downloadIdBook)) {
            PRDownloader.pause(downloadIdBook);
            return;
        }
        if (com.downloader.Status.PAUSED == PRDownloader.getStatus(downloadIdBook)) {
            PRDownloader.resume(downloadIdBook);
            return;
        }
        // The status is set to failed before the request starts, so an interrupted or killed
        // download stays marked failed until onDownloadComplete records success.
        if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
            couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "bookStatus", BookDownloadStatus.DOWNLOAD_FAIL);
        }
        // The zip is saved as <publishId>.zip in the book's folder, which is the exact name
        // ZipExtClass and ExtractBookZipFile look for under bookPath.
        String dirPath = AllConstantVariables.BOOK_DIR_PATH + book.getPublishId() + "/";
        String zipUrl=book.getZipUrl();
        // Share links that match either prefix and carry an id= parameter are rewritten to a
        // files-API media URL; any other URL is downloaded as given.
        if ((zipUrl.contains("https://drive.google.app.calronia.manahij") || zipUrl.contains("https://docs.google.app.calronia.manahij")) && zipUrl.contains("id=")) {
            // The text after the first "id=" is taken and cut at the first "&". For example
            // "...open?id=AB12&usp=x" gives "AB12".
            String id = book.getZipUrl().split("id=")[1];
            if (id != null && id.contains("&")) {
                id = id.split("&")[0];
            }
            // The key is decrypted from a string resource at each call and put into the query
            // together with alt=media, so the response body is the file's content.
            zipUrl = "https://www.googleapis.app.calronia.manahij/drive/v3/files/" + id + "/?key=" + UserFunctions.decriptString(mContext.getString(R.string.crypt_drive_download_key)) + "&alt=media";
        }
        DownloadRequest request =PRDownloader.download(zipUrl, dirPath, book.getPublishId() + ".zip").build();
        // 60000 ms, so a connection that is not made within 60 seconds ends in onError.
        request.setConnectTimeout(60000);
        // The returned id replaces downloadIdBook, so later status, pause, resume and cancel calls
        // target this request.
        downloadIdBook=request.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                    }
                }).setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        // Runs after PRDownloader.cancel on this request: the view is reset, the
                        // book is marked failed, and the reason saved by getDownLoadZipfile
                        // decides what happens next.
                        dismissProgress();

                        if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                            couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "bookStatus", BookDownloadStatus.DOWNLOAD_FAIL);
                        }
                        Utils.isNetworkAvailable(mContext, true);
                        extractBookZipFile = null;
                        // "bookinfo", "inbox" and "cancel" drop the current book and start the
                        // next one; "signout" empties the whole queue and the inbox export map and
                        // sends downloadCancel. Any other reason does nothing further.
                        switch (bookInfoDeletion) {
                            case "bookinfo": {
                                if (application != null && application.map != null) {
                                    cancelandStartTask(currentBook, "2");
                                }
                            }
                            break;
                            case "cancel": {
                                cancelandStartTask(currentBook, "cancel");
                            }
                            break;

                            case "inbox": {
                                if (application != null && application.map != null) {
                                    cancelandStartTask(currentBook, "2");
                                }
                            }
                            break;
                            case "signout": {

                                if (application != null && application.map != null) {
                                    application.map.clear();
                                }
                                if (downloadCallBackListener != null) {
                                    downloadCallBackListener.downloadCancel();
                                }
                                if (application.mappingprogressNew != null && application.mappingprogressNew.size() > 0) {
                                    application.mappingprogressNew.clear();
                                }
                            }
                            break;


                        }
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(com.downloader.Progress progress) {
                        // Whole-number percent of bytes received; 2,500,000 of 10,000,000 bytes
                        // gives 25.
                        long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                        // Many byte callbacks map to the same percent, so the views are redrawn at
                        // most once per percent step.
                        if (prevProgress != progressPercent) {
                            prevProgress = progressPercent;
                            timer = false;
                            if (getRefProgressBar() != null) {
                                getRefProgressBar().setAnimation(false);
                            }
                            // The first real progress switches the label from "requesting" to a
                            // percent, and timer is cleared so the timer-driven display stops.
                            extractionState = Extraction.BOOK_DOWNLOAD;
                            updateProgress((int) progressPercent);
                        }
                    }
                }).start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Marks the book download as successful and sets downloadBookSuccess.
                        // ExtractBookZipFile does nothing unless that flag is set, and it clears
                        // the flag at its start.
                        if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                            couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "bookStatus", BookDownloadStatus.DOWNLOAD_SUCESS);
                        }
                        downloadBookSuccess = true;
                        cancelFromOutSide = false;
                        updateProgress(0);
                        // The empty password is only a starting value; doInBackground reads the
                        // real one from the store. The constructor sets bookStatus to
                        // DOWNLOAD_FAIL right after the success written above, so the stored
                        // status reads failed until extraction records EXTRACT_SUCESS.
                        extractBookZipFile = new ExtractBookZipFile("");
                        extractBookZipFile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // Connection and server errors each show their own dialog, and both can
                        // appear for one error. Other errors show no dialog.
                        if (error.isConnectionError()) {
                            UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.server), mContext.getResources().getString(R.string.connection_error), mContext.getResources().getString(R.string.ok), "", 0, null, true);
                        }
                        if (error.isServerError()) {
                            UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.server), mContext.getResources().getString(R.string.servererror), mContext.getResources().getString(R.string.ok), "", 0, null, true);
                        }
                        // Unlike a cancel, an error ends the whole queue: application.map and the
                        // inbox export map are cleared, and listeners get downloadCancel instead
                        // of the next book starting.
                        if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                            couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "bookStatus", BookDownloadStatus.DOWNLOAD_FAIL);
                        }
                        dismissProgress();
                        if (application != null && application.map != null) {
                            application.map.clear();
                        }
                        if (downloadCallBackListener != null) {
                            downloadCallBackListener.downloadCancel();
                        }
                        LorrobexApplication.getInstance().setBookUpdatedNewly(true);
                        if (application != null && application.mappingprogressNew != null && application.mappingprogressNew != null && application.mappingprogressNew.size() > 0) {
                            application.mappingprogressNew.clear();
                        }
                        // The inbox is refreshed only when the download came from the inbox and
                        // the context is MainActivity.
                        if (getBookDFrom() != null && getBookDFrom().equals(BookFrom.INBOX) && mContext instanceof MainActivity) {
                            ((MainActivity) mContext).invalidateInbox();
                        }

                    }
                });
    }


    /**
     * Shows a percent or stage on the view for bookDFrom, but only if that view's tag equals the
     * current publish id. The shelf grid and shelf list fall back to the lists of views registered
     * per publish id. BOOKS uses the reference progress bar and text view. NONE and a paused state
     * draw nothing.
     */
    private void updateProgress(int progress) {
        if (!isPaused) {
            switch (getBookDFrom()) {
                case SHELF_GRID: {
                    if (getStatusRelativeLayout() != null && getStatusRelativeLayout().getTag() != null) {
                        // The tag check keeps a recycled view that now shows another book from
                        // receiving this book's progress.
                        if (getStatusRelativeLayout().getTag().equals(currentBook.getPublishId())) {
                            getStatusRelativeLayout().setVisibility(View.VISIBLE);
                            // The cancel listener is set again at every update, so tapping a
                            // progress view always calls the caller's current cancel handler.
                            getStatusRelativeLayout().setOnClickListener(getCancelListener());
                            getStatusRelativeLayout().updateBookDownloadingState(extractionState, progress);
                        }
                    } else if (getProgressViewList() != null && !getProgressViewList().isEmpty()) {
                        if (getProgressViewList().get(currentBook.getPublishId()) != null) {
                            ArrayList<DownloadStatusCustomView> views = getProgressViewList().get(currentBook.getPublishId());
                            for (DownloadStatusCustomView view : views) {
                                if (view.getTag().equals(currentBook.getPublishId())) {
                                    view.setVisibility(View.VISIBLE);
                                    view.setOnClickListener(getCancelListener());
                                    view.updateBookDownloadingState(extractionState, progress);
                                }
                            }
                        }
                    }
                }
                break;
                case STORE_GRID:
                case LINK: {
                    if (getStatusRelativeLayout() != null && getStatusRelativeLayout().getTag() != null) {
                        if (getStatusRelativeLayout().getTag().equals(currentBook.getPublishId())) {
                            getStatusRelativeLayout().setVisibility(View.VISIBLE);
                            getStatusRelativeLayout().setOnClickListener(getCancelListener());
                            getStatusRelativeLayout().updateBookDownloadingState(extractionState, progress);
                        }
                    }
                }
                break;
                case SHELF_LIST: {
                    if (getDownloadStatusRelativeLayoutListView() != null && getDownloadStatusRelativeLayoutListView().getTag() != null) {
                        if (getDownloadStatusRelativeLayoutListView().getTag().equals(currentBook.getPublishId())) {
                            getDownloadStatusRelativeLayoutListView().setVisibility(View.VISIBLE);
                            getDownloadStatusRelativeLayoutListView().setOnClickListener(getCancelListener());
                            getDownloadStatusRelativeLayoutListView().updateBookDownloadingState(extractionState, progress);
                        }
                    } else if (getMultiViewsinList() != null && !getMultiViewsinList().isEmpty()) {
                        if (getMultiViewsinList().get(currentBook.getPublishId()) != null) {
                            ArrayList<DownloadStatusCustomViewToList> views = getMultiViewsinList().get(currentBook.getPublishId());
                            for (DownloadStatusCustomViewToList list : views) {
                                if (list.getTag().equals(currentBook.getPublishId())) {
                                    list.setVisibility(View.VISIBLE);
                                    list.setOnClickListener(getCancelListener());
                                    list.updateBookDownloadingState(extractionState, progress);
                                }
                            }
                        }
                    }
                }
                break;
                case STORE_LIST: {
                    if (getDownloadStatusRelativeLayoutListView() != null && getDownloadStatusRelativeLayoutListView().getTag() != null) {
                        if (getDownloadStatusRelativeLayoutListView().getTag().equals(currentBook.getPublishId())) {
                            getDownloadStatusRelativeLayoutListView().setVisibility(View.VISIBLE);
                            getDownloadStatusRelativeLayoutListView().setOnClickListener(getCancelListener());
                            getDownloadStatusRelativeLayoutListView().updateBookDownloadingState(extractionState, progress);
                        }
                    }
                }
                break;
                case INBOX: {
                    if (getDownloadStatusRelativeLayoutInbox() != null && getDownloadStatusRelativeLayoutInbox().getTag() != null) {
                        if (getDownloadStatusRelativeLayoutInbox().getTag().equals(currentBook.getPublishId())) {
                            getDownloadStatusRelativeLayoutInbox().setVisibility(View.VISIBLE);
                            // Only the inbox view checks the listener for null before setting it,
                            // so an existing click handler stays when none was supplied.
                            if (getCancelListener() != null) {
                                getDownloadStatusRelativeLayoutInbox().setOnClickListener(getCancelListener());
                            }
                            getDownloadStatusRelativeLayoutInbox().updateBookDownloadingState(extractionState, progress);
                        }
                    }
                }
                break;
                case BOOKS: {
                    if (getRefTextView() != null) {
                        // The text set here is replaced right away by setUpdate inside
                        // updateRefProgress, which writes a percent, "extracting" or "requesting"
                        // depending on extractionState.
                        getRefTextView().setText("Downloading..");
                    }
                    updateRefProgress(progress, View.VISIBLE);
                }
                break;
                case NONE:
                    break;
            }
        }
    }

    /**
     * Drops a book and starts the next one after 500 ms. Unlike cancelandStartTask, it does not
     * reset the progress view or send downloadCancel, and for inbox downloads it casts the context
     * to MainActivity to refresh the inbox.
     */
    private void cancelandDownloadTask(ContentData book) {
        ContentData currentD = new ContentData();
        // The book is marked as downloaded even though it is being dropped.
        book.setDownloaded(true);
        // Nothing moves unless the book is still in the queue; otherwise only the inbox export
        // entries are cleaned up.
        if (application.map.get(book.getPublishId()) != null) {
            book.setIsDownloading("");
            application.map.remove(book.getPublishId());
            if (application.map.size() > 0) {
                // Only the first entry the map's iterator returns is used; it becomes currentBook,
                // and its final state is "requesting", because the second call replaces
                // "downloading".
                for (Map.Entry<String, ContentData> item : application.map.entrySet()) {
                    currentD = item.getValue();
                    currentD.setIsDownloading("downloading");
                    currentD.setIsDownloading("requesting");
                    setCurrentBook(currentD);
                    break;
                }
                final ContentData finalBook = currentD;
                // Handler() is bound to the calling thread's Looper, so this path must run on a
                // thread that has one, as the main thread does.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The queued book's getmPath is passed as startDownload's bookinfo, and
                        // startDownload uses the new currentBook set above.
                        startDownload(finalBook.getmPath());
                    }
                }, 500);
                // The next book's view shows "requesting" at 0 right away, without waiting for the
                // delayed start.
                extractionState = Extraction.PASSWOED;
                updateProgress(0);
            }
        }
        if (application.mappingprogressNew != null && application.mappingprogressNew.size() > 0) {
            // Iterating a copy of the values lets entries be removed from mappingprogressNew
            // inside the loop. Every export with the same publish id is removed, keyed by its
            // export id.
            for (InboxDetailResponse.ExportsByPublishId exportsByPublishId : new ArrayList<>(application.mappingprogressNew.values())) {
                if (exportsByPublishId.getPublishId().equals(book.getPublishId())) {
                    application.mappingprogressNew.remove(exportsByPublishId.getExportId());
                }
            }
        }
        if (getBookDFrom() != null && getBookDFrom().equals(BookFrom.INBOX)) {
            ((MainActivity) mContext).invalidateInbox();
        }
    }

    /**
     * dismissProgress runs first, while currentBook is still the dropped book, because the views
     * it resets are matched by currentBook's publish id; once setCurrentBook runs below, they
     * would be the next book's.
     */
    private void cancelandStartTask(ContentData book, final String requestCode) {
        dismissProgress();

        ContentData currentD = new ContentData();
        book.setDownloaded(true);
        if (application.map.get(book.getPublishId()) != null) {
            book.setIsDownloading("");
            application.map.remove(book.getPublishId());
            if (application.map.size() > 0) {
                for (Map.Entry<String, ContentData> item : application.map.entrySet()) {
                    currentD = item.getValue();
                    currentD.setIsDownloading("downloading");
                    currentD.setIsDownloading("requesting");
                    setCurrentBook(currentD);
                    break;
                }
                final ContentData finalBook = currentD;
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startDownload(finalBook.getmPath());
                    }
                }, 1000);

                if (downloadCallBackListener != null) {
                    downloadCallBackListener.downloadCancel();

                }
                extractionState = Extraction.PASSWOED;
                updateProgress(0);
            }
        }
        if (application.mappingprogressNew != null && application.mappingprogressNew.size() > 0) {
            for (InboxDetailResponse.ExportsByPublishId exportsByPublishId : new ArrayList<>(application.mappingprogressNew.values())) {
                if (exportsByPublishId.getPublishId().equals(book.getPublishId())) {
                    application.mappingprogressNew.remove(exportsByPublishId.getExportId());
                }
            }
        }
    }


    /**
     * Downloads search.zip into bookPath. A second call while this request is running pauses it,
     * and a call while paused resumes it. xmlStatus is set to failed first and becomes
     * DOWNLOAD_SUCESS only on completion; this path records only status and does not unzip the
     * file.
     */
    private void prXmlDownload(ContentData currentBook) {
        if (com.downloader.Status.RUNNING == PRDownloader.getStatus(downloadIdXml)) {
            PRDownloader.pause(downloadIdXml);
            return;
        }
        if (com.downloader.Status.PAUSED == PRDownloader.getStatus(downloadIdXml)) {
            PRDownloader.resume(downloadIdXml);
            return;
        }
        String dirPath = bookPath + "/";
        if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
            couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "xmlStatus", BookDownloadStatus.DOWNLOAD_FAIL);
        }
        String searchZipPath = bookPath + "/search.zip";
        downloadIdXml = PRDownloader.download(currentBook.getXmlSearchUrl(),bookPath + "/", "search.zip").build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                            couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "xmlStatus", BookDownloadStatus.DOWNLOAD_FAIL);
                        }
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(com.downloader.Progress progress) {

                    }
                }).start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {

                        if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                            couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "xmlStatus", BookDownloadStatus.DOWNLOAD_SUCESS);
                        }
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                            couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "xmlStatus", BookDownloadStatus.DOWNLOAD_FAIL);
                        }

                    }
                });
    }

    /**
     * Downloads thumbnails.zip into bookPath, with the same pause and resume toggle as the other
     * requests on downloadIdThumbs, then extracts it in ThumbsExtraction.
     */
    private void prThumbsDownload(ContentData currentBook) {
        if (com.downloader.Status.RUNNING == PRDownloader.getStatus(downloadIdThumbs)) {
            PRDownloader.pause(downloadIdThumbs);
            return;
        }
        if (com.downloader.Status.PAUSED == PRDownloader.getStatus(downloadIdThumbs)) {
            PRDownloader.resume(downloadIdThumbs);
            return;
        }
        if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
            couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "thumbsStatus", BookDownloadStatus.DOWNLOAD_FAIL);
        }
        final String dirPath = bookPath + "/";
        String id = currentBook.getmPath();
        // The lookahead makes only the last ".zip" change: "a/b.zip" becomes "a/b_thumb.zip", and
        // "x.zip/y.zip" becomes "x.zip/y_thumb.zip".
        String thumbspath = id.replaceAll("\\.zip(?!.*\\.zip)", "_thumb.zip");
        downloadIdThumbs =  PRDownloader.download(thumbspath, dirPath, "thumbnails.zip").build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                        if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                            couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "thumbsStatus", BookDownloadStatus.DOWNLOAD_FAIL);
                        }

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(com.downloader.Progress progress) {
                    }
                }).start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                            // Download success is replaced at once by EXTRACT_FAIL, so
                            // thumbsStatus reads failed until ThumbsExtraction records
                            // EXTRACT_SUCESS.
                            couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "thumbsStatus", BookDownloadStatus.DOWNLOAD_SUCESS);
                            couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "thumbsStatus", BookDownloadStatus.EXTRACT_FAIL);

                        }
                        // Extraction runs on the thread pool; if it finds no usable archive, its
                        // onPostExecute calls prThumbsDownload again.
                        runThumsExtraction(currentBook, bookPath);

                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                            couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "thumbsStatus", BookDownloadStatus.DOWNLOAD_FAIL);
                        }

                    }
                });
    }

    public void runThumsExtraction(ContentData currentBook, String bookPath) {
        thumbsExtraction = new ThumbsExtraction(currentBook, bookPath);
        thumbsExtraction.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Cancel entry point. The view is reset and the reason saved first, so the book download's
     * onCancel can read it. bookCanceled stops password callbacks still in flight. "cancel" stops
     * the password request, all three downloads and both extraction tasks. The other reasons stop
     * extraction, and for "signout" clear the queue, before cancelling the background tasks and
     * the downloads.
     */
    public void getDownLoadZipfile(String bookinfoPath, final String bookInfoDeletion) {
        dismissProgress();
        this.bookInfoDeletion=bookInfoDeletion;
        bookCanceled = true;

        if (bookInfoDeletion.equalsIgnoreCase("cancel")) {
            if (passwordRequest != null) {
                if (currentBook != null) {
                    if (application != null && application.map != null) {
                        // With a password request still pending, the queue is advanced here,
                        // because the password callback that would normally do it is now ignored.
                        cancelandStartTask(currentBook, "1");
                    }
                    passwordRequest.cancelTask = true;
                    passwordRequest.cancelandStartTask(currentBook);
                    if (!passwordRequest.isCancelled()) {
                        passwordRequest.cancel(true);
                    }
                }
                passwordRequest = null;
            }
            // Cancelling the book request fires its onCancel listener, which takes its follow-up
            // from the "cancel" reason saved above.
            PRDownloader.cancel(downloadIdBook);
            PRDownloader.cancel(downloadIdThumbs);
            PRDownloader.cancel(downloadIdXml);
            if (extractBookZipFile != null) {
                if (currentBook != null) {
                    // cancelTask is set before cancel(true), so doInBackground returns early if it
                    // has not reached the unzip yet. cancelandStartTask also sets the stop flags
                    // the unzip loop checks between entries.
                    extractBookZipFile.cancelTask = true;
                    extractBookZipFile.cancelandStartTask(currentBook);
                    if (!extractBookZipFile.isCancelled()) {
                        extractBookZipFile.cancel(true);
                    }
                }
                extractBookZipFile = null;
            }
            if (exbook != null) {
                if (currentBook != null) {
                    // cancelTaskBook sets DownLoadZipfilePR and cancelFromOutSide and calls
                    // cancelAllTasks on the progress monitor, which stops a ZipExtClass unzip that
                    // is already running.
                    exbook.cancelTask = true;
                    exbook.cancelTaskBook();
                    exbook.cancelandStartTask(currentBook);
                    if (!exbook.isCancelled()) {
                        exbook.cancel(true);
                    }
                }
                exbook = null;
            }

        } else {
            switch (bookInfoDeletion) {
                case "bookinfo":
                case "inbox": {
                    if (extractBookZipFile != null) {
                        if (currentBook != null) {
                            extractBookZipFile.cancelTask = true;
                            extractBookZipFile.cancelandStartTask(currentBook);
                            if (!extractBookZipFile.isCancelled()) {
                                extractBookZipFile.cancel(true);
                            }
                        }
                        extractBookZipFile = null;
                    }
                    if (exbook != null) {
                        if (currentBook != null) {
                            exbook.cancelTask = true;
                            exbook.cancelTaskBook();
                            exbook.cancelandStartTask(currentBook);
                            if (!exbook.isCancelled()) {
                                exbook.cancel(true);
                            }
                        }
                        exbook = null;
                    }
                }
                break;
                case "signout": {
                    if (extractBookZipFile != null) {
                        // On sign-out the tasks are stopped without advancing the queue, because
                        // the queue is cleared just below.
                        extractBookZipFile.cancelTask = true;
                        extractBookZipFile.cancelTaskBook();
                        extractBookZipFile.cancel(true);
                        extractBookZipFile = null;


                    }
                    if (exbook != null) {
                        exbook.cancelTask = true;
                        exbook.cancelTaskBook();
                        if (!exbook.isCancelled()) {
                            exbook.cancel(true);
                        }
                        exbook = null;

                    }
                    if (application != null && application.map != null) {
                        application.map.clear();
                    }
                    if (application.mappingprogressNew != null && application.mappingprogressNew.size() > 0) {
                        application.mappingprogressNew.clear();
                    }
                }

                break;

            }


            // The HTTP download tasks and the thumbnails extraction are cancelled only on the
            // non-"cancel" paths, and cancel(true) only interrupts them; their loops do not check
            // for cancellation.
            if (processThumbsDownload != null && !processThumbsDownload.isCancelled()) {
                processThumbsDownload.cancel(true);
            }
            if (processSearchXmlDownload != null && !processSearchXmlDownload.isCancelled()) {
                processSearchXmlDownload.cancel(true);
            }
            if (thumbsExtraction != null && !thumbsExtraction.isCancelled()) {

                thumbsExtraction.cancel(true);
            }
            // The PR requests are cancelled last, so their onCancel listeners see the reason
            // already saved and the extraction tasks already cleared.
            PRDownloader.cancel(downloadIdBook);
            PRDownloader.cancel(downloadIdThumbs);
            PRDownloader.cancel(downloadIdXml);

        }

    }

    /**
     * Stops everything without advancing the queue: the queue is cleared and the extraction and
     * HTTP tasks are cancelled. The three PR requests are only paused, not cancelled, so their
     * partial files and ids stay, and none of their listeners fire.
     */
    public void killDownloadTask() {
        if (application != null && application.map != null) {
            application.map.clear();
        }
        if (extractBookZipFile != null) {
            extractBookZipFile.cancelTask = true;
            extractBookZipFile.cancelTaskBook();
            if (!extractBookZipFile.isCancelled()) {
                extractBookZipFile.cancel(true);
            }
            extractBookZipFile = null;
        }
        if (exbook != null) {
            exbook.cancelTask = true;
            exbook.cancelTaskBook();
            if (!exbook.isCancelled()) {
                exbook.cancel(true);
            }
            exbook = null;
        }
        if (processThumbsDownload != null && !processThumbsDownload.isCancelled()) {
            processThumbsDownload.cancel(true);
        }
        if (processSearchXmlDownload != null && !processSearchXmlDownload.isCancelled()) {
            processSearchXmlDownload.cancel(true);
        }
        if (thumbsExtraction != null && !thumbsExtraction.isCancelled()) {
            thumbsExtraction.cancel(true);

        }
        PRDownloader.pause(downloadIdBook);
        PRDownloader.pause(downloadIdThumbs);
        PRDownloader.pause(downloadIdXml);
    }

    /**
     * Downloads the thumbnails zip over AndroidHttpClient to bookPath/thumbnails.zip and unzips it
     * into the book's thumbnails folder. thumbsStatus goes from failed to DOWNLOAD_SUCESS and then
     * EXTRACT_SUCESS.
     */
    private class processThumbsDownload extends AsyncTask<String, Integer, Void> {
        ContentData currentBook;

        public processThumbsDownload(ContentData currentBook) {
            this.currentBook = currentBook;
            if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "thumbsStatus", BookDownloadStatus.DOWNLOAD_FAIL);
            }
        }

        @Override
        protected Void doInBackground(String... strings) {
            AndroidHttpClient androidHttpClient = null;
            String destination = null;
            String UNZIP_PATH = AllConstantVariables.BOOK_DIR_PATH + currentBook.getPublishId() + "/thumbnails/";
            try {
                String id = currentBook.getmPath();
                // Unlike prThumbsDownload, every match of the pattern is replaced, not only the
                // last one.
                String thumbspath = id.replaceAll(".zip", "_thumb.zip");
                // Each client gets a user agent with a random suffix; the client is closed in the
                // finally block.
                androidHttpClient = AndroidHttpClient.newInstance("nooorthumbs" + Utils.getRamdomString());
                HttpGet request = new HttpGet(thumbspath);
                destination = bookPath + "/thumbnails.zip";
                HttpResponse response = androidHttpClient.execute(request);
                InputStream in = response.getEntity().getContent();
                File destinationFile = new File(destination);
                // getContentLength returns -1 when the length is unknown, so in that case any
                // existing file, even an empty one, counts as longer and is deleted before the
                // copy.
                if (destinationFile.length() > (int) response.getEntity().getContentLength()) {
                    if (destinationFile.delete()) {
                        thumbsDownload = downloadProcess(in, destination);
                    }
                } else {
                    thumbsDownload = downloadProcess(in, destination);
                }
            } catch (Exception exception) {
                couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "thumbsStatus", BookDownloadStatus.DOWNLOAD_FAIL);
                thumbsDownload = false;
                exception.printStackTrace();
            } finally {
                if (androidHttpClient != null) {
                    androidHttpClient.close();
                }
            }
            try {
                if (thumbsDownload) {
                    if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                        couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "thumbsStatus", BookDownloadStatus.DOWNLOAD_SUCESS);
                    }
                    thumbsDownloadZip = false;
                    // The flag is reset and then set again by the unzip, so a stale true from an
                    // earlier run does not decide whether the zip is deleted.
                    thumbsDownloadZip = unzipDownloadfile(destination, UNZIP_PATH, couchbaseMainmanager.getBookPassword(currentBook.getDocumentId(), "zipPassword"));
                    if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                        couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "thumbsStatus", BookDownloadStatus.EXTRACT_SUCESS);
                    }
                    androidHttpClient.close();
                    // The zip is deleted only after a successful unzip; a failed one leaves it on
                    // disk.
                    if (thumbsDownloadZip) {
                        if (destination != null) {
                            new File(destination).delete();
                        }
                    }
                } else {
                    couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "thumbsStatus", BookDownloadStatus.DOWNLOAD_FAIL);
                }
            } catch (Exception e) {
                couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "thumbsStatus", BookDownloadStatus.EXTRACT_FAIL);

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Decrypts the PDF password with the same token segment as the zip password and stores it
     * under "pdfPassword". The key is the document id of the instance's currentBook when the
     * decrypt callback runs, not of the currentBook argument. A failed decrypt stores nothing.
     */
    public void putPdfPassword(final ContentData currentBook, final BookPasswordContent bookPasswordContent, final String bookinfoPath, String zipPassword) {
        if (bookPasswordContent != null && bookPasswordContent.getPdfPassword() != null && !bookPasswordContent.getPdfPassword().equalsIgnoreCase("null")) {
            String decriptionTokenNas = application.getNASToken();
            String[] vd = decriptionTokenNas.split("\\.");
            application.decryptMessage(bookPasswordContent.getPdfPassword(), vd[0], new AesCallBack() {
                @Override
                public void sucessResult(String resultValue) {
                    if (couchbaseMainmanager != null && PRDownloadBooksTaskNewUI.this.currentBook != null && PRDownloadBooksTaskNewUI.this.currentBook.getDocumentId() != null) {
                        couchbaseMainmanager.InsertBookPassword(PRDownloadBooksTaskNewUI.this.currentBook.getDocumentId(), "pdfPassword", resultValue.trim());
                    }
                }

                @Override
                public void failureResult(String failureMessage) {

                }
            });
        }
    }

    /**
     * Non-null only between startDownload and the end of its password callback; getDownLoadZipfile
     * uses it to cancel a request still pending.
     */
    PasswordRequestNew passwordRequest;

    /**
     * Downloads search.zip over AndroidHttpClient into the given book folder and unzips it there.
     * xmlStatus starts as failed and becomes DOWNLOAD_SUCESS after a successful copy.
     */
    public class processSearchXmlDownload extends AsyncTask<String, Integer, Void> {
        ContentData currentBook;
        String BookPath;

        public processSearchXmlDownload(ContentData currentBook, String BookpATH) {
            this.currentBook = currentBook;
            BookPath = BookpATH;
            if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "xmlStatus", BookDownloadStatus.DOWNLOAD_FAIL);
            }
        }

        @Override
        protected Void doInBackground(String... strings) {
            String UNZIP_PATH = BookPath + "/";
            Boolean isSearchXml = false;
            AndroidHttpClient androidHttpClient = null;
            String destination = null;
            try {
                androidHttpClient = AndroidHttpClient.newInstance("nooorsearch" + Utils.getRamdomString());
                HttpGet request = new HttpGet(currentBook.getXmlSearchUrl());
                destination = BookPath + "/search.zip";
                HttpResponse response = androidHttpClient.execute(request);
                InputStream in = response.getEntity().getContent();

                File destinationFile = new File(destination);
                if (destinationFile.length() > (int) response.getEntity().getContentLength()) {
                    // A longer leftover file is deleted, or skipped if it is already gone, before
                    // the copy; if the delete fails and the file is still there, nothing is
                    // written and isSearchXml stays false.
                    if (destinationFile.delete() || !destinationFile.exists()) {
                        isSearchXml = downloadProcess(in, destination);
                    }
                } else {
                    isSearchXml = downloadProcess(in, destination);

                }

            } catch (Exception exception) {
                couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "xmlStatus", BookDownloadStatus.DOWNLOAD_FAIL);

                exception.printStackTrace();
            } finally {
                if (androidHttpClient != null) {
                    androidHttpClient.close();
                }
            }
            if (isSearchXml) {
                // The empty password means setPassword is skipped, so the search archive is read
                // as unencrypted.
                unzipDownloadfile(destination, UNZIP_PATH, "");
                if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                    couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "xmlStatus", BookDownloadStatus.DOWNLOAD_SUCESS);
                }
                androidHttpClient.close();
                if (destination != null) {
                    new File(destination).delete();
                }
            }
            return null;
        }

    }

    /**
     * Sets the current book and, only after a successful download, sends a view refresh.
     * downloadSuccess is sent only when the context is neither the store activity nor
     * MainActivity.
     */
    public void notifyBookDownloaded(ContentData currentBook) {
        this.currentBook = currentBook;
        if (downloadCallBackListener != null && downloadBookSuccess) {
            if(this.currentBook!=null) {
                downloadCallBackListener.updateProgressForDownload(this.currentBook.getPublishId(), this.currentBook.getPublishId());
            }else{
                downloadCallBackListener.updateProgressForDownload(null, null);
            }
            LorrobexApplication.getInstance().setBookUpdatedNewly(true);
        }

        if (!(mContext instanceof StoreActivityGrpcNewUi)) {
            if (!(mContext instanceof MainActivity)) {
                if (downloadCallBackListener != null && downloadBookSuccess) {
                    downloadCallBackListener.downloadSuccess();
                }
            }
        }
    }

    /**
     * Copies the stream to the file in 5120-byte chunks and returns true at the end. Any exception
     * returns false after a network check; the try-with-resources closes both streams on either
     * path.
     */
    private boolean downloadProcess(InputStream in, String destination) {
        try (BufferedInputStream bis = new BufferedInputStream(in, 5 * 1024);
             FileOutputStream fos = new FileOutputStream(destination)) {
            byte data[] = new byte[5 * 1024];
            int count;
            while ((count = bis.read(data)) != -1) {
                fos.write(data, 0, count);
            }
            fos.flush();
            fos.close();
            bis.close();
            return true;
        } catch (Exception exception) {
            Utils.isNetworkAvailable(mContext, true);
            return false;
        }
    }

    /**
     * Used for the thumbnails and search zips. It opens the archive, applies the password only if
     * the archive is encrypted and the password is neither empty nor the text "null", and extracts
     * each entry that stays inside UNZIP_PATH. Only a failure to open returns false (setting
     * startThumbDownload). An entry that fails is logged and skipped, and the method still returns
     * true.
     */
    public boolean unzipDownloadfile(String filePath, String UNZIP_PATH, String zipPassword) {
        ZipFile zipFile;
        List fileHeaders;
        try {
            File file = new File(filePath);

            if (!file.exists()) {
                return false;
            }
            zipFile = new ZipFile(file);
            if (zipFile != null) {
                if (zipFile.isEncrypted() && zipPassword != null && !zipPassword.equalsIgnoreCase("null") && !zipPassword.isEmpty()) {
                    zipFile.setPassword(zipPassword.trim());
                }
            }
            fileHeaders = zipFile.getFileHeaders();
        } catch (ZipException e) {
            e.printStackTrace();
            startThumbDownload = true;
            return false;
        }
        if (fileHeaders != null) {
            for (int i = 0; i < fileHeaders.size(); i++) {
                FileHeader fileHeader = (FileHeader) fileHeaders.get(i);
                String filePathWithoutSpecialChars = fileHeader.getFileName();
                // Backslash separators become "//", so "img\a.png" is written as "img//a.png",
                // which resolves to img/a.png.
                filePathWithoutSpecialChars = filePathWithoutSpecialChars.replace("\\", "//");
                fileHeader.setFileName(filePathWithoutSpecialChars);
                // Entries whose path would resolve outside UNZIP_PATH, such as "../x", are skipped
                // rather than written.
                if (!isInsideFolder(UNZIP_PATH, filePathWithoutSpecialChars)) {
                    continue;
                }
                try {
                    zipFile.extractFile(fileHeader, UNZIP_PATH);
                    File newFile = new File(UNZIP_PATH + fileHeader.getFileName());
                    if (newFile.exists()) {
                        String filePath1 = UNZIP_PATH + fileHeader.getFileName();

                        // The extension is the text after the last dot of the full path:
                        // ".../page.html" gives "html". A path with no dot gives one piece and is
                        // skipped; a dot only in a folder name gives a piece with a slash, which
                        // matches nothing.
                        String[] fileName = filePath1.split("\\.");
                        if (fileName.length > 1) {
                            String longFileExtenStr = fileName[fileName.length - 1];

                            if (longFileExtenStr.equals("htm") || longFileExtenStr.equals("html")) {
                                if (currentBook != null && currentBook.getPublishId() != null && currentBook.getType() != null) {
                                    // Together these conditions limit encryption to HTML files of
                                    // books whose type is "object".
                                    if (!currentBook.getType().equalsIgnoreCase("ele") && !currentBook.getType().equalsIgnoreCase("elesson") && !currentBook.getType().equalsIgnoreCase("OLDELE") && !currentBook.getType().equalsIgnoreCase("liquid") && !currentBook.getType().equalsIgnoreCase("zip")) {
                                        if (currentBook.getType().equalsIgnoreCase("object")) {
                                            Utils.encryptFile(newFile);
                                        }
                                    }
                                }
                            } else if (longFileExtenStr.equalsIgnoreCase("zip")) {
                                File file1 = new File(filePath1);
                                if (file1.exists()) {
                                    file1.delete();
                                }
                            }
                        }
                    }
                } catch (ZipException e) {
                    e.printStackTrace();
                }
            }
        }
        // Page paths are built from the instance's currentBook, not from the archive just
        // extracted, and only for the ele, elesson, OLDELE and liquid types.
        if (currentBook != null && currentBook.getPublishId() != null && currentBook.getType() != null) {
            ParserToGetPages parseToGetPages = new ParserToGetPages();
            if (currentBook.getType().equalsIgnoreCase("ele") || currentBook.getType().equalsIgnoreCase("elesson") || currentBook.getType().equalsIgnoreCase("OLDELE") || currentBook.getType().equalsIgnoreCase("liquid")) {
                parseToGetPages.getFilePaths(currentBook);
            }
        }
        thumbsDownloadZip = true;
        return true;
    }


    /**
     * Unpacks the inner FILE.zip of ZIP and OBJECT books into the book folder, with no password,
     * no progress and no per-file handling. It returns false only when the file is missing or
     * cannot be opened.
     */
    public boolean unzipOBjectFile(String filePath, String UNZIP_PATH) {
        ZipFile zipFile;
        List fileHeaders;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                return false;
            }
            zipFile = new ZipFile(file);

            fileHeaders = zipFile.getFileHeaders();
        } catch (ZipException e) {
            e.printStackTrace();
            startThumbDownload = true;
            return false;
        }
        if (fileHeaders != null) {
            for (int i = 0; i < fileHeaders.size(); i++) {
                FileHeader fileHeader = (FileHeader) fileHeaders.get(i);
                String filePathWithoutSpecialChars = fileHeader.getFileName();
                filePathWithoutSpecialChars = filePathWithoutSpecialChars.replace("\\", "//");
                fileHeader.setFileName(filePathWithoutSpecialChars);
                if (!isInsideFolder(UNZIP_PATH, filePathWithoutSpecialChars)) {
                    continue;
                }
                try {
                    zipFile.extractFile(fileHeader, UNZIP_PATH);
                } catch (ZipException e) {
                    e.printStackTrace();
                }
            }
        }
        if (currentBook != null && currentBook.getPublishId() != null && currentBook.getType() != null) {
            ParserToGetPages parseToGetPages = new ParserToGetPages();
            if (currentBook.getType().equalsIgnoreCase("ele") || currentBook.getType().equalsIgnoreCase("elesson") || currentBook.getType().equalsIgnoreCase("OLDELE") || currentBook.getType().equalsIgnoreCase("liquid")) {
                parseToGetPages.getFilePaths(currentBook);
            }
        }
        thumbsDownloadZip = true;
        return true;
    }

    /**
     * Compares canonical paths, which resolve ".." and links: with folder "/books/1" the entry
     * "a/b" gives "/books/1/a/b" and true, while "../2/x" gives "/books/2/x" and false. The
     * separator suffix stops "/books/10" from passing as inside "/books/1". An IOException counts
     * as outside.
     */
    private static boolean isInsideFolder(String folder, String entryName) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(base, entryName).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Mirror of updateProgress: the matching view is reset to its initial download state and
     * hidden. BOOKS hides the reference bar and text at 0, and NONE does nothing. currentBook must
     * be set for every case except BOOKS and NONE.
     */
    private void dismissProgress() {

        switch (getBookDFrom()) {
            case SHELF_GRID: {
                if (getStatusRelativeLayout() != null && getStatusRelativeLayout().getTag() != null) {
                    if (getStatusRelativeLayout().getTag().equals(currentBook.getPublishId())) {
                        getStatusRelativeLayout().setToDownloadStateInitial();
                        getStatusRelativeLayout().setVisibility(View.GONE);
                    }
                } else if (getProgressViewList() != null && !getProgressViewList().isEmpty()) {
                    if (getProgressViewList().get(currentBook.getPublishId()) != null) {
                        ArrayList<DownloadStatusCustomView> views = getProgressViewList().get(currentBook.getPublishId());
                        for (DownloadStatusCustomView view : views) {
                            if (view.getTag().equals(currentBook.getPublishId())) {
                                view.setToDownloadStateInitial();
                                view.setVisibility(View.GONE);
                            }
                        }
                    }
                }

            }
            break;
            case STORE_GRID:
            case LINK: {
                if (getStatusRelativeLayout() != null && getStatusRelativeLayout().getTag() != null) {
                    if (getStatusRelativeLayout().getTag().equals(currentBook.getPublishId())) {
                        getStatusRelativeLayout().setToDownloadStateInitial();
                        getStatusRelativeLayout().setVisibility(View.GONE);
                    }
                }
            }
            break;
            case SHELF_LIST: {
                if (getDownloadStatusRelativeLayoutListView() != null && getDownloadStatusRelativeLayoutListView().getTag() != null) {
                    if (getDownloadStatusRelativeLayoutListView().getTag().equals(currentBook.getPublishId())) {
                        getDownloadStatusRelativeLayoutListView().setToDownloadStateInitial();
                        getDownloadStatusRelativeLayoutListView().setVisibility(View.GONE);
                    }
                } else if (getMultiViewsinList() != null && !getMultiViewsinList().isEmpty()) {
                    if (getMultiViewsinList().get(currentBook.getPublishId()) != null) {
                        ArrayList<DownloadStatusCustomViewToList> views = getMultiViewsinList().get(currentBook.getPublishId());
                        for (DownloadStatusCustomViewToList list : views) {
                            if (list.getTag().equals(currentBook.getPublishId())) {
                                list.setToDownloadStateInitial();
                                list.setVisibility(View.GONE);
                            }
                        }
                    }
                }

            }
            break;
            case STORE_LIST: {
                if (getDownloadStatusRelativeLayoutListView() != null && getDownloadStatusRelativeLayoutListView().getTag() != null) {
                    if (getDownloadStatusRelativeLayoutListView().getTag().equals(currentBook.getPublishId())) {
                        getDownloadStatusRelativeLayoutListView().setToDownloadStateInitial();
                        getDownloadStatusRelativeLayoutListView().setVisibility(View.GONE);
                    }
                }

            }
            break;
            case INBOX: {
                if (getDownloadStatusRelativeLayoutInbox() != null && getDownloadStatusRelativeLayoutInbox().getTag() != null) {
                    if (getDownloadStatusRelativeLayoutInbox().getTag().equals(currentBook.getPublishId())) {
                        getDownloadStatusRelativeLayoutInbox().setToDownloadStateInitial();
                        getDownloadStatusRelativeLayoutInbox().setVisibility(View.GONE);
                    }
                }
            }
            break;
            case BOOKS: {
                updateRefProgress(0, View.GONE);
            }
            break;
            case NONE: {

            }
            break;
        }

    }

    /**
     * Unzips the book zip with the shared zipFile and progressMonitor. DownLoadZipfilePR is
     * checked before each entry and cancelFromOutSide just before each extract, so a cancel takes
     * effect between entries. Progress comes from the monitor timer for PDF, ZIP and OBJECT books
     * and from the entry index for other types. An open failure sets startBooksDownload and
     * sZipException; a failed entry records EXTRACT_FAIL. Both return false.
     */
    public boolean unzipDownloadfile(final String filePath, final String UNZIP_PATH, final String zipPassword, boolean isNew) {
        List fileHeaders;
        // Cleared at each call, so only an open failure in this call can start a fresh download.
        startBooksDownload = false;
        try {
            File file = new File(filePath);

            if (!file.exists()) {
                return false;
            }
            zipFile = new ZipFile(file);
            if (zipFile != null) {
                if (zipFile.isEncrypted()) {
                    if (zipPassword != null && !zipPassword.equalsIgnoreCase("null") && !zipPassword.isEmpty()) {
                        zipFile.setPassword(zipPassword.trim());
                    }
                }
            }
            progressMonitor = zipFile.getProgressMonitor();
            fileHeaders = zipFile.getFileHeaders();
            fileHeaders.size();
        } catch (ZipException e) {
            e.printStackTrace();
            startBooksDownload = true;
            sZipException = true;
            Log.e("zipPassword", "exceptin");
            Log.e("ZipExceptionatpassword", e.getMessage() + "publishid" + currentBook.getPublishId());
            return false;
        }
        if (fileHeaders != null) {
            Log.e("zipPassword", "exceptin" + UNZIP_PATH + "zp" + filePath);
            for (int i = 0; i < fileHeaders.size(); i++) {
                // Extraction was cancelled from outside
                if (DownLoadZipfilePR) {
                    // A cancelled extraction is marked failed and sZipException is set, so the
                    // callers neither record success nor delete the zip and PDF.
                    if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                        couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "bookStatus", BookDownloadStatus.EXTRACT_FAIL);
                    }
                    sZipException = true;
                    return false;
                }
                FileHeader fileHeader = (FileHeader) fileHeaders.get(i);
                String filePathWithoutSpecialChars = fileHeader.getFileName();
                filePathWithoutSpecialChars = filePathWithoutSpecialChars.replace("\\", "//");
                fileHeader.setFileName(filePathWithoutSpecialChars);
                if (!isInsideFolder(UNZIP_PATH, filePathWithoutSpecialChars)) {
                    continue;
                }
                int workDone = i - 1;
                try {
                    if (workDone == fileHeaders.size()) {

                        unzippedAllfiles = true;
                    }
                    if (isNew) {
                        publishProgresMonitor(progressMonitor, fileHeaders.size());
                    } else {
                        // Percent of entries processed so far: entry 3 of 12 gives 25, and the
                        // first entry always shows 0.
                        int mView = i * 100 / fileHeaders.size();
                        publishProgresHeader(fileHeaders.size(), mView);
                    }

                    // Setting the field to null on this path means a later cancel has no archive
                    // left to stop.
                    if (cancelFromOutSide) {

                        zipFile = null;
                        return false;
                    }
                    zipFile.extractFile(fileHeader, UNZIP_PATH);
                    File newFile = new File(UNZIP_PATH + fileHeader.getFileName());

                    if (newFile.exists()) {
                        String filePath1 = UNZIP_PATH + fileHeader.getFileName();

                        String[] fileName = filePath1.split("\\.");
                        if (fileName.length > 1) {
                            String longFileExtenStr = fileName[fileName.length - 1];

                            if (longFileExtenStr.equals("htm") || longFileExtenStr.equals("html")) {
                                if (currentBook != null && currentBook.getPublishId() != null && currentBook.getType() != null) {
                                    // HTML pages are encrypted in place for every book type
                                    // outside the ele family, PDF included.
                                    if (!currentBook.getType().equalsIgnoreCase("ele") && !currentBook.getType().equalsIgnoreCase("elesson") && !currentBook.getType().equalsIgnoreCase("OLDELE") && !currentBook.getType().equalsIgnoreCase("liquid")) {
                                        Utils.encryptFile(newFile);
                                    }
                                }
                            } else if (longFileExtenStr.equalsIgnoreCase("zip")) {
                                if (currentBook != null && currentBook.getPublishId() != null && currentBook.getType() != null) {
                                    // ZIP and OBJECT books keep their nested zips, because their
                                    // inner FILE.zip is unpacked later by unzipOBjectFile.
                                    if (!currentBook.getType().equalsIgnoreCase("ZIP") && !currentBook.getType().equalsIgnoreCase("OBJECT")) {
                                        File file1 = new File(filePath1);
                                        if (file1.exists()) {
                                            file1.delete();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (ZipException e) {
                    e.printStackTrace();
                    sZipException = true;
                    if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                        couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "bookStatus", BookDownloadStatus.EXTRACT_FAIL);
                    }
                    Log.e("ZipExtration", e.getMessage());
                    Log.e("ZipExceptioninforloop", e.getMessage() + "publishid" + currentBook.getPublishId());
                    return false;
                }
            }
            // Reached only when every entry was handled without a cancel or an error.
            downloadBookSuccess = true;
        }
        if (currentBook != null && currentBook.getPublishId() != null && currentBook.getType() != null) {
            ParserToGetPages parseToGetPages = new ParserToGetPages();
            if (currentBook.getType().equalsIgnoreCase("ele") || currentBook.getType().equalsIgnoreCase("elesson") || currentBook.getType().equalsIgnoreCase("OLDELE") || currentBook.getType().equalsIgnoreCase("liquid")) {
                parseToGetPages.getFilePaths(currentBook);
                if (currentBook.getDocumentBook() != null) {
                    // Ele-family books with a DocumentBook get their document generated right
                    // after the page paths are parsed; the completion callback does nothing.
                    ParseEleDataAndCreateDoc eleData = new ParseEleDataAndCreateDoc(getContext(), currentBook.getDocumentBook(), new ParseEleDataAndCreateDoc.BoookStatus() {
                        @Override
                        public void bookCreatedSucess(DocumentBook documentBook) {
                        }
                    });
                    eleData.generateBook();
                }
            }

            // The polling timer stops, and with timerCancel cleared any tick already posted draws
            // nothing. This happens only when currentBook has a publish id and a type.
            t.cancel();
            timerCancel = false;
            timer = false;
        }
        return true;
    }

    /**
     * Sets both visibility and value. The text view does not get a raw number: setUpdate writes a
     * percent, "extracting" or "requesting" depending on extractionState.
     */
    private void updateRefProgress(int progress, int visibility) {
        if (getRefProgressBar() != null) {
            getRefProgressBar().setVisibility(visibility);
            getRefProgressBar().setProgress(progress);
        }
        if (getRefTextView() != null) {
            getRefTextView().setVisibility(visibility);
            setUpdate(getRefTextView(), progress);
        }
    }


    /**
     * Extracts a zip that is already on disk, as started by extractBook. The constructor clears
     * sZipException and cancelFromOutSide from any earlier run. If the zip is missing or cannot be
     * opened, it is downloaded again instead.
     */
    private class ZipExtClass extends AsyncTask<Void, Void, Void> {
        ContentData document;
        String BookPath;
        public boolean cancelTask = false;

        public ZipExtClass(ContentData document, String BookPath) {
            this.BookPath = BookPath;
            this.document = document;
            sZipException = false;
            cancelFromOutSide = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // ZIP and OBJECT books unpack their inner FILE.zip on the main thread after the main
            // extraction; the inner zip is deleted only if that succeeds.
            if (currentBook.getType().equalsIgnoreCase("ZIP") || currentBook.getType().equalsIgnoreCase("OBJECT")) {
                String bookfilePath = BookPath + "/FILE.zip";
                boolean downloadExctractBookSuccess = unzipOBjectFile(bookfilePath, BookPath);
                if (downloadExctractBookSuccess) {
                    new File(bookfilePath).delete();
                }
            }
            // ZipExtraction is set only after a successful unzip in doInBackground; the book then
            // leaves the queue, the next one is scheduled, and the views are refreshed.
            if (ZipExtraction) {
                cancelandStartTask(document);
                dismissProgress();
                if (downloadCallBackListener != null) {
                    downloadCallBackListener.updateProgressForDownload(document.getPublishId(), document.getLanguage());
                }
                LorrobexApplication.getInstance().setBookUpdatedNewly(true);
            }
        }

        /**
         * Removes the finished book from the queue and starts the next one after one second.
         * Unlike the outer version, it does not reset the progress view, send downloadCancel or
         * clean up inbox exports.
         */
        private void cancelandStartTask(ContentData book) {
            ContentData currentD = new ContentData();
            book.setDownloaded(true);
            if (application.map.get(book.getPublishId()) != null) {
                book.setIsDownloading("");
                application.map.remove(book.getPublishId());
                if (application.map.size() > 0) {
                    for (Map.Entry<String, ContentData> item : application.map.entrySet()) {
                        currentD = item.getValue();
                        currentD.setIsDownloading("downloading");
                        currentD.setIsDownloading("requesting");
                        setCurrentBook(currentD);
                        break;
                    }
                    final ContentData finalBook = currentD;
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startDownload(finalBook.getmPath());
                        }
                    }, 1000);
                    extractionState = Extraction.PASSWOED;
                    updateProgress(0);
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // cancelTask set by getDownLoadZipfile before the task started means no work is done.
            if (cancelTask) {
                return null;
            }
            // True for PDF, ZIP and OBJECT, so those types show progress from the monitor polled
            // by the timer; other types show progress per entry.
            boolean isNew = (currentBook.getType().equalsIgnoreCase("PDF") || currentBook.getType().equalsIgnoreCase("ZIP") || currentBook.getType().equalsIgnoreCase("OBJECT"));
            String bookfilePath = BookPath + "/" + document.getPublishId() + ".zip";
            File f = new File(bookfilePath);
            if (f.exists()) {
                timerCancel = true;
                extractionState = Extraction.EXTRACTION;
                // timerCancel lets the timer's posted ticks draw while the unzip runs.
                boolean isunZipSuccess = unzipDownloadfile(bookfilePath, BookPath, couchbaseMainmanager.getBookPassword(document.getDocumentId(), "zipPassword"), isNew);
                // The archive could not be opened: the zip is deleted and downloadBookDownload
                // runs on the UI thread, fetching it again with the password already stored.
                if (!isunZipSuccess && startBooksDownload) {
                    f.delete();
                    AndroidOperation.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadBookDownload(document, BookPath);
                        }
                    });
                } else {
                    // After a zip error or a cancel, the zip is kept and no success is recorded.
                    if (!sZipException) {
                        f.delete();
                        t.cancel();
                        timerCancel = false;
                        timer = false;
                        ZipExtraction = true;
                        // A cancel that landed after the loop finished still prevents the success
                        // status.
                        if (!DownLoadZipfilePR) {
                            if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                                couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "bookStatus", BookDownloadStatus.EXTRACT_SUCESS);
                            }
                        }
                    }
                }

            } else {
                // No zip on disk: it is downloaded instead, on the UI thread, because
                // downloadBookDownload updates views.
                AndroidOperation.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadBookDownload(document, BookPath);
                    }
                });
            }
            return null;
        }

        /**
         * Sets both flags the unzip loop checks, interrupts the task, marks the book failed,
         * resets its view, stops the timer, and asks zip4j to cancel its work through the progress
         * monitor.
         */
        public void cancelTaskBook() {
            cancelTask = true;
            DownLoadZipfilePR = cancelTask;
            cancelFromOutSide = true;
            cancel(true);
            if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "bookStatus", BookDownloadStatus.EXTRACT_FAIL);
            }
            dismissProgress();
            t.cancel();
            timerCancel = false;
            timer = false;
            if (progressMonitor != null) {
                progressMonitor.cancelAllTasks();
            }
        }
    }


    /**
     * Extracts the book right after a fresh download, as started from onDownloadComplete. It works
     * on the instance's currentBook and bookPath, finds the password, unzips, records the status,
     * and in onPostExecute advances the queue or hands off to the enrichment callbacks.
     */
    public class ExtractBookZipFile extends AsyncTask<String, Integer, Void> {
        String zipPassword;
        boolean cancelTask = false;

        public ExtractBookZipFile() {

        }

        /**
         * Marks bookStatus as failed as soon as the task is created; doInBackground replaces
         * zipPassword with the stored one.
         */
        public ExtractBookZipFile(String zipPassword) {
            if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "bookStatus", BookDownloadStatus.DOWNLOAD_FAIL);
            }
            this.zipPassword = zipPassword;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before the background work, so a cancel or zip error raised
            // for an earlier book neither stops this extraction nor keeps it from being marked
            // extracted.
            cancelFromOutSide = false;
            sZipException = false;

        }

        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);

        }

        /**
         * Book extraction is marked failed only while the current book is downloading, requesting
         * or processing, because a finished book is not in any of those states.
         */
        public void cancelTaskBook() {
            cancelTask = true;
            DownLoadZipfilePR = cancelTask;

            cancel(true);
            if (currentBook.getIsDownloading().equals("downloading") || currentBook.getIsDownloading().equals("requesting") || currentBook.getIsDownloading().equals("processing")) {
                if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                    couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "bookStatus", BookDownloadStatus.EXTRACT_FAIL);
                }
            }

            cancelFromOutSide = true;
            dismissProgress();
            t.cancel();
            timerCancel = false;
            timer = false;
            if (progressMonitor != null) {
                progressMonitor.cancelAllTasks();
            }

        }

        /**
         * The stop flags and the timer are handled first, so an unzip loop still running stops at
         * its next entry. The book is then dropped from the queue, the next one is scheduled after
         * 700 ms, its inbox exports are removed, and the inbox is refreshed. Last, the task is
         * cancelled and EXTRACT_FAIL is recorded for the dropped book.
         */
        private void cancelandStartTask(ContentData book) {
            cancelFromOutSide = true;
            t.cancel();
            timerCancel = false;
            timer = false;

            // Mirrors cancelTask, which callers set to true before calling this, so the loop sees
            // the stop right away.
            DownLoadZipfilePR = cancelTask;
            ContentData currentD = new ContentData();
            book.setDownloaded(true);
            if (application.map.get(book.getPublishId()) != null) {
                book.setIsDownloading("");
                application.map.remove(book.getPublishId());
                if (application.map.size() > 0) {
                    for (Map.Entry<String, ContentData> item : application.map.entrySet()) {
                        currentD = item.getValue();
                        currentD.setIsDownloading("downloading");
                        currentD.setIsDownloading("requesting");
                        setCurrentBook(currentD);
                        break;
                    }
                    final ContentData finalBook = currentD;
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startDownload(finalBook.getmPath());
                        }
                    }, 700);
                    if (downloadCallBackListener != null) {
                        downloadCallBackListener.downloadCancel();

                    }
                    extractionState = Extraction.PASSWOED;
                    updateProgress(0);
                }
            }
            if (application.mappingprogressNew != null && application.mappingprogressNew.size() > 0) {
                Collection<InboxDetailResponse.ExportsByPublishId> exampleCollection = application.mappingprogressNew.values();

                // Iterate over a copy so entries can be removed from the map
                List<InboxDetailResponse.ExportsByPublishId> list = new ArrayList<InboxDetailResponse.ExportsByPublishId>(exampleCollection);
                for (InboxDetailResponse.ExportsByPublishId exportsByPublishId : list) {
                    if (exportsByPublishId.getPublishId().equals(book.getPublishId())) {
                        application.mappingprogressNew.remove(exportsByPublishId.getExportId());
                    }
                }
            }
            if (getBookDFrom() != null && getBookDFrom().equals(BookFrom.INBOX)) {
                ((MainActivity) mContext).invalidateInbox();
            }


            cancel(true);

            cancelTask = true;
            DownLoadZipfilePR = true;

            if (couchbaseMainmanager != null && book != null && book.getDocumentId() != null) {
                couchbaseMainmanager.InsertDownloadStatusOfBook(book.getDocumentId(), "bookStatus", BookDownloadStatus.EXTRACT_FAIL);
            }
            dismissProgress();
            if (progressMonitor != null) {
                progressMonitor.cancelAllTasks();
            }


        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                bookfilePath = bookPath + "/" + currentBook.getPublishId() + ".zip";
                try {
                    // Consumes the flag set by onDownloadComplete, so extraction runs once per
                    // finished download; an instance started without it does nothing and ends in
                    // the failure branch of onPostExecute.
                    if (downloadBookSuccess==true) {
                        downloadBookSuccess = false;
                        timerCancel = true;
                        boolean isNew = (currentBook.getType().equalsIgnoreCase("PDF") || currentBook.getType().equalsIgnoreCase("ZIP") || currentBook.getType().equalsIgnoreCase("OBJECT"));
                        if (cancelTask) {

                            zipFile = null;
                            return null;
                        }
                        // cancelTask is false here, so this clears any cancel left over from an
                        // earlier book.
                        DownLoadZipfilePR = cancelTask;

                        extractionState = Extraction.EXTRACTION;
                        // The status reads failed during extraction and is changed to
                        // EXTRACT_SUCESS only at the end.
                        if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                            couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "bookStatus", BookDownloadStatus.EXTRACT_FAIL);
                        }
                        // The stored password is used first; if it is missing or blank, the book's
                        // own non-blank zip password is used instead.
                        zipPassword = couchbaseMainmanager.getBookPassword(currentBook.getDocumentId(), "zipPassword");
                        if ((zipPassword == null || zipPassword.trim().isEmpty()) && currentBook != null && currentBook.getZipPassword() != null && !currentBook.getZipPassword().trim().isEmpty()) {
                            zipPassword = currentBook.getZipPassword();
                        }
                        // A missing, empty or "null" password makes the unzip read the archive
                        // without a password.
                        if (zipPassword != null && !zipPassword.equalsIgnoreCase("null") && !zipPassword.isEmpty()) {
                            downloadExctractBookSuccess = unzipDownloadfile(bookfilePath, bookPath, zipPassword, isNew);

                            if (!sZipException) {

                                if (!downloadExctractBookSuccess) {
                                    // After a failure without a zip error, the PDF in the
                                    // book folder is removed.
                                    String PdfPath = bookPath + "/Pdf.pdf";
                                    File deletePdfPath = new File(PdfPath);
                                    deletePdfPath.delete();
                                }
                            } else {

                                if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                                    couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "bookStatus", BookDownloadStatus.EXTRACT_FAIL);
                                }

                            }
                        } else {
                            downloadExctractBookSuccess = unzipDownloadfile(bookfilePath, bookPath, "", isNew);

                            if (!sZipException) {
                                if (!downloadExctractBookSuccess) {
                                    String PdfPath = bookPath + "/Pdf.pdf";
                                    File deletePdfPath = new File(PdfPath);
                                    deletePdfPath.delete();
                                }
                            }

                        }
                        // Set to the unzip result, so onPostExecute takes its success branch
                        // only when extraction succeeded.
                        downloadBookSuccess = downloadExctractBookSuccess;
                        // Success is recorded only when no cancel came during extraction and no
                        // zip error happened.
                        if (!DownLoadZipfilePR) {
                            if (!sZipException) {
                                if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                                    couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "bookStatus", BookDownloadStatus.EXTRACT_SUCESS);
                                }
                            }
                        }
                    }
                } catch (Exception extractException) {
                    // Any other exception is stored as a failed download and sends onPostExecute
                    // into its failure branch.
                    extractException.printStackTrace();
                    downloadBookSuccess = false;
                    if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                        couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "bookStatus", BookDownloadStatus.DOWNLOAD_FAIL);
                    }
                }

            } catch (Exception e) {
                System.out.println("error while storing:" + e);
            }
            return null;
        }

        /**
         * Moves a published percent to the status view; timer is cleared so the timer-driven
         * display stops.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            timer = false;
            if (getRefProgressBar() != null) {
                getRefProgressBar().setAnimation(false);
            }
            updateProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            extractBookZipFile = null; // done: a later Cancel has no extraction of this book to stop
            dismissProgress();
            Log.e("downloadsucces", "downloadsucces");
            // With no book directory, the queue is left as it is and no listener is notified.
            if (isBookpathNull){
                return;
            }
            // The book is removed from the application's update list whether extraction succeeded
            // or not.
            application.removeUpdateBooksList(currentBook.getPublishId());
            if (downloadBookSuccess) {
                if (currentBook.getType().equalsIgnoreCase("ZIP") || currentBook.getType().equalsIgnoreCase("OBJECT")) {
                    String bookfilePath = bookPath + "/FILE.zip";
                    boolean downloadExctractBookSuccess = unzipOBjectFile(bookfilePath, bookPath);
                    if (downloadExctractBookSuccess) {
                        new File(bookfilePath).delete();
                    }
                }

                // A book without enrichment is marked "open" and removed from the queue. If other
                // books are queued, the next one is scheduled after 700 ms and the success
                // listeners are notified.
                if (!currentBook.hasEnrichment()) {
                    Log.e("downloadsucces", "hasEnrichmentfalse");
                    ContentData currentD = new ContentData();
                    currentBook.setDownloaded(true);
                    if (application.map.get(currentBook.getPublishId()) != null) {
                        currentBook.setIsDownloading("open");
                        preCurrentBookId = currentBook.getPublishId();
                        application.map.remove(currentBook.getPublishId());
                        if (application.map.size() > 0) {
                            for (Map.Entry<String, ContentData> item : application.map.entrySet()) {
                                currentD = item.getValue();
                                currentD.setIsDownloading("downloading");
                                currentD.setIsDownloading("requesting");
                                setCurrentBook(currentD);
                                break;
                            }
                            final ContentData finalBook = currentD;
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The next book starts only if the network is available when
                                    // the delay ends; otherwise the queue stops there.
                                    if (Utils.isNetworkAvailable(mContext, true)) {
                                        startDownload(finalBook.getmPath());
                                        if (mContext instanceof MainActivity) {
                                            // When this runs, currentBook is already the next book
                                            // set above, so the enrichment check and the export
                                            // update apply to that book.
                                            if (currentBook.hasEnrichment()) {
                                                ((MainActivity) mContext).invalidateInbox();
                                                updatingExportDocs();
                                            }
                                        }
                                    }
                                }
                            }, 700);
                            if (downloadCallBackListener != null && downloadBookSuccess) {
                                downloadCallBackListener.downloadSuccess();
                            }
                            if (verticalCallBack != null) {
                                verticalCallBack.downloadBookSuccess();
                            }
                            extractionState = Extraction.PASSWOED;
                            updateProgress(0);
                        }
                    }
                } else {

                    // A book with enrichment leaves the queue without the next one starting here.
                    // The callback chosen depends on whether its language is "CREATIONS", and it
                    // is called only when selected documents exist.
                    currentBook.setDownloaded(true);
                    Log.e("downloadsucces", "hasEnrichmenttrue");
                    if (application.map.get(currentBook.getPublishId()) != null) {
                        currentBook.setIsDownloading("open");
                        application.map.remove(currentBook.getPublishId());
                    }
                    if (currentBook.getLanguage().equalsIgnoreCase("CREATIONS")) {
                        if (successCallBackforCreations != null && currentBook.getSelectedDocNew() != null && currentBook.getSelectedDocNew().size() > 0) {
                            successCallBackforCreations.setDownloadSuccues(bookPath, currentBook.getDownloadPosition(), currentBook.getSelectedDocNew(), getEnrichmentId(), getInboxHolderr(), getAllBInboxProgressMap());
                        }
                    } else {
                        if (successCallBackNew != null && currentBook.getSelectedDocNew() != null && currentBook.getSelectedDocNew().size() > 0) {
                            successCallBackNew.setDownloadSuccues(currentBook.getDownloadPosition(), currentBook.getSelectedDocNew(), getEnrichmentId(), getInboxHolderr(), getAllBInboxProgressMap());
                        }

                    }
                }

                // preCurrentBookId is updated only in the branch without enrichment, so here it
                // can still hold an earlier book's id.
                if (downloadCallBackListener != null && downloadBookSuccess) {
                    downloadCallBackListener.updateProgressForDownload(currentBook.getPublishId(), preCurrentBookId);
                }
                LorrobexApplication.getInstance().setBookUpdatedNewly(true);


                // downloadSuccess is sent only from contexts other than the store activity and
                // MainActivity.
                if (!(mContext instanceof StoreActivityGrpcNewUi)) {
                    if (!(mContext instanceof MainActivity)) {
                        if (downloadCallBackListener != null && downloadBookSuccess) {
                            downloadCallBackListener.downloadSuccess();
                        }
                    }
                }
                if (verticalCallBack != null) {
                    verticalCallBack.downloadBookSuccess();
                }

                // Deletes the downloaded zip named by bookfilePath, then asks the store to count
                // the pages of the book's Pdf.pdf.
                new File(bookfilePath).delete();
                couchbaseMainmanager.updatePageCount(mContext, currentBook.getDocumentId(), currentBook.getPublishId(), bookPath + "/Pdf.pdf");
            } else {
                Log.e("downloadsucces", "fail");
                try {
                    // An offline result while downloading from the inbox sends a refresh whose
                    // second argument is null.
                    boolean status = Utils.isNetworkAvailable(mContext, true);
                    dismissProgress();
                    if (!status) {
                        if (getBookDFrom() != null) {
                            switch (getBookDFrom()) {
                                case INBOX: {
                                    if (downloadCallBackListener != null) {
                                        downloadCallBackListener.updateProgressForDownload(currentBook.getPublishId(), null);
                                    }
                                    LorrobexApplication.getInstance().setBookUpdatedNewly(true);
                                }
                                break;
                                case NONE:
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {

                }
                ContentData currentD = new ContentData();
                // On failure the book is marked "free" and not downloaded, and the next queued
                // book starts after one second.
                currentBook.setDownloaded(false);
                if (application.map.get(currentBook.getPublishId()) != null) {
                    currentBook.setIsDownloading("free");
                    preCurrentBookId = currentBook.getPublishId();
                    application.map.remove(currentBook.getPublishId());
                    if (application.map.size() > 0) {
                        for (Map.Entry<String, ContentData> item : application.map.entrySet()) {
                            currentD = item.getValue();
                            currentD.setIsDownloading("downloading");
                            currentD.setIsDownloading("requesting");
                            setCurrentBook(currentD);
                            break;
                        }
                        final ContentData finalBook = currentD;
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startDownload(finalBook.getmPath());

                            }
                        }, 1000);

                        if (downloadCallBackListener != null) {
                            downloadCallBackListener.updateProgressForDownload(currentBook.getPublishId(), preCurrentBookId);
                            LorrobexApplication.getInstance().setBookUpdatedNewly(true);
                        }

                        extractionState = Extraction.PASSWOED;
                        updateProgress(0);
                    }
                }
                // Remove partly extracted files after a failure
                if (!downloadExctractBookSuccess) {
                    // After a zip error or a cancel, the zip and Pdf.pdf are both kept; only a
                    // failure without those removes them.
                    if (!sZipException) {
                        File file = new File(bookfilePath);
                        String PdfPath = bookPath + "/Pdf.pdf";
                        File deletePdfPath = new File(PdfPath);
                        deletePdfPath.delete();
                        file.delete();
                    }
                    if (downloadCallBackListener != null) {
                        downloadCallBackListener.updateProgressForDownload(currentBook.getPublishId(), currentBook.getLanguage());
                    }
                    LorrobexApplication.getInstance().setBookUpdatedNewly(true);
                }
                if (verticalCallBack != null) {
                    verticalCallBack.downloadBookCancel();
                }

            }
        }

        private void updatingExportDocs() {
            // Marks the export of the current book as downloading
            if (application != null && application.mappingprogressNew != null && application.mappingprogressNew.size() > 0) {
                for (Map.Entry<String, InboxDetailResponse.ExportsByPublishId> item : application.mappingprogressNew.entrySet()) {
                    // The export whose selected document's bId equals the current publish id is
                    // found, and only the first match is marked.
                    if (item.getValue().getSelectedDownloadingDocumentBook().getbId().equals(currentBook.getPublishId())) {
                        item.getValue().setIsDoewloading("downloading");
                        break;
                    }
                }
            }
        }
    }

    /**
     * timer is true once a posted progress tick has drawn and false once real progress arrives.
     * timerCancel enables the ticks: it is set when extraction starts and cleared when it ends or
     * is cancelled.
     */
    boolean timer = false, timerCancel = false;

    /**
     * Schedules a task every 3 seconds, first run at once, that posts the monitor's percent to the
     * UI thread. It is called once per extracted entry. When timerCancel is set, the previous
     * Timer is cancelled and replaced, so only one periodic task stays active. A cancelled Timer
     * refuses new tasks with IllegalStateException, which the catch below absorbs; nothing is then
     * posted from here. A run already under way when the timer stops still posts; that post,
     * landing once timerCancel is cleared (extraction over or cancelled), shows nothing.
     */
    private void publishProgresMonitor(ProgressMonitor progressMonitor, int progress) {
        try {
            if (timerCancel) {
                t.cancel();
                t = new Timer();
            }
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    AndroidOperation.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!timerCancel) {
                                return;
                            }
                            if (!unzippedAllfiles || progressMonitor.getPercentDone() != 100) {
                                progressMonitor.getPercentDone();
                            }
                            timer = true;
                            updateProgress(progressMonitor.getPercentDone());
                        }
                    });
                }

            }, 0, 3 * 1000);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Posts one percent per entry to the UI thread; headerCount is not used in the calculation.
     */
    private void publishProgresHeader(int headerCount, int progress) {
        AndroidOperation.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timer = true;
                updateProgress(progress);
            }
        });
    }


    /**
     * Set by ZipExtClass after a successful unzip; its onPostExecute reads it to decide whether to
     * advance the queue.
     */
    boolean ZipExtraction = false;

    /**
     * PASSWOED shows "requesting" and covers the wait for the password, BOOK_DOWNLOAD shows a
     * percent, EXTRACTION shows "extracting", and NONE shows nothing.
     */
    enum Extraction {
        NONE, BOOK_DOWNLOAD, EXTRACTION, PASSWOED
    }

    /**
     * Only the download stage shows the number, so 42 appears as "42%". The other stages ignore
     * status and show a fixed string resource.
     */
    public void setUpdate(LorrobexTextView textView, Integer status) {
        if (extractionState != null && textView != null) {
            switch (extractionState) {
                case BOOK_DOWNLOAD: {
                    textView.setText(status + "%");
                }
                break;
                case NONE:
                    break;
                case EXTRACTION: {
                    textView.setText(getContext().getResources().getString(R.string.extracting));
                }
                break;
                case PASSWOED: {
                    textView.setText(mContext.getResources().getString(R.string.requesting));
                }
                break;
            }
        }
    }


    /**
     * Background version of extractThumbs. It cannot start a download from the worker thread, so
     * it sets reDownload and lets onPostExecute on the main thread call prThumbsDownload.
     */
    public class ThumbsExtraction extends AsyncTask<Void, Void, Void> {
        ContentData document;
        String bookPath;
        boolean reDownload = false;

        public ThumbsExtraction(ContentData book, String bookpath) {
            this.document = book;
            this.bookPath = bookpath;
        }


        @Override
        protected Void doInBackground(Void... voids) {
            String thumbsDir = AllConstantVariables.BOOK_DIR_PATH + document.getPublishId() + "/thumbnails/";
            String thumbsFile = bookPath + "/thumbnails.zip";
            File zipFolder = new File(thumbsDir);
            if (!zipFolder.exists()) {
                Utils.createNewDirectory(thumbsDir);
            }
            File thumbnailDir = new File(thumbsDir);
            if (thumbnailDir.exists() && thumbnailDir.list() != null && thumbnailDir.list().length > 0) {
                thumbnailDir.delete();
            }
            File f = new File(thumbsFile);
            if (f.exists()) {
                // Uses the zip password stored for the book. Only an archive that could not be
                // opened sets startThumbDownload and causes a download again.
                boolean isunZipSuccess = unzipDownloadfile(thumbsFile, thumbsDir, couchbaseMainmanager.getBookPassword(document.getDocumentId(), "zipPassword"));
                if (!isunZipSuccess && startThumbDownload) {
                    f.delete();
                    File thumbsFolder = new File(thumbsDir);
                    if (thumbsFolder.exists() && thumbsFolder.list() != null && thumbsFolder.list().length > 0) {
                        thumbsFolder.delete();
                    }
                    // The broken zip and any partly filled folder are removed before the download
                    // is requested again.
                    reDownload = true;
                } else {
                    reDownload = false;
                    f.delete();
                    if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                        couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "thumbsStatus", BookDownloadStatus.EXTRACT_SUCESS);
                    }
                }
            } else {
                File thumbsFolder = new File(thumbsDir);
                if (thumbsFolder.exists() && thumbsFolder.list() != null && thumbsFolder.list().length > 0) {
                    thumbsFolder.delete();
                }
                reDownload = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // prThumbsDownload pauses a request that is still running, resumes a paused one, and
            // starts a new one otherwise.
            if (reDownload) {
                prThumbsDownload(document);
            }
        }
    }
}
