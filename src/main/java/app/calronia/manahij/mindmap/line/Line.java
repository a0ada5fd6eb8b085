package app.calronia.manahij.mindmap.line;

import app.calronia.manahij.mindmap.node.MPNode;

/**
 * The connector of one node to its parent: the node and the points of its drawn line (the node's
 * m_lp as the layout last set it).
 */
public class Line {

	public MPNode node;

	public Line(MPNode node) {
		this.node = node;
	}

	public MPLinePoint getLinePoint() {
		return node.m_lp;
	}
}
