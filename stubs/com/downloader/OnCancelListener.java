// Stand-in for PRDownloader's OnCancelListener (com.mindorks.android:prdownloader, not served): called when the download is cancelled,
// on the main thread.
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
