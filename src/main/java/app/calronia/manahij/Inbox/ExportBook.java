/*
 * Holds one export as plain mutable state. Each field starts at its Java default (null, 0 or
 * false) and changes only through its setter, with no checks or conversions. Objects such as the
 * book and the pages list are stored and handed back as the same instances, so a caller that
 * changes them changes what this export holds. The download and with-book flags stay ints rather
 * than booleans, so callers test them against 1.
 */
package app.calronia.manahij.Inbox;

import app.calronia.manahij.enums.ExportType;
import app.calronia.manahij.store.models.DocumentBook;

/**
 * An export shared with or by this user, as read from its export document: who sent it, when,
 * what it holds (counts, pages, the book) and its download state on this device.
 */
public class ExportBook {
    private String docId;
    private String bId;
    private String title;
    private String description;
    private String from;
    private String sender;
    private String owner;
    private String type;
    private String time;
    private String contentURL;
    private String isDoewloading;
    /**
     * Stays 0 until set, so an export never given a download state reads as not downloaded.
     */
    private int downloadType;
    private int enrichCount;
    private int notesCount;
    private int linksCount;
    /**
     * Defaults to 0, which reads as the book not sent along until setExportWithBook stores 1.
     */
    private int exportWithBook;
    private boolean checked;
    private ExportType exportType;
    private DocumentBook book;
    private PagesList pagesList;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getbId() {
        return bId;
    }

    public void setbId(String bId) {
        this.bId = bId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setContentURL(String contentURL) {
        this.contentURL = contentURL;
    }

    public void setIsDoewloading(String isDoewloading) {
        this.isDoewloading = isDoewloading;
    }

    /**
     * 1 when the export was downloaded, otherwise 0.
     */
    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setEnrichCount(int enrichCount) {
        this.enrichCount = enrichCount;
    }

    public void setNotesCount(int notesCount) {
        this.notesCount = notesCount;
    }

    public void setLinksCount(int linksCount) {
        this.linksCount = linksCount;
    }

    /**
     * 1 when the book itself was sent along with the export, otherwise 0.
     */
    public int isExportWithBook() {
        return exportWithBook;
    }

    public void setExportWithBook(int exportWithBook) {
        this.exportWithBook = exportWithBook;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setExportType(ExportType exportType) {
        this.exportType = exportType;
    }

    public DocumentBook getBook() {
        return book;
    }

    /**
     * Stores the reference as given; null is accepted, and getBook then returns null.
     */
    public void setBook(DocumentBook book) {
        this.book = book;
    }

    public PagesList getPagesList() {
        // Returns the held map itself, not a copy, so entries a caller adds or removes stay in
        // this export.
        return pagesList;
    }

    public void setPagesList(PagesList pagesList) {
        this.pagesList = pagesList;
    }
}
