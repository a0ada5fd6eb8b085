package app.calronia.manahij.book.search;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The upright seek bar of the search pane: the same bar as book.views.text.style.VerticalSeekBar.
 */
public class VerticalSeekBar extends app.calronia.manahij.book.views.text.style.VerticalSeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
