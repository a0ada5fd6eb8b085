// Stand-in for expandablecheckrecyclerview's CheckableChildRecyclerViewAdapter (the check variant
// of com.thoughtbot expandablerecyclerview, not served): a RecyclerView adapter over groups that
// expand and collapse (ExpandableList and ExpandCollapseController of the served base library)
// whose children carry checks kept in their CheckedExpandableGroup. Group rows use the app's
// GroupViewHolder of this package.
package com.thoughtbot.expandablecheckrecyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablecheckrecyclerview.listeners.OnCheckChildClickListener;
import com.thoughtbot.expandablecheckrecyclerview.listeners.OnChildCheckChangedListener;
import com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.thoughtbot.expandablecheckrecyclerview.viewholders.CheckableChildViewHolder;
import com.thoughtbot.expandablecheckrecyclerview.viewholders.GroupViewHolder;
import com.thoughtbot.expandablerecyclerview.ExpandCollapseController;
import com.thoughtbot.expandablerecyclerview.listeners.ExpandCollapseListener;
import com.thoughtbot.expandablerecyclerview.listeners.OnGroupClickListener;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableList;
import com.thoughtbot.expandablerecyclerview.models.ExpandableListPosition;

import java.util.List;

@SuppressWarnings("unchecked")
public abstract class CheckableChildRecyclerViewAdapter<GVH extends GroupViewHolder, CCVH extends CheckableChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ExpandCollapseListener, OnGroupClickListener, OnChildCheckChangedListener {

    protected final ExpandableList expandableList;
    private final ExpandCollapseController expandCollapseController;
    private OnCheckChildClickListener childClickListener;

    public CheckableChildRecyclerViewAdapter(List<? extends CheckedExpandableGroup> groups) {
        this.expandableList = new ExpandableList(groups);
        this.expandCollapseController = new ExpandCollapseController(expandableList, this);
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CCVH onCreateCheckChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    public abstract void onBindCheckChildViewHolder(CCVH holder, int flatPosition, CheckedExpandableGroup group, int childIndex);

    @Override
    public int getItemCount() {
        return expandableList.getVisibleItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return expandableList.getUnflattenedPosition(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ExpandableListPosition.GROUP) {
            GVH holder = onCreateGroupViewHolder(parent, viewType);
            holder.setOnGroupClickListener(this);
            return holder;
        }
        return onCreateCheckChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExpandableListPosition listPosition = expandableList.getUnflattenedPosition(position);
        ExpandableGroup group = expandableList.getExpandableGroup(listPosition);
        if (listPosition.type == ExpandableListPosition.GROUP) {
            GVH groupHolder = (GVH) holder;
            onBindGroupViewHolder(groupHolder, position, group);
            if (isGroupExpanded(group)) {
                groupHolder.expandView();
            } else {
                groupHolder.collapseView();
            }
        } else {
            onBindChildViewHolder((CCVH) holder, position, group, listPosition.childPos);
        }
    }

    /** Shows the child's check, routes its taps here, then lets the subclass bind the rest. */
    public void onBindChildViewHolder(CCVH holder, int flatPosition, ExpandableGroup group, int childIndex) {
        CheckedExpandableGroup checkedGroup = (CheckedExpandableGroup) group;
        holder.onBindViewHolder(flatPosition, checkedGroup.isChildChecked(childIndex));
        holder.setOnChildCheckedListener(this);
        onBindCheckChildViewHolder(holder, flatPosition, checkedGroup, childIndex);
    }

    @Override
    public void onChildCheckChanged(View view, boolean checked, int flatPosition) {
        if (flatPosition == RecyclerView.NO_POSITION) {
            return;
        }
        ExpandableListPosition listPosition = expandableList.getUnflattenedPosition(flatPosition);
        CheckedExpandableGroup group = (CheckedExpandableGroup) expandableList.getExpandableGroup(listPosition);
        // Only the group's check state changes here, and no row is refreshed. The library then
        // redraws all the group's children, so a check removed by a single-choice group also
        // disappears on screen.
        group.onChildClicked(listPosition.childPos, checked);
        if (childClickListener != null) {
            childClickListener.onCheckChildCLick(view, checked, group, listPosition.childPos);
        }
    }

    public void setChildClickListener(OnCheckChildClickListener listener) {
        this.childClickListener = listener;
    }

    /** Unchecks every child of every group. */
    public void clearChoices() {
        for (ExpandableGroup group : expandableList.groups) {
            ((CheckedExpandableGroup) group).clearSelections();
        }
        notifyDataSetChanged();
    }

    /** A tap on a group row: toggles it; true when it was expanded (and is now collapsed). */
    @Override
    public boolean onGroupClick(int flatPosition) {
        if (flatPosition == RecyclerView.NO_POSITION) {
            return false;
        }
        // The tap is not passed on to an outside listener. The library's adapter first calls an
        // OnGroupClickListener set through setOnGroupClickListener.
        return toggleGroup(flatPosition);
    }

    public boolean toggleGroup(int flatPosition) {
        return expandCollapseController.toggleGroup(flatPosition);
    }

    public boolean toggleGroup(ExpandableGroup group) {
        int groupIndex = expandableList.groups.indexOf(group);
        if (groupIndex < 0) {
            return false;
        }
        return toggleGroup(expandableList.getFlattenedGroupIndex(
                ExpandableListPosition.obtain(ExpandableListPosition.GROUP, groupIndex, -1, -1)));
    }

    /** Collapses the group at this flat position if it is expanded; an open group is never opened. */
    public void toggleCollpseGroup(int flatPosition) {
        if (flatPosition >= 0 && flatPosition < getItemCount() && isGroupExpanded(flatPosition)) {
            toggleGroup(flatPosition);
        }
    }

    public boolean isGroupExpanded(int flatPosition) {
        return expandCollapseController.isGroupExpanded(flatPosition);
    }

    public boolean isGroupExpanded(ExpandableGroup group) {
        return expandCollapseController.isGroupExpanded(group);
    }

    @Override
    public void onGroupExpanded(int positionStart, int itemCount) {
        // No group listener is told of the change here. The library's adapter also passes the
        // expanded or collapsed group to a GroupExpandCollapseListener set on it.
        notifyItemChanged(positionStart - 1);
        if (itemCount > 0) {
            notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    @Override
    public void onGroupCollapsed(int positionStart, int itemCount) {
        notifyItemChanged(positionStart - 1);
        if (itemCount > 0) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }
    }
}
