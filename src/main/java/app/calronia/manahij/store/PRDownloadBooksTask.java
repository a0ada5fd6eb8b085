/*
 * Runs a book download end to end from one shared instance. startDownload asks for the book's zip
 * password and decrypts it with the first segment of the application's NAS token. It stores the
 * password in CouchbaseMain and only then starts the PRDownloader request for the book zip, while
 * PDF books also fetch thumbnails and a search zip alongside. When the zip arrives,
 * ExtractBookZipFile unzips it with zip4j on the thread pool, reports progress through a Timer or
 * per-entry percentages, and records each stage (bookStatus, thumbsStatus, xmlStatus) as
 * DOWNLOAD_FAIL/SUCESS or EXTRACT_FAIL/SUCESS. application.map is the download queue: after a
 * finish, failure or cancel the book leaves it, and the first remaining entry becomes currentBook
 * and starts after a short delay. setContext must run before any download, since it supplies
 * application and couchbaseMainmanager.
 */
package app.calronia.manahij.store;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.calronia.manahij.Inbox.ExportBook;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.ParseEleDataAndCreateDoc;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.books.Template;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.jsevaluator.interfaces.AesCallBack;
import app.calronia.manahij.parser.ParserToGetPages;
import app.calronia.manahij.store.interfaces.DownloadListener;
import app.calronia.manahij.store.interfaces.PasswordRequestCallback;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.ContentData;
import app.calronia.manahij.store_new.tasks.BookPasswordContent;
import app.calronia.manahij.store_new.tasks.PasswordRequest;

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

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

import page.BookDownloadStatus;
import page.CreationsType;

/**
 * Every field below belongs to whichever book is current. Queue steps call setCurrentBook and
 * overwrite currentBook, so callbacks and background tasks read these fields as they are when they
 * run, not as they were when registered.
 */
public class PRDownloadBooksTask {
	/**
	 * Created lazily by getInstance and not replaced afterwards, so every caller configures and
	 * reads the same download state.
	 */
	private static PRDownloadBooksTask instance = null;
	/**
	 * The ref bar and ref text view are the progress target of updateRefProgress, used when
	 * mContext is neither StoreActivityGrpcNewUi nor MainActivity; those two activities use the
	 * layout-based updateProgress paths.
	 */
	private RoundedHorizontalProgressBar refProgressBar;
	private LorrobexTextView refTextView;
	private CustomProgressBar progressbar;
	private DocumentBook documentObject;
	/**
	 * When true, startDownload flags inbox circle progress on the application, and the queue steps
	 * in cancelandStartTask cast mContext to MainActivity to call invalidateInbox.
	 */
	private boolean inbox = false;
	public CircleProgressBar circular_Progressbar;
	private View.OnClickListener cancelListener;
	private RelativeLayout isDownloaded;
	public RelativeLayout progressRelativeLayout;
	private CircleProgressBar circularProgressBarToEnable;
	boolean isTemplateRequest;
	public boolean fromShelf =false;
	public boolean fromStoreGrid =false;
	public RelativeLayout progressRelativeLayoutGrid;
	public TextView downloadText;
	/**
	 * Map of inbox progress bars, handed to successCallBack when an enrichment book finishes
	 * extracting.
	 */
	private HashMap<String, ArrayList<CircleProgressBar>> allBInboxProgressMap;
	private String enrichmentId;
	private ExportBook enrichment;
	private DownloadListener enrichmentCallBack;
	private DownloadBookCallBack successCallBack;
	private RelativeLayout asNormalBook;
	/**
	 * Set by startDownload when BOOK_DIR_PATH is null; ExtractBookZipFile.onPostExecute then stops
	 * right after hiding progress, skipping the queue step and all notifications.
	 */
	Boolean isBookpathNull = false;
	boolean shelflist = false;
	/**
	 * Selects the label setUpdate writes: PASSWOED while the password is requested, BOOK_DOWNLOAD
	 * once bytes arrive, EXTRACTION during unzip.
	 */
	public Extraction extractionState;
	LorrobexApplication application;
	String isd;
	/**
	 * PRDownloader request ids for the book, thumbnail and search zips, reused across books. Each
	 * pr*Download method checks the status of the stored id first, so a request still running or
	 * paused under that id is paused or resumed instead of a new one being built.
	 */
	int downloadIdBook;
	int downloadIdThumbs;
	int downloadIdXml;
	processSearchXmlDownload processSearchXmlDownload;
	processThumbsDownload processThumbsDownload;

	/**
	 * Repeating timer for publishProgresMonitor. A cancelled java.util.Timer cannot schedule
	 * again, so publishProgresMonitor swaps in a new Timer whenever timerCancel is true.
	 */
	Timer t = new Timer();
	/**
	 * Last whole percentage shown by the book download listener. Starting at -1 lets the first
	 * callback, even at 0%, reach the UI.
	 */
	long prevProgress = -1;
	/**
	 * Reason given to getDownLoadZipfile ("cancel", "bookinfo", "inbox" or "signout"). The book
	 * download's onCancel switches on it to decide whether to advance or clear the queue.
	 */
	String bookInfoDeletion = "";
	/**
	 * True from getDownLoadZipfile until the next startDownload. While it is true, a password
	 * decrypted late hides progress instead of starting the download, and updateProgress blanks
	 * the text views.
	 */
	boolean bookCanceled = false;
	/**
	 * Set by a ZipException in unzipDownloadfile's three-argument form or in unzipOBjectFile.
	 * extractThumbs and ThumbsExtraction re-download thumbnails after a failed unzip only when it
	 * is set.
	 */
	boolean startThumbDownload = false;
	/**
	 * Abort flag for the four-argument unzipDownloadfile, checked before each entry. When true,
	 * the loop records EXTRACT_FAIL, sets sZipException and returns false. prBookDownload and
	 * extractBook clear it; the cancel methods set it.
	 */
	boolean DownLoadZipfilePR = false;
	/**
	 * Second abort flag, checked in the same loop after each progress report. The cancel methods
	 * set it; onDownloadComplete, ZipExtClass's constructor and ExtractBookZipFile.onPreExecute
	 * clear it.
	 */
	boolean cancelFromOutSide = false;
	/**
	 * Publish id of the book that just finished or failed, sent as the second argument of
	 * updateProgressForDownload after currentBook may already point at the next queued book.
	 */
	String preCurrentBookId = "";
	/**
	 * Set when the four-argument unzip cannot open or read the archive; ZipExtClass then deletes
	 * the zip and downloads the book again.
	 */
	boolean startBooksDownload = false;
	/**
	 * Marks that extraction ended through a zip error or an abort, as opposed to a plain false
	 * result. It decides whether partial files are deleted and whether EXTRACT_SUCESS is written.
	 */
	boolean sZipException = false;
	Template.TemplateDetails templateDetails;

	/**
	 * Synchronized so that two threads calling it first cannot each create an instance.
	 */
	public static synchronized PRDownloadBooksTask getInstance() {
		if (instance == null) {
			instance = new PRDownloadBooksTask();
		}
		return instance;
	}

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

	public void setSuccessCallBack(DownloadBookCallBack successResult)
	{
		successCallBack = successResult;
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

	/**
	 * Re-announces the current book to the listener, with its publish id in both positions, and
	 * flags the application's book list as newly updated; currentBook must be set.
	 */
	public void setREfreshViews() {
		if(downloadCallBackListener!=null) {

			downloadCallBackListener.updateProgressForDownload(currentBook.getPublishId(), currentBook.getPublishId());
		}
		LorrobexApplication.getInstance().setBookUpdatedNewly(true);
	}

	public RelativeLayout getAsNormalBook(){
		return asNormalBook;
	}
	public RelativeLayout getProgressRelativeLayoutGrid()
	{
		return progressRelativeLayoutGrid;
	}

	public RelativeLayout getProgressRelativeLayout() {
		return progressRelativeLayout;
	}
	public DocumentBook getDocumentObject() {
		return documentObject;
	}
	public boolean isTemplateRequest() {
		return isTemplateRequest;
	}

	public void setTemplateRequest(boolean templateRequest) {
		isTemplateRequest = templateRequest;
	}

	/**
	 * bookPath is the current book's folder, BOOK_DIR_PATH + publishId + "/", set by startDownload
	 * and downloadBookDownload. bookfilePath is the zip inside it, computed by ExtractBookZipFile.
	 */
	String bookPath,bookfilePath;
	public ContentData currentBook;
	public Context getContext() {
		return mContext;
	}

	/**
	 * Must run before startDownload and before any download callback fires. couchbaseMainmanager
	 * and application come only from here, and the application context must be a
	 * LorrobexApplication or the cast throws.
	 */
	public void setContext(Context context) {
		this.mContext = context;
		couchbaseMainmanager=CouchbaseMain.getInstance(getContext());
		application=(LorrobexApplication)mContext.getApplicationContext();
	}

	public DownloadCallBackListener getDownloadCallBackListener() {
		return downloadCallBackListener;
	}

	public void setDownloadCallBackListener(DownloadCallBackListener downloadCallBackListener) {
		this.downloadCallBackListener = downloadCallBackListener;
	}

	DownloadCallBackListener downloadCallBackListener;

	public ContentData getCurrentBook() {
		return currentBook;
	}

	public void setCurrentBook(ContentData currentBook) {
		this.currentBook=currentBook;
	   }

	public TextView getDownloadText() {
		return downloadText;
	}

	public void setDownloadText(TextView downloadText) {
		this.downloadText=null;
		this.downloadText=downloadText;

	}
	/**
	 * Text colour switching is turned off when a bar is registered; the fallback branch of
	 * updateProgress turns it back on for the inbox or the store screen.
	 */
	public void setCircularProgressBar(CircleProgressBar circular_Progressbar) {
		if (circular_Progressbar != null) {
			circular_Progressbar.setChangeTextColor(false);
		}
		this.circular_Progressbar = circular_Progressbar;
	}

	public CircleProgressBar getCircular_Progress(){
		return circular_Progressbar;
	}
	/**
	 * Shelf-mode layouts keyed by publish id. updateProgress, updatePasdProgress and
	 * dismissProgress walk the list stored under the current book's id.
	 */
	HashMap<String, ArrayList<RelativeLayout>> circular_Progress;
	public void setCircularProgressBarList(HashMap<String, ArrayList<RelativeLayout>> circular_progress){

		this.circular_Progress=circular_progress;
	}
	public HashMap<String, ArrayList<RelativeLayout>> getCircular_Progresslist() {
		return circular_Progress;
	}
	public void setTemplate(Template.TemplateDetails templateDetails,ArrayList<Template.TemplateDetails> templates) {
		this.templateDetails=templateDetails;
		this.templates=templates;
	}
	ArrayList<Template.TemplateDetails> templates;

	public void setfromShelf(boolean shelf){
		fromShelf=shelf;
	}

	public void setDocumentObject(DocumentBook documentBook) {
		this.documentObject = documentBook;
	}

	public void setProgressRelativeLayout(RelativeLayout progressRelativeLayout) {
		this.progressRelativeLayout = progressRelativeLayout;
	}

	public void setFromStoreGrid(boolean fromStoreGrid) {
		this.fromStoreGrid =fromStoreGrid;
	}

	/**
	 * The registered grid layout is shown at once, before any progress arrives.
	 */
	public void setProgressRelativeLayoutGrid(RelativeLayout progressRelativeLayout) {
		this.progressRelativeLayoutGrid=null;
		this.progressRelativeLayoutGrid = progressRelativeLayout;
		if (progressRelativeLayoutGrid != null) {
			progressRelativeLayoutGrid.setVisibility(View.VISIBLE);
		}
	}

	public void setasNormalBook(RelativeLayout  asnormalBook) {
		this.asNormalBook=asnormalBook;
	}

	/**
	 * Starts, pauses or resumes the search zip only when the book has a search URL. prXmlDownload
	 * saves under the bookPath field, so that field must already point at this book.
	 */
	public void downloadXmlDownload(ContentData currentBook,String bookPath) {
		if (currentBook.getXmlSearchUrl() != null) {

			prXmlDownload(currentBook);
		}
	}

	/**
	 * For PDF books only: a non-empty thumbnails folder is removed recursively before
	 * prThumbsDownload fetches a fresh archive, so earlier thumbnails are gone before the new ones
	 * are unpacked.
	 */
	public void downloadThumbsDownload(ContentData currentBook,String bookPath) {
		if (currentBook.getType() != null && currentBook.getType().equalsIgnoreCase(CreationsType.PDF.toString())) {
			String bookPathDir = AllConstantVariables.BOOK_DIR_PATH + currentBook.getPublishId() + "/" + "thumbnails" + "/";
			File fileBook = new File(bookPathDir);
			if(fileBook.exists()) {
				if(fileBook.list()!=null){
					if(fileBook.list().length>0) {
						Utils.deleteRecursive(fileBook);
					}
				}
			}
			prThumbsDownload(currentBook);
		}
	}

	/**
	 * Synchronous counterpart of ThumbsExtraction, run on the caller's thread. It unpacks
	 * bookPath/thumbnails.zip into the book's thumbnails folder with the stored zip password, and
	 * fetches the archive when it is not on disk.
	 */
	public void extractThumbs(ContentData currentBook,String bookPath){

		String extractedZipFile=AllConstantVariables.BOOK_DIR_PATH + currentBook.getPublishId() + "/" + "thumbnails" + "/";
		String zipFile=bookPath+"/thumbnails.zip";
		File bookpath=new File(extractedZipFile);
		if(!bookpath.exists()){
			Utils.createNewDirectory(extractedZipFile);
		}

		File fileBook = new File(extractedZipFile);
		if(fileBook.exists()) {
			if(fileBook.list()!=null){
				if(fileBook.list().length>0) {
					fileBook.delete();
				}
			}
		}

		File f1 = new File(zipFile);
		if(f1.exists()){
			// The password is the decrypted one that startDownload stored under "zipPassword";
			// unzipDownloadfile applies it only when the archive is encrypted.
			boolean  thumsStatus=unzipDownloadfile(zipFile,extractedZipFile,couchbaseMainmanager.getBookPassword(currentBook.getDocumentId(),"zipPassword"));
			// A failed unzip re-downloads only after a zip error has set startThumbDownload.
			// Otherwise the archive is deleted and thumbsStatus is written as EXTRACT_SUCESS.
			if(!thumsStatus&&startThumbDownload){
				new File(zipFile).delete();
				downloadThumbsDownload(currentBook, bookPath);
			}else{
				new File(zipFile).delete();
				if (couchbaseMainmanager != null && this.currentBook != null && this.currentBook.getDocumentId() != null) {
					couchbaseMainmanager.InsertDownloadStatusOfBook(this.currentBook.getDocumentId(), "thumbsStatus", BookDownloadStatus.EXTRACT_SUCESS);
				}
			}
		}else{
			// No archive on disk, so it is fetched; the completion of prThumbsDownload then runs
			// ThumbsExtraction.
			downloadThumbsDownload(currentBook, bookPath);
		}
	}

	public void  listshelf(boolean  flag){
		shelflist=false;
	}

	public void setCircularProgressBarToEnable(
			CircleProgressBar circularProgressBarToEnable) {
		this.circularProgressBarToEnable = circularProgressBarToEnable;
	}


	public CircleProgressBar getCircularProgressBarToEnable() {
		return circularProgressBarToEnable;
	}

	public void setCancelListener(View.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public View.OnClickListener getCancelListener() {
		return cancelListener;
	}

	public void setIsDownloaded(RelativeLayout isDownloaded)
	{
		this.isDownloaded=isDownloaded;
	}
	public RelativeLayout getIsDownloaded(){
		return isDownloaded;
	}

	public void setProgressbar(CustomProgressBar progressbar)
	{
		this.progressbar=progressbar;
	}

	public CustomProgressBar getProgressbar()
	{
		return  progressbar;
	}
	/**
	 * Sets currentBook and bookPath before prBookDownload, whose listeners read both fields.
	 * ZipExtClass calls this when the zip is missing or unreadable.
	 */
	public void downloadBookDownload(final ContentData currentBook,String bookPath) {
		setCurrentBook(currentBook);
		this.bookPath=bookPath;
		prBookDownload(currentBook);
	}

	ExtractBookZipFile extractBookZipFile;
	ZipExtClass exbook;
	/**
	 * DownLoadZipfilePR is cleared first, because the unzip loop stops at its first entry while it
	 * is set. ZipExtClass then runs on the shared thread pool rather than the serial AsyncTask
	 * executor.
	 */
	public void extractBook(ContentData document, String bookPath){
		DownLoadZipfilePR=false;
		exbook = new ZipExtClass(document,bookPath);
		exbook.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Works on the currentBook field, not on the argument; downloadPath is only passed on to
	 * putPdfPassword. A PDF's thumbnail and search downloads start right away, but the book zip
	 * starts only after the password arrives and is decrypted.
	 */
	public void startDownload(final String downloadPath)
	{
	 // Cleared for the new book, so a later decryption result is acted on.
	 bookCanceled = false;
		application.setIsDownloading(true);
		// When BOOK_DIR_PATH is null, no folder is created and bookPath keeps its old value;
		// isBookpathNull tells the extraction step to stop early.
		String bookPathDir = AllConstantVariables.BOOK_DIR_PATH;
		if (bookPathDir != null) {
			Utils.createNewDirectory(bookPathDir);
			bookPath=AllConstantVariables.BOOK_DIR_PATH + currentBook.getPublishId() + "/";
			Utils.createNewDirectory(bookPath);
			isBookpathNull = false;
		} else {
			isBookpathNull = true;
		}
	   // In this state setUpdate writes the requesting string, which updatePasdProgress and
	   // updateRefProgress show below.
	   extractionState = Extraction.PASSWOED;

		if(getRefProgressBar()!=null) {
			getRefProgressBar().setAnimation(false);
		}
		// These two activities get layout-based indicators; any other context uses the ref bar and
		// ref text view.
		if(mContext instanceof StoreActivityGrpcNewUi || mContext instanceof MainActivity ){
			updatePasdProgress(View.VISIBLE);
		}else{
			if(getRefTextView()!=null) {
				getRefTextView().setTextSize(15);
				getRefTextView().setText("Requesting..");
			}
			updateRefProgress(0, View.VISIBLE);
		}

		    passwordRequest=new PasswordRequest(mContext, currentBook, null, new PasswordRequestCallback() {

			@Override
			public Void passwordRequestCallback(BookPasswordContent successResult) {

				// Goes on only for a zip password that is non-null, not empty and not the literal
				// text "null". Otherwise this callback returns and the book download is not
				// started for this response.
				if(successResult!=null&&successResult.getZipPassword()!=null&&!successResult.getZipPassword().equalsIgnoreCase("null")&&!successResult.getZipPassword().isEmpty()){
					final BookPasswordContent successResultzipPassword=successResult;
					// The key is the part of the NAS token before the first dot; for example, a
					// token "aa.bb.cc" gives "aa".
					String[] aeskey = application.getNASToken().split("\\.");
					String token = aeskey[0];
					application.decryptMessage(successResult.getZipPassword(),token, new AesCallBack() {
						@Override
						public void sucessResult(String zipPassword) {
							// getDownLoadZipfile may have run while decryption was in progress; in
							// that case progress is hidden instead of downloading.
							if(!bookCanceled){

								if(couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null ){

									// Stored trimmed under "zipPassword", where the extraction
									// tasks read it back from CouchbaseMain.
									couchbaseMainmanager.InsertBookPassword(currentBook.getDocumentId(), "zipPassword", zipPassword.trim());

								}
								// A PDF password, when present and not "null", is decrypted and
								// stored separately by putPdfPassword; the book download does not
								// wait for it.
								if(successResultzipPassword!=null&&successResultzipPassword.getPdfPassword()!=null&&!successResultzipPassword.getPdfPassword().equalsIgnoreCase("null")&&!successResultzipPassword.getPdfPassword().isEmpty()){
									putPdfPassword(currentBook,successResultzipPassword,downloadPath,zipPassword.trim());
								}
								// Runs after the password is stored, so ExtractBookZipFile can
								// read it when the zip completes.
								prBookDownload(currentBook);

							}else{
								updateProgress(View.GONE);

							}
						}

						@Override
						public void failureResult(String failure) {
							// A decryption failure hides progress and, unless the book was
							// cancelled, drops it from the queue and starts the next one.
							updateProgress(View.GONE);
							if (!bookCanceled && application != null && application.map != null) {
								cancelandStartTask(currentBook);
							}
						}
					});
				}
				return null;
			}
		});

		// THREAD_POOL_EXECUTOR runs the request alongside other AsyncTasks instead of queuing it
		// on the serial executor.
		passwordRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		// PDF thumbnails and the search zip are requested now, in parallel with the password
		// request; both save under the bookPath set above.
		if (currentBook.getType()!= null && currentBook.getType().equalsIgnoreCase(CreationsType.PDF.toString())) {
			prThumbsDownload(currentBook);
			if (currentBook.getXmlSearchUrl() != null) {
				prXmlDownload(currentBook);
			}

		}
		if (inbox){
			LorrobexApplication.getInstance().setInboxCirProgress(true);
		}
	   }

	/**
	 * Shows or hides the plain ProgressBar children of the current book's progress layouts,
	 * skipping CircleProgressBar children. Layouts are picked by mode: shelf list or single shelf
	 * layout, then store grid, then the custom progress bar. Called with GONE once download bytes
	 * arrive and on failures; currentBook must be set.
	 */
	public void updateProgress(int visibility) {
		Log.e("paswoesDismmis","passworddiss");
		// In shelf mode the keyed list is preferred; the single progressRelativeLayout is used
		// only when the list is null or empty.
		if(fromShelf){
			if(getCircular_Progresslist()!=null&&getCircular_Progresslist().size()>0){
				if(getCircular_Progresslist().get(currentBook.getPublishId())!=null) {
					for (RelativeLayout relativeLayout : getCircular_Progresslist().get(currentBook.getPublishId())) {
						if (relativeLayout != null && relativeLayout.getTag() != null) {
							if (relativeLayout.getTag().equals(currentBook.getPublishId())) {
								relativeLayout.setVisibility(View.VISIBLE);
							}
							for (int j = 0; j < relativeLayout.getChildCount(); j++) {
								View view = relativeLayout.getChildAt(j);
								if (view instanceof ProgressBar && !(view instanceof CircleProgressBar)) {
									view.setVisibility(visibility);
								}
								if(view instanceof RelativeLayout){
                                 view.setVisibility(visibility);
								}
								// After a cancel, the text views are blanked and hidden so no
								// stale percentage stays on screen.
								if (bookCanceled && view instanceof LorrobexTextView) {
									((LorrobexTextView) view).setText("");
									view.setVisibility(View.GONE);
								}
							}
						}

					}
				}
			}else if(getProgressRelativeLayout()!=null&&getProgressRelativeLayout().getTag()!=null){

				if (getProgressRelativeLayout().getTag().equals(currentBook.getPublishId())) {
					getProgressRelativeLayout().setVisibility(View.VISIBLE);
				}
				for (int j = 0; j < getProgressRelativeLayout().getChildCount(); j++)
				{
					View view = getProgressRelativeLayout().getChildAt(j);
					if (view instanceof ProgressBar && !(view instanceof CircleProgressBar))
					{
						view.setVisibility(visibility);
					}
				}
			}
		}else if(fromStoreGrid){
			if (getProgressRelativeLayoutGrid() != null&&getProgressRelativeLayoutGrid().getTag()!=null){

				if (getProgressRelativeLayoutGrid().getTag().equals(currentBook.getPublishId())) {
					getProgressRelativeLayoutGrid().setVisibility(View.VISIBLE);
				}
				for(int i=0;i<getProgressRelativeLayoutGrid().getChildCount();i++){
					View view = getProgressRelativeLayoutGrid().getChildAt(i);
					if (view instanceof ProgressBar && !(view instanceof CircleProgressBar))
					{
						view.setVisibility(visibility);
					}
					if(view instanceof RelativeLayout){
						view.setVisibility(visibility);
					}
					if (bookCanceled && view instanceof LorrobexTextView) {
						((LorrobexTextView) view).setText("");
						view.setVisibility(View.GONE);
					}
				}
		   }


			if(getProgressbar()!=null&&getProgressbar().getTag()!=null) {
				if(getProgressbar().getTag().equals(currentBook.getPublishId())) {
					getProgressbar().setVisibility(View.GONE);
				}

			}

		}
		// Runs in every mode: the custom bar tagged with this book is hidden, whatever visibility
		// was passed.
		if (getProgressbar()!=null&&getProgressbar().getTag()!=null){
			if(getProgressbar().getTag().equals(currentBook.getPublishId())) {
				getProgressbar().setVisibility(View.GONE);
			}
		}
		}

	/**
	 * Shows the requesting state. It forces extractionState to PASSWOED, so each LorrobexTextView
	 * child gets the requesting string from setUpdate, and sets the plain progress bars to the
	 * given visibility. Used when a download starts and when the queue moves to the next book.
	 */
	public void updatePasdProgress(int visibility) {
		extractionState = Extraction.PASSWOED;
		if(fromShelf){
			if(getCircular_Progresslist()!=null&&getCircular_Progresslist().size()>0){
				if(getCircular_Progresslist().get(currentBook.getPublishId())!=null) {
					for (RelativeLayout relativeLayout : getCircular_Progresslist().get(currentBook.getPublishId())) {
						if (relativeLayout != null && relativeLayout.getTag() != null) {
							if (relativeLayout.getTag().equals(currentBook.getPublishId())) {
								relativeLayout.setVisibility(View.VISIBLE);
							}
							for (int j = 0; j < relativeLayout.getChildCount(); j++) {
								View view = relativeLayout.getChildAt(j);
								if (view instanceof ProgressBar && !(view instanceof CircleProgressBar)) {
									view.setVisibility(visibility);
								}
								// In the list branch, nested RelativeLayouts are toggled too;
								// because of the else-if, only views that are not RelativeLayouts
								// reach the text check.
								if(view instanceof RelativeLayout){
									view.setVisibility(visibility);
								}
								else if ( view instanceof LorrobexTextView) {
									setUpdate((LorrobexTextView)view,0);
									view.setVisibility(visibility);
									}

							}
						}

					}
				}
			}else if(getProgressRelativeLayout()!=null&&getProgressRelativeLayout().getTag()!=null){

				if (getProgressRelativeLayout().getTag().equals(currentBook.getPublishId())) {
					getProgressRelativeLayout().setVisibility(View.VISIBLE);
				}
				for (int j = 0; j < getProgressRelativeLayout().getChildCount(); j++) {
					View view = getProgressRelativeLayout().getChildAt(j);
					if (view instanceof ProgressBar && !(view instanceof CircleProgressBar)) {
						view.setVisibility(visibility);
					}
					if ( view instanceof LorrobexTextView) {
						setUpdate((LorrobexTextView)view,0);
						view.setVisibility(visibility);
					}
				}
			}
		}else if(fromStoreGrid){
			if (getProgressRelativeLayoutGrid() != null&&getProgressRelativeLayoutGrid().getTag()!=null){

				if (getProgressRelativeLayoutGrid().getTag().equals(currentBook.getPublishId())) {
					getProgressRelativeLayoutGrid().setVisibility(View.VISIBLE);
				}
				for(int i=0;i<getProgressRelativeLayoutGrid().getChildCount();i++){
					View view = getProgressRelativeLayoutGrid().getChildAt(i);
					if (view instanceof ProgressBar && !(view instanceof CircleProgressBar)) {
						view.setVisibility(visibility);
					}


					if ( view instanceof LorrobexTextView) {
						setUpdate((LorrobexTextView)view,0);
						view.setVisibility(visibility);
					}


				}
			}


			// In store grid mode the custom progress bar is made visible, whatever visibility was
			// passed.
			if(getProgressbar()!=null){
				getProgressbar().setVisibility(View.VISIBLE);

			}

		}

	}

	/**
	 * Builds and starts the PRDownloader request for the book zip, saved as
	 * BOOK_DIR_PATH/publishId/publishId.zip; its completion hands off to ExtractBookZipFile. A
	 * call while the stored id is running pauses it, and a call while it is paused resumes it,
	 * without building a new request. So two calls in a row during a download pause it and then
	 * resume it.
	 */
	private void prBookDownload(final ContentData data) {
		// Clears the extraction abort flag, so the unzip that follows this download is not stopped
		// at its first entry.
		DownLoadZipfilePR=false;
		data.setIsDownloading("downloading");
		if (com.downloader.Status.RUNNING == PRDownloader.getStatus(downloadIdBook)) {
			PRDownloader.pause(downloadIdBook);
			return;
		}

		if (com.downloader.Status.PAUSED == PRDownloader.getStatus(downloadIdBook)) {
			PRDownloader.resume(downloadIdBook);
			return;
		}
		// bookStatus reads DOWNLOAD_FAIL until onDownloadComplete records DOWNLOAD_SUCESS, so a
		// run interrupted in between is stored as failed.
		if(couchbaseMainmanager != null && this.currentBook != null && this.currentBook.getDocumentId() != null){
			couchbaseMainmanager.InsertDownloadStatusOfBook(this.currentBook.getDocumentId(), "bookStatus", BookDownloadStatus.DOWNLOAD_FAIL);
		}

		String bookPathDir = null;
		bookPathDir = AllConstantVariables.BOOK_DIR_PATH + data.getPublishId() + "/";

		String bookPath =data.getZipUrl() ;
		// Drive share links are turned into a direct Drive API download
		if (bookPath.contains("https://drive.google.app.calronia.manahij") || bookPath.contains("https://docs.google.app.calronia.manahij")) {

			// The id is the text after the first "id=" up to the next "&"; for example,
			// "...?id=AbC12&export=download" yields "AbC12". Links without "id=" are downloaded as
			// given.
			if (bookPath.contains("id=")) {
				String driveId = data.getZipUrl().split("id=")[1];
				if (driveId != null && driveId.contains("&")) {
					String str[] = driveId.split("&");
					driveId = str[0];
				}
				// The file id goes into the files path with the key decrypted from the
				// crypt_drive_download_key resource; alt=media asks for the file's bytes rather
				// than its metadata.
				bookPath = "https://www.googleapis.app.calronia.manahij/drive/v3/files/" + driveId + "/" + "?key=" + UserFunctions.decriptString(mContext.getString(R.string.crypt_drive_download_key)) + "&alt=media";

			}
		}

		//param url , path ,file name

		DownloadRequest downloadRequest= PRDownloader.download(bookPath, bookPathDir,data.getPublishId() + ".zip").build();
		// A 60 000 ms connect timeout, set on the built request before the listeners and start().
		downloadRequest.setConnectTimeout(60000);
		// start() returns the id stored in downloadIdBook, which the later status checks and the
		// pause, resume and cancel calls use.
		downloadIdBook = downloadRequest.setOnStartOrResumeListener(new OnStartOrResumeListener() {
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
					// Runs when the request is cancelled. It reads the currentBook field as it is
					// at that moment, not the data passed to prBookDownload.
					@Override
					public void onCancel() {
						if (mContext instanceof StoreActivityGrpcNewUi || mContext instanceof MainActivity) {
							dismissProgress();
						} else {
							updateRefProgress(0, View.GONE);
						}

						if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
							couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "bookStatus", BookDownloadStatus.DOWNLOAD_FAIL);
						}
						Utils.isNetworkAvailable(mContext, true);
						// Set extract BookZipfile Task to null when user cancel download
						extractBookZipFile = null;

						// bookinfo, inbox and cancel all drop the current book and start the next
						// queued one. signout empties the queue and the export progress and
						// reports downloadCancel. Any other reason does nothing further.
						switch (bookInfoDeletion) {

							case "bookinfo": {
								if (application != null && application.map != null) {
									cancelandStartTask(currentBook);
                             }

							break;
							}
							case "inbox": {
								if (application != null && application.map != null) {
									cancelandStartTask(currentBook );
							}
								break;
							}
							case "cancel": {
                              if (application != null && application.map != null) {
                                    cancelandStartTask(currentBook);
                             }
								break;

							}

							case "signout": {
								if (application != null && application.map != null) {
								application.map.clear();
								}

								if (downloadCallBackListener != null) {
									downloadCallBackListener.downloadCancel();
								}
                                if (application.mappingprogress != null && application.mappingprogress.size() > 0) {
                                    application.mappingprogress.clear();
                                }

								break;
							}
						}
					}
				})
				.setOnProgressListener(new OnProgressListener() {
					@Override
					public void onProgress(com.downloader.Progress progress) {
						// Multiplying before dividing keeps integer precision: 2 500 000 of 10 000
						// 000 bytes gives 250 000 000 / 10 000 000 = 25.
						long progressPercent = (progress.currentBytes * 100) / progress.totalBytes;
						// The UI is touched only when the whole percentage changes, so many
						// callbacks within one percent cost nothing.
						if (prevProgress != progressPercent) {
							prevProgress = progressPercent;
							timer = false;
							if (getRefProgressBar() != null) {
								getRefProgressBar().setAnimation(false);
							}
							if (mContext instanceof StoreActivityGrpcNewUi || mContext instanceof MainActivity) {
								updateProgress(View.VISIBLE, (int) progressPercent);
							} else {
								if (getRefTextView() != null) {
									getRefTextView().setText("Downloading..");
								}
								updateRefProgress((int) progressPercent, View.VISIBLE);
							}
							if (getCircularProgressBarToEnable() != null) {
								// The cancel click handler is attached to the bar once bytes start
								// arriving.
								getCircularProgressBarToEnable().setOnClickListener(getCancelListener());
							}

							// Hides the plain progress bars shown while the password was
							// requested; the circle progress updated above stays.
							updateProgress(View.GONE);

							// Set after the update above, so the first progress callback still
							// shows the requesting text and the percentage appears from the next
							// changed value.
							extractionState = Extraction.BOOK_DOWNLOAD;
						}
					}
				}).start(new OnDownloadListener() {
					@Override
					public void onDownloadComplete() {

						// Records DOWNLOAD_SUCESS, then sets downloadBookSuccess, the gate that
						// ExtractBookZipFile.doInBackground checks before unzipping. Clearing
						// cancelFromOutSide keeps an earlier cancel from stopping this extraction.
						if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
							couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "bookStatus", BookDownloadStatus.DOWNLOAD_SUCESS);
						}
						downloadBookSuccess = true;
						cancelFromOutSide = false;
						// The string constructor also rewrites bookStatus to DOWNLOAD_FAIL;
						// doInBackground later moves it to EXTRACT_FAIL and, on success, to
						// EXTRACT_SUCESS. The task is kept in extractBookZipFile so the cancel
						// methods can reach it.
						extractBookZipFile = new ExtractBookZipFile("");
						extractBookZipFile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


				}

					@Override
					public void onError(com.downloader.Error error) {
						// Connection errors and server errors each show a dialog; other errors
						// skip the dialogs and only update state.
						if (error.isConnectionError()) {
							UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.server), mContext.getResources().getString(R.string.connection_error), mContext.getResources().getString(R.string.ok), "", 0, null, true);
						}
						if (error.isServerError()) {
							UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.server), mContext.getResources().getString(R.string.servererror), mContext.getResources().getString(R.string.ok), "", 0, null, true);
						}
						if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
							couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "bookStatus", BookDownloadStatus.DOWNLOAD_FAIL);
						}

						if (mContext instanceof StoreActivityGrpcNewUi || mContext instanceof MainActivity) {
							dismissProgress();
						} else {
							updateRefProgress(0, View.GONE);
						}
						// Unlike a cancel, an error clears the whole queue rather than starting
						// the next book.
						if (application != null && application.map != null) {
							application.map.clear();
						}
						if (downloadCallBackListener != null) {
							downloadCallBackListener.updateProgressForDownload(currentBook.getPublishId(), currentBook.getPublishId());
						}
						LorrobexApplication.getInstance().setBookUpdatedNewly(true);
						if (application != null && application.mappingprogress != null) {
							if (application != null && application.mappingprogress != null && application.mappingprogress.size() > 0) {
								application.mappingprogress.clear();
							}
						}

						if (inbox && mContext instanceof MainActivity) {
							((MainActivity) mContext).invalidateInbox();
						}
					}
				});
	}

	/**
	 * Drops a cancelled or failed book from the queue and starts the next one. The book is marked
	 * downloaded with an empty status and removed from application.map; the first entry the map's
	 * iterator returns becomes currentBook. Nothing restarts when the book was not in the map or
	 * the map is now empty; matching exports in mappingprogress are removed either way.
	 */
	private void cancelandStartTask(ContentData currentBook) {

		ContentData contentDatanew=new ContentData();
		currentBook.setDownloaded(true);
		if(application.map.get(currentBook.getPublishId())!=null) {
			currentBook.setIsDownloading("");
			application.map.remove(currentBook.getPublishId());
		if(application.map.size()>0){
			Iterator<Map.Entry<String, ContentData>> entries = application.map.entrySet().iterator();
			if (entries.hasNext()) {
				Map.Entry<String, ContentData> entry = entries.next();
				contentDatanew=entry.getValue();
				contentDatanew.setIsDownloading("downloading");
				// The second call overwrites the first, so the next book ends with status
				// "requesting".
				contentDatanew.setIsDownloading("requesting");
				setCurrentBook(contentDatanew);

			}

            // startDownload works on the currentBook field, so setCurrentBook above is what picks
            // the book; getmPath is only passed on to putPdfPassword.
            final ContentData finalBook = contentDatanew;
			// new Handler() binds to the calling thread's Looper, so this needs a thread that has
			// one, such as the main thread; the start runs 3000 ms later.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startDownload(finalBook.getmPath());
				}
			}, 3000);

			   	if (downloadCallBackListener != null) {
				downloadCallBackListener.downloadCancel();
			  }
          // Detaches the cancel handler until the next book's download progress attaches it again.
          if (getCircularProgressBarToEnable() != null) {
              getCircularProgressBarToEnable().setOnClickListener(null);
             }

				// Shows the requesting state for the next book while the delayed start is pending.
				updatePasdProgress(View.VISIBLE);
             }

		}


		if (application.mappingprogress != null && application.mappingprogress.size() > 0) {

			for (final ExportBook exportObj : application.mappingprogress.values()) {
				if (exportObj.getbId().equals(currentBook.getPublishId())) {

					application.mappingprogress.remove(exportObj.getDocId());
				}
			}
		}
		// When inbox is true, mContext must be a MainActivity, or this cast throws.
		if (inbox) {
			((MainActivity) mContext).invalidateInbox();
		}

	}

	/**
	 * Same pause/resume toggle as prBookDownload, keyed on downloadIdXml. The search archive is
	 * saved as search.zip in the bookPath folder, and its listeners record only xmlStatus.
	 */
	private void prXmlDownload(final ContentData currentBook) {
		if (com.downloader.Status.RUNNING == PRDownloader.getStatus(downloadIdXml)) {
			PRDownloader.pause(downloadIdXml);
			return;
		}
		if (com.downloader.Status.PAUSED == PRDownloader.getStatus(downloadIdXml)) {
			PRDownloader.resume(downloadIdXml);
			return;
		}
		String bookPathDir = null;
		bookPathDir = bookPath + "/";
		// xmlStatus reads DOWNLOAD_FAIL until the completion listener records DOWNLOAD_SUCESS.
		if(couchbaseMainmanager!=null && currentBook!=null && currentBook.getDocumentId()!=null) {
			couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "xmlStatus", BookDownloadStatus.DOWNLOAD_FAIL);
		}
		//param url , path ,file name
		String savePath = bookPath + "/";
		String fileName = bookPath + "/" + "search.zip";
		downloadIdXml = PRDownloader.download(currentBook.getXmlSearchUrl(), savePath, "search.zip")
				.build()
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
						if(couchbaseMainmanager!=null && currentBook!=null && currentBook.getDocumentId()!=null) {
							couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "xmlStatus", BookDownloadStatus.DOWNLOAD_FAIL);
						}
					}
				})
				.setOnProgressListener(new OnProgressListener() {
					@Override
					public void onProgress(com.downloader.Progress progress) {

					}
				})
				.start(new OnDownloadListener() {
					@Override
					public void onDownloadComplete() {
						if(couchbaseMainmanager!=null && currentBook!=null && currentBook.getDocumentId()!=null) {
							couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "xmlStatus", BookDownloadStatus.DOWNLOAD_SUCESS);
						}
					}

					@Override
					public void onError(com.downloader.Error error) {
						if(couchbaseMainmanager!=null && currentBook!=null && currentBook.getDocumentId()!=null) {
							couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "xmlStatus", BookDownloadStatus.DOWNLOAD_FAIL);
						}
					}
				});
	}

	/**
	 * Downloads the thumbnail archive as thumbnails.zip in the bookPath folder, with the same
	 * pause/resume toggle keyed on downloadIdThumbs; completion starts ThumbsExtraction.
	 */
	private void prThumbsDownload(final ContentData currentBook) {
		if (com.downloader.Status.RUNNING == PRDownloader.getStatus(downloadIdThumbs)) {
			PRDownloader.pause(downloadIdThumbs);
			return;
		}

		if (com.downloader.Status.PAUSED == PRDownloader.getStatus(downloadIdThumbs)) {
			PRDownloader.resume(downloadIdThumbs);
			return;
		}
		if(couchbaseMainmanager!=null && currentBook!=null && currentBook.getDocumentId()!=null) {
			couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "thumbsStatus", BookDownloadStatus.DOWNLOAD_FAIL);
		}
		String bookPathDir = null;
			bookPathDir = bookPath + "/";
			// The thumbnail URL is derived from mPath, e.g. ".../book.zip" becomes
			// ".../book_thumb.zip".
			String thumbsZipUrl = currentBook.getmPath().replace(".zip", "_thumb.zip");
		downloadIdThumbs = PRDownloader.download(thumbsZipUrl,bookPathDir,"thumbnails.zip")
				.build()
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

						if(couchbaseMainmanager!=null && currentBook!=null && currentBook.getDocumentId()!=null) {
							couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "thumbsStatus", BookDownloadStatus.DOWNLOAD_FAIL);
						}
					}
				})
				.setOnProgressListener(new OnProgressListener() {
					@Override
					public void onProgress(com.downloader.Progress progress) {
					}
				})
				.start(new OnDownloadListener() {
					@Override
					public void onDownloadComplete() {
						// DOWNLOAD_SUCESS is followed at once by EXTRACT_FAIL, so thumbsStatus
						// stays EXTRACT_FAIL until an extraction path records EXTRACT_SUCESS.
						if(couchbaseMainmanager!=null && currentBook!=null && currentBook.getDocumentId()!=null) {
							couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "thumbsStatus", BookDownloadStatus.DOWNLOAD_SUCESS);
							couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "thumbsStatus",  BookDownloadStatus.EXTRACT_FAIL);
						}
						// PRDownloadBooksTask.this.bookPath is read when the download completes,
						// so it is the folder of whichever book is current at that time.
						runThumsExtraction(currentBook, PRDownloadBooksTask.this.bookPath);
					}

					@Override
					public void onError(com.downloader.Error error) {
						if(couchbaseMainmanager!=null && currentBook!=null && currentBook.getDocumentId()!=null) {
							couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "thumbsStatus", BookDownloadStatus.DOWNLOAD_FAIL);
						}
					}
				});
	}

	/**
	 * thumbsDownload holds the last fetch result of processThumbsDownload. thumbsDownloadZip is
	 * set true by the unzip helpers on success, and processThumbsDownload sets it to its own unzip
	 * result.
	 */
	boolean thumbsDownload = false;
	boolean thumbsDownloadZip = false;
	/**
	 * Runs thumbnail extraction on the thread pool; the task is kept in thumbsExtraction so
	 * killDownloadTask and getDownLoadZipfile can cancel it.
	 */
	public void runThumsExtraction(ContentData currentBook,String bookPath){
		thumbsExtraction = new ThumbsExtraction(currentBook,bookPath);
		thumbsExtraction.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	ThumbsExtraction thumbsExtraction;

	/**
	 * The pending password request for the current book; getDownLoadZipfile cancels it and sets it
	 * to null.
	 */
	PasswordRequest passwordRequest;

	/**
	 * doInBackground unpacks thumbnails.zip off the main thread and sets reDownload. When it is
	 * set, onPostExecute calls prThumbsDownload again on the main thread.
	 */
	public class ThumbsExtraction extends AsyncTask<Void, Void, Void> {
		boolean reDownload = false; String bookPath;
		ContentData document;
		public ThumbsExtraction(ContentData document,String bookPath) {
			this.document = document;
			this.bookPath=bookPath;
		}

		@Override
		protected Void doInBackground(Void... voids) {

			String bookPathDir = AllConstantVariables.BOOK_DIR_PATH + document.getPublishId() + "/" + "thumbnails" + "/";
			// This local bookPath is the archive path; it shadows the folder held in the field of
			// the same name.
			String bookPath = this.bookPath + "/" + "thumbnails.zip";
			if (!new File(bookPathDir).exists()) {
				Utils.createNewDirectory(bookPathDir);
			}

			File fileBook = new File(bookPathDir);
			if(fileBook.exists()) {
				if(fileBook.list()!=null){
					if(fileBook.list().length>0) {
						fileBook.delete();
					}
				}
			}

			File f1 = new File(bookPath);
			if(f1.exists()){
                boolean  thumsStatus=unzipDownloadfile(bookPath,bookPathDir,couchbaseMainmanager.getBookPassword(document.getDocumentId(),"zipPassword"));
				   // A failed unzip re-downloads only when a zip error has set startThumbDownload.
				   // A failure without it falls into the else branch and is recorded as
				   // EXTRACT_SUCESS, like a success.
				   if(!thumsStatus&&startThumbDownload){
                	new File(bookPath).delete();
					File fileBook1 = new File(bookPathDir);
					if(fileBook1.exists()) {
						if(fileBook1.list()!=null){
							if(fileBook1.list().length>0) {
								fileBook1.delete();
							}
						}
					}
                     reDownload = true;
				}else{
                	reDownload = false;
					new File(bookPath).delete();
					// Status is written against the outer currentBook field, which can differ from
					// document once the queue has moved on.
					if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
						couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "thumbsStatus", BookDownloadStatus.EXTRACT_SUCESS);
					}
				}
			}else{
				File fileBook1 = new File(bookPathDir);
				if(fileBook1.exists()) {
					if(fileBook1.list()!=null){
						if(fileBook1.list().length>0) {
							fileBook1.delete();
						}
					}
				}
				reDownload = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			// prThumbsDownload is called here on the main thread rather than from doInBackground.
			if (reDownload) {
				prThumbsDownload(document);
			}
		}
	}

    /**
     * EXTRACTION shows the extracting string, PASSWOED the requesting string, and BOOK_DOWNLOAD a
     * value such as "42%"; NONE leaves the text as it is.
     */
    enum Extraction {

        NONE,
        BOOK_DOWNLOAD,
        EXTRACTION,
        PASSWOED
    }

    /**
     * Unzips the downloaded book on the thread pool; then, on the main thread, it handles nested
     * archives, the queue and the listeners. Its two cancel methods set the shared abort flags
     * that the four-argument unzipDownloadfile reads; cancelandStartTask also advances the queue.
     */
    public class ExtractBookZipFile extends AsyncTask<String, Integer, Void> {
        String zipPassword;
        boolean cancelTask=false;
        /**
         * zipPass is not what extraction uses: doInBackground replaces zipPassword with the stored
         * or book-supplied password.
         */
        public ExtractBookZipFile(String zipPass){
            if(couchbaseMainmanager!=null && currentBook!=null && currentBook.getDocumentId()!=null) {
                couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "bookStatus", BookDownloadStatus.DOWNLOAD_FAIL);
            }
            zipPassword=zipPass;
		}

        public ExtractBookZipFile(){
        }
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			// Clears a cancel left over from an earlier book, which would otherwise stop the unzip
			// loop at its first entry.
			cancelFromOutSide = false;

        }
            @Override
            protected void onCancelled(Void result) {
            super.onCancelled(result);
        }

        /**
         * Stops an extraction without touching the queue. The flags make the unzip loop return
         * false at its next entry, cancel(true) interrupts the worker, and EXTRACT_FAIL is written
         * only while the book status is downloading, requesting or processing. Progress is hidden,
         * the timer stopped and zip4j's tasks cancelled.
         */
        public  void cancelTaskBook(){
            cancelTask=true;
            DownLoadZipfilePR=cancelTask;
            cancel(true);
                if(currentBook.getIsDownloading().equals("downloading") || currentBook.getIsDownloading().equals("requesting") || currentBook.getIsDownloading().equals("processing")) {
                    if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null)
                    {
                        couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "bookStatus", BookDownloadStatus.EXTRACT_FAIL);
                    }
                }



            cancelFromOutSide = true;

                if (mContext instanceof StoreActivityGrpcNewUi || mContext instanceof MainActivity) {
                        dismissProgress();
                } else {
		            updateRefProgress(0, View.GONE);
                  }

                // Stops the progress timer. publishProgresMonitor makes a new Timer next time,
                // because doInBackground sets timerCancel before unzipping.
                t.cancel();
                timerCancel = false;
                timer = false;
                progressMonitor.cancelAllTasks();



        }
        /**
         * Cancels this extraction and advances the queue: the outer cancelandStartTask plus abort
         * steps. The abort flags are raised first, so the background loop stops while the next
         * book is chosen. It then writes EXTRACT_FAIL, hides progress and cancels zip4j's tasks.
         * getDownLoadZipfile sets cancelTask before calling, which makes DownLoadZipfilePR true
         * here.
         */
        private void cancelandStartTask(ContentData currentBook) {
            cancelFromOutSide=true;
            t.cancel();
            timerCancel = false;
             timer = false;
            DownLoadZipfilePR=cancelTask;
            ContentData contentDatanew=new ContentData();

            currentBook.setDownloaded(true);
            if(application.map.get(currentBook.getPublishId())!=null) {
                currentBook.setIsDownloading("");
                application.map.remove(currentBook.getPublishId());
                if(application.map.size()>0){
                    Iterator<Map.Entry<String, ContentData>> entries = application.map.entrySet().iterator();
                    if (entries.hasNext()) {
                        Map.Entry<String, ContentData> entry = entries.next();
                        contentDatanew=entry.getValue();
                        contentDatanew.setIsDownloading("downloading");
                        contentDatanew.setIsDownloading("requesting");
                        setCurrentBook(contentDatanew);

                    }

                    final ContentData finalBook = contentDatanew;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startDownload(finalBook.getmPath());
                        }
                    }, 3000);

                    if (downloadCallBackListener != null) {
                        downloadCallBackListener.downloadCancel();
                    }
                    if (getCircularProgressBarToEnable() != null) {
                        getCircularProgressBarToEnable().setOnClickListener(null);
                    }


                    updatePasdProgress(View.VISIBLE);
                }
            }
            if (application.mappingprogress != null && application.mappingprogress.size() > 0) {

                for (final ExportBook exportObj : application.mappingprogress.values()) {
                    if (exportObj.getbId().equals(currentBook.getPublishId())) {
                        application.mappingprogress.remove(exportObj.getDocId());

                    }
                }
            }
            if (inbox) {
                ((MainActivity) mContext).invalidateInbox();
            }

            cancel(true);
            cancelTask=true;
            DownLoadZipfilePR=true;

            if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "bookStatus", BookDownloadStatus.EXTRACT_FAIL);
            }
            if (mContext instanceof StoreActivityGrpcNewUi || mContext instanceof MainActivity) {
                dismissProgress();
            } else {
                updateRefProgress(0, View.GONE);
            }
            progressMonitor.cancelAllTasks();

        }
        @Override
        protected Void doInBackground(String... urls)
        {
            try {
                // The same file prBookDownload saved: bookPath already ends with "/", and the
                // doubled separator resolves to the same path.
                bookfilePath = bookPath + "/" + currentBook.getPublishId() + ".zip";
                try {
                    // Goes on only right after onDownloadComplete set the flag, and clears it, so
                    // a second run without a new completion returns early. An early return leaves
                    // the flag false, and onPostExecute takes its failure branch.
                    if(downloadBookSuccess) {
                        downloadBookSuccess = false;

                        // Makes the first publishProgresMonitor call replace the timer, which an
                        // earlier cancel may have stopped.
                        timerCancel = true;
                        boolean useMonitor ;
                        // PDF, ZIP and OBJECT books report zip4j's percent done through the timer;
                        // other types report the entry index as a percentage. getType must be
                        // non-null.
                        if (currentBook.getType().equalsIgnoreCase("PDF") || currentBook.getType().equalsIgnoreCase("ZIP") ||currentBook.getType().equalsIgnoreCase("OBJECT")) {
                            useMonitor = true;
                        } else {
                            useMonitor = false;
                        }
                        // A cancel that arrived before unzipping starts ends the run here, with
                        // nothing extracted.
                        if(cancelTask){
                            zipFile = null;
                            return null;
                        }
                        DownLoadZipfilePR = cancelTask;
                        extractionState = Extraction.EXTRACTION;

                        if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                            couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "bookStatus", BookDownloadStatus.EXTRACT_FAIL);
                        }




                        // Password lookup order: first the decrypted value stored by
                        // startDownload, then the book's own zip password. A missing value, or the
                        // text "null", leads to unzipping with an empty password.
                        zipPassword=couchbaseMainmanager.getBookPassword(currentBook.getDocumentId(),"zipPassword");
                        if(zipPassword==null||zipPassword.trim().isEmpty()){
                            // fall back to the password carried by the book itself
                            if(currentBook!=null&&currentBook.getZipPassword()!=null&&!currentBook.getZipPassword().trim().isEmpty()){
                                zipPassword=currentBook.getZipPassword();
                            }
                        }
                        if(zipPassword!=null&&!zipPassword.equalsIgnoreCase("null")&&!zipPassword.isEmpty()){
                            downloadExctractBookSuccess = unzipDownloadfile(bookfilePath, bookPath, zipPassword, useMonitor);
                            // Without a zip error, a failed unzip deletes any partial Pdf.pdf; a
                            // zip error keeps the extracted files.
                            if(!sZipException) {
                                if (!downloadExctractBookSuccess) {
                                    String pdfPath = bookPath + "/Pdf.pdf";
                                    new File(pdfPath).delete();
                                }
                            }else{
                                if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                                    couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "bookStatus", BookDownloadStatus.EXTRACT_FAIL);
                                }
                            }
                        }
                        else{
                            downloadExctractBookSuccess = unzipDownloadfile(bookfilePath, bookPath, "",useMonitor);
                            if(!sZipException) {
                                if (!downloadExctractBookSuccess) {
                                    String pdfPath = bookPath + "/Pdf.pdf";
                                    new File(pdfPath).delete();
                                }
                            }
                        }
                        // Set whatever the unzip returned, so onPostExecute takes its success
                        // branch after any extraction attempt. Its failure branch runs only after
                        // an early return or an exception here.
                        downloadBookSuccess=true;
                        // EXTRACT_SUCESS is written only when the run was not aborted and no zip
                        // error occurred.
                        if(!DownLoadZipfilePR) {
                            if (!sZipException) {
                                if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                                    couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "bookStatus", BookDownloadStatus.EXTRACT_SUCESS);
                                }
                            }
                        }

                    }else{
                        return null;
                    }
                } catch (Exception e) {
                    // An unexpected error clears downloadBookSuccess, so onPostExecute handles
                    // this book as failed.
                    e.printStackTrace();
                    downloadBookSuccess=false;
                    if(couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
                        couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "bookStatus", BookDownloadStatus.DOWNLOAD_FAIL);
                    }

                }

            } catch (Exception e) {

                System.out.println("error while storing:" + e);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);


            timer = false;
            if (getRefProgressBar() != null) {
                getRefProgressBar().setAnimation(false);
            }
            if (mContext instanceof StoreActivityGrpcNewUi || mContext instanceof MainActivity) {
                updateProgress(View.VISIBLE, values);
            } else {
                if (getRefTextView() != null) {
                    getRefTextView().setText("book");
                }
                updateRefProgress(values[0], View.VISIBLE);
            }

        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the unzip. It hides progress first, then either
            // finishes the book and starts the next queued one, or frees the failed book and
            // starts the next.
            super.onPostExecute(result);

            if (mContext instanceof StoreActivityGrpcNewUi || mContext instanceof MainActivity) {
                dismissProgress();
            } else {
                // In ref-bar contexts the bar is left visible at 0 rather than hidden.
                updateRefProgress(0, View.VISIBLE);
            }
            if (isBookpathNull) {
                return;
            }
            if(downloadBookSuccess) {
                // For ZIP and OBJECT books the unzip keeps the inner FILE.zip. It is unpacked into
                // the same folder here and deleted only when that succeeds.
                if (currentBook.getType().equalsIgnoreCase("ZIP") || currentBook.getType().equalsIgnoreCase("OBJECT")) {
                    String zipFilePath = bookPath + "/FILE" + ".zip";
                    if (unzipOBjectFile(zipFilePath, bookPath)) {
                        new File(zipFilePath).delete();
                    }
                }
                // Plain books leave the queue with status "open", and the next book starts 2000 ms
                // later. Enrichment books take the else branch, which removes them without
                // starting another book.
                if (!currentBook.hasEnrichment()) {
                    ContentData contentDatanew = new ContentData();
                    currentBook.setDownloaded(true);
                    if (application.map.get(currentBook.getPublishId()) != null) {

                        currentBook.setIsDownloading("open");
                        preCurrentBookId = currentBook.getPublishId();

                        application.map.remove(currentBook.getPublishId());
                        if (application.map.size() > 0) {
                            Iterator<Map.Entry<String, ContentData>> entries = application.map.entrySet().iterator();
                            if (entries.hasNext()) {
                                Map.Entry<String, ContentData> entry = entries.next();
                                contentDatanew = entry.getValue();
                                contentDatanew.setIsDownloading("downloading");
                                contentDatanew.setIsDownloading("requesting");
                                setCurrentBook(contentDatanew);

                            }

                            final ContentData finalBook1 = contentDatanew;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Inside the runnable, currentBook is already the next book,
                                    // so the enrichment check and updatingExportDocs apply to it;
                                    // nothing starts while the network is down.
                                    if (Utils.isNetworkAvailable(mContext, true)) {
                                        startDownload(finalBook1.getmPath());
                                        if (mContext instanceof MainActivity) {
                                            if (currentBook.hasEnrichment()) {
                                                ((MainActivity) mContext).invalidateInbox();
                                                updatingExportDocs();
                                            }
                                        }
                                    }
                                }
                            }, 2000);


                            if (getCircularProgressBarToEnable() != null) {
                                getCircularProgressBarToEnable().setOnClickListener(null);
                            }


                            updatePasdProgress(View.VISIBLE);
                        }
                    }

                } else {

                    currentBook.setDownloaded(true);
                    if (application.map.get(currentBook.getPublishId()) != null) {

                        currentBook.setIsDownloading("open");
                        application.map.remove(currentBook.getPublishId());

                    }

                    // The enrichment callback fires only when the book carries at least one
                    // selected document.
                    if (successCallBack != null) {
                        if (currentBook.getSelectedDoc() != null && currentBook.getSelectedDoc().size() > 0) {
                            successCallBack.setDownloadSuccues(currentBook.getDownloadPosition(), currentBook.getSelectedDoc(), getEnrichmentId(), null, getAllBInboxProgressMap());
                        }
                    }

                }
                // setCurrentBook above may have moved currentBook to the next book, so the first
                // argument can be that book's id while preCurrentBookId names the finished one.
                if (downloadCallBackListener != null) {
                    if (downloadBookSuccess) {
                        downloadCallBackListener.updateProgressForDownload(currentBook.getPublishId(), preCurrentBookId);
                    }
                }

                LorrobexApplication.getInstance().setBookUpdatedNewly(true);
                // The store and main activities update their own views; other contexts are told
                // through downloadSuccess.
                if (!(mContext instanceof StoreActivityGrpcNewUi) && !(mContext instanceof MainActivity)) {
                    if (downloadCallBackListener != null) {
                        if (downloadBookSuccess) {
                            downloadCallBackListener.downloadSuccess();
                        }
                    }
                }
                // bookfilePath was computed in doInBackground, so it still names the finished
                // book's zip even after the queue advanced.
                File deleteZipPathFile = new File(bookfilePath);
                deleteZipPathFile.delete();
                  couchbaseMainmanager.updatePageCount(mContext,currentBook.getDocumentId(),currentBook.getPublishId(),bookPath+"/Pdf.pdf");
			}else {
                // Failure branch: hide progress and check the network. Then the book is freed
                // (status "free", not downloaded) and the next queued book starts after 2000 ms.
                boolean isConnectionAvailable;
                try {
                    isConnectionAvailable = Utils.isNetworkAvailable(mContext, true);
                    if (mContext instanceof StoreActivityGrpcNewUi || mContext instanceof MainActivity) {
                        dismissProgress();
                    } else {
                        updateRefProgress(0, View.GONE);
                    }
                    if (!isConnectionAvailable) {
                        // With no connection, shelf inbox screens are refreshed with a null second
                        // argument.
                        if (fromShelf && inbox) {
                            if (downloadCallBackListener != null) {
                                downloadCallBackListener.updateProgressForDownload(currentBook.getPublishId(), null);
                            }
                            LorrobexApplication.getInstance().setBookUpdatedNewly(true);
                        }
                    }
                } catch (Exception e) {

                }
                ContentData contentDatanew = new ContentData();
                currentBook.setDownloaded(false);
                if (application.map.get(currentBook.getPublishId()) != null) {
                    currentBook.setIsDownloading("free");
                    preCurrentBookId = currentBook.getPublishId();
                    application.map.remove(currentBook.getPublishId());
                    if (application.map.size() > 0) {
                        Iterator<Map.Entry<String, ContentData>> entries = application.map.entrySet().iterator();
                        if (entries.hasNext()) {
                            Map.Entry<String, ContentData> entry = entries.next();
                            contentDatanew = entry.getValue();
                            contentDatanew.setIsDownloading("downloading");
                            contentDatanew.setIsDownloading("requesting");
                            setCurrentBook(contentDatanew);

                        }

                        final ContentData finalBook = contentDatanew;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startDownload(finalBook.getmPath());


                            }
                        }, 2000);

                        if (downloadCallBackListener != null) {
                            downloadCallBackListener.updateProgressForDownload(currentBook.getPublishId(), preCurrentBookId);
                            LorrobexApplication.getInstance().setBookUpdatedNewly(true);
                        }
                        if (getCircularProgressBarToEnable() != null) {
                            getCircularProgressBarToEnable().setOnClickListener(null);
                        }
                        updatePasdProgress(View.VISIBLE);
                    }
                }

                // Partial files are removed only when no zip error occurred, matching
                // doInBackground; the listener gets the book's language as its second argument.
                if (!downloadExctractBookSuccess) {
                    if (!sZipException) {
                        File deleteZipPathFile = new File(bookfilePath);
                        String pdfPath = bookPath + "/Pdf.pdf";
                        new File(pdfPath).delete();
                        deleteZipPathFile.delete();
                    }
                    if (downloadCallBackListener != null) {
                        downloadCallBackListener.updateProgressForDownload(currentBook.getPublishId(), currentBook.getLanguage());
                    }
                    LorrobexApplication.getInstance().setBookUpdatedNewly(true);
                }
            }
        }

        // marks the first pending export of the current book as downloading
        private void updatingExportDocs() {
            if (application != null && application.mappingprogress != null && application.mappingprogress.size() > 0) {
                // Stops at the first export whose book id matches, in the order the map's iterator
                // returns; later matches keep their status.
                Iterator<Map.Entry<String, ExportBook>> entries = application.mappingprogress.entrySet().iterator();
                while (entries.hasNext()) {
                    ExportBook exportObj = entries.next().getValue();
                    if (exportObj.getBook().getbId().equals(currentBook.getPublishId())) {
                        exportObj.setIsDoewloading("downloading");
                        return;
                    }
                }
            }
        }

    }

	/**
	 * progressMonitor and zipFile belong to the archive opened by the four-argument
	 * unzipDownloadfile. The timer task polls the monitor, and the cancel methods call
	 * cancelAllTasks on it.
	 */
	ProgressMonitor progressMonitor = null;
	ZipFile zipFile = null;
	boolean unzippedAllfiles = false;
	/**
	 * downloadBookSuccess gates extraction and picks the "open" or "free" label in
	 * dismissProgress. downloadExctractBookSuccess holds the last unzip result of
	 * ExtractBookZipFile.
	 */
	boolean downloadBookSuccess = false,downloadExctractBookSuccess = false;

	/**
	 * Extracts a book zip already on disk, started through extractBook. When the zip is missing,
	 * or unreadable after a zip error, it downloads the book again instead.
	 */
	private class ZipExtClass extends AsyncTask<Void, Void, Void> {
		ContentData document;
		String bookPath;
		public boolean cancelTask=false;
		public ZipExtClass(ContentData document,String bookPath) {
			this.bookPath  = bookPath;
			this.document  = document;
			// Resets the shared result flags for this run; this is the only place sZipException is
			// cleared.
			sZipException = false;
			ZipExtraction = false;
			cancelFromOutSide = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The cancel handler is attached before extraction starts, so the bar can stop it.
			if(getCircularProgressBarToEnable()!=null) {
				getCircularProgressBarToEnable().setOnClickListener(getCancelListener());
			}
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// On the main thread: unpacks the inner FILE.zip for ZIP and OBJECT books. When
			// extraction completed (ZipExtraction), it advances the queue, hides progress and
			// notifies the listener with the book's language.
			super.onPostExecute(aVoid);

			if(currentBook.getType().equalsIgnoreCase("ZIP") || currentBook.getType().equalsIgnoreCase("OBJECT")){
				String zipFilePath=bookPath+"/FILE"+".zip";
				if(unzipOBjectFile(zipFilePath,bookPath)){
					new File(zipFilePath).delete();
				}
			}
			if(ZipExtraction){
				cancelandStartTask(document);
				if (mContext instanceof StoreActivityGrpcNewUi || mContext instanceof MainActivity) {
					dismissProgress();
				} else {
					updateRefProgress(0, View.GONE);
				}
				if (downloadCallBackListener != null) {

					downloadCallBackListener.updateProgressForDownload(document.getPublishId(), document.getLanguage());
				}
				LorrobexApplication.getInstance().setBookUpdatedNewly(true);
			}

		}

		/**
		 * Queue step without the downloadCancel callback and the export cleanup of the outer
		 * cancelandStartTask. It marks the book downloaded and removes it, then makes the first
		 * remaining entry current and starts it after 3000 ms.
		 */
		private void cancelandStartTask(ContentData currentBook) {

			ContentData contentDatanew=new ContentData();
			currentBook.setDownloaded(true);
			if(application.map.get(currentBook.getPublishId())!=null) {
				currentBook.setIsDownloading("");
				application.map.remove(currentBook.getPublishId());
				if(application.map.size()>0){
					Iterator<Map.Entry<String, ContentData>> entries = application.map.entrySet().iterator();
					if (entries.hasNext()) {
						Map.Entry<String, ContentData> entry = entries.next();
						contentDatanew=entry.getValue();
						contentDatanew.setIsDownloading("downloading");
						contentDatanew.setIsDownloading("requesting");
						setCurrentBook(contentDatanew);

					}

					final ContentData finalBook = contentDatanew;
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							startDownload(finalBook.getmPath());
						}
					}, 3000);

					if (getCircularProgressBarToEnable() != null) {
						getCircularProgressBarToEnable().setOnClickListener(null);
					}


					updatePasdProgress(View.VISIBLE);
				}
			}

		}
		@Override
		protected Void doInBackground(Void... voids) {
			// A cancel that arrives before the worker starts makes it return at once.
			if(cancelTask){
				return null;
			}
			boolean  useMonitor=false;
			if (currentBook.getType().equalsIgnoreCase("PDF") ||currentBook.getType().equalsIgnoreCase("ZIP") || currentBook.getType().equalsIgnoreCase("OBJECT")) {
				useMonitor = true;
			}
			String zipPath = bookPath + "/" + document.getPublishId() + ".zip";
			File zipFile = new File(zipPath);
			if (zipFile.exists()) {
				timerCancel = true;
				extractionState = Extraction.EXTRACTION;
				// If the unzip fails after a read error set startBooksDownload, the zip is deleted
				// and fetched again; downloadBookDownload is called here on the worker thread.
				if (!unzipDownloadfile(zipPath, bookPath, couchbaseMainmanager.getBookPassword(document.getDocumentId(), "zipPassword"),useMonitor) && startBooksDownload) {
					new File(zipPath).delete();
					downloadBookDownload(document, bookPath);
				} else {
					// This branch is reached on success, and also on a false result while
					// startBooksDownload is clear; only sZipException tells the two apart.
					if (!sZipException) {
						new File(zipPath).delete();
						t.cancel();
						timerCancel = false;
						timer = false;
						// ZipExtraction tells onPostExecute to move the queue on.
						ZipExtraction=true;
						if (!DownLoadZipfilePR) {
							if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
								couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "bookStatus", BookDownloadStatus.EXTRACT_SUCESS);
							}
						}
					}
				}
			} else {
				// No zip on disk, so the book is downloaded again.
				downloadBookDownload(document, bookPath);
			}
			return null;
		}


		/**
		 * Aborts without advancing the queue. Unlike ExtractBookZipFile.cancelTaskBook, it writes
		 * EXTRACT_FAIL whatever the book status, and it cancels zip4j tasks only when a monitor
		 * exists.
		 */
		public void cancelTaskBook() {
			cancelTask = true;
			DownLoadZipfilePR = cancelTask;
			cancelFromOutSide=true;
			cancel(true);
			if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
				couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "bookStatus", BookDownloadStatus.EXTRACT_FAIL);
			}
			if (mContext instanceof StoreActivityGrpcNewUi || mContext instanceof MainActivity) {
				dismissProgress();
			} else {
				updateRefProgress(0, View.GONE);
			}
			t.cancel();
			timerCancel = false;
			timer = false;
			if (progressMonitor != null) {
				progressMonitor.cancelAllTasks();
			}
		}
	}


	/**
	 * Stops everything without advancing the queue. The queue is emptied, both extraction tasks
	 * are aborted through cancelTaskBook, and the HTTP and thumbnail tasks are cancelled. The
	 * three PRDownloader requests are paused, not cancelled, so the pr*Download toggles can still
	 * resume them by id.
	 */
	public void killDownloadTask() {

		if (application!=null&&application.map != null) {
			application.map.clear();
		}
			if (extractBookZipFile != null) {
				extractBookZipFile.cancelTask = true;
				extractBookZipFile.cancelTaskBook();
				if (!extractBookZipFile.isCancelled()) {
					extractBookZipFile.cancel(true);
				}
				extractBookZipFile=null;
			}
        if (exbook != null) {
            exbook.cancelTask = true;
            exbook.cancelTaskBook();
            if (!exbook.isCancelled()) {
                exbook.cancel(true);
            }
			exbook=null;
        }


		if(processThumbsDownload!=null&&!processThumbsDownload.isCancelled()){
			   processThumbsDownload.cancel(true);
        }
        if(processSearchXmlDownload!=null&&!processSearchXmlDownload.isCancelled()){
			processSearchXmlDownload.cancel(true);
        }
        if(thumbsExtraction!=null&&!thumbsExtraction.isCancelled()){
			thumbsExtraction.cancel(true);
        }

		PRDownloader.pause(downloadIdBook);
		PRDownloader.pause(downloadIdThumbs);
		PRDownloader.pause(downloadIdXml);

	}

	public void getDownLoadZipfile(final String downloadPath, final String bookInfoDeletion)
	{
		// Stored first, because the book download's onCancel switches on it; bookCanceled stops a
		// password decryption still in flight from starting the download.
		this.bookInfoDeletion = bookInfoDeletion;
   	bookCanceled = true;
		if (this.bookInfoDeletion.equalsIgnoreCase("cancel")) {
			// the book cancelled; cancelandStartTask makes the next queued book current
			ContentData cancelledBook = currentBook;
			// The password request is cancelled and is also given the cancelled book for its own
			// cancelandStartTask.
			if (passwordRequest != null) {

				if(currentBook != null){
					updateProgress(View.GONE);
					if (application != null && application.map != null) {
						cancelandStartTask(cancelledBook);
					}
					passwordRequest.cancelTask=true;
				    passwordRequest.cancelandStartTask(cancelledBook);
				if(!passwordRequest.isCancelled()){
					passwordRequest.cancel(true);
				}

				}
				passwordRequest = null;
			}
			// The next book's startDownload runs 3000 ms after cancelandStartTask, so the three
			// ids cancelled here still belong to the cancelled book.
			PRDownloader.cancel(downloadIdBook);
			PRDownloader.cancel(downloadIdThumbs);
			PRDownloader.cancel(downloadIdXml);

			// An extraction in progress is aborted, and the queue advanced through its own
			// cancelandStartTask, using the cancelled book rather than the new currentBook.
			if (extractBookZipFile != null) {
				if(cancelledBook != null){
					extractBookZipFile.cancelTask = true;
					extractBookZipFile.cancelandStartTask(cancelledBook);
					if(!extractBookZipFile.isCancelled()){
						extractBookZipFile.cancel(true);
					}
				}
				extractBookZipFile = null;
			}

			// ZipExtClass is aborted with cancelTaskBook before its queue step.
			if (exbook != null) {
				if(cancelledBook != null){
					exbook.cancelTask = true;
					exbook.cancelTaskBook();
					exbook.cancelandStartTask(cancelledBook);
					if(!exbook.isCancelled()){
						exbook.cancel(true);
					}
				}
				exbook = null;
			}

		}else {
			// bookinfo and inbox abort extraction and advance the queue through the tasks'
			// cancelandStartTask. signout aborts without advancing and clears the queue and the
			// export progress. Any other reason goes straight to the cancels below.
			switch (bookInfoDeletion) {

				case "bookinfo":
				case "inbox": {

					if (extractBookZipFile != null) {
					if(currentBook != null){
						extractBookZipFile.cancelTask = true;
						extractBookZipFile.cancelandStartTask(currentBook);
						if(!extractBookZipFile.isCancelled()){
							extractBookZipFile.cancel(true);
						}
					}
					extractBookZipFile = null;
				}

				if (exbook != null) {
					if(currentBook != null){
						exbook.cancelTask = true;
						exbook.cancelTaskBook();
						exbook.cancelandStartTask(currentBook);
						if(!exbook.isCancelled()){
							exbook.cancel(true);
						}
					}
					exbook = null;
				}
				break;
			}

			case "signout": {
				if (extractBookZipFile != null) {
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
                if (application.mappingprogress != null && application.mappingprogress.size() > 0) {
                    application.mappingprogress.clear();
                }



				break;
			}
		}
			// For every reason other than "cancel", the HTTP tasks, thumbnail extraction and all
			// three PRDownloader requests are cancelled here; the cancel branch cancels the
			// requests itself.
			if (processThumbsDownload != null ) {
				if(!processThumbsDownload.isCancelled()){
					processThumbsDownload.cancel(true);
				}
			}
			if (processSearchXmlDownload != null ) {
				if(!processSearchXmlDownload.isCancelled()){
					processSearchXmlDownload.cancel(true);
				}
			}
			if(thumbsExtraction!= null ) {
				if(!thumbsExtraction.isCancelled()) {
					thumbsExtraction.cancel(true);
				}
			}
			PRDownloader.cancel(downloadIdBook);
		PRDownloader.cancel(downloadIdThumbs);
		PRDownloader.cancel(downloadIdXml);
	}
	}

	/**
	 * Decrypts the PDF password with the same NAS-token key and stores it trimmed under
	 * "pdfPassword" for the book that is current when decryption finishes; a failure stores
	 * nothing.
	 */
	public void putPdfPassword(ContentData document, BookPasswordContent bookPasswordContent,String downalodPath,String zipPassword){
		if(bookPasswordContent!=null&&bookPasswordContent.getPdfPassword()!=null&&!bookPasswordContent.getPdfPassword().equalsIgnoreCase("null")){
			String[] aeskey = application.getNASToken().split("\\.");
			String token = aeskey[0];
			application.decryptMessage(bookPasswordContent.getPdfPassword(),token, new AesCallBack() {
		       @Override
		       public void sucessResult(String pdfPassword) {
					if(couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null ){

					   couchbaseMainmanager.InsertBookPassword(currentBook.getDocumentId(), "pdfPassword", pdfPassword.trim());

		           	}
		           }

		           @Override
		           public void failureResult(String failure) {

		           }
	           });
		}
	}

	/**
	 * Re-announces a book using downloadBookSuccess from the last run. With no current book the
	 * listener gets nulls; other contexts also get downloadSuccess.
	 */
	public void notifyBookDownloaded(ContentData currentBook) {
		this.currentBook = currentBook;
		if (downloadCallBackListener != null) {
			if(downloadBookSuccess) {
				if (this.currentBook != null) {
					downloadCallBackListener.updateProgressForDownload(this.currentBook.getPublishId(), this.currentBook.getPublishId());
				} else {
					downloadCallBackListener.updateProgressForDownload(null, null);
				}
				LorrobexApplication.getInstance().setBookUpdatedNewly(true);
			}
		}
		if (!(mContext instanceof StoreActivityGrpcNewUi) && !(mContext instanceof MainActivity)) {
			if (downloadCallBackListener != null) {
				if(downloadBookSuccess) {
					downloadCallBackListener.downloadSuccess();
				}
			}
		}
	}
/**
 * Copies the HTTP stream to downloadpath in 5 KB chunks, overwriting any existing file; any
 * exception returns false after a network check.
 */
private boolean downloadProcess(InputStream is,String downloadpath){

    // open output stream for writing
	try (BufferedInputStream bfInStream = new BufferedInputStream(is, 5*1024);
	FileOutputStream fout = new FileOutputStream(downloadpath)) {
	byte data[] = new byte[5*1024];
	int count;
	// writing .zip data to localpath
	while ((count = bfInStream.read(data)) != -1) {
		fout.write(data, 0, count);
	}
	fout.flush();
	fout.close();
	bfInStream.close();
} catch (Exception e) {
	Utils.isNetworkAvailable(mContext,true);
	return false;

}

return true;
}
	/**
	 * True when the entry resolves inside destination after canonicalisation. With destination
	 * "/books/1", "../x" resolves to "/books/x" and is refused. "../10/a" resolves to
	 * "/books/10/a", which starts with "/books/1" but not "/books/1/", so it is refused too.
	 */
	private boolean isInsideDestination(String destination, String entryName) {
		try {
			String base = new File(destination).getCanonicalPath();
			String target = new File(destination, entryName).getCanonicalPath();
			return target.equals(base) || target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
    /**
     * Three-argument unzip for thumbnails and the search archive, with no progress reports and no
     * abort checks. A bad entry is logged and skipped. It returns false only when the file is
     * missing or zip4j fails outside an entry, which also sets startThumbDownload.
     */
    public boolean unzipDownloadfile(String location, String destination,String zipPassword){
		try {
			File zipFile = new File(location);
			if (zipFile.exists()) {
				ZipFile zipfile = new ZipFile(zipFile);
				// UnZip Files
				if(zipfile!=null&&zipfile.isEncrypted()&&zipPassword!=null&&!zipPassword.equalsIgnoreCase("null")&&!zipPassword.isEmpty()){
					zipfile.setPassword(zipPassword.trim());
				}
				List<FileHeader> fileHeaderList = zipfile.getFileHeaders();
				if(fileHeaderList != null)
				{
					// Loop through all the files and folders
					for (int i = 0; i < fileHeaderList.size(); i++)
					{
						FileHeader fileHeader = fileHeaderList.get(i);
						// Backslash separators become "//"; for example, "img\a.png" becomes
						// "img//a.png", which extracts into the img folder.
						fileHeader.setFileName(fileHeader.getFileName().replace("\\","//"));
						try {
							// Entries that would land outside destination are skipped.
							if (!isInsideDestination(destination, fileHeader.getFileName())) {
								continue;
							}
							zipfile.extractFile(fileHeader,destination);//path where you want to extract
							// destination is joined by plain concatenation, so it must end with a
							// separator for this lookup to find the extracted file.
							File file=new File(destination+fileHeader.getFileName());
							if(file.exists()) {
								String extractedFilePath=destination + fileHeader.getFileName();
								// The extension is whatever follows the last dot of the whole
								// path; for example, "p/page.v2.html" gives "html".
								String[] str = (extractedFilePath).split("\\.");
								if(str.length>1) {
									String extn = str[str.length - 1];
									if (extn.equals("htm") || extn.equals("html") ) {
										if (currentBook != null && currentBook.getPublishId() != null && currentBook.getType() != null && !currentBook.getType().equalsIgnoreCase("ele") &&!currentBook.getType().equalsIgnoreCase("elesson")&&!currentBook.getType().equalsIgnoreCase("OLDELE")&&!currentBook.getType().equalsIgnoreCase("liquid")&&!currentBook.getType().equalsIgnoreCase("zip")&&currentBook.getType().equalsIgnoreCase("object")) {
											Utils.encryptFile(file);
										}
									}else if(extn.equalsIgnoreCase("zip")){
										File fileZip = new File(extractedFilePath);
										if(fileZip != null && fileZip.exists()){
											fileZip.delete();
										}
									}
								}
							}
						} catch (ZipException e) {
							e.printStackTrace();
						}
					}
				}

				// For ele, elesson, OLDELE and liquid books, page file paths are collected once
				// extraction ends.
				if(currentBook != null && currentBook.getPublishId() != null && currentBook.getType() != null){
					ParserToGetPages parserToGetPages = new ParserToGetPages();
					if(currentBook.getType().equalsIgnoreCase("ele") || currentBook.getType().equalsIgnoreCase("elesson") || currentBook.getType().equalsIgnoreCase("OLDELE") || currentBook.getType().equalsIgnoreCase("liquid")){
						parserToGetPages.getFilePaths(currentBook);
					}
				}
			}else{
				return false;
			}

			thumbsDownloadZip = true;
			return true;
		}catch (ZipException e) {
			e.printStackTrace();
			startThumbDownload=true;

			return false;
		}
  }
	/**
	 * Unpacks a nested archive such as FILE.zip into destination with no password, leaving nested
	 * archives and html files as extracted. It has the same path guard, per-entry error handling
	 * and return rules as the three-argument unzipDownloadfile.
	 */
	public boolean unzipOBjectFile(String location, String destination){
		try {
			File zipFile = new File(location);
			if (zipFile.exists()) {
				ZipFile zipfile = new ZipFile(zipFile);

				// UnZip Files
				List<FileHeader> fileHeaderList = zipfile.getFileHeaders();
				if(fileHeaderList != null)
				{
					// Loop through all the files and folders
					for (int i = 0; i < fileHeaderList.size(); i++)
					{
						FileHeader fileHeader = fileHeaderList.get(i);
						fileHeader.setFileName(fileHeader.getFileName().replace("\\","//"));
						try {
							if (!isInsideDestination(destination, fileHeader.getFileName())) {
								continue;
							}
							zipfile.extractFile(fileHeader,destination);//path where you want to extract
						} catch (ZipException e) {
							e.printStackTrace();
						}
					}
				}

				if(currentBook != null && currentBook.getPublishId() != null && currentBook.getType() != null){
					ParserToGetPages parserToGetPages = new ParserToGetPages();
					if(currentBook.getType().equalsIgnoreCase("ele") || currentBook.getType().equalsIgnoreCase("elesson") || currentBook.getType().equalsIgnoreCase("OLDELE") || currentBook.getType().equalsIgnoreCase("liquid")){
						parserToGetPages.getFilePaths(currentBook);
					}
				}
			}else{
				return false;
			}

			thumbsDownloadZip = true;
			return true;
		}catch (ZipException e) {
			e.printStackTrace();
			startThumbDownload=true;

			return false;
		}
  }CouchbaseMain couchbaseMainmanager;
    Context mContext;
	/**
	 * Main book unzip. The archive and its progress monitor are kept in fields so the timer and
	 * cancel methods can reach them. A ZipException on any entry ends the whole extraction with
	 * EXTRACT_FAIL and sZipException set; one while opening the archive also sets
	 * startBooksDownload. Returns true after the last entry, even when the path guard skipped
	 * entries.
	 */
	public  boolean unzipDownloadfile(String location, String destination,String zipPassword,boolean monitor ){
		try {
			File zipFile = new File(location);
			if(zipFile.exists()) {
				this.zipFile = new ZipFile(zipFile);

				if (this.zipFile != null && this.zipFile.isEncrypted() && zipPassword != null && !zipPassword.equalsIgnoreCase("null") && !zipPassword.isEmpty()) {
					this.zipFile.setPassword(zipPassword.trim());
				}
				progressMonitor = this.zipFile.getProgressMonitor();
				List<FileHeader> fileHeaderList = this.zipFile.getFileHeaders();
				int count = fileHeaderList.size();
				if (fileHeaderList != null) {
					// Loop through all the files and folders
					for (int i = 0; i < fileHeaderList.size(); i++) {
						// DownLoadZipfilePR is raised by the cancel methods; the entry in progress
						// finishes, and the loop stops before the next one.
						if (DownLoadZipfilePR){
							if(couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
								couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "bookStatus", BookDownloadStatus.EXTRACT_FAIL);
							}
							sZipException = true;
							return false;
						}
						FileHeader fileHeader = fileHeaderList.get(i);
						fileHeader.setFileName(fileHeader.getFileName().replace("\\", "//"));

						try {
							if (i - 1 == fileHeaderList.size()) {
								unzippedAllfiles = true;
							}
							// With monitor, each entry calls publishProgresMonitor. timerCancel is
							// set true before extraction, so each call replaces the timer; one
							// repeating task runs at a time, and it fires at once.
							if (monitor) {
								publishProgresMonitor(progressMonitor, fileHeaderList.size());
							} else {
								// Entry-based percentage: entry 3 of 12 gives 3 * 100 / 12 = 25,
								// and the last entry, index 11, shows 91.
								int progressDisplay = i * 100 / fileHeaderList.size();
								publishProgresHeader(fileHeaderList.size(), progressDisplay);
							}
							// Checked after the progress report, so a cancel is seen before this
							// entry is extracted.
							if(cancelFromOutSide){
								this.zipFile = null;
								return false;
							}
							if (!isInsideDestination(destination, fileHeader.getFileName())) {
								continue;
							}
							this.zipFile.extractFile(fileHeader, destination);//path where you want to extract
							File file = new File(destination + fileHeader.getFileName());
							if (file.exists()) {
								String extractedFilePath = destination + fileHeader.getFileName();
								String[] str = (extractedFilePath).split("\\.");
								if (str.length > 1) {
									String extn = str[str.length - 1];
									if (extn.equals("htm") || extn.equals("html")) {
										// Extracted html pages are encrypted for every book type
										// other than ele, elesson, OLDELE and liquid.
										if (currentBook != null && currentBook.getPublishId() != null && currentBook.getType() != null && !currentBook.getType().equalsIgnoreCase("ele") && !currentBook.getType().equalsIgnoreCase("elesson") && !currentBook.getType().equalsIgnoreCase("OLDELE") && !currentBook.getType().equalsIgnoreCase("liquid")) {
											Utils.encryptFile(file);
										}
									} else if (extn.equalsIgnoreCase("zip")) {
										// ZIP and OBJECT books keep nested archives for
										// unzipOBjectFile; other types delete them.
										if (currentBook != null && currentBook.getPublishId() != null && currentBook.getType() != null && !currentBook.getType().equalsIgnoreCase("ZIP") && !currentBook.getType().equalsIgnoreCase("OBJECT")) {
											File fileZip = new File(extractedFilePath);
											if (fileZip != null && fileZip.exists()) {
												fileZip.delete();
											}
										}
									}
								}
							}
						} catch (ZipException e) {
							// Unlike the three-argument helper, one bad entry stops the whole
							// extraction.
							e.printStackTrace();
							sZipException = true;
							if(couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
								couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "bookStatus", BookDownloadStatus.EXTRACT_FAIL);
							}
							Log.e("ZipExtration", e.getMessage() + "pasd");
							Log.e("ZipExceptioninforloop", e.getMessage() + "publishid" + currentBook.getPublishId());
							t.cancel();
							timerCancel = false;
							timer = false;
							return false;

						}


					}
					downloadBookSuccess = true;
				}


				// ele-type books also get their page paths collected and a document generated from
				// the parsed data; the timer is stopped here only when the book has an id and a
				// type.
				if (currentBook != null && currentBook.getPublishId() != null && currentBook.getType() != null) {
					ParserToGetPages parserToGetPages = new ParserToGetPages();
					if (currentBook.getType().equalsIgnoreCase("ele") || currentBook.getType().equalsIgnoreCase("elesson") || currentBook.getType().equalsIgnoreCase("OLDELE") || currentBook.getType().equalsIgnoreCase("liquid")) {
						parserToGetPages.getFilePaths(currentBook);
						if (currentBook != null && currentBook.getDocumentBook() != null) {
							new ParseEleDataAndCreateDoc(getContext(), currentBook.getDocumentBook(), new ParseEleDataAndCreateDoc.BoookStatus() {
								@Override
								public void bookCreatedSucess(DocumentBook document) {

								}
							}).generateBook();
						}

					}
					t.cancel();
					timerCancel = false;
					timer = false;
				}

			}else{
				return false;
			}
		}catch (ZipException e) {
			// Failures while opening or reading the archive, as distinct from a bad entry, set
			// startBooksDownload so ZipExtClass fetches the zip again.
			e.printStackTrace();
			startBooksDownload=true;
			sZipException = true;
			Log.e("zipPassword","exceptin");
			Log.e("ZipExceptionatpassword",e.getMessage()+"publishid"+currentBook.getPublishId());
			return false;
		}
       return true;
   }
	boolean ZipExtraction=false;
	/**
	 * Drives the ref bar and ref text together with one visibility. The text comes from setUpdate,
	 * so it shows a percentage only in the BOOK_DOWNLOAD state.
	 */
	private void updateRefProgress(int progress, int visibity)
	{
	    if (getRefProgressBar() != null) {

			getRefProgressBar().setVisibility(visibity);
			getRefProgressBar().setProgress(progress);
		}
	  if(getRefTextView()!=null){
        getRefTextView().setVisibility(visibity);
        setUpdate(getRefTextView(),progress);
     }

	}

	/**
	 * With a null state or a null view nothing is written. values is used only for BOOK_DOWNLOAD;
	 * for example, 42 becomes "42%".
	 */
	public void setUpdate(LorrobexTextView tv,Integer values){
		if(extractionState!=null&&tv!=null){
			switch(extractionState){
				case BOOK_DOWNLOAD:
					tv.setText(values + "%");
					break;
                case EXTRACTION:
					tv.setText(getContext().getResources().getString(R.string.extracting));
                    break;
				case PASSWOED:
					tv.setText(mContext.getResources().getString(R.string.requesting));
					break;
				default:
					break;
			}
		}

	}
  boolean timer = false, timerCancel = false;
	/**
	 * Schedules a task on the shared Timer that runs at once and then every 3000 ms, posting
	 * zip4j's percent done to the main thread for updateProgress or updateRefProgress. Scheduling
	 * on a cancelled Timer throws IllegalStateException, which is caught here and only printed.
	 */
	private void publishProgresMonitor(final ProgressMonitor progressMonitor , final int progressDisplay) {

		try {

				if(timerCancel)
				{
					t.cancel();
					t = new Timer();
				}
				// reports the extraction percentage every 3 seconds on the UI thread
				t.schedule(new TimerTask() {
					@Override
					public void run() {
						AndroidOperation.runOnUiThread(new Runnable() {
							@Override
							public void run() {

								if (!unzippedAllfiles || progressMonitor.getPercentDone() != 100) {
									progressMonitor.getPercentDone();
								}
								timer = true;
								if (mContext instanceof StoreActivityGrpcNewUi || mContext instanceof MainActivity) {
									updateProgress(View.VISIBLE, progressMonitor.getPercentDone());
								} else {
									updateRefProgress(progressMonitor.getPercentDone(), View.VISIBLE);
								}
							}
						});
					}
				}, 0,3000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Hides the current book's progress views for the active mode and resets the download text:
	 * "open" when downloadBookSuccess is true, "free" otherwise, hidden when it has no tag. Views
	 * are matched by tag: layouts and bars carry the publish id, and the download text carries
	 * "tv" + publish id, such as "tv42" for book 42.
	 */
	public void dismissProgress() {

		if(fromShelf){
			if(getCircular_Progresslist()!=null&&getCircular_Progresslist().size()>0){
				if(getCircular_Progresslist().get(currentBook.getPublishId())!=null) {
					for (RelativeLayout relativeLayout : getCircular_Progresslist().get(currentBook.getPublishId())) {
						if (relativeLayout != null && relativeLayout.getTag() != null) {
							if (relativeLayout.getTag() != null && relativeLayout.getTag().equals(currentBook.getPublishId())) {
								for (int j = 0; j < relativeLayout.getChildCount(); j++) {
									View view = relativeLayout.getChildAt(j);
									if (view != null && view.getTag() != null && view.getTag().equals(currentBook.getPublishId()))
									{
										if (view instanceof CircleProgressBar) {
											CircleProgressBar circularProgress = (CircleProgressBar) view;
											circularProgress.setShowProgressText(true);
											circularProgress.setProgress(0);
											circularProgress.setVisibility(View.GONE);
										}

										if (view instanceof LorrobexTextView) {
											((LorrobexTextView) view).setText("");
											view.setVisibility(View.GONE);
										}
									}
								}
							}
							// Each layout in the list is hidden, even when its tag names another
							// book.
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
			}else {
				if (getProgressRelativeLayout() != null && getProgressRelativeLayout().getTag() != null && getProgressRelativeLayout().getTag().equals(currentBook.getPublishId())) {
					getProgressRelativeLayout().setVisibility(View.GONE);
				}
				if (getCircular_Progress() != null) {
					if (getCircular_Progress().getTag().equals(currentBook.getPublishId())) {
						getCircular_Progress().setVisibility(View.GONE);
					}
				}
			}
			if (getAsNormalBook() != null) {
				if (getAsNormalBook().getTag() != null) {
					if (getAsNormalBook().getTag().equals(currentBook.getPublishId())) {
						getAsNormalBook().setVisibility(View.GONE);
					}
				}
			}
		}
		else if(fromStoreGrid){
            if (getProgressRelativeLayoutGrid() != null && getProgressRelativeLayoutGrid().getTag() != null ) {
                if(getProgressRelativeLayoutGrid().getTag().equals(currentBook.getPublishId())) {
                getProgressRelativeLayoutGrid().setVisibility(View.GONE);
                }
                if(getDownloadText()!=null){
                  if(getDownloadText().getTag()!=null){
                     if (getDownloadText().getTag().equals("tv" + currentBook.getPublishId())) {
                        getDownloadText().setVisibility(View.VISIBLE);
                        if (downloadBookSuccess) {
                            getDownloadText().setText(String.valueOf(mContext.getResources().getString(R.string.open)));
                            getDownloadText().setTextColor(mContext.getApplicationContext().getResources().getColor(R.color.white));
                            getDownloadText().setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_outline_active));
                        } else {
                            getDownloadText().setText(String.valueOf(mContext.getResources().getString(R.string.free)));
                            getDownloadText().setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_outline));
                            getDownloadText().setTextColor(mContext.getResources().getColor(R.color.blue));
                        }
                      }
                    }else {
                       getDownloadText().setVisibility(View.GONE);
                    }
                }

            }

            if (circular_Progressbar != null && circular_Progressbar.getTag() != null) {
                if (circular_Progressbar.getTag().equals(currentBook.getPublishId()) ) {
                    circular_Progressbar.setVisibility(View.GONE);
                }

            }

             if(getDownloadText()!=null) {
                 if (getDownloadText().getTag() != null) {
                        if (getDownloadText().getTag().equals("tv" + currentBook.getPublishId())) {
                          getDownloadText().setVisibility(View.VISIBLE);
                          if (downloadBookSuccess) {
                              getDownloadText().setText(String.valueOf(mContext.getResources().getString(R.string.open)));
                              getDownloadText().setTextColor(mContext.getApplicationContext().getResources().getColor(R.color.white));
                             getDownloadText().setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_outline_active));
                           } else {
                               getDownloadText().setText(String.valueOf(mContext.getResources().getString(R.string.free)));
                               getDownloadText().setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_outline));
                               getDownloadText().setTextColor(mContext.getResources().getColor(R.color.blue));

                   }

                       }
                  } else {
                     getDownloadText().setVisibility(View.GONE);
                }
         }
        }
        else {
			if (getCircular_Progress() != null&&getCircular_Progress().getTag()!=null ) {
				if(getCircular_Progress().getTag().equals(currentBook.getPublishId())) {
					getCircular_Progress().setVisibility(View.GONE);
				}
	        }
			if (getIsDownloaded() != null) {
				getIsDownloaded().setVisibility(View.GONE);
			}
			if(getDownloadText()!=null) {
				if (getDownloadText().getTag() != null) {
					if(getDownloadText()!=null) {
						if (getDownloadText().getTag() != null) {
							if (getDownloadText().getTag().equals("tv" + currentBook.getPublishId())) {
								getDownloadText().setVisibility(View.VISIBLE);
								if (downloadBookSuccess) {
									getDownloadText().setText(String.valueOf(mContext.getResources().getString(R.string.open)));
									getDownloadText().setTextColor(mContext.getApplicationContext().getResources().getColor(R.color.white));
									getDownloadText().setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_outline_active));
								} else {
									getDownloadText().setText(String.valueOf(mContext.getResources().getString(R.string.free)));
									getDownloadText().setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_outline));
									getDownloadText().setTextColor(mContext.getResources().getColor(R.color.blue));
								}
							}
						} else {
							getDownloadText().setVisibility(View.GONE);
						}
					}
				} else {
					getDownloadText().setVisibility(View.GONE);
				}
			}
        }
	}

	/**
	 * Posts the entry-based percentage to the main thread, since the unzip loop calls this from a
	 * worker thread.
	 */
	private void publishProgresHeader(final int headerCount , final int progressPercent) {

		AndroidOperation.runOnUiThread(new Runnable() {
			@Override
			public void run() {
					timer = true;
					if (mContext instanceof StoreActivityGrpcNewUi || mContext instanceof MainActivity) {
						updateProgress(View.VISIBLE,progressPercent);
					} else {
						updateRefProgress(progressPercent, View.VISIBLE);
					}
				}

		});

	}

	/**
	 * Shows download or extraction progress for the current book: values[0] is the percentage for
	 * circle bars and, through setUpdate, for text views. Shelf mode applies only while
	 * MainActivity is visible, and store grid mode only while the store is visible; otherwise the
	 * fallback branch updates circular_Progressbar alone.
	 */
	public void updateProgress(int visibility, Integer... values) {
	if(fromShelf&&application.isMainActivityVisible()){
		if(getCircular_Progresslist()!=null&&getCircular_Progresslist().size()>0){
			if(getCircular_Progresslist().get(currentBook.getPublishId())!=null) {
				for (RelativeLayout relativeLayout : getCircular_Progresslist().get(currentBook.getPublishId())) {
					if (relativeLayout != null && relativeLayout.getTag() != null) {
						if (relativeLayout.getTag().equals(currentBook.getPublishId())) {
							relativeLayout.setVisibility(View.VISIBLE);
						}
						// isd remembers the last publish id shown here.
						if(!currentBook.getPublishId().equals(isd)){
							isd=currentBook.getPublishId();
						}

						for (int j = 0; j < relativeLayout.getChildCount(); j++) {
							View view = relativeLayout.getChildAt(j);
							if (view != null && view.getTag() != null && view.getTag().equals(currentBook.getPublishId())) {

								if (view instanceof CircleProgressBar) {
									CircleProgressBar circularProgress = (CircleProgressBar) view;
									circularProgress.setShowProgressText(true);
									if (values != null) {
										circularProgress.setProgress(values[0]);
									}

									circularProgress.setVisibility(visibility);
								}
								if (view instanceof LorrobexTextView) {
									setUpdate((LorrobexTextView)view,values[0]);
									view.setVisibility(visibility);
								}
							}

						}
					}

				}
			}
		}else {
			// Without the keyed list, the single shelf layout and circular_Progressbar are
			// updated, each only when tagged with this book.
			if(getProgressRelativeLayout()!=null&&getProgressRelativeLayout().getTag()!=null){

				if (getProgressRelativeLayout().getTag().equals(currentBook.getPublishId())) {
					getProgressRelativeLayout().setVisibility(View.VISIBLE);

				}
				for (int j = 0; j < getProgressRelativeLayout().getChildCount(); j++) {
					View view = getProgressRelativeLayout().getChildAt(j);
					if (view!=null&&view.getTag() != null&&view.getTag().equals(currentBook.getPublishId())) {
						if (view instanceof CircleProgressBar) {

							CircleProgressBar circularProgress = (CircleProgressBar) view;
							circularProgress.setShowProgressText(true);
							if (values != null) {
								circularProgress.setProgress(values[0]);
							}
							circularProgress.setVisibility(visibility);
						}

						if (view instanceof LorrobexTextView) {
							setUpdate((LorrobexTextView) view,values[0]);
							view.setVisibility(visibility);
						}
					}
				}

			}
			if (getCircular_Progress() != null) {

				if (getCircular_Progress().getTag().equals(currentBook.getPublishId())) {
					getCircular_Progress().setVisibility(View.VISIBLE);
					getCircular_Progress().setProgress(values[0]);
					getCircular_Progress().setShowProgressText(true);
				}

			}
		}
	}else if(fromStoreGrid&&application.isStoreActivityVisible()){

		if (getProgressRelativeLayoutGrid() != null&&getProgressRelativeLayoutGrid().getTag()!=null){

			if (getProgressRelativeLayoutGrid().getTag().equals(currentBook.getPublishId())) {
			   getProgressRelativeLayoutGrid().setVisibility(View.VISIBLE);
            }
			for(int i=0;i<getProgressRelativeLayoutGrid().getChildCount();i++){
				View view = getProgressRelativeLayoutGrid().getChildAt(i);
				if (view instanceof CircleProgressBar)
				{
					((CircleProgressBar) view).setShowProgressText(true);
					if (values != null) {
						((CircleProgressBar) view).setProgress(values[0]);
					}
					view.setVisibility(visibility);
				}

				if (view instanceof LorrobexTextView) {
					setUpdate((LorrobexTextView) view,values[0]);
					view.setVisibility(visibility);
				}
			}
        }


		// In the grid, the standalone bar shows no text and is brought to the front, and the
		// tagged download text is styled as active.
		if (circular_Progressbar != null&&circular_Progressbar.getTag()!=null) {

				   if(circular_Progressbar.getTag().equals(currentBook.getPublishId())) {
					   circular_Progressbar.setShowProgressText(false);
					   if (values != null) {
						   circular_Progressbar.setProgress(values[0]);
					   }
					   circular_Progressbar.bringToFront();
					   circular_Progressbar.setVisibility(visibility);
				   }
			 }
			if(getDownloadText()!=null) {
				if (getDownloadText().getTag() != null) {
					if(getDownloadText().getTag().equals("tv" + currentBook.getPublishId())) {
						getDownloadText().setVisibility(visibility);
						getDownloadText().setTextColor(mContext.getApplicationContext().getResources().getColor(R.color.white));
						getDownloadText().setBackground(ContextCompat.getDrawable(mContext.getApplicationContext(), R.drawable.button_outline_active));
						getDownloadText().bringToFront();
					}
				} else {
					getDownloadText().setVisibility(View.GONE);
				}
			}

	} else {
		// Fallback: the bar is updated without a tag check, and its text colour switches for the
		// inbox or the store screen.
		if (getCircular_Progress() != null) {
			getCircular_Progress().setVisibility(visibility);
			if (values != null) {
				getCircular_Progress().setProgress(values[0]);
			}
			getCircular_Progress().setShowProgressText(true);
			if (inbox||mContext instanceof StoreActivityGrpcNewUi) {
				getCircular_Progress().setChangeTextColor(true);
			} else {
				getCircular_Progress().setChangeTextColor(false);
			}
		}
	}
  }

	public void setStatusRelativeLayout(RelativeLayout layout)
	{

	}

	/**
	 * Fetches the search archive over plain HTTP with AndroidHttpClient and unpacks it into
	 * BookPath with an empty password. The constructor sets xmlStatus to DOWNLOAD_FAIL; once
	 * downloaded, it becomes DOWNLOAD_SUCESS after the unzip, whatever the unzip returned.
	 */
	public class processSearchXmlDownload extends AsyncTask<String, Integer, Void> {
		ContentData currentBook;
		String BookPath;

		public processSearchXmlDownload(ContentData currentBook, String bookPath) {
			this.currentBook = currentBook;
			BookPath = bookPath;
			if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
				couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "xmlStatus", BookDownloadStatus.DOWNLOAD_FAIL);
			}
		}

		@Override
		protected Void doInBackground(String... urls) {
			String extractPath = BookPath + "/";
			boolean downloaded = false;
			String zipPath = null;
			AndroidHttpClient client = null;
			try {
				client = AndroidHttpClient.newInstance("nooorsearch" + Utils.getRamdomString());
				HttpGet httpGet = new HttpGet(this.currentBook.getXmlSearchUrl());
				zipPath = BookPath + "/search.zip";
				HttpResponse response = client.execute(httpGet);
				InputStream inputStream = response.getEntity().getContent();
				File file = new File(zipPath);
				// a leftover file larger than the response is deleted first
				if (file.length() > (int) response.getEntity().getContentLength()) {
					// With an unknown length (-1) and no leftover file, 0 > -1 holds and delete
					// returns false, but !file.exists() still lets the download go ahead.
					if (file.delete() || !file.exists()) {
						downloaded = downloadProcess(inputStream, zipPath);
					}
				} else {
					downloaded = downloadProcess(inputStream, zipPath);
				}
			} catch (Exception e) {
				couchbaseMainmanager.InsertDownloadStatusOfBook(this.currentBook.getDocumentId(), "xmlStatus", BookDownloadStatus.DOWNLOAD_FAIL);
				e.printStackTrace();
			} finally {
				if (client != null) {
					client.close();
				}
			}
			if (downloaded) {
				unzipDownloadfile(zipPath, extractPath, "");
				if (couchbaseMainmanager != null && this.currentBook != null && this.currentBook.getDocumentId() != null) {
					couchbaseMainmanager.InsertDownloadStatusOfBook(this.currentBook.getDocumentId(), "xmlStatus", BookDownloadStatus.DOWNLOAD_SUCESS);
				}
				client.close();
				if (zipPath != null) {
					new File(zipPath).delete();
				}
			}
			return null;
		}
	}

	/**
	 * Fetches and unpacks the thumbnail archive over plain HTTP, as an AsyncTask counterpart of
	 * prThumbsDownload plus ThumbsExtraction. It writes bookPath/thumbnails.zip and unpacks it
	 * into the book's thumbnails folder.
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
		protected Void doInBackground(String... urls) {
			String extractPath = AllConstantVariables.BOOK_DIR_PATH + currentBook.getPublishId() + "/thumbnails/";
			String zipPath = null;
			AndroidHttpClient client = null;
			try {
				String thumbsUrl = currentBook.getmPath().replaceAll(".zip", "_thumb.zip");
				client = AndroidHttpClient.newInstance("nooorthumbs" + Utils.getRamdomString());
				HttpGet httpGet = new HttpGet(thumbsUrl);
				zipPath = bookPath + "/thumbnails.zip";
				HttpResponse response = client.execute(httpGet);
				InputStream inputStream = response.getEntity().getContent();
				File file = new File(zipPath);
				// a leftover file larger than the response is deleted first
				if (file.length() > (int) response.getEntity().getContentLength()) {
					if (file.delete()) {
						thumbsDownload = downloadProcess(inputStream, zipPath);
					}
				} else {
					thumbsDownload = downloadProcess(inputStream, zipPath);
				}
			} catch (Exception e) {
				couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "thumbsStatus", BookDownloadStatus.DOWNLOAD_FAIL);
				thumbsDownload = false;
				e.printStackTrace();
			} finally {
				if (client != null) {
					client.close();
				}
			}
			try {
				// After a successful fetch, thumbsStatus moves to DOWNLOAD_SUCESS and then to
				// EXTRACT_SUCESS, whatever the unzip returned; the archive is deleted only when it
				// unpacked.
				if (thumbsDownload) {
					if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
						couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "thumbsStatus", BookDownloadStatus.DOWNLOAD_SUCESS);
					}
					thumbsDownloadZip = false;
					thumbsDownloadZip = unzipDownloadfile(zipPath, extractPath, couchbaseMainmanager.getBookPassword(currentBook.getDocumentId(), "zipPassword"));
					if (couchbaseMainmanager != null && currentBook != null && currentBook.getDocumentId() != null) {
						couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "thumbsStatus", BookDownloadStatus.EXTRACT_SUCESS);
					}
					client.close();
					if (thumbsDownloadZip && zipPath != null) {
						new File(zipPath).delete();
					}
				} else {
					couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "thumbsStatus", BookDownloadStatus.DOWNLOAD_FAIL);
				}
			} catch (Exception e) {
				// Any error in this step records EXTRACT_FAIL.
				couchbaseMainmanager.InsertDownloadStatusOfBook(currentBook.getDocumentId(), "thumbsStatus", BookDownloadStatus.EXTRACT_FAIL);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
		}
	}
}
