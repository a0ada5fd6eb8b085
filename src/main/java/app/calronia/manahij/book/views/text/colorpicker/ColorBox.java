/*
 * A colour swatch for the picker: a FrameLayout whose inner DrawView paints bgColor as a rectangle
 * over a white background. The rectangle is either 39 by 36 units plain, or 28 by 28 with a white
 * outline. Callers change bgColor or the border flag, then call draw or invalidateColor so the
 * DrawView repaints. ColorsRead toggles checkBox visibility to mark the chosen swatch.
 */
package app.calronia.manahij.book.views.text.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import app.calronia.manahij.R;
import app.calronia.manahij.book.models.AllConstantVariables;

import java.util.HashMap;

public class ColorBox extends FrameLayout {
    public CheckBox checkBox;
    public Context mContext;
    public String bgColor;

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * Shared by every ColorBox; an entry for a dp value overrides the computed pixel size in toPx.
     */
    public static HashMap<Float, Float> hm_pxvalues = new HashMap<Float, Float>();

    Paint fillPaint;
    boolean isetBorder = false;
    Paint borderPaint = null;
    /**
     * Holds the swatch's own colour while updatelastColorBox has replaced bgColor; empty means
     * nothing is saved.
     */
    public String cColor = "";

    public ColorBox(Context context, String aBgColor) {
        super(context);
        checkBox = new CheckBox(context);
        checkBox.setButtonDrawable(R.drawable.checkmark);
        // Starts hidden; only the selected swatch shows its checkmark.
        checkBox.setVisibility(GONE);
        this.bgColor = aBgColor;
        this.mContext = context;
        fillPaint = new Paint();
        borderPaint = new Paint();
        dv = new DrawView(mContext);
        addView(dv);
    }

    public void draw(String aBgColor, boolean borderable) {
        this.bgColor = aBgColor;
        this.isetBorder = borderable;
        // Only the inner view is invalidated, since it does the painting; its onDraw reads the new
        // values.
        dv.invalidate();
    }

    public void invalidateColor() {
        dv.invalidate();
    }

    DrawView dv;

    class DrawView extends View {

        public DrawView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            AllConstantVariables unicodeCharConstants = new AllConstantVariables(mContext);
            // Clears to opaque white first, so both branches paint over the same background.
            canvas.drawARGB(255, 255, 255, 255);
            if (isetBorder) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // such as a hex value without a leading #.
                fillPaint.setColor(Color.parseColor(bgColor));
                fillPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(unicodeCharConstants.toPx(0), unicodeCharConstants.toPx(0),
                        unicodeCharConstants.toPx(28), unicodeCharConstants.toPx(28), fillPaint);
                borderPaint.setColor(Color.WHITE);
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setAntiAlias(true);
                // Same rectangle as the fill, stroked in white to outline the swatch.
                canvas.drawRect(unicodeCharConstants.toPx(0), unicodeCharConstants.toPx(0),
                        unicodeCharConstants.toPx(28), unicodeCharConstants.toPx(28), borderPaint);
            } else {
                fillPaint.setColor(Color.parseColor(bgColor));
                fillPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(unicodeCharConstants.toPx(0), unicodeCharConstants.toPx(0),
                        unicodeCharConstants.toPx(39), unicodeCharConstants.toPx(36), fillPaint);
            }
        }
    }

    public float toPx(float x) {
        if (hm_pxvalues.get(x) != null) {
            return hm_pxvalues.get(x);
        } else {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, x,
                    mContext.getResources().getDisplayMetrics());
        }
    }

}
