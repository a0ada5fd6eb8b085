/*
 * Callbacks that turn search results into book structure: creating a tab from a Description,
 * duplicating a page from a path, and updating an existing tab's details.
 */
package app.calronia.manahij.book.interfaces;

import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.views.popup.AddChildren;
import app.calronia.manahij.book.views.tabscroll.QMBTab;
import app.calronia.manahij.book.views.tabscroll.SubTabScrollView;
import app.calronia.manahij.book.views.tabscroll.TabScrollView;

import page.Description;
import page.NPage;

public interface SearchListener {
    /**
     * homelineView and sublineView are the TabScrollView and SubTabScrollView to update; the final
     * boolean has no descriptive name.
     */
    void createTab(Description d, AddChildren.AddChild addchild, int position, NPage item, PopupDetails popupDetails, TabScrollView homelineView, SubTabScrollView sublineView, String comma, boolean b);
    void duplicatePage(String path, AddChildren.AddChild addchild, int position, PopupDetails popupDetails, NPage item, NPage parentPage, boolean isChild);
    /**
     * Takes the Description, the parent page, selectedHomeIndex, the isChild flag and the QMBTab
     * being updated.
     */
    void updatingTabDetails(Description description, AddChildren.AddChild addchild, int position, NPage item, PopupDetails popupDetails, NPage parentPage, int selectedHomeIndex, String comma, boolean isChild, QMBTab tab);
}
