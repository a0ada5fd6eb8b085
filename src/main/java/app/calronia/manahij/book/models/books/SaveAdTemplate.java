/*
 * Carries one template record: text metadata such as its id, name, owner, type, content document
 * id, cover page and page number. Alongside these it holds references to popup details, a child
 * entry, parent and child pages, two scroll views, a list position and a checked flag. Every field
 * is set and read only through plain getters and setters, with no checks or derived values.
 */
package app.calronia.manahij.book.models.books;

import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.views.popup.AddChildren;
import app.calronia.manahij.book.views.tabscroll.SubTabScrollView;
import app.calronia.manahij.book.views.tabscroll.TabScrollView;

import java.io.Serializable;

import page.NPage;

public class SaveAdTemplate implements Serializable{

    String _id;
    String name;
    String owner;
    String type;
    String contentDocId;
    String coverPage;
    /**
     * pageNumber is kept as text, not as a number, so any numeric use needs parsing by the caller.
     */
    String pageNumber;
    /**
     * The class is Serializable and no field is transient, so Java serialization of an instance
     * also tries to write the popup details, the child entry, both pages and both scroll views. It
     * fails with NotSerializableException if any non-null one of them is not serializable.
     */
    PopupDetails popupdetails;
    AddChildren.AddChild addChild;
    /**
     * parentTab starts false and is independent of parentEnrichment and childEnrichment; nothing
     * here keeps the flag and the two page references consistent.
     */
    boolean parentTab;
    NPage childEnrichment;
    NPage parentEnrichment;
    /**
     * position defaults to 0 until setPosition runs, which looks the same as a deliberately set
     * first index.
     */
    int position;
    SubTabScrollView subTabScrollView;
    TabScrollView tabScrollView;
    boolean isChecked;


    public String getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public TabScrollView getTabScrollView() {
        return tabScrollView;
    }

    public void setTabScrollView(TabScrollView tabScrollView) {
        this.tabScrollView = tabScrollView;
    }

    public SubTabScrollView getSubTabScrollView() {
        return subTabScrollView;
    }

    public void setSubTabScrollView(SubTabScrollView subTabScrollView) {
        this.subTabScrollView = subTabScrollView;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public NPage getParentEnrichment() {
        return parentEnrichment;
    }

    public void setParentEnrichment(NPage parentEnrichment) {
        this.parentEnrichment = parentEnrichment;
    }

    public PopupDetails getPopupdetails() {
        return popupdetails;
    }

    public void setPopupdetails(PopupDetails popupdetails) {
        this.popupdetails = popupdetails;
    }

    public AddChildren.AddChild getAddChild() {
        return addChild;
    }

    public void setAddChild(AddChildren.AddChild addChild) {
        this.addChild = addChild;
    }

    public NPage getChildEnrichment() {
        return childEnrichment;
    }

    public void setChildEnrichment(NPage childEnrichment) {
        this.childEnrichment = childEnrichment;
    }

    public boolean isParentTab() {
        return parentTab;
    }

    public void setParentTab(boolean parentTab) {
        this.parentTab = parentTab;
    }

    public String getCoverPage() {
        return coverPage;
    }

    public void setCoverPage(String coverPage) {
        this.coverPage = coverPage;
    }

    public String getContentDocId() {
        return contentDocId;
    }

    public void setContentDocId(String contentDocId) {
        this.contentDocId = contentDocId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
