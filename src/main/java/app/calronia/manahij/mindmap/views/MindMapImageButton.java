package app.calronia.manahij.mindmap.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An image button on the mind map stage. A disabled button is drawn faded.
 */
public class MindMapImageButton extends ImageButton {

    public MindMapImageButton(Context context) {
        super(context);
    }

    public MindMapImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }
}
