/*
 * Single callback for a child item action, carrying two views, the AddChild value, the page and
 * its parent, the tab and a position.
 */
package app.calronia.manahij.book.interfaces;

import android.view.View;

import app.calronia.manahij.book.views.popup.AddChildren;
import app.calronia.manahij.book.views.tabscroll.QMBTab;

import page.NPage;

public interface ChildrenListener {
    void childrenListener(View view, View v, AddChildren.AddChild addchild, NPage NPage, NPage Parent, QMBTab tab, int position);
}
