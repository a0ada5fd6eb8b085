/*
 * Shows a single document book entry, with its title and a thumbnail loaded through Glide. A tap
 * passes the book and its position to the host Context, which must implement
 * PdfNavigationCallBack. updateList swaps in another book and redraws the entry.
 */
package app.calronia.manahij.link.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.link.interfaces.PdfNavigationCallBack;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.models.DocumentBook;

import com.bumptech.glide.Glide;

public class PdfNavigationAdapter extends RecyclerView.Adapter<PdfNavigationAdapter.ViewHolder> {
    Context context;
    DocumentBook documentBooks;
    PdfNavigationCallBack pdfNavigationCallBack;

    public PdfNavigationAdapter(Context context, DocumentBook documentBooks) {
        this.context = context;
        this.documentBooks = documentBooks;
        // Throws ClassCastException if the Context does not implement PdfNavigationCallBack.
        pdfNavigationCallBack=(PdfNavigationCallBack) context;
    }

    @NonNull
    @Override
    public PdfNavigationAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pdf_navigation_item, parent, false);
        return new PdfNavigationAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PdfNavigationAdapter.ViewHolder holder, int position) {
        // documentBooks must be non-null by the time the row binds, since getTitle is called on it
        // directly.
        holder.bookTitle.setText(documentBooks.getTitle());
        // A book without a thumbnail URL shows the default image, as while loading and when the
        // load fails.
        Glide.with(context).load(documentBooks.getServerThumbUrl() != null ? documentBooks.getServerThumbUrl().trim() : null).placeholder(R.drawable.default_store).error(R.drawable.default_store).into(holder.bookImage);
        // The whole root layout is the tap target, not just the image or the title.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pdfNavigationCallBack!=null){
                    // Position is always 0 here, since getItemCount returns 1.
                    pdfNavigationCallBack.onPdfNavigationClicked(documentBooks,position);
                }
            }
        });
    }

    /**
     * Replaces the single book and rebinds its row, which reloads the title and the thumbnail.
     */
    public void updateList(DocumentBook documentBooks) {
        this.documentBooks = documentBooks;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Always one row, whatever the book holds.
        return 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout parentLayout;
        ImageView bookImage;
        LorrobexRobotoMedium bookTitle;
        RelativeLayout rootLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            bookImage=(ImageView) itemView.findViewById(R.id.book_img);
            bookTitle=(LorrobexRobotoMedium) itemView.findViewById(R.id.book_title);
            // root_layout receives the click listener set in onBindViewHolder.
            rootLayout = (RelativeLayout)itemView.findViewById(R.id.root_layout);

        }
    }
}
