/*
 * Extends MuPDFCore with helpers that allocate an ARGB_8888 bitmap and draw one page into it with
 * drawPage. In every helper the bitmap size comes from the size of page 0, so all pages of a
 * document get one thumbnail size whatever their own dimensions. GenerateThumbNails uses
 * createThumbnail. Each helper sleeps the calling thread around drawing, so the helpers belong on
 * a worker thread.
 */
package app.calronia.manahij.book.views.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;

import com.artifex.mupdf.SearchCallBack;
import com.artifex.mupdf.fitz.Cookie;
import com.artifex.mupdf.fitz.MuPDFCore;

public class GenerateThumbnailsPdf extends MuPDFCore {

    /**
     * Forwards the file path, password, user id and book id to MuPDFCore in that order.
     */
    public GenerateThumbnailsPdf(Context mColtext, String filePath, SearchCallBack searchCallBack, String bookId, String userId, String password) throws Exception {
        super(mColtext, filePath, password, userId, bookId);
    }

    public Bitmap createThumbnail(int w, int h, int currentPage) {
        PointF pointF = getPageSize(0);
        // scale is the larger of the two ratios between getPageWidth/getPageHeight and page 0's
        // size, and it is then multiplied by 4. For an 800 by 600 page and values of 1200 and
        // 1200, scale is max(1.5, 2) = 2 and the bitmap is 6400 by 4800.
        float scale = Math.max(getPageWidth() / pointF.x, getPageHeight() / pointF.y);
        float scaleFactor = 1 * 4;
        int width = (int) (pointF.x * scale * scaleFactor);
        int height = (int) (pointF.y * scale * scaleFactor);
        Point point = new Point();
        point.x = width;
        point.y = height;
        Bitmap Img = null;
        try {
            Img = Bitmap.createBitmap(point.x, point.y, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            String msg = e.getMessage();
            return null;
        }
        int Mwidth = getDocViewHieght();
        try {
            // Sleeps 100 ms before and after drawing, which adds at least 200 ms per thumbnail; an
            // interrupt only cuts the pause short.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        drawPage(Img, currentPage, point.x, point.y, 0, 0, point.x, point.y, new Cookie());
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return Img;
    }

    public Bitmap createCustomThumbnail(int w, int h, int currentPage) {
        PointF pointF = getPageSize(0);
        float scale = Math.max(getPageWidth() / pointF.x, getPageHeight() / pointF.y);
        Point point = new Point();
        point.x = (int) pointF.x;
        point.y = (int) pointF.y;
        // The bitmap is exactly w by h, and drawPage receives that same size for both the page and
        // the patch.
        int width = w;
        int height = h;
        Bitmap Img = null;
        try {
            Img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            String msg = e.getMessage();
        }
        int Mwidth = getDocViewHieght();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        drawPage(Img, currentPage, width, height, 0, 0, width, height, new Cookie());
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return Img;
    }

    public Bitmap createThumbnailWithWidthAndHeight(int tWidth, int tHeight, int currentPage) {
        PointF pointF = getPageSize(0);
        // Scales page 0 so that it covers the tWidth by tHeight box. A 600 by 800 page with 130 by
        // 170 gives scale max(0.2167, 0.2125) = 0.2167 and a 130 by 173 bitmap.
        float scale = Math.max(tWidth / pointF.x, tHeight / pointF.y);
        int width = (int) (pointF.x * scale);
        int height = (int) (pointF.y * scale);
        Point point = new Point();
        point.x = width;
        point.y = height;
        Bitmap Img = Bitmap.createBitmap(point.x, point.y, Bitmap.Config.ARGB_8888);
        try {
            Thread.sleep(150);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        drawPage(Img, currentPage, point.x, point.y, 0, 0, point.x, point.y, new Cookie());
        return Img;
    }
}
