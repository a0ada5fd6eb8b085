/*
 * Carries a list of ContentData with an optional total count, StoreDetailGroup and refresh flag.
 * It also has a change flag that is set only through its setter. Each constructor fills a
 * different subset of these, and the rest keep their defaults.
 */
package com.google.protobuf;

import app.calronia.grpc.StoreDetailGroup;
import app.calronia.manahij.store_new.ContentData;

import java.util.ArrayList;

public class StoreContentResponseEvent {
    private ArrayList <ContentData> contentDataList = new ArrayList<>();
    private long totalCount;
    boolean dataRefresh;
    /**
     * Defaults to false; none of the constructors sets it, only setIsChange does.
     */
    private boolean isChange;

    private StoreDetailGroup storeDetailGroup;

    /**
     * Produces an empty result: a new list, a count of 0, no detail group and no refresh.
     */
    public StoreContentResponseEvent(){
        contentDataList = new ArrayList<>();
        totalCount = 0;
    }

    /**
     * Leaves the count at 0 and the detail group null; the list is the caller's, possibly null.
     */
    public StoreContentResponseEvent(ArrayList <ContentData> contentDataList) {
        this.contentDataList = contentDataList;
    }

    /**
     * The full form, used when a count, a detail group and the refresh flag are all known.
     */
    public StoreContentResponseEvent(ArrayList<ContentData> contentDataList, long totalCount, StoreDetailGroup storeDetailGroup, boolean dataRefresh) {
        this.contentDataList = contentDataList;
        this.totalCount = totalCount;
        this.storeDetailGroup = storeDetailGroup;
        this.dataRefresh = dataRefresh;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public boolean isDataRefresh() {
        return dataRefresh;
    }

    public StoreDetailGroup getStoreDetailGroup() {
        return storeDetailGroup;
    }

    public ArrayList<ContentData>getcontentDataList(){
        return contentDataList;
    }

    public void setIsChange(boolean isChange) {
        this.isChange = isChange;
    }

    public boolean getIsChange() {
        return isChange;
    }
}
