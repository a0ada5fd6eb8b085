/*
 * Callback contract for search results held as JsonSearchModel lists: progress updates, search
 * end, cancellation, a clicked result with its SearchDataPages, and a UI refresh.
 */
package page.search;

import java.util.ArrayList;

public interface mupdfSearchListener {


    void updateSearchData(ArrayList<JsonSearchModel> searchDataPages);

    void searchEnd(ArrayList<JsonSearchModel> searchDataPages);

    void onSearchClicked(JsonSearchModel JsonSearchModel, SearchDataPages searchDataPages);

    void searchCancel();

    void updateSearchUi(String searchText, ArrayList<JsonSearchModel> searchDataPages);

}
