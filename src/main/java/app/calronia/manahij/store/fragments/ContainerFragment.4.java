package app.calronia.manahij.store.fragments;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import app.calronia.manahij.Inbox.EnrichementDownloadNew;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.ParseEleDataAndCreateDoc;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.onContactSuccess;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.export.ExportTreeNodeBinderNew;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.recyclertreeview.TreeViewAdapterNew;
import app.calronia.manahij.store.CircleProgressBar;
import app.calronia.manahij.store.DownloadBookCallBackNew;
import app.calronia.manahij.store.DownloadCreatedBCallBack;
import app.calronia.manahij.store.interfaces.DownloadListener;
import app.calronia.manahij.store.interfaces.ShelfNavigationCallback;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.CheckIsAccessable;
import app.calronia.manahij.store.utils.IdownloadBookAfterPurchaseorSubscribeStore;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.ContentData;
import com.couchbase.lite.CouchbaseMain;
import com.google.protobuf.CheckAccessGrpc;
import com.google.protobuf.GrpcStoreContentDetail;
import com.google.protobuf.GrpcTaskCheckStoreAccess;
import com.google.protobuf.StoreGrpc;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import page.CreationsType;
import page.ShelfTypes;

/**
 * This fragment starts inbox book and enrichment downloads. It records their state in the shared
 * maps on LorrobexApplication, so other screens see the same queue.
 */
public class ContainerFragment extends Fragment implements MainActivity.OnMenuItemsClickInteractions,View.OnTouchListener,
        View.OnClickListener, onContactSuccess, ShelfNavigationCallback {


    public LorrobexApplication lorrobexApplication;
    TreeViewAdapterNew exportTreeViewAdapterNew;
    DownloadBookCallBackNew downloadSuccessNew;
    DownloadListener downloadListener;
    CouchbaseMain couchbaseMain;
    EnrichementDownloadNew enrichTask;
    DownloadCreatedBCallBack downloadBookSuccess;
    public LorrobexTextView download_btn;

    /**
     * Progress bars grouped by a string key. The map is handed to every creation and import task
     * started here.
     */
    HashMap<String, ArrayList<CircleProgressBar>> allBookProgressMap;
    /**
     * The inbox entry that is currently selected. It is passed to the download tasks as the
     * selected book.
     */
    public InboxImportsResponse.ExportsMin selectedDocNew;
    /**
     * An index into MainActivity.inboxDocNew. It is checked against that list's size before use.
     */
    public int inboxLeftSelection;

    /**
     * This method starts or queues enrichment downloads for the selected exports of one book. It
     * needs free internal storage and a network connection, and selectedDoc must hold at least one
     * item, since item 0 is read directly. Without a network it does nothing further.
     */
    private void downloadSelectedEnrichmentsNewUI(DocumentBook sBook, ArrayList<InboxDetailResponse.ExportsByPublishId> selectedDoc, LinkedHashMap<String, DocumentBook> bidSelectedTrees, ExportTreeNodeBinderNew.ViewHolder holder) {
        if (Utils.checkInternalStorageAvailability()) {
            if (Utils.isNetworkAvailable(getActivity(), true)) {
                try {
                    DocumentBook palnModeBook = null;
                    // The shelf lookup runs only when inboxLeftSelection is a valid index into the
                    // host activity's inboxDocNew. If it is not, palnModeBook stays null and the
                    // non-ELE path below is taken. The cast requires the fragment to be hosted by
                    // MainActivity.
                    if (((MainActivity) getContext()).inboxDocNew.size() > inboxLeftSelection) {
                        palnModeBook = getBookDetailsFromShelf(sBook);
                    }

                    // Only purchased books of type NELE or OELE take the generate-then-download
                    // path. Every other case falls through to the direct enrichment download.
                    if (palnModeBook != null && palnModeBook.getBookCategory() != null && palnModeBook.getBookCategory() == ShelfTypes.PURCHASES && (palnModeBook.getBookType() == CreationsType.NELE || palnModeBook.getBookType() == CreationsType.OELE)) {

                        // The local bookData document is created only when the book has no data
                        // doc id yet and no download is mapped for the first item's publish id.
                        // For example, user "u1" and bId "42" give the id "u1.42.bookData".
                        if (palnModeBook != null && (palnModeBook.getBookDataDocId() == null || palnModeBook.getBookDataDocId().equals("")) && !lorrobexApplication.map.containsKey(selectedDoc.get(0).getPublishId())) {
                            String docId = couchbaseMain.getUser() + "." + palnModeBook.getbId() + ".bookData";
                            createDocument(docId, palnModeBook);
                        }
                        // Purchased ELE books are generated first; the enrichment download starts once the book data exists
                        new ParseEleDataAndCreateDoc(getContext(), palnModeBook, new ParseEleDataAndCreateDoc.BoookStatus() {
                            @Override
                            public void bookCreatedSucess(DocumentBook documentBook) {
                                DocumentBook book = documentBook;
                                // The enrichment download starts only when generation returns a
                                // book with a non-empty data doc id. Otherwise nothing is queued
                                // and the tree is not refreshed.
                                if (book != null && book.getBookDataDocId() != null && !book.getBookDataDocId().equals("")) {

                                    // A non-empty mappingprogressNew means a download is already
                                    // tracked. In that case nothing new starts: every selected
                                    // item is marked "waiting", and items with download type 1 are
                                    // left out of the map. updateBokDetails runs once per item,
                                    // each time with the whole list.
                                    if (lorrobexApplication.mappingprogressNew.size() > 0) {
                                        for (int i = 0; i < selectedDoc.size(); i++) {
                                            InboxDetailResponse.ExportsByPublishId latestInvoice = selectedDoc.get(i);
                                            latestInvoice.setIsDoewloading("waiting");
                                            if (latestInvoice.getDownloadType() != 1) {
                                                lorrobexApplication.mappingprogressNew.put(latestInvoice.getExportId(), latestInvoice);
                                            }
                                            updateBokDetails(selectedDoc);
                                        }
                                    } else {

                                        for (int i = 0; i < selectedDoc.size(); i++) {
                                            InboxDetailResponse.ExportsByPublishId latestInvoice = selectedDoc.get(i);

                                            // Only the first selected item may start, and only
                                            // when the application map holds no entry for its
                                            // publish id. Every other item is marked "waiting".
                                            // All of them, whatever their download type, go into
                                            // mappingprogressNew.
                                            if (i == 0 && !lorrobexApplication.map.containsKey(latestInvoice.getPublishId())) {
                                                latestInvoice.setIsDoewloading("downloading");
                                                enrichTask.setEnrichmentNew(latestInvoice);
                                            } else {
                                                latestInvoice.setIsDoewloading("waiting");
                                            }
                                            lorrobexApplication.mappingprogressNew.put(latestInvoice.getExportId(), latestInvoice);
                                        }
                                        enrichTask.setdownloadListener(downloadListener);
                                        // The status strings are compared with equals.
                                        // "downloading" and "waiting" must be spelled the same
                                        // everywhere they are set. If the first item was not
                                        // started, the list is only refreshed.
                                        if (selectedDoc.get(0) != null && selectedDoc.get(0).getIsDoewloading().equals("downloading")) {
                                            enrichTask.setEnrichmentNew(selectedDoc.get(0));
                                            // The progress bar stored on the item's own holder is
                                            // preferred, with the holder passed in as the
                                            // fallback. The task itself is still built with the
                                            // passed holder's bar.
                                            if (selectedDoc.get(0).getHolder() != null)
                                                enrichTask.setCircularPrgressBar(selectedDoc.get(0).getHolder().circleProgressBar);
                                            else
                                                enrichTask.setCircularPrgressBar(holder.circleProgressBar);
                                            // THREAD_POOL_EXECUTOR lets this task run alongside
                                            // other AsyncTasks instead of waiting on the default
                                            // serial executor.
                                            enrichTask.new EnrichmentDownloadFromGDrive(bidSelectedTrees, holder.circleProgressBar, downloadListener, downloadSuccessNew, sBook)
                                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, selectedDoc.get(0).getZip());
                                        } else {
                                            updateBokDetails(selectedDoc);
                                        }
                                        exportTreeViewAdapterNew.notifyDataSetChanged();
                                    }
                                }
                            }
                        }).generateBook();
                    } else {
                        if (palnModeBook != null && (palnModeBook.getBookDataDocId() == null || palnModeBook.getBookDataDocId().equals("")) && !lorrobexApplication.map.containsKey(selectedDoc.get(0).getPublishId())) {
                            String docId = couchbaseMain.getUser() + "." + palnModeBook.getbId() + ".bookData";
                            createDocument(docId, palnModeBook);
                        }
                        if (lorrobexApplication.mappingprogressNew.size() > 0) {
                            for (int i = 0; i < selectedDoc.size(); i++) {
                                InboxDetailResponse.ExportsByPublishId latestInvoice = selectedDoc.get(i);
                                latestInvoice.setIsDoewloading("waiting");
                                if (latestInvoice.getDownloadType() != 1) {
                                    lorrobexApplication.mappingprogressNew.put(latestInvoice.getExportId(), latestInvoice);
                                }
                                updateBokDetails(selectedDoc);
                            }
                        } else {

                            for (int i = 0; i < selectedDoc.size(); i++) {
                                InboxDetailResponse.ExportsByPublishId latestInvoice = selectedDoc.get(i);

                                // This branch checks the application map by the item's export id
                                // before starting the first item. The purchased ELE path checks it
                                // by publish id.
                                if (i == 0 && !lorrobexApplication.map.containsKey(latestInvoice.getExportId())) {
                                    latestInvoice.setIsDoewloading("downloading");
                                    enrichTask.setEnrichmentNew(latestInvoice);
                                } else {
                                    latestInvoice.setIsDoewloading("waiting");
                                }
                                lorrobexApplication.mappingprogressNew.put(latestInvoice.getExportId(), latestInvoice);
                            }
                            enrichTask.setdownloadListener(downloadListener);
                            if (selectedDoc.get(0).getIsDoewloading().equals("downloading")) {
                                enrichTask.setEnrichmentNew(selectedDoc.get(0));
                                enrichTask.setCircularPrgressBar(holder.circleProgressBar);
                                enrichTask.setSelectedData(selectedDocNew);
                                // Non-ELE enrichments use the EnrichmentDownloads task. It
                                // receives prepared content data and the currently selected inbox
                                // entry.
                                enrichTask.new EnrichmentDownloads(bidSelectedTrees, holder.circleProgressBar, downloadListener, prepareBookData(sBook), sBook, selectedDoc.get(0))
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, selectedDoc.get(0).getZip());
                            } else {
                                updateBokDetails(selectedDoc);
                            }
                        }
                        exportTreeViewAdapterNew.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Reached only when internal storage is unavailable. A missing network is handled
            // inside the inner check.
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.storage_full), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * This method starts or queues the download of one inbox book. It dispatches on category and
     * type: EBE, NELE and ALBUM creations, PDF imports, other imports, and store books. For the
     * queue branches, selectedDoc must hold at least one item.
     */
    private void downloadSelectedInboxBooks(DocumentBook sBook, ArrayList<InboxDetailResponse.ExportsByPublishId> selectedDoc, int position, ExportTreeNodeBinderNew.ViewHolder holder) {
        if (Utils.checkInternalStorageAvailability()) {
            if (Utils.isNetworkAvailable(getActivity(), true)) {

                try {
                    Utils.showLogTag("Samir","getInstance");
                    if (sBook != null) {
                        // This local instance, not the field, is the one passed to
                        // getBookSubscription and storeBookInfoDialog below.
                        CouchbaseMain couchbaseMain = CouchbaseMain.getInstance(getActivity());
                        sBook.getDownloadUrl();
                        ContentData contentData = prepareBookData(sBook);
                        if (sBook.getBookCategory() == ShelfTypes.CREATIONS && sBook.getBookType() == CreationsType.EBE) {
                            if (holder!=null){
                                holder.tvDownload.setVisibility(View.GONE);
                                holder.tv_open.setVisibility(View.GONE);
                                holder.circleProgressBar.setVisibility(View.GONE);
                                // EBE creations tag the progress bar with the content's publish
                                // id. The other types tag it with the book's bId.
                                holder.circleProgressBar.setTag(contentData.getPublishId());
                                holder.circleProgressBar.setVisibility(View.VISIBLE);
                            }

                            // Another creation is in progress: queue this one as waiting
                            if (lorrobexApplication.creatingBooksMap.size() > 0) {
                                // Only the waiting branch records the list position on the content
                                // data. The starting branch passes the position straight to the
                                // task instead.
                                contentData.setDownloadPosition(position);
                                contentData.setSelectedDocNew(selectedDoc);
                                contentData.setSelectedBook(selectedDocNew);
                                contentData.setIsDownloading("waiting");
                                selectedDoc.get(0).setIsDoewloading("waiting");

                                lorrobexApplication.creatingBooksMap.put(sBook.getbId(), contentData);
                                lorrobexApplication.mappingprogressNew.put(selectedDoc.get(0).getExportId(), selectedDoc.get(0));
                            } else {
                                contentData.setSelectedDocNew(selectedDoc);
                                contentData.setSelectedBook(selectedDocNew);
                                enrichTask.setdownloadBCallBack(downloadBookSuccess);
                                // The holder is null-checked only for the view updates above. The
                                // starting branch reads its views directly.
                                enrichTask.setCircularPrgressBar(holder.circleProgressBar);
                                enrichTask.setShow_progress_inbox(holder.show_progress_inbox);
                                contentData.setIsDownloading("downloading");
                                selectedDoc.get(0).setIsDoewloading("downloading");
                                lorrobexApplication.creatingBooksMap.put(sBook.getbId(), contentData);
                                lorrobexApplication.mappingprogressNew.put(selectedDoc.get(0).getExportId(), selectedDoc.get(0));
                                enrichTask.new createEbeBook(selectedDocNew, position, selectedDoc, holder.circleProgressBar, allBookProgressMap, downloadBookSuccess)
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        } else if (sBook.getBookCategory() == ShelfTypes.CREATIONS && sBook.getBookType() == CreationsType.NELE) {
                            if (holder!=null){
                                holder.tvDownload.setVisibility(View.GONE);
                                holder.tv_open.setVisibility(View.GONE);
                                holder.show_progress_inbox.setVisibility(View.GONE);
                                holder.circleProgressBar.setVisibility(View.VISIBLE);
                                holder.circleProgressBar.setTag(sBook.getbId());
                            }

                            if (lorrobexApplication.creatingBooksMap.size() > 0) {
                                contentData.setDownloadPosition(position);
                                contentData.setSelectedDocNew(selectedDoc);
                                contentData.setSelectedBook(selectedDocNew);
                                contentData.setIsDownloading("waiting");
                                selectedDoc.get(0).setIsDoewloading("waiting");
                                lorrobexApplication.creatingBooksMap.put(sBook.getbId(), contentData);
                                lorrobexApplication.mappingprogressNew.put(selectedDoc.get(0).getExportId(), selectedDoc.get(0));
                            } else {
                                contentData.setSelectedDocNew(selectedDoc);
                                contentData.setSelectedBook(selectedDocNew);
                                enrichTask.setdownloadBCallBack(downloadBookSuccess);
                                enrichTask.setCircularPrgressBar(holder.circleProgressBar);
                                contentData.setIsDownloading("downloading");
                                selectedDoc.get(0).setIsDoewloading("downloading");
                                lorrobexApplication.creatingBooksMap.put(sBook.getbId(), contentData);
                                lorrobexApplication.mappingprogressNew.put(selectedDoc.get(0).getExportId(), selectedDoc.get(0));
                                enrichTask.new createEleBook(selectedDocNew, position, selectedDoc, holder.circleProgressBar, allBookProgressMap, downloadBookSuccess)
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        } else if (sBook.getBookCategory() == ShelfTypes.CREATIONS && sBook.getBookType() == CreationsType.ALBUM) {
                            if (holder!=null){
                                holder.tvDownload.setVisibility(View.GONE);
                                holder.tv_open.setVisibility(View.GONE);
                                holder.show_progress_inbox.setVisibility(View.GONE);
                                holder.circleProgressBar.setVisibility(View.VISIBLE);
                                holder.circleProgressBar.setTag(sBook.getbId());
                            }


                            if (lorrobexApplication.creatingBooksMap.size() > 0) {
                                contentData.setDownloadPosition(position);
                                contentData.setSelectedDocNew(selectedDoc);
                                contentData.setSelectedBook(selectedDocNew);
                                contentData.setIsDownloading("waiting");
                                selectedDoc.get(0).setIsDoewloading("waiting");
                                lorrobexApplication.creatingBooksMap.put(sBook.getbId(), contentData);
                                lorrobexApplication.mappingprogressNew.put(selectedDoc.get(0).getExportId(), selectedDoc.get(0));
                            } else {
                                contentData.setSelectedDocNew(selectedDoc);
                                contentData.setSelectedBook(selectedDocNew);
                                enrichTask.setdownloadBCallBack(downloadBookSuccess);
                                enrichTask.setCircularPrgressBar(holder.circleProgressBar);
                                contentData.setIsDownloading("downloading");
                                selectedDoc.get(0).setIsDoewloading("downloading");
                                lorrobexApplication.creatingBooksMap.put(sBook.getbId(), contentData);
                                lorrobexApplication.mappingprogressNew.put(selectedDoc.get(0).getExportId(), selectedDoc.get(0));
                                enrichTask.new createAlbum(selectedDocNew, position, selectedDoc, holder.circleProgressBar, allBookProgressMap, downloadBookSuccess)
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }


                        } else if (sBook != null && sBook.getBookType() == CreationsType.PDF && sBook.getBookCategory() != null && sBook.getBookCategory() == ShelfTypes.IMPORTS) {

                            // The book directory is created and the export is mapped before the
                            // queue check. The later put on the same export id replaces that
                            // entry.
                            Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH + sBook.getbId());
                            lorrobexApplication.mappingprogressNew.put(selectedDoc.get(0).getExportId(), selectedDoc.get(0));

                            if (holder!=null){
                                holder.tvDownload.setVisibility(View.GONE);
                                holder.tv_open.setVisibility(View.GONE);
                                holder.show_progress_inbox.setVisibility(View.GONE);
                                holder.circleProgressBar.setVisibility(View.VISIBLE);
                                holder.circleProgressBar.setTag(sBook.getbId());
                            }

                            if (lorrobexApplication.creatingBooksMap.size() > 0) {
                                contentData.setDownloadPosition(position);
                                contentData.setSelectedDocNew(selectedDoc);
                                contentData.setSelectedBook(selectedDocNew);
                                contentData.setIsDownloading("waiting");
                                selectedDoc.get(0).setIsDoewloading("waiting");
                                lorrobexApplication.creatingBooksMap.put(sBook.getbId(), contentData);
                                lorrobexApplication.mappingprogressNew.put(selectedDoc.get(0).getExportId(), selectedDoc.get(0));
                            } else {
                                contentData.setSelectedDocNew(selectedDoc);
                                contentData.setSelectedBook(selectedDocNew);
                                enrichTask.setdownloadBCallBack(downloadBookSuccess);
                                enrichTask.setCircularPrgressBar(holder.circleProgressBar);
                                contentData.setIsDownloading("downloading");
                                selectedDoc.get(0).setIsDoewloading("downloading");
                                lorrobexApplication.creatingBooksMap.put(sBook.getbId(), contentData);
                                lorrobexApplication.mappingprogressNew.put(selectedDoc.get(0).getExportId(), selectedDoc.get(0));
                                enrichTask.new ImportPdfDownloadFromGDrive(selectedDoc, sBook, position, selectedDocNew, holder.circleProgressBar, allBookProgressMap, downloadBookSuccess)
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }


                        } else {
                            // Books that are neither creations nor PDF imports proceed only when
                            // the application has store ids. Otherwise the call does nothing.
                            if (lorrobexApplication != null && lorrobexApplication.getStoreids() != null && !lorrobexApplication.getStoreids().isEmpty()) {
                                if (sBook != null && sBook.getBookCategory() != null && sBook.getBookCategory() == ShelfTypes.IMPORTS) {
                                    // Imports of types other than PDF go through the subscription
                                    // check instead of the store content lookup.
                                    getBookSubscription(sBook, couchbaseMain, selectedDoc, position, holder);

                                } else {
                                    // Store book: fetch the current content details before checking access
                                    ContentData rowdata = new ContentData();
                                    // The store lookup uses the book's bId as the publish id.
                                    rowdata.setPublishId(sBook.getbId());
                                    GrpcStoreContentDetail storeContent = new GrpcStoreContentDetail(getContext(), rowdata, null, false, new GrpcStoreContentDetail.UpdatedContent() {
                                        @Override
                                        public void updatedContentData(ContentData data) {
                                            if (data != null) {
                                                // The price shown in the dialog comes from the
                                                // freshly fetched content, not the shelf copy.
                                                sBook.setPrice(data.getPrice());
                                                // Free content skips the store access check and
                                                // opens the info dialog directly.
                                                if (data.isContentFree()) {
                                                    storeBookInfoDialog(getActivity(), prepareBookData(sBook), sBook, couchbaseMain, selectedDoc, position, holder, false);
                                                } else {
                                                    UserFunctions.isStoreIsAccess(getContext(), sBook, new GrpcTaskCheckStoreAccess.AccessToStore() {
                                                        @Override
                                                        public void hasAccess(CheckAccessGrpc hasAccess, ArrayList<StoreGrpc> storedata) {
                                                            // Either an explicit grant or a public store is
                                                            // enough to continue.
                                                            if (hasAccess.getHasAcess() || hasAccess.getIsPublic()) {

                                                                // Both validation outcomes that allow the download
                                                                // open the same info dialog. A negative access
                                                                // result does nothing.
                                                                UserFunctions.validateDownloadBook(sBook, getContext(), new IdownloadBookAfterPurchaseorSubscribeStore() {
                                                                    @Override
                                                                    public void startDownload(DocumentBook book) {
                                                                        storeBookInfoDialog(getActivity(), prepareBookData(sBook), sBook, couchbaseMain, selectedDoc, position, holder, false);

                                                                    }
                                                                }, new CheckIsAccessable() {
                                                                    @Override
                                                                    public void isAccess(boolean isCheck) {
                                                                        if (isCheck) {
                                                                            storeBookInfoDialog(getActivity(), prepareBookData(sBook), sBook, couchbaseMain, selectedDoc, position, holder, false);
                                                                            return;
                                                                        }
                                                                        return;
                                                                    }
                                                                });
                                                            } else {
                                                                // Without access, an expiry dialog is shown and the
                                                                // download button is turned back on.
                                                                UserFunctions.setCustomDialog(getContext(), "Store", ContainerFragment.this.getString(R.string.label_store_expire), "OK", "", 0, null, true);
                                                                download_btn.setEnabled(true);
                                                                download_btn.setClickable(true);

                                                            }
                                                        }
                                                    });

                                                }

                                            }

                                        }
                                    });
                                    // The details request runs on the thread pool. Its result
                                    // reaches the callback above rather than being returned here.
                                    storeContent.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            }

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.storage_full), Toast.LENGTH_SHORT).show();
        }
    }
}
