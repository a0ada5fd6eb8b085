package app.calronia.manahij.book.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour field to pick a colour from: the hue runs from left to right, and from top to bottom
 * the colour goes from white through the pure hue to black. Touching or dragging picks the colour
 * under the finger and reports it to the OnColorChangedListener.
 */
public class GradientView extends View {

    private static final int[] HUES = {
            0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangedListener onColorChangedListener;
    private int color = Color.RED;
    /**
     * The picked place as fractions of the width and height.
     */
    private float pickX = 0f;
    private float pickY = 0.5f;

    public GradientView(Context context) {
        this(context, null);
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        markerPaint.setColor(Color.WHITE);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.onColorChangedListener = listener;
    }

    /**
     * Shows color as the picked colour, without telling the listener.
     */
    public void setColor(int color) {
        this.color = color;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        pickX = hsv[0] / 360f;
        pickY = hsv[2] >= 1f ? hsv[1] / 2f : 0.5f + (1f - hsv[2]) / 2f;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        huePaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
        shadePaint.setShader(new LinearGradient(0, 0, 0, h,
                new int[]{Color.WHITE, Color.TRANSPARENT, Color.BLACK}, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, huePaint);
        canvas.drawRect(0, 0, w, h, shadePaint);
        float radius = 6 * getResources().getDisplayMetrics().density;
        canvas.drawCircle(pickX * w, pickY * h, radius, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
                pickX = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
                pickY = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
                color = colorAt(pickX, pickY);
                invalidate();
                if (onColorChangedListener != null) {
                    onColorChangedListener.onColorChanged(this, color);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The colour at a place of the field: the hue from x; from y = 0 to 0.5 the saturation rises
     * from white, from 0.5 to 1 the brightness falls to black.
     */
    private static int colorAt(float x, float y) {
        float hue = Math.min(x, 0.9999f) * 360f;
        float saturation = y < 0.5f ? y * 2f : 1f;
        float value = y < 0.5f ? 1f : 1f - (y - 0.5f) * 2f;
        return Color.HSVToColor(new float[]{hue, saturation, value});
    }

    public interface OnColorChangedListener {
        void onColorChanged(GradientView gradientView, int color);
    }
}
