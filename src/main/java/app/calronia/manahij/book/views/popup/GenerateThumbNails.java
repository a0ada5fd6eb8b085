/*
 * Renders PDF pages into PNG thumbnail files on disk through a GenerateThumbnailsPdf document and
 * reports progress. A ThumbnailImages task opens the document in its constructor and stores it in
 * the outer thumbnailsPdf field. Its doInBackground then takes one of three paths. Grid mode, set
 * with setfromGrid(true), fills the book's thumbnails folder with every page that has no file yet.
 * QR mode, set with a non-null setQRCode, renders one page into the qrcodes folder. Otherwise one
 * page is written to the public filePath, which must be set before the task runs. All three paths
 * write through saveBitmap, and the caller hears back through ApiCallBackListener: onSuccess for
 * progress when no HUD is shown, and setBitmap in QR mode.
 */
package app.calronia.manahij.book.views.popup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.widget.Toast;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.models.DocumentBook;

import com.couchbase.lite.CouchbaseMain;

import hud.KProgressHUD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GenerateThumbNails {
    SharedPreferences prefs;
    Context mContext;
    SharedPreferences.Editor edit;
    /**
     * filePath is the destination used by the single-page path in ThumbnailImages, and a non-null
     * QRCode switches the task to QR mode; both are read while the task runs, not when it is
     * built.
     */
    public String filePath, QRCode;
    /**
     * Shared by the outer class and every ThumbnailImages task; each task constructor replaces it,
     * or sets it to null when opening the document fails.
     */
    GenerateThumbnailsPdf thumbnailsPdf;
    LorrobexApplication application;
    /**
     * Written by doInBackground in QR mode and read back on the main thread in onPostExecute for
     * setBitmap; both this and bitmapPath stay null if the QR branch never ran.
     */
    Bitmap bitmapForQRCode;
    String bitmapPath;
    boolean isfromgrid = false;

    public GenerateThumbNails(Context context) {
        this.mContext = context;
        prefs = context.getSharedPreferences("GenerateThumbNails", Context.MODE_PRIVATE);
        edit = prefs.edit();
    }

    public void setfromGrid(boolean isFromGrid) {
        this.isfromgrid = isFromGrid;
    }

    public void setQRCode(String qRCode) {
        this.QRCode = qRCode;
    }

    /**
     * Makes sure the APPLICATION_MEDIA directory exists, but writes to the given path wherever it
     * points.
     */
    public void savingThumbnails(Bitmap bitmap, String path) {
        Utils.createNewDirectory(AllConstantVariables.APPLICATION_MEDIA);

        saveBitmap(bitmap, path);
    }

    public String savingThumbnailsQR(Bitmap bitmap, DocumentBook documentBook, int currentPage) {

        // Files go to BOOK_DIR_PATH/<bookId>/qrcodes/thumbnail_<currentPage>.png, so currentPage 5
        // gives thumbnail_5.png and replaces any earlier file of that name.
        String thumbnailDir = AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/qrcodes";
        Utils.createNewDirectory(thumbnailDir);
        String fileName = "thumbnail" + "_" + currentPage + ".png";
        String file = thumbnailDir + "/" + fileName;
        saveBitmap(bitmap, file);
        return file;

    }

    /**
     * Writes a grid thumbnail named after the 1-based page, so index 0 becomes 1.png, scaled to
     * 130 by 170 after Utils.getDeviceIndependentPixels converts each side for the given context.
     */
    public void savingThumbnails(int docTotalPage, String bookId, int currentPage, Bitmap bitmap, Context context) {

            String thumbnailDir = AllConstantVariables.BOOK_DIR_PATH + bookId + "/thumbnails/";
            Utils.createNewDirectory(thumbnailDir);
            String image = "" + (currentPage + 1) + ".png";
            String file = thumbnailDir + image;
            int width = 130;
            int height = 170;
            bitmap = Bitmap.createScaledBitmap(bitmap, Utils.getDeviceIndependentPixels(width, context), Utils.getDeviceIndependentPixels(height, context), true);
            File f = new File(file);
            // An existing file is never overwritten here, which lets the grid path skip pages
            // already on disk.
            if (f.exists() == false) {
                saveBitmap(bitmap, file);
            }

        }

    /**
     * Writes the bitmap as PNG, and a null bitmap writes nothing. PNG is lossless, so the quality
     * 100 does not change the output. Failures while opening or compressing are printed, and the
     * stream is closed in finally whether or not compress succeeded.
     */
    private void saveBitmap(Bitmap bitmap, String file) {
        try {
            if (bitmap != null) {
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch(Exception e) {
            Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Single-use like any AsyncTask. The constructor opens the document on the calling thread, so
     * thumbnailsPdf and pageCount are ready before execute.
     */
    public class ThumbnailImages extends AsyncTask<Void, Integer, Void> {
        String FilePath;
        DocumentBook documentBook;
        KProgressHUD progressDoalog;
        boolean cancelGeneration = false;
        ProgressDialog processPageProgDialog;
        ApiCallBackListener apiCallBackListener;
        int pageCount;
        int page, currentPage;
        CouchbaseMain couchbaseMain;
        boolean showProgress;

        public ThumbnailImages(String filePath, DocumentBook documentBook, int currentPage, ApiCallBackListener SearchCallBackListener, boolean showProgress) {
            this.FilePath = filePath;
            this.documentBook = documentBook;
            this.apiCallBackListener = SearchCallBackListener;
            this.currentPage = currentPage;
            this.showProgress = showProgress;
            couchbaseMain = CouchbaseMain.getInstance(mContext);
            try {
                // The password stored under the book id is tried first; when it is null or empty,
                // the pdfPassword entry kept under the document id is used instead.
                String b_password = couchbaseMain.getPassword(documentBook.getbId());
                if (b_password == null || (b_password != null && b_password.isEmpty())) {
                    b_password = couchbaseMain.getBookPassword(documentBook.getcDoucmentId(),"pdfPassword");
                }
                thumbnailsPdf = new GenerateThumbnailsPdf(mContext, FilePath, null, documentBook.getbId(), CouchbaseMain.getInstance(mContext).getUser(), b_password);
                if (thumbnailsPdf.needsPassword()) {
                    thumbnailsPdf.authenticatePassword(b_password);
                }
            } catch (Exception e) {
                // Any failure leaves thumbnailsPdf null and pageCount 0, and doInBackground then
                // returns without rendering.
                e.printStackTrace();
                thumbnailsPdf = null;
            }
            if (thumbnailsPdf != null) {
                pageCount = thumbnailsPdf.countPages();
            }
        }

        /**
         * cancel(true) may interrupt the worker, and cancelGeneration is set as well; the grid
         * loop checks both before each page.
         */
        public void setCancel(boolean cancel) {
            this.cancel(true);
            this.cancelGeneration = cancel;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showProgress) {
                // The HUD is built only when showProgress is true and cannot be dismissed by the
                // user. Its maximum is the currentPage passed in, and onProgressUpdate feeds
                // published values into it.
                progressDoalog = KProgressHUD.create(mContext).setStyle(
                        KProgressHUD.Style.PIE_DETERMINATE).setLabel
                        (mContext.getString(R.string.search_title)).
                        setDetailsLabel(mContext.getString(R.string.book_searchable));
                progressDoalog.setMaxProgress(currentPage);
                progressDoalog.setCancellable(false);
                progressDoalog.show();
            }

        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (FilePath != null) {
                if (thumbnailsPdf != null) {
                    File file = new File(FilePath);
                    try {
                        // Grid path: walks every page index and renders only pages without an
                        // <index+1>.png, publishing the index after each write. With 1.png and
                        // 2.png present in a 4-page book, indexes 2 and 3 are drawn, and 2 then 3
                        // are published.
                        if(isfromgrid) {
                            Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/thumbnails/");
                            File f = new File(AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/thumbnails/");
                            String[] list = f.list();
                            int filesNo = list != null ? list.length : 0;
                            for (int i = 0; i < thumbnailsPdf.countPages() && !cancelGeneration && !isCancelled(); i++) {
                                File flist = new File(AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/thumbnails/" + (i + 1) + ".png");
                                if(!flist.exists()) {
                                    // The Point stays at 0,0; createThumbnail takes its size from
                                    // the document instead.
                                    Point imgPoint = new Point();
                                    Bitmap Img = thumbnailsPdf.createThumbnail(imgPoint.x, imgPoint.y, i);
                                    savingThumbnails(thumbnailsPdf.countPages(), documentBook.getbId(), i, Img, mContext);
                                    publishProgress(i);
                                }
                            }
                        }else {
                            thumbnailsPdf.countPages();
                            Point imgPoint = new Point();
                            Bitmap Img = null;
                            // QR path: currentPage is 1-based here, so page currentPage - 1 is
                            // drawn, while the saved file name keeps the 1-based number.
                            if (QRCode != null) {
                                Img = thumbnailsPdf.createThumbnail(imgPoint.x, imgPoint.y, currentPage - 1);
                                bitmapForQRCode = Img;

                                bitmapPath = savingThumbnailsQR(bitmapForQRCode, documentBook,currentPage);
                            } else {
                                // Otherwise currentPage is used as a 0-based index, the image goes
                                // to the outer filePath, and pageCount is published as the
                                // progress value.
                                Img = thumbnailsPdf.createThumbnail(imgPoint.x, imgPoint.y, currentPage);

                                savingThumbnails(Img, filePath);
                                publishProgress(pageCount);
                            }
                        }
                    } catch (Exception e) {
                        // Errors from rendering or saving end the work quietly, and onPostExecute
                        // still runs afterwards.
                        e.printStackTrace();
                    }

                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Without a HUD, every published value is passed to onSuccess on the main thread, so
            // in grid mode the listener is called once per generated page.
            if (!showProgress) {
                apiCallBackListener.onSuccess(values[0]);
            }else {
                if (progressDoalog != null) {
                    progressDoalog.setProgress(values[0]);
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // AsyncTask skips onPostExecute after cancel, so neither the dismissal nor setBitmap
            // happens in that case. In QR mode setBitmap receives the rendered bitmap and its file
            // path.
            if (showProgress) {
                if (progressDoalog != null && progressDoalog.isShowing()) {
                    progressDoalog.dismiss();
                }
            }
            if (QRCode != null) {

                apiCallBackListener.setBitmap(bitmapForQRCode, bitmapPath);
            }
        }

    }
}
