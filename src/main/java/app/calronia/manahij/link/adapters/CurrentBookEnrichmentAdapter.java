/*
 * Shows the current book's pages as thumbnails for choosing an enrichment page as a link target.
 * Each row looks up its NPage in the entry's pages map, keyed by the page number written as a
 * string. The number of enrichment pages on that NPage decides whether the row shows a count
 * badge, its number and its thumbnail. Tapping a thumbnail repeats the same lookup and passes the
 * result to the OnEnrichmentClick callback.
 */
package app.calronia.manahij.link.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.PageNumbers;
import app.calronia.manahij.link.fragments.EnrichmentPagesFragment;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import page.LinkData;
import page.NPage;

public class CurrentBookEnrichmentAdapter extends RecyclerView.Adapter<CurrentBookEnrichmentAdapter.ViewHolder> {
    /**
     * Holds the thumbnail, the page-number label and the count badge found in the importpage
     * layout, so binding does not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public ImageView imageView;
        public TextView tv_pageno;
        LorrobexTextView enrichment_tag, note_tag;
        public ViewHolder(View v) {
            super(v);
            layout = v;
            imageView=(ImageView) layout.findViewById(R.id.iv_page);
            tv_pageno =(TextView) layout.findViewById(R.id.tv_pageno);
            enrichment_tag=(LorrobexTextView) layout.findViewById(R.id.annotetag2);
            tv_pageno = (TextView) layout.findViewById(R.id.tv_pageno);
        }
    }
    private ArrayList<PageNumbers> values;
    EnrichmentPagesFragment.OnEnrichmentClick onEnrichmentClick;
    Context context;
    LinkData linkData;
    boolean isEnrichment;
    /**
     * Keeps the caller's list object itself rather than a copy, so getItemCount follows any later
     * change the caller makes to it.
     */
    public CurrentBookEnrichmentAdapter(ArrayList<PageNumbers> myDataset, Context context, boolean isEnrichment, LinkData linkData, EnrichmentPagesFragment.OnEnrichmentClick onEnrichmentClick) {
        values = myDataset;
        this.context=context;
        this.isEnrichment = isEnrichment;
        this.onEnrichmentClick = onEnrichmentClick;
        this.linkData = linkData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.importpage, parent, false);
        return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The path is read for every row but is only used to load the thumbnail in the enrichment
        // branch below.
        String path = values.get(position).getPath();
        final PageNumbers pageNumber = values.get(position);
        // The key is the decimal text of the page number. For example, page 12 looks up "12".
        final NPage page = pageNumber.getPagesHashMap().get(""+pageNumber.getpageNumber());
        // Number, badge and thumbnail are set only when the page has at least one enrichment page.
        // Other rows have these views cleared, so a recycled holder shows nothing from its last row.
        if(page!=null && page.getEnrichmentPages()!=null && page.getEnrichmentPages().size()>0) {
            holder.enrichment_tag.setVisibility(View.VISIBLE);
            holder.enrichment_tag.setBackground(context.getResources().getDrawable(R.drawable.link_enrichment_count_bg));
            // The badge shows the enrichment-page count, so three enrichment pages display "3".
            holder.enrichment_tag.setText(""+page.getEnrichmentPages().size());
            holder.tv_pageno.setText(""+values.get(position).getpageNumber());
            // The path is trimmed before loading. default_store is shown while the image loads and
            // stays if the load fails.
            Glide.with(context).load(path.trim()).placeholder(R.drawable.default_store).error(R.drawable.default_store).into(holder.imageView);
        } else {
            holder.enrichment_tag.setVisibility(View.GONE);
            holder.tv_pageno.setText("");
            // Cancels any pending Glide load for this recycled view, so a late result from an
            // earlier row cannot refill the cleared image.
            Glide.clear(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }
        // The listener is attached on every row, including rows without a badge. It looks the page
        // up again at tap time instead of reusing page, so it gets whatever the map holds then.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEnrichmentClick.onEnrichmentClicked(pageNumber.getPagesHashMap().get(""+pageNumber.getpageNumber()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return values.size();
    }
}
