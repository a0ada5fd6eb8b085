/*
 * Callback that asks for book info for a view. It passes the content, its store detail group and
 * store, whether the request came from the download icon, and a handler for downloading from the
 * info popup.
 */
package app.calronia.manahij.store.interfaces;

import android.view.View;

import app.calronia.grpc.StoreDetailGroup;
import app.calronia.manahij.store.adapters.IDownloadBookFromInfoPopup;
import app.calronia.manahij.store_new.ContentData;

import com.google.protobuf.StoreGrpc;

public interface BookInfoCallback {
    void bookInfo(View view, ContentData contentData, StoreDetailGroup storeDetail, StoreGrpc store, boolean isFromDownloadIcon, IDownloadBookFromInfoPopup downloadBookFromInfoActivity);
}
