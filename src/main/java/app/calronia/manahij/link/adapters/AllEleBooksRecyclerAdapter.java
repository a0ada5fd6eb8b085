/*
 * Lists documents as a grid of covers and titles and reports a tapped cover to the
 * LinkOnEleClicked listener with the matching DocumentBook. Each bind picks a cover path, loads it
 * with Glide using the store placeholder while loading and on error, and sets the title text.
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
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.link.interfaces.LinkOnEleClicked;
import app.calronia.manahij.store.models.DocumentBook;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import page.LinkData;

public class AllEleBooksRecyclerAdapter extends RecyclerView.Adapter<AllEleBooksRecyclerAdapter.ViewHolder> {
    private ArrayList<DocumentBook> values;
    Context context;
    LinkOnEleClicked linkOnEleClicked;
    LinkData linkData;

    public AllEleBooksRecyclerAdapter(ArrayList<DocumentBook> allBooks, Context context, LinkData linkData, LinkOnEleClicked linkOnEleClicked) {
        this.values = allBooks;
        this.context = context;
        this.linkOnEleClicked = linkOnEleClicked;
        this.linkData = linkData;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.importpage, parent, false);

        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(AllEleBooksRecyclerAdapter.ViewHolder holder, int position) {

        String coverPage = values.get(position).getCoverPage();
        // The cover name is looked up under TARGET_BASE_DIR_PATH. A relative cover whose file
        // exists there loads from disk, but a cover starting with "http" always uses
        // getServerThumbUrl, even if a file by that name exists.
        boolean isExists = new File(AllConstantVariables.TARGET_BASE_DIR_PATH +values.get(position).getCoverPage()).exists();
        // Local cover if downloaded, otherwise the server thumbnail
        final String imagepath1 = isExists && !coverPage.startsWith("http") ? AllConstantVariables.TARGET_BASE_DIR_PATH + values.get(position).getCoverPage() : values.get(position).getServerThumbUrl();

        Glide.with(context).load(imagepath1.trim())
                .placeholder(R.drawable.default_store).error(R.drawable.default_store)
                .into(holder.imageView);
        // The empty-string prefix turns a null title into the text "null" instead of throwing.
        holder.tv_pageno.setText("" + values.get(position).getTitle());

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored when no listener was given.
                if (linkOnEleClicked != null) {
                    linkOnEleClicked.onEleClicked(values.get(position));
                }
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return values.size();
    }

    /**
     * Caches the cover image and title views found in the importpage row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public ImageView imageView;
        public TextView tv_pageno;
        LorrobexTextView enrichment_tag, note_tag;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            imageView = (ImageView) v.findViewById(R.id.iv_page);
            tv_pageno = (TextView) v.findViewById(R.id.tv_pageno);
            enrichment_tag = (LorrobexTextView) v.findViewById(R.id.annotetag2);
            tv_pageno = (TextView) v.findViewById(R.id.tv_pageno);
        }
    }

}
