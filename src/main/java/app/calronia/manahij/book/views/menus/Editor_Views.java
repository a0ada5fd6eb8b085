/*
 * Inflates layout_editor_views into this RelativeLayout, which adds no behavior of its own. Every
 * constructor calls iniz(), so the children exist whichever constructor the layout inflater picks.
 */
package app.calronia.manahij.book.views.menus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.calronia.manahij.R;

public class Editor_Views extends RelativeLayout{
    Context mContex;
    public Editor_Views(Context context) {
        super(context);
        iniz(context);
    }

    public Editor_Views(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniz(context);
    }

    public Editor_Views(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iniz(context);
    }

    public Editor_Views(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        iniz(context);
    }

    private void iniz(Context context) {
        this.mContex = context;

        // Passing this as the root attaches the inflated views directly as children of this
        // layout.
        inflate(context, R.layout.layout_editor_views, this);
    }
}
