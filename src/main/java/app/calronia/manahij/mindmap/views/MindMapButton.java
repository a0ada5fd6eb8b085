package app.calronia.manahij.mindmap.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button of a node's radial menu (add, delete, expand). A disabled button is drawn faded.
 */
public class MindMapButton extends Button {

    public MindMapButton(Context context) {
        super(context);
        setPadding(0, 0, 0, 0);
        setMinWidth(0);
        setMinHeight(0);
        setMinimumWidth(0);
        setMinimumHeight(0);
    }

    public MindMapButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }
}
