/*
 * Plain data holder for one book entry: ids, name, image and download URLs, page count, a checked
 * flag, and links to a BookDataModel and a DocumentBook. Nothing is validated or derived, so unset
 * fields stay null, zero or false.
 */
package app.calronia.manahij.book.views;

import app.calronia.manahij.store.models.DocumentBook;

import page.BookDataModel;

public class Book {
	 /**
	  * Selection state, false until setIsChecked is called.
	  */
	 boolean isChecked;
	 String bookName, bookId, imageUrl,storeId, downloadURL;
	 /**
	  * Zero until setPageCount is called.
	  */
	 int pageCount;
	BookDataModel dataModel;
	 DocumentBook book;

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
	
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public void setBookName(String bookName){
		this.bookName = bookName;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public BookDataModel getDataModel() {
		return dataModel;
	}

	public void setDataModel(BookDataModel dataModel) {
		this.dataModel = dataModel;
	}

	public DocumentBook getBook() {
		return book;
	}

	public void setBook(DocumentBook book) {
		this.book = book;
	}

	public boolean getIsChecked(){
		return this.isChecked;
	}
	public void setIsChecked(boolean ischecked) {
		this.isChecked = ischecked;
		
	}

	public String getBookId() {
		return bookId;
	}

	public int getPageCount() {
		return pageCount;
	}

	public String getStoreId() {
		return storeId;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public String getBookName(){
		return bookName;
	}
}
