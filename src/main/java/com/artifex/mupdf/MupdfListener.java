/*
 * Callback contract through which the document reader reports search, page navigation, taps,
 * annotation, note, drawing, mind map and web search events to its host. It declares methods only
 * and holds no state.
 */
package com.artifex.mupdf;

import android.graphics.RectF;

import com.artifex.mupdf.fitz.Annotation;
import com.artifex.mupdf.fitz.SearchTaskResult;

import java.util.ArrayList;

import page.AnnotationsData;

public interface MupdfListener {

    void onSearchClicked(String searchString,String outString, ArrayList<SearchTaskResult> existingHitList);

    void onSearchListItemClicked(int position, ArrayList<SearchTaskResult> hitList);

    void closeBook();

    void closeSearchbar();

    void annotations(String url, String[] titles, boolean isEditEnabled, Annotation[] annotations, int pageNumber, boolean isRemoved);

    /**
     * Receives the new page number, the total page count and a flag for the first load.
     */
    void onPageChanged(int pageNo, int totalPages, boolean isFirstLoad);

    void onSingleTap();

    void setSeekbar(int pageNo,int max);

    void notesAnnotation(String imageUrl,String[] noteTitle, String noteString, boolean isUserNotes, int pageNo, String mediaPath);

    void isPageMoving(boolean isPageMoving);

    void viewNote(String noteTitle, String noteString, AnnotationsData annotationsData);

    void pageLoadingCompleted(int pageNumber);

    void setDrawingPoints(String[] notetitle, float[] drawingpoints, RectF drawingrect);

    /**
     * Notes and annotations are removed through separate callbacks, though both take an
     * AnnotationsData record.
     */
    void removeNotes(AnnotationsData annotationsData);

    void removeAnnotation(AnnotationsData annotationsData);

    void addMindmap(String mindmapUrl, boolean isNewMindmap);

    void addAnnotations(Annotation[] annotations);

    void addInternetSearch(String webUrl);

    void addNote(String title, String[] stringarray, boolean isYoutubeUrl);

    void saveDarw();
}
