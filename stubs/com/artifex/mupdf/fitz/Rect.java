// Stand-in for the MuPDF fitz library class com.artifex.mupdf.fitz.Rect (a float rectangle in
// page points, origin top-left), written from the app's callers.
package com.artifex.mupdf.fitz;

public class Rect {
	public float x0;
	public float y0;
	public float x1;
	public float y1;

	public Rect() {
		x0 = y0 = x1 = y1 = 0;
	}

	public Rect(float x0, float y0, float x1, float y1) {
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
	}

	public Rect(Rect r) {
		this(r.x0, r.y0, r.x1, r.y1);
	}

	public boolean isEmpty() {
		return x0 >= x1 || y0 >= y1;
	}

	public boolean contains(float x, float y) {
		if (isEmpty())
			return false;
		return x >= x0 && x < x1 && y >= y0 && y < y1;
	}

	public void union(Rect r) {
		if (r == null || r.isEmpty())
			return;
		if (isEmpty()) {
			x0 = r.x0; y0 = r.y0; x1 = r.x1; y1 = r.y1;
		} else {
			if (r.x0 < x0) x0 = r.x0;
			if (r.y0 < y0) y0 = r.y0;
			if (r.x1 > x1) x1 = r.x1;
			if (r.y1 > y1) y1 = r.y1;
		}
	}

	/** Transforms this rectangle in place by m and returns it (the bounding box of the four corners). */
	public Rect transform(Matrix m) {
		float ax0 = x0 * m.a, ax1 = x1 * m.a;
		float cy0 = y0 * m.c, cy1 = y1 * m.c;
		float bx0 = x0 * m.b, bx1 = x1 * m.b;
		float dy0 = y0 * m.d, dy1 = y1 * m.d;
		float nx0 = Math.min(ax0, ax1) + Math.min(cy0, cy1) + m.e;
		float nx1 = Math.max(ax0, ax1) + Math.max(cy0, cy1) + m.e;
		float ny0 = Math.min(bx0, bx1) + Math.min(dy0, dy1) + m.f;
		float ny1 = Math.max(bx0, bx1) + Math.max(dy0, dy1) + m.f;
		x0 = nx0; x1 = nx1; y0 = ny0; y1 = ny1;
		return this;
	}

	public String toString() {
		return "[" + x0 + " " + y0 + " " + x1 + " " + y1 + "]";
	}
}
