/*
 * Holds the data a new book is created from as a plain Serializable bean: each field is stored and
 * returned as given, with no checks or derived values. MyTemplate extends it, so a saved template
 * carries this book data beside its own pages. _id, createdTime, pageCount and selectedTemplate
 * have setters but no getter in this class.
 */
package app.calronia.manahij.book.models.books;

import java.io.Serializable;

import page.CreationsType;

/**
 * What a new book is made from: its id, name, kind and type, who made it, its cover, language and
 * download address, whether it may be edited and shared, and the template it uses.
 */
public class TemplateData implements Serializable {
    /**
     * MyTemplate declares its own String _id with get_id and set_id(String); set_id(int) here
     * writes this int field, which MyTemplate.get_id does not read.
     */
    private int _id;
    private String bookId;
    private String bookName;
    /**
     * The book's kind as a CreationsType, kept apart from the free-text type field below.
     */
    private CreationsType bookType;
    private String type;
    private String owner;
    private String author;
    private String creator;
    private String producer;
    private String coverPage;
    private String language;
    private String downloadUrl;
    private String activeDays;
    private String description;
    private String createdTime;
    private String templateId;
    private int pageCount;
    /**
     * isEditable, isSharable and customTemplate are int flags stored without a range check, so any
     * int passed in is kept as is.
     */
    private int isEditable;
    private int isSharable;
    private int customTemplate;
    /**
     * Not transient, so Java serialization of a TemplateData writes this object too, which needs
     * TemplateForDisplaying to be Serializable whenever the field is set.
     */
    private TemplateForDisplaying selectedTemplate;

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public CreationsType getBookType() {
        return bookType;
    }

    public void setBookType(CreationsType bookType) {
        this.bookType = bookType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getProducer() {
        return producer;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public String getCoverPage() {
        return coverPage;
    }

    public void setCoverPage(String coverPage) {
        this.coverPage = coverPage;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getActiveDays() {
        return activeDays;
    }

    public void setActiveDays(String activeDays) {
        this.activeDays = activeDays;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Any string is accepted; no date format is parsed or checked.
     */
    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getIsEditable() {
        return isEditable;
    }

    public void setIsEditable(int isEditable) {
        this.isEditable = isEditable;
    }

    public int getIsSharable() {
        return isSharable;
    }

    public void setIsSharable(int isSharable) {
        this.isSharable = isSharable;
    }

    /**
     * 1 when the book is made from a template the user saved, otherwise 0.
     */
    public int isCustomTemplate() {
        // Returns the raw int despite the is- name, so a caller tests it against 1; a value of 2
        // set through setCustomTemplate would come back unchanged.
        return customTemplate;
    }

    public void setCustomTemplate(int customTemplate) {
        this.customTemplate = customTemplate;
    }

    public void setSelectedTemplate(TemplateForDisplaying selectedTemplate) {
        this.selectedTemplate = selectedTemplate;
    }
}
