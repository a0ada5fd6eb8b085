package app.calronia.manahij.store.fragments;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.fragments.assessementutils.LorrobexProgressbar;
import app.calronia.manahij.book.interfaces.DriveFolderSelection;
import app.calronia.manahij.book.interfaces.MyFiles;
import app.calronia.manahij.book.interfaces.onContactSuccess;
import app.calronia.manahij.book.models.subscription.Store;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.graphql.PublishedContentPublicExportOrderByInput;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.recyclertreeview.TreeViewAdapterNew;
import app.calronia.manahij.store.adapters.VerticalListAdapter;
import app.calronia.manahij.store.interfaces.ShelfNavigationCallback;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.couchbase.lite.CouchbaseMain;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import page.CreationsType;
import page.ShelfTypes;

/**
 * Hosts one RecyclerView that shows shelf books, Google Drive folders, inbox and outbox exports,
 * and paged public exports, switching by the tab indices below.
 */
public class ContainerFragment extends Fragment implements MainActivity.OnMenuItemsClickInteractions, View.OnTouchListener, View.OnClickListener, onContactSuccess, ShelfNavigationCallback {
    private static final String[] SCOPES = {DriveScopes.DRIVE_APPDATA};
    /**
     * Set in onCreateView, so it always points at the fragment whose view was created most
     * recently.
     */
    private static ContainerFragment instance = null;
    RelativeLayout delete_layout;
    DriveFolderSelection driveFolderSelection;
    public RelativeLayout parentLayout;
    CouchbaseMain couchbaseMain;
    File currentParent;
    String activityData;
    View rootView;
    public boolean isItemClick;
    int pageIndex;
    View bookshelf_header;
    File MinecurrentParent;
    boolean isDriveGoogle;
    HashMap<String, DocumentBook> allBooks;
    TreeViewAdapterNew exportTreeViewAdapterNew;
    GoogleAccountCredential mCredential;
    LinkedHashMap<String, ArrayList<File>> list_folder;
    ArrayList<String> googleDriveFilterList;
    TextView lastseen_sort, title_sort, lastseen_icon, type_icon;
    TextView type;
    TextView favorite;
    public RecyclerView recyclerView;
    MaterialRefreshLayout pullToRefresh;
    MaterialRefreshListener materialRefreshListener;
    boolean isOwned;
    ArrayList<Store> accessableStores;
    public LinearLayoutManager layoutManager;
    public VerticalListAdapter verticalAdapter;
    public CheckBox checkBox;
    public RelativeLayout rootlayout;
    RelativeLayout export_progress;
    TextView sorticon_title, rootTextview;
    int pageSize, totalPage;
    private List<File> myParentsList;
    public boolean isCheckBox;
    public TextView no_content_text;
    public RelativeLayout emptyView;
    public InboxImportsResponse.ExportsMin selectedDocNew;
    public LinearLayout inbox_header;
    public int topIndex;
    public int inboxLeftSelection;
    public int top_BelowIndex;
    public LorrobexProgressbar assesse_fragment_progress;
    public int prevBottomIndex;
    private int skipInbox;
    private int skipOutbox;
    public LorrobexTextView no_content_text_image, download_btn;
    LorrobexTextView fab_xtstoreadd;
    public SearchView searchView;
    LinkedHashMap<String, DocumentBook> shelfdetails;
    public LorrobexApplication lorrobexApplication;
    public ImageView btn_delete;
    private MyFiles myFiles;
    private boolean mShowProgress;
    boolean filterIsAscending;
    int filterPosition;
    DocumentBook selectedPublicExportDocBook;
    public PublishedContentPublicExportOrderByInput publishedContentPublicExportOrderByInput;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.fragment_right_main_activity, container, false);
        // The fragment object survives configuration changes, so fields such as paging indices and
        // the folder stack keep their values when the view is rebuilt.
        setRetainInstance(true);
        allBooks = new HashMap<>();
        instance = this;
        lorrobexApplication = LorrobexApplication.getInstance();
        recyclerView = rootView.findViewById(R.id.recycler_view);
        parentLayout = rootView.findViewById(R.id.parent_layout);
        inbox_header = rootView.findViewById(R.id.inbox_header);
        rootlayout = rootView.findViewById(R.id.drive_root);
        export_progress = rootView.findViewById(R.id.export_progress);
        pullToRefresh = rootView.findViewById(R.id.pullToRefresh);
        rootTextview = rootView.findViewById(R.id.root_textview);
        bookshelf_header = rootView.findViewById(R.id.bookshelf_header);
        title_sort = bookshelf_header.findViewById(R.id.title);
        sorticon_title = bookshelf_header.findViewById(R.id.sorticon_title);
        favorite = bookshelf_header.findViewById(R.id.favorite);
        type = bookshelf_header.findViewById(R.id.type);
        lastseen_sort = bookshelf_header.findViewById(R.id.lastseen);
        lastseen_sort.setText(getActivity().getResources().getString(R.string.last_seen));
        lastseen_icon = bookshelf_header.findViewById(R.id.lastseen_icon);
        type_icon = bookshelf_header.findViewById(R.id.type_icon);
        checkBox = rootView.findViewById(R.id.check);
        searchView = rootView.findViewById(R.id.search_view);
        no_content_text = rootView.findViewById(R.id.no_content_text);
        emptyView = rootView.findViewById(R.id.emptyView);
        assesse_fragment_progress = rootView.findViewById(R.id.assesse_fragment_progress);
        no_content_text_image = rootView.findViewById(R.id.no_content_text_image);
        fab_xtstoreadd = rootView.findViewById(R.id.fab_xtstoreadd);
        download_btn = rootView.findViewById(R.id.download_btn);
        btn_delete = rootView.findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(this);
        title_sort.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        lastseen_sort.setOnClickListener(this);
        type.setOnClickListener(this);

        download_btn.setOnClickListener(this);
        checkBox.setTag(1);
        if (lorrobexApplication.getLanguage() != null) {
            UserFunctions.changeLang(lorrobexApplication.getLanguage(), getContext());
        }
        bookshelf_header.setVisibility(View.GONE);
        checkBox.setOnClickListener(this);
        fab_xtstoreadd.setOnClickListener(this);
        couchbaseMain = CouchbaseMain.getInstance(getActivity());
        recyclerView.setHasFixedSize(true);
        layoutManager = new CustomLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.getRecycledViewPool().clear();
        recyclerView.setItemAnimator(null);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // Looked up in the host activity's layout rather than rootView, so the activity must
        // provide this id.
        delete_layout = getActivity().findViewById(R.id.delete_layout);
        activityData = "";
        parentLayout.setOnTouchListener(this);

        // now we will set resources according to current language.
        Utils.setLocaleProperty(getActivity());
        // The host activity must implement DriveFolderSelection, or this cast throws
        // ClassCastException.
        driveFolderSelection = (DriveFolderSelection) getActivity();
        // Drive credential limited to the app-data scope; ExponentialBackOff spaces out retries of
        // failed requests.
        mCredential = GoogleAccountCredential.usingOAuth2(getContext(), Arrays.asList(SCOPES)).setBackOff(new ExponentialBackOff());

        myFiles = new MyFiles() {
            @Override
            public void MyFiles(File myFile, boolean addFile) {
                // Cached folder listings and filters are cleared before moving to another folder
                // so entries from the old folder do not mix in.
                list_folder.clear();
                googleDriveFilterList.clear();
                if (addFile) {
                    addFiles(myFile);
                }
                if (couchbaseMain != null) {
                    if (driveFolderSelection != null) {
                        driveFolderSelection.selectedDriveFolder(myFile);
                    }
                    currentParent = myFile;
                    setCurrentFile(myFile, false, false);
                    // The up button is hidden only for a folder named "My Drive" that has no
                    // parent list and whose kind is "drive#file"; every other folder shows it with
                    // its own name.
                    if ((currentParent != null && !currentParent.getName().equals("My Drive") && currentParent.getParents() != null) || currentParent == null || currentParent.getKind() == null || !currentParent.getKind().equals("drive#file")) {

                        rootlayout.setVisibility(View.VISIBLE);
                        rootTextview.setText(currentParent.getName());
                    } else {
                        rootlayout.setVisibility(View.GONE);
                    }
                    // isOwned follows the up button: true only when it is hidden, at the top-level
                    // "My Drive".
                    isOwned = rootlayout.getVisibility() == View.GONE;

                }
            }

            private void addFiles(File file) {
                // Keeps the visited-folder list free of duplicates; it is passed to
                // getParentDetails when going up.
                if (!myParentsList.contains(file)) {
                    myParentsList.add(file);
                }
            }

        };

        // This listener replaces the fragment's own listener set earlier, so checkbox clicks are
        // handled here and not in onClick(View).
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isBookLevelSelection;

                // Selection only works with an export tree loaded and an inbox document in the
                // activity; otherwise the box is forced back to unchecked.
                if (exportTreeViewAdapterNew != null && ((MainActivity) getContext()).inboxDoc != null) {

                    // Selection is book-level in the inbox tab for an IMPORTS book whose first
                    // export has withImportedBook other than "1", or for any IMPORTS book whose
                    // type is neither NELE nor OELE.
                    if ((top_BelowIndex == 0)
                            && ((selectedDocNew != null && selectedDocNew.getArrDocExportMinList() != null
                            && selectedDocNew.getArrDocExportMinList().get(0) != null
                            && selectedDocNew.getBook().getBookCategory() == ShelfTypes.IMPORTS
                            && !((InboxDetailResponse.ExportsByPublishId) selectedDocNew.getArrDocExportMinList().get(0)).getWithImportedBook().equalsIgnoreCase("1")) ||
                            (selectedDocNew.getBook().getBookCategory() == ShelfTypes.IMPORTS
                                    &&
                                    (selectedDocNew.getBook().getBookType() != CreationsType.NELE && selectedDocNew.getBook().getBookType() != CreationsType.OELE)))) {
                        isBookLevelSelection = true;
                    } else {
                        isBookLevelSelection = false;
                    }

                    if (checkBox.isChecked()) {
                        isCheckBox = true;
                        checkBox.setChecked(true);
                    } else {
                        isCheckBox = false;
                        checkBox.setChecked(false);
                    }
                    // Applies the new state to the items, then redraws every row so their
                    // checkboxes match.
                    getCheckedItemsCount(isCheckBox, isBookLevelSelection);
                    if (recyclerView.getAdapter() != null)
                        recyclerView.getAdapter().notifyDataSetChanged();

                } else {
                    checkBox.setChecked(false);
                }
            }
        });

        // The adapter is only attached when a Couchbase user name exists, so the list may have no
        // adapter; code below checks for that.
        if (LorrobexApplication.getInstance().getCBUserName() != null) {
            verticalAdapter = new VerticalListAdapter(getActivity(), shelfdetails, recyclerView, MainActivity.isDrawerOpen, allBooks, accessableStores, this, ((MainActivity) getActivity()).getIsMultiSelected(), ((MainActivity) getActivity()).getSelectedKey());
            recyclerView.setAdapter(verticalAdapter);
        }
        // navigates up to the parent drive folder, or back to the shared files.
        rootlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list_folder.clear();
                googleDriveFilterList.clear();
                if (currentParent != null && currentParent.getParents() != null && couchbaseMain != null && currentParent.getOwnedByMe()) {
                    // Only the first parent id is followed when moving up.
                    List<File> files = couchbaseMain.getParentDetails(currentParent.getParents().get(0), myParentsList);
                    // isBack is true when the folder found differs from the current folder's first
                    // parent id.
                    boolean isBack = false;
                    if (files.get(0) != null && files.get(0).getId() != null && currentParent.getParents() != null && currentParent.getParents().get(0) != null) {
                        if (!files.get(0).getId().equalsIgnoreCase(currentParent.getParents().get(0))) {
                            isBack = true;
                        }
                    }
                    // isDriveGoogle turns true when the resolved parent is the stored
                    // MinecurrentParent named "My Drive"; it is not reset here.
                    if (files.get(0) != null && files.get(0).getId() != null && MinecurrentParent != null) {
                        if (files.get(0).getId().equalsIgnoreCase(MinecurrentParent.getId()) && files.get(0).getName().equals("My Drive")) {
                            isDriveGoogle = true;
                        }
                    }

                    // Called with the folder being left, before currentParent moves to the parent
                    // at the end of this block.
                    setCurrentFile(currentParent, true, isBack);

                    if (files != null && files.size() > 0) {
                        if ((files.get(0) != null && !files.get(0).getName().equals("My Drive") && files.get(0).getParents() != null) || files.get(0) == null || files.get(0).getKind() == null || !files.get(0).getKind().equals("drive#file")) {
                            rootlayout.setVisibility(View.VISIBLE);
                            rootTextview.setText(files.get(0).getName());
                        } else {
                            rootlayout.setVisibility(View.GONE);
                        }

                        isOwned = rootlayout.getVisibility() == View.GONE;

                        currentParent = files.get(0);
                        if (driveFolderSelection != null && files.get(0) != null) {
                            driveFolderSelection.selectedDriveFolder(files.get(0));
                        }
                    }
                } else {
                    // Without an owned parent the up button hides and the shared-with-me list is
                    // shown instead.
                    rootlayout.setVisibility(View.GONE);
                    sharedWithmeFiles();
                }
            }
        });
        pullToRefresh.setVisibility(View.VISIBLE);

        materialRefreshListener = new MaterialRefreshListener() {
            @Override
            public void onfinish() {
            }

            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A refresh restarts paging at page 1 and resets the filter to position 0,
                // descending.
                pageIndex = 1;
                filterPosition = 0;
                filterIsAscending = false;
                pullToRefresh.finishRefresh();
                // Inbox mode is topIndex 0 with prevBottomIndex 1; top_BelowIndex 0 loads ASSIGNED
                // items and 1 loads CREATED items, each from offset 0. Other tabs only reset
                // paging state here.
                if (topIndex == 0 && top_BelowIndex == 0 && prevBottomIndex == 1) {
                    skipInbox = 0;
                    getInboxDetails("ASSIGNED", skipInbox, selectedDocNew, inboxLeftSelection);
                } else if (topIndex == 0 && prevBottomIndex == 1 && top_BelowIndex == 1) {
                    skipOutbox = 0;
                    getInboxDetails("CREATED", skipOutbox, selectedDocNew, inboxLeftSelection);
                }
                pullToRefresh.finishRefreshing();
            }


            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                Log.d("onRefreshLoadMore", "onRefreshLoadMore initiated");
                // Loading more is skipped while isItemClick is set.
                if (!isItemClick) {
                    Log.d("onRefreshLoadMore", "onRefreshLoadMore isItemClick true ");
                    if (topIndex == 0 && top_BelowIndex == 0 && prevBottomIndex == 1) {
                        // Inbox and outbox continue from their stored skip offsets.
                        getInboxDetails("ASSIGNED", skipInbox, selectedDocNew, inboxLeftSelection);
                    } else if (topIndex == 0 && prevBottomIndex == 1 && top_BelowIndex == 1) {
                        getInboxDetails("CREATED", skipOutbox, selectedDocNew, inboxLeftSelection);
                    } else {
                        // Paging stops once pageIndex reaches totalPage: with totalPage 3 and
                        // pageIndex 1, two more loads fetch pages 2 and 3, then nothing more is
                        // loaded.
                        if (pageIndex != totalPage) {
                            pageIndex = pageIndex + 1;
                            if (selectedPublicExportDocBook != null)
                                Utils.loadData(getContext(), selectedPublicExportDocBook, searchView.getQuery().toString().trim(), pageSize, pageIndex, publishedContentPublicExportOrderByInput, 0, false, materialRefreshLayout);
                        }
                    }
                } else {
                    Log.d("onRefreshLoadMore", "onRefreshLoadMore isItemClick false ");
                }

                // Runs on every path so the load-more indicator always stops.
                pullToRefresh.finishRefreshLoadMore();
            }
        };
        pullToRefresh.setMaterialRefreshListener(materialRefreshListener);

        // Filter and sort controls live in the activity layout, so these ids must exist there.
        getActivity().findViewById(R.id.public_export_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPublicExportFilterPopup();
            }
        });

        getActivity().findViewById(R.id.des_asc_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sort changes are ignored while export_progress is visible, so a new load cannot
                // start during the current one.
                if (export_progress.getVisibility() == View.GONE) {
                    LorrobexTextView textView = (LorrobexTextView) v;
                    mShowProgress = true;
                    // The selected state marks descending order. A tap flips it, and the label
                    // shows the order now in effect.
                    if (v.isSelected()) {
                        filterIsAscending = true;
                        v.setSelected(false);
                        textView.setText(getContext().getResources().getString(R.string.sort_ascending));
                    } else {
                        textView.setText(getContext().getResources().getString(R.string.sort_descending));
                        filterIsAscending = false;
                        v.setSelected(true);
                    }
                    loadDataBasedonFilter();
                }
            }
        });

        disablePullToRefresh();
        return rootView;
    }

    /**
     * LinearLayoutManager whose vertical scrolling can be switched off; when disabled it never
     * scrolls, whatever the base class allows.
     */
    public class CustomLayoutManager extends LinearLayoutManager {
        private boolean isScrollEnabled = true;

        public CustomLayoutManager(Context context) {
            super(context);
        }

        public void setScrollEnabled(boolean flag) {
            this.isScrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
            return isScrollEnabled && super.canScrollVertically();
        }
    }

}
