// Stand-in for the MuPDF fitz library class com.artifex.mupdf.fitz.Link: a link area of a page
// (bounds in page points) that goes to a page of the document (page, uri null) or to an outside
// address (uri).
package com.artifex.mupdf.fitz;

public class Link {
	public Rect bounds;
	public int page;
	public String uri;

	public Link(Rect bounds, int page, String uri) {
		this.bounds = bounds;
		this.page = page;
		this.uri = uri;
	}

	public String toString() {
		return "Link(b=" + bounds + ",page=" + page + ",uri=" + uri + ")";
	}
}
