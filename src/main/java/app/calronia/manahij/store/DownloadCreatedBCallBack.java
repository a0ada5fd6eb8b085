/*
 * A setDownloadSuccues callback keyed by publish ID that also passes a single CircleProgressBar,
 * the progress-bar map and a Couchbase Lite Document.
 */
package app.calronia.manahij.store;

import app.calronia.manahij.networkresponse.InboxDetailResponse;

import com.couchbase.lite.Document;

import java.util.ArrayList;
import java.util.HashMap;

public interface DownloadCreatedBCallBack  {
    void setDownloadSuccues(int position, ArrayList<InboxDetailResponse.ExportsByPublishId> xBookList, String publishId, CircleProgressBar cicularProgressbarDownload, HashMap<String,ArrayList<CircleProgressBar>> progressBarHashMap,Document document);

}
