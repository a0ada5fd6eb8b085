/*
 * Callback giving the selected sub tab pages, the live page view and a position.
 */
package app.calronia.manahij.book.interfaces;

import android.view.View;

import java.util.ArrayList;

import page.NPage;

public interface AddSubTabsListener {
    void subTabsSelected(ArrayList<NPage> subTabs, View livepageView, int position);
}
