// Part of the stand-in for the MuPDF fitz library (com.artifex.mupdf.fitz): writes the graphics
// of one page (filled and stroked paths, images; no text) as SVG, read with Apache PDFBox's
// PDFGraphicsStreamEngine. Each element carries bds="{x,y,w,h}" (its bounds), bid (its painting
// order, shared with the text blocks' blockId) and a transform, in page points times a scale.
package com.artifex.mupdf.fitz;

import org.apache.pdfbox.contentstream.PDFGraphicsStreamEngine;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.image.PDImage;
import org.apache.pdfbox.pdmodel.graphics.state.PDGraphicsState;
import org.apache.pdfbox.util.Matrix;

import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Turns PDFBox's path and image callbacks into SVG elements as a page's graphics layer. read
 * writes the svg header from the page bounds, lets processPage drive the callbacks, then closes
 * the element. moveTo, lineTo, curveTo and appendRectangle map each point into scaled page space
 * and add it to both the path string and its bounds. A stroke or fill writes one path element from
 * them and resets both. processOperator counts painting operators the same way PdfPageText does,
 * so paths, images and text blocks share one painting order.
 */
class PdfPageSvg extends PDFGraphicsStreamEngine {
	private final Page page;
	private final float scale;
	private final StringBuilder out = new StringBuilder();
	private StringBuilder d = new StringBuilder();
	private final Rect pathBounds = new Rect();
	private float curX, curY;
	private int paintOrder;

	private PdfPageSvg(Page page, float scale) {
		super(page.pdPage());
		this.page = page;
		this.scale = scale;
	}

	/** The page's graphics as an SVG document of the page's size times scale. */
	static String read(Page page, float scale) throws IOException {
		PdfPageSvg svg = new PdfPageSvg(page, scale);
		Rect b = page.getBounds();
		svg.out.append(String.format(Locale.US,
				"<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" width=\"%.2f\" height=\"%.2f\" viewBox=\"0 0 %.2f %.2f\">\n",
				b.x1 * scale, b.y1 * scale, b.x1 * scale, b.y1 * scale));
		svg.processPage(page.pdPage());
		svg.out.append("</svg>");
		return svg.out.toString();
	}

	@Override
	protected void processOperator(Operator operator, List<COSBase> operands) throws IOException {
		if (PdfPageText.isPaintOperator(operator.getName()))
			paintOrder++;
		super.processOperator(operator, operands);
	}

	private float[] map(double x, double y) {
		float[] p = page.toPageSpace((float) x, (float) y);
		p[0] *= scale;
		p[1] *= scale;
		return p;
	}

	private void addPoint(String cmd, float x, float y) {
		float[] p = map(x, y);
		pathBounds.union(new Rect(p[0], p[1], p[0] + 0.01f, p[1] + 0.01f));
		d.append(String.format(Locale.US, "%s%.2f %.2f ", cmd, p[0], p[1]));
	}

	@Override
	public void appendRectangle(Point2D p0, Point2D p1, Point2D p2, Point2D p3) {
		addPoint("M", (float) p0.getX(), (float) p0.getY());
		addPoint("L", (float) p1.getX(), (float) p1.getY());
		addPoint("L", (float) p2.getX(), (float) p2.getY());
		addPoint("L", (float) p3.getX(), (float) p3.getY());
		d.append("Z ");
		curX = (float) p0.getX();
		curY = (float) p0.getY();
	}

	@Override
	public void moveTo(float x, float y) {
		addPoint("M", x, y);
		curX = x;
		curY = y;
	}

	@Override
	public void lineTo(float x, float y) {
		addPoint("L", x, y);
		curX = x;
		curY = y;
	}

	@Override
	public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
		addPoint("C", x1, y1);
		addPoint("", x2, y2);
		addPoint("", x3, y3);
		curX = x3;
		curY = y3;
	}

	@Override
	public Point2D getCurrentPoint() {
		return new Point2D.Float(curX, curY);
	}

	@Override
	public void closePath() {
		d.append("Z ");
	}

	@Override
	public void endPath() {
		resetPath();
	}

	private void resetPath() {
		d = new StringBuilder();
		pathBounds.x0 = pathBounds.y0 = pathBounds.x1 = pathBounds.y1 = 0;
	}

	private static String rgb(PDColor c) {
		int v = 0;
		try {
			if (c != null)
				v = c.toRGB();
		} catch (Exception e) {
			v = 0;
		}
		return String.format("#%06x", v & 0xFFFFFF);
	}

	private String bds(Rect r) {
		return String.format(Locale.US, "{%.2f,%.2f,%.2f,%.2f}", r.x0, r.y0, r.x1 - r.x0, r.y1 - r.y0);
	}

	private void writePath(boolean fill, boolean stroke, int windingRule) {
		if (d.length() == 0)
			return;
		PDGraphicsState gs = getGraphicsState();
		StringBuilder e = new StringBuilder("<path d=\"").append(d.toString().trim()).append('"');
		if (fill) {
			e.append(" fill=\"").append(rgb(gs.getNonStrokingColor())).append('"');
			e.append(String.format(Locale.US, " fill-opacity=\"%.2f\"", gs.getNonStrokeAlphaConstant()));
			if (windingRule == PathIterator.WIND_EVEN_ODD)
				e.append(" fill-rule=\"evenodd\"");
		} else {
			e.append(" fill=\"none\"");
		}
		// Only colour, width and opacity are written here; line cap and line join are dropped,
		// unlike MuPDF's SVG output, which writes them.
		if (stroke) {
			Matrix ctm = gs.getCurrentTransformationMatrix();
			float width = gs.getLineWidth() * (float) Math.sqrt(Math.abs(ctm.getScaleX() * ctm.getScaleY())) * scale;
			e.append(" stroke=\"").append(rgb(gs.getStrokingColor())).append('"');
			e.append(String.format(Locale.US, " stroke-width=\"%.2f\" stroke-opacity=\"%.2f\"", Math.max(width, 0.1f), gs.getAlphaConstant()));
		}
		e.append(" transform=\"matrix(1,0,0,1,0,0)\"");
		e.append(" bds=\"").append(bds(pathBounds)).append('"');
		e.append(" bid=\"").append(paintOrder).append("\"/>\n");
		out.append(e);
		resetPath();
	}

	@Override
	public void strokePath() {
		writePath(false, true, PathIterator.WIND_NON_ZERO);
	}

	@Override
	public void fillPath(int windingRule) {
		writePath(true, false, windingRule);
	}

	@Override
	public void fillAndStrokePath(int windingRule) {
		writePath(true, true, windingRule);
	}

	@Override
	public void clip(int windingRule) {
		// clipping is not carried into the SVG; the path that set it is dropped by endPath
	}

	@Override
	public void shadingFill(COSName shadingName) {
		// shadings are not carried into the SVG
	}

	@Override
	public void drawImage(PDImage pdImage) throws IOException {
		BufferedImage img = pdImage.getImage();
		if (img == null)
			return;
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		Matrix ctm = getGraphicsState().getCurrentTransformationMatrix();
		// the image's top-left is the unit point (0,1), its right edge x=1, its bottom y=0
		Point2D.Float o = ctm.transformPoint(0, 1);
		Point2D.Float u = ctm.transformPoint(1, 1);
		Point2D.Float v = ctm.transformPoint(0, 0);
		Point2D.Float w = ctm.transformPoint(1, 0);
		float[] po = map(o.x, o.y), pu = map(u.x, u.y), pv = map(v.x, v.y), pw = map(w.x, w.y);
		Rect r = new Rect(
				Math.min(Math.min(po[0], pu[0]), Math.min(pv[0], pw[0])),
				Math.min(Math.min(po[1], pu[1]), Math.min(pv[1], pw[1])),
				Math.max(Math.max(po[0], pu[0]), Math.max(pv[0], pw[0])),
				Math.max(Math.max(po[1], pu[1]), Math.max(pv[1], pw[1])));
		out.append(String.format(Locale.US,
				"<image width=\"1\" height=\"1\" preserveAspectRatio=\"none\" transform=\"matrix(%.4f,%.4f,%.4f,%.4f,%.2f,%.2f)\" bds=\"%s\" bid=\"%d\" xlink:href=\"data:image/png;base64,%s\"/>\n",
				pu[0] - po[0], pu[1] - po[1], pv[0] - po[0], pv[1] - po[1], po[0], po[1], bds(r), paintOrder,
				Base64.getEncoder().encodeToString(png.toByteArray())));
	}
}
