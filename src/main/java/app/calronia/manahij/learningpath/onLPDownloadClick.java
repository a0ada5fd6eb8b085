/*
 * Callback receiving a download URL and the text view that shows progress.
 */
package app.calronia.manahij.learningpath;

import app.calronia.manahij.book.views.LorrobexTextView;

public interface onLPDownloadClick {
    public void onLPClick(String url, LorrobexTextView progressTextView);

}
