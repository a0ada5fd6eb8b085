// Stand-in for the MuPDF fitz library class com.artifex.mupdf.fitz.PDFAnnotation: an annotation
// created on a PDFPage. It is a PDFBox annotation added to the page of the open document, so the
// page shows it (after PDFPage.update) for as long as the document stays open.
package com.artifex.mupdf.fitz;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceCMYK;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceGray;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup;

public class PDFAnnotation extends Annotation {
	/** MuPDF annotation type numbers (PDF annotation subtypes in the order of the PDF reference). */
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_SQUARE = 4;
	public static final int TYPE_CIRCLE = 5;
	public static final int TYPE_HIGHLIGHT = 8;
	public static final int TYPE_UNDERLINE = 9;
	public static final int TYPE_SQUIGGLY = 10;
	public static final int TYPE_STRIKE_OUT = 11;

	boolean dirty = true;

	PDFAnnotation(Page page, PDAnnotation annot) {
		super(page, annot);
	}

	/** Sets the annotation's area (page points, origin top-left); text markup covers it with one quad. */
	public void setRect(Rect rect) {
		synchronized (page.doc.lock) {
			float[] a = pdfPoint(rect.x0, rect.y1);
			float[] b = pdfPoint(rect.x1, rect.y0);
			float llx = Math.min(a[0], b[0]), lly = Math.min(a[1], b[1]);
			float urx = Math.max(a[0], b[0]), ury = Math.max(a[1], b[1]);
			annot.setRectangle(new PDRectangle(llx, lly, urx - llx, ury - lly));
			if (annot instanceof PDAnnotationTextMarkup) {
				// quad points: upper-left, upper-right, lower-left, lower-right
				((PDAnnotationTextMarkup) annot).setQuadPoints(new float[] { llx, ury, urx, ury, llx, lly, urx, lly });
			}
			dirty = true;
		}
	}

	/** Sets the colour: 1 component is gray, 3 RGB, 4 CMYK, each 0..1 (out-of-range values are clamped). */
	public void setColor(float[] color) {
		synchronized (page.doc.lock) {
			float[] c = new float[color.length];
			for (int i = 0; i < c.length; i++)
				c[i] = Math.max(0f, Math.min(1f, color[i]));
			PDColor pdColor;
			switch (c.length) {
				case 1: pdColor = new PDColor(c, PDDeviceGray.INSTANCE); break;
				case 3: pdColor = new PDColor(c, PDDeviceRGB.INSTANCE); break;
				case 4: pdColor = new PDColor(c, PDDeviceCMYK.INSTANCE); break;
				default: throw new IllegalArgumentException("color must have 1, 3 or 4 components");
			}
			annot.setColor(pdColor);
			dirty = true;
		}
	}

	/** Inverse of Page.toPageSpace for the page's crop box and rotation. */
	private float[] pdfPoint(float x, float y) {
		org.apache.pdfbox.pdmodel.PDPage p = page.pdPage();
		PDRectangle crop = p.getCropBox();
		float w = crop.getWidth(), h = crop.getHeight();
		float u, v;
		switch (((p.getRotation() % 360) + 360) % 360) {
			case 90: u = y; v = h - x; break;
			case 180: u = w - x; v = h - y; break;
			case 270: u = w - y; v = x; break;
			default: u = x; v = y;
		}
		return new float[] { u + crop.getLowerLeftX(), crop.getUpperRightY() - v };
	}

	/** Builds the annotation's appearance so the renderer draws it. */
	void constructAppearance() {
		if (dirty) {
			annot.constructAppearances(page.doc.pdf());
			dirty = false;
		}
	}
}
