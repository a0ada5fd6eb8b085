package app.calronia.manahij;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The 3D object preview under this package's name: lorrobex.arrenderer.ObjectPreview, which loads,
 * shows, resumes and destroys the model (b tells whether the object's files exist, s names it).
 */
class ObjectPreview extends lorrobex.arrenderer.ObjectPreview {
    public ObjectPreview(Context activity, boolean b, String s, IObjectListener iObjectListener) {
        super(activity, b, s, iObjectListener);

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
}
