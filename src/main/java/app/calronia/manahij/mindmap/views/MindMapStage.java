/*
 * Hosts an editable mind map as a large RelativeLayout inside a TwoDScrollView. Each MPNode gets
 * an MPNodeView child, the root lives in an MPEbag, MPLayout positions nodes and MPUndoManager
 * records edits. initMindmapStage must run first, once the view has a TwoDScrollView parent,
 * because it builds the layout, the undo manager and the gesture listeners that the other methods
 * use. One MyGestureListener serves every node view and sets the shared selection fields nodeProp
 * and clickedMpnodeView, which the menus, the rename dialog, the delete flow and the MoveListener
 * drag handling then read. New maps come from rootNode, or from LoadXmlData/LoadJsonData, which
 * parse and reorder nodes in the background and hand them to generateMap on the main thread.
 */
package app.calronia.manahij.mindmap.views;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.BidiFormatter;
import androidx.core.text.TextDirectionHeuristicsCompat;

import app.calronia.manahij.BookViewEditActivity;
import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.DoubleTapCallback;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.MindmapActionsListener;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.interfaces.RenameMindMapNode;
import app.calronia.manahij.mindmap.MindMapActivity;
import app.calronia.manahij.mindmap.MindmapPopupActions;
import app.calronia.manahij.mindmap.enums.MapLayoutLineType;
import app.calronia.manahij.mindmap.enums.MapLayoutShapeType;
import app.calronia.manahij.mindmap.enums.MapLayoutType;
import app.calronia.manahij.mindmap.enums.MapState;
import app.calronia.manahij.mindmap.enums.UndoOperationKey;
import app.calronia.manahij.mindmap.gestures.MoveGestureDetector;
import app.calronia.manahij.mindmap.layouts.MPEbag;
import app.calronia.manahij.mindmap.layouts.MPLayout;
import app.calronia.manahij.mindmap.node.MPNode;
import app.calronia.manahij.mindmap.node.MPNodeView;
import app.calronia.manahij.mindmap.node.LorrobexNodeView;
import app.calronia.manahij.mindmap.undoredo.MPUndoManager;
import app.calronia.manahij.mindmap.undoredo.MPUndoObject;
import app.calronia.manahij.mindmap.widget.AppDict;
import app.calronia.manahij.mindmap.widget.VideoPopup;
import app.calronia.manahij.mindmap.xml.DetectHtml;
import app.calronia.manahij.mindmap.xml.LoadImageFromServer;
import app.calronia.manahij.mindmap.xml.MindMapJson;
import app.calronia.manahij.mindmap.xml.MindMapXmlHandler;
import app.calronia.manahij.mindmap.xml.xmlRequest;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import page.BookDataModel;
import page.CreationsType;
import page.LinkData;
import page.NPage;
import page.ShelfTypes;

/**
 * The stage's own OnTouchListener returns false and consumes nothing; node touches go through
 * MyGestureListener, which is attached to each node view.
 */
public class MindMapStage  extends RelativeLayout implements View.OnTouchListener {

	/**
	 * Stage size used for centerX/centerY, the link popup and the post-delete scroll. Outside
	 * player mode it comes from the application's stored mind-map size, with the width halved; in
	 * player mode it is the full display.
	 */
	public int devWidth, devHeight;
	DisplayMetrics displayMetrics;
	/**
	 * Seven times half the stage size, set whenever a root is built; a devWidth of 600 gives a
	 * centerX of 2100.
	 */
	public float  centerX, centerY;
	/**
	 * Snapshot of the map's bounds, taken by calculateBounds.
	 */
	RectF ebagBounds;
	boolean isLink,isPlayer;
	LinkData linkData;
	private boolean isFromPAge;
	Context mContext;
	 /**
	  * Model of the selected node, or null when nothing is selected. Most popup, rename and delete
	  * methods read it instead of taking an argument, so a touch or openPopUpMenuLorrobex must set
	  * it before they run.
	  */
	 public MPNode nodeProp;
	 /**
	  * Root of the map; it also holds map-wide state such as the drag state and the node currently
	  * being dragged.
	  */
	 MPEbag stageEbag;
	 public MPLayout mpLayout;
	 MindMapButton btnAdd;
	 MindMapButton btnClose;
	 MindMapButton btnExpand;
	LorrobexApplication lorrobexApplication;
	private MindmapActionsListener mindmapActionsListener;
	private RelativeLayout text_edit_container;
	/**
	 * View of the selected node; the touch handlers keep it in step with nodeProp.
	 */
	public MPNodeView clickedMpnodeView;
	public MindmapPopupActions mindMapPopupActions;
	/**
	 * Source of view ids. rootNode takes the current value and advances it; generateMap restarts
	 * it at 1.
	 */
	int nextId = 0;
	private InputMethodManager inputMethodManager;

	RenameMindMapNode renameMindMapNode;

	/**
	 * p holds the screen position of the node whose menu, popup or dialog opened last; deleteNode
	 * uses it to scroll after a page-map delete.
	 */
	Point p,p1; 
	/**
	 * Radial menu currently attached to the stage; it is rebuilt each time a menu opens.
	 */
	public View popUpLayout;
	 /**
	  * Last notes, image or link PopupWindow. dismissDetailPopup closes it but keeps the
	  * reference.
	  */
	 public PopupWindow popup;
	 public boolean pageMap;
	 Rect bounds;
	 public MPUndoManager mPUndoManager;
	private DocumentBook currentDocument;
	public BookDataModel bookDataModel;


	 /**
	  * Node text at the moment the rename dialog opened; it prefills the dialog for plain
	  * MPNodeView nodes.
	  */
	 String nodeTitleBeforeChange;
	 boolean singleTap=false;
	 public boolean eLeBookTrue=false;
	 boolean doubleTap=false;
		/**
		 * Wraps renamed titles in direction marks so they render in the chosen direction even when
		 * the text mixes scripts.
		 */
		BidiFormatter bidiFormatter = BidiFormatter.getInstance();
	DoubleTapCallback doubleTapCallback;
	/**
	 * Text for the root label (cut to 15 characters in rootNode) and text for an orphan node that
	 * generateMap adds after loading.
	 */
	String centerNodetext=null,orphanNodeText=null;
	/**
	 * Scroll container; initMindmapStage requires it to be this view's direct parent.
	 */
	TwoDScrollView parentScroll;
	MindMapImageButton addButton,collapseButton,delButton;
	MoveGestureDetector mMoveDetector;
	public MyGestureListener myGestureListener;
	MPNode mainparent;
	MPUndoObject mpuobj;
	boolean enableTouch;

	/**
	 * X and Y are the last touch in stage units, meaning the raw screen position divided by the
	 * scroll view's scale. _xDelta and _yDelta are the offset from the node's origin to the finger
	 * at ACTION_DOWN, and they stay fixed for the whole drag.
	 */
	int _xDelta,_yDelta,X,Y;
	/**
	 * Set as soon as a move reports a non-zero delta. Only then does onMoveEnd ask MPLayout to
	 * re-parent or reorder the dragged node.
	 */
	boolean isMoved=false;
	/**
	 * Time of the last ACTION_UP that setDoubleClickEvent saw.
	 */
	long startTime;
	/**
	 * Shift that moves the loaded root to the stage centre. generateMap computes it and
	 * createNodeView adds it to every descendant.
	 */
	float fx,fy;
	/**
	 * True when the dragged node had no parent at drag start, so it can take its new parent's
	 * colour if the drop attaches it.
	 */
	boolean Isorphan=false;
	InputMethodSubtype inputMethodSubtype;

	/**
	 * All constructors only keep the context. The stage cannot be used until initMindmapStage
	 * runs.
	 */
	public MindMapStage(Context context) {
		super(context);
		mContext=context;
	}

    public MindMapStage(Context context, AttributeSet attrs)
    {
        super(context,attrs);
     mContext=context;
    }

	public MindMapStage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;

	}

	public MindMapStage(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		mContext=context;

	}
	
	public boolean isPageMap() {
		return pageMap;
	}

	/** A map shown to pick a link target: link mode, and the link being edited. */
	public void setIsLink(boolean isLink, LinkData linkData) {
		this.isLink = isLink;
		this.linkData = linkData;
	}

	public boolean isLink() {
		return isLink;
	}
	
	public boolean isFromPAge() {
		return isFromPAge;
	}

	public void setisFromPAge(boolean isFromPAge) {
		this.isFromPAge = isFromPAge;
	}

	public boolean iseLeBookTrue() {
		return eLeBookTrue;
	}

	public void seteLeBookTrue(boolean eLeBookTrue) {
		this.eLeBookTrue = eLeBookTrue;
	}
	/**
	 * Creates an empty MPEbag on first access, so this never returns null. The runnable that reset
	 * posts relies on this after reset clears the field.
	 */
	public MPEbag getStageEbag() {
		if(stageEbag==null)
		{
			stageEbag=new MPEbag();
		}
		return stageEbag;
	}
	public void setStageEbag(MPEbag stageEbag) {
		this.stageEbag = stageEbag;
	}
	public boolean isEnableTouch() {
		return enableTouch;
	}

	public void setEnableTouch(boolean enableTouch) {
		this.enableTouch = enableTouch;
	}

	/**
	 * Must be called once the view is attached: it casts the context to an Activity and the parent
	 * to TwoDScrollView. The order matters: mpLayout is created before the undo manager that wraps
	 * it, and the gesture listener before rootNode attaches it to the root view.
	 */
	public void initMindmapStage(Context mContext, boolean enableTouch, String centerText, String orphanText, boolean showRoot, boolean isMapPlayer) {
		this.mContext = mContext;
		this.centerNodetext = centerText;
		this.orphanNodeText = orphanText;
		displayMetrics = new DisplayMetrics();
		this.enableTouch = enableTouch;
		this.isPlayer = isMapPlayer;
		((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		lorrobexApplication = (LorrobexApplication)mContext.getApplicationContext();
		// The editor uses the application's stored mind-map height and half its stored width; the
		// player fills the display.
		if(!isMapPlayer) {
			devHeight = (int)lorrobexApplication.getToMindmapStateHieght();

			devWidth = (int)lorrobexApplication.getToMindmapStateWidth()/2;
		}else{
			devWidth = displayMetrics.widthPixels;
			devHeight = displayMetrics.heightPixels;
		}

		inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

		 // Cached here, then read again before each use in the rename dialog and in openPopNotes.
		 inputMethodSubtype = inputMethodManager.getCurrentInputMethodSubtype();
		parentScroll=(TwoDScrollView) getParent();
		parentScroll.setStage(this);
		stageEbag=new MPEbag();
		mpLayout=new MPLayout(mContext,this,stageEbag);
		mPUndoManager = new MPUndoManager(mpLayout,this);
		myGestureListener = new MyGestureListener(this.mContext);
		mMoveDetector = new MoveGestureDetector(mContext, new MoveListener());
		// The stage becomes a DEFAULT_OFFSET square on both axes, whatever MATCH_PARENT first
		// asked for.
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.width = AppDict.DEFAULT_OFFSET ;
		params.height = AppDict.DEFAULT_OFFSET;
		loadLocale();

		setLayoutParams(params);
		// Posted so the scroll view already has its measured size before the viewport is centred.
		// With a 1080-pixel-wide scroll view, the x scroll is (DEFAULT_OFFSET - 1080) / 2.
		parentScroll.post(new Runnable() {
			public void run() {
				parentScroll.scrollTo((AppDict.DEFAULT_OFFSET-parentScroll.getWidth())/2, (AppDict.DEFAULT_OFFSET-parentScroll.getHeight())/2);
			}
		});
		// Without showRoot the stage stays empty until a loader calls generateMap.
		if(showRoot) {
			rootNode();
		}
		// Rename callbacks reach the host only when the host implements RenameMindMapNode.
		if(mContext instanceof RenameMindMapNode){
			renameMindMapNode=(RenameMindMapNode) mContext;
		}
	}

	private void loadLocale(){
		changeLang(lorrobexApplication.getLanguage());
	}
	/**
	 * Changes the JVM default locale as well as the context's resource configuration, so the new
	 * language reaches formatting elsewhere in the process, not just this view.
	 */
	private void changeLang(String lang) {
		Locale myLocale = new Locale(lang);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		mContext.getResources().updateConfiguration(config, mContext.getResources().getDisplayMetrics());
	}
	//creating root node here
	public void rootNode()
	{
		// Builds a fresh root bag and view at the stage centre and selects it. Callers replacing
		// an existing map call reset first, as LoadJsonData does.
		MPNodeView nodeView;
		stageEbag=new MPEbag();
		// The root takes the current nextId and advances it, so calling this a second time gives
		// the next id.
		stageEbag.setM_iId(nextId++);
		stageEbag.setM_parentNode(null);
		stageEbag.setBackgroundColor(Color.parseColor("#e3e3e3"));
		stageEbag.setHexaColor("#e3e3e3");
		stageEbag.setTextColor("#000000");
		stageEbag.setM_fHeight(AppDict.mDrawBitmapHeight);
		stageEbag.setM_fWidth(AppDict.mDrawBitmapWidth);
		stageEbag.setM_iNode_TextSize(14);
		stageEbag.setM_strNode_Notes("");
		stageEbag.m_iLevelId=0;
		stageEbag.textAlign=1;
		stageEbag.m_iMapLayoutShape=MapLayoutShapeType.MPLAYOUT_SHAPE_ROUNDEDRECTANGLE;
		stageEbag.setM_str_Typeface(mpLayout.createTypeface(stageEbag, "Open Sans"));
		stageEbag.setM_strFontName("Open Sans");
		// Center text longer than 15 characters is cut for the label, and the full text is kept as
		// the notes. For example, "Photosynthesis basics" shows "Photosynthesis " and keeps all 21
		// characters in the notes. Null or empty text gives the default label.
		if(centerNodetext!=null && centerNodetext.length()>15){
			String hyperLink= "";
			stageEbag.m_strNode_Notes=centerNodetext;
			hyperLink=centerNodetext.substring(0, 15);
			stageEbag.setM_strNode_text(hyperLink);
		}else if(centerNodetext!=null&& centerNodetext.length()>0 && centerNodetext.length()<=15){
			stageEbag.setM_strNode_text(centerNodetext);
		}else {
			stageEbag.setM_strNode_text("Center Topic");
		}
		// The root sits at the middle of the DEFAULT_OFFSET square, which is where the initial
		// scroll points.
		stageEbag.setM_fX(AppDict.DEFAULT_OFFSET/2);
		stageEbag.setM_fY(AppDict.DEFAULT_OFFSET/2);
		stageEbag.istaskinfo=true;
		stageEbag.setM_iMapLayout(MapLayoutType.MPLayout_CircularMap);
		stageEbag.m_iMapLayoutLine=MapLayoutLineType.MPLayout_Line_Curved;
		nodeView = new MPNodeView(mContext, stageEbag);
		nodeView.setId(stageEbag.getM_iId());
		nodeView.bringToFront();
		stageEbag.setM_shape(nodeView);
		clickedMpnodeView=nodeView;
		centerX=(devWidth*7)/2;
		centerY=(devHeight*7)/2;
		setStageEbag(stageEbag);
		mpLayout.setMindMapStage(this);
		mpLayout.setStageEbag(stageEbag);
		stageEbag.m_strMapLayoutFillColor="#FFFFFF";
		mpLayout.addLinelayer(this);
		addView(nodeView,AppDict.mDrawBitmapWidth,AppDict.mDrawBitmapHeight);
		nodeView.setOnTouchListener(myGestureListener);
		resetWidth(nodeView);
		clickedMpnodeView=nodeView;
		nodeProp=clickedMpnodeView.m_node;
	}

	/**
	 * Measures the node's text first so its width is known, then lays out that node and then the
	 * whole map from the root.
	 */
	public void resetWidth(MPNodeView nodeView)
	{
		nodeView.calculateTextWidth();
		mpLayout.setLayout(nodeView.m_node);
		mpLayout.setLayout(stageEbag);
	}
	public void setELeBookTrue(boolean eLeBookTrue) {
		this.eLeBookTrue = eLeBookTrue;
	}

	public void setBookDataModel(BookDataModel bookDataModel) {
		this.bookDataModel = bookDataModel;
	}
	public BookDataModel getBookDataModel() {
		return bookDataModel;
	}
	public void setPageMap(boolean pageMap) {
		this.pageMap = pageMap;
	}

	public void setRenameContainer(RelativeLayout text_edit_container)
	{
		this.text_edit_container=text_edit_container;
	}

	public void setMindmapActionListener(MindmapPopupActions mindMapPopupActions)
	{
		this.mindMapPopupActions=mindMapPopupActions;
	}

	public void setPopUpLayout(View popUplayout)
	{
		this.popUpLayout=popUplayout;
	}

	/**
	 * Clears the selection only when both the view and the model are set. The keyboard is hidden
	 * in every case.
	 */
	public void clearSelection()
	{
		if(clickedMpnodeView!=null)
		{
			if(nodeProp!=null)
			{
				clickedMpnodeView=null;
				CloseKeyBoard();
				nodeProp=null;
			}
		}
		CloseKeyBoard();
	}

	/**
	 * Returning false leaves stage-level touches unconsumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Counts a double tap when an ACTION_DOWN follows the previous ACTION_UP within 200 ms. An up
	 * at 1000 ms and a down at 1150 ms give 150 and fire the callback; a 250 ms gap would not.
	 * Other actions leave startTime unchanged.
	 */
	public void setDoubleClickEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				startTime = System.currentTimeMillis();
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				long clickDuration = System.currentTimeMillis() - startTime;
				if(clickDuration <= 200) {
					if (doubleTapCallback != null)
						doubleTapCallback.onDoubleTap(true);
				}
			}
	}

	public void setDoubleTapCallback(DoubleTapCallback doubleTapCallback) {
		this.doubleTapCallback = doubleTapCallback;
	}

	/**
	 * One instance is attached to every node view. It feeds each event to its GestureDetector,
	 * passes drags of non-root nodes to the move detector and stores the touched view in the view
	 * field, which the delayed tap callbacks read later.
	 */
	public class MyGestureListener extends GestureDetector.SimpleOnGestureListener implements OnTouchListener{

		Context context;
		GestureDetector gDetector;
		MPNodeView view;
		
		public MyGestureListener() {
			super();
		}

		public MyGestureListener(Context context)
		{
			this(context,null);
		}
		/**
		 * When no detector is given, one is built on this listener, so onLongPress and onFling
		 * here receive its callbacks. The double-tap listener is installed on whichever detector
		 * ends up in use.
		 */
		public MyGestureListener(Context context, GestureDetector gDetector)
		{
			if(gDetector==null)
				gDetector = new GestureDetector(context,this);
			this.context=context;
			this.gDetector=gDetector;
			gDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
				
				// Fires only after the double-tap timeout passes without a second tap. It selects
				// the last touched view and lays it out. When editing is on, it closes detail
				// popups, marks the node selected and opens the popup for the icon under the tap,
				// or the menu.
				public boolean onSingleTapConfirmed(MotionEvent e) {
				
					singleTap = true;
					clickedMpnodeView=view;
					if(clickedMpnodeView!=null)
					{
					   nodeProp=clickedMpnodeView.m_node;
					}	
					mpLayout.setLayout(nodeProp);
					invalidate(); 
					if(nodeProp!=null && enableTouch)
					{
						dismissDetailPopup();
						if(nodeProp!=null) {
							nodeProp.selected = true;
						}
						showOptionPopup(e);
					}
					return true;
				}
				
				public boolean onDoubleTapEvent(MotionEvent e) {
					return false;
				}

				// Refreshes the bounds and, when editing is on and a node is selected, opens the
				// rename dialog. Returning false leaves the event to other handlers.
				public boolean onDoubleTap(MotionEvent e) {
					doubleTap = true;
					calculateBounds();
					if (clickedMpnodeView != null)
					{
						if(nodeProp!=null && isEnableTouch()) {
							showTopicEditText(nodeProp.getM_strNode_text());
						}

					}
					return false;
				}
			});
		}
		public GestureDetector getDetector() {
			return gDetector;
		}
		
		/**
		 * Returns the key of the first icon rectangle in propertiesPositions that contains the
		 * point, or an empty string when none does. openLog treats the empty key as a tap on the
		 * node body. The point is in the node view's own coordinates.
		 */
		public String logposition(Point p,MPNode node)
		{
			for(Map.Entry<String, RectF> entry:node.propertiesPositions.entrySet())
			{
				
				String key=entry.getKey();
				RectF rect=entry.getValue();
				if(rect.contains(p.x, p.y))
				{
					return key;
				}
			}
			return "";
		}
		
		/**
		 * With editing on, feeds the detectors, makes the touched view the selection and prepares
		 * drags. With editing off (player mode), a touch opens the icon popup under it or the
		 * expand-only menu. It always returns true, so the node view keeps receiving the rest of
		 * the gesture.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			float scalefactor = TwoDScrollView.scaleFactor;
			if(enableTouch){
			gDetector.onTouchEvent(event);
			
			if(nodeProp!=null) {
				// Only non-root nodes feed the move detector, and only while no node is being
				// dragged or this node is the one being dragged. That stops a second node from
				// starting to move in the middle of a drag.
				if (nodeProp.m_iLevelId != 0) {
					if(stageEbag.m_currNodeBeingDragged == null) {
						mMoveDetector.onTouchEvent(event);
					}else{
						if(stageEbag.m_currNodeBeingDragged == nodeProp) {
							mMoveDetector.onTouchEvent(event);
						}
					}
				}
			}

			// Dividing by the scale converts to stage units; a raw x of 900 at scale 1.5 gives an
			// X of 600.
			X = (int) (event.getRawX() / scalefactor);
			Y = (int) (event.getRawY() / scalefactor);

			view=(MPNodeView)v;
			if(nodeProp!=null) {
				nodeProp.selected=false;
			}
			clickedMpnodeView=view;
			if(clickedMpnodeView!=null)
			{
				nodeProp=clickedMpnodeView.m_node;
			}

					Point p=new Point();
					p.x=(int) (event.getX());
					p.y=(int) (event.getY());
				final int action = event.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
				// removePopContainer clears the old selection and the menu first, and the touched
				// view is then selected again. Each press therefore starts from a single fresh
				// selection.
				case MotionEvent.ACTION_DOWN: {
					removePopContainer();
					clickedMpnodeView=view;
					if(clickedMpnodeView!=null)
					{
						nodeProp=clickedMpnodeView.m_node;
					}
					if(nodeProp!=null) {
						nodeProp.selected=true;
					}
					// Only in the normal map state does a press inside the node's rectangle push
					// the new selection to the popup actions.
					if (view.getRect().contains(p.x, p.y)) {
						if(stageEbag.m_impstate==MapState.MPStateNormal) {
							nodeProp=view.getm_mpNode();
							nodeProp.selected = true;
							if(mindMapPopupActions!=null) {
								mindMapPopupActions.updateSelectedData(nodeProp);
							}
						}
					}
					// Records where inside the node the finger landed. An X of 600 on a node at
					// m_fX 550 gives a _xDelta of 50, and onMove then places the node at X - 50 so
					// it does not jump under the finger.
					if(nodeProp!=null)
					{
						_xDelta = (int) (X - nodeProp.getM_fX());
						_yDelta = (int) (Y - nodeProp.getM_fY());
					}
					// Stops the scroll view from taking over the press as a scroll while a node is
					// held.
					if (getParent() != null) {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
					return true;

				}
				// On release inside the node, the highlight on its connecting line is cleared.
				case MotionEvent.ACTION_UP:{
					doubleTap=false;
					if (view.getRect().contains(p.x, p.y)) {
						if(nodeProp!=null && nodeProp.m_lp!=null){
							nodeProp.m_lp.isHighlight=false;
						}
					}
					if (getParent() != null) {
						getParent().requestDisallowInterceptTouchEvent(true);
					}

					break;
				}
			}
				invalidate();
			}
			else{
				// Editing is off here. A hit on an icon opens that item's popup, and anywhere else
				// on the node opens the expand-only menu. The event still reaches the gesture
				// detector afterwards.
				if(nodeProp!=null)
					nodeProp.selected=false;
						view=(MPNodeView)v;
						if(view!=null){
							if(view.m_node!=null)
								nodeProp=view.m_node;
						}
				clickedMpnodeView=view;
					if (nodeProp != null) {
						String logid=logposition(new Point((int)event.getX(),(int)event.getY()), nodeProp);
							if (logid.equals("")) {
								dismissDetailPopup();
								if(nodeProp!=null) {
									nodeProp.selected = true;
								}
								openExpandPopUpMenu(mContext, view);
							} else {
								openLog(logid, view);
							}
					}
				gDetector.onTouchEvent(event);
			}
			return true;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		/**
		 * Chooses the popup from the tap position inside the node view; through openLog, a tap off
		 * the icons becomes the menu.
		 */
		public void showOptionPopup(MotionEvent event)
		{
			Point p=new Point();
			p.x=(int) (event.getX());
			p.y=(int) (event.getY());
			if (view != null) {
				
				String logid=logposition(p, nodeProp);
				openLog(logid, view);
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
		}
		/**
		 * A long press on any non-root node, with editing on, asks for confirmation and then
		 * deletes the node. The undo entry is recorded before MPLayout removes it.
		 */
		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
			if(clickedMpnodeView != null && clickedMpnodeView.m_node.m_iLevelId != 0){
				if(enableTouch) {
					Utils.setLocaleProperty(mContext);
					UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.confirm), mContext.getResources().getString(R.string.are_you_sure_you_want_to_delete), mContext.getResources().getString(R.string.yes), mContext.getResources().getString(R.string.no), 1, new onCustomDismissListener() {
						@Override
						public void onClickPositive(String nodeTitle, EditText ed) {
							mPUndoManager.addUndooperationOnNode(clickedMpnodeView.m_node, UndoOperationKey.UndoOperationKey_addNode);
							mpLayout.deleteNodeOf(clickedMpnodeView);
						}

						@Override
						public void onClickNegative(EditText ed) {

						}

						@Override
						public void onDismiss() {

						}
					}, false);
				}
			}
		}

		public boolean onSingleTapConfirmed(MotionEvent event) {
			return super.onSingleTapConfirmed(event);
		}
	}

	public void setCurrentDocument(DocumentBook currentDocument) {
		this.currentDocument = currentDocument;
	}
		
		public DocumentBook getCurrentDocument() {
			return currentDocument;
		}

	/**
	 * Maps icon keys to popups: "1" is notes, "2" is media (mediaType 0 opens an image, 2 or 3 a
	 * video, any other type nothing) and "3" is the link. Any other key, including the empty key
	 * from a body tap, opens the radial menu, but only when editing is on.
	 */
	private void openLog(String key, MPNodeView nodeView) {
		if (key.equals("1")) {
			openPopup(MindmapPopupActions.PopupActions.NOTES, nodeView);
		}else if(key.equals("2")) {
			if (nodeProp.mediaType == 0) {
				openPopup(MindmapPopupActions.PopupActions.IMAGE, nodeView);
			} else if (nodeProp.mediaType == 2) {
				openPopup(MindmapPopupActions.PopupActions.VIDEO, nodeView);
			} else if (nodeProp.mediaType == 3) {
				openPopup(MindmapPopupActions.PopupActions.VIDEO, nodeView);
			}
		}else if(key.equals("3")) {
			openPopup(MindmapPopupActions.PopupActions.LINK,nodeView );
		}else {
			if(enableTouch)
			openPopup(MindmapPopupActions.PopupActions.MENU,nodeView );
		}
	}
	/**
	 * Shared by the buttons of every radial menu. It dispatches on the button id and recolours the
	 * undo/redo controls after the add, delete and expand actions.
	 */
	public View.OnClickListener popupClickListener = new View.OnClickListener()
	{
		// Only ever assigned false, so deleteNode always receives isAddPage false from this
		// listener.
		boolean delete = false;
		@Override
		public void onClick(View view)
		{
		switch (view.getId())
		{
			case R.id.buttonAdd:
				// Before adding a child, the menu is hidden for a non-root node; for the root it
				// stays on screen.
				if(nodeProp != null){
					if(nodeProp.m_parentNode!=null){
						popUpLayout.setVisibility(View.GONE);
					}
				}

				mpLayout.addNewNodeOf(clickedMpnodeView);
				redoUndoStackVisibility();
				break;
			// The root is never deleted here. Outside a book, or for a map opened from a page, the
			// delete goes straight to confirmation; otherwise the book must keep enough pages.
			case R.id.buttonClose:
				popUpLayout.setVisibility(View.GONE);
				if(clickedMpnodeView!=null && clickedMpnodeView.m_node!=null){
					if(clickedMpnodeView.m_node.m_iLevelId !=0){
						if (mpLayout.mindMapStage.isFromPAge() || mpLayout.mindMapStage.bookDataModel == null
								|| mpLayout.mindMapStage.bookDataModel.getPagesArray() == null){
							delete = false;
							deleteCheckingForEditable(delete);
						} else{
							ArrayList<String> pagesArray = mpLayout.mindMapStage.bookDataModel.getPagesArray();
							// arraySize is the page count the book must exceed before a delete is
							// allowed: 3 in general, or 1 inside CreateELEBook. An EBE creation
							// with 4 pages outside CreateELEBook passes (4 > 3); with 3 pages the
							// cannot-delete alert appears.
							int arraySize = 3;
							if(getContext() instanceof  CreateELEBook )
								arraySize = 1;
							if((mpLayout.mindMapStage.bookDataModel.getBookType() == CreationsType.EBE ||
									mpLayout.mindMapStage.bookDataModel.getBookType() == CreationsType.ALBUM) &&
									mpLayout.mindMapStage.bookDataModel.getCategoryType() == ShelfTypes.CREATIONS) {
								if(pagesArray != null && pagesArray.size() > arraySize) {
									delete = false;
									deleteCheckingForEditable(delete);
								}
								else
									UserFunctions.setCustomDialog(mContext, getContext().getResources().getString(R.string.alert), getContext().getResources().getString(R.string.cannot_delete), getContext().getResources().getString(R.string.ok), "", 0, null, true);
							} else if(mpLayout.mindMapStage.bookDataModel.getBookType() == CreationsType.NELE ||
									mpLayout.mindMapStage.bookDataModel.getBookType() == CreationsType.OELE ||
									mpLayout.mindMapStage.bookDataModel.getBookType() == CreationsType.LIQUID) {
								if(pagesArray != null && pagesArray.size() > arraySize)
									deleteCheckingForEditable(delete);
								else
									UserFunctions.setCustomDialog(mContext, getContext().getResources().getString(R.string.alert), getContext().getResources().getString(R.string.cannot_delete), getContext().getResources().getString(R.string.ok), "", 0, null, true);
							}else {
								deleteCheckingForEditable(delete);
							}
						}
					}
				}
				redoUndoStackVisibility();
				break;
			
			// The undo entry is recorded before the collapse toggles, and the node is then laid
			// out again.
			case R.id.buttonExpand:
				popUpLayout.setVisibility(View.GONE);
				mPUndoManager.addUndooperationOnNode(nodeProp, UndoOperationKey.UndoOperationKey_expand);
				mpLayout.collapseNodeOf(clickedMpnodeView);
				mpLayout.setLayout(nodeProp);
				redoUndoStackVisibility();	
			break;
		
			default:
			break;
		}
		}
	};
	boolean isEnglish=false;
	
	/**
	 * The video dialog on screen, or null. openPopup will not open a second one while this one is
	 * showing.
	 */
	VideoPopup videoPopup = null;

	/**
	 * Shows a menu holding only the expand button beside the node. Any previous menu is removed
	 * and set to null first, so a new layout is built and added on every call.
	 */
	public void openExpandPopUpMenu(Context context,View vw) {
		int[] loc_int = new int[2];

		MPNodeView nodeView = (MPNodeView) vw;
		vw.getLocationOnScreen(loc_int);

		p = new Point();
		p.x = loc_int[0];
		p.y = loc_int[1];
		if (popUpLayout != null) {
			((RelativeLayout) popUpLayout).removeAllViews();
			removeView(popUpLayout);
			popUpLayout = null;
		}
		if (popUpLayout == null) {
			popUpLayout = showRadialExpandMenu(nodeView);
			LayoutParams params = new LayoutParams(50+80, 100+80);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// The menu's own layout params are 150 wide, so its left edge sits 37 pixels inside
			// the node view's right edge. m_fX 1000 with a 200-wide view gives 1163.
			if(nodeView.m_node.m_fWidth <= 220)
				params.leftMargin = ((int)nodeView.m_node.m_fX + vw.getWidth() - (popUpLayout.getLayoutParams().width/4));
			else
				params.leftMargin = ((int)nodeView.m_node.m_fX + vw.getWidth() - (popUpLayout.getLayoutParams().width/4));
			// Centres the menu vertically on the node using its 160-high layout params. A node at
			// y 500 that is 60 high gives 500 - 80 + 30 - 10 = 440.
			params.topMargin = (int)nodeView.m_node.m_fY - (popUpLayout.getLayoutParams().height/2) + (nodeView.m_node.m_fHeight/2) - 10;
			addView(popUpLayout,params);
		} else {
			popUpLayout = showRadialExpandMenu(nodeView);
			LayoutParams params = new LayoutParams(50+80, 100+80);
			if(nodeView.m_node.m_fWidth <= 220)
				params.leftMargin = ((int)nodeView.m_node.m_fX + vw.getWidth()+10);
			else
				params.leftMargin = ((int)nodeView.m_node.m_fX + vw.getWidth()/7);
			params.topMargin = (int)nodeView.m_node.m_fY - (popUpLayout.getHeight()/2) + (nodeView.m_node.m_fHeight/2) ;
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			popUpLayout.setLayoutParams(params);
			
			popUpLayout.setVisibility(View.VISIBLE);
			popUpLayout.bringToFront();
			popUpLayout.invalidate();
			this.invalidate();
		}
	}

	/**
	 * Builds a 150×160 container with just the centred expand button wired to the shared click
	 * listener, then starts the open animation.
	 */
	public RelativeLayout showRadialExpandMenu(MPNodeView vw)
	{
		// creating the relative layout

		final RelativeLayout radialLayout=new RelativeLayout(mContext);
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(50+100, 100+60);
		radialLayout.setLayoutParams(layoutParams);

		btnExpand = new MindMapButton(mContext);
		btnExpand.setId(R.id.buttonExpand);
		btnExpand.setBackgroundResource(R.drawable.lorrobex_expand);
		btnExpand.setWidth(Utils.dpToPx(40));
		btnExpand.setHeight(Utils.dpToPx(40));


		LayoutParams addParam=new RelativeLayout.LayoutParams(20+40,20+40);

		addParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		btnExpand.setLayoutParams(addParam);

		radialLayout.addView(btnExpand,addParam);

		animateRadialMenu(true);
		btnExpand.setOnClickListener(popupClickListener);

		return radialLayout;
	}

	/**
	 * Closes the notes, image or link popup, closes and forgets the video dialog, and detaches the
	 * radial menu from the stage.
	 */
	public void dismissDetailPopup()
	{
		if (popup != null)
		{
			popup.dismiss();
		}

		if(videoPopup!=null)
		{
			videoPopup.dismiss();
			videoPopup=null;
		}

		if(popUpLayout!=null)
		{
			removeView(popUpLayout);
		}
	}

	/**
	 * Full deselect. It hides the rename container, unmarks and redraws the selected node, clears
	 * both selection fields, empties and hides the menu, tells the popup actions to remove their
	 * UI and hides the keyboard. ACTION_DOWN calls this before it selects the touched node.
	 */
	public void removePopContainer()
	{
		if(nodeProp!=null)
		{
			if(text_edit_container!=null)
			{
				text_edit_container.removeAllViews();
				text_edit_container.setVisibility(View.GONE);
			}
			nodeProp.selected=false;
			nodeProp.m_shape.invalidate();
			clickedMpnodeView=null;
			nodeProp = null;
		}
		if(popUpLayout!=null) {
			if (popUpLayout.getVisibility() == VISIBLE) {
				((RelativeLayout) popUpLayout).removeAllViews();
				popUpLayout.setVisibility(GONE);
			}
		}
		if(mindMapPopupActions!=null){
			mindMapPopupActions.openPopup(MindmapPopupActions.PopupActions.REMOVE,null);
		}
		CloseKeyBoard();
	}

	/**
	 * Recomputes the map bounds on the root and stores them together with the stage's visible
	 * rectangle, both in this view's own coordinates.
	 */
	public void calculateBounds(){
		stageEbag.setMapBounds();
		bounds = new Rect();
		this.getLocalVisibleRect(bounds);
		visibleRectangle = new RectF(bounds);
		ebagBounds = stageEbag.getMapBounds();
	}
	RectF visibleRectangle;

	/**
	 * Shows the full add/delete/expand menu beside the node, clamped so it does not run past the
	 * right edge of the viewport.
	 */
	public void openPopUpMenu(Context context, View vw) {


		int[] loc_int = new int[2];

		final MPNodeView nodeView = (MPNodeView) vw;
		vw.getLocationOnScreen(loc_int);
		if(clickedMpnodeView!=null)
		{
			switch (clickedMpnodeView.m_node.m_iMapLayoutShape)
			{
				default:
					break;
			}
		}
		p = new Point();
		p.x = loc_int[0];
		p.y = loc_int[1];
		if (popUpLayout != null) {
			((RelativeLayout) popUpLayout).removeAllViews();
			removeView(popUpLayout);
			popUpLayout = null;
		}
		if (popUpLayout == null) {
			popUpLayout = showRadialMenu(nodeView);
			LayoutParams params = new LayoutParams(50+80, 100+80);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// With the menu's 150-wide params, m_fX 1000 and a 200-wide node view give 1000 + 200
			// - 37 = 1163. The cap on the next line stops the 130-wide menu at the viewport edge;
			// a scroll of 800 plus a width of 1080 at scale 1 caps at 1750.
			if(nodeView.m_node.m_fWidth <= 220)
				params.leftMargin = ((int)nodeView.m_node.m_fX + vw.getWidth() - (popUpLayout.getLayoutParams().width/4));
			else
				params.leftMargin = ((int)nodeView.m_node.m_fX + vw.getWidth() - (popUpLayout.getLayoutParams().width/4));
			params.leftMargin = Math.min(params.leftMargin, (int) ((parentScroll.getScrollX() + parentScroll.getWidth()) / TwoDScrollView.scaleFactor) - params.width); // the menu stays on the screen
			params.topMargin = (int)nodeView.m_node.m_fY - (popUpLayout.getLayoutParams().height/2) + (nodeView.m_node.m_fHeight/2) - 10;
			addView(popUpLayout,params);
		} else {
			popUpLayout = showRadialMenu(nodeView);
			LayoutParams params = new LayoutParams(50+80, 100+80);
			if(nodeView.m_node.m_fWidth <= 220)
				params.leftMargin = ((int)nodeView.m_node.m_fX + vw.getWidth()+10);
			else
				params.leftMargin = ((int)nodeView.m_node.m_fX + vw.getWidth()/7);
			params.topMargin = (int)nodeView.m_node.m_fY - (popUpLayout.getHeight()/2) + (nodeView.m_node.m_fHeight/2) ;
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			popUpLayout.setLayoutParams(params);
			
			popUpLayout.setVisibility(View.VISIBLE);
			popUpLayout.bringToFront();
			popUpLayout.invalidate();
			this.invalidate();
		}
	}

	/**
	 * True when the host has no selected page or the selected page's isPage() is not 1. Hosts
	 * other than the two book activities count as true.
	 */
	private boolean isEnrichPage() {
		if(getContext() instanceof BookViewEditActivity) {
			return ((BookViewEditActivity) getContext()).selectedPage == null || ((BookViewEditActivity) getContext()).selectedPage.isPage() != 1;
		} else if(getContext() instanceof CreateELEBook) {
			return ((CreateELEBook) getContext()).selectedPage == null || ((CreateELEBook) getContext()).selectedPage.isPage() != 1;
		}
		return true;
	}

	/**
	 * Hands the flag to deleteNode, which shows the confirmation and does all the host-specific
	 * branching.
	 */
	public void deleteCheckingForEditable(boolean isAddPage){
		if(!(mContext instanceof MindMapActivity) && !isAddPage) {
			deleteNode(isAddPage);
		} else {
			deleteNode(isAddPage);
		}
	}

	/**
	 * Confirms, then deletes the selected node. In MindMapActivity, or when isAddPage is set, it
	 * only deletes from the map and records undo. In a book host the node needs an enrichment
	 * page, otherwise an uneditable alert appears. The matching page is then removed from the
	 * book, and the host, which must implement MindmapActionsListener, is told which node to show
	 * next.
	 */
	public void deleteNode(boolean isAddPage) {
		Utils.setLocaleProperty(mContext);
		UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.confirm), mContext.getResources().getString(R.string.are_you_sure_you_want_to_delete), mContext.getResources().getString(R.string.yes), mContext.getResources().getString(R.string.no), 1, new onCustomDismissListener() {
			@Override
			public void onClickPositive(String nodeTitle, EditText ed){
			if (!(mContext instanceof MindMapActivity) && !isAddPage) {
				if (nodeProp != null && nodeProp.getEnrichmentPage() != null) {
					mindmapActionsListener = (MindmapActionsListener) mContext;
					if (mpLayout.mindMapStage.isPageMap()) {
						if (nodeProp != null) {
							if (nodeProp.m_parentNode != null) {
								// Chooses the node to show after the delete: the previous sibling
								// when this node is the last of several, the next sibling
								// otherwise, or the parent for an only child. With children
								// [a,b,c], deleting c picks b and deleting a also picks b.
								int ind = nodeProp.m_parentNode.getM_arrChildren().indexOf(nodeProp);
								MPNode indexLinkNode = null;
								if (nodeProp.m_parentNode.getM_arrChildren().size() > 1)
									if (ind == nodeProp.m_parentNode.getM_arrChildren().size() - 1)
										indexLinkNode = nodeProp.m_parentNode.getM_arrChildren().get(ind - 1);
									else
										indexLinkNode = nodeProp.m_parentNode.getM_arrChildren().get(ind + 1);
								else
									indexLinkNode = nodeProp.m_parentNode;

								// By operator precedence this reads (more than 1 page and NELE or
								// OELE) or (more than 2 pages and EBE). Any other case shows the
								// cover_end alert and deletes nothing.
								if (bookDataModel != null && (bookDataModel.getPagesArray().size() > 1
										&& (bookDataModel.getBookType() == CreationsType.NELE || bookDataModel.getBookType() == CreationsType.OELE)
										|| bookDataModel.getPagesArray().size() > 2 && bookDataModel.getBookType() == CreationsType.EBE)) {
									mpLayout.deleteNodeOf(clickedMpnodeView);
									NPage indexPage = nodeProp.getEnrichmentPage();
									if (bookDataModel != null && bookDataModel.getPagesMap() != null && bookDataModel.getPagesArray() != null) {
										if (indexPage != null) {
											// Top-level pages live in the book's page list and
											// map; a child page is instead removed from its parent
											// page's children.
											if (bookDataModel.getPagesArray().contains(indexPage.getId())) {
												bookDataModel.getPagesMap().remove(indexPage.getId());
												bookDataModel.getPagesArray().remove(indexPage.getId());
											} else {
												NPage parentPage = nodeProp.m_parentNode.getEnrichmentPage();
												if (parentPage != null) {
													if (parentPage.getChildren() != null) {
														parentPage.getChildren().remove(indexPage);
													}
												}
											}
											mindmapActionsListener.onNodeDelete(indexLinkNode, mpLayout.mindMapStage.isPageMap());
										}
									}
									// Scrolls by the screen position in p plus half the parent
									// node's scaled size, minus half the stage width and a quarter
									// of its height. No scroll happens when either offset is 0.
									int x = (int) (p.x + (nodeProp.m_parentNode.m_fWidth * TwoDScrollView.scaleFactor) / 2 - (devWidth / 2));
									int y = (int) (p.y + (nodeProp.m_parentNode.m_fHeight * TwoDScrollView.scaleFactor) / 2 - (devHeight / 4));
									if (x != 0 && y != 0) {
										parentScroll.smoothScrollBy(x, y);
									}
								} else {
									Utils.alert(getResources().getString(R.string.cover_end), mContext);
								}
							}
						}
					} else if (nodeProp != null && nodeProp.m_parentNode != null) {
						// Outside a page map, what gets removed depends on whether the node and
						// its parent are pages or enrichment items.
						NPage parent = nodeProp.m_parentNode.getEnrichmentPage();
						NPage referencePage = nodeProp.getEnrichmentPage();
						int index = nodeProp.m_parentNode.getM_arrChildren().indexOf(nodeProp);
						MPNode indexLinkNode = null;
						// Here index 0 picks the parent even when later siblings exist; the last
						// of several picks the previous sibling, and any other position picks the
						// next one.
						if (index == nodeProp.m_parentNode.getM_arrChildren().size() - 1 && index > 0)
							indexLinkNode = nodeProp.m_parentNode.getM_arrChildren().get(index - 1);
						else if (index == 0)
							indexLinkNode = nodeProp.m_parentNode;
						else
							indexLinkNode = nodeProp.m_parentNode.getM_arrChildren().get(index + 1);

						// A page under a non-page parent is removed from the book only while the
						// book's page map has more than one entry. A page under another page is
						// removed from that page's children.
						if (referencePage.isPage() == 1) {
							if (parent.isPage() == 0) {
								if (bookDataModel != null && bookDataModel.getPagesMap().size() > 1) {
									MPNode parentNode = nodeProp.m_parentNode.getM_arrChildren().get(0);
									mpLayout.deleteNodeOf(clickedMpnodeView);
									if (bookDataModel != null && bookDataModel.getPagesMap() != null && bookDataModel.getPagesArray() != null) {
										bookDataModel.getPagesMap().remove(nodeProp.getEnrichmentPage().getId());
										bookDataModel.getPagesArray().remove(nodeProp.getEnrichmentPage().getId());
										mindmapActionsListener.onNodeDelete(indexLinkNode, mpLayout.mindMapStage.isPageMap());
									}
								}
							} else {
								mpLayout.deleteNodeOf(clickedMpnodeView);
								parent.getChildren().remove(nodeProp.enrichmentPage);
								mindmapActionsListener.onNodeDelete(nodeProp.m_parentNode, mpLayout.mindMapStage.isPageMap());
							}
						} else {
							// A non-page item is removed from the parent's enrichment pages when
							// the parent is a page, and from its children otherwise. If the
							// parent's enrichment list ends up empty, the parent is shown next.
							mpLayout.deleteNodeOf(clickedMpnodeView);
							if (bookDataModel != null) {
								if (parent.isPage() == 1) {
									parent.getEnrichmentPages().remove(nodeProp.enrichmentPage);
								} else {
									parent.getChildren().remove(nodeProp.enrichmentPage);
								}
							}
							if (parent.getEnrichmentPages() != null && parent.getEnrichmentPages().size() == 0)
								mindmapActionsListener.onNodeDelete(nodeProp.m_parentNode, mpLayout.mindMapStage.isPageMap());
							else
								mindmapActionsListener.onNodeDelete(indexLinkNode, mpLayout.mindMapStage.isPageMap());
						}
					}
				}else{
						UserFunctions.setCustomDialog(mContext, getContext().getResources().getString(R.string.uneditable), getContext().getResources().getString(R.string.uneditablemsg), getContext().getResources().getString(R.string.okay),
								getContext().getResources().getString(R.string.no), 0,null,true);
					}
				}
            else
			{
				// Map-only delete, used for MindMapActivity or when isAddPage is set; the node is
				// recorded for undo after MPLayout removes it.
				mpLayout.deleteNodeOf(clickedMpnodeView);
				mPUndoManager.addUndooperationOnNode(clickedMpnodeView.m_node, UndoOperationKey.UndoOperationKey_addNode);
				redoUndoStackVisibility();
			}
			redoUndoStackVisibility();
		}

			@Override
			public void onClickNegative(EditText ed){
			redoUndoStackVisibility();
			}

			@Override
			public void onDismiss() {

			}
		}, false);

	}
	/**
	 * Stacks add, close and expand at the centre of a 150×160 container, and animateRadialMenu
	 * spreads them: add moves up, expand right and close down. Close is disabled on the root, so
	 * the root cannot be deleted from this menu.
	 */
	public RelativeLayout showRadialMenu(MPNodeView vw)
	{
		// creating the relative layout
		final RelativeLayout radialLayout=new RelativeLayout(mContext);
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(50+100, 100+60);
		radialLayout.setLayoutParams(layoutParams);

		btnAdd = new MindMapButton(mContext);
		btnAdd.setBackgroundResource(R.drawable.lorrobex_add);
		btnAdd.setId(R.id.buttonAdd);
		btnAdd.setWidth(Utils.dip2px(getContext(),40));
		btnAdd.setHeight(Utils.dip2px(getContext(),40));

		btnClose = new MindMapButton(mContext);
		btnClose.setId(R.id.buttonClose);
		btnClose.setBackgroundResource(R.drawable.lorrobex_close);
		btnClose.setWidth(Utils.pxToDp(40));
		btnClose.setHeight(Utils.pxToDp(40));

		btnExpand = new MindMapButton(mContext);
		btnExpand.setId(R.id.buttonExpand);
		btnExpand.setBackgroundResource(R.drawable.lorrobex_expand);
		btnExpand.setWidth(Utils.dpToPx(40));
		btnExpand.setHeight(Utils.dpToPx(40));

		if(vw.m_node.m_iLevelId==0) {
			btnClose.setEnabled(false);
		}else {
			btnClose.setEnabled(true);
		}
		LayoutParams addParam=new RelativeLayout.LayoutParams(20+40,20+40);
		addParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		btnAdd.setLayoutParams(addParam);

		LayoutParams closeParam=new RelativeLayout.LayoutParams(20+40,20+40);
		closeParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		btnClose.setLayoutParams(closeParam);

		LayoutParams expandParam=new RelativeLayout.LayoutParams(20+40,20+40);
		expandParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		btnExpand.setLayoutParams(expandParam);

		radialLayout.addView(btnAdd,addParam);
		radialLayout.addView(btnClose,closeParam);
		radialLayout.addView(btnExpand,expandParam);

		animateRadialMenu(true);
		btnExpand.setOnClickListener(popupClickListener);
		btnAdd.setOnClickListener(popupClickListener);
		btnClose.setOnClickListener(popupClickListener);

		return radialLayout;
	}

	/**
	 * Overload chosen for LorrobexNodeView nodes. It uses the same container, but only the close
	 * button stays visible and enabled (except on the root), and its movement comes from
	 * animateRadialLorrobexMenu.
	 */
	public RelativeLayout showRadialMenu(LorrobexNodeView vw)
	{
		// creating the relative layout
		final RelativeLayout radialLayout=new RelativeLayout(mContext);
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(50+100, 100+60);
		radialLayout.setLayoutParams(layoutParams);

		btnAdd = new MindMapButton(mContext);
		btnAdd.setBackgroundResource(R.drawable.lorrobex_add);
		btnAdd.setId(R.id.buttonAdd);
		btnAdd.setWidth(40);
		btnAdd.setHeight(40);

		btnClose = new MindMapButton(mContext);
		btnClose.setId(R.id.buttonClose);
		btnClose.setBackgroundResource(R.drawable.lorrobex_close);
		btnClose.setWidth(40);
		btnClose.setHeight(40);

		btnExpand = new MindMapButton(mContext);
		btnExpand.setId(R.id.buttonExpand);
		btnExpand.setBackgroundResource(R.drawable.lorrobex_expand);

		btnExpand.setWidth(40);
		btnExpand.setHeight(40);

		if(vw.m_node.m_iLevelId==0) {
			btnClose.setEnabled(false);
		}else {
			btnClose.setEnabled(true);
		}
		LayoutParams addParam = new RelativeLayout.LayoutParams( 60, 60);
		addParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		btnAdd.setLayoutParams(addParam);

		LayoutParams closeParam=new RelativeLayout.LayoutParams(60, 60);
		closeParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		btnClose.setLayoutParams(closeParam);

		LayoutParams expandParam=new RelativeLayout.LayoutParams(60, 60);
		expandParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		btnExpand.setLayoutParams(expandParam);

		radialLayout.addView(btnAdd,addParam);
		radialLayout.addView(btnClose,closeParam);
		radialLayout.addView(btnExpand,expandParam);

		animateRadialLorrobexMenu(true);
		btnExpand.setOnClickListener(popupClickListener);
		btnAdd.setOnClickListener(popupClickListener);
		btnClose.setOnClickListener(popupClickListener);
		btnAdd.setEnabled(false);
		btnExpand.setEnabled(false);
		btnAdd.setVisibility(GONE);
		btnExpand.setVisibility(GONE);

		return radialLayout;
	}

	/**
	 * Colours the host's undo and redo controls: the selected colour while a stack has entries and
	 * the normal text colour when it is empty. MindMapActivity and other hosts use different view
	 * ids; if either view is missing, nothing changes.
	 */
	public void redoUndoStackVisibility()
	{
		LorrobexTextView undo;
		LorrobexTextView redo;
		if(mContext instanceof MindMapActivity)
		{
			undo = ((Activity) mContext).findViewById(R.id.btn_undo);
			redo = ((Activity) mContext).findViewById(R.id.btn_redo);
		}else
		{
			undo = ((Activity) mContext).findViewById(R.id.undo_btn);
			redo = ((Activity) mContext).findViewById(R.id.redo_btn);
		}

		if(undo!=null && redo!=null)
		{
			if(mPUndoManager.undoStack.size()>0)
			{
				undo.setTextColor(getResources().getColor(R.color.selected_icon_color));
			}
			else
			{
				undo.setTextColor(getResources().getColor(R.color.text_color));
			}

			if(mPUndoManager.redoStack.size()>0)
			{
				redo.setTextColor(getResources().getColor(R.color.selected_icon_color));
			}
			else
			{
				redo.setTextColor(getResources().getColor(R.color.text_color));
			}
		}

	}

	/**
	 * Opens the delete-only menu for a node given by its model and makes that node the selection
	 * first. The node's shape must be a LorrobexNodeView, or the cast throws.
	 */
	public void openPopUpMenuLorrobex(Context context, MPNode node) {
		int[] loc_int = new int[2];

		final LorrobexNodeView nodeView = (LorrobexNodeView) node.getM_shape();
		nodeView.getLocationOnScreen(loc_int);
		nodeProp = node;
		clickedMpnodeView=nodeView;
		if(clickedMpnodeView!=null)
		{
			switch (clickedMpnodeView.m_node.m_iMapLayoutShape)
			{
				default:
					break;
			}
		}
		p = new Point();
		p.x = loc_int[0];
		p.y = loc_int[1];
		if (popUpLayout != null) {
			removeView(popUpLayout);
			popUpLayout = null;
		}
		if (popUpLayout == null) {
			popUpLayout = showRadialMenu(nodeView);
			LayoutParams params = new LayoutParams(50+80, 100+80);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			if(nodeView.m_node.m_fWidth <= 220)
				params.leftMargin = ((int)nodeView.m_node.m_fX + nodeView.getWidth() - (popUpLayout.getLayoutParams().width/4));
			else
				params.leftMargin = ((int)nodeView.m_node.m_fX + nodeView.getWidth() - (popUpLayout.getLayoutParams().width/4));
			params.topMargin = (int)nodeView.m_node.m_fY - (popUpLayout.getLayoutParams().height/2) + (nodeView.m_node.m_fHeight/2) - 10;
			addView(popUpLayout,params);
		} else {
			popUpLayout = showRadialMenu(nodeView);
			LayoutParams params = new LayoutParams(50+80, 100+80);
			if(nodeView.m_node.m_fWidth <= 220)
				params.leftMargin = ((int)nodeView.m_node.m_fX + nodeView.getWidth()+10);
			else
				params.leftMargin = ((int)nodeView.m_node.m_fX + nodeView.getWidth()/7);
			params.topMargin = (int)nodeView.m_node.m_fY - (popUpLayout.getHeight()/2) + (nodeView.m_node.m_fHeight/2) ;
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			popUpLayout.setLayoutParams(params);

			popUpLayout.setVisibility(View.VISIBLE);
			popUpLayout.bringToFront();
			popUpLayout.invalidate();
			this.invalidate();
		}
	}


	/**
	 * Each button starts 10 pixels below or right of centre and slides for 300 ms. When open, add
	 * ends 60 up, close 30 right and expand 60 down; the closed form differs only in sending close
	 * 30 left.
	 */
	public void animateRadialLorrobexMenu(boolean isOpen)
	{
		if(isOpen){
			ObjectAnimator objectAnimator;
			objectAnimator=ObjectAnimator.ofFloat(btnAdd,"translationY",10,-60);
			objectAnimator.setDuration(300);
			objectAnimator.start();

			objectAnimator=ObjectAnimator.ofFloat(btnClose,"translationX",10,30);
			objectAnimator.setDuration(300);
			objectAnimator.start();

			objectAnimator=ObjectAnimator.ofFloat(btnExpand,"translationY",10,60);
			objectAnimator.setDuration(300);
			objectAnimator.start();
		}else
		{
			ObjectAnimator objectAnimator;
			objectAnimator=ObjectAnimator.ofFloat(btnAdd,"translationY",10,-60);
			objectAnimator.setDuration(300);
			objectAnimator.start();

			objectAnimator=ObjectAnimator.ofFloat(btnClose,"translationX",10,-30);
			objectAnimator.setDuration(300);
			objectAnimator.start();

			objectAnimator=ObjectAnimator.ofFloat(btnExpand,"translationY",10,60);
			objectAnimator.setDuration(300);
			objectAnimator.start();
		}

	}

	/**
	 * Same motion as the other menu with expand and close swapped: open sends add 60 up, expand 30
	 * right and close 60 down, while closed sends expand 30 left. It animates the current btn
	 * fields, so the buttons must be created first.
	 */
	public void animateRadialMenu(boolean isOpen)
	{
		if(isOpen){
			ObjectAnimator objectAnimator;

			objectAnimator=ObjectAnimator.ofFloat(btnAdd,"translationY",10,-60);
			objectAnimator.setDuration(300);
			objectAnimator.start();

			objectAnimator=ObjectAnimator.ofFloat(btnExpand,"translationX",10,30);
			objectAnimator.setDuration(300);
			objectAnimator.start();

			objectAnimator=ObjectAnimator.ofFloat(btnClose,"translationY",10,60);
			objectAnimator.setDuration(300);
			objectAnimator.start();
		}else
		{
			ObjectAnimator objectAnimator;
			objectAnimator=ObjectAnimator.ofFloat(btnAdd,"translationY",10,-60);
			objectAnimator.setDuration(300);
			objectAnimator.start();

			objectAnimator=ObjectAnimator.ofFloat(btnExpand,"translationX",10,-30);
			objectAnimator.setDuration(300);
			objectAnimator.start();

			objectAnimator=ObjectAnimator.ofFloat(btnClose,"translationY",10,60);
			objectAnimator.setDuration(300);
			objectAnimator.start();
		}

	}
	/**
	 * Empties and hides the radial menu only when it is visible; the menu stays attached to the
	 * stage.
	 */
	public void hideMenuItem()
	{
		if(popUpLayout!=null)
		{
			if(popUpLayout.getVisibility()==VISIBLE)
			{
				if(((RelativeLayout) popUpLayout).getChildCount()>0)
				{
					((RelativeLayout) popUpLayout).removeAllViews();
				}
				popUpLayout.setVisibility(GONE);
			}
		}
	}
	
	/**
	 * Sorts the node's children in place by ascending m_iNode_Order. Collections.sort is stable,
	 * so children with equal orders keep their parse order.
	 */
	public void sortlist(MPNode node)
		{
			Comparator<MPNode> OrderSort = new Comparator<MPNode>() {

				public int compare(MPNode o1, MPNode o2) {
					//ascending order
					return Integer.valueOf(o1.m_iNode_Order).compareTo(o2.m_iNode_Order);
				}

			};

			//sorting by order asc
			Collections.sort(node.m_arrChildren, OrderSort);
		}
	
		/**
		 * With isHttp, filePath is a URL whose fetched text is parsed; otherwise filePath holds
		 * the JSON text itself, not a path. Returns null for empty input or on any fetch or parse
		 * error, which is only printed.
		 */
		public MPEbag parsingSemaNodeJson(String filePath,boolean isHttp)
		{
			MPEbag ebag=null;
			try{
				SAXParserFactory saxPF=SAXParserFactory.newInstance();
				saxPF.newSAXParser();

					if(isHttp)
					{
		            	// get() blocks until the request's string result is ready. The loaders
		            	// call this from doInBackground, so the wait happens off the main thread.
		            	String parsedObject =  new xmlRequest(filePath).execute().get();
		                if(parsedObject!=null)
		                {
		                	JSONObject jsonOb=new JSONObject(parsedObject);
		                	MindMapJson handler=new MindMapJson(mContext, jsonOb);
		                	ebag= handler.parseJson();
		                }
					}
					else
						if(filePath!=null && filePath.length()>0)
						{
							JSONObject jsonOb=new JSONObject(filePath);
							MindMapJson handler=new MindMapJson(mContext, jsonOb);
							ebag= handler.parseJson();
						}
			}
			catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return ebag;
		}

		/**
		 * Parses mind-map XML with MindMapXmlHandler, either from fetched text or from a local
		 * file. A missing file or any error gives null.
		 */
		public MPEbag parsingSemaNodeXml(String filePath,boolean isHttp)
		{
			MPEbag ebag=null;
			try{
				SAXParserFactory saxPF=SAXParserFactory.newInstance();
				SAXParser saxP = saxPF.newSAXParser();
				MindMapXmlHandler handler=new MindMapXmlHandler(mContext);

					if(isHttp)
					{
		            	String parsedObject =  new xmlRequest(filePath).execute().get();
		                if(parsedObject!=null)
		                {
		                	saxP.parse(new InputSource(new StringReader(parsedObject)), handler);
							ebag=handler.getResults();
		                }
					}
					else{
					File n_file=new File(filePath);
				
						if(n_file.exists())
						{
							// try-with-resources closes the stream even when parsing throws.
							try (FileInputStream fis = new FileInputStream(n_file)) {
								saxP.parse(fis, handler);
							}
							ebag=handler.getResults();
						}
					}
			}
			catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			return ebag;
		}


		/**
		 * Builds views for a subtree depth-first, children before their parent, so each parent
		 * view is added after its children and is drawn above them. It also links each node to its
		 * parent.
		 */
		public void createShapes(MPNode mpNode,MPNode parentNode)
	{

		if(mpNode.m_arrChildren!=null){

			for(MPNode child:mpNode.m_arrChildren){
					createShapes(child,mpNode);
			}
		}
		mpNode.m_parentNode=parentNode;
		MPNodeView nodeView=new MPNodeView(mContext,mpNode);
		nodeView.setBackgroundColor(Color.TRANSPARENT);
		nodeView.setOnTouchListener(myGestureListener);
		addView(nodeView,AppDict.mDrawBitmapWidth,AppDict.mDrawBitmapHeight);
		nodeView.m_node=mpNode;
		mpNode.m_shape=nodeView;
	}

	/**
	 * Rebuilds the stage from a parsed tree. childs.get(0) is the saved root: its look and content
	 * are copied onto parentEbag, which becomes the live root at the stage centre. Its children
	 * are re-parented and given views by createNodeView, an orphan node is added when text was
	 * given, and the whole map is laid out.
	 */
	public void generateMap(MPEbag parentEbag,ArrayList<MPNode> childs,final ViewGroup v){
		// reset also sets the scale factor back to 1, so the centre used below works out to
		// DEFAULT_OFFSET / 2.
		reset();

		nextId = 1;
		mainparent=childs.get(0);
		v.removeAllViewsInLayout();
		MPNodeView nodeView;
		parentEbag.setM_iId(nextId++);
		parentEbag.setM_parentNode(null);
		// A colour of 0 means unset, and the root then gets the default grey.
		if(mainparent.backgroundColor == 0) {
			parentEbag.setBackgroundColor(Color.parseColor("#e3e3e3"));
			parentEbag.setHexaColor("#e3e3e3");
		}else{
			parentEbag.setBackgroundColor(mainparent.getBackgroundColor());
			parentEbag.setHexaColor(mainparent.getHexaColor());
		}
		if(mainparent.m_background_image == null) {
			parentEbag.setM_fHeight(AppDict.mDrawBitmapHeight);
			parentEbag.setM_fWidth(AppDict.mDrawBitmapWidth);
		}else{
			parentEbag.setM_fHeight(AppDict.mDrawBackgroundBitmapHeight);
			parentEbag.setM_fWidth(AppDict.mDrawBackgroundBitmapWidth);
		}
		parentEbag.setM_iNode_TextSize(mainparent.getM_iNode_TextSize());
		parentEbag.setM_strNode_Notes(mainparent.getM_strNode_Notes());
		parentEbag.m_iLevelId = 0;
		parentEbag.m_iMapLayoutShape = mainparent.m_iMapLayoutShape;
		// Pentagon roots are made square by using the width as the height.
		if(mainparent.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_PENTAGON)
			parentEbag.m_fHeight = parentEbag.m_fWidth;
		parentEbag.setM_strFontName(mainparent.m_strFontName);
		parentEbag.setM_str_Typeface(mpLayout.createTypeface(parentEbag, mainparent.m_strFontName));
		parentEbag.setTextColor(mainparent.getTextColor());

		parentEbag.setM_background_image(mainparent.m_background_image);
		parentEbag.setM_smile_image(mainparent.m_smile_image);
		parentEbag.setM_Attachement_Image(mainparent.m_attachement_image);
		parentEbag.setM_strMultimediaType(mainparent.getM_strMultimediaType());
		parentEbag.setM_strMultimediaUrl(mainparent.getM_strMultimediaUrl());
		parentEbag.embededImage=mainparent.embededImage;
		parentEbag.m_iGradientType =mainparent.m_iGradientType;
		parentEbag.multimediaurl =mainparent.multimediaurl;
		parentEbag.m_strHyperlinkUrl =mainparent.m_strHyperlinkUrl;
		parentEbag.dCharacterPosition =mainparent.dCharacterPosition;
		parentEbag.dCharacter =mainparent.dCharacter;
		parentEbag.setSmileIconPosition(mainparent.getSmileIconPosition());
		parentEbag.priorityCharacterPosition =mainparent.priorityCharacterPosition;
		parentEbag.priorityCharacter =mainparent.priorityCharacter;
		parentEbag.completionCharacterPosition =mainparent.completionCharacterPosition;
		parentEbag.completionCharacter =mainparent.completionCharacter;
		parentEbag.genCharacterPosition =mainparent.genCharacterPosition;
		parentEbag.genCharacter =mainparent.genCharacter;

		parentEbag.embededImage=mainparent.embededImage;
		parentEbag.m_background_image = mainparent.m_background_image;
		parentEbag.m_attachement_image = mainparent.m_attachement_image;
		parentEbag.setM_strNode_text(mainparent.getM_strNode_text());
		parentEbag.m_start_date = mainparent.m_start_date;
		parentEbag.m_end_date = mainparent.m_end_date;
		parentEbag.m_duration = mainparent.m_duration;
		parentEbag.m_duration_type = mainparent.m_duration_type;
		parentEbag.mediaType = mainparent.mediaType;
		parentEbag.m_resource = mainparent.m_resource;
		parentEbag.imageUrl = mainparent.imageUrl;
		parentEbag.base64image = mainparent.base64image;
		parentEbag.m_strMultimediaUrl = mainparent.m_strMultimediaUrl;
		parentEbag.imageAttachementype = mainparent.imageAttachementype;
		parentEbag.mediaType = mainparent.mediaType;
		parentEbag.multimediaurl = mainparent.multimediaurl;

		// The shift from the saved root position to the stage centre. createNodeView adds it to
		// every descendant so the map moves as a whole.
		fx = AppDict.DEFAULT_OFFSET * TwoDScrollView.scaleFactor /2 - mainparent.m_fX;
		fy = AppDict.DEFAULT_OFFSET * TwoDScrollView.scaleFactor /2 - mainparent.m_fY;
		parentEbag.setM_fX((int) (AppDict.DEFAULT_OFFSET * TwoDScrollView.scaleFactor /2));
		parentEbag.setM_fY((int) (AppDict.DEFAULT_OFFSET * TwoDScrollView.scaleFactor /2));
		mainparent.setM_fX(AppDict.DEFAULT_OFFSET * TwoDScrollView.scaleFactor /2);
		mainparent.setM_fY(AppDict.DEFAULT_OFFSET * TwoDScrollView.scaleFactor /2);
		nodeView = new MPNodeView(mContext, parentEbag);
		nodeView.setId(parentEbag.getM_iId());
		parentEbag.setM_shape(nodeView);
		clickedMpnodeView=nodeView;
		v.setBackgroundColor(Color.parseColor(parentEbag.m_strMapLayoutFillColor));
		centerX=(devWidth*7)/2;
		centerY=(devHeight*7)/2;
		setStageEbag(parentEbag);
		v.addView(nodeView,AppDict.mDrawBitmapWidth,AppDict.mDrawBitmapHeight);
		nodeView.setOnTouchListener(myGestureListener);
		clickedMpnodeView=nodeView;
		nodeProp=clickedMpnodeView.m_node;
		// v is emptied again before the root view is added for good, so the root is the only child
		// when the descendants are built.
		v.removeAllViewsInLayout();
		v.addView(nodeView,AppDict.mDrawBitmapWidth,AppDict.mDrawBitmapHeight);
		nodeView.calculateTextWidth();

		// The new root adopts the saved root's child list. Each direct child's parent is pointed
		// at it before views are built, because createNodeView reads m_parentNode.m_shape.
		parentEbag.setM_arrChildren(mainparent.getM_arrChildren());
		mainparent=parentEbag;
		mpLayout.setStageEbag(parentEbag);
		if(mainparent.getM_arrChildren()!=null && mainparent.getM_arrChildren().size()>0)
		{
			for(MPNode child:mainparent.getM_arrChildren())
			{
				child.m_parentNode=mainparent;
			}
			createNodeView(mainparent.getM_arrChildren(),v);

		}
		if(orphanNodeText!=null) {
			if(orphanNodeText.length()>0)
				mpLayout.addOrphanNode(orphanNodeText);
		}
		mpLayout.setLayout(stageEbag);
	}

	/**
	 * Depth-first, pre-order. Each child gets its level, size, inherited colour and typeface, is
	 * shifted and spread from the root, and has a view added to v; then its own children follow.
	 * Every child's m_parentNode must already point at a node that has a view.
	 */
	public void createNodeView(ArrayList<MPNode> childs,ViewGroup v){

		for(int i=0;i<childs.size();i++) {
			MPNode child =childs.get(i);
			child.m_parentNode.m_shape.bringToFront();
			child.m_iLevelId=child.m_parentNode.m_iLevelId+1;
			if(child.m_background_image == null) {
				child.setM_fHeight(AppDict.mDrawBitmapHeight);
				child.setM_fWidth(AppDict.mDrawBitmapWidth);
			}else{
				child.setM_fHeight(AppDict.mDrawBackgroundBitmapHeight);
				child.setM_fWidth(AppDict.mDrawBackgroundBitmapWidth);
			}
			if(child.backgroundColor == 0) {
				child.backgroundColor = child.m_parentNode.backgroundColor;
				child.hexaColor = child.m_parentNode.hexaColor;
			}
			child.m_strNode_Notes = child.m_strNode_Notes;
			child.m_str_Typeface = mpLayout.createTypeface(child, child.m_strFontName);
			if(child.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_PENTAGON)
				child.m_fHeight = child.m_fWidth;
			MPNodeView nodeView = new MPNodeView(mContext, child);
			if(child.m_background_image != null) {
				nodeView.setBackgroundColor(Color.TRANSPARENT);
			}
			nodeView.setOnTouchListener(myGestureListener);
			// Side flags are copied from the parent, except for first-level children, which keep
			// the sides they were parsed or bucketed with.
			if(child.m_parentNode.m_iLevelId!=0)
			{
				child.m_isRightnode=child.m_parentNode.m_isRightnode;
				child.m_isAboveCenter=child.m_parentNode.m_isAboveCenter;
			}

			// Outside free maps, each position is shifted by fx/fy and its offset from the root is
			// stretched by 2.3. If the root moved from 300 to the centre C, a child at 400 first
			// becomes C + 100 and then C + 100 + 130 = C + 230. Offsets are measured from the
			// root, not from the parent.
			if (((MPEbag) mainparent).getM_iMapLayout() != MapLayoutType.MPLayout_FreeMap) {
				child.m_fX += fx;
				child.m_fX += (child.m_fX - mainparent.m_fX) * 1.3f;
				child.m_fY += fy;
				child.m_fY += (child.m_fY - mainparent.m_fY) * 1.3f;
			}

			// A non-empty imageUrl starts an asynchronous image load for this node view.
			if(!nodeView.m_node.imageUrl.equals("")){
				new LoadImageFromServer(mContext, nodeView,nodeView.m_node.imageAttachementype,this).execute();
			}
			nodeView.m_node=child;
			child.m_shape=nodeView;
			v.addView(nodeView,AppDict.mDrawBitmapWidth,AppDict.mDrawBitmapHeight);
			child.m_parentNode.m_shape.invalidate();
			nodeView.calculateTextWidth();
			nodeView.backgroundColor = child.m_parentNode.backgroundColor;
			child.m_selectedColor = child.m_parentNode.m_selectedColor;

			if(child.getM_arrChildren()!=null && child.getM_arrChildren().size()>0)
			{
				for(MPNode subChild:child.getM_arrChildren())
				{
					subChild.m_parentNode=child;
				}
				createNodeView(child.getM_arrChildren(),v);

			}
		}
	}

	/**
	 * Clears the stage for a new map. It removes the menu and the lines layer (read from stageEbag
	 * before that field is cleared), resets the zoom to 1 on both the view and
	 * TwoDScrollView.scaleFactor, and removes every child view.
	 */
	public void reset()
	{
		if(popUpLayout!=null)
		{
			if(((RelativeLayout) popUpLayout).getChildCount()>0) {
				((RelativeLayout) popUpLayout).removeAllViews();
			}
		}
		removeView(popUpLayout);
		popUpLayout=null;
		removeView(stageEbag.linesLayerView);
		setStageEbag(null);
		setScaleX(1f);
		setScaleY(1f);
		TwoDScrollView.scaleFactor = 1f;
		removeAllViewsInLayout();
		for(MPNodeView child :mpLayout.getChilds(this))
			removeView(child);

		((TwoDScrollView) getParent()).post(new Runnable() {
			public void run() {
				RectF map = getStageEbag().setMapBounds(); // the map loaded since, centred in the view
				((TwoDScrollView) getParent()).scrollTo((int) map.centerX()-parentScroll.getWidth()/2, (int) map.centerY()-parentScroll.getHeight()/2);
			}
		});
	}

	/**
	 * Opens the rename dialog for the selected node, prefilled with the node text or, for a
	 * LorrobexNodeView, with the enrichment page title. clickedMpnodeView and nodeProp must both
	 * be set.
	 */
	public void showTopicEditText(final String str)
	{
		nodeTitleBeforeChange=str;
		int[] loc_int = new int[2];
		p1 = new Point();
		clickedMpnodeView.getLocationOnScreen(loc_int);

		p = new Point();
		p.x = loc_int[0];
		p.y = loc_int[1];

		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.mi_topicedittext, null);

		// Keeps p on the node's current screen position while the user scrolls with the dialog
		// open.
		parentScroll.setOnEndScrollListener(new OnEndScrollListener() {

			@Override
			public void onEndScroll() {
				int[] loc_int = new int[2];
				if (clickedMpnodeView != null)
				{
					clickedMpnodeView.getLocationOnScreen(loc_int);

					p.x = loc_int[0];
					p.y = loc_int[1];
				}
			}
		});

		onCustomDismissListener dialogDismissListener = new onCustomDismissListener() {
			@Override
			public void onClickPositive(String nodeTitle, EditText topicEditText) {
				// Accepts titles of 1 to 39 characters; anything else only shows a toast.
				if(nodeTitle.length() >0 && nodeTitle.length()<40){
					CloseKeyBoard(mContext, topicEditText);
					if(clickedMpnodeView!=null && nodeProp!=null)
					{
						inputMethodSubtype = inputMethodManager.getCurrentInputMethodSubtype();
						if(inputMethodSubtype!=null && inputMethodSubtype.getLocale().equals("ar")){
							//ar = arabic, en = english
							if(topicEditText!=null)
								topicEditText.requestFocus(View.FOCUS_LEFT);
							if(clickedMpnodeView instanceof LorrobexNodeView){
								nodeProp.enrichmentPage.setTitle(bidiFormatter.unicodeWrap(nodeTitle, TextDirectionHeuristicsCompat.RTL));
							}else {
								nodeProp.setM_strNode_text(bidiFormatter.unicodeWrap(nodeTitle, TextDirectionHeuristicsCompat.RTL));
							}
						}else{
							if(topicEditText!=null)
								topicEditText.requestFocus(View.FOCUS_RIGHT);
							if(clickedMpnodeView instanceof LorrobexNodeView){
								nodeProp.enrichmentPage.setTitle(bidiFormatter.unicodeWrap(nodeTitle, TextDirectionHeuristicsCompat.LTR));
							}else {
								nodeProp.setM_strNode_text(bidiFormatter.unicodeWrap(nodeTitle, TextDirectionHeuristicsCompat.RTL));
							}
						}
						// The title finally stored is wrapped right-to-left when the current
						// keyboard subtype's locale is "ar", and left-to-right otherwise.
						// LorrobexNodeView nodes store it as the page title; other nodes store it
						// as the node text.
						String changedText=bidiFormatter.unicodeWrap(nodeTitle, (inputMethodSubtype!=null && inputMethodSubtype.getLocale().equals("ar")) ? TextDirectionHeuristicsCompat.RTL : TextDirectionHeuristicsCompat.LTR);
						if(clickedMpnodeView instanceof LorrobexNodeView){
							nodeProp.enrichmentPage.setTitle(changedText);
						}else {
							nodeProp.setM_strNode_text(changedText);
						}
						// Re-measures and re-lays out the node so its width fits the new text.
						clickedMpnodeView.refreshDrawableState();
						clickedMpnodeView.invalidate();
						clickedMpnodeView.calculateTextWidth();
						mpLayout.setLayout(nodeProp);
					}
					else if(nodeTitle.length()>0)
					{
						UserFunctions.setCustomDialog(getContext(), getContext().getResources().getString(R.string.infor), getContext().getResources().getString(R.string.select_topic), getContext().getResources().getString(R.string.ok),
								getContext().getResources().getString(R.string.no), 0,null,true);
					}
					// The host hears about the rename only for page nodes, and it gets the raw
					// title rather than the wrapped one.
					if(renameMindMapNode!=null && clickedMpnodeView instanceof LorrobexNodeView){
						renameMindMapNode.onMindMapNodeRenamed(nodeTitle, nodeProp.enrichmentPage);
					}
				}else {
					Toast.makeText(mContext, "name is empty or length exceeds", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onClickNegative(EditText topicEditText) {
				CloseKeyBoard(mContext, topicEditText);
			}

			@Override
			public void onDismiss() {

			}
		};
		Utils.setLocaleProperty(getContext());
		if(clickedMpnodeView instanceof LorrobexNodeView)
			UserFunctions.setEdittextCustomDialog(mContext, mContext.getResources().getString(R.string.title), "", false, null, nodeProp.enrichmentPage.getTitle(), mContext.getResources().getString(R.string.rename), mContext.getResources().getString(R.string.cancel), dialogDismissListener);
		else
			UserFunctions.setEdittextCustomDialog(mContext, mContext.getResources().getString(R.string.title), "", false, null, nodeTitleBeforeChange, mContext.getResources().getString(R.string.rename), mContext.getResources().getString(R.string.cancel), dialogDismissListener);

	}
	
	/**
	 * toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown.
	 */
	public void OpenKeyBoard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

    /**
     * Hides the soft keyboard for this stage's window, first with no flags and then with
     * HIDE_NOT_ALWAYS.
     */
    public void CloseKeyBoard()
    {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void CloseKeyBoard(Context mContext, View view)
    {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

	/**
	 * Returns true as soon as any character falls in one of the four Unicode ranges in the
	 * pattern; an empty string returns false. The pattern is compiled on every call.
	 */
	public boolean HasArabicCharacters(String input)
	{  
	    String pattern = "[\u0600-\u06ff]|[\u0750-\u077f]|[\ufb50-\ufc3f]|[\ufe70-\ufefc]";
	    
	    Pattern p = Pattern.compile(pattern);  
	    Matcher m = p.matcher(input);  
	    if(m.find())  
	    {  
	        return true;  
	    }   
		return false;
	}

	/**
	 * Single entry point for popups. Any open detail popup, video dialog and radial menu is closed
	 * first. VIDEO does nothing while a video dialog is showing, and REMOVE clears the selection.
	 */
	public void openPopup(MindmapPopupActions.PopupActions action,MPNodeView v)
	{
		dismissDetailPopup();
		switch (action)
		{
			case IMAGE:
				openPopImagePreview(mContext, v);
				break;

			case VIDEO:
				if(videoPopup == null || (videoPopup != null && !videoPopup.isShowing()))
					openPopVideoPreview(mContext, v);
				break;

			case NOTES:
				openPopNotes(mContext, v);
				break;

			case MENU:
				openPopUpMenu(mContext,v);
				break;
			case LINK:
				openHyperLinkPreview(mContext,v);
				break;
			case REMOVE:
				removePopContainer();
				break;
		}
	}
	
	/**
	 * Shows the node's notes, rendered as HTML when DetectHtml says they are HTML, in a focusable
	 * 350×350 popup above the notes icon. The "1" rectangle must already be in
	 * propertiesPositions.
	 */
	public void openPopNotes(Context context,View vw)
	{	
        int[] loc_int = new int[2];

        MPNodeView nodeView=(MPNodeView) vw;
        vw.getLocationOnScreen(loc_int);

        p = new Point();
        p.x = loc_int[0];
        p.y = loc_int[1];
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View popupView = layoutInflater.inflate(R.layout.mi_layout_popup_notes, null);

		TextView textView = (TextView)popupView.findViewById(R.id.textNotes);

		inputMethodSubtype = inputMethodManager.getCurrentInputMethodSubtype();
		// Right-aligned when the keyboard subtype's locale is "ar", centred otherwise.
		if(inputMethodSubtype!=null && inputMethodSubtype.getLocale().equals("ar")){
			//ar = arabic, en = english
			textView.setGravity(Gravity.RIGHT);
		}else {
			textView.setGravity(Gravity.CENTER);
		}
        if(DetectHtml.isHtml(nodeProp.getM_strNode_Notes()))
		{
			textView.setText(Html.fromHtml(nodeProp.getM_strNode_Notes()));
		}
		else
		{
			textView.setText(nodeProp.getM_strNode_Notes());
		}

		popup = new PopupWindow(context);
		popup.setContentView(popupView);
		popup.setBackgroundDrawable( new BitmapDrawable() );
		popup.setWidth(350);
		popup.setHeight(350);
		popup.setFocusable(true);

		RectF pos=nodeProp.propertiesPositions.get("1");
		// Place the popup across from the icon's scaled right edge minus 130, and up from its
		// bottom minus 50, scaled, minus 350. A node at (400,600) with icon right 180 and bottom
		// 70 at scale 1 gives x 450 and y 270.
		popup.showAtLocation(nodeView, Gravity.NO_GRAVITY,((int) (p.x-130+pos.right* TwoDScrollView.scaleFactor)), ((int) (p.y+(pos.bottom-50f)* TwoDScrollView.scaleFactor-350)));
	}
	
	/**
	 * Shows the node's attached bitmap above the media icon ("2"); the maximise button opens it in
	 * a full dialog.
	 */
	public void openPopImagePreview(Context context, View vw)
	{
		int[] loc_int = new int[2];

        MPNodeView nodeView=(MPNodeView) vw;
        vw.getLocationOnScreen(loc_int);

        p = new Point();
        p.x = loc_int[0];
        p.y = loc_int[1];
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View popupView = layoutInflater.inflate(R.layout.mi_layout_popup_image_preview, null);

		ImageView imageView = (ImageView)popupView.findViewById(R.id.img_preview);

		ImageView img_max = (ImageView)popupView.findViewById(R.id.img_max);
		Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mi_icon), 50, 50, true);
		imageView.setImageBitmap(nodeProp.getM_Attachement_Image());
		img_max.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				showmaximizeWindow(nodeProp.getM_Attachement_Image());
			}
		});
		popup = new PopupWindow(context);
		popup.setContentView(popupView);
		popup.setBackgroundDrawable( new BitmapDrawable() );
		popup.setWidth(350);
		popup.setHeight(350);
		popup.setFocusable(true);

		RectF pos=nodeProp.propertiesPositions.get("2");
		popup.showAtLocation(nodeView, Gravity.NO_GRAVITY,((int) (p.x-120+pos.right* TwoDScrollView.scaleFactor)), ((int) (p.y+(pos.bottom-45f)* TwoDScrollView.scaleFactor-350)));
	}

	/**
	 * Opens the node's hyperlink in a WebView popup 40 pixels smaller than the stage in each
	 * dimension, placed from the link icon ("3") and raised by the popup's height.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void openHyperLinkPreview(Context context,View vw)
	{

		int[] loc_int = new int[2];

		MPNodeView nodeView=(MPNodeView) vw;
		vw.getLocationOnScreen(loc_int);

		p = new Point();
		p.x = loc_int[0];
		p.y = loc_int[1];
		int max_width=devWidth-40;
		int max_height=devHeight-40;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View popupView = layoutInflater.inflate(R.layout.mi_layout_webview, null);

		WebView webView = popupView.findViewById(R.id.mi_web_view);
		ImageView img_max = popupView.findViewById(R.id.img_max);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebViewClient(new WebViewClient() {
			// Loading the URL here and returning true keeps followed links inside this WebView.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				webView.invalidate();
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}
		});
		webView.loadUrl(nodeProp.m_strHyperlinkUrl);
		webView.requestFocus(View.FOCUS_DOWN);

		webView.requestFocus();
		// Requests focus on each press and release so the page keeps input focus inside the
		// focusable popup; returning false lets the WebView handle the touch itself.
		webView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
				}
				return false;
			}
		});
		img_max.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				popup.dismiss();
			}
		});
		popup = new PopupWindow(context);
		popup.setContentView(popupView);
		popup.setBackgroundDrawable( new BitmapDrawable() );
		popup.setWidth(max_width);
		popup.setHeight(max_height);
		popup.setFocusable(true);
		// The later call wins, so the popup background ends up transparent.
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		RectF pos=nodeProp.propertiesPositions.get("3");
		popup.showAtLocation(nodeView, Gravity.NO_GRAVITY,((int) (p.x-195+pos.right* TwoDScrollView.scaleFactor)), ((int) (p.y+(pos.bottom-45f)* TwoDScrollView.scaleFactor- max_height)));
	}

	/**
	 * Shows the bitmap in a title-less dialog with a transparent background; its img_max button
	 * dismisses it.
	 */
	public void showmaximizeWindow(Bitmap bitmap) {
		final Dialog settingsDialog = new Dialog(mContext);
		settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		settingsDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		settingsDialog.setContentView(R.layout.layout_image_preview);

		ImageView img_preview = (ImageView) settingsDialog
				.findViewById(R.id.img_preview);
		ImageView img_max = (ImageView) settingsDialog
				.findViewById(R.id.img_max);
		img_preview.setImageBitmap(bitmap);
		img_max.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				settingsDialog.dismiss();
			}
		});
		settingsDialog.show();
	}
	
	/**
	 * Rejects URLs containing ".flv" or ".mov" in all lower case or all upper case with a toast;
	 * mixed case such as ".Mov" is not matched. Other URLs go to showVideo with the node's media
	 * type.
	 */
	public void openPopVideoPreview(Context context, View vw)
	{
        MPNodeView nodeView=(MPNodeView) vw;
        if(nodeProp.m_strMultimediaUrl.contains(".flv") || nodeProp.m_strMultimediaUrl.contains(".mov") || nodeProp.m_strMultimediaUrl.contains(".FLV") || nodeProp.m_strMultimediaUrl.contains(".MOV"))
		{
			Toast.makeText(mContext,"invalid format",Toast.LENGTH_SHORT).show();
		}	
        else
        { 
        	showVideo(nodeProp.mediaType,vw);
        }			
	}
	 
	 /**
	  * Positions a VideoPopup from the node's screen location. For media type 3 it uses the
	  * popup's error size, converted and divided by 3; otherwise it goes 130 pixels left and
	  * Utils.toPx(420) above.
	  */
	 public void showVideo(int mediaType,View vw)
	 {
		 int[] loc_int = new int[2];
		 MPNodeView nodeView=(MPNodeView) vw;
		 vw.getLocationOnScreen(loc_int);

		 p = new Point();
		 p.x = loc_int[0];
		 p.y = loc_int[1];
		 Log.e("multimediaurl", nodeProp.multimediaurl+mediaType);
		 if(mediaType==2){
			 videoPopup = new VideoPopup(mContext,mediaType,nodeProp.multimediaurl);
		 }else {
			 videoPopup = new VideoPopup(mContext,mediaType,nodeProp.multimediaurl);
		 }

		 WindowManager.LayoutParams wmlp = videoPopup.getWindow().getAttributes();
		 if(mediaType==3) {
			 wmlp.x = (Utils.toPx(p.x-(videoPopup.errorWidth/2), mContext))/3;
			 wmlp.y = (Utils.toPx(p.y-(videoPopup.errorheight*2), mContext))/3;
		 }else {
			 wmlp.x = p.x - 130;
			 wmlp.y = p.y - (Utils.toPx(420, mContext));
		 }

		 // Dismissing the dialog in any way stops its player.
		 videoPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
			 @Override
			 public void onDismiss(DialogInterface dialog) {
				 if(videoPopup != null)
					 videoPopup.stopPlayer();
			 }
		 });

		 videoPopup.getWindow().setAttributes(wmlp);
		 videoPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);

		 videoPopup.show();

	 }

	 /**
	  * Loads an XML map. onPreExecute shows a non-cancelable progress dialog, doInBackground
	  * parses the tree and reorders the root's children, and onPostExecute builds the map on the
	  * main thread or shows a toast.
	  */
	 public class LoadXmlData extends AsyncTask<Void, Void, Void>{

		/**
		 * Replaced by the parse result. A null result throws on the next access inside the try,
		 * which leaves childs null, so onPostExecute takes the failure branch.
		 */
		MPEbag ebag = new MPEbag();
		 ProgressDialog dialog;
         String url;
         boolean ishttp;
         ArrayList<MPNode> childs;
         public LoadXmlData(String url,boolean ishttp){
	     this.url=url;
	     this.ishttp=ishttp;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog=new ProgressDialog(getContext());
            dialog.setMessage("loading map");
            dialog.setCancelable(false);
            dialog.show();

	  }
		@Override
		protected Void doInBackground(Void... params) {
			try{
				ebag=parsingSemaNodeXml(url, ishttp);
				childs=ebag.m_arrChildren;
				if(childs!=null)
				{
					// Sorts the saved root's children by order. The first
					// getM_iNumberOfRightNodes() go to the right and the rest to the left, each
					// split into above or below centre by m_isAboveCenter.
					if(childs.get(0).m_arrChildren.size()>0)
					{
						sortlist(childs.get(0));

						for(int i=0;i<childs.get(0).m_arrChildren.size();i++)
						{
							if(i<ebag.getM_iNumberOfRightNodes())
							{
								childs.get(0).m_arrChildren.get(i).m_isRightnode=true;
								if(childs.get(0).m_arrChildren.get(i).m_isAboveCenter)
								{
									ebag.m_arrRightTop.add(childs.get(0).m_arrChildren.get(i));
								}
								else
								{
									ebag.m_arrRightBottom.add(childs.get(0).m_arrChildren.get(i));
								}
							}
							else
							{
								if(childs.get(0).m_arrChildren.get(i).m_isAboveCenter)
								{
									ebag.m_arrLeftTop.add(childs.get(0).m_arrChildren.get(i));
								}
								else
								{
									ebag.m_arrLeftBottom.add(childs.get(0).m_arrChildren.get(i));
								}
							}
						}
					}
					// Rebuilds the child list as right-top reversed, right-bottom, left-bottom
					// reversed, then left-top. Sorted a,b,c,d,e with 3 right nodes, and a, c and e
					// above, give right-top [a,c], right-bottom [b], left-bottom [d] and left-top
					// [e], so the result is c, a, b, d, e.
					MPNode mainParent=ebag.m_arrChildren.get(0);
					mainParent.m_arrChildren.clear();
					for(int i=ebag.m_arrRightTop.size()-1;i>=0;i--)
					{
						mainParent.m_arrChildren.add(ebag.m_arrRightTop.get(i));
					}
					for(int i=0;i<ebag.m_arrRightBottom.size();i++)
					{
						mainParent.m_arrChildren.add(ebag.m_arrRightBottom.get(i));
					}
					for(int i=ebag.m_arrLeftBottom.size()-1;i>=0;i--)
					{
						mainParent.m_arrChildren.add(ebag.m_arrLeftBottom.get(i));
					}
					for(int i=0;i<ebag.m_arrLeftTop.size();i++)
					{
						mainParent.m_arrChildren.add(ebag.m_arrLeftTop.get(i));
					}
				}
			}
			catch(Exception e){
				// Any failure is swallowed, and onPostExecute judges success only by ebag and
				// childs.
				System.out.println();
			}
		 return null;
		}
		@Override
		protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Success needs a parsed bag with at least one top-level node, the saved root.
		if(ebag!=null && childs!=null && childs.size()>0)
		{
			generateMap(ebag, childs,MindMapStage.this);

		}
		else
		{
			Toast.makeText(mContext, "invalid xml", Toast.LENGTH_SHORT).show();
		}
		if(dialog!=null){
			if(dialog.isShowing())
		    dialog.dismiss();
		}
		// Also dismisses any progress indicator shown through UserFunctions.
		UserFunctions.dismissProgress();
		}
	}

	/**
	 * JSON counterpart of LoadXmlData, without its own progress dialog. It uses the same buckets
	 * and final order but leaves m_isRightnode as parsed.
	 */
	public class LoadJsonData extends AsyncTask<Void, Void, Void>{

		MPEbag ebag = new MPEbag();
         String url;
         boolean ishttp;
		ArrayList<MPNode> childs;
		/**
		 * Also replaces the stage's context with the one given.
		 */
		public LoadJsonData(Context mContext, String url,boolean isHttp){
			MindMapStage.this.mContext=mContext;
			this.url=url;
			this.ishttp=isHttp;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
	  }

		@Override
		protected Void doInBackground(Void... params) {
			try{
				 ebag=parsingSemaNodeJson(url,ishttp);
				childs=ebag.m_arrChildren;
				if(childs!=null){
					if(childs.get(0).m_arrChildren.size()>0)
					{
						sortlist(childs.get(0));

					for(int i=0;i<childs.get(0).m_arrChildren.size();i++)
					{
						if(i<ebag.getM_iNumberOfRightNodes())
						{
							if(childs.get(0).m_arrChildren.get(i).m_isAboveCenter)
							{
								ebag.m_arrRightTop.add(childs.get(0).m_arrChildren.get(i));
							}
							else
							{
								ebag.m_arrRightBottom.add(childs.get(0).m_arrChildren.get(i));
							}
						}
						else
						{
							if(childs.get(0).m_arrChildren.get(i).m_isAboveCenter)
							{
								ebag.m_arrLeftTop.add(childs.get(0).m_arrChildren.get(i));
							}
							else
							{
								ebag.m_arrLeftBottom.add(childs.get(0).m_arrChildren.get(i));
							}
						}
					}
					}
					MPNode mainParent=ebag.m_arrChildren.get(0);
					mainParent.m_arrChildren.clear();
					for(int i=ebag.m_arrRightTop.size()-1;i>=0;i--)
					{
						mainParent.m_arrChildren.add(ebag.m_arrRightTop.get(i));
					}
					for(int i=0;i<ebag.m_arrRightBottom.size();i++)
					{
						mainParent.m_arrChildren.add(ebag.m_arrRightBottom.get(i));
					}
					for(int i=ebag.m_arrLeftBottom.size()-1;i>=0;i--)
					{
						mainParent.m_arrChildren.add(ebag.m_arrLeftBottom.get(i));
					}
					for(int i=0;i<ebag.m_arrLeftTop.size();i++)
					{
						mainParent.m_arrChildren.add(ebag.m_arrLeftTop.get(i));
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		 return null;
		}
		@Override
		protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		if(ebag!=null && childs!=null && childs.size()>0)
		{
			generateMap(ebag, childs,MindMapStage.this);
			mpLayout.bringFronAll(ebag);
		}
		else{
			// On failure the stage falls back to a fresh default root and says the map does not
			// exist.
			reset();
			rootNode();
			Toast.makeText(mContext, "Map doesn't exist", Toast.LENGTH_SHORT).show();
			mpLayout.bringFronAll(stageEbag);
		}
			UserFunctions.dismissProgress();
		}

	}

	/**
	 * Turns drags of the selected node into model moves. onMoveBegin snapshots the node for undo,
	 * onMove keeps it under the finger, and onMoveEnd lets MPLayout re-parent or reorder it,
	 * recording undo when something changed.
	 */
	private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
		@Override
		public boolean onMoveBegin(MoveGestureDetector detector) {
			isMoved = false;
			Isorphan = false;
			stageEbag.m_impstate=MapState.MPStateBeginDragDrop;
			mpuobj = new MPUndoObject();
			// objold is a copy of the node before the drag, and objnew is the live node that the
			// drag changes.
			mpuobj.objold=nodeProp.copy();
			if(nodeProp.m_parentNode==null)
				Isorphan=true;
			if(nodeProp.m_parentNode != null && nodeProp.m_parentNode.m_arrChildren!=null)
			{
				mpuobj.oldObjIndex = nodeProp.m_parentNode.m_arrChildren.indexOf(nodeProp);
			}
			mpuobj.objnew=nodeProp;
			mpuobj.keyType=UndoOperationKey.UndoOperationKey_changeNodePosition;
			redoUndoStackVisibility();
			return super.onMoveBegin(detector);
		}
		
		@Override
		public void onMoveEnd(MoveGestureDetector detector) {
			stageEbag.m_impstate=MapState.MPStateEndDragDrop;
			stageEbag.m_currNodeBeingDragged = null;
			// Only a drag that actually moved changes the node's place in the tree.
			if(isMoved){
				mpLayout.changeNodePositionOf(nodeProp);
			}
			isMoved = false;
			nodeProp.m_isCurrShapeBeingDragged=false;
			mpLayout.setLayout(nodeProp);
			stageEbag.m_impstate=MapState.MPStateNormal;


			// A node that was an orphan at drag start and now has a parent takes its parent's
			// background colour.
			if(nodeProp.m_parentNode!=null && Isorphan){
				nodeProp.setBackgroundColor(nodeProp.m_parentNode.getBackgroundColor());
				Isorphan=false;
			}

			if(mpuobj!=null&&nodeProp.m_parentNode!=null)
			{
				MPNode obelement = mpuobj.objold;
				MPNode nelement = mpuobj.objnew;

				// By precedence this reads (new parent has a child list and the index changed) or
				// the parent changed. Moving a child from index 2 to 0 under the same parent
				// records undo, and dropping it back at 2 records nothing, except in free maps,
				// where any drag of a parented node is recorded.
				if(nelement.m_parentNode != null && nelement.m_parentNode.m_arrChildren!=null &&  mpuobj.oldObjIndex != nelement.m_parentNode.m_arrChildren.indexOf(nelement) || obelement.m_parentNode != nelement.m_parentNode)
				{
					mPUndoManager.addUndoOperations(mpuobj);
				}else
					if(stageEbag.m_iMapLayout == MapLayoutType.MPLayout_FreeMap)
						mPUndoManager.addUndoOperations(mpuobj);
			}
			redoUndoStackVisibility();
			super.onMoveEnd(detector);
		}

		@Override
		public boolean onMove(MoveGestureDetector detector) {
			if(clickedMpnodeView!=null){

				PointF focusDelta=detector.getFocusDelta();
			    float x=focusDelta.x;
				float y=focusDelta.y;
				if(x!=0 || y!=0){
					isMoved = true;
				}
				stageEbag.m_impstate=MapState.MPStateBeingDragging;
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) clickedMpnodeView.getLayoutParams();
				// X and Y come from MyGestureListener.onTouch; subtracting the grab offset keeps
				// the same point of the node under the finger.
				lp.leftMargin = X-_xDelta;
				lp.topMargin = Y-_yDelta;
				lp.rightMargin =-250;
				lp.bottomMargin = -250;
				// The model position changes for non-root nodes, or for any node in a free map;
				// otherwise only the view's margins move.
				if(nodeProp.m_iLevelId!=0 || stageEbag.m_iMapLayout == MapLayoutType.MPLayout_FreeMap)
				{
					nodeProp.m_isCurrShapeBeingDragged=true;
					nodeProp.m_fX = X-_xDelta;
					nodeProp.m_fY = Y-_yDelta;
					stageEbag.m_currNodeBeingDragged = nodeProp;
					mpLayout.setLayout(nodeProp);
				}
			}
			redoUndoStackVisibility();
			return true;
		}
	}

}
