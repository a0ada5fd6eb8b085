/*
 * Plain mutable holder for one book entry: its id, how many times it was shared, the senders as a
 * single string, and a downloaded flag kept as a string rather than a boolean.
 */
package app.calronia.manahij.Inbox;

public class BookDocs {
    String bid;
    int shareCount;
    String senders;
    String isDownloaded;

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(String isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public String getSenders() {
        return senders;
    }

    public void setSenders(String senders) {
        this.senders = senders;
    }
}
