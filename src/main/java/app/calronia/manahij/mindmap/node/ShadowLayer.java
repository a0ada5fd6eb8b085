/*
 * Fills a lavender silhouette in the same layout shape as a mind-map node, sized from the node's
 * width and height plus 10 pixels. The two-argument constructor sets up the node view, the fill
 * paint and a reusable path. Each onDraw reads the node's shape and geometry again, fills the
 * matching outline, then calls layout to place itself 4 pixels up and left of the node. onDraw
 * needs nodeView, paint and path set, and only the two-argument constructor sets all three.
 */
package app.calronia.manahij.mindmap.node;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public class ShadowLayer extends View {

	/**
	 * @return the nodeView
	 */
	public MPNodeView getNodeView() {
		return nodeView;
	}

	/**
	 * @param nodeView the nodeView to set
	 */
	public void setNodeView(MPNodeView nodeView) {
		this.nodeView = nodeView;
	}



	/**
	 * @return the rect
	 */
	public RectF getRect() {
		return rect;
	}

	/**
	 * @param rect the rect to set
	 */
	public void setRect(RectF rect) {
		this.rect = rect;
	}

	/**
	 * @return the paint
	 */
	public Paint getPaint() {
		return paint;
	}

	/**
	 * @param paint the paint to set
	 */
	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	/**
	 * Its m_node supplies the shape kind, size and position that every onDraw reads.
	 */
	public MPNodeView nodeView;
	RectF rect;
	Paint paint;

	/**
	 * Shared by all path-based shapes and reset before each is built, so no earlier outline
	 * carries over.
	 */
	Path path;
	
	public ShadowLayer(Context context) {
		super(context);
	}

	public ShadowLayer(Context context, MPNodeView n) {
		super(context);
		nodeView = n;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor("#9a9cce"));
		paint.setStyle(Paint.Style.FILL);
		path = new Path();
	}
	 @Override
	protected void onDraw(Canvas canvas) {
		 super.onDraw(canvas);
		 // Recreated on each draw from the current node size: a 100 by 40 node gives a rect from
		 // (0,0) to (110,50).
		 rect = new RectF(0, 0, nodeView.m_node.getM_fWidth() + 10,
	              nodeView.m_node.getM_fHeight() + 10);
		 switch (nodeView.m_node.m_iMapLayoutShape) {
		case MPLAYOUT_SHAPE_ROUNDEDRECTANGLE:
			canvas.drawRoundRect(rect, 10, 10, paint);
			break;
		case MPLAYOUT_SHAPE_PENTAGON:
		{
		float left   = rect.left;
		float top    = rect.top;
		float bottom = rect.bottom;
		float right  = rect.right;
		float x      = rect.centerX();
		float y      = rect.centerY();
		path.reset();
		path.moveTo(x, top);
		path.lineTo(right, y);
		// For a 110 by 50 rect the bottom corners fall at x 82.5 and 27.5, a quarter of the right
		// edge in from each side.
		path.lineTo(right - (right / 4), bottom);
		path.lineTo(left +  (right / 4), bottom);
		path.lineTo(left, y);
		path.lineTo(x, top);
		canvas.drawPath(path, paint);
		break;	
		}
		case MPLAYOUT_SHAPE_RECTANGLE:
			canvas.drawRect(rect, paint);
			break;
		case MPLAYOUT_SHAPE_RHOMBUS:
		{
			path.reset();
			// Vertices sit at the midpoints of the four edges; coordinates start at 0 because
			// rect's origin is (0,0).
			path.moveTo(rect.width()/2, 0);
			path.lineTo(0,rect.height()/2);
			path.lineTo(rect.width()/2,rect.height());
			path.lineTo(rect.width(), rect.height()/2);
			path.lineTo(rect.width()/2, 0);
			canvas.drawPath(path, paint);
			break;
		}
		case MPLAYOUT_SHAPE_OVAL:
			canvas.drawOval(rect, paint);
			break;
		case MPLAYOUT_SHAPE_INVERSE_TRIANGLE:
		{
			 path.reset();
			 path.moveTo(rect.left, rect.top); // (top-left)
			 path.lineTo(rect.right, rect.top); // (top-right)
			 // right/2 equals the centre only because rect.left is 0.
			 path.lineTo(rect.right/2, rect.bottom); // (bottom)
			 path.lineTo(rect.left, rect.top); // (top-left)
			 canvas.drawPath(path, paint);
			 break;
		}
			
		case MPLAYOUT_SHAPE_FREEFORM:
		{
			// Bezier control-point factor used to approximate elliptical arcs
			double kappa = .5522848;
			// These are half extents, scaled by kappa into the control-point offsets ox and oy.
			float width = rect.right / 2;
			float height = rect.bottom / 2;
			float ox = (float) (width * kappa);
			float oy = (float) (height * kappa);
			float xe = rect.left + rect.right;
			float ye = rect.top + rect.bottom;
			float xm = rect.left + width;
			float ym = rect.top + height;
			path.reset();
			 path.moveTo(rect.left, rect.top); // (top-left)
			 // Each cubic runs corner to corner with one control point pulled toward the centre,
			 // so the sides curve inward.
			 path.cubicTo(rect.left, rect.top, rect.left + width, ym - oy, xe, rect.top);
			 path.cubicTo(xe, rect.top , xm + ox, ym, xe, ye);
			 path.cubicTo(xe, ye , xm, ym + oy, rect.left , ye);
			 path.cubicTo(rect.left, ye , xm - ox, ym, rect.left , rect.top);
			 canvas.drawPath(path, paint);
			
			break;
		}
		case MPLAYOUT_SHAPE_OCTAGON:
		{
			float width = rect.width();
			float height = rect.height();
			float x = rect.left;
			float y = rect.top;			
			path.reset();
			// Each corner cut is 0.2 times the height on both axes, so a 50-pixel-high rect loses
			// 10 pixels at each corner.
			path.moveTo(x, (float) (y+(0.2*height)));
			path.lineTo(x, (float) (y+(0.2*height)));
			path.lineTo(x, (float) (y+(0.8*height)));
			path.lineTo((float) (x+(0.2*height)), y+height);
			path.lineTo((float) ((x+width)-(0.2*height)), y+height);
			path.lineTo(x+width, (float) (y+(0.8*height)));
			path.lineTo(x+width, (float) (y+(0.2*height)));
			path.lineTo((float) ((x+width)-(0.2*height)), y);
			path.lineTo((float) (x+(0.2*height)), y);
			path.close();
			canvas.drawPath(path, paint);
			
			break;
		
		}
		case MPLAYOUT_SHAPE_COMMENT:
		{
			// speech-bubble shape: rounded body with a small tail below
			float width = rect.right -rect.left;
			// The body takes the top five sixths of the height and leaves the rest for the tail:
			// at 50 pixels the body is about 41.7 and yHt about 6.9.
			float height = (float) ((rect.bottom-rect.top)/1.2);
			float midX = width / 2;
			float midY = height / 2;
			float ox = midX * 0.6522848F;
			float oy = midY * 0.6522848F;
			float xe = rect.right;
			float ye = (float) (rect.bottom/1.2);
			float xm = rect.centerX();
			float ym = rect.centerY();
			float yHt = height/6;
			path.reset();
			path.moveTo(rect.left, ym);
			path.cubicTo(rect.left, ym-oy , xm-ox, rect.top, xm, rect.top);
			path.cubicTo(xm+ox, rect.top , xe, ym-oy,xe, ym);
			path.cubicTo(xe, ym+oy , xm+ox, ye ,xm+yHt, ye);
			// The tail runs from the body's bottom edge down to a point yHt below it, a little
			// left of centre.
			path.lineTo(rect.left+midX+yHt, rect.top+height);
			path.lineTo(rect.left+midX-yHt/2, rect.top+height+yHt);
			path.lineTo(rect.left+midX, rect.top + height);
			path.cubicTo(xm-ox, ye , rect.left, ym+oy, rect.left, ym);
			canvas.drawPath(path, paint);
		break;
		}
		default:
			break;
		
		}
	// The view starts 4 pixels before the node and ends width+10 past its x, so it spans width+14
	// and height+14.
	layout((int)nodeView.m_node.m_fX-4, (int)nodeView.m_node.m_fY-4, (int)nodeView.m_node.m_fX+(nodeView.m_node.getM_fWidth()+10), (int)nodeView.m_node.m_fY+(nodeView.m_node.getM_fHeight()+10));
	}
}
