// Stand-in for the MuPDF fitz library class com.artifex.mupdf.fitz.Outline (one bookmark of the
// document outline: title, target page (0-based, -1 if none), uri for external targets, children).
package com.artifex.mupdf.fitz;

public class Outline {
	public String title;
	public String uri;
	public int page;
	public Outline[] down;

	public Outline(String title, int page, String uri, Outline[] down) {
		this.title = title;
		this.page = page;
		this.uri = uri;
		this.down = down;
	}

	public String toString() {
		return title + " " + page;
	}
}
