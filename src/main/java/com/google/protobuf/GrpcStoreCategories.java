/*
 * Runs the categories request on a background thread. doInBackground sets the language on a
 * StoreRunnable and returns null when there is no channel, no network, or the call threw.
 * onPostExecute always posts a list unless the task is cancelled, using an empty ArrayList in
 * place of null, and then passes the stored exception to the alert.
 */
package com.google.protobuf;

import android.content.Context;
import android.os.AsyncTask;

import app.calronia.grpc.StoreCategories;
import app.calronia.grpc.StoreServiceGrpc;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.Utils;

import io.grpc.ManagedChannel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads the store categories (protocol.StoreService/GetStoreCategories) in the user's language
 * and posts the list of StoreCategories on the EventBus. On failure an empty list is posted and
 * the error shown.
 */
public class GrpcStoreCategories extends AsyncTask<Void, Void, List<StoreCategories>> {

    private final Context mContext;
    private final LorrobexApplication lorrobexApplication;
    private final ManagedChannel channel;
    private boolean IsException = false;
    private Exception exceptionMessage;

    public GrpcStoreCategories(Context mContext) {
        this.mContext = mContext;
        lorrobexApplication = (LorrobexApplication) mContext.getApplicationContext();
        channel = lorrobexApplication.getGrpcConnector().getGrpcChannel();
    }

    @Override
    protected List<StoreCategories> doInBackground(Void... voids) {
        // No channel or no network returns null without setting IsException, so the post still
        // happens but the alert flag is false.
        if (channel == null || !Utils.isNetworkAvailable(mContext, false)) {
            return null;
        }
        // "ar" in any letter case gives "ARABIC". Anything else, including null, gives "ENGLISH".
        String language = (lorrobexApplication.getLanguage() != null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar")) ? "ARABIC" : "ENGLISH";
        try {
            StoreRunnable storeRunnable = new StoreRunnable(mContext);
            storeRunnable.setLanguage(language);
            return storeRunnable.getAllStoreCategories(StoreServiceGrpc.newBlockingStub(channel), StoreServiceGrpc.newStub(channel));
        } catch (Exception e) {
            e.printStackTrace();
            IsException = true;
            exceptionMessage = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<StoreCategories> storeCategories) {
        super.onPostExecute(storeCategories);
        if (isCancelled()) {
            return;
        }
        // EventBus matches subscribers by the posted object's runtime class. Generics are erased,
        // so any List posted elsewhere on the bus reaches the same List subscribers.
        EventBus.getDefault().post(storeCategories != null ? storeCategories : new ArrayList<StoreCategories>());
        // The flag is true only when the call threw.
        Utils.alertException(exceptionMessage, IsException, mContext);
    }
}
