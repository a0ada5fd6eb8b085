/*
 * A vertical ScrollView that reports each scroll change to a single VScrollViewListener through
 * onVScrollChanged. It is the vertical counterpart of ObservableScrollView.
 */
package app.calronia.manahij.book.views.text.colorpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableVScrollView extends ScrollView {

	private VScrollViewListener scrollViewListener = null;

	public ObservableVScrollView(Context context) {

		super(context);

		// Smooth scrolling is enabled only when the view is built in code with this constructor.
		setSmoothScrollingEnabled(true);

	}

	public ObservableVScrollView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

	}

	public ObservableVScrollView(Context context, AttributeSet attrs) {

		super(context, attrs);

	}

	public void setScrollViewListener(VScrollViewListener scrollViewListener) {

		// Replaces any earlier listener; with null, scroll changes are not reported.
		this.scrollViewListener = scrollViewListener;

	}

	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		super.onScrollChanged(l, t, oldl, oldt);

		if (scrollViewListener != null) {

			scrollViewListener.onVScrollChanged(this, l, t, oldl, oldt);

		}

	}

	@Override
	public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}
}
