// Stand-in for the MuPDF fitz library class com.artifex.mupdf.fitz.android.AndroidDrawDevice:
// draws pages into an android.graphics.Bitmap whose top-left pixel is the device point
// (xOrigin, yOrigin). The page is rendered by Apache PDFBox (PDFRenderer) into a BufferedImage
// of the bitmap's size and the pixels are copied into the bitmap.
package com.artifex.mupdf.fitz.android;

import android.graphics.Bitmap;

import com.artifex.mupdf.fitz.Cookie;
import com.artifex.mupdf.fitz.Device;
import com.artifex.mupdf.fitz.Matrix;
import com.artifex.mupdf.fitz.Page;
import com.artifex.mupdf.fitz.PdfRendering;

import java.awt.image.BufferedImage;

public class AndroidDrawDevice extends Device {
	private Bitmap bitmap;
	private final int xOrigin;
	private final int yOrigin;

	public AndroidDrawDevice(Bitmap bitmap, int xOrigin, int yOrigin) {
		this.bitmap = bitmap;
		this.xOrigin = xOrigin;
		this.yOrigin = yOrigin;
	}

	@Override
	protected void drawPage(Page page, boolean noAnnotations, Matrix ctm, Cookie cookie) {
		if (bitmap == null)
			throw new IllegalStateException("device destroyed");
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		BufferedImage image = PdfRendering.render(page, noAnnotations, ctm, xOrigin, yOrigin, w, h);
		if (cookie != null && cookie.isAborted())
			return;
		int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
	}

	@Override
	public void destroy() {
		bitmap = null;
	}
}
