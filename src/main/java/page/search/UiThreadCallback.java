/*
 * Callbacks a search uses to hand results, progress values and messages back to the UI thread.
 */
package page.search;

import java.util.ArrayList;

public interface UiThreadCallback {
    void searchCompleted(ArrayList<JsonSearchModel> resultArray, boolean isLoadedOut);
    void publishToUiThread(ArrayList publishValues, boolean isMap);
    void publisMessage(String message, ArrayList<JsonSearchModel> pfArray);
}
