/*
 * Requests an access check for one store ID and, for STORE_ACCESS_AND_HIREARCHY, also loads that
 * store's sub-store hierarchy. Both calls go through StoreRunnable on a worker thread.
 * onPostExecute wraps the access result and sub-stores into an AccessHierarchy, caches it in the
 * application under publishId and hands both to AccessToStore. With no listener or no access
 * result, it shows a store-expired dialog instead.
 */
package com.google.protobuf;

import android.content.Context;
import android.os.AsyncTask;

import app.calronia.grpc.CheckStoreAcessResponse;
import app.calronia.grpc.StoreRequest;
import app.calronia.grpc.StoreServiceGrpc;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.store.grpc.AccessHierarchy;
import app.calronia.manahij.store.loadmore.StoreRequestTypeGrpc;
import app.calronia.manahij.store.utils.UserFunctions;

import io.grpc.ManagedChannel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressWarnings("ALL")
public class GrpcTaskCheckStoreAccess extends AsyncTask {


    AccessToStore allStores;

    Context mContext;
    private final ManagedChannel channel;
    private final WeakReference<Context> activityReference;
    LorrobexApplication lorrobexApplication;


    /**
     * Starts empty and is replaced only by the hierarchy call, so STORE_ACCESS hands listeners an
     * empty list.
     */
    private ArrayList<StoreGrpc> subStores = new ArrayList<>();
    /**
     * Set on the worker thread and read in onPostExecute. If it is null there, whatever the cause,
     * the expiry dialog is shown.
     */
    CheckAccessGrpc checkStoreAcess;

    String storeGrpc;
    String publishId;

    StoreRequestTypeGrpc storeRequestTypeGrpc;

    public GrpcTaskCheckStoreAccess(Context mContext, String storeGrpc,String publishId, AccessToStore allStores , StoreRequestTypeGrpc storeRequestTypeGrpc) {
        this.storeRequestTypeGrpc = storeRequestTypeGrpc;

        this.allStores = allStores;
        this.storeGrpc = storeGrpc;
        this.mContext = mContext;
        this.publishId = publishId;

        this.lorrobexApplication = (LorrobexApplication) mContext.getApplicationContext();
        this.channel = lorrobexApplication.getGrpcConnector().getGrpcChannel();

        this.activityReference = new WeakReference<Context>(mContext);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Object doInBackground(Object[] objects) {
        if (Utils.isNetworkAvailable(mContext, false)) {
                StoreServiceGrpc.StoreServiceBlockingStub storeServiceBlockingStub = StoreServiceGrpc.newBlockingStub(channel);
                StoreRunnable storeRunnable = new StoreRunnable(mContext);
                // Any case of "ar" selects ARABIC; null or other languages keep ENGLISH.
                boolean isArabic = (lorrobexApplication.getLanguage() != null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar")) ? true : false;
                String language = "ENGLISH";
                if(isArabic){
                    language = "ARABIC";
                }

                if (storeRequestTypeGrpc != null) {
                    switch (storeRequestTypeGrpc) {
                        case STORE_ACCESS:
                            try {
                                // Both cases configure a private-store request with a first page
                                // of 30 records before each call.
                                storeRunnable.setLanguage(language).setStoreType(StoreRequest.StoreType.PRIVATE).setLimit(30)
                                        .setSkip(0);
                                CheckStoreAcessResponse checkStoreAcess = storeRunnable
                                        .getStoreAccess(storeServiceBlockingStub, StoreServiceGrpc.newStub(channel), storeGrpc, publishId);
                                if (checkStoreAcess != null) {
                                    this.checkStoreAcess = new CheckAccessGrpc(checkStoreAcess);
                                    // onPostExecute does not use this returned value; it reads the
                                    // field set just above.
                                    return checkStoreAcess;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case STORE_ACCESS_AND_HIREARCHY:
                            try {
                                storeRunnable.setLanguage(language).setStoreType(StoreRequest.StoreType.PRIVATE).setLimit(30)
                                        .setSkip(0);
                                CheckStoreAcessResponse checkStoreAcess = storeRunnable
                                        .getStoreAccess(storeServiceBlockingStub, StoreServiceGrpc.newStub(channel), storeGrpc, "");
                                if (checkStoreAcess != null) {
                                    this.checkStoreAcess = new CheckAccessGrpc(checkStoreAcess);
                                }
                                // Applied again before the second call, so it runs with the same
                                // language, type and paging as the access check.
                                storeRunnable.setLanguage(language).setStoreType(StoreRequest.StoreType.PRIVATE).setLimit(30)
                                        .setSkip(0);
                                // Runs even when the access response was null, but onPostExecute
                                // then drops subStores. If this call throws, checkStoreAcess is
                                // cleared so that no partial result is cached or delivered.
                                this.subStores = storeRunnable.getStoreHierarchy(storeServiceBlockingStub,  StoreServiceGrpc.newStub(channel), storeGrpc);
                            } catch (Exception e) {
                                this.checkStoreAcess = null;
                                e.printStackTrace();
                            }
                            break;
                    }
                }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        UserFunctions.dismissProgress();
        // Without a listener the result is dropped and the expiry dialog shows, even when an
        // access result arrived.
        if(allStores != null){
            if(checkStoreAcess != null){
                AccessHierarchy accessHierarchy = new AccessHierarchy(checkStoreAcess, subStores);
                // The hierarchy is cached only when a publish ID was given; the listener is called
                // either way.
                if (publishId != null) {
                    lorrobexApplication.insetHierarchyRecord(publishId, accessHierarchy);
                }
                allStores.hasAccess(checkStoreAcess, subStores);
            } else {
                // Reached when checkStoreAcess is null, for example with no network, a null
                // response or a failed hierarchy call.
                UserFunctions.setCustomDialog(mContext, "Store", mContext.getString(R.string.label_store_expire), "OK", "", 0, null, true);
            }
        }else {
            UserFunctions.setCustomDialog(mContext, "Store", mContext.getString(R.string.label_store_expire), "OK", "", 0, null, true);

        }

    }


    public interface AccessToStore{
        /**
         * Receives the wrapped access result and the sub-store list, which stays empty unless the
         * hierarchy was loaded.
         */
        public void hasAccess(CheckAccessGrpc byPassStoreAccess, ArrayList<StoreGrpc> subStores);
    }
}
