/*
 * A HorizontalScrollView that passes each scroll change on to a single ScrollViewListener.
 * ColorsRead uses it to keep its slider thumb in step with the swatch strip.
 */
package app.calronia.manahij.book.views.text.colorpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ObservableScrollView extends HorizontalScrollView {

    private ScrollViewListener scrollViewListener = null;

    public ObservableScrollView(Context context) {

        super(context);

        // Only this constructor turns on smooth scrolling; the XML-inflation constructors keep the
        // default.
        setSmoothScrollingEnabled(true);

    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

    }

    public ObservableScrollView(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {

        // Replaces any earlier listener; null stops forwarding.
        this.scrollViewListener = scrollViewListener;

    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollViewListener != null) {

            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);

        }

    }
    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

    }

}
