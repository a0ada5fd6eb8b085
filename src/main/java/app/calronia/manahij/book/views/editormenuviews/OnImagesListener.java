/*
 * Callback contract with one method that receives a string and a Bitmap together.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.graphics.Bitmap;

public interface OnImagesListener {
    void imageslistener(String webViewCurrentPage, Bitmap resultbitmap);
}
