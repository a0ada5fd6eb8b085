/*
 * Fetches the IDs of a store's sub-stores in the background while a progress dialog is shown. The
 * request type decides the work: only ALL_SUB_STORES makes a call, through StoreRunnable set to
 * private stores, limit 30 and skip 0. Results and failures go into fields that onPostExecute
 * reads on the main thread to close the progress, pass any exception to Utils.alertException and
 * hand the IDs to the listener.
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
import java.util.List;

public class GrpcAllSubStoreIDs extends AsyncTask {

    StoreRequestTypeGrpc storeRequestTypeGrpc;
    Context mContext;
    private final WeakReference<Context> activityReference;
    AllStores allStores;
    private Exception exceptionMessage;
    private boolean   IsException;
    LorrobexApplication lorrobexApplication;
    private final ManagedChannel channel;
    List<String> subStoresIDs;
    String subStore;


    public interface AllStores {
        void totalStores(List<String> subStoresIDs);
    }


    /**
     * superStoreID is stored as subStore and passed to getSubStoreIds; the application context
     * must be a LorrobexApplication or the cast throws.
     */
    public GrpcAllSubStoreIDs(Context context, String superStoreID, AllStores listener, StoreRequestTypeGrpc storeRequestTypeGrpc) {

        this.storeRequestTypeGrpc = storeRequestTypeGrpc;
        this.allStores = listener;
        this.subStore = superStoreID;
        this.mContext = context;
        lorrobexApplication = (LorrobexApplication) mContext.getApplicationContext();
        channel = lorrobexApplication.getGrpcConnector().getGrpcChannel();
        activityReference = new WeakReference<Context>(context);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog opened here is closed in onPostExecute.
        UserFunctions.updateProgress(mContext,mContext.getResources().getString(R.string.requesting),"",false);

    }

    @Override
    protected Object doInBackground(Object[] objects) {
        if (Utils.isNetworkAvailable(mContext, false)) {
            if (channel != null) {

                StoreServiceGrpc.StoreServiceBlockingStub stub = StoreServiceGrpc.newBlockingStub(channel);
                // Reset so a failed call leaves null and the listener is skipped.
                subStoresIDs = null;

                try {


                    String requiredLanguge = "ENGLISH";

                    if (lorrobexApplication.getLanguage() != null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar")) {
                        requiredLanguge = "ARABIC";
                    }

                    StoreRunnable storeRunnable = new StoreRunnable(mContext);

                    // A null request type or any other constant falls through and returns null
                    // without a network call.
                    if (storeRequestTypeGrpc != null) {
                        switch (storeRequestTypeGrpc) {
                            case ALL_SUB_STORES:
                                storeRunnable.setLanguage(requiredLanguge)
                                        .setStoreType(StoreRequest.StoreType.PRIVATE).setLimit(30).setSkip(0);


                                subStoresIDs = storeRunnable.getSubStoreIds(stub,
                                        StoreServiceGrpc.newStub(channel), subStore);

                                if(subStoresIDs!=null){

                                    // onPostExecute ignores this return value and reads the
                                    // subStoresIDs field instead.
                                    return subStoresIDs;
                                }

                                break;
                            default:
                                break;

                        }
                    }

                } catch (Exception e) {
                    // The exception is kept for alertException; subStoresIDs stays null unless
                    // assigned before the throw.
                    exceptionMessage=e;
                    IsException =true;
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

        // The error alert always gets the outcome; the listener runs only when IDs exist.
        Utils.alertException(exceptionMessage,IsException,mContext);
        // An empty list still reaches the listener; only null is skipped.
        if (allStores != null && subStoresIDs!=null) {
            allStores.totalStores(subStoresIDs);
        }
    }
}
