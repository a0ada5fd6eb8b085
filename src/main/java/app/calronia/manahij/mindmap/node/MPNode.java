/*
 * Holds one mind map topic: its tree links, text and style, media, icons, task dates and its box
 * on the stage, all as public fields that other code reads and writes directly. copy and
 * childrenCopy call each other down the tree, so copying one node copies its whole subtree and
 * re-parents each copied child to its copied parent. deleteNode unlinks the node from its parent's
 * list and then removeViews walks the subtree, pulling each view off its ViewGroup and clearing
 * each connector. While a map file is read, children go into xmlSection through addSection rather
 * than into m_arrChildren.
 */
package app.calronia.manahij.mindmap.node;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.ViewGroup;

import app.calronia.manahij.mindmap.enums.MapLayoutShapeType;
import app.calronia.manahij.mindmap.line.MPLinePoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import page.NPage;

/**
 * One topic of a mind map: its place in the tree (parent and children), its text and style, its
 * media and icons, and its box on the stage (m_fX, m_fY, m_fWidth, m_fHeight). The layouts set the
 * box and the connector (m_lp); the node's view (m_shape) draws it.
 */
public class MPNode {

    /* tree */
    public int m_iId;
    public int m_iMapId;
    /**
     * The numeric parent id and the m_parentNode reference are set by separate setters; nothing in
     * this class updates one when the other changes.
     */
    public int m_iParentId;
    /** 0 for the root, parent level + 1 below it, -1 for an orphan topic */
    public int m_iLevelId;
    public int m_iNode_Order;
    public MPNode m_parentNode;
    /**
     * MPNode does not override equals, so list removal in deleteNode matches this exact object,
     * not an equal-looking node.
     */
    public ArrayList<MPNode> m_arrChildren = new ArrayList<MPNode>();
    /** children collected while the map file is read, before they become m_arrChildren */
    ArrayList<MPNode> xmlSection = new ArrayList<MPNode>();

    /* box on the stage */
    public float m_fX;
    public float m_fY;
    /**
     * Width and height are ints while x and y are floats; getBounds promotes them to float when
     * adding.
     */
    public int m_fWidth;
    public int m_fHeight;
    /** height of this node's subtree, as the side layouts stack it */
    public float m_childrenHeight;
    public boolean m_isRightnode;
    public boolean m_isAboveCenter;
    public boolean m_isCollapsed;
    public boolean m_isCurrShapeBeingDragged;
    public boolean selected;
    public boolean isLink;
    public boolean istaskinfo;

    /* view and connector */
    public MPNodeView m_shape;
    /**
     * init and removeViews set this to null, and copyFieldsTo does not copy it, so a fresh copy
     * has no connector until a layout sets one.
     */
    public MPLinePoint m_lp;
    /** hit areas of the node's icons in view coordinates: "1" notes, "2" media, "3" hyperlink */
    public Map<String, RectF> propertiesPositions = new HashMap<String, RectF>();

    /* text */
    public String m_strNode_text = "";
    public String m_strNode_Notes = "";
    public String m_strFontName = "";
    public Typeface m_str_Typeface;
    public int m_iNode_TextSize = 14;
    /** 0 left, 1 centre, 2 right */
    public int textAlign = 1;
    public String textColor = "#000000";
    /**
     * Style flags are strings, "0" meaning off by default.
     */
    public String m_iIsBold = "0";
    public String m_iIsItalic = "0";
    public String m_iIsUnderline = "0";

    /* colours and shape */
    public int backgroundColor;
    public String hexaColor = "";
    public int m_selectedColor;
    public int m_iGradientType;
    public MapLayoutShapeType m_iMapLayoutShape = MapLayoutShapeType.MPLAYOUT_SHAPE_ROUNDEDRECTANGLE;

    /* media */
    public Bitmap m_background_image;
    public Bitmap m_attachement_image;
    public Bitmap embededImage;
    public String imageUrl = "";
    public String base64image = "";
    /** 1 embedded, 2 attachment, 3 image as node */
    public int imageAttachementype;
    /** -1 none, 0 image, 1 swf, 2 audio, 3 video */
    public int mediaType = -1;
    public String multimediaurl = "";
    public String m_strMultimediaUrl = "";
    public String m_strMultimediaType = "";
    public String m_strHyperlinkUrl = "";
    public String m_strHyperlinkDescription = "";
    public String m_strBgImage;
    public String m_strLocation;
    public int bitmapWidth;
    public int bitmapHeight;

    /* icons; a position is the 1-based index into the AppDict icon list, 0 for none */
    public Bitmap m_smile_image;
    public Bitmap dCharacter;
    public Bitmap genCharacter;
    public Bitmap priorityCharacter;
    public Bitmap completionCharacter;
    public int smileIconPosition;
    public int dCharacterPosition;
    public int genCharacterPosition;
    public int priorityCharacterPosition;
    public int completionCharacterPosition;

    /* task info */
    public String m_start_date = "";
    public String m_end_date = "";
    public String m_resource = "";
    public int m_duration;
    public String m_duration_type = "";

    /* book page maps */
    public NPage enrichmentPage;
    /** book and store entry of the page, stamped when a page topic is picked */
    String bookId;
    String bookStoreDetailedId;

    public MPNode() {
    }

    /**
     * Resets the tree links and per-view state to a fresh node's.
     */
    public void init() {
        // New list and map objects are made rather than the old ones cleared, so any code still
        // holding the old children list keeps its contents; the old children's m_parentNode links
        // are not touched.
        m_arrChildren = new ArrayList<MPNode>();
        xmlSection = new ArrayList<MPNode>();
        propertiesPositions = new HashMap<String, RectF>();
        m_lp = null;
        selected = false;
        m_isCollapsed = false;
        m_isCurrShapeBeingDragged = false;
        // Only the shape gets a default back here; text, colours, media and tree ids are left as
        // they were.
        if (m_iMapLayoutShape == null) {
            m_iMapLayoutShape = MapLayoutShapeType.MPLAYOUT_SHAPE_ROUNDEDRECTANGLE;
        }
    }

    /**
     * A copy of this node's fields. It keeps the same parent and view, and gets copies of the
     * children (each under the copy), so later changes to this node leave the copy as it was.
     */
    public MPNode copy() {
        MPNode n = new MPNode();
        // Fields go first so that childrenCopy, which reads this node's m_arrChildren, can hang
        // the copied children under n.
        copyFieldsTo(n);
        // The copy's selected and dragging flags stay false and its xmlSection is a new empty
        // list, because copyFieldsTo does not touch them.
        n.m_arrChildren = childrenCopy(n);
        return n;
    }

    /**
     * Bitmaps, the typeface, the view, the enrichment page and the parent are shared references,
     * not duplicates. So the copy and the original draw through the same MPNodeView.
     */
    void copyFieldsTo(MPNode n) {
        n.m_iId = m_iId;
        n.m_iMapId = m_iMapId;
        n.m_iParentId = m_iParentId;
        n.m_iLevelId = m_iLevelId;
        n.m_iNode_Order = m_iNode_Order;
        // The copy points to the same parent as this node, but that parent's children list still
        // holds only the original, not the copy.
        n.m_parentNode = m_parentNode;
        n.m_fX = m_fX;
        n.m_fY = m_fY;
        n.m_fWidth = m_fWidth;
        n.m_fHeight = m_fHeight;
        n.m_childrenHeight = m_childrenHeight;
        n.m_isRightnode = m_isRightnode;
        n.m_isAboveCenter = m_isAboveCenter;
        n.m_isCollapsed = m_isCollapsed;
        n.isLink = isLink;
        n.istaskinfo = istaskinfo;
        n.m_shape = m_shape;
        // A new map, but the RectF values in it are the same objects, so changing a rectangle in
        // place shows in both nodes.
        n.propertiesPositions = new HashMap<String, RectF>(propertiesPositions);
        n.m_strNode_text = m_strNode_text;
        n.m_strNode_Notes = m_strNode_Notes;
        n.m_strFontName = m_strFontName;
        n.m_str_Typeface = m_str_Typeface;
        n.m_iNode_TextSize = m_iNode_TextSize;
        n.textAlign = textAlign;
        n.textColor = textColor;
        n.m_iIsBold = m_iIsBold;
        n.m_iIsItalic = m_iIsItalic;
        n.m_iIsUnderline = m_iIsUnderline;
        n.backgroundColor = backgroundColor;
        n.hexaColor = hexaColor;
        n.m_selectedColor = m_selectedColor;
        n.m_iGradientType = m_iGradientType;
        n.m_iMapLayoutShape = m_iMapLayoutShape;
        n.m_background_image = m_background_image;
        n.m_attachement_image = m_attachement_image;
        n.embededImage = embededImage;
        n.imageUrl = imageUrl;
        n.base64image = base64image;
        n.imageAttachementype = imageAttachementype;
        n.mediaType = mediaType;
        n.multimediaurl = multimediaurl;
        n.m_strMultimediaUrl = m_strMultimediaUrl;
        n.m_strMultimediaType = m_strMultimediaType;
        n.m_strHyperlinkUrl = m_strHyperlinkUrl;
        n.m_strHyperlinkDescription = m_strHyperlinkDescription;
        n.m_strBgImage = m_strBgImage;
        n.m_strLocation = m_strLocation;
        n.bitmapWidth = bitmapWidth;
        n.bitmapHeight = bitmapHeight;
        n.m_smile_image = m_smile_image;
        n.dCharacter = dCharacter;
        n.genCharacter = genCharacter;
        n.priorityCharacter = priorityCharacter;
        n.completionCharacter = completionCharacter;
        n.smileIconPosition = smileIconPosition;
        n.dCharacterPosition = dCharacterPosition;
        n.genCharacterPosition = genCharacterPosition;
        n.priorityCharacterPosition = priorityCharacterPosition;
        n.completionCharacterPosition = completionCharacterPosition;
        n.m_start_date = m_start_date;
        n.m_end_date = m_end_date;
        n.m_resource = m_resource;
        n.m_duration = m_duration;
        n.m_duration_type = m_duration_type;
        n.enrichmentPage = enrichmentPage;
        n.bookId = bookId;
        n.bookStoreDetailedId = bookStoreDetailedId;
    }

    /**
     * Copies of the children, each re-parented to this node.
     */
    public ArrayList<MPNode> childrenCopy() {
        // The copies point to this node as parent, while this node's own list still holds the
        // originals until the caller swaps them in.
        return childrenCopy(this);
    }

    /**
     * Example: A has child B, which has child C. A.copy() gives A', whose child B' has parent A',
     * and B' holds C' with parent B'.
     */
    ArrayList<MPNode> childrenCopy(MPNode newParent) {
        ArrayList<MPNode> copies = new ArrayList<MPNode>();
        // A null children list yields an empty list rather than null.
        if (m_arrChildren != null) {
            for (MPNode child : m_arrChildren) {
                MPNode c = child.copy();
                // copy() left the child's parent as the original node; this line moves it to the
                // new parent.
                c.m_parentNode = newParent;
                copies.add(c);
            }
        }
        return copies;
    }

    /**
     * Takes this node (and its subtree) off the map: out of its parent's children and its views
     * off the stage. The parent link is kept so the node can be put back.
     */
    public void deleteNode() {
        // A root or a node with no parent list skips this step and only loses its views.
        if (m_parentNode != null && m_parentNode.m_arrChildren != null) {
            m_parentNode.m_arrChildren.remove(this);
        }
        // Runs after unlinking and covers the whole subtree; the children stay in this node's
        // m_arrChildren, so the subtree is removed as a unit.
        removeViews(this);
    }

    static void removeViews(MPNode node) {
        // The view is detached only when its parent is a ViewGroup. m_shape still holds the view
        // afterwards, so it can be added again.
        if (node.m_shape != null && node.m_shape.getParent() instanceof ViewGroup) {
            ((ViewGroup) node.m_shape.getParent()).removeView(node.m_shape);
        }
        // The connector is cleared even when the node has no view, so the next layout must rebuild
        // it.
        node.m_lp = null;
        if (node.m_arrChildren != null) {
            for (MPNode child : node.m_arrChildren) {
                removeViews(child);
            }
        }
    }

    /** the node's box on the stage */
    public RectF getBounds() {
        // Example: x 10, y 20, width 100, height 40 give the rectangle (10, 20, 110, 60).
        return new RectF(m_fX, m_fY, m_fX + m_fWidth, m_fY + m_fHeight);
    }

    /* file reading */

    public void addSection(MPNode child) {
        // Children are kept in the order added, and addSection does not set the child's parent or
        // level.
        xmlSection.add(child);
    }

    public ArrayList<MPNode> getXmlSection() {
        // Returns the live list, so changes made through it change this node.
        return xmlSection;
    }

    /* accessors */

    public int getM_iId() { return m_iId; }
    public void setM_iId(int id) { m_iId = id; }
    public void setM_iParentId(int id) { m_iParentId = id; }
    public int getM_iLevelId() { return m_iLevelId; }
    public void setM_iLevelId(int level) { m_iLevelId = level; }
    public void setM_iNode_Order(int order) { m_iNode_Order = order; }
    public void setM_parentNode(MPNode parent) { m_parentNode = parent; }
    /**
     * The live list is returned; adding to it does not set the child's m_parentNode.
     */
    public ArrayList<MPNode> getM_arrChildren() { return m_arrChildren; }
    /**
     * Replaces the list as given; the new children's m_parentNode fields are not updated here.
     */
    public void setM_arrChildren(ArrayList<MPNode> children) { m_arrChildren = children; }

    public float getM_fX() { return m_fX; }
    public void setM_fX(float x) { m_fX = x; }
    public float getM_fY() { return m_fY; }
    public void setM_fY(float y) { m_fY = y; }
    public int getM_fWidth() { return m_fWidth; }
    public void setM_fWidth(int w) { m_fWidth = w; }
    public int getM_fHeight() { return m_fHeight; }
    public void setM_fHeight(int h) { m_fHeight = h; }
    /**
     * Only the collapsed flag has an accessor; selected and dragging are read through the public
     * fields.
     */
    public boolean isM_isCollapsed() { return m_isCollapsed; }

    public MPNodeView getM_shape() { return m_shape; }
    public void setM_shape(MPNodeView shape) { m_shape = shape; }

    public String getM_strNode_text() { return m_strNode_text; }
    public void setM_strNode_text(String text) { m_strNode_text = text; }
    public String getM_strNode_Notes() { return m_strNode_Notes; }
    public void setM_strNode_Notes(String notes) { m_strNode_Notes = notes; }
    public String getM_strFontName() { return m_strFontName; }
    public void setM_strFontName(String name) { m_strFontName = name; }
    public Typeface getM_str_Typeface() { return m_str_Typeface; }
    public void setM_str_Typeface(Typeface typeface) { m_str_Typeface = typeface; }
    public int getM_iNode_TextSize() { return m_iNode_TextSize; }
    public void setM_iNode_TextSize(int size) { m_iNode_TextSize = size; }
    public String getTextColor() { return textColor; }
    public void setTextColor(String color) { textColor = color; }
    public void setM_iIsBold(String bold) { m_iIsBold = bold; }
    public void setM_iIsItalic(String italic) { m_iIsItalic = italic; }
    public void setM_iIsUnderline(String underline) { m_iIsUnderline = underline; }

    public int getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    public String getHexaColor() { return hexaColor; }
    public void setHexaColor(String color) { hexaColor = color; }
    public void setM_iMapLayoutShape(MapLayoutShapeType shape) { m_iMapLayoutShape = shape; }

    public Bitmap getM_Attachement_Image() { return m_attachement_image; }
    public void setM_Attachement_Image(Bitmap image) { m_attachement_image = image; }
    public void setM_background_image(Bitmap image) { m_background_image = image; }
    public void setM_smile_image(Bitmap image) { m_smile_image = image; }
    public String getM_strMultimediaType() { return m_strMultimediaType; }
    public void setM_strMultimediaType(String type) { m_strMultimediaType = type; }
    public String getM_strMultimediaUrl() { return m_strMultimediaUrl; }
    public void setM_strMultimediaUrl(String url) { m_strMultimediaUrl = url; }
    public void setM_strHyperlinkUrl(String url) { m_strHyperlinkUrl = url; }
    public void setM_strHyperlinkDescription(String description) { m_strHyperlinkDescription = description; }

    public int getSmileIconPosition() { return smileIconPosition; }
    public void setSmileIconPosition(int position) { smileIconPosition = position; }
    public int getdCharacterPosition() { return dCharacterPosition; }
    /**
     * Sets only the bitmap; the matching position field is a separate public field and is not
     * changed here.
     */
    public void setdCharacter(Bitmap bitmap) { dCharacter = bitmap; }
    public void setGenCharacter(Bitmap bitmap) { genCharacter = bitmap; }
    public int getPriorityCharacterPosition() { return priorityCharacterPosition; }
    public void setPriorityCharacter(Bitmap bitmap) { priorityCharacter = bitmap; }
    public int getCompletionCharacterPosition() { return completionCharacterPosition; }
    public void setCompletionCharacter(Bitmap bitmap) { completionCharacter = bitmap; }

    public String getM_start_date() { return m_start_date; }
    public void setM_start_date(String date) { m_start_date = date; }
    public String getM_end_date() { return m_end_date; }
    public void setM_end_date(String date) { m_end_date = date; }
    public String getM_resource() { return m_resource; }
    public void setM_resource(String resource) { m_resource = resource; }
    public void setM_duration(int duration) { m_duration = duration; }
    public String getM_duration_type() { return m_duration_type; }
    public void setM_duration_type(String type) { m_duration_type = type; }

    public NPage getEnrichmentPage() { return enrichmentPage; }
    public void setEnrichmentPage(NPage page) { enrichmentPage = page; }
    /**
     * Sets the isLink flag, which copyFieldsTo carries over to copies.
     */
    public void setLink(boolean link) { isLink = link; }
    public String getBookId() { return bookId; }
    public void setBookId(String id) { bookId = id; }
    /**
     * bookId and bookStoreDetailedId have package access, so code outside this package reaches
     * them only through these accessors.
     */
    public void setBookStoreDetailedId(String id) { bookStoreDetailedId = id; }
}
