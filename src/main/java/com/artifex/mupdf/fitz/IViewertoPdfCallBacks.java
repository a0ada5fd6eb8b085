/*
 * Callbacks a host implements to hear of finished drawings, taps, annotation and link selection,
 * page duplication, search hiding and page loads; Mupdfv implements it and passes itself to
 * DocReaderView and PageAdapter.
 */
package com.artifex.mupdf.fitz;

import java.util.ArrayList;

import page.AnnotationsData;

public interface IViewertoPdfCallBacks {

    public void onStopDrawing(AnnotationsData path);
    public void onStopDrawing(ArrayList<AnnotationsData> path);
    public void ondown();
    public void  showMenu(DragHandle handle);
    public  void removeAnnotation(AnnotationsData data, DragHandle handle, ArrayList<AnnotationsData> InCurrentPageAnnotation);
    public  void  onSingleTapForClearSearch();
    public  void  duplicatePage(String notesText);
    public  void  loadLink( Link link, DragHandle handle);
    public  void  onSearchHide();
    public  void  pageLoaded(int pageIndex);
}
