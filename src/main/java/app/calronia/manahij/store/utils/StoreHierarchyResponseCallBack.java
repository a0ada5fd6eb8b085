/*
 * Callback that hands back a store hierarchy delivered as a JSON array.
 */
package app.calronia.manahij.store.utils;

import org.json.JSONArray;

public interface StoreHierarchyResponseCallBack {

    public void hierarchyResponse(JSONArray response);
}
