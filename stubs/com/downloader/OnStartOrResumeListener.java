// Stand-in for PRDownloader's OnStartOrResumeListener (com.mindorks.android:prdownloader, not served): called when the download starts or resumes,
// on the main thread.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
