// Stand-in for the MuPDF fitz library class com.artifex.mupdf.fitz.DisplayList: the recorded
// drawing of a page, run into a Device (PDFBox redraws the page each time it is run).
package com.artifex.mupdf.fitz;

public class DisplayList {
	private Page page;
	private final boolean noAnnotations;

	DisplayList(Page page, boolean noAnnotations) {
		this.page = page;
		this.noAnnotations = noAnnotations;
	}

	public void run(Device dev, Matrix ctm, Cookie cookie) {
		if (page == null)
			throw new IllegalStateException("display list destroyed");
		if (cookie != null && cookie.isAborted())
			return;
		dev.drawPage(page, noAnnotations, ctm, cookie);
	}

	public void destroy() {
		page = null;
	}
}
