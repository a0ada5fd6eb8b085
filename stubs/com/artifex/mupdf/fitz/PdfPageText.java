// Part of the stand-in for the MuPDF fitz library (com.artifex.mupdf.fitz): reads one page's text
// with Apache PDFBox (PDFTextStripper) into the StructuredText model, one block per paragraph, one
// span per word, with each glyph's box, font, colour, size and painting order.
package com.artifex.mupdf.fitz;

import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingColor;
import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingColorN;
import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingColorSpace;
import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingDeviceCMYKColor;
import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingDeviceGrayColor;
import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingDeviceRGBColor;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.state.PDGraphicsState;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the glyphs PDFBox's text stripper finds on one page and rebuilds them as blocks, lines
 * and word spans. read runs the stripper over that single page with position sorting off, so
 * glyphs stay in content-stream order. processTextPosition records each glyph's fill colour, alpha
 * and current painting count in an identity map. The paragraph, line and writeString callbacks
 * nest glyph lists into blocks, and closeBlock runs once more after writeText so the last open
 * line and block are kept. build turns the glyphs into TextChars, adds spaces between separate
 * words, splits spans at spaces, and gives each block its lowest painting count.
 */
class PdfPageText extends PDFTextStripper {

	/** Style of a glyph, taken from the graphics state when it was shown. */
	private static class Style {
		int rgb;
		float alpha;
		int order;
	}

	private final Map<TextPosition, Style> styles = new IdentityHashMap<>();
	private final List<List<List<List<TextPosition>>>> blocks = new ArrayList<>();
	private List<List<List<TextPosition>>> block;
	private List<List<TextPosition>> line;
	/** Counts painting operators (text, paths, images), so text and graphics can be layered. */
	private int paintOrder;

	PdfPageText() {
		addOperator(new SetNonStrokingColor(this));
		addOperator(new SetNonStrokingColorN(this));
		addOperator(new SetNonStrokingColorSpace(this));
		addOperator(new SetNonStrokingDeviceCMYKColor(this));
		addOperator(new SetNonStrokingDeviceGrayColor(this));
		addOperator(new SetNonStrokingDeviceRGBColor(this));
		setSortByPosition(false);
	}

	static boolean isPaintOperator(String op) {
		switch (op) {
			case "Tj": case "TJ": case "'": case "\"":
			case "f": case "F": case "f*": case "B": case "B*": case "b": case "b*": case "S": case "s":
			case "Do": case "BI": case "sh":
				return true;
			default:
				return false;
		}
	}

	@Override
	protected void processOperator(Operator operator, List<COSBase> operands) throws IOException {
		if (isPaintOperator(operator.getName()))
			paintOrder++;
		super.processOperator(operator, operands);
	}

	@Override
	protected void processTextPosition(TextPosition text) {
		Style s = new Style();
		s.rgb = 0;
		s.alpha = 1f;
		s.order = paintOrder;
		try {
			PDGraphicsState gs = getGraphicsState();
			PDColor color = gs.getNonStrokingColor();
			if (color != null)
				s.rgb = color.toRGB();
			s.alpha = (float) gs.getNonStrokeAlphaConstant();
		} catch (Exception e) {
			// colour spaces PDFBox cannot convert keep black
		}
		styles.put(text, s);
		super.processTextPosition(text);
	}

	@Override
	protected void writeParagraphStart() {
		closeBlock();
		block = new ArrayList<>();
	}

	@Override
	protected void writeParagraphEnd() {
		closeBlock();
	}

	@Override
	protected void writeLineSeparator() {
		closeLine();
	}

	@Override
	protected void writeString(String text, List<TextPosition> textPositions) {
		if (textPositions == null || textPositions.isEmpty())
			return;
		if (block == null)
			block = new ArrayList<>();
		if (line == null)
			line = new ArrayList<>();
		line.add(new ArrayList<>(textPositions));
	}

	private void closeLine() {
		if (line != null && !line.isEmpty()) {
			if (block == null)
				block = new ArrayList<>();
			block.add(line);
		}
		line = null;
	}

	private void closeBlock() {
		closeLine();
		if (block != null && !block.isEmpty())
			blocks.add(block);
		block = null;
	}

	/**
	 * Reads page pageIndex (0-based) of doc. Coordinates are multiplied by scale.
	 */
	static StructuredText read(PDDocument doc, int pageIndex, float scale) throws IOException {
		PdfPageText stripper = new PdfPageText();
		stripper.setStartPage(pageIndex + 1);
		stripper.setEndPage(pageIndex + 1);
		stripper.writeText(doc, new StringWriter());
		stripper.closeBlock();
		return stripper.build(scale);
	}

	private StructuredText build(float scale) {
		List<StructuredText.TextBlock> outBlocks = new ArrayList<>();
		for (List<List<List<TextPosition>>> b : blocks) {
			List<StructuredText.TextLine> outLines = new ArrayList<>();
			int blockOrder = Integer.MAX_VALUE;
			for (List<List<TextPosition>> l : b) {
				// the line's characters, with a space put between the words PDFBox found apart
				List<StructuredText.TextChar> lineChars = new ArrayList<>();
				for (List<TextPosition> word : l) {
					boolean first = true;
					for (TextPosition tp : word) {
						Style st = styles.get(tp);
						if (st != null && st.order < blockOrder)
							blockOrder = st.order;
						StructuredText.TextChar ch = toChar(tp, st, scale);
						if (ch == null)
							continue;
						if (first && !lineChars.isEmpty() && ch.c != ' ' && lineChars.get(lineChars.size() - 1).c != ' ')
							lineChars.add(spaceBetween(lineChars.get(lineChars.size() - 1), ch));
						first = false;
						lineChars.add(ch);
					}
				}
				// one span per word; a space opens the next word
				List<StructuredText.TextSpan> outSpans = new ArrayList<>();
				List<StructuredText.TextChar> chars = new ArrayList<>();
				boolean hasWord = false;
				for (StructuredText.TextChar ch : lineChars) {
					boolean space = ch.c == ' ';
					if (space && hasWord) {
						outSpans.add(new StructuredText.TextSpan(chars.toArray(new StructuredText.TextChar[0])));
						chars = new ArrayList<>();
						hasWord = false;
					}
					chars.add(ch);
					if (!space)
						hasWord = true;
				}
				if (!chars.isEmpty())
					outSpans.add(new StructuredText.TextSpan(chars.toArray(new StructuredText.TextChar[0])));
				if (outSpans.isEmpty())
					continue;
				Rect lbox = new Rect();
				for (StructuredText.TextSpan s : outSpans)
					lbox.union(s.bbox);
				outLines.add(new StructuredText.TextLine(lbox, outSpans.toArray(new StructuredText.TextSpan[0])));
			}
			if (outLines.isEmpty())
				continue;
			Rect bbox = new Rect();
			for (StructuredText.TextLine l : outLines)
				bbox.union(l.bbox);
			outBlocks.add(new StructuredText.TextBlock(bbox, outLines.toArray(new StructuredText.TextLine[0]),
					blockOrder == Integer.MAX_VALUE ? 0 : blockOrder));
		}
		return new StructuredText(outBlocks.toArray(new StructuredText.TextBlock[0]));
	}

	private static StructuredText.TextChar spaceBetween(StructuredText.TextChar a, StructuredText.TextChar b) {
		Rect ra = a.getQuadToRect();
		Rect rb = b.getQuadToRect();
		float x0 = Math.min(ra.x1, rb.x0);
		float x1 = Math.max(ra.x1, rb.x0);
		if (ra.x0 > rb.x0) { // right-to-left line: the gap lies left of the previous word
			x0 = Math.min(rb.x1, ra.x0);
			x1 = Math.max(rb.x1, ra.x0);
		}
		Rect r = new Rect(x0, rb.y0, x1, rb.y1);
		StructuredText.TextChar sp = new StructuredText.TextChar(' ', " ", new Quad(r));
		sp.strTTFName = b.strTTFName;
		sp.colorcodehexa = b.colorcodehexa;
		sp.fontSize = b.fontSize;
		sp.alpha = b.alpha;
		sp.matrix = b.matrix;
		return sp;
	}

	private static StructuredText.TextChar toChar(TextPosition tp, Style st, float scale) {
		String u = tp.getUnicode();
		if (u == null || u.isEmpty())
			return null;
		float size = tp.getFontSizeInPt();
		if (size <= 0)
			size = tp.getHeightDir();
		float ascent = 0.8f, descent = -0.2f;
		PDFont font = tp.getFont();
		PDFontDescriptor fd = font != null ? font.getFontDescriptor() : null;
		if (fd != null && fd.getAscent() > 0) {
			ascent = fd.getAscent() / 1000f;
			if (fd.getDescent() < 0)
				descent = fd.getDescent() / 1000f;
		}
		float x0 = tp.getXDirAdj();
		float x1 = x0 + tp.getWidthDirAdj();
		float base = tp.getYDirAdj();
		float y0 = base - ascent * size;
		float y1 = base - descent * size;
		Rect r = new Rect(x0 * scale, y0 * scale, x1 * scale, y1 * scale);
		// Only the first UTF-16 unit of the glyph's text becomes c, so a character outside the
		// Basic Multilingual Plane gives a lone high surrogate, unlike MuPDF, whose characters
		// carry a whole code point.
		StructuredText.TextChar ch = new StructuredText.TextChar(u.charAt(0), u, new Quad(r));
		ch.strTTFName = fontName(font);
		ch.fontSize = size * scale;
		if (st != null) {
			ch.colorcodehexa = st.rgb;
			ch.alpha = st.alpha;
		}
		org.apache.pdfbox.util.Matrix tm = tp.getTextMatrix();
		float sx = (float) Math.hypot(tm.getValue(0, 0), tm.getValue(0, 1));
		float sy = (float) Math.hypot(tm.getValue(1, 0), tm.getValue(1, 1));
		if (sx > 0 && sy > 0) {
			// PDF space has y upwards; the page here has y downwards, so the shear terms flip
			ch.matrix = new Matrix(tm.getValue(0, 0) / sy, -tm.getValue(0, 1) / sy,
					-tm.getValue(1, 0) / sy, tm.getValue(1, 1) / sy, 0, 0);
		}
		return ch;
	}

	/** A CSS- and file-safe font name: the subset tag and anything but letters, digits, '-' and '_' dropped. */
	static String fontName(PDFont font) {
		if (font == null || font.getName() == null)
			return "default";
		String n = font.getName();
		int plus = n.indexOf('+');
		if (plus == 6)
			n = n.substring(plus + 1);
		n = n.replaceAll("[^A-Za-z0-9_-]", "");
		return n.isEmpty() ? "default" : n;
	}
}
