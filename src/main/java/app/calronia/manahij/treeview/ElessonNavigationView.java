/*
 * Builds a tree row for a page (NPage). The row shows the page title, forwards taps on the title
 * to the node's click listener, hides the expand arrow on leaves, colours the title by selection
 * state, and shows a badge with the number of enrichment pages. The view fields are set in
 * createNodeView and reused by toggle and toggleSelectionMode, so those callbacks depend on the
 * row having been built.
 */
package app.calronia.manahij.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.treeview.treeViewLib.TreeLibNode;

import page.NPage;

public class ElessonNavigationView extends TreeLibNode.BaseNodeViewHolder<ElessonNavigationView.IconTreeItem> {
    LorrobexTextView dropdownicon,enrichmentCount;
    public TextView title;
    LinearLayout mainParent;
    Context mcontext;

    public ElessonNavigationView(Context context) {
        super(context);
        this.mcontext = context;

    }

    @Override
    public View createNodeView(final TreeLibNode node, IconTreeItem value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.elesson_item, null, false);

        title = view.findViewById(R.id.title);
        mainParent = view.findViewById(R.id.mainParent);
        dropdownicon= view.findViewById(R.id.expand_view);
        enrichmentCount=view.findViewById(R.id.enrichment_count);
        title.setText(value.nPage.getTitle());
        Utils.setTextSizeUnit(title,16);
        // The listener is on the title only. It passes mNode and its value to
        // mNode.mClickListener, and does nothing when no listener is set.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mNode.mClickListener != null){
                    mNode.mClickListener.onClick(mNode, mNode.getValue());
                }
            }
        });

        // Non-leaf nodes keep the arrow's default visibility from the layout.
        if (node.isLeaf()) {
           dropdownicon.setVisibility(View.GONE);
        }
        if(mNode.isSelected()) {
            title.setTextColor(context.getResources().getColor(R.color.selected_icon_color));
        } else {
            title.setTextColor(context.getResources().getColor(R.color.text_color));
        }

        // A page with 3 enrichment pages shows "3". A null or empty list hides the badge with
        // GONE, so it takes no space in the row.
        if(value.nPage.getEnrichmentPages()!=null && value.nPage.getEnrichmentPages().size()>0){
            enrichmentCount.setVisibility(View.VISIBLE);
            enrichmentCount.setText(""+value.nPage.getEnrichmentPages().size());
        }else{
            enrichmentCount.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void toggle(boolean active) {
        // Reads dropdownicon, which is only assigned in createNodeView.
        dropdownicon.setText(context.getResources().getString(active ?   R.string.right_arrow :R.string.left_arrow));
    }

    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        if(mNode.isSelected()) {
            title.setTextColor(context.getResources().getColor(R.color.selected_icon_color));
        } else {
            title.setTextColor(context.getResources().getColor(R.color.text_color));
        }
    }

    @Override
    public int getContainerStyle() {
        // No container style resource, unlike BookinfoMove.
        return 0;
    }

    /**
     * Node value: the NPage supplies both the title and the enrichment list the row displays.
     */
    public static class IconTreeItem {
        public NPage nPage;
        public String key;
        public boolean isSwipable=false;
        public IconTreeItem( String key,NPage page) {
            this.nPage = page;
            this.key = key;
        }
    }
}
