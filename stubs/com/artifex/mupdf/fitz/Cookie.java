// Stand-in for the MuPDF fitz library class com.artifex.mupdf.fitz.Cookie: lets another thread
// abort a running page render.
package com.artifex.mupdf.fitz;

public class Cookie {
	private volatile boolean aborted;

	public void abort() {
		aborted = true;
	}

	public boolean isAborted() {
		return aborted;
	}

	public void destroy() {
	}
}
