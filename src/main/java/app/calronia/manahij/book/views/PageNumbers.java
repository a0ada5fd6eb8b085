/*
 * Holds one page's selection entry for a book view: its checked flag, page number, file paths,
 * book and store ids, type and editability. It also carries references to the page map and page-id
 * list that it receives through setters. Sorting a list of these entries orders them by page
 * number through compareTo.
 */
package app.calronia.manahij.book.views;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import page.NPage;

public class PageNumbers implements Comparable<PageNumbers> {
	private boolean isChecked;
	private int pageNumber;
	private String path;
	private String bookId;
	private String htmlPath;
	private String storeId;
	private Book book;
	private Context context;
	/**
	 * The setter stores the caller's map object itself, so later changes the caller makes to that
	 * map are visible through this entry.
	 */
	private HashMap<String, NPage> pagesHashMap;
	/**
	 * Like the map, this list is the caller's own object and not a separate list.
	 */
	private ArrayList<String> bookPagesArray;
    private  String title;
	String type;
        String sharebleType;
    private String pageEnrichmentId;
    /**
     * Kept as an int, not a boolean; a new entry starts at 1 until setIsEditable changes it.
     */
    private int isEditable = 1;

    public int getIsEditable() {
        return isEditable;
    }

    public void setIsEditable(int isEditable) {
        this.isEditable = isEditable;
    }

    /**
     * Only the context is set here; every other field stays at its default (null, 0 or false)
     * until its setter runs.
     */
    public PageNumbers(Context context) {
		this.context = context;
	}


    public String getTitle() { return title;}

    public void setTitle(String title) { this.title = title;}

    public HashMap<String, NPage> getPagesHashMap(){ return pagesHashMap; }

    public ArrayList<String> getBookPagesArray() {return bookPagesArray; }

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getpageNumber() {
		return pageNumber;
	}

	public void setpageNumber(int pageNumber) {
		this.pageNumber = pageNumber;

	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getBookID() {
		return bookId;
	}

	public void setBookID(String bookId) {
		this.bookId = bookId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getHtmlPath() {
		return htmlPath;
	}

	public void setHtmlPath(String htmlPath) {
		this.htmlPath = htmlPath;
	}

	public Book getBook() {
		return book;
	}
        
         public String getSharebleType() {
            return sharebleType;
        }

        /**
         * Despite its name, this setter writes sharebleType, the value that getSharebleType
         * returns.
         */
        public void setSharableText(String sharebleType) {
            this.sharebleType = sharebleType;
        }

	public void setBook(Book book) {

		
		this.book = book;
	}

	public void setBookPagesArray(ArrayList<String> bookPagesArray) {
		this.bookPagesArray = bookPagesArray;
	}

	public void setPagesHashMap(HashMap<String, NPage> pagesHash) {
		this.pagesHashMap = pagesHash;
	}

    public String getPageEnrichmentId() {
        return pageEnrichmentId;
    }

    public void setPageEnrichmentId(String pageEnrichmentId) {
        this.pageEnrichmentId = pageEnrichmentId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Only the page number appears in the text, so two entries for different books can print
        // the same.
        return "PageNumbers [pageNumber=" + pageNumber + "]";
    }

    @Override
    public int compareTo(PageNumbers another) {

        // Compares the page numbers as ints, so the order is numeric: 9 sorts before 10.
        return Integer.compare(getpageNumber(), another.getpageNumber());
    }
}
