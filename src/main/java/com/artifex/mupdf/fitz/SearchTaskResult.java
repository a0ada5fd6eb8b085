/*
 * Immutable record of a search's text, page number and hit boxes, plus one static slot that set
 * replaces and get reads; set(null) clears it.
 */
package com.artifex.mupdf.fitz;

public class SearchTaskResult {
	public final String txt;
	public final int pageNumber;
	public final Quad[] searchBoxes;

	public SearchTaskResult(String txt, int pageNumber, Quad[] searchBoxes) {
		this.txt = txt;
		this.pageNumber = pageNumber;
		this.searchBoxes = searchBoxes;
	}

	// The search result currently shown on the screen.
	private static SearchTaskResult singleton;
	public static SearchTaskResult get() {
		return singleton;
	}
	public static void set(SearchTaskResult r) {
		singleton = r;
	}
}
