/*
 * Listener interface that reports touch-driven text selection, freehand drawing, annotation
 * removal, zoom toggling, note text and page loading events.
 */
package com.artifex.mupdf;

import android.graphics.PointF;
import android.graphics.RectF;

import com.artifex.mupdf.fitz.Annotation;

import java.util.ArrayList;

import page.AnnotationsData;

public interface Selectionrectangle {

    void setSelectedRectangle(PointF point1, PointF point2, RectF rectF);

    void removeSelection();

    void setZoomEnabled(boolean isZoomEnabled);

    void singleTap();

    void clearText();

    void setStartdraw(float x, float y);

    void setContinuedraw(float x, float y);

    void setDrawingPoints(PointF[][] pointFs, RectF rectF);

    /**
     * Overloaded with the single-record form below, so a bare null argument will not compile
     * because it matches both overloads.
     */
    void onStopDrawing(ArrayList<AnnotationsData> mWorks);

    void onStopDrawing(AnnotationsData annotationsData);

    void removeColorPicker();

    void setDeleteAnnotate(Annotation[] annotation);

    void removeAnnotation(Annotation annotation, int index);

    void pageLoaded(int pageNumber);

    void removeAnnotation(AnnotationsData annotationsData);

    void setMyNoteString(String noteString);

    void pageMoving(boolean isMoving);

    void onDown();

    void autoSaveDraw();
}
