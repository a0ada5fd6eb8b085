/*
 * Sizes itself to 195 by 30 dp unless the parent decides otherwise. It then draws a 6 dp rounded
 * bar, centred vertically across its full width, and spreads one dot per colour page evenly along
 * it, reading colorsRead.pageCount at each draw.
 */
package app.calronia.manahij.book.views.text.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

/**
 * The track under the colour picker's slider handle: a rounded bar as long as the handle can
 * travel plus the handle itself, with a mark for each page of colours.
 */
public class SliderDraggerView extends View {

    private static final float TRACK_WIDTH_DP = 195;
    private static final float TRACK_HEIGHT_DP = 30;

    private final ColorsRead colorsRead;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SliderDraggerView(Context context, ColorsRead colorsRead) {
        super(context);
        this.colorsRead = colorsRead;
        trackPaint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
        markPaint.setColor(Color.GRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) dp(TRACK_WIDTH_DP);
        int height = (int) dp(TRACK_HEIGHT_DP);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barHeight = dp(6);
        float top = (getHeight() - barHeight) / 2f;
        track.set(0, top, getWidth(), top + barHeight);
        canvas.drawRoundRect(track, barHeight / 2f, barHeight / 2f, trackPaint);

        // With no ColorsRead there are no marks.
        int pages = colorsRead == null ? 0 : colorsRead.pageCount;
        // At least two pages are needed: one page would make pages - 1 zero as the divisor below,
        // and leaves nothing to step through.
        if (pages > 1) {
            float markRadius = dp(2);
            for (int i = 0; i < pages; i++) {
                // The first and last dots touch the ends of the bar: with width 200, a 2 px radius
                // and 3 pages, x is 2, 100 and 198.
                float x = markRadius + (getWidth() - 2 * markRadius) * i / (pages - 1);
                canvas.drawCircle(x, getHeight() / 2f, markRadius, markPaint);
            }
        }
    }

    /**
     * Converts dp to pixels for this screen's density.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
