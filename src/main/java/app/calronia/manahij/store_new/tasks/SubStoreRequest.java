package app.calronia.manahij.store_new.tasks;

import app.calronia.manahij.store_new.StoreBookNew;

/**
 * Sub-store request of the store; what the store screens use of it is the listener through which
 * loaded sub-stores are handed to the store activity.
 */
public class SubStoreRequest {

    public interface SubStoresResponse {
        void onSubStoresDataLoaded(StoreBookNew storeBook, String navigation);
    }
}
