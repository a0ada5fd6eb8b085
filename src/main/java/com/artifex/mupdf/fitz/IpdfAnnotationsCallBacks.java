/*
 * Asks the implementer to add an annotation of a numeric type.
 */
package com.artifex.mupdf.fitz;

public interface IpdfAnnotationsCallBacks {
    public PageView.AnnotationDetails addAnnotaion(int type);
}
