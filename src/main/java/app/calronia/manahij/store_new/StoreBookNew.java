/*
 * Holds one store catalogue as a single serializable object: eight list fields, each starting
 * empty, carry stores, sub-stores, store details, classifications, categories, countries,
 * languages and content entries, and the inner classes model the rows those lists hold. Every
 * accessor on the outer class hands out or replaces the live list reference, so callers that add
 * to a returned list change the book itself. The nested types are inner, not static, classes, so
 * each instance is created through an existing book, as in book.new StoreNew(), and keeps a hidden
 * reference to that book. No method here computes anything; records refer to one another only
 * through id strings such as storeId and storeDetailId, and nothing here checks that those ids
 * match.
 */
package app.calronia.manahij.store_new;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implementing Serializable lets the book and its lists be written as one object graph; writing
 * throws NotSerializableException if any list holds an element that is not serializable.
 */
public class StoreBookNew implements Serializable {

    /**
     * Each list starts as an empty ArrayList rather than null, so callers can iterate right after
     * construction; a getter returns null only after its setter was given null.
     */
    ArrayList<StoreNew> stores = new ArrayList<>();
    /**
     * This single field is reachable under two accessor names, getAppSubStore/setAppSubStore and
     * getSubStores/setSubStores, and all four touch only this field.
     */
    ArrayList<StoreNew> appSubStore = new ArrayList<>();
    ArrayList<AppStoreDetails> storeDetails = new ArrayList<>();
    /**
     * Flat list of Classifications; each element may carry its own childs list, so this list can
     * serve as the top level of a tree.
     */
    ArrayList<Classifications> storeDetailClassifications = new ArrayList<>();
    /**
     * Category, country and language rows each carry their own storeId, so one list can hold rows
     * for many stores at once.
     */
    ArrayList<StoreCategories> storeCategories = new ArrayList<>();
    ArrayList<Countries> storeCountries = new ArrayList<>();
    ArrayList<Languages> storeLanguages = new ArrayList<>();
    /**
     * Holds ContentData elements, a different type from the inner ContentDataNew class;
     * ContentDataNew extends nothing but Object, so its instances cannot be added here.
     */
    ArrayList<ContentData> storeContent = new ArrayList<>();

    /**
     * Returns the stored list itself, not a copy: adding or removing entries through the result
     * changes this book.
     */
    public ArrayList<ContentData> getStoreContent() {
        return storeContent;
    }

    /**
     * Replaces the reference; later getters return the argument, including null if null is passed,
     * and the previous list is no longer held by this book.
     */
    public void setStoreContent(ArrayList<ContentData> storeContent) {
        this.storeContent = storeContent;
    }

    public ArrayList<StoreNew> getStores() {
        return stores;
    }

    public void setStores(ArrayList<StoreNew> stores) {
        this.stores = stores;
    }

    public ArrayList<StoreNew> getAppSubStore() {
        return appSubStore;
    }

    public void setAppSubStore(ArrayList<StoreNew> appSubStore) {
        this.appSubStore = appSubStore;
    }

    public ArrayList<Classifications> getStoreDetailClassifications() {
        return storeDetailClassifications;
    }

    public void setStoreDetailClassifications(ArrayList<Classifications> storeDetailClassifications) {
        this.storeDetailClassifications = storeDetailClassifications;
    }

    public ArrayList<StoreCategories> getStoreCategories() {
        return storeCategories;
    }

    public void setStoreCategories(ArrayList<StoreCategories> storeCategories) {
        this.storeCategories = storeCategories;
    }

    public ArrayList<Countries> getStoreCountries() {
        return storeCountries;
    }

    public void setStoreCountries(ArrayList<Countries> storeCountries) {
        this.storeCountries = storeCountries;
    }

    public ArrayList<Languages> getStoreLanguages() {
        return storeLanguages;
    }

    public void setStoreLanguages(ArrayList<Languages> storeLanguages) {
        this.storeLanguages = storeLanguages;
    }

    public ArrayList<AppStoreDetails> getStoreDetails() {
        return storeDetails;
    }

    public void setStoreDetails(ArrayList<AppStoreDetails> storeDetails) {
        this.storeDetails = storeDetails;
    }

    /**
     * Same field as getAppSubStore, so for any book getSubStores() == getAppSubStore() holds.
     */
    public ArrayList<StoreNew> getSubStores() {
        return appSubStore;
    }

    /**
     * Same field as setAppSubStore; after setSubStores(x), getAppSubStore() also returns x.
     */
    public void setSubStores(ArrayList<StoreNew> appSubStore) {
        this.appSubStore = appSubStore;
    }

    /**
     * One detail row of a store, with names in English and Arabic pairs; as an inner class it must
     * be created through a book, as in book.new AppStoreDetails(), and serializing it also writes
     * that enclosing book.
     */
    public class AppStoreDetails implements Serializable {
        /**
         * Id strings are stored exactly as given; no check is made that a store or detail group
         * with the same id exists.
         */
        String storeId;
        String storeDetailId;
        String englishName;
        String arabicName;
        String storeDetailGroupId;
        /**
         * Classification labels are held as copied text, not as references to Classifications
         * objects, so renaming a Classifications node does not change these values.
         */
        String classificationOneEnglishName;
        String classificationTwoEnglishName;
        String classificationOneArabicName;
        String classificationTwoArabicName;
        String subClassificationOneEnglishName;
        String subClassificationOneArabicName;
        String parentFolderId;
        /**
         * Primitive int, so a row whose sequence was never set reads as 0, the same as one
         * explicitly given 0.
         */
        int orderSequence;


        public String getClassificationOneArabicName() {
            return classificationOneArabicName;
        }

        public void setClassificationOneArabicName(String classificationOneArabicName) {
            this.classificationOneArabicName = classificationOneArabicName;
        }

        public String getClassificationTwoArabicName() {
            return classificationTwoArabicName;
        }

        public void setClassificationTwoArabicName(String classificationTwoArabicName) {
            this.classificationTwoArabicName = classificationTwoArabicName;
        }

        public String getSubClassificationOneArabicName() {
            return subClassificationOneArabicName;
        }

        public void setSubClassificationOneArabicName(String subClassificationOneArabicName) {
            this.subClassificationOneArabicName = subClassificationOneArabicName;
        }

        public String getParentFolderId() {
            return parentFolderId;
        }

        public void setParentFolderId(String parentFolderId) {
            this.parentFolderId = parentFolderId;
        }

        public int getOrderSequence() {
            return orderSequence;
        }

        public void setOrderSequence(int orderSequence) {
            this.orderSequence = orderSequence;
        }


        public String getClassificationTwoEnglishName() {
            return classificationTwoEnglishName;
        }

        public void setClassificationTwoEnglishName(String classificationTwoEnglishName) {
            this.classificationTwoEnglishName = classificationTwoEnglishName;
        }

        public String getSubClassificationOneEnglishName() {
            return subClassificationOneEnglishName;
        }

        public void setSubClassificationOneEnglishName(String subClassificationOneEnglishName) {
            this.subClassificationOneEnglishName = subClassificationOneEnglishName;
        }

        public String getEnglishName() {
            return englishName;
        }

        public void setEnglishName(String englishName) {
            this.englishName = englishName;
        }

        public String getArabicName() {
            return arabicName;
        }

        public void setArabicName(String arabicName) {
            this.arabicName = arabicName;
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

        public String getStoreDetailGroupId() {
            return storeDetailGroupId;
        }

        public void setStoreDetailGroupId(String storeDetailGroupId) {
            this.storeDetailGroupId = storeDetailGroupId;
        }

        public String getClassificationOneEnglishName() {
            return classificationOneEnglishName;
        }

        public void setClassificationOneEnglishName(String classificationOneEnglishName) {
            this.classificationOneEnglishName = classificationOneEnglishName;
        }
    }

    /**
     * A store or sub-store entry; primitive fields default to false, 0 or 0.0, so a freshly
     * created StoreNew reports isContentFree() false, isSubscribable() false, getPrice() 0.0 and
     * getCount() 0 until setters run.
     */
    public class StoreNew implements Serializable {
        String inAppId;
        String storeId;
        String description;
        String logo;
        String englishStoreName;
        String arabicStoreName;
        /**
         * parentStoreId and parentFolderID are independent strings; setting one leaves the other
         * unchanged.
         */
        String parentStoreId;
        String parentFolderID;
        /**
         * Kept as raw text; this class does no parsing or format checking of it.
         */
        String lastModified;
        boolean isContentFree;
        boolean isSubscribable;
        /**
         * Stored as a double; an unset price and an explicit zero both read as 0.0, so callers
         * cannot tell them apart from this field alone.
         */
        double price;
        boolean isFavourite;
        String storeDetailLink;
        boolean hidePrice;
        boolean isNoorPlusGroup;

        boolean featured;
        int orderSequence;
        /**
         * Plain int set by callers; nothing in this class increments or derives it.
         */
        int count;
        boolean isSubscribed;
        boolean addToShelf;
        /**
         * Stored as given, with no date parsing or format check.
         */
        String parentSuscribeDate;

        boolean isHidePrice;

        public String getParentSuscribeDate() {
            return parentSuscribeDate;
        }

        public void setParentSuscribeDate(String parentSuscribeDate) {
            this.parentSuscribeDate = parentSuscribeDate;
        }

        public String getStoreDetailLink() {
            return storeDetailLink;
        }

        public void setStoreDetailLink(String storeDetailLink) {
            this.storeDetailLink = storeDetailLink;
        }

        public boolean isHidePrice() {
            return hidePrice;
        }

        public void setHidePrice(boolean hidePrice) {
            this.hidePrice = hidePrice;
        }

        public boolean isNoorPlusGroup() {
            return isNoorPlusGroup;
        }

        public void setNoorPlusGroup(boolean noorPlusGroup) {
            isNoorPlusGroup = noorPlusGroup;
        }

        public boolean isFeatured() {
            return featured;
        }

        public void setFeatured(boolean featured) {
            this.featured = featured;
        }

        public int getCount() {
            return count;
        }

        public String getParentFolderID() {
            return parentFolderID;
        }

        public void setParentFolderID(String parentFolderID) {
            this.parentFolderID = parentFolderID;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getOrderSequence() {
            return orderSequence;
        }

        public void setOrderSequence(int orderSequence) {
            this.orderSequence = orderSequence;
        }

        public boolean isSubscribed() {
            return isSubscribed;
        }

        public void setSubscribed(boolean subscribed) {
            isSubscribed = subscribed;
        }

        public String getLastModified() {
            return lastModified;
        }

        public void setLastModified(String lastModified) {
            this.lastModified = lastModified;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }


        public String getInAppId() {
            return inAppId;
        }

        public void setInAppId(String inAppId) {
            this.inAppId = inAppId;
        }

        public boolean isAddToShelf() {
            return addToShelf;
        }

        public void setAddToShelf(boolean addToShelf) {
            this.addToShelf = addToShelf;
        }

        public boolean isContentFree() {
            return isContentFree;
        }

        public void setContentFree(boolean contentFree) {
            isContentFree = contentFree;
        }

        public boolean isSubscribable() {
            return isSubscribable;
        }

        public void setSubscribable(boolean subscribable) {
            isSubscribable = subscribable;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public boolean isFavourite() {
            return isFavourite;
        }

        public void setFavourite(boolean favourite) {
            isFavourite = favourite;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public String getEnglishStoreName() {
            return englishStoreName;
        }

        public void setEnglishStoreName(String englishStoreName) {
            this.englishStoreName = englishStoreName;
        }

        public String getArabicStoreName() {
            return arabicStoreName;
        }

        public void setArabicStoreName(String arabicStoreName) {
            this.arabicStoreName = arabicStoreName;
        }

        public String getParentStoreId() {
            return parentStoreId;
        }

        public void setParentStoreId(String parentStoreId) {
            this.parentStoreId = parentStoreId;
        }


    }


    /**
     * A classification node. childs holds nested Classifications, so instances can form a tree of
     * any depth. hasChildrens is a separate stored flag that is not updated when childs changes: a
     * node given two children through setChilds still reports isHasChildrens() false until
     * setHasChildrens(true) is called.
     */
    public class Classifications implements Serializable {
        String id;
        String englishName;
        String arabicName;
        String type;
        /**
         * Parent link by id string; a tree can thus be described both by this id and by the childs
         * lists, and nothing here keeps the two in agreement.
         */
        String parentClassificationId;
        String storeDetailId;
        String classificationId;
        boolean hasChildrens;
        /**
         * isChecked, filterTitle and backClick are plain stored values; no method here reads or
         * changes them besides their own accessors.
         */
        boolean isChecked;
        String filterTitle;
        boolean backClick;
        String storeDetailGroupId;
        /**
         * Starts empty, so a leaf node holds an empty list rather than null unless setChilds(null)
         * is called.
         */
        ArrayList<Classifications> childs = new ArrayList<>();

        public String getStoreDetailGroupId() {
            return storeDetailGroupId;
        }

        public void setStoreDetailGroupId(String storeDetailGroupId) {
            this.storeDetailGroupId = storeDetailGroupId;
        }

        /**
         * Returns the live child list; adding to it grows this node's subtree directly, without
         * touching hasChildrens.
         */
        public ArrayList<Classifications> getChilds() {
            return childs;
        }

        /**
         * Replaces the whole child list; the previous children are no longer reachable from this
         * node.
         */
        public void setChilds(ArrayList<Classifications> childs) {
            this.childs = childs;
        }



        public boolean isHasChildrens() {
            return hasChildrens;
        }

        public void setHasChildrens(boolean hasChildrens) {
            this.hasChildrens = hasChildrens;
        }


        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }


        public String getFilterTitle() {
            return filterTitle;
        }

        public void setFilterTitle(String filterTitle) {
            this.filterTitle = filterTitle;
        }


        public boolean isBackClick() {
            return backClick;
        }

        public void setBackClick(boolean backClick) {
            this.backClick = backClick;
        }

        public String getParentClassificationId() {
            return parentClassificationId;
        }

        public void setParentClassificationId(String parentClassificationId) {
            this.parentClassificationId = parentClassificationId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getEnglishName() {
            return englishName;
        }

        public void setEnglishName(String englishName) {
            this.englishName = englishName;
        }

        public String getArabicName() {
            return arabicName;
        }

        public void setArabicName(String arabicName) {
            this.arabicName = arabicName;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getStoreDetailId() {
            return storeDetailId;
        }

        public void setStoreDetailId(String storeDetailId) {
            this.storeDetailId = storeDetailId;
        }

        public String getClassificationId() {
            return classificationId;
        }

        public void setClassificationId(String classificationId) {
            this.classificationId = classificationId;
        }
    }

    /**
     * Groups Classifications under one id with English and Arabic names. Its classifications list
     * starts as its own empty list, separate from the book's storeDetailClassifications, so adding
     * to one does not change the other unless a caller passes the same list to both.
     */
    public class StoreDetialGroup implements Serializable {
        String id;
        String englishName;
        String arabicName;
        ArrayList<Classifications> classifications = new ArrayList<>();

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getEnglishName() {
            return englishName;
        }

        public void setEnglishName(String englishName) {
            this.englishName = englishName;
        }

        public String getArabicName() {
            return arabicName;
        }

        public void setArabicName(String arabicName) {
            this.arabicName = arabicName;
        }

        /**
         * Returns the live list, so changes made through it are seen by every holder of this
         * group.
         */
        public ArrayList<Classifications> getClassifications() {
            return classifications;
        }

        public void setClassifications(ArrayList<Classifications> classifications) {
            this.classifications = classifications;
        }

    }

    /**
     * Category name pair for one storeId; both names are stored independently, so either can be
     * null while the other is set.
     */
    public class StoreCategories implements Serializable {
        String englishName;
        String arabicName;
        String storeId;

        public String getEnglishName() {
            return englishName;
        }

        public void setEnglishName(String englishName) {
            this.englishName = englishName;
        }

        public String getArabicName() {
            return arabicName;
        }

        public void setArabicName(String arabicName) {
            this.arabicName = arabicName;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }
    }

    /**
     * Country row for one storeId; continent and both country names are free text with no lookup
     * or validation.
     */
    public class Countries implements Serializable {
        String storeId;
        String countryId;
        String continent;
        String countryEnglishName;
        String countryArabicName;

        public String getCountryId() {
            return countryId;
        }

        public void setCountryId(String countryId) {
            this.countryId = countryId;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public String getContinent() {
            return continent;
        }

        public void setContinent(String continent) {
            this.continent = continent;
        }

        public String getCountryEnglishName() {
            return countryEnglishName;
        }

        public void setCountryEnglishName(String countryEnglishName) {
            this.countryEnglishName = countryEnglishName;
        }

        public String getCountryArabicName() {
            return countryArabicName;
        }

        public void setCountryArabicName(String countryArabicName) {
            this.countryArabicName = countryArabicName;
        }
    }

    /**
     * Language row for one storeId; language and languageId are separate strings, and neither is
     * derived from the other.
     */
    public class Languages implements Serializable {
        String storeId;
        String language;
        String languageId;

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getLanguageId() {
            return languageId;
        }

        public void setLanguageId(String languageId) {
            this.languageId = languageId;
        }
    }

    /**
     * Content entry with download state; as an inner class it is created through a book and, when
     * serialized, writes that enclosing book as well.
     */
    public class ContentDataNew implements Serializable {
        int id;
        String title;
        String author;
        String ISBIN;
        String zipUrl;
        String thumbnailUrl;
        String previewUrl;
        String type;
        String description;
        double price;
        String language;
        /**
         * totalPages is text and pageCount is an int, stored independently: setTotalPages("120")
         * leaves pageCount at 0 until setPageCount is called.
         */
        String totalPages;
        String tags;
        int pageCount;
        /**
         * Private, reached only through getmPath and setmPath.
         */
        private String mPath;
        /**
         * Public, so code can write it directly as well as through setIsDownloading; it begins as
         * a non-null string.
         */
        public String isDownloading = "";
        /**
         * One private flag behind two accessor pairs: isBookDownload/setBookDownload and
         * isDownloaded/setDownloaded all use this field, so setDownloaded(true) makes
         * isBookDownload() return true.
         */
        private boolean isBookDownload;
        /**
         * classificationId and storeDetailGroupId are stored as given; no lookup against
         * Classifications or StoreDetialGroup objects happens here.
         */
        String classificationId;
        String storeDetailGroupId;

        public String getClassificationId() {
            return classificationId;
        }

        public void setClassificationId(String classificationId) {
            this.classificationId = classificationId;
        }

        public String getStoreDetailGroupId() {
            return storeDetailGroupId;
        }

        public void setStoreDetailGroupId(String storeDetailGroupId) {
            this.storeDetailGroupId = storeDetailGroupId;
        }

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


        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }


        /**
         * Reads the same field as isBookDownload, so both always return the same value.
         */
        public boolean isDownloaded() {
            return isBookDownload;
        }

        /**
         * Writes the same field as setBookDownload; calling either one overrides the other's
         * earlier value.
         */
        public void setDownloaded(boolean isBookDownload) {
            this.isBookDownload = isBookDownload;
        }


        public String getIsDownloading() {
            return isDownloading;
        }

        public void setIsDownloading(String isDownloading) {
            this.isDownloading = isDownloading;
        }


        public String getmPath() {
            return mPath;
        }

        public void setmPath(String mPath) {
            this.mPath = mPath;
        }

        public String getTotalPages() {
            return totalPages;
        }

        public void setTotalPages(String totalPages) {
            this.totalPages = totalPages;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }


        /**
         * Double price; an entry never given a price reads as 0.0.
         */
        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        /**
         * Numeric id, unlike the string ids used by the other records, so it defaults to 0 when
         * unset.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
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

        public String getISBIN() {
            return ISBIN;
        }

        public void setISBIN(String ISBIN) {
            this.ISBIN = ISBIN;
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

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

}
