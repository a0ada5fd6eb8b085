package app.calronia.manahij.store.fragments;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.book.interfaces.onContactSuccess;
import app.calronia.manahij.book.models.subscription.Store;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.export.ExportTreeNodeBinderNew;
import app.calronia.manahij.network.APIClient;
import app.calronia.manahij.network.APIInterface;
import app.calronia.manahij.networkresponse.DeleteInboxContentResponse;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.store.DownloadBookCallBackNew;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.adapters.BookShelfListAdapter;
import app.calronia.manahij.store.adapters.VerticalListAdapter;
import app.calronia.manahij.store.interfaces.ShelfNavigationCallback;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.ContentData;
import com.couchbase.lite.CouchbaseMain;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;

import page.BookDataModel;
import page.CreationsType;
import page.NPage;
import page.ShelfTypes;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that manages the store shelves and the inbox export tree, deleting inbox exports on the
 * server first and then clearing local download state and stored data.
 */
public class ContainerFragment extends Fragment implements MainActivity.OnMenuItemsClickInteractions,
        View.OnTouchListener, View.OnClickListener, onContactSuccess, ShelfNavigationCallback {

    CouchbaseMain couchbaseMain;
    private Parcelable recyclerViewState;

    public RecyclerView recyclerView;
    public ImageView btn_delete;
    public LorrobexTextView download_btn;
    public CheckBox checkBox;
    ArrayList<Store> accessableStores;
    //create Document
    public void createDocument(String docId, DocumentBook documentBook) {
        BookDataModel bookDataModel = new BookDataModel(documentBook.getTitle(), documentBook.getbId(), documentBook.getStoreId(), "",
                Integer.valueOf(3),"","","","", new HashMap<String, NPage>(), "1");
        bookDataModel.setid(docId);
        bookDataModel.setPagecount(documentBook.getPageCount());
        bookDataModel.setType("bookData");
        bookDataModel.setBookType(documentBook.getBookType());
        bookDataModel.setCategoryType(documentBook.getBookCategory());
        couchbaseMain.AddBookdata(bookDataModel,documentBook);
        documentBook.setBookDataDocId(docId);
        bookDataModel.setBookDocId(docId);
        if (documentBook.getBookCategory() == ShelfTypes.CREATIONS && documentBook.getBookType() == CreationsType.NELE){
            createEleBook(bookDataModel, documentBook);
        }else if (documentBook.getBookCategory() == ShelfTypes.CREATIONS && (documentBook.getBookType() == CreationsType.EBE || documentBook.getBookType() == CreationsType.ALBUM)){
            createDummyBookDataModel(bookDataModel, documentBook);
        }else if ((documentBook.getBookCategory() == ShelfTypes.PURCHASES || documentBook.getBookCategory() == ShelfTypes.IMPORTS)
                && documentBook.getBookType() == CreationsType.PDF){
            // PDF books start with a single page entry
            HashMap<String, NPage> pagesMap = new HashMap<>();
            NPage page = new NPage();
            page.setId("1");
            page.setPage(1);
            page.setTitle("Page 1");
            page.setPageNumber("1");
            pagesMap.put(page.getId(), page);
            bookDataModel.setPagesMap(pagesMap);
            couchbaseMain.updatePDFBookdata(bookDataModel,"1",page,false);
        }
        // Runs for every book type, so the content document always points at docId even when no
        // branch above matched.
        couchbaseMain.updateDocumentWithContentId(documentBook.getcDoucmentId(), docId, documentBook.getCustomTemplate());
        documentBook.setBookDataDocId(docId);
    }

    public LorrobexApplication lorrobexApplication;
    int inbox_leftItemClickPosition;
    ExportTreeNodeBinderNew exportTreeNodeBindeinboxNew;
    public InboxImportsResponse.ExportsMin selectedDocNew;
    /**
     * Falls back to the last selected export when the inbox list is missing, too short for the
     * stored position, or holds null there; returns null if nothing was ever selected.
     */
    public InboxImportsResponse.ExportsMin getSelectedDoc(){
        if(((MainActivity)getContext()).inboxDocNew != null && ((MainActivity)getContext()).inboxDocNew.size() > inbox_leftItemClickPosition && ((MainActivity)getContext()).inboxDocNew.get(inbox_leftItemClickPosition) != null) {
            selectedDocNew = ((MainActivity)getContext()).inboxDocNew.get(inbox_leftItemClickPosition);
        }
        return selectedDocNew;
    }
    public int top_BelowIndex, prevBottomIndex;
    public int inboxLeftSelection;
    /**
     * Only two tab states send a real mutation: 0/1 deletes assigned exports and 1/1 deletes own
     * exports. Only the 0/1 state collects ids for the local record cleanup.
     */
    public void deleteInboxContentUsingRetrofitApi(){
        JSONArray jsArrExportsToDelete = new JSONArray(); //list of seleted exports ids to be deleted
        ArrayList<String> docExportsIdsToDelete = new ArrayList<>();
        UserFunctions.updateProgress(getActivity(),getActivity().getResources().getString(R.string.loading),"",false);
        if(top_BelowIndex == 0 && prevBottomIndex == 1) {
            for(Map.Entry<InboxDetailResponse.ExportsByPublishId, ExportTreeNodeBinderNew.ViewHolder> entry : exportTreeNodeBindeinboxNew.selectedEnrichments.entrySet()) {
                jsArrExportsToDelete.put(entry.getKey().getExportId());
                docExportsIdsToDelete.add(entry.getKey().getExportId());
            }
        }else if(top_BelowIndex == 1 && prevBottomIndex == 1){
            for(Map.Entry<InboxDetailResponse.ExportsByPublishId, ExportTreeNodeBinderNew.ViewHolder> entry : exportTreeNodeBindeinboxNew.selectedEnrichments.entrySet()) {
                jsArrExportsToDelete.put(entry.getKey().getExportId());
            }
        }
        APIInterface apiInterface = APIClient.getClient("https://api.store-backend.example/").create(APIInterface.class);
        Log.d("TAG...","https://api.store-backend.example/");

        // The ids go into the GraphQL text as a JSON array, for example ["a","b"].
        JsonObject param = new JsonObject();
        if(top_BelowIndex == 0 && prevBottomIndex == 1) {
            param.addProperty("query", "mutation deleteAssExp{deleteAssignedExports(ids:" + jsArrExportsToDelete + ")}");
        }else if(top_BelowIndex == 1 && prevBottomIndex == 1){
            param.addProperty("query", "mutation deleteAssExp{deleteExports(ids:" + jsArrExportsToDelete + ")}");
        }
        Log.d("TAG","Request Started");
        Call<DeleteInboxContentResponse> listCall = apiInterface.doDeleteInboxContent(param);
        listCall.enqueue(new Callback<DeleteInboxContentResponse>() {
            @Override
            public void onResponse(Call<DeleteInboxContentResponse> call, Response<DeleteInboxContentResponse> response) {
                try {
                // Local cleanup and the UI reset run only when the server returns a body; any
                // exception is printed and the progress dialog still closes below.
                if (response != null && response.body() != null) {
                    if (top_BelowIndex == 0 && prevBottomIndex == 1) {
                        for (Map.Entry<InboxDetailResponse.ExportsByPublishId, ExportTreeNodeBinderNew.ViewHolder> entry : exportTreeNodeBindeinboxNew.selectedEnrichments.entrySet()) {
                            InboxDetailResponse.ExportsByPublishId inboxExportChildDoc = entry.getKey();
                            jsArrExportsToDelete.put(inboxExportChildDoc.getExportId());
                            deleteInboxContent(inboxExportChildDoc);
                            // mappingprogressNew is keyed by export id; an entry is dropped once
                            // its export is deleted.
                            if (
                                    lorrobexApplication != null &&
                                            lorrobexApplication.mappingprogressNew != null &&
                                            lorrobexApplication.mappingprogressNew.get(inboxExportChildDoc.getExportId()) != null
                            ) {
                                InboxDetailResponse.ExportsByPublishId exportsByPublishId = lorrobexApplication.mappingprogressNew.get(inboxExportChildDoc.getExportId());
                                // If the deleted export was the one downloading, the download
                                // state passes to a sibling export of the same publication.
                                if (exportsByPublishId.getIsDoewloading().equals("downloading")) {
                                    updatingDownloadState(exportsByPublishId);
                                }
                                lorrobexApplication.mappingprogressNew.remove(inboxExportChildDoc.getExportId());
                            }
                        }

                        // The whole-book download entry is dropped only when every export of the
                        // selected document was deleted, for example 3 selected out of 3; a
                        // partial deletion keeps it.
                        if (lorrobexApplication.map.size() > 0 && lorrobexApplication.map.get(selectedDocNew.getBook().getbId()) != null) {
                            if (exportTreeNodeBindeinboxNew.selectedEnrichments.size() == selectedDocNew.getArrDocExportMinList().size()) {
                                ContentData contentData = lorrobexApplication.map.get(selectedDocNew.getBook().getbId());
                                lorrobexApplication.map.remove(selectedDocNew.getBook().getbId());
                                //Stop Downloading the Content
                                if (contentData.getIsDownloading().equals("downloading")) {
                                        stopPdfDownloading(selectedDocNew.getBook());
                                }
                            }
                        } else if (lorrobexApplication.creatingBooksMap.size() > 0 &&
                                lorrobexApplication.creatingBooksMap.get(selectedDocNew.getBook().getbId()) != null) {
                            if (exportTreeNodeBindeinboxNew.selectedEnrichments.size() == selectedDocNew.getArrDocExportMinList().size()) {
                                ContentData contentData = lorrobexApplication.creatingBooksMap.get(selectedDocNew.getBook().getbId());
                                lorrobexApplication.creatingBooksMap.remove(selectedDocNew.getBook().getbId());
                            }
                        }
                        // The book record id comes from the publish id, so this removes the
                        // deleted export ids from that book's "publicExportIds".
                        String docId = couchbaseMain.generateDocId("book", selectedDocNew.getPublishId());
                        couchbaseMain.deletePublicExport(docId, "publicExportIds", docExportsIdsToDelete);
                        // Clears the selection only after the loops above, which read it.
                        if (exportTreeNodeBindeinboxNew.selectedEnrichments != null &&
                                exportTreeNodeBindeinboxNew.selectedEnrichments.size() > 0) {
                            exportTreeNodeBindeinboxNew.selectedEnrichments.clear();
                        }
                    } else if (top_BelowIndex == 1 && prevBottomIndex == 1) {
                        for (Map.Entry<InboxDetailResponse.ExportsByPublishId, ExportTreeNodeBinderNew.ViewHolder> entry : exportTreeNodeBindeinboxNew.selectedEnrichments.entrySet()) {
                            InboxDetailResponse.ExportsByPublishId inboxExportChildDoc = entry.getKey();
                            jsArrExportsToDelete.put(inboxExportChildDoc.getExportId());
                            deleteInboxContent(inboxExportChildDoc);
                        }
                        if (exportTreeNodeBindeinboxNew.selectedEnrichments != null &&
                                exportTreeNodeBindeinboxNew.selectedEnrichments.size() > 0) {
                            exportTreeNodeBindeinboxNew.selectedEnrichments.clear();
                        }
                    }
                checkBox.setChecked(false);
                ((MainActivity) getContext()).sharedCount = 0;
                btn_delete.setVisibility(View.INVISIBLE);
                download_btn.setVisibility(View.GONE);
                //Reset Data
                Intent intent = new Intent();
                intent.setAction("app.calronia.manahij.inboxdataupdate");
                intent.putExtra("position", inboxLeftSelection);
                intent.putExtra("sharedCount", 0);
                intent.putExtra("from", "container");
                getContext().sendBroadcast(intent);
                }
            }catch (Exception e) {
                    e.printStackTrace();
                }
                UserFunctions.dismissProgress();

            }

            @Override
            public void onFailure(Call<DeleteInboxContentResponse> call, Throwable t) {
                call.cancel();
                UserFunctions.dismissProgress();
                Log.d("Error", t.getMessage());
            }

        });
    }

    /**
     * The last opened page is stored as its index in the pages array as text, with the page count;
     * for example, if page "b" in [a, b, c] was last opened, this stores "1" and 3, and a page not
     * in the array gives "-1".
     */
    public void updateBookData(String docId, HashMap<String, NPage> pages,BookDataModel bookDataModel,DocumentBook documentBook){
        couchbaseMain.updateEBEBookdata(docId,pages,bookDataModel,bookDataModel.getLastOpenedPage());
        couchbaseMain.updateBookLastOpenPage(documentBook.getcDoucmentId(),
                bookDataModel.getPagesArray().indexOf(bookDataModel.getLastOpenedPage())+"", bookDataModel.getPagesArray().size());

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores the scroll position saved in onPause once the layout manager exists again.
        if(recyclerView != null && recyclerView.getLayoutManager() != null && recyclerViewState != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(recyclerView != null && recyclerView.getLayoutManager() != null) {
            recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recyclerViewState != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        }
    }

    BookShelfListAdapter bookShelfListAdapter;
    public VerticalListAdapter verticalAdapter;

    /**
     * The field list is cleared and refilled, so it must already exist. Only one adapter gets the
     * stores, the vertical one first.
     */
    public void setAllStores(ArrayList<Store> accessableStores) {
        this.accessableStores.clear();
        this.accessableStores.addAll(accessableStores);
        if (verticalAdapter != null) {
            verticalAdapter.setStores(accessableStores);
        }else if (bookShelfListAdapter != null) {
            bookShelfListAdapter.setStoresId(accessableStores);
        }
    }

    /**
     * Marks only the first other export of the same publication (publish ids compared ignoring
     * case) as downloading, then drops the deleted export from any pending download.
     */
    private void updatingDownloadState(InboxDetailResponse.ExportsByPublishId deletedExportsByPublishId){
        for (Map.Entry<String, InboxDetailResponse.ExportsByPublishId> entry : lorrobexApplication.mappingprogressNew.entrySet()) {
            InboxDetailResponse.ExportsByPublishId exportsByPublishId = entry.getValue();
            if (exportsByPublishId != null && exportsByPublishId.getPublishId() != null && deletedExportsByPublishId.getPublishId() !=null
                    &&     exportsByPublishId.getPublishId().equalsIgnoreCase(deletedExportsByPublishId.getPublishId()) && !exportsByPublishId.getExportId().equals(deletedExportsByPublishId.getExportId())) {
                exportsByPublishId.setIsDoewloading("downloading");
                break;
            }
        }
        deleteDocsFromDownloadingBook(deletedExportsByPublishId);
    }

    PRDownloadBooksTaskNewUI downloadBookAsyncTaskNew;
    DownloadBookCallBackNew downloadSuccessNew;
    private void deleteDocsFromDownloadingBook(InboxDetailResponse.ExportsByPublishId exportsByPublishId) {
        // Matches the running download by comparing its publish id with the book id of the
        // export's downloading book.
        if (downloadBookAsyncTaskNew != null && downloadBookAsyncTaskNew.getCurrentBook() != null && downloadBookAsyncTaskNew.getCurrentBook().getPublishId() != null &&
                downloadBookAsyncTaskNew.getCurrentBook().getPublishId().equals(exportsByPublishId.getSelectedDownloadingDocumentBook().getbId())) {
            // Reattaches the success callback so the running task still reports to this fragment
            // after its export list changes.
            downloadBookAsyncTaskNew.setSuccessCallBack(downloadSuccessNew);
            if (downloadBookAsyncTaskNew.currentBook.getSelectedDocNew().size() > 0) {
                downloadBookAsyncTaskNew.currentBook.getSelectedDocNew().remove(exportsByPublishId);
            }
            // With no exports left, the task downloads the plain book and treats it as an inbox
            // book.
            if (downloadBookAsyncTaskNew.currentBook.getSelectedDocNew().size() == 0) {
                downloadBookAsyncTaskNew.currentBook.sethasEnrichment(false);
                downloadBookAsyncTaskNew.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.INBOX);
            }
        } else if (lorrobexApplication.map.get(exportsByPublishId.getPublishId()) != null) {
            ContentData contentData = lorrobexApplication.map.get(exportsByPublishId.getPublishId());
            if (contentData.getSelectedDoc().size() > 0) {
                contentData.getSelectedDoc().remove(exportsByPublishId);
            }
            if (contentData.getSelectedDoc().size() == 0) {
                contentData.sethasEnrichment(false);
            }
        }
    }
}
