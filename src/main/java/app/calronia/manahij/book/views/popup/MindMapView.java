/*
 * Shows a book's mind map in a popup layout. Each constructor ends in init, which inflates the
 * layout, configures the MindMapStage and builds the Mindmap layout, then loads a map when a book
 * model is present. loadMindmap resolves the current page, searching nested pages when needed, and
 * asks BookMindMap to parse either the whole book or that page into an MPEbag root.
 * generatePageMap styles and centres that root. createNodeView then walks the tree depth-first,
 * creating a LorrobexNodeView per node and spreading nodes by the offset kept in fx and fy.
 * generateMapJson and generatingNodeFromJson turn an MPEbag tree into nested JSON.
 */
package app.calronia.manahij.book.views.popup;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.R;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.mindmap.BookMindMap;
import app.calronia.manahij.mindmap.Mindmap;
import app.calronia.manahij.mindmap.enums.MapLayoutShapeType;
import app.calronia.manahij.mindmap.layouts.MPEbag;
import app.calronia.manahij.mindmap.node.MPNode;
import app.calronia.manahij.mindmap.node.LorrobexNodeView;
import app.calronia.manahij.mindmap.views.MindMapStage;
import app.calronia.manahij.mindmap.views.TwoDScrollView;
import app.calronia.manahij.mindmap.widget.AppDict;
import app.calronia.manahij.mindmap.xml.Xmltags;
import app.calronia.manahij.store.models.DocumentBook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import page.BookDataModel;
import page.CreationsType;
import page.LinkData;
import page.NPage;

public class MindMapView extends RelativeLayout implements IpopupDismissListener{

	/**
	 * Never assigned in this class, so they stay 0 when init passes them to the Mindmap
	 * constructor.
	 */
	private int centerX, centerY;
	/**
	 * Size given to the Mindmap constructor; loadMindmap receives its own width and height, which
	 * is 800 by 800 from init.
	 */
	int width = 800;
	int height = 800;

	/**
	 * Root of the tree being shown; generatePageMap sets it, and createNodeView measures each
	 * node's spread from its position.
	 */
	MPNode mainparent;
	public MindMapStage mindMapStage;
	LayoutInflater mInflater;
	/**
	 * Id counter reset to 1 on every generatePageMap; here only the root takes an id from it.
	 */
	int nextId = 1;
	Mindmap mindMapLayout;
	public TwoDScrollView m_twoDScroll;
	/**
	 * Match found by getChildPage; it stays on the instance, so once set, later searches return it
	 * at once.
	 */
	NPage childPage = null;
	Xmltags xmlTags = new Xmltags();
	public Context mContext;
	/**
	 * Static, so all instances share it and it holds the canvas of whichever view ran init last.
	 */
	static public RelativeLayout m_canvasView;
	BookDataModel currentBookDataModel;
	NPage currentPage;
	DocumentBook currentBook;
	boolean isPageMap;
	boolean isTouchable;
	private boolean isFromPageMap;
	String currentPageNo;
	boolean isLink;
	RelativeLayout text_edit_container;
	int maxHeight,maxWidth;
	LinkData linkData;

	public MindMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		// The layout constructors leave currentBookDataModel null, and init() reads it through
		// loadMindmap, so init() skips loading the map while the model is null.
		init();
	}
	
	public MindMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}
	
	public MindMapView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		this.mContext = context;
			init();
	}

	public boolean isFromPageMap() {
		return isFromPageMap;
	}

	public boolean isPageMap() {
		return isPageMap;
	}

	public void setPageMap(boolean isPageMap) {
		this.isPageMap = isPageMap;
	}

	public String getCurrentPageNo() {
		return currentPageNo;
	}

	public void setCurrentPageNo(String currentPageNo) {
		this.currentPageNo = currentPageNo;
	}

	public BookDataModel getCurrentBookDataModel() {
		return currentBookDataModel;
	}

	public void setCurrentBookDataModel(BookDataModel currentBookDataModel) {
		this.currentBookDataModel = currentBookDataModel;
	}

	/**
	 * Every field that init reads is assigned before the final init call, because init passes them
	 * to the stage and the Mindmap and loads the map only when currentBookDataModel is non-null.
	 */
	public MindMapView(Context context, BookDataModel currentBookDataModel, String currentPageNo,boolean isPageMap,
					   boolean isTouchable,boolean isLink, LinkData linkData, DocumentBook currentBook) {

		super(context);
		this.mContext = context;
		this.currentBookDataModel = currentBookDataModel;
		this.currentBook = currentBook;
		this.currentPageNo = currentPageNo;
		this.isPageMap = isPageMap;
		this.isTouchable = isTouchable;
		this.isLink = isLink;
		this.linkData = linkData;
		init();
	}

	public void init() {
		mInflater = LayoutInflater.from(mContext);
		// The inflated layout is attached to this view, so the findViewById calls below search
		// this view's own children.
		View view = mInflater.inflate(R.layout.mi_mindmap_popup, this, true);
		
		m_twoDScroll = (TwoDScrollView)view.findViewById(R.id.hScroll);
		m_canvasView = (RelativeLayout)findViewById(R.id.rl_layout);
		text_edit_container = (RelativeLayout)findViewById(R.id.text_edit_container);
		mindMapStage = (MindMapStage)view.findViewById(R.id.drawingView);
		mindMapStage.setRenameContainer(text_edit_container);
		mindMapStage.setIsLink(isLink,linkData);
		mindMapStage.setBookDataModel(currentBookDataModel); // a node's touch reads the book's data from its stage
		

		// Built after the stage is configured; it shares the stage's mpLayout, the scroll view and
		// the rename container found above.
		mindMapLayout = new Mindmap(mContext, mindMapStage.mpLayout, width, height, centerX, centerY, null, mindMapStage, m_twoDScroll,text_edit_container,isLink, linkData);
		
		mindMapStage.setPageMap(isPageMap);
		mindMapStage.setisFromPAge(isFromPageMap);
		mindMapStage.setCurrentDocument(currentBook);

		// isTouchable is passed on as the layout's touch flag.
		if (currentBookDataModel != null)
			loadMindmap(AllConstantVariables.APPLICATION_MEDIA+ "/MindmapWidget/MindMapJson.xml",800, 800, true, isTouchable);


	}

	/**
	 * Precondition: currentBookDataModel is non-null. The page is resolved in three steps: the
	 * exact key in the top-level pages map, then a nested search, then a blank NPage, so
	 * currentPage is non-null after this block.
	 */
	public void loadMindmap(String mapPath, int width, int height, boolean isFromMindmap, boolean istouch) {
		mindMapLayout.initializeLayout(width, height, istouch, false);
		// The string concatenation turns a null page number into the key "null".
		currentPage = currentBookDataModel.getPagesMap().get(""+currentPageNo);
		if (currentPage == null)
		{
			// the page may be nested below a top-level page
			for (String key : currentBookDataModel.getPagesMap().keySet())
			{
				NPage tempPage = currentBookDataModel.getPagesMap().get(key);
				if (tempPage !=null )
					 currentPage = getChildPage(tempPage);
				if (currentPage != null){
					break;
				}
			}
			if (currentPage == null) {
				currentPage = new NPage();
			}
		}
		// A page without a title gets one built from its number; for example "Page 12" when
		// currentPageNo is "12".
		if (currentPage.getTitle() == null || currentPage.getTitle().length() == 0)
			currentPage.setTitle("Page "+currentPageNo);
		currentPage.setPage(new Integer(1));
		BookMindMap bookMindMap = new BookMindMap(mindMapStage, currentBook, mContext);
		MPEbag mpEbag;
		// A page map covers the whole book, with a separate parser for EBE and ALBUM books;
		// otherwise only currentPage is turned into a map.
		if(isPageMap) {
			if (currentBookDataModel.getBookType() == CreationsType.EBE || currentBookDataModel.getBookType() == CreationsType.ALBUM) {
				mpEbag = bookMindMap.parseMindmapEBECurrentBook(currentBookDataModel, linkData, isLink);
			} else {
				mpEbag = bookMindMap.parseMindmapCurrentBook(currentBookDataModel, isPageMap, linkData, isLink);
			}
		} else {
			mpEbag = bookMindMap.parsePageMindMap(currentPage);
		}
		// Rebuilds the stage from the parsed root; views from any earlier map are removed there.
		generatePageMap(mpEbag, mindMapStage,10);
	}
	/**
	 * Depth-first search below tempPage for a child whose id equals currentPageNo, ignoring case.
	 * A match is stored in childPage, so a deeper recursive call reports it through that field
	 * rather than its return value. The loop returns it on its next pass, or the final return does
	 * when the match lay in the last child's subtree.
	 */
	public NPage getChildPage(NPage tempPage) {
		if (tempPage.getChildren() != null && tempPage.getChildren().size() >0 ){
			for (NPage page1 : tempPage.getChildren()) {
				if (childPage != null){
						return childPage;
				}else {
					if (page1.getId().equalsIgnoreCase(currentPageNo)) {
							childPage = page1;
						return childPage;
					}
					if (page1.getChildren() != null && page1.getChildren().size() > 0) {
						if (childPage != null){
							return childPage;
						}
						 getChildPage(page1);
					}
				}
			}
		}
		return childPage;
	}

	@Override
	public void onDismiss(PopUpView pv) {
		pv.remove();
	}
	
	/**
	 * _mPEbag and mainparent refer to the same object from here on, so reads of mainparent below
	 * see the root's own values.
	 */
	public void generatePageMap(MPEbag _mPEbag, MindMapStage mindMapStage, int iStyle) {
		this.mindMapStage.reset();
		nextId = 1;
		this.mainparent = _mPEbag;

		mindMapStage.removeAllViewsInLayout();
		// The root gets id 1, since nextId was just reset.
		_mPEbag.setM_iId(nextId++);
		_mPEbag.setM_parentNode(null);
		_mPEbag.setBackgroundColor(Color.parseColor("#e3e3e3"));
		_mPEbag.setHexaColor("#e3e3e3");
		_mPEbag.setM_fHeight(AppDict.pDrawBitmapHeight);
		_mPEbag.setM_fWidth(AppDict.pDrawBitmapWidth);
		_mPEbag.setM_iNode_TextSize(14);
		_mPEbag.m_iLevelId = 0;
		_mPEbag.m_iMapLayoutShape = this.mainparent.m_iMapLayoutShape;
		// Pentagon roots are made square by matching height to width.
		if(this.mainparent.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_PENTAGON){
			_mPEbag.m_fHeight = _mPEbag.m_fWidth;
		}
		_mPEbag.setM_strFontName(this.mainparent.m_strFontName);
		_mPEbag.setM_str_Typeface(mindMapStage.mpLayout.createTypeface(_mPEbag, this.mainparent.m_strFontName));

		// offset that moves the root to the centre of the stage; applied to every child node
		fx = AppDict.DEFAULT_OFFSET*TwoDScrollView.scaleFactor/2.0f - this.mainparent.m_fX;
		// Worked example: if DEFAULT_OFFSET*scaleFactor/2 is 500 and the parsed root sits at x
		// 120, fx is 380. fx and fy must be taken before the lines below move the root, because
		// they use its parsed position.
		fy = AppDict.DEFAULT_OFFSET*TwoDScrollView.scaleFactor/2.0f - this.mainparent.m_fY;

		_mPEbag.setM_fX((int)(AppDict.DEFAULT_OFFSET*TwoDScrollView.scaleFactor/2.0f));
		_mPEbag.setM_fY((int)(AppDict.DEFAULT_OFFSET*TwoDScrollView.scaleFactor/2.0f));
		this.mainparent.setM_fX((AppDict.DEFAULT_OFFSET*TwoDScrollView.scaleFactor/2.0f));
		this.mainparent.setM_fY((AppDict.DEFAULT_OFFSET*TwoDScrollView.scaleFactor/2.0f));
		// The root view is touchable only when this is not a page map.
		LorrobexNodeView mNooroNodeView = new LorrobexNodeView(mContext, _mPEbag, mindMapStage.mpLayout, !isPageMap);
		mNooroNodeView.setId(_mPEbag.getM_iId());
		_mPEbag.setM_shape(mNooroNodeView);

		// The stage, its layout and the root node each hold the root view or root node, so all of
		// them are updated on every rebuild.
		this.mindMapStage.mpLayout.cLorrobexNodeView = mNooroNodeView;
		
		this.mindMapStage.setStageEbag(_mPEbag);
		this.mindMapStage.mpLayout.setStageEbag(_mPEbag);
		
		mindMapStage.addView(mNooroNodeView, AppDict.pDrawBitmapWidth, AppDict.pDrawBitmapHeight);

		mindMapStage.removeAllViewsInLayout();
		mindMapStage.addView(mNooroNodeView, AppDict.pDrawBitmapWidth, AppDict.pDrawBitmapHeight);


		// Measures the root's text once its view is attached to the stage.
		mNooroNodeView.calculateTextWidth();

		_mPEbag.setM_arrChildren(this.mainparent.getM_arrChildren());
		this.mainparent = _mPEbag;

		// The root's children get their parent link here; deeper nodes must already carry
		// m_parentNode from parsing, since createNodeView reads it for every node.
		if (this.mainparent.getM_arrChildren() != null && this.mainparent.getM_arrChildren().size() > 0) {
			Iterator<MPNode> it = this.mainparent.getM_arrChildren().iterator();
			while (it.hasNext()) {
				MPNode mpNode = it.next();
				mpNode.m_parentNode = this.mainparent ;
			}
			createNodeView(this.mainparent.getM_arrChildren(), mindMapStage);
			// The layout runs after all node views exist, so it sees the whole tree.
			mindMapStage.mpLayout.setLayout(this.mindMapStage.getStageEbag());
		}

		mindMapStage.mpLayout.setLayout(this.mindMapStage.getStageEbag());
	}
	/**
	 * Offset from the root's parsed position to the stage centre; generatePageMap sets it, and
	 * createNodeView adds it to every node.
	 */
	float fx, fy;

	/**
	 * Creates views in pre-order: a node's level, colours, side flags, position and view are set
	 * before its children are visited, because each child reads these from its parent.
	 */
	public void createNodeView(ArrayList<MPNode> mpNodes, MindMapStage mStage) {
		for (int i = 0; i < mpNodes.size(); i++) {
			MPNode mpNode  = mpNodes.get(i);
			// Raises the parent's view above the views already on the stage before the child's
			// view is added.
			mpNode.m_parentNode.m_shape.bringToFront();
			
			mpNode.m_iLevelId = mpNode.m_parentNode.m_iLevelId + 1;
			mpNode.setM_fHeight(AppDict.pDrawBitmapHeight);
			mpNode.setM_fWidth(AppDict.pDrawBitmapWidth);

			mpNode.backgroundColor = mpNode.m_parentNode.backgroundColor;
			mpNode.hexaColor = mpNode.m_parentNode.hexaColor;
			// The view receives isTouchable when it is built, while enableTouch is then set from
			// isPageMap.
			LorrobexNodeView mNooroNodeView = new LorrobexNodeView(mContext, mpNode, mStage.mpLayout, isTouchable);


			mNooroNodeView.enableTouch = isPageMap;

			if(mpNode.m_background_image!=null)
				mNooroNodeView.setBackgroundColor(Color.TRANSPARENT);
			// First-level nodes keep their own side flags; each deeper node copies its parent's,
			// so a whole branch stays on one side of the root.
			if(mpNode.m_parentNode.m_iLevelId!=0){
				mpNode.m_isRightnode = mpNode.m_parentNode.m_isRightnode;
				mpNode.m_isAboveCenter = mpNode.m_parentNode.m_isAboveCenter;
			}

			// shift by the root offset, then spread away from the root
			mpNode.m_fX += fx;
			// Worked example in x, with the parsed root at 120, the centred root at 500 and fx
			// 380: a node parsed at 150 moves to 530, then to 530 + (530 - 500) * 1.3 = 569. Its
			// distance from the root grows from 30 to 69, which is 2.3 times its parsed distance,
			// and the same holds for y.
			mpNode.m_fX += (mpNode.m_fX - mainparent.m_fX) * 1.3f;


			mpNode.m_fY += fy;
            mpNode.m_fY += (mpNode.m_fY - mainparent.m_fY) * 1.3f;

			// Node and view are linked both ways; children later reach this view through
			// m_parentNode.m_shape.
			mNooroNodeView.m_node = mpNode;
			mpNode.m_shape = mNooroNodeView;

			mStage.addView(mNooroNodeView, AppDict.pDrawBitmapWidth, AppDict.pDrawBitmapHeight);
			// Redraws the parent now that this child's view is on the stage.
			mpNode.m_parentNode.m_shape.invalidate();

			mNooroNodeView.calculateTextWidth();

			mNooroNodeView.backgroundColor = mpNode.m_parentNode.backgroundColor;
			mpNode.m_selectedColor = mpNode.m_parentNode.m_selectedColor;
			if (mpNode.getM_arrChildren() != null && mpNode.getM_arrChildren().size() > 0) {
				createNodeView(mpNode.getM_arrChildren(), mStage);

			}

		}

	}

	/**
	 * Returns the root and its tree as a JSON string, or an empty string if an IOException or
	 * JSONException is thrown before the string is built. Beforehand it ensures the MindmapWidget
	 * folder and the MindMapJson.json file exist and opens a stream on that file, which the
	 * finally block closes whether or not serialising succeeds.
	 */
	public String generateMapJson(MPEbag mpEbag)
	{

		String mapJson = "";
		//Genrating JSON For Map
		Xmltags xmltags = new Xmltags();

		File storageJson = new File(AllConstantVariables.APPLICATION_MEDIA+ "/MindmapWidget");
		// mkdir creates only the last folder, so APPLICATION_MEDIA itself must already exist.
		if(!storageJson.exists())
			storageJson.mkdir();
		File f = new File(AllConstantVariables.APPLICATION_MEDIA+ "/MindmapWidget/MindMapJson.json");
		FileOutputStream fop = null;

		try {
				f.createNewFile();
				fop = new FileOutputStream(f);
			// Bounds must be computed before the width and height below, which are the spans maxX
			// - minX and maxY - minY; for example, x from 40 to 940 gives a width of 900.
			mpEbag.setMapBounds();
			JSONObject mapJsonObj = new JSONObject();
			mapJsonObj.put(xmltags.m_iId, mpEbag.m_iId);
			mapJsonObj.put(xmltags.m_iMaporFolder,0);
			mapJsonObj.put(xmltags.m_iParentFolderId,-1);
			mapJsonObj.put(xmltags.m_strName, mpEbag.m_strNode_text);
			mapJsonObj.put(xmltags.m_strMapLayoutFillColor,mpEbag.m_strMapLayoutFillColor);

			mapJsonObj.put(xmltags.m_iMapWidth,mpEbag.m_fmaxX-mpEbag.m_fminX);
			mapJsonObj.put(xmltags.m_iMapHeight,mpEbag.m_fmaxY-mpEbag.m_fminY);
			// Precondition: the root's enrichmentPage is non-null, since it is read here without
			// the check used for nodes.
			mapJsonObj.put(xmltags.m_enrichment_title,mpEbag.enrichmentPage.getTitle());
			mapJsonObj.put(xmltags.m_enrichment_note_count,mpEbag.enrichmentPage.getNotes().size());
			mapJsonObj.put(xmltags.m_enrichment_enrichment_count,mpEbag.enrichmentPage.getEnrichmentPages().size());
			mapJsonObj.put(xmltags.m_enrichment_enrichment_drawing,mpEbag.enrichmentPage.getDrawing());




			// Line style is written as a code from 1 to 4; any other value leaves the key out.
			switch (mpEbag.m_iMapLayoutLine)
			{
				case MPLayout_Line_Count: mapJsonObj.put( xmltags.m_iMapStyle,1); break;
				case MPLayout_Line_Curved: mapJsonObj.put( xmltags.m_iMapStyle,2); break;
				case MPLayout_Line_CurvedThick: mapJsonObj.put( xmltags.m_iMapStyle,3); break;
				case MPLayout_Line_Straight: mapJsonObj.put( xmltags.m_iMapStyle,4); break;
				default: break;
			}

			// Layout kind is written as a code from 0 to 4; any other value leaves the key out.
			switch (mpEbag.m_iMapLayout)
			{
				case MPLayout_CircularMap: mapJsonObj.put(xmltags.m_iMapLayout,0); break;
				case MPLayout_LeftMap: mapJsonObj.put(xmltags.m_iMapLayout,1); break;
				case MPLayout_RightMap: mapJsonObj.put(xmltags.m_iMapLayout,2); break;
				case MPLayout_FreeMap: mapJsonObj.put(xmltags.m_iMapLayout,3); break;
				case MPLayout_Count: mapJsonObj.put(xmltags.m_iMapLayout,4); break;
				default: break;
			}
			// Metadata fields are written empty, and the map is marked unpublished.
			mapJsonObj.put(xmltags.m_strModifiedDate,"");
			mapJsonObj.put(xmltags.m_strCreatedDate,"");
			mapJsonObj.put(xmltags.m_strAuthor,"");
			mapJsonObj.put(xmltags.m_strMapProperties,"");
			mapJsonObj.put(xmltags.m_strMapDescription,"");
			mapJsonObj.put(xmltags.m_strComment,"");
			mapJsonObj.put(xmltags.m_iNumberOfRightNodes,mpEbag.m_iNumberOfRightNodes);
			mapJsonObj.put(xmltags.m_isPublished,0);


			JSONArray jsonarray = new JSONArray();
			// Only the root's children are listed at this level; generatingNodeFromJson recurses
			// into each child's own children.
			for (MPNode node : mpEbag.getM_arrChildren()) {
				jsonarray.put(generatingNodeFromJson(node));
			}
			mapJsonObj.put(xmltags.readAllSemaNodesinAMapResult,jsonarray);
			mapJson = mapJsonObj.toString();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (fop != null) {
				try {
					fop.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return mapJson;
	}
	/**
	 * Builds the JSON object for a node and, recursively, its children.
	 *
	 * @param mPNode
	 * @return
	 */
	public JSONObject generatingNodeFromJson(MPNode mPNode) {
		// Outer object that holds the node's fields under the SemaNode key; if an exception is
		// thrown before that put, it is returned empty.
		JSONObject nodesJsonObject = new JSONObject();
		try {
			JSONObject jsonObject  = new JSONObject();
				jsonObject.put(xmlTags.m_iId, xmlTags.m_iId);
				jsonObject.put(xmlTags.m_iId, mPNode.getM_iId());
				jsonObject.put(xmlTags.m_iMapId, mPNode.m_iMapId);
				jsonObject.put(xmlTags.m_iParentId, mPNode.m_iParentId);
				jsonObject.put(xmlTags.m_fX, mPNode.m_fX);
				jsonObject.put(xmlTags.m_fY, mPNode.m_fY);
				jsonObject.put(xmlTags.m_fWidth, mPNode.m_fWidth);
				jsonObject.put(xmlTags.m_fHeight, mPNode.m_fHeight);
				String nodeText = mPNode.m_strNode_text;
				// unescapeJava turns escape sequences in the stored text, such as a backslash
				// followed by n, into the characters they stand for.
				String unescapedText = StringEscapeUtils.unescapeJava(nodeText);

				jsonObject.put(xmlTags.m_strNode_text, unescapedText);
				jsonObject.put(xmlTags.m_iNode_TextSize, mPNode.getM_iNode_TextSize());
				jsonObject.put(xmlTags.m_strNode_TextFontFamily, mPNode.getM_strFontName());
				jsonObject.put(xmlTags.m_strNode_TextAlign, mPNode.textAlign);
				jsonObject.put(xmlTags.m_strNode_TextFillColor, mPNode.getTextColor());
				jsonObject.put(xmlTags.m_boolPinned, 0);
				jsonObject.put(xmlTags.m_iPriority, mPNode.getPriorityCharacterPosition());
				jsonObject.put(xmlTags.m_iCompletion, mPNode.getCompletionCharacterPosition());
				jsonObject.put(xmlTags.m_strStartDate, mPNode.getM_start_date());
				jsonObject.put(xmlTags.m_strDueDate, mPNode.getM_end_date());
				jsonObject.put(xmlTags.m_strResourceType, mPNode.getM_resource());
				jsonObject.put(xmlTags.m_strShapeLineColor, "#FFFFFF");
				jsonObject.put(xmlTags.m_iResourceDuration, mPNode.m_duration);
				jsonObject.put(xmlTags.m_strDurationType, mPNode.getM_duration_type());
				jsonObject.put(xmlTags.m_iIsBold, mPNode.m_iIsBold);
				jsonObject.put(xmlTags.m_iIsItalic, mPNode.m_iIsItalic);
				jsonObject.put(xmlTags.m_iIsUnderline, mPNode.m_iIsUnderline);

				if(mPNode.enrichmentPage != null){
					jsonObject.put(xmlTags.m_enrichment_type,mPNode.enrichmentPage.getType());
					jsonObject.put(xmlTags.m_enrichment_title,mPNode.enrichmentPage.getTitle());
					jsonObject.put(xmlTags.m_enrichment_note_count,mPNode.enrichmentPage.getNotes().size());
					jsonObject.put(xmlTags.m_enrichment_enrichment_count,mPNode.enrichmentPage.getEnrichmentPages().size());
					jsonObject.put(xmlTags.m_enrichment_enrichment_drawing,mPNode.enrichmentPage.getDrawing());

				} else {
					jsonObject.put(xmlTags.m_enrichment_type,"Home");
				}
				String multimediaType = "";
				// Media types 0 to 3 map to names; any other value is written as an empty string.
				switch (mPNode.mediaType) {
					case 0:	multimediaType = "Image";break;
					case 1:multimediaType = "swf";break;
					case 2:multimediaType = "Audio";break;
					case 3:multimediaType = "Video";break;
				}
				jsonObject.put(xmlTags.m_strMultimediaType,multimediaType);
				jsonObject.put(xmlTags.m_strMultimediaUrl, mPNode.m_strMultimediaUrl);
				jsonObject.put(xmlTags.m_strHyperlinkUrl, mPNode.m_strHyperlinkUrl);

				jsonObject.put(xmlTags.m_strHyperlinkDescription, mPNode.m_strHyperlinkDescription);

				jsonObject.put(xmlTags.m_strOpenLinkIn, "");
				jsonObject.put(xmlTags.m_iSymbol, mPNode.getdCharacterPosition());
				jsonObject.put(xmlTags.m_iIsAttachment, 0);
				if (mPNode.m_attachement_image == null) {
					// A missing image is written as a data URI with the text (null) in place of
					// Base64 data, the same way for all three image fields.
					jsonObject.put(xmlTags.m_strAttachmentImage, "data:image/png;base64,(null)");
				} else {
					String imgdestPath1 = AppDict.encodeTobase64(mPNode.m_attachement_image);
					jsonObject.put(xmlTags.m_strAttachmentImage, "data:image/png;base64," + imgdestPath1);
				}
				if (mPNode.embededImage == null) {
					jsonObject.put(xmlTags.m_strEmbedImage, "data:image/png;base64,(null)");
				} else {
					String imgdestPath2 = AppDict.encodeTobase64(mPNode.embededImage);
					jsonObject.put(xmlTags.m_strEmbedImage, "data:image/png;base64," + imgdestPath2);
				}
				jsonObject.put(xmlTags.m_strNodeShapeFill, mPNode.getHexaColor());
				jsonObject.put(xmlTags.m_iSmileys, mPNode.smileIconPosition);
				if (mPNode.m_background_image == null) {
					jsonObject.put(xmlTags.m_strBgImage, "data:image/png;base64,(null)");
				} else {
					String m_background_image = AppDict.encodeTobase64(mPNode.m_background_image);
					jsonObject.put(xmlTags.m_strBgImage, "data:image/png;base64," + m_background_image);
				}
				// For audio (2) and video (3) the type is written again and the URL is replaced by
				// multimediaurl, so these two types carry that field instead of
				// m_strMultimediaUrl.
				if (mPNode.mediaType == 2) {
					jsonObject.put(xmlTags.m_strMultimediaType, "Audio");
				} else if (mPNode.mediaType == 3) {
					jsonObject.put(xmlTags.m_strMultimediaType, "Video");
				}
				if (mPNode.mediaType == 2 || mPNode.mediaType == 3) {
					jsonObject.put(xmlTags.m_strMultimediaUrl, mPNode.multimediaurl);
				}
				jsonObject.put(xmlTags.m_iFlags, 0);
				jsonObject.put(xmlTags.m_iCheckedStatus, mPNode.genCharacterPosition);
				jsonObject.put(xmlTags.m_lImage, 0);
				jsonObject.put(xmlTags.m_iGradientType, mPNode.m_iGradientType);
				// Shape kinds map to numeric codes; comment and freeform both write 5, and any
				// other shape leaves the key out.
				switch (mPNode.m_iMapLayoutShape) {
					case MPLAYOUT_SHAPE_INVERSE_TRIANGLE:
						jsonObject.put(xmlTags.m_iNodeShape, 8);
						break;
					case MPLAYOUT_SHAPE_PENTAGON:
						jsonObject.put(xmlTags.m_iNodeShape, 4);
						break;
					case MPLAYOUT_SHAPE_RECTANGLE:
						jsonObject.put(xmlTags.m_iNodeShape, 1);
						break;
					case MPLAYOUT_SHAPE_ROUNDEDRECTANGLE:
						jsonObject.put(xmlTags.m_iNodeShape, 2);
						break;
					case MPLAYOUT_SHAPE_OVAL:
						jsonObject.put(xmlTags.m_iNodeShape, 3);
						break;
					case MPLAYOUT_SHAPE_OCTAGON:
						jsonObject.put(xmlTags.m_iNodeShape, 7);
						break;
					case MPLAYOUT_SHAPE_RHOMBUS:
                        jsonObject.put(xmlTags.m_iNodeShape, 9);
                        break;
					case MPLAYOUT_SHAPE_COMMENT:
						jsonObject.put(xmlTags.m_iNodeShape, 5);
						break;
					case MPLAYOUT_SHAPE_FREEFORM:
						jsonObject.put(xmlTags.m_iNodeShape, 5);
						break;
					default:
						break;
				}
				jsonObject.put(xmlTags.m_iNode_Order, mPNode.m_iNode_Order);
				String notes = mPNode.m_strNode_Notes;
				String unescapedNotes = StringEscapeUtils.unescapeJava(notes);
				jsonObject.put(xmlTags.m_strNode_Notes, unescapedNotes);
				// The side flags are written as 1 or 0.
				if (mPNode.m_isAboveCenter) {
					jsonObject.put(xmlTags.m_iIsAboveCenter, 1);
				} else {
					jsonObject.put(xmlTags.m_iIsAboveCenter, 0);
				}
				if (mPNode.m_isRightnode) {
					jsonObject.put(xmlTags.m_isRightnode, 1);
				} else {
					jsonObject.put(xmlTags.m_isRightnode, 0);
				}
				// Children are written recursively, and a null list becomes an empty array, so the
				// key is present either way.
				if (mPNode.m_arrChildren != null) {
					JSONArray jsArray = new JSONArray();
					for (MPNode node : mPNode.m_arrChildren) {
						jsArray.put(generatingNodeFromJson(node));
					}
					jsonObject.put(xmlTags.children, jsArray);
				} else {
					JSONArray jsArray = new JSONArray();
					jsonObject.put(xmlTags.children, jsArray);
				}
			nodesJsonObject.put(xmlTags.SemaNode,jsonObject);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return nodesJsonObject;
	}

	/**
	 * Also pushes the flag to the stage, because init only passed the value the field held when it
	 * ran.
	 */
	public void setIsFromPageMap(boolean isFromPageMap) {
		this.isFromPageMap = isFromPageMap;
		if (mindMapStage != null) {
			mindMapStage.setisFromPAge(isFromPageMap);
		}
	}

	/**
	 * Within this class the stage and the Mindmap get link settings only in init; loadMindmap
	 * passes these fields to the book parsers on each call.
	 */
	public void setLink(boolean isLink, LinkData linkData) {
		this.isLink = isLink;
		this.linkData = linkData;
	}

	/**
	 * Sizes this view through new layout params and gives the stage the same values as its device
	 * height and width.
	 */
	public void setHieghtWidth(int maxHeight, int maxWidth) {
		this.maxHeight = maxHeight;
		this.maxWidth = maxWidth;
		setLayoutParams(new LayoutParams(maxWidth, maxHeight)); // the card shows the map at this size
		if (mindMapStage !=null){
			mindMapStage.devHeight = maxHeight;
			mindMapStage.devWidth = maxWidth;
		}
	}

	public void setCurrentBook(DocumentBook documentBook) {
		this.currentBook = documentBook;
	}

	public DocumentBook getCurrentBook() {
		return currentBook;
	}
}
