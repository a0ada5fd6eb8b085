/*
 * Loads the curriculum stores on a background thread through StoreRunnable and reports the
 * resulting StoreResponseEvent to an AllStores listener. The channel comes from the application's
 * GrpcConnector at construction; doInBackground fills storeResponseEvent and the IsException and
 * exceptionMessage fields, and onPostExecute reads them on the main thread to pick the callback
 * and pass any failure to Utils.alertException.
 */
package com.google.protobuf;

import android.content.Context;
import android.os.AsyncTask;

import app.calronia.grpc.StoreServiceGrpc;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.Utils;

import io.grpc.ManagedChannel;

public class GetCurriculmStores extends AsyncTask {


    /**
     * Public, and set true only when the StoreRunnable call throws.
     */
    public boolean IsException = false;
    Context mContext;
    Exception exceptionMessage;
    LorrobexApplication lorrobexApplication;
    StoreResponseEvent storeResponseEvent;

    public interface AllStores {
        void totalStores(StoreResponseEvent storeResponseEvent);

        void errorInStores();
    }

    private AllStores allStores;
    private final ManagedChannel channel;

    public GetCurriculmStores(Context context, AllStores listener) {

        this.mContext = context;
        lorrobexApplication = (LorrobexApplication) mContext.getApplicationContext();
        channel = lorrobexApplication.getGrpcConnector().getGrpcChannel();
        allStores = listener;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Object doInBackground(Object[] objects) {
        if (Utils.isNetworkAvailable(mContext, false)) {
            // The error fields are reset only when the network check passes; offline they keep
            // their initial false and null.
            IsException = false;
            exceptionMessage = null;
            if (channel != null) {

                StoreServiceGrpc.StoreServiceBlockingStub stub = StoreServiceGrpc.newBlockingStub(channel);
                // Gzip compression is set on the blocking stub only; the async stub passed below
                // is created without it.
                stub = stub.withCompression("gzip");
                String requiredLanguge = "ENGLISH";

                if (lorrobexApplication.getLanguage() != null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar")) {
                    requiredLanguge = "ARABIC";
                }

                StoreRunnable storeRunnable = new StoreRunnable(mContext);
                try {
                    storeRunnable.setLanguage(requiredLanguge);
                    storeResponseEvent = storeRunnable.getCurriculm(stub,
                            StoreServiceGrpc.newStub(channel));
                } catch (Exception e) {
                    IsException = true;
                    exceptionMessage = e;
                    e.printStackTrace();
                }

            }
        }
        return null;

    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);

        // With no channel or a cancelled task the listener is not called at all, neither success
        // nor error.
        if (channel == null || isCancelled()) {
            return;
        }

        if (allStores != null) {
            // The listener gets the stores when a response exists, and an error otherwise.
            if (storeResponseEvent != null ) {
                allStores.totalStores(storeResponseEvent);
                Utils.alertException(exceptionMessage, IsException, mContext);
            } else {
                allStores.errorInStores();
                // Offline there is no response and no exception, so this branch passes false and
                // null to alertException.
                Utils.alertException(exceptionMessage, IsException, mContext);
            }

        }

    }
}
