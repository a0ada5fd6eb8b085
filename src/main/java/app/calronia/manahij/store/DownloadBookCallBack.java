/*
 * One-method callback that passes a row position, its ExportBook list, a group ID, the export tree
 * row's ViewHolder and progress-bar lists keyed by string.
 */
package app.calronia.manahij.store;

import app.calronia.manahij.Inbox.ExportBook;
import app.calronia.manahij.export.ExportTreeNodeBinder;

import java.util.ArrayList;
import java.util.HashMap;

public interface DownloadBookCallBack {
    void setDownloadSuccues(int position, ArrayList<ExportBook> books, String groupId, ExportTreeNodeBinder.ViewHolder holder,HashMap<String,ArrayList<CircleProgressBar>> progressBarHashMap);
}
