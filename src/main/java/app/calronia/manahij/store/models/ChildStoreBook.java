/*
 * Serializable record for a book inside a store. It holds ids, language, download state, price,
 * owner, title, author, cover, path and description as plain fields with getters and setters. Two
 * fields have two accessor pairs each, so writing through either pair changes the same value.
 * Nothing is validated, and every field except isDownloading starts as null or false.
 */
package app.calronia.manahij.store.models;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding, removing
 * or renaming members changes it and stops older serialized instances from being read back.
 */
public class ChildStoreBook implements Serializable {

    /**
     * Separate from storeBookId; the class never links or derives one from the other.
     */
    private String bookId;
    /**
     * Read and written by getStoreBookId/setStoreBookId and by getStorebookId/setStorebookId,
     * which differ only in letter case.
     */
    private String storeBookId;
    private String mLanguage;
    /**
     * Backs both isBookDownload/setBookDownload and isDownloaded/setDownloaded, and stays false
     * until one of the setters runs.
     */
    private boolean isBookDownload;
    private String downloadUrl;
    /**
     * Kept as text, so any arithmetic or comparison needs the caller to parse it first.
     */
    private String price;

    private String owner;

    private String type;

    private String book_title;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    private String author;

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    private String filterType;
    private String _rev;

    private String coverPage;
    private String bookType;
    /**
     * Also a String, so counting days needs parsing by the caller, and a null or non-numeric value
     * must be handled there.
     */
    private String activeDays;

    private String description;

    public String getmPath() {
        return mPath;
    }

    public void setmPath(String mPath) {
        this.mPath = mPath;
    }

    private String mPath;

    public String getStoreBookId() {
        return storeBookId;
    }

    public void setStoreBookId(String storeBookId) {
        this.storeBookId = storeBookId;
    }

    public boolean isBookDownload() {
        return isBookDownload;
    }

    public void setBookDownload(boolean bookDownload) {
        isBookDownload = bookDownload;
    }

    public String getActiveDays() {
        return activeDays;
    }

    public void setActiveDays(String activeDays) {
        this.activeDays = activeDays;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCoverPage() {
        return coverPage;
    }

    public void setCoverPage(String coverPage) {
        this.coverPage = coverPage;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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

    public String get_rev() {
        return _rev;
    }

    public void set_rev(String _rev) {
        this._rev = _rev;
    }

    public String getBook_title() {
        return book_title;
    }

    public void setBook_title(String book_title) {
        this.book_title = book_title;
    }

    /**
     * Alias of getStoreBookId that reads the same field.
     */
    public String getStorebookId() {
        return storeBookId;
    }

    /**
     * Alias of setStoreBookId that writes the same field.
     */
    public void setStorebookId(String storeBookId) {
        this.storeBookId = storeBookId;
    }

    public String getmLanguage() {
        return mLanguage;
    }

    public void setmLanguage(String mLanguage) {
        this.mLanguage = mLanguage;
    }

    /**
     * Alias of isBookDownload that reads the same flag.
     */
    public boolean isDownloaded() {
        return isBookDownload;
    }

    /**
     * Alias of setBookDownload that writes the same flag.
     */
    public void setDownloaded(boolean downloaded) {
        isBookDownload = downloaded;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * Public and starting as an empty string rather than null, so string methods work on it before
     * any setter runs. Code can also assign it directly, bypassing setIsDownloading.
     */
    public String isDownloading = "";

    public String getIsDownloading() {
        return isDownloading;
    }
    public void setIsDownloading(String isDownloading) {
        this.isDownloading = isDownloading;
    }

}
