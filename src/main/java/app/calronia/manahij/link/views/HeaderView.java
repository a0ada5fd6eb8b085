/*
 * Paints a filled, anti-aliased triangle over whatever the base view draws, sized by a dimension
 * resource and coloured from a colour resource. The paint is created lazily and reconfigured on
 * every draw. The path is rebuilt each time from the current width and height.
 */
package app.calronia.manahij.link.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import app.calronia.manahij.R;

public class HeaderView extends View {
    /**
     * Created inside getTrianglePath, which draw calls before drawPath, so the paint is never null
     * when used.
     */
    private Paint mSelectedIndicatorPaint;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int dpToPx(int dp) {
        return Math.round(getResources().getDisplayMetrics().density * dp);
    }


    @Override
    public void draw(Canvas canvas) {
        // Downward pointing triangle centred at the bottom edge
        super.draw(canvas);
        // size is half the triangle's base and its full height, in pixels.
        int size = getResources().getDimensionPixelSize(R.dimen.pointing_arrow_size);
        Path mTrianglePath = getTrianglePath(size);
        canvas.drawPath(mTrianglePath, mSelectedIndicatorPaint);
    }

    private Path getTrianglePath(int size) {
        if (mSelectedIndicatorPaint == null) {
            mSelectedIndicatorPaint = new Paint();
        }
        mSelectedIndicatorPaint.setColor(getResources().getColor(R.color.selected_icon_color));
        mSelectedIndicatorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mSelectedIndicatorPaint.setAntiAlias(true);
        // Example: width 200 and size 10 put the base corners at x 90 and 110, size pixels above
        // the bottom, with the tip at x 100 on the bottom edge.
        int left = (getWidth() / 2) - size;
        int top = this.getHeight() - size;
        int bottom = this.getHeight();
        Point p1;
        Point p2;
        Point p3;

        p1 = new Point(left, top);
        p2 = new Point(left + (size * 2), top);
        p3 = new Point(left + (size), bottom);

        Path triangle = new Path();
        triangle.setFillType(Path.FillType.EVEN_ODD);
        triangle.setLastPoint(p1.x, p1.y);
        triangle.lineTo(p2.x, p2.y);
        triangle.lineTo(p3.x, p3.y);
        triangle.lineTo(p1.x, p1.y);
        triangle.close();
        return triangle;
    }

}
