package app.calronia.manahij.treeview.treeViewLib;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.calronia.manahij.R;

/**
 * The view of one tree node: the node's own row on top and, below it, the container
 * (id node_items) that AndroidTreeView fills with the child nodes' views when the node is expanded.
 * The container style (a theme overlay such as TreeNodeStyleDivided) is applied to the row.
 */
public class TreeNodeWrapperView extends LinearLayout {
    private LinearLayout nodeItemsContainer;
    private ViewGroup nodeContainer;
    private final int containerStyle;

    public TreeNodeWrapperView(Context context, int containerStyle) {
        super(context);
        this.containerStyle = containerStyle;
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);

        Context styled = containerStyle != 0 ? new ContextThemeWrapper(getContext(), containerStyle) : getContext();
        nodeContainer = new RelativeLayout(styled);
        nodeContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        nodeItemsContainer = new LinearLayout(getContext());
        nodeItemsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        nodeItemsContainer.setId(R.id.node_items);
        nodeItemsContainer.setOrientation(LinearLayout.VERTICAL);
        nodeItemsContainer.setVisibility(View.GONE);

        addView(nodeContainer);
        addView(nodeItemsContainer);
    }

    /** Puts the node's own row into the wrapper, above the children container. */
    public void insertNodeView(View nodeView) {
        nodeContainer.addView(nodeView);
    }

    /** The container the child nodes' views go into. */
    public ViewGroup getNodeItemsContainer() {
        return nodeItemsContainer;
    }

    /** The row part of the wrapper, which takes the node's clicks. */
    public ViewGroup getNodeContainer() {
        return nodeContainer;
    }
}
