/*
 * Prepares a book's pages for public export. It renders a view into a bitmap, writes that bitmap
 * to disk as a PNG, and builds a JSON descriptor for each page. getPageData gets the page text
 * from loadPageJsonContent, which reads the Couchbase content document or creates it. For a
 * duplicated page, getPageData also adds the page's HTML path, built by getSelectedEnrichHtmlPage.
 * The Couchbase and application singletons are captured once in the constructor and shared by
 * these calls.
 */
package app.calronia.manahij.book.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import page.BookDataModel;
import page.NPage;

public class PublicExportCustomWebview {

    RelativeLayout publicExportLayout;

    ArrayList<String> pageNumbers;

    Context context;

    BookDataModel bookDataModel;

    DocumentBook documentBook;

    BookDataModel bookDetails;

    CouchbaseMain couchbaseMain;

    LorrobexApplication lorrobexApplication;

    LorrobexWebView lorrobexWebView;

    public PublicExportCustomWebview(Context context, DocumentBook dBook, BookDataModel book, ArrayList<String> pageList, RelativeLayout layout, LorrobexWebView webview) {
        this.context = context;
        documentBook = dBook;
        bookDetails = book;
        pageNumbers = pageList;
        couchbaseMain = CouchbaseMain.getInstance(context);
        lorrobexApplication = LorrobexApplication.getInstance();
        publicExportLayout = layout;
        lorrobexWebView = webview;

    }

    /**
     * The bitmap is sized from the arguments, with height before width in this signature. The
     * background or a white fill is painted first, so areas the view leaves transparent come out
     * opaque.
     */
    public Bitmap getBitmapFromView(View view, int height, int width) {

        Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);

        view.draw(canvas);
        return returnedBitmap;
    }

    //When our file is saved we get its destination path
    public String saveImageToSdcardAndDeleteExisting(Bitmap thumbnailBitmap, String dirPath, String imageName) {
        String imagePath;

        File bitmapFile = new File(dirPath);
        // The result of mkdirs is ignored; if the folder can't be made, opening the stream throws
        // and the catch below handles it.
        bitmapFile.mkdirs();

        imagePath = imageName + ".png";
        File myPath = new File(bitmapFile, imagePath);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(myPath);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            thumbnailBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) try { fos.close(); } catch (Exception ignored) { }
        }
        // The path is returned even when writing failed, so a caller can get a path with no file
        // behind it.
        return myPath.getAbsolutePath();
    }

    public JSONObject getPageData(NPage nPage, BookDataModel bookDetails) {
        JSONObject rootObj = new JSONObject();
        this.bookDataModel = bookDetails;
        String pageData;
        String path = null;
        String pageType;
        String language = "";
        try {

            pageData = loadPageJsonContent(nPage);
            // Only null or "{}" is swapped for dummy content; an empty string from
            // loadPageJsonContent passes through unchanged.
            if (pageData == null || (pageData != null && pageData.equals("{}"))) {
                pageData = UserFunctions.dummyPageContent("");
            }

            if (nPage.getType().equals("duplicateAsPage")) {
                pageType = AllConstantVariables.PDF_DUPLICATE;
                // The base directory prefix is stripped and replaced with a relative prefix,
                // giving "../../" followed by user/bookId/pageId.html.
                path = "../../" + getSelectedEnrichHtmlPage(nPage).replace(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
                // Appending the current time makes each returned URL different, so a cached copy
                // of the HTML is not reused.
                path = path + "?v=" + System.currentTimeMillis();
            } else {
                pageType = AllConstantVariables.PDF_BLANK;
            }
            // Any language other than "en", compared without regard to case, maps to ar_SA.
            if (!lorrobexApplication.getLanguage().equalsIgnoreCase("en")) {
                language = "ar_SA";
            } else {
                language = "en_US";
            }
            rootObj.put("pageData", pageData);
            rootObj.put("pageType", pageType);
            rootObj.put("language", language);
            rootObj.put("isPresentation", "false");
            // For a blank page, path is null, and org.json's put with a null value removes the
            // key, so duplicationHtml is left out.
            rootObj.put("duplicationHtml", path);

            Log.e("emptypageData", pageData);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootObj;
    }

    public String getSelectedEnrichHtmlPage(NPage nPage) {
        String ret = null;

        // Example: base + "u1/" + "b7/" + "p3.html" for user u1, book b7 and page p3.
        ret = AllConstantVariables.TARGET_BASE_DIR_PATH + couchbaseMain.getUser() + "/" + documentBook.getbId() + "/" + nPage.getId() + ".html";
        return ret;

    }

    public String loadPageJsonContent(NPage nPage) {

        String pageContent = "";
        // A page that names a content document that does not yet exist gets dummy content saved to
        // the database, so the next call finds a document.
        if ((nPage != null && nPage.getContentDocId() != null) && (couchbaseMain.getmDatabase().getDocument(nPage.getContentDocId()) == null)) {
            pageContent = UserFunctions.dummyPageContent("");
            couchbaseMain.updatePageContent(pageContent, nPage, documentBook.getbId());
        } else if ((nPage != null && nPage.getContentDocId() != null)) {
            Document document = couchbaseMain.getmDatabase().getDocument(nPage.getContentDocId());
            // An existing document without pageData yields an empty string.
            if (document != null && document.toMutable() != null && document.toMap().get("pageData") != null) {
                if ((document.toMap().get("pageData") != null && document.toMap().get("pageData") instanceof String)) {
                    pageContent = (String) document.toMap().get("pageData");
                } else {
                    // A pageData value stored as a map is serialized to JSON text, so callers
                    // always receive a string.
                    pageContent = (new JSONObject((HashMap) document.toMap().get("pageData"))).toString();
                }
            }
        }
        return pageContent;
    }
}
