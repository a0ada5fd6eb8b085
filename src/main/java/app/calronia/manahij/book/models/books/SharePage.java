/*
 * Links a parent page with a child page and points to another SharePage as its parent, so
 * instances can form a chain that ends where parent is null. Each instance also carries a
 * selection flag.
 */
package app.calronia.manahij.book.models.books;

import page.NPage;

public class SharePage {
    public NPage parentPage;
    public NPage ChildPage;
    public SharePage parent;
    /**
     * Starts false; the constructor never sets it, so only setSelected or direct field access
     * changes it.
     */
    public boolean isSelected = false;

    public SharePage(NPage parentPage, NPage childPage, SharePage parent) {
        this.parentPage = parentPage;
        ChildPage = childPage;
        this.parent = parent;
    }

    public NPage getParentPage() {
        return parentPage;
    }

    public void setParentPage(NPage parentPage) {
        this.parentPage = parentPage;
    }

    public NPage getChildPage() {
        return ChildPage;
    }

    public void setChildPage(NPage childPage) {
        ChildPage = childPage;
    }

    public SharePage getParent() {
        return parent;
    }

    public void setParent(SharePage parent) {
        this.parent = parent;
    }


    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
