package app.calronia.manahij.store_new.tasks;

import app.calronia.manahij.store_new.StoreBookNew;

/**
 * Store-details request of the store; what the store screens use of it is the listener through
 * which loaded store details are handed to the store activity.
 */
public class StoreDetailsRequest {

    public interface StoreDetailsResponse {
        void storeDetailsResponse(StoreBookNew storeBook, boolean isAppDetailsLoaded);
    }
}
