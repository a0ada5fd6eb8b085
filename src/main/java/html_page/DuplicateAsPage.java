/*
 * Turns one PDF page's extracted data into a standalone HTML file and returns that file's path.
 * The input dictionary holds "textDictData" (with "ttfData" and "pageblocks"), "svgdata" and
 * "mediabox". The steps are: write @font-face rules to a CSS file, turn the text blocks into
 * absolutely positioned divs and spans, keep the first SVG and run it through SVGAnalyser, merge
 * the layers with sortLayers, then wrap the result in an HTML page saved as "<page>.html" under
 * the document's fileNamepath. The same steps run either synchronously, or on AsyncTask's thread
 * pool with the path sent to IViewertoPdfCallBacks.duplicatePage. Both routes read the shared
 * isEnglish field.
 */
package html_page;

import android.content.Context;
import android.os.AsyncTask;

import com.artifex.mupdf.fitz.Document;
import com.artifex.mupdf.fitz.IViewertoPdfCallBacks;
import com.artifex.mupdf.fitz.MuPDFCore;
import com.artifex.mupdf.fitz.Rect;
import com.artifex.mupdf.fitz.StructuredText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DuplicateAsPage {
    Context mContext;
    MuPDFCore mMuPDFCore;

    public DuplicateAsPage(Context context, MuPDFCore mupdfCore) {
        mContext = context;
        this.mMuPDFCore = mupdfCore;
    }

    /**
     * Holds the task created by the asynchronous processDuplicatePageData, so processTask can
     * reach it. It is null until that method has run. AsyncTask lets each instance execute only
     * once.
     */
    processDuplicatePage processDuplicatePage;

    /**
     * Asynchronous entry point: it builds a new task from these arguments and starts it at once on
     * the shared thread pool. The strTextPageData argument is stored, but doInBackground
     * overwrites it with freshly generated text markup before using it.
     */
    public void processDuplicatePageData(HashMap<String, Object> dictionary, final String cssFilePath, String strTextPageData, int currentPageNumber, IViewertoPdfCallBacks callBacks) {
        processDuplicatePage = new processDuplicatePage(dictionary, cssFilePath, strTextPageData, currentPageNumber, callBacks);
        processDuplicatePage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Re-executes the stored task. This throws NullPointerException if no task was created, and
     * AsyncTask rejects a second execute on an instance that has already run.
     */
    public void processTask() {
        processDuplicatePage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Inner, non-static task that reads the outer mContext, mMuPDFCore and isEnglish while running
     * off the main thread. It delivers the saved HTML path in onPostExecute.
     */
    public class processDuplicatePage extends AsyncTask<Void, Void, String> {
        int PageNumber;
        HashMap<String, Object> dupPageDict;
        String cssFilePath, strTextPageData;
        int currentPageNumber;
        IViewertoPdfCallBacks callBacks;

        public processDuplicatePage(HashMap<String, Object> dupPageDict, String cssFilePath, String strTextPageData, int currentPageNumber, IViewertoPdfCallBacks callBacks) {
            this.callBacks = callBacks;
            this.dupPageDict = dupPageDict;
            this.cssFilePath = cssFilePath;
            this.strTextPageData = strTextPageData;
            this.currentPageNumber = currentPageNumber;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // These unchecked casts assume the dictionary layout described above. A missing key
            // makes the next lookup throw NullPointerException inside the background thread.
            HashMap<String, Object> textDict = (HashMap<String, Object>) dupPageDict.get("textDictData");
            HashMap<String, Object> ttfDict = (HashMap<String, Object>) textDict.get("ttfData");
            StringBuilder styleContent = new StringBuilder();
            String strStyle;
            List<String> keys = new ArrayList<String>(ttfDict.keySet());
            for (String key : keys) {
                // Each ttfData key becomes one font-face rule. For a key "F1", this yields
                // font-family:F1 with src url(FreeFiles/F1.ttf) on Android, where File.separator
                // is "/".
                styleContent.append("@font-face{font-family:" + key + ";src:url(FreeFiles" + File.separator + key + ".ttf)format(\"truetype\");}\n");
            }
            strStyle = styleContent.toString();
            // saveStrData returns an absolute path. The replace turns the app's files-directory
            // prefix into "../../", so the page's link to the CSS file is relative.
            String cssFile = saveStrData(cssFilePath, strStyle).replace("data/data/app.calronia.manahij/files/Lorrobex/", "../../");
            StructuredText.TextBlock[] textBlocks = (StructuredText.TextBlock[]) textDict.get("pageblocks");
            // Text markup is rebuilt from the structured text blocks. Each block is preceded by a
            // "<$$>id<$$>" marker that sortLayers receives together with the SVG layer.
            strTextPageData = getPageTextData(textBlocks);
            String body = (String) dupPageDict.get("svgdata");
            // Splitting on the closing tag removes it, so only the first piece is kept and the tag
            // is re-appended. If the string contains no closing tag, the whole string is kept with
            // one tag added.
            String[] svgs = body.split("</svg>");
            if (svgs != null)
                body = svgs[0] + "</svg>";
            SVGAnalyser analyser = new SVGAnalyser(mContext);
            body = analyser.analyseSVGLayer(body);
            // The text is appended after the SVG so that sortLayers can order both kinds of layers
            // in one pass.
            body = body + strTextPageData;
            String xmlDat = analyser.sortLayers(body);

            Rect mediabox = (Rect) dupPageDict.get("mediabox");
            String html_page = getHTMlString(xmlDat, mediabox, cssFile);

            // For page 3, the path is fileNamepath + "/3.html". Each page number maps to one file,
            // so regenerating a page overwrites its earlier output.
            String path = mMuPDFCore.doc.fileNamepath + "/" + currentPageNumber + ".html";
            try {
                File mFile = new File(path);
                // Marks the file for deletion when the VM exits. FileOutputStream truncates any
                // existing content before the new page is written.
                mFile.deleteOnExit();
                if (!mFile.exists()) {
                    mFile.createNewFile();
                }
                FileOutputStream fis = new FileOutputStream(mFile);
                fis.write(html_page.getBytes());
                fis.close();
            } catch (Exception e) {

            }
            // The path is returned even if writing failed, because the catch above discards every
            // exception.
            return path;
        }

        /**
         * Runs on the main thread. The callback is skipped when null, and anything it throws is
         * swallowed.
         */
        @Override
        protected void onPostExecute(String strData) {
            super.onPostExecute(strData);
            try {
                if (callBacks != null) {
                    callBacks.duplicatePage(strData);
                }
            } catch (Exception e) {

            }
        }

    }

    /**
     * Synchronous twin of the task's doInBackground. It runs on the caller's thread and returns
     * the saved page's path instead of using a callback.
     */
    public String processDuplicatePageData(HashMap<String, Object> dictionary, final String cssFilePath, String strTextPageData, int currentPageNumber) {
        HashMap<String, Object> textDictData = (HashMap<String, Object>) dictionary.get("textDictData");
        HashMap<String, Object> ttfDict = (HashMap<String, Object>) textDictData.get("ttfData");
        StringBuilder styleContent = new StringBuilder();
        String strStyle;
        List<String> keys = new ArrayList<String>(ttfDict.keySet());
        for (String key : keys) {
            styleContent.append("@font-face{font-family:" + key + ";src:url(FreeFiles" + File.separator + key + ".ttf)format(\"truetype\");}\n");
        }
        strStyle = styleContent.toString();
        String cssFile = saveStrData(cssFilePath, strStyle).replace("data/data/app.calronia.manahij/files/Lorrobex/", "../../");
        StructuredText.TextBlock[] textBlocks = (StructuredText.TextBlock[]) textDictData.get("pageblocks");
        strTextPageData = getPageTextData(textBlocks);
        String body = (String) dictionary.get("svgdata");
        String[] svgs = body.split("</svg>");
        if (svgs != null)
            body = svgs[0] + "</svg>";
        SVGAnalyser analyser = new SVGAnalyser(mContext);
        body = analyser.analyseSVGLayer(body);
        body = body + strTextPageData;
        String sortData = analyser.sortLayers(body);
        Rect mediabox = (Rect) dictionary.get("mediabox");
        String htmlData = getHTMlString(sortData, mediabox, cssFile);
        String path = mMuPDFCore.doc.fileNamepath + "/" + currentPageNumber + ".html";
        try {
            File mFile = new File(path);
            mFile.deleteOnExit();
            if (!mFile.exists()) {
                mFile.createNewFile();
            }
            FileOutputStream fis = new FileOutputStream(mFile);
            fis.write(htmlData.getBytes());
            fis.close();
        } catch (Exception e) {

        }
        return path;
    }

    /**
     * Page size is the mediabox extent, so a mediabox of (0,0,612,792) yields 612.0px by 792.0px
     * through float concatenation. A null body produces only a placeholder div with no html or
     * head wrapper.
     */
    private String getHTMlString(String body, Rect mediabox, String strCssPath) {
        StringBuilder mData = new StringBuilder();
        float pageWidth = mediabox.x1 - mediabox.x0;
        float pageHeight = mediabox.y1 - mediabox.y0;
        if (body == null) {
            mData.append("<div>Duplicate Page issue</div>");
        } else {
            mData.append("<!DOCTYPE html>\n");
            mData.append("<html>\n<head>\n");
            mData.append("<meta name = \"viewport\" content = \"user-scalable=no, width=device-width\">\n");
            mData.append("<meta charset=\"utf-8\">\n");
            mData.append("<style>\n");

            mData.append("body{margin:0;background-color: gray;}\n");
            // Uses the mediabox extent as width and height.
            mData.append(".page{left:" + mediabox.x0 + "px;top:" + mediabox.y0 + "px;width:" + pageWidth + "px;height:" + pageHeight + "px;background-color: white;}\n");
            mData.append("div.block{margin:0pt;padding:0pt;}\n");
            mData.append("div.metaline{display:table;width:100%}\n");
            mData.append("div.line{display:block;}\n");
            mData.append("span.span_ws{display: inline-block;-webkit-user-modify: read-only;}\n");
            mData.append("span.span_ts{display: inline-block;-webkit-user-modify: read-only;}");
            mData.append("</style>\n");
            mData.append("<link href=\"../mupdfjslib/jquery.mobile-1.4.5.min.css\">\n");
            mData.append("<link rel=\"stylesheet\" href=\"../mupdfjslib/style.css\">\n");
            mData.append("<link rel=\"stylesheet\" href=\"" + strCssPath + "\">\n");
            mData.append("<script src=\"../mupdfjslib/jquery-1.7.2.min.js\"></script>\n");
            mData.append("<script src=\"../mupdfjslib/jquery-ui-1.8.21.min.js\"></script>\n");
            mData.append("<script type=\"text/javascript\" src=\"../mupdfjslib/jquery.ui.touch-punch.min.js\"></script>\n");
            mData.append("<script type=\"text/javascript\" src=\"../mupdfjslib/operations.js\"></script>\n");
            mData.append("<script type=\"text/javascript\" src=\"../mupdfjslib/page.js\"></script>\n");
            mData.append("<script src=\"../mupdfjslib/jquery-doubletap.js\"></script>\n");
            mData.append("</head>\n");
            mData.append("<body topmargin=\"0px\" rightmargin=\"0px\" bottommargin=\"0px\" leftmargin=\"0px\" marginwidth=\"0\" marginheight=\"0\">\n");
            // The WebText container has the page's exact size, clips overflow and is centred with
            // margin:auto. The nested content and page divs hold the sorted layers.
            mData.append("<div class=\"WebText\" width=\"" + pageWidth + "px\" height=\"" + pageHeight + "px\" style=\"position:relative;width:" + pageWidth + "px;height:" + pageHeight + "px;z-index:0;visibility: visible;overflow:hidden;word-wrap: break-word;margin:auto;\">\n");
            mData.append("<div id=\"content\" contenteditable=\"false\" style=\"background-color:transparent; box-sizing:border-box; padding:0px;\">\n");
            mData.append("<div class=\"page\">\n");

            mData.append(body);
            mData.append("</div>\n");
            mData.append("</div>\n");
            mData.append("</div>\n");
            mData.append("</body>\n");
            mData.append("</html>\n");
        }
        return mData.toString();
    }

    /**
     * Produces three levels of absolute positioning: blocks use page coordinates, lines are offset
     * from their block, and spans are offset from their line. For a block at x0=50 and a line at
     * x0=60, the line gets left:10.0px. Everything runs inside one try, so an exception returns
     * whatever markup was built so far.
     */
    private String getPageTextData(StructuredText.TextBlock[] textBlocks) {
        StringBuilder mStringBuilder = new StringBuilder();
        try {
            int bnum = 0;
            for (StructuredText.TextBlock textBlock : textBlocks) {
                bnum++;
                //<-----open div block---->
                mStringBuilder.append("<$$>" + textBlock.blockId + "<$$>");
                // bnum starts at 1, so the ids are txtblock1, txtblock2 and so on. The isEnglish
                // value appears in the class as "book0" or "book1".
                mStringBuilder.append("<div layerid=\"" + textBlock.blockId + "\" id=\"txtblock" + bnum + "\" class=\"stxt resizable draggable txtblock book" + isEnglish + "\" style=\"position:absolute;left:" + textBlock.bbox.x0 + "px;top:" + textBlock.bbox.y0 + "px;" + "width:" + (textBlock.bbox.x1 - textBlock.bbox.x0) + "px;" + "height:" + (textBlock.bbox.y1 - textBlock.bbox.y0) + "px;" + "\">\n");
                //<-----open div block end----->
                for (StructuredText.TextLine textLine : textBlock.lines) {
                    //<-----open div line---->
                    mStringBuilder.append("<div class=\"stxt linediv\" style=\"position:absolute;left:" + (textLine.bbox.x0 - textBlock.bbox.x0) + "px;top:" + (textLine.bbox.y0 - textBlock.bbox.y0) + "px;" + "width:" + (textLine.bbox.x1 - textLine.bbox.x0) + "px;" + "height:" + (textLine.bbox.y1 - textLine.bbox.y0) + "px;" + "white-space: nowrap;\">");
                    //<-----open div line end---->
                    StructuredText.TextSpan[] lncspan;
                    // When isEnglish is 1, the spans are copied index for index into a new array.
                    // Otherwise the line's own array is used directly.
                    if (isEnglish == 1) {
                        lncspan = new StructuredText.TextSpan[textLine.spans.length];
                        for (int i = textLine.spans.length - 1; i >= 0; i--)
                            lncspan[i] = textLine.spans[i];
                    } else
                        lncspan = textLine.spans;
                    for (int s = 0; s < lncspan.length; s++) {
                        StructuredText.TextSpan span = lncspan[s];
                        // Spans with no characters emit no element at all.
                        if (span.chars.length > 0) {
                            //<-----open span span start----->
                            mStringBuilder.append("<span class=\"txtspan" + "\" style=\"position:absolute;");
                            // The reverse of the span branch above: the characters are copied
                            // index for index only when isEnglish is not 1.
                            StructuredText.TextChar[] spChars;
                            spChars = span.chars;
                            if (isEnglish == 1) {
                                spChars = span.chars;
                            } else {
                                spChars = new StructuredText.TextChar[span.chars.length];
                                for (int i = span.chars.length - 1; i >= 0; i--)
                                    spChars[i] = span.chars[i];
                            }

                            boolean isFirstchar = false;
                            int iCharCount = 0;
                            for (StructuredText.TextChar textChar : spChars) {
                                iCharCount++;

                                // the span's style attribute is written once, from its first char
                                if (iCharCount == 1) {
                                    String fontname = textChar.strTTFName;

                                    // A leading space takes its font name from the next character,
                                    // span.chars[1] in the original order, when there is one.
                                    if (textChar.eChar == ' ' && span.chars.length > iCharCount) {
                                        fontname = span.chars[iCharCount].strTTFName;

                                    }

                                    // Span left is relative to its line. A span at x0=80 in a line
                                    // at x0=60 gets left:20.0px.
                                    mStringBuilder.append("left:" + (span.bbox.x0 - textLine.bbox.x0) + "px;");

                                    // Masking keeps the low 24 bits, so 0xFF336699 prints as
                                    // #336699. Opacity is written only when alpha is below 1.0.
                                    mStringBuilder.append("color:" + String.format("#%06X", (0xFFFFFF & textChar.colorcodehexa)) + ";font-family:" + fontname + ";font-size:" + textChar.fontSize + "px;");
                                    if (textChar.alpha < 1.0)
                                        mStringBuilder.append("opacity:" + textChar.alpha + ";");

                                    // Locale.US forces a '.' decimal separator. The translation
                                    // terms are fixed at 0 because position already comes from
                                    // left and top. An identity matrix prints as matrix(1.00,
                                    // 0.00, 0.00, 1.00,0,0).
                                    mStringBuilder.append("transform:matrix(" + String.format(Locale.US, "%.2f", textChar.matrix.a) + "," + String.format(Locale.US, " %.2f", textChar.matrix.b) + "," + String.format(Locale.US, " %.2f", textChar.matrix.c) + "," + String.format(Locale.US, " %.2f", textChar.matrix.d) + "," + 0 + "," + 0 + ");");

                                    mStringBuilder.append("\">");
                                    isFirstchar = true;
                                }
                                // These five characters are escaped as HTML entities so that page
                                // text cannot break the markup.
                                switch (textChar.eChar) {
                                    case 34: // '"'
                                        mStringBuilder.append("&quot;");
                                        break;

                                    case 60: // '<'
                                        mStringBuilder.append("&lt;");
                                        break;

                                    case 62: // '>'
                                        mStringBuilder.append("&gt;");
                                        break;

                                    case 38: // '&'
                                        mStringBuilder.append("&amp;");
                                        break;

                                    case 39: // '\''
                                        mStringBuilder.append("&apos;");
                                        break;

                                    default:

                                        // Printable ASCII is written directly, except that a space
                                        // becomes a spacespan with a non-breaking space. A c of
                                        // 0xEFFE becomes a forcedspan. Any other character uses c
                                        // when strExt is shorter than 2 characters, and eChar
                                        // otherwise. The char cast keeps only the low 16 bits.
                                        if (textChar.eChar >= 32 && textChar.eChar <= 127) {
                                            if (textChar.eChar == ' ')
                                                mStringBuilder.append("<span class=\"spacespan\">&nbsp</span>");
                                            else
                                                mStringBuilder.append((char) textChar.eChar);
                                        } else if (textChar.c == 0xEFFE)
                                            mStringBuilder.append("<span class=\"forcedspan\">&nbsp</span>");
                                        else {
                                            if (textChar.strExt.toString().length() < 2)
                                                mStringBuilder.append((char) textChar.c);
                                            else
                                                mStringBuilder.append((char) textChar.eChar);
                                        }
                                }
                            }
                            // Closes the style attribute if the loop never did. The loop does it
                            // on the first character.
                            if (!isFirstchar) {
                                mStringBuilder.append("\">");
                            }
                            mStringBuilder.append("</span>");
                            //<-----close span----->
                        }
                    }
                    mStringBuilder.append("</div>");
                    //<-----close div line end------>
                }
                mStringBuilder.append("</div>");
                //<-----close div block end----->
            }
        } catch (Exception e) {

        }
        return mStringBuilder.toString();
    }

    /**
     * No separator is inserted between fileNamepath and strFileName, so strFileName must supply
     * any leading slash. The path is returned whether or not the write succeeded.
     */
    private String saveStrData(String strFileName, String strStyle) {
        String strFilePath = mMuPDFCore.doc.fileNamepath + strFileName;
        try {
            File mFile = new File(strFilePath);
            mFile.deleteOnExit();
            if (!mFile.exists()) {
                mFile.createNewFile();
            }
            FileWriter fis = new FileWriter(mFile);
            fis.write(strStyle);
            fis.close();
        } catch (Exception e) {

        }
        return strFilePath;
    }

    /**
     * Defaults to 0 and has package-level access, so code in this package can set it before a page
     * is processed. Both the synchronous route and the background task read it.
     */
    int isEnglish = 0;
}
