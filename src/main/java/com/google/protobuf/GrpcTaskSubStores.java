/*
 * Loads the children of one given store over the application's gRPC channel, off the UI thread,
 * and passes them to a listener on the UI thread. The constructor fixes the parent store, request
 * type and paging (sLimit, sSkip). doInBackground records either a page of stores in subStores or
 * an exception in exceptionMessage and IsException. onPostExecute raises the error alert and then
 * delivers subStores to the listener. No progress dialog is shown.
 */
package com.google.protobuf;

import android.content.Context;
import android.os.AsyncTask;

import app.calronia.grpc.StoreRequest;
import app.calronia.grpc.StoreServiceGrpc;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.Utils;
import app.calronia.manahij.store.loadmore.StoreRequestTypeGrpc;

import io.grpc.ManagedChannel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GrpcTaskSubStores extends AsyncTask{
    private final WeakReference<Context> activityReference;
    private final ManagedChannel channel;
    StoreRequestTypeGrpc storeRequestTypeGrpc;
    AllStores allStores;
    StoreGrpc subStore;
    Context mContext;
    LorrobexApplication lorrobexApplication;
    /**
     * Set only by the PRIVATE and PUBLIC branches; it is the only value onPostExecute hands to the
     * listener.
     */
    StoreResponseEvent subStores;
    /**
     * Page size and offset used by the PRIVATE and PUBLIC requests; the hierarchy request ignores
     * them and uses 30 and 0.
     */
    int sLimit=0, sSkip=0;
    private Exception exceptionMessage;
    private boolean IsException;

    public interface AllStores{
        void totalStores(StoreResponseEvent subStores);
    }

    public GrpcTaskSubStores(Context activityContext, StoreGrpc subStore, AllStores listener, StoreRequestTypeGrpc storeRequestTypeGrpc, int sLimit, int sSkip){
        this.storeRequestTypeGrpc = storeRequestTypeGrpc;
        this.allStores = listener;
        this.subStore = subStore;
        this.sLimit = sLimit;
        this.sSkip = sSkip;
        this.mContext = activityContext;
        lorrobexApplication = (LorrobexApplication) mContext.getApplicationContext();
        channel = lorrobexApplication.getGrpcConnector().getGrpcChannel();
        activityReference = new WeakReference<Context>(mContext);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        if (Utils.isNetworkAvailable(mContext, false)) {
            // Cleared before the request so the alert in onPostExecute reflects only this run.
            exceptionMessage=null;
            IsException = false;
            if (channel != null) {
                StoreServiceGrpc.StoreServiceBlockingStub stub = StoreServiceGrpc.newBlockingStub(channel);
                // Null until a PRIVATE or PUBLIC call returns; if it stays null, the listener is
                // skipped.
                subStores = null;
                try {
                    String language;
                    if (lorrobexApplication.getLanguage()!=null&&lorrobexApplication.getLanguage().equalsIgnoreCase("ar"))
                        language = "ARABIC";
                    else language = "ENGLISH";

                    StoreRunnable storeRunnable1 = new StoreRunnable(mContext);
                    StoreRunnable storeRunnable2 = new StoreRunnable(mContext);

                    if (storeRequestTypeGrpc != null) {
                        switch (storeRequestTypeGrpc) {
                            case STORE_HIERARCHY: {
                                storeRunnable1.setLanguage(language).setStoreType(StoreRequest.StoreType.PRIVATE).setLimit(30).setSkip(0);
                                ArrayList<StoreGrpc> subStoreList = storeRunnable1.getStoreHierarchy
                                        (stub, StoreServiceGrpc.newStub(channel), subStore.getStoreId());
                                if (subStoreList != null)
                                    return new StoreResponseEvent(subStoreList,subStoreList.size());
                                break;
                            }
                            case PRIVATE: {
                                // Children are asked for by the parent's id and the parent's own
                                // store type, with no filters, paged by sLimit and sSkip.
                                storeRunnable2.setLanguage(language).setParentStoreId(subStore.getStoreId()).setStoreType(subStore.getStoreType().getStoreType()).setLimit(sLimit)
                                        .setSkip(sSkip);
                                subStores = storeRunnable2.getStores(stub,StoreServiceGrpc.newStub(channel),null);
                                break;
                            }
                            case PUBLIC: {
                                storeRunnable1.setLanguage(language).setParentStoreId(subStore.getStoreId()).setStoreType(subStore.getStoreType().getStoreType()).setLimit(sLimit)
                                        .setSkip(sSkip);
                                // Same request as PRIVATE, built on the other runnable instance.
                                subStores = storeRunnable1.getStores(stub,StoreServiceGrpc.newStub(channel),null);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // On failure subStores stays null, so the user sees the alert but the listener
                    // is not called.
                    IsException = true;
                    exceptionMessage = e;

                    e.printStackTrace();
                    e.printStackTrace();
                }

            }

        }
        // Offline or without a channel, null is returned with IsException false, so neither the
        // alert nor the listener shows anything new.
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // The error alert needs an uncancelled task; the listener also needs a fetched page. The
        // alert runs first.
        if (!isCancelled()) {
            Utils.alertException(exceptionMessage, IsException, mContext);
        }
        if (allStores!=null&&subStores!=null) {
            if (!isCancelled()) {
                allStores.totalStores(subStores);
            }
        }
    }
}
