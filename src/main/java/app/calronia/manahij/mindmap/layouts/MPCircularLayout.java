/*
 * Lays out a circular map around the root stored in the stage bag. setLayout measures children
 * heights and sorts the root's children into right-top, right-bottom, left-top and left-bottom
 * groups with summed heights. It passes each group to the inherited right or left positioning
 * method with a starting y, then adds the drag line. setPositions copies each node's stored
 * coordinates into its view rect down the whole tree.
 */
package app.calronia.manahij.mindmap.layouts;

import android.content.Context;
import android.graphics.RectF;

import app.calronia.manahij.mindmap.node.MPNode;
import app.calronia.manahij.mindmap.node.MPNodeView;
import app.calronia.manahij.mindmap.views.MindMapStage;

import java.util.Collections;

public class MPCircularLayout extends MPLayout {
	
	Context cir_Context;
	
	public MPCircularLayout(Context context, MindMapStage mpview, MPEbag ebag) {
		
		super(context, mpview,ebag);
		this.cir_Context = context;
		
	}
	
	/**
	 * The node argument is ignored, and the whole map is laid out from the stage bag.
	 */
	@Override
	public void setLayout(MPNode node) {
		
		MPEbag currEbag = stageEbag;
		
		//Calculate the children heights
		getChildrenHeight(currEbag, currEbag.m_arrChildren);
		//Distribute the children into the right/left top/bottom arrays
		updateNodePositions(currEbag);
		
		//Set Positions
		setPositionsRightMap(currEbag, currEbag.m_arrRightTop,currEbag.m_fY - currEbag.m_frtHeight - 40,false);
		// Top groups start their summed height plus 40 above the root, and bottom groups start 40
		// below its bottom edge. Example: with root y 500, height 60 and right-top height 300, the
		// right-top group starts at 160 and the right-bottom group at 600.
		setPositionsRightMap(currEbag, currEbag.m_arrRightBottom,currEbag.m_fY + 40 + currEbag.m_fHeight,false);
		
		setPositionsLeftMap(currEbag, currEbag.m_arrLeftTop,currEbag.m_fY - currEbag.m_fltHeight - 40,false);
		setPositionsLeftMap(currEbag, currEbag.m_arrLeftBottom,currEbag.m_fY + 40 + currEbag.m_fHeight,false);
		
		getCurrentDraggingNodeLine();
	}
	

	/**
	 * Children are visited last to first and added to the existing groups and height totals.
	 * Reversing only the bottom groups puts them back in child order, while top groups stay
	 * reversed. Example: right-top children A, B, C give [C,B,A], and right-bottom ones give
	 * [A,B,C].
	 */
	@Override
	public void updateNodePositions(MPEbag current) {
		
		super.updateNodePositions(current);
		if (current.m_arrChildren != null && current.m_arrChildren.size() > 0) {
            
			int i = 0;
			
			if(current.m_arrChildren != null && current.m_arrChildren.size() > 0)
                i = current.m_arrChildren.size()-1;
            
			for(; i>= 0 ; i--) {
				
				MPNode currNode = current.m_arrChildren.get(i);
				
				if(currNode.m_isRightnode) {
					
					if(currNode.m_isAboveCenter) {
						
						current.m_frtHeight += currNode.m_childrenHeight;
						current.m_arrRightTop.add(currNode);
						
					}else {
						
						current.m_arrRightBottom.add(currNode);
						current.m_frbHeight += currNode.m_childrenHeight;
						
					}
					
				}else {
					
					
					if(currNode.m_isAboveCenter) {
						
						current.m_fltHeight  += currNode.m_childrenHeight;
						current.m_arrLeftTop.add(currNode);
						
					}else {
						
						current.m_flbHeight += currNode.m_childrenHeight;
						current.m_arrLeftBottom.add(currNode);
						
					}
					
				}
				
			}
			
			Collections.reverse(current.m_arrRightBottom);
			Collections.reverse(current.m_arrLeftBottom);
		
		}
		
	}
	
	/**
	 * Needs a non-null view and child list on every node in the subtree.
	 */
	public void setPositions(MPNode node) {
		
		MPNodeView currView = node.m_shape;
		
		currView.rect = new RectF(node.m_fX,node.m_fY,node.m_fX + node.m_fWidth,node.m_fY + node.m_fHeight);
		
		
		for(MPNode cnode : node.m_arrChildren) {
			setPositions(cnode);
		}
		
	}

}
