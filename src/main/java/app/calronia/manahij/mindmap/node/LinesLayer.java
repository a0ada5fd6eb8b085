/*
 * Draws the connector from each node in childs to its parent on one view. onDraw sets the shared
 * mNode field, picks the stroke colour and width, and calls drawLine, which builds the path from
 * the node's line points in the stage's current line style; nodes without line points draw
 * nothing. The paint is reused across nodes and across draws, so the stroke width and path effect
 * are set again for each node.
 */
package app.calronia.manahij.mindmap.node;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import app.calronia.manahij.mindmap.enums.MapLayoutLineType;
import app.calronia.manahij.mindmap.enums.MapLayoutType;
import app.calronia.manahij.mindmap.views.MindMapStage;

import java.util.ArrayList;

public class LinesLayer extends View {
    public ArrayList<MPNodeView> childs;
    /**
     * Node being drawn; onDraw sets it before calling drawLine, and drawLine, generateGradient and
     * the measure methods all read it, so they only work once it is set.
     */
    MPNode mNode;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Path path = new Path();
    RectF visibleRectangle;
    MindMapStage mindMapStage;

    public LinesLayer(Context context, ArrayList<MPNodeView> childs, MindMapStage mindMapStage) {
        super(context);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.childs = childs;
        this.mindMapStage = mindMapStage;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (MPNodeView view : childs) {
            mNode = view.m_node;
            path = new Path();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);
            if (mNode.m_lp != null) {
                if (mNode.m_lp.isHighlight) {
                    paint.setColor(Color.RED);
                } else {
                    paint.setColor(mNode.getBackgroundColor());
                }
            }

            // Skipping nodes with no line points also keeps drawLine from reading a null m_lp.
            if (mNode.m_lp != null) {
                path.reset();
                drawLine();
                // The paint outlives each draw, so the dash is cleared first; otherwise a dash
                // from a free-map draw would remain after the layout changes.
                paint.setPathEffect(null);
                if (mindMapStage.getStageEbag().m_iMapLayout == MapLayoutType.MPLayout_FreeMap) {
                    paint.setPathEffect(new DashPathEffect(new float[]{5, 10}, 0));
                    paint.setStrokeWidth(6);
                }
                if (mindMapStage.getStageEbag().m_iMapLayoutLine == MapLayoutLineType.MPLayout_Line_CurvedThick) {
                    paint.setStrokeWidth(6);
                }

                canvas.drawPath(path, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A spec of 0 means size 0 in UNSPECIFIED mode, where getDefaultSize would return the
        // suggested minimum; re-making it as EXACTLY 0 forces a measured height of 0.
        if (heightMeasureSpec == 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /**
     * Horizontal distance between the node and its parent, ordered by side; measureSpec is not
     * read. A non-negative difference returns itself, while a negative one sets the high mode bits
     * and returns 0: a right node at x 300 with its parent at 100 gives 200, and a left node in
     * the same place gives -200, so 0.
     */
    private int measureWidth(int measureSpec) {
        float startPointX;
        float endPointX;

        if (mNode.m_isRightnode) {
            startPointX = mNode.m_fX;
            endPointX = mNode.m_parentNode.m_fX;
        } else {
            startPointX = mNode.m_parentNode.m_fX;
            endPointX = mNode.m_fX;
        }

        // The distance is read as a measure spec; only an unspecified mode yields a size
        int distance = (int) (startPointX - endPointX);
        int specMode = MeasureSpec.getMode(distance);
        int specSize = MeasureSpec.getSize(distance);
        return specMode != MeasureSpec.UNSPECIFIED ? 0 : specSize;
    }

    /**
     * Same as measureWidth on y: above-centre nodes subtract their own y from the parent's, the
     * rest subtract the parent's y from their own, and a negative difference gives 0.
     */
    private int measureHeight(int measureSpec) {
        float startPointY;
        float endPointY;
        if (mNode.m_isAboveCenter) {
            startPointY = mNode.m_parentNode.m_fY;
            endPointY = mNode.m_fY;
        } else {
            startPointY = mNode.m_fY;
            endPointY = mNode.m_parentNode.m_fY;
        }

        int distance = (int) (startPointY - endPointY);
        int specMode = MeasureSpec.getMode(distance);
        int specSize = MeasureSpec.getSize(distance);
        return specMode != MeasureSpec.UNSPECIFIED ? 0 : specSize;
    }

    /**
     * Always starts at the move-to point. Free-map layouts, the plain curved style and children of
     * the dragged node get a single curve, quadratic if set and otherwise cubic. The thick curved
     * style gets five copies of the quadratic curve, and any other style gets a two-segment elbow.
     */
    public void drawLine() {
        path.moveTo(mNode.m_lp.moveToPoint.m_fArg1, mNode.m_lp.moveToPoint.m_fArg2);
        // The dragged-parent test calls equals on m_parentNode, so this branch expects the node to
        // have a parent.
        if (mindMapStage.getStageEbag().m_iMapLayout == MapLayoutType.MPLayout_FreeMap || mindMapStage.getStageEbag().m_iMapLayoutLine == MapLayoutLineType.MPLayout_Line_Curved
                || (mNode.m_parentNode.equals(mindMapStage.getStageEbag().m_currNodeBeingDragged))) {
            if (mNode.m_lp.qCurveToPoint != null) {
                path.quadTo(mNode.m_lp.qCurveToPoint.m_fArg1, mNode.m_lp.qCurveToPoint.m_fArg2, mNode.m_lp.qCurveToPoint.m_fArg3, mNode.m_lp.qCurveToPoint.m_fArg4);
            } else if (mNode.m_lp.bCurveToPoint != null) {
                path.cubicTo(mNode.m_lp.bCurveToPoint.m_fArg1, mNode.m_lp.bCurveToPoint.m_fArg2, mNode.m_lp.bCurveToPoint.m_fArg3, mNode.m_lp.bCurveToPoint.m_fArg4,
                        mNode.m_lp.bCurveToPoint.m_fArg5, mNode.m_lp.bCurveToPoint.m_fArg6);
            }
        } else if (mindMapStage.getStageEbag().m_iMapLayoutLine == MapLayoutLineType.MPLayout_Line_CurvedThick) {
            // Each copy starts 1 px further right, from x + 0 to x + 4, and all copies meet at the
            // same end point, which widens the line near its start; qCurveToPoint must be set
            // here.
            path.quadTo(mNode.m_lp.qCurveToPoint.m_fArg1, mNode.m_lp.qCurveToPoint.m_fArg2, mNode.m_lp.qCurveToPoint.m_fArg3, mNode.m_lp.qCurveToPoint.m_fArg4);
            path.moveTo(mNode.m_lp.moveToPoint.m_fArg1 + 1, mNode.m_lp.moveToPoint.m_fArg2);
            path.quadTo(mNode.m_lp.qCurveToPoint.m_fArg1, mNode.m_lp.qCurveToPoint.m_fArg2, mNode.m_lp.qCurveToPoint.m_fArg3, mNode.m_lp.qCurveToPoint.m_fArg4);
            path.moveTo(mNode.m_lp.moveToPoint.m_fArg1 + 2, mNode.m_lp.moveToPoint.m_fArg2);
            path.quadTo(mNode.m_lp.qCurveToPoint.m_fArg1, mNode.m_lp.qCurveToPoint.m_fArg2, mNode.m_lp.qCurveToPoint.m_fArg3, mNode.m_lp.qCurveToPoint.m_fArg4);
            path.moveTo(mNode.m_lp.moveToPoint.m_fArg1 + 3, mNode.m_lp.moveToPoint.m_fArg2);
            path.quadTo(mNode.m_lp.qCurveToPoint.m_fArg1, mNode.m_lp.qCurveToPoint.m_fArg2, mNode.m_lp.qCurveToPoint.m_fArg3, mNode.m_lp.qCurveToPoint.m_fArg4);
            path.moveTo(mNode.m_lp.moveToPoint.m_fArg1 + 4, mNode.m_lp.moveToPoint.m_fArg2);
            path.quadTo(mNode.m_lp.qCurveToPoint.m_fArg1, mNode.m_lp.qCurveToPoint.m_fArg2, mNode.m_lp.qCurveToPoint.m_fArg3, mNode.m_lp.qCurveToPoint.m_fArg4);
        } else {
            // Shifts the elbow's corner x: a parent at level 0 gives -5 for m_iType 0 and 15
            // otherwise, a deeper parent gives -14 or 15, and no parent leaves 0.
            float tPoint = 0;
            if (mNode.m_parentNode != null) {
                if (mNode.m_parentNode.m_iLevelId == 0) {
                    if (mNode.m_lp.m_iType == 0) {
                        tPoint = -5;
                    } else {
                        tPoint = 15;
                    }
                } else {
                    if (mNode.m_lp.m_iType == 0) {
                        tPoint = -14;
                    } else {
                        tPoint = 15;
                    }
                }
            }

            // E.g. a control x of 100 under a level-0 parent with type 0 puts the corner at 95;
            // the second segment then runs straight to the curve's end point.
            path.lineTo(mNode.m_lp.qCurveToPoint.m_fArg1 + tPoint, mNode.m_lp.qCurveToPoint.m_fArg2);
            path.lineTo(mNode.m_lp.qCurveToPoint.m_fArg3, mNode.m_lp.qCurveToPoint.m_fArg4);
        }
    }

    /**
     * Puts a clamped linear-gradient shader on paint, from the line's start to the curve's third
     * and fourth values. With m_iGradientType above 0 the gradient runs from black or white,
     * chosen by comparing baseColor with 8, to the background colour; otherwise both stops are the
     * background colour. If neither curve is set, the shader is left as it was.
     */
    public void generateGradient(int baseColor) {
        int endingColor = baseColor > 8 ? Color.BLACK : Color.WHITE;
        if (mNode.m_iGradientType > 0) {// if gradient is set
            if (mNode.m_lp.qCurveToPoint != null) {// if its curve
                LinearGradient lg = new LinearGradient(mNode.m_lp.moveToPoint.m_fArg1, mNode.m_lp.moveToPoint.m_fArg2,
                        mNode.m_lp.qCurveToPoint.m_fArg3, mNode.m_lp.qCurveToPoint.m_fArg4, endingColor, mNode.getBackgroundColor(), Shader.TileMode.CLAMP);
                paint.setShader(lg);
            } else if (mNode.m_lp.bCurveToPoint != null) {
                LinearGradient lg = new LinearGradient(mNode.m_lp.moveToPoint.m_fArg1, mNode.m_lp.moveToPoint.m_fArg2, mNode.m_lp.bCurveToPoint.m_fArg3, mNode.m_lp.bCurveToPoint.m_fArg4,
                        endingColor, mNode.getBackgroundColor(), Shader.TileMode.CLAMP);
                paint.setShader(lg);
            }
        } else {
            if (mNode.m_lp.qCurveToPoint != null) {
                LinearGradient lg = new LinearGradient(mNode.m_lp.moveToPoint.m_fArg1, mNode.m_lp.moveToPoint.m_fArg2, mNode.m_lp.qCurveToPoint.m_fArg3,
                        mNode.m_lp.qCurveToPoint.m_fArg4, mNode.getBackgroundColor(), mNode.getBackgroundColor(), Shader.TileMode.CLAMP);
                paint.setShader(lg);
            } else if (mNode.m_lp.bCurveToPoint != null) {
                LinearGradient lg = new LinearGradient(mNode.m_lp.moveToPoint.m_fArg1, mNode.m_lp.moveToPoint.m_fArg2, mNode.m_lp.bCurveToPoint.m_fArg3, mNode.m_lp.bCurveToPoint.m_fArg4,
                        mNode.getBackgroundColor(), mNode.getBackgroundColor(), Shader.TileMode.CLAMP);
                paint.setShader(lg);
            }
        }
    }
}
