package app.calronia.manahij;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Every constructor only forwards to RelativeLayout, ignoring b, s and iObjectListener.
 * loadObject, onResume and destroyView do nothing, so callers get an empty layout.
 */
class ObjectPreview extends RelativeLayout {
    public ObjectPreview(Context activity, boolean b, String s, IObjectListener iObjectListener) {
        super(activity);

    }

    public ObjectPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObjectPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ObjectPreview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    public void loadObject(String s) {
    }

    public void onResume() {
    }

    public void destroyView() {
    }
}
