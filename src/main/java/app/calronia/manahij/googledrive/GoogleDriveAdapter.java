/*
 * Shows Google Drive files as shelves: each row of the outer list is one category key from a
 * LinkedHashMap of file lists, with the key as title, an inner DriveCategoryAdapter list and an
 * expand arrow. Tapping the arrow expands one shelf: the map is copied into shelfcopy, every other
 * key is removed, and that row's inner list switches from a horizontal line to an auto-fitting
 * grid. Collapsing refills the map from the copy and switches the row back. The flags isExpanded,
 * layoutchanged, isdraweropen and isCollaspedFromOutGDrive are shared between these steps and
 * onBindViewHolder, which reads them to choose layout managers and arrow text. refreshView,
 * setIsdrawerOpen and collapse change that state from outside and rebind every row.
 */
package app.calronia.manahij.googledrive;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import app.calronia.manahij.book.interfaces.MyFiles;
import app.calronia.manahij.book.views.LorrobexTextView;

import com.couchbase.lite.CouchbaseMain;
import com.google.api.services.drive.model.File;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class GoogleDriveAdapter extends RecyclerView.Adapter<GoogleDriveAdapter.ViewHolder> {
    /**
     * True while a shelf is expanded; a single flag serves the whole adapter, since the other
     * shelves are removed from the map while one is expanded.
     */
    boolean isExpanded = false;
    View preview;

    RecyclerView PrebooksItemRecycler;
    DriveCategoryAdapter prebooksItemsAdapter;
    private Activity activity;
    /**
     * Whether the side drawer is open; when it is, less width counts toward arrow visibility and
     * grid spans.
     */
    boolean isdraweropen = true;
    /**
     * Set when the inner layout manager must be rebuilt on the next bind; the first row bound with
     * an inner adapter rebuilds it and clears the flag.
     */
    boolean layoutchanged = false;

    /**
     * Ordered copy of driveData's keys, rebuilt before positional lookups because expand and
     * collapse change the map.
     */
    ArrayList<String> keyset = new ArrayList<>();
    /**
     * The map rows are drawn from; it is the very object given to the constructor, refreshView or
     * setDriveData, so expand and collapse change the caller's map.
     */
    LinkedHashMap<String, ArrayList<File>> driveData = new LinkedHashMap<>();
    /**
     * Copy of every shelf taken on expand, sharing the same file lists as driveData; it is cleared
     * on collapse and on refresh.
     */
    private LinkedHashMap<String, ArrayList<File>> shelfcopy = new LinkedHashMap<>();
    MyFiles myFiles;

    CouchbaseMain manager;

    public LinkedHashMap<String, ArrayList<File>> getDriveData() {
        return driveData;
    }

    /**
     * Swaps the map without notifying; the rows change only on the next bind or notify.
     */
    public void setDriveData(LinkedHashMap<String, ArrayList<File>> driveData) {
        this.driveData = driveData;
    }

    /**
     * Set by collapse() so later binds force the expand arrow text; only refreshView or a new
     * adapter clears it.
     */
    boolean isCollaspedFromOutGDrive = false;


    public GoogleDriveAdapter(Activity activity, LinkedHashMap<String, ArrayList<File>> cloudData, MyFiles myFiles) {
        this.activity = activity;
        this.driveData = cloudData;
        this.keyset = new ArrayList<>(driveData.keySet());
        manager = CouchbaseMain.getInstance(activity);
        this.myFiles = myFiles;
        layoutchanged = false;
        isCollaspedFromOutGDrive = false;
    }

    /**
     * Records the drawer state and rebinds all rows with layoutchanged set, so arrow visibility
     * and grid spans are worked out again for the new width.
     */
    public void setIsdrawerOpen(boolean val) {
        isdraweropen = val;
        layoutchanged = true;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GoogleDriveAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.book_shelf, parent, false);
        return new GoogleDriveAdapter.ViewHolder(view);
    }

    /**
     * A null map is ignored; otherwise the data is replaced, any expand copy is dropped and the
     * adapter returns to the collapsed state before every row is rebound.
     */
    public void refreshView(LinkedHashMap<String, ArrayList<File>> cloudData, MyFiles myFiles) {
        isCollaspedFromOutGDrive = false;
        if (cloudData != null) {
            layoutchanged = true;
            isExpanded = false;
            this.driveData = cloudData;
            shelfcopy.clear();
            this.keyset = new ArrayList<>(driveData.keySet());
            this.myFiles = myFiles;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull GoogleDriveAdapter.ViewHolder holder, int position) {
        // Rebuilt on each bind because an expand or collapse may have changed the keys since the
        // last one.
        this.keyset = new ArrayList<>(driveData.keySet());
        ArrayList<File> items = driveData.get(keyset.get(position));
        holder.shelfCategory.setText(keyset.get(position));
        if (holder.booksItemRecyclerView.getAdapter() != null) {
            // The flag is cleared here, so only the first row bound after it is set gets a new
            // layout manager; while expanded, that row is the expanded shelf.
            if (layoutchanged) {
                if (isExpanded) {
                    AutoFitGridLayoutManager gridLayoutManager = new AutoFitGridLayoutManager(activity, ((DriveCategoryAdapter) holder.booksItemRecyclerView.getAdapter()).getCellwidth(), isdraweropen);
                    holder.booksItemRecyclerView.setLayoutManager(gridLayoutManager);
                    layoutchanged = false;
                } else {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                    holder.booksItemRecyclerView.setLayoutManager(layoutManager);
                    layoutchanged = false;
                }
            }
            ((DriveCategoryAdapter) holder.booksItemRecyclerView.getAdapter()).updateView(items);
        } else {
            // When the inner list has no adapter, a horizontal list and a new adapter for this
            // shelf's items are built.
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            holder.booksItemRecyclerView.setLayoutManager(layoutManager);
            holder.booksItemsAdapter = new DriveCategoryAdapter(activity, myFiles, items);
            holder.booksItemRecyclerView.setAdapter(holder.booksItemsAdapter);
        }

        if (isExpanded) {//If Expanded
            holder.expandShelf.setVisibility(View.VISIBLE);
            holder.expandShelf.setText(activity.getResources().getString(R.string.contract_bottom_arrow));

        } else {
            holder.expandShelf.setText(activity.getResources().getString(R.string.expand_bottom_arrow));
            // spanCount estimates how many cells fit across the screen by integer division by the
            // pixel width Utils.toPx gives for 120; a 1080-pixel screen with a 360-pixel column
            // gives 3.
            int width = Utils.getScreenWidth(activity);
            int columnWidth = Utils.toPx(120f, activity);
            int spanCount = width / columnWidth;

            // With the drawer open the arrow shows once the item count exceeds spanCount / 1.7:
            // for spanCount 3 that is about 1.76, so two items are enough, while with the drawer
            // closed four are needed.
            if (isdraweropen) {
                if (items.size() > spanCount / 1.7f) {
                    holder.expandShelf.setVisibility(View.VISIBLE);
                } else {
                    holder.expandShelf.setVisibility(View.GONE);
                }
            } else {
                if (items.size() > spanCount) {
                    holder.expandShelf.setVisibility(View.VISIBLE);
                } else {
                    holder.expandShelf.setVisibility(View.GONE);
                }
            }
        }

        // The listener is re-attached on each bind and reads the holder's current position on
        // each tap. The keyset size checks guard against rows already removed by an expand.
        holder.expandShelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                keyset = new ArrayList<>(driveData.keySet());
                isExpanded = !isExpanded;

                if (isExpanded && keyset.size() > pos) {
                    expandView(keyset.get(pos), holder.booksItemRecyclerView, ((DriveCategoryAdapter) holder.booksItemRecyclerView.getAdapter()).getCellwidth());
                    holder.expandShelf.setText(activity.getResources().getString(R.string.contract_bottom_arrow));
                } else if (keyset.size() > pos) {
                    collapseView(keyset.get(pos), holder.booksItemRecyclerView);
                    holder.expandShelf.setText(activity.getResources().getString(R.string.expand_bottom_arrow));

                }
            }
        });
        // After an outside collapse() every bound row is given the expand arrow text, whatever was
        // set above.
        if (isCollaspedFromOutGDrive) {
            holder.expandShelf.setText(activity.getResources().getString(R.string.expand_bottom_arrow));

        }
    }

    /**
     * Grid for an expanded shelf; it starts with one span and picks the real span count at layout
     * time from the available width divided by the cell width.
     */
    class AutoFitGridLayoutManager extends GridLayoutManager {
        private int columnWidth;
        private boolean columnWidthChanged = true;
        Context context;
        boolean draweropen;

        public AutoFitGridLayoutManager(Context context, int columnWidth, boolean draweropen) {
            super(context, 1);
            this.context = context;
            this.draweropen = draweropen;
            setColumnWidth(columnWidth);
        }

        /**
         * Zero, negative or unchanged widths are ignored, so spans are only recomputed when the
         * cell width actually changes.
         */
        public void setColumnWidth(int newColumnWidth) {
            if (newColumnWidth > 0 && newColumnWidth != columnWidth) {
                columnWidth = newColumnWidth;
                columnWidthChanged = true;
            }
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Spans are recomputed only on the first layout after a width change, not on every
            // layout pass.
            if (columnWidthChanged && columnWidth > 0) {
                int totalSpace;
                if (getOrientation() == RecyclerView.VERTICAL) {
                    // Width comes from Utils.getWidth, cut to two thirds while the adapter's
                    // current isdraweropen is true, minus horizontal padding; 1200 pixels with the
                    // drawer open and no padding gives 800, and a 200-pixel cell then gives 4
                    // spans.
                    totalSpace = ((isdraweropen) ? (int) (Utils.getWidth(context) / 1.5) : Utils.getWidth(context)) - getPaddingRight();
                    totalSpace -= getPaddingLeft();
                } else {
                    totalSpace = getHeight() - getPaddingTop();
                    totalSpace -= getPaddingBottom();
                }
                // Math.max keeps at least one column when a cell is wider than the space.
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

    /**
     * Copies the whole map into shelfcopy, then removes from driveData every key that does not
     * match name ignoring case, notifying each removal at its current index so rows animate out,
     * and gives the tapped row an auto-fitting grid.
     */
    private void expandView(String name, RecyclerView booksRecyclerView, int cellwidth) {
        shelfcopy = new LinkedHashMap<>();
        shelfcopy.putAll(new LinkedHashMap<>(driveData));//making a copy
        layoutchanged = false;
        ArrayList<String> objectKeys = new ArrayList<>(driveData.keySet());
        // Removing at i and stepping i back keeps indices in step with the shrinking adapter: for
        // keys A, B, C, expanding B removes A at 0, keeps B at 0, then removes C at 1.
        for (int i = 0; i < objectKeys.size(); i++) {
            if (!objectKeys.get(i).equalsIgnoreCase(name)) {
                driveData.remove(objectKeys.get(i));
                objectKeys.remove(i);
                notifyItemRemoved(i);
                i--;
            }
        }

        AutoFitGridLayoutManager gridLayoutManager = new AutoFitGridLayoutManager(activity, cellwidth, isdraweropen);
        booksRecyclerView.setLayoutManager(gridLayoutManager);

    }

    /**
     * Rebuilds driveData from shelfcopy in the copy's order, notifies an insertion for each key
     * but the expanded one, which is still on screen, then turns the row back into a horizontal
     * list and clears the copy.
     */
    private void collapseView(String name, RecyclerView booksRecyclerView) {
        layoutchanged = false;
        ArrayList<String> objectKeys = new ArrayList<>(shelfcopy.keySet());

        driveData.clear();
        // Each insert is notified at its final index: for a copy of A, B, C with B expanded, A
        // goes in at 0 ahead of B, then C at 2. With an empty copy driveData is left empty.
        for (int i = 0; i < objectKeys.size(); i++) {
            driveData.put(objectKeys.get(i), shelfcopy.get(objectKeys.get(i)));
            if (!objectKeys.get(i).equalsIgnoreCase(name)) {
                notifyItemInserted(i);
            }
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        booksRecyclerView.setLayoutManager(layoutManager);
        shelfcopy.clear();

    }

    @Override
    public int getItemCount() {
        // The row count follows the live map, so it shrinks while a shelf is expanded.
        return driveData.size();
    }

    /**
     * Holds one shelf's title, expand arrow and inner list; the inner list gets a horizontal
     * layout and an empty DriveCategoryAdapter when created, and onBindViewHolder later updates
     * that adapter's items.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView booksItemRecyclerView;
        DriveCategoryAdapter booksItemsAdapter;
        TextView shelfCategory;
        LorrobexTextView expandShelf;
        RelativeLayout childRoot;

        public ViewHolder(View itemView) {
            super(itemView);
            booksItemRecyclerView = itemView.findViewById(R.id.books_item_recycler_view);
            expandShelf = itemView.findViewById(R.id.expand_shelf);
            shelfCategory = itemView.findViewById(R.id.book_category);
            booksItemRecyclerView.setHasFixedSize(true);
            childRoot = itemView.findViewById(R.id.child_root);
            if (booksItemRecyclerView.getAdapter() == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                booksItemRecyclerView.setLayoutManager(layoutManager);
                booksItemsAdapter = new DriveCategoryAdapter(activity, myFiles, new ArrayList<>());
                booksItemRecyclerView.setAdapter(booksItemsAdapter);
            }

        }
    }

    /**
     * Keeps ancestors such as an enclosing scrolling view from taking over a gesture that starts
     * on the view, releasing the hold when the finger lifts; returning false leaves the touch to
     * the view's own handling.
     */
    public static void disableTouchTheft(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // let the parent intercept touches again once the finger is lifted
                int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }

    /**
     * Flags the arrow text for reset, and puts back the rows an expanded shelf removed, its grid
     * becoming a row again on the next bind.
     */
    public void collapse() {
        isCollaspedFromOutGDrive = true;
        isExpanded = false;
        // Rows are restored only from a non-empty copy, so the map stays as it is when no shelf
        // was expanded, while the arrow flags are reset either way.
        if (!shelfcopy.isEmpty()) {
            driveData.clear();
            driveData.putAll(shelfcopy);
            shelfcopy.clear();
            layoutchanged = true;
        }
        notifyDataSetChanged();
    }
}
