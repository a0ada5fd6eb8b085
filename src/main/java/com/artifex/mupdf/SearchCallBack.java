/*
 * Callbacks for search generation: progress, completion, duplicate pages and re-downloading search
 * XMLs.
 */
package com.artifex.mupdf;

public interface SearchCallBack {

    void setSearchString(String searchString);
    void setSeekbar(int pageNo,int max);
    void searchGenerationCompleted();
    void generatedDuplicatePage(String name);
    void reDownloadSearchXmls();
}
