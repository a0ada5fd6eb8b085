package app.calronia.manahij.store.fragments;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.calronia.manahij.Inbox.ExportBook;
import app.calronia.manahij.Inbox.Pages;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.EndlessRecyclerViewScrollListener;
import app.calronia.manahij.book.interfaces.onContactSuccess;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.export.ExportTreeNodeBinderNew;
import app.calronia.manahij.graphql.GarphQlRequest;
import app.calronia.manahij.network.APIClient;
import app.calronia.manahij.network.APIInterface;
import app.calronia.manahij.networkresponse.AssignedExportUsersResponse;
import app.calronia.manahij.networkresponse.ExportDownloadFileResponse;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.nooorevents.LorrobexEvents;
import app.calronia.manahij.recyclertreeview.TreeNode;
import app.calronia.manahij.recyclertreeview.TreeViewAdapterNew;
import app.calronia.manahij.store.adapters.ExportAssignedUsersAdapter;
import app.calronia.manahij.store.adapters.PopUpSortListViewAdapter;
import app.calronia.manahij.store.interfaces.ShelfNavigationCallback;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.PopupHandler;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.ContentData;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.couchbase.lite.Shelf;
import com.google.gson.JsonObject;
import com.google.protobuf.GrpcStoreContentDetail;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import page.BookTypes;
import page.CreationsType;
import page.ShelfTypes;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that holds the export tree state and shows assigned-user, sort and download results
 * through popups and the tree adapter.
 */
public class ContainerFragment extends Fragment implements MainActivity.OnMenuItemsClickInteractions, View.OnTouchListener, View.OnClickListener, onContactSuccess, ShelfNavigationCallback {

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    MaterialRefreshLayout pullToRefresh;
    MaterialRefreshListener materialRefreshListener;
    public InboxImportsResponse.ExportsMin selectedDocNew;
    TreeViewAdapterNew exportTreeViewAdapterNew;
    CouchbaseMain couchbaseMain;
    /**
     * These two indexes decide whether a download result is applied in getDownloadFile.
     */
    public int prevBottomIndex, top_BelowIndex;
    boolean isFilterOn;
    int filterPosition;
    boolean filterIsAscending;
    PopUpView storeFilterPopupView;
    RelativeLayout export_progress;
    /**
     * Indexed by childPosition from the tree view holder.
     */
    ArrayList<InboxDetailResponse.ExportsByPublishId> arrayListExportsById;
    public ArrayList<TreeNode> nodes;
    private boolean mShowProgress;

    /**
     * Shows the users assigned to an export. The id is placed inside double quotes in the GraphQL
     * query text.
     */
    private void getExportDetails(View anchorView, String id) {

        UserFunctions.updateProgress(getActivity(), getActivity().getResources().getString(R.string.loading), "", false);
        APIInterface apii = APIClient.getClient("https://api.store.example/").create(APIInterface.class);

        JsonObject object = new JsonObject();
        object.addProperty("query", "query exportAssignedUsers{exportAssignedUsers(exportId:\"" + id + "\"){userId  email userName}}");

        apii.doGetExportAssignedUsers(object).enqueue(new Callback<AssignedExportUsersResponse>() {
            @Override
            public void onResponse(Call<AssignedExportUsersResponse> call, Response<AssignedExportUsersResponse> response) {
                try {
                    // A null or empty user list shows no popup; the progress is dismissed either
                    // way.
                    if (response != null && response.body() != null && response.body().getData() != null &&
                            response.body().getData().getExportAssignedUsers() != null && response.body().getData().getExportAssignedUsers().size() > 0) {
                        ArrayList<AssignedExportUsersResponse.ExportAssignedUsers> exportAssignedUsers = response.body().getData().getExportAssignedUsers();
                        // The list goes to MainActivity's static context, not to showPopup in this
                        // fragment.
                        MainActivity.mainActivityStaticContext.showPopupList(anchorView, exportAssignedUsers);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UserFunctions.dismissProgress();
            }

            @Override
            public void onFailure(Call<AssignedExportUsersResponse> call, Throwable t) {
                call.cancel();
                UserFunctions.dismissProgress();
                Log.d("Error", t.getMessage());
            }
        });

    }

    /**
     * The popup is centred, offset by the anchor's scroll position rather than its screen
     * position.
     */
    public void showPopup(View popUpView, ArrayList<AssignedExportUsersResponse.ExportAssignedUsers> exportAssignedUsers) {
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.info_popup_layout, null);
        PopupWindow popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView = (RecyclerView) customView.findViewById(R.id.filter_recycler_view);
        ExportAssignedUsersAdapter exportsPopupAdapter = new ExportAssignedUsersAdapter(getActivity(), exportAssignedUsers);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));

        recyclerView.setAdapter(exportsPopupAdapter);

        popupWindow.showAtLocation(customView, Gravity.CENTER, popUpView.getScrollX(), popUpView.getScrollY());
    }

    /**
     * Sets the flag on the stored items in place and returns that same list. Returns null rather
     * than an empty list when there is nothing to select.
     */
    public ArrayList<InboxDetailResponse.ExportsByPublishId> selectAllEnrichemnts(boolean isChecked) {
        if (arrayListExportsById != null && arrayListExportsById.size() > 0) {
            for (int i = 0; i < arrayListExportsById.size(); i++) {
                arrayListExportsById.get(i).setChecked(isChecked);
            }
            return arrayListExportsById;
        } else {
            return null;
        }
    }

    /**
     * Depth-first copy of the pages into the tree, in list order. Null pages are skipped, and
     * recursion stops at pages with no children.
     */
    private void addSubChild(TreeNode mainChild, List<Pages> children) {
        for (Pages pages : children) {
            if (pages != null) {
                TreeNode<Pages> subChild = new TreeNode<>(pages);
                mainChild.addChild(subChild);
                if (pages.getChildren() != null && pages.getChildren().size() > 0) {
                    addSubChild(subChild, pages.getChildren());
                }
            }
        }
    }

    public void generateTreeData() {

    }

    /**
     * Only logs the JSON. With org.json, a null value removes its key rather than storing it.
     */
    private void prepareExportDownloadForFirebaseLog(InboxDetailResponse.ExportsByPublishId exportsByPublishId) {
        try {
            JSONObject json = new JSONObject();
            json.put("sender_id", exportsByPublishId.getSender());
            json.put(LorrobexEvents.EXPORT_TYPE, exportsByPublishId.getPublishType());
            json.put(LorrobexEvents.EXPORT_ID, exportsByPublishId.getExportId());

            Log.e("prepareExportDownload", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each load-more only reattaches the refresh listener; no further page is requested here.
     */
    private void setLoadMoreListener() {
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                pullToRefresh.setMaterialRefreshListener(materialRefreshListener);
            }
        });
    }

    /**
     * Opens only while no export load is in progress. Option order sets the index saved in
     * filterPosition: 0 created, 1 likes, 2 updated.
     */
    private void loadPublicExportFilterPopup() {
        if (export_progress.getVisibility() == View.GONE) {
            PopupHandler popupHandler = new PopupHandler(getContext());
            ArrayList<String> sortArr = new ArrayList<String>();
            Utils.setLocaleProperty(getContext());
            sortArr.add(getContext().getString(R.string.sort_by_created_newui));
            sortArr.add(getContext().getString(R.string.sort_by_likes_newui));
            sortArr.add(getContext().getString(R.string.sort_by_updated_newui));
            TextView filterExports = getActivity().findViewById(R.id.filter_exports);
            // The label is reset to the first option on every open, whatever filterPosition holds.
            filterExports.setText(getContext().getString(R.string.sort_by_created_newui));
            storeFilterPopupView = popupHandler.showSortBooksPopup(filterExports, sortArr, (PopupMainLayout) getActivity().findViewById(R.id.popup),
                    0, filterPosition, filterIsAscending, isFilterOn, new PopUpSortListViewAdapter.ItemClick() {
                        @Override
                        public void onclickItems(int pos, String itemName) {
                            // Checked again at click time so a choice made during a load is
                            // ignored.
                            if (export_progress.getVisibility() == View.GONE) {
                                filterPosition = pos;
                                filterExports.setText(itemName);
                                mShowProgress = true;
                                loadDataBasedonFilter();
                            }
                        }

                        @Override
                        public void onclickItems(int pos, boolean isAssending) {

                        }

                        @Override
                        public void filterOn(boolean ison) {
                        }

                    }, true);
        }
    }

    /**
     * Downloads the file list for one export and attaches it as children of
     * arrayListExportsById[childPosition]. The result is applied only when top_BelowIndex is 0 or
     * 1 and prevBottomIndex is 1; otherwise it is dropped, but the progress is still dismissed.
     */
    public void getDownloadFile(String downloadFile, String fileId, InboxDetailResponse.ExportsByPublishId exportsByPublishId, int childPosition, ExportTreeNodeBinderNew.ViewHolder viewHolder, TreeNode treenode) {
        UserFunctions.updateProgress(getActivity(), getActivity().getResources().getString(R.string.loading), "", false);
        ArrayList<ExportDownloadFileResponse>[] arrEnrichments = new ArrayList[1];
        arrEnrichments[0] = new ArrayList<>();
        // The downloadFile argument is used as the base address of the client, not as a file path.
        APIInterface apii = APIClient.getClient(downloadFile).create(APIInterface.class);
        Log.d("TAG...", fileId);
        apii.downloadExportFile(fileId).enqueue(new Callback<List<ExportDownloadFileResponse>>() {
            @Override
            public void onResponse(Call<List<ExportDownloadFileResponse>> call, Response<List<ExportDownloadFileResponse>> response) {
                try {
                    if (response != null && response.body() != null) {
                        Log.d("TAG...", response.toString());
                        List<ExportDownloadFileResponse> arr = response.body();
                        List<ExportDownloadFileResponse> updatedArrList = new ArrayList<>();
                        if (top_BelowIndex == 0 || top_BelowIndex == 1) {
                            if (prevBottomIndex == 1) {
                                for (ExportDownloadFileResponse enrichmentresponse : arr) {

                                    // A download type of 1 marks every child title "1"; any other
                                    // value, including null, marks it "0".
                                    if (arrayListExportsById.get(childPosition).getDownloadType() != null && arrayListExportsById.get(childPosition).getDownloadType() == 1) {
                                        enrichmentresponse.setTitle("1");
                                    } else {
                                        enrichmentresponse.setTitle("0");
                                    }
                                    updatedArrList.add(enrichmentresponse);
                                }
                                // Children must be set before the tree is rebuilt, so that
                                // expandNode works on nodes that already contain them.
                                arrayListExportsById.get(childPosition).setChildren(updatedArrList);
                                generateTreeDataInbox();
                                exportTreeViewAdapterNew.expandNode(viewHolder, childPosition, nodes, arr, treenode, true);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismissed after the try/catch, so a bad index or response shape still clears the
                // progress dialog.
                UserFunctions.dismissProgress();
            }

            @Override
            public void onFailure(Call<List<ExportDownloadFileResponse>> call, Throwable t) {
                call.cancel();
                UserFunctions.dismissProgress();
                Log.d("Error", t.getMessage());

            }
        });
    }

    /**
     * Finds a book in the user's shelf document. PURCHASES maps to "Purchases"/"01", IMPORTS to
     * "Imports"/"03", and any other value, null included, to "Creations"/"02". Returns null when
     * the shelf document is missing, has no bookIds, or does not list this book.
     */
    public DocumentBook checkDocumentsAvailableinShelf(ShelfTypes shelfID, String publishId) {
        String shelfDOCID;
        if (shelfID == ShelfTypes.PURCHASES) {
            shelfDOCID = Shelf.generateDefaultDocId(couchbaseMain.getUser(), "Purchases", "01");
        } else if (shelfID == ShelfTypes.IMPORTS) {
            shelfDOCID = Shelf.generateDefaultDocId(couchbaseMain.getUser(), "Imports", "03");
        } else {
            shelfDOCID = Shelf.generateDefaultDocId(couchbaseMain.getUser(), "Creations", "02");
        }

        Document shelfDoc = couchbaseMain.getmDatabase().getDocument(shelfDOCID);

        Map<String, Object> stringObjectMap = shelfDoc != null ? couchbaseMain.getmDatabase().getDocument(shelfDOCID).toMap() : null;

        //To get bookids from the shelf Doc
        ArrayList<String> arrayList = stringObjectMap != null ? (ArrayList<String>) stringObjectMap.get("bookIds") : null;
        DocumentBook book = null;
        String findDocId = couchbaseMain.generateBookDocId("book", publishId);
        if (arrayList != null && !arrayList.isEmpty() && arrayList.contains(findDocId)) {
            book = couchbaseMain.parseBookIDs(findDocId, "");
        }
        // The default data doc id is user.bId.bookData; for user "u1" and bId "42" this gives
        // "u1.42.bookData".
        if (book != null && (book.getBookDataDocId() == null || book.getBookDataDocId().isEmpty())) {
            book.setBookDataDocId(couchbaseMain.getUser() + "." + book.getbId() + ".bookData");
        }
        return book;
    }

    /**
     * Only the purchases shelf is checked. A local hit loads at once; otherwise the store detail
     * is fetched on the thread pool and loadData runs from its callback.
     */
    private void getBookDetailsHere(InboxDetailResponse.ExportsByPublishId inboxSelectedExportsByPublishIdNew, InboxImportsResponse.ExportsMin importsMin, int position) {
        DocumentBook book = checkDocumentsAvailableinShelf(ShelfTypes.PURCHASES, inboxSelectedExportsByPublishIdNew.getPublishId());
        if (book != null) {
            if (book.getBookDataDocId() == null || book.getBookDataDocId().isEmpty()) {
                book.setBookDataDocId(couchbaseMain.getUser() + "." + book.getbId() + ".bookData");
            }
            selectedDocNew.setBook(book);
            loadData(importsMin, position);
        } else {
            ContentData inputData = new ContentData();
            inputData.setPublishId(inboxSelectedExportsByPublishIdNew.getPublishId());
            GrpcStoreContentDetail grpcStoreContentDetail = new GrpcStoreContentDetail(getActivity(), inputData, null, false,
                    new GrpcStoreContentDetail.UpdatedContent() {
                        @Override
                        public void updatedContentData(ContentData data) {
                            DocumentBook book = couchbaseMain.generateBookDocForContentData(data, inboxSelectedExportsByPublishIdNew.getStoreId());
                            if (book != null && book.getcDoucmentId() == null) {
                                book.setcDoucmentId(couchbaseMain.generateBookDocId("book", book.getbId()));
                            }
                            if (book != null && (book.getBookDataDocId() == null || book.getBookDataDocId().isEmpty())) {
                                book.setBookDataDocId(couchbaseMain.getUser() + "." + book.getbId() + ".bookData");
                            }
                            // The type is filled in only for new and old e-lesson publish types;
                            // any other publish type leaves it unset.
                            if (book != null && (book.getBookType() == null || TextUtils.isEmpty(book.getBookType().toString()))) {
                                if (inboxSelectedExportsByPublishIdNew.getPublishType().equalsIgnoreCase(BookTypes.NEWELESSON.toString())) {
                                    book.setBookType(CreationsType.NELE);
                                } else if (inboxSelectedExportsByPublishIdNew.getPublishType().equalsIgnoreCase(BookTypes.OLDELESSON.toString())) {
                                    book.setBookType(CreationsType.OELE);
                                }
                            }
                            // Reached even when no book could be built, so selectedDocNew may
                            // receive null.
                            selectedDocNew.setBook(book);
                            loadData(importsMin, position);
                        }
                    });
            grpcStoreContentDetail.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Splits at the first ".com/" into two parts. The limit of 2 keeps any later ".com/" in the
     * second part. For "host.com/abc/def" this gives ["host", "abc/def"]. Returns null for a null,
     * blank or ".com/"-less url.
     */
    private String[] urlSplit(String url) {
        String[] bookIdUrl = null;
        if (url != null && !TextUtils.isEmpty(url.trim())) {
            if (url.contains(".com/")) {
                bookIdUrl = url.split(".com/", 2);
                Log.d("TAG.........", bookIdUrl[0] + ".com/-----" + bookIdUrl[1]);
            }
        }
        return bookIdUrl;
    }

    /**
     * The argument is used directly as the published content id in the query; the response is only
     * logged.
     */
    private void getBook(String bookContentURL) {
        String bookId = bookContentURL;
        String query = String.format("query publishContent { pubLishedContent( where:{id:\"%s\"})" +
                "{id title inAppId isFeaturesSubscribe description author thumbnailUrl type zipUrl price" +
                " language modifiedSearchXmlDate xmlSearchUrl bookFeatures{code} isDefaultFeature createdAt updatedAt pageCount isLandscape" +
                " previewUrl startIndexFile }}", bookId);

        GarphQlRequest garphQlRequest = new GarphQlRequest(query, getContext(),
                new GarphQlRequest.GraphSqlResponse() {
                    @Override
                    public void graphSqlStoresResponse(String response, int mStatus) {
                        Log.d("Result,", response);
                    }
                }, true, true);
        garphQlRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private void deleteOutboxContent(ExportBook exportBook) {

    }

    private void updateInboxCheckList() {
    }

    /**
     * Grid whose span count comes from the available space divided by the column width.
     */
    class AutoFitGridLayoutManager extends GridLayoutManager {

        private int columnWidth;
        private boolean columnWidthChanged = true;

        Context context;
        boolean draweropen;

        /**
         * Starts with one span; the real count is set on the first layout. draweropen is fixed for
         * the life of this manager.
         */
        public AutoFitGridLayoutManager(Context context, int columnWidth, boolean draweropen) {
            super(context, 1);
            this.context = context;
            this.draweropen = draweropen;
            setColumnWidth(columnWidth);
        }

        /**
         * Zero, negative or unchanged widths are ignored, so they never force a recount.
         */
        public void setColumnWidth(int newColumnWidth) {
            if (newColumnWidth > 0 && newColumnWidth != columnWidth) {
                columnWidth = newColumnWidth;
                columnWidthChanged = true;
            }
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Recounted only after a width change, not on every layout pass.
            if (columnWidthChanged && columnWidth > 0) {
                int totalSpace;
                if (getOrientation() == RecyclerView.VERTICAL) {
                    if (draweropen) {
                        // With the drawer open, two thirds of the screen width is used. For a
                        // width of 1200, no padding and a column width of 250, this gives 800 /
                        // 250 = 3 spans; with the drawer closed it gives 4.
                        totalSpace = (int) (Utils.getWidth(context) / 1.5) - getPaddingRight();
                    } else {
                        totalSpace = Utils.getWidth(context) - getPaddingRight();
                    }
                    totalSpace = totalSpace - getPaddingLeft();
                } else {
                    totalSpace = getHeight() - getPaddingTop() - getPaddingBottom();
                }
                // At least one span is kept even when the space is smaller than one column.
                int spanCount = Math.max(1, totalSpace / columnWidth);
                setSpanCount(spanCount);
                columnWidthChanged = false;
            }
            super.onLayoutChildren(recycler, state);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns false so the touch is not consumed and other handlers still receive it.
        return false;
    }

}
