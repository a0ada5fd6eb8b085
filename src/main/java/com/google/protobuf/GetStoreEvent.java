/*
 * Carries one stores result: lists of StoreGrpc grouped by StoreType, whether it was a load-more
 * page, the total count, and an exception with its flag, which are set through setters after
 * construction.
 */
package com.google.protobuf;

import app.calronia.manahij.store.models.StoreType;

import java.util.ArrayList;
import java.util.HashMap;

public class GetStoreEvent {


    private Exception exceptionMessage;

    public Exception getExceptionMessage() {
        return exceptionMessage;
    }

    public void setExceptionMessage(Exception exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }

    public boolean isException() {
        return IsException;
    }

    public void setException(boolean exception) {
        IsException = exception;
    }

    /**
     * False until setException is called.
     */
    private boolean IsException=false;
    /**
     * The empty default map is replaced by the constructor argument, so getStoreList returns the
     * very map the caller passed.
     */
    private HashMap<StoreType, ArrayList<StoreGrpc>> storeTypeArrayListHashMap=new HashMap<>();
    boolean isLoadMore;


    long totalCount;

    public GetStoreEvent(HashMap<StoreType, ArrayList<StoreGrpc>> storeTypeArrayListHashMap,boolean isLoadMore,long totalCount) {
        this.storeTypeArrayListHashMap = storeTypeArrayListHashMap;
        this.isLoadMore=isLoadMore;
        this.totalCount=totalCount;
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public HashMap<StoreType, ArrayList<StoreGrpc>> getStoreList() {
        return storeTypeArrayListHashMap;
    }
}
