/*
 * Acts as the root node of a mind map and also holds map-wide state. This includes the layout and
 * line types, the dragged node, the copyMpNode, cutMpNode and copyPropertiesMpNode nodes, the four
 * side groups with their summed heights, and the map bounds. Layouts read the dragged node and
 * fill the side groups through this object. setMapBounds computes the bounds that getMapBounds
 * later returns. arrageChildrenOrder turns the side groups into one running node order.
 */
package app.calronia.manahij.mindmap.layouts;

import android.graphics.RectF;

import app.calronia.manahij.mindmap.enums.MapLayoutLineType;
import app.calronia.manahij.mindmap.enums.MapLayoutType;
import app.calronia.manahij.mindmap.enums.MapState;
import app.calronia.manahij.mindmap.node.LinesLayer;
import app.calronia.manahij.mindmap.node.MPNode;
import app.calronia.manahij.mindmap.node.ShadowLayer;

import java.util.ArrayList;

public class MPEbag extends MPNode {
	 /**
	  * init sets this to the bag itself.
	  */
	 private MPEbag m_curEbag;
	    public LinesLayer linesLayerView;
	    public MapLayoutType m_iMapLayout;
	    public int m_iNumberOfRightNodes;
	    public int m_iaddPagePosition;
	    public MapLayoutLineType m_iMapLayoutLine;
	    public String m_strMapLayoutFillColor;
	    public int m_iParentFolderId;
	    public String m_strMapDescription;
	    
	    public MPNode m_currNodeBeingDragged;
	    
	    public ShadowLayer layer;
	    
	    /**
	     * These hold the last values computed by setMapBounds, and getMapBounds just wraps them.
	     */
	    public float m_fminX;
	    public float m_fmaxX;
	    public float m_fminY;
	    public float m_fmaxY;
	    public boolean isEnableScroll = true;
	    
	    public MapState m_impstate;
	    
	    MPNode m_currentNode;
	    int m_itotalNodes;
	    MPNode m_nearestNodeToTheCurrentNodeBeingDragged;
	    public MPNode copyMpNode;
	    public MPNode cutMpNode;
	    public MPNode copyPropertiesMpNode;

	    boolean m_isRightNodeBeingMoved;
	    float m_fscale;
	    public ArrayList<MPNode> m_arrRightTop = new ArrayList<MPNode>();
	    public ArrayList<MPNode> m_arrRightBottom = new ArrayList<MPNode>();
	    public ArrayList<MPNode> m_arrLeftBottom = new ArrayList<MPNode>();
	    public ArrayList<MPNode> m_arrLeftTop = new ArrayList<MPNode>();
	    /**
	     * These are the summed children heights of each side group, added to by the circular
	     * layout's updateNodePositions.
	     */
	    float m_frtHeight, m_frbHeight, m_flbHeight, m_fltHeight ;

	    /**
	     * When false, the free map gives every non-root node a new position on each
	     * generatenewPositions pass.
	     */
	    public boolean m_isKeepFreeMapSamePositions;
	    
	    public MPEbag getM_curEbag() {
	        return m_curEbag;
	    }
	    
	    public MPEbag() {
	        super();
	        init();
	    }

	    public boolean isEnableScroll() {
	        return isEnableScroll;
	    }

	    public void setEnableScroll(boolean enableScroll) {
	        isEnableScroll = enableScroll;
	    }

	    /**
	     * Builds a new bag, so init's defaults are set, and copies fields onto it. The side-group
	     * lists, layer, lines view and node references are the same objects as in this bag, so
	     * changes to them show in both. Children come from childrenCopy.
	     */
	    public MPEbag copyMpeBag() {
	    MPEbag copyMpeBag = new MPEbag();
	    
	    copyMpeBag.m_arrRightTop = this.m_arrRightTop;
	    copyMpeBag.m_arrRightBottom = this.m_arrRightBottom;
	    copyMpeBag.m_arrLeftBottom = this.m_arrLeftBottom;
	    copyMpeBag.m_arrLeftTop = this.m_arrLeftTop;
	    copyMpeBag.layer = this.layer;
	    
	    copyMpeBag.m_fminX = this.m_fminX;
	    copyMpeBag.m_fmaxX = this.m_fmaxX;
	    copyMpeBag.m_fmaxY = this.m_fmaxY;
	    copyMpeBag.m_fminY = this.m_fminY;
	    copyMpeBag.m_fX = this.m_fX;
	    copyMpeBag.m_fY = this.m_fY;

	    copyMpeBag.m_currentNode = this.m_currentNode;
	    copyMpeBag.m_currNodeBeingDragged = this.m_currNodeBeingDragged;

	    copyMpeBag.m_isRightNodeBeingMoved = this.m_isRightNodeBeingMoved;
	    copyMpeBag.m_iaddPagePosition = this.m_iaddPagePosition;
	    copyMpeBag.m_iNumberOfRightNodes = this.m_iNumberOfRightNodes;
    
	    copyMpeBag.m_iMapLayoutLine = this.m_iMapLayoutLine;
	    copyMpeBag.m_impstate = this.m_impstate;
	    copyMpeBag.linesLayerView = this.linesLayerView;
	    copyMpeBag.m_itotalNodes = this.m_itotalNodes;
	    copyMpeBag.copyMpNode = this.copyMpNode;
	    copyMpeBag.m_iMapLayoutLine = this.m_iMapLayoutLine;
        copyMpeBag.m_fWidth = this.m_fWidth;
        copyMpeBag.m_fHeight = this.m_fHeight;
        copyMpeBag.m_childrenHeight = this.m_childrenHeight;

        copyMpeBag.m_iLevelId = this.m_iLevelId;
        // Level 0 is stored as 1 in the copy.
        if(copyMpeBag.m_iLevelId==0) {
            copyMpeBag.m_iLevelId = 1;
        }
        copyMpeBag.m_iNode_TextSize = this.m_iNode_TextSize;
        copyMpeBag.m_strLocation = this.m_strLocation;
        copyMpeBag.m_strNode_Notes = this.m_strNode_Notes;
        copyMpeBag.m_strNode_text = this.m_strNode_text;

        copyMpeBag.m_isAboveCenter = this.m_isAboveCenter;
        copyMpeBag.m_isCollapsed = this.m_isCollapsed;
        copyMpeBag.m_frtHeight = this.m_frtHeight;
        copyMpeBag.m_frbHeight = this.m_frbHeight;
        copyMpeBag.m_flbHeight = this.m_flbHeight;
        copyMpeBag.m_fltHeight = this.m_fltHeight;
        copyMpeBag.m_isRightnode = this.m_isRightnode;
        copyMpeBag.m_parentNode = this.m_parentNode;
        copyMpeBag.hexaColor = this.hexaColor;
        copyMpeBag.m_selectedColor = this.m_selectedColor;
        copyMpeBag.m_arrChildren = childrenCopy();
        // A null typeface is not copied, so the copy keeps whatever the constructor set.
        if(m_str_Typeface!=null){
            copyMpeBag.m_str_Typeface = this.m_str_Typeface;
        }
        copyMpeBag.m_smile_image = this.m_smile_image;
        copyMpeBag.m_attachement_image = this.m_attachement_image;
        copyMpeBag.m_background_image = this.m_background_image;
        copyMpeBag.m_strFontName = this.m_strFontName;
        copyMpeBag.embededImage = this.embededImage;
        copyMpeBag.m_iMapLayoutShape = this.m_iMapLayoutShape;
        copyMpeBag.m_strBgImage = this.m_strBgImage;
	    return copyMpeBag;
	}
	    /**
	     * Sets the root defaults after the node defaults: no parent, circular layout, curved
	     * lines, normal state and scale 1.
	     */
	    @Override
	    public void init()
	    {
	        super.init();
	        m_curEbag = this;
	        m_parentNode = null;
	        m_iMapLayout = MapLayoutType.MPLayout_CircularMap;
	        m_iMapLayoutLine = MapLayoutLineType.MPLayout_Line_Curved;
	        m_impstate = MapState.MPStateNormal;
	        m_fscale = 1;
	    }

	    /**
	     * The side groups and children get new lists rather than being cleared, so a copy that
	     * holds the old lists keeps its contents.
	     */
	    public void reset()
	    {
	        this.m_arrLeftBottom = new ArrayList<MPNode>();
	        this.m_arrLeftTop = new ArrayList<MPNode>();
	        this.m_arrRightBottom = new ArrayList<MPNode>();
	        this.m_arrRightTop = new ArrayList<MPNode>();
	        this.m_currentNode = null;
	        this.m_currNodeBeingDragged = null;
	        this.m_nearestNodeToTheCurrentNodeBeingDragged = null;
	        this.m_arrChildren = new ArrayList<MPNode>();
	        this.m_itotalNodes = 0;
	    }

	    public RectF getMapBounds()
	    {
	        return new RectF( m_fminX,m_fminY,m_fmaxX,m_fmaxY);
	    }
	    
	    /**
	     * Seeds the bounds with the root's own box, then widens them over every descendant.
	     * Example: root (0,0,100,50) and a child at (-200,80) sized 80×40 give (-200,0,100,120).
	     */
	    public RectF setMapBounds() {
	    	m_fminX = this.getM_fX();
	    	m_fminY = this.getM_fY();
	    	m_fmaxX = m_fminX + this.getM_fWidth();
	    	m_fmaxY = m_fminY + this.getM_fHeight();
	    	calculateMapBounds(this.getM_arrChildren());
	    	return new RectF(m_fminX, m_fminY, m_fmaxX, m_fmaxY);
	    }
	    
	    /**
	     * Descends into children before the node itself and includes collapsed and hidden nodes.
	     * It only widens the current fields, so they must be seeded first, as setMapBounds does.
	     */
	    public void calculateMapBounds(ArrayList<MPNode> children) {
	    	if(children != null) {
	    		for(MPNode node : children) {
	    			calculateMapBounds(node.getM_arrChildren());
	    			m_fminX = Math.min(m_fminX, node.getM_fX());
					m_fminY = Math.min(m_fminY, node.getM_fY());
					m_fmaxX = Math.max(m_fmaxX, (node.getM_fX()+node.getM_fWidth()));
					m_fmaxY = Math.max(m_fmaxY, (node.getM_fY()+node.getM_fHeight()));
	    		}
	    	}
	    }

	    public MapLayoutType getM_iMapLayout() {
			return m_iMapLayout;
		}

		public void setM_iMapLayout(MapLayoutType mapLayout) {
			this.m_iMapLayout = mapLayout;
		}

		public MapLayoutLineType getM_iMapLayoutLine() {
			return m_iMapLayoutLine;
		}

		public void setM_iMapLayoutLine(MapLayoutLineType mapLayoutLine) {
			this.m_iMapLayoutLine = mapLayoutLine;
		}

		public int getM_iNumberOfRightNodes() {
			return m_iNumberOfRightNodes;
		}

		public void setM_iNumberOfRightNodes(int numberOfRightNodes) {
			this.m_iNumberOfRightNodes = numberOfRightNodes;
		}

		/**
		 * Numbers the root's children from 1 in this order: right-top and right-bottom in list
		 * order, then left-bottom and left-top in reverse. Example: RT [A,B], RB [C], LB [D,E], LT
		 * [F] give A1, B2, C3, E4, D5, F6. Free maps keep their existing numbers.
		 */
		public void arrageChildrenOrder()
	    {
	        if (this.m_iMapLayout != MapLayoutType.MPLayout_FreeMap)
	        {
	            this.m_iNumberOfRightNodes = this.m_arrRightBottom.size() + this.m_arrRightTop.size();

	            int order = 0;

	            //top right nodes
	            for(int i=0; i < this.m_arrRightTop.size(); i++)
	            {
	                MPNode n = this.m_arrRightTop.get(i);
	                order += 1;
	                n.m_iNode_Order = order;
	            }

	            //right bottom nodes
	            for(int i=0; i < this.m_arrRightBottom.size(); i++)
	            {
	                MPNode n = this.m_arrRightBottom.get(i);
	                order += 1;
	                n.m_iNode_Order = order;
	            }

	            //left bottom nodes
	            for(int i = this.m_arrLeftBottom.size()-1; i >=0; i--)
	            {
	                MPNode n = this.m_arrLeftBottom.get(i);
	                order += 1;
	                n.m_iNode_Order = order;
	            }

	            //left top nodes
	            for(int i= this.m_arrLeftTop.size()-1; i >= 0; i--)
	            {
	                MPNode n = this.m_arrLeftTop.get(i);
	                order += 1;
	                n.m_iNode_Order = order;
	            }
	        }
	    }
}
