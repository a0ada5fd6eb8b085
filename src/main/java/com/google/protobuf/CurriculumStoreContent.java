/*
 * Fetches the curriculum content of one selected store off the main thread and hands it to an
 * AllStores listener. The constructor takes the gRPC channel from the application's GrpcConnector;
 * doInBackground builds a blocking stub and lets StoreRunnable load the list into a field, and
 * onPostExecute reads that field and the captured exception to choose the listener callback.
 */
package com.google.protobuf;

import android.content.Context;
import android.os.AsyncTask;

import app.calronia.grpc.StoreDetailGroup;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.Utils;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.ContentData;

import io.grpc.ManagedChannel;

import java.util.ArrayList;

import protocol.StoreContentServiceGrpc;

public class CurriculumStoreContent extends AsyncTask {

    StoreDetailGroup storeDetail;
    private ManagedChannel channel = null;
    int initialPageSize = 0;
    int skipRecords = 0;

    LorrobexApplication lorrobexApplication;
    Context mContext;
    private Exception exceptionMessage;
    StoreGrpc selectedStore;
    AllStores allStores;
    ArrayList<ContentData> contentDataArrayList;



    public interface AllStores {
        void totalStores(StoreGrpc selectedClass, ArrayList<ContentData> arrContentData);

        void errorInStores();
    }


    /**
     * The application context must be a LorrobexApplication, or the cast throws; the channel is
     * read once here and may be null.
     */
    public CurriculumStoreContent(Context context, StoreGrpc selectedStore, AllStores listener) {

        this.mContext = context;
        lorrobexApplication = (LorrobexApplication) mContext.getApplicationContext();
        channel = lorrobexApplication.getGrpcConnector().getGrpcChannel();
        this.selectedStore = selectedStore;
        allStores = listener;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Without network or channel nothing is fetched, so the list stays null and onPostExecute
        // reports an error.
        if (Utils.isNetworkAvailable(mContext, false)) {
            if (channel != null) {

                StoreContentServiceGrpc.StoreContentServiceBlockingStub stub = StoreContentServiceGrpc.newBlockingStub(channel);

                try {


                    String requiredLanguge = "ENGLISH";

                    // For example an app language of "AR" selects ARABIC; null or "en" keeps
                    // ENGLISH.
                    if (lorrobexApplication.getLanguage() != null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar")) {
                        requiredLanguge = "ARABIC";
                    }

                    StoreRunnable storeRunnable = new StoreRunnable(mContext);
                    storeRunnable.setLanguage(requiredLanguge);
                    contentDataArrayList =   storeRunnable.getStoreCurriculum(stub,selectedStore);

                } catch (Exception e) {
                  // Kept so onPostExecute calls errorInStores even if a list was partly assigned.
                  exceptionMessage=e;

                }

            }
        }
        return null;

    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // Progress is dismissed here although this task's onPreExecute does not show any.
        UserFunctions.dismissProgress();
        // Offline, no channel or an exception is reported as an error instead of a null list.
        if (exceptionMessage != null || contentDataArrayList == null) {
            allStores.errorInStores();
            return;
        }
        allStores.totalStores(selectedStore,contentDataArrayList);



    }
}
