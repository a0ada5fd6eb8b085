/*
 * Shows store shelves in a vertical list, one row per StoreType key of the map, with rows ordered
 * by ascending numeric id. Each row holds a nested RecyclerView of that type's StoreGrpc items,
 * driven by a StoreListAdapterGrpc that the holder keeps. Rows start as horizontal strips. Tapping
 * a row's expand button flips the adapter-wide isExpanded flag, marks that StoreType as expanded
 * and reports to OnExpand; later binds lay the open shelf out as a grid and hide the content of
 * the other rows. The expand button shows only when a shelf's books would not fit across the
 * screen. The remaining helpers filter and sort StoreBookNew.StoreNew lists by store id,
 * last-modified date or order sequence.
 */
package app.calronia.manahij.store.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.store.customui.AutoFitGridLayoutManager;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.models.StoreType;
import app.calronia.manahij.store_new.StoreBookNew;

import com.couchbase.lite.CouchbaseMain;
import com.google.protobuf.StoreGrpc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class StoreAdapterGrpc extends RecyclerView.Adapter<StoreAdapterGrpc.ViewHolder> {



    public HashMap<StoreType, ArrayList<StoreGrpc>> getAllStores() {
        return allStores;
    }

    /**
     * Replaces only the map: storeTypes is not rebuilt and nothing is notified, so row positions
     * keep following the old keys until refreshview runs.
     */
    public void setAllStores(HashMap<StoreType, ArrayList<StoreGrpc>> allStores) {
        this.allStores = allStores;
    }

    /**
     * Maps each shelf type to its items; storeTypes below holds the same keys in id order, and
     * index i of that list is row i.
     */
    HashMap<StoreType, ArrayList<StoreGrpc>> allStores = new HashMap<>();

    ArrayList<StoreType> storeTypes = new ArrayList<>();

    /**
     * Adapter-wide flag, true while one shelf is open; it selects the grid or strip layout for
     * every row on its next bind.
     */
    boolean isExpanded = false;
    /**
     * The StoreType toggled last, so the next click can collapse it before opening another.
     */
    StoreType expandedShelf = null;
    int expandedCategory;
    public Activity activity;
    int index;
    OnExpand onExpandListener;
    /**
     * Number of child views in the tapped row's inner list at click time, clamped to 1..6 when the
     * list is redrawn expanded.
     */
    int visibleItemCount;
    CouchbaseMain couchbaseMain;
    /**
     * Item count of the last toggled shelf, read when deciding whether the open shelf still needs
     * its expand button.
     */
    int expandListItemsCount;

    /**
     * The map must be non-null here, since its keys are read without a check. The key copy is
     * sorted so row order does not depend on HashMap iteration.
     */
    public StoreAdapterGrpc(Activity activity,HashMap<StoreType, ArrayList<StoreGrpc>> allStores,OnExpand onExpandListener){
        this.activity = activity;
        couchbaseMain = CouchbaseMain.getInstance(activity);
        this.allStores = allStores;
        storeTypes = new ArrayList<>(allStores.keySet());
        sortByOrder(storeTypes);
        this.onExpandListener = onExpandListener;
    }

    /**
     * A null map keeps the previous storeTypes. While a shelf is open the new data is stored but
     * not drawn; it appears on the next bind of each row.
     */
    public void refreshview(HashMap<StoreType, ArrayList<StoreGrpc>> allStores) {
        this.allStores = allStores;
        if (this.allStores != null) {
            storeTypes = new ArrayList<>(allStores.keySet());
            sortByOrder(storeTypes);
        }
        if (!isExpanded) {
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = activity.getLayoutInflater().inflate(R.layout.book_shelf, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // Sends focus moving up from the first row's button to the view with id web, for key or
        // D-pad navigation.
        if (position == 0) {
            holder.expandself.setNextFocusUpId(R.id.web);
        }

        final StoreType storeT = storeTypes.get(position);

        // Three cases: the open shelf shows its content as a grid, other shelves hide theirs while
        // one is open, and with nothing open every row with data shows a strip.
        if (isExpanded) {
            if (storeT != null && storeT.isExpanded()) {
                holder.layout_to_hide.setVisibility(View.VISIBLE);
                holder.expandself.setText(activity.getResources().getString(R.string.contract_bottom_arrow));
                displayHorizontalListView(holder, holder.storeRecyclerView, allStores, allStores.get(storeT), position, false);
            } else {
                holder.layout_to_hide.setVisibility(View.GONE);
                holder.expandself.setText(activity.getResources().getString(R.string.expand_bottom_arrow));
            }
        } else {

            if (null != storeT && allStores != null && allStores.size() > 0) {
                holder.expandself.setText(activity.getResources().getString(R.string.expand_bottom_arrow));
                displayHorizontalListView(holder, holder.storeRecyclerView, allStores, allStores.get(storeT), position, false);
                holder.layout_to_hide.setVisibility(View.VISIBLE);
            } else {
                holder.layout_to_hide.setVisibility(View.GONE);
            }
        }

        if (storeTypes != null && storeTypes.size() > 0) {
            holder.lorrobexRobotoMedium.setText(storeTypes.get(position).getTitle());
            holder.expandself.setVisibility(View.VISIBLE);
        }
        // The click does not notify this adapter; rows change only when a later bind runs.
        // Example: with nothing open, tapping A sets isExpanded true and opens A. Tapping A again
        // closes it. Tapping B while A is open flips isExpanded to false, clears A, leaves B
        // unexpanded and stores B as expandedShelf, so every shelf is closed.
        holder.expandself.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read before the toggle, so it counts the children of the strip as it is
                // currently laid out.
                visibleItemCount = holder.storeRecyclerView.getChildCount();
                isExpanded = !isExpanded;
                if (expandedShelf == null) {
                    storeT.setExpanded(isExpanded);
                    expandedShelf = storeT;
                    expandListItemsCount = allStores.get(storeT).size();
                } else if (expandedShelf.equals(storeT)) {
                    expandedShelf.setExpanded(isExpanded);
                    storeT.setExpanded(isExpanded);
                    expandListItemsCount = allStores.get(storeT).size();
                } else {
                    expandedShelf.setExpanded(false);
                    storeT.setExpanded(isExpanded);
                    expandedShelf = storeT;
                    expandListItemsCount = allStores.get(storeT).size();
                }

                onExpandListener.onExpandClicked(view, position, isExpanded, holder.storeRecyclerView);
            }
        });

        // The button hides when all books fit in one screen width. Example: screen 1080 and book
        // width 200 give 5 books = 1000, which hides it, and 6 books = 1200, which shows it.
        int bookWidth = (int) activity.getResources().getDimension(R.dimen.store_book_width);
        int screenWidth = Utils.getScreenWidth(activity);

        if (storeTypes != null && storeTypes.get(position) != null && storeTypes.size() > 0 && allStores != null && allStores.get(storeTypes.get(position)) != null && allStores.get(storeTypes.get(position)).size() > 0) {
            // For the open shelf the count stored at click time is used, not the current size of
            // the map entry.
            if (isExpanded && storeT.isExpanded()) {
                if (screenWidth > ( bookWidth * expandListItemsCount)){
                    holder.expandself.setVisibility(View.GONE);
                } else {
                    holder.expandself.setVisibility(View.VISIBLE);
                }


            } else {
                if (screenWidth > (bookWidth * allStores.get(storeTypes.get(position)).size())) {
                    holder.expandself.setVisibility(View.GONE);
                } else {
                    holder.expandself.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.expandself.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws every row from the current map; the argument is not read.
     */
    public void changeData(StoreBookNew sbn) {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (storeTypes != null) {
            return storeTypes.size();
        } else {
            return 0;
        }
    }

    /**
     * Caches the inner adapter, so a recycled row feeds it new data instead of building a new one.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        RecyclerView storeRecyclerView;
        TextView expandself;
        LorrobexRobotoMedium lorrobexRobotoMedium;
        LinearLayout layout_to_hide;

        StoreListAdapterGrpc storeListAdapter;

        public ViewHolder(View view) {
            super(view);
            isexpand = false;
            storeRecyclerView = (RecyclerView) view.findViewById(R.id.books_item_recycler_view);
            expandself = view.findViewById(R.id.expand_shelf);
            lorrobexRobotoMedium = view.findViewById(R.id.book_category);
            expandself.setVisibility(View.GONE);
            layout_to_hide = view.findViewById(R.id.layout_to_hide);
        }

        boolean isexpand = false;

    }


    /**
     * Chooses the layout from the adapter-wide isExpanded flag, not the shelf's own flag, and
     * installs a fresh layout manager on every bind. The first bind casts activity to
     * StoreListAdapterGrpc.OnStoreItemClicked, so the host activity must implement it. Later binds
     * call setData, setExpanded, notifyDataSetChanged and setLoadMoreListener in that order.
     */
    public void displayHorizontalListView(ViewHolder holder, RecyclerView recyclerView, HashMap<StoreType, ArrayList<StoreGrpc>> allStores, ArrayList<StoreGrpc> stores, int position, boolean isFav) {

        recyclerView.setHasFixedSize(true);
        final StoreType storeType = storeTypes.get(position);

        if (isExpanded) {
            // Clamps the captured count, so 0 becomes 1 and 9 becomes 6.
            if (visibleItemCount <= 0){
                visibleItemCount = 1;
            }
            if (visibleItemCount > 6){
                visibleItemCount = 6;
            }
            // The grid's column count comes from fitting store_book_width into the available
            // width.
            AutoFitGridLayoutManager autoFitGridLayoutManager = new AutoFitGridLayoutManager(activity, (int) activity.getResources().getDimension(R.dimen.store_book_width));
            recyclerView.setLayoutManager(autoFitGridLayoutManager);

            if (holder.storeListAdapter == null) {
                holder.storeListAdapter = new StoreListAdapterGrpc(activity, (StoreListAdapterGrpc.OnStoreItemClicked) activity, stores, allStores, position, storeType, recyclerView, autoFitGridLayoutManager, storeType.isExpanded());
                recyclerView.setAdapter(holder.storeListAdapter);
            } else {
                holder.storeListAdapter.setData(stores, position, storeType, recyclerView, storeType.isExpanded());
                holder.storeListAdapter.setExpanded(storeType.isExpanded());
                holder.storeListAdapter.notifyDataSetChanged();
                holder.storeListAdapter.setLoadMoreListener();
            }

        } else {

            LinearLayoutManager horizontalLayoutManager = null;
            horizontalLayoutManager = new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false);
            recyclerView.setLayoutManager(horizontalLayoutManager);
            // Resets the strip to its first item, so a recycled row does not keep another shelf's
            // scroll offset.
            horizontalLayoutManager.scrollToPosition(0);

            if (holder.storeListAdapter == null) {
                holder.storeListAdapter = new StoreListAdapterGrpc(activity, (StoreListAdapterGrpc.OnStoreItemClicked) activity, stores, allStores, position, storeType, recyclerView,horizontalLayoutManager, storeType.isExpanded());
                recyclerView.setAdapter(holder.storeListAdapter);
            } else {
                holder.storeListAdapter.setData(stores, position, storeType, recyclerView, storeType.isExpanded());
                holder.storeListAdapter.setExpanded(storeType.isExpanded());
                holder.storeListAdapter.notifyDataSetChanged();
                holder.storeListAdapter.setLoadMoreListener();
            }
        }



        storeTypes.get(position).getId();
    }

    /**
     * Keeps, in input order, each entry whose storeId equals storeId ignoring case. Entries with a
     * null id are skipped, and an empty list is returned when nothing matches. stores must be
     * non-null.
     */
    public ArrayList<StoreBookNew.StoreNew> getChildsOfParentStore(String storeId, ArrayList<StoreBookNew.StoreNew> stores) {

        ArrayList<StoreBookNew.StoreNew> children = new ArrayList<>();
        for (StoreBookNew.StoreNew sn : stores) {
            if (sn.getStoreId() != null) {
                if (sn.getStoreId().equalsIgnoreCase(storeId)) {
                    children.add(sn);
                }
            }
        }
        return children;
    }

    public ArrayList<StoreBookNew.StoreNew> getRecentAccessedStores() {
        return null;
    }


    public ArrayList<StoreBookNew.StoreNew> getFavouriteStores() {
        return null;
    }

    /**
     * Takes at most the first five entries in list order, then sorts them by date. The sort runs
     * on a subList view, so it also reorders those five inside the caller's list. Example: with 8
     * entries, entries 0..4 come back sorted and 5..7 are left alone. An empty input gives an
     * empty copy.
     */
    public ArrayList<StoreBookNew.StoreNew> getLastUpdatedStores(ArrayList<StoreBookNew.StoreNew> allStores) {
        List<StoreBookNew.StoreNew> storeNews = allStores;
        if (allStores != null && allStores.size() > 0) {
            storeNews = allStores.subList(0, Math.min(5, allStores.size()));
        }
        Collections.sort(storeNews, new CustomComparator());
        return new ArrayList<>(storeNews);
    }

    /**
     * Orders entries by lastModified, oldest first. Entries whose date cannot be parsed print the
     * exception and sort after every parsed date; two such entries compare equal.
     */
    public class CustomComparator implements Comparator<StoreBookNew.StoreNew> {

        @Override
        public int compare(StoreBookNew.StoreNew o1, StoreBookNew.StoreNew o2) {
            // A new SimpleDateFormat is made on every call because that class keeps mutable state
            // between parses.
            SimpleDateFormat sqlFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sqlFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date one = null;
            Date two = null;
            try {
                one = sqlFormat1.parse(o1.getLastModified());
            } catch (ParseException ex) {
                System.out.println("Exception " + ex);
            }
            try {
                two = sqlFormat.parse(o2.getLastModified());
            } catch (ParseException ex) {
                System.out.println("Exception " + ex);
            }

            if (one == null || two == null) {
                return one == null ? (two == null ? 0 : 1) : -1;
            }
            return one.compareTo(two);
        }
    }

    /**
     * Sorts the given list in place by ascending order sequence and returns that same list.
     */
    private ArrayList<StoreBookNew.StoreNew> getStoresBasedOnOrderSequence(ArrayList<StoreBookNew.StoreNew> allStores) {

        Collections.sort(allStores, new Comparator<StoreBookNew.StoreNew>() {
            @Override
            public int compare(StoreBookNew.StoreNew o1, StoreBookNew.StoreNew o2) {
                return o1.getOrderSequence() - o2.getOrderSequence();
            }
        });

        return allStores;
    }


    /**
     * Receives the row position, the new adapter-wide expanded state and that row's inner list.
     */
    public interface OnExpand {
        void onExpandClicked(View view, int category_position, Boolean isChecked, RecyclerView recyclerView);
    }

    /**
     * Sorts in place by the id compared as an Integer; this order sets each shelf's row position.
     */
    public void sortByOrder(List<StoreType> storeTypes) {
        Collections.sort(storeTypes, new Comparator<StoreType>() { //Sorting StoreTypes in Shelf based on their IDS
            @Override
            public int compare(StoreType storeType, StoreType t1) {
                return Integer.valueOf(storeType.getId()).compareTo(Integer.valueOf(t1.getId()));
            }
        });
    }

}
