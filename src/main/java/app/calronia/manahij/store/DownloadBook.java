/*
 * A mutable pair of a book ID and its download flag, with the flag kept as a String.
 */
package app.calronia.manahij.store;

public class DownloadBook {
    private String bookId;
    /**
     * Stored as given; no value is checked or converted here.
     */
    private String isDownloaded;

    public DownloadBook(String bookId, String isDownloaded) {
        this.bookId = bookId;
        this.isDownloaded = isDownloaded;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(String isDownloaded) {
        this.isDownloaded = isDownloaded;
    }
}
