// Stand-in for expandablecheckrecyclerview's CheckedExpandableGroup (the check variant of
// com.thoughtbot expandablerecyclerview, not served): an ExpandableGroup (served base library) that
// keeps a checked flag per child, kept across parcelling.
package com.thoughtbot.expandablecheckrecyclerview.models;

import android.os.Parcel;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class CheckedExpandableGroup extends ExpandableGroup {

    public boolean[] selectedChildren;

    public CheckedExpandableGroup(String title, List items) {
        super(title, items);
        selectedChildren = new boolean[items == null ? 0 : items.size()];
    }

    protected CheckedExpandableGroup(Parcel in) {
        super(in);
        selectedChildren = in.createBooleanArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeBooleanArray(selectedChildren);
    }

    /** The items may have grown since the group was made: the flags follow. */
    private void ensureSize(int childIndex) {
        if (childIndex >= selectedChildren.length) {
            boolean[] grown = new boolean[Math.max(childIndex + 1, getItemCount())];
            System.arraycopy(selectedChildren, 0, grown, 0, selectedChildren.length);
            selectedChildren = grown;
        }
    }

    public void checkChild(int childIndex) {
        ensureSize(childIndex);
        selectedChildren[childIndex] = true;
    }

    public void unCheckChild(int childIndex) {
        ensureSize(childIndex);
        selectedChildren[childIndex] = false;
    }

    public boolean isChildChecked(int childIndex) {
        return childIndex < selectedChildren.length && selectedChildren[childIndex];
    }

    public void clearSelections() {
        selectedChildren = new boolean[getItemCount()];
    }

    /** How a click on a child changes the checks of this group. */
    public abstract void onChildClicked(int childIndex, boolean checked);
}
