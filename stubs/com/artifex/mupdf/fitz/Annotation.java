// Stand-in for the MuPDF fitz library class com.artifex.mupdf.fitz.Annotation: an annotation of a
// page, backed by an Apache PDFBox PDAnnotation.
package com.artifex.mupdf.fitz;

import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

public class Annotation {
	final Page page;
	final PDAnnotation annot;

	Annotation(Page page, PDAnnotation annot) {
		this.page = page;
		this.annot = annot;
	}
}
