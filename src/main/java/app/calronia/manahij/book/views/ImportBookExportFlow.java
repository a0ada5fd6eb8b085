/*
 * Lets the user pick one book from the local library, filtered by shelf (purchases, creations or
 * imports), then pick a single editable page of it, and hands that page with the export record to
 * ImportBookEnrichmentDownloads so the export is attached as tabs. The constructor only stores
 * inputs; showBookDialog builds the views, wires the listeners and starts CategoryBooks, which
 * filters allBooks on a background thread and installs a fresh adapter. The grid click listener
 * works in two modes switched by isBookSelected: the first click picks a book and starts
 * UpdateIndividualBookData, which reads the book's page data from Couchbase and builds the pages
 * list with image paths; later clicks toggle the single checked page. selectedBook, pages,
 * documentBooks, isBookSelected and selectedimportPages are shared between the UI callbacks and
 * the tasks' onPostExecute, so a book must be chosen and its pages loaded before the add-tabs
 * button can submit anything.
 */
package app.calronia.manahij.book.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.calronia.manahij.Inbox.ImportBookEnrichmentDownloads;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.adapter.ImportExportAdapter;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.popup.ApiCallBackListener;
import app.calronia.manahij.book.views.popup.GenerateThumbNails;
import app.calronia.manahij.book.views.popup.ImportBookEnum;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.store.CircleProgressBar;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.interfaces.DownloadListener;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import page.BookDataModel;
import page.CreationsType;
import page.NPage;
import page.ShelfTypes;

public class ImportBookExportFlow {

    Dialog addNewPageDialog;
    TextView tv_title;
    RelativeLayout bottom_layout;
    Context mContext;
    GridView mGridView;
    LorrobexTextView textClose, textBack;
    LorrobexRobotoRegular tv_add_tabs;
    CouchbaseMain couchbaseMain;
    LorrobexApplication lorrobexApplication;
    Book selectedBook;
    /**
     * Page entries for selectedBook, rebuilt as a new list on each UpdateIndividualBookData run;
     * the adapter gets the current list through updatePages, not only the one passed when it was
     * built.
     */
    ArrayList<PageNumbers> pages = new ArrayList<PageNumbers>();
    /**
     * Books of the current shelf; while isBookSelected is false a grid position indexes this list.
     */
    ArrayList<Book> documentBooks = new ArrayList<Book>();
    /**
     * Stays null until the first CategoryBooks finishes, which is why every click handler checks
     * it before use.
     */
    ImportExportAdapter mAdapter = null;
    AdapterView.OnItemClickListener gridviewItemClickLiser = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(!isBookSelected) {
                textBack.setVisibility(View.VISIBLE);
                selectedBook = documentBooks.get(position);
                tv_title.setText(mContext.getResources().getString(R.string.selectpages));
                bottom_layout.setVisibility(View.VISIBLE);
                isBookSelected = true;
                new UpdateIndividualBookData().execute();
                Toast.makeText(mContext, "isBookSelected" + isBookSelected, Toast.LENGTH_SHORT).show();
            }else  {
                Toast.makeText(mContext, "isBookSelectedelse" + isBookSelected, Toast.LENGTH_SHORT).show();
                PageNumbers pageNumbers = pages.get(position);
                if (pageNumbers.isChecked()) {
                    pageNumbers.setChecked(false);
                    selectedimportPages = null;
                } else {
                    pageNumbers.setChecked(true);
                    selectedimportPages = pageNumbers;
                    for (PageNumbers page : pages) {
                        if (page.getpageNumber() != pageNumbers.getpageNumber()) {
                            page.setChecked(false);
                        }
                    }
                }
                if(mAdapter != null){
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * All local books keyed by string; CategoryBooks only reads it, on a background thread.
     */
    HashMap<String, DocumentBook> allBooks;
    /**
     * False means the grid shows books and a click picks one; true means it shows pages of
     * selectedBook and a click toggles a page.
     */
    boolean isBookSelected;
    /**
     * The one checked page, or null; the add-tabs button refuses to proceed while this is null.
     */
    PageNumbers selectedimportPages;
    InboxImportsResponse.ExportsMin selectedDoc;
    /**
     * Passed through to ImportBookEnrichmentDownloads and also registered in the application's
     * mappingprogressNew map under its export id before the download starts.
     */
    InboxDetailResponse.ExportsByPublishId exportBook;
    CircleProgressBar circular_Progress;
    DownloadListener downloadListener;

    /**
     * Only stores references and fetches the application and Couchbase singletons; no view exists
     * until showBookDialog runs, so the listeners and tasks must not be used before it.
     */
    public ImportBookExportFlow(Context context, HashMap<String, DocumentBook> allBooks,
                                InboxImportsResponse.ExportsMin selectedDoc,
                                InboxDetailResponse.ExportsByPublishId exportBook,
                                CircleProgressBar circular_Progress, DownloadListener downloadListener) {
        this.mContext = context;
        this.lorrobexApplication = LorrobexApplication.getInstance();
        this.couchbaseMain = CouchbaseMain.getInstance(mContext);
        this.allBooks = allBooks;
        this.selectedDoc = selectedDoc;
        this.exportBook = exportBook;
        this.circular_Progress = circular_Progress;
        this.downloadListener = downloadListener;
    }

    /**
     * Builds and shows the dialog and returns it; mContext is cast to Activity here and below, so
     * the caller must pass an Activity context.
     */
    public Dialog showBookDialog(){
        addNewPageDialog = new Dialog(mContext);
        addNewPageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.semi_transparent)));
        // Android requires the no-title feature to be requested before setContentView, so this
        // call has to stay above it.
        addNewPageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addNewPageDialog.setCanceledOnTouchOutside(true);
        LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
        View view = inflater.inflate(R.layout.import_book_export_flow, null);
        addNewPageDialog.setContentView(view);
        // Phones in any orientation other than portrait get a narrow, tall window; tablets and
        // portrait phones get a wide, shorter one. For a 1920x1080 landscape phone that is
        // 1066x981; for a 1080x1920 portrait screen it is 981x1280.
        if (!Utils.isTablet(mContext) && Utils.getScreenOrientation(mContext) != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            addNewPageDialog.getWindow().setLayout((int) (Utils.getScreenWidth(mContext) / 1.8), (int) (Utils.getScreenHeight(mContext) / 1.1));
        } else {
            addNewPageDialog.getWindow().setLayout((int) (Utils.getScreenWidth(mContext) / 1.1), (int) (Utils.getScreenHeight(mContext) / 1.5));
        }
        addNewPageDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        textBack = (LorrobexTextView)addNewPageDialog.findViewById(R.id.tv_back);
        tv_add_tabs = (LorrobexRobotoRegular)addNewPageDialog.findViewById(R.id.tv_add_tabs);
        bottom_layout = (RelativeLayout)addNewPageDialog.findViewById(R.id.bottom_layout);
        // The bar holding the add-tabs button stays hidden until a book is picked; INVISIBLE keeps
        // its space in the layout.
        bottom_layout.setVisibility(View.INVISIBLE);
        textClose = (LorrobexTextView)addNewPageDialog.findViewById(R.id.tv_close);
        textBack.setVisibility(View.GONE);
        mGridView = (GridView) (addNewPageDialog.findViewById(R.id.gridView));
        tv_title = (TextView)addNewPageDialog.findViewById(R.id.tv_title);
        tv_title.setText(mContext.getResources().getString(R.string.books_library));
        // The first load always shows the purchases shelf, on the default serial executor.
        new CategoryBooks(ShelfTypes.PURCHASES).execute();

        textClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewPageDialog.dismiss();
            }
        });
        
        addNewPageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        // In book mode a click selects a book and loads its pages; in page mode it toggles one
        // page. isBookSelected is not set here, it only turns true in
        // UpdateIndividualBookData.onPostExecute, so clicks made while pages load still pick
        // books.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!isBookSelected) {
                    textBack.setVisibility(View.VISIBLE);
                    selectedBook = documentBooks.get(position);
                    tv_title.setText(mContext.getResources().getString(R.string.selectpages));
                    bottom_layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    bottom_layout.setVisibility(View.VISIBLE);
                    if(mAdapter != null){
                        mAdapter.setSelection(0,false);
                    }
                    // The thumbnails folder counts as complete when it holds at least pageCount
                    // files. For a 20-page book, 20 files load the page list at once; 12 files
                    // first start thumbnail generation and then load the list while generation
                    // runs.
                    String mApproveimagePath = AllConstantVariables.BOOK_DIR_PATH + selectedBook.getBookId() + "/thumbnails";
                    File mPath = new File(mApproveimagePath);
                    if (mPath.exists()) {
                        if (mPath.list().length >= selectedBook.getPageCount()) {
                            // Runs on the thread pool so the page list is built alongside
                            // thumbnail generation rather than queued behind it.
                            new UpdateIndividualBookData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            Toast.makeText(mContext, " generating thumbnails,please wait and add tabs for generated thumbs ", Toast.LENGTH_LONG).show();
                            // selectedBook.book.getbId() and selectedBook.getBookId() hold the
                            // same value, since getBooks copies bId into bookId.
                            String mFilePath = AllConstantVariables.BOOK_DIR_PATH + selectedBook.book.getbId() + "/Pdf.pdf";
                            generateThumbnails(mFilePath, selectedBook.book);
                            new UpdateIndividualBookData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } else {
                        Toast.makeText(mContext, " generating thumbnails,please wait and add tabs for generated thumbs ", Toast.LENGTH_LONG).show();
                        String mFilePath = AllConstantVariables.BOOK_DIR_PATH + selectedBook.book.getbId() + "/Pdf.pdf";
                        generateThumbnails(mFilePath, selectedBook.book);
                        new UpdateIndividualBookData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }else  {
                    // A position past the end of pages is ignored, e.g. a click landing before the
                    // page list has been replaced.
                    if(pages.size() > position) {
                        PageNumbers pageNumbers = pages.get(position);
                        // Single selection: checking a page unchecks every other page with a
                        // different page number. Only pages whose editable flag is 1 can be
                        // checked, but a checked page can always be unchecked.
                        if (pageNumbers.isChecked()) {
                            pageNumbers.setChecked(false);
                            selectedimportPages = null;
                        } else {
                            if (pageNumbers.getIsEditable() == 1) {
                                pageNumbers.setChecked(true);
                                selectedimportPages = pageNumbers;
                                for (PageNumbers page : pages) {
                                    if (page.getpageNumber() != pageNumbers.getpageNumber()) {
                                        page.setChecked(false);
                                    }
                                }
                            }
                        }
                    }
                    if(mAdapter != null){
                        // The adapter receives the clicked position even when the page could not
                        // be checked because it is not editable.
                        mAdapter.setSelection(position, true);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        SegmentedRadioButton mSegmentRadioGroup = (SegmentedRadioButton)addNewPageDialog.findViewById(R.id.btn_segment_group);
        mSegmentRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Cleared first so a page from the previous book can never be submitted once
                // another shelf is shown.
                selectedimportPages = null;
                if( i == R.id.seg_creation){
                    new CategoryBooks(ShelfTypes.CREATIONS).execute();
                    isBookSelected = false;
                    textBack.setVisibility(View.GONE);
                    bottom_layout.setVisibility(View.INVISIBLE);
                }else if( i == R.id.seg_purchase){
                    new CategoryBooks(ShelfTypes.PURCHASES).execute();
                    isBookSelected = false;
                    textBack.setVisibility(View.GONE);
                    bottom_layout.setVisibility(View.INVISIBLE);
                }else if( i == R.id.seg_import){
                    new CategoryBooks(ShelfTypes.IMPORTS).execute();
                    isBookSelected = false;
                    textBack.setVisibility(View.GONE);
                    bottom_layout.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The dialog is shown only while the activity is alive, but the listeners below are
        // attached and the dialog is returned either way.
        if (!((Activity)mContext).isFinishing()) {
            addNewPageDialog.show();
        }
        tv_add_tabs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Attaches the selected book and its data-model pages map and array to the chosen
                // page, registers the export as in progress, then starts the download of the
                // export's zip with the TABS import type. The dialog itself is handed to the task.
                if (selectedimportPages != null) {
                    selectedimportPages.setBook(selectedBook);
                    selectedimportPages.setPagesHashMap(selectedBook.getDataModel().getPagesMap());
                    selectedimportPages.setBookPagesArray(selectedBook.getDataModel().getPagesArray());
                    lorrobexApplication.mappingprogressNew.put(exportBook.getExportId(),exportBook);
                    new ImportBookEnrichmentDownloads(mContext, circular_Progress,
                            exportBook,
                            selectedDoc,
                            selectedBook, ImportBookEnum.TABS, addNewPageDialog, false,
                            null, selectedimportPages, downloadListener)
                            .execute(exportBook.getZip());
                } else {
                    Utils.alert(mContext.getResources().getString(R.string.select_any_page), mContext);
                }
            }
        });
        
        // Returns to book mode without clearing selectedBook; the bottom bar becomes GONE here,
        // whereas a shelf switch leaves it INVISIBLE.
        textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_title.setText(mContext.getResources().getString(R.string.books_library));
                isBookSelected = false;
                textBack.setVisibility(View.GONE);
                bottom_layout.setVisibility(View.GONE);
                selectedimportPages = null;
                if(mAdapter != null){
                    mAdapter.setSelection(0,false);
                    mAdapter.updateBooks(selectedBook, isBookSelected);
                }
            }
        });
        // Cancel fires on the back key or, because of setCanceledOnTouchOutside(true), on a touch
        // outside the window.
        addNewPageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(dialog != null){
                    dialog.dismiss();
                }
            }
        });

        return addNewPageDialog;
    }

    /**
     * Starts GenerateThumbNails' ThumbnailImages task for the PDF from index 0 on the thread pool.
     * On success it redraws the grid's visible cells if an adapter is set; failures and per-page
     * bitmap callbacks are ignored.
     */
    public void generateThumbnails(String pdfPath, DocumentBook documentBook){
        GenerateThumbNails generateThumbNails = new GenerateThumbNails(mContext);
        generateThumbNails.setfromGrid(true);
        generateThumbNails.new ThumbnailImages(pdfPath, documentBook, 0, new ApiCallBackListener() {
            @Override
            public void onSuccess(Object object) {
                if (mGridView != null && mGridView.getAdapter() != null) {
                    mGridView.invalidateViews();
                }
            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void setBitmap(Bitmap image, String pageId) {

            }
        }, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Filters allBooks down to one shelf in the background, then swaps documentBooks and the
     * adapter on the UI thread.
     */
    private class CategoryBooks extends AsyncTask<Void,Void,Void>{

        ShelfTypes shelfType;
        ArrayList<Book> shelfBooks = new ArrayList<Book>();

        public CategoryBooks(ShelfTypes shelfType) {
            this.shelfType = shelfType;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A separate list is filled here. It replaces documentBooks, and the grid shows it
            // only after a new adapter is set in onPostExecute.
            shelfBooks.clear();
            for (String key : allBooks.keySet()) {
                DocumentBook book = allBooks.get(key);
                // Books with no category or another category are skipped. Creations keep editable
                // EBE or ALBUM books; purchases keep editable PDF books whose getBookStatus is
                // true; imports keep any editable type whose getBookStatus is true. Any other
                // shelf type yields an empty list.
                if(book !=null && book.getBookCategory() !=null && book.getBookCategory() == shelfType) {
                    if (shelfType == ShelfTypes.CREATIONS && (book.getBookType() == CreationsType.EBE || book.getBookType() == CreationsType.ALBUM)) {
                        if (book.getIsEditable() == 1) {
                            Book books = getBooks(book);
                            shelfBooks.add(books);
                        }
                    }else if (shelfType == ShelfTypes.PURCHASES && book.getBookType() == CreationsType.PDF) {
                        if (book.getIsEditable() == 1 && UserFunctions.getBookStatus(book)) {
                            Book books = getBooks(book);
                            shelfBooks.add(books);
                        }
                    } else if (shelfType == ShelfTypes.IMPORTS && UserFunctions.getBookStatus(book)) {
                        if (book.getIsEditable() == 1) {
                            Book books = getBooks(book);
                            shelfBooks.add(books);
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Wraps a DocumentBook in the grid's Book model, copying cover, id, download URL, title
         * and page count, and keeps the original for later lookups.
         */
        private Book getBooks(DocumentBook book) {
            Book books = new Book();
            books.setImageUrl(book.getCoverPage());
            books.setBookId(book.getbId());
            books.setDownloadURL(book.getDownloadUrl());
            books.setBookName(book.getTitle());
            books.setPageCount(book.getPageCount());
            books.setBook(book);
            return books;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Assigned on the UI thread, so click handlers that index documentBooks only see the
            // new list together with the new adapter.
            documentBooks = shelfBooks;
            if (shelfType == ShelfTypes.CREATIONS) {
                if (documentBooks != null) {
                    // Reverses whatever order the HashMap iteration produced, and only for
                    // creations.
                    Collections.reverse(documentBooks);
                }
            }
            // The adapter also gets selectedBook, which may still be a book from the previous
            // shelf, and the current pages list.
            mAdapter = new ImportExportAdapter(mContext, documentBooks, selectedBook, pages);
            mGridView.setAdapter(mAdapter);
        }
    }

    /**
     * Appends children depth-first: each child's id goes into both the map and the array before
     * its own descendants. A parent A with children B (which has child C) and D gives the order B,
     * C, D.
     */
    private void addChildrenPagesAsPages(NPage parentPage, HashMap<String, NPage> pageMap, ArrayList<String> pagesArray) {
        ArrayList<NPage> childPages = parentPage.getChildren();
        for (NPage childPage : childPages) {
            pageMap.put(childPage.getId(), childPage);
            pagesArray.add(childPage.getId());
            if (!childPage.getChildren().isEmpty()) {
                addChildrenPagesAsPages(childPage, pageMap, pagesArray);
            }
        }
    }

    /**
     * Rebuilds selectedBook's data model from its Couchbase book-data document. Pages listed in
     * the document's "pages" array become the model's order, and each top-level key that appears
     * in that array is converted into an NPage.
     */
    private void updateBookDataModel(){

        String bookDataDocId = selectedBook.getBook().getBookDataDocId().trim();
        // An empty stored id falls back to user, bId and ".bookData"; for user u1 and bId 42 this
        // gives u1.42.bookData.
        String bookDocId = (bookDataDocId.trim().isEmpty()) ? couchbaseMain.getUser()+"."+selectedBook.getBook().getbId()+".bookData" : bookDataDocId;
        Document doc = couchbaseMain.getmDatabase().getDocument(bookDocId);
        // Starts from a fresh model with an empty pages map, so pages from a previous read never
        // carry over.
        BookDataModel bookDataModel = new BookDataModel(selectedBook.getBook().getTitle(), selectedBook.getBook().getStoreId(), selectedBook.getBook().getbId(), "",
                selectedBook.getBook().getPageCount(), "english", selectedBook.getBook().getAuthor(), selectedBook.getBook().getAuthor(), selectedBook.getBook().getAuthor(),
                new HashMap<String, NPage>(), "0");
        bookDataModel.setType("bookData");
        bookDataModel.setBookType(selectedBook.getBook().getBookType());
        bookDataModel.setCategoryType(selectedBook.getBook().getBookCategory());

        if(doc != null) {
            Map map = doc.toMap();
            // The key set is copied into a list so the loop below works on a fixed snapshot of the
            // document's keys.
            ArrayList keys = new ArrayList(map.keySet());
            ArrayList<String> pagesArrayList = (ArrayList<String>) map.get("pages");
            // A document without "pages" yields an empty array, so the loop below adds nothing to
            // the map.
            if (pagesArrayList != null) {
                bookDataModel.setPagesArray(pagesArrayList);
            } else {
                bookDataModel.setPagesArray(new ArrayList<String>());
            }
            for (String key : (ArrayList<String>)keys) {
                if (bookDataModel.getPagesArray().contains(key)) {
                    Gson gson = new Gson();
                    Map pageMap = (Map) map.get(key);
                    // Gson converts the generic map to a JSON tree and back into an NPage, so
                    // field names in the document must match NPage's fields.
                    JsonElement json = gson.toJsonTree(pageMap);
                    NPage mNPageObject = gson.fromJson(json.toString(), NPage.class);
                    bookDataModel.getPagesMap().put("" + key, mNPageObject);
                }
            }
        }
        // Read afterwards by UpdateIndividualBookData and by the add-tabs button, which copies its
        // pages map and array onto the chosen page.
        selectedBook.setDataModel(bookDataModel);
    }

    /**
     * Shows a progress message, builds pages for selectedBook in the background, then hides the
     * progress and pushes the list to the adapter. Page mode starts only here, and only if an
     * adapter exists.
     */
    class UpdateIndividualBookData extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UserFunctions.updateProgress(mContext, mContext.getResources().getString(R.string.preparing_pagelist), "", false);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            UserFunctions.dismissProgress();
            if (mGridView != null && mAdapter != null) {
                isBookSelected = true;
                mAdapter.updatePages(selectedBook, pages, isBookSelected);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A new list is created rather than cleared, so the adapter keeps its old list until
            // updatePages hands it this one.
            pages = new ArrayList<>();
            updateBookDataModel();
            // PDF books get one entry per page, numbered from 1 to the stored page count. Each
            // entry prefers a special image and falls back to thumbnails/N.png: page 1 uses
            // cover.png in the book folder, the last page thumbnails/end_page.png, the others
            // thumbnails/thumbnail_N.png.
            if (selectedBook.getDataModel().getBookType() == CreationsType.PDF) {
                int pageCount = selectedBook.getPageCount();
                for (int i = 1; i < (pageCount+1); i++) {
                    String imagePath = "";
                    // With pageCount 3: page 1 is cover.png or thumbnails/1.png, page 2
                    // thumbnails/thumbnail_2.png or 2.png, page 3 thumbnails/end_page.png or
                    // 3.png. With pageCount 1 only this branch runs.
                    if (i == 1) {
                        imagePath =  AllConstantVariables.BOOK_DIR_PATH+selectedBook.getBookId()+"/cover.png";
                        File mFile =new File(imagePath);
                        if(!mFile.exists())
                            imagePath = AllConstantVariables.BOOK_DIR_PATH+selectedBook.getBookId()+"/thumbnails" +
                                    "/"+i+".png";
                    } else if (i == pageCount) {
                        imagePath = AllConstantVariables.BOOK_DIR_PATH+selectedBook.getBookId()+"/thumbnails" +
                                "/end_page.png";
                        File mFile =new File(imagePath);
                        if(!mFile.exists())
                            imagePath = AllConstantVariables.BOOK_DIR_PATH+selectedBook.getBookId()+"/thumbnails" +
                                    "/"+i+".png";
                    } else {
                        imagePath = AllConstantVariables.BOOK_DIR_PATH+selectedBook.getBookId()+"/thumbnails" +
                                "/thumbnail_"+i+".png";
                        File mFile =new File(imagePath);
                        if(!mFile.exists())
                            imagePath = AllConstantVariables.BOOK_DIR_PATH+selectedBook.getBookId()+"/thumbnails" +
                                    "/"+i+".png";
                    }
                    PageNumbers pageNumbers = new PageNumbers(mContext);
                    pageNumbers.setpageNumber(i);
                    pageNumbers.setBookID(selectedBook.getBookId());
                    pageNumbers.setBook(selectedBook);
                    pageNumbers.setPagesHashMap(selectedBook.getDataModel().getPagesMap());
                    pageNumbers.setBookPagesArray(selectedBook.getDataModel().getPagesArray());
                    pageNumbers.setPath(imagePath);
                    pageNumbers.setChecked(false);
                    pages.add(pageNumbers);
                }
            } else {
                if(selectedBook != null) {
                    // The count becomes the number of NPages read. The map only holds keys listed
                    // in the pages array, so it is never longer than the array and get(i) below
                    // stays in range. With array [a, b, c] and only a and c stored, the count is 2
                    // and entries are built for a and b.
                    selectedBook.setPageCount(selectedBook.getDataModel().getPagesMap().size());
                    int pageCount = selectedBook.getPageCount();
                    for (int i = 0; i < pageCount; i++) {
                        PageNumbers pagesNumbers = new PageNumbers(mContext);
                        pagesNumbers.setpageNumber(i + 1);
                        String pageId = selectedBook.getDataModel().getPagesArray().get(i);
                        NPage page = selectedBook.getDataModel().getPagesMap().get(pageId);
                        // A page id with no stored NPage leaves the entry's editable flag at its
                        // default.
                        if (page != null)
                            pagesNumbers.setIsEditable(page.getIsEditable());
                        if (selectedBook.getDataModel().getPagesArray() != null && !selectedBook.getDataModel().getPagesArray().isEmpty()) {
                            pagesNumbers.setPageEnrichmentId(selectedBook.getDataModel().getPagesArray().get(i));
                        }
                        pagesNumbers.setChecked(false);
                        String path = "";
                        // Title and image path are set only for ids found in the pages map; other
                        // entries keep an empty path.
                        if (selectedBook.getDataModel().getPagesMap() != null && selectedBook.getDataModel().getPagesMap().containsKey(pagesNumbers.getPageEnrichmentId())) {
                            NPage newNPageObject = selectedBook.getDataModel().getPagesMap().get(pagesNumbers.getPageEnrichmentId());
                            pagesNumbers.setTitle(newNPageObject.getTitle());
                            // EBE and WEBBOOK pages without a custom background use template
                            // images picked by position: front_P for the first page, back_P for
                            // the last, page_P otherwise. With 4 pages that gives front, page,
                            // page, back.
                            if (selectedBook.getDataModel().getBookType() == CreationsType.EBE || selectedBook.getDataModel().getBookType() == CreationsType.WEBBOOK) {
                                if (newNPageObject != null && newNPageObject.getIsCustomBg() == 0 && selectedBook.getBook().getTemplateId() != null) {
                                    // A customTemplate value of 0 reads from the shared TEMPLATES
                                    // folder; any other value reads from the folder built from org
                                    // id, user id and the templates directory.
                                    if(selectedBook.getBook().getCustomTemplate() == 0) {
                                        if (i == 0) {
                                            path = AllConstantVariables.TEMPLATES + File.separator + selectedBook.getBook().getTemplateId() + File.separator + "front_P.png";
                                        } else if (i == pageCount - 1)
                                            path = AllConstantVariables.TEMPLATES + File.separator + selectedBook.getBook().getTemplateId() + File.separator + "back_P.png";
                                        else
                                            path = AllConstantVariables.TEMPLATES + File.separator + selectedBook.getBook().getTemplateId() + File.separator + "page_P.png";
                                    } else {
                                        if (lorrobexApplication != null) {
                                            if (i == 0) {
                                                path = AllConstantVariables.TARGET_BASE_DIR_PATH + lorrobexApplication.getOrgId() + "_" + lorrobexApplication.getUserID() + File.separator + AllConstantVariables.templates + File.separator + selectedBook.getBook().getTemplateId() + File.separator + "front_P.png";
                                            } else if (i == pageCount - 1)
                                                path = AllConstantVariables.TARGET_BASE_DIR_PATH + lorrobexApplication.getOrgId() + "_" + lorrobexApplication.getUserID() + File.separator + AllConstantVariables.templates + File.separator + selectedBook.getBook().getTemplateId() + File.separator + "back_P.png";
                                            else
                                                path = AllConstantVariables.TARGET_BASE_DIR_PATH + lorrobexApplication.getOrgId() + "_" + lorrobexApplication.getUserID() + File.separator + AllConstantVariables.templates + File.separator + selectedBook.getBook().getTemplateId() + File.separator + "page_P.png";
                                        } else {
                                            path = null;
                                        }
                                    }
                                } else if (newNPageObject != null && newNPageObject.getIsCustomBg() == 1) {
                                    // A custom background is used only if its thumbnail file
                                    // exists under TARGET_BASE_DIR_PATH; otherwise the page falls
                                    // back to the shared template images.
                                    String bg_path = AllConstantVariables.TARGET_BASE_DIR_PATH + File.separator + newNPageObject.getThumbPath();
                                    File bg_file = new File(bg_path);
                                    if(bg_file != null && !bg_file.exists()){
                                        if (i == 0) {
                                            path = AllConstantVariables.TEMPLATES + File.separator + selectedBook.getBook().getTemplateId() + File.separator + "front_P.png";
                                        } else if (i == pageCount - 1)
                                            path = AllConstantVariables.TEMPLATES + File.separator + selectedBook.getBook().getTemplateId() + File.separator + "back_P.png";
                                        else
                                            path = AllConstantVariables.TEMPLATES + File.separator + selectedBook.getBook().getTemplateId() + File.separator + "page_P.png";
                                    }else {
                                        path = bg_path;
                                    }

                                } else {
                                    // Pages that match neither case, such as a missing template
                                    // id, get a null path.
                                    path = null;
                                }
                                pagesNumbers.setPath(path);
                            } else if (selectedBook.getDataModel().getBookType() == CreationsType.ALBUM) {
                                // Albums follow the same rules but read from ALBUM_THEMES and have
                                // no user-specific template folder.
                                if (newNPageObject != null && newNPageObject.getIsCustomBg() == 0 && selectedBook.getBook().getTemplateId() != null) {
                                    if (i == 0) {
                                        path = AllConstantVariables.ALBUM_THEMES + File.separator + selectedBook.getBook().getTemplateId() + File.separator + "front_P.png";
                                    } else if (i == pageCount - 1)
                                        path = AllConstantVariables.ALBUM_THEMES + File.separator + selectedBook.getBook().getTemplateId() + File.separator + "back_P.png";
                                    else
                                        path = AllConstantVariables.ALBUM_THEMES + File.separator + selectedBook.getBook().getTemplateId() + File.separator + "page_P.png";
                                } else if (newNPageObject != null && newNPageObject.getIsCustomBg() == 1) {
                                    String bg_path = AllConstantVariables.TARGET_BASE_DIR_PATH + File.separator + newNPageObject.getThumbPath();
                                    File bg_file = new File(bg_path);
                                    if(bg_file != null && !bg_file.exists()){
                                        if (i == 0) {
                                            path = AllConstantVariables.ALBUM_THEMES + File.separator + selectedBook.getBook().getTemplateId() + File.separator + "front_P.png";
                                        } else if (i == pageCount - 1)
                                            path = AllConstantVariables.ALBUM_THEMES + File.separator + selectedBook.getBook().getTemplateId() + File.separator + "back_P.png";
                                        else
                                            path = AllConstantVariables.ALBUM_THEMES + File.separator + selectedBook.getBook().getTemplateId() + File.separator + "page_P.png";
                                    }else {
                                        path = bg_path;
                                    }

                                } else {
                                    path = null;
                                }
                                pagesNumbers.setPath(path);
                            } else {
                                // Other book types get an empty path.
                                pagesNumbers.setPath("");
                            }
                        }
                        // Every index gets an entry, even when its page id has no stored NPage.
                        pages.add(pagesNumbers);
                    }
                }
            }
            return null;
        }
    }
}
