package app.calronia.manahij.Inbox;

/**
 * The content document of one page that came with an export: its id, owner, type and the page
 * data, and the book it goes into.
 */
public class NpageContent {
    private String _id;
    private String owner;
    private String type;
    private String pageData;
    private String bookDocId;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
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

    public String getPageData() {
        return pageData;
    }

    public void setPageData(String pageData) {
        this.pageData = pageData;
    }

    public void setBookDocId(String bookDocId) {
        this.bookDocId = bookDocId;
    }
}
