package app.calronia.manahij.book.views.tabscroll;

import android.view.View;

import page.NPage;

/**
 * This is the Interface for notification when a tab is clicked.
 */
 public interface onTabSelected {
    /**
     * Called when a tab is clicked.
     *
     * @param qmbTab     The tab view that was clicked.
     * @param position   The index position of the tab.
     */
    public void tabSelected(QMBTab qmbTab, int position, NPage parentEnrichment, NPage page, boolean b);

    /**
     * Called when a top-level tab's child count is clicked. v is the count view.
     */
    public void countTabSelected(QMBTab view, int parentPosition, View v, NPage parentEnrichment, NPage page, boolean b);
    /**
     * Called to add a child under page. TabAdapter always passes true for addChild.
     */
    public void tabaddChild(QMBTab view, View v, boolean addChild, NPage parentNEnrichment, NPage page, int position);
}
