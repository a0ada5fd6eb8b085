/*
 * Lays out shelves of learning paths, where each row holds a category title, an expand arrow and a
 * nested RecyclerView driven by LearningPathAdaptor. Row order follows the insertion order of the
 * lpData map, and keyset is rebuilt on each bind because expanding and collapsing change that map
 * in place. Expanding a shelf first snapshots all shelves into shelfcopy, then removes the other
 * shelves and turns the nested list into a grid sized by AutoFitGridLayoutManager. Collapsing
 * rebuilds the map from the snapshot and restores a horizontal list. The isExpanded and
 * isdraweropen flags are shared by all rows, and layoutchanged asks the next bind to replace a
 * nested layout manager.
 */
package app.calronia.manahij.learningpath;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.LorrobexTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class LearningPathListAdaptor extends RecyclerView.Adapter<LearningPathListAdaptor.MyViewHolder> {

    private Context context;
    onLPDownloadClick onLPDownloadClick;
    boolean isFromFragment;
    /**
     * One flag for the whole adapter, flipped by any shelf's arrow and cleared by collapse().
     */
    boolean isExpanded = false;
    /**
     * When true, the usable width is the screen width divided by 1.7, both for grid spans and for
     * the expand-arrow threshold.
     */
    boolean isdraweropen = true;
    /**
     * Set by setIsdrawerOpen and collapse(); the first bind that finds an inner adapter rebuilds
     * that row's layout manager and clears the flag.
     */
    boolean layoutchanged = false;
    LinkedHashMap<String, List<LearningPathObject>> lpData = new LinkedHashMap<>();
    ArrayList<String> keyset = new ArrayList<>();
    /**
     * Snapshot of every shelf taken by expandView; collapseView and collapse() empty it again
     * after restoring.
     */
    private LinkedHashMap<String, List<LearningPathObject>> shelfcopy = new LinkedHashMap<>();
    /**
     * Set by collapse() so every bound row shows the expand arrow; any arrow click clears it.
     */
    boolean isCollaspedFromOutLP = false;
    public LearningPathListAdaptor(Context context,LinkedHashMap<String, List<LearningPathObject>> lpData, onLPDownloadClick onLPDownloadClick,boolean isFromFragment) {

        this.context = context;
        // Keeps the caller's map itself, so removals and restores during expand and collapse show
        // up in it.
        this.lpData = lpData;
        keyset = new ArrayList<>(lpData.keySet());
        this.onLPDownloadClick = onLPDownloadClick;
        layoutchanged = false;
        isCollaspedFromOutLP = false;

        this.isFromFragment = isFromFragment;

    }

    /**
     * Returns the live map, which holds only the expanded shelf while one is expanded.
     */
    public LinkedHashMap<String, List<LearningPathObject>> getLPData() {

        return lpData;
    }

    /**
     * Grid whose span count is the usable width divided by the column width, recomputed on each
     * layout pass.
     */
    class AutoFitGridLayoutManager extends GridLayoutManager {
        private int columnWidth;
        private boolean columnWidthChanged = true;
        boolean draweropen;
        Context context;

        /**
         * Starts with one span; the real count is set on the first layout pass.
         */
        public AutoFitGridLayoutManager(Context context, int columnWidth,boolean draweropen) {
            super(context, 1);
            this.context = context;
            this.draweropen = draweropen;
            setColumnWidth(columnWidth);
        }

        /**
         * Ignores zero, negative and unchanged widths, so an unmeasured cell width of 0 keeps
         * columnWidth at 0, no branch of onLayoutChildren runs and the grid stays at one span.
         */
        public void setColumnWidth(int newColumnWidth) {
            if (newColumnWidth > 0 && newColumnWidth != columnWidth) {
                columnWidth = newColumnWidth;
                columnWidthChanged = true;
            }
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

            // Runs the first pass after a new width. Vertical example: screen 1800 with the drawer
            // open gives (int)(1800 / 1.7) = 1058, and paddings of 20 each leave 1018, so a 300
            // column gives 3 spans. With the drawer closed, (1800 - 40) / 300 gives 5.
            if (columnWidthChanged && columnWidth > 0) {
                int totalSpace = 0;
                if (getOrientation() == RecyclerView.VERTICAL) {
                    totalSpace = isdraweropen ? (int) (Utils.getWidth(context) / 1.7) - getPaddingRight() : Utils.getWidth(context) - getPaddingRight();
                    totalSpace = totalSpace - getPaddingLeft();
                } else {
                    totalSpace = getHeight() - getPaddingTop();
                    totalSpace = totalSpace - getPaddingBottom();
                }
                int spanCount = Math.max(1, totalSpace / columnWidth);
                setSpanCount(spanCount);
                columnWidthChanged = false;
            } else if (!columnWidthChanged && columnWidth > 0) {

                // Later passes recompute the spans from the outer isdraweropen, so a drawer toggle
                // takes effect on relayout.
                int totalSp = 0;
                if (getOrientation() == RecyclerView.VERTICAL) {
                    totalSp = isdraweropen ? (int) (Utils.getWidth(context) / 1.7) - getPaddingRight() - getPaddingLeft() : Utils.getWidth(context) - getPaddingRight() - getPaddingLeft();
                } else {
                    totalSp = getHeight() - getPaddingTop();
                    totalSp = totalSp - getPaddingBottom();
                }
                if (getOrientation() == RecyclerView.VERTICAL) {
                    int spanCount = Math.max(1, totalSp / columnWidth);
                    setSpanCount(spanCount);
                } else {
                    // Horizontal passes after the first double the count after integer division,
                    // e.g. height 700 and column 300 give 700 / 300 = 2, then 4, where the first
                    // pass gave 2.
                    int finalspanCount = Math.max(1, totalSp / columnWidth * 2);
                    setSpanCount(finalspanCount);
                }
                columnWidthChanged = false;
            }
            super.onLayoutChildren(recycler, state);
        }

        /**
         * Turns off predictive item animations for this grid.
         */
        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }

    /**
     * Changes the usable width and marks layouts stale, then rebinds all rows so the next bind can
     * rebuild a layout manager.
     */
    public void setIsdrawerOpen(boolean draweropen) {
        this.isdraweropen = draweropen;
        layoutchanged = true;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        // The context must be an Activity; its inflater builds each shelf row.
        Activity activity = (Activity) context;
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.book_shelf, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // Rebuilt from the live map on each bind, since expand and collapse add and remove keys
        // and position indexes the current insertion order.
        keyset = new ArrayList<>(lpData.keySet());
        List<LearningPathObject> data = lpData.get(keyset.get(position));

        holder.shelfCategory.setText(keyset.get(position));
        if (holder.recyclerView.getAdapter() != null) {
            // Consumes layoutchanged: an expanded shelf gets a fresh grid sized by the inner
            // adapter's measured cell width, otherwise a horizontal list.
            if (layoutchanged) {
                if (isExpanded) {
                    AutoFitGridLayoutManager layoutManager;
                    layoutManager = new AutoFitGridLayoutManager(context, ((LearningPathAdaptor) holder.recyclerView.getAdapter()).getCellwidth(), isdraweropen);
                    holder.recyclerView.setLayoutManager(layoutManager);
                    layoutchanged = false;
                } else {

                    LinearLayoutManager layoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
                    holder.recyclerView.setLayoutManager(layoutManager);
                    layoutchanged = false;

                }
            }
            ((LearningPathAdaptor) holder.recyclerView.getAdapter()).updateView(data);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
            holder.recyclerView.setLayoutManager(layoutManager);
            holder.lpAdapter = new LearningPathAdaptor(context, data, onLPDownloadClick, isFromFragment);
            holder.recyclerView.setAdapter(holder.lpAdapter);
        }
        if (isExpanded) {
            holder.expandShelf.setVisibility(View.VISIBLE);
            holder.expandShelf.setText(context.getResources().getString(R.string.contract_bottom_arrow));
        } else {
            holder.expandShelf.setText(context.getResources().getString(R.string.expand_bottom_arrow));
            // Collapsed shelves show the arrow only when items overflow the row. Example: screen
            // 1080 and item width 360 give 3 columns; with the drawer open 2 or more items exceed
            // 3 / 1.7, with it closed 4 or more are needed.
            int screenWidth = Utils.getScreenWidth(context);
            int itemWidth = Utils.toPx(120.0F, context);
            int totalcolumns = screenWidth / itemWidth;
            if (isdraweropen && data.size() > totalcolumns / 1.7F) {
                holder.expandShelf.setVisibility(View.VISIBLE);

            } else if (!isdraweropen && data.size() > totalcolumns) {
                holder.expandShelf.setVisibility(View.VISIBLE);

            } else {
                holder.expandShelf.setVisibility(View.GONE);

            }
        }

        holder.expandShelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the shared flag, then reads the row's current adapter position, because
                // expansion shifts indices; -1 or an index past the keys leaves the shelf
                // unchanged.
                isExpanded = !isExpanded;
                isCollaspedFromOutLP = false;
                keyset = new ArrayList<>(lpData.keySet());
                int pos = holder.getAdapterPosition();
                if (isExpanded) {
                    if (pos >= 0 && keyset.size() > pos) {
                        expandView(keyset.get(pos), holder.recyclerView, ((LearningPathAdaptor) holder.recyclerView.getAdapter()).getCellwidth());
                        holder.expandShelf.setText(context.getResources().getString(R.string.contract_bottom_arrow));

                    }
                } else {
                    if (pos >= 0 && keyset.size() > pos) {
                        collapseView(keyset.get(pos), holder.recyclerView);
                        holder.expandShelf.setText(context.getResources().getString(R.string.expand_bottom_arrow));

                    }

                }
            }
        });

        // After collapse() every row shows the expand arrow until a shelf arrow is clicked.
        if (isCollaspedFromOutLP) {
            holder.expandShelf.setText(context.getResources().getString(R.string.expand_bottom_arrow));
        }
    }
    /**
     * Saves every shelf into shelfcopy, removes the rest from lpData with per-row notifications,
     * and gives this row a grid sized by cellwidth.
     */
    private void expandView(String key, RecyclerView recyclerView, int cellwidth) {
        shelfcopy = new LinkedHashMap<>();

        shelfcopy.putAll(new LinkedHashMap<>(lpData));
        layoutchanged = false;
        ArrayList<String> keyset = new ArrayList<>(lpData.keySet());
        // Key match ignores case. Trace for keys [A, B, C] expanding B: index 0 removes A and
        // notifies 0, and i-- rechecks index 0, which keeps B. Index 1 then removes C and notifies
        // 1. Each notified index is the row's position at that moment.
        for (int i = 0; i < keyset.size(); i++) {
            if (!keyset.get(i).equalsIgnoreCase(key)) {
                lpData.remove(keyset.get(i));
                keyset.remove(i);
                notifyItemRemoved(i);
                i--;
            }
        }
        AutoFitGridLayoutManager layoutManager1 = new AutoFitGridLayoutManager(context, cellwidth, isdraweropen);
        recyclerView.setLayoutManager(layoutManager1);
    }

    /**
     * Rebuilds lpData from the snapshot in its saved order, announces the restored rows, returns
     * this row to a horizontal list and clears the snapshot.
     */
    private void collapseView(String key, RecyclerView recyclerView) {
        layoutchanged = false;
        ArrayList<String> keyset = new ArrayList<>(shelfcopy.keySet());
        lpData.clear();
        // Trace for snapshot [A, B, C] with key B: A is inserted at 0, B is skipped because its
        // row never left, and C is inserted at 2.
        for (int i = 0; i < keyset.size(); i++){
            lpData.put(keyset.get(i), shelfcopy.get(keyset.get(i)));
            if(!keyset.get(i).equalsIgnoreCase(key))
                notifyItemInserted(i);
        }
        LinearLayoutManager linearlayout = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearlayout);
        shelfcopy.clear();
    }

    @Override
    public int getItemCount() {

        // Counts shelves in the live map, so while expanded it is the number of keys matching the
        // expanded one.
        return lpData.size();
    }

    /**
     * Resets expansion from outside the rows; with no snapshot only the flags change before the
     * full rebind.
     */
    public void collapse() {
        isCollaspedFromOutLP = true;
        isExpanded = false;
        if (!shelfcopy.isEmpty()) {
            // the shelves expandView removed come back, and the next bind makes the grid a row again
            lpData.clear();
            lpData.putAll(shelfcopy);
            shelfcopy.clear();
            layoutchanged = true;
        }
        notifyDataSetChanged();

    }

    /**
     * Shelf row; the constructor gives the nested list a horizontal layout and an empty
     * LearningPathAdaptor when it has none, and each bind fills it through updateView.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView shelfCategory;
        LorrobexTextView expandShelf;
        public RecyclerView recyclerView;
        RelativeLayout childRoot;

        LearningPathAdaptor lpAdapter;

        public MyViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.books_item_recycler_view);
            expandShelf = (LorrobexTextView) itemView.findViewById(R.id.expand_shelf);
            shelfCategory = (TextView) itemView.findViewById(R.id.book_category);
            recyclerView.setHasFixedSize(true);
            childRoot = (RelativeLayout) itemView.findViewById(R.id.child_root);
            if (recyclerView.getAdapter() == null) {
                LinearLayoutManager linearlayout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(linearlayout);
                // The inner adapter uses the object-list constructor, so its items come from the
                // shelf's LearningPathObject list.
                lpAdapter = new LearningPathAdaptor(context, new ArrayList<LearningPathObject>(), onLPDownloadClick, isFromFragment);
                recyclerView.setAdapter(lpAdapter);
            }
        }
    }
}
