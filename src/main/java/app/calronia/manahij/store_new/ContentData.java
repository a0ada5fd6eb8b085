/*
 * Holds one store content item (a book) as a serializable model. It is filled by one of four
 * protobuf messages, by a loosely typed map, or by the no-argument constructor followed by
 * setters, and updateDetails can later overwrite its catalog fields from a detail message. Each
 * source fills a different subset of fields, and the rest keep their Java defaults or field
 * initializers. Feature codes come straight from a source or, when featureCodes is null, are
 * derived once from bookFeatures by getFeatureCodes. Besides catalog data, the object carries
 * client-side state such as download flags, a local path, a zip password and selected exports.
 */
package app.calronia.manahij.store_new;

import app.calronia.manahij.Inbox.ExportBook;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store_new.tasks.BookPasswordContent;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import protocol.SearchServiceOuterClass;
import protocol.StoreContentServiceOuterClass;

/**
 * Java serialization writes every non-transient field, so any field type added here must itself be
 * Serializable or marked transient; otherwise writing an instance fails whenever that field is
 * non-null.
 */
public class ContentData implements Serializable {

    /**
     * The wrapper type lets this stay null when a source never supplies it, for example the map
     * constructor without the key; isFeaturesSubscribe() reports null as false.
     */
    Boolean isFeaturesSubscribe;
    /**
     * No constructor or updateDetails call fills this, so it is null until setZipPassword is
     * called.
     */
    String zipPassword;

    String startIndexFile;
    /**
     * Kept as the text the message delivers; nothing here parses it.
     */
    String fileSize;
    boolean isLandscape;
    /**
     * All four protobuf constructors and updateDetails set this, but the map constructor does not,
     * so map-built items stay false.
     */
    boolean isContentFree;
    /**
     * Only the curriculum constructor, and updateDetails with updateId true, fill this.
     */
    String storeId;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public boolean isContentFree() {
        return isContentFree;
    }

    public void setContentFree(boolean contentFree) {
        isContentFree = contentFree;
    }

    /**
     * Leaves every field at its initializer: featureCodes, classificationIds, bookFeatures and
     * both selection lists start empty, isDownloading and ZipName start as "", and the rest are
     * null, false or 0.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public ContentData() {
    }

    /**
     * Copies the curriculum message field by field, including the store ids that the other message
     * constructors leave null. The message's language goes to languageId and its last-modified
     * value goes to updatedAt.
     */
    public ContentData(StoreContentServiceOuterClass.CurriculumStoreContent book) {
        this.isFeaturesSubscribe = book.getIsFeaturesSubscribe();
        this.type = book.getType();
        this.zipUrl = book.getZipUrl();
        this.createdAt = book.getCreatedAt();
        this.fileSize = book.getFileSize();
        this.startIndexFile = book.getStartIndexFile();
        this.isLandscape = book.getIsLandscape();
        this.inAppId = book.getInAppId();
        this.isDefaultFeature = book.getIsDefaultFeature();
        this.modifiedSearchXmlDate = book.getModifiedSearchXmlDate();
        this.xmlSearchUrl = book.getXmlSearchUrl();

        this.price = book.getPrice();
        this.description = book.getDescription();
        this.languageId = book.getLanguage();
        this.title = book.getTitle();
        // The (int) cast narrows the message's page count, so a value outside int range would not
        // survive intact.
        this.pageCount = (int) book.getPageCount();
        this.author = book.getAuthor();
        this.thumbnailUrl = book.getThumbnailUrl();
        this.publishId = book.getPublishId();
        this.updatedAt = book.getLastModified();
        this.storeDetailId = book.getStoreDetailId();
        this.storeDetailGroupId = book.getStoreDetailGroupId();
        // featureCodes holds a copy of the message's list, so codes can be added to it.
        this.featureCodes = new ArrayList<>(book.getFeatureCodesList());
        this.isContentFree = book.getIsContentFree();
        this.storeId = book.getStoreId();
    }

    /**
     * A listing message fills only display fields, so zipUrl, startIndexFile and the store ids
     * stay null. featureCodes keeps its empty initializer, which means getFeatureCodes will not
     * derive codes from bookFeatures for such an item.
     */
    public ContentData(StoreContentServiceOuterClass.StoreContent book) {
        this.publishId = book.getPublishId();
        this.author = book.getAuthor();
        this.title = book.getTitle();
        this.description = book.getDescription();
        this.thumbnailUrl = book.getThumbnailUrl();
        this.languageId = book.getLanguage();
        this.pageCount = (int) book.getPageCount();
        this.updatedAt = book.getLastModified();
        this.price = book.getPrice();
        this.type = book.getType();
        this.isContentFree = book.getIsContentFree();
    }

    /**
     * A search hit fills display fields only, and its title and description may carry highlight
     * markup that is rewritten below.
     */
    public ContentData(SearchServiceOuterClass.StoreContentSearch storeContentSearch) {
        this.publishId = storeContentSearch.getPublishId();
        this.languageId = storeContentSearch.getLanguage();
        this.type = storeContentSearch.getType();
        this.updatedAt = storeContentSearch.getUpdatedAt();

        this.price = storeContentSearch.getPrice();

        // Search highlight tags are shown as bold black text
        this.description = storeContentSearch.getDescription();
        // The closing tag is replaced only when an opening tag is present. For example,
        // "<em>math</em> book" becomes "<font style=\"color:black\" ><b>math</b></font> book".
        if (description.contains("<em>")) {
            description = description.replace("<em>", "<font style=\"color:black\" ><b>");
            description = description.replace("</em>", "</b></font>");
        }

        this.title = storeContentSearch.getTitle();
        this.thumbnailUrl = storeContentSearch.getThumbnailUrl();
        // The title gets the same rewrite as the description. The thumbnail is copied just before
        // this, so the check does not depend on it.
        if (title.contains("<em>")) {
            title = title.replace("<em>", "<font style=\"color:black\" ><b>");
            title = title.replace("</em>", "</b></font>");
        }

        this.author = storeContentSearch.getAuthor();


        // The page count arrives as text here, and an empty value leaves pageCount at 0. "12"
        // parses to 12, while text that is not an integer makes Integer.parseInt throw
        // NumberFormatException and construction fails.
        if (storeContentSearch != null && storeContentSearch.getPageCount() != null && !storeContentSearch.getPageCount().isEmpty()) {
            this.pageCount = Integer.parseInt(storeContentSearch.getPageCount());
        }

    }

    /**
     * A purchased item fills the download fields (zipUrl, startIndexFile, fileSize, inAppId) and
     * feature codes. It does not fill storeId, the store detail ids, xmlSearchUrl or isLandscape.
     */
    public ContentData(StoreContentServiceOuterClass.MyPurchasedContent purchasedContent) {
        this.title = purchasedContent.getTitle();
        this.description = purchasedContent.getDescription();
        this.author = purchasedContent.getAuthor();

        this.languageId = purchasedContent.getLanguage();
        this.type = purchasedContent.getType();
        this.zipUrl = purchasedContent.getZipUrl();
        this.startIndexFile = purchasedContent.getStartIndexFile();
        this.thumbnailUrl = purchasedContent.getThumbnailUrl();
        this.inAppId = purchasedContent.getInAppId();
        this.fileSize = purchasedContent.getFileSize();
        this.modifiedSearchXmlDate = purchasedContent.getModifiedSearchXmlDate();
        this.createdAt = purchasedContent.getCreatedAt();
        this.isDefaultFeature = purchasedContent.getIsDefaultFeature();
        this.isFeaturesSubscribe = purchasedContent.getIsFeaturesSubscribe();
        this.price = purchasedContent.getPrice();
        this.pageCount = (int) purchasedContent.getPageCount();
        this.featureCodes = new ArrayList<>(purchasedContent.getFeatureCodesList());
        this.publishId = purchasedContent.getPublishId();
        this.updatedAt = purchasedContent.getLastModified();
        this.isContentFree = purchasedContent.getIsContentFree();
    }

    /**
     * Callers always get a non-null value. An unset wrapper, as after the map constructor without
     * "isFeaturesSubscribe", reads as false.
     */
    public Boolean isFeaturesSubscribe() {
        if (isFeaturesSubscribe != null) {
            return isFeaturesSubscribe;
        }

        return false;
    }

    public void setFeaturesSubscribe(Boolean b) {
        isFeaturesSubscribe = b;
    }

    /**
     * Each key is copied only when it is present with a non-null value, so missing keys leave the
     * defaults. A value of the wrong type makes the cast throw ClassCastException. Note the key
     * mapping: "id" fills publishId rather than id, "language" fills languageId, and
     * "bookFeatures" is read as a list of code strings into featureCodes.
     */
    public ContentData(HashMap<String, Object> map) {
        if (map != null) {
            if (map.containsKey("id") && map.get("id") != null) {
                setPublishId((String) map.get("id"));
            }
            if (map.containsKey("title") && map.get("title") != null) {
                setTitle((String) map.get("title"));
            }
            if (map.containsKey("inAppId") && map.get("inAppId") != null) {
                setInAppId((String) map.get("inAppId"));
            }
            if (map.containsKey("isFeaturesSubscribe") && map.get("isFeaturesSubscribe") != null) {
                setFeaturesSubscribe((Boolean) map.get("isFeaturesSubscribe"));
            }
            if (map.containsKey("description") && map.get("description") != null) {
                setDescription((String) map.get("description"));
            }
            if (map.containsKey("author") && map.get("author") != null) {
                setAuthor((String) map.get("author"));
            }
            if (map.containsKey("thumbnailUrl") && map.get("thumbnailUrl") != null) {
                setThumbnailUrl((String) map.get("thumbnailUrl"));
            }
            if (map.containsKey("type") && map.get("type") != null) {
                setType((String) map.get("type"));
            }
            if (map.containsKey("zipUrl") && map.get("zipUrl") != null) {
                setZipUrl((String) map.get("zipUrl"));
            }
            if (map.containsKey("price") && map.get("price") != null) {

                // Only Integer and Double are accepted. For example, 5 becomes 5.0, while a Long
                // or any other number type is skipped and price stays 0.
                if (map.get("price") instanceof Integer) {
                    setPrice((int) map.get("price"));
                } else if (map.get("price") instanceof Double) {
                    setPrice((Double) map.get("price"));
                }

            }
            if (map.containsKey("language") && map.get("language") != null) {
                setLanguage((String) map.get("language"));
            }
            if (map.containsKey("modifiedSearchXmlDate") && map.get("modifiedSearchXmlDate") != null) {
                setModifiedSearchXmlDate((String) map.get("modifiedSearchXmlDate"));
            }
            if (map.containsKey("xmlSearchUrl") && map.get("xmlSearchUrl") != null) {
                setXmlSearchUrl((String) map.get("xmlSearchUrl"));
            }
            // The generic type is not checked at runtime. A value that is not an ArrayList throws
            // here, and non-string elements only fail later, when a code is read as a String.
            if (map.containsKey("bookFeatures") && map.get("bookFeatures") != null) {
                setFeatureCodes((ArrayList<String>) map.get("bookFeatures"));
            }
            if (map.containsKey("isDefaultFeature") && map.get("isDefaultFeature") != null) {
                setDefaultFeature((Boolean) map.get("isDefaultFeature"));
            }
            if (map.containsKey("createdAt") && map.get("createdAt") != null) {
                setCreatedAt((String) map.get("createdAt"));
            }
            if (map.containsKey("updatedAt") && map.get("updatedAt") != null) {
                setUpdatedAt((String) map.get("updatedAt"));
            }
            if (map.containsKey("pageCount") && map.get("pageCount") != null) {

                // A Double is truncated toward zero by intValue, so 12.7 becomes 12. Other number
                // types are skipped and pageCount stays 0.
                if (map.get("pageCount") instanceof Integer) {
                    setPageCount((int) map.get("pageCount"));
                } else if (map.get("pageCount") instanceof Double) {
                    setPageCount(((Double) map.get("pageCount")).intValue());
                }

            }

            // setLandscape takes a primitive, so the Boolean is unboxed; the null check above
            // keeps that from throwing.
            if (map.containsKey("isLandscape") && map.get("isLandscape") != null) {
                setLandscape((Boolean) map.get("isLandscape"));
            }

            if (map.containsKey("previewUrl") && map.get("previewUrl") != null) {
                setPreviewUrl((String) map.get("previewUrl"));
            }

            if (map.containsKey("startIndexFile") && map.get("startIndexFile") != null) {
                setStartIndexFile((String) map.get("startIndexFile"));
            }
        }

    }

    public String getZipPassword() {
        return zipPassword;
    }

    public void setZipPassword(String zipPassword) {
        this.zipPassword = zipPassword;
    }

    public String getStartIndexFile() {
        return startIndexFile;
    }

    public void setStartIndexFile(String startIndexFile) {
        this.startIndexFile = startIndexFile;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    /**
     * With READ_ONLY, Jackson writes this property out but ignores it when reading JSON, so it is
     * set only through setDocumentBook.
     */
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    private DocumentBook documentBook;


    String ISBIN;
    String previewUrl;
    /**
     * Backs two accessor pairs, isBookDownload/setBookDownload and isDownloaded/setDownloaded, so
     * writing through either pair changes what both report.
     */
    private boolean isBookDownload;

    /**
     * Read-only for Jackson like documentBook, and starts empty rather than null, so callers can
     * iterate it without a null check.
     */
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    private ArrayList<InboxDetailResponse.ExportsByPublishId> selectedDocNew = new ArrayList<>();

    /**
     * Starts as an empty list and is replaced wholesale by setSelectedDoc, not copied.
     */
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    private ArrayList<ExportBook> selectedDoc = new ArrayList<>();

    @JsonIgnore
    public void setDocumentBook(DocumentBook document) {
        this.documentBook = document;
    }

    public String getFontVersion() {
        return fontVersion;
    }

    public void setFontVersion(String fontVersion) {
        this.fontVersion = fontVersion;
    }

    String fontVersion;

    public ArrayList<ExportBook> getSelectedDoc() {
        return selectedDoc;
    }

    public void setSelectedDoc(ArrayList<ExportBook> selectedDoc) {
        this.selectedDoc = selectedDoc;
    }

    public ArrayList<InboxDetailResponse.ExportsByPublishId> getSelectedDocNew() {
        return selectedDocNew;
    }

    public int getDownloadPosition() {
        return downloadPosition;
    }

    public void setDownloadPosition(int downloadPosition) {
        this.downloadPosition = downloadPosition;
    }

    int downloadPosition;
    InboxImportsResponse.ExportsMin selectedBook;
    /**
     * Filled only through setBookPasswordContent; no constructor sets it.
     */
    BookPasswordContent bookPasswordContent;


    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    String createdAt;
    String updatedAt;


    /**
     * Source for derived feature codes when featureCodes is null. It starts empty, so derivation
     * yields nothing until features are set.
     */
    private ArrayList<BookFeature> bookFeatures = new ArrayList<>();

    public ArrayList<BookFeature> getBookFeatures() {
        return bookFeatures;
    }

    public void setBookFeatures(ArrayList<BookFeature> bookFeatures) {
        this.bookFeatures = bookFeatures;
    }

    public void setSelectedDocNew(ArrayList<InboxDetailResponse.ExportsByPublishId> selectedDoc) {
        this.selectedDocNew = selectedDoc;
    }

    public BookPasswordContent getBookPasswordContent() {
        return bookPasswordContent;
    }

    public void setBookPasswordContent(BookPasswordContent bookPasswordContent) {
        this.bookPasswordContent = bookPasswordContent;
    }


    public boolean isDefaultFeature() {
        return isDefaultFeature;
    }

    public void setDefaultFeature(boolean defaultFeature) {
        isDefaultFeature = defaultFeature;
    }

    boolean isDefaultFeature;

    /**
     * Derivation happens at most once: after it, featureCodes is non-null, so later changes to
     * bookFeatures are not reflected. For example, after setFeatureCodes(null) with features coded
     * "x" and "y", the result is ["x","y"], and it stays cached.
     */
    public List<String> getFeatureCodes() {

        // Derive the codes from the book features when none were set
        if (featureCodes == null) {
            // When bookFeatures is null or empty, featureCodes stays null and the method returns
            // null.
            if (bookFeatures != null && bookFeatures.size() > 0) {
                ArrayList<String> strings = new ArrayList<>();

                for (BookFeature feature : bookFeatures) {
                    strings.add(feature.getCode());
                }

                featureCodes = new ArrayList<>();
                featureCodes.addAll(strings);
            }
        }

        return featureCodes;
    }

    /**
     * The list is stored as given, not copied. Passing null re-enables derivation from
     * bookFeatures on the next getFeatureCodes call.
     */
    public void setFeatureCodes(ArrayList<String> featureCodes) {
        this.featureCodes = featureCodes;
    }

    /**
     * Because this starts as an empty list rather than null, derivation from bookFeatures only
     * happens after it is explicitly set to null.
     */
    List<String> featureCodes = new ArrayList<>();

    public ArrayList getClassificationIds() {
        return classificationIds;
    }

    public void setClassificationIds(ArrayList classificationIds) {
        this.classificationIds = classificationIds;
    }

    /**
     * A raw list, so element types are not checked when ids are added or read.
     */
    ArrayList classificationIds = new ArrayList();

    public String getStoreDetailId() {
        return storeDetailId;
    }

    public void setStoreDetailId(String storeDetailId) {
        this.storeDetailId = storeDetailId;
    }

    String storeDetailId;

    public String getModifiedSearchXmlDate() {
        return modifiedSearchXmlDate;
    }

    public void setModifiedSearchXmlDate(String modifiedSearchXmlDate) {
        this.modifiedSearchXmlDate = modifiedSearchXmlDate;
    }

    public String getXmlSearchUrl() {
        return xmlSearchUrl;
    }

    public void setXmlSearchUrl(String xmlSearchUrl) {
        this.xmlSearchUrl = xmlSearchUrl;
    }

    String modifiedSearchXmlDate;
    String xmlSearchUrl;


    public String getPublishId() {
        return publishId;
    }

    public void setPublishId(String id) {
        this.publishId = id;

    }

    public String getClassificationId() {
        return classificationId;
    }

    public void setClassificationId(String id) {
        this.classificationId = id;

    }

    String publishId;
    String classificationId;


    public String getStoreDetailGroupId() {
        return storeDetailGroupId;
    }

    public void setStoreDetailGroupId(String storeDetailGroupId) {
        this.storeDetailGroupId = storeDetailGroupId;
    }

    String storeDetailGroupId;

    public boolean isBookDownload() {
        return isBookDownload;
    }

    public void setBookDownload(boolean bookDownload) {
        isBookDownload = bookDownload;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Independent of pageCount: no constructor fills it, and nothing keeps the two in step.
     */
    String totalPages;
    int pageCount;

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    String tags;

    /**
     * Reads the same flag as isBookDownload.
     */
    public boolean isDownloaded() {
        return isBookDownload;
    }

    public void setDownloaded(boolean downloaded) {
        isBookDownload = downloaded;
    }

    public String getIsDownloading() {
        return isDownloading;
    }

    public void setIsDownloading(String downloading) {
        isDownloading = downloading;
    }

    public String getZipName() {
        return ZipName;
    }

    public void setZipName(String zipName) {
        ZipName = zipName;
    }

    public String getmPath() {
        return mPath;
    }

    public void setmPath(String mPath) {
        this.mPath = mPath;
    }

    /**
     * A String flag that starts as "" rather than null; being public, it can also be written
     * directly, bypassing setIsDownloading.
     */
    public String isDownloading = "";

    /**
     * Starts as "", so getZipName returns an empty string, not null, until a name is set.
     */
    public String ZipName = "";
    private String mPath;

    public String getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(String totalPages) {
        this.totalPages = totalPages;
    }

    /**
     * Exposes languageId under the name language, matching the map constructor's "language" key.
     */
    public String getLanguage() {
        return languageId;
    }

    public void setLanguage(String language) {
        this.languageId = language;
    }


    String description;
    /**
     * Kept as a double, so integer prices from the map become whole-number doubles.
     */
    double price;
    /**
     * Separate from publishId. The map key "id" goes to publishId, so this stays null unless setId
     * is called.
     */
    String id;
    String languageId;
    String title;
    String author;

    String zipUrl;
    String thumbnailUrl;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }


    String type;
    private String documentId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getInAppId() {
        return inAppId;
    }

    public void setInAppId(String inAppId) {
        this.inAppId = inAppId;
    }

    private String inAppId;
    /**
     * No constructor or updateDetails call sets this; it is false until sethasEnrichment is
     * called.
     */
    private boolean hasEnrichment = false;

    public boolean hasEnrichment() {
        return hasEnrichment;
    }

    public void sethasEnrichment(boolean hasEnrichment) {
        this.hasEnrichment = hasEnrichment;
    }

    public InboxImportsResponse.ExportsMin getSelectedBook() {
        return selectedBook;
    }

    public void setSelectedBook(InboxImportsResponse.ExportsMin selectedBook) {
        this.selectedBook = selectedBook;
    }

    public DocumentBook getDocumentBook() {
        return documentBook;
    }

    /**
     * Overwrites the catalog fields in place from a detail message and returns this for chaining.
     * Client state (download flags, zipPassword, mPath, selections, bookPasswordContent) is left
     * untouched. featureCodes is replaced by a copy of the message's list, discarding any codes
     * added or derived earlier.
     */
    public ContentData updateDetails(StoreContentServiceOuterClass.StoreContentDetailInfo book, boolean updateId) {

        this.isFeaturesSubscribe = book.getIsFeaturesSubscribe();
        this.type = book.getType();
        this.zipUrl = book.getZipUrl();
        this.createdAt = book.getCreatedAt();
        this.fileSize = book.getFileSize();
        this.startIndexFile = book.getStartIndexFile();
        this.isLandscape = book.getIsLandscape();
        this.inAppId = book.getInAppId();
        this.isDefaultFeature = book.getIsDefaultFeature();
        this.modifiedSearchXmlDate = book.getModifiedSearchXmlDate();
        this.xmlSearchUrl = book.getXmlSearchUrl();
        this.price = book.getPrice();
        this.featureCodes = new ArrayList<>(book.getFeatureCodesList());
        this.description = book.getDescription();
        this.languageId = book.getLanguage();
        this.title = book.getTitle();
        this.pageCount = (int) book.getPageCount();
        this.author = book.getAuthor();
        this.thumbnailUrl = book.getThumbnailUrl();
        this.publishId = book.getPublishId();
        this.isContentFree = book.getIsContentFree();

        this.updatedAt = book.getLastModified();
        // With updateId false, the existing storeId, storeDetailGroupId and storeDetailId are
        // kept. For example, an item built from a curriculum message keeps the store ids it got
        // there.
        if (updateId) {
            this.storeId = book.getStoreId();
            this.storeDetailGroupId = book.getStoreDetailGroupId();
            this.storeDetailId = book.getStoreDetailId();
        }
        return this;
    }
}
