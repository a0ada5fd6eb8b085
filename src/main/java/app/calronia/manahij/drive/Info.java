/*
 * Holds one backup's summary as text: overall size and time, IDs and sizes for thumbs, media,
 * documents and templates, a user ID, and a map from string keys to BackUpBook entries. It has
 * only plain getters and setters, with no checks or conversion.
 */
package app.calronia.manahij.drive;

import java.util.HashMap;

public class Info {

    /**
     * The fields are package-private, so code in this package can read or write them directly,
     * bypassing the setters.
     */
    String gBackupSize;
    String gBackupTime;
    String gThumbsId;
    String gThumbsSize;
    String gMediaId;
    String gMediaSize;
    String gDocumentsId;
    String gDocumentsSize;
    String gUserId;
    /**
     * The field is spelled gmyTemplateId while its accessors say MyTemplate; anything that maps by
     * field name sees the lowercase-m spelling, and anything that maps by accessor sees the other.
     */
    String gmyTemplateId;
    String gmyTemplateSize;

    public String getgBackupSize() {
        return gBackupSize;
    }

    public void setgBackupSize(String gBackupSize) {
        this.gBackupSize = gBackupSize;
    }

    public String getgBackupTime() {
        return gBackupTime;
    }

    public void setgBackupTime(String gBackupTime) {
        this.gBackupTime = gBackupTime;
    }

    public String getgThumbsId() {
        return gThumbsId;
    }

    public void setgThumbsId(String gThumbsId) {
        this.gThumbsId = gThumbsId;
    }

    public String getgThumbsSize() {
        return gThumbsSize;
    }

    public void setgThumbsSize(String gThumbsSize) {
        this.gThumbsSize = gThumbsSize;
    }

    public String getgMediaId() {
        return gMediaId;
    }

    public void setgMediaId(String gMediaId) {
        this.gMediaId = gMediaId;
    }

    public String getgMediaSize() {
        return gMediaSize;
    }

    public void setgMediaSize(String gMediaSize) {
        this.gMediaSize = gMediaSize;
    }

    public String getgDocumentsId() {
        return gDocumentsId;
    }

    public void setgDocumentsId(String gDocumentsId) {
        this.gDocumentsId = gDocumentsId;
    }

    public String getgDocumentsSize() {
        return gDocumentsSize;
    }

    public void setgDocumentsSize(String gDocumentsSize) {
        this.gDocumentsSize = gDocumentsSize;
    }

    public String getgUserId() {
        return gUserId;
    }

    public void setgUserId(String gUserId) {
        this.gUserId = gUserId;
    }

    public HashMap<String, BackUpBook> getBooks() {
        // Returns the stored map itself, not a copy, so changes made through it alter this Info;
        // it is null unless set.
        return books;
    }

    public void setBooks(HashMap<String, BackUpBook> books) {
        this.books = books;
    }

    HashMap<String, BackUpBook> books;

    public String getgMyTemplateId() {
        return gmyTemplateId;
    }

    public void setgMyTemplateId(String gmyTemplateId) {
        this.gmyTemplateId = gmyTemplateId;
    }

    public String getgMyTemplateSize() {
        return gmyTemplateSize;
    }

    public void setgMyTemplateSize(String gmyTemplateSize) {
        this.gmyTemplateSize = gmyTemplateSize;
    }
}
