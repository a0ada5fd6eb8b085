/*
 * Shows a dialog for importing an inbox export's pages, either into a new book built from a chosen
 * template or into an existing editable creation book. showBookDialog sets the application and
 * database manager, starts a background load of creation books, and builds a two-page pager: page
 * 0 lists templates and takes a title, and page 1 shows a grid of the loaded books. Choosing a
 * template clears any chosen book, and tapping a book clears the chosen template, so at most one
 * target is active. The create or next button registers the export in the application's
 * mappingprogressNew map and hands it to ImportBookEnrichmentDownloads with the export's zip.
 * showBookDialog must run before any pager action, because it assigns the manager and application
 * fields those handlers read.
 */
package app.calronia.manahij.book.views.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import app.calronia.manahij.Inbox.ImportBookEnrichmentDownloads;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.adapter.BookTemplateAdapter;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.books.TemplateData;
import app.calronia.manahij.book.models.books.TemplateForDisplaying;
import app.calronia.manahij.book.views.Book;
import app.calronia.manahij.book.views.NonSwipeableViewPager;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.PageNumbers;
import app.calronia.manahij.book.views.SegmentedRadioButton;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.store.CircleProgressBar;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.interfaces.DownloadListener;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;

import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import page.BookDataModel;
import page.CreationsType;
import page.NPage;
import page.ShelfTypes;

/**
 * Receives template picks from BookTemplateAdapter through onRadioButtonChecked, and holds the
 * selection state (selectedTemplate, selectedBook, books, gridBookPosition) that the pager pages
 * and the grid adapter share.
 */
public class ImportBookAsPagesCreation implements BookTemplateAdapter.OnRadioButtonChecked {
    public Context mContext;
    LorrobexApplication lorrobexApplication;
    RelativeLayout pages_View;
    /**
     * Index in books of the most recently tapped grid item; it stays 0 until the first tap, so
     * checks against it look at the first book until then.
     */
    private int gridBookPosition;
    ArrayList<TemplateForDisplaying> templateList;
    ArrayList<PageNumbers> pages = new ArrayList<>();
    /**
     * Source page numbers for createDummyBookDataModel; their count also sets the new book's page
     * count in the create handler.
     */
    ArrayList<PageNumbers> selectedPages = new ArrayList<>();
    LayoutInflater mInflater;
    RelativeLayout rl_radio_btn;
    RelativeLayout rl_headertext;
    SegmentedRadioButton btnSegmentGroup;
    NonSwipeableViewPager viewPager;
    LorrobexTextView tv_back;

    Dialog addNewPageDialog;
    LorrobexTextView tv_close;
    public TemplateForDisplaying selectedTemplate;
    /**
     * Backing list of the createdBooks grid adapter, filled on the main thread in onPostExecute;
     * each Book's checked flag marks the grid selection.
     */
    ArrayList<Book> books = new ArrayList<>();
    CouchbaseMain manager;
    BookDataModel bookData;
    public Book selectedBook;
    PopupMainLayout popuplayout;
    LorrobexRobotoRegular tv_title;
    DocumentBook childStoreBook;
    InboxImportsResponse.ExportsMin inBoxDoc;
    InboxDetailResponse.ExportsByPublishId exportBook;
    DownloadListener downloadListener;
    CircleProgressBar circular_Progress;

    /**
     * Only stores the context, progress view, inbox and export records and listener, and builds an
     * inflater; nothing is shown until showBookDialog.
     */
    public ImportBookAsPagesCreation(Context mContext, HashMap<String, DocumentBook> allDocuments,InboxImportsResponse.ExportsMin inBoxDoc, InboxDetailResponse.ExportsByPublishId exportBook, DocumentBook documentBook, CircleProgressBar circular_Progress, DownloadListener downloadListener) {
        this.mContext = mContext;
        this.circular_Progress = circular_Progress;
        this.inBoxDoc=inBoxDoc;
        this.exportBook=exportBook;
        this.downloadListener=downloadListener;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * The context is cast to Activity here and in the pager, so it must be an Activity; returns
     * the dialog already shown.
     */
    public Dialog showBookDialog() {
        lorrobexApplication = (LorrobexApplication) ((Activity) (mContext)).getApplication();
        manager = CouchbaseMain.getInstance(mContext);
        // Book loading runs on the thread pool while the dialog is built, so the grid can start
        // empty and fill once onPostExecute runs.
        new getCreatedBooks().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        addNewPageDialog = new Dialog(mContext);
        addNewPageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.semi_transparent)));
        addNewPageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addNewPageDialog.setCanceledOnTouchOutside(true);
        LayoutInflater inflater = ((Activity) (mContext)).getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.import_book_as_pages, null);
        addNewPageDialog.setContentView(dialogView);

        // Phones not in portrait get width/1.8 by height/1.1 (a 1920x1080 landscape screen gives
        // 1066x981); tablets and portrait phones get width/1.1 by height/1.5 (1080x1920 gives
        // 981x1280).
        if (!Utils.isTablet(mContext) && Utils.getScreenOrientation(mContext) != Configuration.ORIENTATION_PORTRAIT) {
            addNewPageDialog.getWindow().setLayout((int) (Utils.getScreenWidth(mContext) / 1.8), (int) (Utils.getScreenHeight(mContext) / 1.1));
        } else {
            addNewPageDialog.getWindow().setLayout((int) (Utils.getScreenWidth(mContext) / 1.1), (int) (Utils.getScreenHeight(mContext) / 1.5));
        }
        addNewPageDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        rl_radio_btn = (RelativeLayout) addNewPageDialog.findViewById(R.id.rl_radio_btn);
        btnSegmentGroup = (SegmentedRadioButton) addNewPageDialog.findViewById(R.id.btn_segment_group);
        pages_View = (RelativeLayout) addNewPageDialog.findViewById(R.id.layout);
        viewPager = (NonSwipeableViewPager) addNewPageDialog.findViewById(R.id.nonswiviewPager);
        rl_headertext = (RelativeLayout) addNewPageDialog.findViewById(R.id.rl_headertext);
        LorrobexTextView apply = (LorrobexTextView) addNewPageDialog.findViewById(R.id.zoombtn);
        tv_title = (LorrobexRobotoRegular) addNewPageDialog.findViewById(R.id.tv_title);
        tv_close = (LorrobexTextView) addNewPageDialog.findViewById(R.id.tv_close);
        // Loaded before the adapter is set, because page 0 passes templateList to
        // BookTemplateAdapter when it is instantiated.
        templateList = Utils.getData();
        ImportBooksViewPager  pagerAdapter = new ImportBooksViewPager();
        viewPager.setAdapter(pagerAdapter);
        // seg_new maps to pager item 0 with the theme title, and seg_existing maps to item 1 with
        // the book title; notifyDataSetChanged plus POSITION_NONE rebuilds the pages, so typed
        // text and view state reset on each switch.
        btnSegmentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.seg_new) {
                    viewPager.setCurrentItem(0);
                    tv_title.setText(mContext.getResources().getString(R.string.select_theme));

                } else if (checkedId == R.id.seg_existing) {
                    viewPager.setCurrentItem(1);
                    tv_title.setText(mContext.getResources().getString(R.string.select_book));
                }
                pagerAdapter.notifyDataSetChanged();
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addNewPageDialog != null)
                    addNewPageDialog.dismiss();
            }
        });
        addNewPageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });

        addNewPageDialog.show();
        addNewPageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        return addNewPageDialog;
    }

    /**
     * A template pick drops any chosen book: it nulls selectedBook and unchecks the book at
     * gridBookPosition, then records the template. The other parameters are not used.
     */
    @Override
    public void onRadioButtonChecked(TemplateForDisplaying defaultTemplate, boolean isRoundRect, boolean isShadow, DocumentBook selectedBook, String bgSelected, String rectDisplayName) {
        if (this.selectedBook != null) {
            this.selectedBook = null;
            if (books != null && books.get(gridBookPosition).getIsChecked()) {
                books.get(gridBookPosition).setIsChecked(false);
            }
        }
        this.selectedTemplate = defaultTemplate;
    }

    /**
     * Builds a page layout of a cover page (id is the timestamp plus "0", content from the
     * template's front_P.png), then one page per selectedPages entry rendered from
     * childStoreBook's PDF, then an end page (timestamp plus "2", back_P.png). With three selected
     * pages, allPages holds five ids in that order, titled Cover Page, Page 1 to Page 3, and End
     * Page. Any exception is printed and swallowed, so pages already written stay written.
     */
    private void createDummyBookDataModel(BookDataModel selectedBookData, String bookId, TemplateData templateData, String sampleBook) {
        try {
            HashMap<String, NPage> pagesMap = new HashMap<String, NPage>();
            boolean isBookShareable = UserFunctions.validate_PDF_SHARE_Feature(childStoreBook);
            ArrayList<String> allPages = new ArrayList<>();
            NPage nPage1 = new NPage();
            nPage1.setPage(1);
            nPage1.setTitle("Cover Page");
            nPage1.setType("blankPage");
            nPage1.setPageReference("");
            nPage1.setId(CouchbaseMain.getTimeStamp() + "0");
            nPage1.setContentDocId(manager.getUser() + "." + nPage1.getId() + ".pageContent");
            nPage1.setPageOwner(lorrobexApplication.getUserID());
            nPage1.setIsEditable(1);
            nPage1.setIsSharable(1);

            pagesMap.put(nPage1.getId(), nPage1);
            if (AllConstantVariables.MY_TEMPLATES != null) {
                Utils.createBaseDir();
            }
            String frontFace = AllConstantVariables.DOTDOTTEMPLATES + "/" + templateData.getTemplateId() + "/front_P.png";
            manager.updatePageContent(UserFunctions.dummyPageContent(frontFace), nPage1, selectedBookData.getBookDocId());
            allPages.add(nPage1.getId());
            //create thumb folder.
            Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH + "/" + AllConstantVariables.thumbs);
            for (int i = 0; i < selectedPages.size(); i++){
                PageNumbers pageNumbers = selectedPages.get(i);
                // The id comes from the current timestamp; the 20 ms sleep spaces successive calls
                // so that loop ids, which are pagesMap keys, do not repeat.
                String miniBookNumber = "mini_book"+CouchbaseMain.getTimeStamp();
                Thread.sleep(20);
                String docTiltle = childStoreBook.getbId();
                String pdfPassword = manager.getPassword(docTiltle);
                // Looks up the password by book id first and falls back to the book password
                // stored under "pdfPassword" when that is null or empty.
                if (pdfPassword == null || (pdfPassword != null && pdfPassword.isEmpty())) {
                    pdfPassword = manager.getBookPassword(childStoreBook.getcDoucmentId(), "pdfPassword");
                }
                // Page numbers are one-based and rendering takes a zero-based index, so page 5 is
                // rendered from index 4 into the Thumbs folder.
                Utils.generatingMiniBookPages(pageNumbers.getpageNumber()-1, childStoreBook.getbId(), AllConstantVariables.BOOK_DIR_PATH + "/Thumbs/" + miniBookNumber + ".png", manager, mContext, pdfPassword);
                NPage miniBookPage = new NPage();
                miniBookPage.setPage(1);
                miniBookPage.setType("blankPage");
                miniBookPage.setId(miniBookNumber);
                miniBookPage.setTitle("Page "+ (i + 1));
                miniBookPage.setThumbPath(AllConstantVariables.BOOK_DIR_PATH + "/" + AllConstantVariables.thumbs + "/" + miniBookNumber + ".png");
                String miniBookContentDocId = manager.getUser() + "." + miniBookPage.getId() + ".pageContent";
                // Only the "pageReference" mode links the new page back to its source book id;
                // every other mode leaves the reference empty.
                if (sampleBook.equals("pageReference")) {
                    miniBookPage.setPageReference(pageNumbers.getBookID());
                } else {
                    miniBookPage.setPageReference("");
                }
                miniBookPage.setContentDocId(miniBookContentDocId);
                // Mini pages copy the source book's PDF share permission, while the cover and end
                // pages are always marked sharable.
                if (isBookShareable) {
                    miniBookPage.setIsSharable(1);
                } else {
                    miniBookPage.setIsSharable(0);
                }
                miniBookPage.setIsEditable(1);
                miniBookPage.setPageOwner(lorrobexApplication.getUserID());
                pagesMap.put(miniBookPage.getId(), miniBookPage);
                allPages.add(miniBookPage.getId());
                // The page content points at the thumbnail through a relative path under the
                // user's thumbs folder, not the absolute path stored as thumbPath.
                String miniTumbBook = "../../" + manager.getUser() + "/" + AllConstantVariables.thumbs + "/" + miniBookNumber + ".png";
                manager.updatePageContent(UserFunctions.dummyPageContent(miniTumbBook), miniBookPage, selectedBookData.getBookDocId());
            }
            NPage nPage2 = new NPage();
            nPage2.setPage(1);
            nPage2.setId(CouchbaseMain.getTimeStamp() + "2");
            nPage2.setContentDocId(manager.getUser() + "." + nPage2.getId() + ".pageContent");
            nPage2.setPageReference("");
            nPage2.setTitle("End Page");
            nPage2.setType("blankPage");
            nPage2.setIsEditable(1);
            nPage2.setIsSharable(1);
            nPage2.setPageOwner(lorrobexApplication.getUserID());
            pagesMap.put(nPage2.getId(), nPage2);
            String backFace = AllConstantVariables.DOTDOTTEMPLATES + "/" + templateData.getTemplateId() + "/back_P.png";
            manager.updatePageContent(UserFunctions.dummyPageContent(backFace), nPage2, selectedBookData.getBookDocId());
            allPages.add(nPage2.getId());
            selectedBookData.setPagesArray(allPages);
            selectedBookData.setPagesMap(pagesMap);
            // The first entry of the pages array, the cover page id, is passed as the starting
            // page.
            manager.updateEBEBookdata(bookId, pagesMap, selectedBookData, selectedBookData.getPagesArray().get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Clears only the first checked book and stops, relying on the tap handler keeping at most one
     * book checked.
     */
    private void singleSelection() {
        for (int i=0;i<books.size();i++){
        if (books.get(i).getIsChecked()){
            books.get(i).setIsChecked(false);
            break;
        }
        }
    }

    /**
     * Exactly two fixed pages; because getItemPosition always returns POSITION_NONE, every
     * notifyDataSetChanged destroys and recreates them, so selection state must live in outer
     * fields rather than in views.
     */
    private class ImportBooksViewPager extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
        }

        /**
         * Both positions inflate the same item layout and differ only in which half is visible and
         * which handlers are wired.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.import_book_pager_item, null);
            RelativeLayout standardLayout = (RelativeLayout) itemView.findViewById(R.id.standradlayout);
            RelativeLayout customLayout = (RelativeLayout) itemView.findViewById(R.id.customlayout);
            RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view_standard);
            GridView gridView = (GridView) itemView.findViewById(R.id.gridView1);
            if (position == 0) {
                standardLayout.setVisibility(View.VISIBLE);
                customLayout.setVisibility(View.GONE);
                RelativeLayout createBookLayout = (RelativeLayout) itemView.findViewById(R.id.create_book_layout);
                // The create-book section starts hidden; its layout is handed to
                // BookTemplateAdapter.
                createBookLayout.setVisibility(View.GONE);
                EditText editText = (EditText) itemView.findViewById(R.id.book_name_edit_text);
                LorrobexRobotoRegular createBook = (LorrobexRobotoRegular) itemView.findViewById(R.id.create_book);
                LinearLayoutManager layoutManager1 = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                // The lambda forwards each template pick to the outer onRadioButtonChecked.
                BookTemplateAdapter bookTemplateAdapter = new BookTemplateAdapter((Activity) mContext, (defaultTemplate, isRoundRect, isShadow, selectedBook, bgSelected, rectDisplayName) -> onRadioButtonChecked(defaultTemplate, isRoundRect, isShadow, selectedBook, bgSelected, rectDisplayName), templateList, createBookLayout, false, null, "", "");
                recyclerView.setLayoutManager(layoutManager1);
                recyclerView.setAdapter(bookTemplateAdapter);
                createBook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String bookTitle = editText.getText().toString();
                        // Creation needs a title that is not blank after trimming and a chosen
                        // template. Otherwise the messages go in this order: empty title and no
                        // template gives select_theme_btitle, any missing template gives
                        // select_t_alert, and anything else (a blank title) gives
                        // enter_book_title. A title of only spaces with no template therefore gets
                        // select_t_alert.
                        if (!bookTitle.equals("") && !editText.getText().toString().trim().isEmpty() && selectedTemplate != null) {
                            TemplateData templateData = new TemplateData();
                            // The new book id is the current timestamp as a string; createdTime
                            // takes a separate timestamp call.
                            String number=""+ CouchbaseMain.getTimeStamp();
                            templateData.setBookName(bookTitle);
                            templateData.setSelectedTemplate(selectedTemplate);
                            templateData.setTemplateId(selectedTemplate.getId());
                            templateData.setOwner(manager.getUser());
                            templateData.setCreatedTime(CouchbaseMain.getTimeStamp());
                            templateData.set_id(1);
                            templateData.setCreator(lorrobexApplication.getUserValue());
                            templateData.setBookId(number);
                            templateData.setAuthor(lorrobexApplication.getUserValue());
                            templateData.setProducer("");
                            // The cover path is stored relative, with TARGET_BASE_DIR_PATH
                            // stripped out.
                            templateData.setCoverPage(selectedTemplate.getCoverPage().replace(AllConstantVariables.TARGET_BASE_DIR_PATH, ""));
                            templateData.setLanguage("Arabic");
                            templateData.setDownloadUrl("");
                            templateData.setActiveDays("0");
                            templateData.setType("book");
                            templateData.setCustomTemplate(1);
                            templateData.setBookType(CreationsType.EBE);
                            templateData.setDescription("Sample book created by user");
                            // Selected pages plus cover and end page; four selected pages give a
                            // count of 6.
                            templateData.setPageCount(selectedPages.size()+2);//2 because of cover & end page
                            templateData.setIsEditable(1);
                            templateData.setIsSharable(1);
                            // The export is recorded under its export id before the download
                            // starts; true plus templateData makes the download build a new book,
                            // fed from the export's zip.
                            lorrobexApplication.mappingprogressNew.put(exportBook.getExportId(),exportBook);
                            new ImportBookEnrichmentDownloads(mContext, circular_Progress, exportBook, inBoxDoc, selectedBook, ImportBookEnum.PAGES,addNewPageDialog, true,templateData,null, downloadListener).execute(exportBook.getZip());
                        } else if (bookTitle.equals("") && selectedTemplate == null) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.select_theme_btitle), Toast.LENGTH_SHORT).show();
                        } else if (selectedTemplate == null) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.select_t_alert), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.enter_book_title), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else if(position==1){
                standardLayout.setVisibility(View.GONE);
                customLayout.setVisibility(View.VISIBLE);
                RelativeLayout nextLayout=(RelativeLayout)itemView.findViewById(R.id.next_layout);
                Button backButton=(Button)itemView.findViewById(R.id.btn_next);
                Button nextButton=(Button)itemView.findViewById(R.id.btn_next);
                gridView.setAdapter(new createdBooks(mContext));
                // When the page is rebuilt, the previously checked book is unchecked, after
                // checking that gridBookPosition is in range; selectedBook itself is left
                // unchanged.
                if (books != null && books.size() > gridBookPosition && books.get(gridBookPosition) != null && books.get(gridBookPosition).getIsChecked()) {

                books.get(gridBookPosition).setIsChecked(false);
                }
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                // A tap clears the old check, checks the tapped book, stores its index and Book,
                // and redraws the grid. It then shows the next button area and clears
                // selectedTemplate, so the book becomes the only target.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        singleSelection();
                        books.get(i).setIsChecked(true);
                        gridBookPosition=i;
                        selectedBook = books.get(i);
                            gridView.invalidateViews();
                        if (selectedBook!=null){
                            nextLayout.setVisibility(View.VISIBLE);
                            selectedTemplate=null;
                        }
                    }
                });
                // Imports into the chosen existing book, with false and null templateData; with no
                // book chosen the tap does nothing.
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedBook!=null){
                                lorrobexApplication.mappingprogressNew.put(exportBook.getExportId(),exportBook);
                                new ImportBookEnrichmentDownloads(mContext, circular_Progress, exportBook,inBoxDoc, selectedBook, ImportBookEnum.PAGES,addNewPageDialog,false,null,null,downloadListener).execute(exportBook.getZip());
                        }
                    }
                });

            }
            container.addView(itemView);
            return itemView;
        }
    }

    /**
     * In the background, keeps book documents in the CREATIONS category that are EBE type and
     * editable, then converts those with a non-empty bookDataDocId into Book items. They are
     * gathered in a private list and only appended to books in onPostExecute, so the grid's list
     * changes only on the main thread.
     */
    private class getCreatedBooks extends AsyncTask<Void, Void, Void> {
        private final ArrayList<Book> loadedBooks = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            ArrayList<DocumentBook> documentBooks = new ArrayList<>();
            if (manager != null && manager.getAllBooksDocument() != null) {
                Set<String> booksList = manager.getAllBooksDocument().keySet();
                for (String docId : booksList) {
                    DocumentBook bookDocument = manager.getAllBooksDocument().get(docId);
                    if (bookDocument != null && bookDocument.getBookCategory() != null && bookDocument.getBookCategory() == ShelfTypes.CREATIONS && bookDocument.getBookType() == CreationsType.EBE && bookDocument.getIsEditable()==1 ) {
                        documentBooks.add(bookDocument);
                    }
                }
            }
            for (DocumentBook book : documentBooks) {
                if (book != null && book.getBookDataDocId() != null && !book.getBookDataDocId().equals("") && book.getBookType() == CreationsType.EBE && !book.getBookDataDocId().equals("") && book.getIsEditable()==1) {
                    loadedBooks.add(getBooks(book));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            books.addAll(loadedBooks);
            // Refreshes only when the grid page is showing; otherwise the next segment switch
            // rebuilds the pages and the grid reads books afresh.
            if (viewPager != null && viewPager.getAdapter() != null && viewPager.getCurrentItem() == 1) {
                viewPager.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Appends each editable EBE child of a shelf document with a non-empty bookDataDocId to books,
     * using the same conversion as the loader.
     */
    private void getShelfData(DocumentBook book) {
        ArrayList<DocumentBook> shelfBooks = book.getBooks();
        for (DocumentBook shelfBook : shelfBooks) {
            if (shelfBook != null && shelfBook.getBookDataDocId() != null && !shelfBook.getBookDataDocId().equals("") && shelfBook.getBookType() == CreationsType.EBE && !shelfBook.getBookDataDocId().equals("") && shelfBook.getBookType() == CreationsType.EBE && shelfBook.getIsEditable()==1) {
                books.add(getBooks(shelfBook));
            }
        }
    }

    /**
     * Uses the local cover file under TARGET_BASE_DIR_PATH when it exists and the stored cover
     * does not start with http, else the server thumbnail URL. For example, an existing local
     * cover gives base path plus cover, and an http cover gives getServerThumbUrl.
     */
    private Book getBooks(DocumentBook book) {
        Book book1 = new Book();
        String coverImage = "";
            coverImage = book.getCoverPage();
            File imagefile = new File(AllConstantVariables.TARGET_BASE_DIR_PATH + book.getCoverPage());
            book1.setImageUrl(imagefile.exists() && !coverImage.startsWith("http") ? AllConstantVariables.TARGET_BASE_DIR_PATH + book.getCoverPage() : book.getServerThumbUrl());
            book1.setBookId(book.getbId());
            book1.setDownloadURL(book.getDownloadUrl());
            book1.setBookName(book.getTitle());
            book1.setBook(book);
            return book1;
    }

    /**
     * Grid adapter that reads the outer books list live on each call; getItem and getItemId both
     * return the position.
     */
    public class createdBooks extends BaseAdapter {
        private LayoutInflater mInflater;
        int currCount;
        TextView tv_pageno;
        LorrobexTextView tv_checkbox;
        FrameLayout layout;
        ImageView image;
        String filePath;
        String[] filesList;
        public createdBooks(Context c) {
            mInflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            return books.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int arg0, View view, ViewGroup arg2) {

            // Recycled views are reused, so every child view is looked up and reset below for the
            // current position.
            if (view == null) {
                view = mInflater.inflate(R.layout.importpage, arg2, false);
            }
            layout = (FrameLayout) view.findViewById(R.id.iv_smoke);
            image = (ImageView) view.findViewById(R.id.iv_page);
            tv_checkbox = (LorrobexTextView) view.findViewById(R.id.checkBox1);
            tv_pageno = (TextView) view.findViewById(R.id.tv_pageno);
            LorrobexTextView tick_check = (LorrobexTextView) view.findViewById(R.id.checkBox);
            Book book=books.get(arg0);
            // If the book directory path contains "null", the base directory is set up again
            // before the cell is drawn.
            if (AllConstantVariables.BOOK_DIR_PATH.contains("null")) {
                Utils.createBaseDir();
            }

            tv_pageno.setText(book.getBookName());
            // The URL is trimmed before loading; Glide takes either a local path or a server URL
            // from getBooks.
            Glide.with(mContext).load(book.getImageUrl().trim()).into(image);
            // A checked book shows the overlay and the check mark, and an unchecked one hides
            // both, so recycled cells never keep an old selection.
            if (book.getIsChecked()) {
                layout.setVisibility(View.VISIBLE);
                tv_checkbox.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
                tv_checkbox.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
