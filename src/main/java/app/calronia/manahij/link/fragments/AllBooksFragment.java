/*
 * Shows a grid of the user's other downloaded, purchased PDF books so that one of their pages can
 * be picked as a link target, and passes the chosen page to the host BookViewActivity. The first
 * setBookData call starts GetPurchasedBooks. That task reads book documents through the Couchbase
 * manager, filters them into `books`, and then builds the adapter along with its OnBookClick
 * callback. Tapping a book runs GetIndividualPages, which loads that book's pages into `allPages`
 * and switches the adapter into page mode. The back bar switches the adapter back to book mode.
 * Each new page load cancels the one before it, so only one GetIndividualPages result is applied
 * at a time.
 */
package app.calronia.manahij.link.fragments;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.Book;
import app.calronia.manahij.book.views.PageNumbers;
import app.calronia.manahij.book.views.popup.ApiCallBackListener;
import app.calronia.manahij.book.views.popup.GenerateThumbNails;
import app.calronia.manahij.link.adapters.AllBooksRecyclerAdapter;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import page.BookDataModel;
import page.BookDownloadStatus;
import page.CreationsType;
import page.Link;
import page.LinkData;
import page.NPage;
import page.ShelfTypes;

public class AllBooksFragment  extends Fragment implements View.OnClickListener {

    /**
     * Defaults to 3 columns; initializeRecyclerView only changes this when the orientation check
     * returns 1.
     */
    int spanCount=3;
    RecyclerView allBooksRecyclerView;
    AllBooksRecyclerAdapter allBooksRecyclerAdapter;
    BookDataModel bookData;
    LinkData linkData;
    boolean isNewLink;
    /**
     * The running page-loading task is kept here so that a newer book tap or the back bar can
     * cancel it.
     */
    GetIndividualPages getIndividualPages;
    GetPurchasedBooks getPurchasedBooks;
    RelativeLayout backLayout;
    LorrobexRobotoRegular bookTitle;
    int count=0;
    DocumentBook documentBook;
    /**
     * Stays 0 until the first setBookData call and is then set to 1, so the purchased-books load
     * starts once per fragment instance.
     */
    int flag=0;
    /**
     * Assigned in the GetPurchasedBooks constructor, so it is null until the first load starts;
     * updateBookDataModel and getShelfData depend on it.
     */
    CouchbaseMain manager;
    /**
     * Holds the book document id of the book whose pages are shown; it is sent to onLinkAdded when
     * a page is tapped.
     */
    String selectedPublishId;
    LorrobexRobotoMedium noBooksFound;
    ProgressBar progressBar;
    /**
     * Holds the pages of the open book; GetIndividualPages replaces the list with its own result.
     */
    ArrayList<PageNumbers> allPages = new ArrayList<>();
    ArrayList<Book> books = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_books_fragment_layout, container, false);
        // setBookData can overwrite the model taken from the "book" argument here.
        if(getArguments()!=null && getArguments().getSerializable("book")!=null){
            bookData = (BookDataModel)getArguments().getSerializable("book");
        }
        // The grid gets only its layout manager here; an adapter is attached only after the
        // purchased books have loaded.
        initializeRecyclerView(view);
        init(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    /**
     * Cancels any load still in flight and clears `books` before a new task fills it again, so
     * results do not pile onto an earlier list.
     */
    public void getAllPdfBoooks(){
        if(getPurchasedBooks != null){
            getPurchasedBooks.cancel(true);
            getPurchasedBooks = null;
            if(books != null)
                books.clear();
        }
        getPurchasedBooks = new GetPurchasedBooks();
        getPurchasedBooks.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void init(View view) {
        bookTitle = view.findViewById(R.id.book_name);
        backLayout = view.findViewById(R.id.back_root_layout);
        noBooksFound = view.findViewById(R.id.nobooksfound);
        progressBar = view.findViewById(R.id.progress_bar);
        backLayout.setOnClickListener(this);
    }

    private void initializeRecyclerView(View view) {
        allBooksRecyclerView = view.findViewById(R.id.all_books_recycler_view);
        if(allBooksRecyclerView != null) {
            // Inside this branch, `&&` binds tighter than `||`, so any non-tablet gets 2 columns,
            // as does a device 1500 to 1600 wide with density 3.0. Every other device gets 3
            // columns.
            if (Utils.getScreenOrientation(getActivity()) == 1) {
                if(Utils.getScreenWidth(getContext()) >= 1500 && Utils.getScreenWidth(getContext()) <= 1600 && getContext().getResources().getDisplayMetrics().density == 3.0f || !Utils.isTablet(getContext())) {
                    spanCount = 2;
                } else {
                    spanCount = 3;
                }
            }
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
            allBooksRecyclerView.setLayoutManager(layoutManager);
            allBooksRecyclerView.setHasFixedSize(true);
        }
    }

    public BookDataModel getBookData() {
        return bookData;
    }

    /**
     * Later calls update the stored models but do not reload the list, because `flag` is already
     * 1.
     */
    public void setBookData(BookDataModel bookData, LinkData linkData, boolean isNewLink, DocumentBook documentBook) {
        this.bookData = bookData;
        this.linkData = linkData;
        this.documentBook = documentBook;
        if(flag ==0) {
            flag = 1;
            getAllPdfBoooks();
        }
    }

    /**
     * The adapter calls back through this interface for a tap on a book cell or on a page cell.
     */
    public interface OnBookClick {
        void onBookClicked(Book bookData, int possition);
        void onPageClicked(PageNumbers pageNumber, String pdfImageStoragePath);
    }

    @Override
    public void onClick(View v) {
        // The back bar leaves page mode: it hides the bar and the spinner, cancels any page load,
        // clears the pages and shows the book grid again.
        if(v.getId() == R.id.back_root_layout){
            backLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            if (getIndividualPages != null) {
                getIndividualPages.cancel(true);
                getIndividualPages = null;
                if (allPages != null)
                    allPages.clear();
            }
            // Thumbnails for the current book are generated only when its id is non-empty and its
            // folder is missing; for bId "42" the folder checked is BOOK_DIR_PATH +
            // "42/thumbnails/".
            if (documentBook != null && documentBook.getbId() != null && documentBook.getbId().length() > 0 && !new File(AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/thumbnails/").exists()){
                generateThumbnails();
            }
            allBooksRecyclerAdapter.showPages(false, null);
            allBooksRecyclerAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Loads the page list of one book off the main thread and then shows it in the grid.
     */
    private class GetIndividualPages extends AsyncTask<Void, Void, Void> {
        Book book;
        int position;
        ArrayList<PageNumbers> pages;

        public GetIndividualPages(Book book, int position) {
            this.book=book;
            this.position=position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Builds the data model from the database the first time only and stores it on the
            // Book, so later opens of the same book skip the read.
            if(book.getDataModel()==null){
                book.setDataModel(updateBookDataModel(book.getBook().getBookDataDocId(),book.getBook()));
            }
            pages = Utils.getAllStoreBookPages(book.getDataModel(), getContext(), book.getPageCount());
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if (pages != null) {
                // The result is applied only when this task was not cancelled by a later tap or by
                // the back bar.
                if(!isCancelled()) {
                    allPages = pages;
                    progressBar.setVisibility(View.GONE);
                    selectedPublishId = book.getDataModel().getBookDocId();
                    allBooksRecyclerAdapter.showPages(true, allPages);
                    // The adapter can still be unattached when pages were opened from the
                    // preselected-link path in GetPurchasedBooks, which breaks out before calling
                    // setAdapter.
                    if (allBooksRecyclerView.getAdapter() == null)
                        allBooksRecyclerView.setAdapter(allBooksRecyclerAdapter);
                    else
                        allBooksRecyclerAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Renders thumbnails from BOOK_DIR_PATH + bId + "/Pdf.pdf" on the thread pool. Each success
     * delivers an int position, and only that grid item is refreshed. Failures and bitmaps are
     * ignored.
     */
    public void generateThumbnails() {
        GenerateThumbNails generateThumbNails = new GenerateThumbNails(getContext());
        generateThumbNails.setfromGrid(true);
        String pdfPath = AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/" + "Pdf.pdf";
        GenerateThumbNails.ThumbnailImages convertPdfToImage = generateThumbNails.new ThumbnailImages(pdfPath, documentBook, 0, new ApiCallBackListener() {
            @Override
            public void onSuccess(Object item) {
                if (allBooksRecyclerView != null && allBooksRecyclerView.getAdapter() != null) {
                    allBooksRecyclerView.getAdapter().notifyItemChanged((int) item);
                }
            }

            @Override
            public void onFailure(Exception message) {

            }

            @Override
            public void setBitmap(Bitmap bitmap, String imagePath) {

            }
        }, false);
        convertPdfToImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Opens a book's pages the same way a tap does, but can run before an adapter is attached. The
     * adapter enters page mode with the current list before the old task is cancelled and the list
     * is cleared.
     */
    private void showPagesInList(Book book, int pageIndex) {
        backLayout.setVisibility(View.VISIBLE);
        bookTitle.setText(book.getBookName());
        if (getIndividualPages != null) {
            getIndividualPages.cancel(true);
            getIndividualPages = null;
            if (allPages != null)
                allPages.clear();
        }
        allBooksRecyclerAdapter.showPages(true, allPages);
        getIndividualPages = new GetIndividualPages(book, pageIndex);
        getIndividualPages.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Adds to `books` only those entries whose status check passes and whose download status is
     * EXTRACT_SUCESS. An exception stops the loop, so `books` keeps whatever was added up to that
     * point.
     */
    private void getShelfData(ArrayList<DocumentBook> purchaseDocument) {
        try {
            for (DocumentBook book : purchaseDocument) {
                if (UserFunctions.getBookStatus(book)) {
                    // Download status is read using the document's cDoucmentId under the
                    // "bookStatus" key.
                    if (manager.getBookDownLoadStatus(book.getcDoucmentId(), "bookStatus") == BookDownloadStatus.EXTRACT_SUCESS) {
                        getBooksFromDoc(book);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getBooksFromDoc(DocumentBook book) {
        // Non-PDF books are skipped, and a null book type also counts as non-PDF.
        if (book.getBookType() != null && book.getBookType() == CreationsType.PDF) {
            Book bookItem = getBooks(book);
            books.add(bookItem);
            Log.e("getBooksFromDoc", "getBooksFromDoc: "+books.size() );
        }
    }

    /**
     * Copies the display fields into a Book without a data model; GetIndividualPages builds that
     * model only when the book is opened.
     */
    private Book getBooks(DocumentBook book) {
        Book bookItem = new Book();
        String imageUrl = book.getCoverPage();
        // A local cover path under TARGET_BASE_DIR_PATH is used only when that file exists and the
        // cover value does not start with "http"; otherwise the server thumbnail URL is used.
        String thumUrl = (new File(AllConstantVariables.TARGET_BASE_DIR_PATH + book.getCoverPage()).exists() && !imageUrl.startsWith("http")) ? AllConstantVariables.TARGET_BASE_DIR_PATH + book.getCoverPage() : book.getServerThumbUrl();
        bookItem.setBookId(book.getbId());
        bookItem.setDownloadURL(book.getDownloadUrl());
        bookItem.setBookName(book.getTitle());
        bookItem.setPageCount(book.getPageCount());
        bookItem.setBook(book);
        bookItem.setImageUrl(thumUrl);
        return bookItem;
    }

    /**
     * Does the same as getBooks but also builds the data model right away. On an exception it
     * returns the Book with whichever fields were set before the failure.
     */
    private Book getBook2(DocumentBook book) {
        Book bookItem = new Book();
        try {
            String imageUrl = book.getCoverPage();
            String thumUrl = (new File(AllConstantVariables.TARGET_BASE_DIR_PATH + book.getCoverPage()).exists() && !imageUrl.startsWith("http")) ? AllConstantVariables.TARGET_BASE_DIR_PATH + book.getCoverPage() : book.getServerThumbUrl();
            bookItem.setImageUrl(thumUrl);
            bookItem.setBookId(book.getbId());
            bookItem.setDownloadURL(book.getDownloadUrl());
            bookItem.setBookName(book.getTitle());
            bookItem.setPageCount(book.getPageCount());
            bookItem.setBook(book);
            bookItem.setDataModel(updateBookDataModel(book.getBookDataDocId(), book));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookItem;
    }

    /**
     * Builds a BookDataModel from the store document's fields, then fills its pages from the
     * matching database document. A blank or whitespace-only id becomes user + "." + bId +
     * ".bookData"; for user "u1" and bId "42" that gives "u1.42.bookData".
     */
    private BookDataModel updateBookDataModel(String bookDocID, DocumentBook mDocumentBook){
        if(bookDocID.trim().isEmpty()){
            bookDocID = manager.getUser() + "." + mDocumentBook.getbId() + ".bookData";
        }
        Document document = manager.getmDatabase().getDocument(bookDocID);
        // The author goes into three parameter slots, and the page map starts out empty.
        BookDataModel bookDataModel = new BookDataModel(mDocumentBook.getTitle(), mDocumentBook.getStoreId(), mDocumentBook.getbId(), "", mDocumentBook.getPageCount(),
                "english", mDocumentBook.getAuthor(), mDocumentBook.getAuthor(), mDocumentBook.getAuthor(), new HashMap<String, NPage>(), "0");
        bookDataModel.setType("bookData");
        bookDataModel.setBookType(mDocumentBook.getBookType());
        bookDataModel.setCategoryType(mDocumentBook.getBookCategory());
        // With no database document, the model keeps its empty page map.
        if(document != null){
            Map<String, Object> documentProperties = document.toMap();
            ArrayList<String> allKeys = new ArrayList<>(documentProperties.keySet());
            // "pages" lists the page keys. Each top-level key found in that list is turned from a
            // map into JSON and then into an NPage through Gson, and keys that are not listed are
            // ignored.
            ArrayList<String> pages = (ArrayList<String>) documentProperties.get("pages");
            if (pages != null)
                bookDataModel.setPagesArray(pages);
            else
                bookDataModel.setPagesArray(new ArrayList<>());
            for (String theKey : allKeys) {

                if (bookDataModel.getPagesArray().contains(theKey)) {
                    Gson gson = new Gson();
                    Object objectFromMap = documentProperties.get(theKey);
                    JsonElement jsonElement = gson.toJsonTree((Map<String, Object>) objectFromMap);
                    String json = jsonElement.toString();
                    NPage statusObject = gson.fromJson(json, NPage.class);
                    bookDataModel.getPagesMap().put("" + theKey, statusObject);
                }
            }
        }
        return bookDataModel;
    }

    /**
     * Builds a placeholder model with a fixed page count of 3 and no pages.
     */
    private BookDataModel createDummyBookDetails(DocumentBook mDocumentBook) {
        BookDataModel bookDataModel = new BookDataModel(mDocumentBook.getTitle(), mDocumentBook.getStoreId(), mDocumentBook.getbId(), "", 3,
                "english", mDocumentBook.getAuthor(), mDocumentBook.getAuthor(), mDocumentBook.getAuthor(), new HashMap<String, NPage>(), "0");
        bookDataModel.setType("bookData");
        bookDataModel.setBookType(mDocumentBook.getBookType());
        bookDataModel.setCategoryType(mDocumentBook.getBookCategory());
        return bookDataModel;

    }

    /**
     * Gathers the user's purchased PDF books other than the current one and shows them in the
     * grid.
     */
    private class GetPurchasedBooks extends AsyncTask<Void, Void, Void> {

        public GetPurchasedBooks() {
            // Runs on the calling thread before the task starts, so `manager` is set by the time
            // doInBackground uses it.
            manager = CouchbaseMain.getInstance(getContext());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Log.e("doInBackground", "doInBackground");
            Log.e("AllBooksFragment", "doInBackground: " + voids);
            try {
                ArrayList<DocumentBook> purchaseDocument = new ArrayList<DocumentBook>();
                if(manager!=null && manager.getAllBooksDocument()!=null){
                for (String id : manager.getAllBooksDocument().keySet()) {
                    DocumentBook book = manager.getAllBooksDocument().get(id);
                    // The book being linked from is left out so that it cannot link to itself. If
                    // documentBook is null, the exception is caught here and `books` stays empty.
                    if(!documentBook.getcDoucmentId().equals(id)){
                        // Keeps only books in the PURCHASES shelf category that are PDFs and whose
                        // status check passes.
                        if (book != null && book.getBookCategory() != null && book.getBookCategory() == ShelfTypes.PURCHASES) {
                            if (book != null && book.getBookType() != null && book.getBookType() == CreationsType.PDF) {
                                if (UserFunctions.getBookStatus(book)) {
                                    purchaseDocument.add(book);
                                }
                            }
                        }
                    }
                }}
                // getShelfData checks the status again and adds only the books that have been
                // fully extracted.
                getShelfData(purchaseDocument);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            Log.e("onPostExecute", "onPostExecute: " + books);
            if (progressBar != null && progressBar.isShown())
                progressBar.setVisibility(View.GONE);
            // An empty result shows the "no books found" view and hides the grid.
            if (books != null && !books.isEmpty()) {
                noBooksFound.setVisibility(View.GONE);
                allBooksRecyclerView.setVisibility(View.VISIBLE);
                // A new adapter is created on every load, holding the loaded books and the current
                // link data.
                allBooksRecyclerAdapter = new AllBooksRecyclerAdapter(books, getContext(), linkData, new OnBookClick() {
                    @Override
                    public void onBookClicked(Book bookData, int possition) {
                        backLayout.setVisibility(View.VISIBLE);
                        bookTitle.setText(bookData.getBookName());
                        // The adapter is put into page mode before the old task is cancelled and
                        // `allPages` is cleared, so it shows no pages until the new task
                        // completes.
                        allBooksRecyclerAdapter.showPages(true, allPages);
                        if (getIndividualPages != null) {
                            getIndividualPages.cancel(true);
                            getIndividualPages = null;
                            if (allPages != null)
                                allPages.clear();
                        }
                        getIndividualPages = new GetIndividualPages(bookData, possition);
                        getIndividualPages.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    // The tapped page is forwarded to the host together with selectedPublishId;
                    // the storage path is not passed on, and the host is cast to BookViewActivity.
                    @Override
                    public void onPageClicked(PageNumbers pageNumber, String pdfImageStoragePath) {
                        ((BookViewActivity) getActivity()).onLinkAdded(pageNumber, null, selectedPublishId, null, null);

                    }
                });
                if (allBooksRecyclerView != null) {
                    // Runs only on the first attach, when the host is a BookViewActivity and its
                    // selected link holds at least one Link. Only the first Link is used, and the
                    // host's isLinkFirstTimeVisible is cleared afterwards.
                    if (getContext() instanceof BookViewActivity && ((BookViewActivity) getContext()).selectedLink != null && ((BookViewActivity) getContext()).selectedLink.getLink() != null && ((BookViewActivity) getContext()).selectedLink.getLink().size() > 0 && allBooksRecyclerView.getAdapter() == null) {
                        Link link = (((BookViewActivity) getContext()).selectedLink.getLink().get(0));
                        // Each non-matching book before the match sets the adapter again. When a
                        // book's bId matches the link's publish id, ignoring case, its pages open
                        // and the loop stops. If the first book matches, attaching the adapter is
                        // left to GetIndividualPages.
                        for (int i = 0; i < books.size(); i++) {
                            Book singleBook = books.get(i);
                            if (singleBook.getBook() != null && singleBook.getBook().getbId() != null && link.getLink_publishId() != null && singleBook.getBook().getbId().equalsIgnoreCase(link.getLink_publishId())) {
                                // The link's page id must be numeric, because Integer.parseInt
                                // throws on any other text.
                                showPagesInList(singleBook, Integer.parseInt(link.getLink_pageId()));
                                break;
                            } else {
                                allBooksRecyclerView.setAdapter(allBooksRecyclerAdapter);
                            }
                        }
                        ((BookViewActivity) getContext()).isLinkFirstTimeVisible = false;
                    } else
                        allBooksRecyclerView.setAdapter(allBooksRecyclerAdapter);
                }
            } else {
                noBooksFound.setVisibility(View.VISIBLE);
                allBooksRecyclerView.setVisibility(View.GONE);
            }

        }
    }
}
