/*
 * Mutable holder for a search string, its page number and the quads of its hits, reachable as
 * public fields or through getters and setters.
 */
package com.artifex.mupdf.fitz;

public class SearchResult {
	public  String words;
	public  int pageNo;
	public  Quad[] hitViews;

	public String getWords() {
		return words;
	}

	public void setWords(String words) {
		this.words = words;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public Quad[] getHitViews() {
		return hitViews;
	}

	public void setHitViews(Quad[] hitViews) {
		this.hitViews = hitViews;
	}
}
