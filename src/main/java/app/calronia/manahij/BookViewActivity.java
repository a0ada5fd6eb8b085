/*
 * A PDF reader screen, driven in a fixed order. onCreate picks the book, hides the optional panels
 * and starts LoadBookData; openBook builds the Mupdf view only once bookDataModel is set, then
 * moves to the start page. Page moves come back through the MupdfListener callbacks (setSeekbar,
 * onPageChanged, pageLoadingCompleted), which keep currentPage and pageCount in reading order and
 * hand the page view its stored annotations and links. Each page's data is an NPage in
 * bookDataModel's pages map, keyed by the 1-based page number as a string; every edit changes that
 * NPage and writes it through savePage. Arabic books are shown reversed, so toViewIndex and
 * toPageNumber convert between view positions and page numbers.
 */
package app.calronia.manahij;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.book.interfaces.ActionbarListener;
import app.calronia.manahij.book.interfaces.AddPageListener;
import app.calronia.manahij.book.interfaces.LeftMenuListener;
import app.calronia.manahij.book.interfaces.MupdfListener;
import app.calronia.manahij.book.interfaces.PopupListener;
import app.calronia.manahij.book.interfaces.RightMenuListener;
import app.calronia.manahij.book.interfaces.SearchListener;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.search.SearchExpandListAdapter1;
import app.calronia.manahij.book.search.SearchListAdapter;
import app.calronia.manahij.book.search.VerticalSeekBar;
import app.calronia.manahij.book.search.VerticalSeekBarWrapper;
import app.calronia.manahij.book.views.ActionbarLayout;
import app.calronia.manahij.book.views.ContactsList;
import app.calronia.manahij.book.views.ImportPage;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.Mupdf;
import app.calronia.manahij.book.views.NoorSeekBar;
import app.calronia.manahij.book.views.PageNumbers;
import app.calronia.manahij.book.views.SearchWindowLayout;
import app.calronia.manahij.book.views.editormenuviews.TypographyLayout;
import app.calronia.manahij.book.views.menus.EditorBottomMenuLayout;
import app.calronia.manahij.book.views.menus.Leftmenu;
import app.calronia.manahij.book.views.menus.RightMenuLayout;
import app.calronia.manahij.book.views.popup.AddChildren;
import app.calronia.manahij.book.views.popup.NotesView_New;
import app.calronia.manahij.book.views.popup.PopupWindow.GravityType;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.popup.PopupWindow.Properties;
import app.calronia.manahij.book.views.tabscroll.QMBTab;
import app.calronia.manahij.book.views.tabscroll.SubTabScrollView;
import app.calronia.manahij.book.views.tabscroll.TabScrollView;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.enums.BookDataHolder;
import app.calronia.manahij.link.LinkView;
import app.calronia.manahij.link.OpenLink;
import app.calronia.manahij.link.OpenMediaLink;
import app.calronia.manahij.link.adapters.PdfNavigationAdapter;
import app.calronia.manahij.link.interfaces.GotoLinkClicked;
import app.calronia.manahij.link.interfaces.OnLinkColorClick;
import app.calronia.manahij.link.interfaces.OnLinkViewPopupDismiss;
import app.calronia.manahij.link.interfaces.OnRectangleShapeClicked;
import app.calronia.manahij.link.interfaces.PdfNavigationCallBack;
import app.calronia.manahij.link.models.Emoji;
import app.calronia.manahij.link.models.LinkShape;
import app.calronia.manahij.link.models.publicLinks;
import app.calronia.manahij.store.RoundedHorizontalProgressBar;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.CheckIsAccessable;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;

import butterknife.ButterKnife;

import com.artifex.mupdf.fitz.Link;
import com.artifex.mupdf.fitz.LinkDrag;
import com.artifex.mupdf.fitz.MuPDFCore;
import com.artifex.mupdf.fitz.OutlineActivity;
import com.artifex.mupdf.fitz.PageView;
import com.artifex.mupdf.fitz.SearchResult;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import page.AnnotationsData;
import page.BookDataModel;
import page.LinkData;
import page.NPage;
import page.Notes;
import page.search.JsonSearchModel;
import page.search.SearchDataPages;
import page.search.mupdfSearchListener;

/**
 * The PDF reader. It opens the book's Pdf.pdf (book from the "book" extra or BookDataHolder) in a
 * Mupdf view, turns pages with the seek bar and the back/next buttons, shows the outline, the
 * page's enrichment tabs, drawing, annotations, notes and link areas (kept per page in the book's
 * bookData document), the in-book search and the web search pane.
 */
public class BookViewActivity extends LorrobexActivity implements ActionbarListener, MupdfListener, mupdfSearchListener,
        RightMenuListener, LeftMenuListener, AddPageListener, SearchListener, PopupListener, WebViewCallBack,
        onSubscribeorLorrobexPlusListener, LinkView.OnLinkClicked, LinkDrag.OnLinkClicked, OnLinkViewPopupDismiss,
        OnLinkColorClick, OnRectangleShapeClicked, GotoLinkClicked, PdfNavigationCallBack, IKeyEventListener,
        app.calronia.manahij.book.views.DrawingView.OnPaintViewItemClickListener, app.calronia.manahij.book.interfaces.WebImageListener,
        app.calronia.manahij.googletranslation.onTranslateText, app.calronia.manahij.book.interfaces.ChildrenListener,
        app.calronia.manahij.book.adapter.SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked, app.calronia.manahij.book.adapter.SaveAsTemplatesAdapter.OnTemplateSelected,
        app.calronia.manahij.book.interfaces.MindmapActionsListener, app.calronia.manahij.interfaces.InfoCallBack {

    /** Request code of the gallery image pick started from the reader's media views. */
    public static final int CAPTURE_GALLERY = 1889;
    /** Request code of the outline (table of contents) screen. */
    public static final int OUTLINE_REQUEST = 1890;

    /**
     * Views of activity_book_view; onCreate calls methods on most of them right after
     * ButterKnife.bind, so each must be set by then.
     */
    public RightMenuLayout rightMenuLayout;
    public Leftmenu leftmenu;
    public RelativeLayout contentlayout;
    public RelativeLayout bookview_root;
    public RelativeLayout page_status;
    public RelativeLayout pageReference;
    public RoundedHorizontalProgressBar download_book;
    public Button download_btn;
    public LorrobexTextView download_status;
    public TabScrollView tabScrollView;
    public NoorSeekBar noorSeekBar;
    public RelativeLayout subTabsRelLayout;
    public LorrobexTextView search_arrow;
    public PopupMainLayout popuplayout;
    public PopupMainLayout popuplayout2;
    public ProgressBar pageProgress;
    public VerticalSeekBar progressSeekBar;
    public LorrobexWebViewInteraction webView_interaction;
    public TextView content_status;
    public VerticalSeekBarWrapper searchSeekBarContainer;
    public ActionbarLayout actionBar;
    public SubTabScrollView subtab_Scroll;
    public TextView tvseekbar_pagenumber;
    public RecyclerView searchRecyclerView;
    public TextView total_count;
    public RelativeLayout mindmaplayout;
    public ShimmerFrameLayout mShimmerViewContainer;
    public LorrobexRobotoRegular searchError;
    public YouTubePlayerView youTubePlayerView;
    public TypographyLayout typography;
    public EditorBottomMenuLayout editor_bootom;
    public SearchWindowLayout searchWindow;
    public RelativeLayout nav_pdf_pages;
    public LorrobexTextView pdf_backpage;
    public LorrobexTextView pdf_nextpage;
    public TextView no_mindmap_alert;
    public RecyclerView pdfNavigationRecyclerView;

    /** The PDF view of the open book. */
    public Mupdf mupdf;
    /** Set while a search started from the selection menu is running. */
    public boolean searchEnabled;
    /** The link area the user tapped or is creating (read by the link fragments). */
    public LinkData selectedLink;
    /** True until the link editor showed the linked book's pages once. */
    public boolean isLinkFirstTimeVisible = true;
    /** Contacts picked for sharing (personal and enterprise). */

    CouchbaseMain couchbaseMain;
    /**
     * Per-page store of the open book, set in LoadBookData.onPostExecute just before openBook;
     * while it is null, currentPageObject returns null, even when asked to create.
     */
    BookDataModel bookDataModel;
    /** 1-based number of the page on screen. */
    int currentPage = 1;
    /**
     * Page count as the Mupdf callbacks report it; 0 until the PDF is counted, a case seekBarPage
     * and toViewIndex handle on their own.
     */
    int pageCount;
    /**
     * Path openBook chose; printBook reads it and does nothing while it is still null.
     */
    String pdfPath;
    /**
     * The notes popup on screen; showNotesPopup removes the previous one before it shows another.
     */
    PopUpView notesPopup;
    /**
     * The link editor popup: showLinkView sets it and onLinkViewPopupDismiss clears it.
     */
    PopUpView linkPopup;
    /**
     * Parsed linkstyle.json; null when the asset is missing or cannot be parsed, in which case
     * getLinkEmoji tries again on each call.
     */
    Emoji linkEmoji;
    /** The page a followed link points at, or 0. */
    int linkStartPage;
    /** Opens again the menu of the tab the create popup was opened from (its back button), or null. */
    Runnable reopenTabMenu;

    /**
     * Chooses the book, hides the optional panels, wires the page bar and the search box, and
     * starts LoadBookData; the PDF itself is opened only after the book data has loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_view);
        ButterKnife.bind(this);
        // fa points at this reader while it lives; onDestroy clears it only if it still points
        // here, so a reader opened on top by gotoLinkClicked keeps its own value when this one
        // closes.
        fa = this;
        if (UserFunctions.isCurrentTv(this)) {
            // On a TV the reader is held in landscape.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        couchbaseMain = CouchbaseMain.getInstance(this);

        // The extra wins over BookDataHolder; with neither, or with a book that has no bId, the
        // screen closes at once.
        if (getIntent().getSerializableExtra("book") instanceof DocumentBook) {
            childStoreBook = (DocumentBook) getIntent().getSerializableExtra("book");
        } else if (BookDataHolder.hasBookData()) {
            childStoreBook = BookDataHolder.getDocumentBook();
        }
        if (childStoreBook == null || childStoreBook.getbId() == null) {
            Toast.makeText(this, R.string.book_not_available, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Every optional panel starts hidden; the search, the web pane and the link strip show
        // their parts when they are used.
        youTubePlayerView.setVisibility(View.GONE);
        searchWindow.setVisibility(View.GONE);
        typography.setVisibility(View.GONE);
        editor_bootom.setVisibilityB(View.GONE);
        leftmenu.setFloatingMenuVisibility(false, false); // the reader's pages are not edited: no floating edit button
        mindmaplayout.setVisibility(View.GONE);
        webView_interaction.setVisibility(View.GONE);
        searchSeekBarContainer.setVisibility(View.GONE);
        searchRecyclerView.setVisibility(View.GONE);
        searchError.setVisibility(View.GONE);
        page_status.setVisibility(View.GONE);
        nav_pdf_pages.setVisibility(View.GONE);
        search_arrow.setVisibility(View.GONE);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The strip back to the linking book scrolls sideways; the search results scroll down.
        pdfNavigationRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        actionBar.setBooktitle(childStoreBook.getTitle());
        // opened from a learning path (LearningPathActivity.openPdf): the path is named beside the book, once
        if ("true".equals(BookDataHolder.isLearningPath())) {
            // The holder's flag is a string compared with "true".
            actionBar.setLPtitle(BookDataHolder.lpTitle() + " / ");
            // Clearing the flag keeps a reader opened later from showing the path's title.
            BookDataHolder.setIsLearningPath(null);
        }
        actionBar.setChildStoreBook(childStoreBook);
        // Search runs on the keyboard's search or done action, or an Enter key; true consumes the
        // event, false leaves other actions to their default handling.
        actionBar.searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                searchTyped(v.getText().toString());
                return true;
            }
            return false;
        });
        leftmenu.setCurrentBook(childStoreBook);
        rightMenuLayout.setSubtabslayout(subTabsRelLayout);
        rightMenuLayout.setFeatureCodes(childStoreBook);
        rightMenuLayout.checkFeaturesAndHideViews();

        // moveToPage ignores numbers outside the book, so page 0 or one past the last page does
        // nothing here.
        pdf_backpage.setOnClickListener(v -> moveToPage(currentPage - 1));
        pdf_nextpage.setOnClickListener(v -> moveToPage(currentPage + 1));
        // The bar is told the book's language, as the reading direction decides which end is page
        // 1.
        noorSeekBar.setArabic("arabic".equalsIgnoreCase(childStoreBook.getLanguage()));
        // The bar draws the reading position; a drag on it turns to the page under the finger.
        noorSeekBar.setOnTouchListener((v, event) -> {
            // Every touch event updates the label; only ACTION_UP turns the page, so a drag
            // previews the number without loading pages. Returning false lets the bar go on
            // handling the touch itself.
            int number = seekBarPage(event.getX());
            tvseekbar_pagenumber.setText(number + " / " + pageCount);
            if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                moveToPage(number);
            }
            return false;
        });
        progressSeekBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                // The result slider picks a row of the result list: progress runs 0 to size - 1
                // (set in onSearchClicked and showJsonResults) and is clamped to the last row.
                if (fromUser && searchRecyclerView.getAdapter() != null && searchRecyclerView.getAdapter().getItemCount() > 0) {
                    searchRecyclerView.scrollToPosition(Math.min(progress, searchRecyclerView.getAdapter().getItemCount() - 1));
                }
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
            }
        });
        // Tries to open the PDF file again.
        download_btn.setOnClickListener(v -> openBook());
        // Opened from a link in another book: a strip leads back to that book.
        if (BookDataHolder.getIsfromLink() && BookDataHolder.getLinkNavBook() != null) {
            // The strip lists the book whose link opened this reader; tapping it goes through
            // onPdfNavigationClicked.
            nav_pdf_pages.setVisibility(View.VISIBLE);
            pdfNavigationRecyclerView.setAdapter(new PdfNavigationAdapter(this, BookDataHolder.getLinkNavBook()));
            LinkData linkData = BookDataHolder.getLinkData();
            // The first target's page id becomes the start page; a page id that is not a number
            // leaves 0, which openBook reads as no link start.
            if (linkData != null && linkData.getLink() != null && !linkData.getLink().isEmpty() && linkData.getLink().get(0) != null) {
                try {
                    linkStartPage = Integer.parseInt(linkData.getLink().get(0).getLink_pageId());
                } catch (NumberFormatException e) {
                    linkStartPage = 0;
                }
            }
            // Only the flag is cleared, so a reader opened later is not taken for a link jump; the
            // holder's link book and link data stay as they are.
            BookDataHolder.setIsfromLink(false);
        }

        // Couchbase reads run on the pool executor; onPostExecute then opens the PDF on the main
        // thread.
        new LoadBookData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Reads the book's bookData document (annotations, notes, links and enrichments per page). */
    class LoadBookData extends AsyncTask<Void, Void, BookDataModel> {
        @Override
        protected void onPreExecute() {
            // The spinner stays until pdfInitializationComplete, or until openBook finds no file.
            pageProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected BookDataModel doInBackground(Void... voids) {
            // A missing database or document still gives a model with an empty pages map, so a
            // book with no stored data has a map to add pages to.
            BookDataModel model = null;
            if (couchbaseMain.getmDatabase() != null) {
                Map<String, Object> map = couchbaseMain.checkBookDataDoc(childStoreBook);
                model = couchbaseMain.prepareBookDataDocument(map);
            }
            if (model == null) {
                model = new BookDataModel();
                model.setPagesMap(new java.util.HashMap<>());
            }
            if (model.getPagesArray() == null) {
                model.setPagesArray(new ArrayList<>());
            }
            String docId = childStoreBook.getBookDataDocId();
            // Without a stored id, one is generated from "bookData" and the book's bId.
            if (docId == null || docId.isEmpty()) {
                docId = couchbaseMain.generateDocId("bookData", childStoreBook.getbId());
            }
            // Identity fields are taken from the shelf book on each load, whatever the stored
            // document held.
            model.setid(docId);
            model.setBookDocId(childStoreBook.getcDoucmentId());
            model.setStoreid(childStoreBook.getbId());
            model.setBookname(childStoreBook.getTitle());
            model.setLanguage(childStoreBook.getLanguage());
            return model;
        }

        @Override
        protected void onPostExecute(BookDataModel model) {
            // The screen may have closed while the data loaded; opening the PDF then would build
            // views for a finished activity.
            if (isFinishing()) {
                return;
            }
            bookDataModel = model;
            openBook();
            // the book's public links: all of them the first time, then those changed since the stored date
            String since = couchbaseMain.getLinkModifiedDate(childStoreBook.getcDoucmentId(), "linkmodifydate");
            // PUBLIC_LINKS takes the bId and the stored date, the other form only the bId; the
            // answer comes back through onPublicLinkDataLoaded.
            String query = since == null || since.isEmpty() ? String.format(app.calronia.manahij.store.constants.Constants.PUBLIC_LINKS_WITHOUT_MODIFIED_DATE, childStoreBook.getbId())
                    : String.format(app.calronia.manahij.store.constants.Constants.PUBLIC_LINKS, childStoreBook.getbId(), since);
            new app.calronia.manahij.link.apis.GetPublicLinks(BookViewActivity.this, childStoreBook, query, "https://admingql.vendor.example", 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The book data of a PDF lists only the pages a user wrote on (CouchbaseMain.updatePdfPageArray), none for a
     * purchased book as it comes: the share and public export panels get each of the book's pages, the stored ones
     * with what they hold, the others as the shelf's import starts a PDF's page 1 (ContainerFragment.createDocument).
     */
    @Override
    BookDataModel loadBookDataModel() {
        // Pads the parent's model with a page-1 NPage for each PDF page that has no entry yet;
        // stored pages keep what they hold. Example: pageCount 3 with only "2" stored makes "1"
        // and "3" and sets the array to ["1","2","3"]. With pageCount 0 the loop does not run and
        // the array ends empty.
        BookDataModel model = super.loadBookDataModel();
        if (model == null) {
            return null;
        }
        ArrayList<String> pages = new ArrayList<>();
        for (int number = 1; number <= pageCount; number++) {
            String id = String.valueOf(number);
            if (model.getPagesMap().get(id) == null) {
                NPage page = new NPage();
                page.setId(id);
                page.setPage(1);
                page.setTitle("Page " + number);
                page.setPageNumber(id);
                model.getPagesMap().put(id, page);
            }
            pages.add(id);
        }
        model.setPagesArray(pages);
        model.setBookname(childStoreBook.getTitle());
        return model;
    }

    /** Opens Pdf.pdf of the book, or shows the download row when the file is not there yet. */
    void openBook() {
        // Pdf.pdf is tried first; pdf.pdf is used only when Pdf.pdf is missing and pdf.pdf exists.
        pdfPath = AllConstantVariables.BOOK_DIR_PATH + childStoreBook.getbId() + "/Pdf.pdf";
        if (!new File(pdfPath).exists() && new File(AllConstantVariables.BOOK_DIR_PATH + childStoreBook.getbId() + "/pdf.pdf").exists()) {
            pdfPath = AllConstantVariables.BOOK_DIR_PATH + childStoreBook.getbId() + "/pdf.pdf";
        }
        if (!new File(pdfPath).exists()) {
            // No file: the spinner stops and the status row says the book is not available, with
            // the download button hidden.
            pageProgress.setVisibility(View.GONE);
            page_status.setVisibility(View.VISIBLE);
            download_status.setText(R.string.book_not_available);
            download_btn.setVisibility(View.GONE);
            return;
        }
        page_status.setVisibility(View.GONE);
        // Reopening (for instance from the download button) detaches the old view, stops its
        // handler and frees its page before a new one is built.
        if (mupdf != null) {
            contentlayout.removeView(mupdf);
            mupdf.stopHandler();
            mupdf.destroyPage();
        }
        mupdf = new Mupdf(this, true);
        mupdf.setBookDetails(bookDataModel);
        // A newer font version on the font server replaces the book's search bundle (search.zip).
        new FontVersionCheck(this, childStoreBook, mupdf, couchbaseMain).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        mupdf.init(pdfPath, childStoreBook, new Mupdf.MupdfInitailizationComplete() {
            @Override
            public void pdfInitializationComplete() {
                pageProgress.setVisibility(View.GONE);
                // A null core means MuPDF could not open the file: a toast is shown and no view is
                // added.
                if (mupdf.core == null) {
                    Toast.makeText(BookViewActivity.this, R.string.book_not_available, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The view is added only once; if it already has a parent it is left where it is.
                if (mupdf.getParent() == null) {
                    contentlayout.addView(mupdf, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                linkEmoji = loadLinkEmoji();
                // Start page: a link's target first, then the page stored in the book data, then
                // the shelf book's last page, else 1; a stored value that is not a number gives 1.
                // moveToPage drops a number beyond the book, so "12" in a 10-page book leaves the
                // view on its own first page.
                int start = 1;
                try {
                    if (linkStartPage > 0) {
                        start = linkStartPage;
                    } else if (bookDataModel.getLastOpenedPage() != null) {
                        start = Integer.parseInt(bookDataModel.getLastOpenedPage());
                    } else if (childStoreBook.getLastOpened() != null) {
                        start = Integer.parseInt(childStoreBook.getLastOpened());
                    }
                } catch (NumberFormatException e) {
                    start = 1;
                }
                moveToPage(start);
                // The page has loaded: the tab line's tabs answer taps (TabAdapter), as the editors set it.
                lorrobexApplication.setLoadCompleted(true);
            }
        });
    }

    /** The page under x on the page bar (its track spans the width less a thumb radius each side). */
    int seekBarPage(float x) {
        // The thumb radius is taken as a third of the bar's height. Example: width 1000, no
        // padding, height 90 gives radius 30 and a track from 30 to 970; x 500 is fraction 0.5,
        // which for 200 pages rounds to page 100. x 30 rounds to 0, lifted to page 1.
        float radius = noorSeekBar.getHeight() / 3f;
        float start = noorSeekBar.getPaddingLeft() + radius;
        float end = noorSeekBar.getWidth() - noorSeekBar.getPaddingRight() - radius;
        // A bar not laid out yet (end <= start) or an uncounted PDF keeps the current page instead
        // of dividing by zero.
        if (end <= start || pageCount == 0) {
            return currentPage;
        }
        float fraction = Math.max(0f, Math.min(1f, (x - start) / (end - start)));
        // An Arabic book's page 1 is at the right end of the bar.
        if (isArabicBook()) {
            fraction = 1f - fraction;
        }
        return Math.max(1, Math.round(fraction * pageCount));
    }

    /** Shows page number (1-based, in reading order) in the PDF view. */
    public void moveToPage(int number) {
        // The range check uses the core's own count, not pageCount, so a move works before
        // setSeekbar has run.
        if (mupdf == null || mupdf.core == null) {
            return;
        }
        int count = mupdf.core.countPages();
        if (number < 1 || number > count) {
            return;
        }
        // The strokes of the page being left are stored before another page is shown.
        if (mupdf.mDocView != null && mupdf.isDrawingMode()) {
            saveCurrentPageAnnotations();
        }
        int index = toViewIndex(number);
        // samePage is read before the move is asked for.
        boolean samePage = mupdf.mDocView != null && mupdf.mDocView.getDisplayedViewIndex() == index;
        mupdf.setCurrentPage(index);
        // index + 1 turns the 0-based view index into the 1-based view position that onPageChanged
        // expects.
        if (samePage) {
            // The view does not report a move to the page it already shows.
            onPageChanged(index + 1, count);
        }
    }

    /** Arabic books run right to left: the view shows their pages in reverse order. */
    int toViewIndex(int number) {
        // Example with 100 pages: Arabic page 1 is view index 99 and page 100 is index 0; before
        // pageCount is known the core's count stands in. Left-to-right page n is index n - 1.
        if (isArabicBook()) {
            return pageCount > 0 ? pageCount - number : mupdf.core.countPages() - number;
        }
        return number - 1;
    }

    /**
     * Takes a 1-based view position. For a 100-page Arabic book, position 100 is page 1 and
     * position 1 is page 100; this relies on pageCount, so it is right only once pageCount is set,
     * as onPageChanged does before calling it.
     */
    int toPageNumber(int viewPosition) {
        if (isArabicBook()) {
            return pageCount - viewPosition + 1;
        }
        return viewPosition;
    }

    boolean isArabicBook() {
        // A core direction of 1 marks a right-to-left book; without a core, every book counts as
        // left to right.
        return mupdf != null && mupdf.core != null && mupdf.core.mDirection == 1;
    }

    /** The NPage kept for the page on screen, created when the page has none yet. */
    NPage currentPageObject(boolean create) {
        // Returns null while the book data has not loaded, even with create true; callers that use
        // the result without a check need the data loaded.
        if (bookDataModel == null) {
            return null;
        }
        // The page's key is currentPage as a decimal string, the same key savePage stores it
        // under.
        String key = String.valueOf(currentPage);
        NPage page = bookDataModel.getPagesMap().get(key);
        // A page made here is only in memory until savePage writes it.
        if (page == null && create) {
            page = new NPage();
            page.setPageNumber(key);
            page.setId(key);
            page.setTitle(getString(R.string.page) + " " + key);
            bookDataModel.getPagesMap().put(key, page);
        }
        return page;
    }

    /** Writes the page on screen into the book's bookData document. */
    void savePage(NPage page) {
        if (bookDataModel == null || page == null) {
            return;
        }
        // The page count goes with every save; the page is stored under currentPage, so a page
        // must be saved while it is the one on screen.
        bookDataModel.setPagecount(pageCount);
        couchbaseMain.updatePDFBookdata(bookDataModel, String.valueOf(currentPage), page, false);
    }

    /** Hands the stored annotations and link areas of the page to the page view. */
    void applyPageData() {
        // Three tries, 300 ms apart, give the page view up to about 900 ms to appear.
        applyPageData(3);
    }

    /** The page view appears at the view's next layout: a missing one is looked for again then. */
    void applyPageData(final int attempts) {
        if (mupdf == null || mupdf.mDocView == null) {
            return;
        }
        // Until Mupdf has laid out the page, the displayed view is not a PageView yet.
        View view = mupdf.mDocView.getDisplayedView();
        if (!(view instanceof PageView)) {
            if (attempts > 0) {
                mupdf.mDocView.postDelayed(() -> {
                    // A retry is skipped if the view got its data in the meantime, for instance
                    // through pageLoadingCompleted.
                    if (!hasPageData(mupdf.mDocView.getDisplayedView())) {
                        applyPageData(attempts - 1);
                    }
                }, 300);
            }
            return;
        }
        PageView pageView = (PageView) view;
        // Stored annotations and drawings are handed to the page view as one list; saveAnnotations
        // splits them again by type.
        NPage page = currentPageObject(false);
        ArrayList<AnnotationsData> annotations = new ArrayList<>();
        ArrayList<LinkData> links = new ArrayList<>();
        if (page != null) {
            if (page.getannotationsData() != null) {
                annotations.addAll(page.getannotationsData());
            }
            if (page.getDrawingArr() != null) {
                annotations.addAll(page.getDrawingArr());
            }
            if (page.getLinkDataArrayList() != null) {
                links.addAll(page.getLinkDataArrayList());
            }
        }
        // a page view drawn on before it was first handed its page's data keeps those strokes
        if (dataPages.put(pageView, currentPage) == null && pageView.getAnnotationsData() != null) {
            // dataPages.put returns null only the first time this view is handed data, so those
            // strokes are merged in once.
            annotations.addAll(pageView.getAnnotationsData());
        }
        // The page view gets new lists, so entries it adds or removes leave the NPage's lists
        // alone until saveAnnotations stores them.
        pageView.setAnnotationsData(annotations);
        pageView.setLinkDataArrayList(links);
        pageView.post(pageView::setVisibleAnnotationLayer); // once Mupdf's page move (onMoveToChild, setCurrentPage) has hidden them
        pageView.invalidate();
    }

    /** Shows the enrichment tabs of the page on screen. */
    void showPageTabs() {
        // selectedEnrichmentPage follows the page on screen, so updateJsonContent saves this page.
        NPage page = currentPageObject(false);
        selectedEnrichmentPage = page;
        // The tab line is rebuilt from scratch for each page.
        tabScrollView.removeTabs();
        if (page != null && page.getEnrichmentPages() != null && page.getEnrichmentPages().size() > 0) {
            tabScrollView.setVisibility(View.VISIBLE);
            tabScrollView.setHomeTabEnrichment(page);
            for (NPage enrichment : page.getEnrichmentPages()) {
                tabScrollView.addTab(enrichment, true);
            }
            tabScrollView.setHomeTabSelected();
        } else {
            tabScrollView.setVisibility(View.GONE);
        }
        // The right menu's counts follow the page: 0 when it has no data.
        rightMenuLayout.setEnrichmentCount(page != null && page.getEnrichmentPages() != null ? page.getEnrichmentPages().size() : 0);
        rightMenuLayout.noteCoutListener(page != null && page.getNotes() != null ? page.getNotes().size() : 0);
    }

    // ---- MupdfListener ----

    @Override
    public void setSeekbar(int pageNumber, int totalPageCount) {
        // pageCount comes from the first argument; totalPageCount is not read.
        pageCount = pageNumber;
        noorSeekBar.setMaxValue(pageCount);
        tvseekbar_pagenumber.setText(currentPage + " / " + pageCount);
        // Only a changed count is written, to the book data and to the shelf book.
        if (bookDataModel != null && (bookDataModel.getPagecount() == null || bookDataModel.getPagecount() != pageCount)) {
            bookDataModel.setPagecount(pageCount);
            couchbaseMain.updateBoookPageCount(childStoreBook.getcDoucmentId(), pageCount);
        }
    }

    @Override
    public void onPageChanged(int pageNo, int pagesCount) {
        // pageNo is a 1-based view position; it is turned into reading order before anything else
        // uses it.
        pageCount = pagesCount;
        currentPage = toPageNumber(pageNo);
        if (mupdf != null) {
            // The search index and text conversion count pages in reading order, from 1.
            mupdf.setCurrentPageNumber(currentPage);
        }
        // The bar, the label and the back and next buttons all show reading order.
        noorSeekBar.setReadSlidingX(currentPage);
        tvseekbar_pagenumber.setText(currentPage + " / " + pageCount);
        // The back button is disabled on page 1 and next on the last page.
        pdf_backpage.setEnabled(currentPage > 1);
        pdf_nextpage.setEnabled(currentPage < pageCount);
        // The page's stored marks and links come first, then its tabs.
        applyPageData();
        showPageTabs();
        // The page is kept in memory as well, so the next savePage writes it with the book data.
        if (bookDataModel != null) {
            bookDataModel.setLastOpenedPage(String.valueOf(currentPage));
        }
        // The shelf book's last page is written on every move.
        couchbaseMain.updateBookLastOpenPage(childStoreBook.getcDoucmentId(), String.valueOf(currentPage), pageCount);
    }

    /** The page whose stored data each page view was last handed. */
    final java.util.Map<View, Integer> dataPages = new java.util.WeakHashMap<>();

    /** Whether view was handed the stored data of the page on screen (and shows the strokes drawn on it since). */
    boolean hasPageData(View view) {
        // Integer.equals handles a view with no entry (null) as false.
        return Integer.valueOf(currentPage).equals(dataPages.get(view));
    }

    /** A page view finished drawing (the one on screen or one beside it): the shown page's view gets its data if it has not yet. */
    @Override
    public void pageLoadingCompleted(int pagesCount) {
        // pageLoadingCompleted also fires for the pages beside the one on screen. Handing data
        // again to a view that already has the page's data would replace its lists with the stored
        // ones and drop strokes not yet saved, so the check prevents it.
        if (mupdf == null || mupdf.mDocView == null || !hasPageData(mupdf.mDocView.getDisplayedView())) {
            applyPageData();
        }
    }

    @Override
    public void onDown() {
        // A press anywhere closes the text-selection quick action.
        if (mupdf != null && mupdf.quickAction != null) {
            mupdf.quickAction.dismiss();
        }
    }

    @Override
    public void onSingleTap() {
        // A tap on the page closes the search bar and stops any search.
        closeSearchbar();
    }

    @Override
    public void hideSearchBar() {
        searchSeekBarContainer.setVisibility(View.GONE);
        searchRecyclerView.setVisibility(View.GONE);
        searchError.setVisibility(View.GONE);
        // Clears the result count along with the hidden parts.
        total_count.setText("");
    }

    @Override
    public void closeSearchbar() {
        hideSearchBar();
        actionBar.hideSearchLayout();
        actionBar.showSearchIcon();
        if (mupdf != null) {
            // Also stops a search that is still running in the PDF view.
            mupdf.cancelSearch();
        }
        searchEnabled = false;
    }

    @Override
    public void closeBook() {
        finish();
    }

    @Override
    public void saveAnnotations(PageView.AnnotationDetails aniDetails, int AnnotationId) {
        // Splits the page view's single list back into the two stored lists: ANNOT_DRAWING entries
        // into the drawing array, the rest into annotations. Example: 2 highlights and 3 strokes
        // store annotations 2, the annotation flag true, and drawing 3.
        if (aniDetails == null || aniDetails.getAnnotationsData() == null) {
            return;
        }
        // The page is created if it has none yet, so a first stroke on a fresh page is kept.
        NPage page = currentPageObject(true);
        ArrayList<AnnotationsData> annotations = new ArrayList<>();
        ArrayList<AnnotationsData> drawings = new ArrayList<>();
        for (AnnotationsData data : aniDetails.getAnnotationsData()) {
            if (PageView.ANNOT_DRAWING.equals(data.getAnnot_type())) {
                drawings.add(data);
            } else {
                annotations.add(data);
            }
        }
        page.setannotationsData(annotations);
        page.setAnnotations(annotations.size());
        page.setAnnotaions(!annotations.isEmpty());
        page.setDrawingArr(drawings);
        if (!drawings.isEmpty()) {
            page.setDrawing(drawings.size());
        }
        // A missing bookmark value is stored as 0 rather than null.
        if (page.getBookmarks() == null) {
            page.setBookmarks(0);
        }
        savePage(page);
    }

    /** Keeps what the page view holds now (strokes drawn, marks erased) for the page on screen. */
    void saveCurrentPageAnnotations() {
        // Saves only when a PageView is displayed and holds a list; the id 0 is not read by
        // saveAnnotations.
        if (mupdf == null || mupdf.mDocView == null || !(mupdf.mDocView.getDisplayedView() instanceof PageView)) {
            return;
        }
        PageView pageView = (PageView) mupdf.mDocView.getDisplayedView();
        if (pageView.getAnnotationsData() == null) {
            return;
        }
        // AnnotationDetails is an inner class of PageView, so it is built through the page view
        // instance.
        PageView.AnnotationDetails details = pageView.new AnnotationDetails();
        details.setAnnotationsData(pageView.getAnnotationsData());
        saveAnnotations(details, 0);
    }

    @Override
    public void removeAnnotation(AnnotationsData hitAnnoDetails) {
        // The tapped item may be a mark or a stroke, so both stored lists are searched; only the
        // annotation count is refreshed.
        NPage page = currentPageObject(false);
        if (page == null || hitAnnoDetails == null) {
            return;
        }
        removeByUid(page.getannotationsData(), hitAnnoDetails);
        removeByUid(page.getDrawingArr(), hitAnnoDetails);
        if (page.getannotationsData() != null) {
            page.setAnnotations(page.getannotationsData().size());
        }
        // The page view drops its own selection of the removed item.
        if (mupdf != null && mupdf.mDocView != null && mupdf.mDocView.getDisplayedView() instanceof PageView) {
            ((PageView) mupdf.mDocView.getDisplayedView()).unSelectAnnotation(hitAnnoDetails);
        }
        savePage(page);
    }

    /**
     * Removes every entry that is the same object or has the same non-null uid; a data uid of null
     * matches only by identity.
     */
    static void removeByUid(ArrayList<AnnotationsData> list, AnnotationsData data) {
        if (list == null) {
            return;
        }
        // The loop runs backwards so that removing an entry does not skip the one after it.
        for (int i = list.size() - 1; i >= 0; i--) {
            AnnotationsData item = list.get(i);
            if (item == data || (item.getUid() != null && item.getUid().equals(data.getUid()))) {
                list.remove(i);
            }
        }
    }

    @Override
    public void removeNotes(AnnotationsData hitAnnoDetails) {
        NPage page = currentPageObject(false);
        if (page == null || hitAnnoDetails == null || page.getNotes() == null) {
            return;
        }
        // A note matches the tapped mark by uid, or by the mark's rectangle joined with commas,
        // the form notesAnnotation stores: {"10","20","30","40"} becomes "10,20,30,40". The mark
        // itself then goes through removeAnnotation, which saves the page.
        String rect = hitAnnoDetails.getAnnot_rect() != null ? String.join(",", hitAnnoDetails.getAnnot_rect()) : null;
        for (int i = page.getNotes().size() - 1; i >= 0; i--) {
            Notes note = page.getNotes().get(i);
            if ((hitAnnoDetails.getUid() != null && hitAnnoDetails.getUid().equals(note.getUid()))
                    || (rect != null && rect.equals(note.getRectangle()))) {
                page.getNotes().remove(i);
            }
        }
        removeAnnotation(hitAnnoDetails);
    }

    @Override
    public void addNote(String title, String[] note, boolean isFavourite) {
        // The page is created first, so the popup edits an entry that is in the model. The
        // selected text's rectangles (note) go in the slot that viewNote fills with the tapped
        // mark's rectangle.
        NPage page = currentPageObject(true);
        NotesView_New notesView = new NotesView_New(this, popuplayout);
        notesView.setContent(bookDataModel, currentPage, title, note, NotesView_New.NoteOperations.PDF_NEW_NOTE,
                String.valueOf(currentPage), null, page, childStoreBook);
        showNotesPopup(notesView);
    }

    @Override
    public void viewNote(String notestext, String noteTitle, AnnotationsData hitAnnot) {
        // The tapped mark goes with the popup, so its note can be edited or deleted.
        NPage page = currentPageObject(true);
        NotesView_New notesView = new NotesView_New(this, popuplayout);
        notesView.setContent(bookDataModel, currentPage, notestext, hitAnnot != null ? hitAnnot.getAnnot_rect() : null,
                NotesView_New.NoteOperations.VIEW_NOTE, String.valueOf(currentPage), hitAnnot, page, childStoreBook);
        showNotesPopup(notesView);
    }

    void showNotesPopup(NotesView_New notesView) {
        // Only one notes popup is kept; an open one is removed first.
        if (notesPopup != null) {
            notesPopup.remove();
        }
        notesPopup = popuplayout.showPopupView(new Properties().withContentView(notesView).withGravity(GravityType.GRAVITY_CENTER)
                .withActionBar(false).withDismissEnable(true), contentlayout, null);
    }

    /** Notes saved or deleted in the notes popup are kept on the page on screen. */
    @Override
    public void notesAnnotation(Notes notes, NotesView_New.NoteOperations operation, String[] rectangle, String color) {
        // A missing page or notes list is made here, so a note on a fresh page is kept.
        NPage page = currentPageObject(true);
        if (page.getNotes() == null) {
            page.setNotes(new ArrayList<>());
        }
        if (notes != null) {
            // NEW_NOTE, PDF_NEW_NOTE and VIEW_NOTE all insert or update by uid: a missing uid is
            // generated, then the note replaces the entry with the same uid or is appended.
            switch (operation) {
                case NEW_NOTE:
                case PDF_NEW_NOTE:
                case VIEW_NOTE:
                    if (notes.getUid() == null) {
                        notes.setUid(UUID.randomUUID().toString());
                    }
                    // The rectangle is stored once, comma-joined, which is the form removeNotes
                    // compares with.
                    if (rectangle != null && notes.getRectangle() == null) {
                        notes.setRectangle(String.join(",", rectangle));
                    }
                    boolean replaced = false;
                    for (int i = 0; i < page.getNotes().size(); i++) {
                        if (notes.getUid().equals(page.getNotes().get(i).getUid())) {
                            page.getNotes().set(i, notes);
                            replaced = true;
                            break;
                        }
                    }
                    if (!replaced) {
                        page.getNotes().add(notes);
                    }
                    if (operation == NotesView_New.NoteOperations.PDF_NEW_NOTE && rectangle != null) {
                        // The note's mark on the page: its text rectangles, tapped to view it.
                        AnnotationsData mark = new AnnotationsData("24");
                        // The mark carries the note's uid, so removeNotes can find the note from a
                        // tapped mark.
                        mark.setUid(notes.getUid());
                        mark.setAnnot_rect(rectangle);
                        ArrayList<AnnotationsData> annotations = page.getannotationsData() != null ? page.getannotationsData() : new ArrayList<>();
                        annotations.add(mark);
                        page.setannotationsData(annotations);
                        page.setAnnotations(annotations.size());
                        if (page.getBookmarks() == null) {
                            page.setBookmarks(0);
                        }
                        // The new mark is drawn at once; the page itself is saved at the end.
                        applyPageData();
                    }
                    break;
                case DELETE_NOTE:
                    for (int i = page.getNotes().size() - 1; i >= 0; i--) {
                        Notes n = page.getNotes().get(i);
                        // The note is removed if it is the same object or has the same uid.
                        if (n == notes || (n.getUid() != null && n.getUid().equals(notes.getUid()))) {
                            page.getNotes().remove(i);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // The note count is refreshed and the page saved for every operation, even when notes is
        // null.
        rightMenuLayout.noteCoutListener(page.getNotes().size());
        savePage(page);
    }

    @Override
    public void notesAnnotation(Document doc, NotesView_New.NoteOperations saveNote, String[] itemselectedtagNames, String s) {
        // The document's map is read into Notes through a Gson tree, so the map's keys must match
        // the field names of Notes.
        if (doc != null && doc.toMap() != null) {
            Gson gson = new Gson();
            Notes notes = gson.fromJson(gson.toJsonTree(doc.toMap()), Notes.class);
            notesAnnotation(notes, saveNote, itemselectedtagNames, s);
        }
    }

    // ---- search ----

    /** Searches the typed text through the book's search index (Search.xml or the JSON index). */
    void searchTyped(final String text) {
        // Blank text, or no open PDF, starts nothing.
        if (mupdf == null || mupdf.core == null || text == null || text.trim().isEmpty()) {
            return;
        }
        hideKeyboard();
        // The search runs only once the BKSRCH feature check answers yes; a refusal leaves the
        // screen as it was.
        UserFunctions.isValidateFeatures("BKSRCH", childStoreBook, this, this, new CheckIsAccessable() {
            @Override
            public void isAccess(boolean isAccess) {
                if (!isAccess) {
                    return;
                }
                searchEnabled = true;
                mupdf.setTypedSearchText(text);
                // A typed search finds its hits in the page text as typed (getHitViews), not through an
                // Arabic text index: a tapped result of an Arabic book shows the hits it carries.
                mupdf.setEnglishTextInArabicPdf(true);
                // The JSON index is used only when the search zip is there and marked as JSON; its
                // results arrive through updateSearchData and searchEnd.
                if (mupdf.core.getSearchJson() != null && mupdf.core.getSearchJson().isSearchZipAvailable && mupdf.core.getSearchJson().isJsonSearch()) {
                    showSearchProgress();
                    mupdf.makeJsonSearch(new ArrayList<>(), text, true);
                } else {
                    // Without an index every page is searched; each page with hits is one result.
                    ArrayList<SearchResult> results = new ArrayList<>();
                    // i is a view index; getHitViews searches that page.
                    for (int i = 0; i < mupdf.core.countPages(); i++) {
                        for (SearchResult hit : mupdf.getHitViews(text, i, false)) {
                            // listed and moved to by its place in reading order (Arabic books run backwards)
                            hit.pageNo = toPageNumber(i + 1) - 1;
                            // toPageNumber(i + 1) - 1 gives a 0-based reading-order index: in a
                            // 100-page Arabic book, view index 0 becomes 99.
                            results.add(hit);
                        }
                    }
                    // The full-page search answers in one call, as though a result had been
                    // tapped.
                    onSearchClicked(text, mupdf.mLanguage, results);
                }
            }
        });
    }

    /**
     * The shimmer runs until searchEnd or onSearchClicked stops it.
     */
    void showSearchProgress() {
        searchSeekBarContainer.setVisibility(View.VISIBLE);
        searchRecyclerView.setVisibility(View.VISIBLE);
        searchError.setVisibility(View.GONE);
        mShimmerViewContainer.setVisibility(View.VISIBLE);
        mShimmerViewContainer.startShimmerAnimation();
    }

    @Override
    public void onSearchClicked(String searchValue, String type, ArrayList<SearchResult> result) {
        // The slider is sized to the results: 5 results give a maximum of 4, one step for each row
        // from 0 to 4.
        mShimmerViewContainer.stopShimmerAnimation();
        mShimmerViewContainer.setVisibility(View.GONE);
        searchSeekBarContainer.setVisibility(View.VISIBLE);
        actionBar.showSearchLayout(searchValue != null ? searchValue : "", type != null ? type : "");
        // No results: the list is hidden and the "No results" text and a count of 0 are shown.
        if (result == null || result.isEmpty()) {
            searchRecyclerView.setVisibility(View.GONE);
            searchError.setVisibility(View.VISIBLE);
            total_count.setText("0");
            return;
        }
        searchError.setVisibility(View.GONE);
        searchRecyclerView.setVisibility(View.VISIBLE);
        searchRecyclerView.setAdapter(new SearchListAdapter(result, this));
        progressSeekBar.setMax(Math.max(0, result.size() - 1));
        total_count.setText(String.valueOf(result.size()));
    }

    @Override
    public void onSearchListItemClicked(int i, ArrayList<SearchResult> searchResult) {
        if (mupdf != null && searchResult != null && i >= 0 && i < searchResult.size()) {
            // The last argument says whether the search was typed, which the view reads when it
            // draws the hit.
            mupdf.highlightSelectedText(i, searchResult.get(i), mupdf.getTypedSearchText() != null);
        }
    }

    @Override
    public void updateSearchData(ArrayList<JsonSearchModel> searchDataPages) {
        // Partial results while the JSON search is running; searchEnd gives the final list.
        showJsonResults(searchDataPages);
    }

    @Override
    public void searchEnd(ArrayList<JsonSearchModel> searchDataPages) {
        mShimmerViewContainer.stopShimmerAnimation();
        mShimmerViewContainer.setVisibility(View.GONE);
        showJsonResults(searchDataPages);
        // "No results" is shown only once the search has ended empty.
        if (searchDataPages == null || searchDataPages.isEmpty()) {
            searchError.setVisibility(View.VISIBLE);
        }
    }

    void showJsonResults(ArrayList<JsonSearchModel> searchDataPages) {
        searchSeekBarContainer.setVisibility(View.VISIBLE);
        searchRecyclerView.setVisibility(View.VISIBLE);
        searchError.setVisibility(View.GONE); // an earlier search that ended empty while this one ran leaves no "No results" beside these
        List<JsonSearchModel> list = searchDataPages != null ? searchDataPages : new ArrayList<>();
        // currentPage - 1 tells the adapter which page, 0-based, is on screen.
        searchRecyclerView.setAdapter(new SearchExpandListAdapter1(this, list, this, currentPage - 1));
        progressSeekBar.setMax(Math.max(0, list.size() - 1));
        total_count.setText(String.valueOf(list.size()));
    }

    @Override
    public void onSearchClicked(JsonSearchModel jsonSearchModel, SearchDataPages searchDataPages) {
        if (jsonSearchModel == null || mupdf == null || mupdf.core == null) {
            return;
        }
        // the index numbers its pages from 1
        int pageIndex = jsonSearchModel.getPageNum() - 1;
        // The result is built with its page number but not passed on.
        SearchResult result = new SearchResult();
        result.pageNo = pageIndex;
        // The words come from the result's L field when there is one, otherwise from the typed
        // text.
        String text = searchDataPages != null && searchDataPages.getL() != null ? searchDataPages.getL() : mupdf.getTypedSearchText();
        ArrayList<SearchResult> hits = mupdf.getHitViews(text, pageIndex, true);
        if (hits != null && !hits.isEmpty()) {
            mupdf.highlightSelectedText(0, hits.get(0), true);
        } else {
            // Without hits, the view moves to the page: for an Arabic book count - pageIndex is
            // the number moveToPage takes (100 pages, pageIndex 0 gives page 100); otherwise
            // pageIndex + 1.
            moveToPage(isArabicBook() ? mupdf.core.countPages() - pageIndex : pageIndex + 1);
        }
    }

    @Override
    public void searchCancel() {
        // A cancel from the search bar closes it the same way a tap on the page does.
        closeSearchbar();
    }

    @Override
    public void updateSearchUi(String searchText, ArrayList<JsonSearchModel> searchDataPages) {
        if (searchText != null) {
            // The bar shows the text with the PDF's language.
            actionBar.showSearchLayout(searchText, mupdf != null ? mupdf.mLanguage : "");
        }
        showJsonResults(searchDataPages);
    }

    // ---- web search, mind map and link from the selection menu ----

    @Override
    public void addInternetSearch(String search) {
        // A page found there is added as a tab of the page on screen (updatingTabDetails).
        PopupDetails details = new PopupDetails();
        // The web pane gets a new internet tab for the page; with no text it opens empty, and
        // callers such as createLinkInternetSearchpage then load their own address.
        details.setType("internet");
        details.setText(search != null ? search : "");
        NPage page = currentPageObject(true);
        selectedEnrichmentPage = page;
        searchWindow.updatetabsWithData(null, details, newEnrichment(details, null, page), page, true, 0, bookDataModel,
                page, null, childStoreBook);
        searchWindow.setVisibility(View.VISIBLE);
        searchWindow.bringToFront();
        searchWindow.setDefaultSatte();
        if (search != null && !search.isEmpty()) {
            // Uri.encode escapes the query: "a b" becomes q=a%20b.
            searchWindow.loadUrl("http://www.google.com/search?q=" + android.net.Uri.encode(search));
        }
    }

    @Override
    public void createLinkInternetSearchpage(Link linkDataSelected) {
        // A link with an address opens in the web pane; otherwise link.page + 1 turns its 0-based
        // page into a view position, which toPageNumber puts in reading order.
        if (linkDataSelected != null && linkDataSelected.uri != null) {
            addInternetSearch(null);
            searchWindow.loadUrl(linkDataSelected.uri);
        } else if (linkDataSelected != null && mupdf != null) {
            moveToPage(toPageNumber(linkDataSelected.page + 1));
        }
    }

    @Override
    public void addMindmap(String mindmapID, boolean isCreateMindmap) {
        // Creating: a given id serves as the map's title, else the book's title, and no existing
        // map is passed. Opening: the book's title, with mindmapID as the map to open.
        openMindmapActivity(mindmapID != null && isCreateMindmap ? mindmapID : childStoreBook.getTitle(), isCreateMindmap ? null : mindmapID);
    }

    // ---- links ----

    /** Loads the link styles (emoji sets) the link editor lists. */
    Emoji loadLinkEmoji() {
        // The asset's Emoji member is mapped with Gson; a missing asset, bad JSON or a missing key
        // is logged and gives null.
        try {
            String json = MuPDFCore.getJsonForUiFromAssets(this, "linkstyle.json");
            if (json != null) {
                return new Gson().fromJson(new JSONObject(json).get("Emoji").toString(), Emoji.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Emoji getLinkEmoji() {
        // Loaded lazily, for when the link editor asks before the PDF callback has set it.
        if (linkEmoji == null) {
            linkEmoji = loadLinkEmoji();
        }
        return linkEmoji;
    }

    /** Starts a new link area on the page on screen, selected to be moved; its link icon opens the link editor. */
    void addLinkArea(View anchor) {
        if (mupdf == null || mupdf.mDocView == null || !(mupdf.mDocView.getDisplayedView() instanceof PageView)) {
            return;
        }
        PageView pageView = (PageView) mupdf.mDocView.getDisplayedView();
        // addLink returns the page's link list; a null or empty list means nothing was added, and
        // the selection stays as it was.
        ArrayList<LinkData> links = pageView.addLink(mupdf.mDocView);
        if (links != null && !links.isEmpty()) {
            selectedLink = pageView.linkLayout.getSelectedLink(); // the new area, or none: Add let go of the area selected
            // A new area starts the editor's first view over again.
            isLinkFirstTimeVisible = true;
        }
    }

    void showLinkView(View anchor, PageView pageView) {
        if (linkPopup != null) {
            linkPopup.remove();
        }
        // Two thirds of the screen height: 1920 px gives 1280.
        int height = (int) (Utils.getScreenHeight(this) / 1.5);
        LinkView linkView = new LinkView(this, popuplayout, bookDataModel, pageView, this, height, selectedLink, childStoreBook);
        linkPopup = popuplayout.showPopupView(new Properties().withContentView(linkView).withGravity(GravityType.GRAVITY_CENTER)
                .withActionBar(false).withDismissEnable(true), anchor != null ? anchor : contentlayout, linkView); // a touch beside it closes it through onLinkViewPopupDismiss
    }

    /**
     * The link editor chose a target for selectedLink: a page of a book (PageNumbers), a page or
     * enrichment of this book (NPage), a web page (webLinkSettings) or a video (styleObject).
     */
    @Override
    public void onLinkAdded(Object object, Object object1, String linktitle, JSONObject webLinkSettings, JSONObject styleObject) {
        // With no area chosen, nothing is stored.
        if (selectedLink == null) {
            return;
        }
        page.Link link = new page.Link();
        link.setLink_id(UUID.randomUUID().toString());
        if (object instanceof PageNumbers) {
            PageNumbers pageNumbers = (PageNumbers) object;
            link.setLink_type(0);
            // linktitle, when given, is stored as the publish id in place of the book's id; the
            // same holds for a page of this book below.
            link.setLink_publishId(linktitle != null ? linktitle : pageNumbers.getBookID());
            link.setLink_pageId(String.valueOf(pageNumbers.getpageNumber()));
            link.setLink_pageTitle(pageNumbers.getTitle());
            link.setLink_enrichmentId(pageNumbers.getPageEnrichmentId());
        } else if (object instanceof NPage) {
            NPage target = (NPage) object;
            // Type 0 marks a target inside a book; an enrichment is added when object1 is an
            // NPage.
            link.setLink_type(0);
            link.setLink_publishId(linktitle != null ? linktitle : childStoreBook.getbId());
            // A page without a page number is taken to be the page on screen.
            link.setLink_pageId(target.getPageNumber() != null ? target.getPageNumber() : String.valueOf(currentPage));
            link.setLink_pageTitle(target.getTitle());
            if (object1 instanceof NPage) {
                link.setLink_enrichmentId(((NPage) object1).getId());
                link.setLink_enrichmentTitle(((NPage) object1).getTitle());
            }
        }
        // the target's book is named as the link's popup and the export panel name it
        DocumentBook targetBook = childStoreBook.getbId().equals(link.getLink_publishId()) ? childStoreBook
                : couchbaseMain.getAllBooksDocument().get(couchbaseMain.generateBookDocId("book", link.getLink_publishId()));
        // The title is the current book's when the publish id is its own bId, otherwise the shelf
        // copy's; a book not on the shelf leaves the title unset.
        if (targetBook != null) {
            link.setLink_publishTitle(targetBook.getTitle());
        }
        JSONObject content = webLinkSettings != null ? webLinkSettings : styleObject;
        // Web or media content overrides the type and page title set above: 3 when webLinkSettings
        // is given, 4 when only styleObject is.
        if (content != null) {
            link.setLink_type(webLinkSettings != null ? 3 : 4);
            link.setLink_url(content.optString("url"));
            link.setLink_pageTitle(content.optString("name"));
            link.setLink_searchedKey(content.optString("key"));
        }
        ArrayList<page.Link> targets = new ArrayList<>();
        targets.add(link);
        selectedLink.setLink(targets);
        selectedLink.setPageNo(String.valueOf(currentPage));
        selectedLink.setPublishId(childStoreBook.getbId());
        selectedLink.setPublishTitle(childStoreBook.getTitle());
        // The area's id and creation time are set once and its modification time on each save, all
        // as millisecond strings.
        if (selectedLink.get_id() == null) {
            selectedLink.set_id(UUID.randomUUID().toString());
        }
        String now = String.valueOf(System.currentTimeMillis());
        if (selectedLink.getCreatedAt() == null) {
            selectedLink.setCreatedAt(now);
        }
        selectedLink.setModifiedAt(now);
        selectedLink.setUserId(LorrobexApplication.getInstance().getUserID());
        selectedLink.setUserName(LorrobexApplication.getInstance().getCBUserName());
        // Stored first, then the popup is closed and the selection released.
        saveSelectedLink();
        if (linkPopup != null) {
            linkPopup.remove();
        }
        // the page's link layer lets go of the area, so the next Add starts a new one
        onLinkViewPopupDismiss();
    }

    void saveSelectedLink() {
        // The page is created if needed; the page view records the area before the page's own list
        // is updated.
        NPage page = currentPageObject(true);
        if (mupdf != null && mupdf.mDocView != null && mupdf.mDocView.getDisplayedView() instanceof PageView) {
            ((PageView) mupdf.mDocView.getDisplayedView()).saveLink(selectedLink, page);
        }
        ArrayList<LinkData> links = page.getLinkDataArrayList() != null ? page.getLinkDataArrayList() : new ArrayList<>();
        boolean found = false;
        // The list is matched by _id, so selectedLink needs one, as onLinkAdded gives it; the loop
        // does not stop at the first match, so every entry with that id is replaced. An area not
        // found is appended.
        for (int i = 0; i < links.size(); i++) {
            if (selectedLink.get_id().equals(links.get(i).get_id())) {
                links.set(i, selectedLink);
                found = true;
            }
        }
        if (!found) {
            links.add(selectedLink);
        }
        page.setLinkDataArrayList(links);
        // Stored, then redrawn from the stored lists.
        savePage(page);
        applyPageData();
    }

    /** A link area was tapped: its targets open in the link popup (in link mode it is selected; its link icon opens its editor). */
    @Override
    public void onLinkClicked(PointF point, int width, int height, LinkData ld, boolean ispopup) {
        // Set before any branch returns, so the editor and gotoLinkClicked read the tapped area.
        selectedLink = ld;
        PageView pageView = (PageView) mupdf.mDocView.getDisplayedView();
        if (ispopup) { // the selected area's link icon: its place is kept and its editor opens
            if (ld.getLink() != null && !ld.getLink().isEmpty()) {
                saveSelectedLink();
            }
            // The editor opens centred over the page, with no anchor view.
            showLinkView(null, pageView);
            return;
        }
        if (mupdf.mDocView.getMode() == com.artifex.mupdf.fitz.DocReaderView.Mode.Link) { // link mode: a touch selects the area, to be moved
            pageView.setSelectedLink(ld);
            return;
        }
        // An area with no target does nothing when tapped in view mode.
        if (ld == null || ld.getLink() == null || ld.getLink().isEmpty()) {
            return;
        }
        // Only the first target decides how the area opens.
        int type = ld.getLink().get(0) != null ? ld.getLink().get(0).getLink_type() : 0;
        if (type == 3 || type == 4) {
            // An image (3) or video (4) link plays in the media popup, which leads to full screen.
            OpenMediaLink mediaLink = new OpenMediaLink(this, popuplayout, ld, bookDataModel, childStoreBook, type == 3);
            popuplayout.showPopupView(new Properties().withContentView(mediaLink).withGravity(GravityType.GRAVITY_CENTER)
                    .withActionBar(false).withDismissEnable(true), contentlayout, mediaLink);
            return;
        }
        // Other types open in the link popup, which is given the popup that holds it.
        OpenLink openLink = new OpenLink(this, popuplayout, bookDataModel, childStoreBook, childStoreBook, ld);
        PopUpView popUpView = popuplayout.showPopupView(new Properties().withContentView(openLink).withGravity(GravityType.GRAVITY_CENTER)
                .withActionBar(false).withDismissEnable(true), contentlayout, openLink);
        openLink.setPopUpView(popUpView);
    }

    @Override
    public void onLinkViewPopupDismiss() {
        // The page releases the selected area, so a later Add starts a new one.
        if (mupdf != null && mupdf.mDocView != null && mupdf.mDocView.getDisplayedView() instanceof PageView) {
            PageView pageView = (PageView) mupdf.mDocView.getDisplayedView();
            pageView.removeSelectedLink();
            pageView.onDismissPopUp();
        }
        // Cleared so that showLinkView does not try to remove a popup that is already gone.
        linkPopup = null;
    }

    @Override
    public void onLinkColorClicked(String color) {
        if (selectedLink != null) {
            // The style is changed in place and redrawn; it is stored only the next time the area
            // is saved.
            selectedLink.getStyle().setColor(color);
            applyPageData();
        }
    }

    @Override
    public void onLinkAnimationClicked(int position) {
        if (selectedLink != null) {
            // The animation changes nothing on screen, so no redraw follows.
            selectedLink.getStyle().setAnimationId(position);
        }
    }

    @Override
    public void onRectangleClicked(LinkShape ls) {
        if (selectedLink != null && ls != null) {
            // Shape and style mode change together, and the area is redrawn.
            selectedLink.getStyle().setStyleMode(ls.getStyleType());
            selectedLink.getStyle().setType(ls.getShapeId());
            applyPageData();
        }
    }

    /** Opens a linked book that is on the shelf. */
    @Override
    public void gotoLinkClicked(DocumentBook linkDoc) {
        if (linkDoc == null) {
            return;
        }
        // OpenLink hands on the book the link sits in: the target is the link's book on the shelf
        page.Link target = selectedLink != null && selectedLink.getLink() != null && !selectedLink.getLink().isEmpty() ? selectedLink.getLink().get(0) : null;
        // The first target's publish id is looked up on the shelf; a target not on the shelf
        // leaves linkDoc as given.
        DocumentBook targetBook = target == null || target.getLink_publishId() == null ? null
                : couchbaseMain.getAllBooksDocument().get(couchbaseMain.generateBookDocId("book", target.getLink_publishId()));
        if (targetBook != null) {
            linkDoc = targetBook;
        }
        // A link into this same book moves within it; a page id that is not a number is logged,
        // and nothing moves.
        if (linkDoc.getbId() != null && linkDoc.getbId().equals(childStoreBook.getbId())) {
            if (selectedLink != null && selectedLink.getLink() != null && !selectedLink.getLink().isEmpty()) {
                try {
                    moveToPage(Integer.parseInt(selectedLink.getLink().get(0).getLink_pageId()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        // The new reader's onCreate reads these to show the strip back here and to start on the
        // target page.
        BookDataHolder.setIsfromLink(true);
        BookDataHolder.setLinkData(selectedLink);
        BookDataHolder.setLinkNavBook(childStoreBook);
        // The new reader opens on top of this one, which stays below; its strip goes back by
        // finishing (onPdfNavigationClicked).
        Intent intent = new Intent(this, BookViewActivity.class);
        intent.putExtra("book", linkDoc);
        startActivity(intent);
    }

    @Override
    public void onLinkBookDownloadClicked(LinkData linkData, int position, app.calronia.manahij.store.DownloadStatusCustomView downloadStatusCustomView) {
        // A position outside the targets does nothing.
        if (linkData == null || linkData.getLink() == null || position < 0 || position >= linkData.getLink().size()) {
            return;
        }
        page.Link link = linkData.getLink().get(position);
        DocumentBook book = couchbaseMain.getAllBooksDocument().get(couchbaseMain.generateBookDocId("book", link.getLink_publishId()));
        // fromStore is true when the book is not on the shelf.
        boolean fromStore = book == null;
        if (fromStore) {
            // not on the shelf: as the store screen's download, the store's details of the book
            // (its type and download address) and its shelf document come first
            app.calronia.manahij.store_new.ContentData wanted = new app.calronia.manahij.store_new.ContentData();
            // Only the publish id is sent; the store answers with the book's details in the
            // callback.
            wanted.setPublishId(link.getLink_publishId());
            new com.google.protobuf.GrpcStoreContentDetail(this, wanted, null, true, data -> {
                // a book she may not download (unpaid) comes with no download address: it goes neither on the shelf
                // nor in the queue, and a paid one opens its store, which shows its price and its buy step
                if (data == null || data.getZipUrl() == null || data.getZipUrl().isEmpty() || data.getType() == null) {
                    if (data != null && data.getPrice() > 0) {
                        startActivity(new Intent(this, com.google.protobuf.StoreActivityGrpcNewUi.class).putExtra("storeID", data.getStoreId()));
                    }
                    return;
                }
                // The book goes on the shelf first; then a book document is made, with its
                // document id built by the same generateBookDocId("book", ...) call the lookup
                // above uses.
                couchbaseMain.getPurchasedShelf(data, data.getStoreId(), "", data, true, data.getStoreDetailId(), data.getPrice(), data.getInAppId(), false, false);
                DocumentBook storeBook = couchbaseMain.generateBookDocForContentData(data, data.getStoreId());
                storeBook.setcDoucmentId(couchbaseMain.generateBookDocId("book", storeBook.getbId()));
                app.calronia.manahij.store.PRDownloadBooksTaskNewUI.getInstance().setStatusRelativeLayout(downloadStatusCustomView);
                // The download status is shown in the link popup's row, as for a shelf book below.
                getContentData(new DocumentBook[]{storeBook}, true, app.calronia.manahij.store.PRDownloadBooksTaskNewUI.BookFrom.LINK);
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return;
        }
        // A book already on the shelf is downloaded with fromStore false.
        app.calronia.manahij.store.PRDownloadBooksTaskNewUI.getInstance().setStatusRelativeLayout(downloadStatusCustomView);
        getContentData(new DocumentBook[]{book}, fromStore, app.calronia.manahij.store.PRDownloadBooksTaskNewUI.BookFrom.LINK);
    }

    @Override
    public void onPublicLinkDataLoaded(publicLinks linkList) {
        // the public links join the link areas of their pages; deleted ones leave them
        if (bookDataModel != null && linkList != null) {
            // Page numbers whose links changed; the set keeps each one once, so each page is saved
            // once.
            java.util.Set<String> pageNumbers = new java.util.HashSet<>();
            java.util.List<String> gone = linkList.getDeletedLink() != null ? linkList.getDeletedLink() : new ArrayList<>();
            for (NPage page : bookDataModel.getPagesMap().values()) {
                // removeIf returns true only when something was removed, so only pages that lost a
                // link are listed.
                if (page.getLinkDataArrayList() != null && page.getLinkDataArrayList().removeIf(l -> l.get_id() != null && gone.contains(l.get_id()))) {
                    pageNumbers.add(page.getPageNumber());
                }
            }
            // A link without a page number is skipped; a page is made for it when needed, and an
            // older copy with the same _id is replaced.
            for (LinkData link : linkList.getLinks() != null ? linkList.getLinks() : new ArrayList<LinkData>()) {
                String key = link.getPageNo();
                if (key == null) {
                    continue;
                }
                NPage page = bookDataModel.getPagesMap().get(key);
                if (page == null) {
                    page = new NPage();
                    page.setPageNumber(key);
                    page.setId(key);
                    page.setTitle(getString(R.string.page) + " " + key);
                    bookDataModel.getPagesMap().put(key, page);
                }
                ArrayList<LinkData> links = page.getLinkDataArrayList() != null ? page.getLinkDataArrayList() : new ArrayList<>();
                links.removeIf(l -> l.get_id() != null && l.get_id().equals(link.get_id()));
                links.add(link);
                page.setLinkDataArrayList(links);
                pageNumbers.add(key);
            }
            // the links can come before the PDF has counted its pages; the save needs a count (as savePage gives it)
            bookDataModel.setPagecount(pageCount);
            // Each page whose links changed is saved under its own key, which need not be the page
            // on screen.
            for (String key : pageNumbers) {
                couchbaseMain.updatePDFBookdata(bookDataModel, key, bookDataModel.getPagesMap().get(key), false);
            }
        }
        // The page on screen is redrawn even when nothing was loaded.
        applyPageData();
    }

    @Override
    public void onPdfNavigationClicked(DocumentBook documentBook, int linkPageNo) {
        // The strip shows the book whose link opened this one; that book is the screen below.
        if (documentBook != null && documentBook.getbId() != null && !documentBook.getbId().equals(childStoreBook.getbId())) {
            // This same book on the strip does nothing.
            finish();
        }
    }

    // ---- menus ----

    @Override
    public void actionBarListener(int index, View v) {
        // Action bar codes: 0 and 45 go back, 1 and 7 open the outline, 2 searches the typed text,
        // 99 toggles the book's info popup.
        switch (index) {
            case 0:
            case 45: // the learning path's title: back to the path
                onBackPressed();
                break;
            case 1:
            case 7:
                showOutline();
                break;
            case 2:
                searchTyped(actionBar.searchEditText.getText().toString());
                break;
            case 99:
                // The tag marks whether the info popup is open: a second press clears the whole
                // popup layout and the tag.
                if (popuplayout.getTag(R.string.content_tag) == ViewContentTag.PDFINFO) {
                    popuplayout.removeAllViews();
                    popuplayout.setTag(R.string.content_tag, null);
                } else {
                    popuplayout.setTag(R.string.content_tag, ViewContentTag.PDFINFO);
                    new app.calronia.manahij.store.utils.PopupHandler(this).showBookTitleInfoPopUp(v, childStoreBook, popuplayout, null, childStoreBook, 2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void ShareInfo(DocumentBook book, View v) {
    }

    /** Opens the table of contents; the chosen page comes back as result code page+1. */
    void showOutline() {
        // Without an outline, only a toast is shown.
        if (mupdf == null || mupdf.core == null || !mupdf.core.hasOutline()) {
            Toast.makeText(this, R.string.no_outline, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, OutlineActivity.class);
        // POSITION is the current page's view index, so the outline's answer is a view index as
        // well.
        intent.putExtra("POSITION", toViewIndex(currentPage));
        intent.putExtra("OUTLINE", mupdf.core.getOutline());
        startActivityForResult(intent, OUTLINE_REQUEST);
    }

    @Override
    public void rightMenuLister(RightMenuLayout.RightMenu rightMenu, View v) {
        switch (rightMenu) {
            case DRAWING_MODE:
            case DRAW:
                if (mupdf != null && mupdf.mDocView != null) {
                    // The strokes are saved before drawing mode is toggled; the drawing panel then
                    // replaces the button, or the button comes back.
                    if (mupdf.isDrawingMode()) {
                        saveCurrentPageAnnotations();
                    }
                    mupdf.setDrawingMode();
                    if (mupdf.isDrawingMode()) {
                        rightMenuLayout.setPaint(v); // the panel (paint, settings, eraser) in place of the button
                    } else {
                        rightMenuLayout.setDrawVisible(View.VISIBLE);
                    }
                }
                break;
            case NOTE: {
                NPage page = currentPageObject(true);
                NotesView_New notesView = new NotesView_New(this, popuplayout);
                // NOTE_LIST opens the list of the page's notes, with no text or rectangle.
                notesView.setContent(bookDataModel, currentPage, "", null, NotesView_New.NoteOperations.NOTE_LIST,
                        String.valueOf(currentPage), null, page, childStoreBook);
                showNotesPopup(notesView);
                break;
            }
            case BOOKMARK: {
                NPage page = currentPageObject(true);
                // The bookmark toggles: unset or 0 becomes 1, and 1 becomes 0. A missing
                // annotation count is stored as 0.
                page.setBookmarks(page.getBookmarks() != null && page.getBookmarks() == 1 ? 0 : 1);
                if (page.getAnnotations() == null) {
                    page.setAnnotations(0);
                }
                savePage(page);
                break;
            }
            case FULL_SCREEN: {
                NPage page = currentPageObject(false);
                // Only a page with tabs opens full screen, starting on its first tab.
                if (page != null && page.getEnrichmentPages() != null && !page.getEnrichmentPages().isEmpty()) {
                    Intent intent = new Intent(this, TabsLandscapeActivity.class);
                    intent.putExtra("book", page);
                    intent.putExtra("selectedPage", page.getEnrichmentPages().get(0));
                    startActivity(intent);
                }
                break;
            }
            case LINK:
                if ("View".equals(v.getTag())) { // the panel's Link row has hidden the panel: back to following links
                    if (mupdf.mDocView.getDisplayedView() instanceof PageView) { // the area selected is let go, a place a finger gave it kept
                        ((PageView) mupdf.mDocView.getDisplayedView()).removeSelectedLink();
                        // A selected area with a target is saved with the place it was moved to
                        // before being released.
                        if (selectedLink != null && !selectedLink.getLink().isEmpty()) {
                            saveSelectedLink();
                        }
                        selectedLink = null;
                    }
                    // Back to following links, which also ends link mode.
                    mupdf.setAlwaysViewMode();
                    break;
                }
                rightMenuLayout.setLink(v); // link mode: the panel (Link, Add, Remove, Export) in place of the button; a touch selects an area
                mupdf.mDocView.setMode(com.artifex.mupdf.fitz.DocReaderView.Mode.Link);
                break;
            case LINK_ADD:
                // A new area on the page on screen.
                addLinkArea(v);
                break;
            case LINK_REMOVE:
                // deleteLink returns the page view's remaining areas, which become the page's
                // stored list.
                if (selectedLink != null && mupdf != null && mupdf.mDocView != null && mupdf.mDocView.getDisplayedView() instanceof PageView) {
                    NPage page = currentPageObject(true);
                    ((PageView) mupdf.mDocView.getDisplayedView()).removeSelectedLink(); // the page's link layer lets go of it: another area can be touched
                    page.setLinkDataArrayList(((PageView) mupdf.mDocView.getDisplayedView()).deleteLink(selectedLink));
                    selectedLink = null;
                    savePage(page);
                }
                break;
            case PRINT:
                // Printing needs the PRINT feature; a refusal does nothing.
                UserFunctions.isValidateFeatures("PRINT", childStoreBook, this, this, new CheckIsAccessable() {
                    @Override
                    public void isAccess(boolean isAccess) {
                        if (isAccess) {
                            printBook();
                        }
                    }
                });
                break;
            case SHARE:
                // sharing the PDF's pages needs the share feature, as MiniBookCreation's validate_PDF_SHARE_Feature
                UserFunctions.isValidateFeatures("SHRE", childStoreBook, this, this, new CheckIsAccessable() {
                    @Override
                    public void isAccess(boolean isAccess) {
                        if (isAccess) {
                            new shareCreatedBookPopup(popuplayout, v).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                });
                break;
            case PUBLIC_EXPORT:
                // The public export opens the same panel without the share feature check.
                new shareCreatedBookPopup(popuplayout, v).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case CLICK_ADD:
                // ADDPAGE with a new NPage opens the create popup for the page, with no tab menu
                // to return to.
                addHomePage(v, currentPageObject(true), new NPage(), null, AddChildren.AddChild.ADDPAGE, 0);
                break;
            case DRAW_CONFIG:
                // The ink settings popup, shown for the PDF.
                getPaintView(v, null, popuplayout, true);
                break;
            case DRAW_ERASE:
                if (mupdf != null && mupdf.core != null) {
                    // the eraser follows the erase button's selected state; each press flips both
                    rightMenuLayout.erase.setSelected(!rightMenuLayout.erase.isSelected());
                    mupdf.core.eraserMode = rightMenuLayout.erase.isSelected();
                }
                break;
            case LINK_EXPORT: {
                // the link areas of every page of the book, picked and sent in the export panel
                ArrayList<LinkData> links = new ArrayList<>();
                // Areas from every stored page, not only the page on screen.
                if (bookDataModel != null) {
                    for (NPage page : bookDataModel.getPagesMap().values()) {
                        if (page != null && page.getLinkDataArrayList() != null) {
                            links.addAll(page.getLinkDataArrayList());
                        }
                    }
                }
                // The panel closes itself after it exports.
                createPopup = showInLayout(popuplayout, v, new app.calronia.manahij.link.views.ExportLinks(this, links, childStoreBook,
                        exported -> onDismissPopup()), GravityType.GRAVITY_RIGHT);
                break;
            }
            case PAGE_EDITOR: // the book's pages (Mupdf's), the page on screen selected
                // loadBookDataModel pads every PDF page, so the editor lists the whole book.
                createPopup = showInLayout(popuplayout, v, new app.calronia.manahij.book.views.popup.AlignmentView(this, mupdf, loadBookDataModel(), false,
                        String.valueOf(currentPage), currentPageObject(false), currentPageObject(true), true, childStoreBook, popuplayout, rightMenuLayout,
                        webView_interaction, contentlayout.getTop()), GravityType.GRAVITY_RIGHT);
                break;
            case BOOK_EDITOR: { // Editor and Mind map: the book's mind map, the page on screen in it, as the editors' mind map entry
                app.calronia.manahij.book.views.popup.MindMapView map = new app.calronia.manahij.book.views.popup.MindMapView(this, loadBookDataModel(),
                        String.valueOf(currentPage), true, true, false, null, childStoreBook);
                // Four fifths of the screen: height 1200 and width 1920 give 960 by 1536.
                map.setHieghtWidth(Utils.getHeight(this) * 4 / 5, Utils.getWidth(this) * 4 / 5); // room beside it, where a touch closes it
                createPopup = showInLayout(popuplayout, v, map, GravityType.GRAVITY_RIGHT);
                break;
            }
            case MENU_OPEN:
                rightMenuLayout.openMenu();
                break;
            case MENU_CLOSE:
                rightMenuLayout.closeMenu();
                break;
            default:
                break;
        }
    }

    /** Hands the book's PDF to the system print service. */
    void printBook() {
        // No print service or no opened PDF: nothing is printed.
        android.print.PrintManager printManager = (android.print.PrintManager) getSystemService(PRINT_SERVICE);
        if (printManager == null || pdfPath == null) {
            return;
        }
        final File file = new File(pdfPath);
        printManager.print(childStoreBook.getTitle(), new android.print.PrintDocumentAdapter() {
            @Override
            public void onLayout(android.print.PrintAttributes oldAttributes, android.print.PrintAttributes newAttributes,
                                 android.os.CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
                // Layout reports pageCount and the file name; true says the layout has changed.
                callback.onLayoutFinished(new android.print.PrintDocumentInfo.Builder(file.getName())
                        .setContentType(android.print.PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(pageCount).build(), true);
            }

            @Override
            public void onWrite(android.print.PageRange[] pages, android.os.ParcelFileDescriptor destination,
                                android.os.CancellationSignal cancellationSignal, WriteResultCallback callback) {
                // The whole file is copied, whatever ranges were asked for, and ALL_PAGES is
                // reported.
                try (java.io.InputStream in = new java.io.FileInputStream(file);
                     java.io.OutputStream out = new java.io.FileOutputStream(destination.getFileDescriptor())) {
                    byte[] buffer = new byte[8192];
                    int read;
                    // read returns -1 at the end of the file, which ends the loop.
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                    callback.onWriteFinished(new android.print.PageRange[]{android.print.PageRange.ALL_PAGES});
                } catch (java.io.IOException e) {
                    // A read or write error fails the print job with its message.
                    callback.onWriteFailed(e.getMessage());
                }
            }
        }, null);
    }

    @Override
    public void leftMenuListener(int index, View v, JSONObject obj) {
        // Each key in obj overrides its ink setting and absent keys keep the current value; index
        // and v are not read.
        if (mupdf == null || mupdf.core == null) {
            return;
        }
        if (obj != null && obj.has("color")) {
            mupdf.core.INK_DEFAULTCOLOR = obj.optString("color", mupdf.core.INK_DEFAULTCOLOR);
        }
        if (obj != null && obj.has("thickness")) {
            mupdf.core.ink_thickness = (float) obj.optDouble("thickness", mupdf.core.ink_thickness);
        }
        if (obj != null && obj.has("opacity")) {
            mupdf.core.ink_opacity = (float) obj.optDouble("opacity", mupdf.core.ink_opacity);
        }
        if (obj != null && obj.has("eraser")) {
            mupdf.core.eraserMode = obj.optBoolean("eraser");
        }
        // Recomputes the stored ink colour after colour or opacity may have changed.
        applyInkColor();
    }

    /** "Add as tab" of the translation popup: the translation becomes a translate tab of the page (one text card). */
    @Override
    public void onResponse(String translation) {
        // The translation becomes one text card of a new translate tab.
        PopupDetails details = new PopupDetails();
        details.setType("translate");
        details.setText(getString(R.string.action_translate));
        NPage page = currentPageObject(true);
        NPage tab = newEnrichment(details, new page.Description(), page);
        try {
            JSONObject content = new JSONObject(UserFunctions.dummyPageContent(""));
            // escapeHtml keeps the translation as text inside the card; null becomes "".
            content.put("pageChildren", new org.json.JSONArray().put(new JSONObject().put("id", "text1").put("name", "text")
                    .put("html", android.text.Html.escapeHtml(translation == null ? "" : translation)).put("position", "left: 0px; top: 0px; width: 100%")));
            // The tab's content is written before the tab is added.
            couchbaseMain.updatePageContent(content.toString(), tab, childStoreBook.getbId());
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        // With ADDPAGE, createTab appends the tab at the end of the tab line.
        createTab(null, AddChildren.AddChild.ADDPAGE, 0, tab, details, tabScrollView, subtab_Scroll, "", false);
    }

    // ---- drawing settings popup (DrawingView): the ink of the page's drawing ----

    @Override
    public void onPaintViewThicknessClick(int thickness, boolean isfromPdf) {
        if (mupdf != null && mupdf.core != null) {
            // Thickness applies to the next stroke.
            mupdf.core.ink_thickness = thickness;
        }
    }

    @Override
    public void onPaintViewColorClick(String colorCode, boolean isfromPdf) {
        if (mupdf != null && mupdf.core != null) {
            mupdf.core.INK_DEFAULTCOLOR = colorCode;
            // Choosing a colour turns off the eraser in the core.
            mupdf.core.eraserMode = false;
            applyInkColor();
        }
    }

    /** The drawing popup's image page reports a picked image's size; the reader places no images on its pages. */
    @Override
    public void setWidthandHeight(int enrichWidth, int enrichHeight, int pageExists) {
    }

    @Override
    public void onPaintViewOpacityClick(float opacity, boolean isfromPdf) {
        if (mupdf != null && mupdf.core != null) {
            mupdf.core.ink_opacity = opacity;
            applyInkColor();
        }
    }

    /** The colour a new stroke is stored with (PageView reads INK_COLOR): the pen's colour, its opacity as alpha. */
    void applyInkColor() {
        // Needs an open core, which every caller checks. The alpha is round(opacity × 200):
        // opacity 1 gives 200, 0.5 gives 100.
        mupdf.core.setINK_COLOR(app.calronia.manahij.book.views.DrawingView.convertIntoColor(mupdf.core.INK_DEFAULTCOLOR,
                Math.round(mupdf.core.ink_opacity * 200)));
    }

    // ---- the page editor's structure view of the page and its tabs ----

    /** A node chosen: its tab opens as a tap on the tab opens it. */
    @Override
    public void onNodeSelected(app.calronia.manahij.mindmap.node.MPNode node, boolean isLongClicked) {
        // Opens the node's tab full screen unless it is the page itself.
        pageSelect(null, currentPageObject(false), node.enrichmentPage);
    }

    /** A node moved, rearranged or deleted: the page keeps its tabs as they now stand, shown on the tab line. */
    @Override
    public void onMoveNode(app.calronia.manahij.mindmap.node.MPNode node) {
        // The page is saved as it stands in the model, and the tab line is redrawn.
        if (currentPageObject(false) != null) {
            savePage(currentPageObject(false));
        }
        showPageTabs();
    }

    @Override
    public void onRearrangePage(app.calronia.manahij.mindmap.node.MPNode node) {
        onMoveNode(node);
    }

    @Override
    public void onNodeDelete(app.calronia.manahij.mindmap.node.MPNode node, boolean isMindmapEasyEdit) {
        onMoveNode(node);
    }

    // ---- enrichment tabs ----

    /** A tab of the page was chosen: the home tab is the PDF page, any other opens full screen. */
    @Override
    public void pageSelect(QMBTab tab, NPage parent, NPage n) {
        // selectedEnrichmentPage is set even when nothing opens.
        selectedEnrichmentPage = n;
        NPage page = currentPageObject(false);
        // The home tab (the page itself) or no tab keeps the PDF on screen.
        if (n == null || n == page) {
            return;
        }
        Intent intent = new Intent(this, TabsLandscapeActivity.class);
        // The "book" extra is the page, or the parent when the page has no data.
        intent.putExtra("book", page != null ? page : parent);
        intent.putExtra("selectedPage", n);
        startActivity(intent);
    }

    @Override
    public void CountSelected(QMBTab tab, View v, NPage parent, NPage n) {
        pageSelect(tab, parent, n);
    }

    @Override
    public void moveToLevel(View v) {
    }

    @Override
    public void loadSelectedLevel(int noOfLevel, NPage item) {
        pageSelect(null, null, item);
    }

    /** The create popup's back button: back to the menu of the tab it was opened from, as the editor does. */
    @Override
    public void getchildView() {
        // Closes the create popup, then reopens the tab menu it came from, if there was one.
        onDismissPopup();
        if (reopenTabMenu != null) {
            reopenTabMenu.run();
        }
    }

    @Override
    public void addingPageFromPopup(ArrayList<PageNumbers> chips, PopupDetails popupDetails, QMBTab tab) {
    }

    /** A tab's add-child button (item the page, parentPage the tab): the tab's menu, as the editor shows it. */
    @Override
    public void addChildren(QMBTab tab, View v, boolean isSearch, NPage item, NPage parentPage, int position) {
        onDismissPopup();
        // The menu's arguments are kept so that the create popup's back button can show this same
        // menu again.
        reopenTabMenu = () -> addChildren(tab, v, isSearch, item, parentPage, position);
        AddChildren menu = new AddChildren(this, item, parentPage);
        menu.passView(v, item, parentPage, tab, position);
        menu.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A white menu under the tab's button.
        createPopup = popuplayout.showPopupView(new Properties().withContentView(menu).withColor(getResources().getColor(R.color.color_white))
                .withGravity(GravityType.GRAVITY_BOTTOM).withActionBar(false).withDismissEnable(true), v, menu);
    }

    /** A row of a tab's menu: a child or a sibling from the create popup, or the tab renamed, deleted or saved as a template. */
    @Override
    public void childrenListener(View view, View anchor, AddChildren.AddChild addchild, NPage page, NPage tab, QMBTab qmbTab, int position) {
        // Any open popup closes before the chosen action.
        onDismissPopup();
        switch (addchild) {
            case AddChildren:
            case AddSiblingLeft:
            case AddSiblingRight:
                // The create popup places the new tab as a child or a sibling of this one.
                addHomePage(anchor, page, tab, qmbTab, addchild, position);
                break;
            case Rename: {
                android.app.Dialog dialog = new android.app.Dialog(this);
                dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.rename_tab);
                android.widget.EditText title = dialog.findViewById(R.id.rename_tab_edt);
                title.setText(tab.getTitle());
                dialog.findViewById(R.id.cancel_action).setOnClickListener(b -> dialog.dismiss());
                dialog.findViewById(R.id.rename_tab_btn).setOnClickListener(b -> {
                    // a blank name is refused and the dialog stays
                    if (!title.getText().toString().trim().isEmpty()) {
                        tab.setTitle(title.getText().toString());
                        // The tab lies inside the page's tree, so saving the page stores its new
                        // title.
                        savePage(currentPageObject(true));
                        showPageTabs();
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            }
            case Delete:
                UserFunctions.setCustomDialog(this, getString(R.string.delete_dialog_text), getString(R.string.are_you_sure_you_want_to_delete),
                        getString(R.string.yes), getString(R.string.no), 1, new app.calronia.manahij.store.utils.onCustomDismissListener() {
                            @Override
                            public void onClickPositive(String text, android.widget.EditText editText) {
                                // The tab is taken off the page's tab line, and the line is
                                // redrawn.
                                NPage pageObject = currentPageObject(true);
                                pageObject.getEnrichmentPages().remove(tab);
                                savePage(pageObject);
                                showPageTabs();
                            }

                            @Override
                            public void onClickNegative(android.widget.EditText editText) {
                            }

                            @Override
                            public void onDismiss() {
                            }
                        }, true);
                break;
            case SaveAsTemlate:
                UserFunctions.isValidateFeatures("SAVPGTPL", childStoreBook, this, this, new CheckIsAccessable() {
                    @Override
                    public void isAccess(boolean isAccess) {
                        // A template is saved only with the SAVPGTPL feature and when
                        // canSaveasTemp accepts the tab.
                        if (isAccess && canSaveasTemp(tab, null)) {
                            showSaveAsTemplateDialog(null, tab, null, page, popuplayout, null, contentlayout);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void addPage(View v, NPage item, NPage parentPage, QMBTab tab, AddChildren.AddChild addchild, int position, PopupDetails popupDetails) {
        // Dispatches on the chosen entry's type; a missing type does nothing.
        onDismissPopup();
        if (popupDetails == null || popupDetails.getType() == null) {
            return;
        }
        NPage page = currentPageObject(true);
        selectedEnrichmentPage = page;
        if ("internet".equals(popupDetails.getType()) || "youtube".equals(popupDetails.getType())) {
            // the search window makes the tab from the page found (updatingTabDetails)
            searchWindow.updatetabsWithData(addchild, popupDetails, newEnrichment(popupDetails, null, page), page,
                    "internet".equals(popupDetails.getType()), position, bookDataModel, page, tab, childStoreBook);
            searchWindow.setVisibility(View.VISIBLE);
            searchWindow.bringToFront();
            return;
        }
        if ("duplicateAsPage".equals(popupDetails.getType()) || "duplicateAsImage".equals(popupDetails.getType())) {
            // the page on screen is copied (its drawing and text as a page); duplicatePage makes the tab of it
            mupdf.generateDuplicatePage(this, addchild, position, popupDetails, true, currentPage, newEnrichment(popupDetails,
                    new page.Description(), page), page, tabScrollView.getHeight() / getResources().getDisplayMetrics().density);
            return;
        }
        if ("translate".equals(popupDetails.getType())) {
            // the page's whole text from the book's language to the other; its "add as tab" comes to onResponse
            boolean arabic = "arabic".equalsIgnoreCase(childStoreBook.getLanguage());
            // The page's text goes from the book's language to the other one: ar to en for an
            // Arabic book, en to ar otherwise.
            new app.calronia.manahij.store.utils.PopupHandler(this).showTranslationPopUpView(mupdf, this, arabic ? "ar" : "en",
                    arabic ? "en" : "ar", this, popuplayout, mupdf.getCompleteText());
            return;
        }
        if ("pageFromBook".equals(popupDetails.getType())) {
            // the pages picked from a book come back to importPageAsTab, each a tab of its page image
            new ImportPage(this, childStoreBook).showBookDialog(page, popupDetails, addchild, position, parentPage, false, false,
                    tabScrollView, null, "", null, popuplayout, tab);
            return;
        }
        if (!"blankPage".equals(popupDetails.getType())) {
            // the template list and the Google pages' link dialog, as the editor makes these tabs
            creatingTabs(this, page, addchild, position, popupDetails, childStoreBook, parentPage, String.valueOf(currentPage), null,
                    tabScrollView, searchWindow, null, tab, null, popuplayout);
            return;
        }
        // A blank page becomes a tab with an empty description.
        createTab(null, addchild, position, newEnrichment(popupDetails, new page.Description(), page), popupDetails,
                tabScrollView, subtab_Scroll, "", false);
    }

    /** A tab placed by the editors' shared parts (template, page from book, Google page) is stored with the page. */
    @Override
    public void updateJsonContent(String action, String pageNumber) {
        // Saves the page set by showPageTabs or addPage; savePage ignores a null.
        savePage(selectedEnrichmentPage);
        showPageTabs();
    }

    /** The create popup's entries whose page the reader can make and show: the mind map, OCR, calendar and maps pages are the editors'. */
    @Override
    public app.calronia.manahij.book.models.popup.Popups filterPopupList(app.calronia.manahij.book.models.popup.Popups popups) {
        popups = super.filterPopupList(popups);
        if (popups != null && popups.getCreate() != null) {
            for (ArrayList<PopupDetails> list : popups.getCreate().values()) {
                if (list != null) {
                    // Entries are dropped by type in every group of the create list.
                    list.removeIf(entry -> java.util.Arrays.asList("mindmap", "ocr", "googleCalender", "googleMaps").contains(entry.getType()));
                }
            }
        }
        return popups;
    }

    /** The tab line's "+" (and the right menu's add, a tab menu's child and siblings) opens the create popup of the page's tabs. */
    @Override
    public void addHomePage(View v, NPage item, NPage parentPage, QMBTab tab, AddChildren.AddChild addchild, int position) {
        // Home tabs have no create popup.
        if (addchild == AddChildren.AddChild.HOMETAB || addchild == AddChildren.AddChild.SUBHOMETAB) {
            return;
        }
        if (addchild == AddChildren.AddChild.ADDPAGE) {
            // The tab line's own add has no tab menu to go back to.
            reopenTabMenu = null;
        }
        UserFunctions.isValidateFeatures("CRTTAB", childStoreBook, this, this, new CheckIsAccessable() {
            @Override
            public void isAccess(boolean isAccess) {
                if (isAccess) {
                    // An Arabic interface loads popup_ar.json; any other loads popup.json.
                    boolean arabic = lorrobexApplication.getLanguage() != null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar");
                    app.calronia.manahij.book.models.popup.AllPopups allPopups = new Gson().fromJson(LorrobexApplication.loadBooksAssets(
                            BookViewActivity.this, arabic ? "popup_ar.json" : "popup.json"), app.calronia.manahij.book.models.popup.AllPopups.class);
                    onDismissPopup();
                    // A popup file that cannot be parsed gives a null list.
                    createPopupforAll(allPopups == null ? null : filterPopupList(allPopups.getPopup()), v, null, addchild, item,
                            parentPage, tab, position, popuplayout, typography, contentlayout, true);
                }
            }
        });
    }

    @Override
    public void addNewPage(View v, PopupDetails popupDetails) {
    }

    @Override
    public void getIndex(int positon) {
    }

    @Override
    public void swapItems(RecyclerView.ViewHolder holder, NPage item, List<NPage> currentTabChild, int fromPosition, int toPosition) {
        // Only top-level tabs are swapped, and only when both indices are below the tab count;
        // holder and currentTabChild are not read.
        NPage page = currentPageObject(false);
        if (page != null && page.getEnrichmentPages() != null && fromPosition < page.getEnrichmentPages().size()
                && toPosition < page.getEnrichmentPages().size()) {
            java.util.Collections.swap(page.getEnrichmentPages(), fromPosition, toPosition);
            savePage(page);
        }
    }

    /** A page made from a search (web page, duplicated PDF page) is added as a tab of the page. */
    @Override
    public void createTab(page.Description description, AddChildren.AddChild addchild, int position, NPage item,
                          PopupDetails popupDetails, TabScrollView homelineView, SubTabScrollView sublineView, String pageNumber, boolean asPage) {
        // The page and its tab list are created when missing.
        if (item == null) {
            return;
        }
        NPage page = currentPageObject(true);
        if (page.getEnrichmentPages() == null) {
            page.setEnrichmentPages(new ArrayList<>());
        }
        // from a tab's menu (position: that tab on the tab line) the new page is its child or its sibling
        ArrayList<NPage> line = page.getEnrichmentPages();
        // As a child only when position is a tab on the line; otherwise the tab falls through to
        // be appended.
        if (addchild == AddChildren.AddChild.AddChildren && position < line.size()) {
            line.get(position).getChildren().add(item);
        } else if (addchild == AddChildren.AddChild.AddSiblingLeft || addchild == AddChildren.AddChild.AddSiblingRight) {
            // Sibling index: position 2 gives 3 on the right and 2 on the left, clamped to the
            // list's size.
            line.add(Math.min(position + (addchild == AddChildren.AddChild.AddSiblingRight ? 1 : 0), line.size()), item);
        } else {
            line.add(item);
        }
        // Stored, then the tab line is redrawn.
        savePage(page);
        showPageTabs();
    }

    @Override
    public void duplicatePage(String path, AddChildren.AddChild addchild, int position, PopupDetails popupDetails, NPage item, NPage parentPage, boolean isChild) {
        // The copy moves into the book folder under the tab's id, and the tab's description points
        // at the new place.
        if (item != null) {
            // the copy is the tab's own page, <book>/<tab id>.html, where the previews and the export read it
            File copy = new File(AllConstantVariables.BOOK_DIR_PATH + childStoreBook.getbId() + "/" + item.getId() + ".html");
            new File(path).renameTo(copy);
            item.getDescription().setUrl(copy.getAbsolutePath());
            createTab(null, addchild, position, item, popupDetails, tabScrollView, subtab_Scroll, "", true);
        }
    }

    @Override
    public void updatingTabDetails(page.Description description, AddChildren.AddChild addchild, int position, NPage item,
                                   PopupDetails popupDetails, NPage parentPage, int selectedHomeIndex, String comma, boolean isChild, QMBTab tab) {
        // parentPage is the tab the search window made: it takes the chosen page and joins the tabs.
        if (parentPage == null || description == null) {
            return;
        }
        // The tab takes the page chosen in the web pane, then joins the tab line; the pane closes.
        parentPage.setDescription(description);
        createTab(description, addchild, position, parentPage, popupDetails, tabScrollView, subtab_Scroll, "", false);
        searchWindow.setVisibility(View.GONE);
    }

    // ---- popups ----

    @Override
    public void onEnrichmentAsPresentation(NPage nPage, PopupMainLayout pml) {
        pageSelect(null, currentPageObject(false), nPage);
    }

    @Override
    public void onBottomBarClick(String selectedFileType, int position) {
    }

    @Override
    public void onClickPopupView(PopUpView pv, View v) {
    }

    @Override
    public void onDismissPopup() {
        // Safe to call repeatedly: a popup already removed is cleared once.
        if (createPopup != null) {
            createPopup.remove();
            createPopup = null;
        }
    }

    // ---- subscription gate answers ----

    @Override
    public void isSubscribetoNoor() {
        // A purchase is started only for a priced book with an in-app id.
        if (getPurchaseManager() != null && childStoreBook.getStoreInappID() != null && childStoreBook.getPrice() > 0) {
            getPurchaseManager().buyClick(childStoreBook.getStoreInappID(), LorrobexApplication.getInstance().getCBUserName(), Utils.STORE_SUB, null, null);
        }
    }

    @Override
    public void isLorrobexPlus() {
        // The Plus gate shows its popup.
        Utils.showLorrobexPopup(this);
    }

    // ---- page web view (enrichment preview) callbacks: the reader does not edit cards ----

    @Override
    public void getCardObject(JSONObject notesObject) {
    }

    @Override
    public void sendPageSave(String message, boolean isAutoSave) {
    }

    @Override
    public void resetSelectedCards(boolean isFromColortext) {
    }

    @Override
    public void onResetStage(String message) {
    }

    @Override
    public void sendDeleteCard(String message) {
    }

    @Override
    public void sendInitClick(String message) {
    }

    @Override
    public void isPreviewReady(String message) {
    }

    @Override
    public void isEditorReady(String message) {
    }

    @Override
    public void sendBrowserCall(String message) {
        // Only addresses starting with "http" (which includes https) open, in the web pane's new
        // tab.
        if (message != null && message.startsWith("http")) {
            addInternetSearch(null);
            searchWindow.loadUrl(message);
        }
    }

    @Override
    public void onBackSpace() {
    }

    @Override
    public void onUndoStackEmpty(String message) {
    }

    @Override
    public void onRedoStackEmpty(String message) {
    }

    @Override
    public void stopPlayingAudio(String message) {
    }

    @Override
    public void sendLivePreviewState(String message) {
    }

    @Override
    public void sendCardObject(JSONObject message) {
    }

    @Override
    public void setCardProperties(JSONObject message) {
    }

    @Override
    public void sendCardProperties(JSONObject message) {
    }

    @Override
    public void sendBookObject(String message) {
    }

    @Override
    public void showStatusMessage(String message) {
        // An empty message shows no toast.
        if (message != null && !message.isEmpty()) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void sendAudioCard(String message) {
    }

    @Override
    public void sendLpAppInfo() {
    }

    @Override
    public void learningPathStatus(String message) {
    }

    @Override
    public void sendCardsLoadComplete(String message) {
    }

    // ---- activity ----

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode - 1 is a view index handed straight to setCurrentPage; codes of 0 or below,
        // such as RESULT_CANCELED (0) and RESULT_OK (-1), are ignored.
        if (requestCode == OUTLINE_REQUEST && resultCode > 0 && mupdf != null && mupdf.mDocView != null) {
            mupdf.setCurrentPage(resultCode - 1);
        }
    }

    @Override
    public void onBackPressed() {
        // Each press closes one layer, in this order: the web pane, the search, drawing (its
        // strokes saved first), the mind map; only then does the book close with RESULT_OK.
        if (searchWindow.getVisibility() == View.VISIBLE) {
            searchWindow.setVisibility(View.GONE);
            return;
        }
        if (searchRecyclerView.getVisibility() == View.VISIBLE) {
            closeSearchbar();
            return;
        }
        if (mupdf != null && mupdf.mDocView != null && mupdf.isDrawingMode()) {
            saveCurrentPageAnnotations();
            mupdf.setAlwaysViewMode();
            return;
        }
        if (createPopup != null && createPopup.isAttachedToWindow() && createPopup.getProperty().getContentView() instanceof app.calronia.manahij.book.views.popup.MindMapView) {
            onDismissPopup(); // the book's mind map closes before the book
            return;
        }
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Strokes are saved before the screen goes to the background.
        if (mupdf != null && mupdf.mDocView != null && mupdf.isDrawingMode()) {
            saveCurrentPageAnnotations();
        }
        // The book opens again on this page (LoadBookData reads it from the bookData document).
        if (bookDataModel != null && pageCount > 0) {
            // Here the bookData document's id is passed, whereas onPageChanged passes the shelf
            // book's document id.
            couchbaseMain.updateBookLastOpenPage(bookDataModel.getid(), String.valueOf(currentPage), pageCount);
        }
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mupdf != null && mupdf.mDocView != null) {
            // The page views are laid out again for the new size.
            mupdf.mDocView.resetupChildren();
        }
    }

    @Override
    protected void onDestroy() {
        if (mupdf != null) {
            // The search is stopped and the page freed before the views go away.
            mupdf.cancelSearch();
            mupdf.stopHandler();
            mupdf.destroyPage();
        }
        if (searchWindow != null) {
            searchWindow.makeonDestroy();
        }
        // Cleared only when it still points at this reader.
        if (fa == this) {
            fa = null;
        }
        super.onDestroy();
    }
}
