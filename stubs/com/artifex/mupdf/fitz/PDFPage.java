// Stand-in for the MuPDF fitz library class com.artifex.mupdf.fitz.PDFPage, in the customised
// form the app uses: besides the Page calls, annotations are created and updated through Apache
// PDFBox, and toStructuredHtmlText/getFontmap give what the app needs to rebuild the page as
// HTML: the text scaled to the screen area, the page's fonts (saved beside the book under
// FreeFiles/<name>.ttf), its size and its graphics as SVG.
package com.artifex.mupdf.fitz;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationHighlight;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquare;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationCircle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquiggly;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationStrikeout;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationUnderline;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PDFPage extends Page {
	private final List<PDFAnnotation> created = new ArrayList<>();
	/** Scale of the last toStructuredHtmlText call, used by getFontmap. */
	private float htmlScale = 1f;
	private StructuredText htmlText;

	PDFPage(Document doc, int number) {
		super(doc, number);
	}

	/** Adds an annotation of a MuPDF type number (PDFAnnotation.TYPE_*) to the page. */
	public PDFAnnotation createAnnotation(int type) {
		synchronized (doc.lock) {
			PDAnnotation a;
			switch (type) {
				case PDFAnnotation.TYPE_TEXT: a = new PDAnnotationText(); break;
				case PDFAnnotation.TYPE_SQUARE: a = new PDAnnotationSquare(); break;
				case PDFAnnotation.TYPE_CIRCLE: a = new PDAnnotationCircle(); break;
				case PDFAnnotation.TYPE_HIGHLIGHT: a = new PDAnnotationHighlight(); break;
				case PDFAnnotation.TYPE_UNDERLINE: a = new PDAnnotationUnderline(); break;
				case PDFAnnotation.TYPE_SQUIGGLY: a = new PDAnnotationSquiggly(); break;
				case PDFAnnotation.TYPE_STRIKE_OUT: a = new PDAnnotationStrikeout(); break;
				default: throw new IllegalArgumentException("cannot create annotation of type " + type);
			}
			try {
				a.setPage(pdPage());
				pdPage().getAnnotations().add(a);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			PDFAnnotation annot = new PDFAnnotation(this, a);
			created.add(annot);
			return annot;
		}
	}

	/** Builds the appearance of annotations changed since the last update; true if any changed. */
	public boolean update() {
		synchronized (doc.lock) {
			boolean changed = false;
			for (PDFAnnotation a : created) {
				if (a.dirty) {
					a.constructAppearance();
					changed = true;
				}
			}
			return changed;
		}
	}

	/**
	 * The page text for the HTML copy of the page: the page fitted into width x height (screen
	 * units) keeping its shape, so every box, size and position is scaled by that fit. The page's
	 * embedded fonts are saved as Document.fileNamepath + "FreeFiles/<name>.ttf", the names the
	 * characters' strTTFName give. flags, bookPath, userId and pageNumber name the book page the
	 * copy is made for; the text comes from this page.
	 */
	public StructuredText toStructuredHtmlText(int flags, String bookPath, String userId, float width, float height, int pageNumber) {
		synchronized (doc.lock) {
			Rect b = getBounds();
			float pw = b.x1 - b.x0, ph = b.y1 - b.y0;
			float s = 1f;
			if (pw > 0 && ph > 0 && width > 0 && height > 0)
				s = Math.min(width / pw, height / ph);
			htmlScale = s;
			try {
				htmlText = PdfPageText.read(doc.pdf(), number, s);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			saveFonts();
			return htmlText;
		}
	}

	/**
	 * The fonts of the page by name (the value is the saved font file, or the font's PDF name when
	 * it is not embedded), plus "mediabox" ("x0:y0:x1:y1"), "svgdata" (the page graphics as SVG
	 * bytes) and "content" (the page text), all at the scale of the last toStructuredHtmlText.
	 */
	public HashMap<String, Object> getFontmap() {
		synchronized (doc.lock) {
			HashMap<String, Object> map = new HashMap<>(saveFonts());
			Rect b = getBounds();
			map.put("mediabox", String.format(Locale.US, "%.2f:%.2f:%.2f:%.2f",
					b.x0 * htmlScale, b.y0 * htmlScale, b.x1 * htmlScale, b.y1 * htmlScale));
			try {
				map.put("svgdata", PdfPageSvg.read(this, htmlScale).getBytes(StandardCharsets.UTF_8));
				map.put("content", htmlText != null ? htmlText : PdfPageText.read(doc.pdf(), number, htmlScale));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			return map;
		}
	}

	/** Saves the page's embedded fonts and returns name -> file path (or PDF font name). */
	private HashMap<String, Object> saveFonts() {
		HashMap<String, Object> fonts = new HashMap<>();
		List<PDFont> list = new ArrayList<>();
		collectFonts(pdPage().getResources(), list, new HashSet<>());
		File dir = Document.fileNamepath != null ? new File(Document.fileNamepath, "FreeFiles") : null;
		for (PDFont font : list) {
			String name = PdfPageText.fontName(font);
			if (fonts.containsKey(name))
				continue;
			Object value = font.getName();
			PDFontDescriptor fd = font instanceof PDType0Font
					? ((PDType0Font) font).getDescendantFont().getFontDescriptor()
					: font.getFontDescriptor();
			PDStream data = null;
			if (fd != null) {
				data = fd.getFontFile2();
				if (data == null)
					data = fd.getFontFile3();
				if (data == null)
					data = fd.getFontFile();
			}
			if (data != null && dir != null) {
				try {
					dir.mkdirs();
					File f = new File(dir, name + ".ttf");
					try (OutputStream os = new FileOutputStream(f)) {
						os.write(data.toByteArray());
					}
					value = f.getPath();
				} catch (IOException e) {
					value = font.getName();
				}
			}
			fonts.put(name, value == null ? name : value);
		}
		return fonts;
	}

	private static void collectFonts(PDResources res, List<PDFont> out, Set<Object> seen) {
		if (res == null || !seen.add(res.getCOSObject()))
			return;
		for (COSName n : res.getFontNames()) {
			try {
				PDFont f = res.getFont(n);
				if (f != null)
					out.add(f);
			} catch (IOException e) {
				// a broken font entry is left out
			}
		}
		for (COSName n : res.getXObjectNames()) {
			try {
				PDXObject x = res.getXObject(n);
				if (x instanceof PDFormXObject)
					collectFonts(((PDFormXObject) x).getResources(), out, seen);
			} catch (IOException e) {
				// a broken XObject is left out
			}
		}
	}
}
