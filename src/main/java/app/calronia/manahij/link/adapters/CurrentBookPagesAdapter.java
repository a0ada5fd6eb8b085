/*
 * Shows every page of the current book as a numbered thumbnail and marks one of them with an
 * overlay as the chosen link target. If the link being edited already points at a page of this
 * book, that link decides the overlay. Otherwise the overlay follows each PageNumbers entry's
 * checked flag. Tapping a thumbnail makes that entry the only checked one, reports it to
 * OnPageClicked and redraws the whole list.
 */
package app.calronia.manahij.link.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.PageNumbers;
import app.calronia.manahij.link.fragments.CurrentBookPagesFragment;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import page.Link;
import page.LinkData;

public class CurrentBookPagesAdapter extends RecyclerView.Adapter<CurrentBookPagesAdapter.ViewHolder> {
    /**
     * transparentView is the overlay drawn over the page that is currently selected as the link
     * target.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public ImageView imageView;
        public TextView tv_pageno;
        RelativeLayout transparentView;
        LorrobexTextView enrichment_tag, note_tag;
        public ViewHolder(View v) {
            super(v);
            layout = v;
            imageView=(ImageView) layout.findViewById(R.id.iv_page);
            tv_pageno =(TextView) layout.findViewById(R.id.tv_pageno);
            enrichment_tag=(LorrobexTextView) layout.findViewById(R.id.annotetag2);
            tv_pageno = (TextView) layout.findViewById(R.id.tv_pageno);
            transparentView = (RelativeLayout) layout.findViewById(R.id.transparent_view);
        }
    }
    private ArrayList<PageNumbers> values;
    CurrentBookPagesFragment.OnPageClicked onPageClicked;
    Context context;
    LinkData linkData;
    boolean isEnrichment;
    public CurrentBookPagesAdapter(ArrayList<PageNumbers> myDataset, Context context, boolean isEnrichment, LinkData linkData, CurrentBookPagesFragment.OnPageClicked onPageClicked) {
        values = myDataset;
        this.context=context;
        this.isEnrichment = isEnrichment;
        this.onPageClicked = onPageClicked;
        this.linkData = linkData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.link_all_pages_recycler_item, parent, false);

        return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final PageNumbers pageNumber = values.get(position);
        String path = pageNumber.getPath();
        // Each row loads its thumbnail from its trimmed path, with default_store as the
        // placeholder and the error image.
        Glide.with(context).load(path.trim()).placeholder(R.drawable.default_store).error(R.drawable.default_store).into(holder.imageView);
        holder.tv_pageno.setText(""+values.get(position).getpageNumber());

        // An existing saved link takes precedence over the checked flags when deciding where the
        // overlay goes.
        if(linkData!=null && linkData.getLink()!=null && linkData.getLink().size()>0) {
            Link link = linkData.getLink().get(0);
            // Only a link with a null or empty enrichment id is compared with this page.
            if(link.getLink_enrichmentId()==null || link.getLink_enrichmentId()!=null && link.getLink_enrichmentId().equalsIgnoreCase("")) {
                // A match needs link type 0, a non-empty publish id equal to the page's book id,
                // and a page id equal to the page number as text. For example, pageNumber 7
                // matches page id "7".
                if (link.getLink_type() == 0 && link.getLink_publishId() != null && link.getLink_publishId().length() > 0 && link.getLink_publishId().equals(pageNumber.getBookID()) && link.getLink_pageId().equals(""+pageNumber.getpageNumber())) {
                    holder.transparentView.setVisibility(View.VISIBLE);
                } else {
                    holder.transparentView.setVisibility(View.GONE);
                }
            }
        } else {
            // With no saved link, the overlay follows the checked flag that selectItem sets.
            if(pageNumber.isChecked()) {
                holder.transparentView.setVisibility(View.VISIBLE);
            } else {
                holder.transparentView.setVisibility(View.GONE);
            }
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are updated before the callback, so the callback already sees the new
                // selection. notifyDataSetChanged then rebinds every row, which removes the old
                // overlay. The position used here is the one captured when the row was bound.
                selectItem(position);
                onPageClicked.onPageClicked(values.get(position));
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    /**
     * Sets the flag on the entry at position and clears it on every other entry, so at most one
     * entry stays checked. Tapping index 2 of five entries leaves only index 2 true; a position
     * outside the list clears all of them.
     */
    private void selectItem(int position) {
        for (int i=0; i< values.size(); i++) {
            if (i == position) {
                values.get(i).setChecked(true);
            } else {
                values.get(i).setChecked(false);
            }
        }
    }
}
