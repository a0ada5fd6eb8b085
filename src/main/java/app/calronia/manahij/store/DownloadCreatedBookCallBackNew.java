/*
 * Same as DownloadBookCallBackNew, except that setDownloadSuccues first takes an update ID string.
 */
package app.calronia.manahij.store;

import app.calronia.manahij.export.ExportTreeNodeBinderNew;
import app.calronia.manahij.networkresponse.InboxDetailResponse;

import java.util.ArrayList;
import java.util.HashMap;

public interface DownloadCreatedBookCallBackNew {
    void setDownloadSuccues(String updateID, int position, ArrayList<InboxDetailResponse.ExportsByPublishId> books, String groupId, ExportTreeNodeBinderNew.ViewHolder holder, HashMap<String,ArrayList<CircleProgressBar>> progressBarHashMap);
}
