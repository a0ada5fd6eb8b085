/*
 * Renders each page of a book stored in a Couchbase Lite document to a bitmap and writes the
 * bitmaps, one per A4 page, into a PDF inside a new folder named by timestamp, then opens a viewer
 * activity on it. onPreExecute shows a pie-style progress HUD whose maximum is the page count.
 * doInBackground reads the list of page ids, and generatepageImages resolves each page's image
 * path, decodes and scales the image, adds it to the iText document and publishes the page index.
 * onProgressUpdate advances the HUD and onPostExecute dismisses it. The context must be an
 * Activity, since it is cast for isFinishing, runOnUiThread and the orientation. A cover page is
 * also saved as cover.png, and that path is recorded on bookData.
 */
package app.calronia.manahij.book.views.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.ConvertPDFViewActivity;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store_new.ContentData;

import com.couchbase.lite.CouchbaseMain;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;

import hud.KProgressHUD;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ConvertBookToPDFAsync extends AsyncTask<Void, Integer, Void> {
    /**
     * Page ids read from the book document's "pages" field; each id is also a key in that document
     * holding the page's data map.
     */
    ArrayList<String> pageList = new ArrayList<String>();
    DocumentBook documentBook;
    CouchbaseMain couchBase;
    Context mContext;
    /**
     * Only receives the cover thumbnail path set in setCoverThumbnailPath.
     */
    ContentData bookData = new ContentData();
    private KProgressHUD progressDialog;
    /**
     * Set when generatepageImages fails outside its per-page handling.
     */
    private boolean exception;

    public ConvertBookToPDFAsync(Context context, DocumentBook documentBook){
        mContext = context;
        this.documentBook = documentBook;
        couchBase = CouchbaseMain.getInstance(mContext);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = KProgressHUD.create(mContext)
                .setStyle(KProgressHUD.Style.PIE_DETERMINATE).setLabel("Converting")
                .setDetailsLabel(mContext.getString(R.string.please_wait_pdf));
        // Progress is published as a 0-based index of each rendered page, so it stays below this
        // maximum.
        progressDialog.setMaxProgress(documentBook.getPageCount());
        if ((!((Activity) mContext).isFinishing())) {
            progressDialog.setCancellable(false);
        }
        progressDialog.show();

    }

    @Override
    protected Void doInBackground(Void... voids) {
       // Continues if the book reports pages, or else if its stored document exists and has a
       // non-empty "pages" list. The document is fetched twice in that second test.
       if(documentBook.getPageCount() > 0 || ((couchBase.getmDatabase().getDocument(documentBook.getBookDataDocId()) != null) && (((ArrayList<HashMap<String, Object>>)couchBase.getmDatabase().getDocument(documentBook.getBookDataDocId()).toMap().get("pages")).size() > 0))) {
           pageList = getPagesFromBook(documentBook.getBookDataDocId());
           // getPagesFromBook can return null when the document lacks "pages", so both null and
           // empty lists are skipped.
           if (pageList != null && pageList.size() > 0) {
               generatepageImages(pageList, documentBook.getBookDataDocId());
           }
       }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (progressDialog != null) {
            progressDialog.setProgress(values[0]);
            // The published index is 0-based and the label shows it 1-based: index 0 reads as page
            // 1.
            int i = values[0]+1;
            progressDialog.setDetailsLabel(mContext.getResources().getString(R.string.converting_page)+" "+i);
        }
    }

    /**
     * Writes a full-quality PNG to PROJECTLOCAL_DIRECTORY/root/name.png; the folder must already
     * exist. Any error is printed and swallowed.
     */
    private void copyToFolder(Bitmap bitmap, String name, String root) {
        FileOutputStream outStream = null;
        try {
            File outFile = new File(AllConstantVariables.PROJECTLOCAL_DIRECTORY + "/" + root + "/" + name + ".png");
            outStream = new FileOutputStream(outFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list when the database or document is missing; otherwise returns the raw
     * "pages" value, which may be null.
     */
    private ArrayList<String> getPagesFromBook(String docid) {
        ArrayList<String> pageList = new ArrayList<String>();
        if(couchBase != null && couchBase.getmDatabase() != null  && couchBase.getmDatabase().getDocument(docid) != null) {
            pageList = (ArrayList<String>) couchBase.getmDatabase().getDocument(docid).toMap().get("pages");
        }
        return pageList;
    }

    private void generatepageImages(ArrayList<String> pageList,String docid) {
        // The timestamp names the output folder and is later sent to the viewer as "bookid".
        String timeStamp = CouchbaseMain.getTimeStamp();
        try{
            Bitmap bitmap = null;
            // create folder
            if (!new File(AllConstantVariables.PROJECTLOCAL_DIRECTORY + "/" + timeStamp).exists()) {
                Utils.createNewDirectory(AllConstantVariables.PROJECTLOCAL_DIRECTORY + "/" + timeStamp);
            }
            File file = new File(AllConstantVariables.PROJECTLOCAL_DIRECTORY + "/" + timeStamp);
            FileOutputStream pdfRoot = new FileOutputStream(new File(file+"/Pdf.pdf"));
            Document document = new Document(PageSize.A4, -20, -20, -20, -20) ;
            // The writer is bound before open() so the content goes into Pdf.pdf in that folder.
            PdfWriter.getInstance(document, pdfRoot);
            document.open();
            // Counts only pages that pass the skip check below; skipped pages publish no progress.
            int n =0;
            for (String pageid : pageList) {
                // The book document is re-read for every page to get that page's map.
                HashMap<String,Object> member = (HashMap<String, Object>) couchBase.getmDatabase().getDocument(docid).toMap().get(pageid);
                String imagepath = member == null ? null : getRealImagePath(member,documentBook);
                if (member==null || imagepath==null){
                    continue;
                }
                // Paths under the templates, album-themes or base folders are decoded and fitted
                // to the A4 point size (595 by 842); other paths fall through to decoding
                // thumbPath directly.
                if (imagepath != null && (imagepath.startsWith(AllConstantVariables.DOTDOTTEMPLATES) || imagepath.startsWith(AllConstantVariables.DOTDOTALBUM_THEMES) || imagepath.startsWith(AllConstantVariables.TARGET_BASE_DIR_PATH))) {
                    // Relative template and album-theme prefixes are rewritten to the local
                    // TEMPLATES and ALBUM_THEMES folders before decoding.
                    if (!imagepath.startsWith(AllConstantVariables.TARGET_BASE_DIR_PATH) && imagepath.startsWith(AllConstantVariables.DOTDOTTEMPLATES)) {
                        imagepath = imagepath.replace(AllConstantVariables.DOTDOTTEMPLATES, AllConstantVariables.TEMPLATES + "/");
                    } else if (!imagepath.startsWith(AllConstantVariables.TARGET_BASE_DIR_PATH) && imagepath.startsWith(AllConstantVariables.DOTDOTALBUM_THEMES)) {
                        imagepath = imagepath.replace(AllConstantVariables.DOTDOTALBUM_THEMES, AllConstantVariables.ALBUM_THEMES + "/");
                    }
                    bitmap = resizeImage(imagepath, (int) PageSize.A4.getWidth(), (int) PageSize.A4.getHeight());
                    if (member!=null && member.get("type")!=null && member.get("type").equals("mindmap")) {
                        bitmap = resizeImage(imagepath, (int) PageSize.A4.getWidth(), (int) PageSize.A4.getHeight());
                    }
                    // A page counts as the cover when its title is "Cover Page" or the localized
                    // cover string; its bitmap is saved as the book's cover thumbnail.
                    if (member!=null && member.get("title")!=null && (member.get("title").toString().equalsIgnoreCase("Cover Page") || member.get("title").toString().equalsIgnoreCase(mContext.getResources().getString(R.string.cover_page)))) {
                        setCoverThumbnailPath(bitmap, timeStamp);
                    }
                } else {
                    String thumbpath = member.get("thumbPath").toString();
                    // A "../../" path into Templates or Album is anchored at the base folder; any
                    // other path that lacks the base folder gets it prepended, so "x/p.png"
                    // becomes base+"x/p.png".
                    if (thumbpath!=null && thumbpath.startsWith("../../") && (thumbpath.contains("/Templates/") || thumbpath.contains("/Album/"))){
                        thumbpath = thumbpath.replace("../../", AllConstantVariables.TARGET_BASE_DIR_PATH);
                    }else if (thumbpath!=null && !thumbpath.contains(AllConstantVariables.TARGET_BASE_DIR_PATH)){
                        thumbpath = AllConstantVariables.TARGET_BASE_DIR_PATH+thumbpath;
                    }
                    bitmap = BitmapFactory.decodeFile(thumbpath);
                    if (bitmap != null && member.get("type").equals("mindmap")) {
                        // Mindmap thumbnails are enlarged five times, so 200x300 becomes
                        // 1000x1500.
                        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 5.0F), (int) (bitmap.getHeight() * 5.0F), true);
                    }
                    if (member.get("title").toString().equalsIgnoreCase("Cover Page") || member.get("title").toString().equalsIgnoreCase(mContext.getResources().getString(R.string.cover_page))) {
                        setCoverThumbnailPath(bitmap, timeStamp);
                    }
                }

                try {
                    if (bitmap!=null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // The bitmap is re-encoded as full-quality JPEG bytes for iText.
                        // scaleToFit keeps the aspect ratio within A4, and the position centres
                        // it: a 595x420 image sits at x 0, y (842-420)/2 = 211.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] byteArray = stream.toByteArray();
                        Image image = Image.getInstance(byteArray);
                        image.scaleAbsoluteHeight(PageSize.A4.getHeight());
                        image.scaleToFit(PageSize.A4.getWidth(), PageSize.A4.getHeight());
                        image.setAbsolutePosition((PageSize.A4.getWidth() - image.getScaledWidth()) / 2, (PageSize.A4.getHeight() - image.getScaledHeight()) / 2);
                        document.add(image);
                        // Starts a fresh page after each image, so each rendered page gets its own
                        // PDF page.
                        document.newPage();
                    }else {
                        // A page with no bitmap adds nothing to the PDF but still advances the
                        // progress count; the toast is skipped if the activity is finishing.
                        if (!((Activity)mContext).isFinishing()){
                            ((Activity) mContext).runOnUiThread(() -> Toast.makeText(mContext, "Unable to generate bitmap for "+member.get("type"), Toast.LENGTH_SHORT).show());
                        }
                    }
                }catch (Exception e){
                    // Failures on one page are printed, and the loop moves on to the next page.
                    e.printStackTrace();
                }

                publishProgress(n);
                n++;
            }
            // Closing finishes writing the PDF, and this must happen before the viewer reads it.
            if (document.isOpen()) {
                document.close();
            }
            // The viewer receives the book, the output folder, the timestamp and the current
            // orientation as a string.
            Intent intent = new Intent(mContext, ConvertPDFViewActivity.class);
            intent.putExtra("book",documentBook);
            intent.putExtra("root",file);
            intent.putExtra("bookid",timeStamp);
            intent.putExtra("orientation",""+((Activity)mContext).getResources().getConfiguration().orientation);
            mContext.startActivity(intent);
        }catch (Exception e){
            // Reached when an error escapes the per-page handling, for example if Pdf.pdf cannot
            // be opened; in that case the viewer is not started.
            exception = true;
            e.printStackTrace();
        }
    }

    /**
     * Chooses the file to render for a page. A thumbPath containing "/Thumbs" or starting with
     * "Thumbs/" uses the current user's copy if one exists; otherwise, for an exported book,
     * Thumbs is swapped for Media. Any other thumbPath is replaced by a template image picked from
     * the server thumb URL and the page type: front_P.png for the cover, back_P.png for the end
     * page, page_P.png for other pages. Normal AlbumTemplates pages instead keep thumbPath with
     * "../../" anchored at the base folder. If no case matches, thumbPath is kept.
     */
    private String getRealImagePath(HashMap<String, Object> page, DocumentBook book) {
        String imagePath = page.get("thumbPath").toString();
        if(imagePath.contains("/Thumbs") || imagePath.startsWith("Thumbs/")){
            if(imagePath.startsWith("Thumbs/") && new File(AllConstantVariables.TARGET_BASE_DIR_PATH +couchBase.getUser()+"/"+imagePath).exists()){
                imagePath =AllConstantVariables.TARGET_BASE_DIR_PATH +couchBase.getUser()+"/"+imagePath;
            }else{
                if(isExportBook(imagePath, book.getOwner())){
                    imagePath =imagePath.replace("Thumbs", "Media");
                }
            }
        }else{
            String path = book.getServerThumbUrl();
            String selectedBookName = book.getTemplateId();

            // Maps the raw title to the localized cover, end or page string, so the comparisons
            // below work for English or localized titles.
            String pageType = getPageTitle(page.get("title").toString(), LorrobexApplication.getInstance());
            if(pageType!=null && pageType.equalsIgnoreCase(mContext.getResources().getString(R.string.cover_page))){
                if (path.contains("LorrobexTemplates")) {
                    imagePath = AllConstantVariables.TARGET_BASE_DIR_PATH + "LorrobexTemplates/" + selectedBookName + "/front_P.png";
                } else if (path.contains("AlbumTemplates")) {
                    imagePath = AllConstantVariables.TARGET_BASE_DIR_PATH + "AlbumTemplates/" + selectedBookName + "/front_P.png";
                } else if (path.contains("/Templates")) {
                    imagePath = AllConstantVariables.TARGET_BASE_DIR_PATH + couchBase.getUser() + "/Templates/" + selectedBookName + "/front_P.png";
                }
            }else if(pageType!=null && pageType.equalsIgnoreCase(mContext.getResources().getString(R.string.end_page))){

                if (path.contains("LorrobexTemplates")) {
                    imagePath = AllConstantVariables.TARGET_BASE_DIR_PATH + "LorrobexTemplates/" + selectedBookName + "/back_P.png";
                } else if (path.contains("AlbumTemplates")) {
                    imagePath = AllConstantVariables.TARGET_BASE_DIR_PATH + "AlbumTemplates/" + selectedBookName + "/back_P.png";
                } else if (path.contains("/Templates")) {
                    imagePath = AllConstantVariables.TARGET_BASE_DIR_PATH + couchBase.getUser() + "/Templates/" + selectedBookName + "/back_P.png";
                }


            }else{
                if (path.contains("LorrobexTemplates")) {
                    imagePath = AllConstantVariables.TARGET_BASE_DIR_PATH + "LorrobexTemplates/" + selectedBookName + "/page_P.png";
                } else if (path.contains("AlbumTemplates")) {
                    imagePath = page.get("thumbPath").toString().replace("../../", AllConstantVariables.TARGET_BASE_DIR_PATH);
                } else if (path.contains("/Templates")) {
                    imagePath = AllConstantVariables.TARGET_BASE_DIR_PATH + couchBase.getUser() + "/Templates/" + selectedBookName + "/page_P.png";
                }
            }

        }
        Log.e("emptyrealpath",imagePath);
        // Paths still lacking the base folder get it prepended, and the "../.." segment is dropped
        // when a file exists at the path without it.
        if(!imagePath.contains(AllConstantVariables.TARGET_BASE_DIR_PATH)){
            imagePath = AllConstantVariables.TARGET_BASE_DIR_PATH+imagePath;
            if(imagePath.contains("../..") && new File(imagePath.replace("../../","")).exists()){
                imagePath =imagePath.replace("../..", "");
            }
        }
        return imagePath;
    }

    /**
     * True only when the Thumbs file is missing, the Media counterpart exists, and the owner is
     * not the current user, ignoring case.
     */
    private boolean isExportBook(String imagePath, String docOwner){
        if(!new File(imagePath).exists() && new File(imagePath.replace("Thumbs", "Media")).exists() && !docOwner.equalsIgnoreCase(couchBase.getUser())){
            return true;
        }
        return false;
    }

    /**
     * Returns null for a null title; "Cover Page" and "End Page" or their localized strings map to
     * those strings, and any other title maps to the generic page string.
     */
    public String getPageTitle(String pageTitle, LorrobexApplication appInst){
        String title = null;
        if(pageTitle != null){
            if(pageTitle.equalsIgnoreCase("Cover Page") || pageTitle.equalsIgnoreCase(mContext.getResources().getString(R.string.cover_page))){
                title = appInst.getLanguage() != null && appInst.getLanguage().equalsIgnoreCase("ar")?mContext.getResources().getString(R.string.cover_page):mContext.getResources().getString(R.string.cover_page);
            }else if(pageTitle.equalsIgnoreCase("End Page") || pageTitle.equalsIgnoreCase(mContext.getResources().getString(R.string.end_page))){
                title = appInst.getLanguage() != null && appInst.getLanguage().equalsIgnoreCase("ar")?mContext.getResources().getString(R.string.end_page):mContext.getResources().getString(R.string.end_page);
            }
            else{
                title = appInst.getLanguage() != null && appInst.getLanguage().equalsIgnoreCase("ar")?mContext.getResources().getString(R.string.page):mContext.getResources().getString(R.string.page);
            }
        }
        return title;
    }

    /**
     * A null bitmap is ignored. The stored path has the base folder replaced by "/" through
     * replaceAll, which reads the base folder as a regular expression.
     */
    private void setCoverThumbnailPath(Bitmap bitmap, String root) {
        if(bitmap != null){
            copyToFolder(bitmap, "cover", root);
            String thumbImagePath = AllConstantVariables.PROJECTLOCAL_DIRECTORY + "/"+root+"/cover.png";
            thumbImagePath = thumbImagePath.replaceAll(AllConstantVariables.TARGET_BASE_DIR_PATH, "/");
            bookData.setThumbnailUrl(thumbImagePath);
        }
    }

    /**
     * Decodes in two passes: the first reads only the bounds, and the second decodes with a
     * power-of-two sample size. Sampling starts only if a side exceeds 1400 and doubles until both
     * half sides are 1200 or less. For 4000x3000, the halves are 2000x1500; 2000 is over 1200, so
     * the size becomes 2, giving 1000x750, and the decoded image is 2000x1500. The result is drawn
     * onto a canvas of the requested size, scaled separately on each axis about the centre so it
     * fills the canvas. If decoding fails, a blank bitmap is returned; if creating the bitmap
     * fails, null is returned.
     */
    public Bitmap resizeImage(String filePath, int reqWidth,
                                     int reqHeight) throws FileNotFoundException {
        Bitmap bm=null;
        Bitmap croppedBitmap = null;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            // Calculate inSampleSize
            int sampleSize=1;
            final int height = options.outHeight;
            final int width = options.outWidth;
            if (height > 1400 || width > 1400) {
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;

                // Double the sample size until both half dimensions fit within 1200.
                while ((halfHeight / sampleSize) > 1200
                        || (halfWidth / sampleSize) > 1200) {
                    sampleSize = sampleSize*2;
                }
            }
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            options.inSampleSize =sampleSize;
            bm=BitmapFactory.decodeFile(filePath, options);
        } catch (Exception e) {
        }
        try { // draw the decoded image scaled onto a bitmap of the requested size
            croppedBitmap=Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
            if (bm != null){
                float ratiox =0;
                ratiox=(float) reqWidth / bm.getWidth();
                float ratioy=0;
                ratioy =(float) reqHeight / bm.getHeight();
                float middleX = reqWidth / 2.0f;
                float middleY = reqHeight / 2.0f;
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(ratiox, ratioy, middleX, middleY);
                Canvas canvas = new Canvas(croppedBitmap);
                canvas.setMatrix(scaleMatrix);
                canvas.drawBitmap(bm, middleX - bm.getWidth() / 2, middleY - bm.getHeight() / 2, new  Paint(Paint.FILTER_BITMAP_FLAG));
            } else {
                Log.e("Image","Not Found");
            }
        } catch (Exception e) {
        }
        return croppedBitmap;
    }
}
