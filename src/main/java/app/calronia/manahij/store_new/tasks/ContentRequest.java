package app.calronia.manahij.store_new.tasks;

import app.calronia.manahij.store_new.Content;

/**
 * Books-content request of the store; what the store screens use of it is the listener through
 * which loaded content is handed to the store activity.
 */
public class ContentRequest {

    public interface OnBooksContentLoaded {
        void onBooksContentLoaded(Content content);
    }
}
