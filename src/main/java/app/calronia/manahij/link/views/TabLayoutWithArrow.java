/*
 * Draws the selected-tab marker after the tabs themselves: dispatchDraw finds the selected tab
 * view inside the layout's first child, the tab strip, takes that tab's horizontal centre and
 * fills a small triangle there on the bottom edge, over the children.
 */
package app.calronia.manahij.link.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

/**
 * A TabLayout that marks the selected tab with a small arrow pointing up into it from the bottom
 * edge.
 */
public class TabLayoutWithArrow extends TabLayout {

    private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();
    private final float arrowSize;

    public TabLayoutWithArrow(Context context) {
        this(context, null);
    }

    public TabLayoutWithArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Arrow half-width and height in pixels, 6dp scaled by density; at density 2 this is 12px.
        arrowSize = 6 * getResources().getDisplayMetrics().density;
        arrowPaint.setColor(Color.rgb(0x11, 0x83, 0x4C));
        arrowPaint.setStyle(Paint.Style.FILL);
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int selected = getSelectedTabPosition();
        // Stops when no tab is selected (position -1) or the first child is not a ViewGroup strip
        // to search.
        if (selected < 0 || getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
            return;
        }
        ViewGroup strip = (ViewGroup) getChildAt(0);
        if (selected >= strip.getChildCount()) {
            return;
        }
        View tab = strip.getChildAt(selected);
        // tab.getLeft() is relative to the strip, so the strip's left is added; a strip at 0 with
        // a 200px tab at 400 gives a centre of 500.
        float centerX = strip.getLeft() + tab.getLeft() + tab.getWidth() / 2f;
        float bottom = getHeight();
        arrow.reset();
        arrow.moveTo(centerX - arrowSize, bottom);
        arrow.lineTo(centerX, bottom - arrowSize);
        arrow.lineTo(centerX + arrowSize, bottom);
        arrow.close();
        canvas.drawPath(arrow, arrowPaint);
    }
}
