/*
 * Shows contacts grouped by category as a vertical list of shelves, one per map key in insertion
 * order. Each shelf holds a nested RecyclerView driven by its own ContactCategoryAdapter. A shelf
 * starts as a horizontal row, and its expand button switches it to a four-column grid and back.
 * The last-clicked button, recycler and adapter are kept in preview, PrebooksItemRecycler and
 * prebooksItemsAdapter, and setPreView uses them to collapse the earlier shelf when another one is
 * clicked. The category title, stored as a view tag, tells the buttons apart.
 */
package app.calronia.manahij.googledrive;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.LorrobexTextView;

import com.google.api.services.people.v1.model.Person;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class GoogleContactsAdapter extends RecyclerView.Adapter<GoogleContactsAdapter.ViewHolder> {
    private Activity activity;
    /**
     * Maps each category name to its contacts; keyset holds the same keys as a list, so a row
     * position maps to a category.
     */
    LinkedHashMap<String, ArrayList<Person>> driveData;
    ArrayList<String> keyset = new ArrayList<>();
    boolean isShowListView = false;
    RecyclerView mainRecyclerView;
    RecyclerView PrebooksItemRecycler;
    ContactCategoryAdapter prebooksItemsAdapter;
    public boolean isExpandGridView = false;
    View preview;
    /**
     * Position of the expanded shelf, or -10 after a shelf is collapsed by its own button.
     */
    int index = -10;

    public GoogleContactsAdapter(Activity activity, LinkedHashMap<String, ArrayList<Person>> conaList) {
        this.activity = activity;
        driveData = conaList;
        keyset = new ArrayList<>(conaList.keySet());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = activity.getLayoutInflater().inflate(R.layout.book_shelf, parent, false);
        return new ViewHolder(v);
    }

    /**
     * A null map is ignored and the current data kept; otherwise the keys are copied again and
     * every row is rebound.
     */
    public void refreshView(LinkedHashMap<String, ArrayList<Person>> conaList) {
        if (conaList != null) {
            driveData = conaList;
            keyset = new ArrayList<>(conaList.keySet());
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        ArrayList<Person> items = driveData.get(keyset.get(position));
        viewHolder.shelfCategory.setText(keyset.get(position));
        if (items != null)
            viewHolder.booksItemsAdapter = new ContactCategoryAdapter(activity, items);
        // In list mode the expand button is hidden and the nested layout is left unchanged.
        // Otherwise each bind resets the shelf to a collapsed horizontal row.
        if (!isShowListView) {
            displayHorizontalListView(viewHolder.booksItemRecyclerView, viewHolder.booksItemsAdapter);
            viewHolder.expandShelf.setSelected(false);
            viewHolder.expandShelf.setText(R.string.expand_bottom_arrow);
            viewHolder.expandShelf.setVisibility(View.VISIBLE);
        } else {
            viewHolder.expandShelf.setVisibility(View.GONE);
        }
        viewHolder.expandShelf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                LorrobexTextView shelfExpand = (LorrobexTextView) view;
                // The button is tagged with its category so that setPreView and later clicks can
                // tell whether the same shelf was clicked again.
                view.setTag(R.string.title, viewHolder.shelfCategory.getText().toString());
                // Clicking a shelf other than the last one clears this button's selected flag, so
                // it always expands. For example, expand A, then B: A collapses but its button
                // stays selected, and the next click on A expands it instead of collapsing it.
                if (preview != null && !preview.getTag(R.string.title).equals(view.getTag(R.string.title))) {
                    view.setSelected(false);
                }
                if (!view.isSelected()) {
                    shelfExpand.setText(R.string.right_arrow);
                    index = position;
                    expandView(viewHolder.booksItemRecyclerView, viewHolder.booksItemsAdapter);
                    view.setSelected(true);
                } else {
                    index = -10;
                    shelfExpand.setText(R.string.expand_bottom_arrow);
                    viewHolder.childRoot.setTag(null);
                    collapseView(viewHolder.booksItemRecyclerView, viewHolder.booksItemsAdapter);
                    view.setSelected(false);
                }
                setPreView(view, viewHolder.booksItemRecyclerView, viewHolder.booksItemsAdapter);
            }
        });

    }

    /**
     * Collapses the earlier shelf when a different one was clicked and its button is still
     * selected. It then records this click's button, recycler and adapter as the new previous
     * ones.
     */
    private void setPreView(View expandBtn, RecyclerView expandView, ContactCategoryAdapter itemsAdapter) {
        if (preview != null) {
            LorrobexTextView preShelfExpand = (LorrobexTextView) preview;
            if (!preview.getTag(R.string.title).equals(expandBtn.getTag(R.string.title)) && preview.isSelected()) {
                preShelfExpand.setText(R.string.expand_bottom_arrow);
                collapseView(PrebooksItemRecycler, prebooksItemsAdapter);
            }

        }
        preview = expandBtn;
        PrebooksItemRecycler = expandView;
        prebooksItemsAdapter = itemsAdapter;
    }

    /**
     * Keeps the parent from taking touches while the finger is down and releases it on ACTION_UP.
     * Returning false lets the view handle the touch as well.
     */
    public static void disableTouchTheft(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                v.getParent().requestDisallowInterceptTouchEvent(true);

                int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_UP:
                        // Allow the parent to intercept touch events again.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                return false;
            }

        });
    }

    @Override
    public int getItemCount() {
        // Matches the size of keyset, since both come from the same map.
        return driveData.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView booksItemRecyclerView;
        TextView shelfCategory;
        LorrobexTextView expandShelf;
        RelativeLayout childRoot;
        ContactCategoryAdapter booksItemsAdapter;

        public ViewHolder(View convertView) {
            super(convertView);
            booksItemRecyclerView = (RecyclerView) convertView.findViewById(R.id.books_item_recycler_view);
            expandShelf = (LorrobexTextView) convertView.findViewById(R.id.expand_shelf);
            shelfCategory = (TextView) convertView.findViewById(R.id.book_category);
            Utils.setTextSizeUnit(shelfCategory, 18);
            childRoot = (RelativeLayout) convertView.findViewById(R.id.child_root);

        }
    }

    public void displayHorizontalListView(RecyclerView recyclerView, ContactCategoryAdapter itemsAdapter) {
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(itemsAdapter);
    }

    /**
     * The same adapter is reattached under a vertical four-column grid, so expanding keeps the
     * contacts and only changes the layout.
     */
    public void expandView(RecyclerView expandRecyclerView, ContactCategoryAdapter itemsAdapter) {
        int columnCount = 4;
        expandRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        expandRecyclerView.setHasFixedSize(true);
        expandRecyclerView.setLayoutManager(new GridLayoutManager(activity, columnCount, LinearLayoutManager.VERTICAL, false));
        expandRecyclerView.setAdapter(itemsAdapter);
    }

    /**
     * Collapsing ends in displayHorizontalListView, which returns the list to a single horizontal
     * row.
     */
    public void collapseView(RecyclerView expandRecyclerView, ContactCategoryAdapter itemsAdapter) {
        RelativeLayout.LayoutParams collapseParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        collapseParam.addRule(RelativeLayout.BELOW, R.id.book_category_layout);
        expandRecyclerView.setLayoutParams(collapseParam);
        displayHorizontalListView(expandRecyclerView, itemsAdapter);
    }

    /**
     * Linear layout manager that allows vertical scrolling only when isListView is true.
     */
    public class CustomLinearLayoutManager extends LinearLayoutManager {

        boolean isListView;

        public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout, boolean isListView) {
            super(context, orientation, reverseLayout);
            this.isListView = isListView;
        }

        @Override
        public boolean canScrollVertically() {
            return isListView;
        }
    }

    /**
     * Only stores the flag and the recycler; rows reflect the change when they are next bound.
     */
    public void isListView(boolean isListView, RecyclerView recyclerView) {
        this.isShowListView = isListView;
        this.mainRecyclerView = recyclerView;

    }
}
