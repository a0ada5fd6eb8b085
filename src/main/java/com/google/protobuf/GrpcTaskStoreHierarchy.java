/*
 * Runs one store-hierarchy lookup off the UI thread over the gRPC channel owned by the
 * application, and hands the resulting list to a listener on the UI thread. The constructor takes
 * the channel from the application. onPreExecute shows a progress dialog. doInBackground chooses a
 * request from storeRequestTypeGrpc and stores any result in the subStores field. onPostExecute
 * dismisses the dialog and calls the listener when that field holds a list.
 */
package com.google.protobuf;

import android.content.Context;
import android.os.AsyncTask;

import app.calronia.grpc.StoreRequest;
import app.calronia.grpc.StoreServiceGrpc;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.store.loadmore.StoreRequestTypeGrpc;
import app.calronia.manahij.store.utils.UserFunctions;

import io.grpc.ManagedChannel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GrpcTaskStoreHierarchy extends AsyncTask{
    private final WeakReference<Context> activityReference;
    private final ManagedChannel channel;
    StoreRequestTypeGrpc storeRequestTypeGrpc;
    AllStores allStores;
    String subStore;
    Context mContext;
    LorrobexApplication lorrobexApplication;
    ArrayList<StoreGrpc> subStores;
    /**
     * Listener callback, run on the UI thread from onPostExecute and only with a non-null list.
     */
    public interface AllStores{
        void totalStores(ArrayList<StoreGrpc> subStores);
    }

    /**
     * The channel is read once, here on the calling thread, and may be null; doInBackground checks
     * it before building stubs.
     */
    public GrpcTaskStoreHierarchy(Context activityContext, String subStore, AllStores listener, StoreRequestTypeGrpc storeRequestTypeGrpc){
        this.storeRequestTypeGrpc = storeRequestTypeGrpc;
        this.allStores = listener;
        this.subStore = subStore;
        this.mContext = activityContext;
        // The channel comes from the application object, so the context's application must be a
        // LorrobexApplication or this cast throws ClassCastException.
        lorrobexApplication = (LorrobexApplication) mContext.getApplicationContext();
        channel = lorrobexApplication.getGrpcConnector().getGrpcChannel();
        activityReference = new WeakReference<Context>(mContext);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown on the UI thread before the background call starts; onPostExecute dismisses it
        // whether or not stores were found.
        UserFunctions.updateProgress(mContext,mContext.getResources().getString(R.string.requesting),"",false);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // With no network or no channel, no request is made and null is returned, so the listener
        // is not called.
        if (Utils.isNetworkAvailable(mContext, false)) {
            if (channel != null) {
                StoreServiceGrpc.StoreServiceBlockingStub stub = StoreServiceGrpc.newBlockingStub(channel);
                subStores = null;
                try {
                    String language;
                    // A language of "ar" in any case, for example "AR", selects "ARABIC"; any
                    // other value, including null, selects "ENGLISH".
                    if (lorrobexApplication.getLanguage()!=null&&lorrobexApplication.getLanguage().equalsIgnoreCase("ar"))
                        language = "ARABIC";
                    else language = "ENGLISH";

                    StoreRunnable storeRunnable = new StoreRunnable(mContext);
                    StoreRunnable storeRunnable1 = new StoreRunnable(mContext);

                    if (storeRequestTypeGrpc != null) {
                        switch (storeRequestTypeGrpc) {
                            case STORE_HIERARCHY: {
                                // The hierarchy request is fixed to PRIVATE stores, with a first
                                // page of 30 (limit 30, skip 0), whatever the caller passed.
                                storeRunnable.setLanguage(language).setStoreType(StoreRequest.StoreType.PRIVATE).setLimit(30).setSkip(0);
                                // The field assignment matters: onPostExecute reads subStores, not
                                // the value returned here.
                                subStores = storeRunnable.getStoreHierarchy
                                        (stub,StoreServiceGrpc.newStub(channel), subStore);
                                if (subStores != null)
                                    return subStores;
                                break;
                            }
                            case ALL_SUB_STORES: {
                                storeRunnable.setLanguage(language).setStoreType(StoreRequest.StoreType.PRIVATE).setLimit(30).setSkip(0);
                                storeRunnable.getSubStoreIds(stub, StoreServiceGrpc.newStub(channel), subStore);
                                if (subStores != null)
                                    return subStores;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure is printed and swallowed, so subStores stays null, the dialog
                    // still closes and the listener is not called.
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        UserFunctions.dismissProgress();
        // The argument o is ignored; delivery depends only on the listener and the subStores
        // field.
        if (allStores!=null&&subStores!=null)
            allStores.totalStores(subStores);
    }
}
