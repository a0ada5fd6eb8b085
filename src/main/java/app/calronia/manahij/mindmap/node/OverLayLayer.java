/*
 * Edit field that paints a filled backdrop in the node's layout shape behind its own text, then
 * moves itself over the node. On every draw it rebuilds the shape rectangle from the node's
 * current size plus 10, fills the shape in a fixed colour, lets EditText draw the text on top, and
 * lays itself out at the node's position. The two-argument constructor creates the paint and path
 * that onDraw uses.
 */
package app.calronia.manahij.mindmap.node;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.widget.EditText;

public class OverLayLayer extends EditText {

	public MPNodeView nodeView;
	Paint paint;
	Path path;
	RectF rect;

	public MPNodeView getNodeView() {
		return nodeView;
	}

	public void setNodeView(MPNodeView nodeView) {
		this.nodeView = nodeView;
	}

	public RectF getRect() {
		return rect;
	}

	public void setRect(RectF rect) {
		this.rect = rect;
	}

	/**
	 * Returns EditText's text paint, not the backdrop paint given to setPaint.
	 */
	@Override
	public TextPaint getPaint() {
		return super.getPaint();
	}

	public void setPaint(Paint paint) {
		this.paint = paint;

	}

	public OverLayLayer(Context context) {
		super(context);
	}

	public OverLayLayer(Context context, MPNodeView nodeView) {
		super(context);
		this.nodeView = nodeView;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor("#9a9cce"));
		paint.setStyle(Paint.Style.FILL);
		path = new Path();
	}

	/**
	 * The rect always starts at 0,0, so the shapes are drawn in the view's own coordinates; e.g. a
	 * node of 80 by 30 gives a 90 by 40 rect, and a node at (100, 50) is laid out from 96, 46 to
	 * 190, 90.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		rect = new RectF(0, 0, nodeView.m_node.getM_fWidth() + 10, nodeView.m_node.getM_fHeight() + 10);

		switch (nodeView.m_node.m_iMapLayoutShape) {
		case MPLAYOUT_SHAPE_ROUNDEDRECTANGLE: {
			canvas.drawRoundRect(rect, 10, 10, paint);

		}
			break;
		// Points run from the top centre to the right middle, then along a bottom edge inset by a
		// quarter of right on each side; a 90 by 40 rect gives (45,0), (90,20), (67.5,40),
		// (22.5,40), (0,20).
		case MPLAYOUT_SHAPE_PENTAGON: {
			path.reset();
			float left = rect.left;
			float top = rect.top;
			float right = rect.right;
			float bottom = rect.bottom;

			float hCenter = rect.centerX();
			float vCenter = rect.centerY();

			path.moveTo(hCenter, top);
			path.lineTo(right, vCenter);
			path.lineTo(right - (right / 4), bottom);
			path.lineTo((right / 4) + (left), bottom);
			path.lineTo(left, vCenter);
			path.lineTo(hCenter, top);

			canvas.drawPath(path, paint);
		}
			break;
		case MPLAYOUT_SHAPE_RECTANGLE: {
			canvas.drawRect(rect, paint);
		}
			break;
		case MPLAYOUT_SHAPE_OVAL: {
			canvas.drawOval(rect, paint);
		}
			break;
		case MPLAYOUT_SHAPE_COMMENT: {
			path.reset();
			float left = rect.left;
			float top = rect.top;
			float right = rect.right - rect.left;
			// The bubble body takes the top 1/1.2 of the height, leaving room for the tail; a rect
			// 40 high gives a body 33.3 high.
			float bottom = (float) ((rect.bottom - rect.top) / 1.2);

			float hCenter = right / 2;
			float offset = 0.6522848f;
			float xOffset = hCenter * offset;
			float yOffset = bottom / 2 * offset;

			float basicR = rect.right;
			float basicB = (float) (rect.bottom / 1.2);
			float basicX = rect.centerX();
			float basicY = rect.centerY();
			// The tail is a sixth of the body height: for 33.3 it is 5.6, so the tail tip lands at
			// y 38.9, inside the 40-high rect.
			float commentOffSet = bottom / 6;

			path.moveTo(left, basicY);
			path.cubicTo(left, basicY - yOffset, basicX - xOffset, top, basicX, top);
			path.cubicTo(basicX + xOffset, top, basicR, basicY - yOffset, basicR, basicY);
			path.cubicTo(basicR, basicY + yOffset, basicX + xOffset, basicB, basicX + commentOffSet, basicB);
			path.lineTo(hCenter + left + commentOffSet, top + bottom);
			path.lineTo(hCenter + left - (commentOffSet / 2), top + bottom + commentOffSet);
			path.lineTo(hCenter + left, top + bottom);
			path.cubicTo(basicX - xOffset, basicB, left, basicY + yOffset, left, basicY);

			canvas.drawPath(path, paint);

		}
			break;

		case MPLAYOUT_SHAPE_FREEFORM: {
			path.reset();
			float xMinima = rect.left;// 0
			float yMinima = rect.top;// 0
			float xMaxima = rect.right;// maximumWidth
			float yMaxima = rect.bottom;// maximumHeight
			double offset = 0.5522848;
			float xOffset = (float) ((xMaxima / 2) * offset);
			float yOffset = (float) ((yMaxima / 2) * offset);

			float xMax = xMinima + xMaxima;
			float yMax = yMinima + yMaxima;

			float xMiddle = xMinima + (xMaxima / 2);
			float yMiddle = yMinima + (yMaxima / 2);

			path.moveTo(xMinima, yMinima);
			// Each edge is a cubic from corner to corner, and its control point is pulled from the
			// centre toward that edge by the offset share, so the sides bow inward; for 90 by 40
			// the top edge's control point sits at y 20 - 11.05 = 8.95.
			path.cubicTo(xMinima, yMinima, xMiddle, yMiddle - yOffset, xMax, yMinima);
			path.cubicTo(xMax, yMinima, xMiddle + xOffset, yMiddle, xMax, yMax);
			path.cubicTo(xMax, yMax, xMiddle, yMiddle + yOffset, xMinima, yMax);
			path.cubicTo(xMinima, yMax, xMiddle - xOffset, yMiddle, xMinima, yMinima);

			canvas.drawPath(path, paint);
		}
			break;

		case MPLAYOUT_SHAPE_OCTAGON: {

			// For 90 by 40 the cut is 8, which puts the corners at x 0, 8, 82 and 90.
			float w = rect.width();
			float h = rect.height();
			float xMinima = rect.left;
			float yMinima = rect.top;
			// Corner cuts are a fifth of the height on both axes
			path.reset();
			path.moveTo(xMinima, (float) (yMinima + 0.20 * h));
			path.lineTo(xMinima, (float) (yMinima + 0.20 * h));
			path.lineTo(xMinima, (float) (yMinima + 0.80 * h));
			path.lineTo((float) (xMinima + 0.20 * h), (yMinima + h));
			path.lineTo((float) (xMinima + w - (0.20 * h)), (yMinima + h));
			path.lineTo(xMinima + w, (float) (yMinima + 0.80 * h));
			path.lineTo(xMinima + w, (float) (yMinima + 0.20 * h));
			path.lineTo((float) (xMinima + w - (0.20 * h)), (yMinima));
			path.lineTo((float) (xMinima + 0.20 * h), (yMinima));
			path.close();

			canvas.drawPath(path, paint);
		}
			break;

		case MPLAYOUT_SHAPE_RHOMBUS: {
			path.reset();
			// Vertices sit at the midpoints of the four edges.
			path.moveTo(rect.width() / 2, 0);
			path.lineTo(0, rect.height() / 2);
			path.lineTo(rect.width() / 2, rect.height());
			path.lineTo(rect.width(), rect.height() / 2);
			path.lineTo(rect.width() / 2, 0);
			canvas.drawPath(path, paint);
		}
			break;
		case MPLAYOUT_SHAPE_INVERSE_TRIANGLE: {
			path.reset();

			path.moveTo(rect.left, rect.top);
			path.lineTo(rect.right, rect.top);
			// The apex is at the bottom centre, since right / 2 is the middle when left is 0.
			path.lineTo(rect.right / 2, rect.bottom);
			path.lineTo(rect.left, rect.top);
			canvas.drawPath(path, paint);
		}
			break;
		// Other shapes get no backdrop, so only the text is drawn.
		default:
			break;
		}
		super.onDraw(canvas);
		layout((int) nodeView.m_node.m_fX - 4, (int) nodeView.m_node.m_fY - 4, (int) nodeView.m_node.m_fX + (nodeView.m_node.getM_fWidth() + 10),
				(int) nodeView.m_node.m_fY + (nodeView.m_node.getM_fHeight() + 10));
	}
}
