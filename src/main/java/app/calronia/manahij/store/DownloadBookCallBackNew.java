/*
 * Same shape as DownloadBookCallBack, but with ExportsByPublishId items from an inbox detail
 * response and an ExportTreeNodeBinderNew ViewHolder.
 */
package app.calronia.manahij.store;

import app.calronia.manahij.export.ExportTreeNodeBinderNew;
import app.calronia.manahij.networkresponse.InboxDetailResponse;

import java.util.ArrayList;
import java.util.HashMap;

public interface DownloadBookCallBackNew {
    void setDownloadSuccues(int position, ArrayList<InboxDetailResponse.ExportsByPublishId> books, String groupId, ExportTreeNodeBinderNew.ViewHolder holder, HashMap<String,ArrayList<CircleProgressBar>> progressBarHashMap);
}
