/*
 * One-method callback that passes a position, an InBoxDoc, its ExportBook list and a
 * CircleProgressBar.
 */
package app.calronia.manahij.store;

import app.calronia.manahij.Inbox.ExportBook;
import app.calronia.manahij.Inbox.InBoxDoc;

import java.util.ArrayList;

public interface DownloadCallBack {
    void setDownloadSuccues(int position, InBoxDoc inBoxDoc, ArrayList<ExportBook> books, CircleProgressBar cicularProgressbarDownload);
}
