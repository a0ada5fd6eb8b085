/*
 * Carries every field of one book, shelf or folder record as a mutable bean with a getter and
 * setter per field and a copy constructor. Shelves use bookIDs and books for their contents,
 * folders use childs, parent and level to form a tree, and books fill the store, download and
 * feature fields; nothing in the class enforces which fields a given kind uses. compareTo and
 * compareToBooks do not order records: each only tells whether two records differ in a chosen set
 * of fields, returning 0 when they match and 1 otherwise.
 */
package app.calronia.manahij.store.models;

import java.io.Serializable;
import java.util.ArrayList;

import page.CreationsType;
import page.ShelfTypes;

/**
 * A book, shelf or folder as read from its Couchbase Lite document (CouchbaseMain.parseBookIDs,
 * parseDocumentAsFolder, parseDocumentAsDBook, prepareDocumentBook) or built for the shelves.
 * Each field mirrors one document key, named in its comment.
 */
public class DocumentBook implements Serializable {
    /** bId: the book (publish) id */
    private String bId;
    /** the Couchbase document id of the book or shelf */
    private String cDoucmentId;
    /** title */
    private String title;
    /** arabicTitle (folders) */
    private String arabicTitle;
    /** author */
    private String author;
    /** creator */
    private String creator;
    /** producer */
    private String producer;
    /** owner */
    private String owner;
    /** clientId */
    private String clientId;
    /** description */
    private String description;
    /** language */
    private String language;
    /** bookType */
    private CreationsType bookType;
    /** bookCategory (shelf the book belongs to) */
    private ShelfTypes bookCategory;
    /** bookDataDocId: document holding the pages */
    private String bookDataDocId;
    /** coverPage: local cover path, relative to the files or user folder */
    private String coverPage;
    /** thumbUrl */
    private String thumbUrl;
    /** serverThumbUrl */
    private String serverThumbUrl;
    /** icon */
    private String icon;
    /** zipUrl */
    private String downloadUrl;
    /** previewUrl */
    private String previewUrl;
    /** fileSize */
    private String fileSize;
    /** pageCount */
    private int pageCount;
    /** createdAt */
    private String createdAt;
    /** modifiedAt */
    private String modifiedAt;
    /** lastOpenedPage */
    private String lastOpened;
    /** templateId */
    private String templateId;
    /** isCustomTemplate (1 for the user's own template) */
    private int customTemplate;
    /** activeDays */
    private String activeDays;
    /** objectType */
    private String objectType;
    /** type */
    private String type;
    /** shelf */
    private String shelf;
    /** shelfType (Default / Created) */
    private String shelfType;
    /** sequence of a shelf */
    private int shelfOrder;
    /** parentId */
    private String parent;
    /** children (sub-folders) */
    private ArrayList<String> childs;
    /** bookIds of a shelf */
    private ArrayList<String> bookIDs;
    /** the parsed books of a shelf */
    private ArrayList<DocumentBook> books;
    /** depth of a folder in the shelf tree */
    private int level;
    /** whether a folder row is expanded */
    private boolean isexpanded;
    /** refShelfId: the shelf the book is listed in */
    private String refShelfId;
    /** storeid */
    private String storeId;
    /** storeDetailId */
    private String storeDetailId;
    /** storeInappID */
    private String storeInappID;
    /** storePrice */
    private double storePrice;
    /** inAppId */
    private String inAppId;
    /** price */
    private double price;
    /** featureCodes granted with the book */
    private ArrayList<String> featureCodes;
    /** isDefaultFeature */
    private boolean isDefaultFeature;
    /** isFeaturesSubscribe */
    private boolean featuresSubscribe;
    /** isLorrobexPlus */
    private boolean isLorrobexPlus;
    /** isStoreSubscribable */
    private boolean isStoreSubscribable;
    /** isEditable (1/0) */
    private int isEditable;
    /** isSharable (1/0) */
    private int isSharable;
    /** isFavorite (1/0) */
    private int isFavourite;
    /** isLandscape (1/0) */
    private int isLandscape;
    /** xmlVersion (font table version) */
    private Integer fontVersion;
    /** xmlSearchUrl */
    private String xmlSearchUrl;
    /** modifiedSearchXmlDate */
    private String modifiedSearchXmlDate;
    /** startIndexFile */
    private String startIndexFile;
    /** zipPassword */
    private String zipPassword;
    /** pdfPassword */
    private String pdfPassword;
    /** download state: downloading, waiting, processing, requesting, ... */
    public String isDownloading;

    /**
     * Leaves every field at its Java default: strings, lists, enums and fontVersion null, numbers
     * 0 and flags false, so code reading a new instance must allow for null lists and strings
     * until the setters run.
     */
    public DocumentBook() {
    }

    /**
     * A copy of book; the id lists are new lists, so replacing or changing them on the copy leaves
     * the original's lists as they are.
     */
    public DocumentBook(DocumentBook book) {
        // Primitive, string, enum and Integer fields are copied by value or by shared reference;
        // sharing is harmless for these because String, Integer and enum values cannot be changed
        // in place.
        this.bId = book.bId;
        this.cDoucmentId = book.cDoucmentId;
        this.title = book.title;
        this.arabicTitle = book.arabicTitle;
        this.author = book.author;
        this.creator = book.creator;
        this.producer = book.producer;
        this.owner = book.owner;
        this.clientId = book.clientId;
        this.description = book.description;
        this.language = book.language;
        this.bookType = book.bookType;
        this.bookCategory = book.bookCategory;
        this.bookDataDocId = book.bookDataDocId;
        this.coverPage = book.coverPage;
        this.thumbUrl = book.thumbUrl;
        this.serverThumbUrl = book.serverThumbUrl;
        this.icon = book.icon;
        this.downloadUrl = book.downloadUrl;
        this.previewUrl = book.previewUrl;
        this.fileSize = book.fileSize;
        this.pageCount = book.pageCount;
        this.createdAt = book.createdAt;
        this.modifiedAt = book.modifiedAt;
        this.lastOpened = book.lastOpened;
        this.templateId = book.templateId;
        this.customTemplate = book.customTemplate;
        this.activeDays = book.activeDays;
        this.objectType = book.objectType;
        this.type = book.type;
        this.shelf = book.shelf;
        this.shelfType = book.shelfType;
        this.shelfOrder = book.shelfOrder;
        this.parent = book.parent;
        // Each list is copied into a new ArrayList only when present; a null list stays null on
        // the copy instead of becoming empty, so null checks behave the same on both.
        this.childs = book.childs != null ? new ArrayList<String>(book.childs) : null;
        this.bookIDs = book.bookIDs != null ? new ArrayList<String>(book.bookIDs) : null;
        // The books list is new, but the DocumentBook objects in it are the same instances, so
        // editing a shelf's book through the copy, for example with setTitle, changes it in the
        // original too; only adding or removing entries stays separate.
        this.books = book.books != null ? new ArrayList<DocumentBook>(book.books) : null;
        this.level = book.level;
        this.isexpanded = book.isexpanded;
        this.refShelfId = book.refShelfId;
        this.storeId = book.storeId;
        this.storeDetailId = book.storeDetailId;
        this.storeInappID = book.storeInappID;
        this.storePrice = book.storePrice;
        this.inAppId = book.inAppId;
        this.price = book.price;
        // featureCodes gets the same treatment as the id lists: a new list of the same strings, or
        // null.
        this.featureCodes = book.featureCodes != null ? new ArrayList<String>(book.featureCodes) : null;
        this.isDefaultFeature = book.isDefaultFeature;
        this.featuresSubscribe = book.featuresSubscribe;
        this.isLorrobexPlus = book.isLorrobexPlus;
        this.isStoreSubscribable = book.isStoreSubscribable;
        this.isEditable = book.isEditable;
        this.isSharable = book.isSharable;
        this.isFavourite = book.isFavourite;
        this.isLandscape = book.isLandscape;
        // fontVersion is a boxed Integer and may be null; sharing the reference is fine because
        // Integer is immutable.
        this.fontVersion = book.fontVersion;
        this.xmlSearchUrl = book.xmlSearchUrl;
        this.modifiedSearchXmlDate = book.modifiedSearchXmlDate;
        this.startIndexFile = book.startIndexFile;
        this.zipPassword = book.zipPassword;
        this.pdfPassword = book.pdfPassword;
        // isDownloading is also a public field, so other code can change it without the setter;
        // the copy takes the value it holds at the moment of copying.
        this.isDownloading = book.isDownloading;
    }

    public String getbId() {
        return bId;
    }

    public void setbId(String bId) {
        this.bId = bId;
    }

    public String getcDoucmentId() {
        return cDoucmentId;
    }

    public void setcDoucmentId(String cDoucmentId) {
        this.cDoucmentId = cDoucmentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArabicTitle() {
        return arabicTitle;
    }

    public void setArabicTitle(String arabicTitle) {
        this.arabicTitle = arabicTitle;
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

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * bookType and bookCategory stay null until set, so a switch over either one on a fresh record
     * throws NullPointerException.
     */
    public CreationsType getBookType() {
        return bookType;
    }

    public void setBookType(CreationsType bookType) {
        this.bookType = bookType;
    }

    public ShelfTypes getBookCategory() {
        return bookCategory;
    }

    public void setBookCategory(ShelfTypes bookCategory) {
        this.bookCategory = bookCategory;
    }

    public String getBookDataDocId() {
        return bookDataDocId;
    }

    public void setBookDataDocId(String bookDataDocId) {
        this.bookDataDocId = bookDataDocId;
    }

    public String getCoverPage() {
        return coverPage;
    }

    public void setCoverPage(String coverPage) {
        this.coverPage = coverPage;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getServerThumbUrl() {
        return serverThumbUrl;
    }

    public void setServerThumbUrl(String serverThumbUrl) {
        this.serverThumbUrl = serverThumbUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(String modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public String getLastOpened() {
        return lastOpened;
    }

    public void setLastOpened(String lastOpened) {
        this.lastOpened = lastOpened;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public int getCustomTemplate() {
        return customTemplate;
    }

    public void setCustomTemplate(int customTemplate) {
        this.customTemplate = customTemplate;
    }

    public String getActiveDays() {
        return activeDays;
    }

    public void setActiveDays(String activeDays) {
        this.activeDays = activeDays;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShelf() {
        return shelf;
    }

    public void setShelf(String shelf) {
        this.shelf = shelf;
    }

    public String getShelfType() {
        return shelfType;
    }

    public void setShelfType(String shelfType) {
        this.shelfType = shelfType;
    }

    public int getShelfOrder() {
        return shelfOrder;
    }

    /**
     * Defaults to 0, so shelves whose order was never set all share order 0.
     */
    public void setShelfOrder(int shelfOrder) {
        this.shelfOrder = shelfOrder;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    /**
     * Returns the stored list itself, not a copy; adding to it changes this record, and on a copy
     * made by the copy constructor it changes only the copy's own list.
     */
    public ArrayList<String> getChilds() {
        return childs;
    }

    /**
     * Keeps the list passed in by reference, so later changes the caller makes to that list show
     * here; a null argument is stored as null.
     */
    public void setChilds(ArrayList<String> childs) {
        this.childs = childs;
    }

    public ArrayList<String> getBookIDs() {
        return bookIDs;
    }

    public void setBookIDs(ArrayList<String> bookIDs) {
        this.bookIDs = bookIDs;
    }

    /**
     * Same rule as getChilds: the live list is returned, and its books are shared with any copy.
     */
    public ArrayList<DocumentBook> getBooks() {
        return books;
    }

    public void setBooks(ArrayList<DocumentBook> books) {
        this.books = books;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Stored as given; nothing here keeps level consistent with parent, so code building the
     * folder tree has to set both.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isIsexpanded() {
        return isexpanded;
    }

    /**
     * The flag is only stored; setting it does not add or remove any child rows by itself.
     */
    public void setIsexpanded(boolean isexpanded) {
        this.isexpanded = isexpanded;
    }

    public String getRefShelfId() {
        return refShelfId;
    }

    public void setRefShelfId(String refShelfId) {
        this.refShelfId = refShelfId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreDetailId() {
        return storeDetailId;
    }

    public void setStoreDetailId(String storeDetailId) {
        this.storeDetailId = storeDetailId;
    }

    public String getStoreInappID() {
        return storeInappID;
    }

    public void setStoreInappID(String storeInappID) {
        this.storeInappID = storeInappID;
    }

    /**
     * storePrice and price are separate doubles, each 0.0 until set; neither setter touches the
     * other.
     */
    public double getStorePrice() {
        return storePrice;
    }

    public void setStorePrice(double storePrice) {
        this.storePrice = storePrice;
    }

    public String getInAppId() {
        return inAppId;
    }

    public void setInAppId(String inAppId) {
        this.inAppId = inAppId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public ArrayList<String> getFeatureCodes() {
        return featureCodes;
    }

    public void setFeatureCodes(ArrayList<String> featureCodes) {
        this.featureCodes = featureCodes;
    }

    /**
     * This flag is one of the fields compareToBooks checks, so changing it makes two otherwise
     * equal records compare as different.
     */
    public boolean getIsDefaultFeature() {
        return isDefaultFeature;
    }

    public void setIsDefaultFeature(boolean isDefaultFeature) {
        this.isDefaultFeature = isDefaultFeature;
    }

    public boolean getIsFeaturesSubscribe() {
        return featuresSubscribe;
    }

    public void setFeaturesSubscribe(boolean featuresSubscribe) {
        this.featuresSubscribe = featuresSubscribe;
    }

    public boolean getIsLorrobexPlus() {
        return isLorrobexPlus;
    }

    public void setIsLorrobexPlus(boolean isLorrobexPlus) {
        this.isLorrobexPlus = isLorrobexPlus;
    }

    public boolean getIsStoreSubscribable() {
        return isStoreSubscribable;
    }

    public void setIsStoreSubscribable(boolean isStoreSubscribable) {
        this.isStoreSubscribable = isStoreSubscribable;
    }

    public int getIsEditable() {
        return isEditable;
    }

    /**
     * The int flags isEditable, isSharable, isFavourite and isLandscape accept any int; nothing
     * here limits them to 0 or 1.
     */
    public void setIsEditable(int isEditable) {
        this.isEditable = isEditable;
    }

    public int getIsSharable() {
        return isSharable;
    }

    public void setIsSharable(int isSharable) {
        this.isSharable = isSharable;
    }

    public int getIsFavourite() {
        return isFavourite;
    }

    /**
     * Writes the field that both getIsFavourite and isFavourite return.
     */
    public void setFavourite(int isFavourite) {
        this.isFavourite = isFavourite;
    }

    public int getIsLandscape() {
        return isLandscape;
    }

    public void setIsLandscape(int isLandscape) {
        this.isLandscape = isLandscape;
    }

    /**
     * May return null; unboxing the result into an int throws NullPointerException when no version
     * was set.
     */
    public Integer getFontVersion() {
        return fontVersion;
    }

    public void setFontVersion(Integer fontVersion) {
        this.fontVersion = fontVersion;
    }

    public String getXmlSearchUrl() {
        return xmlSearchUrl;
    }

    public void setXmlSearchUrl(String xmlSearchUrl) {
        this.xmlSearchUrl = xmlSearchUrl;
    }

    public String getModifiedSearchXmlDate() {
        return modifiedSearchXmlDate;
    }

    public void setModifiedSearchXmlDate(String modifiedSearchXmlDate) {
        this.modifiedSearchXmlDate = modifiedSearchXmlDate;
    }

    public String getStartIndexFile() {
        return startIndexFile;
    }

    public void setStartIndexFile(String startIndexFile) {
        this.startIndexFile = startIndexFile;
    }

    public String getZipPassword() {
        return zipPassword;
    }

    public void setZipPassword(String zipPassword) {
        this.zipPassword = zipPassword;
    }

    public String getPdfPassword() {
        return pdfPassword;
    }

    public void setPdfPassword(String pdfPassword) {
        this.pdfPassword = pdfPassword;
    }

    public String getIsDownloading() {
        return isDownloading;
    }

    /**
     * The same value is reachable through the public field, so a direct assignment elsewhere goes
     * around this setter.
     */
    public void setIsDownloading(String isDownloading) {
        this.isDownloading = isDownloading;
    }

    /** Favourite flag as stored: 1 when the book is on the Favourites shelf. */
    public int isFavourite() {
        // Returns exactly what getIsFavourite returns; a value other than 1 is passed back
        // unchanged, not mapped to 0.
        return isFavourite;
    }

    /** Whether this is the Recents shelf (document id user.00.Recents). */
    public boolean isRecent() {
        // A null id gives false instead of throwing; "user.00.Recents" gives true, while an id
        // that is just "Recents" without the dot gives false.
        return cDoucmentId != null && cDoucmentId.endsWith(".Recents");
    }

    /**
     * Null-safe inequality of two timestamps that ignores this record's own fields: (null, null)
     * gives false, (null, "x") and ("x", null) give true, and ("x", "x") gives false. Strings are
     * compared exactly, so two spellings of the same moment count as changed.
     */
    public boolean isCreatedChanged(String newCreatedAt, String oldCreatedAt) {
        if (newCreatedAt == null) {
            return oldCreatedAt != null;
        }
        return !newCreatedAt.equals(oldCreatedAt);
    }

    /**
     * Shelf comparison for the shelf list: 0 when title, number of book ids and creation time are
     * the same, 1 otherwise.
     */
    public int compareTo(DocumentBook other) {
        // A missing record counts as different.
        if (other == null) {
            return 1;
        }
        // A null bookIDs list counts as size 0, so a null list and an empty one count as the same
        // size.
        int size = bookIDs != null ? bookIDs.size() : 0;
        int otherSize = other.bookIDs != null ? other.bookIDs.size() : 0;
        // Only the number of book ids is compared, not which ids: a shelf holding [a, b] and one
        // holding [a, c] with the same title and createdAt give 0.
        if (!same(title, other.title) || size != otherSize || isCreatedChanged(createdAt, other.createdAt)) {
            return 1;
        }
        // No negative result is ever returned, so the method yields only same or different, never
        // an ordering.
        return 0;
    }

    /**
     * Book comparison for the book lists: 0 when every field the rows show (title, id, favourite,
     * template, cover and thumbnails, default-feature flag, last opened page, dates and download
     * state) is the same, 1 otherwise.
     */
    public int compareToBooks(DocumentBook other) {
        if (other == null) {
            return 1;
        }
        // Author, description, pageCount, prices, the lists and the other fields are not compared,
        // so a change only there still gives 0; the && chain stops at the first field that
        // differs.
        boolean same = same(title, other.title) && same(bId, other.bId) && isFavourite == other.isFavourite
                && same(templateId, other.templateId) && same(coverPage, other.coverPage)
                && same(thumbUrl, other.thumbUrl) && same(serverThumbUrl, other.serverThumbUrl)
                && isDefaultFeature == other.isDefaultFeature && same(lastOpened, other.lastOpened)
                && same(createdAt, other.createdAt) && same(modifiedAt, other.modifiedAt)
                && same(isDownloading, other.isDownloading);
        return same ? 0 : 1;
    }

    /**
     * Null-safe equality: null matches only null, otherwise a's equals decides, which for strings
     * compares content.
     */
    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
