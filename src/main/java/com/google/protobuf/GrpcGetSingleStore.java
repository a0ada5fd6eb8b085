/*
 * Runs one store lookup off the main thread. The constructor takes the application's shared gRPC
 * channel, doInBackground builds a StoreRunnable with the user's language and asks it for the
 * store, and onPostExecute hands the result to the FetchStore listener. Every failure ends as a
 * null result: no id, no channel, no network, or a thrown call. A null result becomes
 * errorInStores. A thrown call is also kept in IsException and exceptionMessage, which
 * onPostExecute reads for the alert.
 */
package com.google.protobuf;

import android.content.Context;
import android.os.AsyncTask;

import app.calronia.grpc.StoreRequest;
import app.calronia.grpc.StoreServiceGrpc;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.Utils;

import io.grpc.ManagedChannel;

/**
 * Fetches one store by id (protocol.StoreService/GetStore) in the background and hands it to the
 * listener on the main thread; errorInStores is called when no store came back.
 */
public class GrpcGetSingleStore extends AsyncTask<Void, Void, StoreGrpc> {

    /**
     * storeData only ever gets a non-null store. errorInStores runs for every null result, whether
     * or not an exception was thrown.
     */
    public interface FetchStore {
        void storeData(StoreGrpc storeGrpc);

        void errorInStores();
    }

    private final Context mContext;
    private final FetchStore fetchStore;
    private final String storeId;
    private final StoreRequest.StoreType storeType;
    private final LorrobexApplication lorrobexApplication;
    /**
     * The channel is read once, here. If it is null, doInBackground returns null without making a
     * call.
     */
    private final ManagedChannel channel;
    /**
     * Set only in the catch block, so onPostExecute can tell a call that threw from one that was
     * skipped.
     */
    private boolean IsException = false;
    private Exception exceptionMessage;

    public GrpcGetSingleStore(Context mContext, FetchStore fetchStore, String storeId, StoreRequest.StoreType storeType) {
        this.mContext = mContext;
        this.fetchStore = fetchStore;
        this.storeId = storeId;
        this.storeType = storeType;
        lorrobexApplication = (LorrobexApplication) mContext.getApplicationContext();
        channel = lorrobexApplication.getGrpcConnector().getGrpcChannel();
    }

    @Override
    protected StoreGrpc doInBackground(Void... voids) {
        // A skipped call leaves IsException false. The listener still gets errorInStores, but the
        // alert's flag stays false.
        if (storeId == null || channel == null || !Utils.isNetworkAvailable(mContext, false)) {
            return null;
        }
        // "ar" in any letter case gives "ARABIC". Any other value, or null, gives "ENGLISH".
        String language = (lorrobexApplication.getLanguage() != null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar")) ? "ARABIC" : "ENGLISH";
        try {
            StoreRunnable storeRunnable = new StoreRunnable(mContext);
            storeRunnable.setLanguage(language);
            // storeDataById blocks this background thread until the call ends. Both of its stubs
            // come from the same channel.
            return storeRunnable.storeDataById(StoreServiceGrpc.newBlockingStub(channel), StoreServiceGrpc.newStub(channel), storeId, storeType);
        } catch (Exception e) {
            e.printStackTrace();
            IsException = true;
            exceptionMessage = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(StoreGrpc storeGrpc) {
        super.onPostExecute(storeGrpc);
        // A cancelled task, or one with no listener, reports nothing and raises no alert.
        if (isCancelled() || fetchStore == null) {
            return;
        }
        if (storeGrpc != null) {
            fetchStore.storeData(storeGrpc);
        } else {
            // The listener hears first. The && below means Status.fromThrowable is reached only
            // when IsException is true, and then exceptionMessage is non-null.
            fetchStore.errorInStores();
            // a store not found as the asked type is the listener's to handle (getStoreDataAndType asks as the other type)
            Utils.alertException(exceptionMessage, IsException && io.grpc.Status.fromThrowable(exceptionMessage).getCode() != io.grpc.Status.Code.NOT_FOUND, mContext);
        }
    }
}
