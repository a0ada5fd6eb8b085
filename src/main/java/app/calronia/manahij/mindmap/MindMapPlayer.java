/*
 * Hosts a mind map inside a RelativeLayout: it inflates the popup layout, builds a Mindmap engine
 * over the stage and the two-way scroll view, and loads the stored JSON into it. Each constructor
 * stores the book model, the page number, the flags and the JSON before calling init, because init
 * loads the map at once. generatePageMap turns an MPEbag into the root view and computes the fx/fy
 * offsets, then hands off to createNodeView, which adds those offsets to every descendant, so
 * createNodeView depends on generatePageMap running first. generateMapJson serializes the root's
 * header fields, and generatingNodeFromJson recurses through each node's subtree to build the
 * nested node objects.
 */
package app.calronia.manahij.mindmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.R;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.mindmap.enums.MapLayoutShapeType;
import app.calronia.manahij.mindmap.layouts.MPEbag;
import app.calronia.manahij.mindmap.node.MPNode;
import app.calronia.manahij.mindmap.node.LorrobexNodeView;
import app.calronia.manahij.mindmap.views.MindMapStage;
import app.calronia.manahij.mindmap.views.TwoDScrollView;
import app.calronia.manahij.mindmap.widget.AppDict;
import app.calronia.manahij.mindmap.xml.Xmltags;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import page.BookDataModel;
import page.NPage;

public class MindMapPlayer extends RelativeLayout implements IpopupDismissListener {

    public Context mContext;
    LayoutInflater mInflater;

    public MindMapStage mindMapStage;
    public TwoDScrollView m_twoDScroll;
    public static RelativeLayout m_canvasView;
    RelativeLayout text_edit_container;
    Mindmap mindMapLayout;
    MPNode mainparent;
    NPage page;
    /**
     * fx and fy are the shift that moves the old root position to the stage centre.
     * generatePageMap sets them and createNodeView adds them to every descendant.
     */
    float fx, fy;
    /**
     * With the 800 defaults, centerX = 800 * 7 / 2 = 2800 in integer arithmetic, and centerY is
     * the same. nextId restarts at 1 for each page map.
     */
    int width = 800, height = 800, nextId = 1, centerX, centerY;
    String mindmapdata;
    static Xmltags xmlTags = new Xmltags();
    /**
     * The AttributeSet constructors never set these flags, so they stay false there.
     */
    boolean isPageMap, isTouchable;
    String currentPageNo;
    BookDataModel currentBookDataModel;

    /**
     * The layout-inflation constructors leave the book model, the page number and mindmapdata
     * null, so init passes a null JSON string to loadMindmap.
     */
    public MindMapPlayer (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super (context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    public MindMapPlayer (Context context, AttributeSet attrs, int defStyleAttr) {
        super (context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public MindMapPlayer (Context context, AttributeSet attrs) {
        super (context, attrs);
        mContext = context;
        init();
    }

    /**
     * mindmapdata is still null when init runs here. Map content only arrives through
     * refreshViewWithJSON or generatePageMap.
     */
    public MindMapPlayer(Context context, BookDataModel bookDataModel, String pageNo, boolean isPageMap , boolean isTouchble) {
        super(context);
        this.mContext = context;
        this.currentBookDataModel = bookDataModel;
        this.currentPageNo = pageNo;
        this.isPageMap = isPageMap;
        this.isTouchable = isTouchble;
        init();
    }

    /**
     * The JSON is stored before init so that the load inside init uses it.
     */
    public MindMapPlayer(Context context, BookDataModel bookDataModel,String pageNo,boolean isPageMap,boolean isTouchble,String json) {
        super(context);
        this.mContext = context;
        this.mindmapdata = json;
        this.currentBookDataModel = bookDataModel;
        this.currentPageNo = pageNo;
        this.isPageMap = isPageMap;
        this.isTouchable = isTouchble;
        init();
    }

    public boolean isPageMap() {
        return isPageMap;
    }

    public void setPageMap(boolean pageMap) {
        isPageMap = pageMap;
    }

    public String getMindmapdata() {
        return mindmapdata;
    }

    public void setMindmapdata(String mindmapdata) {
        this.mindmapdata = mindmapdata;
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
     * Inflating with attachToRoot true returns the root, so v is this player, and lookups on v and
     * on this search the same tree.
     */
    public void init() {

        mInflater = LayoutInflater.from (mContext);
        View v = mInflater.inflate(R.layout.mi_mindmap_popup, MindMapPlayer.this, true);

        m_twoDScroll = (TwoDScrollView) v.findViewById(R.id.hScroll);
        // m_canvasView is static and is reassigned by every player's init, so it refers to the
        // canvas of the most recently built instance.
        m_canvasView = (RelativeLayout) this.findViewById(R.id.rl_layout);
        text_edit_container = (RelativeLayout) this.findViewById(R.id.text_edit_container);

        mindMapStage = (MindMapStage) v.findViewById(R.id.drawingView);
        centerX = width * 7 / 2;
        centerY = height * 7 / 2;
        mindMapStage.setRenameContainer(text_edit_container);
        // The Mindmap engine shares the stage's mpLayout, the scroll view and the rename
        // container, so the player's later loads draw onto this same stage.
        mindMapLayout = new Mindmap (mContext, mindMapStage.mpLayout, width, height,
                centerX, centerY, null, mindMapStage, m_twoDScroll, text_edit_container, false, null);
        // The page-map flag is pushed to the stage before the initial loadMindmap call below.
        mindMapStage.setPageMap(isPageMap);

        // Passes literal 800 values rather than the width and height fields, which hold the same
        // numbers unless they are changed.
        loadMindmap (mindmapdata, 800, 800, true, isTouchable);
    }

    /**
     * Replaces the stored JSON and reloads through the same path as init, keeping the touch flag
     * given at construction.
     */
    public void refreshViewWithJSON (String json) {
        setMindmapdata(json);
        loadMindmap (mindmapdata, 800, 800, true, isTouchable);
        this.refreshDrawableState();
    }

    /**
     * initializeLayout must run before loadMap so the map is placed into a layout of the given
     * size. The width and height parameters shadow the fields here.
     */
    public void loadMindmap (String json, int width, int height, boolean isFitToScreen, boolean isTouchable) {
        mindMapLayout.initializeLayout(width, height, isTouchable, true);
        mindMapLayout.loadMap(json, isFitToScreen);
    }

    /**
     * Rebuilds the stage around mindMapEbag as the root node with id 1, size
     * AppDict.pDrawBitmapWidth by AppDict.pDrawBitmapHeight, level 0 and a grey fill. It then
     * recreates views for the whole child tree and lays them out.
     */
    public void generatePageMap (MPEbag mindMapEbag, MindMapStage mindMapStage1, int screenWidth) {
        mindMapStage.reset();
        // Resetting the counter means the root always receives id 1 after the increment below.
        nextId = 1;
        mainparent = mindMapEbag;
        mindMapStage1.removeAllViewsInLayout();
        mindMapEbag.setM_iId(nextId++);
        mindMapEbag.setM_parentNode(null);
        mindMapEbag.setBackgroundColor(Color.parseColor("#e3e3e3"));
        mindMapEbag.setHexaColor("#e3e3e3");
        mindMapEbag.setM_fHeight(AppDict.pDrawBitmapHeight);
        mindMapEbag.setM_fWidth(AppDict.pDrawBitmapWidth);
        mindMapEbag.setM_iNode_TextSize(14);
        mindMapEbag.m_iLevelId = 0;
        mindMapEbag.m_iMapLayoutShape = mainparent.m_iMapLayoutShape;
        // A pentagon root gets a square box with its height equal to its width.
        if (mainparent.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_PENTAGON)
            mindMapEbag.m_fHeight = mindMapEbag.m_fWidth;

        mindMapEbag.setM_strFontName(mainparent.m_strFontName);
        mindMapEbag.setM_str_Typeface(mindMapStage1.mpLayout.createTypeface(mindMapEbag, mainparent.m_strFontName));
        // These offsets must be computed before the root's position is overwritten below. For
        // example, if the scaled offset were 1000, the target would be 500, and an old root X of
        // 120 would give fx = 380.
        fx = (AppDict.DEFAULT_OFFSET * TwoDScrollView.scaleFactor / 2f - mainparent.m_fX);
        fy = (AppDict.DEFAULT_OFFSET * TwoDScrollView.scaleFactor / 2f - mainparent.m_fY);
        // mainparent is the same object as mindMapEbag here, so the float set on mainparent
        // afterwards replaces this truncated int value.
        mindMapEbag.setM_fX((int) (AppDict.DEFAULT_OFFSET * TwoDScrollView.scaleFactor / 2f));
        mindMapEbag.setM_fY((int) (AppDict.DEFAULT_OFFSET * TwoDScrollView.scaleFactor / 2f));
        mainparent.setM_fX((AppDict.DEFAULT_OFFSET * TwoDScrollView.scaleFactor / 2f));
        mainparent.setM_fY((AppDict.DEFAULT_OFFSET * TwoDScrollView.scaleFactor / 2f));

        // The root's view takes its touch flag from !isPageMap, while child views use isTouchable.
        LorrobexNodeView shape = new LorrobexNodeView (mContext, mindMapEbag, mindMapStage1.mpLayout, !isPageMap);
        shape.setId(mindMapEbag.getM_iId());
        mindMapEbag.setM_shape(shape);
        // Records the root view as the layout's current node view.
        mindMapStage.mpLayout.cLorrobexNodeView = shape;
        centerX = width * 7 / 2;
        centerY = height * 7 / 2;
        mindMapStage.setStageEbag(mindMapEbag);
        mindMapStage1.addView(shape, AppDict.pDrawBitmapWidth, AppDict.pDrawBitmapHeight);
        mindMapStage1.removeAllViewsInLayout();
        // After the clear and the re-add, the root view is the only child of the stage.
        mindMapStage1.addView(shape, AppDict.pDrawBitmapWidth, AppDict.pDrawBitmapHeight);
        // Text width is measured after the view is attached.
        shape.calculateTextWidth();
        mindMapEbag.setM_arrChildren(mainparent.getM_arrChildren());

        mainparent = mindMapEbag;
        // Every direct child is re-pointed at the new root before createNodeView runs, because
        // createNodeView reads each node's parent shape and level. A null or empty child list
        // skips to the single layout pass at the end. With children present, setLayout runs twice.
        if (mainparent.getM_arrChildren() != null && mainparent.getM_arrChildren().size()>0) {
            for (MPNode node : mainparent.getM_arrChildren()) {
                node.m_parentNode = mainparent;
            }
            createNodeView(mainparent.getM_arrChildren(), mindMapStage1);
            mindMapStage1.mpLayout.setLayout(mindMapStage.getStageEbag());
        }
        mindMapStage1.mpLayout.setLayout(mindMapStage.getStageEbag());
    }

    /**
     * Walks the tree depth first, in pre-order. Each node's m_shape is set before its own children
     * are visited, so every parent already has a view when its children read m_parentNode.m_shape.
     * Node coordinates are changed in place, so a second call on the same nodes shifts them again.
     */
    public void createNodeView(ArrayList<MPNode> children, MindMapStage mindMapStage1) {
        for (int i = 0; i < children.size(); i++) {
            MPNode mindMapPlayerNode = children.get(i);
            // Raises the parent's view each time one of its children is added.
            mindMapPlayerNode.m_parentNode.m_shape.bringToFront();
            // Levels count down from the root at 0: its children get level 1, their children level
            // 2, and so on.
            mindMapPlayerNode.m_iLevelId = mindMapPlayerNode.m_parentNode.m_iLevelId + 1;
            mindMapPlayerNode.setM_fHeight(AppDict.pDrawBitmapHeight);
            mindMapPlayerNode.setM_fWidth(AppDict.pDrawBitmapWidth);
            mindMapPlayerNode.backgroundColor = mindMapPlayerNode.m_parentNode.backgroundColor;
            mindMapPlayerNode.hexaColor = mindMapPlayerNode.m_parentNode.hexaColor;
            LorrobexNodeView shape = new LorrobexNodeView(mContext, mindMapPlayerNode, mindMapStage1.mpLayout, isTouchable);
            shape.enableTouch = isTouchable;
            // A node with a background image gets a transparent view background so the image shows
            // through.
            if(mindMapPlayerNode.m_background_image != null){
                shape.setBackgroundColor(Color.TRANSPARENT);
            }
            // Direct children of the root keep their own side flags. Deeper nodes inherit the side
            // of their parent.
            if(mindMapPlayerNode.m_parentNode.m_iLevelId!= 0){
                mindMapPlayerNode.m_isRightnode = mindMapPlayerNode.m_parentNode.m_isRightnode;
                mindMapPlayerNode.m_isAboveCenter = mindMapPlayerNode.m_parentNode.m_isAboveCenter;
            }

            // Applies the root shift, then pushes the node away from the root by an extra 30% of
            // its distance. With a root X of 500, a node X of 200 and fx of 380: 200 + 380 = 580,
            // then 580 + (580 - 500) * 1.3 = 684.
            mindMapPlayerNode.m_fX += fx;
            mindMapPlayerNode.m_fX += (mindMapPlayerNode.m_fX - mainparent.m_fX) * 1.3f;
            mindMapPlayerNode.m_fY += fy;
            mindMapPlayerNode.m_fY += (mindMapPlayerNode.m_fY - mainparent.m_fY) * 1.3f;

            shape.m_node = mindMapPlayerNode;
            mindMapPlayerNode.m_shape = shape;

            // Each node view is added at the fixed bitmap size, whatever size the node had before.
            mindMapStage1.addView(shape, AppDict.pDrawBitmapWidth, AppDict.pDrawBitmapHeight);

            mindMapPlayerNode.m_parentNode.m_shape.invalidate();

            shape.calculateTextWidth();

            // Fill and selection colours come from the parent, so the root's grey spreads down the
            // whole tree.
            shape.backgroundColor = mindMapPlayerNode.m_parentNode.backgroundColor;
            mindMapPlayerNode.m_selectedColor = mindMapPlayerNode.m_parentNode.m_selectedColor;

            if (mindMapPlayerNode.getM_arrChildren() != null && mindMapPlayerNode.getM_arrChildren().size() > 0) {
                createNodeView(mindMapPlayerNode.getM_arrChildren(), mindMapStage1);
            }
        }
    }

    /**
     * Makes sure the MindmapWidget directory exists and creates MindMapJson.json, then truncates
     * it to empty by opening and closing an output stream. The JSON is returned, not written into
     * that file. json is assigned only on the last step, so any IOException or JSONException
     * returns an empty string.
     */
    public String generateMapJson(MPEbag ebag){
        String json = "";
        Xmltags xmltags=new Xmltags();
        File file=new File(AllConstantVariables.APPLICATION_MEDIA+"/MindmapWidget");
        if(!file.exists()){
            // File.mkdir creates only the last directory, so APPLICATION_MEDIA must already exist.
            file.mkdir();
        }
        File jsonfile = new File(AllConstantVariables.APPLICATION_MEDIA+"/MindmapWidget/MindMapJson.json");
        try {
            jsonfile.createNewFile();
            new FileOutputStream (jsonfile).close();
            // Refreshes the min and max bounds before they are read, and the map width and height
            // are the max minus min differences.
            ebag.setMapBounds();
            JSONObject mNode = new JSONObject();
            mNode.put(xmltags.m_iId,ebag.m_iId);
            mNode.put(xmltags.m_iMaporFolder, 0);
            mNode.put(xmltags.m_iParentFolderId, -1);
            mNode.put(xmltags.m_strName, ebag.m_strNode_text);
            mNode.put(xmltags.m_strMapLayoutFillColor, ebag.m_strMapLayoutFillColor);
            mNode.put(xmltags.m_iMapWidth, ebag.m_fmaxX-ebag.m_fminX);
            mNode.put(xmltags.m_iMapHeight, ebag.m_fmaxY-ebag.m_fminY);
            mNode.put(xmltags.m_enrichment_title, ebag.enrichmentPage.getTitle());
            mNode.put(xmltags.m_enrichment_note_count, ebag.enrichmentPage.getNotes().size());
            mNode.put(xmltags.m_enrichment_enrichment_count, ebag.enrichmentPage.getEnrichmentPages().size());
            mNode.put(xmltags.m_enrichment_enrichment_drawing, ebag.enrichmentPage.getDrawing());

            // Maps the line style to a numeric code. Any value not listed leaves the style key out
            // of the object.
            switch (ebag.m_iMapLayoutLine){
                case MPLayout_Line_Count:
                    mNode.put(xmltags.m_iMapStyle,4);
                    break;
                case MPLayout_Line_Curved:
                    mNode.put(xmltags.m_iMapStyle,2);
                    break;
                case MPLayout_Line_CurvedThick:
                    mNode.put(xmltags.m_iMapStyle,3);
                    break;
                case MPLayout_Line_Straight:
                    mNode.put(xmltags.m_iMapStyle,1);
                    break;
            }

            // Maps the layout to codes 0 to 4. Any value not listed leaves the layout key out.
            switch (ebag.m_iMapLayout){
                case MPLayout_CircularMap:
                    mNode.put(xmltags.m_iMapLayout,0);
                    break;
                case MPLayout_LeftMap:
                    mNode.put(xmltags.m_iMapLayout,1);
                    break;
                case MPLayout_RightMap:
                    mNode.put(xmltags.m_iMapLayout,2);
                    break;
                case MPLayout_FreeMap:
                    mNode.put(xmltags.m_iMapLayout,3);
                    break;
                case MPLayout_Count:
                    mNode.put(xmltags.m_iMapLayout,4);
                    break;
            }

            // Metadata fields are written as empty strings, and the published flag as 0.
            mNode.put(xmltags.m_strModifiedDate, "");
            mNode.put(xmltags.m_strCreatedDate, "");
            mNode.put(xmltags.m_strAuthor, "");
            mNode.put(xmltags.m_strMapProperties, "");
            mNode.put(xmltags.m_strMapDescription, "");
            mNode.put(xmltags.m_strComment, "");
            mNode.put(xmltags.m_iNumberOfRightNodes, ebag.m_iNumberOfRightNodes);
            mNode.put(xmltags.m_isPublished, 0);
            JSONArray allRecords = new JSONArray();
            // Only the root's direct children are serialized here. Each one carries its own
            // subtree through the recursive call.
            for(MPNode childNode : ebag.getM_arrChildren()){
                allRecords.put(generatingNodeFromJson(childNode));
            }
            mNode.put(xmltags.readAllSemaNodesinAMapResult, allRecords);
            json=mNode.toString();
        } catch (IOException e) {
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * Returns an object holding a single SemaNode entry with the node's fields and a children
     * array. The array is always present and is empty when m_arrChildren is null. If an exception
     * is caught before the final put, the result is an empty JSONObject. Uses the shared static
     * xmlTags.
     */
    public static JSONObject generatingNodeFromJson(MPNode node){
        JSONObject mNode = new JSONObject();
        try {
            JSONObject mIdNode = new JSONObject();
            mIdNode.put(xmlTags.m_iId,xmlTags.m_iId);
            mIdNode.put(xmlTags.m_iId, node.getM_iId());
            mIdNode.put(xmlTags.m_iMapId, node.m_iMapId);
            mIdNode.put(xmlTags.m_iParentId, node.m_iParentId);
            mIdNode.put(xmlTags.m_fX, node.m_fX);
            mIdNode.put(xmlTags.m_fY, node.m_fY);
            mIdNode.put(xmlTags.m_fWidth, node.m_fWidth);
            mIdNode.put(xmlTags.m_fHeight, node.m_fHeight);

            // Converts Java escape sequences in the text, such as a backslash followed by n, into
            // the real characters. JSONObject escapes them again when the object is turned into a
            // string.
            String node_text = StringEscapeUtils.unescapeJava(node.m_strNode_text);
            mIdNode.put(xmlTags.m_strNode_text, node_text);
            mIdNode.put(xmlTags.m_iNode_TextSize, node.getM_iNode_TextSize());
            mIdNode.put(xmlTags.m_strNode_TextFontFamily, node.getM_strFontName());
            mIdNode.put(xmlTags.m_strNode_TextAlign, node.textAlign);
            mIdNode.put(xmlTags.m_strNode_TextFillColor, node.getTextColor());
            mIdNode.put(xmlTags.m_boolPinned, 0);
            mIdNode.put(xmlTags.m_iPriority, node.getPriorityCharacterPosition());
            mIdNode.put(xmlTags.m_iCompletion, node.getCompletionCharacterPosition());
            //Start date Due date
            mIdNode.put(xmlTags.m_strStartDate, node.getM_start_date());
            mIdNode.put(xmlTags.m_strDueDate, node.getM_end_date());

            //Resource
            mIdNode.put(xmlTags.m_strResourceType, node.getM_resource());
            //Shape's linecolour
            mIdNode.put(xmlTags.m_strShapeLineColor, "#FFFFFF");
            //Duration
            mIdNode.put(xmlTags.m_iResourceDuration, node.m_duration);
            //Durationtype(milestone,days,hours)
            mIdNode.put(xmlTags.m_strDurationType, node.getM_duration_type());
            //Bold
            mIdNode.put(xmlTags.m_iIsBold, node.m_iIsBold);
            //Italic
            mIdNode.put(xmlTags.m_iIsItalic, node.m_iIsItalic);
            //Underline
            mIdNode.put(xmlTags.m_iIsUnderline, node.m_iIsUnderline);

            // Without an enrichment page only the type "Home" is written, and the title, count and
            // drawing keys are omitted.
            if(node.enrichmentPage != null) {
                mIdNode.put(xmlTags.m_enrichment_type, node.enrichmentPage.getType());
                mIdNode.put(xmlTags.m_enrichment_title, node.enrichmentPage.getTitle());
                mIdNode.put(xmlTags.m_enrichment_note_count, node.enrichmentPage.getNotes().size());
                mIdNode.put(xmlTags.m_enrichment_enrichment_count, node.enrichmentPage.getEnrichmentPages().size());
                mIdNode.put(xmlTags.m_enrichment_enrichment_drawing, node.enrichmentPage.getDrawing());
            }else{
                mIdNode.put(xmlTags.m_enrichment_type, "Home");
            }

            // Codes 0 to 3 map to Image, swf, Audio and Video. Both -1 and any other code give an
            // empty type.
            switch (node.mediaType) {

                case 0:                                                                 //case image
                    mIdNode.put(xmlTags.m_strMultimediaType, "Image");
                    break;

                case 1:                                                                //case swf
                    mIdNode.put(xmlTags.m_strMultimediaType, "swf");
                    break;

                case 2:                                                              //case audio
                    mIdNode.put(xmlTags.m_strMultimediaType, "Audio");
                    break;

                case 3:                                                             //case video
                    mIdNode.put(xmlTags.m_strMultimediaType, "Video");
                    break;

                case -1:                                                            // no resource / void
                    mIdNode.put(xmlTags.m_strMultimediaType, "");
                    break;

                default:
                    mIdNode.put(xmlTags.m_strMultimediaType, "");
            }
            // For audio and video nodes this URL is replaced below with multimediaurl.
            mIdNode.put(xmlTags.m_strMultimediaUrl, node.m_strMultimediaUrl);
            mIdNode.put(xmlTags.m_strHyperlinkUrl, node.m_strHyperlinkUrl);
            mIdNode.put(xmlTags.m_strHyperlinkDescription, node.m_strHyperlinkDescription);
            mIdNode.put(xmlTags.m_strOpenLinkIn, "");

            mIdNode.put(xmlTags.m_iSymbol, node.getdCharacterPosition());
            mIdNode.put(xmlTags.m_iIsAttachment, 0);
            // A missing image is written as the data-URI prefix followed by the literal text
            // "(null)", not as a JSON null. The same applies to the embedded and background
            // images.
            if (node.m_attachement_image == null) {
                mIdNode.put(xmlTags.m_strAttachmentImage, "data:image/png;base64,(null)");
            } else {
                mIdNode.put(xmlTags.m_strAttachmentImage, "data:image/png;base64," +
                        AppDict.encodeTobase64(node.m_attachement_image));
            }
            if (node.embededImage == null) {
                mIdNode.put(xmlTags.m_strEmbedImage, "data:image/png;base64,(null)");
            } else {
                mIdNode.put(xmlTags.m_strEmbedImage, "data:image/png;base64," +
                        AppDict.encodeTobase64(node.embededImage));
            }
            mIdNode.put(xmlTags.m_strNodeShapeFill, node.getHexaColor());
            mIdNode.put(xmlTags.m_iSmileys, node.smileIconPosition);

            if (node.m_background_image == null) {
                mIdNode.put(xmlTags.m_strBgImage, "data:image/png;base64,(null)");
            } else {
                mIdNode.put(xmlTags.m_strBgImage, "data:image/png;base64," +
                        AppDict.encodeTobase64(node.m_background_image));
            }

            if(node.mediaType == 2){

                mIdNode.put(xmlTags.m_strMultimediaType,"Audio");
            } else if(node.mediaType == 3){
                mIdNode.put(xmlTags.m_strMultimediaType,"Video");
            }
            // Audio and video take their URL from multimediaurl, overwriting the
            // m_strMultimediaUrl value written earlier.
            if(node.mediaType == 2 || node.mediaType == 3){
                mIdNode.put(xmlTags.m_strMultimediaUrl, node.multimediaurl);
            }

            mIdNode.put(xmlTags.m_iFlags, 0);
            mIdNode.put(xmlTags.m_iCheckedStatus, node.genCharacterPosition);

            mIdNode.put(xmlTags.m_lImage, 0);
            mIdNode.put(xmlTags.m_iGradientType, node.m_iGradientType);
            // The codes are the ones MindMapJson reads back. Shapes not listed leave the key out.
            switch (node.m_iMapLayoutShape){
                case MPLAYOUT_SHAPE_RECTANGLE:
                    mIdNode.put(xmlTags.m_iNodeShape, 1);
                    break;
                case MPLAYOUT_SHAPE_ROUNDEDRECTANGLE:
                    mIdNode.put(xmlTags.m_iNodeShape, 2);
                    break;
                case MPLAYOUT_SHAPE_COMMENT:
                    mIdNode.put(xmlTags.m_iNodeShape, 5);
                    break;
                case MPLAYOUT_SHAPE_OVAL:
                    mIdNode.put(xmlTags.m_iNodeShape, 3);
                    break;
                case MPLAYOUT_SHAPE_FREEFORM:
                    mIdNode.put(xmlTags.m_iNodeShape, 6);
                    break;
                case MPLAYOUT_SHAPE_PENTAGON:
                    mIdNode.put(xmlTags.m_iNodeShape, 4);
                    break;
                case MPLAYOUT_SHAPE_OCTAGON:
                    mIdNode.put(xmlTags.m_iNodeShape, 7);
                    break;
                case MPLAYOUT_SHAPE_INVERSE_TRIANGLE:
                    mIdNode.put(xmlTags.m_iNodeShape, 8);
                    break;
                case MPLAYOUT_SHAPE_RHOMBUS:
                    mIdNode.put(xmlTags.m_iNodeShape, 9);
                    break;
            }
            mIdNode.put(xmlTags.m_iNode_Order,node.m_iNode_Order);
            String node_notes = StringEscapeUtils.unescapeJava(node.m_strNode_Notes);
            mIdNode.put(xmlTags.m_strNode_Notes, node_notes);
            // Booleans are stored as 1 or 0, not as JSON true or false.
            if(node.m_isAboveCenter){
                mIdNode.put(xmlTags.m_iIsAboveCenter, 1);
            }
            else{
                mIdNode.put(xmlTags.m_iIsAboveCenter, 0);
            }
            if(node.m_isRightnode){
                mIdNode.put(xmlTags.m_isRightnode,1);
            }
            else{
                mIdNode.put(xmlTags.m_isRightnode,0);
            }
            // Recursion ends at nodes whose child list is null or empty.
            if(node.m_arrChildren != null){
                JSONArray allRecords = new JSONArray();
                for(MPNode childNode : node.m_arrChildren){

                    allRecords.put(generatingNodeFromJson(childNode));
                }
                mIdNode.put(xmlTags.children, allRecords);
            }
            else{
                JSONArray allRecords = new JSONArray();
                mIdNode.put(xmlTags.children, allRecords);
                //no child nodes.
            }
            mNode.put(xmlTags.SemaNode,mIdNode);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mNode;
    }

    @Override
    public void onDismiss(PopUpView view) {
        // Removes whichever popup view reports its dismissal.
        view.remove();
    }

    /**
     * Returns null when either the stage or its layout is missing.
     */
    public Bitmap generateScreenShot(){
        if(mindMapStage!=null && mindMapStage.mpLayout!=null){
            return mindMapStage.mpLayout.takeScreenshoot();
        }
        return null;
    }

    public void clearPopups(){
        // Popups are cleared only when both the stage and its mpLayout exist.
        if(mindMapStage!=null && mindMapStage.mpLayout!=null){
            mindMapStage.removePopContainer();
        }
    }
}
