/*
 * Adapts a list of LinkData into RecyclerView rows inflated from the notes_list layout, each with
 * a title, a checkbox and a clickable row. The title is built from the first Link in each LinkData
 * and worded according to whether that link points into documentBook. The checkbox mirrors
 * LinkData.isChecked, and a tap passes the position and the item to OnNoteitemClickListener.
 */
package app.calronia.manahij.book.views.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.text.BidiFormatter;
import androidx.core.text.TextDirectionHeuristicsCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.interfaces.OnNoteitemClickListener;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.models.DocumentBook;

import java.util.ArrayList;

import page.Link;
import page.LinkData;

public class LinkListAdapter extends RecyclerView.Adapter<LinkListAdapter.MyViewHolder> {
    ArrayList<LinkData> links;
    private Context mcontext;
    OnNoteitemClickListener actionbar;
    DocumentBook documentBook;
    BidiFormatter bidiFormatter;
    public class MyViewHolder extends RecyclerView.ViewHolder{
        LorrobexRobotoMedium tv_title;
        CheckBox check;
        RelativeLayout layout;
        ImageView image;
        public MyViewHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.layout);
            tv_title = (LorrobexRobotoMedium) view.findViewById(R.id.tv_title);
            check = (CheckBox) view.findViewById(R.id.check);
        }
    }
    /**
     * The list is kept by reference, so changes to it show up once the adapter is notified; a null
     * list gives zero rows.
     */
    public LinkListAdapter(Context mcontext, ArrayList<LinkData> linkList, DocumentBook documentBook, OnNoteitemClickListener actionbar) {
        this.links = linkList;
        this.mcontext = mcontext;
        this.actionbar = actionbar;
        this.documentBook = documentBook;
        bidiFormatter = BidiFormatter.getInstance();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notes_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        LinkData linkData = links.get(position);

        // Recycled holders keep an earlier row's title, so it is cleared first. A row whose
        // LinkData has a null or empty link list keeps the empty title.
        holder.tv_title.setText("");
        if (linkData.getLink() != null && linkData.getLink().size() > 0) {
            // A title needs a non-empty publish title and a non-null page title on the first link;
            // otherwise the row stays blank.
            if (linkData != null && linkData.getLink().get(0).getLink_publishTitle() != null && linkData.getLink().get(0).getLink_publishTitle().length() > 0 && linkData.getLink().get(0).getLink_pageTitle() != null) {
                if (linkData != null && linkData.getLink().get(0).getLink_pageTitle() != null && linkData.getLink().get(0).getLink_pageTitle().length() > 0 && linkData.getLink().get(0).getLink_publishId() != null) {
                    // When documentBook's id matches the link's publish id, ignoring case, only
                    // the page title shows. Otherwise page title Page 4 with publish title Algebra
                    // reads "Page 4 of Algebra".
                    if (documentBook != null && documentBook.getbId().equalsIgnoreCase(linkData.getLink().get(0).getLink_publishId())) {

                        holder.tv_title.setText(bidiFormatter.unicodeWrap(linkData.getLink().get(0).getLink_pageTitle(), TextDirectionHeuristicsCompat.LTR));
                    } else {
                        holder.tv_title.setText(bidiFormatter.unicodeWrap(linkData.getLink().get(0).getLink_pageTitle(), TextDirectionHeuristicsCompat.LTR) + " of " + bidiFormatter.unicodeWrap(linkData.getLink().get(0).getLink_publishTitle(), TextDirectionHeuristicsCompat.LTR));
                    }
                }

                // A non-empty enrichment title replaces either form with "<enrichment> of <page
                // title>", for example "Quiz of Page 4". Each piece goes through unicodeWrap with
                // the LTR heuristic so its direction stays isolated around " of ".
                if (linkData != null && linkData.getLink().get(0).getLink_enrichmentTitle() != null && linkData.getLink().get(0).getLink_enrichmentTitle().length() > 0) {
                    holder.tv_title.setText(bidiFormatter.unicodeWrap(linkData.getLink().get(0).getLink_enrichmentTitle(), TextDirectionHeuristicsCompat.LTR) + " of " + bidiFormatter.unicodeWrap(linkData.getLink().get(0).getLink_pageTitle(), TextDirectionHeuristicsCompat.LTR));
                }
            }
        }

        // Set both ways because recycled holders keep the previous row's checkbox state.
        if(linkData.isChecked()) {
            holder.check.setChecked(true);
        }else {
            holder.check.setChecked(false);
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time, and the item is looked up again
                // in links when the click happens.
                actionbar.onItemClick(position, links.get(position));
            }
        });
    }


    @Override
    public int getItemCount() {
        if (links == null) {
            return 0;
        } else {
            return links.size();
        }
    }

}
