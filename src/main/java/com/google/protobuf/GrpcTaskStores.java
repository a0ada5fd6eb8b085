/*
 * Fetches one page of stores for a given StoreType over the application's gRPC channel, off the UI
 * thread, and delivers it in one of two ways. For BOTH, the background thread posts a
 * GetStoreEvent on EventBus, on success or failure. For SUBSCRIBED, PUBLIC and PRIVATE, the page
 * is put into listHashMap, and onPostExecute passes that map to the AllStores listener.
 * onPostExecute then raises an error alert. listHashMap, IsException and exceptionMessage are
 * written in doInBackground and read afterwards in onPostExecute.
 */
package com.google.protobuf;

import android.content.Context;
import android.os.AsyncTask;

import app.calronia.grpc.StoreFilters;
import app.calronia.grpc.StoreServiceGrpc;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.store.loadmore.StoreRequestTypeGrpc;
import app.calronia.manahij.store.models.StoreType;
import app.calronia.manahij.store.utils.UserFunctions;

import io.grpc.ManagedChannel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class GrpcTaskStores extends AsyncTask {
    private final WeakReference<Context> activityReference;
    private final ManagedChannel channel;
    StoreRequestTypeGrpc storeRequestTypeGrpc;
    AllStores allStores;
    /**
     * Holds at most the one entry for the requested storeType; it stays empty for BOTH, on failure
     * and when offline, and is still passed to the listener.
     */
    HashMap<StoreType,ArrayList<StoreGrpc>> listHashMap = new HashMap<>();
    Context mContext;
    LorrobexApplication lorrobexApplication;
    StoreType storeType;
    boolean loadMore;
    ArrayList<StoreFilters> filters;
    Exception exceptionMessage;
    /**
     * Only totalStores is called in this class; errorInStores is not invoked here.
     */
    public interface AllStores{
        void totalStores(HashMap<StoreType, ArrayList<StoreGrpc>> listHashMap);
        void errorInStores();
    }
    /**
     * Reset at the start of each run that has a network, and read by onPostExecute for the alert.
     */
    public boolean IsException=false;
    public GrpcTaskStores(Context activityContext, StoreType storeType, AllStores allStores, StoreRequestTypeGrpc storeRequestTypeGrpc, ArrayList<StoreFilters> filters, boolean loadMore){
        this.storeRequestTypeGrpc = storeRequestTypeGrpc;
        this.allStores = allStores;
        this.filters = filters;
        this.storeType = storeType;
        this.mContext = activityContext;
        lorrobexApplication = (LorrobexApplication) mContext.getApplicationContext();
        channel = lorrobexApplication.getGrpcConnector().getGrpcChannel();
        activityReference = new WeakReference<Context>(mContext);
        this.loadMore = loadMore;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The blocking progress dialog is shown only when no store type is given; typed page loads
        // run without it.
        if (storeType==null) {
            UserFunctions.updateProgress(mContext,mContext.getResources().getString(R.string.requesting),"",false);
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Offline, nothing is fetched and the flags are not reset, but onPostExecute still calls
        // the listener with the empty map if the channel is non-null.
        if (Utils.isNetworkAvailable(mContext, false)) {
            IsException=false;
            exceptionMessage=null;
            if (channel != null) {
                StoreServiceGrpc.StoreServiceBlockingStub stub = StoreServiceGrpc.newBlockingStub(channel);
                // The blocking calls made from this task ask for gzip-compressed messages.
                stub = stub.withCompression("gzip");
                String language;
                if (lorrobexApplication.getLanguage()!=null&&lorrobexApplication.getLanguage().equalsIgnoreCase("ar"))
                    language = "ARABIC";
                else language = "ENGLISH";

                StoreRunnable storeRunnable = new StoreRunnable(mContext);
                StoreRunnable storeRunnable1 = new StoreRunnable(mContext);

                if (storeRequestTypeGrpc != null) {
                    switch (storeRequestTypeGrpc) {
                        case BOTH: {

                            // Results of this request are delivered through EventBus
                            HashMap<StoreType, ArrayList<StoreGrpc>> storeTypeArrayListHashMap= new HashMap<>();
                                try {
                                    // Top-level stores (empty parent id), paged by the limit and
                                    // skip carried by storeType, plus its featured flag.
                                    storeRunnable.setLanguage(language).setParentStoreId("").setStoreType(storeType.getStoreType()).setLimit(storeType.getLimit()).
                                            setSkip(storeType.getSkip()).setisFeatured(storeType.isFeatured());
                                    StoreResponseEvent storeResponseGrpc = storeRunnable.getStores(stub, StoreServiceGrpc.newStub(channel), filters);
                                    // A null response makes getStoreList throw, which lands in the
                                    // catch below and posts an error event.
                                    if (storeResponseGrpc.getStoreList()!=null) {
                                        ArrayList<StoreGrpc> storeGrpcArrayList = storeResponseGrpc.getStoreList();
                                        // An empty or null page adds no key, but the event is
                                        // still posted with the server's total count, so
                                        // subscribers see an empty result rather than an error.
                                        if (storeGrpcArrayList!=null&&storeGrpcArrayList.size()>0){
                                            storeTypeArrayListHashMap.put(storeType,storeGrpcArrayList);

                                        }
                                        // A cancelled task posts nothing, on success or on error
                                        // (its interrupted call is no error to show).
                                        if (!isCancelled())
                                            EventBus.getDefault().post(new GetStoreEvent
                                                    (storeTypeArrayListHashMap,loadMore,storeResponseGrpc.getTotalCount())
                                            );


                                    }
                                }catch (Exception e){
                                    IsException = true;
                                    exceptionMessage = e;
                                    e.printStackTrace();
                                    // The error event carries an empty list for the type, a total
                                    // of 0 and the exception, so subscribers can tell a failure
                                    // from an empty page.
                                    storeTypeArrayListHashMap.put(storeType,new ArrayList<>());
                                    GetStoreEvent getStoreEvent =new GetStoreEvent
                                            (storeTypeArrayListHashMap,loadMore,0L);
                                    getStoreEvent.setException(IsException);
                                    getStoreEvent.setExceptionMessage(exceptionMessage);
                                    if (!isCancelled())
                                        EventBus.getDefault().post(getStoreEvent
                                        );
                                }

                            // BOTH leaves listHashMap empty; onPostExecute still calls totalStores
                            // with it and may alert on the exception caught above.
                            break;
                        }
                        case SUBSCRIBED:
                        case PUBLIC:
                        case PRIVATE: {
                            try {
                                // Same paging as BOTH but without the featured flag; the result
                                // goes into listHashMap instead of EventBus.
                                storeRunnable1.setLanguage(language).setParentStoreId("").setStoreType(storeType.getStoreType()).setLimit(storeType.getLimit())
                                        .setSkip(storeType.getSkip());
                                StoreResponseEvent storeResponseGrpc = storeRunnable1.getStores(stub,StoreServiceGrpc.newStub(channel),filters);
                                if (storeResponseGrpc != null) {
                                    if (storeResponseGrpc.getStoreList()!=null) {
                                        ArrayList<StoreGrpc> storeGrpcArrayList = storeResponseGrpc.getStoreList();
                                        // A null list is stored as a null value under the key; a
                                        // null response stores nothing.
                                        listHashMap.put(storeType,storeGrpcArrayList);

                                    }
                                }
                            }catch (Exception e){
                                // No event is posted here; the failure reaches the user only
                                // through the alert in onPostExecute.
                                IsException = true;
                                exceptionMessage = e;

                                e.printStackTrace();
                            }
                            break;
                        }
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
        // The dialog is dismissed in every case, but the listener and alert are skipped when there
        // is no channel or the task was cancelled.
        if (channel!=null) {
            if (!isCancelled()) {
                if (allStores != null) {
                    allStores.totalStores(listHashMap);
                    // The alert runs after the listener and uses the exception and flag recorded
                    // on the background thread.
                    Utils.alertException(exceptionMessage,IsException,mContext);
                }
            }
        }
    }
}
