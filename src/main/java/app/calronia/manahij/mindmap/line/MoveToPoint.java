/*
 * Holds the x (first) and y (second) of the point a connector path starts from.
 */
package app.calronia.manahij.mindmap.line;

public class MoveToPoint {
	
	public float m_fArg1;
	public float m_fArg2;
	
	public MoveToPoint(float arg1, float arg2)
	{
		m_fArg1 = arg1;
		m_fArg2 = arg2;
	}

}
