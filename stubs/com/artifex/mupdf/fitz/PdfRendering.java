// Part of the stand-in for the MuPDF fitz library (com.artifex.mupdf.fitz): draws a page with
// Apache PDFBox's PDFRenderer into a white BufferedImage, for AndroidDrawDevice.
package com.artifex.mupdf.fitz;

import org.apache.pdfbox.pdmodel.interactive.annotation.AnnotationFilter;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;

public final class PdfRendering {
	private PdfRendering() {
	}

	/**
	 * Renders page (points, origin top-left) transformed by ctm; the image shows the device
	 * area starting at (xOrigin, yOrigin), width by height pixels.
	 */
	public static BufferedImage render(Page page, boolean noAnnotations, Matrix ctm, int xOrigin, int yOrigin, int width, int height) {
		BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		try {
			g.setColor(Color.WHITE);
			// the renderer clears the page area with the background colour
			g.setBackground(Color.WHITE);
			g.fillRect(0, 0, width, height);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.translate(-xOrigin, -yOrigin);
			g.transform(new AffineTransform(ctm.a, ctm.b, ctm.c, ctm.d, ctm.e, ctm.f));
			synchronized (page.doc.lock) {
				PDFRenderer renderer = page.doc.renderer();
				if (renderer == null)
					throw new RuntimeException("document not open");
				AnnotationFilter old = renderer.getAnnotationsFilter();
				if (noAnnotations)
					renderer.setAnnotationsFilter(a -> false);
				try {
					renderer.renderPageToGraphics(page.number, g, 1f, 1f);
				} finally {
					renderer.setAnnotationsFilter(old);
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			g.dispose();
		}
		return image;
	}
}
