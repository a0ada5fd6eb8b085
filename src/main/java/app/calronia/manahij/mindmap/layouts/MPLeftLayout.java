/*
 * Lays out the stage bag's children for the left-side map: it measures the children, sorts them
 * into above-centre and below-centre lists with summed heights, then has the base layout place
 * each of the four side lists from a starting y. setLayout must keep this order, because the start
 * positions read the heights that updateNodePositions adds up.
 */
package app.calronia.manahij.mindmap.layouts;

import android.content.Context;

import app.calronia.manahij.mindmap.node.MPNode;
import app.calronia.manahij.mindmap.node.MPNodeView;
import app.calronia.manahij.mindmap.views.MindMapStage;

import java.util.Collections;

public class MPLeftLayout extends MPLayout {

    Context lContext;

    public MPLeftLayout(Context context, MindMapStage stage, MPEbag currNode) {
        super(context,stage,currNode);
        lContext = context;
    }

    @Override
    public void setLayout(MPNode refNode) {
        MPEbag ebag = stageEbag;

        //mapNode is the NodeView
        MPNodeView mapNode = ebag.m_shape;

        getChildrenHeight(ebag, stageEbag.m_arrChildren);
        updateNodePositions(ebag);
        // Top lists start their summed height plus 40 above the centre node, and bottom lists
        // start 40 below its bottom edge; e.g. m_fY 200, m_fltHeight 120 and m_fHeight 50 give a
        // left-top start of 40 and a left-bottom start of 290.
        setPositionsRightMap(ebag, ebag.m_arrRightTop, ebag.m_fY - ebag.m_frtHeight - 40, false);
        setPositionsRightMap(ebag, ebag.m_arrRightBottom, ebag.m_fY + 40 + ebag.m_fHeight, false);
        setPositionsLeftMap(ebag, ebag.m_arrLeftTop, ebag.m_fY - ebag.m_fltHeight - 40, false);
        setPositionsLeftMap(ebag, ebag.m_arrLeftBottom, ebag.m_fY + 40 + ebag.m_fHeight, false);

        getCurrentDraggingNodeLine();
    }

    @Override
    public void updateNodePositions(MPEbag ebag) {
        super.updateNodePositions(ebag);
        if (ebag.m_arrChildren != null && (ebag.m_arrChildren.size()) > 0) {
            // Children are walked last to first, so the top list ends up in reverse child order;
            // the bottom list is reversed back afterwards.
            for (int i = (ebag.m_arrChildren.size()) - 1; i >= 0; i--) {
                MPNode node = ebag.m_arrChildren.get(i);
                if (node.m_isAboveCenter) {
                    // Top side nodes
                    ebag.m_fltHeight += node.m_childrenHeight;
                    ebag.m_arrLeftTop.add(node);
                } else {
                    // Bottom side nodes
                    ebag.m_arrLeftBottom.add(node);
                    ebag.m_flbHeight += node.m_childrenHeight;
                }
            }
            Collections.reverse(ebag.m_arrRightBottom);
            Collections.reverse(ebag.m_arrLeftBottom);
        }
    }
}
