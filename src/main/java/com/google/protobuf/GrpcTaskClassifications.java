/*
 * Loads the classification lists of one StoreDetailGroup on a worker thread through StoreRunnable
 * and publishes them as a StoreClassificationsEvent on EventBus. Only STORE_DETAIL_CLASSIFICATIONS
 * triggers a call. onPostExecute posts an event on every path, so subscribers hear back once per
 * run.
 */
package com.google.protobuf;

import android.content.Context;
import android.os.AsyncTask;

import app.calronia.grpc.StoreDetailGroup;
import app.calronia.grpc.StoreServiceGrpc;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.store.event.StoreClassificationsEvent;
import app.calronia.manahij.store.loadmore.StoreRequestTypeGrpc;
import app.calronia.manahij.store.utils.UserFunctions;

import io.grpc.ManagedChannel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("ALL")
public class GrpcTaskClassifications extends AsyncTask {

    /**
     * Filled on the worker thread and read in onPostExecute, where it is replaced by an empty
     * event if still null.
     */
    StoreClassificationsEvent classificationList;

    Context mContext;
    private final ManagedChannel channel;
    private final WeakReference<Context> activityReference;
    LorrobexApplication lorrobexApplication;


    StoreRequestTypeGrpc storeRequestTypeGrpc;
    StoreDetailGroup storeDetailGroup;

    public GrpcTaskClassifications(Context mContext, StoreDetailGroup storeDetailGroup, StoreRequestTypeGrpc storeRequestTypeGrpc) {
        this.storeRequestTypeGrpc = storeRequestTypeGrpc;
        this.storeDetailGroup = storeDetailGroup;
        this.mContext = mContext;

        this.lorrobexApplication = (LorrobexApplication) mContext.getApplicationContext();
        this.channel = lorrobexApplication.getGrpcConnector().getGrpcChannel();

        this.activityReference = new WeakReference<Context>(mContext);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
         // Opened before the request and dismissed in onPostExecute, whether or not the call
         // succeeded.
         UserFunctions.updateProgress(mContext, mContext.getResources().getString(R.string.requesting), "", false);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        if (Utils.isNetworkAvailable(mContext, false)) {
            if (channel != null) {
                StoreServiceGrpc.StoreServiceBlockingStub storeServiceBlockingStub = StoreServiceGrpc.newBlockingStub(channel);
                StoreRunnable storeRunnable = new StoreRunnable(mContext);
                String language = (lorrobexApplication.getLanguage() != null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar")) ? "ARABIC" : "ENGLISH";

                if(storeRequestTypeGrpc != null) {
                    switch (storeRequestTypeGrpc){
                        case STORE_DETAIL_CLASSIFICATIONS:
                            try {
                                // Fixed first page of 30 records in the application's language,
                                // with "ar" in any case giving ARABIC.
                                storeRunnable.setLanguage(language).setLimit(30).setSkip(0);
                                classificationList = storeRunnable.getStoreDetailGroupClassifications(mContext, storeServiceBlockingStub, StoreServiceGrpc.newStub(channel),  storeDetailGroup);
                                if (classificationList != null) {
                                    // The return value is not read; onPostExecute uses the field
                                    // instead.
                                    return classificationList;
                                }
                            } catch (Exception e) {
                                // A failure is only logged and leaves the field null, which
                                // onPostExecute turns into an empty event.
                                e.printStackTrace();
                            }
                            break;
                    }
                }


            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        UserFunctions.dismissProgress();
        if(classificationList != null){
            EventBus.getDefault().post(classificationList);
        }else {
            // No network, a null channel, another request type or a failed call all end here with
            // two empty lists. A subscriber therefore cannot tell an error from a group with no
            // classifications.
            classificationList = new StoreClassificationsEvent(new ArrayList<>(), new ArrayList<>());
            EventBus.getDefault().post(classificationList);

        }


    }


}
