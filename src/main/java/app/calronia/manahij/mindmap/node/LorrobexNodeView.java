/*
 * Draws one mind-map node for an NPage: a rounded box, the page title, colored count badges and
 * 30-pixel icons, and resizes the underlying MPNode to fit them on every draw. onDraw first calls
 * calculateTextWidth, which sets the node's width, height and rect, then places each badge or icon
 * at an x offset taken from the chained check methods. Touches pass through
 * MyGestureListener.onTouch into a GestureDetector for taps and a MoveGestureDetector for drags,
 * sharing selection and drag state with MPLayout (cMpNode, cLorrobexNodeView) and the stage's
 * MPEbag. A finished drag rebuilds the page order or the page tree from the bag's four quadrant
 * lists.
 */
package app.calronia.manahij.mindmap.node;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.MindmapActionsListener;
import app.calronia.manahij.mindmap.enums.MapLayoutType;
import app.calronia.manahij.mindmap.enums.MapState;
import app.calronia.manahij.mindmap.gestures.MoveGestureDetector;
import app.calronia.manahij.mindmap.layouts.MPEbag;
import app.calronia.manahij.mindmap.layouts.MPLayout;
import app.calronia.manahij.mindmap.views.TwoDScrollView;
import app.calronia.manahij.mindmap.widget.AppDict;
import app.calronia.manahij.store.utils.UserFunctions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import page.BookDataModel;
import page.CreationsType;
import page.NPage;
import page.ShelfTypes;

public class LorrobexNodeView extends MPNodeView {

	/**
	 * Used as both the x and y radius of every rounded rectangle drawn here, in pixels.
	 */
	public static final int CORNER_RADIUS = 10;
	protected static final int borderSize = 5;

	boolean doubleTap;
	public boolean enableTouch;
	/**
	 * Each image bitmap is decoded in init and rescaled to 30x30 by scaleAttchament;
	 * getEnrichmentType picks one of them by page type, and onDraw draws the bookmark, drawing and
	 * link icons directly.
	 */
	public Bitmap imageBookMark = null;

	public Bitmap imageDrawing = null;
	public Bitmap imageInternet = null;

	public Bitmap imageQrCode = null;
	public Bitmap imageBlank = null;
	public Bitmap imageDuplicateAsPage = null;

	public Bitmap imageDuplicateAsImage = null;
	public Bitmap imagePage = null;

	public Bitmap imageCal = null;
	public Bitmap imageTemplate = null;
	public Bitmap imageMindmap = null;
	public Bitmap imageYoutube = null;
	public Bitmap imageMaps = null;
	public Bitmap imageDocs = null;
	public Bitmap imageSheet = null;
	public Bitmap imagePresenation = null;
	public Bitmap imageOcr = null;
	public Bitmap imageTranslate = null;
	public Bitmap imagelink = null;


	/**
	 * Decoded and scaled like the image bitmaps; of these, checkGen reads eIcon, and because init
	 * sets it, checkGen reserves 45 extra pixels of width.
	 */
	public Bitmap eNotes = null;
	public Bitmap eEnrichment = null;


	public Bitmap eBookMark = null;

	public Bitmap eDrawing = null;

	public Bitmap eIcon = null;

	/**
	 * enrichmentBackground gets a new fill color before each badge is drawn, so badge colors come
	 * from the drawIcon argument rather than from this field's earlier state.
	 */
	Paint enrichmentBackground;
	Paint enrichmentEnable;
	/**
	 * enrichmentTextPaint is shared by drawIcon and drawText; each of them sets its own size and
	 * color first, because the other leaves different values behind.
	 */
	Paint enrichmentEnableText;
	Paint enrichmentTextPaint;
	public Paint taskInfoPaint;
	public Paint textPaint;

	/**
	 * Refreshed from enrichmentPage at the start of each draw.
	 */
	String title = "";
	/**
	 * Copied from the node in the four-argument constructor. onDraw and the check methods read
	 * this field, while calculateTextWidth reads m_node.enrichmentPage, so setEnrichmentPage alone
	 * changes what is drawn but not how the node is sized.
	 */
	public NPage enrichmentPage;


	private LorrobexApplication lorrobexApplication;
	public MyGestureListener myGestureListener;
	/**
	 * Taken by casting the constructor's context, so that context must implement
	 * MindmapActionsListener or the constructor throws ClassCastException.
	 */
	MindmapActionsListener mindmapActionsListener;

	/**
	 * Set only by the two- and four-argument constructors, which are the ones that call init; init
	 * and the dialogs built later need it.
	 */
	private Context context;
    private MoveGestureDetector mMoveDetector;
    /**
     * Touch position in map coordinates: raw screen coordinates divided by
     * TwoDScrollView.scaleFactor, updated on every single-pointer event in onTouch.
     */
    int X = 0;
    int Y = 0;
    /**
     * Offset between the touch point and the node origin, taken on ACTION_DOWN. onMove places the
     * node at X - _xDelta, so the grabbed point stays under the finger: a node at x 100 touched at
     * 130 gives a delta of 30, and a finger at 180 then puts the node at 150.
     */
    int _xDelta = 0;
    int _yDelta = 0;

    public MPLayout mpLayout;

    /**
     * Set when onMove sees any nonzero focus delta; onMoveEnd rearranges pages or tabs only when
     * it is true.
     */
    boolean isMoved;
	/**
	 * Raw screen coordinates at the start and end of a move gesture; their difference is compared
	 * against the 30-pixel tap threshold in onMoveEnd.
	 */
	int recButtonFirstX;
	int recButtonLastX;
	int recButtonFirstY;
	int recButtonLastY;
	private long startClickTime;



    public NPage getEnrichmentPage() {
		return enrichmentPage;
	}

	public void setEnrichmentPage(NPage enrichmentPage) {
		this.enrichmentPage = enrichmentPage;
	}

	/**
	 * Only makes the view focusable; it stores no context and does not run init, so paints,
	 * bitmaps, rect and the touch listener stay unset.
	 */
	public LorrobexNodeView(Context context) {
		super(context);
        setFocusable(true);
	}

	/**
	 * Layout-inflation constructor: init runs while m_node is still null, so rect and selectedRect
	 * are left unset until a node is supplied.
	 */
	public LorrobexNodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}


	/**
	 * Calls only the superclass constructor; context is not stored and init is not run.
	 */
	public LorrobexNodeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	

	/**
	 * Links view and node in both directions (m_node.m_shape points back here) and copies the
	 * node's page before init, because init reads context and m_node to build the paints and the
	 * first rect.
	 */
	public LorrobexNodeView(Context context, MPNode node, MPLayout mpLayout,boolean enableTouch) {
		super(context);
		this.context = context;
		this.m_node = node;
		this.enableTouch = enableTouch;
		this.mindmapActionsListener = (MindmapActionsListener) context;
		m_node.m_shape = this;
		this.enrichmentPage = node.enrichmentPage;
		this.mpLayout = mpLayout;
		init();
	}

	/**
	 * rect is in the view's own coordinates with its origin at 0,0, and calculateTextWidth
	 * replaces it with a new object on each draw.
	 */
	@Override
	public RectF getRect() {
		return rect;
	}


	@Override
	public void setRect(RectF rect) {
		this.rect = rect;
	}




	/**
	 * Requires context to be set first; it reads the application object and resources through it.
	 */
	@Override
	public void init() {
		// Kept so that onDraw can pass the application's popup list to
		// UserFunctions.getPopUpDetails.
		lorrobexApplication = (LorrobexApplication) context.getApplicationContext();
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		collapsePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		  
		taskInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        
		enrichmentTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		enrichmentTextPaint.setTextSize(AppDict.getPixels(2, 10));
		enrichmentTextPaint.setColor(Color.WHITE);
		enrichmentBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
		enrichmentEnable = new Paint(Paint.ANTI_ALIAS_FLAG);
        enrichmentEnableText = new Paint(Paint.ANTI_ALIAS_FLAG);
      
        // Every icon is decoded at its resource size and then scaled to 30x30, so the 45-pixel
        // step used by the check methods leaves a 15-pixel gap between neighbouring icons.
        imageDrawing = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.drawing);
		imageDrawing = scaleAttchament(imageDrawing);
        imageQrCode = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.qr_code_page);
		imageQrCode = scaleAttchament(imageQrCode);

		imageBookMark = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.book_mark);
		imageBookMark = scaleAttchament(imageBookMark);
		imageBlank = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.m_blank_page);
		imageBlank = scaleAttchament(imageBlank);
		imageDuplicateAsPage = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.m_duplicate_as_page);
		imageDuplicateAsPage = scaleAttchament(imageDuplicateAsPage);
		imageInternet = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.m_internet_search);
		imageInternet = scaleAttchament(imageInternet);
		imageDuplicateAsImage = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.m_duplicate_as_image);
		imageDuplicateAsImage = scaleAttchament(imageDuplicateAsImage);
		imagePage = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.m_page_from_book);
		imagePage = scaleAttchament(imagePage);
		imageTemplate = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.m_template);
		imageTemplate = scaleAttchament(imageTemplate);
		imageMindmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.m_mindmap);
		imageMindmap = scaleAttchament(imageMindmap);
		imageYoutube = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.m_youtube);
		imageYoutube = scaleAttchament(imageYoutube);
		imageCal = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.m_google_calendar);
		imageCal = scaleAttchament(imageCal);
		imageMaps = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.m_google_maps);
		imageMaps = scaleAttchament(imageMaps);
		imageDocs = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.m_google_docs);
		imageDocs = scaleAttchament(imageDocs);
		imageSheet = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.m_spread_sheet);
		imageSheet = scaleAttchament(imageSheet);
		imagePresenation = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.m_presentation);
		imagePresenation = scaleAttchament(imagePresenation);
		
		imageOcr = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.m_ocr_page);
		imageOcr = scaleAttchament(imageOcr);

		imageTranslate = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.m_translate);
		imageTranslate = scaleAttchament(imageTranslate);

		imagelink = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.mindmaplink);
		imagelink = scaleAttchament(imagelink);

        taskInfoPaint.setTextSize(AppDict.getPixels(2, 10));
        
		if (m_node != null) { // a view inflated from a layout gets its node later
			rect = new RectF(0, 0, m_node.getM_fWidth(), m_node.getM_fHeight());
			// The selection rectangle reaches 10 pixels past the node on every side: a 180x60 node
			// gives -10,-10 to 190,70.
			selectedRect = new RectF(-10, -10, m_node.getM_fWidth() + 10, m_node.getM_fHeight() + 10);
		}
		hidden = false;
		textPaint.setStyle(Paint.Style.STROKE);
		taskInfoPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStyle(Paint.Style.STROKE);
		collapsePaint.setStyle(Paint.Style.STROKE);
		
		borderPaint.setColor(Color.BLUE);
		borderPaint.setStrokeWidth(4);
		collapsePaint.setColor(Color.BLUE);
		collapsePaint.setStrokeWidth(4);
		// Dashes of 10 pixels on and 20 off; onDraw uses this outline for collapsed nodes in place
		// of the solid blue selection border.
		collapsePaint.setPathEffect(new DashPathEffect(new float[] { 10, 20 },
				0));
		
		eNotes = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.notes);
		eNotes = scaleAttchament(eNotes);

		
		eEnrichment = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.imagelink);
		eEnrichment = scaleAttchament(eEnrichment);

		
		eBookMark = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.mi_hyperlink);
		eBookMark = scaleAttchament(eBookMark);

		
		eDrawing = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.mi_audio_hyperlink);
		eDrawing = scaleAttchament(eDrawing);

		
		eIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.mi_video_hyperlink);
		eIcon = scaleAttchament(eIcon);

        // hilightPaint and backgroundPaint are the same Paint object, so the background color set
        // in calculateTextWidth also applies to any highlight drawn with it.
        hilightPaint = backgroundPaint;
		// MyGestureListener is the view's only touch listener and forwards events to both its own
		// GestureDetector and mMoveDetector.
		mMoveDetector = new MoveGestureDetector(context, new MoveListener());
		myGestureListener = new MyGestureListener(context);
		setOnTouchListener(myGestureListener);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		// Sizing runs on every draw, so m_node's width and height follow the current title and
		// icon set before anything is painted.
		calculateTextWidth();
		
            
		// Only the rounded-rectangle shape paints a box; for any other shape value the text,
		// badges and icons are still drawn, without a background.
		switch (m_node.m_iMapLayoutShape) {

		case MPLAYOUT_SHAPE_ROUNDEDRECTANGLE:
			canvas.drawRoundRect(rect, CORNER_RADIUS,
					CORNER_RADIUS, backgroundPaint);
			// Collapsed takes precedence: a node that is both collapsed and selected shows only
			// the dashed outline.
			if (m_node.isM_isCollapsed() == true) {
				canvas.drawRoundRect(rect, CORNER_RADIUS,
						CORNER_RADIUS, collapsePaint);
			} else if (m_node.selected) {
				canvas.drawRoundRect(rect, CORNER_RADIUS,
						CORNER_RADIUS, borderPaint);
			}
			break;

		default:
			break;
		}

        // The baseline is the rect's vertical center plus half the text size: a 60-pixel-high rect
        // with 20-pixel text gives 30 + 10 = 40, and info_posY is 30 pixels above that.
        LINE1_VERT_OFFSET = calculateTextCenter();
		PIC_VERTICAL_MARGIN = LINE1_VERT_OFFSET
				- AppDict.getPixels(2, m_node.getM_iNode_TextSize());
		info_posY = LINE1_VERT_OFFSET - 30;


            UserFunctions.getPopUpDetails(enrichmentPage.getType(), lorrobexApplication.getAllPopups());
            title=enrichmentPage.getTitle();

            Rect bounds = new Rect();
            textPaint.getTextBounds(title, 0, title.length(), bounds);

            // checkSmile(8) passes every stop in checkSmile, so it returns 20 plus 45 for each of
            // notes, child pages, bookmark, drawing, links and link state that is present; a typed
            // page shifts the title another 30 pixels to leave room for its type icon.
            if(getEnrichmentType(enrichmentPage)!=null){
                drawMultilineText(title, checkSmile(8)+30,calculateMultiLineTextCenter(), textPaint, canvas, AppDict.getPixels(2, m_node.getM_iNode_TextSize()));


            }else {
                drawMultilineText(title, checkSmile(8), calculateMultiLineTextCenter(), textPaint, canvas, AppDict.getPixels(2, m_node.getM_iNode_TextSize()));
            }


            Rect notesRect=new Rect();
            // Badges are drawn in a fixed order (notes yellow, child count purple, links green).
            // drawIcon centers each one on the rect's middle and does not use the info_posY
            // argument for placement.
            if(enrichmentPage.getNotes()!=null && enrichmentPage.getNotes().size()>0){
                drawIcon(canvas,checkNotes(),info_posY,"#f7c32f",""+enrichmentPage.getNotes().size());
            }
            // For a page (isPage() == 1) the count comes from getEnrichmentPages; for any other
            // entry it comes from getChildren.
            if(enrichmentPage.isPage()==1) {
                if (enrichmentPage.getEnrichmentPages() != null && enrichmentPage.getEnrichmentPages().size() > 0) {
                    drawIcon(canvas, checkEnrichments(), info_posY, "#b929c9", "" + enrichmentPage.getEnrichmentPages().size());

                }
            }else {
                if (enrichmentPage.getChildren() != null && enrichmentPage.getChildren().size() > 0) {
					drawIcon(canvas, checkEnrichments(), info_posY, "#b929c9", "" + enrichmentPage.getChildren().size());

				}
			}

            if(enrichmentPage.getLinkDataArrayList()!=null && enrichmentPage.getLinkDataArrayList().size()>0){
                drawIcon(canvas,checkLink(),info_posY,"#3ac49c",""+enrichmentPage.getLinkDataArrayList().size());

            }

			// The first linked node drawn claims cMpNode and cLorrobexNodeView when no current node
			// is set.
			if(getm_mpNode().isLink){
				if(mpLayout.cMpNode==null){
					mpLayout.cMpNode=this.getm_mpNode();
				}
				if(mpLayout.cLorrobexNodeView==null){
					mpLayout.cLorrobexNodeView=this;
				}
				// Icons are centered vertically: with a 60-pixel-high rect and a 30-pixel icon the
				// top edge is at (60 - 30) / 2 = 15.
				canvas.drawBitmap(imagelink, checkIslink(), (rect.height()-imagelink.getHeight())/2, null);

			}



			if(enrichmentPage.getBookmarks()!=null &&  enrichmentPage.getBookmarks()!=0 ){
                canvas.drawBitmap(imageBookMark, checkBookMark(), (rect.height()-imageBookMark.getHeight())/2, null);
            }

            if(enrichmentPage.getDrawing()!=null && enrichmentPage.getDrawing()!=0 ){
                    canvas.drawBitmap(imageDrawing, checkDrawing(), (rect.height()-imageDrawing.getHeight())/2, null);
            }


			// The type icon is drawn for non-page entries, and for pages only when the stage is
			// showing a page map.
			if(getEnrichmentType(enrichmentPage) != null && (enrichmentPage.isPage()!=1 || (enrichmentPage.isPage() == 1 && mpLayout.mindMapStage.isPageMap()))) {
                Bitmap typeIcon;
                typeIcon=getEnrichmentType(enrichmentPage);
				if (Utils.isTablet(getContext())) {
                    canvas.drawBitmap(getEnrichmentType(enrichmentPage), checkPageIcon(),  (rect.height()-typeIcon.getHeight())/2, null);
				} else {
                    canvas.drawBitmap(getEnrichmentType(enrichmentPage), checkPageIcon(), (rect.height() -typeIcon.getHeight())/2, null);
				}

			}




		// The view is positioned from the node's m_fX and m_fY with the size just computed, so
		// coordinate changes made in onMove show up at the next draw.
		layout((int) m_node.m_fX, (int) m_node.m_fY, (int) m_node.m_fX
				+ m_node.getM_fWidth(), (int) m_node.m_fY
				+ m_node.getM_fHeight());
		m_node.getBounds();

	}
    /**
     * Square variant of a badge: fills a PIC_SIZE square at x,y and centers the text horizontally,
     * using a width measured at size 30, with the baseline at y plus 1.5 times the text height.
     */
    public void drawIcon1(Canvas canvas,int x,int y,String color,String keyWord){
        enrichmentBackground.setColor(Color.parseColor(color));
        Rect rect=new Rect(x,y,x+PIC_SIZE,y+PIC_SIZE);
        canvas.drawRect(rect,enrichmentBackground);
        int w=calculateMultitextWidth(keyWord,30);
        int h=calculateHeightFromFontSize(keyWord, 30);
        canvas.drawText(keyWord,x+(PIC_SIZE-w)/2,(int)(y+(h*1.5)),enrichmentTextPaint);

    }

    /**
     * Draws a filled circle of radius PIC_SIZE/2 - 2 centered at x + PIC_SIZE/2 - 10 and at the
     * rect's vertical middle, then centered text whose baseline sits half its bounds height below
     * that middle so the count looks vertically centered. Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse.
     */
    public void drawIcon(Canvas canvas,int x,int y,String color,String keyWord){
        enrichmentBackground.setColor(Color.parseColor(color));
        enrichmentTextPaint.setTextSize(AppDict.getPixels(2, 10));
        enrichmentTextPaint.setColor(Color.WHITE);

        int w=calculateMultitextWidth(keyWord, AppDict.getPixels(2, 10));
        int h=calculateHeightFromFontSize(keyWord, AppDict.getPixels(2, 10));
        canvas.drawCircle(x+(PIC_SIZE/2)-10,(int)rect.height()/2,(PIC_SIZE/2)-2,enrichmentBackground);
        enrichmentTextPaint.setTextAlign(Paint.Align.CENTER);

        Rect bounds = new Rect();
        enrichmentTextPaint.getTextBounds(keyWord, 0, keyWord.length(), bounds);
        int height = bounds.height();
        height=height/2;

        canvas.drawText(keyWord,x+(PIC_SIZE/2)-10,(int)(rect.height()/2.0)+height,enrichmentTextPaint);

    }
    /**
     * Uses the selected-icon color at size 12 and starts the text a quarter of its own width to
     * the right of x; these paint settings remain on enrichmentTextPaint afterwards.
     */
    public void drawText(Canvas canvas,int x,int y,String color,String keyWord){
        enrichmentTextPaint.setColor(context.getResources().getColor(R.color.selected_icon_color));
        enrichmentTextPaint.setTextSize(AppDict.getPixels(2,12));
        int w=calculateMultitextWidth(keyWord,AppDict.getPixels(2,12));
        int h=calculateHeightFromFontSize(keyWord,AppDict.getPixels(2,20));
        canvas.drawText(keyWord, (x + (w / 4)), y, enrichmentTextPaint);

    }

    /**
     * Paints a 30-pixel purple strip down the left edge: the rounded rect rounds every corner, and
     * the plain rect from 20 to 30 squares off the right-hand ones, leaving only the left side
     * rounded; the letter E is drawn at x 10 with its baseline at two thirds of the height.
     */
    public void drawEnrichment(Canvas canvas){
        enrichmentBackground.setColor(Color.parseColor("#b929c9"));
        canvas.drawRoundRect(0,0,30,rect.height(),CORNER_RADIUS,CORNER_RADIUS, enrichmentBackground);
        enrichmentEnableText.setColor(Color.WHITE);
        enrichmentEnableText.setTextSize(AppDict.getPixels(2, 10));
        canvas.drawRect(20,0,30,rect.height(), enrichmentBackground);
        int w=calculateMultitextWidth("E", 20);
        int h=calculateHeightFromFontSize("E", 20);
        canvas.drawText("E",10,(int)(rect.height()/1.5), enrichmentEnableText);

    }

    /**
     * Splits the text on \n or \r\n and draws one line per piece. Line height is 1.2 times the
     * bounds height of the whole string at this size, and alignment is measured against the whole
     * string's width w: with w 200 and a 120-pixel line, center alignment shifts that line by 40.
     * Any textAlign other than 0, 1 or 2 draws nothing.
     */
    public void drawMultilineText(String str, int textXPos, int textYPos,
                                  Paint paint, Canvas canvas, int textSize) {

        this.textXPos = textXPos;
        this.textYPos = textYPos;
        int lineHeight=0;

        String[] lines = str.split("\\r?\\n");

        paint.setTextSize(textSize);

        for (int i = 0; i < lines.length; i++) {

            int h=calculateHeightFromFontSize(str, textSize);

        }

        lineHeight = (int) (calculateHeightFromFontSize(str, textSize) * 1.2) + 0;
        // The stored textYPos field ends up one line height above the first baseline, while
        // drawing starts at the textYPos argument itself.
        this.textYPos = textYPos - lineHeight;
        int w = calculateMultitextWidth(str, textSize);

        int y = 0;

        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];

            int lineWidth = calculateMultitextWidth(line, textSize);

            // textAlign: 1 = center, 0 = left, 2 = right
            if (m_node.textAlign == 1) {
                canvas.drawText(line, textXPos + (w - lineWidth) / 2, textYPos
                        + y, paint);
            } else if (m_node.textAlign == 0) {
                canvas.drawText(line, textXPos, textYPos + y, paint);
            } else if (m_node.textAlign == 2) {
                canvas.drawText(line, textXPos + w - lineWidth, textYPos + y,
                        paint);
            }

            y = y + lineHeight;
        }

    }


    /**
     * Measures with a new default Paint, so the typeface set on textPaint is not taken into
     * account; the height is that of the glyphs actually present (text without descenders measures
     * shorter), and an empty string gives 0.
     */
    private int calculateHeightFromFontSize(String text,int textSize) {


        Rect bounds = new Rect();
        Paint paint= new Paint();
        paint.setTextSize(textSize);
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Note: this gives you only the height of the specified text.

        int height = (int) Math.ceil(bounds.height());
        return height;

    }
    
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	

	

	
	/**
	 * Alternative sizing: the width is the title width plus half of checkGen, the height is half
	 * the text height plus AppDict.pDrawBitmapHeight, and the width is raised to at least
	 * AppDict.pDrawBitmapWidth. Unlike calculateTextWidth it also sets the text color and clears
	 * the background shader.
	 */
	public void calculateTextWidth1() {
        backgroundPaint.setColor(m_node.getBackgroundColor());

		textPaint.setTextSize(AppDict.getPixels(2,
				m_node.getM_iNode_TextSize()));;
				textPaint.setColor(Color.parseColor(m_node.getTextColor()));
		backgroundPaint.setShader(null);

        m_node.m_fWidth = calculateMultitextWidth( enrichmentPage.getTitle(), AppDict.getPixels(2, (m_node.getM_iNode_TextSize())))
                +checkGen()/2;

        if(enrichmentPage.getTitle().length()>0){
            textSize = calculateMultitextHeight( enrichmentPage.getTitle(),
                    AppDict.getPixels(2, m_node.getM_iNode_TextSize()));
        }else{
            textSize=16;
        }

		m_node.m_fHeight = textSize/2 + AppDict.pDrawBitmapHeight;

        contentlength = calculateMultitextWidth( m_node.getM_strNode_text(),AppDict.getPixels(2, (m_node.getM_iNode_TextSize())))
                + (checkGen());
        // contentlength is replaced by the node width once that width exceeds 200, but here it is
        // not fed back into the width.
        if(m_node.m_fWidth >200){
            contentlength = m_node.m_fWidth;
        }

		m_node.m_fWidth++;

		if (m_node.m_fWidth < AppDict.pDrawBitmapWidth)
			m_node.m_fWidth = AppDict.pDrawBitmapWidth;

		rect = rectfBounds();

	}


	/**
	 * Sets the node width to the title width plus checkGen's icon allowance and the height to the
	 * text height plus 40 (56 for an empty title, which counts as 16). Example: a 100-pixel title
	 * with notes gives 100 + 115 = 215, then 216 after the increment; a 50-pixel title gives 166
	 * after the increment, which is then replaced by 180.
	 */
	public void calculateTextWidth() {
        backgroundPaint.setColor(m_node.getBackgroundColor());
		textPaint.setTextSize(AppDict.getPixels(2,
                m_node.getM_iNode_TextSize()));
                m_node.m_fWidth = calculateMultitextWidth(m_node.enrichmentPage.getTitle(),
				AppDict.getPixels(2, (m_node.getM_iNode_TextSize())))
				+ checkGen();

        if(m_node.enrichmentPage.getTitle().length()>0){
        	textSize = calculateMultitextHeight(m_node.enrichmentPage.getTitle(),
        			AppDict.getPixels(2, m_node.getM_iNode_TextSize()));
        }else{
            textSize=16;
        }

		m_node.m_fHeight = textSize + 40;

		// If Task information exists, add the needed space.
		if ((m_node.m_start_date.equals("")) && (m_node.m_end_date.equals(""))
				&& (m_node.m_resource.equals(""))
				&& (m_node.m_duration <= 0 || ("".equals(m_node.m_duration_type)))) {
	        contentlength = calculateMultitextWidth( m_node.enrichmentPage.getTitle(),
                    AppDict.getPixels(2, (m_node.getM_iNode_TextSize())))
                    + (checkGen());
            // Don't increase size.
		} else {
			// With task information the width grows by calculateWidthWithTaskInfo and the height
			// is raised to at least four size-10 lines plus 25 pixels.
			m_node.m_fWidth += calculateWidthWithTaskInfo();
            contentlength = calculateMultitextWidth( m_node.enrichmentPage.getTitle(),
                    AppDict.getPixels(2, (m_node.getM_iNode_TextSize())))
                    + (checkGen()) + calculateWidthWithTaskInfo();
			int tempHeight = AppDict.getPixels(2, 10) * 4 + 25;
			if (tempHeight > m_node.m_fHeight)
				m_node.m_fHeight = tempHeight;
		}

		if (m_node.m_fWidth < contentlength)
			m_node.m_fWidth = contentlength;

		m_node.m_fWidth++;

                // Any width below 200, including 180 to 199, becomes exactly 180, while widths
                // from 200 up are kept.
                if (m_node.m_fWidth<200){
                    m_node.m_fWidth=180;}

		// Recalculate the bounds of the rectangle to resize for text

		rect = rectfBounds();

	}

	@Override
	public RectF rectfBounds() {
		
		return new RectF(0,0, m_node.getM_fWidth(), m_node.getM_fHeight());
	
	}


	/**
	 * Integer division: a text size of 21 pixels adds 10, not 10.5, to the center.
	 */
	public int calculateTextCenter() {
		int h = AppDict.getPixels(2, m_node.getM_iNode_TextSize());
        return (int) (rect.centerY() + h / 2 );
	}

	/**
	 * Multi-line text uses the same baseline as single-line text; drawMultilineText adds each
	 * further line below it.
	 */
	public int calculateMultiLineTextCenter() {
		return calculateTextCenter();
	}



	/**
	 * Records a named hit rectangle for the node; an existing entry is updated in place with set,
	 * so any holder of the old RectF sees the new bounds. logposition searches these rectangles.
	 */
	public void inserpos(String key, RectF posRect) {
		if (!m_node.propertiesPositions.containsKey(key))
			m_node.propertiesPositions.put(key, posRect);
		else
			m_node.propertiesPositions.get(key).set(posRect);
	}


              /**
               * The null checks look at this view's field while the switch reads the argument;
               * each call in this class passes the field, so the two agree. Type names are matched
               * case-sensitively, and any type not listed returns null, so no type icon and no
               * 30-pixel title shift.
               */
              public Bitmap getEnrichmentType(NPage enrichmentPage){
                  Bitmap bitmap=null;
                  if(this.enrichmentPage!=null && this.enrichmentPage.getType()!=null){
                      switch (enrichmentPage.getType()){
                          case "blankPage":
                              bitmap=imageBlank;
                              break;
                          case "duplicateAsImage":
                              bitmap=imageDuplicateAsImage;
                              break;
                          case "duplicateAsPage":
                              bitmap=imageDuplicateAsPage;
                              break;
                          case "internet":
                              bitmap=imageInternet;
                              break;
                          case "template":
                              bitmap=imageTemplate;
                              break;
                          case "mindmap":
                              bitmap=imageMindmap;
                              break;
                          case "youtube":
                              bitmap=imageYoutube;
                              break;
                          case "googleCalender":
                              bitmap=imageCal;
                              break;
                          case "googleDocs":
                              bitmap=imageDocs;
                              break;
                          case "spreadSheet":
                              bitmap=imageSheet;
                              break;
                          case "pageFromBook":
                              bitmap=imagePage;
                              break;
                          case "presentation":
                              bitmap=imagePresenation;
                              break;
                          case "googleMaps":
                              bitmap=imageMaps;
                              break;
                          case "qrcodes":
                              bitmap=imageQrCode;
                              break;
                          case "Liquid":
                              bitmap=imageBlank;
                              break;
						  case "ocr":
							  bitmap=imageOcr;
							  break;
						  case "translate":
							  bitmap=imageTranslate;

					  }
                  }
                  return bitmap;
              }

             /**
              * The notes badge sits at x 20; checkInitPosition returns its argument unchanged.
              */
             public int checkNotes(){
                     return checkInitPosition(20);

             }


    /**
     * The child-count badge moves 45 pixels right only when notes are also shown: notes plus three
     * child pages put it at 65, child pages alone leave it at 20. getNotes() must be non-null
     * here.
     */
    public int checkEnrichments(){
                     int reutrnPosition;

                     reutrnPosition=checkNotes();
                     reutrnPosition=checkInitPosition(reutrnPosition);

                 if(enrichmentPage.isPage()==1) {
                     if (enrichmentPage.getEnrichmentPages() != null && enrichmentPage.getEnrichmentPages().size() > 0 && enrichmentPage.getNotes().size() > 0) {
                         reutrnPosition += 45;
                     }
                 }else {
					 if (enrichmentPage.getChildren() != null && enrichmentPage.getChildren().size() > 0 && enrichmentPage.getNotes().size() > 0) {
						 reutrnPosition += 45;
					 }
				 }




                  return reutrnPosition;
    }

    /**
     * Each check method starts from the previous one's x and adds 45 only when its own item is
     * shown and at least one earlier item is too. Notes only plus links: the link badge lands at
     * 20 + 45 = 65.
     */
    public int checkLink(){
        int reutrnPosition;
        reutrnPosition=checkEnrichments();
        reutrnPosition=checkInitPosition(reutrnPosition);

        if(enrichmentPage.getLinkDataArrayList()!=null && enrichmentPage.getLinkDataArrayList().size()>0 &&
            (enrichmentPage.getNotes().size()>0 ||
                    (enrichmentPage.isPage()==1 && enrichmentPage.getEnrichmentPages().size()>0 ) ||
                    (enrichmentPage.isPage()==0 && enrichmentPage.getChildren().size()>0) )){
            reutrnPosition+=45;
        }


        return reutrnPosition;
    }

    /**
     * Example: notes and a bookmark with nothing else give notes at 20, child and link positions
     * unchanged at 20, and the bookmark icon at 65.
     */
    public int checkBookMark(){
                     int reutrnPosition;
                     reutrnPosition=checkLink();
        reutrnPosition=checkInitPosition(reutrnPosition);
        if((enrichmentPage.getBookmarks()!=null &&  enrichmentPage.getBookmarks()!=0  ) &&
            (enrichmentPage.getNotes().size()>0 ||
                    (enrichmentPage.isPage()==1 && enrichmentPage.getEnrichmentPages().size()>0) ||
                    (enrichmentPage.isPage()==0 && enrichmentPage.getChildren().size()>0) ||
                    (enrichmentPage.getLinkDataArrayList().size()>0 ))){
            reutrnPosition+=45;
        }
                     return reutrnPosition;

    }

    /**
     * Same rule as the other check methods, with the bookmark added to the list of earlier items
     * that push this icon right.
     */
    public int checkDrawing(){
                     int reutrnPosition;

                     reutrnPosition=checkBookMark();
        reutrnPosition=checkInitPosition(reutrnPosition);
        if( (enrichmentPage.getDrawing()!=null && enrichmentPage.getDrawing()!=0 )&&
            (enrichmentPage.getNotes().size()>0 ||
                    (enrichmentPage.isPage()==1 && enrichmentPage.getEnrichmentPages().size()>0) ||
                    (enrichmentPage.isPage()==0 && enrichmentPage.getChildren().size()>0) ||
                    (enrichmentPage.getLinkDataArrayList().size()>0 ) ||
                    (enrichmentPage.getBookmarks()!=null &&  enrichmentPage.getBookmarks()!=0  ))){
            reutrnPosition+=45;
        }
                     return reutrnPosition;

    }
/**
 * Adds 45 for the link icon when the node is in link state and any earlier item is present; unlike
 * the neighbouring methods it does not pass through checkInitPosition.
 */
public int checkIslink(){
	int reutrnPosition;

	reutrnPosition=checkDrawing();
		if(getm_mpNode().isLink  && ((enrichmentPage.getDrawing()!=null && enrichmentPage.getDrawing()!=0) ||
			enrichmentPage.getNotes().size()>0 ||
			((enrichmentPage.isPage()==1 && enrichmentPage.getEnrichmentPages().size()>0) ||
					(enrichmentPage.isPage()==0 && enrichmentPage.getChildren().size()>0)) ||
			(enrichmentPage.getLinkDataArrayList().size()>0) ||
			(enrichmentPage.getBookmarks()!=null &&  enrichmentPage.getBookmarks()!=0 ))){
			reutrnPosition+=45;
		}

	return reutrnPosition;

}
    /**
     * The type icon goes one step further right when any badge or icon is present or the position
     * is already past 20; with nothing else shown it stays at 20.
     */
    public int checkPageIcon(){

        int reutrnPosition;
        reutrnPosition = checkIslink();
        reutrnPosition= checkInitPosition(reutrnPosition);
        if(reutrnPosition>20 ||
                getm_mpNode().isLink  ||
                (enrichmentPage.getLinkDataArrayList()!=null && enrichmentPage.getLinkDataArrayList().size()>0) ||
                (enrichmentPage.getBookmarks()!=null &&  enrichmentPage.getBookmarks()!=0 ) ||
                (enrichmentPage.getDrawing()!=null && enrichmentPage.getDrawing()!=0 ) ||
                (enrichmentPage.isPage()==1 && enrichmentPage.getEnrichmentPages().size()>0 )|| (enrichmentPage.isPage()==0 && enrichmentPage.getChildren().size()>0)||
                (enrichmentPage.getNotes().size()>0) || getm_mpNode().isLink){
                reutrnPosition+=45;
        }

                 return reutrnPosition;
    }

    /**
     * Returns the x where the title begins. The argument says after which category to stop: -1
     * returns 20, 0 stops after notes, 1 after child pages, 2 after the bookmark, 3 after the
     * drawing, 4 after links; the link-state step counts only above 5. The links step has no lower
     * bound, so links add 45 even for 0 or 1 when earlier stops did not return.
     */
    public int checkSmile(int x) {

        int reutrnPosition = 20;
        if (x == -1) {
            return reutrnPosition;

    	    }
    	    if(enrichmentPage.getNotes()!=null && enrichmentPage.getNotes().size()>0){
                reutrnPosition=reutrnPosition+45;

                if (x == 0) {

                    return reutrnPosition;
                }
            }if(enrichmentPage.isPage()==1) {
                if (enrichmentPage.getEnrichmentPages() != null && x != 0 && enrichmentPage.getEnrichmentPages().size() > 0) {
                    reutrnPosition += 45;
                    if (x == 1) {
                        return reutrnPosition;
                    }
                }
            }else{
				if (enrichmentPage.getChildren() != null && x != 0 && enrichmentPage.getChildren().size() > 0) {
					reutrnPosition += 45;
					if (x == 1) {
						return reutrnPosition;
					}
				}

			}

            if(enrichmentPage.getBookmarks()!=null &&  enrichmentPage.getBookmarks()!=0 && x >1){
                reutrnPosition+=45;
                if (x == 2) {
                    return reutrnPosition;
                }
            }

            if(enrichmentPage.getDrawing()!=null && enrichmentPage.getDrawing()!=0 && x >2){
                reutrnPosition+=45;
                if (x == 3) {
                    return reutrnPosition;
                }
            }

            if(enrichmentPage.getLinkDataArrayList()!=null && enrichmentPage.getLinkDataArrayList().size()>0) {
                reutrnPosition += 45;
                if (x == 4) {
                    return reutrnPosition;
                }
        }
        if(getm_mpNode().isLink && x >5){
			reutrnPosition+=45;
		}

            return reutrnPosition;


    }

    
	/**
	 * Width reserved for icons: 25 plus 45 for each of notes, child pages or children, bookmark,
	 * drawing, a non-null eIcon, links and link state. Because init sets eIcon, a drawn node
	 * reserves at least 70.
	 */
	public int checkGen(){
                 int reutrnPosition;

                     if(enrichmentPage.getNotes()!=null&& enrichmentPage.getNotes().size()>0){
                     reutrnPosition=25+45;
            }else{
                     reutrnPosition=25;

            }

        if(enrichmentPage.isPage()==1) {
            if (enrichmentPage.getEnrichmentPages() != null && enrichmentPage.getEnrichmentPages().size() > 0) {
                reutrnPosition += 45;
            }
        }else {
			if (enrichmentPage.getChildren() != null && enrichmentPage.getChildren().size() > 0) {
				reutrnPosition += 45;
			}
		}

                 if(enrichmentPage.getBookmarks()!=null &&  enrichmentPage.getBookmarks()!=0 ){
            reutrnPosition+=45;
            }

            if(enrichmentPage.getDrawing()!=null && enrichmentPage.getDrawing()!=0 ){
            reutrnPosition+=45;
            }
            if(eIcon!=null){
            reutrnPosition+=45;
            }

            if(enrichmentPage.getLinkDataArrayList()!=null && enrichmentPage.getLinkDataArrayList().size()>0){
            reutrnPosition+=45;
            }



        if(getm_mpNode().isLink){
			reutrnPosition+=45;
		}

                     return reutrnPosition;

    }
    public int checkInitPosition(int x){
            return x;
    }

	/**
	 * Loads fonts/noorv2.ttf from the app assets on each call and passes it to setTypeface;
	 * Typeface.createFromAsset throws if the asset cannot be read.
	 */
	public  Typeface setFont(){
		Typeface face = Typeface.createFromAsset(getContext().getAssets(), "fonts/noorv2.ttf");
		this.setTypeface(face);
		return face;
	}

    /**
     * Drag handling: begin records the start point and marks a drag, move updates node
     * coordinates, and end decides between a tap and a rearrangement.
     */
    private class MoveListener extends
			MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
		public boolean onMoveBegin(MoveGestureDetector detector) {
            // mCurrEvent can be null; the coordinates from the previous gesture then stay in place
            // and onMoveEnd measures from them.
            if(detector.mCurrEvent!=null){
        	recButtonLastX = (int) detector.mCurrEvent.getRawX();
        	recButtonLastY = (int) detector.mCurrEvent.getRawY();
        	recButtonFirstX = recButtonLastX;
        	recButtonFirstY = recButtonLastY;
        	startClickTime = Calendar.getInstance().getTimeInMillis();
            }
            // Resets isMoved so only motion within this gesture counts, and puts the stage into
            // its begin-drag state, which stops ACTION_DOWN from changing the selected node.
            isMoved = false;
			MPEbag mpEbag = mpLayout.mindMapStage.getStageEbag();
			mpEbag.m_impstate = MapState.MPStateBeginDragDrop;

            return super.onMoveBegin(detector);
		}
        
        @Override
        public void onMoveEnd(MoveGestureDetector detector) {

			int dx = 0, dy = 0;
        	if(detector.mCurrEvent!=null){
        	recButtonLastX = (int) detector.mCurrEvent.getRawX();
        	recButtonLastY = (int) detector.mCurrEvent.getRawY();
        	}
        	// Displacement in raw screen pixels between the start and end of the gesture.
        	dx = recButtonLastX - recButtonFirstX;
        	dy = recButtonLastY - recButtonFirstY;
        	
			MPEbag mpEbag = mpLayout.mindMapStage.getStageEbag();

			mpEbag.m_impstate = MapState.MPStateEndDragDrop;
			mpEbag.m_currNodeBeingDragged = null;

			// Small displacement is treated as a tap, not a drag.
			if (Math.abs(dx) < 30 && Math.abs(dy) < 30) {

				mpEbag.m_impstate = MapState.MPStateEndDragDrop;
				mpEbag.m_currNodeBeingDragged = null;

				if (mpLayout.cMpNode != null) {
					if (mpLayout.cMpNode != null) {
						mpLayout.cMpNode.m_lp.isHighlight = false;
					}
					mpLayout.cMpNode.m_isCurrShapeBeingDragged = false;
				}
				mpLayout.setLayout(m_node);

				mpLayout.mindMapStage.getStageEbag().m_impstate = MapState.MPStateNormal;
			}else if(isMoved && mpLayout.mindMapStage.isEnableTouch()){
				CreationsType bokType=mpLayout.mindMapStage.bookDataModel.getBookType();
				// Each listed book type calls performActionOnBook; any other type skips it but
				// still reaches onRearrangePage.
				switch(bokType){
					case ALBUM:
						performActionOnBook();
						break;
					case LIQUID:
					case NELE:
						performActionOnBook();
						break;
					case PDF:
						performActionOnBook();
						break;
					case OELE:
						performActionOnBook();
						break;
					case EBE:
						performActionOnBook();
						break;
				}
				isMoved = false;
				// The listener is told only after the book data has been rebuilt by
				// performActionOnBook.
				mindmapActionsListener.onRearrangePage(m_node);

			}

        	// Redraws the whole map view, since moving one node changes the lines and positions of
        	// others.
        	mpLayout.getMapView(LorrobexNodeView.this).invalidate();

        	super.onMoveEnd(detector);
        }

        /**
         * Purchased books rearrange tabs only outside a page map and do nothing inside one. Other
         * categories rearrange tabs outside a page map; inside one, EBE and ALBUM books keep their
         * first and last pages fixed while the rest are reordered freely.
         */
        public void performActionOnBook(){
			if(mpLayout.mindMapStage.bookDataModel.getCategoryType()== ShelfTypes.PURCHASES) {
				if (!mpLayout.mindMapStage.isPageMap()){
					performActionOnTabs();
				}
	   		}else {
				if (mpLayout.mindMapStage.isPageMap()){
					if (mpLayout.mindMapStage.bookDataModel.getBookType()== CreationsType.EBE || mpLayout.mindMapStage.bookDataModel.getBookType()== CreationsType.ALBUM)
					{
						performActionOnEBEPages();
					}else {
						performActionOnPages();
					}
				}else {
					//Rearrange Tabs
					performActionOnTabs();
				}
			}
		}

        /**
         * Order matters: the layout first takes the new position, then the node is relaid out, and
         * only then is the book's page order rebuilt from the bag, so it follows the new on-screen
         * order.
         */
        public void performActionOnPages(){
			mpLayout.changeNodePositionOf(m_node);
			isMoved = false;
			m_node.m_isCurrShapeBeingDragged = false;
			mpLayout.setLayout(m_node);

			mpLayout.mindMapStage.getStageEbag().m_impstate = MapState.MPStateNormal;

			if (mindmapActionsListener != null && m_node != null) {
				reArrangePages(mpLayout.mindMapStage.getStageEbag(),mpLayout.mindMapStage.getBookDataModel());
			}
		}

		public void performActionOnEBEPages(){
			mpLayout.changeEbeNodeOrder(m_node);
			isMoved = false;
			m_node.m_isCurrShapeBeingDragged = false;
			mpLayout.setLayout(m_node);

			mpLayout.mindMapStage.getStageEbag().m_impstate = MapState.MPStateNormal;

			if (mindmapActionsListener != null && m_node != null) {
				reArrangeEbePages(mpLayout.mindMapStage.getStageEbag(),mpLayout.mindMapStage.getBookDataModel());
			}
		}

        /**
         * Rebuilds the NPage tree from the new layout, then reports the moved node; onMoveNode is
         * outside the null check and needs a listener.
         */
        public void performActionOnTabs(){
			mpLayout.changeNodePositionOf(m_node);
			isMoved = false;

			m_node.m_isCurrShapeBeingDragged = false;
			mpLayout.setLayout(m_node);

			mpLayout.mindMapStage.getStageEbag().m_impstate = MapState.MPStateNormal;

			if (mindmapActionsListener != null && m_node != null) {
				reArrangeTabs(mpLayout.mindMapStage.getStageEbag());
			}
			mindmapActionsListener.onMoveNode(m_node);
		}

        /**
         * Dragging is allowed only while stage touch is enabled and either the stage is not a page
         * map or the book is in the CREATIONS category.
         */
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();

			if (d.x != 0 || d.y != 0){
				isMoved = true;
			}
           if(mpLayout.mindMapStage.isEnableTouch()){
			if(!mpLayout.mindMapStage.isPageMap() || mpLayout.mindMapStage.bookDataModel.getCategoryType()==ShelfTypes.CREATIONS){


				MPEbag mpEbag = mpLayout.mindMapStage.getStageEbag();

				mpEbag.m_impstate = MapState.MPStateBeingDragging;


				RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) getLayoutParams();


				lParams.leftMargin = (X - _xDelta);

				lParams.topMargin = (Y - _yDelta);

				lParams.rightMargin = -250;

				lParams.bottomMargin = -250;


				// The root node (level 0) moves only in the free-map layout; other nodes always
				// move. New coordinates use the ACTION_DOWN offset so the grab point stays under
				// the finger.
				if (m_node.m_iLevelId != 0
                    ||  (mpLayout.mindMapStage.getStageEbag().m_iMapLayout == MapLayoutType.MPLayout_FreeMap)) {

					isMoved = true;
					m_node.m_isCurrShapeBeingDragged = true;

					m_node.m_fX = (X - _xDelta);
					m_node.m_fY = (Y - _yDelta);

					mpLayout.mindMapStage.getStageEbag().m_currNodeBeingDragged = m_node;

					// The layout is recalculated on every move event, so dependent nodes follow
					// while the drag is still in progress.
					mpLayout.setLayout(m_node);



				}

			}
            }

            
            return true;
        }
    }

    public class MyGestureListener extends
			GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

	GestureDetector gDetector;
        MPNodeView view;
        Context context;

	/**
	 * Leaves gDetector and context unset, and onTouch calls gDetector directly.
	 */
	public MyGestureListener() {
		super();

        }

	

        @Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {

		
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public void onLongPress(MotionEvent e)
		{
			super.onLongPress(e);
			
			// Root nodes (level 0) get no dialog.
			if (m_node.m_iLevelId != 0)
			{
		    	
				final Dialog dialog = new Dialog(context);
				
				dialog.setContentView(R.layout.mi_delete_dialog);
				dialog.setTitle("Confirm");
				TextView text = (TextView) dialog.findViewById(R.id.text);
				
				Button yesButton = (Button) dialog.findViewById(R.id.yes);
				Button noButton = (Button) dialog.findViewById(R.id.no);
				yesButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {

						dialog.dismiss();
                       
					}
				});

				noButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
			
		}
		
		public MyGestureListener(Context context) {
			this(context, null);
		}
		
		/**
		 * When no detector is passed in, one is created with this listener, so onLongPress and
		 * onFling come back here; the double-tap listener is installed on whichever detector is
		 * used.
		 */
		public MyGestureListener(Context context, GestureDetector gDetector) {
			super();

			if (gDetector == null)
				gDetector = new GestureDetector(context, this);

		
			
			this.context = context;
			this.gDetector = gDetector;
			
			gDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
			{
				// Runs only once GestureDetector has ruled out a double tap. The book and store
				// ids are stamped on the node before the listener sees it.
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					if(mpLayout.mindMapStage.isEnableTouch() && mindmapActionsListener!=null && m_node!=null)
					{
						if (mpLayout.mindMapStage.bookDataModel != null){
							m_node.setBookId(mpLayout.mindMapStage.bookDataModel.getBookDocId());
						}
						if (mpLayout.mindMapStage.getCurrentDocument() != null) {
							m_node.setBookStoreDetailedId(mpLayout.mindMapStage.getCurrentDocument().getStoreDetailId());
							Log.e("mnode",m_node.getBookId()+mpLayout.mindMapStage.getCurrentDocument().getStoreDetailId()+mpLayout.mindMapStage.getCurrentDocument().getBookCategory());
						}

						if (m_node.m_parentNode != null)
						mindmapActionsListener.onNodeSelected(m_node,mpLayout.mindMapStage.isLink());

						else{
						// For a root node in link mode, the selection goes to the first descendant
						// of cMpNode that has a URL; cMpNode is set on ACTION_DOWN, which precedes
						// this callback.
						if (mpLayout.mindMapStage.isLink()) {
						MPNode linkNode=	selectNextNode(mpLayout.cMpNode.getM_arrChildren());
							if (linkNode!=null){
								mindmapActionsListener.onNodeSelected(linkNode,mpLayout.mindMapStage.isLink());
							}

						}else {
							mindmapActionsListener.onNodeSelected(m_node, mpLayout.mindMapStage.isLink());
						}}

						// Popup menus open only for non-root nodes: in CREATIONS when the node has
						// a parent, or in PURCHASES and IMPORTS outside a page map.
						if (m_node.getM_iLevelId() != 0){

							if (m_node.m_parentNode != null && mpLayout.mindMapStage.bookDataModel.getCategoryType()== ShelfTypes.CREATIONS){

								mpLayout.mindMapStage.openPopUpMenuLorrobex(context,m_node);
								Log.e("onSingleTapConfirmed","onSingleTapConfirmed");
							}  else  if ((mpLayout.mindMapStage.bookDataModel.getCategoryType()== ShelfTypes.PURCHASES && !mpLayout.mindMapStage.isPageMap()) ||
									(mpLayout.mindMapStage.bookDataModel.getCategoryType()== ShelfTypes.IMPORTS && !mpLayout.mindMapStage.isPageMap())){
								mpLayout.mindMapStage.openPopUpMenuLorrobex(context,m_node);
								Log.e("onSingleTapConfirmed","onSingleTapConfirmed");
							}

						}
						Log.e("onSingleTapConfirmed","onSingleTapConfirmed333");
					}
					
					return true;
				}
				@Override
				public boolean onDoubleTap(MotionEvent e) 
				{

					// The condition reduces to: the node has a parent and either the stage is not
					// a page map, or it is a page map and the category is neither PURCHASES nor
					// IMPORTS.
					if(m_node.m_parentNode != null && ((mpLayout.mindMapStage.bookDataModel.getCategoryType()!= ShelfTypes.PURCHASES && !mpLayout.mindMapStage.isPageMap()) ||
							(mpLayout.mindMapStage.bookDataModel.getCategoryType()==ShelfTypes.PURCHASES && !mpLayout.mindMapStage.isPageMap()) ||
						mpLayout.mindMapStage.bookDataModel.getCategoryType()!= ShelfTypes.PURCHASES && mpLayout.mindMapStage.bookDataModel.getCategoryType()!= ShelfTypes.IMPORTS && mpLayout.mindMapStage.isPageMap() )){
						
					mpLayout.mindMapStage.clickedMpnodeView = LorrobexNodeView.this;
					mpLayout.mindMapStage.nodeProp = m_node;
					// Editable pages open the topic editor with their title; other pages get a
					// "Non-editable" message dialog.
					if(m_node.enrichmentPage.getIsEditable() ==1){
                        mpLayout.mindMapStage.showTopicEditText(enrichmentPage.getTitle());

					}else{
                        UserFunctions.setCustomDialog(context,"Non-editable","This page is not editable. ","Okay","no",0,null,true);

                    }

					}
					
					return false;
				}

				@Override
				public boolean onDoubleTapEvent(MotionEvent e) {

					return false;
				}
				
			});
		}

        /**
         * Returns the key of the first stored rectangle that contains the point, or an empty
         * string if none does; when rectangles overlap, the map's iteration order decides which
         * key wins.
         */
        public String logposition(Point p, MPNode node) {

			String key;

			for (Map.Entry<String, RectF> entry : node.propertiesPositions.entrySet()) {
				key = entry.getKey();
				RectF keyValue = entry.getValue();

				if (keyValue.contains(p.x, p.y)) {

					return key;
				}
			}

			return "";
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
            // Only single-pointer events are handled; events with two or more pointers do nothing
            // here but are still consumed because the method returns true.
            if(event.getPointerCount()<2){
			gDetector.onTouchEvent(event);
			if(mpLayout!=null && mpLayout.mindMapStage!=null) {
				mpLayout.mindMapStage.hideMenuItem();
			}
			// The move detector receives events only for editable pages, and only while no node or
			// this node is being dragged. This first check covers non-root nodes; the next also
			// admits the root in a free-map layout.
			if (m_node != null && m_node.m_iLevelId != 0 && (mpLayout.mindMapStage.getStageEbag().m_currNodeBeingDragged == null
    				|| mpLayout.mindMapStage.getStageEbag().m_currNodeBeingDragged == m_node) && m_node.enrichmentPage.getIsEditable() ==1) {
                    mMoveDetector.onTouchEvent(event);
                }
            if(((m_node != null && m_node.m_iLevelId != 0 || (m_node != null && mpLayout.mindMapStage.getStageEbag().m_iMapLayout == MapLayoutType.MPLayout_FreeMap))) && (mpLayout.mindMapStage.getStageEbag().m_currNodeBeingDragged == null
                        || (mpLayout.mindMapStage.getStageEbag().m_currNodeBeingDragged == m_node )) && m_node.enrichmentPage.getIsEditable() ==1 ){
                    mMoveDetector.onTouchEvent(event);
                }

				// Dividing by the scroll view's zoom factor puts touch coordinates in the same
				// space as node coordinates: raw x 300 at a scale of 1.5 gives 200.
				X = (int) (event.getRawX() / TwoDScrollView.scaleFactor);

				Y = (int) (event.getRawY() / TwoDScrollView.scaleFactor);

			this.view = (MPNodeView) view;
			Point p = new Point();
			p.x = (int) event.getX();
			p.y = (int) event.getY();
			
			// Masking removes the pointer-index bits, so pointer down and up events compare equal
			// whichever finger caused them.
			final int action = (event.getAction() & MotionEvent.ACTION_MASK);

			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				// Clears the previous selection first; in link mode it also drops the link flag on
				// the previously selected link node and on cMpNode, and redraws the layout.
				if(mpLayout.cMpNode!=null){
					mpLayout.cMpNode.selected=false;
				}

				if(mpLayout.cMpNode != null){

				if(mpLayout.mindMapStage.isLink()){
				   if(mpLayout.getSelectedLinkNode()!=null){	mpLayout.getSelectedLinkNode().setLink(false);}mpLayout.cMpNode.setLink(false);
					mpLayout.invalidate(mpLayout.mindMapStage);
				}else{
					mpLayout.cMpNode.selected=false;
				}}
				if(mpLayout.cLorrobexNodeView!=null ){
					mpLayout.cLorrobexNodeView.invalidate();
				}

				mpLayout.cLorrobexNodeView=LorrobexNodeView.this;
                // The touched view always becomes cLorrobexNodeView. The selected node changes only
                // while the stage is in its normal state, not during a drag-drop.
                if(mpLayout.mindMapStage.getStageEbag().m_impstate == MapState.MPStateNormal){
				mpLayout.cMpNode = this.view.getm_mpNode();

				if(mpLayout.mindMapStage.isLink()){
					MPNode linkNode=	selectNextNode(mpLayout.cMpNode.getM_arrChildren());
					if (linkNode!=null){
						if (mpLayout.mindMapStage.bookDataModel != null){
							linkNode.setBookId(mpLayout.mindMapStage.bookDataModel.getBookDocId());
						}
						if (mpLayout.mindMapStage.getCurrentDocument() != null) {
							linkNode.setBookStoreDetailedId(mpLayout.mindMapStage.getCurrentDocument().getStoreDetailId());
						}
						mpLayout.setSelectedLinkNode(linkNode);
						linkNode.setLink(true);
					}

					mpLayout.invalidate(mpLayout.mindMapStage);
				}else{
					mpLayout.cMpNode.selected=true;
				}
				
				if(mpLayout.cLorrobexNodeView!=null){
					mpLayout.cLorrobexNodeView.invalidate();
				}}
				
				RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
			
				
				// Captured on each ACTION_DOWN so that onMove can place the node relative to where
				// it was grabbed.
				_xDelta = (int) (X - m_node.getM_fX());
			
				_yDelta = (int) (Y - m_node.getM_fY());

				// Stops the stage's parent, for example a scrolling container, from taking over
				// the rest of this gesture while the node may be dragged.
				if (getParent() != null) {
					mpLayout.mindMapStage.getParent()
							.requestDisallowInterceptTouchEvent(true);
				}
			}

				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			
			break;

			case MotionEvent.ACTION_MOVE:
			
				break;
			case MotionEvent.ACTION_POINTER_UP:
			break;

			case MotionEvent.ACTION_UP:
				
			  	doubleTap = false;
                // Clearing the highlight reads cMpNode, which ACTION_DOWN sets in the normal
                // state; the case then falls through to ACTION_POINTER_2_UP, which does nothing
                // more.
                if( this.view.getRect().contains(p.x, p.y)){
					if(mpLayout.cMpNode.m_lp != null){
						mpLayout.cMpNode.m_lp.isHighlight = false;
					}
                }
				if (getParent() != null) {
					mpLayout.mindMapStage.getParent()
							.requestDisallowInterceptTouchEvent(true);
				}

			
			case MotionEvent.ACTION_POINTER_2_UP:

				break;
			}

			// Every event other than ACTION_DOWN, including each move, redraws the stage.
			if (action != MotionEvent.ACTION_DOWN) {
				mpLayout.mindMapStage.invalidate();
			}
            }
		
            return true;
		}



   }

    /**
     * If cMpNode's own page has a non-blank URL, it becomes the selected link node (when it has a
     * parent) and null is returned. Otherwise the children are searched depth-first: with children
     * A (no URL, child C with URL) and B (URL), C is returned, because A's subtree is searched
     * before B. Child URLs count when non-empty, without trimming.
     */
    private MPNode selectNextNode(ArrayList<MPNode> childarray){

		if (mpLayout.cMpNode.enrichmentPage.getDescription() != null && mpLayout.cMpNode.enrichmentPage.getDescription().getUrl() != null && mpLayout.cMpNode.enrichmentPage.getDescription().getUrl().trim().length()>0){
			if (mpLayout.cMpNode.m_parentNode != null) {
				mpLayout.setSelectedLinkNode(mpLayout.cMpNode);
				mpLayout.cMpNode.setLink(true);
		}
			return null;

	}else

		if (childarray != null && childarray.size()>0){

		// A child whose page has a URL is returned at once. Otherwise the search goes into that
		// child's children and returns what it finds there, or moves on to the next child.
		for (MPNode n :childarray){

			if (n.enrichmentPage != null && n.enrichmentPage.getDescription() != null && n.enrichmentPage.getDescription().getUrl() != null && n.enrichmentPage.getDescription().getUrl().length()>0){

				return n;
			}else {
				if (n != null && n.getM_arrChildren()!=null){
					MPNode found = selectNextNode(n.getM_arrChildren());
					if (found != null){
						return found;
					}
				}
			}

		}
	}
		return null;

	}

    /**
     * Scales to exactly 30x30 with filtering, so icons that are not square get stretched.
     */
    public Bitmap scaleAttchament(Bitmap bitmap){
                 bitmap = Bitmap.createScaledBitmap(bitmap, 30, 30, true);
                 return bitmap;
    }
    /// rearrage tabs,Pages



public void reArrangeTabs(MPEbag bag){

    // Rebuilds the root page's list from the bag: right-top and right-bottom in list order, then
    // left-bottom and left-top in reverse. Pages keep the root's level; other entries get the
    // root's level plus one, so a level-0 root gives level 1.
    NPage rootNode=bag.enrichmentPage;
    if(rootNode.isPage()==1){
        // The list is cleared first, so a node missing from all four quadrant lists drops out of
        // the root page.
        rootNode.getEnrichmentPages().clear();
    }else{
        rootNode.getChildren().clear();
    }


    for(int i=0;i<bag.m_arrRightTop.size();i++){
        MPNode node=bag.m_arrRightTop.get(i);
        if(rootNode.isPage()==1){
            rootNode.getEnrichmentPages().add(node.enrichmentPage);
            node.enrichmentPage.setLevel(rootNode.getLevel());
        }else{
            rootNode.getChildren().add(node.enrichmentPage);
            node.enrichmentPage.setLevel(rootNode.getLevel()+1);
        }

        // Each top-level node's descendants are rebuilt the same way right after it is added.
        reArrangeChildTabs(node);
    }
    for(int i=0;i<bag.m_arrRightBottom.size();i++){
        MPNode node=bag.m_arrRightBottom.get(i);
        if(rootNode.isPage()==1){
            rootNode.getEnrichmentPages().add(node.enrichmentPage);
            node.enrichmentPage.setLevel(rootNode.getLevel());
        }else{
            rootNode.getChildren().add(node.enrichmentPage);
            node.enrichmentPage.setLevel(rootNode.getLevel()+1);
        }
        reArrangeChildTabs(node);
    }
    for(int i=bag.m_arrLeftBottom.size()-1;i>=0;i--){
        MPNode node=bag.m_arrLeftBottom.get(i);
        if(rootNode.isPage()==1){
            rootNode.getEnrichmentPages().add(node.enrichmentPage);
            node.enrichmentPage.setLevel(rootNode.getLevel());
        }else{
            rootNode.getChildren().add(node.enrichmentPage);
            node.enrichmentPage.setLevel(rootNode.getLevel()+1);
        }
        reArrangeChildTabs(node);
    }

    for(int i=bag.m_arrLeftTop.size()-1;i>=0;i--){
        MPNode node=bag.m_arrLeftTop.get(i);
        if(rootNode.isPage()==1){
            rootNode.getEnrichmentPages().add(node.enrichmentPage);
            node.enrichmentPage.setLevel(rootNode.getLevel());
        }else{
            rootNode.getChildren().add(node.enrichmentPage);
            node.enrichmentPage.setLevel(rootNode.getLevel()+1);
        }
        reArrangeChildTabs(node);
    }


    if(mpLayout!=null && mpLayout.mindMapStage!=null){
        mpLayout.mindMapStage.invalidate();
    }
}

    /**
     * Creates an empty enrichment-page list when none exists so that the clear and add calls that
     * follow do not meet null; getChildren() gets no such fallback here.
     */
    public void initializeEnrichmentChilds(NPage n){
        if(n.getEnrichmentPages()==null){

            n.setEnrichmentPages(new ArrayList<NPage>());
        }
    }
    /**
     * Clears this node's page list and refills it from m_arrChildren in order, setting levels as
     * reArrangeTabs does, and recurses into each child that has children of its own.
     */
    public void reArrangeChildTabs(MPNode node){
    	

        NPage parentEnrichment=node.enrichmentPage;
        initializeEnrichmentChilds(parentEnrichment);
        if(parentEnrichment.isPage()==1){
            parentEnrichment.getEnrichmentPages().clear();
        }else{
            parentEnrichment.getChildren().clear();
        }

        if(node.m_arrChildren!=null) {
            for (MPNode chieldNode : node.m_arrChildren) {
                if(chieldNode.enrichmentPage.isPage()==0){
                    // For non-page children, the page of the child's parent node is set to this
                    // node's page, tying it to the list being rebuilt.
                    chieldNode.m_parentNode.enrichmentPage=parentEnrichment;
                }
                if(parentEnrichment.isPage()==1){
                    parentEnrichment.getEnrichmentPages().add(chieldNode.enrichmentPage);
                    chieldNode.enrichmentPage.setLevel(parentEnrichment.getLevel());
                }else{
                    parentEnrichment.getChildren().add(chieldNode.enrichmentPage);
                    chieldNode.enrichmentPage.setLevel(parentEnrichment.getLevel()+1);
                }

                if (chieldNode.m_arrChildren != null && chieldNode.m_arrChildren.size() > 0) {
                    reArrangeChildTabs(chieldNode);
                } else {
                    // A non-page leaf has its children list emptied, since no child nodes remain
                    // under it.
                    if(chieldNode.enrichmentPage.isPage()==0) {
                        initializeEnrichmentChilds(chieldNode.enrichmentPage);
                        if(chieldNode.enrichmentPage.isPage()==1){
                            chieldNode.enrichmentPage.getEnrichmentPages().clear();
                        }else{
                            chieldNode.enrichmentPage.getChildren().clear();
                        }
                    }

                }

            }
        }

        return;

    }
    /**
     * Rebuilds the book's id-to-page map and ordered id list in the same quadrant order as
     * reArrangeTabs, skipping nodes without a page or id. A duplicate id overwrites its map entry
     * but appears twice in the list.
     */
    public void reArrangePages(MPEbag bag, BookDataModel bookDataModel){

        bookDataModel.getPagesMap().clear();
        bookDataModel.getPagesArray().clear();
        for(int i=0;i<bag.m_arrRightTop.size();i++){
            MPNode node=bag.m_arrRightTop.get(i);
            if(node.enrichmentPage==null || node.enrichmentPage.getId()==null){
                continue;
            }
            bookDataModel.getPagesMap().put(node.enrichmentPage.getId(),node.enrichmentPage);
            bookDataModel.getPagesArray().add(node.enrichmentPage.getId());
            if(node.enrichmentPage.getChildren()!=null) {
                // Removes this view's page from each top-level page's children, so a page dragged
                // out from under another is not listed both at the top and as a child.
                node.enrichmentPage.getChildren().remove(this.enrichmentPage);
            }

            if (node.m_arrChildren!=null && node.m_arrChildren.size()>0){
                reArrangeChildPages(node);
            }
        }
        for(int i=0;i<bag.m_arrRightBottom.size();i++){
            MPNode node=bag.m_arrRightBottom.get(i);
            if(node.enrichmentPage==null || node.enrichmentPage.getId()==null){
                continue;
            }
            bookDataModel.getPagesMap().put(node.enrichmentPage.getId(),node.enrichmentPage);
            bookDataModel.getPagesArray().add(node.enrichmentPage.getId());
            if(node.enrichmentPage.getChildren()!=null) {
                node.enrichmentPage.getChildren().remove(this.enrichmentPage);
            }

            if(node.m_arrChildren!=null && node.m_arrChildren.size()>0){
                reArrangeChildPages(node);
            }
        }
        for(int i=bag.m_arrLeftBottom.size()-1;i>=0;i--){
            MPNode node=bag.m_arrLeftBottom.get(i);
            if(node.enrichmentPage==null || node.enrichmentPage.getId()==null){
                continue;
            }
            bookDataModel.getPagesMap().put(node.enrichmentPage.getId(),node.enrichmentPage);
            bookDataModel.getPagesArray().add(node.enrichmentPage.getId());
            if(node.enrichmentPage.getChildren()!=null) {
                node.enrichmentPage.getChildren().remove(this.enrichmentPage);
            }

            if(node.m_arrChildren!=null && node.m_arrChildren.size()>0){
                reArrangeChildPages(node);
            }
        }

        for(int i=bag.m_arrLeftTop.size()-1;i>=0;i--){
            MPNode node=bag.m_arrLeftTop.get(i);
            if(node.enrichmentPage==null || node.enrichmentPage.getId()==null){
                continue;
            }
            bookDataModel.getPagesMap().put(node.enrichmentPage.getId(),node.enrichmentPage);
            bookDataModel.getPagesArray().add(node.enrichmentPage.getId());
            if(node.enrichmentPage.getChildren()!=null) {
                node.enrichmentPage.getChildren().remove(this.enrichmentPage);
            }

            if(node.m_arrChildren!=null && node.m_arrChildren.size()>0){
                reArrangeChildPages(node);
            }
        }
    }

	/**
	 * Like reArrangePages, but the current first and last pages are held at both ends. The page
	 * array must be non-empty, or reading index 0 fails; if those end pages also appear in the
	 * bag, their ids are added twice.
	 */
	public void reArrangeEbePages(MPEbag bag, BookDataModel bookDataModel){

		HashMap<String, NPage> pagesMap = bookDataModel.getPagesMap();
		ArrayList pagesArray = bookDataModel.getPagesArray();
		// The end pages are read before the map and list are cleared; reversing that order would
		// lose them.
		NPage f_Page = pagesMap.get(pagesArray.get(0));
		NPage l_page = bookDataModel.getPagesMap().get(bookDataModel.getPagesArray().get(bookDataModel.getPagesArray().size() - 1));

		bookDataModel.getPagesMap().clear();
		bookDataModel.getPagesArray().clear();
		bookDataModel.getPagesMap().put(f_Page.getId(), f_Page);
		bookDataModel.getPagesArray().add(f_Page.getId());
		for(int i=0;i<bag.m_arrRightTop.size();i++){
			MPNode node=bag.m_arrRightTop.get(i);
			if(node.enrichmentPage==null || node.enrichmentPage.getId()==null){
				continue;
			}
			bookDataModel.getPagesMap().put(node.enrichmentPage.getId(),node.enrichmentPage);
			bookDataModel.getPagesArray().add(node.enrichmentPage.getId());
		
			if (node.m_arrChildren!=null && node.m_arrChildren.size()>0){
				reArrangeChildPages(node);
			}
		}
		for(int i=0;i<bag.m_arrRightBottom.size();i++){
			MPNode node=bag.m_arrRightBottom.get(i);
			if(node.enrichmentPage==null || node.enrichmentPage.getId()==null){
				continue;
			}
			bookDataModel.getPagesMap().put(node.enrichmentPage.getId(),node.enrichmentPage);
			bookDataModel.getPagesArray().add(node.enrichmentPage.getId());
			
			if(node.m_arrChildren!=null && node.m_arrChildren.size()>0){
				reArrangeChildPages(node);
			}
		}
		for(int i=bag.m_arrLeftBottom.size()-1;i>=0;i--){
			MPNode node=bag.m_arrLeftBottom.get(i);
		
			if(node.enrichmentPage==null || node.enrichmentPage.getId()==null){
				continue;
			}
			bookDataModel.getPagesMap().put(node.enrichmentPage.getId(),node.enrichmentPage);
			bookDataModel.getPagesArray().add(node.enrichmentPage.getId());
			
			if(node.m_arrChildren!=null && node.m_arrChildren.size()>0){
				reArrangeChildPages(node);
			}
		}
		
		for(int i=bag.m_arrLeftTop.size()-1;i>=0;i--){
			MPNode node=bag.m_arrLeftTop.get(i);
			
			if(node.enrichmentPage==null || node.enrichmentPage.getId()==null){
				continue;
			}
			bookDataModel.getPagesMap().put(node.enrichmentPage.getId(),node.enrichmentPage);
			bookDataModel.getPagesArray().add(node.enrichmentPage.getId());
		
			if(node.m_arrChildren!=null && node.m_arrChildren.size()>0){
				reArrangeChildPages(node);
			}
		}
		// The saved last page is appended after all quadrant pages, keeping it at the end.
		bookDataModel.getPagesMap().put(l_page.getId(), l_page);
		bookDataModel.getPagesArray().add(l_page.getId());
	}
   /**
    * Rebuilds the children lists bottom-up: a child with its own children is rebuilt recursively
    * before being added to its parent, and a leaf's list is emptied. The node must have a non-null
    * child list, and each leaf page must already have a children list to clear.
    */
   public void reArrangeChildPages(MPNode node){
        NPage parentPage=node.enrichmentPage;
        if(parentPage.children!=null){
            parentPage.children.clear();
        }
      for(MPNode chieldNode:node.m_arrChildren){
        chieldNode.m_parentNode.enrichmentPage=parentPage;

        if(chieldNode.m_arrChildren!=null && chieldNode.m_arrChildren.size()>0){
            reArrangeChildPages(chieldNode);
        }else{
            chieldNode.enrichmentPage.getChildren().clear();
        }
        // The parent's list is created on first use, since it is cleared only when it already
        // exists.
        if(parentPage.getChildren()==null){
            parentPage.setChildren(new ArrayList<NPage>());
        }
        parentPage.getChildren().add(chieldNode.enrichmentPage);

      }
       return;

    }


}
