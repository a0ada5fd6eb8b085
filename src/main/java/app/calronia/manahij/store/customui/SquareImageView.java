/*
 * Image view whose height always equals its width: it measures as usual, then replaces the height
 * with the measured width.
 */
package app.calronia.manahij.store.customui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, a measured 240 by 180 becomes 240 by 240, whatever the height spec asked
        // for.
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width); //Snap to width
    }
}
