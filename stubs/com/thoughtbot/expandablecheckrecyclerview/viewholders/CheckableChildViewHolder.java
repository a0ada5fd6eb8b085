// Stand-in for expandablecheckrecyclerview's CheckableChildViewHolder (the check variant of
// com.thoughtbot expandablerecyclerview, not served): a child row with a Checkable; a tap on the
// row flips it and tells the adapter. Built on the app's ChildViewHolder of this package.
package com.thoughtbot.expandablecheckrecyclerview.viewholders;

import android.view.View;
import android.widget.Checkable;

import com.thoughtbot.expandablecheckrecyclerview.listeners.OnChildCheckChangedListener;

public abstract class CheckableChildViewHolder extends ChildViewHolder implements View.OnClickListener {

    private OnChildCheckChangedListener listener;

    public CheckableChildViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    /** The view that shows this row's check. */
    public abstract Checkable getCheckable();

    public void onBindViewHolder(int flatPosition, boolean checked) {
        Checkable checkable = getCheckable();
        if (checkable != null) {
            checkable.setChecked(checked);
        }
    }

    public void setOnChildCheckedListener(OnChildCheckChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        Checkable checkable = getCheckable();
        if (checkable == null) {
            return;
        }
        checkable.toggle();
        if (listener != null) {
            listener.onChildCheckChanged(v, checkable.isChecked(), getAdapterPosition());
        }
    }
}
