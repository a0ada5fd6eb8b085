/*
 * Callback contract for page and tab management: selecting pages within tabs, moving to a level,
 * adding children, home and new pages, importing a page as a tab, adding pages from a popup and
 * swapping child items.
 */
package app.calronia.manahij.book.interfaces;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.views.PageNumbers;
import app.calronia.manahij.book.views.popup.AddChildren;
import app.calronia.manahij.book.views.tabscroll.QMBTab;
import app.calronia.manahij.book.views.tabscroll.SubTabScrollView;
import app.calronia.manahij.book.views.tabscroll.TabScrollView;

import java.util.ArrayList;
import java.util.List;

import page.NPage;

public interface AddPageListener {
    /**
     * Passes the selected page together with its parent page and the tab it belongs to.
     */
    void pageSelect(QMBTab tab, NPage n, NPage parent);

    void CountSelected(QMBTab tab, View v, NPage n, NPage parent);

    void moveToLevel(View v);

    void loadSelectedLevel(int noOfLevel, NPage item);

    void getchildView();

    /**
     * Carries both the TabScrollView and the SubTabScrollView plus a separator string named comma;
     * the isChild and isImport flags are passed through for the implementer to act on.
     */
    void importPageAsTab(Context context, NPage item, ArrayList<PageNumbers> chips, PopupDetails popupDetails, AddChildren.AddChild addchild, int position, NPage parentPage, boolean isChild, boolean isImport, TabScrollView homelineView, SubTabScrollView sublineView, String comma, QMBTab qmbTab);

    void addingPageFromPopup(ArrayList<PageNumbers> chips, PopupDetails popupDetails, QMBTab tab);

    void addChildren(QMBTab tab, View v, boolean isSearch, NPage item, NPage parentPage, int position);

    /**
     * addPage and addHomePage take the same arguments, except that addPage also gets the popup
     * details.
     */
    void addPage(View v, NPage item, NPage parentPage, QMBTab tab, AddChildren.AddChild addchild, int position, PopupDetails popupDetails);

    void addHomePage(View v, NPage item, NPage parentPage, QMBTab tab, AddChildren.AddChild addchild, int position );

    void addNewPage(View v, PopupDetails popupDetails);

    void getIndex(int positon);

    /**
     * fromPosition and toPosition are positions in currentTabChild, and holder is the row being
     * moved.
     */
    void swapItems(RecyclerView.ViewHolder holder, NPage item, List<NPage> currentTabChild, int fromPosition, int toPosition);
}
