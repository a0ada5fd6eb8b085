/*
 * Lays out the stage bag's children for the right-side map in the same order of steps as the left
 * layout, but fills the right-hand top and bottom lists and their height totals. Heights are added
 * with +=, so each total builds on whatever the base updateNodePositions leaves in the bag.
 */
package app.calronia.manahij.mindmap.layouts;

import android.content.Context;

import app.calronia.manahij.mindmap.node.MPNode;
import app.calronia.manahij.mindmap.node.MPNodeView;
import app.calronia.manahij.mindmap.views.MindMapStage;

import java.util.Collections;

public class MPRightLayout extends MPLayout {

	Context rContext;

	public MPRightLayout(Context context, MindMapStage stage, MPEbag currNode) {
		super(context, stage, currNode);
		rContext = context;
	}

	// Updates the positions of all nodes
	@Override
	public void setLayout(MPNode refNode) {

		MPEbag ebag = stageEbag;

		// mapNode is the NodeView
		MPNodeView mapNode = ebag.m_shape;

		getChildrenHeight(ebag, ebag.m_arrChildren);

		updateNodePositions(ebag);
		// E.g. m_fY 300 with m_frtHeight 100 starts the right-top list at 160; both bottom lists
		// start 40 below y plus the centre node's height.
		setPositionsRightMap(ebag, ebag.m_arrRightTop, ebag.m_fY - ebag.m_frtHeight - 40, false);
		setPositionsRightMap(ebag, ebag.m_arrRightBottom, ebag.m_fY + 40 + ebag.m_fHeight, false);
		setPositionsLeftMap(ebag, ebag.m_arrLeftTop, ebag.m_fY - ebag.m_fltHeight - 40, false);
		setPositionsLeftMap(ebag, ebag.m_arrLeftBottom, ebag.m_fY + 40 + ebag.m_fHeight, false);

		getCurrentDraggingNodeLine();
	}

	// Splits the children into top and bottom nodes and sums their heights
	@Override
	public void updateNodePositions(MPEbag ebag) {
		super.updateNodePositions(ebag);

		if (ebag.m_arrChildren != null) {
			// Children go in last to first; the reverse below restores child order in the bottom
			// list only.
			for (int i = (ebag.m_arrChildren.size()) - 1; i >= 0; i--) {
				MPNode node = ebag.m_arrChildren.get(i);
				if (node.m_isAboveCenter) { // Top nodes
					ebag.m_frtHeight += node.m_childrenHeight;
					ebag.m_arrRightTop.add(node);
				} else { // Bottom nodes
					ebag.m_arrRightBottom.add(node);
					ebag.m_frbHeight += node.m_childrenHeight;
				}
			}
			Collections.reverse(ebag.m_arrRightBottom);
			Collections.reverse(ebag.m_arrLeftBottom);
		}
	}
}
