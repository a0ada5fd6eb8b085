package app.calronia.manahij.book.models.books;

import java.util.ArrayList;

import app.calronia.manahij.R;
import page.LayoutItemType;

/**
 * A page of a public export's structure file (pages[]: pageId, title) or one of its enrichments
 * (children[]: id, type, title, children), and whether it was downloaded. It is shown as a row of
 * the public-export tree.
 */
public class PagesItem implements LayoutItemType {
    private String pageId;
    private String id;
    private String title;
    private String type;
    private ArrayList<PagesItem> children;
    private int download;

    public String getPageId() {
        return pageId;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public ArrayList<PagesItem> getChildren() {
        return children;
    }

    public int getDownload() {
        return download;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    @Override
    public int getLayoutId() {
        return R.layout.public_export_parent;
    }
}
