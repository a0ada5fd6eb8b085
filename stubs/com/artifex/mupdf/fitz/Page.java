// Stand-in for the MuPDF fitz library class com.artifex.mupdf.fitz.Page: one page of a Document,
// read through Apache PDFBox. Coordinates are PDF points with the origin at the top-left of the
// (rotated) crop box, as MuPDF gives them.
package com.artifex.mupdf.fitz;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Page {
	final Document doc;
	final int number;
	private StructuredText text;

	Page(Document doc, int number) {
		this.doc = doc;
		this.number = number;
	}

	PDPage pdPage() {
		return doc.pdf().getPage(number);
	}

	/** Maps a point of PDF user space (y up) to page space (origin top-left of the rotated crop box). */
	float[] toPageSpace(float x, float y) {
		PDPage p = pdPage();
		PDRectangle crop = p.getCropBox();
		float u = x - crop.getLowerLeftX();
		float v = crop.getUpperRightY() - y;
		float w = crop.getWidth(), h = crop.getHeight();
		switch (((p.getRotation() % 360) + 360) % 360) {
			case 90: return new float[] { h - v, u };
			case 180: return new float[] { w - u, h - v };
			case 270: return new float[] { v, w - u };
			default: return new float[] { u, v };
		}
	}

	Rect toPageSpace(PDRectangle r) {
		float[] a = toPageSpace(r.getLowerLeftX(), r.getLowerLeftY());
		float[] b = toPageSpace(r.getUpperRightX(), r.getUpperRightY());
		return new Rect(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1]));
	}

	public Rect getBounds() {
		synchronized (doc.lock) {
			PDPage p = pdPage();
			PDRectangle crop = p.getCropBox();
			int rot = ((p.getRotation() % 360) + 360) % 360;
			if (rot == 90 || rot == 270)
				return new Rect(0, 0, crop.getHeight(), crop.getWidth());
			return new Rect(0, 0, crop.getWidth(), crop.getHeight());
		}
	}

	/** The page's link annotations: internal ones carry the target page, external ones the uri. */
	public Link[] getLinks() {
		synchronized (doc.lock) {
			List<Link> links = new ArrayList<>();
			try {
				PDDocument pdf = doc.pdf();
				for (PDAnnotation a : pdPage().getAnnotations()) {
					if (!(a instanceof PDAnnotationLink))
						continue;
					PDAnnotationLink l = (PDAnnotationLink) a;
					PDRectangle r = l.getRectangle();
					if (r == null)
						continue;
					Rect bounds = toPageSpace(r);
					PDAction action = l.getAction();
					PDDestination dest = l.getDestination();
					if (action instanceof PDActionURI) {
						links.add(new Link(bounds, -1, ((PDActionURI) action).getURI()));
						continue;
					}
					if (action instanceof PDActionGoTo)
						dest = ((PDActionGoTo) action).getDestination();
					int page = destinationPage(pdf, dest);
					if (page >= 0)
						links.add(new Link(bounds, page, null));
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			return links.toArray(new Link[0]);
		}
	}

	private static int destinationPage(PDDocument pdf, PDDestination dest) throws IOException {
		if (dest instanceof PDNamedDestination)
			dest = pdf.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) dest);
		if (dest instanceof PDPageDestination) {
			PDPageDestination pd = (PDPageDestination) dest;
			if (pd.getPage() != null)
				return pdf.getPages().indexOf(pd.getPage());
			return pd.getPageNumber();
		}
		return -1;
	}

	/**
	 * The page text, blocks of lines of words, in page points: each line's words from right to left, as the app's
	 * engine gives them (the viewer turns an English line round), in new blocks and lines at each call, as the engine
	 * makes them, since the viewer reorders them in place.
	 */
	public StructuredText toStructuredText() {
		StructuredText.TextBlock[] blocks = text().getBlocks().clone();
		for (int b = 0; b < blocks.length; b++) {
			StructuredText.TextLine[] lines = blocks[b].lines.clone();
			for (int l = 0; l < lines.length; l++) {
				StructuredText.TextSpan[] spans = lines[l].spans.clone();
				Arrays.sort(spans, (s1, s2) -> Float.compare(s2.bbox.x0, s1.bbox.x0));
				lines[l] = new StructuredText.TextLine(lines[l].bbox, spans);
			}
			blocks[b] = new StructuredText.TextBlock(blocks[b].bbox, lines, blocks[b].blockId);
		}
		return new StructuredText(blocks);
	}

	/** The page text as PDFBox reads it, each line's words in the order they are drawn. */
	private StructuredText text() {
		synchronized (doc.lock) {
			if (text == null) {
				try {
					text = PdfPageText.read(doc.pdf(), number, 1f);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
			return text;
		}
	}

	/**
	 * Every place the needle occurs in the page text, ignoring case and treating any run of
	 * white space as one space; one quad per line a hit runs over.
	 */
	public Quad[] search(String needle) {
		List<Quad> hits = new ArrayList<>();
		if (needle == null)
			return new Quad[0];
		String n = needle.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
		if (n.isEmpty())
			return new Quad[0];
		StructuredText st = text();
		// the page as one string, each position mapped back to its character and line
		StringBuilder sb = new StringBuilder();
		List<StructuredText.TextChar> chars = new ArrayList<>();
		List<Integer> lines = new ArrayList<>();
		int lineNo = 0;
		for (StructuredText.TextBlock b : st.getBlocks()) {
			for (StructuredText.TextLine l : b.lines) {
				for (StructuredText.TextSpan s : l.spans) {
					for (StructuredText.TextChar c : s.chars) {
						String t = Character.isWhitespace(c.c) ? " " : c.strExt.toLowerCase(Locale.ROOT);
						for (int i = 0; i < t.length(); i++) {
							if (t.charAt(i) == ' ' && sb.length() > 0 && sb.charAt(sb.length() - 1) == ' ')
								continue;
							sb.append(t.charAt(i));
							chars.add(c);
							lines.add(lineNo);
						}
					}
				}
				if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ' ') {
					sb.append(' ');
					chars.add(null);
					lines.add(lineNo);
				}
				lineNo++;
			}
		}
		String hay = sb.toString();
		int from = 0;
		while (true) {
			int at = hay.indexOf(n, from);
			if (at < 0)
				break;
			Rect cur = null;
			int curLine = -1;
			for (int i = at; i < at + n.length(); i++) {
				StructuredText.TextChar c = chars.get(i);
				if (c == null || c.c == ' ')
					continue;
				if (lines.get(i) != curLine) {
					if (cur != null)
						hits.add(new Quad(cur));
					cur = new Rect();
					curLine = lines.get(i);
				}
				cur.union(c.getQuadToRect());
			}
			if (cur != null && !cur.isEmpty())
				hits.add(new Quad(cur));
			from = at + n.length();
		}
		return hits.toArray(new Quad[0]);
	}

	/** A display list of the page; noAnnotations leaves the annotations out of the drawing. */
	public DisplayList toDisplayList(boolean noAnnotations) {
		return new DisplayList(this, noAnnotations);
	}

	public void destroy() {
		text = null;
	}
}
