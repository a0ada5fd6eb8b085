/*
 * Callback contract for an asynchronous request: a typed result, a failure, or a bitmap with its
 * URI.
 */
package app.calronia.manahij.book.views.popup;

import android.graphics.Bitmap;

public interface ApiCallBackListener<T> {
    public abstract void onSuccess(T response);
    public abstract void onFailure(Exception ex);
    public abstract void setBitmap(Bitmap mBitmap, String bituri);
}
