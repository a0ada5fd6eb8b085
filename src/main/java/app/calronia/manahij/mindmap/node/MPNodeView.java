/*
 * Draws one mind-map node as an Android TextView. Every onDraw first calls calculateTextWidth,
 * which writes the node's width and height back into the MPNode from its text, icon row, task info
 * and image, and sets the paints and rect. onDraw then fills the node's layout shape, adds a
 * dashed collapse outline or a selection border, and draws the embedded image, multiline text,
 * task-info lines and icon row. Last, it lays the view out at the node's coordinates. checkSmile
 * gives the x of each icon slot and checkGen the width of the whole row, so the two must test the
 * same conditions in the same order. Hit rectangles for three of the icons go into the node's
 * propertiesPositions map, and the static LINE1_VERT_OFFSET and PIC_VERTICAL_MARGIN are
 * overwritten by every instance's draw.
 */
package app.calronia.manahij.mindmap.node;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.mindmap.enums.MapLayoutShapeType;
import app.calronia.manahij.mindmap.line.Line;
import app.calronia.manahij.mindmap.widget.AppDict;

/**
 * The view and its MPNode point at each other: the MPNode constructor sets m_node.m_shape to this
 * view, and the drawing code reads and writes the node's size, position and content fields
 * directly.
 */
public class MPNodeView extends TextView{
	
	/** shape */
	public MPNode m_node;
	/**
	 * Set by calculateTextWidth to the node's embedded image, else its background image, else
	 * null. Both sizing and the text and image offsets in onDraw read it.
	 */
	public Bitmap imageAttachementBitmap = null;
	public Line lineView;
	/**
	 * Drawing bounds in view-local coordinates, always starting at (0,0). calculateTextWidth
	 * rebuilds it from the node's size at the end of each call, so it must run before any shape
	 * code reads rect.
	 */
	public RectF rect;
	/** this rect is used when the node is selected */
	public RectF selectedRect;
	public boolean hilightHit = false;
	/*************************************************************************
	 * General Settings
	 *************************************************************************/
	protected static final int borderSize = 5;
	/**
	 * Used as both the x and y corner radius for the rounded-rectangle shape and for the
	 * rounded-corner copy of a background image.
	 */
	public static final int CORNER_RADIUS = 20;
	/* indicates whether this node is hidden or shown (a transient variable) */
	public boolean hidden = false;
	/**
	 * borderPaint outlines a selected node and collapsePaint outlines a collapsed one. Collapse is
	 * checked first, so a node that is both shows only the dashed outline.
	 */
	protected Paint borderPaint;
	/**
	 * Its colour, and its gradient shader when there is one, are reset from the node on every draw
	 * in calculateTextWidth.
	 */
	protected Paint backgroundPaint;
	protected Paint hilightPaint;
	protected Paint collapsePaint;
	/**
	 * Draws the start date, end date, resource and duration lines to the right of the node text.
	 */
	public Paint taskInfoPaint;
	/**
	 * Its size, typeface, colour and underline are reapplied from the node in calculateTextWidth
	 * before each draw.
	 */
	public Paint textPaint;
	public int backgroundColor;
	private Context context;
	/**
	 * Icon bitmaps for the icon row; init scales each one to a PIC_SIZE square.
	 */
	public Bitmap notesImg,imageLinkImg,hyperLink,audioHyperLink,videoHyperLink,smileImg;
	public int textoffset=30;
	/**
	 * Static, so it is shared by all node views. onDraw overwrites it with calculateTextCenter for
	 * the node being drawn, which means it holds the value of the last node drawn.
	 */
	public static int LINE1_VERT_OFFSET = 45;
	/**
	 * Also static and rewritten on each draw: the text baseline minus the node's text size in
	 * pixels.
	 */
	public static int PIC_VERTICAL_MARGIN = 4;
	public ViewGroup delegate;
	public final int PADDING_RIGHT = 1;
	/**
	 * Side of each icon square and of the hit rectangles stored through inserpos. Icons are spaced
	 * 45 px apart by checkSmile and checkGen.
	 */
	public int PIC_SIZE=40;
	/**
	 * info_posY is the y of the first task-info line and the top of the icon row, recomputed in
	 * onDraw. drawMultilineText records textXPos and textYPos.
	 */
	public int info_posY=20,textXPos=0,textYPos=0;
	/**
	 * Width of icon row plus text plus task-info column, set in calculateTextWidth. checkSmile
	 * compares the node width against it to pick the row's starting x.
	 */
	public int contentlength=0;
	/**
	 * Holds the height in pixels of the whole text block, not a font size. It is 16 when the node
	 * text is empty.
	 */
	public int textSize=0;
	
	/**
	 * Used when the view comes from a layout. init runs while m_node is still null, so rect and
	 * selectedRect stay unset until a node and a size are provided.
	 */
	public MPNodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
		init();
    }

    /**
     * Does not call init, so the paints and icon bitmaps are not built; init has to run before
     * onDraw can draw.
     */
    public MPNodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Like the three-argument constructor, this leaves the paints unbuilt. It only makes the view
     * focusable.
     */
    public MPNodeView(Context context){
		super(context);
		
		setFocusable(true);
	}
    
	/**
	 * The main constructor. It links node and view both ways before init, because init sizes rect
	 * from the node.
	 */
	public MPNodeView(Context context,MPNode node) {
		super(context);
		this.context = context;
		m_node = node;
		// This back-reference is what lets setShapeBackgroundColor walk down through each child
		// node's view.
		m_node.m_shape = this;
		init();
	}
	
	public Line getLineView() {
		return lineView;
	}
	public void setLineView(Line lineview) {
		this.lineView = lineview;
	}
	public MPNode getm_mpNode(){
		return m_node;
	}	
	public void setm_mpNode(MPNode node) {
		 this.m_node = node;
	}
	public RectF getRect(){
		return rect;
	}	
	public void setRect(RectF rect) {
		 this.rect = rect;
	}
	/**
	 * Builds the paints, sizes rect and selectedRect from the node when there is one (selectedRect
	 * is 10 px larger on every side) and decodes the icon bitmaps, each scaled to a PIC_SIZE square.
	 */
	public void init() {
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		collapsePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		taskInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Converts 10 with AppDict.getPixels, the same conversion applied to the node's text size
		// throughout.
		taskInfoPaint.setTextSize(AppDict.getPixels(2, 10));
		if (m_node != null) { // a view inflated from a layout gets its node later
			rect = new RectF(0, 0, m_node.getM_fWidth(),  m_node.getM_fHeight());
			selectedRect = new RectF(-10, -10, m_node.getM_fWidth()+10, m_node.getM_fHeight()+10);
		}
		hidden = false;
		
		// With STROKE style, text and shapes drawn with these paints come out as outlines rather
		// than filled glyphs.
		textPaint.setStyle(Paint.Style.STROKE);
		taskInfoPaint.setStyle(Paint.Style.STROKE);
		collapsePaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(3.0f);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeCap(Paint.Cap.ROUND);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(Color.BLUE);
		collapsePaint.setColor(Color.BLUE);
		collapsePaint.setStrokeWidth(4.0f);
		// The dash pattern is 10 px drawn and 20 px skipped, starting at phase 0.
		float dashPattern[] = {10, 20};
		collapsePaint.setPathEffect(new DashPathEffect(dashPattern, 0));
		
		// Each icon is decoded from resources and then replaced by its scaled PIC_SIZE copy. This
		// is done once per view instance.
		notesImg = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.notes);
		notesImg = scaleAttchament(notesImg);
		imageLinkImg = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.imagelink);
		imageLinkImg = scaleAttchament(imageLinkImg);
		hyperLink = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.mi_hyperlink);
		hyperLink = scaleAttchament(hyperLink);
		audioHyperLink = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.mi_audio_hyperlink);
		audioHyperLink = scaleAttchament(audioHyperLink);
			videoHyperLink = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.mi_video_hyperlink);
			videoHyperLink = scaleAttchament(videoHyperLink);
			
	 // hilightPaint is the same object as backgroundPaint, not a copy, so a change made through
	 // either one shows on both.
	 hilightPaint = backgroundPaint;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The TextView's own drawing comes first, so the shape and everything after it is painted
		// on top.
		super.onDraw(canvas);
			// Must run first: it sets paint colours, node width and height,
			// imageAttachementBitmap, the gradient shader and rect, and every branch below reads
			// them.
			calculateTextWidth();
			Path p = new Path();
			// Each case builds or picks the outline, fills it with the background paint or a
			// clipped background image, and then draws the collapse or selection stroke. The
			// default case draws no shape, but the text and icons below are still drawn.
			switch (m_node.m_iMapLayoutShape) {
			case MPLAYOUT_SHAPE_ROUNDEDRECTANGLE:
				if (m_node.m_background_image == null) {
					canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, backgroundPaint);
				} else {
		           // The source is the whole bitmap, stretched into rect, so the image always
		           // fills the node's frame.
		           Rect rc = new Rect(0, 0, m_node.m_background_image.getWidth(),
							m_node.m_background_image.getHeight());
		           // The rounded copy is made at the bitmap's own size. The 20 px radius therefore
		           // applies in bitmap pixels before the copy is scaled into rect.
		           canvas.drawBitmap(getRoundedCornerBitmap(m_node.m_background_image, CORNER_RADIUS), rc, rect, backgroundPaint);
				}
                if(m_node.isM_isCollapsed()){
                    canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, collapsePaint);
                }else if (m_node.selected) {
                    canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, borderPaint);
                }
				break;
			case MPLAYOUT_SHAPE_OVAL:
				p.reset();
				if (m_node.m_background_image == null) {
					canvas.drawOval(rect, backgroundPaint);
				} else {
		           Rect rc = new Rect(0, 0, m_node.m_background_image.getWidth(),
							m_node.m_background_image.getHeight());
		           // Passing the bitmap's own height and width makes the scaling step inside
		           // getOvalCroppedBitmap keep its size. Only the oval mask is applied.
		           canvas.drawBitmap(getOvalCroppedBitmap(m_node.m_background_image,
							m_node.m_background_image.getHeight(), m_node.m_background_image.getWidth()), rc, rect, backgroundPaint);
				}
                if(m_node.isM_isCollapsed()){
                    canvas.drawOval(rect, collapsePaint);
                }else if (m_node.selected) {
                    canvas.drawOval(rect, borderPaint);
                }
				break;
			case MPLAYOUT_SHAPE_RECTANGLE:
				if (m_node.m_background_image != null) {
					// Resets rect to (0,0,node width,node height) before the image is drawn into
					// it.
					rect = rectfBounds();
				}
				
				if (m_node.m_background_image == null) {
					canvas.drawRect(rect, backgroundPaint);
				} else {
		           Rect rc = new Rect(0, 0, m_node.m_background_image.getWidth(),
							m_node.m_background_image.getHeight());
		           // A radius of 0 gives a square-cornered copy of the background image.
		           canvas.drawBitmap(
							getRoundedCornerBitmap(m_node.m_background_image, 0), rc, rect,
							backgroundPaint);
				}
				
                if(m_node.isM_isCollapsed()){
                    canvas.drawRect(rect, collapsePaint);
                }else if (m_node.selected) {
                    canvas.drawRect(rect, borderPaint);
                }
				
				break;
			case MPLAYOUT_SHAPE_PENTAGON:
				p.reset();
				
				Bitmap bitmap = m_node.m_background_image;
				// Vertices run: top centre, right middle, two bottom points, left middle, back to
				// top. With left 0 and right 200, the bottom points fall at x = 200 - 50 = 150 and
				// x = 50 + 0 = 50.
				float left_Pent = this.rect.left ;
				float right_Pent = this.rect.right ;
				float top_Pent = this.rect.top ;
				float bottom_Pent = this.rect.bottom ;
				float centerX_Pent = this.rect.centerX() ;
				float centerY_Pent = this.rect.centerY() ;
				p.moveTo(centerX_Pent,top_Pent);
				p.lineTo(right_Pent,centerY_Pent);
				p.lineTo(right_Pent - (right_Pent/4),bottom_Pent);
				p.lineTo(right_Pent/4+ rect.left,bottom_Pent);
				p.lineTo(left_Pent,centerY_Pent);
				p.lineTo(centerX_Pent,top_Pent);
					
				if (m_node.m_background_image == null) {
					canvas.drawPath(p, backgroundPaint);
				} else {
					
		           // save, clipPath and restore confine the image to the outline and undo the
		           // clip, so later drawing is not clipped. The image is stretched to the node's
		           // width and height from (0,0).
		           canvas.save();
		           canvas.clipPath(p);
		           
		           canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, m_node.m_fWidth, m_node.m_fHeight), null);
		           canvas.restore();
					
				}
				
				if(m_node.isM_isCollapsed()){
                    canvas.drawPath(p, collapsePaint);
                }else if (m_node.selected) {
                    canvas.drawPath(p, borderPaint);
                }
				break;
			case MPLAYOUT_SHAPE_COMMENT:
				// rounded bubble with a small tail below the centre
				p.reset();
				float left_Tag =this.rect.left ;
				float top_Tag =this.rect.top ;
				float width_Tag = this.rect.right - this.rect.left;
				// The bubble body uses 5/6 of the height and the rest is left for the tail. With a
				// height of 120, the body is 100, tail_Tag is about 16.7, and the tail tip reaches
				// y ≈ 116.7 from a top of 0.
				float height_Tag = (float) ((this.rect.bottom - this.rect.top) / 1.2);
				float halfWidth_Tag = width_Tag / 2;
				float controlWidth_Tag = halfWidth_Tag * 0.6522848f;
				float controlHeight_Tag = height_Tag / 2 * 0.6522848f;
				float right_Tag =this.rect.right ;
				float bottom_Tag = (float) (this.rect.bottom / 1.2);
				float centerX_Tag = this.rect.centerX() ;
				float centerY_Tag = this.rect.centerY() ;
				float tail_Tag = height_Tag / 6;
				// Goes clockwise from the left middle in cubic quarters. On the bottom edge the
				// path steps out to (tailX+tail, tailY), down to the tip at (tailX-tail/2,
				// tailY+tail), back to (tailX, tailY), then closes the last quarter.
				p.moveTo(left_Tag, centerY_Tag);
				p.cubicTo(left_Tag, centerY_Tag-controlHeight_Tag, centerX_Tag-controlWidth_Tag, top_Tag, centerX_Tag , top_Tag);
				p.cubicTo(centerX_Tag+controlWidth_Tag,top_Tag,right_Tag,centerY_Tag-controlHeight_Tag, right_Tag, centerY_Tag);
		        p.cubicTo(right_Tag,centerY_Tag+controlHeight_Tag ,centerX_Tag+controlWidth_Tag, bottom_Tag ,centerX_Tag+tail_Tag, bottom_Tag);
		        float tailX_Tag = halfWidth_Tag + left_Tag;
		        float tailY_Tag = top_Tag + height_Tag;
		        p.lineTo(tailX_Tag+tail_Tag, tailY_Tag);
		        p.lineTo(tailX_Tag-(tail_Tag/2),tailY_Tag+tail_Tag);
		        p.lineTo(tailX_Tag, tailY_Tag);
		        p.cubicTo(centerX_Tag-controlWidth_Tag,bottom_Tag,left_Tag,centerY_Tag+controlHeight_Tag,left_Tag,centerY_Tag);
				if (m_node.m_background_image == null) {
					canvas.drawPath(p, backgroundPaint);
				} else {
					canvas.save();
					canvas.clipPath(p);
					bitmap = m_node.m_background_image;
					canvas.drawBitmap(bitmap, new Rect(0, 0,
							bitmap.getWidth(), bitmap.getHeight()),
							new Rect(0, 0, m_node.m_fWidth,
									m_node.m_fHeight), null);
					canvas.restore();
				}
				if (m_node.isM_isCollapsed()) {
					canvas.drawPath(p, collapsePaint);
				} else if (m_node.selected) {
					canvas.drawPath(p, borderPaint);
				}
				break;
			case MPLAYOUT_SHAPE_OCTAGON:
				float base = rect.width() ;
				float height = rect.height() ;
				float left_octa =this.rect.left ;
				float top_octa =this.rect.top ;
				p.reset();
				// corners are cut at 20% of the height
				double corner_octa = 0.2 * height;
				// The cut is applied both across and down. For 200x100 the corner is 20, giving
				// vertices (0,20), (0,80), (20,100), (180,100), (200,80), (200,20), (180,0) and
				// (20,0).
				float upperY_octa = (float) (top_octa + corner_octa);
				p.moveTo(left_octa, upperY_octa);
				p.lineTo(left_octa, upperY_octa);
				float lowerY_octa = (float) (top_octa + height * 0.8);
				p.lineTo(left_octa, lowerY_octa);
				float leftX_octa = (float) (left_octa + corner_octa);
				float bottom_octa = height + top_octa;
				p.lineTo(leftX_octa, bottom_octa);
				float right_octa = left_octa + base;
				float rightX_octa = (float) (right_octa - corner_octa);
			    p.lineTo(rightX_octa, bottom_octa);
			    p.lineTo(right_octa, lowerY_octa);
				p.lineTo(right_octa, upperY_octa);
				p.lineTo(rightX_octa, top_octa);
				p.lineTo(leftX_octa, top_octa);
				p.close();
				if (m_node.m_background_image == null) {
					canvas.drawPath(p, backgroundPaint);
				} else {
					canvas.save();
					canvas.clipPath(p);
					bitmap = m_node.m_background_image;
					canvas.drawBitmap(bitmap, new Rect(0, 0,
							bitmap.getWidth(), bitmap.getHeight()),
							new Rect(0, 0, m_node.m_fWidth,
									m_node.m_fHeight), null);
					canvas.restore();
				}
				
				if(m_node.isM_isCollapsed()){
                    canvas.drawPath(p, collapsePaint);
                }else if (m_node.selected) {
                    canvas.drawPath(p, borderPaint);
                }
				break;
			case MPLAYOUT_SHAPE_RHOMBUS:
				p.reset();
				// Vertices come from width and height alone. This lines up because rect always
				// starts at (0,0) after rectfBounds.
				p.moveTo(this.rect.width() / 2, 0);
				p.lineTo(0, this.rect.height() / 2);
				p.lineTo(this.rect.width()/2, this.rect.height());
				p.lineTo(this.rect.width(), this.rect.height() / 2);
				p.lineTo(this.rect.width() / 2, 0);
				
				if (m_node.m_background_image == null) {
					canvas.drawPath(p, backgroundPaint);
				} else {
					canvas.save();
					canvas.clipPath(p);
					bitmap = m_node.m_background_image;
					canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, m_node.m_fWidth, m_node.m_fHeight), null);
					canvas.restore();
				}
				
				if(m_node.isM_isCollapsed()){
                    canvas.drawPath(p, collapsePaint);
                }else if (m_node.selected) {
                    canvas.drawPath(p, borderPaint);
                }
				break;
			case MPLAYOUT_SHAPE_FREEFORM:
				// four curved edges bulging towards the centre
				p.reset();						
                float left_Bu = this.rect.left ;
				float top_Bu = this.rect.top ;
				float right_Bu =this.rect.right ;
			    float bottom_Bu =this.rect.bottom ;
			    // With left 0, right 200 and bottom 100: halfWidth is 100, controlWidth is about
			    // 55.2, halfHeight is 50 and controlHeight is about 27.6. The top edge therefore
			    // runs (0,0) to (200,0) with its control point at (100, 22.4).
			    float halfWidth_bu = right_Bu/2;
			    float controlWidth_bu = (float) (halfWidth_bu*0.5522848);
			    float halfHeight_bu = bottom_Bu/2;
			    float controlHeight_bu = (float) (halfHeight_bu*0.5522848);
			    float rightEdge_bu = left_Bu + right_Bu;
			    float bottomEdge_bu = top_Bu + bottom_Bu;
			    float Xpos_bu = left_Bu + halfWidth_bu;
				float Ypos_bu = top_Bu + halfHeight_bu;
				
		        // Each of the four cubics joins two adjacent corners. Its middle control point is
		        // pulled toward the centre, so every edge bends inward.
		        p.moveTo(left_Bu, top_Bu);
		        p.cubicTo(left_Bu, top_Bu, Xpos_bu, Ypos_bu-controlHeight_bu, rightEdge_bu, top_Bu);
		        p.cubicTo(rightEdge_bu, top_Bu, Xpos_bu+controlWidth_bu, Ypos_bu, rightEdge_bu, bottomEdge_bu);
		        p.cubicTo(rightEdge_bu, bottomEdge_bu, Xpos_bu, Ypos_bu+controlHeight_bu, left_Bu, bottomEdge_bu);
		        p.cubicTo(left_Bu, bottomEdge_bu, Xpos_bu-controlWidth_bu, Ypos_bu, left_Bu, top_Bu);
			 
					if (m_node.m_background_image == null) {
						canvas.drawPath(p, backgroundPaint);
					} else {
						canvas.save();
						canvas.clipPath(p);
						bitmap = m_node.m_background_image;
						canvas.drawBitmap(bitmap, new Rect(0, 0,
								bitmap.getWidth(), bitmap.getHeight()),
								new Rect(0, 0, m_node.m_fWidth,
										m_node.m_fHeight), null);
						canvas.restore();
					}
					if (m_node.isM_isCollapsed()) {
						canvas.drawPath(p, collapsePaint);
					} else if (m_node.selected) {
						canvas.drawPath(p, borderPaint);
					}
					break;
			case MPLAYOUT_SHAPE_INVERSE_TRIANGLE:
				p.reset();
				// The top edge spans the full width and the apex sits at half of rect.right on the
				// bottom edge.
				p.moveTo(rect.left, rect.top);
				p.lineTo(rect.right, rect.top);
				p.lineTo(rect.right / 2, rect.bottom);
				p.lineTo(rect.left, rect.top);
				if (m_node.m_background_image == null) {
					canvas.drawPath(p, backgroundPaint);
				} else {
					canvas.save();
					canvas.clipPath(p);
					bitmap = m_node.m_background_image;
					canvas.drawBitmap(bitmap,
							new Rect(0, 0, bitmap.getWidth(), bitmap
									.getHeight()),
							new Rect(0, 0, m_node.m_fWidth,
									m_node.m_fHeight), null);
					canvas.restore();
				}
				if (m_node.isM_isCollapsed()) {
					canvas.drawPath(p, collapsePaint);
				} else if (m_node.selected) {
					canvas.drawPath(p, borderPaint);
				}
				break;
			default:
				break;
			}

		
		// imageAttachementBitmap holds the embedded image here, because calculateTextWidth prefers
		// it. The image is centred horizontally, for example width 300 with a 100 px image gives x
		// 100. Its y per shape follows the same rules as calculateMultiLineTextCenter, which
		// places the text below it.
		if (m_node.embededImage != null) {
			if (m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_FREEFORM||
					m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_OCTAGON) {
				canvas.drawBitmap(
						imageAttachementBitmap,
						(m_node.m_fWidth - imageAttachementBitmap.getWidth()) / 2, 20+(int)(m_node.m_fHeight*0.1),
						backgroundPaint);
			}else if (m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_PENTAGON||
					m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_RHOMBUS) {
				canvas.drawBitmap(
						imageAttachementBitmap,
						(m_node.m_fWidth - imageAttachementBitmap.getWidth()) / 2, (float) ((imageAttachementBitmap.getWidth()/2)*1.15),
						backgroundPaint);
			}else if (m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_COMMENT||
					m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_OVAL||
					m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_INVERSE_TRIANGLE) {
				canvas.drawBitmap(
						imageAttachementBitmap,
						(m_node.m_fWidth - imageAttachementBitmap.getWidth()) / 2, (((m_node.m_fHeight-imageAttachementBitmap.getHeight())/2))
						-((AppDict.getPixels(2, m_node.getM_iNode_TextSize()))/ 1.5f),
						backgroundPaint);
			}else {
				canvas.drawBitmap(
						imageAttachementBitmap,
						(m_node.m_fWidth - imageAttachementBitmap.getWidth()) / 2, 20,
						backgroundPaint);
			}
		}
	
	// Recomputed for each draw because they depend on this node's rect, image and text size.
	LINE1_VERT_OFFSET = calculateTextCenter();
	PIC_VERTICAL_MARGIN = LINE1_VERT_OFFSET
			- AppDict.getPixels(2, m_node.getM_iNode_TextSize());
	// With an embedded image, the info row sits the text size divided by 1.8 above the baseline.
	// Without one, it sits 30 px above the baseline.
	if (m_node.embededImage != null) {
		info_posY = (int) (LINE1_VERT_OFFSET -((AppDict.getPixels(2, m_node.getM_iNode_TextSize()))/ 1.8f));
	} else {
		info_posY = LINE1_VERT_OFFSET-30;
	}
	
	Rect bounds = new Rect();
	textPaint.getTextBounds(m_node.m_strNode_text, 0, m_node.m_strNode_text.length(),bounds);
		// checkSmile(8) is past every icon slot, so it returns the x just after all icons present.
		// The text therefore starts after the icon row, and calculateMultiLineTextCenter gives the
		// first baseline.
		drawMultilineText(m_node.getM_strNode_text(),checkSmile(8), calculateMultiLineTextCenter(), textPaint, canvas,AppDict.getPixels(2, m_node.getM_iNode_TextSize()));
		Rect bounds1 = new Rect();
		// Measures only the first character at the task-info size to get one line's height h. The
		// four info lines are then placed at info_posY, +h+5, +2h+10 and +3h+15.
		taskInfoPaint.getTextBounds("Start date:10/15/2015",0,1,bounds1);
				// The task-info column starts 10 px right of the widest text line, which itself
				// starts after the icon row.
				int tWidth = calculateMultitextWidth(m_node.getM_strNode_text(),
						AppDict.getPixels(2, m_node.getM_iNode_TextSize()));
				if(!(m_node.getM_start_date().equals("")))
				canvas.drawText("Start date: " + Utils.getSelectedCalenderDate(m_node.getM_start_date()),(checkSmile(8)+tWidth+10),info_posY,taskInfoPaint);
				if(!(m_node.getM_end_date().equals("")))
				canvas.drawText("End date:" + Utils.getSelectedCalenderDate(m_node.getM_end_date()),(checkSmile(8)+tWidth+10),info_posY+bounds1.height()+5,taskInfoPaint);
				if(!(m_node.getM_resource().equals("")))
				canvas.drawText("Resourses:" + m_node.getM_resource(),(checkSmile(8)+tWidth+10),info_posY+bounds1.height()*2+10,taskInfoPaint);
				// getDurationType can also write a default duration type into the node.
				if(!(getDurationType().equals("")))
			    canvas.drawText("Duration:" + getDurationType(),(checkSmile(8)+tWidth+10),info_posY+bounds1.height()*3+15,taskInfoPaint);
				// When there is an image, the icon row is raised 10 px. Only the icons below use
				// the new value, because the info lines were already drawn.
				if(imageAttachementBitmap != null){
				info_posY = info_posY-10;
				}
				// Icons are drawn left to right as dCharacter (slot -1), smile (0), gen (1),
				// priority (2), completion (3), hyperlink (4), notes (5), then attachment or media
				// (6). checkSmile(n) returns the x after the icons present before slot n.
				if(m_node.dCharacter!=null){
					canvas.drawBitmap(m_node.dCharacter, checkSmile(-1), info_posY, null);
				}
				if (m_node.m_smile_image != null) {
					canvas.drawBitmap(m_node.m_smile_image,checkSmile(0),info_posY,null);
				}
				if(m_node.genCharacter!=null){
					canvas.drawBitmap(m_node.genCharacter, checkSmile(1), info_posY,null);
				}
				if(m_node.priorityCharacter!=null){
					canvas.drawBitmap(m_node.priorityCharacter, checkSmile(2), info_posY,null);
				}
				if(m_node.completionCharacter!=null){
					canvas.drawBitmap(m_node.completionCharacter, checkSmile(3), info_posY,null);
				}
			// The hit rectangle for the attachment and media slot is stored under key "2". It is
			// removed when neither is present, so no old hit area is left behind.
			String image="2";
					// An image attachment and a media URL share slot 6. When both exist, the media
					// icon is drawn over the image icon.
					if(m_node.m_attachement_image != null || m_node.multimediaurl.length()>0){
						if (m_node.m_attachement_image != null) {
							canvas.drawBitmap(imageLinkImg, checkSmile(6), info_posY, null);	
					    }if (m_node.multimediaurl.length() > 0) {
						 if(m_node.mediaType == 3){
							canvas.drawBitmap(videoHyperLink, checkSmile(6), info_posY, null);
						 } else {
							canvas.drawBitmap(audioHyperLink, checkSmile(6), info_posY, null);
						 }
					    }
					inserpos(image,new RectF(checkSmile(6), info_posY,checkSmile(6)+PIC_SIZE, info_posY+PIC_SIZE));
					}else{
					m_node.propertiesPositions.remove(image);
					}
			    image="3";
			    // The hyperlink hit rectangle is stored under key "3" and removed when there is no
			    // URL.
			    if(m_node.m_strHyperlinkUrl !=null && m_node.m_strHyperlinkUrl.length()>0){
			    canvas.drawBitmap(hyperLink, checkSmile(4), info_posY, null);
				inserpos(image,new RectF(checkSmile(4), info_posY,checkSmile(4)+PIC_SIZE, info_posY+PIC_SIZE));
			}
			else{
				m_node.propertiesPositions.remove(image);
			}
			image="1";
			// Notes equal to the literal "(null)" count as empty, as in checkSmile and checkGen.
			// The notes hit rectangle uses key "1".
			if(m_node.m_strNode_Notes.length()>0 && !m_node.m_strNode_Notes.equals("(null)"))	{
			canvas.drawBitmap(notesImg, checkSmile(5), info_posY, null);
			inserpos(image,new RectF(checkSmile(5), info_posY,checkSmile(5)+PIC_SIZE, info_posY+PIC_SIZE));
			}
			else{
				m_node.propertiesPositions.remove(image);
			}

	// Placed at the node's m_fX, m_fY with the size just computed, so the view follows any change
	// to the node's frame on each draw.
	layout((int)m_node.m_fX, (int)m_node.m_fY, (int)m_node.m_fX + m_node.getM_fWidth(), (int)m_node.m_fY + m_node.getM_fHeight());
}



	public void drawMultilineText(String str,int left,int cy, Paint paint, Canvas mBitmapCanvas,int fontSize) {
		// split the str when there is a "\r\n" or "\n"
		// and show each part on its own line
		textXPos = left;
		textYPos = cy;
		// Splits on "\n" or "\r\n", so both kinds of line ending give the same lines.
		String[] lines = str.split("\\r?\\n");
		// Changes the size of the paint passed in, which is textPaint in onDraw.
		paint.setTextSize(fontSize);
		for (int j = 0; j < lines.length; j++) {
			int intHeight = calculateHeightFromFontSize(str, fontSize);
		
		}
		int lineHeight = (int) (calculateHeightFromFontSize(str, fontSize) * 1.20);
		// textYPos ends up one line height above cy. Drawing uses cy, not this field.
		textYPos = textYPos-lineHeight;
		int tWidth = calculateMultitextWidth(str, fontSize);
		int yPosNextLine = 0;
		for (int j = 0; j < lines.length; j++) {
			int intWidth = calculateWidthFromFontSize(lines[j], fontSize);
			if (m_node.textAlign == 1) {
				mBitmapCanvas.drawText(lines[j], ((tWidth - intWidth) / 2) + left,
						cy + yPosNextLine, paint);
			}
			else if (m_node.textAlign == 0) {
					mBitmapCanvas.drawText(lines[j], left, cy + yPosNextLine,paint);
			}
			else if (m_node.textAlign == 2) {
					mBitmapCanvas.drawText(lines[j], left + tWidth - intWidth,
							cy + yPosNextLine, paint);
			}
			yPosNextLine += lineHeight;
		}

	}
	/**
	 * Returns the widest line's bounded width. An empty string splits into one empty line and
	 * gives 0.
	 */
	public int calculateMultitextWidth(String str, int fontSize) {
		String[] lines = str.split("\\r?\\n");
		int maxWidth = 0;
		for (int j = 0; j < lines.length; j++) {
			int intWidth = calculateWidthFromFontSize(lines[j], fontSize);
			if (intWidth > maxWidth) {
				maxWidth = intWidth;
			}
		}
		return maxWidth;
	}

	/**
	 * Measures with a new Paint that has the node's typeface and size but no bold, italic or
	 * underline settings from textPaint.
	 */
	private int calculateWidthFromFontSize(String textLine, int fontSize) {
		Rect r = new Rect();
		Paint mPaint = new Paint();
		mPaint.setTextSize(fontSize);
		mPaint.setTypeface(m_node.m_str_Typeface);
		mPaint.getTextBounds(textLine, 0, textLine.length(), r);
		int intWidth = (int) Math.ceil(r.width());
		return intWidth;
	}
	/**
	 * Line count times 1.2 times the bound height of the whole text. For example, 3 lines with a
	 * height of 20 give 3 × 24 = 72.
	 */
	public int calculateMultitextHeight(String str, int fontSize) {
		int lineHeight = 0;
		String[] lines = str.split("\\r?\\n");
		for (int i = 0; i < lines.length; i++) {
			lineHeight += (int) (calculateHeightFromFontSize(str, fontSize) * 1.20);
		}

		return lineHeight;
	}
	/**
	 * Measured with a default typeface, unlike the width, which uses the node's typeface.
	 */
	private int calculateHeightFromFontSize(String textLine, int fontSize) {
		Rect r = new Rect();
		Paint mPaint = new Paint();
		mPaint.setTextSize(fontSize);
		mPaint.getTextBounds(textLine, 0, textLine.length(), r);
		int height = (int) Math.ceil(r.height());
		return height;
	}
	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
		layout((int)m_node.m_fX, (int)m_node.m_fY, (int)m_node.m_fX + m_node.getM_fWidth(), (int)m_node.m_fY + m_node.getM_fHeight());
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Returns a new filtered copy scaled to a PIC_SIZE square. The argument is only reassigned
	 * locally.
	 */
	public Bitmap scaleAttchament(Bitmap notesBitmap) {
		notesBitmap = Bitmap.createScaledBitmap(notesBitmap, PIC_SIZE,
				PIC_SIZE, true);
		return notesBitmap;
	}
	/**
	 * Adds the left bearing to the bound width, so the result measures from the drawing origin to
	 * the right edge of the ink.
	 */
	public int getTextWidth(String text,Paint paint) {
	    Rect bounds = new Rect();
	    paint.getTextBounds(text, 0, text.length(), bounds);

	    return bounds.left + bounds.width();
	}

	/**
	 * Draws an opaque rounded rectangle as a mask, then draws the bitmap with SRC_IN, which keeps
	 * source pixels only where the mask is. The corners end up transparent. A radius of 0 gives a
	 * plain copy.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap mbitmap, int roundPixelSize) {
		Bitmap output = Bitmap.createBitmap(mbitmap.getWidth(),
				mbitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint mpaint = new Paint();
		Rect rect = new Rect(0, 0, mbitmap.getWidth(), mbitmap.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = roundPixelSize;

		mpaint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		mpaint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, mpaint);

		mpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(mbitmap, rect, rect, mpaint);
		return output;

	}

	/**
	 * First scales the bitmap to outerWidth by outerHeight, then masks it with the inscribed oval
	 * by the same SRC_IN method as getRoundedCornerBitmap.
	 */
	public static Bitmap getOvalCroppedBitmap(Bitmap bitmap, int outerHeight,
			int outerWidth) {
		Bitmap output = Bitmap.createScaledBitmap(bitmap, outerWidth,
				outerHeight, false);

		Bitmap outputNew = Bitmap.createBitmap(output.getWidth(),
				output.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(outputNew);

		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, output.getWidth(), output.getHeight());

		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		RectF oval = new RectF(0, 0, outerWidth, outerHeight);

		// The mask colour does not matter: SRC_IN keeps the source wherever the mask has alpha,
		// and the default paint colour is opaque.
		canvas.drawOval(oval, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(output, rect, oval, paint);
		return outputNew;
	}	
	/**
	 * Returns "<duration> <type>", for example "3 Minute(s)", when the duration is positive, and
	 * "" otherwise. As a side effect it stores "Minute(s)" as the node's duration type whenever
	 * that type is empty.
	 */
	public String getDurationType() {
		String duration_type = "";
		if("".equals(m_node.getM_duration_type())){
			m_node.setM_duration_type("Minute(s)");
		}
		if(m_node.m_duration>0){
			duration_type = m_node.m_duration+" "+m_node.m_duration_type;
		}else{
			duration_type = "";
		}
		return duration_type;
	}
	/**
	 * Computes the node's whole frame, not just text width. It sets the paints from the node, then
	 * width from the icon row plus text, then height from text plus padding, the task info and the
	 * image. After that it applies per-shape enlargements, sets or clears the gradient shader and
	 * rebuilds rect. onDraw runs it before anything else.
	 */
	public void calculateTextWidth() {
			backgroundPaint.setColor(m_node.getBackgroundColor());
			textPaint.setTextSize(AppDict.getPixels(2, m_node.getM_iNode_TextSize()));
			textPaint.setTypeface(m_node.getM_str_Typeface());
	        if((m_node.getTextColor() !=null) && (!m_node.getTextColor().isEmpty()))
			textPaint.setColor(Color.parseColor(m_node.getTextColor()));
	         if(m_node.m_iIsItalic.equalsIgnoreCase("1")){
	        	  Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
	        	  textPaint.setTypeface(tf);
	                  
	                }
	            
	                if(m_node.m_iIsBold.equalsIgnoreCase("1")){
	                	Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
	                    
	                  textPaint.setTypeface(tf);
	                }
	              if(m_node.m_iIsUnderline.equalsIgnoreCase("1")){
	               textPaint.setUnderlineText(true);
	             }else{
	               textPaint.setUnderlineText(false);
	             }
			 // For example, two icons give checkGen = 20 + 90 = 110. With a widest line of 150,
			 // the starting width is 260.
			 m_node.m_fWidth = checkGen()+calculateMultitextWidth(m_node.getM_strNode_text(),AppDict.getPixels(2, m_node.getM_iNode_TextSize()));
			 int totalFrameHeight = 0;
			 if(m_node.getM_strNode_text().length()>0){
				 textSize = calculateMultitextHeight(m_node.getM_strNode_text(),AppDict.getPixels(2, m_node.getM_iNode_TextSize()));
			 }else{
				 textSize = 16;
			 }
			 
			    // This condition means the node has no task info: no start date, end date or
			    // resource, and no positive duration with a type. Such a node gets text height +
			    // 50; otherwise it gets + 70.
			    if (m_node.m_start_date.equals("") && m_node.m_end_date.equals("") && m_node.m_resource.equals("") && (!(m_node.m_duration > 0) || "".equals(m_node.m_duration_type))) {
		        	m_node.m_fHeight = (textSize)+(50);
				}else{
					m_node.m_fHeight = (textSize)+(70);
				}
			 	if (m_node.m_start_date.equals("") && m_node.m_end_date.equals("") && m_node.m_resource.equals("") && (!(m_node.m_duration > 0) || "".equals(m_node.m_duration_type))) {
					contentlength = checkGen()+calculateMultitextWidth(m_node.getM_strNode_text(),AppDict.getPixels(2, m_node.getM_iNode_TextSize()));
				}else{
					// With task info, the width gains the info column. The height is raised to at
					// least four 10-unit lines plus 25 when that is taller.
					m_node.m_fWidth += calculateWidthWithTaskInfo();
					contentlength = checkGen()+calculateMultitextWidth(m_node.getM_strNode_text(),AppDict.getPixels(2, m_node.getM_iNode_TextSize()))+calculateWidthWithTaskInfo();
					totalFrameHeight = AppDict.getPixels(2, 10)*4+25;
					if(totalFrameHeight>m_node.m_fHeight){
						m_node.m_fHeight = totalFrameHeight;
					}
				}
	    	 // Adds 1 px, then enforces a minimum width of 200.
	    	 m_node.m_fWidth = m_node.m_fWidth+1;
	         if (m_node.m_fWidth < 200) {
					m_node.m_fWidth = 200;
				}

	        if(m_node.embededImage!=null){
	    		imageAttachementBitmap = m_node.embededImage;
	    	}else if(m_node.m_background_image!=null){
	    		imageAttachementBitmap = m_node.m_background_image;
	    	}else{
	    		imageAttachementBitmap = null;
	    	}
	        // An image widens the node to at least image width + 40. Height becomes image height +
	        // text block (or task-info frame minus 20) + 40. For example, an image 100 high, text
	        // 24 and no task info gives 24 >= -20, so the height is 100 + 24 + 40 = 164.
	        if(imageAttachementBitmap!=null){
	        	if (m_node.m_fWidth <= imageAttachementBitmap.getWidth()) {
					m_node.m_fWidth = imageAttachementBitmap.getWidth()+40;
				}
	        	if(textSize>=totalFrameHeight-20){
	        		totalFrameHeight = textSize;
	        	}else{
	        		totalFrameHeight = totalFrameHeight-20;
	        	}
				m_node.m_fHeight = imageAttachementBitmap.getHeight()+totalFrameHeight+40;
	       }
	        // Makes the pentagon square by copying its larger side to the other.
	        if (m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_PENTAGON) {
	        	if(m_node.m_fHeight>m_node.m_fWidth){
	        		m_node.m_fWidth = m_node.m_fHeight;
	        	}else{
	        		m_node.m_fHeight = m_node.m_fWidth;
	        	}
	        }
			    if (m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_FREEFORM) {
			    	 m_node.m_fWidth += 40; 
			    }
	      if(m_node.embededImage!=null){
	    	if (m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_FREEFORM ||
	   				 m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_OCTAGON ||
	   				 m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_INVERSE_TRIANGLE	) {
	    		// Grows both sides by a quarter, truncated to int. For example, 200x160 becomes
	    		// 250x200.
	    		m_node.m_fHeight += (int)(m_node.m_fHeight*0.25);
		        m_node.m_fWidth += (int)(m_node.m_fWidth*0.25);	    
	    	}else if (m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_PENTAGON) {
				// Width is computed first and the height then uses the new width. For example,
				// 200x200 gives width 200 + 90 = 290 and height 200 + 130.5, truncated to 330.
				m_node.m_fWidth = (int) (m_node.m_fHeight+(m_node.m_fWidth*0.45));
				m_node.m_fHeight = (int) (m_node.m_fHeight+(m_node.m_fWidth*0.45));
			}else if (m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_RHOMBUS) {
				m_node.m_fWidth =(int) (m_node.m_fHeight+(m_node.m_fWidth*0.60));
				m_node.m_fHeight =(int) (m_node.m_fHeight+(m_node.m_fWidth*0.60));
			}else if (m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_COMMENT) {
				m_node.m_fWidth =(int) (m_node.m_fHeight+(m_node.m_fWidth*0.45));
				m_node.m_fHeight =(int) (m_node.m_fHeight+(m_node.m_fWidth*0.45));
			}   	
	       }
			  
		   // Without an embedded image, ovals and comment bubbles get 50 px more width and 30 more
		   // height. With one, the longer side of the image decides which side becomes 0.73 of
		   // width plus height, and the other side grows by the image's matching side divided by
		   // 1.7.
		   if (m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_OVAL||m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_COMMENT) {
			   if(m_node.embededImage!=null){
			      if(imageAttachementBitmap.getWidth()>imageAttachementBitmap.getHeight()){
			    	  m_node.m_fWidth  = (int) ((m_node.m_fWidth+m_node.m_fHeight)*0.73);
					  m_node.m_fHeight = (int) (m_node.m_fHeight + ((float)imageAttachementBitmap.getHeight()/1.7f));
				  }else{
				     m_node.m_fHeight =(int) ((m_node.m_fWidth+m_node.m_fHeight)*0.73);
					 m_node.m_fWidth = (int) (m_node.m_fWidth + ((float)imageAttachementBitmap.getWidth()/1.7f));
				    }
			     }else{
					m_node.m_fWidth +=50;
					m_node.m_fHeight +=30;

				}
		   }
		   // A positive gradient type puts a shader on backgroundPaint, which then paints the fill
		   // instead of its plain colour. Type 0 or below clears the shader.
		   if (m_node.m_iGradientType > 0) {
			   LinearGradient Gradientcolor=generateGradient(m_node.m_iGradientType);
			   backgroundPaint.setShader(Gradientcolor);
		   }else{
			   backgroundPaint.setShader(null);
		   }
		   rect = rectfBounds();
	}
	/**
	 * Returns the wider of the start-date line (or the duration line, see below) and the resource
	 * line, both at the 10-unit info size. It adds 5 when textAlign is 3.
	 */
	public int calculateWidthWithTaskInfo(){
		 int startDataeWidth=0,resourceWidth=0,finalWid=0;
		 Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		 paint.setTextSize(AppDict.getPixels(2, 10));
		 Rect bounds = new Rect();
		 Rect bounds1 = new Rect();
		 textPaint.getTextBounds(m_node.m_strNode_text, 0, m_node.m_strNode_text.length(),bounds1);
		 String text = "Start date:"+m_node.m_start_date;
			 // When there is no start date, a duration type is set and the duration is not 0, the
			 // duration line is measured instead.
			 if(m_node.m_start_date.equals("")  && !"".equals(m_node.m_duration_type)){
				 if(m_node.m_duration !=0){
				 text = "Duration:"+m_node.m_duration+" "+m_node.m_duration_type;
				 }
			}
			 taskInfoPaint.getTextBounds(text, 0, text.length(),bounds);
			 startDataeWidth = bounds.width();
				 String savedResource = "Resourses:"+m_node.m_resource;
				 paint.getTextBounds(savedResource, 0, savedResource.length(),bounds);
				 resourceWidth =bounds.width();
			 finalWid = startDataeWidth>resourceWidth?startDataeWidth:resourceWidth;
			 if(m_node.textAlign==3)
				 finalWid = finalWid+5;
			 
			 return finalWid;
	}
	/**
	 * Stores the colour on this view and recurses depth-first into every child node's view. Each
	 * child's m_shape must already be set.
	 */
	public void setShapeBackgroundColor(int color) {
		backgroundColor = color;
		if(m_node.m_arrChildren!=null){
		for(MPNode childNode : m_node.m_arrChildren){
			childNode.m_shape.setShapeBackgroundColor(color);
		}
		}
	}
	/**
	 * Always starts at (0,0), so shape paths and images line up with the view's own coordinates.
	 */
	public RectF rectfBounds() {
		return new RectF(0, 0, m_node.getM_fWidth(), m_node.getM_fHeight());
	}
	/**
	 * Returns the single-line text baseline y. Without an image it is centerY plus half the text
	 * size, for example a height of 100 and size 30 give 50 + 15 = 65. With an embedded image the
	 * image height is also counted: pentagons use image height plus 0.57 of image width plus text
	 * size, and other shapes use centerY plus half the image height plus half the text size.
	 */
	public int calculateTextCenter(){
		int textWidht = AppDict.getPixels(2, m_node.getM_iNode_TextSize());
		int textH = 0;
		if (m_node.embededImage != null) {
			if (m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_PENTAGON) {
				textH = (int) (imageAttachementBitmap.getHeight()  + (imageAttachementBitmap.getWidth() *0.57f )+ textWidht);
			} else {
				textH = (int) ((int) (rect.centerY()+ (imageAttachementBitmap.getHeight()/2))+ textWidht / 2f);
			}
		} else {
			textH = (int) (rect.centerY()+textWidht/2);
		}
		return textH;
	 }
	/**
	 * Returns the first text baseline y. With an embedded image, each shape group uses the same y
	 * as the image's placement in onDraw, adds the image height and then 40 px. With only a
	 * background image, the text block is centred with +10. Multi-line text without an image is
	 * centred for pentagons and otherwise uses height minus text height, for example 98 - 48 = 50.
	 * Single lines use calculateTextCenter.
	 */
	public int calculateMultiLineTextCenter(){
		int textH = 0;
		if (m_node.embededImage != null) {
			if (m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_FREEFORM ||
					m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_OCTAGON ) {
				textH = (int) ((float)imageAttachementBitmap.getHeight()+(( (int) (m_node.m_fHeight*0.1))+20))+40;
			}else if (m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_PENTAGON ||
							m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_RHOMBUS ) {
							textH = (int) ((float)imageAttachementBitmap.getHeight()+(float)((imageAttachementBitmap.getWidth()/2)*1.15))+40;
			}else if (m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_COMMENT ||
					m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_OVAL||
					m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_INVERSE_TRIANGLE) {
				textH = (int) (((float)imageAttachementBitmap.getHeight()+((m_node.m_fHeight-imageAttachementBitmap.getHeight())/2))
						-((AppDict.getPixels(2, m_node.getM_iNode_TextSize()))/ 1.5f))+40;
			}else {
				textH = imageAttachementBitmap.getHeight() + 70-20;
			}
		} else if(m_node.m_background_image!=null) {
			textH = (m_node.m_fHeight-textSize)/2+10;
		}else {
			String[] lines = m_node.m_strNode_text.split("\\r?\\n");
			if(lines.length>1){
				if (m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_PENTAGON) {
					textH = (m_node.m_fHeight - textSize)/2+10;
				}
				else{
					textH = m_node.m_fHeight-textSize;
				}
			}else{
			textH = calculateTextCenter();
			}
		}
		return textH;
	}
	/**
	 * Updates an existing RectF in place instead of replacing it, so anything already holding that
	 * rectangle sees the new position.
	 */
	public void inserpos(String id,RectF val){
		if(!(m_node.propertiesPositions.containsKey(id)))
			m_node.propertiesPositions.put(id,val);
		else
			m_node.propertiesPositions.get(id).set(val);
	}
	/**
	 * Starting x for alignment when the node is at least contentlength wide: textAlign 1 gives
	 * half the spare width + 5, 2 gives the spare width, 0 gives 10, anything else 15. A narrower
	 * node uses 15. Each icon present before the requested slot adds 45. For example, textAlign 0
	 * with dCharacter and smile present gives checkSmile(1) = 10 + 45 + 45 = 100.
	 */
	public int checkSmile(int count){
		   
		    int position=0;
		    if(m_node.m_fWidth>=contentlength){
			if(m_node.textAlign==1){
				position = (m_node.m_fWidth-contentlength)/2;
				position = position+5;
			}else if(m_node.textAlign==2){
				position = (m_node.m_fWidth-contentlength);
			}else if(m_node.textAlign==0){
				position = 10;
			}else{
				position = 15;
			}}else{
				position = 15;
			}
		    // Slot -1 is the dCharacter icon, which always sits at the base position.
		    if(count==-1){
		    	return position;
		    }
			if(m_node.dCharacter !=null){
				position = position+45;
			if(count==0){
			return position;
				}
		    }
		    // For slot 0 the smile icon adds nothing, so the smile sits directly after dCharacter
		    // or at the base.
		    if(m_node.m_smile_image!=null){
		    		if(count==0){
		    			
		    		}else{
		    			position = position+45;
				    	if(count==1)
					    		return position;
					    	
		    		}
			    	
		    }
		     if(m_node.genCharacter!=null){
		    	 if(count>1){
		    		 position = position+45;
			    	 if(count==2)
			    		return position;
		    	 }
		    }
		     if(m_node.priorityCharacter!=null){
		    	 if(count>2){
		    		 position = position+45;
			    	 if(count==3)
			    		return position;
		    	 }
		    }
		     if(m_node.completionCharacter!=null){
		    	 if(count>3){
		    		 position = position+45;
			    	 if(count==4)
			    		return position; 
		    	 }
		    }
		     if(m_node.m_strHyperlinkUrl!=null && m_node.m_strHyperlinkUrl.length()>0){
		    	 if(count>4){
		    		 position = position+45;
			    	 if(count==5)
			    		return position;
		    	 }
		     
		    }
		     if(m_node.m_strNode_Notes.length()>0 && !m_node.m_strNode_Notes.equals("(null)")){
		    	 if(count>5){
		    		 position = position+45;
			    	 if(count==6)
			    		return position;
		    	 }
		     
		    }
			    if(m_node.m_attachement_image !=null || m_node.multimediaurl.length()>0){
			    	 if(count>6){
			    		 position = position+45;
				    	 if(count==7)
				    		return position;
			    	 }
			    }
		    
		return position;
	 }
	/**
	 * Width of the icon row: 20 plus 45 for each icon present, tested with the same conditions as
	 * checkSmile. For example, three icons give 155.
	 */
	public int checkGen(){
		   
	    int position=20;
	
		if(m_node.dCharacter !=null){
			position = position+45;
	    }
	    if(m_node.m_smile_image!=null){
		    		position = position+45;  	
	    }
	     if(m_node.genCharacter!=null){
	    		 position = position+45;
		}
	     if(m_node.priorityCharacter!=null){
	    		 position = position+45;
		  }
	     if(m_node.completionCharacter!=null){
	    		 position = position+45;
		 }
	     if(m_node.m_strHyperlinkUrl!=null && m_node.m_strHyperlinkUrl.length()>0){
	    		 position = position+45;
	     }
	     if(m_node.m_strNode_Notes.length()>0 && !m_node.m_strNode_Notes.equals("(null)")){
	    		 position = position+45;    
	     }
		    if(m_node.m_attachement_image !=null || m_node.multimediaurl.length()>0){
	    		 position = position+45;
		    }
	    
	return position;
 }
	
	/**
	 * Types 1 to 8 blend from white to the node's background colour, and 9 to 16 reuse the same
	 * eight directions starting from black. For example, type 10 becomes type 2 with black. Any
	 * other value matches no case and returns null, and setShader(null) then leaves a plain colour
	 * fill.
	 */
	public LinearGradient generateGradient(int gradientType){
		 int color=0xFFFFFFFF; 
		 // types above 8 repeat the same directions starting from black
		 if (gradientType > 8) {
			 gradientType = gradientType - 8;
			 color=0xFF000000; 
		 }
		 LinearGradient Gradientcolor = null;
		    switch(gradientType){       
		    case 1:
		        // The blend runs from the bottom-centre, in the start colour, up to mid-height, in
		        // the background colour. CLAMP extends the end colours beyond those two points, so
		        // the top half is solid background colour.
		        Gradientcolor=new LinearGradient(m_node.m_fWidth/2,m_node.m_fHeight ,m_node.m_fWidth/2, m_node.m_fHeight/2, color,m_node.getBackgroundColor(), Shader.TileMode.CLAMP); 
		        break;
		    case 2:
		    	 Gradientcolor=new LinearGradient(m_node.m_fWidth/2,m_node.m_fHeight/2 ,m_node.m_fWidth/2, m_node.m_fHeight, color,m_node.getBackgroundColor(), Shader.TileMode.CLAMP); 
		        break;
		    case 3:
		    	 Gradientcolor=new LinearGradient(0,m_node.m_fHeight/2,m_node.m_fWidth ,m_node.m_fHeight , color,m_node.getBackgroundColor(), Shader.TileMode.CLAMP); 
		        break;
		    case 4:
		    	 Gradientcolor=new LinearGradient(m_node.m_fWidth,m_node.m_fHeight/2 ,m_node.m_fWidth/2, m_node.m_fHeight/2, color,m_node.getBackgroundColor(), Shader.TileMode.CLAMP); 
		        break;  
		     case 5:
		    	 Gradientcolor=new LinearGradient(m_node.m_fWidth,m_node.m_fHeight,m_node.m_fWidth/2 ,0, color,m_node.getBackgroundColor(), Shader.TileMode.CLAMP); 
		        break;
		     case 6:
		    	 Gradientcolor=new LinearGradient(m_node.m_fWidth,m_node.m_fHeight,0 ,m_node.m_fHeight/2, color,m_node.getBackgroundColor(), Shader.TileMode.CLAMP); 
		        break;
		     case 7:
		    	 Gradientcolor=new LinearGradient(0 ,m_node.m_fHeight,m_node.m_fWidth/2 ,0, color,m_node.getBackgroundColor(), Shader.TileMode.CLAMP); 
		        break;
		     case 8:
		    	 Gradientcolor=new LinearGradient(0,0,m_node.m_fWidth/2 ,m_node.m_fHeight, color,m_node.getBackgroundColor(), Shader.TileMode.CLAMP); 
		        break;
		    }
		    return Gradientcolor;
	}

}
