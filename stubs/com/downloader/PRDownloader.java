// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served): downloads a URL into
// dir/name on a background thread, with progress, pause/resume/cancel and status, and calls back on
// the main thread. The work is done in com.downloader.request.DownloadRequest.
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;

public final class PRDownloader {

    private PRDownloader() {
    }

    public static void initialize(Context context) {
        initialize(context, PRDownloaderConfig.newBuilder().build());
    }

    public static void initialize(Context context, PRDownloaderConfig config) {
        DownloadRequest.configure(config);
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static Status getStatus(int downloadId) {
        return DownloadRequest.statusOf(downloadId);
    }

    public static void pause(int downloadId) {
        DownloadRequest.pause(downloadId);
    }

    public static void resume(int downloadId) {
        DownloadRequest.resume(downloadId);
    }

    public static void cancel(int downloadId) {
        DownloadRequest.cancel(downloadId);
    }

    /** Drops paused downloads not touched for the given number of days, with their partial files. */
    public static void cleanUp(int days) {
        DownloadRequest.cleanUp(days);
    }
}
