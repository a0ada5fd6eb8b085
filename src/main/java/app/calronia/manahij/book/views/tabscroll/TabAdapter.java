/*
 * Binds a list of NPage items to QMBTab views in a RecyclerView and sends tab, child-count and
 * add-child clicks to the onTabSelected callback or the AddPageListener context. Drag reordering
 * runs in a fixed order. onRowSelected records the start index and clears the target. Each
 * onItemMove swaps entries in both the parent's page list and items and records the target.
 * onLoadPages then asks the listener to swap and selects the tab at the target. A long press
 * stores its tab in the static qmbTabswap, which loadPages later reuses.
 */
package app.calronia.manahij.book.views.tabscroll;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.book.interfaces.AddPageListener;
import app.calronia.manahij.book.interfaces.EnrichmentTouchHelperAdapter;
import app.calronia.manahij.book.interfaces.OnStartDragListener;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.utils.UserFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import page.NPage;

public class TabAdapter extends RecyclerView.Adapter<TabAdapter.ViewHolder> implements EnrichmentTouchHelperAdapter {
    /**
     * Static, so the last long-pressed tab is shared by every adapter instance until another long
     * press replaces it.
     */
    public static QMBTab qmbTabswap;
    onTabSelected onTabSelected;
    Context mContext;
    private List<NPage> items;
    private OnStartDragListener mDragStartListener;
    /**
     * Index of the highlighted tab. The initial -1 matches no adapter position, so no tab is
     * highlighted until it is set.
     */
    public int parentPosition = -1;
    private int lastPosition = -1;
    public boolean canAnimate = true;
    AddPageListener addPageListener;
    /**
     * Both stay -1 until a drag starts and moves. onLoadPages acts only when neither is -1.
     */
    int fromPosition = -1;
    int toPosition = -1;
    NPage parentEnrichment;
    /**
     * Chooses the list that reorders follow: parentEnrichment.getEnrichmentPages() when true,
     * getChildren() when false.
     */
    boolean isParent;

    public TabAdapter(Context context, List<NPage> data, onTabSelected onTabSelected, OnStartDragListener dragListener, NPage ParentEnrichment, boolean isParent) {
        this.items = data;
        mContext = context;
        this.onTabSelected = onTabSelected;
        mDragStartListener = dragListener;
        this.parentEnrichment = ParentEnrichment;
        // addPageListener is only assigned when the context implements AddPageListener.
        if (context instanceof AddPageListener) {
            addPageListener = (AddPageListener) context;
        }
        this.isParent = isParent;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            QMBTab qmbTab = new QMBTab(mContext, onTabSelected);
            ViewHolder holder = new ViewHolder(qmbTab);
            return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The child icon reads the selected flag left by the previous bind, before the
        // parentPosition check below overwrites that flag.
        final NPage page = items.get(position);
        setAnimation(holder.qmbTab, position);
        if (page.isSelected()) {
            holder.qmbTab.addChildIconVisibility(true, page);
            holder.qmbTab.bringToFront();
        } else {
            holder.qmbTab.addChildIconVisibility(false, page);
        }
        // With parentPosition 2, binding position 2 highlights the tab and marks its page
        // selected, while every other bound position is unhighlighted and deselected.
        if (position == parentPosition) {
            holder.qmbTab.setHighlighted(true);
            page.setSelected(true);
        } else {
            holder.qmbTab.setHighlighted(false);
            page.setSelected(false);
        }
        holder.qmbTab.setParentEnrichment(page);
        holder.itemView.setTag(page);
        holder.childCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is read at click time rather than captured at bind, so the
                // handler follows later moves and ignores holders already removed.
                int currentPosition = holder.getAdapterPosition();
                if (onTabSelected != null && currentPosition != RecyclerView.NO_POSITION) {
                    View tempView;
                    tempView = (View) v.getParent();
                    // The clicked view's parent is the tab. A top-level tab goes to the
                    // onTabSelected callback, and a nested tab goes to the AddPageListener
                    // context.
                    if (getLevel((QMBTab) tempView)) {
                        onTabSelected.countTabSelected(holder.qmbTab, currentPosition, v, parentEnrichment, items.get(currentPosition), isParent);
                    } else {
                        addPageListener.CountSelected(holder.qmbTab, v, parentEnrichment, items.get(currentPosition));
                    }
                    System.out.print(tempView);
                }
            }
        });
        holder.addChildren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = holder.getAdapterPosition();
                if (onTabSelected != null && currentPosition != RecyclerView.NO_POSITION) {
                    // Adding children is forwarded only outside live mode. In live mode a message
                    // dialog is shown instead.
                    if (!LorrobexApplication.getInstance().isIsinLive()) {
                        onTabSelected.tabaddChild(holder.qmbTab, v, true, parentEnrichment, items.get(currentPosition), currentPosition);
                    } else {
                        UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.livem), mContext.getResources().getString(R.string.livemmsg), mContext.getResources().getString(R.string.okey), "no", 0, null, true);
                    }
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = holder.getAdapterPosition();
                // Tab selection is ignored until the application reports loading as complete.
                if (onTabSelected != null && (LorrobexApplication.getInstance().isLoadCompleted()) && currentPosition != RecyclerView.NO_POSITION) {
                    onTabSelected.tabSelected((QMBTab) v, currentPosition, parentEnrichment, items.get(currentPosition), isParent);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                qmbTabswap = holder.qmbTab;
                // The first tab is never dragged. Returning false leaves the long press
                // unconsumed.
                if (mDragStartListener != null && position != 0) {
                    mDragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onItemDismiss(int position) {
        // Only the adapter's list shrinks. The parent's page list is not touched here.
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onRowSelected(RecyclerView.ViewHolder srcViewHolder) {
        if (srcViewHolder != null) {
            fromPosition = srcViewHolder.getAdapterPosition();
            // Clearing the target means a pick-up with no move does not trigger a swap in
            // onLoadPages.
            toPosition = -1;
        }
    }

    @Override
    public void onLoadPages(RecyclerView.ViewHolder srcViewHolder) {
        if (srcViewHolder != null) {
            if (fromPosition != -1 && toPosition != -1) {
                // Receives the original start index and the last target recorded by onItemMove.
                // The new tab is then selected only if that index is still inside items.
                addPageListener.swapItems(srcViewHolder, parentEnrichment, isParent ? parentEnrichment.getEnrichmentPages() : parentEnrichment.getChildren(), fromPosition, toPosition);
                if (items != null && items.size() > toPosition) {
                    onTabSelected.tabSelected((QMBTab) srcViewHolder.itemView, toPosition, parentEnrichment, items.get(toPosition), isParent);
                }
            }
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition, RecyclerView.ViewHolder viewHolder) {
        List<NPage> pages = new ArrayList<NPage>();
        if (isParent) {
            pages = parentEnrichment.getEnrichmentPages();
        } else {
            pages = parentEnrichment.getChildren();
        }
        // When either index is outside the parent list, nothing moves, but true is still returned.
        if (pages != null && pages != null && fromPosition < pages.size() && toPosition < pages.size()) {
            if (fromPosition < toPosition) {
                // Adjacent swaps shift the item along. Moving from 1 to 3 swaps (1,2) and then
                // (2,3), so the dragged item ends at index 3 and the items between it step back
                // one place.
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(pages, i, i + 1);
                    Collections.swap(items, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(pages, i, i - 1);
                    Collections.swap(items, i, i - 1);
                }
            }
            this.toPosition = toPosition;
            notifyItemMoved(fromPosition, toPosition);
        }
        return true;
    }

    /**
     * Relies on a prior long press having set qmbTabswap. Unlike onLoadPages, it passes items
     * rather than the parent's list.
     */
    public void loadPages(final RecyclerView.ViewHolder holder, int fromPosition, int toPosition) {
        addPageListener.swapItems(holder, parentEnrichment, items, fromPosition, toPosition);
        onTabSelected.tabSelected(qmbTabswap, toPosition, parentEnrichment, items.get(toPosition), isParent);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public QMBTab qmbTab;
        TextView childCount;
        LorrobexTextView addChildren;

        public ViewHolder(QMBTab v) {
            super(v);
            // Caches the add-children and child-count subviews once per holder, so binding does
            // not look them up again.
            addChildren = (LorrobexTextView) v.findViewById(4);
            childCount = (TextView) v.findViewById(1);
            addChildren.setTextColor(Color.GRAY);
            qmbTab = v;
        }
    }

    private void setAnimation(View viewToAnimate, int position) {
        // While canAnimate is true, every bind replays the slide-in, including rebinds of visible
        // tabs. Setting it to false stops all bind animations.
        if (canAnimate) {
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    // True when the tab sits in the top-level tab scroll, false otherwise
    public static boolean getLevel(View view) {
        boolean islevelOne = false;
        // The view must sit at least two levels deep, with View ancestors, or these casts fail.
        View parentView = (View) view.getParent();
        View grandParentView = (View) parentView.getParent();
        // Both the parent and the grandparent ids are checked, so the result is the same whether
        // or not the tab is wrapped in an extra container.
        if (grandParentView.getId() == R.id.tab_scroll
                || parentView.getId() == R.id.tab_scroll) {
            islevelOne = true;
        } else if (grandParentView.getId() == R.id.subtab_scroll
                || parentView.getId() == R.id.tab_scroll) {
            islevelOne = false;
        }
        return islevelOne;
    }
}
