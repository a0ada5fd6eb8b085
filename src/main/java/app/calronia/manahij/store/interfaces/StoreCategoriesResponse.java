/*
 * Callback that receives the Categories object for stores.
 */
package app.calronia.manahij.store.interfaces;

import app.calronia.manahij.store_new.Categories;

public interface StoreCategoriesResponse {
    void storeCategoriesResponse(Categories categories);
}
