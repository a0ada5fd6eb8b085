/*
 * Shows a PDF inside a RelativeLayout and handles the reader's callbacks. init opens the file
 * through MuPDFCore on a background task, applies a stored password or asks the user for one, then
 * builds a DocReaderView with a PageAdapter and a SearchTask over the opened core. Dragging the
 * selection handles opens a quick-action menu that copies, speaks, searches, annotates, opens a
 * mind map or an internet search tab; most actions first pass a UserFunctions feature check and
 * then go to the host through MupdfListener. Text searches run on a CustomHandlerThread and report
 * back through UiThreadCallback to the mupdfSearchListener, and found hits are drawn as highlight
 * annotations on the loaded page. The current page can also be turned into a duplicate HTML-style
 * page through DuplicateAsPage, and finished ink strokes are sent as JSON messages to the shared
 * session channel.
 */
package app.calronia.manahij.book.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.MupdfListener;
import app.calronia.manahij.book.interfaces.SearchListener;
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.views.popup.AddChildren;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.CheckIsAccessable;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;

import com.artifex.mupdf.fitz.DocReaderView;
import com.artifex.mupdf.fitz.DragHandle;
import com.artifex.mupdf.fitz.IViewertoPdfCallBacks;
import com.artifex.mupdf.fitz.Link;
import com.artifex.mupdf.fitz.MuPDFCore;
import com.artifex.mupdf.fitz.PDFAnnotation;
import com.artifex.mupdf.fitz.PDFPage;
import com.artifex.mupdf.fitz.PageAdapter;
import com.artifex.mupdf.fitz.PageView;
import com.artifex.mupdf.fitz.Quad;
import com.artifex.mupdf.fitz.Rect;
import com.artifex.mupdf.fitz.SearchResult;
import com.artifex.mupdf.fitz.SearchTask;
import com.artifex.mupdf.fitz.SearchTaskResult;
import com.artifex.mupdf.fitz.StructuredText;
import com.artifex.mupdf.fitz.popupaction.ActionItem;
import com.artifex.mupdf.fitz.popupaction.QuickAction;
import com.couchbase.lite.CouchbaseMain;
import com.google.gson.Gson;

import html_page.DuplicateAsPage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import page.AnnotationsData;
import page.BookDataModel;
import page.NPage;
import page.search.CustomHandlerThread;
import page.search.CustomRunnable;
import page.search.JsonSearchModel;
import page.search.Pdf_SearchEngine;
import page.search.UiThreadCallback;
import page.search.mupdfSearchListener;

public class Mupdf extends  RelativeLayout implements IViewertoPdfCallBacks,UiThreadCallback {
    /**
     * Set by openFile inside init's background task, so it is null until that task has run. It is
     * set back to null when the document has no pages and when destroyPage runs; most search, text
     * and menu methods use it without a null check.
     */
    public MuPDFCore core;
    /**
     * Created only in initializeFragement, so it stays null until the document is open and, if
     * needed, its password has been accepted.
     */
    public DocReaderView mDocView;
    /**
     * Menu shown over a text selection. prepareMenu builds it once in init, and showMenu relabels
     * and re-ids four of its items for each new selection.
     */
    public QuickAction quickAction;
    /**
     * Menu shown when existing annotations are tapped. Every prepareHilightMenu call replaces it
     * with a new QuickAction, so any listener state sits on the newest instance only.
     */
    public QuickAction quickActionHilight;
    public Pdf_SearchEngine pdf_searchEngine;
    /**
     * Search text as converted for the book's encoding. makeSearch and searchMethod set it, and
     * highlightSelectedText falls back to it when the selected text gives no hits.
     */
    public String typedSearchText;
    public boolean removeAnnotation;
    /**
     * Defaults to "arabic" and is replaced by the book's language in init. It is handed to
     * MuPDFCore and to onSearchClicked, and highlightSelectedText treats only "english" (any case)
     * as unmirrored page order.
     */
    public String mLanguage="arabic";
    /**
     * Cast from the context in the two-argument constructor; most calls below check it for null
     * first.
     */
    MupdfListener mupdfListener;
    private SearchTask mSearchTask;
    /**
     * When false, showMenu and the tap handler in removeAnnotation open no popup menus.
     */
    boolean isRespondToEvents=true;
    Context mContext;
    /**
     * Background thread for JSON searches, started in init; makeJsonSearch posts work to it and
     * stopHandler ends it.
     */
    private CustomHandlerThread mHandlerThread;
    private AlertDialog.Builder mAlertBuilder;
    private String mFileName;

    /**
     * Set when highlightSelectedArabicText blocks touches on the window; pageLoaded clears it and
     * lifts the block, so the two must stay paired.
     */
    boolean searchPageLoaded=false;
    /**
     * Action ids for the menu items. Ids 8 to 10 and 12 are not given to items at build time;
     * showMenu and prepareHilightMenu set them when the selection covers an existing annotation.
     */
    private static final int ID_HIGHLIGHT=1;
    private static final int ID_COPY=2;
    private static final int ID_UNDERLINE=3;
    private static final int ID_INK=4;
    private static final int ID_STRIKE_OUT=5;
    private static final int ID_SEARCH=6;
    private static final int ID_NOTE=7;
    private static final int ID_UNHILIGHT=8;
    private static final int ID_UNSTRIKE_OUT=9;
    private static final int ID_UNUNDERLINE=10;
    private static final int ID_SPEECH=11;
    private static final int ID_UNNOTE=12;
    private static final int ID_VIEW_NOTE=13;
    private static final int ID_INFO=14;
    private static final int ID_INTERNET_SEARCH=15;
    private static final int ID_MINDMAP=16;
    private static final int ID_NEWTAB=17;
    private static final int ID_NEWLINK=18;
    private static final int ID_COPYLINK=19;
    LorrobexApplication lorrobexApplication;
    /**
     * Shared text buffer; getCompleteText and GetCompleteText each replace it with a new builder
     * before filling it with the whole page's text.
     */
    StringBuilder builder=new StringBuilder();
    /**
     * Text of the current selection, shared by the menu actions and by the search highlighting
     * methods that run later.
     */
    String selectedSearchText="";
    /**
     * The list searchAll returns; it is cleared at the start of each searchAll call.
     */
    ArrayList<SearchResult> foundSearchList = new ArrayList<SearchResult>();
    DocumentBook currentBook;
    /**
     * Set by searchMethod when the selected text has no Arabic characters; highlightSelectedText
     * then highlights at the mirrored page with the plain selected text.
     */
    boolean isEnglishTextInArabicPdf;
    int position;
    /**
     * Page number used in the core's text lookups and in outgoing drawing messages. It is set from
     * outside through setCurrentPageNumber and by the duplicate-page task.
     */
    int currentPageNumber;
    private EditText mPasswordView;
    PopupDetails popupdetails;
    boolean isParent;
    SearchListener searchListener;
    ActionItem viewNote,strikeItem,underLineItem;
    ActionItem unhighlightItem,highlightItem,noteItem;
    ActionItem openLink,openNewtab,copyLink;
    /**
     * Scratch list of stroke points for onStopDrawing; it is cleared after each message is built
     * so points of one stroke do not carry into the next.
     */
    ArrayList<String> points=new ArrayList<>();
    ArrayList<String> uidList=new ArrayList<>();
    NPage parentEnrichment,childEnridhment;
    AddChildren.AddChild addChild;
    private mupdfSearchListener mupdfSearchListener;
    /**
     * Annotations under the current selection or tap. showMenu and removeAnnotation fill it;
     * deleteAnnotation, getSelectedAnnote and the highlight menu read it.
     */
    private ArrayList<AnnotationsData> annotationsInSelectedPosition;
    /**
     * Spinner shown by generateDuplicatePage and dismissed in the duplicatePage callback.
     */
    ProgressDialog progressDialog;
    MupdfInitailizationComplete mupdfInitailizationComplete;
    /**
     * Rebuilt by prepareLinkMenu on every link tap.
     */
    QuickAction linkMenu;
    CouchbaseMain couchbaseMain;

    public MuPDFCore getCore() {
        return this.core;
    }

    public void setCore(MuPDFCore core) {
        this.core = core;
    }

    public DocReaderView getmDocView() {
        return mDocView;
    }
    public void setmDocView(DocReaderView mDocView) {
        this.mDocView = mDocView;
    }

    public mupdfSearchListener getMupdfSearchListener() {
        return this.mupdfSearchListener;
    }
    public void setMupdfSearchListener(mupdfSearchListener mupdfSearchListener) {
        this.mupdfSearchListener = mupdfSearchListener;
    }

    public Mupdf(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }
    public Mupdf(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public Mupdf(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Only this constructor sets mContext and the two listeners; the three constructors above
     * leave them null, and init and the menus read mContext, so this is the one to use. The casts
     * throw ClassCastException unless the context implements both MupdfListener and
     * mupdfSearchListener.
     */
    public Mupdf(Context context, boolean isRespondToEvents) {
        super(context);
        this.mContext=context;
        this.isRespondToEvents=isRespondToEvents;
        mupdfListener=(MupdfListener)context;
        mupdfSearchListener = (mupdfSearchListener) context;
    }

    /**
     * Builds the dialog builder, the search handler thread, the language and both menus on the
     * calling thread, then opens the file on an AsyncTask. pdfInitializationComplete runs in
     * onPostExecute whatever the outcome: after a failed open, with the viewer built, or while the
     * password dialog is still waiting for input.
     */
    public void init(final String mFilePath, final DocumentBook currentBook,final MupdfInitailizationComplete mupdfInitailizationComplete){
        this.mupdfInitailizationComplete=mupdfInitailizationComplete;
        mAlertBuilder = new AlertDialog.Builder(mContext);
        Utils.showLogTag("checkDataDoc","init mupdf");
        mHandlerThread = new CustomHandlerThread("HandlerThread");
        // Results of posted searches come back through this object's UiThreadCallback methods.
        mHandlerThread.setUiThreadCallback(this);
        mHandlerThread.start();
        // Without a book the language keeps its default, and no stored password is looked up
        // below.
        if (currentBook!=null){
            mLanguage=currentBook.getLanguage();
        }
        pdf_searchEngine = new Pdf_SearchEngine();
        this.currentBook=currentBook;
        prepareMenu();
        Utils.showLogTag("checkDataDoc","prepareMenu");
        // A failure while building the highlight menu is only logged, so init goes on and opens
        // the document.
        try {
            prepareHilightMenu(false,true);
        }catch (Exception e){
            Log.e("prepareHilightMenu",e.getMessage());
        }
        lorrobexApplication=(LorrobexApplication)mContext.getApplicationContext();
        couchbaseMain = CouchbaseMain.getInstance(mContext);
        Utils.showLogTag("checkDataDoc","couchbaseMain");
        new AsyncTask<Object, Object,Object>(){

            // Field of the anonymous task, so the password read in doInBackground is still there
            // for the check in onPostExecute.
            String filePswd = "";
            @SuppressLint("WrongThread")
            @Override
            protected Object doInBackground(Object[] params) {
                // The password is looked up by book id first; when that gives null or an empty
                // string, the book's document id is tried with the "pdfPassword" key.
                if (currentBook != null) {
                    filePswd = couchbaseMain.getPassword(currentBook.getbId());
                    if (filePswd == null || (filePswd != null && filePswd.isEmpty())) {
                        filePswd = couchbaseMain.getBookPassword(currentBook.getcDoucmentId(),"pdfPassword");
                    }
                }
                // a first failed open is retried once
                core = openFile(Uri.decode(mFilePath), filePswd);
                if (core == null) {
                    core = openFile(Uri.decode(mFilePath), filePswd);
                }

                // A document that opens with zero pages is released and treated like a failed
                // open, so no viewer is built for it.
                if (core != null && core.countPages() == 0) {
                    core.onDestroy();
                    core = null;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object aObject) {
                super.onPostExecute(aObject);

                Utils.showLogTag("checkDataDoc","couchbaseMain");
                // The viewer is only built for a core that reports a page count other than 0 and
                // -1; in every other case nothing is added to the layout.
                if (core != null && core.countPages() != 0 && core.countPages() != -1) {
                    if (core.needsPassword()) {
                        // A stored password is tried without asking. A missing one (null, empty,
                        // or the text "null" in any case) or a rejected one prompts the user.
                        if (filePswd == null || filePswd.equalsIgnoreCase("null")|| filePswd.isEmpty()) {
                            requestPassword(mFilePath);
                        } else {
                            if (core.authenticatePassword(filePswd)) {
                                initializeFragement(mFilePath);
                            } else {
                                requestPassword(mFilePath);
                            }
                        }
                    } else {
                        initializeFragement(mFilePath);
                    }
                }
                // The link style file is loaded whenever a core exists, even when the user still
                // has to enter a password.
                if (core != null) {
                    core.loadLinkStyleJson("linkstyle.json");
                }
                Utils.showLogTag("checkDataDoc","loadLinkStyleJson");
                // Runs on the UI thread after the open attempt, whether or not a viewer was built.
                if (mupdfInitailizationComplete!=null){
                    mupdfInitailizationComplete.pdfInitializationComplete();
                }

            }
        }.execute();
    }

    /**
     * Shows a dialog that asks for the document password. A wrong password dismisses the dialog
     * and calls this method again, so the prompt repeats until a password is accepted or the user
     * cancels, which asks the host to close the book.
     */
    public void requestPassword(final String mFilePath) {
       UserFunctions.setEdittextCustomDialog(mContext,mContext.getString(R.string.pswd_alert),mContext.getString(R.string.enter_pswd),false,null,"","OKAY","CANCEL", new onCustomDismissListener() {

           @Override
           public void onClickPositive(String item, EditText mPasswordView) {
               // A correct password builds the viewer with the already opened core; nothing is
               // reopened.
               if (core.authenticatePassword(item)) {
                   initializeFragement(mFilePath);
               } else {
                   UserFunctions.dismissAlert();
                   requestPassword(mFilePath);
               }
           }

           @Override
           public void onClickNegative(EditText mPasswordView) {
               if (mupdfListener!=null){
                   mupdfListener.closeBook();
               }
           }

           @Override
           public void onDismiss() {

           }
       });

    }

    /**
     * Builds the reader for an open, authenticated core: a DocReaderView subclass with a
     * PageAdapter, an empty layout above it, the selection handles, the host's seekbar range and
     * the SearchTask that draws search hits. Calling it a second time would add a second reader to
     * this layout.
     */
    public void initializeFragement(String mFilePath) {
        Utils.showLogTag("checkDataDoc","initializeFragement");

        RelativeLayout mainAreaLayout = new RelativeLayout(mContext);
        mDocView = new DocReaderView(mContext,this) {

            @Override
            protected void deleteAnnotations(int selectChapterIdx) {
                super.deleteAnnotations(selectChapterIdx);

                // After the base class deletes annotations the displayed page is redrawn so they
                // disappear at once.
                PageView pageView = (PageView) mDocView.getDisplayedView();
                pageView.invalidateAll();
            }

            @Override
            protected void onMoveToChild(int i) {
                // Page moves that arrive after destroyPage has cleared the core are ignored.
                if (core == null)
                    return;

                super.onMoveToChild(i);

                if (mDocView != null) {
                    PageView pageView = (PageView) mDocView.getDisplayedView();
                    if (pageView != null) {
                        pageView.setVisibleGoneAnnotationLayer();
                    }
                }

                if (mupdfListener != null) {
                    // The host gets a 1-based page number: moving to child 0 of a 120-page book
                    // reports page 1 of 120.
                    mupdfListener.onPageChanged((i + 1), core.countPages());
                }
            }

            @Override
            protected void onDocMotion() {
            }

            @Override
            protected void onTapMainDocArea() {
            }
        };
        // The reader starts in viewing mode; setDrawingMode toggles it later.
        mDocView.setMode(DocReaderView.Mode.Viewing);

        mDocView.setCore(core);
        // The adapter gets this object as its callback, so page views report loads, taps and
        // drawing back here.
        mDocView.setAdapter(new PageAdapter(mContext, core,this));

        addView(mDocView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mainAreaLayout);

        // The handles call back into this object, which is how showMenu, removeAnnotation and
        // loadLink are reached.
        mDocView.setupHandles(this);
        if (mupdfListener!=null){
            // The seekbar gets the page count and the core's reading direction.
            mupdfListener.setSeekbar(core.countPages(),core.mDirection);
        }
        Utils.showLogTag("checkDataDoc","mSearchTask");
        // Draws found text. onTextFound stores the result, moves to the hit page, re-lays out the
        // children, then puts one grey highlight annotation over each quad of the hit on
        // core.page_2 and calls update once after the loop so they are shown together.
        mSearchTask = new SearchTask(mContext, core) {

            @Override
            public void onTextFound(SearchTaskResult result) {
                SearchTaskResult.set(result);
                mDocView.setDisplayedViewIndex(result.pageNumber);
                mDocView.resetupChildren();

                if(result !=null && result.searchBoxes != null) {
                    for(Quad searchBox : result.searchBoxes) {
                        // When a page is already loaded it is replaced by the hit page, so the
                        // boxes land on the page the reader just moved to.
                        if(core.page_2 !=null) {
                            try {
                                core.page_2 = (PDFPage) core.doc.loadPage(result.pageNumber, core.doc.fileNamepath, core.doc.isEnglish, core.doc.bookId, core.doc.userId);
                            } catch (NullPointerException n) {
                                throw n;
                            }
                        }
                        // highlight annotation over each search hit
                        PDFAnnotation annot = ((PDFPage)core.page_2).createAnnotation(8);
                        annot.setRect(new Rect(searchBox.toRect()));
                        // A highlight multiplies its colour into the page, so gray 0.8 darkens the
                        // hit as black at alpha 50 of 255 would and the text stays readable.
                        annot.setColor(new float[]{0.8f, 0.8f, 0.8f});
                    }
                }
                ((PDFPage)core.page_2).update();
            }

        };

        // Links are enabled last, after the adapter and handles exist, so a link tap can reach
        // loadLink.
        mDocView.setLinksEnabled(true);
        Utils.showLogTag("checkDataDoc","mDocView.setLinksEnabled");
    }

    /**
     * Opens the document with the given password and the current language and keeps its file name.
     * The name is the text after the last slash: "/books/a.pdf" gives "a.pdf", and a path with no
     * slash is used whole. Any exception or OutOfMemoryError gives null, which is what lets init
     * retry once.
     */
    private MuPDFCore openFile(String path, String pswd) {
        int lastSlashPos = path.lastIndexOf('/');
        mFileName = new String(lastSlashPos == -1 ? path : path.substring(lastSlashPos + 1));

        System.out.println("Trying to open " + path);
        try {
            // The core field is assigned here as well as returned, so it is replaced before init
            // stores the return value.
            core = new MuPDFCore(getContext(), path, pswd,mLanguage);
        } catch (Exception e) {
            System.out.println(e);
            return null;
        } catch (OutOfMemoryError e) {
            System.out.println(e);
            return null;
        }


        return core;
    }

    /**
     * Builds the selection menu once. Its display order is copy, highlight, note, search, internet
     * search, mind map, strike-out, underline. The highlight, strike-out, underline and note items
     * are kept in fields because showMenu changes their labels and ids for each selection.
     */
    public void prepareMenu(){
        ActionItem copyItem = new ActionItem(ID_COPY,mContext.getResources().getString(R.string.action_copy), mContext.getResources().getString(R.string.action_copy));
        highlightItem = new ActionItem(ID_HIGHLIGHT, mContext.getResources().getString(R.string.action_highlight),"h");
        underLineItem = new ActionItem(ID_UNDERLINE, mContext.getResources().getString(R.string.action_underline),"u");
        ActionItem ink=new ActionItem(ID_INK, "Ink", "\ue93b");
        strikeItem = new ActionItem(ID_STRIKE_OUT, mContext.getResources().getString(R.string.action_strikeout), "s");
        noteItem = new ActionItem(ID_NOTE, mContext.getResources().getString(R.string.action_note), "n");
        ActionItem speech = new ActionItem(ID_SPEECH,mContext.getResources().getString(R.string.action_text_to_speech), "sp");
        ActionItem info=new ActionItem(ID_INFO, "Info", "\ue911");
        ActionItem loadLink = new ActionItem(ID_SEARCH, mContext.getResources().getString(R.string.action_search), "ss");
        ActionItem internetSearch = new ActionItem(ID_INTERNET_SEARCH, mContext.getResources().getString(R.string.internet_search), "ins");
        ActionItem mindmap = new ActionItem(ID_MINDMAP, mContext.getResources().getString(R.string.action_mindmap), "mp");
        highlightItem.setSticky(true);
        copyItem.setSticky(true);
        // Horizontal menu; its click and dismiss listeners are set once below and live as long as
        // this menu.
        quickAction = new QuickAction(mContext, QuickAction.HORIZONTAL);
        quickAction.addActionItem(copyItem);
        quickAction.addActionItem(highlightItem);
        quickAction.addActionItem(noteItem);
        quickAction.addActionItem(loadLink);

        quickAction.addActionItem(internetSearch);
        quickAction.addActionItem(mindmap);

        quickAction.addActionItem(strikeItem);
        quickAction.addActionItem(underLineItem);

        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos,int actionId) {
                // The id is read from the item itself rather than the passed value, because
                // showMenu swaps ids on the shared items and the item holds the current one.
                final ActionItem actionItem = quickAction.getActionItem(pos);
                actionId = actionItem.getActionId();
                PageView pageView = (PageView) mDocView.getDisplayedView();
                // Any action first puts the reader back into viewing mode, ending a drawing
                // session.
                mDocView.setMode(DocReaderView.Mode.Viewing);
                switch (actionId) {
                    case ID_COPY:
                        // The copy runs only after the COPY feature check answers; the selection
                        // is cleared in that callback whether access was granted or not.
                        UserFunctions.isValidateFeatures("COPY", currentBook, getContext(), ((BookViewActivity)getContext()), new CheckIsAccessable() {
                            @Override
                            public void isAccess(boolean isAccess) {
                                if(isAccess) {
                                    selectedSearchText = getTextByFilter(pageView);
                                    // An empty result from the encoded-text decoder falls back to
                                    // the page's own builder text; a null result is passed on
                                    // unchanged.
                                    if (selectedSearchText!=null && selectedSearchText.isEmpty()){
                                        selectedSearchText=pageView.builder.toString();
                                    }
                                    copyTextToClipBoard(selectedSearchText);
                                }
                                mDocView.clearSelection();
                            }
                        });
                        break;
                    case ID_HIGHLIGHT:
                        if (pageView!=null){
                        // Annotation types passed here are 8 for highlight, 9 for underline, 11
                        // for strike-out and 24 for note; deleteAnnotation and showMenu use the
                        // same values as strings.
                        addandSaveAnnotation(8,pageView);
                        }
                        break;
                    case ID_UNDERLINE:
                        if (pageView!=null) {
                            addandSaveAnnotation(9,pageView);
                        }
                        break;
                    case ID_INK:

                        break;
                    case ID_STRIKE_OUT:
                        if (pageView!=null) {
                            addandSaveAnnotation(11,pageView);
                        }
                        break;
                    case ID_SEARCH:
                        // A book without a search.zip next to it cannot be searched yet. The user
                        // is offered to build the page content instead, and the search itself is
                        // skipped for this tap whatever the answer.
                        if (!new File(core.getBookPath()+"/search.zip").exists()){
                            UserFunctions.setCustomDialog(mContext,"Do You Want to make this book searchable ?", "","Yes","No", 1, new onCustomDismissListener() {
                                @Override
                                public void onClickPositive(String item, EditText mPasswordView) {
                                    core.getPageContentJson();
                                }

                                @Override
                                public void onClickNegative(EditText mPasswordView) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            },true);
                            break;
                        }

                        // With the archive present, the search runs only after the BKSRCH feature
                        // check allows it.
                        UserFunctions.isValidateFeatures("BKSRCH", currentBook, getContext(), ((BookViewActivity)getContext()), new CheckIsAccessable() {
                            @Override
                            public void isAccess(boolean isAccess) {
                                if(isAccess) {
                                    makeSearch(pageView);
                                }
                                mDocView.clearSelection();
                            }
                        });
                        break;
                    case ID_NOTE:
                        if (pageView!=null) {
                            addandSaveAnnotation(24,pageView);
                        }
                        break;
                    case ID_UNHILIGHT:
                        // Removal actions pick, among the annotations under the selection, the
                        // first one of the matching type and clear the selection.
                        deleteAnnotation("8");
                        mDocView.clearSelection();
                        break;
                    case ID_UNUNDERLINE:
                        deleteAnnotation("9");
                        mDocView.clearSelection();
                        break;
                    case ID_UNSTRIKE_OUT:
                        deleteAnnotation("11");
                        mDocView.clearSelection();
                        break;
                    case ID_UNNOTE:
                        deleteAnnotation("24");
                        mDocView.clearSelection();
                        break;
                    case ID_SPEECH:
                        // Speech has no feature check; the text is picked the same way as for
                        // copy.
                        selectedSearchText = getTextByFilter(pageView);
                        if (selectedSearchText!=null && selectedSearchText.isEmpty()){
                            selectedSearchText=pageView.builder.toString();
                        }
                        speakText(selectedSearchText);
                        mDocView.clearSelection();
                        break;
                    case ID_INFO:

                        break;
                    case ID_INTERNET_SEARCH:
                        // Internet search and mind maps are only offered while the sharing state
                        // is AVAILABLE; in any other state an information dialog is shown.
                        if (lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                        selectedSearchText = getTextByFilter(pageView);
                        if (selectedSearchText!=null && selectedSearchText.isEmpty()){
                            selectedSearchText=pageView.builder.toString();
                        }
                            if((selectedSearchText!=null)&&(!selectedSearchText.isEmpty())) {
                                // In an Arabic book English text comes out of the decoder
                                // reversed, so it is turned back: "olleh" becomes "hello".
                                if((Utils.isEnglish(selectedSearchText))&&(currentBook.getLanguage().equalsIgnoreCase("arabic"))) {
                                    StringBuffer nStr = new StringBuffer(selectedSearchText);
                                    selectedSearchText = nStr.reverse().toString();
                                }
                            }
                        // Network and feature checks happen inside setInternetSearch.
                        setInternetSearch();
                        } else {
                            UserFunctions.setCustomDialog(getContext(), getContext().getResources().getString(R.string.app_name), getContext().getResources().getString(R.string.feature_notavailable_in_call), getContext().getResources().getString(R.string.label_ok), "",8,null, true);
                        }
                        break;
                    case ID_MINDMAP:
                        if (lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                            String validate = "CRTMM";
                            // Books without the default feature set are checked with CRTBMM
                            // instead of CRTMM.
                            if (!currentBook.getIsDefaultFeature()) {
                                validate = "CRTBMM";
                            }
                            final String finalValidate = validate;
                            UserFunctions.isValidateFeatures(finalValidate, currentBook, getContext(), ((BookViewActivity) getContext()), new CheckIsAccessable() {
                                @Override
                                public void isAccess(boolean isAccess) {
                                    if (isAccess) {
                                        selectedSearchText = getTextByFilter(pageView);
                                        if (selectedSearchText != null && selectedSearchText.isEmpty()) {
                                            selectedSearchText = pageView.builder.toString();
                                        }
                                        mupdfListener.addMindmap(selectedSearchText, true);
                                    }
                                    mDocView.clearSelection();
                                }
                            });
                        } else {
                            UserFunctions.setCustomDialog(getContext(), getContext().getResources().getString(R.string.app_name), getContext().getResources().getString(R.string.feature_notavailable_in_call), getContext().getResources().getString(R.string.label_ok), "",8,null, true);
                        }

                        break;
                }
                // The menu is marked hidden and dismissed after every action, including ones
                // waiting on a feature check.
                quickAction.menudisplay = false;
                quickAction.dismiss();
            }
        });
        quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Ending the long-press state here means the next menu reads the drag selection
                // rather than the long-pressed span.
                quickAction.menudisplay=false;
                ((PageView) mDocView.getDisplayedView()).LongPress=false;
            }
        });

    }

    /**
     * Decodes the selected text through the JSON-encoded word table. A long press gives one span;
     * otherwise all selected spans are used. The page number is passed as a string.
     */
    private String getText(PageView currentPage) {
        ArrayList<StructuredText.TextSpan> listOfSelectedChars=new ArrayList<>();
            if (currentPage.LongPress){
                listOfSelectedChars.add(currentPage.LongPressspan);
            }else {
                listOfSelectedChars = currentPage.getallSelectesTextSpans();
            }
        String searchedText = core.getNormalTextFromJsEncodedWords(listOfSelectedChars,""+currentPageNumber);
        return searchedText;
    }

    /**
     * Decodes the current selection through the book's search data. A Search.xml in the archive
     * takes priority; otherwise the JSON word table is used when the archive exists and uses JSON
     * search. With neither it returns an empty string, which callers take as the cue to use the
     * page builder text.
     */
    public String getTextByFilter(PageView currentPage) {
        ArrayList<StructuredText.TextSpan> listOfSelectedChars=new ArrayList<>();
        if (currentPage.LongPress){
            listOfSelectedChars.add(currentPage.LongPressspan);
        }else {
            listOfSelectedChars = currentPage.getallSelectesTextSpans();
        }
        boolean isXmlSearch=isSearchXmlExists();
        String searchedText="";
        if (isXmlSearch){
            searchedText = core.xmlSearch(listOfSelectedChars,currentPageNumber);
        }else {
            if (core.getSearchJson().isSearchZipAvailable) {
                if (core.getSearchJson().isJsonSearch()) {
                    searchedText = core.getNormalTextFromJsEncodedWords(listOfSelectedChars, "" + currentPageNumber);
                }
            }
        }
        return searchedText;
    }

    /**
     * Starts a search for the selected text. When core.getLanguage() is true, the page builder
     * text is stored in the core and a JSON search is posted to the handler thread. Otherwise
     * Search.xml gives converted text and its page list straight to the host, the JSON path posts
     * a background search, and with no search data only a toast is shown.
     */
    private void makeSearch(final PageView currentPage) {
        if (((BookViewActivity) mContext) != null) {
            ((BookViewActivity) mContext).searchEnabled = true;
        }
        ArrayList<StructuredText.TextSpan> listOfSelectedChars=new ArrayList<>();
        if (currentPage.LongPress){
            listOfSelectedChars.add(currentPage.LongPressspan);
        }else {
            listOfSelectedChars = currentPage.getallSelectesTextSpans();
        }

        if (core.getLanguage()){
            selectedSearchText=currentPage.builder.toString();
            // The JSON search below gets no text argument and works from the spans and the text
            // stored here.
            core.setSearchText(selectedSearchText);
            makeJsonSearch(listOfSelectedChars, null, false);
        }else {
            selectedSearchText=currentPage.builder.toString();
            boolean isEnglish=Utils.isEnglish(selectedSearchText);
            boolean isXmlSearch=isSearchXmlExists();
            if (isXmlSearch){
                typedSearchText = core.xmlSearch(listOfSelectedChars,currentPageNumber);
                ArrayList<SearchResult> pageNumbers = getSearchListPages(typedSearchText);
                mupdfListener.onSearchClicked(typedSearchText, mLanguage, pageNumbers);
            }else {
                if (core.getSearchJson().isSearchZipAvailable && core.getSearchJson().isJsonSearch()) {
                    makeJsonSearch(listOfSelectedChars, null, false);
                }else {
                    Toast.makeText(getContext(),"No Search Xml or Search Json Found.",Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * QUEUE_FLUSH drops anything still being spoken before the new text starts.
     */
    public void speakText(String text){
        lorrobexApplication.textToSpeech.speak(text,TextToSpeech.QUEUE_FLUSH,null);
    }
    /**
     * Opens an internet search tab for selectedSearchText when a network is available and the
     * CRTTAB feature check allows it. The selection is cleared in the check's callback either way;
     * without a network nothing runs here.
     */
    private void setInternetSearch() {

        if (Utils.isNetworkAvailable(getContext(), true)) {


            UserFunctions.isValidateFeatures("CRTTAB", currentBook, getContext(), ((BookViewActivity) getContext()), new CheckIsAccessable() {
                @Override
                public void isAccess(boolean isAccess) {
                    if (isAccess) {
                        if (mupdfListener != null) {
                            mupdfListener.addInternetSearch(selectedSearchText);
                        }
                    }
                    mDocView.clearSelection();
                    clearSelection("ID_INTERNET_SEARCH");
                }
            });

        }
    }
    /**
     * Puts plain text on the clipboard and shows a toast. From Honeycomb on a ClipData labelled
     * "MuPDF" is used, before that the old text clipboard.
     */
    public void copyTextToClipBoard(String text){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("MuPDF",text);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }
        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_copied), Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the selected text to the host's search. Text without Arabic characters is searched as
     * English, with no page list and with the English flag set. Anything else is converted through
     * the page's encoding, and its pages are looked up first.
     */
    private void searchMethod(PageView currentPage) {
        isEnglishTextInArabicPdf=false;
        if(!HasArabicCharacterExpression(selectedSearchText)) {
            isEnglishTextInArabicPdf=true;
            mupdfListener.onSearchClicked(selectedSearchText, mLanguage,null);
        }else {
            typedSearchText=searchForArabicPdf(currentPage);
            ArrayList<SearchResult> searchListData = getSearchListPages(typedSearchText);
            mupdfListener.onSearchClicked(typedSearchText, mLanguage,searchListData);
        }

    }

    /**
     * Converts the selected spans into searchable Arabic text. Each span is decoded for the
     * current page; a decode that gives "" or " " falls back to the span's own text. A span whose
     * text holds a space keeps exactly one trailing space, so raw "ab " decoded to "xy" gives "xy
     * ". The pieces are joined per line and stripped of parentheses. An exception is printed and
     * null returned.
     */
    private String searchForArabicPdf(PageView currentPage) {
        String resultText=null;
        try {
            ArrayList<StructuredText.TextSpan> listOfSelectedChars=new ArrayList<>();
            if (currentPage.LongPress){
                listOfSelectedChars.add(currentPage.LongPressspan);
            }else {
                listOfSelectedChars = currentPage.getallSelectesTextSpans();
            }
            ArrayList<String> textLine = new ArrayList<>();

            for (StructuredText.TextSpan charPoint : listOfSelectedChars)
            {
                String singleWord = core.convertEncodedToNoramalTextWithSelectedText(charPoint.getText(),currentPageNumber);
                if (singleWord.equals(" ")||singleWord.equals("")){
                    singleWord=charPoint.getText();
                }
                if (charPoint.getText().contains(" ")&&!singleWord.contains(" ")){
                    singleWord=singleWord.trim()+" ";
                }
                textLine.add(singleWord);
            }
            // Passing true selects getDirectionForNote, which joins pieces from different lines
            // with line breaks.
            resultText = getDirectionForSearch(listOfSelectedChars,textLine,true);
            resultText = removingBracesinText(resultText,true);
        }catch (Exception e){
            e.printStackTrace();
        }

        return  resultText;

    }
    /**
     * Looks up the pages that contain the text. Non-empty converted text uses the typed-string
     * lookup; null or empty text falls back to the curriculum lookup of selectedSearchText.
     */
    public ArrayList<SearchResult> getSearchListPages(String searchedText) {
        ArrayList<SearchResult> searchListData=null;
        if (searchedText!=null && searchedText.length()>0){
            searchListData= core.getPageNumberOfTypedSearchString(searchedText);
        }else {
            searchListData= core.getPageNumberOfSearchStringForCurriculum(selectedSearchText);
        }
        return searchListData;
    }
    /**
     * False joins line pieces with spaces through getDirection; true joins them with line breaks
     * through getDirectionForNote.
     */
    public String getDirectionForSearch(ArrayList<StructuredText.TextSpan> listOfSelectedChars,ArrayList<String> textLine,boolean isNormalSearch){
        String str=null;
        if (!isNormalSearch) {
             str=getDirection(listOfSelectedChars, textLine);
        }else {
            str=getDirectionForNote(listOfSelectedChars, textLine);
        }
       return str;
    }

    /**
     * Joins decoded pieces into one string. textLines must be index-aligned with
     * listOfSelectedChars; a space is inserted wherever a piece starts on another lineNo than the
     * one before. Each entry, the inserted spaces included, then goes through core.reverseString
     * in list order. If the lists do not line up, the caught exception returns what was built up
     * to that point.
     */
    public String getDirection(ArrayList<StructuredText.TextSpan> listOfSelectedChars,ArrayList<String> textLines){
        String mFindResult=new String();

        int lineSpanCount=0;

        ArrayList<String> calculatedLineWords= new ArrayList<>();
        try {

            if (textLines!=null){
                for (String singleLineStr:textLines) {
                    // a space separates words taken from different lines
                    if (lineSpanCount != 0 && listOfSelectedChars.get(lineSpanCount - 1).lineNo != listOfSelectedChars.
                            get(lineSpanCount).lineNo) {
                        calculatedLineWords.add(" ");
                    }
                    calculatedLineWords.add(textLines.get(lineSpanCount));
                    lineSpanCount++;
                }
            }
            for(int i=0;i<calculatedLineWords.size();i++){
                String text= calculatedLineWords.get(i);
                String reverseString=core.reverseString(text);
                mFindResult+=reverseString;
            }

        }
        catch (Exception e)
        {
            return mFindResult;
        }
        return mFindResult;

    }
    /**
     * Same join as getDirection, but pieces from different lines are separated by "\n", so the
     * line breaks of the selection stay in the result.
     */
    public String getDirectionForNote(ArrayList<StructuredText.TextSpan> listOfSelectedChars,ArrayList<String> textLines){
        String mFindResult=new String();

        int lineSpanCount=0;

        ArrayList<String> calculatedLineWords= new ArrayList<>();
        try {
            if (textLines!=null && textLines!=null){
                for (String singleLineStr:textLines) {
                    // a line break separates words taken from different lines
                    if (lineSpanCount != 0 && listOfSelectedChars.get(lineSpanCount - 1).lineNo != listOfSelectedChars.
                            get(lineSpanCount).lineNo) {
                        calculatedLineWords.add("\n");
                    }
                    calculatedLineWords.add(textLines.get(lineSpanCount));
                    lineSpanCount++;
                }
            }
            for(int i=0;i<calculatedLineWords.size();i++){
                String text= calculatedLineWords.get(i);
                String reverseString=core.reverseString(text);
                mFindResult+=reverseString;
            }

        }
        catch (Exception e)
        {
            return mFindResult;
        }
        return mFindResult;

    }

    /**
     * Removes every '(' and ')' from the text; both branches give the same result, "(a)b" becomes
     * "ab". Null and empty text are returned unchanged.
     */
    private String removingBracesinText(String selectedText,boolean only) {
        if (selectedText!=null && selectedText.length()>0){
            if (selectedText.contains("(") || selectedText.contains(")")) {
                if (only){
                    selectedText = selectedText.replaceAll("[()]", "");
                }else {
                    selectedText = selectedText.replace("(", "").replace(")", "");
                }
            }

        }

        return selectedText;
    }

    /**
     * Adds an annotation of the given type on the page and reports it to the host. Types other
     * than 24 need the ANNOTATE feature and are saved through saveAnnotations. Type 24 goes
     * through the EBENotes check and opens the note editor with the selected text. Both paths do
     * nothing unless the context is a BookViewActivity.
     */
    private void addandSaveAnnotation(final int type, final PageView currentPage) {
        if (type!=24) {
            if (getContext() instanceof BookViewActivity) {
                UserFunctions.isValidateFeatures("ANNOTATE", currentBook, getContext(), ((BookViewActivity) getContext()), new CheckIsAccessable() {
                    @Override
                    public void isAccess(boolean isAccessable) {
                        if (isAccessable) {
                            // The page view creates the annotation from its current selection and
                            // returns its details for saving.
                            PageView.AnnotationDetails annotationDetails = currentPage.addAnnotaion(type);
                            if (mupdfListener != null) {
                                mupdfListener.saveAnnotations(annotationDetails, type);
                            }
                        }
                        mDocView.clearSelection();
                    }
                });
            }
        }else {
            if (getContext() instanceof BookViewActivity) {
                UserFunctions.isValidateFeatures("EBENotes", currentBook, getContext(), ((BookViewActivity) getContext()), new CheckIsAccessable() {
                    @Override
                    public void isAccess(boolean isAccessable) {
                            PageView.AnnotationDetails annotationDetails = currentPage.addAnnotaion(type);
                            selectedSearchText = getTextByFilter(currentPage);
                            if (selectedSearchText != null && selectedSearchText.isEmpty()) {
                                // When the decoder gives an empty string, the note uses the text
                                // recorded with the new annotation.
                                selectedSearchText = annotationDetails.getSelectedText();
                            }
                            if (mupdfListener != null) {
                                mupdfListener.addNote(selectedSearchText, annotationDetails.getAddedAnnotations(),true);
                            }
                    }
                });
            }
        }

    }

    /**
     * Releases the native document. After this, page moves are ignored and any other use of core
     * needs a fresh init.
     */
    public void destroyPage() {
        if (core != null) {
            core.onDestroy();
        }
        core = null;

    }
    /**
     * Removes the annotation of the given type under the current selection. A match of another
     * type than "24" goes to removeAnnotation; a note, or no match at all, goes to removeNotes.
     * The selection is cleared in every case.
     */
    public void deleteAnnotation(String type) {
        if(mupdfListener!=null){
            AnnotationsData selectedAnnotation = getSelectedAnnotation(type);
            if (selectedAnnotation!=null && selectedAnnotation.getAnnot_type()!=null && !"24".equals(selectedAnnotation.getAnnot_type())) {
                mupdfListener.removeAnnotation(selectedAnnotation);
            } else {
                mupdfListener.removeNotes(selectedAnnotation);
            }

        }
        clearSelection("deleteAnnotation");
    }
    /**
     * Returns the first annotation under the selection whose type matches, ignoring case, or null
     * when the list is empty or nothing matches.
     */
    public AnnotationsData getSelectedAnnotation(String annotationType){
        AnnotationsData selectedAnnotationsData=null;
        if(mupdfListener!=null && annotationsInSelectedPosition!=null && annotationsInSelectedPosition.size()>0){
            for(AnnotationsData annotationsData:annotationsInSelectedPosition){
                if (annotationsData.getAnnot_type().equalsIgnoreCase(annotationType)){
                    selectedAnnotationsData=annotationsData;
                    break;
                }
            }
        }
        return selectedAnnotationsData;
    }

    /**
     * A single tap that clears the search is passed to the host.
     */
    @Override
    public void onSingleTapForClearSearch() {
        if (mupdfListener!=null){
            mupdfListener.onSingleTap();
        }
    }

    /**
     * Prepares and shows the selection menu. The four annotation items are first reset to their
     * add labels and ids, then every annotation whose rectangle overlaps the selection's bounding
     * box turns its item into the matching remove action. The popup opens only when the displayed
     * page has both annotation data and selected character rectangles.
     */
    @Override
    public void showMenu(DragHandle mDragHandle) {
        if (mDragHandle != null && isRespondToEvents) {
                if (annotationsInSelectedPosition != null) {
                    annotationsInSelectedPosition.clear();
                }else {
                    annotationsInSelectedPosition=new ArrayList<>();
                }
                PageView pageView = (PageView) mDocView.getDisplayedView();
                if (pageView != null) {
                    highlightItem.getTextView().setText(mContext.getResources().getString(R.string.action_highlight));
                    highlightItem.setActionId(ID_HIGHLIGHT);
                    strikeItem.getTextView().setText(mContext.getResources().getString(R.string.action_strikeout));
                    strikeItem.setActionId(ID_STRIKE_OUT);
                    underLineItem.getTextView().setText(mContext.getResources().getString(R.string.action_underline));
                    underLineItem.setActionId(ID_UNDERLINE);
                    noteItem.getTextView().setText(mContext.getResources().getString(R.string.action_note));
                    noteItem.setActionId(ID_NOTE);
                    if (pageView.getAnnotationsData()!=null && pageView.listOfSelectedChars!=null) {
                        // bounding rect of the whole selection
                        RectF rectF=null;
                        for (RectF rect:pageView.listOfSelectedChars){
                            if (rectF==null){
                                // For example, character boxes (0,0,10,10) and (20,5,30,15) give
                                // the bounding box (0,0,30,15).
                                rectF=new RectF(rect);
                            }else {
                                rectF.union(rect);
                            }
                        }

                        for (AnnotationsData annotationsData : pageView.getAnnotationsData()) {
                            // Annotations of type "14" and those without a rectangle never switch
                            // a menu item.
                            if(annotationsData!=null && annotationsData.getAnnot_rect()!=null && !"14".equals(annotationsData.getAnnot_type())) {
                                for (RectF rect : pageView.getRectFromString(annotationsData.getAnnot_rect())) {
                                    // RectF.intersect also shrinks the parsed rectangle to the
                                    // overlap; only the true or false result is used. An
                                    // annotation with several overlapping rectangles is added once
                                    // per overlap.
                                    if (rectF != null && rect.intersect(rectF)) {
                                        annotationsInSelectedPosition.add(annotationsData);
                                    }
                                }
                            }
                        }
                        // With no overlap, all four items keep the add labels set above.
                        if (annotationsInSelectedPosition!=null && annotationsInSelectedPosition.size()>0) {
                            for (AnnotationsData data : annotationsInSelectedPosition) {
                                if (data != null && data.getAnnot_type()!=null) {
                                    switch (data.getAnnot_type()) {
                                        case "8":
                                            highlightItem.getTextView().setText(mContext.getResources().getString(R.string.action_un_highlight));
                                            highlightItem.setActionId(ID_UNHILIGHT);
                                            break;
                                        case "9":
                                            underLineItem.getTextView().setText(mContext.getResources().getString(R.string.action_un_underline));
                                            underLineItem.setActionId(ID_UNUNDERLINE);
                                            break;
                                        case "11":
                                            strikeItem.getTextView().setText(mContext.getResources().getString(R.string.action_un_strike));
                                            strikeItem.setActionId(ID_UNSTRIKE_OUT);
                                            break;
                                        case "24":
                                            noteItem.getTextView().setText(mContext.getResources().getString(R.string.action_un_note));
                                            noteItem.setActionId(ID_UNNOTE);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }

                        boolean arrowPos = false;
                        // The arrow placement flag is true for a long press, for a selection on
                        // one line, or when core.getLanguage() is true.
                        if (pageView.LongPress || pageView.sameLine || core.getLanguage()) {
                            arrowPos = true;
                        }
                        Utils.getLanguage(mContext);
                        quickAction.showPopUp(mDragHandle, arrowPos);
                    }
                }
                quickAction.setAnimStyle(QuickAction.ANIM_AUTO);
        }

    }
    /**
     * Called when a page has loaded. After a search jump it makes the window touchable again, then
     * tells the host the page is ready.
     */
    @Override
    public void pageLoaded(int pageNumber) {
        if(searchPageLoaded) {
            ((BookViewActivity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            searchPageLoaded=false;
        }
        if (mupdfListener!=null){
            mupdfListener.pageLoadingCompleted(pageNumber);
        }
    }
    /**
     * Handles a tap on existing annotations. Exactly one annotation gets a one-item remove menu
     * labelled by its type, plus View note for notes. Any other list size, including an empty one,
     * builds one remove item per listed annotation. The menu is shown only when it is not already
     * on screen.
     */
    @Override
    public void removeAnnotation(AnnotationsData annotationsData, DragHandle mDragHandle, ArrayList<AnnotationsData> annotationList) {
        annotationsInSelectedPosition=new ArrayList<>();
        if (!(annotationList.isEmpty()) && annotationList.size()==1) {
            annotationsInSelectedPosition.add(annotationsData);
            if (annotationsData != null && isRespondToEvents) {
                if (mDocView != null) {
                    PageView currentPage=(PageView) mDocView.getDisplayedView();
                    if (currentPage != null) {
                        if (annotationsData.getAnnot_type() != null && annotationsData.getAnnot_rect() != null) {
                            ArrayList<RectF> rects=currentPage.getRectFromString(annotationsData.getAnnot_rect());
                            switch (annotationsData.getAnnot_type()) {
                                case "11":
                                    // The label changes but the id stays ID_UNHILIGHT from the
                                    // rebuild. In single mode every remove id removes entry 0 of
                                    // the list, so the right annotation is still removed.
                                    prepareHilightMenu(false,true);
                                    unhighlightItem.getTextView().setText(mContext.getResources().getString(R.string.action_un_strike));
                                    break;
                                case "9":
                                    prepareHilightMenu(false,true);
                                    unhighlightItem.getTextView().setText(mContext.getResources().getString(R.string.action_un_underline));
                                    break;
                                case "24":
                                    // Notes get the note menu with View note and the note removal
                                    // id, which routes the click to removeNotes.
                                    prepareHilightMenu(true,true);
                                    unhighlightItem.getTextView().setText(mContext.getResources().getString(R.string.action_un_note));
                                    unhighlightItem.setActionId(ID_UNNOTE);
                                    break;
                                case "8":
                                    prepareHilightMenu(false,true);
                                    unhighlightItem.getTextView().setText(mContext.getResources().getString(R.string.action_un_highlight));
                                    break;
                                default:
                                    break;
                            }
                            // The popup needs at least one rectangle parsed from the annotation; a
                            // failure while showing it is reported in a toast.
                            if (rects!=null && rects.size()>0){
                                try{
                                    if (!quickActionHilight.menudisplay){
                                        quickActionHilight.showPopUpUnSelection(mDragHandle);
                                    }
                                }catch (Exception e){
                                    Toast.makeText(mContext, "" + e.toString(), Toast.LENGTH_SHORT).show();
                                }
                                quickActionHilight.setAnimStyle(QuickAction.ANIM_AUTO);
                            }
                        }
                    }
                }
            }
        }else {
            annotationsInSelectedPosition.addAll(annotationList);
            // Several annotations get one remove item per entry, and each click removes the first
            // annotation of that type.
            prepareHilightMenu(true,false);
            if(!quickActionHilight.menudisplay){
                quickActionHilight.showPopUpUnSelection(mDragHandle);
            }
            quickActionHilight.setAnimStyle(QuickAction.ANIM_AUTO);
        }
    }
    @Override
    public void onSearchHide() {
        if (mupdfListener!=null){
            mupdfListener.hideSearchBar();
        }
        if (mupdfSearchListener!=null){
            mupdfSearchListener.searchCancel();
        }
    }


    /**
     * Shows the link menu at the handle for a tapped link. The menu is rebuilt for each tap, and
     * it does not open in full-screen mode or while the previous one is still on screen.
     */
    @Override
    public void loadLink(final Link link, final DragHandle dragHandle) {
        if (link!=null) {
            prepareLinkMenu(link);
            if (!core.isFullScreenMode() && !linkMenu.menudisplay) {
                linkMenu.show(dragHandle);
                linkMenu.setAnimStyle(QuickAction.ANIM_AUTO);
            }
        }
    }

    /**
     * Builds a new three-item link menu bound to this link. Open in new tab goes to the host, open
     * link starts an ACTION_VIEW intent as a new document task, copy link puts the URI on the
     * clipboard. A link without a URI makes the last two do nothing.
     */
    public void prepareLinkMenu(final Link link) {

        openNewtab = new ActionItem(ID_NEWTAB, mContext.getResources().getString(R.string.action_open_new_tab), "\ue93b");
        openLink = new ActionItem(ID_NEWLINK, mContext.getResources().getString(R.string.action_open_link), "\uec45");
        copyLink = new ActionItem(ID_COPYLINK, mContext.getResources().getString(R.string.action_copy_link), "\uec45");
        openNewtab.setSticky(true);
        openLink.setSticky(true);
        copyLink.setSticky(true);
        linkMenu = new QuickAction(mContext, QuickAction.HORIZONTAL);
        linkMenu.addActionItem(openNewtab);
        linkMenu.addActionItem(openLink);
        linkMenu.addActionItem(copyLink);

        linkMenu.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                linkMenu.dismiss();
                // The passed id is used as is here, since link items never have their ids changed.
                switch (actionId){
                    case ID_NEWTAB:
                        if (mupdfListener!=null){
                            mupdfListener.createLinkInternetSearchpage(link);
                        }
                        break;
                    case ID_NEWLINK:
                        if (link.uri != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.uri));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                            mContext.startActivity(intent);
                        }
                        break;
                    case ID_COPYLINK:
                        if (link!=null && link.uri!=null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("Lorrobex", link.uri);
                                clipboard.setPrimaryClip(clip);
                            } else {
                                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setText(link.uri);
                            }
                        }
                        break;
                }
                linkMenu.menudisplay=false;
                linkMenu.dismiss();
            }
        });
        linkMenu.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {
                PageView pageView = (PageView) mDocView.getDisplayedView();
                // Clears the long-press state so the next selection is read from the drag handles.
                pageView.LongPress = false;
                linkMenu.menudisplay=false;
            }
        });

    }

    /**
     * Rebuilds the annotation menu. With onlyone set it holds a single remove item, labelled for
     * highlights until the caller relabels it, plus View note when isNote is set. Otherwise it
     * holds one remove item per annotation in annotationsInSelectedPosition, so two highlights
     * give two identical items and each note adds its own View note.
     */
    public void prepareHilightMenu(boolean isNote,boolean onlyone) {

        viewNote = new ActionItem(ID_VIEW_NOTE, mContext.getResources().getString(R.string.action_view_note), "\uec45");
        viewNote.setSticky(true);
        quickActionHilight = new QuickAction(mContext, QuickAction.HORIZONTAL);
         if (onlyone) {
             if (isNote) {
                 unhighlightItem = new ActionItem(ID_UNNOTE, mContext.getResources().getString(R.string.action_un_highlight), "\ue93b");
             } else {
                 unhighlightItem = new ActionItem(ID_UNHILIGHT, mContext.getResources().getString(R.string.action_un_highlight), "\ue93b");
             }
             quickActionHilight.addActionItem(unhighlightItem);
             if (isNote) {
                 quickActionHilight.addActionItem(viewNote);
             }
             unhighlightItem.setSticky(true);
         }else {
             if (annotationsInSelectedPosition!=null && !annotationsInSelectedPosition.isEmpty()) {
                 for(AnnotationsData data:annotationsInSelectedPosition){
                     if (data.getAnnot_type().equals("8")){
                         quickActionHilight.addActionItem(new ActionItem(ID_UNHILIGHT, mContext.getResources().getString(R.string.action_un_highlight), "\ue93b"));
                     }else if (data.getAnnot_type().equals("11")){
                         quickActionHilight.addActionItem(new ActionItem(ID_UNSTRIKE_OUT, mContext.getResources().getString(R.string.action_un_strike), "\ue93b"));
                     }else if (data.getAnnot_type().equals("9")) {
                         quickActionHilight.addActionItem(new ActionItem(ID_UNUNDERLINE, mContext.getResources().getString(R.string.action_un_underline), "\ue93b"));
                     }else if (data.getAnnot_type().equals("24")){
                         quickActionHilight.addActionItem(new ActionItem(ID_UNNOTE, mContext.getResources().getString(R.string.action_un_note), "\ue93b"));
                         quickActionHilight.addActionItem(viewNote);
                     }
                 }
             }
         }

        quickActionHilight.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // The click handler runs on whichever menu this call built, with the onlyone value
                // of that call.
                final PageView pageView = (PageView) mDocView.getDisplayedView();
                switch (actionId) {
                    case ID_UNHILIGHT:
                        if(mupdfListener!=null && annotationsInSelectedPosition!=null && annotationsInSelectedPosition.size()>0) {
                            AnnotationsData data=annotationsInSelectedPosition.get(0);
                            // Single mode removes the one listed annotation whatever its type;
                            // list mode removes the first annotation of the type the item stands
                            // for.
                            if (onlyone){
                                mupdfListener.removeAnnotation(data);
                            }else {
                                mupdfListener.removeAnnotation(getSelectedAnnote("8"));
                            }
                        }
                        break;
                    case ID_UNUNDERLINE:
                        if(mupdfListener!=null && annotationsInSelectedPosition!=null && annotationsInSelectedPosition.size()>0) {
                            AnnotationsData data=annotationsInSelectedPosition.get(0);
                            if (onlyone){
                                mupdfListener.removeAnnotation(data);
                            }else {
                                mupdfListener.removeAnnotation( getSelectedAnnote("9"));
                            }
                        }
                        break;
                    case ID_UNSTRIKE_OUT:
                        if(mupdfListener!=null &&  annotationsInSelectedPosition!=null && annotationsInSelectedPosition.size()>0){
                            AnnotationsData data=annotationsInSelectedPosition.get(0);
                            if (onlyone){
                                mupdfListener.removeAnnotation(data);
                            }else {
                                mupdfListener.removeAnnotation( getSelectedAnnote("11"));
                            }
                        }
                        break;
                    case ID_UNNOTE:
                        if (mupdfListener != null && annotationsInSelectedPosition!=null && annotationsInSelectedPosition.size()>0){
                            AnnotationsData data=annotationsInSelectedPosition.get(0);
                            if (onlyone){
                                mupdfListener.removeNotes(data);
                            }else {
                                mupdfListener.removeNotes(getSelectedAnnote("24"));
                            }
                        }
                        break;
                    case ID_VIEW_NOTE:
                        if (mupdfListener != null && annotationsInSelectedPosition!=null && annotationsInSelectedPosition.size()>0){
                            AnnotationsData data=annotationsInSelectedPosition.get(0);
                            // In list mode the note shown is the first type "24" entry rather than
                            // entry 0.
                            if (!onlyone){
                                data=getSelectedAnnote("24");
                            }
                            // note rect values joined by commas
                            String rectstr = null;
                            String annot_rect[] = data.getAnnot_rect();
                            if (annot_rect.length >= 1) {
                                rectstr = "";
                                for (String str : annot_rect) {
                                    rectstr = rectstr + str + ",";
                                }
                                // The trailing comma is cut: "1,2,3,4," becomes "1,2,3,4". An
                                // empty rectangle array leaves rectstr null.
                                rectstr = rectstr.substring(0, rectstr.lastIndexOf(","));
                            }

                                mupdfListener.viewNote("", rectstr, data);
                        }
                        break;
                }
                quickActionHilight.menudisplay=false;
                quickActionHilight.dismiss();
            }
        });
        quickActionHilight.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {
                PageView pageView = (PageView) mDocView.getDisplayedView();
                pageView.LongPress = false;
                quickActionHilight.menudisplay=false;
            }
        });

    }

    /**
     * Like getSelectedAnnotation but matches the type exactly, with case, and does not need the
     * listener.
     */
    private AnnotationsData getSelectedAnnote(String type) {
        AnnotationsData selectedanotationdata=null;

        if (annotationsInSelectedPosition!=null && !annotationsInSelectedPosition.isEmpty()){
            for (AnnotationsData data :annotationsInSelectedPosition){
                if (data.getAnnot_type().equals(type)){
                    selectedanotationdata=data;
                    break;
                }
            }
        }

        return selectedanotationdata;
    }

    /**
     * Turns the displayed page into duplicate page data and returns what processDuplicatePageData
     * gives for this page and its "style<page>.css" sheet. Returns null when no page is displayed.
     */
    public String duplicateAsPage(int PageNumber, final SearchListener searchListener, float tabBarHeight) {
        DuplicateAsPage duplicateAsPage=new DuplicateAsPage(mContext,core);
                PageView currentpageView=(PageView) mDocView.getDisplayedView();
                if (currentpageView!=null){

                    PDFPage page=currentpageView.getPDFPage();

                    StructuredText.TextBlock blocks[]=null;
                    // Width and height swap with orientation so the page is always laid out tall.
                    // Portrait at 400 by 700 dp with a 50 dp tab bar passes 400 and 650; landscape
                    // at 700 by 400 dp passes 400 and 650 as well.
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        StructuredText structuredText =page.toStructuredHtmlText(0, lorrobexApplication.getCBUserName()+"/"+currentBook.getbId(),  lorrobexApplication.getUserID(),getScreenWidthDp(mContext), getScreenHeightDp(mContext)-tabBarHeight,currentPageNumber);
                        blocks=structuredText.getBlocks();
                    }else {
                        StructuredText structuredText =page.toStructuredHtmlText(0, lorrobexApplication.getCBUserName()+"/"+currentBook.getbId(),  lorrobexApplication.getUserID(),getScreenHeightDp(mContext), getScreenWidthDp(mContext)-tabBarHeight,currentPageNumber);
                        blocks=structuredText.getBlocks();
                    }
                    HashMap<String, Object> fontMap=page.getFontmap();
                    // The font map carries the media box as "x0:y0:x1:y1" and the SVG as bytes.
                    // Both are taken out before the map is handed on as ttfData, so neither key
                    // stays in it.
                    String mediaBoxStr = (String) fontMap.get("mediabox");
                    byte[] svgByte = (byte[]) fontMap.get("svgdata");
                        // new String(byte[]) decodes with the platform's default charset.
                        String svgData = new String(svgByte);
                    StructuredText textIm= (StructuredText) fontMap.get("content");
                    fontMap.remove("mediabox");
                    fontMap.remove("svgdata");
                    String []mediaboxArray=mediaBoxStr.split(":");
                    Rect mediabox=new Rect();
                    // "0:0:612:792" gives Rect(0,0,612,792); any other number of parts leaves an
                    // empty Rect.
                    if (mediaboxArray!=null && mediaboxArray.length==4){
                        mediabox=new Rect(Float.parseFloat(mediaboxArray[0]),Float.parseFloat(mediaboxArray[1]),
                               Float.parseFloat(mediaboxArray[2]), Float.parseFloat(mediaboxArray[3]));
                    }

                    // textDictData holds ttfData and pageblocks, beside mediabox and svgdata at
                    // the top level, the same layout the other duplicate-page methods build.
                    HashMap<String, Object> textMap=new HashMap<>();
                    HashMap<String, Object> textDicMap=new HashMap<>();
                    textDicMap.put("ttfData", fontMap);
                    textDicMap.put("pageblocks",blocks);
                    textMap.put("textDictData",textDicMap);
                    textMap.put("mediabox",mediabox);
                    textMap.put("svgdata",svgData);
                    return duplicateAsPage.processDuplicatePageData(textMap,"style"+PageNumber+".css","",PageNumber);

                }

        return null;
    }

    /**
     * Same conversion as the method above, but it also checks for a loaded PDF page and passes
     * this object as the callback. The result arrives later through duplicatePage(relativePath).
     */
    public void duplicateAsPage(int PageNumber, float tabBarHeight) {
        DuplicateAsPage duplicateAsPage=new DuplicateAsPage(mContext,core);
        PageView currentpageView=(PageView) mDocView.getDisplayedView();
        if (currentpageView!=null){

            PDFPage page=currentpageView.getPDFPage();
            if (page!=null) {
                StructuredText.TextBlock blocks[] = null;
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    StructuredText structuredText = page.toStructuredHtmlText(0, lorrobexApplication.getCBUserName() + "/" + currentBook.getbId(), lorrobexApplication.getUserID(), getScreenWidthDp(mContext), getScreenHeightDp(mContext) - tabBarHeight, currentPageNumber);
                    blocks = structuredText.getBlocks();
                } else {
                    StructuredText structuredText = page.toStructuredHtmlText(0, lorrobexApplication.getCBUserName() + "/" + currentBook.getbId(), lorrobexApplication.getUserID(), getScreenHeightDp(mContext), getScreenWidthDp(mContext) - tabBarHeight, currentPageNumber);
                    blocks = structuredText.getBlocks();
                }
                HashMap<String, Object> fontMap = page.getFontmap();
                String mediaBoxStr = (String) fontMap.get("mediabox");
                byte[] svgByte = (byte[]) fontMap.get("svgdata");
                String svgData = new String(svgByte);
                StructuredText textIm = (StructuredText) fontMap.get("content");

                fontMap.remove("mediabox");
                fontMap.remove("svgdata");
                String[] mediaboxArray = mediaBoxStr.split(":");
                Rect mediabox = new Rect();
                if (mediaboxArray != null && mediaboxArray.length == 4) {
                    mediabox = new Rect(Float.parseFloat(mediaboxArray[0]), Float.parseFloat(mediaboxArray[1]),
                            Float.parseFloat(mediaboxArray[2]), Float.parseFloat(mediaboxArray[3]));
                }

                HashMap<String, Object> textMap = new HashMap<>();
                HashMap<String, Object> textDicMap = new HashMap<>();
                textDicMap.put("ttfData", fontMap);
                textDicMap.put("pageblocks", blocks);
                textMap.put("textDictData", textDicMap);
                textMap.put("mediabox", mediabox);
                textMap.put("svgdata", svgData);
                duplicateAsPage.processDuplicatePageData(textMap, "style" + PageNumber + ".css", "", PageNumber,this);
            }
        }


    }

    /**
     * Width in dp for the current orientation, so it swaps with the height on rotation.
     */
    public static int getScreenWidthDp(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        int screenWidthDp = configuration.screenWidthDp;
        int smallestScreenWidthDp = configuration.smallestScreenWidthDp;
        return screenWidthDp;
    }

    /**
     * Height in dp for the current orientation.
     */
    public static int getScreenHeightDp(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        int screenHeightDp = configuration.screenHeightDp;
        int smallestScreenWidthDp = configuration.smallestScreenWidthDp;
        return screenHeightDp;
    }
    /**
     * Jumps to a page and refreshes the visibility of its annotation layer; it does nothing before
     * the reader exists.
     */
    public void setCurrentPage(int index){
        if (mDocView!=null){
            mDocView.setDisplayedViewIndex(index);
            PageView currentPage=(PageView) mDocView.getDisplayedView();
            if (currentPage!=null){
                currentPage.setVisibleGoneAnnotationLayer();
            }
        }
    }

    public boolean isDrawingMode() {
        if(mDocView.getMode() == DocReaderView.Mode.Drawing)
            return true;
        else
            return false;
    }

    /**
     * Toggles between viewing and drawing mode.
     */
    public void setDrawingMode(){
        if (mDocView!=null){
            if(mDocView.getMode() == DocReaderView.Mode.Viewing){
                    mDocView.setMode(DocReaderView.Mode.Drawing);
            }else{
                setAlwaysViewMode();
            }
        }
    }
    public void setAlwaysViewMode(){
        mDocView.setMode(DocReaderView.Mode.Viewing);
    }
    public void clearSelection(String type) {
        if (mDocView!=null){
            mDocView.clearSelection();
        }
    }
    /**
     * Converts the current page into a duplicate page with a spinner shown. The parent,
     * enrichment, listener and position arguments are stored because the duplicatePage callback
     * passes them on to the search listener when the conversion ends.
     */
    public void generateDuplicatePage(SearchListener searchListener, AddChildren.AddChild addChild, int pos,
                                      PopupDetails popupdetails, boolean isParent, int PageNumber,
                                      NPage parentEnrichment, NPage childEnridhment, float tabBarHeight) {

        this.isParent=isParent;
        this.parentEnrichment=parentEnrichment;
        this.childEnridhment=childEnridhment;
        this.searchListener=searchListener;
        this.addChild=addChild;
        this.position=pos;
        this.popupdetails=popupdetails;

            progressDialog=new ProgressDialog(mContext);
            progressDialog.setMessage(mContext.getResources().getString(R.string.processing));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Non-cancelable, so only the duplicatePage callback removes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            duplicateAsPage(PageNumber,tabBarHeight);
    }

    public String[] updatePdfNote() {
        return new String[0];
    }

    /**
     * Builds the displayed page's whole text. Each span is decoded on its own through Search.xml
     * or the JSON word table and followed by a space, and each line ends with a newline; English
     * spans in an Arabic book are reversed. Without either search source it returns the
     * cannot-translate string. Without text blocks, even after pageText(), it returns null;
     * without a displayed page it returns an empty string.
     */
    public String getCompleteText(){
        builder=new StringBuilder();
        builder=new StringBuilder();
           int isXml = 0;
        if (isSearchXmlExists()) {
            isXml = 1;
        } else {
            if (!core.getSearchJson().isSearchZipAvailable || !core.getSearchJson().isJsonSearch()) {
                return mContext.getResources().getString(R.string.cannot_translate);
            }
            isXml = 0;
        }
            ArrayList<StructuredText.TextSpan> listOfSelectedChars = new ArrayList<>();
                PageView currentPage=(PageView) mDocView.getDisplayedView();
                if (currentPage!=null) {
                    StructuredText.TextBlock[] blocks=currentPage.getTextBlocks();
                    // Text blocks are extracted on demand when the page has not built them yet.
                    if (currentPage.getTextBlocks()==null){
                        currentPage.pageText();
                        blocks=currentPage.getTextBlocks();
                    }
                    if (blocks==null){
                        return null;
                    }
                    for (StructuredText.TextBlock tb : blocks) {
                        for (StructuredText.TextLine l : tb.lines) {
                            for (StructuredText.TextSpan span : l.spans) {
                                // The list is reused and holds one span at a time, so each span is
                                // decoded separately.
                                listOfSelectedChars.clear();
                                listOfSelectedChars.add(span);
                                if (isXml == 1) {
                                    if (Utils.isEnglish(core.xmlSearch(listOfSelectedChars, currentPageNumber)) && currentBook.getLanguage().equalsIgnoreCase("arabic")) {
                                        // In an Arabic book an English span is reversed together
                                        // with its trailing space, for example "abc " gives " cba".
                                        builder.append(new StringBuilder(core.xmlSearch(listOfSelectedChars, currentPageNumber) + " ").reverse());}
                                    else {
                                        builder.append(core.xmlSearch(listOfSelectedChars, currentPageNumber) + " ");
                                    }
                                } else {
                                    if (Utils.isEnglish(core.getNormalTextFromJsEncodedWords(listOfSelectedChars,""+currentPageNumber) + " ") && currentBook.getLanguage().equalsIgnoreCase("arabic")) {

                                        builder.append(new StringBuilder(core.getNormalTextFromJsEncodedWords(listOfSelectedChars,""+currentPageNumber) + " ").reverse());
                                    } else {
                                        builder.append(core.getNormalTextFromJsEncodedWords(listOfSelectedChars, "" + currentPageNumber) + " ");
                                    }
                                }
                            }
                            Log.e("translate",builder.toString());
                            builder.append("\n");
                        }

                    }
                }
        return builder.toString();
    }

    public void setCurrentPageNumber(int currentPageNumber) {
        this.currentPageNumber = currentPageNumber;
    }

    /**
     * True when the text holds any run of ASCII letters, underscore, space or the listed
     * punctuation. Empty text gives false, and "123" gives false while "a1" gives true.
     */
    public boolean HasEnglishCharacterExpression(String selectedText){
        boolean hasEnglish = false;
        if(selectedText.length() > 0) {
            Pattern p = Pattern.compile("[a-zA-Z_#@.:;\\/\\\\=!^() +-]+");
            Matcher m = p.matcher(selectedText);
            if (m.find()) {
                hasEnglish = true;
            }
        }
        return hasEnglish;
    }

    /**
     * Checks the text character by character and stops at the first hit. "abc" gives false, while
     * "ab1" gives true because '1' matches neither pattern. Empty text gives false.
     */
    public boolean HasArabicCharacterExpression(String selectedText){
        String character = "";
        boolean hasArabic = false;

        if(selectedText.length() > 0) {
            for (int i = 0; i < selectedText.length(); i++) {
                character = "" + selectedText.charAt(i);
                character = character.trim();
                // true on the first character that is Arabic/extended Latin or not plain English
                Pattern p = Pattern.compile("[ ]|[\u0600-\u06ff]|[\u0750-\u077f]|[\ufb50-\ufdff]|[\ufe70-\ufeff]|[\u00a1-\u00ff]|[\u1e02-\u1ef3]|[\u0180-\u024f]|[\u0100-\u017f]");
                Matcher m = p.matcher(character.trim());
                if (m.find() || !HasEnglishCharacterExpression(character)) {
                    hasArabic = true;
                    break;
                }
            }
        }
        return hasArabic;
    }
    /**
     * True only when the core has search data that does not use JSON search and its zip at
     * zipFilePath holds "Search.xml". A missing core, missing search data or a read error gives
     * false.
     */
    public boolean isSearchXmlExists(){
        boolean isSearchXmlExists =false;
        if (core!=null && core.getSearchJson()!=null) {
            if (!core.getSearchJson().isJsonSearch()) {
                try {
                    isSearchXmlExists = core.getSearchJson().checkFileExistInZip(core.zipFilePath,"Search.xml");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSearchXmlExists;
    }

    public boolean isEnglishTextInArabicPdf() {
        return isEnglishTextInArabicPdf;
    }

    public void setEnglishTextInArabicPdf(boolean englishTextInArabicPdf) {
        isEnglishTextInArabicPdf = englishTextInArabicPdf;
    }

    public String getTypedSearchText() {
        return typedSearchText;
    }

    public void setTypedSearchText(String typedSearchText) {
        this.typedSearchText = typedSearchText;
    }
    /**
     * Highlights a search result. English books use the result's page as is. Other books are
     * mirrored: with 100 pages, page 0 is shown as page 99. English text in such a book is
     * highlighted at once, and Arabic text first tries the typed conversion or the selected text,
     * then the other one.
     */
    public void highlightSelectedText(int position,SearchResult searchResult,boolean isTypedText){
        ArrayList<SearchResult> hitviews=null;
        int actualPageNumber = searchResult.getPageNo();
        if (mDocView!=null) {
            mDocView.setInitialScale();
        }
        if (mLanguage.equalsIgnoreCase("english")){
            SearchTaskResult mSearchTaskResult = new SearchTaskResult(selectedSearchText,actualPageNumber,searchResult.getHitViews());
            highlightSelectedEnglishText(mSearchTaskResult,actualPageNumber);
        }else {
            // Arabic books are paged in reverse order
            int pageNumberToMove=core.countPages()-actualPageNumber-1;
            if (isEnglishTextInArabicPdf){
                SearchTaskResult mSearchTaskResult = new SearchTaskResult(selectedSearchText, pageNumberToMove,searchResult.getHitViews());
                highlightSelectedEnglishText(mSearchTaskResult,pageNumberToMove);
            }else {
                if (isTypedText){
                    String typedText=getTypedSearchStringToSearch(typedSearchText,actualPageNumber);
                    if (typedText!=null){
                        // Hits are looked up on the unmirrored page number, while highlighting and
                        // navigation use the mirrored one.
                        hitviews=getHitViews(typedText.toString(),actualPageNumber,isTypedText);
                    }
                    if (hitviews.isEmpty()){

                        hitviews=getHitViews(selectedSearchText,actualPageNumber,false);
                    }
                }else {
                    hitviews=getHitViews(selectedSearchText,actualPageNumber,isTypedText);
                    if (hitviews.isEmpty()){
                        if (typedSearchText!=null && typedSearchText.length()>0) {

                            String typedText = getTypedSearchStringToSearch(typedSearchText,actualPageNumber);
                            if (typedText!=null){
                                hitviews=getHitViews(typedText.toString(),actualPageNumber,true);
                            }
                        }
                    }
                }
                highlightSelectedArabicText(hitviews,pageNumberToMove);
            }
        }

    }

    /**
     * Highlights only the first result's hits, at lastPageNumber. Touches on the window stay
     * blocked until pageLoaded reports the page, and an empty or null list does nothing.
     */
    public void highlightSelectedArabicText(ArrayList<SearchResult> hitViews,int lastPageNumber){
        if (hitViews!=null && hitViews.size()>0){
            SearchTaskResult mSearchTaskResult = new SearchTaskResult(selectedSearchText,lastPageNumber,hitViews.get(0).getHitViews());
            ((BookViewActivity) mContext).getWindow().setFlags
                    (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            searchPageLoaded=true;
            mSearchTask.onTextFound(mSearchTaskResult);
        }
    }

    /**
     * Searches a single page, since the start and end page are the same. It returns a list with at
     * most one result, empty when the text is null, empty or has no hits. The shared
     * SearchTaskResult is cleared first.
     */
    public ArrayList<SearchResult> getHitViews(String searchText,int searchPageNumber,boolean isTypedText){
        SearchTaskResult.set(null);
        int index = 0;
        ArrayList<SearchResult> foundSearchList=new ArrayList<>();
        if (searchText != null && searchText.length() > 0) {
            SearchResult searchResult = mSearchTask.searchResultList(searchText, index, searchPageNumber,searchPageNumber, isTypedText);
            if(searchResult.getHitViews() != null && searchResult.getHitViews().length > 0) {
                foundSearchList.add(searchResult);
            }
        }
        return foundSearchList;
    }

    /**
     * Converts each word of the text for the page and ends every word with ":@:". "a  b" gives
     * conv(a):@:conv(b):@:, empty pieces from leading whitespace are skipped, and null text gives
     * null. The conversion gets the page as 1-based.
     */
    public String getTypedSearchStringToSearch(String searchText,int searchPageNumber){
        StringBuilder builder=null;
        if (searchText!=null){
            String [] splitwords = null;
            splitwords = searchText.split("\\s+");
            builder=new StringBuilder();
            for (int i = 0; i < splitwords.length; i++) {
                if(!splitwords[i].equals("")){
                    builder.append(core.convertTypedText(splitwords[i].trim(),searchPageNumber+1));
                    builder.append(":@:");
                }
            }
        }
        if (builder!=null){
            return  builder.toString();
        }else {
            return null;
        }
    }

    public void highlightSelectedEnglishText(SearchTaskResult mSearchTaskResult,int actualPageNumber){
        this.mSearchTask.onTextFound(mSearchTaskResult);
    }

    /**
     * Each space-separated word is searched on its own, on the first page from startPageNumber to
     * endPageNumber where it is found, and all hits are merged into one result.
     * The returned list is the shared foundSearchList field, which is cleared at the start of
     * every call, so a list returned earlier changes contents on the next call.
     */
    public ArrayList<SearchResult> searchAll(int startPageNumber, int endPageNumber,String searchText) {
        SearchTaskResult.set(null);
        foundSearchList.clear();
        if (searchText != null && searchText.length() > 0) {
            String [] splitwords = searchText.split(" ");
            SearchTaskResult mSearchTaskResult = SearchTaskResult.get();
            List<SearchResult> mSearchResultArrayList= new ArrayList<>();
            SearchResult finalSearchResult=new SearchResult();
            for (int i = 0; i < splitwords.length; i++) {
                // Each word is searched with index 1 and startPageNumber as both bounds; a hit is
                // only kept when its page is at or before endPageNumber.
                SearchResult searchResult = mSearchTask.searchResultList(splitwords[i],1, startPageNumber,startPageNumber,false);
                if(searchResult.getHitViews() != null && searchResult.getHitViews().length > 0 && searchResult.pageNo <= endPageNumber) {
                    mSearchResultArrayList.add(searchResult);
                }
            }
            if (!mSearchResultArrayList.isEmpty()){
                // merge the hits of all words into one result
                Quad[] hitviews = {};
                for (SearchResult sr : mSearchResultArrayList) {
                    // The merged result takes the page of the last word in the list.
                    finalSearchResult.pageNo = sr.pageNo;
                    finalSearchResult.words = finalSearchResult.words + " " + sr.words;
                    hitviews=mixArrays(hitviews,sr.getHitViews());
                }
                finalSearchResult.setHitViews(hitviews);
                foundSearchList.add(finalSearchResult);
            }
        }
        return foundSearchList;
    }

    /**
     * Returns a new array with all of a followed by all of b; lengths 2 and 3 give 5.
     */
    public Quad[] mixArrays(Quad[] a, Quad[] b) {
        List<Quad> c = new ArrayList<Quad>(a.length + b.length);
        Collections.addAll(c,a );
        Collections.addAll(c,b);
        return c.toArray(new Quad[c.size()]);
    }

    /**
     * Only partial progress is passed on; the end of a search arrives through searchCompleted.
     */
    @Override
    public void publishToUiThread(ArrayList pageNumbers,boolean isComplete) {
        if(mupdfSearchListener != null) {
            if(!isComplete) {
                mupdfSearchListener.updateSearchData(pageNumbers);
            }
        }
    }

    /**
     * Status text and pages found so far go to the search listener.
     */
    @Override
    public void publisMessage(String message, ArrayList<JsonSearchModel> searchedPageNumbers) {

        if (mupdfSearchListener!=null){
            mupdfSearchListener.updateSearchUi(message,searchedPageNumbers);
        }
    }
    @Override
    public void searchCompleted(ArrayList<JsonSearchModel> searchedPageNumbers,boolean isManuallyCalled) {
        if (mupdfSearchListener!=null){
            mupdfSearchListener.searchEnd(searchedPageNumbers);
        }
    }

    /**
     * quit stops the thread's loop and interrupt wakes it if it is blocked; init starts a new
     * thread for the next document.
     */
    public void stopHandler() {
        if(mHandlerThread!=null) {
            mHandlerThread.quit();
            mHandlerThread.interrupt();
        }
    }

    /**
     * Stops the search engine held by the core's search data and clears the search drawing on the
     * displayed page.
     */
    public void cancelSearch(){

        if (core!=null && core.getSearchJson()!=null && core.getSearchJson().pdf_searchEngine!=null) {
            core.getSearchJson().pdf_searchEngine.setStopSearch(true);
        }
        if (mDocView!=null) {
            PageView currentPageView = (PageView) mDocView.getDisplayedView();
            if (currentPageView != null) {
                currentPageView.invalidateSearch();
            }
        }
    }

    /**
     * Posts a JSON search for the spans or the typed text on the current page to the handler
     * thread. Results come back through this object's UiThreadCallback methods. init must have
     * started the thread, and the context must be an Activity.
     */
    public void makeJsonSearch(ArrayList<StructuredText.TextSpan> listOfSelectedChars,String searchText,boolean fromTyped) {
        CustomRunnable customRunnable=new CustomRunnable((Activity)mContext,core,listOfSelectedChars,currentPageNumber,searchText,fromTyped);
        customRunnable.setUiThreadCallback(this);
        mHandlerThread.postRunnable(customRunnable);
    }

    /**
     * Sends a finished stroke to the call's main channel, only while the sharing state is IN_CALL
     * and a main channel exists. The message holds operation_code 4, the annotation data, the
     * topic "annotations", bookType 2 and OpMsg "CALL". Any failure, a JSON error included, is
     * only printed.
     */
    @Override
    public void onStopDrawing(AnnotationsData annotationsData) {
        try {
            if (lorrobexApplication != null) {
                if (lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.IN_CALL) {
                    if (lorrobexApplication.getMainChannel() != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("operation_code", 4);
                        JSONObject operation_dataObj = new JSONObject();
                        operation_dataObj.put("typeOfAnnotation", 10);
                        operation_dataObj.put("width", annotationsData.getWidth().intValue());
                        operation_dataObj.put("height", (int) annotationsData.getHeight());
                        // Points are copied into the shared list, serialized with Gson and parsed
                        // back as a JSONArray, then the list is cleared before publishing.
                        String[] pointData = annotationsData.getPoints();
                        for (String string : pointData) {
                            points.add(string);
                        }
                        Gson gson = new Gson();
                        String json = gson.toJson(points);
                        operation_dataObj.put("points", new JSONArray(json));
                        operation_dataObj.put("uid", annotationsData.getUid());

                        JSONObject penInfoObj=new JSONObject();
                        penInfoObj.put("thickness", annotationsData.getThickness());
                        penInfoObj.put("color", annotationsData.getColor());
                        // The pen settings go in as the text of a JSON object rather than a nested
                        // object.
                        operation_dataObj.put("penInfo",penInfoObj.toString());

                        operation_dataObj.put("pageNumber", currentPageNumber);
                        operation_dataObj.put("bId", currentBook.getbId());

                        jsonObject.put("operation_data", operation_dataObj);
                        jsonObject.put("topic","annotations");
                        jsonObject.put("bookType", 2);
                        jsonObject.put("OpMsg", "CALL");
                        points.clear();
                        lorrobexApplication.getMqttSubscriptionService().publishMsg(lorrobexApplication.getMainChannel(), jsonObject.toString(),getContext());

                    }
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Sends one message per annotation in the list, while the sharing state is anything but
     * AVAILABLE and the reader is in drawing mode. These messages use typeOfAnnotation 11, add a
     * uid_list, and carry no bookType.
     */
    @Override
    public void onStopDrawing(ArrayList<AnnotationsData> annotationsData) {
        try {
            if (lorrobexApplication.getUserCurrentSharingState() != UserCurrentSharingState.AVAILABLE) {
                if (isDrawingMode()) {
                    for(AnnotationsData annotationData:annotationsData){
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("operation_code", 4);
                    JSONObject operation_dataObj = new JSONObject();
                    operation_dataObj.put("typeOfAnnotation", 11);
                    operation_dataObj.put("width", annotationData.getWidth().intValue());
                    operation_dataObj.put("height", (int) annotationData.getHeight());
                    String[] pointData = annotationData.getPoints();
                    for (String string : pointData) {
                        points.add(string);
                    }
                        uidList.add(annotationData.getUid());
                        operation_dataObj.put("uid_list",new JSONArray(uidList));
                    operation_dataObj.put("points", points);
                    JSONObject penInfoObj=new JSONObject();
                        penInfoObj.put("thickness", annotationData.getThickness());
                        penInfoObj.put("color", annotationData.getColor());
                        operation_dataObj.put("penInfo",penInfoObj.toString());
                    operation_dataObj.put("pageNumber",currentPageNumber);
                    operation_dataObj.put("bId", currentBook.getbId());

                    jsonObject.put("operation_data", operation_dataObj);
                    jsonObject.put("topic","annotations");
                    jsonObject.put("OpMsg", "CALL");
                    lorrobexApplication.getMqttSubscriptionService().publishMsg(lorrobexApplication.getMainChannel(), jsonObject.toString(),getContext());
                    // Clearing after each publish keeps the points of one annotation out of the
                    // next message.
                    points.clear();
                    }

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Called when duplicate page data is ready. It dismisses both progress indicators and passes
     * the page path, with the context stored by generateDuplicatePage, to the search listener.
     */
    @Override
    public void duplicatePage(String relativePath) {
        UserFunctions.dismissProgress();
        if(progressDialog!=null) {
            progressDialog.dismiss();
        }
        if (searchListener!=null) {
            searchListener.duplicatePage(relativePath, addChild, position, popupdetails, parentEnrichment, childEnridhment, isParent);
        }
    }

    /**
     * Touch-down events go to the host.
     */
    @Override
    public void ondown() {
        if (mupdfListener!=null){
            mupdfListener.onDown();
        }
        Log.e("ondown","onDown..Mupdf");
    }

    /**
     * Background form of getCompleteText for printing. onPreExecute shows the print progress, and
     * doInBackground builds the same span-by-span text with the same fallbacks.
     */
    public class GetCompleteText extends AsyncTask<Void,Void,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UserFunctions.showProgress(mContext,mContext.getResources().getString(R.string.prepare_print), "", false, false);
        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(Void ...values) {
            builder=new StringBuilder();
            int isXml = 0;
            if (isSearchXmlExists()) {
                isXml = 1;
            } else {
                if (!core.getSearchJson().isSearchZipAvailable || !core.getSearchJson().isJsonSearch()) {
                    return mContext.getResources().getString(R.string.cannot_translate);
                }
                isXml = 0;
            }
            ArrayList<StructuredText.TextSpan> listOfSelectedChars = new ArrayList<>();
            PageView currentPage=(PageView) mDocView.getDisplayedView();
            if (currentPage!=null) {
                StructuredText.TextBlock[] blocks=currentPage.getTextBlocks();
                if (currentPage.getTextBlocks()==null){
                    currentPage.pageText();
                    blocks=currentPage.getTextBlocks();
                }
                if (blocks==null){
                    return null;
                }
                for (StructuredText.TextBlock tb : blocks) {
                    for (StructuredText.TextLine l : tb.lines) {
                        for (StructuredText.TextSpan span : l.spans) {
                            listOfSelectedChars.clear();
                            listOfSelectedChars.add(span);
                            if (isXml == 1) {
                                if (Utils.isEnglish(core.xmlSearch(listOfSelectedChars, currentPageNumber)) && currentBook.getLanguage().equalsIgnoreCase("arabic")) {
                                    builder.append(new StringBuilder(core.xmlSearch(listOfSelectedChars, currentPageNumber) + " ").reverse());}
                                else {
                                    builder.append(core.xmlSearch(listOfSelectedChars, currentPageNumber) + " ");
                                }
                            } else {
                                if (Utils.isEnglish(core.getNormalTextFromJsEncodedWords(listOfSelectedChars,""+currentPageNumber) + " ") && currentBook.getLanguage().equalsIgnoreCase("arabic")) {

                                    builder.append(new StringBuilder(core.getNormalTextFromJsEncodedWords(listOfSelectedChars,""+currentPageNumber) + " ").reverse());
                                } else {
                                    builder.append(core.getNormalTextFromJsEncodedWords(listOfSelectedChars, "" + currentPageNumber) + " ");
                                }
                            }
                        }
                        Log.e("translate",builder.toString());
                        builder.append("\n");
                    }

                }
            }
            return  builder.toString();
        }

    }
    /**
     * Converts a given page on a worker thread. The tab height is cut to an int, so 56.7 becomes
     * 56. onPreExecute updates the progress and creates the converter, doInBackground builds the
     * page data and hands it to the given callback, and onPostExecute runs processTask on the UI
     * thread.
     */
    public class generateDuplicatePage extends AsyncTask<Void,Void,String>{

        int PageNumber;
        int tabBarHeight;
        IViewertoPdfCallBacks searchListener;
        PageView pageView;
        PDFPage pdfPage;
        DuplicateAsPage duplicateAsPage;

        public generateDuplicatePage(int PageNumber, float tabHeight, IViewertoPdfCallBacks searchListener, PageView pageView, PDFPage page) {
            this.PageNumber=PageNumber;
            this.tabBarHeight= (int) tabHeight;
            this.searchListener=searchListener;
            this.pageView=pageView;
            this.pdfPage=page;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UserFunctions.updateProgress(mContext,mContext.getResources().getString(R.string.processing), "", false);
            duplicateAsPage=new DuplicateAsPage(mContext,core);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The page number is written to the shared field, so later core lookups on this object
            // use this page.
            currentPageNumber=PageNumber;

            if (pageView!=null){

                StructuredText.TextBlock blocks[]=null;
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    StructuredText structuredText =pdfPage.toStructuredHtmlText(0, lorrobexApplication.getCBUserName()+"/"+currentBook.getbId(),  lorrobexApplication.getUserID(),getScreenWidthDp(mContext), getScreenHeightDp(mContext)-tabBarHeight,currentPageNumber);
                    blocks=structuredText.getBlocks();
                }else {
                    StructuredText structuredText =pdfPage.toStructuredHtmlText(0, lorrobexApplication.getCBUserName()+"/"+currentBook.getbId(),  lorrobexApplication.getUserID(),getScreenHeightDp(mContext), getScreenWidthDp(mContext)-tabBarHeight,currentPageNumber);
                    blocks=structuredText.getBlocks();
                }
                HashMap<String, Object> fontMap=pdfPage.getFontmap();
                String mediaBoxStr = (String) fontMap.get("mediabox");
                byte[] svgByte = (byte[]) fontMap.get("svgdata");
                String svgData = new String(svgByte);
                StructuredText textIm= (StructuredText) fontMap.get("content");
                fontMap.remove("mediabox");
                fontMap.remove("svgdata");
                String []mediaboxArray=mediaBoxStr.split(":");
                Rect mediabox=new Rect();
                if (mediaboxArray!=null && mediaboxArray.length==4){
                    mediabox=new Rect(Float.parseFloat(mediaboxArray[0]),Float.parseFloat(mediaboxArray[1]),
                            Float.parseFloat(mediaboxArray[2]), Float.parseFloat(mediaboxArray[3]));
                }

                HashMap<String, Object> textMap=new HashMap<>();
                HashMap<String, Object> textDicMap=new HashMap<>();
                textDicMap.put("ttfData", fontMap);
                textDicMap.put("pageblocks",blocks);
                textMap.put("textDictData",textDicMap);
                textMap.put("mediabox",mediabox);
                textMap.put("svgdata",svgData);
                duplicateAsPage.processDuplicatePageData(textMap,"style"+currentPageNumber+".css","",currentPageNumber,searchListener);

            }

            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            duplicateAsPage.processTask();
        }
    }

    public void setBookDetails(BookDataModel bookDetails) {

    }

    /**
     * Called once at the end of init's open, on the UI thread, whether or not the document opened.
     */
    public interface MupdfInitailizationComplete{
        void pdfInitializationComplete();
    }
    public void clearDrawing(){

    }
}
