package app.calronia.manahij.mindmap.line;

import app.calronia.manahij.mindmap.node.MPNode;

/**
 * A point (m_fArg1 = x, m_fArg2 = y) tagged with the node it belongs to.
 */
public class MyPoint {

	public float m_fArg1;
	public float m_fArg2;
	public MPNode tagid;

}
