/*
 * Loads the detail-info records for one content ID within a store detail group on a worker thread.
 * A progress indicator is shown before the request and dismissed afterwards. The list reaches
 * StoreInfoCallBack only when the request produced one. No network, a null channel or a caught
 * exception all yield null, and then no callback runs.
 */
package com.google.protobuf;

import android.content.Context;
import android.os.AsyncTask;

import app.calronia.grpc.StoreDetailGroup;
import app.calronia.grpc.StoreServiceGrpc;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.store.utils.UserFunctions;

import io.grpc.ManagedChannel;

import java.lang.ref.WeakReference;
import java.util.List;

import protocol.StoreContentServiceGrpc;
import protocol.StoreContentServiceOuterClass;

@SuppressWarnings("ALL")
public class GrpcStoreContentDetailInfo extends AsyncTask<Void, Void, List<StoreContentServiceOuterClass.StoreContentDetailInfo>> {


    Context mContext;
    private final ManagedChannel channel;
    private final WeakReference<Context> activityReference;
    LorrobexApplication lorrobexApplication;
    StoreInfoCallBack storeInfoCallBack;
    String contentID;

    public interface StoreInfoCallBack {
        /**
         * Invoked on the main thread and only with a non-null list.
         */
        void allContent (List<StoreContentServiceOuterClass.StoreContentDetailInfo> files);
    }

    public GrpcStoreContentDetailInfo(Context mContext, StoreDetailGroup subStore, String contentID, StoreInfoCallBack storeInfoCallBack) {
        this.storeDetailGroup = subStore;
        this.contentID =contentID;
        this.mContext = mContext;
        this.storeInfoCallBack = storeInfoCallBack;

        this.lorrobexApplication = (LorrobexApplication) mContext.getApplicationContext();
        this.channel = lorrobexApplication.getGrpcConnector().getGrpcChannel();

        this.activityReference = new WeakReference<Context>(mContext);
    }

    @Override
    protected List<StoreContentServiceOuterClass.StoreContentDetailInfo> doInBackground(Void... voids) {
        if (Utils.isNetworkAvailable(mContext, false)) {
            if (channel != null) {
                StoreContentServiceGrpc.StoreContentServiceBlockingStub stub = StoreContentServiceGrpc.newBlockingStub(channel);
                StoreRunnable receiver = new StoreRunnable(mContext);
                String language = (lorrobexApplication.getLanguage() != null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar")) ? "ARABIC" : "ENGLISH";

                try {
                    // Always asks for the first page of 30 records; this class offers no way to
                    // page further.
                    receiver.setLanguage(language).setLimit(30).setSkip(0);
                    // The content-service blocking stub and a store-service async stub are both
                    // handed to StoreRunnable, which decides how each is used.
                    return receiver.getAllContent(mContext, stub, StoreServiceGrpc.newStub(channel), contentID, storeDetailGroup);

                } catch (Exception e) {
                    // The exception is only logged, so to the caller a failure looks the same as a
                    // failed network check: no callback.
                    e.printStackTrace();
                }


            }
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        UserFunctions.updateProgress(mContext, mContext.getResources().getString(R.string.requesting), "", false);
    }



    @Override
    protected void onPostExecute(List<StoreContentServiceOuterClass.StoreContentDetailInfo> contentList) {
        super.onPostExecute(contentList);
        // Dismissed on every path before the callback, so the callback cannot rely on the
        // indicator still showing.
        UserFunctions.dismissProgress();

        if (storeInfoCallBack != null && contentList != null) {
            storeInfoCallBack.allContent(contentList);
        }

    }


    StoreDetailGroup storeDetailGroup;
}
