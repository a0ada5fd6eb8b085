/*
 * Serializable record describing a store: ids, parent and child store ids, English and Arabic
 * names and descriptions, access, type, price, owner, thumbnail and location. Every value is a
 * String or a list of Strings, set and read through plain accessors. Nothing is parsed or
 * validated, and there is no fallback between the language variants. Lists are kept and returned
 * as the same reference, so a caller that changes them changes this object.
 */
package app.calronia.manahij.store.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Any change to its
 * members breaks reading back instances serialized before the change.
 */
public class StoreBook implements Serializable {

    /**
     * One of three separate ids along with storeBookId and storeParentId; nothing here ties them
     * together.
     */
    private String storeId;

    public String get_rev() {
        return _rev;
    }

    public void set_rev(String _rev) {
        this._rev = _rev;
    }

    private String _rev;

    private String storeBookId;

    public String getStoreBookId() {
        return storeBookId;
    }

    public void setStoreBookId(String storeBookId) {
        this.storeBookId = storeBookId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    private String price;

    private String owner;

    /**
     * English and Arabic names sit side by side, and no method picks one, so callers must choose
     * which to show and handle a null in either.
     */
    private String englishStoreName;

    /**
     * Access is plain text and nothing here interprets it, so any access decision is made by
     * callers.
     */
    private String storeAccess;

    private String thumbnailUrl;

    private String type;

    private String arabicStoreName;

    private String englishDescription_Store;

    private String univercity;
    private String period;
    private String country;
    private String arabicDescription;
    private String storeParentId;
    private String storeType;

    /**
     * Kept as text, so sorting or comparing by date needs the caller to parse it.
     */
    private String createdAt;


    public String getStoreId() {
        return storeId;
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

    public String getEnglishStoreName() {
        return englishStoreName;
    }

    public void setEnglishStoreName(String englishStoreName) {
        this.englishStoreName = englishStoreName;
    }

    public String getStoreAccess() {
        return storeAccess;
    }

    public void setStoreAccess(String storeAccess) {
        this.storeAccess = storeAccess;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * Returns the live list, which is null until setChildrenStores runs.
     */
    public ArrayList<String> getChildrenStores() {
        return childrenStores;
    }

    public void setChildrenStores(ArrayList<String> childrenStores) {
        this.childrenStores = childrenStores;
    }

    private ArrayList<String> childrenStores;

    public String getArabicDescription() {
        return arabicDescription;
    }

    public void setArabicDescription(String arabicDescription) {
        this.arabicDescription = arabicDescription;
    }

    public String getArabicStoreName() {
        return arabicStoreName;
    }

    public void setArabicStoreName(String arabicStoreName) {
        this.arabicStoreName = arabicStoreName;
    }


    public String getEnglishDescription_Store() {
        return englishDescription_Store;
    }

    /**
     * Writes englishDescription_Store despite the shorter name, and getEnglishDescription_Store
     * reads what it writes.
     */
    public void setEnglishDescription(String englishDescription_Store) {
        this.englishDescription_Store = englishDescription_Store;
    }

    public String getStoreParentId() {
        return storeParentId;
    }

    /**
     * Nothing checks that this parent id matches any list of children elsewhere.
     */
    public void setStoreParentId(String storeParentId) {
        this.storeParentId = storeParentId;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }



    /**
     * Package-private, unlike the other fields, so classes in this package can read or replace it
     * without the accessors.
     */
    ArrayList<String> storeDetails;

    /**
     * Returns the live list, which is null until a setter or direct assignment provides one.
     */
    public ArrayList<String> getStoreDetails() {
        return storeDetails;
    }

    public void setStoreDetails(ArrayList<String> storeDetails) {
        this.storeDetails = storeDetails;
    }


    public String getStoreType() {
        return storeType;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUnivercity() {
        return univercity;
    }

    public void setUnivercity(String univercity) {
        this.univercity = univercity;
    }



}
