/*
 * Copies four different gRPC store messages into one flat, mutable bean, so the rest of the store
 * code reads a single type whichever message a store came from. Each message constructor copies
 * only the fields its message carries. Fields a message lacks keep Java defaults: null strings,
 * zero numbers and false flags. So a null or false getter may mean the source message had no such
 * field, not that the server sent an empty one. After construction, callers can change only the
 * id, name, sub-store count, subscribed and favourite flags and store type through setters; the
 * public hasStoreDetails field can also be written directly.
 */
package com.google.protobuf;

import app.calronia.grpc.CurriculumStores;
import app.calronia.grpc.Store;
import app.calronia.grpc.StoreHierarchy;
import app.calronia.manahij.store.models.StoreType;

import java.io.Serializable;

import protocol.SearchServiceOuterClass;

/**
 * The store code's own model of one store, copied from whichever gRPC message delivered it (a store
 * list entry, a hierarchy node, a curriculum store or a search hit). It is Serializable so screens
 * can pass it in bundles. The store type (which tab/list it was opened from) and the favourite
 * flag are not part of the messages: callers set them. parentSuscribeDate stays null unless a
 * subscription through a parent store is known; callers treat a non-null value as subscribed.
 */
public class StoreGrpc implements Serializable {

    private String storeId;
    private String inAppId;
    private String storeName;
    /**
     * Filled only by the curriculum and search constructors; stores built from a store list entry
     * or a hierarchy node keep null here.
     */
    private String arabicstorename;
    private double price;
    private boolean is_subscribable;
    private String parentStoreId;
    private String logo;
    private String description;
    private String lastModified;
    private boolean is_noor_plus_group;
    private boolean hide_price;
    private String store_detail_link;
    private boolean add_to_shelf;
    private boolean is_content_free;
    private int sub_store_count;
    /**
     * Public as well as having a getter, so callers may write it directly; all four message
     * constructors copy it.
     */
    public boolean hasStoreDetails;
    /**
     * Copied only from Store and CurriculumStores; hierarchy nodes and search hits leave it false.
     */
    private boolean featured;
    /**
     * Stays 0 for hierarchy nodes, which carry no such value.
     */
    private long subscriptionDays;
    /**
     * Taken from the message's user-subscribed flag for Store and CurriculumStores only; search
     * hits and hierarchy nodes start false until setSubscribed is called.
     */
    private boolean isSubscribed;
    /**
     * No message carries this; it is false until setFavourite is called.
     */
    private boolean isFavourite;
    private String parentSuscribeDate;
    private StoreType storeType;

    /**
     * Leaves every field at its Java default, with no message behind it.
     */
    public StoreGrpc() {
    }

    /**
     * Copies everything except the Arabic store name, which a Store message is not read for.
     */
    public StoreGrpc(Store store) {
        this.storeId = store.getStoreId();
        this.inAppId = store.getInAppId();
        this.storeName = store.getStoreName();
        this.price = store.getPrice();
        this.is_subscribable = store.getIsSubscribable();
        this.parentStoreId = store.getParentStoreId();
        this.logo = store.getLogo();
        this.description = store.getDescription();
        this.lastModified = store.getLastModified();
        this.is_noor_plus_group = store.getIsNoorPlusGroup();
        this.hide_price = store.getHidePrice();
        this.store_detail_link = store.getStoreDetailLink();
        this.add_to_shelf = store.getAddToShelf();
        this.is_content_free = store.getIsContentFree();
        // The message's sub-store count is narrowed to int by this cast.
        this.sub_store_count = (int) store.getSubStoreCount();
        this.hasStoreDetails = store.getHasStoreDetail();
        this.featured = store.getFeatured();
        this.subscriptionDays = store.getSubscriptionDays();
        this.isSubscribed = store.getIsUserSubscribed();
    }

    /**
     * The only constructor that fills both the Arabic name and every field the Store constructor
     * fills.
     */
    public StoreGrpc(CurriculumStores store) {
        this.storeId = store.getStoreId();
        this.inAppId = store.getInAppId();
        this.storeName = store.getStoreName();
        this.arabicstorename = store.getArabicStoreName();
        this.price = store.getPrice();
        this.is_subscribable = store.getIsSubscribable();
        this.parentStoreId = store.getParentStoreId();
        this.logo = store.getLogo();
        this.description = store.getDescription();
        this.lastModified = store.getLastModified();
        this.is_noor_plus_group = store.getIsNoorPlusGroup();
        this.hide_price = store.getHidePrice();
        this.store_detail_link = store.getStoreDetailLink();
        this.add_to_shelf = store.getAddToShelf();
        this.is_content_free = store.getIsContentFree();
        this.sub_store_count = (int) store.getSubStoreCount();
        this.hasStoreDetails = store.getHasStoreDetail();
        this.featured = store.getFeatured();
        this.subscriptionDays = store.getSubscriptionDays();
        this.isSubscribed = store.getIsUserSubscribed();
    }

    /**
     * A hierarchy node has no detail link, subscription days or user subscription; those keep
     * their defaults. Its thumbnail stands in for the logo when no logo is given.
     */
    public StoreGrpc(StoreHierarchy store) {
        // Besides the fields named above, the Arabic name, add-to-shelf and featured flags are not
        // copied either and stay null or false.
        this.storeId = store.getStoreId();
        this.inAppId = store.getInAppId();
        this.storeName = store.getStoreName();
        this.price = store.getPrice();
        this.is_subscribable = store.getIsSubscribable();
        this.parentStoreId = store.getParentStoreId();
        // Falls back to the thumbnail when the logo is null or empty; for example, a logo of ""
        // with thumbnail "t.png" stores "t.png", while a non-empty logo is kept even when a
        // thumbnail is present.
        this.logo = store.getLogo() != null && !store.getLogo().isEmpty() ? store.getLogo() : store.getThumbnailUrl();
        this.description = store.getDescription();
        this.lastModified = store.getLastModified();
        this.is_noor_plus_group = store.getIsNoorPlusGroup();
        this.hide_price = store.getHidePrice();
        this.is_content_free = store.getIsContentFree();
        this.sub_store_count = (int) store.getSubStoreCount();
        this.hasStoreDetails = store.getHasStoreDetail();
    }

    /**
     * A search hit supplies the Arabic name and subscription days but no featured or
     * user-subscribed flag, so both stay false.
     */
    public StoreGrpc(SearchServiceOuterClass.StoreSearchModel store) {
        this.storeId = store.getStoreId();
        this.inAppId = store.getInAppId();
        this.storeName = store.getStoreName();
        this.arabicstorename = store.getArabicStoreName();
        this.price = store.getPrice();
        this.is_subscribable = store.getIsSubscribable();
        this.parentStoreId = store.getParentStoreId();
        this.logo = store.getLogo();
        this.description = store.getDescription();
        this.lastModified = store.getLastModified();
        this.is_noor_plus_group = store.getIsNoorPlusGroup();
        this.hide_price = store.getHidePrice();
        this.store_detail_link = store.getStoreDetailLink();
        this.add_to_shelf = store.getAddToShelf();
        this.is_content_free = store.getIsContentFree();
        this.sub_store_count = (int) store.getSubStoreCount();
        this.hasStoreDetails = store.getHasStoreDetail();
        this.subscriptionDays = store.getSubscriptionDays();
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getInAppId() {
        return inAppId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getArabicstorename() {
        return arabicstorename;
    }

    public double getPrice() {
        return price;
    }

    public boolean isIs_subscribable() {
        return is_subscribable;
    }

    public String getParentStoreId() {
        return parentStoreId;
    }

    public String getLogo() {
        return logo;
    }

    public String getDescription() {
        return description;
    }

    public String getLastModified() {
        return lastModified;
    }

    public boolean isIs_noor_plus_group() {
        return is_noor_plus_group;
    }

    public boolean isHide_price() {
        return hide_price;
    }

    public String getStore_detail_link() {
        return store_detail_link;
    }

    public boolean isAdd_to_shelf() {
        return add_to_shelf;
    }

    public boolean isIs_content_free() {
        return is_content_free;
    }

    public int getSub_store_count() {
        return sub_store_count;
    }

    /**
     * Replaces the count copied from the message; nothing else is recomputed from it.
     */
    public void setSub_store_count(int sub_store_count) {
        this.sub_store_count = sub_store_count;
    }

    public boolean isHasStoreDetails() {
        return hasStoreDetails;
    }

    public boolean isFeatured() {
        return featured;
    }

    public long getSubscriptionDays() {
        return subscriptionDays;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    /**
     * Overrides the flag copied from the message.
     */
    public void setSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
    }

    public String getParentSuscribeDate() {
        return parentSuscribeDate;
    }

    public StoreType getStoreType() {
        return storeType;
    }

    public void setStoreType(StoreType storeType) {
        this.storeType = storeType;
    }
}
