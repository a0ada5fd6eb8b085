/*
 * Supplies the tree view with binders for public export rows, handing each binder the
 * RelativeLayout and Context given to the constructor; the layout must implement NodeSelection,
 * since the binder casts it.
 */
package app.calronia.manahij.Inbox;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import app.calronia.manahij.treeview.treeview_library.base.BaseNodeViewBinder;
import app.calronia.manahij.treeview.treeview_library.base.BaseNodeViewFactory;

public class PublicExportChildViewFactory extends BaseNodeViewFactory {
    RelativeLayout rel;
    Context ctx;
    public PublicExportChildViewFactory(RelativeLayout rel, Context ctx){
        this.rel = rel;
        this.ctx = ctx;
    }
    @Override
    public BaseNodeViewBinder getNodeViewBinder(View view, int viewType, Context context) {
        // The viewType and context arguments are ignored, so every node gets the same binder type
        // tied to the stored layout and context.
        return new PublicExportNodeViewBinder(view,rel,ctx);
    }
}
