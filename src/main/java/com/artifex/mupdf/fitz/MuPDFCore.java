/*
 * Wraps a MuPDF document for an Android reader. It opens and authenticates the file, renders pages
 * into bitmaps, and exposes links, the outline and text search. It also builds and queries a
 * search index for the book. All page access goes through gotoPage, which reloads the shared
 * page_2 and drops its display list, so the synchronized draw, size, link and search methods each
 * begin by calling it. Index building runs in the getPagesContent background task: it walks each
 * page's structured text into the word maps, then writes them as search.json inside search.zip.
 * Lookups use either the per-page Search, searchBridging and searchMapping XML strings, loaded
 * lazily from the zip, or SearchJson word ids.
 */
package com.artifex.mupdf.fitz;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.artifex.mupdf.fitz.StructuredText.TextBlock;
import com.artifex.mupdf.fitz.StructuredText.TextChar;
import com.artifex.mupdf.fitz.StructuredText.TextLine;
import com.artifex.mupdf.fitz.StructuredText.TextSpan;
import com.artifex.mupdf.fitz.android.AndroidDrawDevice;
import com.google.gson.Gson;

import hud.KProgressHUD;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import page.Emoji;
import page.EncodedFont;
import page.search.Pdf_SearchEngine;
import page.search.SearchJson;

public class MuPDFCore {

	/**
	 * Alphabet of 36 letters and digits from which generateAnnotationId draws each character.
	 */
	private static final String ALPHA_NUMERIC_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	public static int MYTHREADS = 3;
	private static int MYTHREADS1;

	private SearchJson searchJson;

	public SearchJson getSearchJson() {
		return searchJson;
	}

	public void setSearchJson(SearchJson searchJson) {
		this.searchJson = searchJson;
	}

	int pageNumber;
	public String bookPath, fileNamepath;
	public String filePath;
	private ArrayList searchResultsFromJs;
	private ArrayList<StructuredText.TextSpan> searchWordsArray;
	private JSONObject jsonData;
	public String creatorName;
	/**
	 * Last started index task; getPageContent starts a new one only while this is null.
	 */
	getPagesContent pagesContent;
	/**
	 * Progress dialog shown by the running index task and dismissed in its onPostExecute.
	 */
	private KProgressHUD progressDoalog;

	/**
	 * Stays -1 until a constructor reads the count from the document; gotoPage clamps page numbers
	 * against it.
	 */
	private int pageCount = -1;
	/**
	 * 1 when the constructor receives the language "arabic" in any case, otherwise 0.
	 */
	public int mDirection = 0;
	String mLanguagePdf = "";
	
	/**
	 * Set by the first constructor to search.zip in the book's directory; processXML reads the XML
	 * index files from this archive.
	 */
	public String zipFilePath = "";
	
	/**
	 * Raw text of the creator's font table JSON, or null or empty when none was found;
	 * getPageContent only starts index building when it has content.
	 */
	public String fontTable = "";
	/**
	 * Parsed font table; it stays an empty object when no table was loaded or parsing failed.
	 */
	public JSONObject mainJSONObj = new JSONObject();
 
	String mBookName;
	/**
	 * Directory searched for <creator>.json font tables by loadJSONFromAssetForPdf.
	 */
	String FontTablesPath = "data/data/com.example.reader/files/fonttables";
	/**
	 * False for "arabic" books; it selects the JSON code prefix and whether gotoPage clamps at the
	 * last page.
	 */
	private boolean mIsEnglish = false;

	public String INK_DEFAULTCOLOR = "#ff4444";
	public float ink_thickness = 1.0f;
	public boolean eraserMode = false;
	public boolean isCirculam;
	/**
	 * Full alpha as a float, 0xFF being 255.
	 */
	float ink_alpha = 0xFF;
	public float ink_opacity = 1.0f;
	/**
	 * Alpha prefixes for #AARRGGBB strings: 0xBF is 191, about 75% of 255, while 0x80 is 128 and
	 * 0x40 is 64, about 50% and 25%.
	 */
	public static final String OPACITY_100 = "#FF";
	public static final String OPACITY_75 = "#BF";
	public static final String OPACITY_50 = "#80";
	public static final String OPACITY_25 = "#40";

	String INK_COLOR;

	private boolean fullScreenMode;

	public boolean isSearchGenerationEnable = true;
	/**
	 * Per-page strings of the XML index, indexed by 0-based page: getPageFormat writes every
	 * character's code to searchMapping, the kept codes to search and their character numbers to
	 * searchBridge.
	 */
	public ArrayList<String> searchMapping = new ArrayList<String>();
	public ArrayList<String> search = new ArrayList<String>();
	public ArrayList<String> searchBridge = new ArrayList<String>();

	/**
	 * Encoded span text to word id, plus a "maxid" entry holding the highest id handed out;
	 * getPageFormatJson adds each new span to this map and to mappingwords with the same id.
	 */
	public HashMap<String,String> searchwords = new HashMap<>();
	public HashMap<String,String> mappingwords = new HashMap<>();
	/**
	 * Word id to a map holding "p", the 1-based pages the word occurs on, and "m", a list holding
	 * the id itself; neither list gets duplicates.
	 */
	public HashMap<String,HashMap<String,ArrayList<Object>>> bridgingdata = new HashMap<>();
	/**
	 * 1-based page number to its blocks, each a list of lines, each line a list of word ids in
	 * reading order.
	 */
	HashMap<String,ArrayList<ArrayList<ArrayList<String>>>>bookdata = new HashMap<String, ArrayList<ArrayList<ArrayList<String>>>>();

	/**
	 * Size of the page last loaded by gotoPage, in page units before any zoom.
	 */
	private float pageWidth;
	private float pageHeight;
	String arbicCodeObj = null;
	android.content.Context mContext;
	/**
	 * Cache for initStruct, filled on its first call.
	 */
	HashMap<String, String> map = new HashMap<>();

	public String getSearchText() {
		return searchText;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	public String searchText;

	/**
	 * Opens the document and authenticates it when needed, splits the path into book name and
	 * directory, and creates the FreeFiles and AllFonts folders. It then picks the text direction
	 * from the language and loads the creator's font table before SearchJson checks for a search
	 * zip. filePath must contain ".pdf": the field keeps the text before its last occurrence, and
	 * substring throws when it is absent.
	 */
	public MuPDFCore(android.content.Context context, String filePath,
			String password, String mLanguagePdf) {
		mContext = context;
		this.mLanguagePdf = mLanguagePdf;
		doc = Document.openDocument(filePath, password);
		if (doc.needsPassword()) {
			doc.authenticatePassword(password);
		}
		// For "/books/a.pdf" the book name becomes "a.pdf" and the book path "/books/", with its
		// trailing slash.
		if (filePath != null && filePath.length() > 0) {
			int indexNum = filePath.lastIndexOf("/");
			String bookName = filePath.substring(indexNum + 1,
					filePath.length());
			setBookName(bookName);
			setBookPath(filePath.substring(0, filePath.lastIndexOf("/") + 1));
		}

		pageCount = doc.countPages();
		// 160 divided by 72 in integer arithmetic gives the zoom of 2 that drawPage uses.
		resolution = 160;
		// -1 marks that no page has been loaded yet.
		currentPage = -1;
		this.filePath = filePath.substring(0, filePath.lastIndexOf(".pdf"));
		 fileNamepath = filePath.substring(0, filePath.lastIndexOf("/") + 1);
		// fileNamepath already ends with '/', so the subfolder paths contain a doubled slash,
		// which java.io.File normalizes.
		createDirIfNotExists(fileNamepath);
		createDirIfNotExists(fileNamepath+"/FreeFiles");
		createDirIfNotExists(fileNamepath+"/AllFonts");
		// The cleaned name becomes part of a file name in loadJSONFromAssetForPdf: the marker
		// strings below are replaced or removed, and an empty result falls back to "abc".
		this.creatorName = "abc";
		if (creatorName != null
				&& (creatorName.contains("\u00d1\u20ac\u00c7\u00e4\u00d5")
				|| creatorName.isEmpty())) {
			this.creatorName = "abc";
		}
		if(creatorName.contains("Al-Sahafi")){
			creatorName = creatorName.replace("Al-Sahafi:", "Al-Sahafi_");
		}
		this.creatorName = creatorName.replaceAll("://", "");
		this.creatorName = creatorName.replaceAll("®", "");

		if (this.creatorName == null || creatorName.equalsIgnoreCase("")
				|| creatorName.length() == 0) {
			this.creatorName = "abc";
		}
		// Any value other than "arabic" counts as English; a null language throws here.
		if (mLanguagePdf.equalsIgnoreCase("arabic")) {
			mDirection = 1;
			setLanguage(false);
		} else {
			mDirection = 0;
			setLanguage(true);
		}
		// A font table that does not parse as JSON is only logged, and mainJSONObj stays the empty
		// object.
		if (this.creatorName != null) {
			fontTable = loadJSONFromAssetForPdf(this.creatorName);
			if (fontTable != null && fontTable.length() > 0) {
				try {
					mainJSONObj = new JSONObject(fontTable);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// SearchJson receives this core and checks the book's directory for an existing search
		// zip; failures are only logged.
		zipFilePath = bookPath + "/search.zip";
		searchJson = new SearchJson(this);
		try {
			searchJson.checkSearchZip(fileNamepath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only opens the document and sets the paging state. Book name, paths, language, font table
	 * and SearchJson keep their null or default values.
	 */
	public MuPDFCore(android.content.Context context, String filePath,
			String password, String languageType, String pdfName) {
		mContext = context;
		doc = Document.openDocument(filePath, password);
		if (doc.needsPassword()) {
			doc.authenticatePassword(password);
		}
		pageCount = doc.countPages();
		resolution = 160;
		currentPage = -1;
		this.filePath = filePath.substring(0, filePath.lastIndexOf(".pdf"));
	}

	/**
	 * Opens a document from memory, with magic telling Document.openDocument its type; no context,
	 * paths or language are set.
	 */
	public MuPDFCore(byte buffer[], String magic) {
		doc = Document.openDocument(buffer, magic);
		pageCount = doc.countPages();
		resolution = 160;
		currentPage = -1;
	}

	public float getPageWidth() {
		return pageWidth;
	}

	public void setPageWidth(float pageWidth) {
		this.pageWidth = pageWidth;
	}

	public float getPageHeight() {
		return pageHeight;
	}

	public void setPageHeight(float pageHeight) {
		this.pageHeight = pageHeight;
	}

	public String loadJSONFromAssetForPdf(String creatorName) {
		String json = null;
		try {
			if (creatorName.contains("http://")) {
				creatorName = creatorName.replace("http://", "http");
			}
			setCreaterName(creatorName);
			File file = new File(FontTablesPath);
			if (file.exists()) {
				File jsonFile = new File(file.getPath() + "/" + creatorName
						+ ".json");
				if (jsonFile.exists()) {
					file.list();
					InputStream is = new FileInputStream(file.getPath() + "/"
							+ creatorName + ".json");
					int size = is.available();
					byte[] buffer = new byte[size];
					is.read(buffer);
					is.close();
					json = new String(buffer, "UTF-8");
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;
	}

	/**
	 * Returns true when the directory already exists or mkdirs creates it along with any missing
	 * parents; returns false only when creation fails.
	 */
	public static boolean createDirIfNotExists(String path) {
		File file = new File(path);
		if (!file.exists()) {
			if (!file.mkdirs()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Screen width of the current resource configuration in density-independent pixels.
	 */
	public static int getScreenWidthDp(android.content.Context context) {
		Configuration configuration = context.getResources()
				.getConfiguration();
		int screenWidthDp = configuration.screenWidthDp;
		int smallestScreenWidthDp = configuration.smallestScreenWidthDp;
		return screenWidthDp;
	}

	public static int getScreenHeightDp(android.content.Context context) {
		Configuration configuration = context.getResources()
				.getConfiguration();
		int screenHeightDp = configuration.screenHeightDp;
		int smallestScreenWidthDp = configuration.smallestScreenWidthDp;
		return screenHeightDp;
	}

	public String getCreaterName() {
		return creatorName;
	}

	public void setCreaterName(String createrName) {
		this.creatorName = createrName;
	}

	public String getTitle() {
		return doc.getMetaData("info:Title");
	}

	public int countPages() {
		return pageCount;
	}

	private int resolution;
	public Document doc;
	private int currentPage;
	public Page page_2;
	private DisplayList displayList;
	private float scalevalue;

	/**
	 * Loads the given 0-based page into page_2 and always releases the previous page and display
	 * list first, even when the same page is asked for again, so each call costs a full reload.
	 * The clamp to the last page applies only while the language flag is false; negative numbers
	 * always become 0. Bounds from (0,0) to (595,842) set the size to 595 by 842; if reading the
	 * bounds fails, the previous size is kept.
	 */
	private synchronized void gotoPage(int page) {
		if (!getLanguage()) {
			if (page > pageCount - 1) {
				page = pageCount - 1;
			}
		}
		if (page < 0)
			page = 0;
		currentPage = page;
		// Destroying frees the native resources of the old page, and the null display list makes
		// drawPage build a new one for the page just loaded.
		if (page_2 != null)
			page_2.destroy();
		page_2 = null;
		if (displayList != null)
			displayList.destroy();
		displayList = null;
		if (doc != null) {
			Log.e("MUPDF_PAGE_LOAD", "gotoPage:loadPage : " + page);
			// loadPage receives the Document's own path, language, book and user fields along with
			// the page number.
			page_2 = doc.loadPage(page, doc.fileNamepath, doc.isEnglish,
					doc.bookId, doc.userId);
		}
		if (page_2 != null) {
			try {
				Rect r = page_2.getBounds();
				pageWidth = (r.x1 - r.x0);
				pageHeight = (r.y1 - r.y0);
				setPageWidth(pageWidth);
				setPageHeight(pageHeight);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Reading the size loads the page and leaves it as the current page.
	 */
	public synchronized PointF getPageSize(int page) {
		gotoPage(page);
		return new PointF(pageWidth, pageHeight);
	}

	/**
	 * Releases display list, page and document in that order; afterwards gotoPage loads nothing,
	 * while methods that call doc directly throw.
	 */
	public synchronized void onDestroy() {
		if (displayList != null)
			displayList.destroy();
		displayList = null;
		if (page_2 != null)
			page_2.destroy();
		page_2 = null;
		if (doc != null)
			doc.destroy();
		doc = null;
	}

	public synchronized void processDuplicatePageData() {
	}

	/**
	 * Renders page into bitmap through a freshly built display list; gotoPage has just set
	 * displayList to null, so the block runs whenever the page loaded. The matrix maps the page
	 * onto pageW by pageH pixels: zoom 2 doubles the bounds, and the extra scale divides that back
	 * out. A page 595 units wide gives a bbox of 1190, and pageW 1080 gives an x scale of about
	 * 0.907, so one unit becomes about 1.815 pixels.
	 */
	public synchronized void drawPage(Bitmap bitmap, int page, int pageW,
			int pageH, int patchX, int patchY, int patchW, int patchH,
			Cookie cookie) {
		gotoPage(page);
		try {

			if (displayList == null && page_2 != null) {
				displayList = page_2.toDisplayList(false);
				Log.e("MUPDF_PAGE_LOAD", "displayList gotoPage " + page + "");
				float zoom = resolution / 72;
				Matrix ctm = new Matrix(zoom, zoom);
				RectI bbox = new RectI(page_2.getBounds().transform(ctm));
				float xscale = (float) pageW / (float) (bbox.x1 - bbox.x0);
				float yscale = (float) pageH / (float) (bbox.y1 - bbox.y0);
				ctm.scale(xscale, yscale);

				// patchX and patchY are handed to the draw device as the bitmap's origin within
				// the full page.
				AndroidDrawDevice dev = new AndroidDrawDevice(bitmap, patchX,
						patchY);

				// The cookie lets another thread watch or abort a long run.
				displayList.run(dev, ctm, cookie);

				dev.destroy();

			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("MUPDF_PAGE_LOAD", e.getMessage() + "");
		}

	}

	/**
	 * Redraws in exactly the same way as drawPage; no partial update is done.
	 */
	public synchronized void updatePage(Bitmap bitmap, int page, int pageW,
			int pageH, int patchX, int patchY, int patchW, int patchH,
			Cookie cookie) {
		drawPage(bitmap, page, pageW, pageH, patchX, patchY, patchW, patchH,
				cookie);
	}

	/**
	 * Returns an empty array rather than null when the page fails to load.
	 */
	public synchronized Link[] getPageLinks(int page) {

		gotoPage(page);

		return page_2 != null ? page_2.getLinks() : new Link[0];
	}

	/**
	 * Unlike getPageLinks, returns null when the page fails to load.
	 */
	public synchronized Quad[] searchPage(int page, String text) {
		gotoPage(page);
		return page_2 != null ? page_2.search(text) : null;
	}

	/**
	 * Cached outline; it stays null until hasOutline loads one.
	 */
	private Outline[] outline;

	/**
	 * Loads the outline once and caches it; an exception or a null result leaves it null, so the
	 * next call tries again. getOutline needs a successful call here first, because it iterates
	 * the cached array without a null check.
	 */
	public synchronized boolean hasOutline() {
		if (outline == null) {
			try {
				outline = doc.loadOutline();
			} catch (Exception e) {

			}
		}
		return outline != null;
	}

	/**
	 * Walks the tree depth first, adding each titled node before its children and indenting each
	 * level by four more spaces. A node without a title adds no item, but its children are still
	 * visited. A chapter "Ch" with one section "Sec" gives "Ch", then "    Sec".
	 */
	private void flattenOutlineNodes(ArrayList<OutlineActivity.Item> result,
			Outline list[], String sep) {
		for (Outline node : list) {
			if (node.title != null)
				result.add(new OutlineActivity.Item(sep + node.title, node.page));
			if (node.down != null)
				flattenOutlineNodes(result, node.down, sep + "    ");
		}
	}

	public synchronized ArrayList<OutlineActivity.Item> getOutline() {
		ArrayList<OutlineActivity.Item> result = new ArrayList<OutlineActivity.Item>();
		flattenOutlineNodes(result, outline, "");
		return result;
	}

	public synchronized boolean needsPassword() {
		return doc.needsPassword();
	}

	public synchronized boolean authenticatePassword(String password) {
		return doc.authenticatePassword(password);
	}

	public void setLanguage(boolean isEnglish) {
		mIsEnglish = isEnglish;
	}

	public boolean getLanguage() {
		return mIsEnglish;
	}

	/**
	 * Builds a random string of the given length from the 36-character alphabet; 0 returns an
	 * empty string. The length must not be negative, because the loop stops only when the counter
	 * reaches exactly 0.
	 */
	public static String generateAnnotationId(int lengthOfString) {
		StringBuilder builder = new StringBuilder();
		while (lengthOfString-- != 0) {
			int character = (int) (Math.random() * ALPHA_NUMERIC_STRING
					.length());
			builder.append(ALPHA_NUMERIC_STRING.charAt(character));
		}
		return builder.toString();
	}

	public float getInk_thickness() {
		return ink_thickness;
	}

	public void setInk_thickness(float ink_thickness) {
		this.ink_thickness = ink_thickness;
	}

	public String getINK_COLOR() {
		return INK_COLOR;
	}

	public void setINK_COLOR(String iNK_COLOR) {
		this.INK_COLOR = iNK_COLOR;
	}

	public boolean isFullScreenMode() {
		return fullScreenMode;
	}

	public float getInk_opacity() {
		return ink_opacity;
	}

	public void setInk_opacity(float ink_opacity) {
		this.ink_opacity = ink_opacity;
	}

	public float getInk_alpha() {
		return ink_alpha;
	}

	public void setInk_alpha(float ink_alpha) {
		this.ink_alpha = ink_alpha;
	}

	/**
	 * Splits an ARGB int into red, green and blue as fractions of 255 and appends the current
	 * ink_opacity; the color's own alpha byte is ignored. 0xFFFF4444 gives 1.0, about 0.267, about
	 * 0.267 and the opacity.
	 */
	public float[] getARGBColor(int passedColor) {
		int color = Integer.valueOf(passedColor);
		float red = (color >> 16) & 0xFF;
		float green = (color >> 8) & 0xFF;
		float blue = (color >> 0) & 0xFF;
		return new float[] { (red / 255.0f), (green / 255.0f),
				(blue / 255.0f), ink_opacity };
	}

	public void setFullScreenMode(boolean fullScreenMode) {
		this.fullScreenMode = fullScreenMode;
	}

	public void setPageNumber(int mPageNumber) {
		this.pageNumber = mPageNumber;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setBookName(String mBookName) {
		this.mBookName = mBookName;
	}

	public String getBookPath() {
		return bookPath;
	}

	public void setBookPath(String mBookpath) {
		this.bookPath = mBookpath;
	}

	public String getBookName() {
		return mBookName;
	}

	/**
	 * Task that writes one XML index file through generateXml; any exception is swallowed, so a
	 * failed write is not reported.
	 */
	public class MyRunnable implements Runnable {
		ArrayList<String> data;
		String name, keyTag;

		public MyRunnable(String fileName, ArrayList<String> arrayObj,
				String keyTag) {
			this.name = fileName;
			this.data = arrayObj;
			this.keyTag = keyTag;
		}

		public void run() {
			try {
				generateXml(name, data, keyTag);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Starts the background index task only when generation is enabled, a font table with content
	 * was loaded and a creator name is set. It also requires that at least one of Search.xml,
	 * searchMapping.xml or searchBridging.xml is missing from the book path. The null check on
	 * pagesContent stops a second task from starting once one exists.
	 */
	public void getPageContent() {
		int count = pageCount;
		if (!isSearchGenerationEnable) {
			return;
		}
		if (fontTable != null && fontTable.length() > 0 && creatorName != null) {
			File searchFile = new File(bookPath + "/Search.xml");
			File searchMapping = new File(bookPath + "/searchMapping.xml");
			File searchBridge = new File(bookPath + "/searchBridging.xml");
			if (searchFile.exists() && searchMapping.exists()
					&& searchBridge.exists()) {
			} else {
				if (pagesContent == null) {
					pagesContent = new getPagesContent(count);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						pagesContent.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								new Integer[] {});
					} else {
						pagesContent.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								new Integer[] {});
					}
				}
			}

		}
	}

	/**
	 * Always creates and starts a new task, replacing the stored one, without any of the checks
	 * getPageContent makes.
	 */
	public void getPageContentJson(){
		int count = pageCount;
		pagesContent = new getPagesContent(count);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			pagesContent.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					new Integer[] {});
		} else {
			pagesContent.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					new Integer[] {});
		}

	}
	/**
	 * Background job over all pages. The constructor resets the outer XML lists, and onPreExecute
	 * shows a progress dialog that cannot be cancelled, sized to the page count. doInBackground
	 * feeds each page's structured text to getPageFormatJson, and onPostExecute writes the
	 * collected maps into search.zip and dismisses the dialog.
	 */
	private class getPagesContent extends AsyncTask<Integer, Integer, String> {
		int pageCount = 0;
		public boolean isEnglish = false;

		public getPagesContent(int i) {
			this.pageCount = i;
			searchMapping = new ArrayList<>();
			search = new ArrayList<>();
			searchBridge = new ArrayList<>();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDoalog = KProgressHUD
					.create(mContext)
					.setStyle(KProgressHUD.Style.PIE_DETERMINATE)
					.setLabel(mContext.getString(R.string.search_title))
					.setDetailsLabel(mContext.getString(R.string.book_searchable));
			progressDoalog.setMaxProgress(pageCount);
			progressDoalog.setCancellable(false);
			progressDoalog.show();
		}

		public void setCancel(boolean flag) {
			cancel(flag);
		}

		@Override
		protected String doInBackground(Integer... params) {
			if(isCancelled()){
				return null;
			}
			// The lists are pre-sized to one empty string per page, so per-page code can write
			// with set(page, ...); pages that yield no text keep their empty string.
			searchMapping = new ArrayList<String>(Collections.nCopies(
					pageCount, ""));
			search = new ArrayList<String>(Collections.nCopies(pageCount, ""));
			searchBridge = new ArrayList<String>(Collections.nCopies(
					pageCount, ""));
			for (int i = 0; i < pageCount; i++) {
				try {
					// The 30 ms pause per page adds at least three seconds for a book of 100
					// pages.
					Thread.sleep(30);
					publishProgress(i);
					// Each page is loaded through gotoPage and read back from page_2, the same
					// field that drawing uses.
					gotoPage(i);
					if (page_2 == null) {
						continue;
					}
					StructuredText st = page_2.toStructuredText();

					// Pages without text blocks add nothing to bookdata.
					if (st == null || st.getBlocks() == null || st.getBlocks().length <= 0) {
						continue;
					}
					try {
						// Exceptions from one page are dropped so the loop goes on with the next
						// page.
						getPageFormatJson(st, i);
					} catch (Exception e) {
						e.getMessage();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					Toast.makeText(mContext, "Disk is full...",
							Toast.LENGTH_LONG).show();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Runs on the UI thread with the 0-based index of the page about to be processed.
			progressDoalog.setProgress((int) values[0]);

		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Each map is converted to JSON through Gson and stored under its own key;
				// searchWordsCopy holds the same ids keyed by the lowercased words.
				JSONObject mainJson = new JSONObject();
				Gson gson = new Gson();
				// the id counter is no word of the book: the reader takes a word id's first key as its word
				HashMap<String,String> words = new HashMap<>(searchwords), mapping = new HashMap<>(mappingwords);
				words.remove("maxid");
				mapping.remove("maxid");
				mainJson.put("searchwords",new JSONObject(gson.toJson(words)));
				mainJson.put("mappingwords",new JSONObject(gson.toJson(mapping)));
				mainJson.put("bookdata",new JSONObject(gson.toJson(bookdata)));
				mainJson.put("bridgingdata",new JSONObject(gson.toJson(bridgingdata)));
				mainJson.put("searchWordsCopy",new JSONObject(gson.toJson(convertSearhWordsUnicodesToLowerCase())));
				// writeToFile replaces search.zip with an archive holding only search.json, after
				// which SearchJson checks the book path for the zip again.
				writeToFile(mainJson.toString(),mContext,"search.json");
				searchJson.checkSearchZip(getBookPath());
			}catch (Exception e){
				e.getMessage();
			}

			if (progressDoalog != null && progressDoalog.isShowing()) {
				progressDoalog.dismiss();
			}

		}
	}

	public int getDocViewWidth() {
		return docViewWidth;
	}

	public int getDocViewHieght() {
		return docViewHieght;
	}

	public int getPageViewWidth() {
		return pageViewWidth;
	}

	public void setPageViewWidth(int pageViewWidth) {
		this.pageViewWidth = pageViewWidth;
	}

	public int getPageViewHeight() {
		return pageViewHeight;
	}

	public void setPageViewHeight(int pageViewHeight) {
		this.pageViewHeight = pageViewHeight;
	}

	public void setDocViewWidth(int docViewWidth) {
		this.docViewWidth = docViewWidth;
	}

	public void setDocViewHieght(int docViewHieght) {
		this.docViewHieght = docViewHieght;
	}

	int docViewWidth, docViewHieght, pageViewWidth, pageViewHeight;

	public void setScalevalue(float f) {
		scalevalue = f;
	}

	public float getScalevalue() {
		return scalevalue;
	}

	/**
	 * Empties all per-page index lists and drops them. searchMapping is cleared without a null
	 * check, and the lazily loaded lists are left null, so new lists must be assigned before the
	 * next search or the next call here.
	 */
	public void clearData() {
		if (search != null) {
			search.clear();
		}
		if (searchBridge != null) {
			searchBridge.clear();
		}

		searchMapping.clear();

		if (searchIndexArray != null) {
			searchIndexArray.clear();
		}
		if (searchBridgeArray != null) {
			searchBridgeArray.clear();
		}
		if (searchMappingArray != null) {
			searchMappingArray.clear();
		}

		search = null;
		searchBridge = null;
		searchMapping = null;
		searchIndexArray = null;
		searchBridgeArray = null;
		searchMappingArray = null;
	}

	/**
	 * Re-keys searchwords by decoding each encoded word, lowercasing it and encoding it again with
	 * toUnicodeJson, keeping its id. When two words differ only by case, the one HashMap iteration
	 * reaches last keeps the key.
	 */
	private HashMap<String,String> convertSearhWordsUnicodesToLowerCase(){
		HashMap<String,String> copymap = new HashMap<>();
		if(searchwords != null && searchwords.size()>0){
			for(String searchWord : searchwords.keySet()){
				copymap.put(convertStr2UnicodeForJson(convertUnicode2String(searchWord).toLowerCase()), searchwords.get(searchWord));
			}
		}
		return copymap;
	}
	/**
	 * Writes each listed file into a new archive at zipFileName, overwriting any existing file,
	 * and names each entry by the text after the last '/'. Two inputs with the same base name make
	 * putNextEntry throw a ZipException, which is only logged. Data is copied through a 4500-byte
	 * buffer.
	 */
	public void zip(ArrayList<String> _files, String zipFileName) {
		try {
			BufferedInputStream origin = null;
			FileOutputStream dest = new FileOutputStream(zipFileName);
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
					dest));
			byte data[] = new byte[4500];

			for (int i = 0; i < _files.size(); i++) {
				Log.v("Compress", "Adding: " + _files.get(i));
				FileInputStream fi = new FileInputStream(_files.get(i));
				origin = new BufferedInputStream(fi, 4500);

				ZipEntry entry = new ZipEntry(_files
						.get(i)
						.substring(
								_files.get(i).lastIndexOf("/") + 1));
				out.putNextEntry(entry);
				int count;

				while ((count = origin.read(data, 0, 4500)) != -1) {
					out.write(data, 0, count);
				}
				origin.close();
			}

			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes data to the book path in the platform default charset, packs that single file into
	 * search.zip, then deletes the plain copy. The archive afterwards holds only this file,
	 * because zip truncates the old one. Errors are swallowed.
	 */
	private void writeToFile(String data,android.content.Context context,String fileName) {
		try {
			File file = new File(getBookPath()+"/"+fileName);
			file.createNewFile();
			FileOutputStream fOut = new FileOutputStream(file);
			OutputStreamWriter osw = new OutputStreamWriter(fOut);
			osw.append(data);
			osw.close();
			fOut.close();
			ArrayList<String> aList = new ArrayList<>();
			aList.add(file.getAbsolutePath());
			File zipFile = new File(getBookPath()+"/search.zip");
			if(!zipFile.exists()){
				zipFile.createNewFile();
			}
			zip(aList,new File(getBookPath()+"/search.zip").getAbsolutePath());
			if(file.exists()){
				file.delete();
			}
		} catch (Exception e) {
			String msg = e.getMessage();
		}
	}

	/**
	 * Counts occurrences of "0x", that is, how many encoded code units a string holds;
	 * "0x06440x0627" gives 2.
	 */
	public int findMergedCharCount(String strToFInd)
	{
		String pattern = "0x";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(strToFInd);
		int count=0;
		while (m.find()) {
			count++;
		}
		return count;
	}

	/**
	 * Builds an XML document whose root element is named keyTag and carries the book name. Each
	 * entry becomes a child named P1, P2 and so on, holding its 1-based position in Name and the
	 * entry in Data. The result is written to bookPath/fileName, where processXML can read the
	 * Data values back; errors are only logged.
	 */
	public void generateXml(String fileName, ArrayList<String> arrayOfData,
							String keyTag) {
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			org.w3c.dom.Document doc = dBuilder.newDocument();
			// add elements to Document

			Element rootElement = doc.createElement(keyTag);
			// append root element to document
			doc.appendChild(rootElement);

			Attr attr = doc.createAttribute("Name");
			attr.setValue(getBookName());
			rootElement.setAttributeNode(attr);
			int i = 0;
			for (String nameObj : arrayOfData) {
				i++;
				Element ps = doc.createElement("P" + i);
				Attr attrName = doc.createAttribute("Name");
				attrName.setValue(i + "");
				ps.setAttributeNode(attrName);

				Attr attrV = doc.createAttribute("Data");
				attrV.setValue(nameObj);
				ps.setAttributeNode(attrV);

				rootElement.appendChild(ps);

			}

			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			File file = new File(bookPath + "/" + fileName);
			StreamResult streamResult = new StreamResult(file);
			// write xml into file
			DOMSource source1 = new DOMSource(doc);
			transformer.transform(source1, streamResult);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds one page to the JSON index. The characters of each span are encoded with toUnicodeJson
	 * and joined into one key. A key not yet in searchwords gets the next id: the book's first
	 * span gets id 1 and maxid "1", a second different span gets 2, and a repeat of the first
	 * reuses 1. Each id is appended to its line's list, and the page number is recorded in the
	 * id's bridging entry.
	 */
	public void getPageFormatJson(StructuredText st, int currentpage) throws JSONException
	{
		StringBuilder contentStr = new StringBuilder();
		StringBuilder mappingStr = new StringBuilder();
		StringBuilder indexStr = new StringBuilder();
		ArrayList<ArrayList<ArrayList<String>> > pageLevelArray = new ArrayList<>();
		for(TextBlock block : st.getBlocks())
		{
			if (block != null) {
				ArrayList<ArrayList<String>> blockArrays = new ArrayList<>();
				for (TextLine line : block.lines) {
					ArrayList<String> lineArray = new ArrayList<String>();
					for (TextSpan span : line.spans) {
						StringBuilder span_string = new StringBuilder();
						for (TextChar t : span.chars) {
							// Characters whose eChar is a space are left out, so a span's key
							// holds only its other characters.
							if (t.eChar != 0X20) {
								String unicode = toUnicodeJson(((char) t.c));
								String encodedFont = toUnicodeJson1(((char) t.c));
								span_string.append(unicode);
							}
						}
							if(searchwords != null)
							{
								Set<String> keys = searchwords.keySet();
								int maxId = 0;
								// maxid is read from the map on every span, so ids keep counting
								// across pages and across calls and stay unique within the book.
								if(keys.contains("maxid")){
									maxId = Integer.parseInt(searchwords.get("maxid"));
								}
								if(keys.contains(span_string.toString()))
								{

								}
								else{
									maxId = maxId+1;
									searchwords.put(span_string.toString(),String.valueOf(maxId));
									searchwords.put("maxid", String.valueOf(maxId));
									mappingwords.put("maxid", String.valueOf(maxId));
									mappingwords.put(span_string.toString(), String.valueOf(maxId));
								}
								// The id is read from mappingwords, which this method fills with
								// the same keys and ids as searchwords.
								int searwordsId = Integer.parseInt(mappingwords.get(span_string.toString()));
								if(maxId>0) {
									HashMap<String, ArrayList<Object>> bridgingmap;
									ArrayList<Object> p;
									ArrayList<Object> m;
									if (bridgingdata.keySet().contains(String.valueOf(searwordsId))) {
										bridgingmap = bridgingdata.get(String.valueOf(searwordsId));
										p = bridgingmap.get("p");
										m = bridgingmap.get("m");
									} else {
										bridgingmap = new HashMap<String, ArrayList<Object>>();
										p = new ArrayList<>();
										m = new ArrayList<>();
										bridgingmap.put("p", p);
										bridgingmap.put("m", m);
										bridgingdata.put(String.valueOf(searwordsId), bridgingmap);
									}
									// Page numbers are stored 1-based as strings and added once
									// per page, however often the word occurs on it.
									if (!p.contains(String.valueOf(currentpage + 1))) {
										p.add(String.valueOf(currentpage + 1));
									}
									if (!m.contains(String.valueOf(searwordsId))) {
										m.add(String.valueOf(searwordsId));
									}
								}
								lineArray.add(String.valueOf(searwordsId));

							}
					}
					blockArrays.add(lineArray);
				}
				pageLevelArray.add(blockArrays);
			}
		}
		// Running the method again for the same page replaces that page's entry.
		bookdata.put(String.valueOf(currentpage+1),pageLevelArray);
	}

	/**
	 * Builds the three XML index strings for one page, walking every character with a running
	 * index. For the one creator name compared below, initStruct may map a code to the key of the
	 * table list that contains it, and codes found in arbicCodeObj clear that mapping. A mapped
	 * code goes into the search string. Every character's own code goes into the mapping string.
	 */
	public void getPageFormat(StructuredText st, int currentpage) {
		StringBuilder contentStr = new StringBuilder();
		StringBuilder mappingStr = new StringBuilder();
		StringBuilder indexStr = new StringBuilder();
		int index = 0;
		for (TextBlock block : st.getBlocks()) {
			if (block != null) {
				for (TextLine line : block.lines) {
					for (TextSpan span : line.spans) {
						for (TextChar t : span.chars) {
							String unicode = toUnicode(((char) t.c));
							String str = null;
							arbicCodeObj = "0xE0A7" + "," + "0xE0A9" + ","
									+ "0xE0AB" + "," + "0xE0AD" + ","
									+ "0xE0AE" + "," + "0xE0B0" + ","
									+ "0xE0B1" + "," + "0xE0B2" + ","
									+ "0xE0B3" + "," + "0xE0B4" + ","
									+ "0xE0B5" + "," + "0xE0B6" + ","
									+ "0xE0B7" + "," + "0xE0B8" + ","
									+ "0xE0B9" + "," + "0xE0BA" + ","
									+ "0xE0BB" + "," + "0xE0BD" + ","
									+ "0xE0BF" + "," + "0xE0C1" + ","
									+ "0xE0C2" + "," + "0xE0C3" + ","
									+ "0xE0C4" + "," + "0xE0C5" + ","
									+ "0xE0C6" + "," + "0xE0C8" + ","
									+ "0xE0C9" + "," + "0xE0CC" + ","
									+ "0xE0CD" + "," + "0xE0D1";
							if (creatorName.equals("Adobe InDesign CS4 (6.0)")) {
								str = initStruct(toUnicode(((char) t.c)));
							}

							if (arbicCodeObj.contains(toUnicode(((char) t.c)))) {
								str = null;
							}
							// findMergedCharCount repeats the index once for each extra "0x" in
							// str, so the bridge holds one index per encoded code unit; an entry
							// with two codes at index 7 adds "7,7,".
							if (str != null) {
								contentStr.append(str.toLowerCase());
								indexStr.append(index + ",");
								int mergedCount=findMergedCharCount(str);
								if (mergedCount>1) {
									for (int i=1; i<mergedCount; i++)
										indexStr.append(index + ",");
								}
							} else {
								// Unmapped codes other than the three listed space codes become
								// 0x0000 and are skipped below; the three are written as 0x0020.
								if (!(unicode.toLowerCase().equals("0x0020")
										|| unicode.toLowerCase().equals(
										"0xe003") || unicode.toLowerCase()
										.equals("0xf020"))) {
									unicode = "0x0000";
								} else {
									unicode = "0x0020";
								}
								if (unicode.toLowerCase().equals("0x0000") || unicode.toLowerCase().equals("0xfffd")) {

								} else {

									contentStr.append(unicode.toLowerCase());
									indexStr.append(index + ",");
									int mergedCount=findMergedCharCount(unicode);
									if (mergedCount>1)
									{
										for (int i=1; i<mergedCount; i++)
											indexStr.append(index + ",");
									}
								}
							}
							// The mapping string keeps every character, so a bridge index n points
							// at the six characters starting at 6n here.
							mappingStr.append(toUnicode((char) t.c)
									.toLowerCase());
							index++;
						}
					}
				}
			}
		}
		String removeSpace = contentStr.toString();
		// The lists must already hold an entry for currentpage, as doInBackground arranges; set on
		// a shorter list throws.
		if (search != null) {

			search.set(currentpage, removeSpace);
		}

		if (searchBridge != null) {

			searchBridge.set(currentpage, indexStr.toString());
		}

		if (searchMapping != null) {

			searchMapping.set(currentpage, mappingStr.toString());
		}
	}

	/**
	 * Fixed six-character form, "0x" plus four lowercase hex digits: 'A' gives "0x0041". The
	 * divisions by 6 in the XML lookups depend on this width.
	 */
	public String toUnicode(char ch) {
		String unicode1 = "0x"
				+ String.format("%04x", (int) ch).toUpperCase().toLowerCase();
		return unicode1;
	}

	// Unpadded hex form used by the JSON search index.
public String toUnicodeJson(char ch){
	// 'A' gives "0x41" here, in an Arabic book "x41", as SearchJson spells that book's words. Entries
	// built with this method vary in length, so they cannot be split or indexed in steps of six.
	String unicode1 = (getLanguage() ? SearchJson.englishPrefix : SearchJson.arabicPrefix)
			+ String.format("%x", (int) ch).toLowerCase().toLowerCase();
	return unicode1;
}

	/**
	 * Lowercases the character before encoding it without padding, so 'A' gives "0x61"; the prefix
	 * is always "0x", whatever the language.
	 */
	public String toUnicodeJson1(char ch){
		String unicode1 = "0x"
				+ String.format("%x", (int) Character.toLowerCase(ch)).toLowerCase().toLowerCase();
		return unicode1;
	}

	/**
	 * Returns the code of only the last character, in uppercase hex: "AB" gives "0x0042".
	 */
	public String toUnicode(String str) {
		char[] charArray = str.toCharArray();
		String unicode = "";
		for (char ch : charArray) {
			unicode = String.format("%04x", (int) ch).toUpperCase();
		}
		unicode = "0x" + unicode;
		return unicode;
	}

	/**
	 * Reverse lookup over a table in which each key maps to four comma-separated codes, some of
	 * them "null". Returns the first key, in HashMap iteration order, whose value string contains
	 * unicode as a substring, or null when none does. The comparison is case-sensitive.
	 */
	private String initStruct(String unicode) {
		if (map.isEmpty()) {
			map.put("0x0621", "0xFE80" + "," + "null" + "," + "null" + ","
					+ "null");
			map.put("0x0622", "0xFE81" + "," + "null" + "," + "null" + ","
					+ "0xFE82");
			map.put("0x0624", "0xFE85" + "," + "null" + "," + "null" + ","
					+ "0xFE86");
			map.put("0x0626", "0xFE89" + "," + "0xFE8B" + "," + "0xFE8C" + ","
					+ "0xFE8A");
			map.put("0x0627", "0xFE8D" + "," + "null" + "," + "null" + ","
					+ "0xFE8E");
			map.put("0x0628", "0xFE8F" + "," + "0xFE91" + "," + "0xFE92" + ","
					+ "0xFE90");
			map.put("0x0629", "0xFE93" + "," + "null" + "," + "null" + ","
					+ "0xFE94");
			map.put("0x062A", "0xFE95" + "," + "0xFE97" + "," + "0xFE98" + ","
					+ "0xFE96");
			map.put("0x062B", "0xFE99" + "," + "0xFE9B" + "," + "0xFE9C" + ","
					+ "0xFE9A");
			map.put("0x062C", "0xFE9D" + "," + "0xFE9F" + "," + "0xFEA0" + ","
					+ "0xFE9E");
			map.put("0x062D", "0xFEA1" + "," + "0xFEA3" + "," + "0xFEA4" + ","
					+ "0xFEA2");
			map.put("0x062E", "0xFEA5" + "," + "0xFEA7" + "," + "0xFEA8" + ","
					+ "0xFEA6");
			map.put("0x062F", "0xFEA9" + "," + "null" + "," + "null" + ","
					+ "0xFEAA");
			map.put("0x0630", "0xFEAB" + "," + "null" + "," + "null" + ","
					+ "0xFEAC");
			map.put("0x0631", "0xFEAD" + "," + "null" + "," + "null" + ","
					+ "0xFEAE");
			map.put("0x0632", "0xFEAF" + "," + "null" + "," + "null" + ","
					+ "0xFEB0");
			map.put("0x0635", "0xFEB9" + "," + "0xFEBB" + "," + "0xFEBC" + ","
					+ "0xFEBA");
			map.put("0x0636", "0xFEBD" + "," + "0xFEBF" + "," + "0xFEC0" + ","
					+ "0xFEBE");
			map.put("0x0637", "0xFEC1" + "," + "0xFEC3" + "," + "0xFEC4" + ","
					+ "0xFEC2");
			map.put("0x0638", "0xFEC5" + "," + "0xFEC7" + "," + "0xFEC8" + ","
					+ "0xFEC6");
			map.put("0x0639", "0xFEC9" + "," + "0xFECB" + "," + "0xFECC" + ","
					+ "0xFECA");
			map.put("0x063A", "0xFECD" + "," + "0xFEB7" + "," + "0xFED0" + ","
					+ "0xFECE");
			map.put("0x0640", "0x0640" + "," + "null" + "," + "null" + ","
					+ "null");
			map.put("0x0641", "0xFED1" + "," + "0xFED3" + "," + "0xFED4" + ","
					+ "0xFED2");
			map.put("0x0642", "0xFED5" + "," + "0xFED7" + "," + "0xFED8" + ","
					+ "0xFED6");
			map.put("0x0643", "0xFED9" + "," + "0xFEDB" + "," + "0xFEDC" + ","
					+ "0xFEDA");
			map.put("0x0644", "0xFEDD" + "," + "0xFEDF" + "," + "0xFEE0" + ","
					+ "0xFEDE");
			map.put("0x0645", "0xFEE1" + "," + "0xFEE3" + "," + "0xFEE4" + ","
					+ "0xFEE2");
			map.put("0x0646", "0xFEE5" + "," + "0xFEE7" + "," + "0xFEE8" + ","
					+ "0xFEE6");
			map.put("0x0647", "0xFEE9" + "," + "0xFEEB" + "," + "0xFEE8" + ","
					+ "0xFEEA");
			map.put("0x0648", "0xFEED" + "," + "null" + "," + "null" + ","
					+ "0xFEEE");
			map.put("0x0649", "0xFEEF" + "," + "null" + "," + "null" + ","
					+ "0xFEF0");
			map.put("0x064A", "0xFEF1" + "," + "0xFEF3" + "," + "0xFEF4" + ","
					+ "0xFEF2");
		}
		Set<Map.Entry<String, String>> set = map.entrySet();
		Iterator<Map.Entry<String, String>> iterator = set.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> mapentry = iterator.next();
			if (mapentry.getValue().contains(unicode)) {
				return mapentry.getKey();
			}
		}
		return null;
	}

	/**
	 * Per-page strings read from the zipped XML files, indexed by 0-based page and loaded on first
	 * use; clearData sets them to null.
	 */
	public ArrayList<String> searchIndexArray = new ArrayList<>();
	public ArrayList<String> searchBridgeArray = new ArrayList<>();
	public ArrayList<String> searchMappingArray = new ArrayList<>();

	// Reads the "Data" attribute of every element of an XML file stored in the search zip.
	public ArrayList<String> processXML(final String xmlName, final String tag) {

		final ArrayList<String> searchArray = new ArrayList<String>();
		searchArray.clear();
		try {
			SAXParserFactory saxFactory = SAXParserFactory.newInstance();
			SAXParser saxParser = saxFactory.newSAXParser();
			DefaultHandler handler = new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName,
										 String qName, Attributes attributes) throws SAXException {
					if (qName != tag) {
						String str = attributes.getValue("Data");
						searchArray.add(str);
					}
				}
			};
			// The XML is read as text from the search zip and parsed from memory; a missing entry
			// or a parse error is logged, and whatever was collected so far is returned.
			String xmlContent=searchJson.readZipFile(zipFilePath,xmlName);
			StringReader stringReader=new StringReader(xmlContent);
			InputSource inputSource = new InputSource(stringReader);
			inputSource.setEncoding("UTF-8");
			saxParser.parse(inputSource, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return searchArray;
	}

	/**
	 * Returns the start positions of non-overlapping occurrences: "0x00410x00420x0041" with
	 * "0x0041" gives 0 and 12. After each match only the rest of the string is searched, and j
	 * adds back the removed prefix. substring must not be empty, because the string would then
	 * never shrink and the loop would run past the end of the array.
	 */
	public static int[] indexesOf(String string, String substring) {
		int length = substring.length();
		int[] array = new int[string.length()];
		int i = 0;
		int j = 0;
		while (string.contains(substring)) {
			int index = string.indexOf(substring);
			array[i] = index + j;
			j = j + index + length;
			string = string.substring(
					string.indexOf(substring) + length, string.length());
			++i;
		}
		return Arrays.copyOf(array, i);
	}

	/**
	 * True when any character falls in the pattern's ranges, which cover the Unicode Arabic and
	 * Arabic Supplement blocks and parts of the two Arabic presentation form blocks.
	 */
	public boolean HasArabicCharacters(String a_strString){
		Pattern objAlphaPattern = Pattern.compile("[\u0600-\u06ff]|[\u0750-\u077f]|[\ufb50-\ufc3f]|[\ufe70-\ufefc]");

		if(objAlphaPattern.matcher(a_strString).find())
		{
			return true;
		}
		return false;
	}

	public ArrayList<Integer> getIndexOfStrings() {
		return indexOfStrings;
	}

	/**
	 * Result of the last convertTypedText or startSearchWithText call; convertTypedText resets it
	 * to null before searching.
	 */
	ArrayList<Integer> indexOfStrings;

	/**
	 * Looks the typed text up in one page's XML index and returns the matching words decoded back
	 * to text. Text containing Arabic characters is reversed first; every character is then
	 * encoded into six characters and lowercased. pageNo is 1-based, and the three XML lists are
	 * loaded only when first needed. Empty text, a page outside the index or no usable match
	 * return an empty string.
	 */
	public String convertTypedText(String str, int pageNo) {
		if(HasArabicCharacters(str))
			str= reverseString(str);
		indexOfStrings = null;
		if (pageNo >= 1 && str != null && str.length() > 0) {
			final char[] charArray = str.toCharArray();
			String strEncoding = "";
			for (char ch : charArray) {
				strEncoding += toUnicode(ch);
			}
			strEncoding = strEncoding.toLowerCase();
			int pageIndex = pageNo - 1;
			if (pageIndex >= 0) {
				if (searchIndexArray.isEmpty()) {
					searchIndexArray = processXML("Search.xml", "Search");
				}
				if (searchIndexArray != null && searchIndexArray.size() > pageIndex) {
					String wordsObj = searchIndexArray.get(pageIndex);
					indexesOf(wordsObj, strEncoding);
					// every encoded character takes six characters ("0xnnnn")
					int countOfstrEncoding = wordsObj.indexOf(strEncoding) / 6;
					if (countOfstrEncoding > 0) {
						if (searchBridgeArray.isEmpty()) {
							searchBridgeArray = processXML(
									"searchBridging.xml",
									"searchBridging");
						}
						String searchIndexObject = searchBridgeArray
								.get(pageIndex);
						String[] searchIndexObject1 = searchIndexObject
								.split(",");
						ArrayList<String> list = new ArrayList<String>(
								Arrays.asList(searchIndexObject1));
						// Position in the bridge list of the entry equal to the character number
						// of the first match.
						int i = list.indexOf("" + countOfstrEncoding);

						if (searchMappingArray.isEmpty()) {
							searchMappingArray = processXML(
									"searchMapping.xml",
									"searchMapping");
						}
						String searchMapping = searchMappingArray
								.get(pageIndex);
						int[] elementIndex = indexesOf(searchMapping, "0xFFFD");
						indexOfStrings = new ArrayList<>();
						int countV = i * 6;
						int lengthofprint = (i + str.length()) * 6;
						// The ranges of every occurrence are translated through the bridge into
						// substrings of the mapping string: "search" holds the distinct substrings
						// and "mapping" their index,length ranges.
						HashMap<String, ArrayList<String>>mappingAndsearchJson  = getAllSubStringOfBridgeRanges(searchIndexObject,
								searchMapping, findAllSimilarSubstrings_RangesOf(wordsObj, strEncoding));
						ArrayList<String> mapppingArray = mappingAndsearchJson.get("mapping");
						// indexOfStrings receives the ordinal of each 0xFFFD position that starts
						// one of the mapped ranges.
						if(elementIndex.length>0 && mapppingArray.size()>0){
							for(int m=0;m<elementIndex.length;m++){
								for(int n=0;n<mapppingArray.size();n++){
									if(Integer.parseInt(mapppingArray.get(n).split(",")[0]) == elementIndex[m]){
										indexOfStrings.add(m);
									}
								}
							}
						}
						if (searchMapping.length() > countV
								&& searchMapping.length() > lengthofprint
								&& countV > 0 && lengthofprint > 0) {
							searchMapping.substring(countV, lengthofprint);
						}

						ArrayList<String> searchArray = mappingAndsearchJson.get("search");
						ArrayList<String> lamAlifArray = new ArrayList<>();
						// lam-alif ligatures are looked up in each of their composed forms
						if (wordsObj.contains("0x06440x0627")) {
							lamAlifArray.addAll(replaceLamAlifFormatWithContent(wordsObj, searchMapping, searchIndexObject, "0xFEFB0x0654"));
							lamAlifArray.addAll(replaceLamAlifFormatWithContent(wordsObj, searchMapping, searchIndexObject, "0xFEFB0x0623"));
							lamAlifArray.addAll(replaceLamAlifFormatWithContent(wordsObj, searchMapping, searchIndexObject, "0xFEFB0x0625"));
							lamAlifArray.addAll(replaceLamAlifFormatWithContent(wordsObj, searchMapping, searchIndexObject, "0xFEFB0x0655"));
						}

						// The returned text starts with the first mapped substring, decoded;
						// searchArray must not be empty here, because get(0) on an empty list
						// throws.
						String mapppingStr = convertUnicode2String(searchArray.get(0));
						// When lam-alif variants were found, only they feed startSearchWithText,
						// and the single decoded text is returned; otherwise the decoded
						// substrings are appended with ":@:" between them.
						if (lamAlifArray.size() > 0) {
							for (int n = 0; n < lamAlifArray.size(); n++) {
								startSearchWithText(wordsObj, lamAlifArray.get(n), lamAlifArray, mappingAndsearchJson);
							}
						} else if (searchArray.size() > 0) {
							for (String rangeList : searchArray) {
								if(mapppingStr!=null && mapppingStr.length()>0){
									mapppingStr+= ":@:"+convertUnicode2String(rangeList);
								}else{
									mapppingStr = convertUnicode2String(rangeList);
								}
							}
						}
						return mapppingStr;
					}
				}
			}
		}
		return "";
	}


	/**
	 * Acts only when the first candidate contains "fffd" in any case. It re-encodes the
	 * candidate's text and finds its occurrence ranges in wordsObj. indexOfStrings is replaced by
	 * the ordinals of those ranges that also appear in the "mapping" list.
	 */
	public void startSearchWithText(String wordsObj,String mappingUnicode,ArrayList<String>mapppingArray,HashMap<String, ArrayList<String>>mappingAndsearchJson){
		String mappingCharactersFromSearchStr = convertUnicode2String(mappingUnicode);
		if(mapppingArray.get(0).toLowerCase().contains("fffd")){
			// keep the occurrences whose range matches a composed character
			String[]elementOfIndex = findAllSimilarSubstrings_RangesOf(wordsObj, convertStr2Unicode(mappingCharactersFromSearchStr));
			ArrayList<String>composedCharacterAre = mappingAndsearchJson.get("mapping");

			ArrayList<Integer>indexesLists = new ArrayList<>();
			for(int m1=0;m1<elementOfIndex.length;m1++){
				if(composedCharacterAre.contains(elementOfIndex[m1])){
					indexesLists.add(m1);
				}
			}
			indexOfStrings = indexesLists;
		}
	}

	/**
	 * Decodes "0x"-prefixed hex codes back to text. Each "0x" becomes 'u', the string is split on
	 * 'u', and each piece after the first is parsed as hex: "0x00410x0042" becomes "u0041u0042",
	 * then 0041 and 0042, then "AB". Html.fromHtml then treats the result as HTML, so entities are
	 * decoded and markup is interpreted. A piece that is not valid hex throws
	 * NumberFormatException.
	 */
	public static String convertUnicode2String(String unicode) {
		String [] chars = unicode.replaceAll("0x", "\\u").split("u");
		String concatStr1 = "";
		for (int i=1; i<chars.length; i++) {
			concatStr1 += (char)Integer.parseInt(chars[i], 16);
		}

		return Html.fromHtml(concatStr1).toString();
	}

	/**
	 * Joins the six-character codes of all characters: "AB" gives "0x00410x0042".
	 */
	public String convertStr2Unicode(String str) {
		char[] charArray = str.toCharArray();
		String unicode = "";
		for (char ch : charArray) {
			unicode += toUnicode(ch);
		}
		return unicode;
	}
	/**
	 * Same as convertStr2Unicode, but with the unpadded, language-prefixed codes of toUnicodeJson.
	 */
	public String convertStr2UnicodeForJson(String str) {
		char[] charArray = str.toCharArray();
		String unicode = "";
		for (char ch : charArray) {
			unicode += toUnicodeJson(ch);
		}
		return unicode;
	}


	/**
	 * Replaces every lam followed by alif in the whole page string with the given composed
	 * sequence. It then collects the mapped substrings for each occurrence of that rewritten
	 * string inside the original page string.
	 */
	ArrayList<String> replaceLamAlifFormatWithContent(String wordsObj, String searchMapping, String searchIndexObject, String unicodeLamalif){
			String mappingCharactersFromSearchStr = wordsObj.replaceAll("0x06440x0627", unicodeLamalif);
			HashMap<String, ArrayList<String>> mappingAndsearchJson = getAllSubStringOfBridgeRanges(searchIndexObject,searchMapping, findAllSimilarSubstrings_RangesOf(wordsObj,mappingCharactersFromSearchStr));
			return mappingAndsearchJson.get("search");
	}

	/**
	 * Returns the characters in reverse order, built by the loop; the StringBuffer reversal is
	 * only printed to standard output.
	 */
	public String reverseString(String s)
	{

		String reverse = new StringBuffer(s).reverse().toString();

		System.out.println(reverse);

		int length = s.length();
		char[] inputArray = new char[length];
		for (int i = length-1, j = 0; i>=0; i--, j++) {
			inputArray[j] = s.charAt(i);
		}

		String output = String.copyValueOf(inputArray);
		return output;
	}

	/**
	 * Records each non-overlapping occurrence of delimeter in data as "start-1,length", counted in
	 * characters of data. The array has one slot per character of data; unused slots stay null,
	 * and getAllSubStringOfBridgeRanges skips them. "0x0042" in "0x00410x0042" is found at 6 and
	 * stored as "5,6". An empty delimeter never shrinks data, so the loop overruns the array.
	 */
	public String[] findAllSimilarSubstrings_RangesOf(String data, String delimeter) {
		int length = delimeter.length();
		String[] array = new String[data.length()];
		int i = 0;
		int j = 0;
		while (data.contains(delimeter)) {
			int index = data.indexOf(delimeter);
			array[i] = index - 1 + j + "," + delimeter.length();
			j = j + index + length;
			data = data.substring(data.indexOf(delimeter) + length, data.length());

			++i;
		}
		return array;
	}



	/**
	 * Converts each range from characters to six-character units with integer division, so "5,6"
	 * becomes index 0 and length 1. The bridge entries at the range's first and last unit give
	 * start and end positions in the mapping string: start 2 and end 3 select characters 12 up to
	 * 24. A substring is kept only when the mapping string is longer than its end. Distinct
	 * substrings go to "search" and every kept range to "mapping".
	 */
	public HashMap<String,ArrayList<String>>  getAllSubStringOfBridgeRanges(String mappingBridging,String mapping,String[] data){

	HashMap<String,ArrayList<String>>mapForSearcjJsonMapping = new HashMap<String, ArrayList<String>>();
	ArrayList<String>searchElements = new ArrayList<String>();
	ArrayList<String>searchMaterDataArray = new ArrayList<String>();
	if(data.length>0) {
		for(String rangData:data){
			if(rangData!=null && mappingBridging!=null) {
				String[] mappingObjBridgeObj = mappingBridging.split(",");
				Range range = new Range().makeRange(rangData);
				// ranges are counted in encoded characters of six characters each
				range.index = range.index / 6;
				range.length = range.length / 6;
				// A range reaching past the bridge list throws ArrayIndexOutOfBoundsException, and
				// a non-numeric entry throws NumberFormatException; neither is caught here.
				int startObj = Integer.parseInt(mappingObjBridgeObj[range.index]);
				int endObj = Integer.parseInt(mappingObjBridgeObj[range.index + range.length - 1]);
				Range rangeObj = new Range(startObj * 6, (endObj - (startObj - 1)) * 6);
				if (mapping.length() > rangeObj.index + rangeObj.length) {

					String googleSearchWord = mapping.substring(rangeObj.index, rangeObj.index + rangeObj.length);

					if (!searchElements.contains(googleSearchWord))
						searchElements.add(googleSearchWord);
					searchMaterDataArray.add(rangeObj.toString());
				}
			}
		}
	}
	mapForSearcjJsonMapping.put("search", searchElements);
	mapForSearcjJsonMapping.put("mapping", searchMaterDataArray);
	return mapForSearcjJsonMapping;
	}
	/**
	 * Returns the 0-based pages whose Search.xml string contains every whitespace-separated word
	 * of the query. The whole query is reversed before splitting, so "ab cd" is searched as "dc"
	 * and "ba". A page is added once the number of found words reaches the word count; an empty
	 * query returns an empty list.
	 */
	public ArrayList<SearchResult> getPageNumberOfTypedSearchString(
			String str) {
		ArrayList<SearchResult> aList = new ArrayList<SearchResult>();
		aList.clear();
		ArrayList<String> strEncodigs = new ArrayList<String>();
		strEncodigs.clear();
		if (str.length() <= 0 || str.equals("")) {
			return aList;
		}
		String[] encodingArray = reverseString(str).split("\\s+");
		for (int i = 0; i < encodingArray.length; i++) {
			final char[] charArray = encodingArray[i].toCharArray();
			String strEncoding = "";
			for (char ch : charArray) {
				strEncoding += toUnicode(ch);
			}
			strEncoding = strEncoding.toLowerCase();
			strEncodigs.add(strEncoding);
		}

		if (searchIndexArray.isEmpty()) {
			searchIndexArray = processXML("Search.xml", "Search");
		}
		if (!strEncodigs.isEmpty()) {
			for (int i = 0; i < searchIndexArray.size(); i++) {
				int count = 0;
				for (int j = 0; j < strEncodigs.size(); j++) {
					if (!strEncodigs.equals("")) {
						if (searchIndexArray.get(i).contains(strEncodigs.get(j))) {
							count++;
							if (count == encodingArray.length) {
								SearchResult sobj = new SearchResult();
								sobj.setPageNo(i);
								aList.add(sobj);
							}
						}
					}

				}
			}
		}

		return aList;
	}

	/**
	 * Maps a selection, matched against the page's mapping string, back to text from the search
	 * string. The selection is encoded and found in searchMapping for the 1-based page, and each
	 * of its character numbers is looked up in the bridge list. Two characters at mapping index 3,
	 * with bridge entries "3" and "4" at positions 2 and 3, select substring 12 to 24. Any
	 * exception returns an empty string.
	 */
	public String convertEncodedToNoramalTextWithSelectedText(String str,
															  int page) {
		String searchString = "";
		try {
			str = str.replaceAll("\n", "");
			str = str.replaceAll("\r", "");
			if (page >= 1) {
				if (str != null && str.length() > 0) {
					final char[] charArray = str.toCharArray();
					String normalString = "";
					for (char ch : charArray) {
						normalString += toUnicode(ch);
					}

					normalString = normalString.toLowerCase();
					page = page - 1;
					if (page >= 0) {

						if (searchMappingArray.isEmpty()) {
							searchMappingArray = processXML(
									"searchMapping.xml", "searchMapping");
						}

						String wordsObj = searchMappingArray.get(page);
						int countOfStr = wordsObj.indexOf(normalString);
						String finalCount = "" + countOfStr / 6;
						int countOfStr1 = countOfStr / 6;
						int charCount = normalString.length() / 6;

						// A match at position 0, or no match at all, returns an empty string.
						if (countOfStr > 0) {
							if (searchBridgeArray.isEmpty()) {
								searchBridgeArray = processXML(
										"searchBridging.xml", "searchBridging");
							}

							String searchBridgeStr = searchBridgeArray
									.get(page);
							String[] searchBridgeArraySplit = searchBridgeStr
									.split(",");
							ArrayList<String> bridgeList = new ArrayList<String>(
									Arrays.asList(searchBridgeArraySplit));
							int indexOfBridgArray = bridgeList
									.indexOf(finalCount);
							ArrayList<String> indexOfSelectedCount = new ArrayList<String>();
							for (int index = countOfStr1; index < countOfStr1
									+ charCount; index++) {
								indexOfSelectedCount.add("" + index);
							}
							ArrayList<Integer> indexOfValueInBridgeList = new ArrayList<Integer>();

							for (int i = 0; i < indexOfSelectedCount.size(); i++) {
								String index = indexOfSelectedCount.get(i);
								if (bridgeList.contains(index)) {
									int valueIndex = bridgeList.indexOf(index);
									indexOfValueInBridgeList.add(valueIndex);
								}
							}

							if (indexOfValueInBridgeList.size() > 0) {
								int startIndex = indexOfValueInBridgeList
										.get(0);
								// The span counts forward from the first hit, so it assumes the
								// hits are consecutive bridge entries.
								int lastIndex = indexOfValueInBridgeList
										.size() + startIndex;
								int start = startIndex * 6;
								int end = lastIndex * 6;
								int length = normalString.length();

								if (searchIndexArray.isEmpty()) {
									searchIndexArray = processXML("Search.xml",
											"Search");

								}

								String wordsObjInSearch = searchIndexArray
										.get(page);

								length = wordsObjInSearch.length();
								// A span outside the search string leaves the result empty rather
								// than throwing.
								if (length <= start || length < end || start < 0
										|| end <= 0) {

								} else {
									searchString = wordsObjInSearch.substring(
											start, end);
									searchString = convertUnicode2String(searchString);
								}
							}
						}

					}
				}
			}

		} catch (Exception e) {
		}

		return searchString;

	}

	/**
	 * Like getPageNumberOfTypedSearchString, but the query is not reversed and it is checked
	 * against the searchMapping strings, which keep every character of the page.
	 */
	public ArrayList<SearchResult> getPageNumberOfSearchStringForCurriculum(
			String str) {
		ArrayList<SearchResult> aList = new ArrayList<SearchResult>();
		aList.clear();
		ArrayList<String> strEncodigs = new ArrayList<String>();
		strEncodigs.clear();
		if (str.length() <= 0 || str.equals("")) {
			return aList;
		}
		String[] encodingArray = str.split("\\s+");
		for (int i = 0; i < encodingArray.length; i++) {
			final char[] charArray = encodingArray[i].toCharArray();
			String strEncoding = "";
			for (char ch : charArray) {
				strEncoding += toUnicode(ch);
			}
			strEncoding = strEncoding.toLowerCase();
			strEncodigs.add(strEncoding);
		}
		if (searchMappingArray.isEmpty()) {
			searchMappingArray = processXML("searchMapping.xml",
					"searchMapping");
		}
		if (!strEncodigs.isEmpty()) {
			for (int i = 0; i < searchMappingArray.size(); i++) {
				int count = 0;
				for (int j = 0; j < strEncodigs.size(); j++) {
					if (!strEncodigs.equals("")) {
						if (searchMappingArray.get(i).contains(
								strEncodigs.get(j))) {
							count++;

							if (count == encodingArray.length) {

								SearchResult sobj = new SearchResult();
								sobj.setPageNo(i);
								aList.add(sobj);
							}
						}
					}

				}
			}
		}
		return aList;

	}

	/**
	 * Rebuilds the text of the selected spans through the JSON index. Each span's trimmed text is
	 * encoded for the current language and turned into word ids, from mappingWordSymbols or else
	 * from getMappingWordIdsFromString; spans without ids are dropped. The allWord entries are
	 * scanned until every span has found the entry that contains its id. In selection order, each
	 * span then contributes the decoded first word-symbol key of that entry.
	 */
	public String getNormalTextFromJsEncodedWords(ArrayList<TextSpan> textSpans, String fontName)
	{
		// line number of the previously added word
		int linenum = -1;
		try {
			// main_dict entries hold the selected text span and its word id
			SearchJson searchJson = getSearchJson();
			searchWordsArray = textSpans;
			ArrayList<String> wordsArray = new ArrayList<>();
			searchResultsFromJs = new ArrayList();
			if (getLanguage()) {
				searchJson.wordPrefix = searchJson.englishPrefix;
			} else {
				searchJson.wordPrefix = searchJson.arabicPrefix;
			}
			ArrayList main_dict = new ArrayList();
			for (TextSpan dict : textSpans) {
				String textString = dict.getText();
				String tempStr;
				if (getLanguage()) {
					tempStr = searchJson.convertStr2UnicodeJsFormatJson(textString.trim());
				} else {
					tempStr = searchJson.convertStr2UnicodeJsFormat(textString.trim());
				}
				String wordIdsStr = (String) searchJson.mappingWordSymbols.get(tempStr);
				if (wordIdsStr == null) {
					wordIdsStr = searchJson.getMappingWordIdsFromString(tempStr);
				}
				if (wordIdsStr != null) {
					HashMap dictMap = new HashMap();
					dictMap.put("selectedDict", dict);
					dictMap.put("wordID", wordIdsStr);
					main_dict.add(dictMap);
				}
			}

			// The copy keeps the original order and every span with an id, since main_dict shrinks
			// as spans are matched.
			ArrayList tempSearchArray = (ArrayList) main_dict.clone();
			HashMap<String, HashMap> copyDict = new HashMap<>();
			ArrayList<String> selectedJsonWordKeys = new ArrayList<>(searchJson.allWord.keySet());
			for (String keyStr : selectedJsonWordKeys) {
				HashMap mappingDict = (HashMap) searchJson.allWord.get(keyStr);
				ArrayList wordsToBeRemove = new ArrayList();
				for (HashMap dict : (ArrayList<HashMap>) main_dict) {
					String selWordId = (String) dict.get("wordID");
					//Check if given word ID present in mapped file
					if (EncodedFont.isWordFound(mappingDict, false, selWordId, fontName)) {
						Log.e("selectedword", "keyStr" + keyStr + "selWordId" + selWordId);
						if (mappingDict != null) Log.e("mappingDict", mappingDict.toString());
						dict.put("mappingdict", mappingDict);
						dict.put("strSearchKey", keyStr);
						// Spans that share a word id share one copyDict entry, and the span
						// matched last is kept.
						copyDict.put(selWordId, dict);
						wordsToBeRemove.add(dict);
						Log.e("selectedword", "keyStr" + keyStr + "selWordId" + selWordId);
						if (mappingDict != null) Log.e("mappingDict", mappingDict.toString());
					}
				}
				if (wordsToBeRemove.size() > 0) {
					for (HashMap dict : (ArrayList<HashMap>) wordsToBeRemove) main_dict.remove(dict);
				}
				if (main_dict.size() == 0) {
					break;
				}
			}

			for (HashMap dict : (ArrayList<HashMap>) tempSearchArray) {
				String selWordId = (String) dict.get("wordID");
				// A span whose id matched no entry finds nothing in copyDict, so dict becomes null
				// and the catch returns an empty string.
				dict = copyDict.get(selWordId);
				StructuredText.TextSpan selectDict = (TextSpan) dict.get("selectedDict");
				HashMap mappingDict = (HashMap) dict.get("mappingdict");
				String selectedStr = "";

				int lineNo;
				if (selectDict != null) {
					lineNo = selectDict.lineNo;
				} else {
					// Without a span, the line number defaults to 1.
					lineNo = 1;
				}
				if (mappingDict != null) {
					String key_str = (String) dict.get("strSearchKey");
					//get key object of word
					ArrayList<String> keysObject = searchJson.allKeysForObject(searchJson.wordSymbols, key_str);
					selectedStr = searchJson.convertUnicode2StringJsFormat(keysObject.size() > 0 ? keysObject.get(0) : "");//for now we take first objects
				}
				if (selectedStr.length() > 0) {
					// words on a new line are separated by a line break
					if (lineNo != linenum && linenum != -1) wordsArray.add("\n");
					wordsArray.add(selectedStr);
				}
				linenum = lineNo;

			}

			// filterSearchData post-processes the word list, and its "searchBarText" value is
			// returned.
			return (String) Pdf_SearchEngine.filterSearchData(wordsArray).get("searchBarText");
		}catch (Exception e){
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Collects the bridge, search and mapping strings of the 1-based page from the XML index,
	 * loading each list on first use, and lets the SearchJson search engine derive the selected
	 * text from them. An entry is taken only while the list holds more than page entries;
	 * otherwise an empty string is passed under that key.
	 */
	public String xmlSearch(ArrayList<TextSpan> selectedWordSpans,int page){


			if(searchBridgeArray.isEmpty()){
				searchBridgeArray = processXML("searchBridging.xml", "searchBridging");
			}

			if(searchIndexArray.isEmpty()){
				searchIndexArray = processXML("Search.xml", "Search");
			}
			if(searchMappingArray.isEmpty()){
				searchMappingArray = processXML("searchMapping.xml", "searchMapping");
			}

			HashMap<String,String>encodedWords = new HashMap<>();
			if(searchBridgeArray != null && searchBridgeArray.size()>page){
				encodedWords.put("searchBridging",searchBridgeArray.get(page-1));
			}else {
				encodedWords.put("searchBridging","");
			}
			if(searchIndexArray != null && searchIndexArray.size()>page){
				encodedWords.put("Search",searchIndexArray.get(page-1));
			}else {
				encodedWords.put("Search","");
			}
			if(searchMappingArray != null && searchMappingArray.size()>page){
				encodedWords.put("searchMapping",searchMappingArray.get(page-1));
			}else {
				encodedWords.put("searchMapping","");
			}
			return getSearchJson().pdf_searchEngine.getTextFromEncodedWords(selectedWordSpans,encodedWords);

	}

	/**
	 * Random UUID joined by '_' to the current epoch time in whole seconds; uniqueness comes from
	 * the UUID, not from the time.
	 */
	public  static String getTimeStamp(){
		return UUID.randomUUID().toString() + "_" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());

	}

	/**
	 * Static and therefore shared by all instances: each loadLinkStyleJson call replaces it for
	 * every core.
	 */
	public static Emoji emoji;
	public Emoji getLinkEmoji()
	{
		return emoji;
	}
	/**
	 * Reads the named asset, parses its "Emoji" member with Gson and stores it in the static
	 * field; on any failure the previous value stays.
	 */
	public void loadLinkStyleJson(String templateFile)
	{
		try {
			Gson gson = new Gson();
			JSONObject json = new JSONObject(getJsonForUiFromAssets(mContext,templateFile));
			emoji = gson.fromJson(json.get("Emoji").toString(),Emoji.class);

		}catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	/**
	 * Returns the asset's text decoded as UTF-8. It returns null when file is null, when it is not
	 * listed in the asset root (so nested paths are never found) or when reading fails.
	 */
	public static String getJsonForUiFromAssets(android.content.Context context, String file) {
		String json = null;
		try{
			if (file != null){
				boolean isAssetsAvailable=Arrays.asList(context.getResources().getAssets().list("")).contains(file);
				if(isAssetsAvailable){
					InputStream is = context.getAssets().open(file);
					int size = is.available();
					byte[] buffer = new byte[size];
					is.read(buffer);
					is.close();
					json = new String(buffer, "UTF-8");
				}
			}


		} catch (IOException ex){
			ex.printStackTrace();
			return null;
		}
		return json;
	}



	public void cancelRequestTask(boolean mayInterruptIfRunning) {
	}

	public String getProducer() {
		return "";
	}

	/**
	 * Start and length pair exchanged as the text "index,length": makeRange parses that form and
	 * toString writes it back.
	 */
	class Range {
		int index = 0;
		int length = 0;

		public Range() {

		}
		public Range(int index, int length){
			this.index = index;
			this.length = length;
		}
		/**
		 * Parses "index,length" into this instance and returns it. Null input or fewer than two
		 * parts keep the current values, and non-numeric parts throw NumberFormatException.
		 */
		public Range makeRange(String str){
			if(str != null){
				String[] objs = str.split(",");

				if(objs.length > 1){
					this.index = Integer.parseInt(objs[0]);
					this.length = Integer.parseInt(objs[1]);
				}
			}
			return this;
		}

		public String toString(){
			return index+","+length;
		}
	}
	boolean isLandScape = false;

	public boolean isLandScape() {
		return isLandScape;
	}

	public void setLandScape(boolean isLandScape) {
		this.isLandScape = isLandScape;
	}
}
