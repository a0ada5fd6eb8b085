package app.calronia.manahij.store_new.tasks;

import android.content.Context;

import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.interfaces.PasswordRequestCallback;
import app.calronia.manahij.store_new.ContentData;

/**
 * The password request of the new store UI's download task: the same getPassword GraphQL request
 * as PasswordRequest, but the download task (PRDownloadBooksTaskNewUI) draws its own progress, so
 * no progress views are toggled here.
 */
public class PasswordRequestNew extends PasswordRequest {

    PRDownloadBooksTaskNewUI downloadBooksTaskNewUI;

    public PasswordRequestNew(Context context, ContentData contentData, PRDownloadBooksTaskNewUI downloadBooksTaskNewUI, PasswordRequestCallback callback) {
        super(context, contentData, null, callback);
        this.downloadBooksTaskNewUI = downloadBooksTaskNewUI;
    }
}
