/*
 * Holds the start point and curve data for one connector line. Each setter replaces only its own
 * object, and LinesLayer reads the quadratic curve before the cubic one.
 */
package app.calronia.manahij.mindmap.line;

/**
 *	to store draw points
 *
 */
public class MPLinePoint {


	public QCurveToPoint qCurveToPoint;
	public BCurveToPoint bCurveToPoint;
	public MoveToPoint moveToPoint;
	public boolean isHighlight;
	public int m_iType;
	
	public void  moveTo(float x, float y)
	{
		moveToPoint = new MoveToPoint(x, y);
	}

	public void  qCurveto(float x1, float y1, float x2, float y2)
	{
		qCurveToPoint = new QCurveToPoint(x1, y1, x2, y2);
	}

	public void  bCurveto(float x1, float y1, float x2, float y2, float x3, float y3)
	{
		bCurveToPoint = new BCurveToPoint(x1, y1, x2, y2, x3, y3);
	}
}
