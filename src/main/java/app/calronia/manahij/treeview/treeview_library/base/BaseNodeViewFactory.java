/*
 * Abstract factory that turns an inflated row view and its layout id into the binder that fills
 * that row.
 */
package app.calronia.manahij.treeview.treeview_library.base;

import android.content.Context;
import android.view.View;

/**
 * 描述:负责根据layoutId没得到nodeView
 */
public abstract class BaseNodeViewFactory {

    public abstract BaseNodeViewBinder getNodeViewBinder(View view, int layoutId,Context context);

}
