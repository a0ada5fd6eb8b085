/*
 * Callback that passes one string value to onStoreRecentSearchItemClicked.
 */
package app.calronia.manahij.interfaces;

public interface StoreRecentSearchCallBack {
    void onStoreRecentSearchItemClicked(String value);
}
