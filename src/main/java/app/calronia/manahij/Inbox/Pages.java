/*
 * Holds one page or section of an export tree: type, id, title, page id and child Pages, so a node
 * carries its own subtree. It is Serializable and Parcelable. As a LayoutItemType, every instance
 * reports export_treeview_parent as its row layout.
 */
package app.calronia.manahij.Inbox;

import android.os.Parcel;
import android.os.Parcelable;

import app.calronia.manahij.R;

import java.io.Serializable;
import java.util.ArrayList;

import page.LayoutItemType;

public class Pages implements Serializable, LayoutItemType, Parcelable {

    String type;
    String id;
    String page_title;
    String pageId;
    ArrayList<Pages> children;

    public Pages() {

    }

    /**
     * Reads only the title from the parcel; type, id, pageId and children stay null.
     */
    protected Pages(Parcel in) {
        page_title = in.readString();
    }

    /**
     * Factory Android uses to rebuild Pages from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<Pages> CREATOR = new Creator<Pages>() {
        @Override
        public Pages createFromParcel(Parcel in) {
            return new Pages(in);
        }

        @Override
        public Pages[] newArray(int size) {
            return new Pages[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String d) {
        this.id = d;
    }


    public String getTitle() {
        return page_title;
    }

    public void setTitle(String page_title) {
        this.page_title = page_title;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }


    public ArrayList<Pages> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<Pages> children) {
        this.children = children;
    }


    @Override
    public int getLayoutId() {
        return R.layout.export_treeview_parent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
