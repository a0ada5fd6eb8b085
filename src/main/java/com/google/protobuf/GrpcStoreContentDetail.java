/*
 * Fetches fresh detail for one ContentData item on a worker thread through StoreRunnable, using
 * blocking and async stubs built on the channel the application holds. The resulting ContentData
 * goes to the UpdatedContent callback on the main thread. Any exception is caught into two fields,
 * which onPostExecute passes to Utils.alertException before the callback runs.
 */
package com.google.protobuf;

import android.content.Context;
import android.os.AsyncTask;

import app.calronia.grpc.StoreDetailGroup;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.Utils;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.ContentData;

import io.grpc.ManagedChannel;

import protocol.StoreContentServiceGrpc;

@SuppressWarnings("ALL")
public class GrpcStoreContentDetail extends AsyncTask {


    Context mContext;
    private final ManagedChannel channel;
    LorrobexApplication lorrobexApplication;
    UpdatedContent updatedContent;

    ContentData contentData;
    /**
     * Nothing in this class changes these from 0, so each request sends limit 0 and skip 0 unless
     * code in the same package assigns them before execute().
     */
    int initialPageSize = 0;
    int skipRecords = 0;

    boolean isSetStore;

    public GrpcStoreContentDetail(Context mContext, ContentData contentData,  StoreDetailGroup storeDetailGroup, boolean isSetStore, UpdatedContent updatedContent) {
        this.contentData = contentData;
        this.mContext = mContext;

        // The application object must be a LorrobexApplication or this cast throws. The channel is
        // read once here, and if it is null doInBackground makes no call.
        this.lorrobexApplication = (LorrobexApplication) mContext.getApplicationContext();
        this.channel = lorrobexApplication.getGrpcConnector().getGrpcChannel();

        this.updatedContent = updatedContent;

        this.storeDetailGroup = storeDetailGroup;


        this.isSetStore = isSetStore;
    }

    public interface UpdatedContent{
        public void updatedContentData(ContentData  contentData);

    }

    private boolean IsException;
    private Exception exceptionMessage;
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        if (Utils.isNetworkAvailable(mContext, false)) {
            if (channel != null) {
                StoreContentServiceGrpc.StoreContentServiceBlockingStub storeContentDetail = StoreContentServiceGrpc.newBlockingStub(channel);

                try {
                    // Any case of "ar" maps to ARABIC, for example "AR". A null or any other
                    // language falls back to ENGLISH.
                    String language = (lorrobexApplication.getLanguage() != null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar")) ? "ARABIC" : "ENGLISH";
                    StoreRunnable storeRunnable = new StoreRunnable(mContext);

                    storeRunnable.setLanguage(language)
                            .setLimit(initialPageSize)
                            .setSkip(skipRecords);
                    // The returned object replaces contentData. When the call throws, the
                    // assignment is skipped, so the callback receives the object the caller passed
                    // in.
                    contentData = storeRunnable.getStoreContentDetail(storeContentDetail,  StoreContentServiceGrpc.newStub(channel), contentData, storeDetailGroup, isSetStore);
                } catch (Exception e) {
                    e.printStackTrace();
                    exceptionMessage = e;
                    IsException = true;
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        UserFunctions.dismissProgress();
        Utils.alertException(exceptionMessage, IsException, mContext);
        // Runs on every path, including no network or a failed call, so updatedContent must not be
        // null.
        updatedContent.updatedContentData(contentData);

    }

    StoreDetailGroup storeDetailGroup;
}
