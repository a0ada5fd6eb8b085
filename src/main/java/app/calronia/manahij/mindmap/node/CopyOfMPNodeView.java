/*
 * Draws one mind-map node as an Android view: a rounded rectangle, rectangle, freeform, rhombus,
 * inverse triangle, comment bubble, oval, pentagon or octagon, filled with the node colour, a
 * gradient or a background image, then an embedded image, the title, up to four task-info lines
 * and a row of icons. Every onDraw first calls calculateTextWidth, which reads styling from the
 * MPNode, writes a new width and height back into it and rebuilds rect, so everything drawn
 * afterwards uses the fresh size. checkGen reserves width for the icons and checkSmile places
 * them; both test the same icons in the same order. Hit areas for the notes, hyperlink and
 * attachment icons go into the node's propertiesPositions map, and the view finally lays itself
 * out at the node's position.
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
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import app.calronia.manahij.R;
import app.calronia.manahij.mindmap.enums.MapLayoutShapeType;
import app.calronia.manahij.mindmap.line.Line;
import app.calronia.manahij.mindmap.widget.AppDict;

/**
 * Only the (Context, AttributeSet) and (Context, MPNode) constructors store the context and call
 * init(); the other two create no paints and no icon bitmaps.
 */
public class  CopyOfMPNodeView extends View{

    /**
     * Used by init to decode the icon drawables from resources.
     */
    private Context context;
    /**
     * The model being drawn; calculateTextWidth overwrites its m_fWidth and m_fHeight on every
     * draw.
     */
    public MPNode m_node;
    /**
     * Drawing bounds anchored at the origin with the node's width and height; rebuilt at the end
     * of calculateTextWidth, so every shape and centre computation in onDraw reads the size from
     * that call.
     */
    public RectF rect;
    /**
     * Node bounds grown by 10 px on each side, built only in init and only when a node is present.
     */
    RectF selectedRect;

    /**
     * Corner radius for the rounded-rectangle fill and outline, also passed as the mask radius for
     * a background image.
     */
    private static final int CORNER_RADIUS = 20;
    protected Paint backgroundPaint;
    protected Paint borderPaint;
    protected Paint collapsePaint;
    /**
     * Set in init to the same object as backgroundPaint, so any change to one shows in the other.
     */
    protected Paint hilightPaint;
    protected static final int borderSize = 5;
    public Paint textPaint;
    public Paint taskInfoPaint;
    private final int PADDING_RIGHT = 20;
    public int backgroundColor;
    /**
     * Static, so all node views share it, but onDraw writes it from calculateTextCenter before
     * reading it.
     */
    private static int LINE1_VERT_OFFSET = 45; // PositionY for text
    /**
     * Also static; onDraw sets it to the title baseline minus the text size in pixels.
     */
    private static int PIC_VERTICAL_MARGIN = 10;
    /**
     * Side length in pixels of every icon bitmap; checkSmile and checkGen advance PIC_SIZE + 5 =
     * 45 px per icon.
     */
    private  int PIC_SIZE = 40;
    private int info_posY = 20; // Text positionY for start date, end date, resources
    public Line lineView;
    public ViewGroup delegate;
    /**
     * Node width before the 200 px minimum is applied; checkSmile uses the difference from the
     * final width to centre the content.
     */
    int contentlength = 0;


    public boolean hilightHit = false;
    public boolean hidden = false;
    public Bitmap smileImg;
    public Bitmap notesImg;
    public Bitmap hyperLink;
    public Bitmap imageLinkImg;
    public Bitmap audioHyperLink;
    public Bitmap videoHyperLink;
    /**
     * Chosen in calculateTextWidth: the embedded image if there is one, else the background image,
     * else null.
     */
    public Bitmap imageAttachementBitmap=null;

    public CopyOfMPNodeView(Context context) {
        super(context);
        setFocusable(true);
    }

    public CopyOfMPNodeView(Context context,AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public CopyOfMPNodeView(Context context,AttributeSet attrs){
        super(context, attrs);

        this.context=context;
        init();

    }

    /**
     * m_node and context must be set before init(), which loads resources and reads the node size
     * when there is a node.
     */
    public CopyOfMPNodeView(Context context, MPNode m_node) {
        super(context);
        this.context = context;
        this.m_node = m_node;
        init();

    }
    public Line getLineView() {
        return lineView;
    }

    public void setLineView(Line lineView) {
        this.lineView = lineView;
    }

    public MPNode getm_mpNode() {
        return m_node;
    }

    public void setm_mpNode(MPNode m_node) {
        this.m_node = m_node;
    }

    public RectF getRect() {
        return rect;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    /**
     * Needs context to be non-null, because the icon bitmaps are decoded from its resources.
     */
    public void init() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        collapsePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        taskInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Task-info text is always 10 sp, converted to pixels once here.
        taskInfoPaint.setTextSize(AppDict.getPixels(TypedValue.COMPLEX_UNIT_SP,10));
        if (m_node != null) { // a view inflated from a layout gets its node later
            rect = new RectF(0, 0, m_node.getM_fWidth(), m_node.getM_fHeight());
            selectedRect = new RectF(-10, -10, m_node.getM_fWidth()+10, m_node.getM_fHeight()+10);
        }
        hidden = false;
        // The title and task-info paints use STROKE style, so glyphs are drawn as outlines.
        textPaint.setStyle(Paint.Style.STROKE);
        taskInfoPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStyle(Paint.Style.STROKE);
        collapsePaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLUE);
        borderPaint.setStrokeWidth(4);
        collapsePaint.setColor(Color.BLUE);
        collapsePaint.setStrokeWidth(4);
        // Dash of 10 px on, 20 px off: the outline style for collapsed nodes.
        collapsePaint.setPathEffect(new DashPathEffect(new float[] {10, 20}, 0));

        // Each icon is decoded and then replaced by a PIC_SIZE square copy (40 x 40 px).
        notesImg = BitmapFactory.decodeResource(context.getResources(),R.drawable.notes);
        notesImg = scaleAttchament(notesImg);
        imageLinkImg = BitmapFactory.decodeResource(context.getResources(),R.drawable.imagelink);
        imageLinkImg = scaleAttchament(imageLinkImg);
        hyperLink = BitmapFactory.decodeResource(context.getResources(),R.drawable.mi_hyperlink);
        hyperLink = scaleAttchament(hyperLink);
        audioHyperLink = BitmapFactory.decodeResource(context.getResources(),R.drawable.mi_audio_hyperlink);
        audioHyperLink = scaleAttchament(audioHyperLink);
        videoHyperLink = BitmapFactory.decodeResource(context.getResources(),R.drawable.mi_video_hyperlink);
        videoHyperLink = scaleAttchament(videoHyperLink);

        // hilightPaint shares the same Paint object, with the colour and shader calculateTextWidth
        // sets.
        hilightPaint = backgroundPaint;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Must run first: it sets the node size, paint colours, gradient, imageAttachementBitmap
        // and rect, which every later step reads.
        calculateTextWidth();
        Path path = new Path();
        int width = m_node.m_fWidth;
        int height = m_node.m_fHeight;
        RectF tmpRect;
        // The save lets the image-backed shapes clipPath freely; the matching restore follows the
        // switch.
        int saveCount = canvas.save();
        switch (m_node.m_iMapLayoutShape) {
            case MPLAYOUT_SHAPE_ROUNDEDRECTANGLE:
                if(m_node.m_background_image ==null)
                    canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, backgroundPaint);
                else
                {
                    // src covers the whole image; drawBitmap stretches the masked copy into rect.
                    Rect src = new Rect(0, 0, m_node.m_background_image.getWidth(), m_node.m_background_image.getHeight());
                    Bitmap bitmap;
                    // The radius applies in image pixels before stretching, so the visible corner
                    // radius differs from CORNER_RADIUS when the image size differs from rect.
                    bitmap = getRoundedCornerBitmap(m_node.m_background_image, CORNER_RADIUS);
                    canvas.drawBitmap(bitmap, src, rect, backgroundPaint);
                }


                // The collapsed outline takes precedence: a collapsed node that is also selected
                // shows only the dashed outline.
                if (m_node.isM_isCollapsed()) {
                    canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, collapsePaint);
                } else if (m_node.selected) {
                    canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, borderPaint);
                }
                break;
            case MPLAYOUT_SHAPE_RECTANGLE:

                if(m_node.m_background_image !=null)
                    rect=rectfBounds();
                if(m_node.m_background_image ==null)
                    canvas.drawRect(rect, backgroundPaint);
                else
                {
                    Rect src = new Rect(0, 0, m_node.m_background_image.getWidth(), m_node.m_background_image.getHeight());
                    Bitmap bitmap;
                    // A radius of 0 gives a plain rectangular mask, so the copy keeps every pixel
                    // of the image.
                    bitmap = getRoundedCornerBitmap(m_node.m_background_image, 0);
                    canvas.drawBitmap(bitmap, src, rect, backgroundPaint);
                }

                if (m_node.isM_isCollapsed()) {
                    canvas.drawRect(rect, collapsePaint);
                } else if (m_node.selected) {
                    canvas.drawRect(rect, borderPaint);
                }break;
            // rect starts at the origin, so from is the width and to the height. For 200 x 100:
            // endx 100, enx about 55.2, endy 50, eny about 27.6, sx 100, sy 50. Each corner of the
            // rect is joined to the next by a cubic whose second control point lies toward the
            // centre, e.g. the top edge goes (0,0) to (200,0) through control (100, 22.4), so all
            // four sides curve inward.
            case MPLAYOUT_SHAPE_FREEFORM:
                path.reset();
                float startX = rect.left;
                float startY = rect.top;
                float from = rect.right;
                float to = rect.bottom;
                //to calculate end points
                float endx=from/2;
                float enx=(float) (endx*0.5522848);
                float frx=from+startX;
                float endy=to/2;
                float eny=(float) (endy*0.5522848);
                float fry=to+startY;
                float sx=startX+endx;
                float sy=startY+endy;

                path.moveTo (startX, startY);
                path.cubicTo(startX, startY,sx,sy-eny, frx, startY);
                path.cubicTo(frx, startY,(sx+enx), sy, frx, fry);
                path.cubicTo(frx, fry,sx, (sy+eny), startX, fry);

                path.cubicTo(startX, fry,(sx-enx), sy, startX, startY);

                if(m_node.m_background_image ==null)
                    canvas.drawPath(path, backgroundPaint);
                else
                {
                    // The clip is restored after the shape is drawn, so the embedded image, text
                    // and icons drawn later are not clipped to this shape.
                    canvas.clipPath(path);
                    // The image is stretched to the full node size and shows only inside the
                    // clipped path.
                    canvas.drawBitmap(m_node.m_background_image,new Rect(0, 0, m_node.m_background_image.getWidth(), m_node.m_background_image.getHeight()),new Rect(0, 0, m_node.m_fWidth, m_node.m_fHeight), null);
                }

                if (m_node.isM_isCollapsed()) {
                    canvas.drawPath(path, collapsePaint);
                } else if (m_node.selected) {
                    canvas.drawPath(path, borderPaint);
                }

                break;

            case MPLAYOUT_SHAPE_RHOMBUS:

                // The vertices sit at the midpoints of the sides: for 200 x 100 they are (100,0),
                // (0,50), (100,100), (200,50).
                tmpRect = new RectF(0,0, rect.width(), rect.height());

                path.reset();
                path.moveTo(tmpRect.width() /2 ,0);
                path.lineTo(0,tmpRect.height()/2);
                path.lineTo(tmpRect.width() /2,tmpRect.height());
                path.lineTo(tmpRect.width(),tmpRect.height()/2);
                path.lineTo(tmpRect.width() /2,0);


                if(m_node.m_background_image ==null)
                    canvas.drawPath(path, backgroundPaint);
                else
                {
                    canvas.clipPath(path);
                    canvas.drawBitmap(m_node.m_background_image,new Rect(0, 0, m_node.m_background_image.getWidth(), m_node.m_background_image.getHeight()),new Rect(0, 0, m_node.m_fWidth, m_node.m_fHeight), null);
                }


                if (m_node.isM_isCollapsed()) {
                    canvas.drawPath(path, collapsePaint);
                } else if (m_node.selected) {
                    canvas.drawPath(path, borderPaint);
                }
                break;

            case MPLAYOUT_SHAPE_INVERSE_TRIANGLE:
                path.reset();
                path.moveTo(rect.left,rect.top);
                path.lineTo(rect.right,rect.top );
                // With rect at the origin, rect.right/2 is the horizontal centre, so the apex
                // points down at the middle of the bottom edge.
                path.lineTo(rect.right/2,rect.bottom);
                path.lineTo(rect.left,rect.top);
                if(m_node.m_background_image ==null)
                    canvas.drawPath(path, backgroundPaint);
                else
                {
                    canvas.clipPath(path);
                    canvas.drawBitmap(m_node.m_background_image,new Rect(0, 0, m_node.m_background_image.getWidth(), m_node.m_background_image.getHeight()),new Rect(0, 0, m_node.m_fWidth, m_node.m_fHeight), null);
                }
                if (m_node.isM_isCollapsed()) {
                    canvas.drawPath(path, collapsePaint);
                } else if (m_node.selected) {
                    canvas.drawPath(path, borderPaint);
                }
                break;

            // The bubble body takes the top 1/1.2 of the height and a tail fills the rest. For
            // rect 240 x 120: bottom 100, radiusX 120, pointX about 78.3, pointY about 32.6,
            // pointY1 about 16.7, centre (120, 60). The path goes from (0,60) over the top to
            // (240,60), curves down to (136.7,100), out to the tail tip (111.7,116.7), back to
            // (120,100), and curves home to (0,60).
            case MPLAYOUT_SHAPE_COMMENT:
                path.reset();
                float left = rect.left ,top =  rect.top;
                float right = rect.right - rect.left , bottom =  (float) ((rect.bottom- rect.top)/1.2);
                float radiusX = right / 2.0f;
                //to calculate end points
          		float pointX=  radiusX * (0.6522848f);
          		float pointY = bottom / 2.0f * (0.6522848f);
          		float rights= rect.right;
          		float bottoms = (float) (rect.bottom/1.2);
          		float centerX = rect.centerX(),centerY = rect.centerY();
                float pointY1= bottom/6.0f;
          		
                path.moveTo(left, centerY);// First Point
                path.cubicTo(left, (centerY-pointY),(centerX-pointX), top,centerX,top);
                path.cubicTo((centerX+pointX), top,rights, (centerY-pointY), rights, centerY);
                path.cubicTo(rights, (centerY+pointY),(centerX+pointX), bottoms, centerX+pointY1, bottoms);
                path.lineTo( left+radiusX+pointY1, top+bottom);
                path.lineTo( left+radiusX-(pointY1/2), top+bottom+pointY1);
                path.lineTo( left+radiusX,top+bottom);
                path.cubicTo((centerX-pointX),bottoms,left,  (centerY+pointY), left, centerY);

                if(m_node.m_background_image ==null)
                    canvas.drawPath(path, backgroundPaint);
                else
                {
                    canvas.clipPath(path);
                    canvas.drawBitmap(m_node.m_background_image,new Rect(0, 0, m_node.m_background_image.getWidth(), m_node.m_background_image.getHeight()),new Rect(0, 0, m_node.m_fWidth, m_node.m_fHeight), null);
                }

                if (m_node.isM_isCollapsed()) {
                    canvas.drawPath(path, collapsePaint);
                } else if (m_node.selected) {
                    canvas.drawPath(path, borderPaint);
                }

                break;
            case MPLAYOUT_SHAPE_OVAL:
                path.reset();
                if(m_node.m_background_image ==null)
                    canvas.drawOval(rect,backgroundPaint);
                else
                {
                    Rect src = new Rect(0, 0, m_node.m_background_image.getWidth(), m_node.m_background_image.getHeight());
                    Bitmap bitmap;
                    // Height and width are passed in the order the method's (bH, bW) parameters
                    // expect; the crop keeps the image's own size, and drawBitmap then stretches
                    // it into rect.
                    bitmap = getOvalCroppedBitmap(m_node.m_background_image, m_node.m_background_image.getHeight(), m_node.m_background_image.getWidth());
                    canvas.drawBitmap(bitmap, src, rect, backgroundPaint);
                }
                if (m_node.isM_isCollapsed()) {
                    canvas.drawOval(rect, collapsePaint);
                } else if (m_node.selected) {
                    canvas.drawOval(rect,borderPaint);
                }
                break;

            // Vertices: top centre, right middle, two bottom points a quarter width in from each
            // side, left middle. For 200 x 200: (100,0), (200,100), (150,200), (50,200), (0,100).
            // Both branches build the same path; the image branch then clips to it.
            case MPLAYOUT_SHAPE_PENTAGON:
                path.reset();

                if(m_node.m_background_image ==null)
                {
                    path.moveTo((rect.centerX()) , rect.top);
                    path.lineTo(rect.right , rect.centerY());
                    path.lineTo(rect.right -rect.right/4, rect.bottom);
                    path.lineTo(rect.left + rect.right/4, rect.bottom);
                    path.lineTo(rect.left, rect.centerY());
                    path.lineTo((rect.centerX()) , rect.top);

                    canvas.drawPath(path, backgroundPaint);
                }
                else
                {
                    Bitmap m_image = m_node.m_background_image;

                    float left_p = rect.left,top_p =  rect.top;
                    float right_p = rect.right , bottom_p =  rect.bottom;
                    float pointX_p= right_p/4.0f;
                    float centerX_p = rect.centerX(),centerY_p = rect.centerY();

                    path.moveTo(centerX_p, top_p);
                    path.lineTo(right_p , centerY_p);
                    path.lineTo(right_p -pointX_p, bottom_p);
                    path.lineTo(left_p + pointX_p, bottom_p);
                    path.lineTo(left_p, centerY_p);
                    path.lineTo(centerX_p, top_p);

                    canvas.clipPath(path);
                    canvas.drawBitmap(m_image,new Rect(0, 0, m_image.getWidth(), m_image.getHeight()),new Rect(0, 0, m_node.m_fWidth, m_node.m_fHeight), null);
                }

                if (m_node.isM_isCollapsed()) {
                    canvas.drawPath(path, collapsePaint);
                } else if (m_node.selected) {
                    canvas.drawPath(path, borderPaint);
                }
                break;
            case MPLAYOUT_SHAPE_OCTAGON:

                // The corners are cut by 0.2 x height along both axes, giving 45-degree chamfers;
                // for 200 x 100 the cut is 20 px, e.g. (0,20) to (20,0).
                float w = rect.width();
                float h = rect.height();
                float x = rect.left;
                float y = rect.top;
                path.reset();
                path.moveTo((rect.left) , (float) (rect.top+rect.height()*0.2));
                path.lineTo((rect.left), (float) (rect.top+rect.height()*0.2));
                path.lineTo((rect.left), (float) (rect.top+rect.height()*0.8));
                path.lineTo((float) (rect.left+rect.height()*0.2), (rect.top+rect.height()));
                path.lineTo((float) (rect.left+rect.width()-rect.height()*0.2), (rect.top+rect.height()));
                path.lineTo((rect.left+rect.width()), (float) (rect.top+rect.height()*0.8));
                path.lineTo((rect.left+rect.width()), (float) (rect.top+rect.height()*0.2));
                path.lineTo((float) (rect.left+rect.width()-rect.height()*0.2), (rect.top));
                path.lineTo((float) (rect.left+rect.height()*0.2), (rect.top));
                path.close(); // draw top line last



                if(m_node.m_background_image ==null)
                    canvas.drawPath(path, backgroundPaint);

                else
                {
                    canvas.clipPath(path);
                    canvas.drawBitmap(m_node.m_background_image,new Rect(0, 0, m_node.m_background_image.getWidth(), m_node.m_background_image.getHeight()),new Rect(0, 0, m_node.m_fWidth, m_node.m_fHeight), null);
                }

                if (m_node.isM_isCollapsed()) {
                    canvas.drawPath(path, collapsePaint);
                } else if (m_node.selected) {
                    canvas.drawPath(path, borderPaint);
                }
                break;
        }
        canvas.restoreToCount(saveCount);


        // The embedded image is always centred horizontally at (m_fWidth - image width) / 2; only
        // its top offset depends on the shape. When it is set, imageAttachementBitmap is the same
        // bitmap.
        if (m_node.embededImage != null) {
            //For All Shapes Image Position is Different
            if (m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_FREEFORM || m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_OCTAGON) {
                // For example, a node 300 px high puts the image top at 30 + 20 = 50.
                canvas.drawBitmap(this.imageAttachementBitmap, (m_node.m_fWidth - (this.imageAttachementBitmap.getWidth())) / 2, (int) (m_node.m_fHeight * 0.10) + 20,  backgroundPaint);
            } else if (m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_PENTAGON || m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_RHOMBUS) {
                // The division is in ints: an image 101 px wide gives 50 x 1.15 = 57.5.
                canvas.drawBitmap(this.imageAttachementBitmap, (m_node.m_fWidth - (this.imageAttachementBitmap.getWidth())) / 2, (float) ((this.imageAttachementBitmap.getWidth() / 2) * 1.15),  backgroundPaint);
            } else if(m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_COMMENT|| m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_OVAL || m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_INVERSE_TRIANGLE){
                // The image is centred vertically and then raised by the text size / 1.5 to leave
                // room for the title below.
                canvas.drawBitmap(this.imageAttachementBitmap, (m_node.m_fWidth - (this.imageAttachementBitmap.getWidth())) / 2, ((m_node.m_fHeight - (this.imageAttachementBitmap.getHeight()))/2)-(AppDict.getPixels(TypedValue.COMPLEX_UNIT_SP,m_node.getM_iNode_TextSize())/1.5f),  backgroundPaint);
            } else {
                canvas.drawBitmap(this.imageAttachementBitmap, (m_node.m_fWidth - (this.imageAttachementBitmap.getWidth())) / 2, 20,  backgroundPaint);
            }
        }
        // Both y and the static offset receive the title baseline.
        int y = LINE1_VERT_OFFSET = calculateTextCenter();
        PIC_VERTICAL_MARGIN = LINE1_VERT_OFFSET-AppDict.getPixels(TypedValue.COMPLEX_UNIT_SP, m_node.getM_iNode_TextSize());
        if(m_node.embededImage != null)
        {
         // With an embedded image, icons and task info start above the baseline by textPx / 1.8;
         // e.g. baseline 150 and 36 px text give 150 - 20 = 130. Without one they start 30 px
         // above the baseline.
         info_posY = (int) (LINE1_VERT_OFFSET-(AppDict.getPixels(TypedValue.COMPLEX_UNIT_SP,m_node.getM_iNode_TextSize())/1.8f));
        }else
        {
        info_posY = y-30;
        }
        Rect bounds = new Rect();

        // bounds.width() places the task-info column just right of the title.
        textPaint.getTextBounds(m_node.m_strNode_text, 0, m_node.m_strNode_text.length(), bounds);
        // checkSmile(8) passes every icon guard, so the title starts after all present icons.
        // textAlign 1 and 2 shift it 10 px left or right; other values draw no title here.
        if (m_node.textAlign == 0)
            canvas.drawText(m_node.getM_strNode_text(), checkSmile(8), LINE1_VERT_OFFSET, textPaint );
        else if (m_node.textAlign == 1)
            canvas.drawText(m_node.getM_strNode_text(), checkSmile(8) - 10, LINE1_VERT_OFFSET, textPaint);
        else if (m_node.textAlign == 2)
            canvas.drawText(m_node.getM_strNode_text(), checkSmile(8) + 10, LINE1_VERT_OFFSET, textPaint);

        Rect a = new Rect();
        // line height of the task information text
        String str= "Start date:10/15/2015";
        // Only the first character is measured; its height sets the spacing of the info lines.
        taskInfoPaint.getTextBounds(str, 0, 1, a);
        // The four lines stack at info_posY + k x (glyph height + 5); with height 20 and info_posY
        // 100 they sit at 100, 125, 150 and 175.
        if (!(m_node.getM_start_date().equals("")))
            canvas.drawText("Start date: "+m_node.getM_start_date(), checkSmile(8) + bounds.width() + 10, info_posY, taskInfoPaint);

        if (!(m_node.getM_end_date().equals("")))
            canvas.drawText("End date:"+m_node.getM_end_date(), checkSmile(8) + bounds.width() + 10, a.height() + info_posY + 5, taskInfoPaint);

        if (!(m_node.getM_resource().equals("")))
            canvas.drawText("Resourses:"+m_node.getM_resource(), checkSmile(8) + bounds.width() + 10, a.height()*2 + info_posY + 10, taskInfoPaint);

        // getDurationType also sets the node's duration type to "Minute(s)" when it is empty, so
        // drawing can change the node.
        if (!(getDurationType().equals("")))
            canvas.drawText("Duration:"+getDurationType(), checkSmile(8) + bounds.width() + 10, a.height()*3 + info_posY + 15, taskInfoPaint);


        // Draw the row of node icons
        if (m_node.dCharacter != null ) {
            // Icon slots in order: dCharacter, smile, gen, priority, completion, hyperlink, notes,
            // attachment. checkSmile(k) returns the left edge after the icons present in earlier
            // slots; e.g. with only dCharacter and notes present and no centring shift, dCharacter
            // sits at 15, notes at 60 and the title at 105.
            canvas.drawBitmap(m_node.dCharacter, checkSmile(-1), info_posY, null);
        }
        if (m_node.m_smile_image != null) {
            canvas.drawBitmap(m_node.m_smile_image, checkSmile(0) , info_posY, null);
        }
        if (m_node.genCharacter != null) {
            canvas.drawBitmap(m_node.genCharacter, checkSmile(1), info_posY, null);
        }
        if (m_node.priorityCharacter != null) {
            canvas.drawBitmap(m_node.priorityCharacter, checkSmile(2), info_posY, null);
        }
        if (m_node.completionCharacter != null) {
            canvas.drawBitmap(m_node.completionCharacter, checkSmile(3), info_posY, null);
        }

        // The image-link and video icons share one slot, so when both apply the video icon is
        // drawn on top; one hit area under "2" covers the slot.
        if (m_node.m_attachement_image != null || m_node.multimediaurl.length() > 0) {
            if (m_node.m_attachement_image != null)
                canvas.drawBitmap(imageLinkImg, checkSmile(6), info_posY, null);
            if (m_node.multimediaurl.length() > 0)
                canvas.drawBitmap(videoHyperLink, checkSmile(6), info_posY, null);
            inserpos("2", new RectF(checkSmile(6), info_posY, checkSmile(6) + PIC_SIZE, info_posY + PIC_SIZE));

        } else
            m_node.propertiesPositions.remove("2");

        if (m_node.m_strHyperlinkUrl != null && m_node.m_strHyperlinkUrl.length() > 0) {
            canvas.drawBitmap(hyperLink, checkSmile(4), info_posY, null);
            inserpos("3", new RectF(checkSmile(4), info_posY, checkSmile(4) + PIC_SIZE, info_posY + PIC_SIZE));
        } else
            m_node.propertiesPositions.remove("3");

        // The literal "(null)" counts as having no notes, the same test checkGen and checkSmile
        // use.
        if (m_node.m_strNode_Notes.length() > 0 && !m_node.m_strNode_Notes.equals("(null)")) {
            canvas.drawBitmap(notesImg, checkSmile(5), info_posY, null);
            inserpos("1", new RectF(checkSmile(5), info_posY, checkSmile(5) + PIC_SIZE, info_posY + PIC_SIZE));
        } else
            m_node.propertiesPositions.remove("1");

        // Lays the view out at the node's position using the size just computed, so size changes
        // from this draw take effect.
        layout((int) m_node.m_fX, (int) m_node.m_fY, (int) m_node.m_fX
                + m_node.getM_fWidth(), (int) m_node.m_fY + m_node.getM_fHeight());

    }

    /**
     * The w and h passed in are ignored; the view is laid out again from the node's position and
     * stored size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Code to change the node size dynamically
        layout((int) m_node.m_fX, (int) m_node.m_fY, (int) m_node.m_fX + m_node.getM_fWidth(),(int)m_node.m_fY + m_node.getM_fHeight()); // node size and position change
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * Scales to a fixed square with filtering; the aspect ratio is not kept.
     */
    public Bitmap scaleAttchament(Bitmap tmpBitmap) {
        return Bitmap.createScaledBitmap(tmpBitmap, PIC_SIZE, PIC_SIZE, true);
    }

    public int getTextWidth(String str, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(str, 0, str.length(), bounds);
        // Add the left bounds to the width. This moves the bounds to the right or
        // left, according to the left bounds. For example if the left bound was
        // -3 and the width 50, the left bound would move the bounds to the right by
        // 3 and the right bound would increase by 3, and we end up with a width of
        // 53. Conversly, if the left bound was +3 the bounds would move left and
        // right by 3, giving us a width of 47.
        return bounds.left + bounds.width();
    }

    /**
     * Paints an opaque rounded rectangle on a transparent ARGB canvas as a mask, then draws the
     * image with SRC_IN so only pixels inside the mask remain. The mask colour matters only
     * through its full alpha. The output has the input's size.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int roundPixelSize) {
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        Bitmap output;
        output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        canvas.drawRoundRect(rectF, roundPixelSize, roundPixelSize, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Scales the image to bW x bH without filtering, draws an oval filling those bounds as a mask,
     * then keeps the image only inside it through SRC_IN.
     */
    public static Bitmap getOvalCroppedBitmap(Bitmap bitmap,int bH,int bW)
    {

        Bitmap boundingImage = Bitmap.createScaledBitmap(bitmap, bW, bH, false);

        Bitmap croppedBitmap = Bitmap.createBitmap(boundingImage.getWidth(),boundingImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(croppedBitmap);

        final Rect rect = new Rect(0, 0, boundingImage.getWidth(),boundingImage.getHeight());

        final Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        RectF circle = new RectF(0,0, bW, bH);
        canvas.drawOval(circle,paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(boundingImage, rect, circle, paint);

        return croppedBitmap;
    }

    /**
     * Returns "" unless duration is positive; duration 3 with type "Hour(s)" gives "3 Hour(s)". An
     * empty type is replaced on the node before the check.
     */
    public String getDurationType(){
        String temp = m_node.getM_duration_type();
        String ret = "";
        if("".equals(temp))
        {
            m_node.setM_duration_type("Minute(s)");
        }
        if (m_node.m_duration > 0 )
            ret = m_node.m_duration + " " + m_node.m_duration_type;
        return ret;
    }

    /**
     * Restyles the paints from the node and recomputes the node size in order: text plus icons,
     * task info, minimum width, image, shape adjustments, embedded-image growth, ellipse padding,
     * then gradient and rect, which both need the final size.
     */
    public void calculateTextWidth() {

        backgroundPaint.setColor(this.m_node.getBackgroundColor());
        textPaint.setTextSize(AppDict.getPixels(TypedValue.COMPLEX_UNIT_SP, this.m_node.getM_iNode_TextSize()));
        textPaint.setTypeface(this.m_node.getM_str_Typeface());
        textPaint.setColor(Color.parseColor(this.m_node.getTextColor()));

        // Italic and bold each replace the typeface with a DEFAULT-based one, so the node's own
        // typeface is lost, and bold wins when both flags are "1".
        if (this.m_node.m_iIsItalic.equalsIgnoreCase("1"))
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));

        if (this.m_node.m_iIsBold.equalsIgnoreCase("1"))
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        textPaint.setUnderlineText(this.m_node.m_iIsUnderline.equalsIgnoreCase("1"));


        // Bounded node width height by string-length
        this.m_node.m_fWidth = (int) (this.checkGen() + textPaint.measureText(this.m_node.getM_strNode_text()));
        int textHeight = 0;
        // An empty title still reserves 16 px of height.
        if (this.m_node.getM_strNode_text().length()>0)
            textHeight = AppDict.getPixels(TypedValue.COMPLEX_UNIT_SP, this.m_node.getM_iNode_TextSize());
        else
            textHeight = 16;


        // For example, 36 px text gives a height of 106.
        this.m_node.m_fHeight = textHeight + 70;
        int taskinfoHeight = 0;
        // Task info counts as present when start date, end date or resource is non-empty, or when
        // a positive duration has a type.
        if (!(m_node.m_start_date.equals("")) || !(m_node.m_end_date.equals("")) || !(m_node.m_resource.equals("")) || (m_node.m_duration >0 && !"".equals(m_node.m_duration_type))) {  // Task information attach
            this.m_node.m_fWidth += calculateWidthWithTaskInfo();  // Task information attach
            // Room for four 10 sp lines plus 25 px; the node grows only if this exceeds the
            // current height.
            taskinfoHeight = AppDict.getPixels(TypedValue.COMPLEX_UNIT_SP,10)*4+25;
            if(taskinfoHeight > this.m_node.m_fHeight)
                this.m_node.m_fHeight = taskinfoHeight;
        }

        // Widths over 200 get 20 px more before contentlength is taken. A 150 px content width
        // becomes 200, and checkSmile then shifts the content right by (200 - 150) / 2 = 25 px;
        // 250 becomes 270 with no shift.
        if(this.m_node.m_fWidth>200)
            this.m_node.m_fWidth+=20;
        contentlength = this.m_node.m_fWidth;
        // ensure a minimum width for a node
        if (this.m_node.m_fWidth < 200)
            this.m_node.m_fWidth = 200;
// image attachement
        if (this.m_node.embededImage != null)
            this.imageAttachementBitmap = this.m_node.embededImage;
        else if (this.m_node.m_background_image != null)
            this.imageAttachementBitmap = this.m_node.m_background_image;
        else
            this.imageAttachementBitmap = null;

        // The node widens to the image width + 40 if needed. Height is the text height, raised to
        // at least taskinfoHeight - 20, plus the image height plus 40.
        if (imageAttachementBitmap != null) {

            if (this.m_node.m_fWidth <= imageAttachementBitmap.getWidth())
                this.m_node.m_fWidth = imageAttachementBitmap.getWidth() + 40;
            textHeight = textHeight < taskinfoHeight-20 ? taskinfoHeight-20 : textHeight;
            this.m_node.m_fHeight = textHeight + 20 + imageAttachementBitmap.getHeight() + 20;
        }
// do shape based building
        if (this.m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_PENTAGON)
            if (this.m_node.m_fHeight > this.m_node.m_fWidth)
                this.m_node.m_fWidth = this.m_node.m_fHeight;
            else
                this.m_node.m_fHeight = this.m_node.m_fWidth;

        if (this.m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_FREEFORM)
            this.m_node.m_fWidth +=40;
// Recalculate extra for images, depending on Map layout image
        if (this.m_node.embededImage != null) {
            if (this.m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_FREEFORM || this.m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_OCTAGON ||this.m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_INVERSE_TRIANGLE) {
                this.m_node.m_fHeight += (int) (this.m_node.m_fHeight * 0.25);
                this.m_node.m_fWidth += (int) (this.m_node.m_fWidth * 0.25);
            } else if (this.m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_PENTAGON) {
                this.m_node.m_fWidth = (int) (this.m_node.m_fHeight + this.m_node.m_fWidth * 0.45);
                this.m_node.m_fHeight = (int) (this.m_node.m_fHeight + this.m_node.m_fWidth * 0.45);
            } else if (this.m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_RHOMBUS) {
                this.m_node.m_fWidth = (int) (this.m_node.m_fHeight + this.m_node.m_fWidth * 0.6);
                this.m_node.m_fHeight = (int) (this.m_node.m_fHeight + this.m_node.m_fWidth * 0.6);
            } else if (this.m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_COMMENT) {
                this.m_node.m_fWidth = (int) (this.m_node.m_fHeight + this.m_node.m_fWidth * 0.45);
                this.m_node.m_fHeight = (int) (this.m_node.m_fHeight + this.m_node.m_fWidth * 0.45);
            }
        }
//ellipse
        if (this.m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_OVAL || this.m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_COMMENT) {
            if (this.m_node.embededImage != null) {
                // Here imageAttachementBitmap is the embedded image. A wide image sets the width
                // to 0.73 x (width + height) and adds image height / 1.7 to the height; a tall or
                // square one does the reverse.
                if(imageAttachementBitmap.getWidth()>imageAttachementBitmap.getHeight())
                {
                    this.m_node.m_fWidth = (int) ((this.m_node.m_fWidth + this.m_node.m_fHeight) * 0.73);
                    this.m_node.m_fHeight += (int) (imageAttachementBitmap.getHeight() / 1.7f);
                }
                else
                {
                    this.m_node.m_fHeight = (int) ((this.m_node.m_fWidth + this.m_node.m_fHeight) * 0.73);
                    this.m_node.m_fWidth += (int) (imageAttachementBitmap.getWidth() / 1.7f);
                }
            } else {
                this.m_node.m_fWidth += 50;
                this.m_node.m_fHeight += 30;
            }
        }

        // The gradient needs the final size, so it is built after all resizing.
        if (this.m_node.m_iGradientType > 0)
            backgroundPaint.setShader(generateGradient(this.m_node.m_iGradientType));
        else
            backgroundPaint.setShader(null);
// recompute the drawing bounds from the new node size
        this.rect = rectfBounds();
    }

    /**
     * Returns the wider of two 10 sp lines: the first info line (start date, or duration when no
     * start date is set) and the resource line. For example, a 120 px start line and a 90 px
     * resource line give 120. Alignment 3 adds 5 px.
     */
    public int calculateWidthWithTaskInfo(){
        int ret = 0;
        Paint textPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint1.setTextSize(AppDict.getPixels(TypedValue.COMPLEX_UNIT_SP,10));
        Rect bounds1 = new Rect();
        Rect bounds2 = new Rect();
        textPaint.getTextBounds(m_node.m_strNode_text,0,m_node.m_strNode_text.length(),bounds2);

            String str = "Start date:" + m_node.m_start_date;
        if(m_node.m_start_date.equals("") && !"".equals(m_node.m_duration_type)  && m_node.m_duration != 0)
        {
            str = "Duration:" + m_node.m_duration+" "+m_node.m_duration_type;
        }
            taskInfoPaint.getTextBounds(str, 0, str.length(), bounds1);
            ret = bounds1.width();
            String str3 = "Resourses:" + m_node.m_resource;
            textPaint1.getTextBounds(str3, 0, str3.length(), bounds1);
            int resWidth = bounds1.width();
            if (ret > resWidth)
                ret = ret;
            else
                ret = resWidth;

        if(this.m_node.textAlign == 3)
            ret += 5;

        return ret;
    }

    /**
     * Stores the colour and recurses through every descendant via each child's m_shape, so
     * recursion depth equals the subtree depth. onDraw fills from the node's getBackgroundColor,
     * not from this field.
     */
    public void setShapeBackgroundColor(int color) {
        backgroundColor = color;
        // Color all node sub-branches being applied with the same style as re-styled node
        if (m_node.m_arrChildren != null) {
            for (final MPNode child : m_node.m_arrChildren) {
                child.m_shape.setShapeBackgroundColor(color);
            }
        }
    }

    /**
     * Always anchored at (0,0), matching the view's own coordinate space after layout.
     */
    public RectF rectfBounds() {
        RectF node_box = new RectF(0.0f, 0.0f, (float)m_node.getM_fWidth(), (float)m_node.getM_fHeight());
        return node_box;
    }

    /**
     * Must follow calculateTextWidth, which sets rect and imageAttachementBitmap. Without an
     * embedded image: centre + textPx / 2 (integer division). With one: a 300 px-high node, 100 px
     * image and 30 px text give 150 + 50 + 15 = 215. A pentagon with a 100 x 100 image and 30 px
     * text gives 100 + 57 + 30 = 187.
     */
    public int calculateTextCenter(){
        int textPix = AppDict.getPixels(TypedValue.COMPLEX_UNIT_SP, m_node.getM_iNode_TextSize());
        int textCenter = 0;
        if ( this.m_node.embededImage != null){
            if (m_node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_PENTAGON)
                textCenter =  (int)(imageAttachementBitmap.getHeight()+(imageAttachementBitmap.getWidth()*0.57f) + textPix);
            else
                textCenter = (int)((int)(rect.centerY()+(imageAttachementBitmap.getHeight()/2)) + (textPix / 2.0f));// Calculate y center of Image height
        }
        else
            textCenter = (int)(rect.centerY()+textPix/2);
        return textCenter;
    }

    /**
     * An existing entry is updated in place, so any holder of that RectF sees the new area.
     */
    public void inserpos(String key , RectF val){
        if(!m_node.propertiesPositions.containsKey(key))
            m_node.propertiesPositions.put(key, val);
        else
            m_node.propertiesPositions.get(key).set(val);
    }

    /**
     * Starts at 15 px, plus half the width added by the 200 px minimum. Each present icon before
     * the requested slot adds 45 px. Slot -1 returns the start, and 8 goes past every slot. A
     * missing icon skips its guard, so the next present icon takes its place.
     */
    public int checkSmile(int select){
        int i;
        i=15;
        if (m_node.m_fWidth>=contentlength) //reset content width
            i+=(m_node.m_fWidth-contentlength)/2;
        if(select==-1)
            return i;
        if (m_node.dCharacter != null){
            i+=PIC_SIZE+5;
            if(select==0)
                return i;
        }

        if (m_node.m_smile_image != null && select!=0)     {
            i+=PIC_SIZE+5;
            if(select==1)
                return i;
        }

        if (m_node.genCharacter != null && select>1)    {
            i+=PIC_SIZE+5;
            if(select==2)
                return i;
        }

        if (m_node.priorityCharacter != null && select>2)   {
            i+=PIC_SIZE+5;
            if(select==3)
                return i;
        }

        if (m_node.completionCharacter != null  && select>3) {
            i+=PIC_SIZE+5;
            if(select==4)
                return i;
        }


        if(m_node.m_strHyperlinkUrl != null && m_node.m_strHyperlinkUrl.length() > 0  && select>4) {
            i+=PIC_SIZE+5;
            if(select==5)
                return i;
        }

        if(m_node.m_strNode_Notes.length() > 0 && !m_node.m_strNode_Notes.equals("(null)") && select>5) {
            i+=PIC_SIZE+5;
            if(select==6)
                return i;
        }

        if((m_node.m_attachement_image != null || m_node.multimediaurl.length() > 0)  && select>6) {
            i+=PIC_SIZE+5;
        }

        return i;
    }

    /**
     * 20 px plus 45 px for each present icon, tested with the same conditions as checkSmile; all
     * eight present give 380.
     */
    public int checkGen() {
        int width = 20;
        if (m_node.dCharacter != null) width+=PIC_SIZE+5;

        if (m_node.m_smile_image != null)     width+=PIC_SIZE+5;

        if (m_node.genCharacter != null)    width+=PIC_SIZE+5;

        if (m_node.priorityCharacter != null)   width+=PIC_SIZE+5;

        if (m_node.completionCharacter != null) width+=PIC_SIZE+5;

        if(m_node.m_strHyperlinkUrl != null && m_node.m_strHyperlinkUrl.length() > 0  ) width+=PIC_SIZE+5;

        if(m_node.m_strNode_Notes.length() > 0 && !m_node.m_strNode_Notes.equals("(null)")) width+=PIC_SIZE+5;

        if(m_node.m_attachement_image != null || m_node.multimediaurl.length() > 0  ) width+=PIC_SIZE+5;

        return width;
    }

    /**
     * Types 1 to 8 blend from white to the node colour and 9 to 16 from black, mapped back by
     * subtracting 8; any type that maps to no case returns null, which leaves a plain fill. Type
     * 10, for example, runs black from the vertical centre to node colour at the bottom edge.
     * CLAMP holds the end colours beyond the two points.
     */
    public LinearGradient generateGradient(int type){
        int c=Color.WHITE;
        if(type>8)
            c= Color.BLACK;
        LinearGradient linearGradient = null;
        switch(type > 8?type-8:type){

            case 1:
                // Starts at the bottom edge and reaches the node colour at mid-height; the top
                // half is solid.
                linearGradient = new LinearGradient(m_node.m_fWidth/2, m_node.m_fHeight,  m_node.m_fWidth/2, m_node.m_fHeight/2,
                        c, m_node.getBackgroundColor(),
                        Shader.TileMode.CLAMP);
                break;
            case 2:
                linearGradient = new LinearGradient(m_node.m_fWidth/2, m_node.m_fHeight/2, m_node.m_fWidth/2, m_node.m_fHeight,
                        c, m_node.getBackgroundColor(),
                        Shader.TileMode.CLAMP);
                break;
            case 3:
                linearGradient = new LinearGradient(0, m_node.m_fHeight/2, m_node.m_fWidth, m_node.m_fHeight,
                        c, m_node.getBackgroundColor(),
                        Shader.TileMode.CLAMP);
                break;
            case 4:
                linearGradient = new LinearGradient(m_node.m_fWidth, m_node.m_fHeight/2, m_node.m_fWidth/2, m_node.m_fHeight/2,
                        c, m_node.getBackgroundColor(),
                        Shader.TileMode.CLAMP);
                break;
            case 5:
                linearGradient = new LinearGradient(m_node.m_fWidth, m_node.m_fHeight, m_node.m_fWidth/2, 0,
                        c, m_node.getBackgroundColor(),
                        Shader.TileMode.CLAMP);
                break;
            case 6:
                linearGradient = new LinearGradient(m_node.m_fWidth, m_node.m_fHeight, 0, m_node.m_fHeight/2,
                        c, m_node.getBackgroundColor(),
                        Shader.TileMode.CLAMP);
                break;
            case 7:
                linearGradient = new LinearGradient(0, m_node.m_fHeight, m_node.m_fWidth/2, 0,
                        c, m_node.getBackgroundColor(),
                        Shader.TileMode.CLAMP);
                break;
            case 8:
                linearGradient = new LinearGradient(0, 0, m_node.m_fWidth/2, m_node.m_fHeight,
                        c, m_node.getBackgroundColor(),
                        Shader.TileMode.CLAMP);
                break;
        }
        return linearGradient;
    }

}
