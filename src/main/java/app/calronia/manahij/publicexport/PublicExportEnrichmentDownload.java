/*
 * Downloads a public export's zip archive, unpacks it, and merges its pages, enrichments and notes
 * into a local book's data document in Couchbase Lite, then reports the outcome on the UI thread.
 * A caller builds this object, may call setProgressBar, and then executes an EnrichmentDownloads
 * task with the archive URL as its first argument. doInBackground streams the archive into a
 * working folder and extracts it. For exports whose source is "APP", it extracts a second, inner
 * archive and passes content.json to updatingPages. For other exports it builds enrichment pages
 * from the export's structure items. The task and the helpers share outer-class fields: path,
 * downloadSuccess, pagesContent, parentMainPage and bookDataModel. onPostExecute reads
 * downloadSuccess to choose which dialog to show and what status to pass to the callback.
 */
package app.calronia.manahij.publicexport;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calronia.manahij.Inbox.ExportBook;
import app.calronia.manahij.Inbox.NpageContent;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.Zip;
import app.calronia.manahij.book.DrawerViewForPublicExportTreeView;
import app.calronia.manahij.book.adapter.PublicExportPage;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.books.PagesItem;
import app.calronia.manahij.book.models.books.PublicExportUserModel;
import app.calronia.manahij.interfaces.PublicExportDownloadStatus;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.store.CircleProgressBar;
import app.calronia.manahij.store.DownloadBookCallBack;
import app.calronia.manahij.store.DownloadCreatedBCallBack;
import app.calronia.manahij.store.interfaces.DownloadListener;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;
import app.calronia.manahij.store_new.ContentData;

import com.cjj.MaterialRefreshLayout;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.json.JSONException;
import org.json.JSONObject;

import page.AnnotationsData;
import page.BookDataModel;
import page.CreationsType;
import page.Description;
import page.NPage;
import page.Notes;
import page.ShelfTypes;

public class PublicExportEnrichmentDownload {

    CouchbaseMain couchbaseMain;
    LorrobexApplication lorrobexApplication;
    Context ctx;
    /**
     * Content entries read from the export's content.json by getSharedPages, which replaces this
     * list on each call. getNpage, updateThumbpath and updatePageDocId read the owner names in it,
     * so it must be filled before any page maps are converted.
     */
    ArrayList<NpageContent> pagesContent=new ArrayList<>();
    RelativeLayout export_progress;
    TextView downloadingMsg;
    String unzipLocation;
    InboxDetailResponse.ExportsByPublishId enrichment;
    /**
     * Starts as the book directory root. doInBackground overwrites it with the per-publish working
     * folder. updatingPages deletes whatever folder this names once its merge and file copies are
     * done.
     */
    String path = AllConstantVariables.BOOK_DIR_PATH;
    /**
     * Result flag shared by the background steps and onPostExecute. The write loop sets it true
     * once any bytes are written. Each failure path sets it false, and onPostExecute chooses its
     * dialog and status from it.
     */
    boolean downloadSuccess;
    /**
     * Holds the result of the parent-page search. checkChildPages returns early once this is
     * non-null, so it has to be cleared before each new search, as updatingPages does.
     */
    NPage parentMainPage = null;
    String dProgressString;
    CircleProgressBar circular_Progress;
    PublicExportDownloadStatus publicExportDownloadStatus;
    ZipFile zipFile = null;
    PublicExportUserModel.PublicExportUserItem publicExportModel;
    NPage currentPage;
    /**
     * Supplied by the caller and changed in place. prepareBookDataDocument replaces its pages map,
     * and doInBackground reloads it after a merge so the completion callback receives the stored
     * state.
     */
    BookDataModel bookDataModel;
    DocumentBook documentBook;
    DrawerViewForPublicExportTreeView publicExportAdapter;
    MaterialRefreshLayout pullToRefresh ;
    onCustomDismissListener onCustomDismissListener;
    /**
     * Exported top-level pages built by the latest getSharedPages call; that call resets the list
     * first.
     */
    ArrayList<NPage> pages;

    /**
     * Only stores the collaborators and looks up the shared database and application instances. No
     * network or disk work starts until an EnrichmentDownloads task is executed.
     */
    public PublicExportEnrichmentDownload(Context context, InboxDetailResponse.ExportsByPublishId enrichment, PublicExportDownloadStatus publicExportDownloadStatus, PublicExportUserModel.PublicExportUserItem publicExportModel, NPage currentPage, BookDataModel bookDataModel, DocumentBook documentBook, DrawerViewForPublicExportTreeView publicExportAdapter, MaterialRefreshLayout pullToRefresh,onCustomDismissListener onCustomDismissListener) {
        this.ctx=context;
        this.enrichment=enrichment;
        this.couchbaseMain=CouchbaseMain.getInstance(ctx);
        this.lorrobexApplication=LorrobexApplication.getInstance();
        this.publicExportDownloadStatus=publicExportDownloadStatus;
        this.publicExportModel=publicExportModel;
        this.currentPage=currentPage;
        this.bookDataModel=bookDataModel;
        this.documentBook=documentBook;
        this.publicExportAdapter=publicExportAdapter;
        this.pullToRefresh=pullToRefresh;
        this.onCustomDismissListener=onCustomDismissListener;
    }

    /**
     * If set, the task shows and hides these two views around the download; otherwise it opens a
     * progress dialog. onPreExecute tests only export_progress, so both views are expected to be
     * given together.
     */
    public void setProgressBar(RelativeLayout export_progress, TextView downloadingMsg) {
        this.export_progress = export_progress;
        this.downloadingMsg = downloadingMsg;
    }

    /**
     * Merges the pages from an export's content.json into the book data document of the book being
     * downloaded into, then copies the unpacked resources and removes the working folder.
     * locationPath is the folder the export was unpacked into. Any exception ends the work and
     * marks the download as failed.
     */
    public void updatingPages(InboxDetailResponse.ExportsByPublishId enrichment, JSONObject jsonObject, String locationPath) {
        // This local book is the download target carried by the export record. It is distinct from
        // the documentBook field passed to the constructor, which onPostExecute uses when it
        // records the export id.
        DocumentBook documentBook = enrichment.getSelectedDownloadingDocumentBook();
        if(documentBook != null) {
            try {
                if (documentBook.getBookDataDocId() != null) {
                    // getSharedPages also writes each content entry to the database and fills
                    // pagesContent before it converts the page maps. That is why it runs first,
                    // ahead of the stamping and merging below.
                    ArrayList<NPage> exportedPages = getSharedPages(jsonObject,documentBook);
                    // Marks every enrichment of the exported top pages, and their children
                    // recursively, as read-only. It also attaches this export's zip URL, password
                    // and export id. The top pages themselves keep the flags that getNpage gave
                    // them.
                    updateZipPassword(exportedPages);
                    Document documentPage = null;
                    documentPage = couchbaseMain.getmDatabase().getDocument(documentBook.getBookDataDocId().toString());
                    if (documentPage != null) {
                        Map<String, Object> map = documentPage.toMap();
                        // Ids appended further down are added to this list, and the list is passed
                        // along to each database update call. A book data document made for the
                        // download (checkBookDataDoc) has no pages yet.
                        ArrayList<String> pageIds = map.get("pages") != null ? (ArrayList<String>) map.get("pages") : new ArrayList<>();
                        if (pageIds.size() > 0) {
                            //updating the pages and its enrichments
                            if ((documentBook.getBookCategory() != ShelfTypes.PURCHASES && documentBook.getBookCategory() != ShelfTypes.IMPORTS) || documentBook.getBookType() == CreationsType.NELE || documentBook.getBookType() == CreationsType.OELE) {
                                BookDataModel bookDataModel = prepareBookDataDocument(map);
                                // The whole local tree is flattened, with every root followed by
                                // all its descendants. This lets an exported page id match a page
                                // nested anywhere, not just a top-level one.
                                ArrayList<NPage> localAlreadyExistedPages = preparePages(bookDataModel);
                                for (NPage page : exportedPages) {
                                    for (NPage localPage : localAlreadyExistedPages) {
                                        if (localPage != null && localPage.getId() != null && localPage.getId().equals(page.getId())) {
                                            if (localPage.getEnrichmentPages() != null) {
                                                // removeDuplicateEnrichments refreshes a local
                                                // enrichment with the same id in place and returns
                                                // true; only unmatched enrichments are appended. For
                                                // example, local A,B merged with exported A,C gives
                                                // A (refreshed), B, C.
                                                for (NPage enrichmentPage : page.getEnrichmentPages()) {
                                                    boolean removeDuplicateEnrichments = removeDuplicateEnrichments(localPage.getEnrichmentPages(), enrichmentPage);
                                                    if (!removeDuplicateEnrichments) {
                                                        localPage.getEnrichmentPages().add(enrichmentPage);
                                                    }
                                                }
                                            } else {
                                                localPage.setEnrichmentPages(page.getEnrichmentPages());
                                            }

                                            if (localPage.getNotes() != null) {
                                                // Exported notes are appended after the local ones
                                                // as they arrive; no uid comparison happens here.
                                                localPage.getNotes().addAll(page.getNotes());
                                            } else {
                                                localPage.setNotes(page.getNotes());
                                            }
                                            parentMainPage = null;
                                            // The search returns the top-level page in pagesMap
                                            // whose subtree holds localPage. localPage is an
                                            // object inside that tree, so writing the root under
                                            // the root's id carries the change to the nested page.
                                            parentMainPage = checkParentpage(bookDataModel, localPage);
                                            if (couchbaseMain != null && parentMainPage != null && parentMainPage.getId() != null) {
                                                couchbaseMain.updateEBEBookdata(documentBook.getBookDataDocId(), parentMainPage.getId(), parentMainPage, true, pageIds);
                                            }
                                            // Only the first local page with a matching id is
                                            // merged for each exported page.
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // Each exported page whose id is already listed is handed to
                                // couchbaseMain.updatingPages. Unlisted ids are appended to
                                // pageIds and written as new pages. A CREATIONS EBE target uses
                                // updateEBEBookPage, and other targets use updateEBEBookdata.
                                for (NPage sharedPage : exportedPages) {
                                    boolean isAdded = false;
                                    for (String p : pageIds) {
                                        if (sharedPage.getId().equals(p)) {
                                            couchbaseMain.updatingPages(documentPage, p, sharedPage, documentBook, enrichment, pageIds);
                                            isAdded = true;
                                            break;
                                        }
                                    }
                                    if (!isAdded) {
                                        pageIds.add(sharedPage.getId());
                                        if (enrichment.getSelectedDownloadingDocumentBook().getBookCategory() == ShelfTypes.CREATIONS && enrichment.getSelectedDownloadingDocumentBook().getBookType() == CreationsType.EBE) {
                                            couchbaseMain.updateEBEBookPage(documentBook.getBookDataDocId(), sharedPage, sharedPage.getId(), pageIds, enrichment.getSelectedDownloadingDocumentBook());
                                        } else {
                                            couchbaseMain.updateEBEBookdata(documentBook.getBookDataDocId(), sharedPage.getId(), sharedPage, true, pageIds);
                                        }
                                    }
                                }
                            }
                        } else {
                            // With no pages stored yet, only the purchased or imported
                            // non-NELE/OELE case writes the exported pages. For other books
                            // nothing is written here, but the resource files below are still
                            // copied.
                            if ((documentBook.getBookCategory() == ShelfTypes.PURCHASES || documentBook.getBookCategory() == ShelfTypes.IMPORTS) && documentBook.getBookType() != CreationsType.NELE && documentBook.getBookType() != CreationsType.OELE) {
                                for (NPage sharedPage : exportedPages) {
                                    pageIds.add(sharedPage.getId());
                                    if (enrichment.getSelectedDownloadingDocumentBook().getBookCategory() == ShelfTypes.CREATIONS && enrichment.getSelectedDownloadingDocumentBook().getBookType() == CreationsType.EBE) {
                                        couchbaseMain.updateEBEBookPage(documentBook.getBookDataDocId(), sharedPage, sharedPage.getId(), pageIds, enrichment.getSelectedDownloadingDocumentBook());
                                    } else {
                                        couchbaseMain.updateEBEBookdata(documentBook.getBookDataDocId(), sharedPage.getId(), sharedPage, true, pageIds);
                                    }
                                }
                            }
                        }
                        File path = new File(locationPath);
                        File[] files = path.listFiles();
                        // Each top-level entry of the unpack folder is routed by name. Plain files
                        // other than content.json and names containing ".zip" go to the book
                        // folder. The freeFiles and images folders go under the book folder, media
                        // and thumbs go under the book directory root, and a folder named after
                        // the target book id is passed to couchbaseMain.copyFolderFiles.
                        for (File file : files) {
                            if (!file.isDirectory() && !file.getName().equals("content.json") && !file.getName().contains(".zip")) {
                                String[] getResFileName = file.getPath().split("/");
                                // The destination uses the download target's bId and the file's
                                // own name, so a file already present there under that name is
                                // replaced by the copy.
                                Utils.copyFiles(file.getPath(), AllConstantVariables.BOOK_DIR_PATH + enrichment.getSelectedDownloadingDocumentBook().getbId() + "/" + file.getName());
                            } else if (file.isDirectory() && file.getName().equals(AllConstantVariables.freeFiles)) {
                                Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH + enrichment.getSelectedDownloadingDocumentBook().getbId() + "/" + AllConstantVariables.freeFiles);
                                try {
                                    UserFunctions.copyDirectory(file, new File(AllConstantVariables.BOOK_DIR_PATH + enrichment.getSelectedDownloadingDocumentBook().getbId() + "/" + AllConstantVariables.freeFiles));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else if (file.isDirectory() && file.getName().equals(AllConstantVariables.images)) {
                                Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH + enrichment.getSelectedDownloadingDocumentBook().getbId() + "/" + AllConstantVariables.images);
                                try {
                                    UserFunctions.copyDirectory(file, new File(AllConstantVariables.BOOK_DIR_PATH + enrichment.getSelectedDownloadingDocumentBook().getbId() + "/" + AllConstantVariables.images));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else if (file.isDirectory() && file.getName().equals(AllConstantVariables.media)) {
                                // Unlike images and freeFiles, media and thumbs are copied into
                                // shared folders directly under the book directory root rather
                                // than into the book's own folder.
                                Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH + "/" + AllConstantVariables.media);
                                try {
                                    UserFunctions.copyDirectory(file, new File(AllConstantVariables.BOOK_DIR_PATH + "/" + AllConstantVariables.media));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else if (file.isDirectory() && file.getName().equals(AllConstantVariables.thumbs)) {
                                Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH + "/" + AllConstantVariables.thumbs);
                                try {
                                    UserFunctions.copyDirectory(file, new File(AllConstantVariables.BOOK_DIR_PATH + "/" + AllConstantVariables.thumbs));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else if (file.isDirectory() && file.getName().equals(documentBook.getbId())) {
                                // pagesContent is passed along so the copy step can use the owner
                                // names read from content.json.
                                couchbaseMain.copyFolderFiles(file, enrichment.getSelectedDownloadingDocumentBook(), pagesContent);
                            }
                        }
                        // Removes the working folder set by doInBackground. That folder holds the
                        // downloaded outer zip and the unpacked tree, so this runs only after
                        // every copy above has finished.
                        UserFunctions.deleteDir(new File(this.path));
                    }
                }
            } catch (Exception e) {
                // Any exception during the merge marks the download as failed. A directory copy
                // that throws IOException is only printed and does not change the flag.
                e.printStackTrace();
                downloadSuccess = false;
            }
        }
    }

    /**
     * Looks only at the direct enrichment pages of npage, not their children, and compares ids
     * case-insensitively. It returns null for a null page or when no id matches. The
     * structure-item branch uses it to update an existing enrichment instead of adding a second
     * one with the same id.
     */
    public NPage checkEnrichmentExist(NPage npage, String edocId){
        if (npage != null) {
            for (NPage npage1 : npage.getEnrichmentPages()) {
                if (npage1.getId() != null && npage1.getId().equalsIgnoreCase(edocId)) {
                    return npage1;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for content.json. A content.json directly in a folder stops the scan of
     * that folder; otherwise the first subfolder listed that yields a path decides the result,
     * which is null when none does.
     */
    private  String  getJsonFile(String path){
        File rootFile = new File(path);
        File[] files = rootFile.listFiles();
        String str = null;
        // listFiles gives no guaranteed order, so if sibling folders each hold a content.json,
        // which one is found depends on that order.
        for(File f : files){
            if (f.getName().equals("content.json")) {
                str = f.getAbsolutePath();
                break;
            } else {
                if (f.isDirectory()) {
                    str = getJsonFile(f.getAbsolutePath());
                    if (str != null) {
                        break;
                    }
                }
            }
        }
        return str;
    }

    /**
     * Only the enrichment lists of the given pages are stamped, each recursively through its
     * children.
     */
    public void updateZipPassword(ArrayList<NPage> pages){
        for(NPage page : pages){
            for(NPage npage : page.getEnrichmentPages()){
                updateZipPasswordPAge(npage);
            }
        }
    }

    /**
     * Sets editable and sharable to 0 and editStatus to false, and attaches this export's zip URL,
     * password and export id. It then repeats this for every child. Null pages and null child
     * lists are skipped.
     */
    public void updateZipPasswordPAge(NPage page){
        if(page != null) {
            page.setIsEditable(0);
            page.setIsSharable(0);
            page.setZipUrl(publicExportModel.getZipurl());
            page.setZipPassword(publicExportModel.getZippassword());
            page.setPublicExportId(publicExportModel.getLcsExportId());
            page.setEditStatus(false);
            if(page.getChildren() != null){
                for(NPage childPage : page.getChildren()){
                    updateZipPasswordPAge(childPage);
                }
            }
        }
    }

    private String updateThumbpath(ArrayList<NpageContent> pageContents, HashMap<String,Object> object) {
        // only the first content entry is checked for an owner
        Iterator<NpageContent> iterator = pageContents.iterator();
        if (iterator.hasNext() && iterator.next().getOwner() != null) {
            // If the first content entry has an owner and thumbPath lacks the DOTDOTTEMPLATES
            // marker, only the file name is kept and it is placed under the current user's Thumbs
            // folder. For example, "a/b/t1.png" becomes TARGET_BASE_DIR_PATH + user +
            // "/Thumbs/t1.png".
            if(!object.get("thumbPath").toString().contains(AllConstantVariables.DOTDOTTEMPLATES)){
                String file = object.get("thumbPath").toString();
                file = file.substring(file.lastIndexOf("/") + 1);
                return AllConstantVariables.TARGET_BASE_DIR_PATH + lorrobexApplication.getCBUserName() + "/" + "Thumbs/" + file;
            } else {
                return object.get("thumbPath").toString();
            }
        }
        // Returns null when pagesContent is empty or its first entry has no owner, and getNpage
        // stores that null as the page's thumb path.
        return null;
    }

    /**
     * Copies a page folder into the book folder. images and freeFiles folders are copied whole,
     * and cover.png is copied as is. Every other file except Pdf.pdf is decrypted, has the first
     * content entry's owner replaced by the current user, and is written back under its own name.
     * That step calls pagesContent.get(0), so it needs at least one content entry.
     */
    private void copyFolderFiles(File pagefolder, ExportBook documentBook) {
        File[] pageFiles = pagefolder.listFiles();
        for (File file : pageFiles) {
            if (file.isDirectory() && file.getName().equals(AllConstantVariables.images)) {
                Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH + documentBook.getBook().getbId() + "/" + AllConstantVariables.images);
                try {
                    UserFunctions.copyDirectory(file, new File(AllConstantVariables.BOOK_DIR_PATH + documentBook.getBook().getbId() + "/" + AllConstantVariables.images));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (file.isDirectory() && file.getName().equals(AllConstantVariables.freeFiles)) {
                Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH + documentBook.getBook().getbId() + "/" + AllConstantVariables.freeFiles);
                try {
                    UserFunctions.copyDirectory(file, new File(AllConstantVariables.BOOK_DIR_PATH + documentBook.getBook().getbId() + "/" + AllConstantVariables.freeFiles));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (file.getName().equals("cover.png")) {
                Utils.copyFiles(file.getPath(), AllConstantVariables.BOOK_DIR_PATH + documentBook.getBook().getbId() + "/cover.png");
            } else if (!file.getName().equals("Pdf.pdf")) {
                String path = file.getAbsolutePath();
                String[] getResFileName = path.split("/");
                String fileData = UserFunctions.decryptFile(file);
                fileData = fileData.replace(pagesContent.get(0).getOwner(), couchbaseMain.getUser());

                UserFunctions.createFile(AllConstantVariables.BOOK_DIR_PATH + documentBook.getBook().getbId() + "/" + getResFileName[getResFileName.length - 1], fileData);
            }
        }
    }

    /**
     * Appends all descendants of page depth-first in pre-order and returns the same list. For
     * example, root R with children A (which has child A1) and B appends A, A1, B.
     */
    public ArrayList<NPage> checkChildPages(NPage page, ArrayList<NPage> pages) {
        if(page.getChildren() != null && page.getChildren().size()>0){
            for (NPage npage : page.getChildren()) {
                pages.add(npage);
                checkChildPages(npage, pages);
            }
        }
        return pages;
    }

    /**
     * Tries each top-level page in pagesMap iteration order and stops at the first subtree that
     * contains the exported page. parentMainPage must be null on entry; otherwise the stale value
     * is returned at once.
     */
    public NPage checkParentpage(BookDataModel bookDataModel, NPage npageExported) {
        if (bookDataModel != null && bookDataModel.getPagesMap() != null) {
            for (String key : bookDataModel.getPagesMap().keySet()) {
                NPage rootPage = bookDataModel.getPagesMap().get(key);
                parentMainPage = checkChildPages(rootPage, rootPage, npageExported);
                if (parentMainPage != null) {
                    break;
                }
            }
        }
        return parentMainPage;
    }

    /**
     * parent stays the top-level page through the whole recursion, so the result is that root and
     * not the direct parent. For R→A→A1 and exported A1, the recursion into A finds A1 and sets R.
     * The result travels through the field, which is why the recursive call's return value is
     * ignored.
     */
    public NPage checkChildPages(NPage npage, NPage parent, NPage npageExported) {
        if (this.parentMainPage != null) {
            return this.parentMainPage;
        } else {
            if (npage.getChildren() != null && npage.getChildren().size() > 0) {
                for (NPage child : npage.getChildren()) {
                    if (npageExported != null && child != null) {
                        if (npageExported.getId().equalsIgnoreCase(child.getId())) {
                            parentMainPage = parent;
                            return this.parentMainPage;
                        } else {
                            checkChildPages(child, parent, npageExported);
                        }
                    }
                }
            } else {
                // A page with no children matches only when the root's own id equals the exported
                // id, case-insensitively. For a childless root R exported as R, R itself is
                // returned.
                if (parent != null && npageExported != null) {
                    if (parent.getId().equalsIgnoreCase(npageExported.getId())) {
                        parentMainPage = parent;
                    }
                }
            }
        }
        return this.parentMainPage;
    }

    /**
     * Each top-level page is listed before its descendants. The top-level order follows HashMap
     * key iteration, not the book's stored pages array.
     */
    public ArrayList<NPage> preparePages(BookDataModel bookDataModel) {
        ArrayList<NPage> npages = new ArrayList<>();
        if (bookDataModel != null && bookDataModel.getPagesMap() != null) {
            for (String key : bookDataModel.getPagesMap().keySet()) {
                NPage npage = bookDataModel.getPagesMap().get(key);
                npages.add(npage);
                npages = checkChildPages(npage, npages);
            }
        }
        return npages;
    }

    /**
     * Rebuilds the pages map of the shared bookDataModel and returns that same object. Each id in
     * the document's "pages" list that also exists as a key is taken as an NPage or converted from
     * its nested map through Gson. Listed ids without an entry are skipped. With a null map, the
     * pages map is left empty and the pages array is unchanged.
     */
    public BookDataModel prepareBookDataDocument(Map<String, Object> mapPages) {
        bookDataModel.setPagesMap(new HashMap<String, NPage>());
        if (mapPages != null) {
            ArrayList<String> pages = (ArrayList<String>) mapPages.get("pages");
            bookDataModel.setPagesArray(pages);
            if (pages != null) {
                for (String npgn : pages) {
                    if (mapPages.keySet().contains(npgn)) {
                        if (mapPages.get(npgn) instanceof NPage) {
                            NPage npageFilter = (NPage) mapPages.get(npgn);
                            bookDataModel.getPagesMap().put(npgn, npageFilter);
                        } else {
                            Map<String, Object> mapPage = (Map<String, Object>) mapPages.get(npgn);
                            if (mapPage != null) {
                                Gson gson = new Gson();
                                JsonElement je = gson.toJsonTree(mapPage);
                                NPage npageFilter = gson.fromJson(je, NPage.class);
                                bookDataModel.getPagesMap().put(npgn, npageFilter);
                            }
                        }
                    }
                }
            }
            return bookDataModel;
        }
        return bookDataModel;
    }

    /**
     * Reads three sections of content.json in order. Content entries are stored and remembered
     * first, then pages are built using those entries, and finally page references from dataDoc
     * are written to the target's book data document.
     */
    private ArrayList<NPage> getSharedPages(JSONObject bookobj, DocumentBook documentBook) {
        pages = new ArrayList<>();
        pagesContent = new ArrayList<NpageContent>();
        Gson gson = new Gson();
        try {
            Map<String, Object> map = (Map<String, Object>) Utils.jsonToMap(bookobj);
            if (map != null) {
                if (map.get("content") != null) {
                    ArrayList<HashMap<String, Object>> exportContentArray = (ArrayList<HashMap<String, Object>>) map.get("content");
                    for (HashMap<String, Object> content : exportContentArray) {
                        // Entries without a non-empty _id are neither stored nor added to
                        // pagesContent.
                        if (content.get("_id") != null && content.get("_id").toString().length() > 0) {
                            NpageContent npageContent = new NpageContent();
                            if (content.get("owner") != null && content.get("owner").toString() != null) {
                                npageContent.setOwner(content.get("owner").toString());
                            }
                            if (content.get("pageData") != null && content.get("pageData").toString() != null) {
                                // Every occurrence of the entry's owner name in pageData is
                                // replaced with the current database user. A nested "content"
                                // object, if present, is processed next and overwrites this value.
                                npageContent.setPageData(npageContent.getOwner() != null ? content.get("pageData").toString().replace(npageContent.getOwner(), couchbaseMain.getUser()) : content.get("pageData").toString());
                            }
                            if (content.get("content") != null && content.get("content").toString() != null) {
                                JSONObject jsonObject = new JSONObject((HashMap) content.get("content"));
                                npageContent.setPageData(npageContent.getOwner() != null ? jsonObject.toString().replace(npageContent.getOwner(), couchbaseMain.getUser()) : jsonObject.toString());
                            }
                            if (content.get("_id") != null && content.get("_id").toString() != null) {
                                npageContent.set_id(content.get("_id").toString());
                                if (npageContent.getOwner() != null) {
                                    // The owner name inside the id is swapped for the current user
                                    // in the same way, so the stored document id belongs to the
                                    // downloading user.
                                    npageContent.set_id(npageContent.get_id().replace(npageContent.getOwner(), couchbaseMain.getUser()));
                                }
                            }
                            if (content.get("bookDocId") != null && content.get("bookDocId").toString() != null) {
                                npageContent.setBookDocId((content.get("bookDocId").toString()));
                            }
                            if (content.get("type") != null && content.get("type").toString() != null) {
                                npageContent.setType(content.get("type").toString());
                            }
                            // Mind-map entries are stored through createMindMapDocument. All other
                            // types, including entries with no type, go to
                            // updateDownloadedPageContent under the target book's bId.
                            if (npageContent.getType() != null && npageContent.getType().equalsIgnoreCase("mindmap")) {
                                couchbaseMain.createMindMapDocument(npageContent.get_id(), npageContent.getPageData(), documentBook.getbId());
                            } else {
                                couchbaseMain.updateDownloadedPageContent(npageContent.getPageData(), npageContent.get_id(), documentBook.getbId());
                            }
                            pagesContent.add(npageContent);
                        }
                    }
                }
                if (map.get("pages") != null) {
                    ArrayList<HashMap<String, Object>> exportPagesArray = (ArrayList<HashMap<String, Object>>) map.get("pages");
                    for (HashMap<String, Object> exportPages : exportPagesArray) {
                        // Page conversion goes through couchbaseMain.getNpage with the filled
                        // pagesContent, so it has to follow the content loop above.
                        NPage npageExport = couchbaseMain.getNpage(exportPages, documentBook, 0, pagesContent, lorrobexApplication);
                        pages.add(npageExport);
                    }
                }
                if (map.get("dataDoc") != null) {
                    HashMap<String, Object> datadocument = (HashMap<String, Object>) map.get("dataDoc");
                    if (datadocument.get("pageRefBooks") != null && datadocument.get("pageRefBooks") instanceof HashMap<?, ?>) {
                        HashMap<String, Object> pageRefBooks = (HashMap<String, Object>) datadocument.get("pageRefBooks");
                        Gson gson1 = new Gson();
                        try {
                            JSONObject jsonObject = new JSONObject(pageRefBooks);
                            // Gson reads this untyped HashMap with numbers as Double. A failure
                            // here is only printed and does not stop the pages that were already
                            // built from being returned.
                            HashMap<String, Object> refBooks = gson1.fromJson(jsonObject.toString(), HashMap.class);
                            couchbaseMain.updateBookPageReference(documentBook.getBookDataDocId(), refBooks);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A JSONException returns whatever pages were added before it; if map conversion fails
            // first, the list is empty.
            e.printStackTrace();
        }
        return pages;
    }

    /**
     * Builds an NPage from an exported page map and recurses into its children and enrichments.
     * Any exception, such as a missing pageId or title, is printed and the partly filled page is
     * still returned.
     */
    private NPage getNpage(HashMap<String,Object> page, DocumentBook documentBook,int parentLevel) {
        Gson gson = new Gson();
        NPage npage = new NPage();
        try {
            npage.setId(page.get("pageId").toString());
            npage.setTitle(page.get("title").toString());
            if (page.get("description") != null && page.get("description") instanceof HashMap<?, ?>) {
                JsonElement je = gson.toJsonTree(page.get("description"));
                npage.setDescription(gson.fromJson(je, Description.class));
            }
            if (page.containsKey("pageType") && page.get("pageType") != null) {
                npage.setType(page.get("pageType").toString());
            }
            if (page.containsKey("pageReference") && page.get("pageReference") != null) {
                npage.setPageReference(page.get("pageReference").toString());
            }
            if (page.get("notes") != null && page.containsKey("notes")) {
                npage.setNotes(getNotes(page));
            }
            if (page.get("annotation_data") != null && page.containsKey("annotation_data")) {
                npage.setannotationsData(getAnnotationsData(page));
            }
            if (page.get("level") != null && page.containsKey("level")) {
                // When the map has a "level" key, the page is given the level passed in by the
                // caller rather than the stored value.
                npage.setLevel(parentLevel);
            }
            if (page.get("isPage") != null && page.containsKey("isPage")) {
                npage.setPage((Integer) page.get("isPage"));
            }
            if (page.get("isCustomBg") != null && page.containsKey("isCustomBg")) {
                if (page.get("isCustomBg") instanceof String) {
                    npage.setIsCustomBg(Integer.parseInt(page.get("isCustomBg").toString()));
                } else {
                    npage.setIsCustomBg((Integer) page.get("isCustomBg"));
                }
            }
            if (page.get("thumbPath") != null && page.containsKey("thumbPath") && documentBook.getBookCategory() == ShelfTypes.CREATIONS && documentBook.getBookType() == CreationsType.EBE) {
                npage.setThumbPath(updateThumbpath(pagesContent, page));
            }
            if (page.get("contentDocId") != null && page.containsKey("contentDocId")) {
                npage.setContentDocId(page.get("contentDocId").toString());
                updatePageDocId(pagesContent, npage);
            }
            if (page.get("pageOwner") != null && page.containsKey("pageOwner")) {
                npage.setPageOwner(page.get("pageOwner").toString());
            }
            if (page.containsKey("isSharable") && page.get("isSharable") != null) {
                // This test reads isPage, which was set a few lines earlier, so the isPage step
                // must stay ahead of it. Pages of purchased or imported books are forced to
                // sharable; otherwise Integer or Long values are accepted and other types leave
                // the flag unset.
                if ((documentBook.getBookCategory() == ShelfTypes.PURCHASES && npage.isPage() == 1) || (documentBook.getBookCategory() == ShelfTypes.IMPORTS && npage.isPage() == 1)) {
                    npage.setIsSharable(1);
                } else if (page.get("isSharable") instanceof Integer) {
                    npage.setIsSharable((Integer) page.get("isSharable"));
                } else if (page.get("isSharable") instanceof Long) {
                    long isSharable = (long) page.get("isSharable");
                    npage.setIsSharable((int) isSharable);
                }
            }
            if (page.containsKey("isEditable") && page.get("isEditable") != null) {
                if ((documentBook.getBookCategory() == ShelfTypes.PURCHASES && npage.isPage() == 1) || (documentBook.getBookCategory() == ShelfTypes.IMPORTS && npage.isPage() == 1)) {
                    npage.setIsEditable(1);
                } else if (page.get("isEditable") instanceof Integer) {
                    npage.setIsEditable((Integer) page.get("isEditable"));
                } else if (page.get("isEditable") instanceof Long) {
                    long isEditable = (long) page.get("isEditable");
                    npage.setIsEditable((int) isEditable);
                }
            }
            // A page owned by the current user becomes sharable and editable. A page with no
            // owner, or an empty one, is also given the current user as owner. Pages owned by
            // someone else keep the flags set above.
            if (npage.getPageOwner() != null && !npage.getPageOwner().isEmpty()) {
                if (npage.getPageOwner().equals(lorrobexApplication.getUserID())) {
                    npage.setIsSharable(1);
                    npage.setIsEditable(1);
                }
            } else {
                if (npage.getPageOwner() == null || npage.getPageOwner().isEmpty()) {
                    npage.setIsSharable(1);
                    npage.setIsEditable(1);
                    npage.setPageOwner(lorrobexApplication.getUserID());
                }
            }
            if (page.get("children") != null && page.containsKey("children")) {
                // Children sit one level below this page, while enrichments at 598 keep this
                // page's level.
                npage.setChildren(updatingChildEnrichments((ArrayList<HashMap>) page.get("children"),documentBook,npage.getLevel()+1));
            }
            // A map without "enrichmentPages" fails when the list is iterated and ends in the
            // catch after children are set, so such a page keeps no enrichment list from this
            // call.
            ArrayList<HashMap> enrichments = (ArrayList<HashMap>) page.get("enrichmentPages");
            npage.setEnrichmentPages(updatingChildEnrichments(enrichments,documentBook,npage.getLevel()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return npage;
    }

    private ArrayList<Notes> getNotes(HashMap<String,Object> page) {
        ArrayList<Notes> notesList = new ArrayList<>();
        ArrayList<HashMap<String, Object>> notes = (ArrayList<HashMap<String, Object>>) page.get("notes");
        for (HashMap<String, Object> note : notes) {
            int colorValue=0;
            // Missing title, rectangle and description become empty strings. colorValue is
            // accepted as an Integer, a Long narrowed to int, or a non-empty numeric String;
            // anything else gives 0. For example, 7L gives 7 and "" gives 0.
            Notes n = new Notes(note.containsKey("title") ? note.get("title").toString() : "", note.containsKey("rectangle") ? note.get("rectangle").toString() : "", note.containsKey("description") ? note.get("description").toString() : "", note.containsKey("colorValue") ? (note.get("colorValue") instanceof Integer ? (int) note.get("colorValue") : (note.get("colorValue") instanceof Long ? (int) ((long) note.get("colorValue")) : (note.get("colorValue") instanceof String && !((String) note.get("colorValue")).isEmpty() ? Integer.parseInt((String) note.get("colorValue")) : 0))) : colorValue);
            // uid is taken from a non-empty String or a Long; other types leave the note without a
            // uid.
            if (note.get("uid") != null) {
                if (note.get("uid") instanceof String && note.get("uid").toString().length() > 0) {
                    n.setUid(note.get("uid").toString());
                } else {
                    if (note.get("uid") instanceof Long) {
                        n.setUid(note.get("uid").toString());
                    }
                }
            }
            notesList.add(n);
        }
        return notesList;
    }

    /**
     * Each annotation map is converted through a Gson tree. An exception stops the loop silently
     * and returns the annotations converted so far.
     */
    private ArrayList<AnnotationsData> getAnnotationsData(HashMap<String,Object> page) {
        Gson gson = new Gson();
        ArrayList<AnnotationsData> annotationsDataArrayList = new ArrayList<>();
        try {
            if (page.get("annotation_data") != null) {
                ArrayList<HashMap<String, Object>> annotation_data = (ArrayList<HashMap<String, Object>>) page.get("annotation_data");
                for (HashMap<String, Object> annotations : annotation_data) {
                    JsonElement je = gson.toJsonTree(annotations);
                    AnnotationsData annotationsData = gson.fromJson(je, AnnotationsData.class);
                    annotationsDataArrayList.add(annotationsData);
                }
            }
        } catch (Exception e) {

        }
        return annotationsDataArrayList;
    }

    private String copyImages(String noteData, String oldUser) {
        try {
            ArrayList<String> imageAssets = null;
            JSONObject noteDataObj = new JSONObject(noteData);
            HashMap<String, Object> content = Utils.jsonToMap(noteDataObj);
            imageAssets = (ArrayList<String>) content.get("pageAssets");
            for (int i = 0; i < imageAssets.size(); i++) {
                String imageName = imageAssets.get(i);
                imageName = imageName.replace(oldUser, couchbaseMain.getUser());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return noteData;
    }

    /**
     * Uses the owner of the first content entry that has one and replaces every occurrence of it
     * in contentDocId with the current user. Entries without an owner are skipped.
     */
    private void updatePageDocId(ArrayList<NpageContent> pagesContent, NPage npage) {
        for (NpageContent npageContent : pagesContent) {
            if (npageContent.getOwner() != null) {
                npage.setContentDocId(npage.getContentDocId().replace(npageContent.getOwner(), couchbaseMain.getUser()));
                break;
            }
        }
    }

    /**
     * Converts each map with getNpage at the given level. The list must be non-null; getNpage
     * calls this inside its own try block, which catches a null list.
     */
    private ArrayList<NPage> updatingChildEnrichments(ArrayList<HashMap> hashMaps,DocumentBook documentBook,int level) {
        ArrayList<NPage> npages = new ArrayList<>();
        Gson gson = new Gson();
        for (HashMap page : hashMaps) {
            NPage npage = getNpage(page,documentBook,level);
            npages.add(npage);
        }
        return npages;
    }

    /**
     * Finds the first local enrichment whose id equals the exported one (case-sensitive). It
     * copies the exported content fields onto it and stamps this export's zip URL, password and
     * export id, then returns true. It returns false when no id matches, leaving the list
     * unchanged.
     */
    private boolean removeDuplicateEnrichments(ArrayList<NPage> enrichment, NPage childNPageEnrichment) {
        for(NPage page : enrichment){
            if(page.getId().equals(childNPageEnrichment.getId())) {
                page.setEnrichmentPages(childNPageEnrichment.getEnrichmentPages());
                page.setChildren(childNPageEnrichment.getChildren());
                page.setIsEditable(childNPageEnrichment.getIsEditable());
                page.setIsSharable(childNPageEnrichment.getIsSharable());
                page.setTitle(childNPageEnrichment.getTitle());
                page.setNotes(childNPageEnrichment.getNotes());
                page.setannotationsData(childNPageEnrichment.getannotationsData());
                page.setDescription(childNPageEnrichment.getDescription());
                page.setBookmarks(childNPageEnrichment.getBookmarks());
                page.setIsCustomBg(childNPageEnrichment.getIsCustomBg());
                page.setThumbPath(childNPageEnrichment.getThumbPath());
                page.setPageReference(childNPageEnrichment.getPageReference());
                page.setPageRefNo(childNPageEnrichment.getPageRefNo());
                page.setZipUrl(publicExportModel.getZipurl());
                page.setZipPassword(publicExportModel.getZippassword());
                page.setPublicExportId(publicExportModel.getLcsExportId());
                page.setEditStatus(false);
                return true;
            }
        }
        return false;
    }

    private ArrayList<Notes> removeDuplicatesFromExportedBooksList(ArrayList<Notes> list) {
        Set<Notes> s = new TreeSet<Notes>(new Comparator<Notes>() {
            @Override
            public int compare(Notes o1, Notes o2) {
                if (o1.getUid().equalsIgnoreCase(o2.getUid())) {
                        o2.setColorValue(o1.getColorValue());
                        o2.setDescription(o1.getDescription());
                        return 0;
                } else {
                    return 1;
                }
            }
        });
        s.addAll(list);
        return new ArrayList(s);
    }

    private ArrayList<AnnotationsData> removeDuplicatesFromAnnotationList(ArrayList<AnnotationsData> exportList){
        Set<AnnotationsData> annotationsDataSet = new TreeSet<>(new Comparator<AnnotationsData>() {
            @Override
            public int compare(AnnotationsData annotationsData, AnnotationsData t1) {
                if(annotationsData.getUid().equalsIgnoreCase(t1.getUid())){
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        annotationsDataSet.addAll(exportList);
        return new ArrayList<>(annotationsDataSet);
    }

    /**
     * Looks up the stored shelf list for the book's category and returns the entry with the same
     * non-empty bId. It returns null when the category is null or no entry matches.
     */
    public DocumentBook getBookDetailsFromShelf(DocumentBook book) {
        ShelfTypes shelfId = book.getBookCategory();
        if (shelfId != null) {
            ArrayList<DocumentBook> documentBookArrayList = couchbaseMain.getDocument(shelfId);
            if (documentBookArrayList != null && documentBookArrayList.size() > 0) {
                for (DocumentBook documentBook : documentBookArrayList) {
                    if (documentBook != null && documentBook.getbId() != null && documentBook.getbId().length() > 0 && documentBook.getbId().equals(book.getbId())) {
                        return documentBook;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Resolves the entry against the base folder with canonical paths, so ".." segments and links
     * are followed before comparing. For base "/x/out", the entry "a/b.txt" gives
     * "/x/out/a/b.txt", which is accepted, while "../b.txt" gives "/x/b.txt", which is rejected. A
     * path failure counts as outside.
     */
    private boolean isInsideFolder(String loc, String entryName) {
        try {
            File base = new File(loc).getAbsoluteFile();
            String basePath = base.getCanonicalPath();
            String targetPath = new File(base, entryName).getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns false when the archive is missing, when any entry resolves outside loc, or when an
     * extraction fails. Entries extracted before a failure stay on disk. loc is joined directly
     * with entry names, so callers pass it with a trailing separator.
     */
    public boolean unzipDownloadfile(String path, String loc, String password, boolean change){
        try {
            File archiveFile = new File(path);
            if (!archiveFile.exists()) {
                return false;
            }
            zipFile = new ZipFile(archiveFile);
            // A password is set only for encrypted archives and only when it is non-empty and not
            // the text "null". An encrypted archive without a usable password fails at extractFile
            // and returns false.
            if (zipFile != null && zipFile.isEncrypted() && password != null && !password.equalsIgnoreCase("null") && !password.isEmpty()) {
                zipFile.setPassword(password.trim());
            }
            List fileHeaders = zipFile.getFileHeaders();
            int headers = fileHeaders.size();
            if (fileHeaders == null) {
                return true;
            }
            for (int j = 0; j < fileHeaders.size(); ++j) {
                FileHeader header = (FileHeader) fileHeaders.get(j);
                // Backslash separators become "//", which File resolves as a single separator, so
                // the entry unpacks into folders.
                header.setFileName(header.getFileName().replace("\\", "//"));
                if (!isInsideFolder(loc, header.getFileName())) {
                    return false;
                }
                try {
                    int headerCount = fileHeaders.size();
                    zipFile.extractFile(header, loc);
                    if (new File(loc + header.getFileName()).exists() && (loc + header.getFileName()).split("\\.").length > 1) {
                        String[] nameParts = (loc + header.getFileName()).split("\\.");
                        String extension = nameParts[nameParts.length - 1];
                    }
                } catch (ZipException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } catch (ZipException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Runs the whole download on a background thread. The first execute argument is the archive
     * URL. The result is reported through the outer object's fields rather than the Void return
     * value.
     */
    public class EnrichmentDownloads extends AsyncTask<String,Integer,Void> {

        String zipUrl="";
        DownloadBookCallBack downloadSucces;
        DownloadCreatedBCallBack downloadBookSucces;
        boolean isDownloaded;
        DownloadListener enrichmentCallBack;
        ContentData currentBook;
        DownloadListener callBackListener;

        public EnrichmentDownloads(){
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only export_progress is checked, on the assumption that setProgressBar supplied both
            // views together.
            if (null != export_progress) {
                export_progress.setVisibility(View.VISIBLE);
                downloadingMsg.setVisibility(View.VISIBLE);
            } else {
                UserFunctions.showProgress(ctx,"Please Wait", "",false,false);
            }
        }

        @Override
        protected Void doInBackground(String... strings) {
            // Exports whose source is "APP" unpack under a "temp" folder inside the publish id
            // folder; others use the publish id folder itself. For example, publish id p7 gives
            // BOOK_DIR_PATH + "p7/temp".
            isDownloaded = true;
            if (publicExportModel.getPublicExportFrom() != null && publicExportModel.getPublicExportFrom().equalsIgnoreCase("APP")) {
                path = AllConstantVariables.BOOK_DIR_PATH + enrichment.getPublishId() + "/" + "temp";
            } else {
                path = AllConstantVariables.BOOK_DIR_PATH + enrichment.getPublishId() + "/";
            }
            zipUrl = strings[0];
            Utils.createNewDirectory(path);

            try { // Getting jsondata
                // The structure JSON is fetched only when items are missing, because the non-APP
                // branch later needs those items to build enrichments.
                if (publicExportModel.getItems() == null) {
                    PublicExportPage publicExportPage = getPagesData(publicExportModel);
                    if (publicExportPage != null) {
                        publicExportModel.setItems(publicExportPage.getPages());
                    }
                }
                // checking if file from google drive or not
                String url = strings[0];
                // Share links matching either of the two host prefixes are rewritten to a direct
                // download URL. The text after "id=", up to the first "&", becomes the file key.
                // For example, "...?id=abc&x=1" gives key "abc".
                if ((url.contains("https://drive.google.app.calronia.manahij") || url.contains("https://docs.google.app.calronia.manahij")) && url.contains("id=")) {
                    String[] strings1 = url.split("id=");
                    String key = strings1[1];
                    if (key != null && key.contains("&")) {
                        strings1 = key.split("&");
                        key = strings1[0];
                    }
                    url = "https://www.googleapis.app.calronia.manahij/drive/v3/files/" + key + "/?key=" + UserFunctions.decriptString(ctx.getString(R.string.crypt_drive_download_key)) + "&alt=media";
                }

                URL url1 = new URL(url);
                HttpURLConnection urlConnection = (HttpURLConnection) url1.openConnection();
                // The read timeout limits each individual read to 5 seconds, not the whole
                // transfer; connecting may take up to 30 seconds.
                urlConnection.setReadTimeout(5000); //5sec
                urlConnection.setConnectTimeout(30000); //30sec
                urlConnection.connect();
                int urlConnectFileLen = urlConnection.getContentLength();
                long startTime = System.currentTimeMillis();
                InputStream inputStream = urlConnection.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(inputStream, 1024 * 5);
                // writing byte to file
                String name = strings[0].substring((strings[0].lastIndexOf("/") + 1)).replace(".zip", "");
                String AssetPath =  path + "/" + name + ".zip";
                FileOutputStream outputStream = new FileOutputStream(AssetPath);
                try {
                    DecimalFormat df = new DecimalFormat("#.##");
                    byte data[] = new byte[1024 * 4];
                    while (true) {
                        int count = inputStream.read(data);
                        if (count == -1)
                            break;
                        // A cancelled task returns early. AsyncTask then calls onCancelled instead
                        // of onPostExecute, so no dialog or completion callback follows from this
                        // method.
                        if (isCancelled()) {
                            Log.i("DownloadTask", "Cancelled");
                            inputStream.close();
                            return null;
                        }
                        outputStream.write(data, 0, count);
                        // The flag turns true as soon as one chunk is written. An empty response
                        // body leaves it unchanged, so no extraction is attempted for it.
                        downloadSuccess = true;
                    }
                    outputStream.flush();
                } finally {
                    outputStream.close();
                    bis.close();
                    urlConnection.disconnect();
                }
                Log.e("public_Export_1",""+downloadSucces);

                if (downloadSuccess) {
                    String zPath = path + "/" + name + ".zip";
                    unzipLocation = path + "/" + name;
                    Utils.createNewDirectory(unzipLocation);
                    Boolean booleanValue = false;
                    Zip obj = new Zip();
                    // The outer archive unpacks into its own folder. If that fails, the task ends
                    // with downloadSuccess false and no merge.
                    if(Boolean.valueOf(unzipDownloadfile(zPath , unzipLocation + "/" , publicExportModel.getZippassword() , false))){
                        try {
                            if (publicExportModel.getPublicExportFrom() != null && publicExportModel.getPublicExportFrom().equalsIgnoreCase("APP")) {
                                File file=new File(unzipLocation);
                                if(file.listFiles()!=null){
                                    // An APP export wraps an inner archive. The first entry listed
                                    // in the unpack folder is treated as that archive and
                                    // extracted into the same folder.
                                    zPath=file.listFiles()[0].getAbsolutePath();
                                }
                                boolean sucess=Boolean.valueOf(unzipDownloadfile(zPath ,unzipLocation + "/" , publicExportModel.getZippassword() , false));
                                if (!sucess) {
                                    // Throwing here sends control to the catch below, which marks
                                    // the download as failed.
                                    throw new IOException("Inner archive could not be extracted");
                                }
                                String p = unzipLocation + "/";
                                // content.json may sit at any depth of the unpacked tree, so it is
                                // searched for recursively. If none is found, nothing is merged
                                // and the flag stays as the download set it.
                                p=getJsonFile(p);
                                if(p!=null) {
                                    File f =new File(p);
                                    if(f.exists()) {
                                        String importedBookData = UserFunctions.readFileFromPath(new File(p));
                                        JSONObject objectContent = new JSONObject(importedBookData);
                                        Gson gson = new Gson();
                                        updatingPages(enrichment, objectContent, unzipLocation);
                                    }
                                }
                            } else if(publicExportModel != null && publicExportModel.getItems() != null){
                                for(PagesItem pagesItem : publicExportModel.getItems()){
                                    if(pagesItem != null && pagesItem.getPageId() != null){
                                        NPage enrichmentPage = bookDataModel.getPagesMap().get(pagesItem.getPageId());
                                        // A page id not yet in the book becomes a new blank page.
                                        // It is owned by the current user, made the current page,
                                        // and appended to the pages array and map.
                                        if(enrichmentPage == null){
                                            enrichmentPage = new NPage();
                                            enrichmentPage.setPageOwner(lorrobexApplication.getUserID());
                                            enrichmentPage.setId(""+pagesItem.getPageId());
                                            enrichmentPage.setType("blankPage");
                                            enrichmentPage.setPage(1);
                                            enrichmentPage.setTitle(ctx.getResources().getString(R.string.page)+" "+pagesItem.getPageId());
                                            enrichmentPage.setPageNumber(""+pagesItem.getPageId());
                                            bookDataModel.setCurrentpage(""+pagesItem.getPageId());
                                            if(bookDataModel.getPagesArray() != null){
                                                bookDataModel.getPagesArray().add(pagesItem.getPageId());
                                            } else {
                                                ArrayList<String> pagesArray = new ArrayList<>();
                                                pagesArray.add(pagesItem.getPageId());
                                                bookDataModel.setPagesArray(pagesArray);
                                            }
                                            if(bookDataModel.getPagesMap() != null){
                                                bookDataModel.getPagesMap().put(enrichmentPage.getId(), enrichmentPage);
                                            } else {
                                                HashMap<String, NPage> pageHashMap = new HashMap<>();
                                                pageHashMap.put(enrichmentPage.getId(), enrichmentPage);
                                                bookDataModel.setPagesMap(pageHashMap);
                                            }
                                        }
                                        if(enrichmentPage != null){
                                            for(PagesItem pageItem : pagesItem.getChildren()){
                                                if(pageItem != null && pageItem.getId() != null){
                                                    NPage ebeEnrichment = new NPage();
                                                    ebeEnrichment.setPage(0);
                                                    ebeEnrichment.setIsEditable(0);
                                                    ebeEnrichment.setIsSharable(0);
                                                    Description description = new Description();
                                                    ebeEnrichment.setPageOwner(lorrobexApplication.getUserID());
                                                    ebeEnrichment.setZipUrl(publicExportModel.getZipurl());
                                                    ebeEnrichment.setZipPassword(publicExportModel.getZippassword());
                                                    ebeEnrichment.setPublicExportId(publicExportModel.getLcsExportId());
                                                    ebeEnrichment.setEditStatus(false);

                                                    ebeEnrichment.setId(pageItem.getId());
                                                    // The enrichment's content URL points inside the
                                                    // unpacked folder, as name + "/Data/Liquid/" + id +
                                                    // ".html", relative to the working folder.
                                                    description.setUrl(name+"/Data/Liquid/" + pageItem.getId() + ".html");
                                                    ebeEnrichment.setType(pageItem.getType());
                                                    ebeEnrichment.setTitle(pageItem.getTitle());
                                                    ebeEnrichment.setLevel(0);
                                                    ebeEnrichment.setDescription(description);

                                                    // An existing enrichment with the same id is updated
                                                    // in place and keeps its other fields. A new
                                                    // enrichment with the zip details is added only when
                                                    // no match exists.
                                                    NPage npage = checkEnrichmentExist(enrichmentPage, pageItem.getId());
                                                    if (npage != null) {
                                                        npage.setIsSharable(0);
                                                        npage.setIsEditable(0);
                                                        npage.setPageOwner(lorrobexApplication.getUserID());
                                                        npage.setId(pageItem.getId());
                                                        npage.setType(pageItem.getType());
                                                        npage.setTitle(pageItem.getTitle());
                                                        npage.setLevel(0);
                                                        npage.setDescription(description);
                                                    } else {
                                                        enrichmentPage.getEnrichmentPages().add(ebeEnrichment);
                                                    }
                                                }
                                            }
                                            // The page is written to the database once, after all
                                            // its child items are applied, and it is made the
                                            // book's current page.
                                            couchbaseMain.updateEBEBookdataCurrentPage(bookDataModel.getid(), enrichmentPage, bookDataModel, enrichmentPage.getId());
                                        }
                                    }
                                }
                            }
                            // The target's book data document is read back and bookDataModel is
                            // rebuilt from it, so the completion callback receives what was
                            // actually stored.
                            Document documentPage = couchbaseMain.getmDatabase().getDocument(enrichment.getSelectedDownloadingDocumentBook().getBookDataDocId().toString());
                            if (documentPage != null) {
                                Map<String, Object> map = documentPage.toMap();
                                bookDataModel = prepareBookDataDocument (map);
                            }
                        } catch (Exception e){
                            downloadSuccess = false;
                            e.printStackTrace();
                        }
                        // For APP exports zPath now names the inner archive, so that is the file
                        // removed here. The outer archive goes when updatingPages deletes the
                        // working folder.
                        new File(zPath).delete();
                        return null;
                    } else {
                        downloadSuccess = false;
                        return null;
                    }
                }
            } catch (IOException e) {
                // Covers a bad URL, connection failures, timeouts and file write errors. Each is
                // logged and marks the download as failed.
                Log.e("public_Export",e.getMessage());
                downloadSuccess = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (null != export_progress) {
                export_progress.setVisibility(View.GONE);
                downloadingMsg.setVisibility(View.GONE);
            }
            UserFunctions.dismissProgress();
            if(downloadSuccess) {
                // On success the export id is recorded under "publicExportIds" in the
                // constructor's book document. The item is then marked downloaded, and the success
                // dialog is tied to the caller's dismiss listener.
                couchbaseMain.InsertPublicExport(documentBook.getcDoucmentId(), "publicExportIds", publicExportModel.getId());
                publicExportModel.setDownloadStatus(1);
                if(publicExportAdapter != null){
                    publicExportAdapter.notifyDataSetChanged();
                }
                UserFunctions.setCustomDialog(ctx, ctx.getResources().getString(R.string.download_status), null, ctx.getResources().getString(R.string.ok), "no", 0, onCustomDismissListener, true);
            } else {
                // On failure the item is marked as not downloaded, and the error dialog is shown
                // without a dismiss listener.
                publicExportModel.setDownloadStatus(0);
                if(publicExportAdapter != null){
                    publicExportAdapter.notifyDataSetChanged();
                }
                UserFunctions.setCustomDialog(ctx, ctx.getResources().getString(R.string.something_wrong), null, ctx.getResources().getString(R.string.ok), "no", 0, null, true);
            }
            if(publicExportDownloadStatus != null){
                // The listener receives the reloaded bookDataModel and the final flag, whichever
                // dialog was shown.
                publicExportDownloadStatus.onEnrichmentDownloadCompleted(publicExportModel, currentPage, bookDataModel, downloadSuccess);
            }
        }
    }

    /**
     * Reads the whole response from the structure JSON URL into a string and parses it into
     * PublicExportPage with Gson. It returns null on a bad URL or an I/O error.
     */
    public PublicExportPage getPagesData(PublicExportUserModel.PublicExportUserItem publicExportItem) {
        try {
            URL url = new URL(publicExportItem.getStructureJsonUrl());
            HttpURLConnection connection;
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            if (inputStream != null) {
                String data = Utils.iStream_to_String(inputStream);
                return new Gson().fromJson(data, PublicExportPage.class);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
