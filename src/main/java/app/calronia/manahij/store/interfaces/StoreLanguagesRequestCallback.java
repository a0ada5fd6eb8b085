/*
 * Callback that passes a single language string for a store request.
 */
package app.calronia.manahij.store.interfaces;

public interface StoreLanguagesRequestCallback {
    void storeLanguagesRequestCallback(String language);
}
