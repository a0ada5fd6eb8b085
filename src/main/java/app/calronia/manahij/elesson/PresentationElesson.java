/*
 * Builds a new e-lesson book from the enrichment pages of one NPage, on a background thread behind
 * a progress indicator, and reports success or failure in a dialog. generateElesson starts
 * GenerateEesson, whose doInBackground calls createEle. createEle writes the book record, then
 * getChildernsOfPage copies each top-level page and generateContent copies their children depth
 * first. Copies get new timestamp ids and new content documents, and some page types also get
 * files copied into the new book's directory. pageRefBooks collects the page references met during
 * copying, and createEle stores it only after the copy has filled it.
 */
package app.calronia.manahij.elesson;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.books.TemplateData;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;

import hud.KProgressHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import page.BookDataModel;
import page.CreationsType;
import page.Description;
import page.NPage;

public class PresentationElesson {
    Context mContext;
    NPage nPage;
    String coverPage, BookName;
    LorrobexApplication lorrobexApplication;
    CouchbaseMain couchbaseMain;
    private String bookID, bookdataID;
    onCustomDismissListener onCustomDismissListener;
    /**
     * Raw map from page reference to the matching entry in bookdetails' page reference books.
     * getChildernsOfPage and generateContent fill it, and createEle saves it for the new book.
     */
    private HashMap pageRefBooks;
    /**
     * Used by addAllNpages: it turns false once a visited page has isSharable 0, and only
     * checkingSharingAccess sets it back to true.
     */
    boolean notshare = true;
    /**
     * Reset to 1 on each getChildernsOfPage call and raised once per top-level page, so afterwards
     * it is one more than the number of enrichment pages copied.
     */
    int maxid = 1;
    public DocumentBook childStoreBook;
    BookDataModel bookdetails;
    Bitmap coverPageBitmap;
    public PresentationElesson(Context context, NPage nPage, String coverPage, String BookName, DocumentBook childStoreBook, BookDataModel bookdetails, Bitmap coverPageBitmap) {
        this.nPage = nPage;
        this.coverPage = coverPage;
        this.BookName = BookName;
        this.mContext = context;
        this.childStoreBook = childStoreBook;
        this.bookdetails = bookdetails;
        lorrobexApplication = (LorrobexApplication) mContext.getApplicationContext();
        pageRefBooks = new HashMap();
        this.coverPageBitmap = coverPageBitmap;
    }

    /**
     * The listener is kept for the success dialog only, and the task runs on the thread pool
     * executor rather than queueing on the serial AsyncTask executor.
     */
    public void generateElesson(onCustomDismissListener onCustomDismissListener) {
        this.onCustomDismissListener = onCustomDismissListener;
        GenerateEesson generateEesson = new GenerateEesson();
        generateEesson.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns false if any step throws, including the copying in getChildernsOfPage. It returns
     * true otherwise, even when nPage or the created document is null and only the book record was
     * written.
     */
    private boolean createEle() {
        try {
            couchbaseMain = CouchbaseMain.getInstance(mContext);
            // The timestamp becomes the new book id, which names the book directory and sits
            // inside the bookData id.
            bookID = couchbaseMain.getTimeStamp();
            TemplateData templateData = new TemplateData();
            templateData.setBookName(BookName);
            templateData.setOwner(couchbaseMain.getUser());
            // Creation time is stored as whole seconds since the epoch, in string form.
            templateData.setCreatedTime("" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
            templateData.setBookId(bookID);
            templateData.set_id(0);
            templateData.setCreator(couchbaseMain.getUser());
            templateData.setAuthor(LorrobexApplication.getInstance().getUserValue());
            templateData.setProducer("");
            // With a cover bitmap, the cover path points at cover.png in the new book directory
            // with a fixed storage prefix removed; otherwise the given cover path is kept.
            if (coverPageBitmap != null) {
                templateData.setCoverPage((AllConstantVariables.BOOK_DIR_PATH + "/" + bookID + "/" + "cover.png"). replaceAll("data/data/app.calronia.com/files/Lorrobex","") );
            } else {
                templateData.setCoverPage(coverPage);
            }
            // An app language of ar, in any letter case, marks the book Arabic; every other
            // language marks it English.
            if (LorrobexApplication.getInstance().getLanguage().equalsIgnoreCase("ar")){
                templateData.setLanguage("Arabic");
            }else{
                templateData.setLanguage("English");
            }
            templateData.setDownloadUrl("");
            templateData.setActiveDays("0");
            templateData.setType("book");
            templateData.setBookType(CreationsType.NELE);
            templateData.setDescription("Sample book created by user");
            templateData.setIsSharable(1);
            templateData.setIsEditable(1);
            Document document = couchbaseMain.addCreations(templateData, CreationsType.NELE,"",false);


            if (nPage!=null&&document != null){
                File file = new File(AllConstantVariables.BOOK_DIR_PATH + "/" + bookID);
                if (!file.exists()) {
                    file.mkdir();
                }
                // The book directory made just above receives the cover image, and the path
                // returned for it is kept.
                coverPage = Utils.saveImageToSdcard(coverPageBitmap, AllConstantVariables.BOOK_DIR_PATH + "/" + bookID, "cover");
                // The bookData id has the form user.bookID.bookData, e.g. user u and book id 123
                // give u.123.bookData.
                bookdataID = couchbaseMain.getUser() + "." + bookID + ".bookData";
                BookDataModel bookDataModel = new BookDataModel(BookName, bookID, bookID, "", nPage.getEnrichmentPages().size(), "english", couchbaseMain.getUser(), couchbaseMain.getUser(), couchbaseMain.getUser(), new HashMap<String, NPage>(), "0");
                bookDataModel.setid(bookdataID);
                bookDataModel.setType("bookData");
                ArrayList<String> pageArray=new ArrayList<>();
                // The call fills pageArray in page order, so its first entry is the new id of the
                // first enrichment page and becomes the last opened page. With no pages, the model
                // keeps the empty map it was built with.
                HashMap<String,NPage> pagesMap=getChildernsOfPage(nPage,pageArray);
                if (pagesMap!=null){
                   if (pagesMap.size()>0){
                       bookDataModel.setPagesMap(pagesMap);
                       bookDataModel.setPagesArray(pageArray);
                       bookDataModel.setLastOpenedPage(pageArray.get(0));
                   }
                }

                // Links the book record to its bookData id before the page references and page
                // data are stored.
                couchbaseMain.updateDocumentWithContentId(document.getId(),bookdataID,childStoreBook.getCustomTemplate());
                if (document != null && pageRefBooks != null) {
                    couchbaseMain.updateBookPageReference(bookdataID, pageRefBooks);
                }
                couchbaseMain.updateEBEBookdata(bookdataID, bookDataModel.getPagesMap(), bookDataModel, bookDataModel.getLastOpenedPage());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Resets the shared flag and always reports true; the page argument is not read.
     */
    private boolean checkingSharingAccess(NPage nPage){
        notshare = true;
        return notshare;
    }
    /**
     * Walks the pages depth first and clears notshare at the first page with isSharable 0. The
     * break leaves only the current level, but the flag is a field, so a false found in a nested
     * call stays false for the caller. Since this method never sets the flag to true, a false from
     * an earlier call remains unless checkingSharingAccess runs first.
     */
    private boolean addAllNpages(ArrayList<NPage> nPage) {

        for (int i = 0; i < nPage.size(); i++) {
            if (nPage.get(i).getIsSharable() == 0) {
                notshare = false;
                break;
            }else{
                ArrayList<NPage> nPageDuplicate = nPage.get(i).getChildren();
                if (nPageDuplicate.size() > 0) {

                    addAllNpages(nPageDuplicate);
                }
            }

        }
        return notshare;
    }

    /**
     * Copies each enrichment page into a new page keyed by a fresh timestamp, appends each key to
     * pageArray in the same order, and returns the map; a null enrichment list gives an empty map.
     * If getTimeStamp returned the same value twice, the later page would replace the earlier one
     * in the map while pageArray listed the key twice.
     */
    public HashMap<String, NPage> getChildernsOfPage(NPage nPage, ArrayList<String> pageArray) {
        maxid = 1;
        HashMap<String, NPage> nPagesMap = new HashMap<>();
        if (nPage.getEnrichmentPages() != null) {
            ArrayList<NPage> eleChildren = nPage.getEnrichmentPages();
            eleChildren.clone();
            for (NPage originalNPage : eleChildren) {
                NPage npage = new NPage();
                // The fresh timestamp serves as the copy's id, page number and map key.
                String pageno = couchbaseMain.getTimeStamp();
                npage.setId(pageno);
                npage.setPageNumber(pageno);
                npage.setPage(new Integer(1));
                npage.setDescription(originalNPage.getDescription());
                npage.setNotes(originalNPage.getNotes());
                npage.setType(originalNPage.getType());
                npage.setIsSharable(originalNPage.getIsSharable());
                npage.setIsEditable(originalNPage.getIsEditable());
                npage.setPageOwner(originalNPage.getPageOwner());
                npage.setTitle(originalNPage.getTitle());
                npage.setPageReference(originalNPage.getPageReference());
                // A reference goes into pageRefBooks only if bookdetails has a book for it; other
                // references stay on the page but are not recorded.
                if (originalNPage.getPageReference() != null && originalNPage.getPageReference().length() > 0) {
                    if (bookdetails.getPageRefBooks() != null && bookdetails.getPageRefBooks().get(originalNPage.getPageReference()) != null) {
                        pageRefBooks.put(originalNPage.getPageReference(), bookdetails.getPageRefBooks().get(originalNPage.getPageReference()));
                    }
                }
                maxid++;
                String contentcontentDocId = originalNPage.getContentDocId();
                String contentId = null;
                if ((contentcontentDocId != null) && (contentcontentDocId.length() > 0)) {
                    // Mind maps keep pointing at the original content document; every other type
                    // with a content document gets a new one.
                    if (originalNPage.getType().equalsIgnoreCase("mindmap")) {
                        contentId = contentcontentDocId;
                    } else {
                        if (originalNPage.getType().equalsIgnoreCase("duplicateAsPage") ) {
                            if (originalNPage.getDescription()!=null&&originalNPage.getDescription().url!= null) {
                                Description description = originalNPage.getDescription();
                                // The original page id inside the URL is swapped for the new one,
                                // e.g. a URL holding id 42 for a page copied as 77 then holds 77.
                                String newUrl = description.url.replace(originalNPage.getId(), pageno);
                                Description description1 = new Description();
                                description1.setKey(description.getKey());
                                description1.setUrl(newUrl);
                                npage.setDescription(description1);
                            }
                            contentId = couchbaseMain.getUser() + "." + couchbaseMain.getTimeStamp() + ".pageContent";
                            // The stylesheet is copied under the new page number. The decrypted
                            // HTML has the old book id and stylesheet name replaced with the new
                            // ones before it is saved under the new page number.
                            Utils.copyFiles(AllConstantVariables.BOOK_DIR_PATH + "/" + childStoreBook.getbId() + "/style" + originalNPage.getPageNumber() + ".css", AllConstantVariables.BOOK_DIR_PATH + "/" + bookID + "/style" + pageno+ ".css");
                            File sFile = new File(AllConstantVariables.BOOK_DIR_PATH + "/" + childStoreBook.getbId() + "/" + originalNPage.getId() + ".html");
                            if (sFile.exists()) {
                                String content = UserFunctions.decryptFile(sFile);
                                content = content.replaceAll(childStoreBook.getbId(), bookID);
                                content = content.replaceAll("style" + originalNPage.getPageNumber() + ".css", "style" + pageno + ".css");
                                Utils.createFileWithContent(mContext, AllConstantVariables.BOOK_DIR_PATH + "/" + bookID + "/" + pageno + ".html", content);
                            }
                            // images and FreeFiles are made in the new book, and the source book's
                            // folders are copied whole when they exist.
                            Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH + "/" + bookID + "/images");
                            Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH+"/"+bookID+"/FreeFiles");
                            File imagesSrc = new File(AllConstantVariables.BOOK_DIR_PATH + "/" + childStoreBook.getbId() + "/images");
                            if (imagesSrc.exists()) {
                                Utils.copyFolder(new File(AllConstantVariables.BOOK_DIR_PATH + "/" + childStoreBook.getbId() + "/images/"), new File(AllConstantVariables.BOOK_DIR_PATH + "/" + bookID + "/images/"));
                            }
                            File freeFileSrc = new File(AllConstantVariables.BOOK_DIR_PATH + "/" + childStoreBook.getbId() + "/FreeFiles");
                            if (freeFileSrc.exists()){
                                Utils.copyFolder(new File(AllConstantVariables.BOOK_DIR_PATH + "/" + childStoreBook.getbId() + "/FreeFiles/"), new File(AllConstantVariables.BOOK_DIR_PATH + "/" + bookID + "/FreeFiles/"));
                            }
                        }
                        contentId = couchbaseMain.getUser() + "." + couchbaseMain.getTimeStamp() + ".pageContent";

                        Map<String, Object> pageDataMap = null;

                        // The new content document takes the source document's pageData string, or
                        // dummy page content when the source document or that field is missing.
                        if (couchbaseMain.getmDatabase().getDocument(contentcontentDocId)!=null &&couchbaseMain.getmDatabase().getDocument(contentcontentDocId).toMap() != null) {
                            pageDataMap = couchbaseMain.getmDatabase().getDocument(contentcontentDocId).toMap();
                        }
                        if (pageDataMap != null && pageDataMap.get("pageData") != null) {
                            String content = (String) pageDataMap.get("pageData");
                            couchbaseMain.createDocumentForELessonPresentation(content, bookID, contentId);
                        } else {
                            String pageContent = UserFunctions.dummyPageContent("");
                            couchbaseMain.createDocumentForELessonPresentation(pageContent, bookID, contentId);
                        }
                    }
                    if (contentId != null) {
                        npage.setContentDocId(contentId);
                    }
                } else if (originalNPage.getType().equalsIgnoreCase("liquidPage")) {
                    npage.setId(originalNPage.getId());
                    npage.setPageNumber(originalNPage.getPageNumber());
                    npage.setDescription(originalNPage.getDescription());
                    if (originalNPage.getDescription() != null &&
                            originalNPage.getDescription().url != null && !originalNPage.getDescription().url.isEmpty()) {
                        // The folder is the first path segment of the description URL, e.g.
                        // lesson/index.html gives lesson, and it is copied whole from the source
                        // book.
                        String folderName = originalNPage.getDescription().url.split("\\/")[0];
                        Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH + "/" + bookID + "/" + folderName);
                        Utils.copyFolder(new File(AllConstantVariables.BOOK_DIR_PATH + "/" + childStoreBook.getbId() + "/" + folderName + "/"), new File(AllConstantVariables.BOOK_DIR_PATH + "/" + bookID + "/" + folderName + "/"));
                    }




                }
                // Children are copied recursively and nested under the copy; they are not added to
                // the returned map or to pageArray.
                if (originalNPage.getChildren()!=null &&originalNPage.getChildren().size()>0){
                    generateContent(originalNPage,npage);
                }
                nPagesMap.put(pageno, npage);
                pageArray.add(pageno);
            }

        }
        return nPagesMap;
}
    /**
     * Replaces destPage's children with copies of nPage's children, recursing depth first, with
     * the same metadata and content document rules as getChildernsOfPage. For duplicateAsPage, the
     * HTML is copied unchanged without decryption or id rewriting, and the stylesheet keeps its
     * original page number in its name. Liquid pages get no folder copy here.
     */
    public void generateContent(NPage nPage,NPage destPage){
        ArrayList<NPage> originalChildren=nPage.getChildren();
        ArrayList<NPage> children=new ArrayList<NPage>();
        for (NPage childnPage:originalChildren){
            NPage npage = new NPage();

            String pageno = couchbaseMain.getTimeStamp();
            npage.setId(pageno);
            npage.setPageNumber(pageno);
            npage.setPage(new Integer(1));
            npage.setDescription(childnPage.getDescription());
            npage.setNotes(childnPage.getNotes());
            npage.setType(childnPage.getType());
            npage.setTitle(childnPage.getTitle());
            npage.setIsSharable(childnPage.getIsSharable());
            npage.setIsEditable(childnPage.getIsEditable());
            npage.setPageOwner(childnPage.getPageOwner());
            npage.setPageReference(childnPage.getPageReference());
            if (childnPage.getPageReference() != null && childnPage.getPageReference().length() > 0) {
                if (bookdetails.getPageRefBooks() != null && bookdetails.getPageRefBooks().get(childnPage.getPageReference()) != null) {
                    pageRefBooks.put(childnPage.getPageReference(), bookdetails.getPageRefBooks().get(childnPage.getPageReference()));
                }
            }
            String contentcontentDocId = childnPage.getContentDocId();
            String contentId = null;
            if ((contentcontentDocId != null) && (contentcontentDocId.length() > 0)) {
                if (childnPage.getType().equalsIgnoreCase("mindmap")) {
                    contentId = contentcontentDocId;
                } else {
                    if (childnPage.getType().equalsIgnoreCase("duplicateAsPage")) {
                        Utils.copyFiles(AllConstantVariables.BOOK_DIR_PATH + "/" + childStoreBook.getbId() + "/" + childnPage.getId() + ".html", AllConstantVariables.BOOK_DIR_PATH + "/" + bookID + "/" + pageno + ".html");

                        Utils.copyFiles(AllConstantVariables.BOOK_DIR_PATH + "/" + childStoreBook.getbId() + "/style" + childnPage.getPageNumber() + ".css", AllConstantVariables.BOOK_DIR_PATH + "/" + bookID + "/style" + childnPage.getPageNumber() + ".css");}
                    contentId = couchbaseMain.getUser() + "." + couchbaseMain.getTimeStamp() + ".pageContent";

                    Map<String, Object> pageDataMap = null;

                    if (couchbaseMain.getmDatabase().getDocument(contentcontentDocId)!=null &&couchbaseMain.getmDatabase().getDocument(contentcontentDocId).toMap() != null) {
                        pageDataMap = couchbaseMain.getmDatabase().getDocument(contentcontentDocId).toMap();
                    }
                    if (pageDataMap != null && pageDataMap.get("pageData") != null) {
                        String content = (String) pageDataMap.get("pageData");
                        couchbaseMain.createDocumentForELessonPresentation(content, bookID, contentId);
                    } else {
                        String pageContent = UserFunctions.dummyPageContent("");
                        couchbaseMain.createDocumentForELessonPresentation(pageContent, bookID, contentId);
                    }
                }
                // Runs for every child with a content document, mind maps included, where
                // contentId still equals the source id.
                couchbaseMain.generateDocument(contentcontentDocId,contentId,bookID);
                npage.setContentDocId(contentId);
            }
            if (childnPage.getChildren()!=null &&childnPage.getChildren().size()>0){
                generateContent(childnPage,npage);
            }
            children.add(npage);

        }

        destPage.setChildren(children);

    }
    public void createNewNpageWithContent(NPage nPage){

    }

    /**
     * Shows a progress indicator, runs createEle off the main thread, then dismisses the indicator
     * and shows a result dialog. Only the success dialog gets the caller's listener; the failure
     * dialog gets none.
     */
    class GenerateEesson extends AsyncTask<Void, Void, Boolean> {
        KProgressHUD progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UserFunctions.showProgress(mContext, "Creating ELE...", "Downloading...", false, false);
        }


        @Override
        protected Boolean doInBackground(Void... voids) {
            // An exception escaping createEle becomes a failure result, so the failure dialog is
            // shown.
            boolean response = true;
            try {
                response = createEle();
            } catch (Exception e) {
                response = false;
            }
            return response;
        }

        @Override
        protected void onPostExecute(Boolean response) {
            super.onPostExecute(response);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            UserFunctions.dismissProgress();
            if (response) {
                UserFunctions.setCustomDialog(mContext, mContext.getString(R.string.label_elesson), mContext.getString(R.string.label_sucess), mContext.getString(R.string.label_ok), "", 0, onCustomDismissListener, true);
            } else {
                UserFunctions.setCustomDialog(mContext, mContext.getString(R.string.label_elesson), mContext.getString(R.string.label_failed), mContext.getString(R.string.label_ok), "", 0, null, true);
            }
        }
    }
}
