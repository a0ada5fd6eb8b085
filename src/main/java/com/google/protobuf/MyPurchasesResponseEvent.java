/*
 * Carries a list of ContentData to its receivers, in one of two forms. The first constructor adds
 * a purchased-content count. The second adds a total count, a StoreDetailGroup and a refresh flag.
 * Fields the chosen constructor does not set keep their Java defaults: 0, null or false.
 */
package com.google.protobuf;

import app.calronia.grpc.StoreDetailGroup;
import app.calronia.manahij.store_new.ContentData;

import java.util.ArrayList;

public class MyPurchasesResponseEvent {

    int myPurchasedContentCount;
    /**
     * The empty-list initializer is replaced by both constructors, so the getter returns whatever
     * list the caller passed, null included.
     */
    private ArrayList<ContentData> contentDataList= new ArrayList<>();
    private long totalCount;
    private StoreDetailGroup storeDetailGroup;
    boolean dataRefresh;

    public MyPurchasesResponseEvent(ArrayList<ContentData> contentDataList, int myPurchasedContentCount) {
        this.contentDataList = contentDataList;
        this.myPurchasedContentCount = myPurchasedContentCount;
    }

    public MyPurchasesResponseEvent(ArrayList<ContentData> contentDataList, long count, StoreDetailGroup storeDetailGroup, boolean dataRefresh) {
        this.contentDataList = contentDataList;
        this.totalCount =count;
        this.storeDetailGroup = storeDetailGroup;
        this.dataRefresh = dataRefresh;
    }

    public int getMyPurchasedContentCount() {
        return myPurchasedContentCount;
    }

    public void setMyPurchasedContentCount(int myPurchasedContentCount) {
        this.myPurchasedContentCount = myPurchasedContentCount;
    }

    /**
     * 0 for events built with the purchased-count constructor.
     */
    public long getTotalCount() {
        return totalCount;
    }

    /**
     * Always false for events built with the two-argument constructor.
     */
    public boolean isDataRefresh() {
        return dataRefresh;
    }

    public StoreDetailGroup getStoreDetailGroup() {
        return storeDetailGroup;
    }

    public ArrayList<ContentData>getcontentDataList(){
        return contentDataList;
    }
}
