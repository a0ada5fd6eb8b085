/*
 * Tree-view factory that wraps every node view in a LevelNodeViewBinder. It ignores the viewType
 * and the context argument, and passes the RelativeLayout and Context from the constructor
 * instead.
 */
package app.calronia.manahij.Inbox;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import app.calronia.manahij.treeview.treeview_library.base.BaseNodeViewBinder;
import app.calronia.manahij.treeview.treeview_library.base.BaseNodeViewFactory;

public class ChildViewFactory extends BaseNodeViewFactory {

    Context ctx;
    RelativeLayout rel;
    public ChildViewFactory( RelativeLayout rel,Context ctx){
        this.ctx=ctx;
        this.rel=rel;
    }

    @Override
    public BaseNodeViewBinder getNodeViewBinder(View view, int viewType, Context context) {
        return new LevelNodeViewBinder(view,rel,ctx);
    }
}
