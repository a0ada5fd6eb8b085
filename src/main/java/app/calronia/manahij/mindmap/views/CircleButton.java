/*
 * Draws a filled circle, centred and sized to the view's shorter side, beneath the ImageView's own
 * image, and dims the whole view while it is pressed.
 */
package app.calronia.manahij.mindmap.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round button: a filled circle (the view's colour, grey by default) under its image.
 */
public class CircleButton extends ImageView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleButton(Context context) {
        super(context);
        init();
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors end here; clickable and focusable let the view receive the pressed
     * state that drawableStateChanged reacts to, and CENTER_INSIDE keeps the image within the
     * circle's bounds.
     */
    private void init() {
        setClickable(true);
        setFocusable(true);
        setScaleType(ScaleType.CENTER_INSIDE);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.parseColor("#80000000"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shorter side sets the radius so the circle always fits, e.g. a 120x80 view gets
        // radius 40 centred at (60, 40).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        // The image is drawn after the circle so it sits on top.
        super.onDraw(canvas);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs on each state change, so alpha is 0.7 only while pressed.
        setAlpha(isPressed() ? 0.7f : 1f);
    }
}
