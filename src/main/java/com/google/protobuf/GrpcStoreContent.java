/*
 * Fetches one page of a detail group's contents on a background thread. The constructor builds its
 * own filter list and takes the shared channel. doInBackground sets the language, limit and skip
 * on a StoreRunnable, then passes dataRefresh to getStoreContent as isReset. onPostExecute turns a
 * null result into an empty event for the same group and refresh flag. It then sets isChange on
 * the event, posts it, and passes any stored exception to the alert. Unless the task is cancelled,
 * exactly one event is posted.
 */
package com.google.protobuf;

import android.content.Context;
import android.os.AsyncTask;

import app.calronia.grpc.StoreDetailGroup;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.Utils;
import app.calronia.manahij.store_new.ContentData;

import io.grpc.ManagedChannel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import protocol.StoreContentServiceGrpc;
import protocol.StoreContentServiceOuterClass;

/**
 * Loads one page of a store detail group's contents
 * (protocol.StoreContentService/GetStoreContentByStoreDetailId) with the given filters plus the
 * sort order, and posts a StoreContentResponseEvent. dataRefresh marks a first page (the list is
 * replaced) as opposed to a further page (appended); isChange asks the screen to rebuild its view.
 */
public class GrpcStoreContent extends AsyncTask<Void, Void, StoreContentResponseEvent> {

    private final Context mContext;
    private final StoreGrpc store;
    private final StoreDetailGroup storeDetailGroup;
    private final int limit;
    private final int skip;
    /**
     * Filled only in the constructor. Later changes to the caller's list do not affect the
     * request, since the entries are copied into this separate list.
     */
    private final ArrayList<StoreContentServiceOuterClass.Filters> filters = new ArrayList<>();
    private final boolean dataRefresh;
    private final boolean isChange;
    private final LorrobexApplication lorrobexApplication;
    private final ManagedChannel channel;
    private boolean IsException = false;
    private Exception exceptionMessage;

    public GrpcStoreContent(Context mContext, StoreGrpc store, StoreDetailGroup storeDetailGroup, int limit, int skip,
                            StoreContentServiceOuterClass.Filters sortFilter, StoreContentServiceOuterClass.Filters sortColumn,
                            ArrayList<StoreContentServiceOuterClass.Filters> filters, boolean dataRefresh, boolean isChange) {
        this.mContext = mContext;
        this.store = store;
        this.storeDetailGroup = storeDetailGroup;
        this.limit = limit;
        this.skip = skip;
        // Order is the caller's filters, then sortFilter, then sortColumn, skipping any that are
        // null. For example, two filters plus a sortFilter and a null sortColumn give three
        // entries.
        if (filters != null) {
            this.filters.addAll(filters);
        }
        if (sortFilter != null) {
            this.filters.add(sortFilter);
        }
        if (sortColumn != null) {
            this.filters.add(sortColumn);
        }
        this.dataRefresh = dataRefresh;
        this.isChange = isChange;
        lorrobexApplication = (LorrobexApplication) mContext.getApplicationContext();
        channel = lorrobexApplication.getGrpcConnector().getGrpcChannel();
    }

    @Override
    protected StoreContentResponseEvent doInBackground(Void... voids) {
        if (channel == null || !Utils.isNetworkAvailable(mContext, false)) {
            return null;
        }
        String language = (lorrobexApplication.getLanguage() != null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar")) ? "ARABIC" : "ENGLISH";
        try {
            StoreRunnable storeRunnable = new StoreRunnable(mContext);
            // The setters chain because each returns the runnable. limit and skip reach the
            // request only through these setters, not through getStoreContent's parameters.
            storeRunnable.setLanguage(language).setLimit(limit).setSkip(skip);
            return storeRunnable.getStoreContent(StoreContentServiceGrpc.newBlockingStub(channel), StoreContentServiceGrpc.newStub(channel),
                    store, storeDetailGroup, filters, dataRefresh);
        } catch (Exception e) {
            e.printStackTrace();
            IsException = true;
            exceptionMessage = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(StoreContentResponseEvent event) {
        super.onPostExecute(event);
        if (isCancelled()) {
            return;
        }
        // The empty event keeps storeDetailGroup and dataRefresh, so subscribers still know which
        // group failed and whether it was a first page. The total is 0L.
        if (event == null) {
            event = new StoreContentResponseEvent(new ArrayList<ContentData>(), 0L, storeDetailGroup, dataRefresh);
        }
        // getStoreContent never receives isChange, so it is set here on the real event and the
        // empty one alike.
        event.setIsChange(isChange);
        EventBus.getDefault().post(event);
        // The flag is true only when getStoreContent threw. No network or no channel leaves it
        // false.
        Utils.alertException(exceptionMessage, IsException, mContext);
    }
}
