// Stand-in for PRDownloader's DownloadRequest (com.mindorks.android:prdownloader, not served): one
// download of a URL into dir/name with HttpURLConnection on a background thread. Bytes go to
// name + ".temp" first; a paused download keeps that file and resumes with a Range request. The
// listeners are called on the main thread.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.downloader.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {

    private static final Map<Integer, DownloadRequest> REQUESTS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();

    private final String url;
    private final String dirPath;
    private final String fileName;
    private int connectTimeout;
    private int readTimeout;
    private int downloadId;
    private volatile Status status = Status.UNKNOWN;
    private volatile long lastTouched = System.currentTimeMillis();

    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;

    DownloadRequest(DownloadRequestBuilder builder) {
        this.url = builder.url;
        this.dirPath = builder.dirPath;
        this.fileName = builder.fileName;
        this.connectTimeout = config.getConnectTimeout();
        this.readTimeout = config.getReadTimeout();
    }

    public static void configure(PRDownloaderConfig newConfig) {
        config = newConfig;
    }

    public DownloadRequest setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public DownloadRequest setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        this.onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        this.onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        this.onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        this.onProgressListener = listener;
        return this;
    }

    /** Queues the download and returns its id. */
    public int start(OnDownloadListener listener) {
        this.onDownloadListener = listener;
        // Ids come from a counter, so starting the same URL, folder and name twice gives two ids,
        // while PRDownloader derives the id from those three values.
        this.downloadId = NEXT_ID.getAndIncrement();
        REQUESTS.put(downloadId, this);
        enqueue();
        return downloadId;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public Status getStatus() {
        return status;
    }

    // ---- the registry behind PRDownloader's static calls ----

    public static Status statusOf(int downloadId) {
        DownloadRequest request = REQUESTS.get(downloadId);
        return request == null ? Status.UNKNOWN : request.status;
    }

    public static void pause(int downloadId) {
        DownloadRequest request = REQUESTS.get(downloadId);
        if (request != null && (request.status == Status.RUNNING || request.status == Status.QUEUED)) {
            // The download thread sees this between two reads, keeps the partial file and reports onPause.
            request.status = Status.PAUSED;
        }
    }

    public static void resume(int downloadId) {
        DownloadRequest request = REQUESTS.get(downloadId);
        if (request != null && request.status == Status.PAUSED) {
            request.enqueue();
        }
    }


    public static void cancel(int downloadId) {
        DownloadRequest request = REQUESTS.remove(downloadId);
        if (request == null) {
            return;
        }
        Status before = request.status;
        request.status = Status.CANCELLED;
        if (before == Status.PAUSED) {
            // No thread is working on it: finish the cancel here.
            request.tempFile().delete();
            request.post(() -> {
                if (request.onCancelListener != null) request.onCancelListener.onCancel();
            });
        }
    }

    public static void cleanUp(int days) {
        // This sweeps the in-memory registry whatever the database flag says, while PRDownloader
        // finds old paused downloads in its database, so with that off it removes nothing.
        long limit = System.currentTimeMillis() - days * 24L * 60L * 60L * 1000L;
        for (DownloadRequest request : new ArrayList<>(REQUESTS.values())) {
            if (request.status == Status.PAUSED && request.lastTouched < limit) {
                REQUESTS.remove(request.downloadId);
                request.status = Status.CANCELLED;
                request.tempFile().delete();
            }
        }
    }

    // ---- the work ----

    private File tempFile() {
        return new File(dirPath, fileName + ".temp");
    }

    private void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    private void enqueue() {
        status = Status.QUEUED;
        lastTouched = System.currentTimeMillis();
        EXECUTOR.execute(this::run);
    }

    private void run() {
        // One thread at a time per request: a quick pause and resume waits for the old run to close the file.
        synchronized (this) {
            runOnce();
        }
    }

    private void runOnce() {
        if (status != Status.QUEUED) {
            finishStopped();
            return;
        }
        status = Status.RUNNING;
        post(() -> {
            if (onStartOrResumeListener != null) onStartOrResumeListener.onStartOrResume();
        });
        HttpURLConnection connection = null;
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File temp = tempFile();
            long already = temp.exists() ? temp.length() : 0;

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            // Redirects are left to HttpURLConnection, which does not follow one from http to
            // https or back, while PRDownloader follows redirects itself.
            connection.setInstanceFollowRedirects(true);
            if (already > 0) {
                connection.setRequestProperty("Range", "bytes=" + already + "-");
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                fail(Error.server(code, connection.getResponseMessage()));
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL && already > 0;
            if (!append) {
                already = 0;
            }
            long length = connection.getContentLengthLong();
            long total = length < 0 ? -1 : length + already;
            long current = already;
            long lastReport = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(temp, append)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (status != Status.RUNNING) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    current += read;
                    lastTouched = System.currentTimeMillis();
                    if (onProgressListener != null && lastTouched - lastReport >= 100) {
                        lastReport = lastTouched;
                        final Progress progress = new Progress(current, total);
                        post(() -> {
                            if (onProgressListener != null) onProgressListener.onProgress(progress);
                        });
                    }
                }
            }
            if (status != Status.RUNNING) {
                finishStopped();
                return;
            }
            final Progress done = new Progress(current, total < 0 ? current : total);
            File target = new File(dirPath, fileName);
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new IOException("Could not rename " + temp + " to " + target);
            }
            status = Status.COMPLETED;
            REQUESTS.remove(downloadId);
            post(() -> {
                if (onProgressListener != null) onProgressListener.onProgress(done);
                if (onDownloadListener != null) onDownloadListener.onDownloadComplete();
            });
        } catch (IOException | RuntimeException e) {
            if (status == Status.RUNNING) {
                fail(Error.connection(e));
            } else {
                finishStopped();
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The download stopped because it was paused or cancelled. */
    private void finishStopped() {
        if (status == Status.PAUSED) {
            post(() -> {
                if (onPauseListener != null) onPauseListener.onPause();
            });
        } else if (status == Status.CANCELLED) {
            tempFile().delete();
            post(() -> {
                if (onCancelListener != null) onCancelListener.onCancel();
            });
        }
    }

    private void fail(final Error error) {
        status = Status.FAILED;
        REQUESTS.remove(downloadId);
        post(() -> {
            if (onDownloadListener != null) onDownloadListener.onError(error);
        });
    }
}
