package app.calronia.manahij.mindmap.line;

/**
 * Cubic segment: first control point (arg1, arg2), second control point (arg3, arg4), then end
 * point (arg5, arg6), in the order Path.cubicTo takes.
 */
public class BCurveToPoint {

	public float m_fArg1;
	public float m_fArg2;
	public float m_fArg3;
	public float m_fArg4;
	public float m_fArg5;
	public float m_fArg6;

	public BCurveToPoint(float arg1, float arg2, float arg3, float arg4, float arg5, float arg6)
	{
		m_fArg1 = arg1;
		m_fArg2 = arg2;
		m_fArg3 = arg3;
		m_fArg4 = arg4;
		m_fArg5 = arg5;
		m_fArg6 = arg6;
	}

}
