// Stand-in for the MuPDF fitz library class com.artifex.mupdf.fitz.Matrix (an affine transform
// [a b c d e f], row vector convention: x' = a*x + c*y + e, y' = b*x + d*y + f).
package com.artifex.mupdf.fitz;

public class Matrix {
	public float a, b, c, d, e, f;

	public Matrix() {
		this(1, 0, 0, 1, 0, 0);
	}

	public Matrix(float a, float b, float c, float d, float e, float f) {
		this.a = a; this.b = b; this.c = c; this.d = d; this.e = e; this.f = f;
	}

	/** A scaling matrix. */
	public Matrix(float sx, float sy) {
		this(sx, 0, 0, sy, 0, 0);
	}

	/** Scales this matrix before its own transform (pre-scale), returns this. */
	public Matrix scale(float sx, float sy) {
		a *= sx; b *= sx;
		c *= sy; d *= sy;
		return this;
	}

	public String toString() {
		return "[" + a + " " + b + " " + c + " " + d + " " + e + " " + f + "]";
	}
}
