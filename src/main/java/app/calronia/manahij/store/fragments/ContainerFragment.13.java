package app.calronia.manahij.store.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.MyFiles;
import app.calronia.manahij.book.interfaces.onContactSuccess;
import app.calronia.manahij.book.models.books.PagesItem;
import app.calronia.manahij.book.models.books.PublicExportUserModel;
import app.calronia.manahij.book.views.ImportBookExportFlow;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.ImportBookAsPagesCreation;
import app.calronia.manahij.export.ExportTreeNodeBinderNew;
import app.calronia.manahij.graphql.PublishedContentPublicExportOrderByInput;
import app.calronia.manahij.networkresponse.ExportDownloadFileResponse;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.publicexport.PublicExportEventBusModel;
import app.calronia.manahij.publicexport.PublicExportEventEnum;
import app.calronia.manahij.publicexport.PublicExportTreeNodeBinder;
import app.calronia.manahij.publicexport.RefreshAdapter;
import app.calronia.manahij.recyclertreeview.TreeNode;
import app.calronia.manahij.recyclertreeview.TreeViewAdapter;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.adapters.BookShelfListAdapter;
import app.calronia.manahij.store.adapters.VerticalListAdapter;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.interfaces.DownloadListener;
import app.calronia.manahij.store.interfaces.ShelfNavigationCallback;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.PopupHandler;
import app.calronia.manahij.store.utils.UserFunctions;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.api.services.drive.model.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

// This file is an excerpt of the ContainerFragment class. It holds the fields and the
// methods for dialogs, tree-node building, list selection, and filtering of public exports.
// Members from other parts that this code uses:
//   public void setCurrentFile(File myFile, boolean addFile, boolean refreshRecyclerview)
//   public void updateCurrentPos(String s, int i, int i1, boolean z)
//   public void loadPublicExportData(PublicExportUserModel model, DocumentBook book, int i)
//   public class openSelectedBookExport extends AsyncTask<Void, Integer, Void>
//   public class LoadPublicExportDataFromServer extends AsyncTask<Void, Void, PublicExportPage>
public class ContainerFragment extends Fragment implements MainActivity.OnMenuItemsClickInteractions,
        View.OnTouchListener, View.OnClickListener, onContactSuccess, ShelfNavigationCallback {
    RefreshAdapter refreshAdapter;
    HashMap<String,DocumentBook> allBooks;
    BookShelfListAdapter bookShelfListAdapter;
    public TreeViewAdapter adapter;
    public RecyclerView recyclerView;
    ArrayList<InboxDetailResponse.ExportsByPublishId> arrayListExportsById;
    public ArrayList<TreeNode> nodes;
    public VerticalListAdapter verticalAdapter;
    public int position;
    public int topIndex;
    public int prevBottomIndex;
    MediaRecyclerviewAdapter grid_recycleradapter;
    MindmapRecyclerviewAdapter mindmapRecyclerviewAdapter;
    public SearchView searchView;
    public PublicExportTreeNodeBinder publicExportTreeNodeBinder;
    public TextView no_content_text;
    public LorrobexTextView no_content_text_image;
    public boolean isItemClick;

    int pageIndex;
    int pageSize;
    public LinearLayout inbox_header;
    boolean isFirstLoad;
    RelativeLayout export_progress;
    BroadcastReceiver localBroadCastReceiver;
    MaterialRefreshLayout pullToRefresh;
    DocumentBook selectedPublicExportDocBook;
    LoadPublicExportDataFromServer loadDataFromServer;
    public PublishedContentPublicExportOrderByInput publishedContentPublicExportOrderByInput;
    int totalPage;
    MaterialRefreshListener materialRefreshListener;
    PRDownloadBooksTaskNewUI downloadBookAsyncTaskNew;
    DownloadListener downloadListener;
    public Dialog exportDailog;
    boolean filterIsAscending;
    int filterPosition;

    /**
     * Offers the two ways to import an export (as tabs or as pages) plus cancel. The chosen flow's
     * dialog is kept in exportDailog.
     */
    private void showImportedBookOptions(final Context context, final InboxImportsResponse.ExportsMin selectedDoc, final InboxDetailResponse.ExportsByPublishId exportBook,
                                         final DocumentBook docBook, final ExportTreeNodeBinderNew.ViewHolder holder) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog can't be cancelled, so only one of the three buttons closes it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.show_bookbackup_popup);
        // The layout is shared with the book backup popup, so its views are relabelled below for
        // the import choice.
        final LorrobexRobotoRegular bookBackUpGpPopup = (LorrobexRobotoRegular) dialog.findViewById(R.id.book_backup);
        final LorrobexRobotoRegular alertBookBackUp = (LorrobexRobotoRegular) dialog.findViewById(R.id.confirm_msg);
        final LorrobexRobotoRegular bb_no = (LorrobexRobotoRegular) dialog.findViewById(R.id.book_backup_delete);
        final LorrobexRobotoRegular bb_cancel = (LorrobexRobotoRegular) dialog.findViewById(R.id.book_backup_cancel);
        alertBookBackUp.setText(context.getString(R.string.msg_download_as_enrichments));
        bookBackUpGpPopup.setText(context.getString(R.string.as_tabs));
        bb_no.setText(context.getString(R.string.as_pages));
        bookBackUpGpPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
                // Both import flows get the same allBooks map and downloadListener, and progress
                // is drawn on the tapped row's circleProgressBar.
                ImportBookExportFlow importBookExportFlow = new ImportBookExportFlow(getContext(), allBooks, selectedDoc,
                        exportBook, holder.circleProgressBar, downloadListener);
                exportDailog = importBookExportFlow.showBookDialog();
                Utils.removeDimStatus(getContext());
            }
        });
        bb_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
                ImportBookAsPagesCreation importBookAsPagesCreation = new ImportBookAsPagesCreation(getActivity(), allBooks, selectedDoc,
                        exportBook, docBook, holder.circleProgressBar, downloadListener);
                exportDailog = importBookAsPagesCreation.showBookDialog();
                Utils.removeDimStatus(getContext());
            }
        });
        bb_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        // On tablets the dialog is half the screen width. On phones it is width / 1.2, so a 1080
        // px screen gives 900 px.
        if (Utils.isTablet(context))
            dialog.getWindow().setLayout(Utils.getScreenWidth(context) / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        else
            dialog.getWindow().setLayout((int) (PopupHandler.getScreenWidth() / 1.2), LinearLayout.LayoutParams.WRAP_CONTENT);
        // The cast requires context to be an Activity. Showing a dialog on a finishing activity
        // fails in the window manager, so show is skipped then.
        if (!((Activity) context).isFinishing())
            dialog.show();
    }
    private void stopPdfDownloading(DocumentBook docbook) {
        if (downloadBookAsyncTaskNew != null)
            downloadBookAsyncTaskNew.getDownLoadZipfile("", "inbox");
    }
    @Override
    public void onclickItems(Object itemName, int position, String from) {
        Utils.getLanguage(getActivity());
        if (from.equalsIgnoreCase(getActivity().getResources().getString(R.string.content))) {
            String docId;
            // itemName must be a LinkedHashMap here. Its first key in insertion order becomes the
            // selected document, so an empty map fails at get(0).
            LinkedHashMap<String, DocumentBook> docList_new = (LinkedHashMap<String, DocumentBook>) itemName;
            OptionsFragment myFrag = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
            ArrayList<String> selectedDocIds_new = new ArrayList<String>(docList_new.keySet());
            docId = selectedDocIds_new.get(0);
            LorrobexRobotoMedium folderNameTv = (LorrobexRobotoMedium) getActivity().findViewById(R.id.folder_name);
            // The folder title is set from the map before the null check on docId.
            folderNameTv.setText(docList_new.get(docId).getTitle());
            if (docId != null) {
                if (myFrag != null) {
                    // The left pane refreshes for the new document, and its callback makes the
                    // returned file current without adding it or refreshing the list.
                    myFrag.updateLeftContent(docId, new MyFiles() {

                        @Override
                        public void MyFiles(File myfile, boolean addFile) {
                            if (myfile != null)
                                setCurrentFile(myfile, false, false);
                        }
                    });
                }
                updateCurrentPos(docId,topIndex,prevBottomIndex,true);
            }
        }
    }


    /**
     * topIndex and prevBottomIndex together pick the active list. (0,0) is books, (0,3) mindmaps
     * and (1,3) media. Any other pair is left untouched.
     */
    public void updateMultiDeleteFunc(boolean enabled) {
        if (topIndex == 0 && prevBottomIndex == 0) {
            // On the books view, whichever adapter is attached to recyclerView decides between the
            // vertical list and the shelf list.
            if ( verticalAdapter !=null && recyclerView.getAdapter() instanceof VerticalListAdapter) {
                verticalAdapter.enableDisableBookSelect(enabled);
            } else if ( bookShelfListAdapter != null && recyclerView.getAdapter() instanceof BookShelfListAdapter) {
                bookShelfListAdapter.enableDisableBookSelect(enabled);
            }
        }else if (topIndex == 0 && prevBottomIndex == 3) {
            if (mindmapRecyclerviewAdapter != null) {
                mindmapRecyclerviewAdapter.setIsMultiSelected(enabled);
            }
        }else if (topIndex == 1 && prevBottomIndex == 3) {
            if (grid_recycleradapter != null) {
                grid_recycleradapter.setIsMultiSelected(enabled);
            }
        }
    }

    /**
     * Uses the same (topIndex, prevBottomIndex) mapping as updateMultiDeleteFunc. fromAllTab is
     * passed on only to the vertical list adapter.
     */
    public void selectAllBooks(Boolean isSelectAll, boolean fromAllTab) {
        if (topIndex == 0 && prevBottomIndex == 0) {
            if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof VerticalListAdapter) {
                if (verticalAdapter != null) {
                    verticalAdapter.isSelectAllBooks(isSelectAll, fromAllTab);
                }
            } else if (recyclerView.getAdapter() != null &&  bookShelfListAdapter != null && recyclerView.getAdapter() instanceof BookShelfListAdapter) {
                 bookShelfListAdapter.isSelectAllBooks(isSelectAll);
            }
        } else if (topIndex == 0 && prevBottomIndex == 3) {
            if (mindmapRecyclerviewAdapter != null) {
                mindmapRecyclerviewAdapter.isSelectAllMaps(isSelectAll);
            }
        } else if (topIndex == 1 && prevBottomIndex == 3) {
            if (grid_recycleradapter != null) {
                grid_recycleradapter.isSelectAllMedia(isSelectAll);
            }
        }
    }
    /**
     * Returns null unless the mindmap view (0,3) is active and its adapter exists, so callers must
     * check for null.
     */
    public ArrayList<String> getSelectedMindmaps() {
        if (topIndex == 0 && prevBottomIndex == 3) {
            if (mindmapRecyclerviewAdapter != null) {
                return mindmapRecyclerviewAdapter.getSelectedMaps();
            }
        }
        return null;
    }

    /**
     * Returns null unless the media view (1,3) is active and its adapter exists.
     */
    public ArrayList<String> getSelectedMedia() {
        if (topIndex == 1 && prevBottomIndex == 3) {
            if (grid_recycleradapter != null) {
                return grid_recycleradapter.getSelectedMedia();
            }
        }
        return null;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here and unregistered in onDestroy, so events may arrive while the view is
        // not created.
        EventBus.getDefault().register(this);
    }

    /**
     * Rebuilds nodes from scratch, one root per inbox export with its full child tree.
     * arrayListExportsById must be set before this call.
     */
    public void generateTreeDataInbox() {
        nodes = new ArrayList<>();
        for (InboxDetailResponse.ExportsByPublishId b : arrayListExportsById) {
            TreeNode node = new TreeNode<>(b);
            addSubChildExport(node, node.getChildList());
            nodes.add(node);
        }
    }

    /**
     * Builds the public-export tree adapter. It is attached to recyclerView only when the
     * public-export view (1,1) is active.
     */
    public void setAdapter(final ArrayList<PublicExportUserModel.PublicExportUserItem> publicExportUserItems, int position,
                           final DocumentBook selectedDocBook ) {
        if (publicExportUserItems != null) {
            generateTreeData(publicExportUserItems);
        }
        publicExportTreeNodeBinder = new PublicExportTreeNodeBinder(getContext(), false, selectedDocBook,
                null, null, refreshAdapter, pullToRefresh, true, export_progress, new PublicExportTreeNodeBinder.PublicExportDownloadCallback() {
            @Override
            public void onOpen(DocumentBook documentBook, TreeNode node, PublicExportTreeNodeBinder.ViewHolder holder, int language) {
                new openSelectedBookExport(selectedDocBook, node, language, holder.tv_enrich_open).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        if (publicExportTreeNodeBinder != null) {
            adapter = new TreeViewAdapter(nodes, Arrays.asList(publicExportTreeNodeBinder), pullToRefresh);
            recyclerView.setNestedScrollingEnabled(false);
            if (adapter != null && topIndex == 1 && prevBottomIndex == 1) {
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        }
        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder, int position) {
                // While a node is opened, pull-to-refresh and load-more are switched off.
                // onExpanded turns them back on when the node collapses.
                isItemClick = true;
                pullToRefresh.setMaterialRefreshListener(null);
                pullToRefresh.setLoadMore(false);
                pullToRefresh.setShowProgressBg(false);
                isFirstLoad = false;
                if (node != null && node.getContent() instanceof PublicExportUserModel.PublicExportUserItem) {
                    PublicExportUserModel.PublicExportUserItem publicExportTreeNode = (PublicExportUserModel.PublicExportUserItem) node.getContent();
                    // Items not loaded yet: fetch them from the server
                    if (publicExportTreeNode.getItems() == null || publicExportTreeNode.getItems().size() == 0) {
                        // Any earlier fetch is cancelled first, so at most one load started here
                        // is running.
                        if (loadDataFromServer != null) {
                            loadDataFromServer.cancel(true);
                            loadDataFromServer = null;
                        }
                        loadDataFromServer = new LoadPublicExportDataFromServer(getContext(), publicExportTreeNode, holder, position, node, publicExportUserItems);
                        loadDataFromServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        generateTreeData(publicExportUserItems);
                        adapter.setCurrrentNode(holder, position, nodes, publicExportTreeNode, node, false);
                    }
                }
                // Returning false leaves the adapter's own click handling in place.
                return false;
            }

            @Override
            public void onExpanded(boolean isExpanded) {
                if (!isExpanded) {
                    pullToRefresh.setMaterialRefreshListener(materialRefreshListener);
                    pullToRefresh.setLoadMore(true);
                }
            }

            @Override
            public void onToggle(boolean isExpanded, RecyclerView.ViewHolder holder) {

            }
        });

    }

    /**
     * Each call adds another global layout listener to recyclerView.
     */
    private void getloadView() {

        recyclerView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                    }
                });
    }

    /**
     * Appends to the current public-export nodes. The list is replaced only when it is empty or
     * its first node holds an inbox export, so inbox roots are not mixed in. nodes must not be
     * null.
     */
    public void generateTreeData(ArrayList<PublicExportUserModel.PublicExportUserItem> publicExportUserItems) {
        if (nodes != null && (nodes.isEmpty())) {
            nodes = new ArrayList<>();
        } else if (nodes.get(0).getContent() instanceof InboxDetailResponse.ExportsByPublishId) {
            nodes = new ArrayList<>();
        }
        for (PublicExportUserModel.PublicExportUserItem c : publicExportUserItems) {
            TreeNode<PublicExportUserModel.PublicExportUserItem> node = new TreeNode<>(c);
            // Only items with a non-empty items list get children. PagesItem entries are nested
            // recursively below the root.
            if (c.getItems() != null && c.getItems().size() > 0) {
                addSubChild_publicExport(node, (ArrayList<PagesItem>) c.getItems());
            }
            nodes.add(node);
        }
    }

    /**
     * Recursion follows getChildren() to any depth, and null entries are skipped along with their
     * subtrees.
     */
    private void addSubChild_publicExport(TreeNode parent, ArrayList<PagesItem> children) {
        for (PagesItem pi : children) {
            if (pi != null) {
                TreeNode<PagesItem> node = new TreeNode<>(pi);
                parent.addChild(node);
                if (pi.getChildren() != null && pi.getChildren().size() > 0) {
                    addSubChild_publicExport(node, pi.getChildren());
                }
            }
        }
    }

      /**
       * Same recursive build as addSubChild_publicExport, for inbox export files; children must
       * not be null.
       */
      private void addSubChildExport(TreeNode parent, List<ExportDownloadFileResponse> children) {
        for (ExportDownloadFileResponse c : children) {
            if (c != null) {
                TreeNode<ExportDownloadFileResponse> node = new TreeNode<>(c);
                parent.addChild(node);
                if (c.getChildren() != null && c.getChildren().size() > 0) {
                    addSubChildExport(node, c.getChildren());
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both actions reach localBroadCastReceiver, which is unregistered in onDestroy to pair
        // with this call.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("app.calronia.manahij.inboxdataupdate");
        intentFilter.addAction("app.calronia.manahij.updateshelf");
        getContext().registerReceiver(localBroadCastReceiver,intentFilter);
    }

    @Override
    public void onDestroy() {
        // The receiver and the EventBus subscription are released before super.onDestroy.
        getContext().unregisterReceiver(localBroadCastReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Events change the screen only while the public-export view (1,1) is active. The filter
     * button is hidden for every event.
     */
    @Subscribe
    public void onEvent(PublicExportEventBusModel event) {
        Utils.setLocaleProperty(getActivity());
        getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
        if (topIndex == 1 && prevBottomIndex == 1) {
            Log.d("Devon....", "listSelectedContent    rgesewwer");
            // The tree is cleared before each event, so the next load starts from empty nodes.
            nodes = new ArrayList<>();
            inbox_header.setVisibility(View.GONE);
            if (event.getEventType() == PublicExportEventEnum.CONTAINER_FRAG) {
                no_content_text.setVisibility(View.GONE);
                no_content_text_image.setVisibility(View.GONE);
                if (event.getPublicExportUserModel() != null) {
                    if (event.getDocumentBook() !=null) {
                        LorrobexRobotoMedium folderNameTv = (LorrobexRobotoMedium) getActivity().findViewById(R.id.folder_name);
                        folderNameTv.setText(event.getDocumentBook().getTitle());
                    }
                    // totalPage and the selected book are stored before loading, and later filter
                    // reloads use that book.
                    totalPage = event.getTotalSize();
                    selectedPublicExportDocBook = event.getDocumentBook();
                    loadPublicExportData(event.getPublicExportUserModel(), event.getDocumentBook(), event.getPositon());
                    getActivity().findViewById(R.id.public_export_filter).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.folder_name).setVisibility(View.VISIBLE);
                }
                // For CONTAINER_FRAG the public-export filter stays visible even when the event
                // carries no model.
                getActivity().findViewById(R.id.public_export_filter).setVisibility(View.VISIBLE);
            } else {
                // Any other event type shows the empty state and clears the folder title.
                UserFunctions.dismissProgress();
                no_content_text.setVisibility(View.VISIBLE);
                no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
                no_content_text_image.setVisibility(View.VISIBLE);
                no_content_text_image.setText(getContext().getResources().getString(R.string.public_export));
                getActivity().findViewById(R.id.public_export_filter).setVisibility(View.GONE);
                LorrobexRobotoMedium folderNameTv = (LorrobexRobotoMedium) getActivity().findViewById(R.id.folder_name);
                folderNameTv.setText("");
            }
        }

    }

    /**
     * The touch listener returns false, so the layout's own pull and load-more handling still
     * receives every touch.
     */
    public void enblePullToRefresh() {

        pullToRefresh.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int possition = position;
                return false;
            }
        });
        pullToRefresh.setLoadMore(true);
    }

    /**
     * Restarts public-export loading from page 1 with the chosen sort and the trimmed search text.
     */
    private void loadDataBasedonFilter(){
        isFirstLoad = true;
        pageIndex = 1;
        // filterPosition 0, 1 and 2 pick createdAt, likesCount and updatedAt. filterIsAscending
        // true selects the _DESC orders and false the _ASC ones. Any other position keeps the
        // previous order.
        if (filterIsAscending) {
            if (filterPosition == 0) {
                publishedContentPublicExportOrderByInput = PublishedContentPublicExportOrderByInput.createdAt_DESC;
            } else if(filterPosition == 1) {
                publishedContentPublicExportOrderByInput = PublishedContentPublicExportOrderByInput.likesCount_DESC;
            } else if(filterPosition == 2) {
                publishedContentPublicExportOrderByInput = PublishedContentPublicExportOrderByInput.updatedAt_DESC;
            }
        } else {
            if (filterPosition == 0) {
                publishedContentPublicExportOrderByInput = PublishedContentPublicExportOrderByInput.createdAt_ASC;
            } else if(filterPosition == 1) {
                publishedContentPublicExportOrderByInput = PublishedContentPublicExportOrderByInput.likesCount_ASC;
            } else if(filterPosition == 2) {
                publishedContentPublicExportOrderByInput = PublishedContentPublicExportOrderByInput.updatedAt_ASC;
            }
        }
        // Existing nodes are cleared so results for the new order replace, rather than follow, the
        // old ones.
        if (nodes != null) {
            nodes.clear();
        }
        pageIndex = 1;
        // The last argument 0 and true are passed as-is for this first-page load, with no
        // callback.
        Utils.loadData(getContext(), selectedPublicExportDocBook, (String) searchView.getQuery().toString().trim(), pageSize, pageIndex,
                publishedContentPublicExportOrderByInput, 0, true, null);
        getloadView();
    }

}
