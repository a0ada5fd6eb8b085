/*
 * Callback that receives a loaded Content object.
 */
package app.calronia.manahij.store.interfaces;

import app.calronia.manahij.store_new.Content;

public interface ContentDataLoaded {
    void onContentLoaded(Content content);
}
