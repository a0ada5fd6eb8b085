/*
 * Mind map callbacks for rearranging, selecting (with a long-click flag), moving and deleting a
 * node, each receiving the affected MPNode.
 */
package app.calronia.manahij.book.interfaces;

import app.calronia.manahij.mindmap.node.MPNode;

public interface MindmapActionsListener {
    public void onRearrangePage(MPNode node);
    public void onNodeSelected(MPNode node,boolean isLongClicked);
    public void onMoveNode(MPNode node);
    public void onNodeDelete(MPNode node,boolean isMindmapEasyEdit);
}
