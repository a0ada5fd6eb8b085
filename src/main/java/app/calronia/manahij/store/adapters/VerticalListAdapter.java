/*
 * Displays a vertical list of shelves, where each row holds a horizontal strip of that shelf's
 * books and, for user-created shelves, an extra strip of shelf navigation links. Tapping a row's
 * expand control narrows the list to that one shelf, switches its strip to a grid and freezes the
 * outer list's scrolling; collapsing restores the full list and horizontal strips. Two maps carry
 * the state: shelfData is what is currently shown, and shelfcopy is the full list with the Recents
 * shelf filtered out. All list changes go through setData, which diffs against the shown map.
 * Drawer and orientation changes recompute the grid column count and set islayoutchanged so the
 * next bind rebuilds a layout manager. The two download listeners are handed to every child book
 * adapter; each finished download refreshes the rows and may open the book waiting in the
 * application.
 */
package app.calronia.manahij.store.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.LorrobexPreferenceManager;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.subscription.Store;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.DownloadCallBackListener;
import app.calronia.manahij.store.DownloadStatusCustomView;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.interfaces.OnContentItemClick;
import app.calronia.manahij.store.interfaces.ShelfNavigationCallback;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.ContentData;
import app.calronia.manahij.store_new.tasks.BookPasswordContent;

import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Shelf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Outer adapter whose rows are shelves keyed by document id; the book cells inside each row belong
 * to a ShelfBooksItemsAdapter held by the row's ViewHolder.
 */
public class VerticalListAdapter extends RecyclerView.Adapter<VerticalListAdapter.ViewHolder> {

    boolean isShowListView = false;
    /**
     * True while a single shelf fills the list as a grid; the bind methods, the expand click and
     * refreshView all read and flip it.
     */
    boolean isExpanded = false;
    boolean isdraweropen = true;
    /**
     * One shared flag for all rows: the first row bound after it is set rebuilds its layout
     * manager and clears it, so later rows swap managers only when their manager type does not
     * match the mode.
     */
    boolean islayoutchanged = false;
    /**
     * Passed into each child adapter on bind; refreshView resets it to false.
     */
    boolean isSelectAll = false;
    private Activity activity;

    /**
     * Shelves currently shown, in display order; when expanded this holds only the expanded shelf,
     * and getItemCount and every bind read it by position.
     */
    private LinkedHashMap<String, DocumentBook> shelfData = new LinkedHashMap<>();
    /**
     * Maps a book id to every progress view that shows that book's download, filled by
     * getProgressReletedToBook.
     */
    HashMap<String, ArrayList<DownloadStatusCustomView>> circleProgressBars = new HashMap<>();
    String mypreference = "nooorpref";
    boolean islandscape = false;
    /**
     * Grid column count for tablets in expanded mode; the constructor replaces this starting value
     * with getCellsCountPerRow.
     */
    int numberofCellperRow = 4;



    /**
     * After a download ends, a book waiting to be opened, once on the device, is cleared before opening. A later
     * callback then finds nothing and won't open it again. The activity must be a MainActivity.
     */
    DownloadCallBack downloadCallBackListener = new DownloadCallBack() {
        @Override
        public void downloadBookSuccess() {
            notifyDataSetChanged();
            DocumentBook contentData=LorrobexApplication.getInstance().getCurrentBookDocument();
            if(contentData!=null && UserFunctions.getBookStatus(contentData)){
                LorrobexApplication.getInstance().setCurrentBookDocument(null);
                ((MainActivity)activity).openBook(contentData,true);
                LorrobexApplication.getInstance().setBookUpdatedNewly(false);
            }
        }

        @Override
        public void downloadBookCancel() {
            notifyDataSetChanged();
        }
    };

    /**
     * Progress listener handed to each child adapter; like the callback above, it refreshes rows
     * and opens the waiting book once it is on the device.
     */
    DownloadCallBackListener downloadSuccessListener = new DownloadCallBackListener() {
        @Override
        public void updateProgressForDownload(String inputline, String pId) {
            // Rows are refreshed only for a non-null progress line, but the pending-book check
            // below runs on every progress call.
            if (inputline != null) {
                notifyDataSetChanged();
            }
            DocumentBook contentData=LorrobexApplication.getInstance().getCurrentBookDocument();
            if(contentData!=null && UserFunctions.getBookStatus(contentData)){
                LorrobexApplication.getInstance().setCurrentBookDocument(null);
                ((MainActivity)activity).openBook(contentData,true);
                LorrobexApplication.getInstance().setBookUpdatedNewly(false);
            }
        }

        @Override
        public void downloadSuccess() {
            notifyDataSetChanged();

        }

        @Override
        public void downloadCancel() {
            notifyDataSetChanged();
        }
    };

    CouchbaseMain manager;
    LorrobexPreferenceManager prfManger;
    LorrobexApplication application;
    /**
     * Book documents by id; each shelf's book ids are resolved through this map on bind, and ids
     * missing from it are left out of the row.
     */
    HashMap<String, DocumentBook> allbookdoc;
    ShelfNavigationCallback shelfNavigationCallback;
    boolean isMultiselectEnabled;
    RecyclerView parentRecyclerview;
    public String selectedKey = "";
    PRDownloadBooksTaskNewUI downLoadZipfile;
    /**
     * Full shelf list with Recents removed when that shelf is hidden; the expand click refills it
     * from shelfData, and collapseView clears it after restoring the list.
     */
    private LinkedHashMap<String, DocumentBook> shelfcopy;
    ArrayList<Store> accessableStores;

    /**
     * The activity must implement OnContentItemClick, because it is cast to that type whenever a
     * book row adapter is created, and it must be a MainActivity for the download listeners.
     */
    public VerticalListAdapter(Activity activity, LinkedHashMap<String, DocumentBook> shelfData,
                               RecyclerView parentRecyclerview, boolean isDrawerOpen, HashMap<String, DocumentBook> allbookdoc,
                               ArrayList<Store> accessableStores,ShelfNavigationCallback shelfNavigationCallback,boolean isMultiselectEnabled,String selectedKey) {
        this.activity = activity;
        this.isdraweropen = isDrawerOpen;
        this.allbookdoc = allbookdoc;
        this.shelfNavigationCallback = shelfNavigationCallback;
        this.isMultiselectEnabled = isMultiselectEnabled;
        this.parentRecyclerview = parentRecyclerview;
        downLoadZipfile = PRDownloadBooksTaskNewUI.getInstance();
        isSelectAll = false;
        islayoutchanged = false;
        shelfcopy = new LinkedHashMap<>();
        // The incoming map is copied, so later changes to the caller's map do not reach this
        // adapter.
        shelfcopy.putAll(new LinkedHashMap<String, DocumentBook>(shelfData));
        int currentOrientation = activity.getResources().getConfiguration().orientation;
        this.selectedKey = selectedKey;
        this.accessableStores = accessableStores;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            islandscape = true;
        } else
            islandscape = false;

        // Orientation must be known first, because the column count depends on it.
        numberofCellperRow = getCellsCountPerRow();
        manager = CouchbaseMain.getInstance(activity);
        prfManger = LorrobexApplication.getInstance().getLorrobexPrefManager();
        boolean showRecents = prfManger.getShowRecients();
        // The Recents shelf has a fixed id built from the current user, so it can be found and
        // removed when the Recents preference is off.
        String scDoucmnetId = Shelf.generateDefaultDocId(manager.getUser(), "Recents", "00");
        if (!showRecents && shelfcopy.containsKey(scDoucmnetId)) {
            shelfcopy.remove(scDoucmnetId);
        }
        // The full filtered list is shown even if the selected key below marks the adapter
        // expanded; the list is narrowed to one shelf only by refreshView or by the expand click.
        this.shelfData.putAll(shelfcopy);
        // A selected key ending in one of these type suffixes starts the adapter in expanded mode;
        // the same suffix test appears in refreshView.
        if (selectedKey != null && (selectedKey.endsWith("_EBE") || selectedKey.endsWith("_ELE") || selectedKey.endsWith("_QZ") || selectedKey.endsWith("_OBJ") || selectedKey.endsWith("_PDF") || selectedKey.endsWith("_ALBUM")))
            setExpanded(true);
        application=LorrobexApplication.getInstance();

    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public String getSelectedKey() {
        return selectedKey;
    }

    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
    }

    /**
     * Does nothing when the state is unchanged; otherwise it forces every row to rebuild its
     * layout manager with the new column count.
     */
    public void setIsdrawerOpen(boolean drawerOpen) {
        if (isdraweropen != drawerOpen) {
            isdraweropen = drawerOpen;
            islayoutchanged = true;
            numberofCellperRow = getCellsCountPerRow();
            notifyDataSetChanged();
        }
    }

    /**
     * Fixes the grid at two columns whatever the device density or orientation, until the next
     * call that recomputes the count.
     */
    public void setIsdrawerOpen() {
        islayoutchanged = true;
        numberofCellperRow = 2;
        notifyDataSetChanged();
    }

    /**
     * Unlike the drawer setter, this always marks the layout changed, even when the orientation is
     * the same.
     */
    public void setLandscape(boolean islandscape) {
        this.islandscape = islandscape;
        islayoutchanged = true;
        numberofCellperRow = getCellsCountPerRow();
        // Collapsed rows use horizontal strips that ignore the column count, so rows are rebound
        // only in expanded mode.
        if (isExpanded)
            notifyDataSetChanged();
    }

    /**
     * The full refresh rebinds every row, which passes the new multiselect flag to each book
     * adapter through updateView.
     */
    public void enableDisableBookSelect(boolean isEnabled) {
        Log.e("downloadi==refresh","enableDisableBookSelect");
        isMultiselectEnabled = isEnabled;

        notifyDataSetChanged();
    }

    /**
     * Both flags reach the child book adapters through the rebind that notifyDataSetChanged
     * triggers.
     */
    public void isSelectAllBooks(boolean isSelectAll, boolean isEnabled) {
        if (this.isSelectAll != isSelectAll) {
            this.isSelectAll = isSelectAll;
        }
        isMultiselectEnabled = isEnabled;

        notifyDataSetChanged();
        Log.e("downloadi==refresh","isSelectAllBooks");
    }

    /**
     * Both drawer branches yield the same value, so the result depends only on density and
     * orientation: density up to 3.0 gives 6 columns in landscape and 4 in portrait, and a higher
     * density gives 2.
     */
    public int getCellsCountPerRow() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        if (metrics.density <= 3.0) {
            return islandscape ? isdraweropen ? 6 : 6 : isdraweropen ? 4 : 4;
        } else {
            return isdraweropen ? 2 : 2;
        }

    }

    public LinkedHashMap<String, DocumentBook> getShelfData() {
        return this.shelfData;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public VerticalListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {

        // create a new view
        View itemLayoutView = activity.getLayoutInflater().inflate(R.layout.book_shelf, parent, false);

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);

        return viewHolder;
    }

    /**
     * Replaces the full list with new data and reapplies the Recents filter. When expanded without
     * rotation, the currently shown shelf is kept, and on rotation the selected shelf; either way,
     * if that shelf is not present, the view collapses and outer scrolling is re-enabled.
     */
    public void refreshView(LinkedHashMap<String, DocumentBook> shelfData, HashMap<String, DocumentBook> allbookdoc, boolean isEnabled, boolean isRotate) {
        // The new maps replace both the book lookup and the full list; shelfData is changed only
        // by the setData calls below.
        this.allbookdoc = allbookdoc;
        this.shelfcopy.clear();
        this.shelfcopy.putAll(shelfData);
        isSelectAll = false;
        // The _ALBUM suffix expands here, though the expand-button tests in the bind methods check
        // only the other five suffixes.
        if (selectedKey != null && (selectedKey.endsWith("_EBE") || selectedKey.endsWith("_ELE") || selectedKey.endsWith("_QZ") || selectedKey.endsWith("_OBJ") || selectedKey.endsWith("_PDF") || selectedKey.endsWith("_ALBUM")))
            setExpanded(true);
        else if (isRotate) {
            setExpanded(false);
        }
        isMultiselectEnabled = isEnabled;
        // The Recents filter is applied again on every refresh, because the incoming map may
        // contain that shelf.
        boolean showRecents = prfManger.getShowRecients();
        String scDoucmnetId = Shelf.generateDefaultDocId(manager.getUser(), "Recents", "00");
        if (!showRecents && this.shelfcopy.containsKey(scDoucmnetId)) {
            this.shelfcopy.remove(scDoucmnetId);
        }
        if (isExpanded) {
            LinkedHashMap<String, DocumentBook> temp = new LinkedHashMap<String, DocumentBook>();
            if (!isRotate) {
                // When not rotating, the expanded shelf is the first and only key of the currently
                // shown map; it is kept only if the new data still has it.
                ArrayList<String> keySet = new ArrayList<String>(this.shelfData.keySet());
                if (shelfData != null) {
                    // On an empty shown map keySet is empty and temp stays empty, so the branch
                    // below collapses the view.
                    if (keySet.size() > 0 && shelfData.containsKey(keySet.get(0)))
                        temp.put(keySet.get(0), shelfData.get(keySet.get(0)));
                }
                // If the shown shelf is absent from the new data, the view collapses to the full
                // list and outer scrolling is re-enabled.
                if (temp.size() > 0)
                    setData(temp);
                else {
                    isExpanded = false;
                    if (parentRecyclerview != null)
                        ((ContainerFragment.CustomLayoutManager) parentRecyclerview.getLayoutManager()).setScrollEnabled(true);
                    setData(this.shelfcopy);
                }
            } else {
                // On rotation the selected key picks the shelf to keep instead of the currently
                // shown one.
                if (shelfData != null && shelfData.containsKey(selectedKey)) {
                    temp.put(selectedKey, shelfData.get(selectedKey));
                    setData(temp);
                } else {
                    isExpanded = false;
                    if (parentRecyclerview != null)
                        ((ContainerFragment.CustomLayoutManager) parentRecyclerview.getLayoutManager()).setScrollEnabled(true);
                    setData(this.shelfcopy);
                }
            }
        } else {
            // A collapsed list must scroll, so outer scrolling is turned back on each time.
            if (parentRecyclerview != null)
                ((ContainerFragment.CustomLayoutManager) parentRecyclerview.getLayoutManager()).setScrollEnabled(true);
            setData(this.shelfcopy);
        }
        Log.e("downloadi==refresh","refresg");
    }

    /**
     * status is the current show-Recents setting. As in refreshView, an expanded shelf that
     * disappeared collapses the view. The full notify after setData also rebinds rows the diff
     * left alone.
     */
    public void onChangeRecent(Boolean status, LinkedHashMap<String, DocumentBook> shelfData) {
        // Unlike refreshView, this does not look at the selected key or the expand state of a
        // rotation; it only filters Recents and keeps or drops the expanded shelf.
        this.shelfcopy.clear();
        this.shelfcopy.putAll(shelfData);
        String scDoucmnetId = Shelf.generateDefaultDocId(manager.getUser(), "Recents", "00");
        if (!status && this.shelfcopy.containsKey(scDoucmnetId)) {
            this.shelfcopy.remove(scDoucmnetId);
        }
        if (isExpanded) {
            LinkedHashMap<String, DocumentBook> temp = new LinkedHashMap<String, DocumentBook>();
            // The first key of the shown map is the expanded shelf; its entry is taken from the
            // new data, so its contents are refreshed.
            ArrayList<String> keySet = new ArrayList<String>(this.shelfData.keySet());
            if (keySet.size() > 0 && shelfData.containsKey(keySet.get(0))) {
                temp.put(keySet.get(0), shelfData.get(keySet.get(0)));
                setData(temp);
            } else {
                isExpanded = false;
                if (parentRecyclerview != null)
                    ((ContainerFragment.CustomLayoutManager) parentRecyclerview.getLayoutManager()).setScrollEnabled(true);
                setData(this.shelfcopy);
            }
        } else {
            setData(this.shelfcopy);
        }
        // A shelf whose key stays the same may be left alone by the diff, so a full notify follows
        // to rebind its contents.
        notifyDataSetChanged();
        Log.e("downloadi==refresh","onChangeRecent");
    }

    /**
     * Reverses the expand click: the outer list scrolls again, the row's strip goes back to
     * horizontal, and the full list returns.
     */
    private void collapseView(String documenttype, RecyclerView bookrecyclerView, DocumentBook docbook) {
        ((ContainerFragment.CustomLayoutManager) parentRecyclerview.getLayoutManager()).setScrollEnabled(true);
        islayoutchanged = true;
        bookrecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Sizes equal means the full list is already shown, so no diff is run.
        if (shelfData.size() != shelfcopy.size()) {
            setData(new LinkedHashMap<>(this.shelfcopy));
        }
        // setData stored its own copy of the map, so clearing shelfcopy does not empty the shown
        // list; shelfcopy is refilled on the next expand click or refresh.
        shelfcopy.clear();

    }

    /**
     * Binds one shelf row: its title or navigation strip, the layout manager for the current mode,
     * the resolved book list, the expand button and its click handler.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Sets the focus order for keyboard and remote navigation from the expand button.
        viewHolder.expandShelf.setNextFocusUpId(R.id.grid_view);
        viewHolder.expandShelf.setNextFocusDownId(R.id.book_image_thumb);

        // The position is mapped to a key through the map's insertion order, so positions follow
        // the order of shelfData.
        ArrayList<String> keySet = new ArrayList<>(this.shelfData.keySet());
        if (keySet.size() <= position)
            return;

        final DocumentBook itemObject = this.shelfData.get(keySet.get(position));
        // An expanded row's navigation strip is given the full list rather than the single shown
        // shelf.
        LinkedHashMap<String, DocumentBook> shelfpassed = isExpanded ? shelfcopy : this.shelfData;
        if (itemObject != null && itemObject.getBookIDs() != null && itemObject.getBookIDs().size() > 0) {
            // The shelf type is compared with "created" ignoring case; such shelves show the
            // navigation strip and hide the category title.
            if (itemObject != null && itemObject.getShelfType() != null && itemObject.getShelfType().equalsIgnoreCase("Created".toLowerCase())) {
                viewHolder.shelfChilds.setVisibility(View.VISIBLE);
                viewHolder.shelfCategory.setVisibility(View.GONE);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
                viewHolder.shelfChilds.setLayoutManager(layoutManager);
                if (viewHolder.navigationAdapter != null && viewHolder.shelfChilds.getAdapter() != null)
                    viewHolder.navigationAdapter.refreshAdapter(shelfpassed, itemObject);
                else {
                    viewHolder.navigationAdapter = new ShelfNavigationAdapter(this.activity, shelfpassed, itemObject, this.shelfNavigationCallback);
                    viewHolder.shelfChilds.setAdapter(viewHolder.navigationAdapter);
                }
            } else {
                viewHolder.shelfChilds.setVisibility(View.GONE);
                viewHolder.shelfCategory.setVisibility(View.VISIBLE);
                // The title carries the book id count, for example "Science (5)" for a shelf with
                // five ids, even if fewer of them resolve to documents.
                if (itemObject.getBookIDs() != null && itemObject.getBookIDs().size() > 0)
                    viewHolder.shelfCategory.setText(application.getWordBasedOnLanguage(itemObject) + " (" + itemObject.getBookIDs().size() + ")");
                else
                    viewHolder.shelfCategory.setText(application.getWordBasedOnLanguage(itemObject));
            }
            if(getSelectedKey()!=null && getSelectedKey().length()>0 && (getSelectedKey().endsWith("_EBE")||getSelectedKey().endsWith("_ELE")||getSelectedKey().endsWith("_QZ")||getSelectedKey().endsWith("_OBJ")||getSelectedKey().endsWith("_PDF"))){
                viewHolder.expandShelf.setVisibility(View.GONE);
            } else
                viewHolder.expandShelf.setVisibility(View.VISIBLE);

            if (!isExpanded) {
                // A horizontal manager is built when none exists, when the row still has a grid
                // from expanded mode, or when the shared layout flag is set.
                if (viewHolder.booksItemRecyclerView.getLayoutManager() == null || viewHolder.booksItemRecyclerView.getLayoutManager() instanceof GridLayoutManager || islayoutchanged) {
                    final RecyclerView.LayoutManager cellLayoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
                    viewHolder.booksItemRecyclerView.setLayoutManager(cellLayoutManager);
                    islayoutchanged = false;
                }
                viewHolder.expandShelf.setText(this.activity.getResources().getString(R.string.expand_bottom_arrow));
            } else {

                // The grid is rebuilt when the row has no manager, has a linear one, or the shared
                // flag is set; tablets use the computed column count and phones always use 2.
                if (viewHolder.booksItemRecyclerView.getLayoutManager() == null || !(viewHolder.booksItemRecyclerView.getLayoutManager() instanceof GridLayoutManager) || islayoutchanged) {
                    GridLayoutManager layoutManager;
                    if (Utils.isTablet(activity)) {
                        layoutManager = new GridLayoutManager(this.activity, numberofCellperRow);
                        layoutManager.setInitialPrefetchItemCount(numberofCellperRow);
                    } else {
                        layoutManager = new GridLayoutManager(this.activity, 2);
                        layoutManager.setInitialPrefetchItemCount(2);
                    }
                    viewHolder.booksItemRecyclerView.setLayoutManager(layoutManager);
                    islayoutchanged = false;
                    viewHolder.expandShelf.setText(this.activity.getResources().getString(R.string.contract_bottom_arrow));
                    // The title and contract arrow are set only when the grid is built here; on
                    // later binds they keep their earlier values.
                    viewHolder.shelfCategory.setText(application.getWordBasedOnLanguage(itemObject) + " (" + itemObject.getBookIDs().size() + ")");
                }
            }
            // Book ids are resolved in shelf order; for example 5 ids with 3 of them in allbookdoc
            // give a list of 3 books.
            final ArrayList<String> parts = new ArrayList<String>();
            parts.addAll(itemObject.getBookIDs());
            final ArrayList<DocumentBook> allVideoContants = new ArrayList<>();
            for (Iterator<String> iterator1 = parts.iterator(); iterator1.hasNext(); ) {
                String docid = iterator1.next();
                if (allbookdoc.containsKey(docid)) {
                    DocumentBook itemObject1 = allbookdoc.get(docid);
                    allVideoContants.add(itemObject1);
                }

            }

            // An existing book adapter is reused and fed the new list and flags, so scroll
            // position and cell views survive the rebind.
            if (viewHolder.booksItemRecyclerView.getAdapter() != null && viewHolder.booksItemRecyclerView.getAdapter() instanceof ShelfBooksItemsAdapter) {
                viewHolder.booksItemsAdapter.updateView(allVideoContants, allbookdoc, itemObject, isMultiselectEnabled, isSelectAll);
            } else {
                // A new book adapter gets this adapter, both download listeners and the shared
                // download task, so downloads started from a cell report back here.
                viewHolder.booksItemsAdapter = new ShelfBooksItemsAdapter(this.activity, (OnContentItemClick) this.activity, allVideoContants, this, downloadCallBackListener, downloadSuccessListener, downLoadZipfile, viewHolder.booksItemRecyclerView, itemObject, isMultiselectEnabled, isSelectAll);
                viewHolder.booksItemRecyclerView.setAdapter(viewHolder.booksItemsAdapter);
                // Items inserted into a shelf scroll its strip back to the first cell, so a newly
                // added book is in view.
                viewHolder.booksItemsAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onItemRangeInserted(int positionStart, int itemCount) {
                        super.onItemRangeInserted(positionStart, itemCount);
                        viewHolder.booksItemRecyclerView.smoothScrollToPosition(0);
                    }
                });
            }
            viewHolder.layout_to_hide.setVisibility(View.VISIBLE);
            // The book area is hidden when none of the shelf's ids resolve to a document.
            if (allVideoContants.size() > 0)
                viewHolder.layout_to_hide.setVisibility(View.VISIBLE);
            else viewHolder.layout_to_hide.setVisibility(View.GONE);
            // The expand button shows for more than two resolved books except in one case: the &&
            // tests bind only to the _PDF test, so a key ending in _EBE, _ELE, _QZ or _OBJ hides
            // it for any shelf reaching that branch. For example, a created shelf with 3 books and
            // key "x_QZ" gets GONE, while a non-created shelf with 3 books gets VISIBLE.
            if (itemObject != null && itemObject.getShelfType() != null && !itemObject.getShelfType().equalsIgnoreCase("Created".toLowerCase()) && allVideoContants.size() > 2)
                viewHolder.expandShelf.setVisibility(View.VISIBLE);
            else if (getSelectedKey() != null && getSelectedKey().length() > 0 && (getSelectedKey().endsWith("_EBE") || getSelectedKey().endsWith("_ELE") || getSelectedKey().endsWith("_QZ") || getSelectedKey().endsWith("_OBJ") || getSelectedKey().endsWith("_PDF") && itemObject != null && itemObject.getShelfType() != null && !itemObject.getShelfType().equalsIgnoreCase("Created".toLowerCase())))
                viewHolder.expandShelf.setVisibility(View.GONE);
            else if (itemObject != null && itemObject.getShelfType() != null && itemObject.getShelfType().equalsIgnoreCase("Created".toLowerCase()) && allVideoContants.size() > 2)
                viewHolder.expandShelf.setVisibility(View.VISIBLE);
            else if (allVideoContants.size() > 2)
                viewHolder.expandShelf.setVisibility(View.VISIBLE);
            else
                viewHolder.expandShelf.setVisibility(View.GONE);

        } else {
            viewHolder.expandShelf.setVisibility(View.GONE);
            viewHolder.layout_to_hide.setVisibility(View.GONE);
        }
        // The listener captures this bind's keySet and position, so it acts on the shelf that was
        // at that position when the row was last fully bound.
        viewHolder.expandShelf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The flag is shared, so the click toggles the whole list between full and
                // single-shelf mode, not just this row.
                isExpanded = !isExpanded;
                if (isExpanded) {
                    //expand the view
                    viewHolder.expandShelf.setText(VerticalListAdapter.this.activity.getResources().getString(R.string.contract_bottom_arrow));
                    // The full list is saved before the shown map shrinks to one shelf, so
                    // collapseView and later refreshes can restore it.
                    shelfcopy = new LinkedHashMap<>();
                    shelfcopy.putAll(new LinkedHashMap<>(shelfData));
                    ((ContainerFragment.CustomLayoutManager) parentRecyclerview.getLayoutManager()).setScrollEnabled(false);
                    // Outer scrolling is disabled first so that only the grid inside this one row
                    // scrolls.
                    LinkedHashMap<String, DocumentBook> temp = new LinkedHashMap<String, DocumentBook>();
                    if (shelfcopy.get(keySet.get(position)) != null)
                        temp.put(keySet.get(position), shelfcopy.get(keySet.get(position)));
                    // Setting the flag makes the next bind of this row build its grid again with
                    // the current column count.
                    islayoutchanged = true;
                    GridLayoutManager gridLayoutManager = null;
                    if (Utils.isTablet(activity)) {
                        numberofCellperRow = getCellsCountPerRow();
                        gridLayoutManager = new GridLayoutManager(activity, numberofCellperRow);
                        viewHolder.booksItemRecyclerView.setLayoutManager(gridLayoutManager);
                    } else {
                        gridLayoutManager = new GridLayoutManager(activity, 2);
                        viewHolder.booksItemRecyclerView.setLayoutManager(gridLayoutManager);
                    }

                    // The diff drops every other row, leaving only this shelf at position 0.
                    setData(temp);

                } else {
                    viewHolder.expandShelf.setText(VerticalListAdapter.this.activity.getResources().getString(R.string.expand_bottom_arrow));
                    // The key and shelf arguments are passed through; collapseView works from the
                    // saved full list.
                    collapseView(keySet.get(position), viewHolder.booksItemRecyclerView, itemObject);
                }

            }
        });

    }

    /**
     * Partial bind used when the diff sends change payloads; with no payload it falls back to the
     * full bind above.
     */
    @Override
    public void onBindViewHolder(VerticalListAdapter.ViewHolder viewHolder, int position, List<Object> payloads) {
        // The default implementation forwards to the two-argument onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(viewHolder, position, payloads);
        } else {
            // the payload is a Bundle whose keys name the changed fields
            ArrayList<String> keySet = new ArrayList<>(this.shelfData.keySet());

            if (keySet.size() <= position)
                return;
            if (keySet.size() > 0) {

                // The header is refreshed for every payload, before any field-specific work.
                final DocumentBook itemObject = this.shelfData.get(keySet.get(position));
                LinkedHashMap<String, DocumentBook> shelfpassed = isExpanded ? shelfcopy : this.shelfData;
                if (itemObject != null && itemObject.getShelfType() != null && itemObject.getShelfType().equalsIgnoreCase("Created".toLowerCase())) {
                    viewHolder.shelfChilds.setVisibility(View.VISIBLE);
                    viewHolder.shelfCategory.setVisibility(View.GONE);
                    if (viewHolder.navigationAdapter != null && viewHolder.shelfChilds.getAdapter() != null)
                        viewHolder.navigationAdapter.refreshAdapter(shelfpassed, itemObject);
                    else {
                        viewHolder.navigationAdapter = new ShelfNavigationAdapter(this.activity, shelfpassed, itemObject, this.shelfNavigationCallback);
                        viewHolder.shelfChilds.setAdapter(viewHolder.navigationAdapter);
                    }
                } else {

                    viewHolder.shelfChilds.setVisibility(View.GONE);
                    viewHolder.shelfCategory.setVisibility(View.VISIBLE);
                    viewHolder.shelfCategory.setVisibility(View.VISIBLE);
                    if (itemObject.getBookIDs() != null && itemObject.getBookIDs().size() > 0)
                        viewHolder.shelfCategory.setText(application.getWordBasedOnLanguage(itemObject) + " (" + itemObject.getBookIDs().size() + ")");
                    else
                        viewHolder.shelfCategory.setText(application.getWordBasedOnLanguage(itemObject));

                }
                // Only the first payload is read, and it must be a Bundle; only the "iscreatedAt"
                // and "bookId" keys rebuild the book strip.
                Bundle changes = (Bundle) payloads.get(0);
                for (String key : changes.keySet()) {
                    // If both keys are present the strip is rebuilt twice with the same data.
                    if (key.equals("iscreatedAt") || key.equals("bookId")) {
                        if (itemObject != null && itemObject.getBookIDs() != null && itemObject.getBookIDs().size() > 0) {
                            if (!isExpanded) {
                                if (viewHolder.booksItemRecyclerView.getLayoutManager() == null || viewHolder.booksItemRecyclerView.getLayoutManager() instanceof GridLayoutManager || islayoutchanged) {
                                    final RecyclerView.LayoutManager cellLayoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
                                    viewHolder.booksItemRecyclerView.setLayoutManager(cellLayoutManager);
                                    islayoutchanged = false;
                                }
                            } else {
                                if (viewHolder.booksItemRecyclerView.getLayoutManager() == null || !(viewHolder.booksItemRecyclerView.getLayoutManager() instanceof GridLayoutManager) || islayoutchanged) {
                                    // On phones this writes 2 into the shared column count, which
                                    // other rows then reuse for their grid.
                                    if (!Utils.isTablet(activity)) {
                                        numberofCellperRow = 2;
                                    }
                                    GridLayoutManager layoutManager = new GridLayoutManager(this.activity, numberofCellperRow);
                                    viewHolder.booksItemRecyclerView.setLayoutManager(layoutManager);
                                    islayoutchanged = false;

                                }
                            }

                            final ArrayList<DocumentBook> allVideoContants = new ArrayList<>();
                            for (Iterator<String> iterator1 = itemObject.getBookIDs().iterator(); iterator1.hasNext(); ) {
                                String docid = iterator1.next();

                                if (allbookdoc.containsKey(docid)) {
                                    DocumentBook itemObject1 = allbookdoc.get(docid);
                                    allVideoContants.add(itemObject1);

                                }

                            }

                            // Unlike the full bind, a book adapter created here gets no
                            // scroll-to-start observer, and the expand click listener set by the
                            // last full bind stays as it was.
                            if (viewHolder.booksItemsAdapter != null && viewHolder.booksItemRecyclerView.getAdapter() instanceof ShelfBooksItemsAdapter) {
                                viewHolder.booksItemsAdapter.updateView(allVideoContants, allbookdoc, itemObject, isMultiselectEnabled, isSelectAll);
                            } else {
                                viewHolder.booksItemsAdapter = new ShelfBooksItemsAdapter(this.activity, (OnContentItemClick) this.activity, allVideoContants, this, downloadCallBackListener, downloadSuccessListener, downLoadZipfile, viewHolder.booksItemRecyclerView, itemObject, isMultiselectEnabled, isSelectAll);
                                viewHolder.booksItemRecyclerView.setAdapter(viewHolder.booksItemsAdapter);
                            }
                            if (allVideoContants.size() > 0)
                                viewHolder.layout_to_hide.setVisibility(View.VISIBLE);
                            else viewHolder.layout_to_hide.setVisibility(View.GONE);

                            if (itemObject != null && itemObject.getShelfType() != null && !itemObject.getShelfType().equalsIgnoreCase("Created".toLowerCase()) && allVideoContants.size() > 2)
                                viewHolder.expandShelf.setVisibility(View.VISIBLE);
                            else if (getSelectedKey() != null && getSelectedKey().length() > 0 && (getSelectedKey().endsWith("_EBE") || getSelectedKey().endsWith("_ELE") || getSelectedKey().endsWith("_QZ") || getSelectedKey().endsWith("_OBJ") || getSelectedKey().endsWith("_PDF") && itemObject != null && itemObject.getShelfType() != null && !itemObject.getShelfType().equalsIgnoreCase("Created".toLowerCase())))
                                viewHolder.expandShelf.setVisibility(View.GONE);
                            else if (itemObject != null && itemObject.getShelfType() != null && itemObject.getShelfType().equalsIgnoreCase("Created".toLowerCase()) && allVideoContants.size() > 2)
                                viewHolder.expandShelf.setVisibility(View.VISIBLE);
                            else if (allVideoContants.size() > 2)
                                viewHolder.expandShelf.setVisibility(View.VISIBLE);
                            else
                                viewHolder.expandShelf.setVisibility(View.GONE);
                        } else {
                            viewHolder.expandShelf.setVisibility(View.GONE);
                            viewHolder.layout_to_hide.setVisibility(View.GONE);
                        }
                    }

                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.shelfData.size();
    }

    /**
     * The id is the position itself, so a shelf's id changes when shelves above it are removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Drops Glide's in-memory image cache; Glide requires this call on the main thread.
     */
    public void clearCache() {
        Glide.get(this.activity).clearMemory();
    }

    /**
     * Each position has its own view type, so RecyclerView never reuses a row holder for a
     * different position and each position inflates its own row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Every change to the shown list goes through here, so the adapter is notified with
     * fine-grained changes instead of a full reset.
     */
    public void setData(LinkedHashMap<String, DocumentBook> shelfDataNew) {
        // The diff runs on the calling thread and compares the new map with the currently shown
        // one.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ShelfDiffUtilCallBack(shelfDataNew, this.shelfData));
        diffResult.dispatchUpdatesTo(this);
        // A fresh map is stored, so later changes to the caller's map, such as clearing shelfcopy,
        // do not change what is shown.
        final LinkedHashMap<String,DocumentBook> data=new LinkedHashMap<>();
        data.putAll(shelfDataNew);
        this.shelfData = data;


    }


    /**
     * Rebuilds the download queue from the database: the first queued book starts downloading and
     * the rest are marked waiting, all registered in the application map by publish id.
     */
    private void downloadAllAlreadydownloadedBooks() {
        if (manager != null && manager.getmDatabase() != null) {
            application = LorrobexApplication.getInstance();
            // Nothing happens when the database is unavailable or the queue is empty.
            ArrayList<DocumentBook> queuedBooks = manager.getDownloadingBooksFromDatabase();
            if (queuedBooks != null && queuedBooks.size() > 0) {
                for (int i = 0; i < queuedBooks.size(); i++) {
                    // Only the first book is handed to the shared download task; the others are
                    // only recorded so the task can find them later.
                    if (i == 0) {
                        ContentData contentData = new ContentData();
                        contentData.setIsDownloading("downloading");
                        contentData.setType(queuedBooks.get(i).getType());
                        setChildStoreBookData(contentData,queuedBooks.get(i));
                        BookPasswordContent bookPasswordContent = new BookPasswordContent();
                        bookPasswordContent.setPdfPassword(queuedBooks.get(i).getPdfPassword());
                        bookPasswordContent.setZipPassword(queuedBooks.get(i).getZipPassword());
                        contentData.setBookPasswordContent(bookPasswordContent);
                        downloadPublish(contentData, null, application);
                        application.map.put(contentData.getPublishId(), contentData);
                    } else {

                        ContentData contentData = new ContentData();
                        contentData.setIsDownloading("waiting");
                        contentData.setType(queuedBooks.get(i).getType());
                        BookPasswordContent bookPasswordContent = new BookPasswordContent();
                        bookPasswordContent.setPdfPassword(queuedBooks.get(i).getPdfPassword());
                        bookPasswordContent.setZipPassword(queuedBooks.get(i).getZipPassword());
                        contentData.setBookPasswordContent(bookPasswordContent);
                        setChildStoreBookData(contentData,queuedBooks.get(i));


                        application.map.put(contentData.getPublishId(), contentData);
                    }
                }

            }


        }
    }

    /**
     * Copies the identifying and download fields from the book document into the download record;
     * getBookType must not be null, because a switch on a null enum throws NullPointerException.
     */
    private void setChildStoreBookData(ContentData contentData,DocumentBook subscribedBooksAllDetail) {
        contentData.setPublishId(subscribedBooksAllDetail.getbId());
        contentData.setLanguage(subscribedBooksAllDetail.getLanguage());
        contentData.setmPath(subscribedBooksAllDetail.getDownloadUrl());
        contentData.setDocumentId(subscribedBooksAllDetail.getcDoucmentId());
        contentData.setDocumentBook(subscribedBooksAllDetail);
        if (subscribedBooksAllDetail.getXmlSearchUrl() != null) {
            contentData.setXmlSearchUrl(subscribedBooksAllDetail.getXmlSearchUrl());
        }


        // EBE and PDF map to "pdf", QUIZ to "OLDQUIZE", and NELE, OELE and LIQUID to "ele"; any
        // other type keeps the value set before this call.
        switch (subscribedBooksAllDetail.getBookType()) {
            case EBE:
            case PDF:
                contentData.setType("pdf");
                break;
            case QUIZ:
                contentData.setType("OLDQUIZE");
                break;
            case NELE:
            case OELE:
            case LIQUID:
                contentData.setType("ele");
                break;
        }
    }

    /**
     * Points the shared download task at this book with no text or progress views attached,
     * registers the book, and starts the download.
     */
    private void downloadPublish(ContentData contentData, DocumentBook documentBooksPurchased, LorrobexApplication application) {


        contentData.setIsDownloading("downloading");

        downLoadZipfile.setContext(activity);
        downLoadZipfile.setCurrentBook(contentData);
        downLoadZipfile.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.SHELF_GRID);
        downLoadZipfile.setDownloadText(null);
        downLoadZipfile.setCircularProgressBarList(null);


        // The book is registered before the pre-check, so the pre-check and any listener can find
        // it by publish id.
        application.map.put(contentData.getPublishId(), contentData);
        // The download starts only when the pre-check returns false; a true result leaves the
        // pre-check to handle the book.
        if (!UserFunctions.preCheckOfBookDownloadStatusNEW(contentData, manager, false, downLoadZipfile, activity)) {

            downLoadZipfile.startDownload(contentData.getmPath());
        }


    }

    public void updatePurchasedBook() {

    }

    public boolean isShowListView() {
        return isShowListView;
    }

    public void setShowListView(boolean isShowListView) {
        this.isShowListView = isShowListView;
    }

    /**
     * Returns the shared list of progress views for a book, creating it on first use and adding
     * the given view once; for example, two calls with the same id and two different views give
     * one list holding both.
     */
    public ArrayList<DownloadStatusCustomView> getProgressReletedToBook(String bookId, DownloadStatusCustomView customView) {
        ArrayList<DownloadStatusCustomView> progressviews = new ArrayList<>();
        if (circleProgressBars == null)
            circleProgressBars = new HashMap<>();

        // The returned list is the one stored in the map, so callers that change it change the
        // stored list.
        progressviews = circleProgressBars.get(bookId);
        if (progressviews == null) {
            progressviews = new ArrayList<>();
        }
        // A view already in the list is not added again, so repeated binds of the same cell do not
        // pile up duplicates.
        if (!progressviews.contains(customView)) {
            progressviews.add(customView);
            circleProgressBars.put(bookId, progressviews);
        }
        return progressviews;
    }

    public HashMap<String, ArrayList<DownloadStatusCustomView>> getProgressOfBook() {
        return circleProgressBars;
    }


    /**
     * Holds one shelf row's views and the two child adapters, so rebinds reuse them instead of
     * creating new adapters.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView booksItemRecyclerView;

        public RecyclerView shelfChilds;
        LorrobexTextView expandShelf;
        LorrobexRobotoMedium shelfCategory;
        RelativeLayout childRoot;
        LinearLayout layout_to_hide;
        ShelfBooksItemsAdapter booksItemsAdapter;
        ShelfNavigationAdapter navigationAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            booksItemRecyclerView = (RecyclerView) itemView.findViewById(R.id.books_item_recycler_view);
            shelfChilds = (RecyclerView) itemView.findViewById(R.id.shelfChilds);
            // Change animations are turned off so that updating a book cell, such as its download
            // progress, redraws in place without a cross-fade.
            RecyclerView.ItemAnimator itemAnimator = booksItemRecyclerView.getItemAnimator();
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
            // Tells RecyclerView that content changes do not alter the strip's own size, so it
            // need not measure again on each change.
            booksItemRecyclerView.setHasFixedSize(true);
            expandShelf = (LorrobexTextView) itemView.findViewById(R.id.expand_shelf);
            shelfCategory = (LorrobexRobotoMedium) itemView.findViewById(R.id.book_category);
            Utils.setTextSizeUnit(expandShelf, 20);
            childRoot = (RelativeLayout) itemView.findViewById(R.id.child_root);
            layout_to_hide = (LinearLayout) itemView.findViewById(R.id.layout_to_hide);

        }
    }

    public void setStores(ArrayList<Store> stores) {
        accessableStores = stores;
    }

    public ArrayList<Store> getstores() {
        return accessableStores;
    }

    /**
     * Grid manager whose column count comes from the available width divided by a fixed column
     * width.
     */
    class AutoFitGridLayoutManager extends GridLayoutManager {
        private int columnWidth;
        private boolean columnWidthChanged = true;
        boolean isdraweropen = true;
        Context context;

        public AutoFitGridLayoutManager(Context context, int columnWidth, boolean isdraweropen) {
            super(context, 1);
            this.isdraweropen = isdraweropen;
            this.context = context;
            setColumnWidth(columnWidth);
        }

        /**
         * Zero, negative and unchanged widths are ignored, so the span count is recomputed only
         * after a real change.
         */
        public void setColumnWidth(int newColumnWidth) {
            if (newColumnWidth > 0 && newColumnWidth != columnWidth) {
                columnWidth = newColumnWidth;
                columnWidthChanged = true;
            }
        }

        /**
         * The span count is recomputed on the first layout and after each width change, before the
         * normal layout runs.
         */
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            if (columnWidthChanged && columnWidth > 0) {
                int totalSpace;
                if (getOrientation() == RecyclerView.VERTICAL) {
                    // With the drawer open only two thirds of the screen width is counted; for
                    // example a width of 1200 becomes 800 before padding is taken off.
                    totalSpace = (isdraweropen ? (int) (Utils.getWidth(context) / 1.5) : Utils.getWidth(context)) - getPaddingRight();
                    totalSpace = totalSpace - getPaddingLeft();
                } else {
                    totalSpace = getHeight() - getPaddingTop() - getPaddingBottom();
                }
                // Continuing the example, 800 divided by a column width of 150 gives 5 columns; at
                // least one column is always kept, even when the space is smaller than one column.
                int spanCount = Math.max(1, totalSpace / columnWidth);
                setSpanCount(spanCount);
                columnWidthChanged = false;
            }
            super.onLayoutChildren(recycler, state);
        }

        /**
         * Predictive item animations are turned off for this manager.
         */
        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }


    /**
     * Callback given to each book row adapter so that a finished or cancelled book download
     * refreshes this list.
     */
    public interface DownloadCallBack {
        void downloadBookSuccess();

        void downloadBookCancel();
    }


}
