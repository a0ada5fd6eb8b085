// Stand-in for the MuPDF fitz library class com.artifex.mupdf.fitz.RectI (an integer pixel
// rectangle), written from the app's callers.
package com.artifex.mupdf.fitz;

public class RectI {
	public int x0;
	public int y0;
	public int x1;
	public int y1;

	/** The smallest integer rectangle covering r. */
	public RectI(Rect r) {
		this.x0 = (int) Math.floor(r.x0);
		this.y0 = (int) Math.floor(r.y0);
		this.x1 = (int) Math.ceil(r.x1);
		this.y1 = (int) Math.ceil(r.y1);
	}

	public String toString() {
		return "[" + x0 + " " + y0 + " " + x1 + " " + y1 + "]";
	}
}
