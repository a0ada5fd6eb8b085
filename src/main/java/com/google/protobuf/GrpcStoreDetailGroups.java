/*
 * Shows a progress dialog, then on a worker thread loads the detail groups of one StoreGrpc
 * through StoreRunnable. The groups go to StoreDetailGroupRequest on the main thread. Only the
 * STORE_DETAIL request type triggers a call. The result sits in storeDetailGroups between
 * doInBackground and onPostExecute, and a caught exception is recorded for Utils.alertException.
 */
package com.google.protobuf;

import android.content.Context;
import android.os.AsyncTask;

import app.calronia.grpc.StoreDetailGroup;
import app.calronia.grpc.StoreServiceGrpc;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.store.loadmore.StoreRequestTypeGrpc;
import app.calronia.manahij.store.utils.UserFunctions;

import io.grpc.ManagedChannel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class GrpcStoreDetailGroups extends AsyncTask {


    Context mContext;
    private final ManagedChannel channel;
    LorrobexApplication lorrobexApplication;
    StoreDetailGroupRequest storeDetailGroupRequest;

    StoreGrpc subStore;

    boolean isPublic;

    StoreRequestTypeGrpc storeRequestTypeGrpc;

    public GrpcStoreDetailGroups(Context mContext, StoreGrpc subStore, StoreDetailGroupRequest storeDetailGroupRequest, StoreRequestTypeGrpc storeRequestTypeGrpc, boolean isPublic) {
        this.storeRequestTypeGrpc = storeRequestTypeGrpc;
        this.storeDetailGroupRequest = storeDetailGroupRequest;
        this.subStore = subStore;

        this.isPublic = isPublic;
        this.mContext = mContext;

        this.lorrobexApplication = (LorrobexApplication) mContext.getApplicationContext();
        this.channel = lorrobexApplication.getGrpcConnector().getGrpcChannel();

        this.activityReference = new WeakReference<Context>(mContext);
    }

    private boolean IsException;
    private Exception exceptionMessage;
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        UserFunctions.showProgress(mContext, mContext.getResources().getString(R.string.requesting), "", false, false);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        if (Utils.isNetworkAvailable(mContext, false)) {
            if (channel != null) {
                StoreServiceGrpc.StoreServiceBlockingStub storeServiceBlockingStub = StoreServiceGrpc.newBlockingStub(channel);
                // Reset to null once a request is about to be tried, so a null result, another
                // request type or an exception means no callback. When the network check fails or
                // the channel is null, this line is skipped and the initial empty list stays, so
                // the callback then runs with an empty list.
                this.storeDetailGroups = null;
                try {
                    String language = (lorrobexApplication.getLanguage() != null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar")) ? "ARABIC" : "ENGLISH";
                    StoreRunnable storeRunnable = new StoreRunnable(mContext);
                    if (storeRequestTypeGrpc != null) {
                        switch (storeRequestTypeGrpc) {
                            case STORE_DETAIL:
                                // The sub-store's own ID is sent as the parent store ID, with a
                                // fixed first page of 30 records.
                                storeRunnable.setLanguage(language).setParentStoreId(subStore.getStoreId()).setLimit(30).setSkip(0);
                                storeDetailGroups = storeRunnable.getStoreDetailGroup(storeServiceBlockingStub,  StoreServiceGrpc.newStub(channel), subStore);
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Both fields are written on the worker thread and read in onPostExecute,
                    // which AsyncTask runs after doInBackground.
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
        // Delivery needs both a registered listener and a non-null result; the exception alert
        // above runs either way.
        if(storeDetailGroupRequest != null){
            if(storeDetailGroups != null){
                storeDetailGroupRequest.storeDetailGroupDetail(storeDetailGroups);
            }
        }
    }


    private final WeakReference<Context> activityReference;
    /**
     * Starts as an empty list, not null; the reset in doInBackground decides whether that empty
     * list is ever delivered.
     */
    List<StoreDetailGroup> storeDetailGroups =  new ArrayList<StoreDetailGroup>();

    public interface StoreDetailGroupRequest{
        public void storeDetailGroupDetail(List<StoreDetailGroup> storeDetailGroups);

    }

}
