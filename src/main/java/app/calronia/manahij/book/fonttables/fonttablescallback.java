package app.calronia.manahij.book.fonttables;

import java.io.File;

public interface fonttablescallback {
    /**
     * @param fonttable fonttable.json as a single String
     * @param SourceDir may be null
     */
    void response(String fonttable, File SourceDir);
    /**
     * Receives the srcDir given to DownloadTablesAsyncTask, and only when openPdf was set.
     */
    void fontFilesDownloadingCompleted(File file);

}
