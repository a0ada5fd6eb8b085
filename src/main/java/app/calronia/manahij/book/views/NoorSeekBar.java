/*
 * Draws a grey track, a green read segment and an optional round thumb, placing the thumb in
 * onDraw from readSlidingX / maxValue. The setters clamp their input and ask for a redraw. A
 * touch, when allowed, turns the finger's x back into a page count with the same geometry,
 * mirrored for Arabic.
 */
package app.calronia.manahij.book.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A reading-progress bar: how far into a book (readSlidingX pages of maxValue) the reader got.
 * The read part grows from the left, or from the right for an Arabic book. The thumb and touch
 * dragging can each be turned off.
 */
public class NoorSeekBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint readPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * At least 1, so the division in onDraw never divides by zero.
     */
    private int maxValue = 1;
    private int readSlidingX = 0;
    private boolean arabic;
    private boolean enableThumb = true;
    private boolean enableTouch = true;

    public NoorSeekBar(Context context) {
        this(context, null);
    }

    public NoorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(3 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        readPaint.setColor(Color.rgb(0x11, 0x83, 0x4C));
        readPaint.setStrokeWidth(3 * density);
        readPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(Color.rgb(0x11, 0x83, 0x4C));
    }

    public void setArabic(boolean arabic) {
        this.arabic = arabic;
        invalidate();
    }

    public void setEnableThumb(boolean enableThumb) {
        this.enableThumb = enableThumb;
        invalidate();
    }

    public void setEnableTouch(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }

    /**
     * The number of pages; less than 1 counts as 1.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = Math.max(1, maxValue);
        invalidate();
    }

    /**
     * The page read up to.
     */
    public void setReadSlidingX(int readSlidingX) {
        this.readSlidingX = Math.max(0, readSlidingX);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 12dp of height; the width is whatever the parent allows.
        int height = (int) (12 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The thumb radius is a third of the height, and the track is inset by it on both sides so
        // the thumb stays inside the view.
        float radius = getHeight() / 3f;
        float start = getPaddingLeft() + radius;
        float end = getWidth() - getPaddingRight() - radius;
        float y = getHeight() / 2f;
        // Example: radius 4, width 400 and no padding give start 4 and end 396; 50 of 200 pages
        // gives fraction 0.25 and position 102, or 298 when Arabic. Pages past maxValue stop at
        // the end.
        float fraction = Math.min(1f, (float) readSlidingX / maxValue);
        float position = arabic ? end - (end - start) * fraction : start + (end - start) * fraction;

        canvas.drawLine(start, y, end, y, trackPaint);
        canvas.drawLine(arabic ? end : start, y, position, y, readPaint);
        if (enableThumb) {
            canvas.drawCircle(position, y, radius, thumbPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableTouch || !isEnabled()) {
            return false;
        }
        float radius = getHeight() / 3f;
        float start = getPaddingLeft() + radius;
        float end = getWidth() - getPaddingRight() - radius;
        // A view no wider than its padding and two radii has no track to map a touch onto, and the
        // division below would have no sensible result.
        if (end <= start) {
            return false;
        }
        // Uses the same geometry as onDraw, clamped to the track. With start 4 and end 396, x =
        // 200 gives 0.5, which is 100 of 200 pages; in Arabic, x = 102 gives 0.25, flipped to
        // 0.75, which is 150.
        float fraction = Math.max(0f, Math.min(1f, (event.getX() - start) / (end - start)));
        if (arabic) {
            fraction = 1f - fraction;
        }
        readSlidingX = Math.round(fraction * maxValue);
        invalidate();
        return true;
    }
}
