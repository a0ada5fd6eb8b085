/*
 * Tree view factory that returns a new LinkLevelNodeViewBinder for every node. Each binder gets
 * the same layout, context and page that were captured at construction.
 */
package app.calronia.manahij.link.treeview;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import app.calronia.manahij.treeview.treeview_library.base.BaseNodeViewBinder;
import app.calronia.manahij.treeview.treeview_library.base.BaseNodeViewFactory;

import page.NPage;

public class LinkChildViewFactory extends BaseNodeViewFactory {
    RelativeLayout rel;
    Context ctx;
    NPage nPage;
    /**
     * Public and also reachable through accessors. getNodeViewBinder does not pass it on to the
     * binders it creates.
     */
    public String selectedEnrichmentId;
    public LinkChildViewFactory(RelativeLayout relativeLayout, Context context, NPage page, String selectedEnrichmentId) {
        rel = relativeLayout;
        ctx = context;
        nPage = page;
        this.selectedEnrichmentId = selectedEnrichmentId;
    }

    public String getSelectedEnrichmentId() {
        return selectedEnrichmentId;
    }

    public void setSelectedEnrichmentId(String selectedEnrichmentId) {
        this.selectedEnrichmentId = selectedEnrichmentId;
    }

    /**
     * The level and mContext arguments are ignored: every depth gets the same binder type, built
     * with the stored ctx, and the binder works out indentation itself.
     */
    @Override
    public BaseNodeViewBinder getNodeViewBinder(View view, int level, Context mContext) {
        return new LinkLevelNodeViewBinder(view, rel, ctx, nPage);
    }
}
