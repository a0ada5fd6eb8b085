// Stand-in for the MuPDF fitz library class com.artifex.mupdf.fitz.Device: a target that a
// DisplayList is drawn into (here only android.AndroidDrawDevice).
package com.artifex.mupdf.fitz;

public abstract class Device {
	/**
	 * Draws page (PDF points, origin top-left) transformed by ctm into this device.
	 */
	protected abstract void drawPage(Page page, boolean noAnnotations, Matrix ctm, Cookie cookie);

	public void destroy() {
	}
}
