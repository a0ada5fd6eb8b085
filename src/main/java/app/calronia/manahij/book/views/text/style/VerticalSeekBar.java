/*
 * Turns a stock SeekBar upright by swapping width and height wherever the superclass sees them, so
 * its measuring, sizing and drawing all work on a horizontal bar. Touches are read here along the
 * y axis and turned into progress, so the change listener is kept locally and called directly.
 */
package app.calronia.manahij.book.views.text.style;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright: the bottom is 0 and the top is the maximum. It draws a normal
 * SeekBar turned by -90 degrees and maps touches along its height to the progress.
 */
public class VerticalSeekBar extends SeekBar {

    /**
     * Kept because the touch handling below calls the listener itself rather than leaving that to
     * the superclass.
     */
    private OnSeekBarChangeListener changeListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.changeListener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass lays its track along the width it is given, so it gets the height as
        // width.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures as if the bar were horizontal, then swaps the result so the long side becomes
        // the height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After the -90 degree turn the bar would be drawn above the view; shifting by the height
        // brings it back, with the start of the track at the bottom edge.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // The thumb is placed from the turned size, so it is placed again for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (changeListener != null) {
                    changeListener.onStartTrackingTouch(this);
                }
                setProgressFromTouch(event);
                setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE:
                setProgressFromTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                setProgressFromTouch(event);
                setPressed(false);
                if (changeListener != null) {
                    changeListener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (changeListener != null) {
                    changeListener.onStopTrackingTouch(this);
                }
                break;
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    private void setProgressFromTouch(MotionEvent event) {
        // In the turned frame the left and right paddings lie along the height, so they bound the
        // track; a zero or negative length also stops a division by zero.
        int height = getHeight() - getPaddingLeft() - getPaddingRight();
        if (height <= 0) {
            return;
        }
        float fromBottom = getHeight() - getPaddingLeft() - event.getY();
        // Example: height 200, both paddings 10, touch at y 100 gives 90 above the bottom of a 180
        // track, so with max 100 the progress is round(100 * 90 / 180) = 50.
        int progress = Math.round(getMax() * fromBottom / height);
        int value = Math.max(0, Math.min(getMax(), progress));
        // Only a real change moves the thumb and reaches the listener, with fromUser true.
        if (value != getProgress()) {
            super.setProgress(value);
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            if (changeListener != null) {
                changeListener.onProgressChanged(this, value, true);
            }
        }
    }
}
