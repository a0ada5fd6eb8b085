/*
 * Binds tree nodes whose content is an NPage into rows of one layout that holds two parallel row
 * variants, one Arabic and one not. The isArabic flag passed in at construction picks which
 * LinearLayout is visible and which set of views gets filled. Each bind sets the page title, an
 * arrow for nodes with children based on expansion, an enrichment page count when there is at
 * least one, and a title color based on selection. The holder looks up both variants once and
 * exposes the arrow that matches the language.
 */
package app.calronia.manahij.elesson;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.calronia.manahij.R;
import app.calronia.manahij.recyclertreeview.TreeNode;
import app.calronia.manahij.recyclertreeview.TreeViewBinder;

import com.artifex.mupdf.fitz.popupaction.LorrobexView;

import page.NPage;

public class TreeNodeBinder extends TreeViewBinder<TreeNodeBinder.ViewHolder> {
    /**
     * This flag is fixed for the binder and copied into every holder, so all rows use one language
     * variant.
     */
    boolean isArabic = false;
    Context context;

    public TreeNodeBinder(Context context, boolean isArabic){
        this.context = context;
        this.isArabic = isArabic;
    }

    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView , isArabic);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        // The cast assumes every node's content is an NPage.
        NPage p = (NPage) node.getContent();

        // The other variant's container is hidden on each bind, so only one row variant shows at a
        // time.
        if (isArabic){
            holder.mainParentArabic.setVisibility(View.VISIBLE);
            holder.mainParent.setVisibility(View.GONE);

            holder.titleArabic.setText(p.getTitle());



            // Leaves use INVISIBLE rather than GONE, which keeps the arrow's space so titles line
            // up with parent rows.
            if (node.isLeaf()) {
                holder.expand_viewArabic.setVisibility(View.INVISIBLE);
            } else {
                holder.expand_viewArabic.setVisibility(View.VISIBLE);
                // An expanded node shows the right_arrow string and a collapsed one shows
                // left_arrow.
                holder.expand_viewArabic.setText(context.getResources().getString(node.isExpand() ? R.string.right_arrow : R.string.left_arrow));
            }

            // The count appears only for a non-null list with entries; for example, 3 enrichment
            // pages shows "3", and an empty or null list hides the badge.
            if (p != null && p.getEnrichmentPages()!= null && p.getEnrichmentPages().size() > 0){
                holder.enrichment_countArabic.setText(""+p.getEnrichmentPages().size());
                holder.enrichment_countArabic.setVisibility(View.VISIBLE);
            } else {
                holder.enrichment_countArabic.setVisibility(View.GONE);
            }

            // The color is set in both branches so a reused holder does not keep an earlier
            // selection color.
            if (node.isSelected()){
                holder.titleArabic.setTextColor(context.getResources().getColor(R.color.selected_icon_color));
            } else {
                holder.titleArabic.setTextColor(context.getResources().getColor(R.color.text_color));
            }
        }
        else{
            holder.mainParent.setVisibility(View.VISIBLE);
            holder.mainParentArabic.setVisibility(View.GONE);

            holder.title.setText(p.getTitle());



            if (node.isLeaf()) {
                holder.expand_view.setVisibility(View.INVISIBLE);
            } else {
                holder.expand_view.setVisibility(View.VISIBLE);
                holder.expand_view.setText(context.getResources().getString(node.isExpand() ? R.string.right_arrow : R.string.left_arrow));
            }

            if (p != null && p.getEnrichmentPages()!= null && p.getEnrichmentPages().size() > 0){
                holder.enrichment_count.setText(""+p.getEnrichmentPages().size());
                holder.enrichment_count.setVisibility(View.VISIBLE);
            } else {
                holder.enrichment_count.setVisibility(View.GONE);
            }

            if (node.isSelected()){
                holder.title.setTextColor(context.getResources().getColor(R.color.selected_icon_color));
            } else {
                holder.title.setTextColor(context.getResources().getColor(R.color.text_color));
            }

        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.sub_elesson_item;
    }

    /**
     * Holds both the Arabic and non-Arabic views of one row, and the stored flag decides which
     * arrow is exposed.
     */
    public static class ViewHolder extends TreeViewBinder.ViewHolder {

        boolean isArabic = false;

        private LorrobexView expand_viewArabic;
        private LinearLayout mainParentArabic;
        private TextView titleArabic;

        private LorrobexView expand_view;
        private LinearLayout mainParent;
        private TextView title;



        private ImageView ivArrow;
        private LorrobexView enrichment_countArabic;
        private LorrobexView enrichment_count;

        /**
         * Both variants are looked up whatever the flag says, so sub_elesson_item must contain all
         * of these ids for bindView to find its views.
         */
        public ViewHolder(View rootView, boolean isArabic) {
            super(rootView);
            this.isArabic = isArabic;

                title = (TextView) rootView.findViewById(R.id.title);
                enrichment_count = (LorrobexView) rootView.findViewById(R.id.enrichment_count);
                expand_view = (LorrobexView) rootView.findViewById(R.id.expand_view);
                titleArabic = (TextView) rootView.findViewById(R.id.title_arabic);
                enrichment_countArabic = (LorrobexView) rootView.findViewById(R.id.enrichment_count_arabic);
                expand_viewArabic = (LorrobexView) rootView.findViewById(R.id.expand_view_arabic);
                mainParentArabic = (LinearLayout) rootView.findViewById(R.id.mainParentArabic);
                mainParent = (LinearLayout) rootView.findViewById(R.id.mainParent);
                rootView.setBackgroundResource(R.drawable.tv_button_background_bottom_border);

        }

        /**
         * Returns the arrow of the variant that bindView makes visible for this flag.
         */
        public TextView getIvArrow() {
            return isArabic ? expand_viewArabic : expand_view;
        }

        /**
         * Always returns the non-Arabic title view, whichever variant is showing.
         */
        public TextView getTvName() {
            return title;
        }
    }
}
