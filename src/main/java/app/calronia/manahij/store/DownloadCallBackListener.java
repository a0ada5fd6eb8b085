/*
 * Three callbacks: success, cancel, and progress given as a message plus an extraction message.
 */
package app.calronia.manahij.store;

public interface DownloadCallBackListener {
    void downloadSuccess();
    void downloadCancel();
    void updateProgressForDownload(String msg, String extractionMsg);
}
