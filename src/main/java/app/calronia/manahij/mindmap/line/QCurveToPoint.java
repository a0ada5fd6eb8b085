/*
 * Holds a quadratic segment's control point (first two values) and end point (last two), each as x
 * then y.
 */
package app.calronia.manahij.mindmap.line;

public class QCurveToPoint {

	public float m_fArg1;
	public float m_fArg2;
	public float m_fArg3;
	public float m_fArg4;

	public QCurveToPoint(float arg1, float arg2, float arg3, float arg4)
	{
		m_fArg1 = arg1;
		m_fArg2 = arg2;
		m_fArg3 = arg3;
		m_fArg4 = arg4;
	}

}
