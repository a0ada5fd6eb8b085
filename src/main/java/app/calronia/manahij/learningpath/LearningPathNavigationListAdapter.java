/*
 * Shows a one-row list with one book's title and thumbnail, and reports taps on that row back to
 * the hosting activity. The activity passed to the constructor is also the click listener. To
 * refresh the row, a caller only needs updateData, which swaps the book and redraws. Each tap
 * hands the current book and its position to onItemClicked.
 */
package app.calronia.manahij.learningpath;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.models.DocumentBook;

import com.bumptech.glide.Glide;

/*Adapter class for the recyclerview*/
class LearningPathNavigationListAdapter extends RecyclerView.Adapter<LearningPathNavigationListAdapter.MyViewHolder> {

    DocumentBook documentBook;
    RecyclerViewCallback backNavigationCallback;
    Context context;
    LorrobexApplication mApplication;

    public void updateData(DocumentBook documentBook) {
        this.documentBook = documentBook;
        notifyDataSetChanged();
    }

    public LearningPathNavigationListAdapter(DocumentBook documentBook, Context context) {
        this.documentBook = documentBook;
        // Both casts assume the context is an Activity that implements RecyclerViewCallback; any
        // other context throws ClassCastException at construction.
        this.backNavigationCallback = (RecyclerViewCallback<DocumentBook>) context;
        mApplication = (LorrobexApplication) ((Activity) context).getApplication();
        this.context = context;
    }

    @Override
    public LearningPathNavigationListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pdf_navigation_item, parent, false);
        return new LearningPathNavigationListAdapter.MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final LearningPathNavigationListAdapter.MyViewHolder holder, final int position) {
        // With no book or no title, the title view keeps whatever text it already had.
        if (documentBook != null && documentBook.getTitle() != null) {
            holder.bookTitle.setText(documentBook.getTitle());
        }
        // A missing URL becomes null; otherwise the URL is trimmed before Glide loads it, with
        // default_store shown while loading and on error.
        String thumbUrl = documentBook != null && documentBook.getServerThumbUrl() != null ? documentBook.getServerThumbUrl().trim() : null;
        Glide.with(context).load(thumbUrl).placeholder(R.drawable.default_store).error(R.drawable.default_store).into(holder.bookThumb);
        holder.backNavigationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at tap time, so the book reported is the one current when the
                // row is tapped.
                backNavigationCallback.onItemClicked(documentBook, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Fixed at one, so the list always shows exactly one row and the only position bound is 0.
        return 1;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LorrobexRobotoMedium bookTitle;
        ImageView bookThumb;
        RelativeLayout backNavigationLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            bookTitle = itemView.findViewById(R.id.book_title);
            bookThumb = itemView.findViewById(R.id.book_img);
            backNavigationLayout = itemView.findViewById(R.id.root_layout);

        }
    }
}
