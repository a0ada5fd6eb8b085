// Stand-in for com.cjj's CircleProgressBar (not served): a round progress indicator. It spins while
// shown, or draws the arc of getProgress()/getMax() once a progress is set; optionally on a filled disc.
package com.cjj;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Unlike the library's view, which draws the growing and shrinking material arc with an arrow,
 * this stub spins a fixed 270-degree arc, 8 degrees per frame.
 */
public class CircleProgressBar extends View {

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    private boolean determinate;
    private boolean showProgressBackground = true;
    private float startAngle;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    /**
     * Custom attributes in attrs are only passed to View; this stub reads none of them, while the
     * library's view takes its colours and sizes from them.
     */
    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(3 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.rgb(0x33, 0x99, 0xCC));
        backgroundPaint.setColor(Color.WHITE);
    }

    public void setMax(int max) {
        this.max = Math.max(1, max);
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        this.determinate = true;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgressColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    public void setShowProgressBackground(boolean show) {
        this.showProgressBackground = show;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        if (showProgressBackground) {
            canvas.drawCircle(cx, cy, radius, backgroundPaint);
        }
        float inset = radius * 0.35f;
        oval.set(cx - radius + inset, cy - radius + inset, cx + radius - inset, cy + radius - inset);
        if (determinate) {
            canvas.drawArc(oval, -90, 360f * progress / max, false, arcPaint);
        } else {
            canvas.drawArc(oval, startAngle, 270, false, arcPaint);
            startAngle = (startAngle + 8) % 360;
            if (getVisibility() == VISIBLE) {
                postInvalidateOnAnimation();
            }
        }
    }
}
