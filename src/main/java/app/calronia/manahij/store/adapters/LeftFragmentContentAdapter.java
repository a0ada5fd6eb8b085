/*
 * Feeds a RecyclerView with a shelf tree shown as a flat list of rows, held in the ordered map
 * currentShelf, which every adapter callback indexes by position. updateCurrentShelf builds that
 * map from the top-level shelves plus an "All" row, and reopens shelves that were expanded before;
 * expandChildFolder, addElemenet and collapse then insert or remove descendant rows in place. Each
 * row's view type comes from its shelf type and parent, and it decides whether the row can be
 * swiped for edit, delete and reset, dragged to reorder, or used as a drop target. searchText
 * swaps in a flat filtered list. Reorder mode keeps a key list that is saved when a drag ends.
 */
package app.calronia.manahij.store.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.reOrderHelper.ItemTouchHelperAdapter;
import app.calronia.manahij.reOrderHelper.ItemTouchHelperViewHolder;
import app.calronia.manahij.reOrderHelper.OnStartDragListener;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.interfaces.IrecyclerViewClick;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;
import app.calronia.manahij.treeview.optionMenuLeft.SwipeLayout;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Shelf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LeftFragmentContentAdapter extends RecyclerView.Adapter<LeftFragmentContentAdapter.MyViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Row kinds produced by getItemViewType; the value -1 is also returned for unknown shelf
     * types. Only VIEW_CREATED_PARENT rows can be reordered, and only VIEW_CREATED_PARENT and
     * VIEW_CREATED_CHILD rows can be swiped or act as drop targets.
     */
    private final int VIEW_HEADER = 0,VIEW_DEFAULT_PARENT = 1,VIEW_DEFAULT_CHILD = 2,VIEW_CREATED_CHILD = 3,VIEW_CREATED_PARENT = 4;
    private Context context;
    /**
     * Top-level shelves, keyed by document id, from which updateCurrentShelf builds the root rows.
     * addElemenet, collapse and addChildDocuments look ids up here first.
     */
    LinkedHashMap<String, DocumentBook> shelfdetails;
    String topbartext;
    HashMap<String, DocumentBook> allbooksmap;

    private IrecyclerViewClick recyclerViewClickListener;
    LorrobexApplication lorrobexApplication;
    RelativeLayout selectedlayout;
    /**
     * Second lookup for child ids not found in shelfdetails. Under the Purchases, Creations and
     * Imports roots, it also supplies the children.
     */
    LinkedHashMap<String, DocumentBook> subshelfdetails;
    CouchbaseMain couchbaseMain;
    /**
     * The one row whose swipe menu is open. When another row starts swiping, or a click or dialog
     * ends, it is closed and cleared, so at most one menu stays open.
     */
    SwipeLayout currentSwipedLayout;
    /**
     * Rows in display order. Position n in the adapter is the nth entry, so any insert or remove
     * here must be followed by the matching notify call.
     */
    LinkedHashMap<String, DocumentBook> currentShelf;
    boolean isReorder = false;
    private OnStartDragListener mDragStartListener;
    /**
     * Keys in display order, snapshotted when reorder mode starts and kept in step with moves;
     * onItemClear passes it to reOrderList.
     */
    ArrayList<String> orderdKey;
    /**
     * Set only by searchText with a non-empty query. While it is set, expand arrows on "Created"
     * rows are hidden because the list is flat.
     */
    boolean isSearchEnabled = false;

    /**
     * The maps are copied into adapter-owned maps, so the later clear and putAll calls leave the
     * caller's maps intact. The DocumentBook objects themselves are shared, so the level and
     * expanded changes made here are visible to the caller.
     */
    public LeftFragmentContentAdapter(String name, Context context,String topbartext,
                                      IrecyclerViewClick recyclerViewClickListener,
                                      LinkedHashMap<String, DocumentBook> products,
                                      HashMap<String, DocumentBook> allbooksmap,
                                      LinkedHashMap<String, DocumentBook> subproducts,
                                      OnStartDragListener mDragStartListener) {
        this.shelfdetails = new LinkedHashMap<>();
        subshelfdetails = new LinkedHashMap<>();
        orderdKey = new ArrayList<>();

        this.context = context;
        this.allbooksmap = allbooksmap;
        this.shelfdetails = new LinkedHashMap<>();
        if (products != null) {
            this.shelfdetails.putAll(products);
        }

        this.subshelfdetails.clear();
        if (subproducts != null) {
            this.subshelfdetails.putAll(subproducts);
        }
        lorrobexApplication = (LorrobexApplication) context.getApplicationContext();
        couchbaseMain = CouchbaseMain.getInstance(context);
        // Must run after both maps are filled, because it reads shelfdetails and subshelfdetails
        // to build the first rows.
        updateCurrentShelf();
        this.topbartext = topbartext;
        this.recyclerViewClickListener = recyclerViewClickListener;
        this.mDragStartListener=mDragStartListener;
    }

    @Override
    public boolean onItemMove(final int fromPosition, final int toPosition) {
        System.out.println("To Pos:"+toPosition);
        System.out.println("From Pos:"+fromPosition);

        // Moves happen only between two top-level created shelves, so a created shelf cannot be
        // dragged above the "All" row or among the default shelves. Returning false tells the
        // touch helper to refuse the move.
        if (getItemViewType(fromPosition) == VIEW_CREATED_PARENT &&
                getItemViewType(toPosition) == VIEW_CREATED_PARENT) {

            try {
                // Same remove-then-insert as below. For example, with keys [All, A, B, C], moving
                // 1 to 3 gives [All, B, C, A].
                String prev = orderdKey.remove(fromPosition);
                orderdKey.add(toPosition, prev);
            } catch (ArrayIndexOutOfBoundsException ex){
            }
            catch (NullPointerException ex){
            }
            // A LinkedHashMap cannot be reordered in place, so the keys are moved in a list and
            // the map is rebuilt in that order.
            List<String> movedKeys = new ArrayList<>(currentShelf.keySet());
            movedKeys.add(toPosition, movedKeys.remove(fromPosition));
            LinkedHashMap<String, DocumentBook> reordered = new LinkedHashMap<>();
            for (String key : movedKeys) {
                reordered.put(key, currentShelf.get(key));
            }
            currentShelf.clear();
            currentShelf.putAll(reordered);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }
        return false;
    }
    @Override
    public void onItemDismiss(int pos) {

        // Drops the row at pos by rebuilding the map from its keys without that one. The shelf
        // stays in shelfdetails, so a later rebuild brings it back.
        List<String> items = new ArrayList<>(currentShelf.keySet());
        items.remove(pos);

        LinkedHashMap<String, DocumentBook> results = new LinkedHashMap<>();

        for (String item : items) {
            results.put(item, currentShelf.get(item));
        }

        currentShelf.clear();
        currentShelf.putAll(results);

        notifyItemRemoved(pos);
    }

    /**
     * Two switches give the final type. Header gives VIEW_HEADER. Default gives
     * VIEW_DEFAULT_PARENT. A null type gives VIEW_DEFAULT_CHILD. Created or created gives
     * VIEW_CREATED_CHILD when the row has a parent and VIEW_CREATED_PARENT otherwise. Any other
     * spelling, such as CREATED, gives -1.
     */
    @Override
    public int getItemViewType(int position) {

        int type = -1;
        // The list is copied from the map on every call because a map has no lookup by index. The
        // cost grows with the number of rows.
        ArrayList<DocumentBook> tempItem = new ArrayList<>(currentShelf.values());
        String shelfType = tempItem.get(position).getShelfType();
        if(shelfType == null){
            return VIEW_DEFAULT_CHILD;
        }else{
            switch (shelfType) {
                case "Header":
                    type = VIEW_CREATED_CHILD;
                    break;
                case "created":
                    type = VIEW_DEFAULT_PARENT;
                    break;
                case "Created":
                    type = VIEW_HEADER;
                    break;
                case "Default":
                    type = VIEW_DEFAULT_CHILD;
                    break;
                default:
                    type = -1;
                    break;
            }
        }
        switch (type) {
            case VIEW_HEADER:
            case VIEW_DEFAULT_PARENT:
                // A non-empty parent id marks a nested created shelf, and those rows are not
                // reorderable.
                if (tempItem.get(position).getParent() != null && tempItem.get(position).getParent().length() > 0) {
                    type = VIEW_CREATED_CHILD;
                } else {
                    type = VIEW_CREATED_PARENT;
                }
                break;
            case VIEW_DEFAULT_CHILD:
                type = VIEW_DEFAULT_PARENT;
                break;
            case VIEW_CREATED_CHILD:
                type = VIEW_HEADER;
                break;
            default:
                type = -1;
                break;
        }

        return type;
    }

    /**
     * Acts only once a row is highlighted. It then collapses every expanded shelf and redraws,
     * leaving just the root rows.
     */
    public void updatePosition() {
        if (selectedlayout != null) {
            resetData();
            notifyDataSetChanged();
        }
    }

    private void resetData() {

        List<String> items = new ArrayList<>(currentShelf.keySet());

        collapseShelf(false);
    }

    /**
     * Entering reorder mode first closes expanded created shelves, so the snapshot holds only the
     * rows that stay visible. The snapshot's indexes then match the adapter positions that
     * onItemMove receives.
     */
    public void updateReorder(boolean isReorder) {
        this.isReorder = isReorder;
        if (isReorder) {
            collapseShelf(true);
            orderdKey = new ArrayList<>(currentShelf.keySet());
        } else {
            orderdKey.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces both source maps and rebuilds the rows. Expanded state carries over for ids that
     * were already shown.
     */
    public void updateAdapter(String name, String topbartext,
                              LinkedHashMap<String, DocumentBook> products,
                              HashMap<String, DocumentBook> allbooksmap,
                              LinkedHashMap<String, DocumentBook> subproducts) {
        this.allbooksmap = allbooksmap;
        shelfdetails.clear();
        if (products != null) {
            this.shelfdetails.putAll(products);
        }
        this.topbartext = topbartext;

        subshelfdetails.clear();
        if (subproducts != null) {
            subshelfdetails.putAll(subproducts);
        }
        updateCurrentShelf();
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every view type inflates the same layout. The type only changes which listeners and
        // controls onBindViewHolder turns on.
        View itemView = LayoutInflater.from(context).inflate(R.layout.left_fragment_recylerview_list_row, parent, false);
        // the view type is read back by the view holder
        itemView.setTag(viewType);

        return new MyViewHolder(itemView);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // On a TV, the first row takes focus so that remote navigation has a starting point.
        if(lorrobexApplication.isCurrentDeviceIsTv() && position == 0){
            holder.txtHeader.requestFocus();
        }
        // keys and shelfdoc are captured by the listeners below, so a click acts on the row as it
        // was when bound.
        ArrayList<String> keys = new ArrayList<>(currentShelf.keySet());
        final DocumentBook shelfdoc = currentShelf.get(keys.get(position));
        holder.txtHeader.setText(shelfdoc.getTitle());
        // The arrow appears only for a shelf with an id and at least one child. On a TV, it is
        // focusable only while it is shown.
        if(shelfdoc.getcDoucmentId() != null && shelfdoc.getChilds() != null && shelfdoc.getChilds().size() > 0){
            if(isSearchEnabled && shelfdoc.getShelfType() != null && shelfdoc.getShelfType().equalsIgnoreCase("Created")){
                holder.expand_view.setVisibility(View.INVISIBLE);
            }else{
                holder.expand_view.setVisibility(View.VISIBLE);
            }
            if(lorrobexApplication.isCurrentDeviceIsTv()){
                holder.expand_view.setFocusable(true);
            }
        }else{
            holder.expand_view.setVisibility(View.INVISIBLE);
            if(lorrobexApplication.isCurrentDeviceIsTv()){
                holder.expand_view.setFocusable(false);
            }
        }

        // One listener serves the title, icon and arrow. It opens the shelf, closes any open swipe
        // menu, and moves the highlight colour from the previous row to this one.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerViewClickListener != null) {
                    // onItemClick is forwarded only when this row is not the shelf already
                    // shown; a tap on the shown row only keeps the highlight.
                    if (((MainActivity)context).getSelectedKey() == null || !((MainActivity)context).getSelectedKey().equals(keys.get(position))) {
                        LinkedHashMap<String, DocumentBook> tempMap = new LinkedHashMap<>();
                        tempMap.put(keys.get(position), shelfdoc);

                        recyclerViewClickListener.onItemClick(tempMap, position, topbartext);

                    }

                    if (currentSwipedLayout != null) {
                        currentSwipedLayout.animateReset();
                        currentSwipedLayout = null;
                    }

                }

                // selectedlayout may belong to a recycled view now showing another row, so only
                // its colours are reset here.
                if (selectedlayout != null) {
                    TextView iconfont = selectedlayout.findViewById(R.id.icon);
                    TextView titletxt = selectedlayout.findViewById(R.id.title);
                    TextView arrowiconfont = selectedlayout.findViewById(R.id.expand_view);
                    iconfont.setTextColor(context.getResources().getColor(R.color.text_color));
                    titletxt.setTextColor(context.getResources().getColor(R.color.text_color));
                }
                holder.icon.setTextColor(context.getResources().getColor(R.color.top_selected_text_bg));
                holder.txtHeader.setTextColor(context.getResources().getColor(R.color.top_selected_text_bg));
                RelativeLayout cureent = holder.selectionlayout;

                selectedlayout = cureent;
            }
        };

        // In reorder mode, top-level created rows show the drag handle and lose swipe, drag-drop
        // and clicks, so a touch can only start a reorder drag.
        if (isReorder && holder.viewType == VIEW_CREATED_PARENT) {
            holder.containerlayout.setTag(null);
            holder.containerlayout.setOnDragListener(null);
            holder.txtHeader.setOnLongClickListener(null);
            holder.reorder_icon.setVisibility(View.VISIBLE);
            if (currentSwipedLayout != null) {
                currentSwipedLayout.animateReset();
                currentSwipedLayout = null;
            }
            holder.swipeLayout.setSwipeEnabled(false);
            holder.txtHeader.setOnClickListener(null);
            holder.icon.setOnClickListener(null);
            holder.expand_view.setOnClickListener(null);
        } else{
            holder.reorder_icon.setVisibility(View.GONE);
            // Holders are reused across binds and reorder mode can change between them, so each
            // branch sets or clears every listener it controls.
            if (!isReorder && (holder.viewType == VIEW_CREATED_PARENT ||
                    holder.viewType == VIEW_CREATED_CHILD)) {
                holder.swipeLayout.setSwipeEnabled(true);
                // The row key is stored as the tag so that the activity, acting as drag listener,
                // can tell which shelf an item was dropped on.
                holder.containerlayout.setTag(keys.get(position));
                if(context instanceof MainActivity){
                    holder.containerlayout.setOnDragListener((MainActivity) context);
                }

                holder.swipeLayout.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
                    @Override
                    public void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight) {
                        // Opening a swipe on one row closes the one already open, so at most one
                        // menu is open.
                        if (currentSwipedLayout != null && swipeLayout != currentSwipedLayout) {
                            currentSwipedLayout.animateReset();
                        }
                        currentSwipedLayout = swipeLayout;
                    }

                    @Override
                    public void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight) {

                    }

                    @Override
                    public void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {

                    }

                    @Override
                    public void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {

                    }

                    @Override
                    public void onViewVisibily(SwipeLayout swipeLayout, boolean isShown) {

                    }
                });
                holder.txtHeader.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // No null check here, unlike the click paths. The long-press listener is
                        // only set on created rows and needs recyclerViewClickListener to be set.
                        recyclerViewClickListener.onItemLongPressed(view, holder.swipeLayout, shelfdoc);
                        return true;
                    }
                });
            } else if (holder.viewType == VIEW_DEFAULT_CHILD || holder.viewType == VIEW_DEFAULT_PARENT ||
                    holder.viewType == VIEW_HEADER) {
                // Default and header rows cannot be swiped, dragged onto or long-pressed, and they
                // never show the drag handle.
                holder.swipeLayout.setSwipeEnabled(false);
                holder.containerlayout.setTag(null);
                holder.containerlayout.setOnDragListener(null);
                holder.txtHeader.setOnLongClickListener(null);
                holder.reorder_icon.setVisibility(View.GONE);
            }
            holder.txtHeader.setOnClickListener(onClickListener);
            holder.icon.setOnClickListener(onClickListener);
            holder.expand_view.setOnClickListener(onClickListener);
        }

        // Indent grows with depth: 30 + level * 25 pixels, so level 0 gives 30 and level 2 gives
        // 80. The "All" row gets a fixed 5 and no arrow.
        if(shelfdoc != null && shelfdoc.getTitle() != null && !shelfdoc.getTitle().equals(context.getString(R.string.al))){
            holder.containerlayout.setPadding(30+(shelfdoc.getLevel()*25), 0, 0, 0);
        }else{
            holder.containerlayout.setPadding(5,0,0,0);
            holder.expand_view.setVisibility(View.GONE);
        }

        // This highlights the row whose id matches the activity's selected key. While nothing was
        // highlighted before, it also fires onItemClick once. Since selectedlayout is then set,
        // later binds do not fire it again. The context must be a MainActivity, because this cast
        // is not checked.
        if(((MainActivity) context).getSelectedKey() != null && ((MainActivity)context).getSelectedKey().equals(shelfdoc.getcDoucmentId())){
            holder.icon.setTextColor(context.getResources().getColor(R.color.top_selected_text_bg));
            holder.txtHeader.setTextColor(context.getResources().getColor(R.color.top_selected_text_bg));
            // Checked before selectedlayout is overwritten. This lets the automatic onItemClick
            // below fire only when nothing was highlighted yet.
            boolean firstSelection = selectedlayout == null;
            RelativeLayout cureent = holder.selectionlayout;
            selectedlayout = cureent;
            if (firstSelection && recyclerViewClickListener != null && currentShelf != null) {
                LinkedHashMap<String, DocumentBook> tempMap = new LinkedHashMap<>();
                tempMap.put(keys.get(position), shelfdoc);
                recyclerViewClickListener.onItemClick(tempMap, position, topbartext);
            }
        }else{
            holder.icon.setTextColor(context.getResources().getColor(R.color.text_color));
            holder.txtHeader.setTextColor(context.getResources().getColor(R.color.text_color));
        }

        // The icon text is looked up per shelf key on every bind and shown at 21sp.
        String iconCode = UserFunctions.getIcon(keys.get(position),context,couchbaseMain);
        holder.icon.setText(iconCode);
        holder.icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);

        // The arrow follows the stored expanded flag, which expandChildFolder flips when a row is
        // opened or closed.
        if (shelfdoc.isIsexpanded()) {
            holder.expand_view.setText(context.getResources().getString(R.string.arrow_down_fill));
        } else {
            holder.expand_view.setText(context.getResources().getString(R.string.arrow_right_fill));
        }

        //reorder drag
        holder.reorder_icon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a press on the handle starts the drag. Returning false leaves the event to
                // other handlers.
                if (MotionEventCompat.getActionMasked(event) ==
                        MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });


        // The same onClickShelf callback serves edit, delete and reset. The view passed in is what
        // differs between them.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerViewClickListener != null) {
                    recyclerViewClickListener.onClickShelf(v, shelfdoc);
                    if (holder != null && holder.swipeLayout != null) {
                        holder.swipeLayout.animateReset();
                    }
                }
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (recyclerViewClickListener != null) {
                    String alertTitle = context.getResources().getString(R.string.book_delete_txt);
                    // The dialog title changes when the shelf still holds sub-shelves or books, so
                    // deleting a non-empty shelf gets its own message.
                    if ((shelfdoc.getChilds() != null && shelfdoc.getChilds().size() > 0) ||
                            (shelfdoc.getBookIDs() != null && shelfdoc.getBookIDs().size() > 0)) {
                        alertTitle = context.getResources().getString(R.string.shelf_delete_txt);
                    }
                    UserFunctions.setCustomDialog(context, context.getResources().getString(R.string.delete_dialog_text), alertTitle,
                            context.getResources().getString(R.string.yes), context.getResources().getString(R.string.no),
                            1, new onCustomDismissListener() {
                                @Override
                                public void onClickPositive(String message, EditText editText) {
                                    // Both answers close the swipe menu and clear
                                    // currentSwipedLayout. Only the positive answer passes the
                                    // delete on.
                                    holder.swipeLayout.animateReset();
                                    currentSwipedLayout = null;
                                    recyclerViewClickListener.onClickShelf(v, shelfdoc);
                                }

                                @Override
                                public void onClickNegative(EditText editText) {
                                    holder.swipeLayout.animateReset();
                                    currentSwipedLayout = null;
                                }

                                @Override
                                public void onDismiss() {
                                }
                            }, true);
                }

            }
        });
        holder.reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (recyclerViewClickListener != null) {
                    // Reset works like delete: confirm, close the menu, then forward the tapped
                    // view and shelf.
                    UserFunctions.setCustomDialog(context, context.getResources().getString(R.string.reset_txt),
                            context.getResources().getString(R.string.book_reset_txt),
                            context.getResources().getString(R.string.yes),
                            context.getResources().getString(R.string.no), 1, new onCustomDismissListener() {
                                @Override
                                public void onClickPositive(String message, EditText editText) {
                                    holder.swipeLayout.animateReset();
                                    currentSwipedLayout = null;
                                    recyclerViewClickListener.onClickShelf(v, shelfdoc);
                                }

                                @Override
                                public void onClickNegative(EditText editText) {
                                    holder.swipeLayout.animateReset();
                                    currentSwipedLayout = null;
                                }

                                @Override
                                public void onDismiss() {
                                }
                            }, true);
                }
            }
        });
    }



    /**
     * Removes the listed children whose parent is parent, and their own descendants first, from
     * currentShelf. It only notifies when enableResult is true. For example, collapsing A with
     * child B, where B has child C, removes C and then B.
     */
    public void collapse(int position, ArrayList<String> childs, String parent, boolean enableResult) {
        for (String shelfId : childs) {
            try {
                DocumentBook shelf;
                // Ids are looked up in top-level shelves first, then sub-shelves, the same way
                // addElemenet finds them.
                shelf = shelfdetails.get(shelfId);
                if (shelf == null) {
                    shelf = subshelfdetails.get(shelfId);
                }
                // The parent check skips ids listed as children of this shelf whose recorded
                // parent is another shelf.
                if (shelf != null && shelf.getParent() != null && shelf.getParent().equals(parent)) {
                    // Descendants are marked closed, so reopening the parent later shows them
                    // collapsed.
                    shelf.setIsexpanded(false);
                    ArrayList<String> child = shelf.getChilds();
                    if (child != null && child.size() > 0) {
                        ArrayList<String> shelflist = new ArrayList<>(currentShelf.keySet());
                        collapse(shelflist.indexOf(shelf.getcDoucmentId()), child, shelf.getcDoucmentId(), enableResult);
                    }
                    currentShelf.remove(shelfId);
                }
            } catch (ArrayIndexOutOfBoundsException ex){
                ex.printStackTrace();
            } catch (NullPointerException ex){
                ex.printStackTrace();
            }
        }

        // When false, the caller must notify. collapseShelf passes false, and its callers call
        // notifyDataSetChanged afterwards.
        if (enableResult) {
            notifyDataSetChanged();
        }
    }


    /**
     * Children are inserted directly after the parent row: position is raised before each added
     * child, so the first one lands at parent position + 1. Level is raised by one but never above 5. A
     * child is added only if its recorded parent equals cParent.
     */
    public void addElemenet(int position, ArrayList<String> childs, int level, boolean isSearchCategory, String cParent) {
        // Level is capped at 5 for the children, so indentation stops growing below that depth.
        if(level < 5) {
            level++;
        }
        for (String shelfId : childs) {
            try {
                DocumentBook shelf;
                shelf = shelfdetails.get(shelfId);
                if (shelf == null) {
                    shelf = subshelfdetails.get(shelfId);
                }
                if (shelf != null && shelf.getParent() != null && shelf.getParent().equals(cParent)) {
                    // Raised only for children that pass the parent check. Skipped ids leave no
                    // gap, and each added child lands right after the previous one.
                    position++;
                    shelf.setIsexpanded(false);
                    shelf.setLevel(level);
                    // put returns a new map, so currentShelf is replaced by a new object rather
                    // than changed in place.
                    currentShelf=put(currentShelf,position, shelfId,shelf);
                    // expandChildFolder always passes true here. With false, the caller would have
                    // to notify.
                    if (isSearchCategory) {
                        notifyItemInserted(position);
                    }
                }
            } catch (Exception ex){

            }
        }
    }

    /**
     * The id is the position, so an id follows the slot, not the shelf, after moves and inserts.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return currentShelf.size();
    }

    /**
     * Rebuilds the visible rows as "All" followed by every root shelf, in shelfdetails order. For
     * each shelf that was expanded in the previous rows, its descendants follow it.
     */
    private void updateCurrentShelf() {
        isSearchEnabled = false;
        if (currentShelf == null) {
            currentShelf = new LinkedHashMap<>();
        }
        if (shelfdetails != null && shelfdetails.size() > 0) {
            // The previous rows are kept only to read back which ids were expanded before
            // clearing.
            LinkedHashMap<String, DocumentBook> oldList = new LinkedHashMap<>();
            oldList.putAll(currentShelf);
            currentShelf.clear();
            addAllCategory(currentShelf);
            ArrayList<String> orderedIdList = new ArrayList<>(shelfdetails.keySet());
            for (String id : orderedIdList) {
                // The Recents shelf is never shown as a row.
                if (id != null && id.equalsIgnoreCase(Shelf.generateDefaultDocId(couchbaseMain.getUser(), "Recents", "00"))) {
                    continue;
                }
                DocumentBook documentBook = shelfdetails.get(id);
                // Shelves with a parent are skipped here. They appear only under an expanded
                // ancestor.
                if (documentBook == null || (documentBook.getParent() != null && documentBook.getParent().length() > 0)) {
                    continue;
                }
                documentBook.setLevel(0);
                if (oldList.containsKey(id)) {
                       documentBook.setIsexpanded(oldList.get(id).isIsexpanded());
                } else {
                    documentBook.setIsexpanded(false);
                }
                // For the three default roots, the child list is rebuilt from subshelfdetails,
                // matching each sub-shelf's parent to the root's id.
                if (id != null && (id.equalsIgnoreCase(Shelf.generateDefaultDocId(couchbaseMain.getUser(), "Purchases", "01")) ||
                        id.equalsIgnoreCase(Shelf.generateDefaultDocId(couchbaseMain.getUser(), "Creations", "02")) ||
                        id.equalsIgnoreCase(Shelf.generateDefaultDocId(couchbaseMain.getUser(), "Imports", "03")))) {
                    documentBook.setChilds(new ArrayList<String>());
                    Collection<DocumentBook> tempSubList = subshelfdetails.values();
                    for (DocumentBook subBook : tempSubList) {
                        if(subBook.getParent() != null && subBook.getParent().equals(documentBook.getcDoucmentId())) {
                            ArrayList<String> childList = documentBook.getChilds();
                            childList.add(subBook.getcDoucmentId());
                        }
                    }
                }
                currentShelf.put(id, documentBook);
                // Descendants are re-added only if the shelf was expanded in the old rows. A shelf
                // new to the list starts closed. Passing 0 gives its children level 1.
                if (documentBook.getChilds() != null && documentBook.getChilds().size() > 0 && oldList.containsKey(id) && oldList.get(id).isIsexpanded()) {
                    addChildDocuments(documentBook.getChilds(), currentShelf, oldList,0);
                }
            }
            oldList.clear();
        } else {
            currentShelf.clear(); // no shelves (signed out): no rows
        }
    }

    /**
     * Iterates a copy because collapse removes entries from currentShelf. With noSwitch set, only
     * expanded "Created" shelves are closed; otherwise every expanded row with a type is closed.
     * No notify is sent.
     */
    private void collapseShelf(boolean noSwitch) {
        isSearchEnabled = false;
        if (currentShelf == null) {
            currentShelf = new LinkedHashMap<>();
        }
        LinkedHashMap<String,DocumentBook> templist = new LinkedHashMap<>();
        templist.putAll(currentShelf);
        Iterator iterator=templist.values().iterator();
        while (iterator.hasNext()){
            DocumentBook shelfBook = (DocumentBook) iterator.next();
            if (noSwitch) {
                if (shelfBook.getShelfType() != null && shelfBook.getShelfType().equalsIgnoreCase("Created") && shelfBook.isIsexpanded()) {
                    collapse(0, shelfBook.getChilds(), shelfBook.getcDoucmentId(), false);
                    shelfBook.setIsexpanded(false);
                }
            } else {
                if (shelfBook.getShelfType() != null && shelfBook.isIsexpanded()) {
                    collapse(0, shelfBook.getChilds(), shelfBook.getcDoucmentId(), false);
                    shelfBook.setIsexpanded(false);
                }
            }
        }
        templist.clear();
    }

    /**
     * Appends each child found in either map at the next level, capped at 5. It then recurses into
     * children that were expanded in oldList, so an open subtree reappears under its parent.
     */
    public void addChildDocuments(ArrayList<String> shelfChilds,LinkedHashMap<String, DocumentBook> shelfdics, LinkedHashMap<String, DocumentBook> oldList,int level) {
        if(level < 5) {
            level++;
        }
        for (String shelfId : shelfChilds) {
            DocumentBook shelfBook = null;

            if(shelfdetails.containsKey(shelfId)){
                shelfBook = shelfdetails.get(shelfId);
            }else if(subshelfdetails.containsKey(shelfId)){
                shelfBook = subshelfdetails.get(shelfId);
            }

            if (shelfBook!=null) {
                shelfBook.setLevel(level);
                if (shelfBook != null) {
                    // A child keeps its old expanded flag only when it was shown before and has
                    // children of its own; otherwise it starts closed.
                    if (oldList.containsKey(shelfId) && shelfBook.getChilds() != null && shelfBook.getChilds().size() > 0) {
                            shelfBook.setIsexpanded(oldList.get(shelfId).isIsexpanded());
                    } else {
                        shelfBook.setIsexpanded(false);
                    }
                    // Appended at the end of shelfdics. The caller invokes this right after
                    // putting the parent, which keeps children directly below it.
                    shelfdics.put(shelfId, shelfBook);
                    if (shelfBook.getChilds() != null && shelfBook.getChilds().size() > 0 && oldList.containsKey(shelfId) && oldList.get(shelfId).isIsexpanded()) {
                        addChildDocuments(shelfBook.getChilds(), shelfdics, oldList,level);
                    }
                }
            }
        }
    }

    // builds the "All" category entry

    private DocumentBook addAllCategory(LinkedHashMap<String, DocumentBook> defaultShelf) {
        // The "All" row uses its localized title as its id, so its key matches the title check in
        // onBindViewHolder.
        DocumentBook defalutShelf = new DocumentBook();
        defalutShelf.setTitle(context.getResources().getString(R.string.al));
        // The type Header makes getItemViewType return VIEW_HEADER for this row.
        defalutShelf.setShelfType("Header");
        defalutShelf.setIsexpanded(true);
        defalutShelf.setChilds(new ArrayList<String>()); // no folders under it: collapseShelf collapses none

        defalutShelf.setcDoucmentId(context.getResources().getString(R.string.al));
        defalutShelf.setLevel(0);
        defaultShelf.put(defalutShelf.getcDoucmentId(), defalutShelf);
        return defalutShelf;
    }

    /**
     * Returns a new map with key placed at insertIndex, which may range from 0 to size. For
     * example, inserting x at 1 into {a,b,c} gives {a,x,b,c}, and inserting at 3 appends x. If key
     * is already present, it keeps its first position in the new map.
     */
    public LinkedHashMap<String, DocumentBook> put(LinkedHashMap<String, DocumentBook> inMap, int insertIndex, String key,
                                                   DocumentBook book) {
        if (insertIndex < 0 || insertIndex > inMap.size()) {
            throw new IndexOutOfBoundsException("index " + insertIndex + " must be equal or greater than zero and less than size of the map");
        }

        int currentIndex = 0;
        LinkedHashMap<String, DocumentBook> tempMap = new LinkedHashMap<String, DocumentBook>();
        if (insertIndex == 0) {
            tempMap.put(key, book);
            tempMap.putAll(inMap);
        } else {
            for (Map.Entry<String, DocumentBook> entry : inMap
                    .entrySet()) {
                if (currentIndex == insertIndex) {
                    tempMap.put(key, book);
                }
                tempMap.put(entry.getKey(), entry.getValue());
                currentIndex++;
            }
        }

        // When the index equals the size, the loop never reaches it, so the entry is appended
        // here.
        if (insertIndex == inMap.size()) {
            tempMap.put(key, book);
        }
        return tempMap;
    }

    /**
     * Holds one row's views. Its viewType is fixed when it is created, and bind branches on it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public TextView reorder_icon;
        public LorrobexTextView edit, delete, reset, icon, expand_view;

        public LorrobexRobotoMedium txtHeader;
        public ImageView imageView;
        public RelativeLayout selectionlayout, containerlayout;
        public SwipeLayout swipeLayout;
        public int viewType;
        View layout;

        public MyViewHolder(View view) {
            super(view);
            layout = view;
            txtHeader = view.findViewById(R.id.title);
            if (UserFunctions.isCurrentTv(context)) {
                txtHeader.setBackground(context.getResources().getDrawable(R.drawable.tv_button_background));
            }
            icon = view.findViewById(R.id.icon);
            swipeLayout = view.findViewById(R.id.swipelayout);
            expand_view = view.findViewById(R.id.expand_view);
            imageView = view.findViewById(R.id.image_view);
            containerlayout = view.findViewById(R.id.folderlayout);
            delete = view.findViewById(R.id.delete);
            reset = view.findViewById(R.id.reset);
            selectionlayout = view.findViewById(R.id.selectionlayout);
            edit = view.findViewById(R.id.edit);
            reorder_icon = (LorrobexTextView) view.findViewById(R.id.reorder_icon);
            // onCreateViewHolder stores the view type as the tag. A view without a tag is treated
            // as VIEW_DEFAULT_CHILD.
            if (view.getTag() != null) {
                viewType = Integer.parseInt(view.getTag().toString());
            } else {
                viewType = VIEW_DEFAULT_CHILD;
            }
        }

        /**
         * The touch helper calls this when a drag starts, and the grey background marks the row
         * being moved.
         */
        @Override
        public void onItemSelected() {
            containerlayout.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            containerlayout.setBackgroundColor(Color.TRANSPARENT);
            // At the end of each drag, the current key order is saved, so the moves made in
            // onItemMove persist.
            couchbaseMain.reOrderList(orderdKey);
        }
    }
    /**
     * Toggles a shelf. Opening inserts its children right after the holder's current position at
     * the shelf's level + 1, and closing removes all its shown descendants. The flag is flipped
     * after the rows change.
     */
    public void expandChildFolder(DocumentBook book, MyViewHolder holder, boolean isSearchCategory) {

        if (!book.isIsexpanded()) {
            holder.expand_view.setText(context.getResources().getString(R.string.arrow_down_fill));
            addElemenet(holder.getAdapterPosition(), book.getChilds(), book.getLevel(),true, book.getcDoucmentId());
            book.setIsexpanded(true);
        } else {
            holder.expand_view.setText(context.getResources().getString(R.string.arrow_right_fill));
            // isSearchCategory decides whether collapse sends notifyDataSetChanged. Expanding
            // always notifies each insert.
            collapse(holder.getAdapterPosition(), book.getChilds(), book.getcDoucmentId(), isSearchCategory);
            book.setIsexpanded(false);
        }

    }
    /**
     * Replaces shelfdetails with the given map. An empty or null query restores the normal tree;
     * any other query shows a flat list of "All", every Default shelf and each shelf whose title
     * contains the query, ignoring case.
     */
    public void searchText(String query,LinkedHashMap<String, DocumentBook> newShelfdics) {

        shelfdetails.clear();
        if (newShelfdics != null) {
            shelfdetails.putAll(newShelfdics);
        }

        // Rows are about to be replaced, so an open swipe menu is closed first.
        if(currentSwipedLayout != null ){
            currentSwipedLayout.animateReset();
            currentSwipedLayout = null;
        }

        if(query == null || query.length() == 0){
            updateCurrentShelf();
            notifyDataSetChanged();
            return;
        }
        isSearchEnabled = true;
        LinkedHashMap<String,DocumentBook> filterlist = new LinkedHashMap<>();
        addAllCategory(filterlist);
        // The filter reads newShelfdics directly, so a non-empty query needs a non-null map.
        ArrayList<String> tempSortedList = new ArrayList<>(newShelfdics.keySet());
        for (String shelfKey : tempSortedList) {
            if (shelfKey != null && shelfKey.equalsIgnoreCase(Shelf.generateDefaultDocId(couchbaseMain.getUser(), "Recents", "00"))) {
                continue;
            }
            DocumentBook shelf = newShelfdics.get(shelfKey);
            // Each listed shelf is marked closed, since the flat list shows no children under it.
            shelf.setIsexpanded(false);
            // By Java precedence, this is (Default shelf) or (title match). Default shelves are
            // always kept, and a Created shelf is kept only on a title match.
            if (shelf != null && shelf.getShelfType() != null && shelf.getShelfType().equals("Default") || newShelfdics.get(shelfKey).getTitle().toLowerCase().contains(query.toLowerCase())) {
                filterlist.put(shelfKey, newShelfdics.get(shelfKey));
            }
        }
        currentShelf.clear();
        currentShelf.putAll(filterlist);
        notifyDataSetChanged();
    }

    /**
     * Lets the host close the open swipe menu, for example when another view takes the user's
     * focus.
     */
    public void closeSwipedView() {
        if (currentSwipedLayout != null) {
            currentSwipedLayout.animateReset();
            currentSwipedLayout = null;
        }
    }
}
