/*
 * Runs the purchases request on a background thread. Unless the task is cancelled, it always ends
 * with one MyPurchasesResponseEvent on the default EventBus. doInBackground returns null for no
 * channel, no network, or a thrown call. onPostExecute turns null into an event with an empty list
 * and 0, then passes the stored exception to the alert.
 */
package com.google.protobuf;

import android.content.Context;
import android.os.AsyncTask;

import app.calronia.grpc.StoreServiceGrpc;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.Utils;
import app.calronia.manahij.store_new.ContentData;

import io.grpc.ManagedChannel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import protocol.StoreContentServiceGrpc;

/**
 * Loads the signed-in user's purchased contents (protocol.StoreContentService/GetMyPurchasedContent)
 * and posts them as a MyPurchasesResponseEvent. A failed call posts an empty event, so the screen
 * stops waiting, and shows the error.
 */
public class GrpcPurchaseContent extends AsyncTask<Void, Void, MyPurchasesResponseEvent> {

    private final Context mContext;
    private final LorrobexApplication lorrobexApplication;
    private final ManagedChannel channel;
    private boolean IsException = false;
    private Exception exceptionMessage;

    public GrpcPurchaseContent(Context mContext) {
        this.mContext = mContext;
        lorrobexApplication = (LorrobexApplication) mContext.getApplicationContext();
        channel = lorrobexApplication.getGrpcConnector().getGrpcChannel();
    }

    @Override
    protected MyPurchasesResponseEvent doInBackground(Void... voids) {
        // No channel or no network skips the call with IsException left false. Subscribers get the
        // empty event and the alert flag is false.
        if (channel == null || !Utils.isNetworkAvailable(mContext, false)) {
            return null;
        }
        try {
            StoreRunnable storeRunnable = new StoreRunnable(mContext);
            return storeRunnable.getMyPurchasedContent(StoreContentServiceGrpc.newBlockingStub(channel), StoreServiceGrpc.newStub(channel));
        } catch (Exception e) {
            e.printStackTrace();
            IsException = true;
            exceptionMessage = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(MyPurchasesResponseEvent event) {
        super.onPostExecute(event);
        if (isCancelled()) {
            return;
        }
        // Because of this substitution, a failed call looks the same to subscribers as a user with
        // no purchases.
        EventBus.getDefault().post(event != null ? event : new MyPurchasesResponseEvent(new ArrayList<ContentData>(), 0));
        // The flag is true only when the call threw.
        Utils.alertException(exceptionMessage, IsException, mContext);
    }
}
