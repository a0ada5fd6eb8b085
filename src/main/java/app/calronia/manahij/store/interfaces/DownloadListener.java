/*
 * Callback that reports a download's boolean result, with the circular progress button and the
 * export entry it concerns.
 */
package app.calronia.manahij.store.interfaces;

import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.store.CircleProgressBar;

public interface DownloadListener {
    void doneLoading(boolean result, CircleProgressBar downloadBtn, InboxDetailResponse.ExportsByPublishId exportsByPublishId);
}
