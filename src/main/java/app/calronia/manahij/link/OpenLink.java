/*
 * Builds the small card shown inside a popup for a link to another publication, page or
 * enrichment, and decides whether its single button opens the target or starts downloading the
 * linked book. init reads only the first Link in the LinkData and looks the target book up in the
 * Couchbase book documents and on disk. From that it fills the title, thumbnail, type badge and
 * button, and attaches to any download already tracked in the application's map. The button's text
 * carries the state: onClick starts a download through the host when it reads the book_download
 * string, and otherwise asks the host to open the link. The hosting Context is cast to
 * GotoLinkClicked and, when a download is cancelled, to LorrobexActivity.
 */
package app.calronia.manahij.link;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.text.BidiFormatter;
import androidx.core.text.TextDirectionHeuristicsCompat;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.LorrobexActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.PopupListener;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.link.interfaces.GotoLinkClicked;
import app.calronia.manahij.store.CircleProgressBar;
import app.calronia.manahij.store.DownloadStatusCustomView;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.PopupHandler;
import app.calronia.manahij.store.utils.RefreshDataWhenCancel;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.ContentData;

import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;

import java.io.File;

import page.BookDataModel;
import page.Link;
import page.LinkData;
import page.NPage;
import page.ShelfTypes;

/**
 * Only the two constructors taking a PopupMainLayout call init; the AttributeSet constructors
 * inflate nothing and leave every view field unset.
 */
public class OpenLink extends RelativeLayout implements IpopupDismissListener, PopupListener, View.OnClickListener {

    Button goToLink;
    LorrobexRobotoMedium bookTitle, enrichmentTitle, pageTitle;
    RelativeLayout isBookDownloaded;
    TextView bookType;
    ImageView bookImage;
    LayoutInflater mInflater;
    View rootLayout;
    /**
     * Set by init from the book documents and the files on disk; when true the button reads
     * book_download, which onClick then treats as a download request.
     */
    boolean isNeedToDownloadBook = false;
    GotoLinkClicked gotoLinkClicked;
    DocumentBook currentBook;
    CouchbaseMain couchBase;
    CircleProgressBar circular_Progress_at_Shelf;
    DownloadStatusCustomView download_status_view;
    LorrobexApplication lorrobexApplication;
    /**
     * Popup handed in by setPopUpView; onClick closes it after starting a download and falls back
     * to the third ancestor view when it is null.
     */
    PopUpView popup;
    PopupMainLayout popuplayout;
    DocumentBook childStoreBook;
    BookDataModel bookDataModel;
    LinkData linkData;
    /**
     * Index of the link passed back to the host with a download request; the constructor taking a
     * BookDataModel leaves it at 0.
     */
    int linkIndexPosition;
    Context context;
    BidiFormatter bidiFormatter;

    public OpenLink(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenLink(Context context, PopupMainLayout popuplayout, BookDataModel bookDataModel, DocumentBook childStoreBook, DocumentBook currentBook, LinkData linkData) {
        super(context);
        this.popuplayout = popuplayout;
        this.bookDataModel = bookDataModel;
        this.childStoreBook = childStoreBook;
        this.currentBook = currentBook;
        this.linkData = linkData;
        this.bidiFormatter = BidiFormatter.getInstance();
        init(context);

    }

    public OpenLink(Context context, PopupMainLayout popuplayout, LinkData linkData, int linkIndexPosition, DocumentBook childStoreBook) {
        super(context);
        this.context = context;
        this.popuplayout = popuplayout;
        this.linkData = linkData;
        this.linkIndexPosition = linkIndexPosition;
        this.childStoreBook = childStoreBook;
        this.bidiFormatter = BidiFormatter.getInstance();
        init(context);
    }

    public OpenLink(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OpenLink(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void init(Context context) {
        this.context = context;
        // The cast throws ClassCastException unless the hosting Context implements
        // GotoLinkClicked.
        gotoLinkClicked = (GotoLinkClicked) context;
        lorrobexApplication = LorrobexApplication.getInstance();

        mInflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this view, so rootLayout is the card itself and
        // the later setLayoutParams sizes it.
        rootLayout = mInflater.inflate(R.layout.open_link_layout, this, true);
        this.setClickable(true);

        goToLink = (Button) rootLayout.findViewById(R.id.goto_link);
        bookTitle = (LorrobexRobotoMedium) rootLayout.findViewById(R.id.book_title);
        bookImage = (ImageView) rootLayout.findViewById(R.id.book_image);
        bookType = (TextView) rootLayout.findViewById(R.id.book_type);
        pageTitle = (LorrobexRobotoMedium) rootLayout.findViewById(R.id.page_title);
        enrichmentTitle = (LorrobexRobotoMedium) rootLayout.findViewById(R.id.enrichment_title);
        couchBase = CouchbaseMain.getInstance(context);
        download_status_view = (DownloadStatusCustomView) rootLayout.findViewById(R.id.download_status_view);
        isBookDownloaded = (RelativeLayout) rootLayout.findViewById(R.id.isBookDownloaded);

        download_status_view.setVisibility(GONE);


        // the book has to be downloaded if the database has no document for the linked book
        if (couchBase != null && linkData != null) {
            // First pass: no document for the first link's publishId means the book is not on the
            // device. This result picks the title format below, and the check further down may
            // replace it.
            if (linkData.getPublishId() != null && linkData.getLink() != null && linkData.getLink().size() > 0) {
                DocumentBook currentBook;
                String bId = couchBase.generateBookDocId("book", linkData.getLink().get(0).getLink_publishId());
                currentBook = couchBase.getAllBooksDocument().get(bId);
                if (currentBook == null) {
                    isNeedToDownloadBook = true;
                } else {
                    isNeedToDownloadBook = false;
                }
            }
        }

        // Everything below uses only the first Link; with no links the card keeps its layout
        // defaults and gets only its size and click listener.
        if (linkData.getLink() != null && linkData.getLink().size() > 0) {
            Link link = linkData.getLink().get(0);
            // Title cases in order. With a download needed it is "page of publication". Otherwise
            // the publication name is dropped when the link points back into childStoreBook. A
            // link with no page title only fills pageTitle with "Page " and the page id. Example:
            // page "Unit 2" of "Physics", not on the device, gives "Unit 2 of Physics".
            if (link != null && link.getLink_publishTitle() != null && link.getLink_publishTitle().length() > 0 && isNeedToDownloadBook) {
                bookTitle.setText(bidiFormatter.unicodeWrap(link.getLink_pageTitle(), TextDirectionHeuristicsCompat.LTR) + " of " + bidiFormatter.unicodeWrap(link.getLink_publishTitle(), TextDirectionHeuristicsCompat.LTR));
            } else if (link != null && link.getLink_pageTitle() != null && link.getLink_pageTitle().length() > 0) {
                if (childStoreBook != null && childStoreBook.getbId().equalsIgnoreCase(link.getLink_publishId())) {
                    bookTitle.setText(bidiFormatter.unicodeWrap(link.getLink_pageTitle(), TextDirectionHeuristicsCompat.LTR));
                } else {
                    bookTitle.setText(bidiFormatter.unicodeWrap(link.getLink_pageTitle(), TextDirectionHeuristicsCompat.LTR) + " of " + bidiFormatter.unicodeWrap(link.getLink_publishTitle(), TextDirectionHeuristicsCompat.LTR));
                }
            } else if (link != null && link.getLink_pageId() != null && link.getLink_pageId().length() > 0) {
                pageTitle.setText("Page "+bidiFormatter.unicodeWrap(link.getLink_pageId(), TextDirectionHeuristicsCompat.LTR));
            }
            // An enrichment title replaces any title set above with "enrichment of page", drops
            // the button text to 10sp and adds the enrichment word to the hint.
            if (link != null && link.getLink_enrichmentTitle() != null && link.getLink_enrichmentTitle().length() > 0) {
                goToLink.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
                bookTitle.setText(bidiFormatter.unicodeWrap(link.getLink_enrichmentTitle(), TextDirectionHeuristicsCompat.LTR) + " of " + bidiFormatter.unicodeWrap(link.getLink_pageTitle(), TextDirectionHeuristicsCompat.LTR));
                goToLink.setHint(context.getResources().getString(R.string.goto_link) + " " + context.getResources().getString(R.string.enrichment_word));

            } else if (link != null && link.getLink_publishId() != null && linkData != null && linkData.getPublishId() != null && link.getLink_publishId().equalsIgnoreCase(linkData.getPublishId())) {
                goToLink.setHint(context.getResources().getString(R.string.goto_link) + " " + context.getResources().getString(R.string.page));
            } else {
                if (link.getLink_type() == 1) {
                    goToLink.setHint(context.getResources().getString(R.string.goto_link) + " " + context.getResources().getString(R.string.ele));
                } else {
                    goToLink.setHint(context.getResources().getString(R.string.goto_link) + " " + context.getResources().getString(R.string.ebe));
                }
            }
            // Length is counted after the bidi wrapping, so any direction marks count too: 21
            // characters or more gives 13sp, 20 or fewer gives 15sp.
            if (bookTitle.getText().length() > 20){
                bookTitle.setTextSize(13);
            } else {
                bookTitle.setTextSize(15);
            }
            // When the book is not on the device, the thumbnail comes from the link's own
            // publishThumb URL. When it is, the cover file under TARGET_BASE_DIR_PATH is used if
            // it exists and coverPage is not a URL, else the server thumb URL. default_store shows
            // while loading and on error.
            if (isNeedToDownloadBook) {
                if (linkData.getLink().get(0) != null) {
                    Glide.with(context).load(linkData.getLink().get(0).getLink_publishThumb().trim()).placeholder(R.drawable.default_store).error(R.drawable.default_store).into(bookImage);
                }
            } else {
                // Any exception from childStoreBook or the path check leaves bookImage as the
                // layout set it.
                try {
                    String imageSource = "";
                    String thumbUrl = childStoreBook.getCoverPage();
                    if (new File(AllConstantVariables.TARGET_BASE_DIR_PATH + childStoreBook.getCoverPage()).exists() && !thumbUrl.startsWith("http")) {
                        imageSource = AllConstantVariables.TARGET_BASE_DIR_PATH + childStoreBook.getCoverPage();
                    } else {
                        imageSource = childStoreBook.getServerThumbUrl();
                    }
                    Glide.with(context).load(imageSource.trim()).placeholder(R.drawable.default_store).error(R.drawable.default_store).into(bookImage);
                } catch (Exception e) {
                }
            }
            // Second pass, run only when linkData has a publishId: a document alone is not enough,
            // and the book folder must also hold the PDF or the HTML entry file. Each name is
            // tried capitalised first, then lower case. Example: a folder with only index.html
            // misses Index.html, falls back to index.html, finds it, and needs no download.
            if (couchBase != null && linkData != null && linkData.getPublishId() != null) {
                DocumentBook currentBook;
                String bId = couchBase.generateBookDocId("book", link.getLink_publishId());

                currentBook = couchBase.getAllBooksDocument().get(bId);
                if (currentBook != null) {
                    String fileName = "Pdf.pdf";
                    String htmlFileName = "Index.html";
                    String filePath = AllConstantVariables.BOOK_DIR_PATH + currentBook.getbId() + "/" + fileName;
                    String htmlFilePath = AllConstantVariables.BOOK_DIR_PATH + currentBook.getbId() + "/" + htmlFileName;
                    String filePath1 = AllConstantVariables.BOOK_DIR_PATH + currentBook.getbId() + "/" + "pdf.pdf";
                    String htmlPath = AllConstantVariables.BOOK_DIR_PATH + currentBook.getbId() + "/" + "index.html";
                    if (!(new File(filePath).exists())) {
                        filePath = filePath1;
                    }

                    if (!(new File(htmlFilePath).exists())) {
                        htmlFilePath = htmlPath;
                    }

                    File pdfFile = new File(filePath);
                    File htmlFile = new File(htmlFilePath);
                    if (pdfFile.exists() || htmlFile.exists()) {
                        isNeedToDownloadBook = false;
                    } else {
                        isNeedToDownloadBook = true;
                    }
                } else {
                    isNeedToDownloadBook = true;
                }

            }

            // The book_download text is what onClick checks, so setting it here is what turns the
            // button into a download trigger.
            if (isNeedToDownloadBook) {
                goToLink.setText(context.getResources().getString(R.string.book_download));
                isBookDownloaded.setVisibility(VISIBLE);
            } else {
                isBookDownloaded.setVisibility(GONE);
            }

            // Cancels the linked book's download when the clicked view's tag equals its publishId.
            // The view is disabled while the cancel runs, and a "requesting" status also counts as
            // downloading for the cancel call.
            OnClickListener downloadCancelListener = new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Link link = linkData.getLink().get(0);
                    String tagId = v.getTag().toString();
                    if (tagId.equalsIgnoreCase(link.getLink_publishId())) {
                        boolean isDownloading = false, isDownloadClicked = false;
                        v.setEnabled(false);
                        ContentData contentData = lorrobexApplication.map.get(link.getLink_publishId());
                        if (contentData != null) {
                            if (contentData.getIsDownloading().equalsIgnoreCase("downloading") || contentData.getIsDownloading().equalsIgnoreCase("requesting") || contentData.getIsDownloading().equalsIgnoreCase("processing")) {
                                isDownloading = true;
                            }
                        }

                        String bId;
                        // An explicit book document id on the link wins; otherwise one is
                        // generated from the publishId.
                        if (link.getLink_bookDocumentId() == null || link.getLink_bookDocumentId().trim().isEmpty()) {
                            bId = couchBase.generateDocId("book", link.getLink_publishId());
                        } else {
                            bId = link.getLink_bookDocumentId();
                        }

                        DocumentBook documentBook = couchBase.parseBookIDs(bId, "");
                        // isDownloadClicked is always false here. On refresh the button returns to
                        // the book_download text, so a later click starts a fresh download, and
                        // the status view is hidden.
                        UserFunctions.cancelBookDownload(couchBase, isDownloadClicked, documentBook, (LorrobexActivity) context, new RefreshDataWhenCancel() {
                            @Override
                            public void refreshData() {
                                goToLink.setText(context.getResources().getString(R.string.book_download));
                                v.setEnabled(true);
                                v.setVisibility(GONE);
                            }
                        }, v, isDownloading, download_status_view);
                    }
                }
            };


            // A map entry means a download for this book is queued or running. The cancel listener
            // goes on the status view and on the shared download task, and the button is disabled
            // and tinted popup_border so it cannot start a second one.
            if (lorrobexApplication.map.get(link.getLink_publishId()) != null) {
                ContentData contentData = lorrobexApplication.map.get(link.getLink_publishId());

                download_status_view.setOnClickListener(downloadCancelListener);
                PRDownloadBooksTaskNewUI downloadBookTask = PRDownloadBooksTaskNewUI.getInstance();
                downloadBookTask.setCancelListener(downloadCancelListener);

                // Any status other than downloading or processing, such as requesting, shows
                // waiting with the status view hidden. Only an active download gets the progress
                // view, tagged with the publishId that the cancel listener compares.
                if (!contentData.getIsDownloading().equalsIgnoreCase("downloading") && !contentData.getIsDownloading().equalsIgnoreCase("processing")) {
                    download_status_view.setVisibility(GONE);
                    isBookDownloaded.setVisibility(VISIBLE);
                    goToLink.setText(context.getResources().getString(R.string.waiting));
                } else {
                    goToLink.setText(context.getResources().getString(R.string.downloading));
                    downloadBookTask.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.LINK);
                    download_status_view.setTag(link.getLink_publishId());
                    downloadBookTask.setStatusRelativeLayout(download_status_view);
                    download_status_view.setVisibility(VISIBLE);
                    isBookDownloaded.setVisibility(GONE);
                }
                goToLink.setEnabled(false);
                goToLink.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.popup_border)));
            }

            // The badge reads ELE for link type 1 and EBE otherwise; an IMPORTS child book gets
            // the orange background.
            String bookTypeName = "EBE";
            if (link != null && link.getLink_type() == 1) {
                bookTypeName = "ELE";

            }
            bookType.setText(bookTypeName);
            if (childStoreBook != null && childStoreBook.getBookCategory() == ShelfTypes.IMPORTS) {
                bookType.setBackground(context.getResources().getDrawable(R.drawable.booktype_orange_bg));
            }
        }

        // Card size as a fraction of the screen. Example: phone 1080x1920 gives 540x417 (1920/4.6
        // = 417.39, truncated). Tablet landscape 2560x1600 gives 640x533. Tablet portrait
        // 1600x2560 gives 571x533.
        int orientation = getContext().getResources().getConfiguration().orientation;
        if (Utils.isTablet(getContext())) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(PopupHandler.getScreenWidth() / 4, PopupHandler.getScreenHeight() / 3));

            } else {
                rootLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) (PopupHandler.getScreenWidth() / 2.8), (int) (PopupHandler.getScreenHeight() / 4.8)));
            }
        } else {
            rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(PopupHandler.getScreenWidth() / 2, (int) (PopupHandler.getScreenHeight() / 4.6)));
        }


        // One handler serves every branch above and reads the button's final text at click time.
        goToLink.setOnClickListener(this);
    }

    /**
     * Removes the popup that reports its dismissal; a null one is ignored.
     */
    @Override
    public void onDismiss(PopUpView popUpview) {
        if (popUpview != null) {
            popUpview.remove();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goto_link) {
            // The text comparison is the download-state check; any other text falls through to
            // opening the link with childStoreBook.
            if (goToLink != null && goToLink.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.book_download))) {
                // Without a network the click changes nothing and the card stays open.
                if (Utils.isNetworkAvailable(context, true)) {
                    // An empty map means no other download is pending, so this one shows as
                    // downloading at once; otherwise it reads waiting behind the others.
                    if (lorrobexApplication.map.isEmpty()) {
                        goToLink.setText(context.getResources().getString(R.string.downloading));
                        download_status_view.setVisibility(VISIBLE);
                        isBookDownloaded.setVisibility(GONE);
                    } else {
                        goToLink.setText(context.getResources().getString(R.string.waiting));
                    }
                    goToLink.setEnabled(false);
                    goToLink.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.popup_border)));
                    // The host starts the download and is given the status view to drive; the
                    // button stays disabled until the card is rebuilt.
                    gotoLinkClicked.onLinkBookDownloadClicked(linkData, linkIndexPosition, download_status_view);
                    // The popup handed on by setPopUpView closes; without one it is assumed to be
                    // three parents up.
                    if (popup != null) {
                        popup.remove();
                    } else if (getParent().getParent().getParent() != null) {
                        ((PopUpView) (getParent().getParent().getParent())).remove();
                    }
                }
            } else
                gotoLinkClicked.gotoLinkClicked(childStoreBook);
        }
    }

    /**
     * Lets onClick close this popup directly instead of looking three levels up the view tree.
     */
    public void setPopUpView(PopUpView popup) {
        this.popup = popup;
    }

    /**
     * The PopupListener callbacks have no effect on this card; only onDismiss acts on a popup.
     */
    @Override
    public void onClickPopupView(PopUpView popUpView, View v) {

    }

    @Override
    public void onDismissPopup() {

    }

    @Override
    public void onEnrichmentAsPresentation(NPage npage, PopupMainLayout popupLayout) {

    }

    @Override
    public void onBottomBarClick(String button, int position) {

    }
}
