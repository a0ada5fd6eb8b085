/*
 * Draws a circular progress indicator. setProgress clamps its value into 0..100, onMeasure asks
 * for a 40dp square by default, and onDraw paints a light grey full ring, a green arc starting at
 * the top whose sweep follows the progress, and optionally the percentage centred inside. The
 * setters only store state that onDraw reads, so each one calls invalidate to get a redraw.
 */
package app.calronia.manahij.store;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round download progress: a ring whose arc grows with the progress (0 to 100), with the
 * percentage written in the middle when setShowProgressText(true).
 */
public class CircleProgressBar extends View {

    private static final int MAX = 100;
    private static final int PROGRESS_COLOR = Color.rgb(0x11, 0x83, 0x4C);

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private boolean showProgressText;
    private boolean changeTextColor = true;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(3 * density);
        trackPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(3 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(PROGRESS_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0, so the arc never
        // sweeps past a full circle or runs backwards.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setShowProgressText(boolean showProgressText) {
        this.showProgressText = showProgressText;
        invalidate();
    }

    /**
     * true: the percentage is written in the progress colour; false: in dark grey.
     */
    public void setChangeTextColor(boolean changeTextColor) {
        this.changeTextColor = changeTextColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 40dp in pixels; resolveSize keeps it unless the parent gives an exact size or an at-most
        // limit smaller than this.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is inset by the stroke width so the stroke, centred on the oval's edge, is
        // not clipped; a view too small for that draws nothing.
        float radius = Math.min(cx, cy) - arcPaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(oval, trackPaint);
        // -90 degrees starts the arc at the top; progress 25 sweeps 360 * 25 / 100 = 90 degrees, a
        // clockwise quarter.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, arcPaint);
        if (showProgressText) {
            textPaint.setColor(changeTextColor ? PROGRESS_COLOR : Color.DKGRAY);
            textPaint.setTextSize(radius * 0.7f);
            // Centres the glyphs on cy: with ascent -20 and descent 5 the baseline sits 7.5 px
            // below cy, so the text spans cy-12.5 to cy+12.5.
            float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(progress + "%", cx, baseline, textPaint);
        }
    }
}
