/*
 * Counts the pages of a book's PDF with MuPDFCore, then destroys the core. The password comes from
 * CouchbaseMain for the book id. All SearchCallBack methods are left empty. getPageCount returns 0
 * when no core exists or any exception occurs.
 */
package app.calronia.manahij.book.views;

import android.content.Context;

import com.artifex.mupdf.SearchCallBack;
import com.artifex.mupdf.fitz.MuPDFCore;
import com.couchbase.lite.CouchbaseMain;

public class GetPageCount implements SearchCallBack {

    Context mContext;
    private MuPDFCore core;
    String bookId;
    CouchbaseMain couchbaseMain;
    public GetPageCount(Context context, String mBookId) {
        mContext = context;
        bookId = mBookId;
    }
	@Override
	public void setSearchString(String searchString) {
		
	}

	@Override
	public void searchGenerationCompleted() {
		
	}

	@Override
	public void setSeekbar(int pageNumber, int searchResultTotal) {

	}

	@Override
	public void reDownloadSearchXmls() {

	}

	@Override
	public void generatedDuplicatePage(String fileXml) {

	}

	public int getPageCount(String secureFilePath, String curZipFile) {
		try {
			if (secureFilePath != null && secureFilePath.length() > 0) {
				couchbaseMain = CouchbaseMain.getInstance(mContext);
				String mtemprarypass = couchbaseMain.getPassword(bookId);
				// A null or empty stored password falls back to the book's "pdfPassword" entry.
				if (mtemprarypass == null || (mtemprarypass != null && mtemprarypass.isEmpty())) {
					mtemprarypass = couchbaseMain.getBookPassword(bookId, "pdfPassword");
				}
				core = new MuPDFCore(mContext, secureFilePath,mtemprarypass, CouchbaseMain.getInstance(mContext).getUser(), bookId);
			}
			// With a null or empty path, no core is opened here, so a first call returns 0.
			if (core != null) {
				int pages;
				try {
					pages = core.countPages();
				} finally {
					// The core is destroyed even when countPages throws; the outer catch then
					// makes the result 0.
					core.onDestroy();
				}
				return pages;
			}
		} catch (Exception e) {
		}
		return 0;
	}
}
