// Stand-in for the MuPDF fitz library class com.artifex.mupdf.fitz.StructuredText, in the
// customised form the app uses: blocks of lines, lines of spans (words), spans of characters,
// each with its box in page points (origin top-left) and, per character, the font, colour and
// size needed to rebuild the page as HTML. Filled from Apache PDFBox text positions (PdfPageText).
package com.artifex.mupdf.fitz;

import android.graphics.RectF;

public class StructuredText {
	private final TextBlock[] blocks;

	public StructuredText(TextBlock[] blocks) {
		this.blocks = blocks;
	}

	public TextBlock[] getBlocks() {
		return blocks;
	}

	public void destroy() {
	}

	/** All characters of the page, line by line, lines separated by '\n', spans by their own spaces. */
	public String asText() {
		StringBuilder sb = new StringBuilder();
		for (TextBlock b : blocks) {
			for (TextLine l : b.lines) {
				for (TextSpan s : l.spans)
					sb.append(s.getText());
				sb.append('\n');
			}
		}
		return sb.toString();
	}

	public static class TextBlock {
		public Rect bbox;
		public TextLine[] lines;
		/** Painting order of the block's first character among the page's drawing operations. */
		public int blockId;

		public TextBlock(Rect bbox, TextLine[] lines, int blockId) {
			this.bbox = bbox;
			this.lines = lines;
			this.blockId = blockId;
		}
	}

	public static class TextLine {
		public Rect bbox;
		public TextSpan[] spans;
		/** 1-based number of the block holding this line (set by the viewer). */
		public int blockNo;

		public TextLine(Rect bbox, TextSpan[] spans) {
			this.bbox = bbox;
			this.spans = spans;
		}
	}

	/** A word of a line: its characters, a leading space included when the word follows another. */
	public static class TextSpan {
		public Rect bbox;
		/** The box of the word's visible characters (without a leading space). */
		public Rect textSpan;
		public TextChar[] chars;
		/** 1-based number of the line holding this span (set by the viewer). */
		public int lineNo;

		public TextSpan(TextChar[] chars) {
			this.chars = chars;
			bbox = new Rect();
			textSpan = new Rect();
			for (TextChar c : chars) {
				Rect r = c.getQuadToRect();
				bbox.union(r);
				if (c.c != ' ')
					textSpan.union(r);
			}
			if (textSpan.isEmpty())
				textSpan = new Rect(bbox);
		}

		public String getText() {
			StringBuilder sb = new StringBuilder();
			for (TextChar c : chars)
				sb.append(c.strExt);
			return sb.toString();
		}

		public RectF getQuadToGrapicRect() {
			return new RectF(textSpan.x0, textSpan.y0, textSpan.x1, textSpan.y1);
		}
	}

	public static class TextChar {
		/** The character's Unicode value (first UTF-16 unit of its text). */
		public int c;
		/** The character as written out: same as c; ' ' for a space. */
		public int eChar;
		/** The whole text of the glyph (several characters for a ligature). */
		public String strExt;
		public Quad quad;
		/** CSS-safe name of the glyph's font, also the name of its file under FreeFiles. */
		public String strTTFName;
		/** Fill colour as 0xRRGGBB. */
		public int colorcodehexa;
		public float fontSize;
		public float alpha;
		/** The glyph's direction matrix (a, b, c, d normalised to the font height; e, f zero). */
		public Matrix matrix;

		public TextChar(int c, String strExt, Quad quad) {
			this.c = c;
			this.eChar = c;
			this.strExt = strExt;
			this.quad = quad;
			this.alpha = 1f;
			this.matrix = new Matrix();
		}

		public boolean isWhitespace() {
			return Character.isWhitespace(c) || Character.isSpaceChar(c);
		}

		public Rect getQuadToRect() {
			return quad.toRect();
		}

		public RectF getQuadToGrapicRect() {
			Rect r = quad.toRect();
			return new RectF(r.x0, r.y0, r.x1, r.y1);
		}
	}
}
