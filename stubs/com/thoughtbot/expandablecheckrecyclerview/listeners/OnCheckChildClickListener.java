// Stand-in for expandablecheckrecyclerview's OnCheckChildClickListener (the check variant of
// com.thoughtbot expandablerecyclerview, not served): told when a child row's check changes.
package com.thoughtbot.expandablecheckrecyclerview.listeners;

import android.view.View;

import com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup;

public interface OnCheckChildClickListener {
    void onCheckChildCLick(View v, boolean checked, CheckedExpandableGroup group, int childIndex);
}
