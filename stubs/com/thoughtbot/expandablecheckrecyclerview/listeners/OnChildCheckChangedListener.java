// Part of the stand-in for com.thoughtbot's expandablecheckrecyclerview (not served): how a
// CheckableChildViewHolder tells its adapter that its row was checked or unchecked.
package com.thoughtbot.expandablecheckrecyclerview.listeners;

import android.view.View;

public interface OnChildCheckChangedListener {
    void onChildCheckChanged(View view, boolean checked, int flatPosition);
}
