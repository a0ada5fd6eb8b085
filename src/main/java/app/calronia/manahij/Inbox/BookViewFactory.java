/*
 * Tree-view factory that wraps every node view in a LevelViewBinder. It ignores the viewType and
 * the context the tree view supplies, and passes the layout and context given at construction
 * instead.
 */
package app.calronia.manahij.Inbox;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import app.calronia.manahij.treeview.treeview_library.base.BaseNodeViewBinder;
import app.calronia.manahij.treeview.treeview_library.base.BaseNodeViewFactory;

public class BookViewFactory extends BaseNodeViewFactory {

    RelativeLayout rel;
    Context ctx;

    public BookViewFactory(RelativeLayout rel, Context ctx){
        this.rel=rel;
        this.ctx=ctx;
    }

    @Override
    public BaseNodeViewBinder getNodeViewBinder(View view, int viewType, Context context) {
        return new LevelViewBinder(view,rel,ctx);
    }
}
